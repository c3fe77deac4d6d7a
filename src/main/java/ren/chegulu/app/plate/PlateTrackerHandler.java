/*
 * Handles every message, whatever it contains, by asking the tracker activity to show its advice
 * prompt.
 */
package ren.chegulu.app.plate;

import android.os.Handler;
import android.os.Message;

final class PlateTrackerHandler extends Handler {

	final PlateTrackerActivity activity;

	PlateTrackerHandler(PlateTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showTrackerAdvise();
	}

}
