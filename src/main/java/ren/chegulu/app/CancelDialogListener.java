/*
 * Negative-button handler for MyPlateActivity dialogs that only dismisses the dialog and starts
 * nothing.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final MyPlateActivity activity;

	CancelDialogListener(MyPlateActivity activity) {
		this.activity = activity;
	}

	// 取消的处理函数
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
