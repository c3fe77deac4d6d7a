package ren.chegulu.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

import java.io.FileOutputStream;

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
			camera.startPreview();
			return;
		}
		String name = CameraActivity.newPhotoFileName();
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			FileOutputStream fos = activity.openFileOutput(name, Context.MODE_PRIVATE);
			if (bitmap != null && activity.displayOrientation != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(activity.displayOrientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} else {
				fos.write(data);
			}
			fos.close();
			if (bitmap != null) {
				ImageUtils.saveThumbnail(activity, bitmap, name);
			}
		} catch (Exception e) {
			String errMsg = "" + e.getMessage();
		}
		activity.fileName = name;
		CameraActivity.savePhotoRecord(activity, name);
		activity.operationRow.setVisibility(View.VISIBLE);
		activity.takeRow.setVisibility(View.GONE);
	}
}
