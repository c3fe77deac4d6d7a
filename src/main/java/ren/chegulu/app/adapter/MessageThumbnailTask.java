/*
 * Builds a scaled JPEG thumbnail for one image address off the UI thread and stores it in the
 * adapter's cache directory under "S_" followed by a hash of the address. It then decodes that
 * file onto the ImageView on the UI thread. The result travels as an android.os.Message whose obj
 * holds the File, or null when the download returned no bitmap. The constructor tags the view with
 * the task, and onPostExecute draws only while that tag is still the task. PlateThumbnailTask
 * names its files the same way in the same directory, so the two tasks share a file whenever their
 * addresses match.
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
 * 生成车牌消息缩略图
 * 
 * @see AsyncTask
 * 
 * */
final class MessageThumbnailTask extends AsyncTask {

	/** Imageview 对象 */
	ImageView imageView;

	/** 消息列表适配器 */
	final MessageListAdapter adapter;
	
	/**
	 * 构造函数
	 * 
	 * @param adapter
	 *            消息列表适配器
	 * 
	 * @param iv
	 *            Imageview 对象
	 * 
	 * */
	public MessageThumbnailTask( MessageListAdapter adapter, ImageView iv) {
		super();
		this.adapter = adapter;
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
		// The same address always maps to the same file, so a second bind finds the file and skips
		// the download.
		String hash = StringUtil.hash(uri);

		thumbFile = new File(adapter.context.getCacheDir(), ("S_" + hash));

		try {
			if (!thumbFile.exists()) {
				// This call blocks until the image arrives, which is acceptable only because it
				// runs in doInBackground.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);

				if (bitmap == null) {
					// A Message with a null obj makes onPostExecute return early, so the
					// placeholder stays in place.
					return Message.obtain();
				}

				FileOutputStream out = null;

				float density = adapter.context.getResources().getDisplayMetrics().density;
				// The size is given in dp and converted to pixels with a truncating cast. For
				// example, a width of 80 at density 1.5 gives 120 px.
				int thumbWidth = (int) (Constant.THUMBNAIL_WIDTH * density);
				int thumbHeight = (int) (Constant.THUMBNAIL_HEIGHT * density);

				try {
					Bitmap thumbBitmap = ImageUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
					out = new FileOutputStream(thumbFile);
					thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					// The partly written file is deleted so that a later bind downloads the image
					// again. The File is still returned, and onPostExecute then fails to open it
					// and leaves the view unchanged.
					thumbFile.delete();
				} finally {
					if (out != null) {
						// An IOException from close reaches the outer catch and is ignored, and
						// the file is still returned.
						out.close();
					}
				}
			}

		} catch (IOException e) {
		}

		Message msg = Message.obtain();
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

		// execute was passed a String array, which becomes the varargs array itself, so this cast
		// succeeds.
		return loadThumbnail((String[]) params);
	}

	/**
	 * 加载完毕
	 * */
	@Override
	protected void onPostExecute(Object result) {
		Message msg = (Message) result;
		// Nothing is drawn when there is no result, when there is no file, or when a newer task
		// has since tagged the view.
		if (msg == null || msg.obj == null || imageView.getTag() != this) {
			return;
		}

		File file = (File) msg.obj;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			// decodeStream returns null for an unreadable file, and setImageBitmap(null) then
			// clears the view.
			Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
			imageView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
			}
		}

	}
}
