/*
 * Dialog button handler for the about screen whose click only closes the dialog.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;
	
	LogoutClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
