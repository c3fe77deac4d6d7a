/*
 * Button handler for MyMsgActivity dialogs that only dismisses the dialog and leaves the message
 * list untouched.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MyMsgActivity activity;

	DismissDialogListener(MyMsgActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
