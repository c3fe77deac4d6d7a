package ren.chegulu.app;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：setCamera 给出相机后，在预览表面就绪时（先后顺序不限）开始预览；setCamera(null) 停止预览。
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private boolean surfaceReady = false;

	public CameraPreviewView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		if (camera == null && this.camera != null) {
			this.camera.stopPreview();
		}
		this.camera = camera;
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
			String errMsg = "" + e.getMessage();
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
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
