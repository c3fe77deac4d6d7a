/*
 * Closes the popup window given at construction whenever the view it listens on is clicked.
 */
package ren.chegulu.app.plate;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissClickListener implements View.OnClickListener {

	final PlateTrackerActivity activity;
	private final PopupWindow popup;

	PopupDismissClickListener(PlateTrackerActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		this.popup.dismiss();
	}

}
