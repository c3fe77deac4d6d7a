/*
 * Ends each autofocus run by taking a picture and handing the JPEG data to the activity's
 * pictureCallback; it does not check the success flag, so a failed focus still shoots.
 */
package ren.chegulu.app;

import android.hardware.Camera;

/**
 * 聚焦完成后拍照（点击拍照按钮或耳机/媒体键）。
 */
final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

	final CameraActivity activity;

	CameraAutoFocusCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		camera.takePicture(null, null, activity.pictureCallback);
	}
}
