/*
 * Wraps one NV21 camera buffer as an OpenCV camera frame, converting it on demand to colour or
 * grey and turning the result to match the view's preview rotation or the screen orientation. Each
 * call reuses rgba and replaces the previous rotated Mat, so a returned Mat stays valid only until
 * the next rgba, gray or release call.
 */
package ren.chegulu.app.plate;

import android.content.res.Configuration;

import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

final class FrameWrapper implements CvCameraViewFrame {
	
	private Mat yuv;
	private Mat rgba;
	private Mat rotated;
	private int width;
	private int height;
	
	final PortraitCameraView view;
	
	public FrameWrapper(PortraitCameraView view, Mat yuv420sp, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.yuv = yuv420sp;
		this.rgba = new Mat();
	}

	@Override
	public final Mat rgba() {
		Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
		
		// 旋转
		if (view.previewRotation == 90) {
			if (rotated != null) {
				rotated.release();
			}
			rotated = rgba.t();
			Core.flip(rotated, rotated, 1);
			return rotated;
		} else if (view.previewRotation == 270) {
			if (rotated != null) {
				rotated.release();
			}
			rotated = rgba.t();
			Core.flip(rotated, rotated, 1);
			Core.flip(rotated, rotated, -1);
			return rotated;
		} else if (view.previewRotation == 180) {
			if (rotated != null) {
				rotated.release();
			}
			rotated = rgba.clone();
			Core.flip(rotated, rotated, -1);
			return rotated;
		}
		return rgba;
	}

	@Override
	public final Mat gray() {
		if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (rotated != null) {
				rotated.release();
			}
			// The luma plane is height rows of width columns; portrait turns it upright.
			rotated = yuv.submat(0, this.height, 0, this.width);
			rotated = rotated.t();
			Core.flip(rotated, rotated, 1);
			return rotated;
		} else {
			return this.yuv.submat(0, this.height, 0, this.width);
		}
	}

	/**
	 * Frees rgba and the last rotated frame.
	 */
	public final void release() {
		// yuv is not released here, so the buffer given to the constructor stays with its caller.
		rgba.release();
		if (rotated != null) {
			rotated.release();
		}
	}
}
