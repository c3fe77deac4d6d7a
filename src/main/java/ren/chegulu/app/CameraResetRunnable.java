package ren.chegulu.app;

/**
 * 显示拍照指导（guideRunnable）。
 */
final class CameraResetRunnable implements Runnable {

	final CameraActivity activity;

	CameraResetRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showGuide();
	}
}
