/*
 * Runnable that shows the camera screen's shooting guide by calling the activity's showGuide on
 * whichever thread runs it.
 */
package ren.chegulu.app;

/**
 * 显示拍照指导（guideRunnable）。
 */
final class CameraGuideRunnable implements Runnable {

	final CameraActivity activity;

	CameraGuideRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showGuide();
	}
}
