/*
 * Gson type token for List<PlateLocation>. Subclassing keeps the generic element type, which Gson
 * needs to build PlateLocation objects from a JSON array.
 */
package ren.chegulu.app;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ren.chegulu.app.entity.PlateLocation;

/**
 * 车牌位置列表
 */
final class PlateLocationListType extends TypeToken<List<PlateLocation>> {
	final PlateLocationActivity activity;

	PlateLocationListType(PlateLocationActivity activity) {
		super();
		this.activity = activity;
	}
}
