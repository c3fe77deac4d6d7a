/*
 * Starts the camera preview only when both a camera has been set and the surface exists, and stops
 * it when the surface goes away or the camera is swapped. surfaceReady and camera are the two
 * pieces of state, and each entry point rechecks both through startPreview.
 */
package ren.chegulu.app;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：拿到相机且画面已建立时开始预览；setCamera(null) 停止预览并放开相机
 */
final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private boolean surfaceReady = false;

	CameraPreviewView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	void setCamera(Camera camera) {
		// The old camera's preview is stopped before the field is replaced, since this view keeps
		// no other reference to it.
		if (this.camera != null) {
			this.camera.stopPreview();
		}
		this.camera = camera;
		startPreview();
	}

	private void startPreview() {
		// Either event may come first: setCamera can run before the surface exists, and
		// surfaceCreated can run before a camera is set; whichever comes second starts the
		// preview.
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			// setPreviewDisplay must precede startPreview so that frames go to this view's
			// surface.
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared so a later setCamera does not start a preview on a destroyed
		// surface.
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
