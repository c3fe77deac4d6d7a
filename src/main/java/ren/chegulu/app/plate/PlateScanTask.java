/*
 * Runs one plate recognition for the scanner screen: onPreExecute marks the activity busy and pins
 * the current location, doInBackground cuts the viewfinder region out of the frame and asks the
 * native recognizer for plates, and onPostExecute either schedules another scan or shows the
 * plate, writes the full frame as a JPEG and hands it to ThumbnailSaveTask. The result travels as
 * a Message whose what is 1000 when recognition ran and 9999 otherwise. cropMat, grayMat,
 * startTime and photoName live on the activity and are shared between the background and UI steps.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.PlateNumberUtil;
import ren.chegulu.app.util.StringUtil;

/**
 * 识别线程
 */
public final class PlateScanTask extends AsyncTask {

	final PlateScannerActivity activity;

	/**
	 * @param activity
	 *            识别车牌Activity
	 */
	public PlateScanTask(PlateScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.busy = true;
		activity.photoLocation = activity.lastLocation;// 识别开始时记录当前定位
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		final Mat[] mats = (Mat[]) params;
		Mat frame = null;
		Message message = Message.obtain();
		message.what = 9999;
		// Without a pinned location, or without a non-empty frame of at least 136x36 pixels, the
		// message keeps what 9999, which onPostExecute treats as no result.
		if (mats != null && mats.length > 0 && activity.photoLocation != null && mats[0] != null) {
			frame = mats[0];
			if (frame != null && !frame.empty()) {
				// 最少识别136*36像素大小图片
				if (frame.cols() >= 136 && frame.rows() >= 36) {
					activity.startTime = System.currentTimeMillis();
					try {
						Mat mSrc = frame;
						final Mat dst = new Mat();
						// The recognizer is given the BGR copy, while the RGBA source is kept for
						// the on-screen crop and the saved photo.
						Imgproc.cvtColor(mSrc, dst, Imgproc.COLOR_RGBA2BGR);
						
						activity.cropMat = mSrc.clone();// 保存原图备用
						Rect rect = activity.viewfinder.getCropRect();// 截图区域
						WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						float screenWidth = display.getWidth();
						float screenHeight = display.getHeight();
						
						// 截图区域左上角坐标为准,按比例坐标映射
						float picWidth = mSrc.cols();// 图像宽度
						float picHeight = mSrc.rows();
						final float zoom = picWidth / screenWidth;
						// 换算得出宽度一样,高度差额黑色
						float y = zoom * rect.top - (zoom * screenHeight - picHeight) / 2.0f;
						float x = zoom * rect.left;
						float cropWidth = zoom * rect.width();
						float cropHeight = zoom * rect.height();
						// Both crops use the same rectangle, so cropMat (BGR, for recognition) and
						// grayMat (RGBA, for display) cover the same pixels. A rectangle that
						// falls outside the frame throws into the outer catch, which leaves what
						// at 9999.
						final Mat cropMat = new Mat(dst, new org.opencv.core.Rect((int) x, (int) y, (int) cropWidth, (int) cropHeight));
						activity.grayMat = new Mat(mSrc, new org.opencv.core.Rect((int) x, (int) y, (int) cropWidth, (int) cropHeight));
						
						String plate = null;
						String platelist = null;
						try {
							// The result is UTF-8 text that is split on commas. Each candidate is
							// upper-cased, checked against the plate format and dropped if a
							// similar plate was already kept, and the first one left wins.
							byte[] plates = activity.recognizer.recognize(activity.recognizerHandle, cropMat.getNativeObjAddr());
							if (plates.length > 0) {
								platelist = new String(plates, "UTF-8");
								final List<String> platesArr = StringUtil.split(platelist, ",");
								final Vector<String> validPlates = new Vector<String>();
								for (String plt : platesArr) {
									plt = StringUtil.orDefault(plt, "").toUpperCase(Locale.getDefault());
									if (PlateNumberUtil.isValidPlateNumber(plt) && !PlateNumberUtil.containsSimilarPlate(validPlates, plt)) {
										validPlates.add(plt);
									}
								}
								if (validPlates.size() > 0) {
									plate = validPlates.get(0);
								}
							}
						} catch (Exception e) {
							// plate becomes the whole decoded text, or stays null if the failure
							// came before decoding.
							// 识别出错时使用原始识别结果
							plate = platelist;
						}
						// what becomes 1000 even when plate is null, so onPostExecute tells "ran
						// but found nothing" apart from "did not run" by looking at obj.
						message.obj = plate;
						message.what = 1000;
						cropMat.release();
						dst.release();
					} catch (Exception e) {
					}
				}
			}
		}
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		final Message msg = (Message) result;
		if (msg.what == 1000) {// 识别出结果
			String msgBuff = "endTime = " + DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
			long decodeTime = System.currentTimeMillis() - activity.startTime;
			msgBuff += ", " + decodeTime;
			final String recognizedPlate = (String) msg.obj;
			// A null or an empty plate leads to restartScanning(1000), the same call as the
			// no-result branch.
			if (recognizedPlate == null) {
				activity.restartScanning(1000);
			} else {
				final String plate = (String) msg.obj;
				if (StringUtil.orDefault(plate, "").length() == 0) {
					activity.restartScanning(1000);
				} else {
					if (activity.locationClient != null) {// 有可能为空
						// A fresh fix is requested, but the photo keeps photoLocation, which was
						// pinned in onPreExecute.
						activity.locationClient.requestLocation();
					}
					final Bitmap matBitmap = Bitmap.createBitmap(activity.grayMat.cols(), activity.grayMat.rows(), Bitmap.Config.ARGB_8888);
					Utils.matToBitmap(activity.grayMat, matBitmap);
					activity.viewfinder.showCropBitmap(matBitmap);
					activity.resultTable.setVisibility(View.VISIBLE);
					activity.resultText.setText(plate);
					
					// The first character goes to the province field and the rest to the plate
					// field. plate has at least one character here because empty text was handled
					// above.
					activity.provinceEdit.setText(String.valueOf(plate.charAt(0)));
					activity.plateEdit.setText(plate.substring(1));
					
					try {
						// 存放在本地
						final Bitmap bitmap = Bitmap.createBitmap(activity.cropMat.cols(), activity.cropMat.rows(), Bitmap.Config.ARGB_8888);
						Utils.matToBitmap(activity.cropMat, bitmap);
						
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality is 90 only when both sides exceed 1024, so a 1280x720 frame gets
						// 96.
						final int quality = activity.cropMat.cols() > 1024 && activity.cropMat.rows() > 1024 ? 90 : 96;
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						activity.photoName = PlateScannerActivity.createPhotoFileName();
						final FileOutputStream fos = activity.openFileOutput(activity.photoName, Context.MODE_PRIVATE);
						try {
							fos.write(baos.toByteArray());
						} finally {
							fos.close();
						}
						baos.close();
						bitmap.recycle();
						
						// Both Mats are released only after the JPEG has been written, and the
						// thumbnail task then works from the saved file.
						if (activity.cropMat != null) {
							activity.cropMat.release();
						}
						if (activity.grayMat != null) {
							activity.grayMat.release();
						}
						
						// Arguments are positional: file name, plate, plate rect. This path does
						// not restart scanning.
						new ThumbnailSaveTask(activity).execute(new String[] { activity.photoName, plate, activity.plateRect });
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {// 无结果
			String msgBuff = "endTime = " + DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
			long decodeTime = System.currentTimeMillis() - activity.startTime;
			msgBuff += ", " + decodeTime;
			activity.restartScanning(1000);
		}
	}

}
