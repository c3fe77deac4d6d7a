/*
 * Autofocus callback for the simple camera screen that takes a picture when focusing finishes,
 * sending the JPEG data to that activity's pictureCallback.
 */
package ren.chegulu.app;

import android.hardware.Camera;

final class CameraSimpleAutoFocusCallback implements Camera.AutoFocusCallback {

	final CameraSimpleActivity activity;

	CameraSimpleAutoFocusCallback(CameraSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// 聚焦结束即拍照，聚焦失败也拍
		camera.takePicture(null, null, activity.pictureCallback);
	}

}
