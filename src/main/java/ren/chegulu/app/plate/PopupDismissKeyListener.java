/*
 * Closes the popup window given at construction when the back key reaches the view it listens on.
 */
package ren.chegulu.app.plate;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissKeyListener implements View.OnKeyListener {

	final PlateTrackerActivity activity;
	private final PopupWindow popup;

	PopupDismissKeyListener(PlateTrackerActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.popup.dismiss();
		}
		// Returning false leaves every key, back included, unconsumed, so normal key handling
		// still runs.
		return false;
	}

}
