/*
 * Dialog button listener that closes its dialog on any button press, whichever button was pressed.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {

	AboutDismissListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final AboutActivity activity;

}
