/*
 * Runs one recognition for the tracker screen along the same path as PlateScanTask, with three
 * differences. It publishes progress 10 so the crop is shown on the UI thread before recognition
 * finishes. It recognizes only when a recognizer and a non-zero handle exist. After a plate is
 * found, it asks ServerApi whether a recent draft near the pinned location already holds that
 * plate. New plates beep, are saved as a JPEG, are passed to TrackThumbnailTask and are followed
 * by a restart.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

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

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.PlateNumberUtil;
import ren.chegulu.app.util.StringUtil;

/**
 * 识别线程
 */
public final class PlateTrackTask extends AsyncTask {

	final PlateTrackerActivity activity;

	/**
	 * @param activity
	 *            识别车牌Activity
	 */
	public PlateTrackTask(PlateTrackerActivity activity) {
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
		// If any of these checks fails, what stays 9999 and onPostExecute calls
		// restartScanning(1000).
		if (mats != null && mats.length > 0 && activity.photoLocation != null && mats[0] != null) {
			frame = mats[0];
			if (frame != null && !frame.empty()) {
				// 最少识别136*36像素大小图片
				if (frame.cols() >= 136 && frame.rows() >= 36) {
					activity.startTime = System.currentTimeMillis();
					try {
						Mat mSrc = frame;
						final Mat dst = new Mat();
						Imgproc.cvtColor(mSrc, dst, Imgproc.COLOR_RGBA2BGR);
						
						activity.cropMat = mSrc.clone();// 保存原图备用
						Rect rect = activity.trackerView.getCropRect();// 截图区域
						WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						float screenWidth = display.getWidth();
						float screenHeight = display.getHeight();
						
						activity.computeResolution();
						// 截图区域左上角坐标为准,按比例坐标映射
						float picWidth = mSrc.cols();// 图像宽度
						float picHeight = mSrc.rows();
						// 换算得出宽度一样,高度差额黑色
						final float zoom = picWidth / screenWidth;
						// Example: a 720x960 frame on a 1080x1920 screen gives zoom 0.667 and an
						// offset of (1280 - 960) / 2 = 160, so rect.top 600 maps to row 240 and
						// rect.left 90 maps to column 60.
						float y = zoom * rect.top - (zoom * screenHeight - picHeight) / 2.0f;
						float x = zoom * rect.left;
						float cropWidth = zoom * rect.width();
						float cropHeight = zoom * rect.height();
						final Mat cropMat = new Mat(dst, new org.opencv.core.Rect((int) x, (int) y, (int) cropWidth, (int) cropHeight));
						activity.grayMat = new Mat(mSrc, new org.opencv.core.Rect((int) x, (int) y, (int) cropWidth, (int) cropHeight));
						// onProgressUpdate receives 10 on the UI thread and draws grayMat into the
						// tracker view while recognition is still running.
						publishProgress(new Integer[] { 10 });
						String plate = null;
						// If the recognizer or its handle is missing, what stays 9999, and the
						// crops are still released below.
						if (activity.recognizer != null && activity.recognizerHandle != 0) {
							String platelist = null;
							try {
								// Candidates are split on commas, upper-cased, and filtered by
								// plate format and by similarity to those already kept; the first
								// one left becomes the plate.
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
								// plate becomes the whole decoded text, or stays null if decoding
								// had not happened.
								// 识别出错时使用原始识别结果
								plate = platelist;
							}
							message.obj = plate;
							message.what = 1000;
						}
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
			// Null and empty plates both call restartScanning(3000), while the no-result branch
			// below uses 1000.
			if (recognizedPlate == null) {
				activity.restartScanning(3000);
			} else {
				final String plate = (String) msg.obj;
				if (StringUtil.orDefault(plate, "").length() == 0) {
					activity.restartScanning(3000);
				} else {
					Toast.makeText(activity.getApplicationContext(), plate, Toast.LENGTH_LONG).show();
					/* 验证是否是草稿 */
					ServerApi api = new ServerApi(activity.getApplicationContext());
					// photoLocation is non-null here, because doInBackground reaches what 1000
					// only after checking it.
					boolean isDraft = api.hasRecentDraftNear(plate, activity.photoLocation.getLatitude(), activity.photoLocation.getLongitude());
					if (isDraft) {
						/* 重新识别 */
						activity.restartScanning(3000);
					} else {
						// A plate with no matching draft plays the beep at full volume on both
						// channels, with no loop and at normal rate.
						activity.soundPool.play(activity.beepSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
						try {
							// 存放在本地
							final Bitmap bitmap = Bitmap.createBitmap(activity.cropMat.cols(), activity.cropMat.rows(), Bitmap.Config.ARGB_8888);
							Utils.matToBitmap(activity.cropMat, bitmap);
							
							final ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Quality 90 applies only when width and height both exceed 1024;
							// every other size gets 96.
							final int quality = activity.cropMat.cols() > 1024 && activity.cropMat.rows() > 1024 ? 90 : 96;
							bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							activity.photoName = PlateTrackerActivity.createPhotoFileName();
							final FileOutputStream fos = activity.openFileOutput(activity.photoName, Context.MODE_PRIVATE);
							try {
								fos.write(baos.toByteArray());
							} finally {
								fos.close();
							}
							baos.close();
							bitmap.recycle();
							
							// Arguments are positional (file name, plate, plate rect), and the
							// thumbnail and savePhoto steps then run in the background.
							new TrackThumbnailTask(activity).execute(new String[] { activity.photoName, plate, activity.plateRect });
							// After a saved plate, scanning waits 4000 ms, as it does after a
							// failed write.
							activity.restartScanning(4000);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							activity.restartScanning(4000);
						} catch (IOException e) {
							e.printStackTrace();
							activity.restartScanning(4000);
						}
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
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		Integer[] vals = (Integer[]) values;
		// Only progress value 10 is acted on, and grayMat is null-checked before it is copied into
		// an ARGB_8888 bitmap of the same size.
		if (vals[0] == 10) {			
			if (activity.grayMat != null) {
				final Bitmap matBitmap = Bitmap.createBitmap(activity.grayMat.cols(), activity.grayMat.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(activity.grayMat, matBitmap);
				activity.trackerView.showCropBitmap(matBitmap);
			}
		}
	}

}
