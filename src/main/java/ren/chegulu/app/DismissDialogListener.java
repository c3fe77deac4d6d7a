package ren.chegulu.app;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the activity is left unchanged.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MyMsgActivity activity;

	DismissDialogListener(MyMsgActivity mymsgactivity) {
		super();
		activity = mymsgactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
