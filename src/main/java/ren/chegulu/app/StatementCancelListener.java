/*
 * Button handler that only dismisses the statement dialog and leaves the main screen as it is.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

/**
 * 关闭警告框
 */
final class StatementCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	StatementCancelListener(MainActivity mainActivity) {
	    super();
	    this.activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	}
}
