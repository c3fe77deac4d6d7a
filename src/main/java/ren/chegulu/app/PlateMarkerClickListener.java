/*
 * Opens the photo view only when the tapped map marker is the activity's current marker and a
 * current location is set. Every click is reported as handled.
 */
package ren.chegulu.app;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

final class PlateMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final PlateLocationActivity activity;

	PlateMarkerClickListener(PlateLocationActivity platelocationactivity) {
		super();
		activity = platelocationactivity;
	}

	public final boolean onMarkerClick(Marker marker) {
		if (marker == activity.currentMarker
				&& activity.currentLocation != null) {
			activity.viewPhoto();
		}
		return true;
	}
}
