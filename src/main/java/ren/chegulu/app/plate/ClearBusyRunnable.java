/*
 * Clears the activity's busy flag when run, so a later frame can start a new recognition.
 */
package ren.chegulu.app.plate;

final class ClearBusyRunnable implements Runnable {

	final PlateTrackerActivity activity;

	ClearBusyRunnable(PlateTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.busy = false;
	}

}
