/*
 * Does the same thumbnail step for the tracker activity. It reads the saved photo, scales it to
 * the configured thumbnail size at screen density, writes it under S_ plus the name at JPEG
 * quality 100, and then calls savePhoto.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ren.chegulu.app.Constant;
import ren.chegulu.app.util.ImageUtils;

final class TrackThumbnailTask extends AsyncTask {

	final PlateTrackerActivity activity;

	TrackThumbnailTask(PlateTrackerActivity activity) {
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
		FileInputStream fis = null;
		// Any failure in opening, decoding, scaling or writing is caught, and the finally block
		// still closes the input stream if it was opened.
		try {
			fis = activity.openFileInput(fileName);
			final Bitmap bitmap = BitmapFactory.decodeStream(fis);
			final Bitmap thumb = ImageUtils.scaleBitmap(bitmap, (int) width, (int) height);
			final FileOutputStream fos = activity.openFileOutput("S_" + fileName, Context.MODE_PRIVATE);
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
			}
		}
		// savePhoto gets the three arguments in the order the caller passed them, whether or not
		// the thumbnail was written.
		activity.savePhoto(fileName, plate, plateRect);
		return null;
	}

}
