package ren.chegulu.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import java.io.FileOutputStream;

import ren.chegulu.app.util.ImageUtils;

/**
 * 保存照片和 "S_" 前缀的缩略图，记录草稿，然后显示取消/确认按钮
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
			FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
			ImageUtils.saveThumbnail(activity, BitmapFactory.decodeByteArray(data, 0, data.length), fileName);
		} catch (Exception e) {
			String errMsg = "" + e.getMessage();
		}
		activity.fileName = fileName;
		CameraSimpleActivity.savePhotoRecord(activity, fileName);
		activity.operationRow.setVisibility(View.VISIBLE);
		activity.takeRow.setVisibility(View.GONE);
	}

}
