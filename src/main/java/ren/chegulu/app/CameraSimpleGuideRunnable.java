/*
 * Runnable that shows the simple camera screen's guide by calling the activity's showGuide when
 * run.
 */
package ren.chegulu.app;

final class CameraSimpleGuideRunnable implements Runnable {

	final CameraSimpleActivity activity;

	CameraSimpleGuideRunnable(CameraSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showGuide();
	}

}
