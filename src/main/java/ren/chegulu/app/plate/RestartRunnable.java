package ren.chegulu.app.plate;

final class RestartRunnable implements Runnable {

	final PlateScannerActivity activity;

	RestartRunnable(PlateScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Reopens the scanner for the next recognition task.
		activity.busy = false;
	}

}
