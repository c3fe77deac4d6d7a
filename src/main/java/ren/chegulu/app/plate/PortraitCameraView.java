/*
 * Opens the camera, sizes its NV21 preview for portrait, and copies each preview frame into one of
 * two Mats under this object's lock, then notifies its monitor. connectCamera starts a
 * CameraFrameLoop thread and disconnectCamera stops and joins it; setFrameReady and deliverFrame
 * are package-level hooks. frameChain, chainIndex, frameReady and stopThread are shared between
 * the camera callback and that thread.
 */
package ren.chegulu.app.plate;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

/**
 * 竖屏相机预览: NV21 preview frames of android.hardware.Camera go into a two-slot chain that
 * CameraFrameLoop delivers, turned upright by FrameWrapper.
 */
public class PortraitCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

	Camera camera;
	private byte[] buffer;
	private SurfaceTexture texture;
	private Thread thread;

	Mat[] frameChain;
	FrameWrapper[] cameraFrames;
	int chainIndex = 0;
	boolean frameReady = false;
	boolean stopThread = false;
	int previewRotation = 0;

	public PortraitCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean connectCamera(int width, int height) {
		try {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera.
			if (camera == null) {
				return false;
			}
			Camera.Parameters params = camera.getParameters();
			// 竖屏: the camera's long side runs along the surface's height
			Size frameSize = calculateCameraFrameSize(params.getSupportedPreviewSizes(), new SizeAccessor(), height, width);
			params.setPreviewFormat(ImageFormat.NV21);
			params.setPreviewSize((int) frameSize.width, (int) frameSize.height);
			camera.setParameters(params);
			// The parameters are read back because the camera may adjust the requested size; w and
			// h are the size it will actually deliver.
			params = camera.getParameters();
			int w = params.getPreviewSize().width;
			int h = params.getPreviewSize().height;

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			int displayRotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
			int degrees = displayRotation == Surface.ROTATION_90 ? 90 : displayRotation == Surface.ROTATION_180 ? 180 : displayRotation == Surface.ROTATION_270 ? 270 : 0;
			// Rotation needed to turn frames upright. For example, sensor orientation 90 gives 90
			// with the display at ROTATION_0 and 0 at ROTATION_90; adding 360 keeps the result
			// non-negative.
			previewRotation = (info.orientation - degrees + 360) % 360;
			// The cache bitmap takes the upright frame's size.
			if (previewRotation == 90 || previewRotation == 270) {
				mFrameWidth = h;
				mFrameHeight = w;
			} else {
				mFrameWidth = w;
				mFrameHeight = h;
			}
			AllocateCache();

			// NV21 is a full luma plane plus half as many rows of interleaved chroma, so each Mat
			// has h + h/2 rows of w bytes. A 640×480 preview gives 720 rows, or 460800 bytes.
			frameChain = new Mat[] { new Mat(h + h / 2, w, CvType.CV_8UC1), new Mat(h + h / 2, w, CvType.CV_8UC1) };
			cameraFrames = new FrameWrapper[] { new FrameWrapper(this, frameChain[0], w, h), new FrameWrapper(this, frameChain[1], w, h) };
			// At 12 bits per pixel the buffer matches one Mat exactly: 640×480×12/8 = 460800
			// bytes, so put() in onPreviewFrame fills the whole Mat.
			buffer = new byte[w * h * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
			camera.addCallbackBuffer(buffer);
			// With a callback buffer the camera fills only queued buffers, so onPreviewFrame has
			// to queue this one again.
			camera.setPreviewCallbackWithBuffer(this);
			texture = new SurfaceTexture(10);
			camera.setPreviewTexture(texture);
			camera.startPreview();
		} catch (Exception e) {
			return false;
		}

		// The flags are reset before the thread starts, so a reconnect neither stops at once nor
		// sees a frame flagged earlier.
		stopThread = false;
		frameReady = false;
		thread = new Thread(new CameraFrameLoop(this));
		thread.start();
		return true;
	}

	@Override
	protected void disconnectCamera() {
		// The flag is set and notify called under the lock, so a thread waiting on this object
		// wakes and sees stopThread before the join.
		synchronized (this) {
			stopThread = true;
			notify();
		}
		try {
			if (thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
		// The camera is released under the lock and set to null, which onPreviewFrame checks
		// before requeuing the buffer.
		synchronized (this) {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
			if (frameChain != null) {
				frameChain[0].release();
				frameChain[1].release();
				cameraFrames[0].release();
				cameraFrames[1].release();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		synchronized (this) {
			// Copies into the slot chainIndex selects; the lock keeps this write apart from other
			// synchronized code reading the chain.
			frameChain[chainIndex].put(0, 0, data);
			frameReady = true;
			notify();
		}
		if (camera != null) {
			// Requeues the single buffer; without this no further frames arrive.
			camera.addCallbackBuffer(buffer);
		}
	}

	void setFrameReady(boolean ready) {
		frameReady = ready;
	}

	void deliverFrame(CvCameraViewFrame frame) {
		deliverAndDrawFrame(frame);
	}
}
