/*
 * Handles the simple camera screen's JPEG result. It saves the image under a fresh name, rotated
 * by the activity's displayOrientation, records the draft, then shows the operation row in place
 * of the take row. Unlike CameraPictureCallback, it does not wait for a location fix.
 */
package ren.chegulu.app;

import android.hardware.Camera;
import android.view.View;

import ren.chegulu.app.util.ImageUtils;

/**
 * 保存照片（按预览方向旋转）和 "S_" 前缀的缩略图，记录草稿，然后显示取消/确认按钮
 */
final class CameraSimplePictureCallback implements Camera.PictureCallback {

	final CameraSimpleActivity activity;

	CameraSimplePictureCallback(CameraSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		final String fileName = CameraSimpleActivity.newPhotoFileName();
		try {
			ImageUtils.savePicture(activity, data, activity.displayOrientation, fileName);
		} catch (Exception e) {
		}
		// The name is kept on the activity so later steps on the screen know which file was just
		// written.
		activity.fileName = fileName;
		CameraSimpleActivity.savePhotoRecord(activity, fileName);
		activity.operationRow.setVisibility(View.VISIBLE);
		activity.takeRow.setVisibility(View.GONE);
	}

}
