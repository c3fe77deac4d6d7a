/*
 * Makes and shows a thumbnail for PlatePhotoListAdapter rows. In the background it downloads the
 * image once, scales it to the thumbnail size for the screen density, and saves it as a JPEG named
 * "S_" plus a hash of the address in the cache directory. On the UI thread it decodes that file
 * into the ImageView. The constructor tags the view with this task, so a late result for a
 * recycled row is dropped. A Message carries the File, or a null obj when the download failed.
 */
package ren.chegulu.app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ren.chegulu.app.Constant;
import ren.chegulu.app.util.ImageUtils;
import ren.chegulu.app.util.StringUtil;

/**
 * 
 * 生成车牌照片缩略图
 * 
 * @see AsyncTask
 * 
 * */
final class PlateThumbnailTask extends AsyncTask {

	/** ImageView对象 */
	ImageView imageView;

	/** 车牌照片列表适配器 */
	final PlatePhotoListAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param listAdapter
	 *            照片列表适配器
	 * 
	 * @param iv
	 *            ImageView对象
	 * */
	public PlateThumbnailTask( PlatePhotoListAdapter listAdapter, ImageView iv) {
		super();
		this.adapter = listAdapter;
		this.imageView = iv;
		// The row's latest task: a late result of an earlier one is not shown on a recycled row.
		iv.setTag(this);
	}

	/**
	 * 加载缩略图
	 * 
	 * @param params
	 *            缩略图地址
	 * 
	 * @return Message 消息对象
	 * */
	private Message loadThumbnail(String... params) {
		// 找不到缩略图时，开始加载并缓存缩略图
		String uri = params[0];

		File thumbFile = null;
		// Equal addresses give the same cache file, so later binds reuse the file without fetching
		// the image again.
		String hash = StringUtil.hash(uri);

		thumbFile = new File(adapter.context.getCacheDir(), ("S_" + hash));

		try {
			if (!thumbFile.exists()) {
				// This is a blocking load, which is allowed here because loadThumbnail runs only
				// from doInBackground.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);

				if (bitmap == null) {
					// A null obj tells onPostExecute to leave the view as it is.
					return Message.obtain();
				}

				FileOutputStream out = null;

				float density = adapter.context.getResources().getDisplayMetrics().density;
				int thumbWidth = (int) (Constant.THUMBNAIL_WIDTH * density);
				// The thumbnail size in dp is multiplied by the density and truncated. For
				// example, a height of 60 at density 2.0 gives 120 px.
				int thumbHeight = (int) (Constant.THUMBNAIL_HEIGHT * density);

				try {
					Bitmap thumbBitmap = ImageUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
					out = new FileOutputStream(thumbFile);
					thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					// The broken file is removed so that it is not mistaken for a cached thumbnail
					// later. The File is still returned, and opening it in onPostExecute fails
					// quietly.
					thumbFile.delete();
				} finally {
					if (out != null) {
						// An IOException from close is caught by the outer handler, and the file
						// is still returned.
						out.close();
					}
				}
			}

		} catch (IOException e) {
		}

		Message msg = Message.obtain();
		// obj is set to the file both when the file was already cached and when it was just
		// written.
		msg.obj = thumbFile;

		return msg;
	}

	/**
	 * 加载缩略图
	 * 
	 * @param params
	 *            缩略图地址
	 * 
	 * @return Message 消息对象
	 * */
	@Override
	protected Object doInBackground(Object... params) {

		// The array given to execute is a String array and arrives unchanged as params, so this
		// cast holds.
		return loadThumbnail((String[]) params);
	}

	/**
	 * 加载完毕
	 * */
	@Override
	protected void onPostExecute(Object result) {
		Message msg = (Message) result;
		// The result is drawn only when there is a file and this task is still the latest one
		// tagged on the view.
		if (msg == null || msg.obj == null || imageView.getTag() != this) {
			return;
		}

		File file = (File) msg.obj;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			// A file that cannot be decoded yields null, which clears the view.
			Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
			imageView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
		} finally {
			try {
				if (fileInputStream != null) {
					// An error on close is ignored because the bitmap has already been set.
					fileInputStream.close();
				}
			} catch (IOException e) {
			}
		}

	}
}
