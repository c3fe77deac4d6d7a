package ren.chegulu.app;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;
	
	LogoutClickListener(AboutActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the dialog and does nothing else.
		dialog.dismiss();
	}
}
