/*
 * Lets OpenCV's camera bridge read the width and height of camera preview size entries; each item
 * passed in must be a Camera.Size or the cast throws.
 */
package ren.chegulu.app.plate;

import android.hardware.Camera;

import org.opencv.android.CameraBridgeViewBase.ListItemAccessor;

/**
 * 显示比例(分辨率)访问器
 * 
 */
public final class SizeAccessor implements ListItemAccessor {

	@Override
	public final int getWidth(Object obj) {
		return ((Camera.Size) obj).width;
	}

	@Override
	public final int getHeight(Object obj) {
		return ((Camera.Size) obj).height;
	}

}
