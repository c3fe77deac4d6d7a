package ren.chegulu.app;

final class CameraSimpleResetRunnable implements Runnable {

	final CameraSimpleActivity activity;

	CameraSimpleResetRunnable(CameraSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showGuide();
	}

}
