/*
 * Builds a small JPEG copy of a saved photo in the background and then records the photo with the
 * scanner activity. The thumbnail is written under S_ plus the original name, scaled to the
 * configured dp size converted to pixels.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import ren.chegulu.app.Constant;
import ren.chegulu.app.util.ImageUtils;

final class ThumbnailSaveTask extends AsyncTask {

	final PlateScannerActivity activity;

	ThumbnailSaveTask(PlateScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return createThumbnail((String[]) params);
	}

	private Message createThumbnail(String... args) {
		final String fileName = args[0];
		final String plate = args[1];
		final String plateRect = args[2];
		// px = dp * (dpi / 160)
		final float scale = activity.getResources().getDisplayMetrics().density;
		final float width = Constant.THUMBNAIL_WIDTH * scale;
		final float height = Constant.THUMBNAIL_HEIGHT * scale;
		try {
			final FileInputStream fis = activity.openFileInput(fileName);
			final Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			final Bitmap thumb = ImageUtils.scaleBitmap(bitmap, (int) width, (int) height);
			final FileOutputStream fos = activity.openFileOutput("S_" + fileName, Context.MODE_PRIVATE);
			// The thumbnail is encoded at JPEG quality 100 into app-private storage.
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
		}
		// savePhoto runs even when reading, scaling or writing the thumbnail failed, because the
		// catch above ends quietly.
		activity.savePhoto(fileName, plate, plateRect);
		return null;
	}

}
