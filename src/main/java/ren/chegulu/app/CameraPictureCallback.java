/*
 * Runs when the camera delivers JPEG data. It saves the image under a new name, rotated by the
 * activity's displayOrientation, and stores the name on the activity and in the draft record. It
 * then swaps the take-photo row for the operation row. Nothing is saved until LocationReceiver has
 * set lastLocation.
 */
package ren.chegulu.app;

import android.hardware.Camera;
import android.view.View;

import ren.chegulu.app.util.ImageUtils;

/**
 * 保存拍到的照片（按预览方向旋转）和 "S_" 缩略图，记录草稿，然后显示取消/上传/继续。
 */
final class CameraPictureCallback implements Camera.PictureCallback {

	final CameraActivity activity;

	CameraPictureCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		// 还没有定位结果时不保存（定位进度条仍在显示），继续预览
		if (activity.lastLocation == null) {
			// Preview stops after a capture, so it is restarted here and the user can shoot again
			// once a fix arrives.
			camera.startPreview();
			return;
		}
		String name = CameraActivity.newPhotoFileName();
		try {
			ImageUtils.savePicture(activity, data, activity.displayOrientation, name);
		} catch (Exception e) {
		}
		// The name is kept on the activity so later steps on the screen know which file was just
		// written.
		activity.fileName = name;
		CameraActivity.savePhotoRecord(activity, name);
		activity.operationRow.setVisibility(View.VISIBLE);
		activity.takeRow.setVisibility(View.GONE);
	}
}
