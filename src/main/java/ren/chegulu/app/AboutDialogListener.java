/*
 * Dialog button handler for AboutActivity: closes the dialog, then starts a new VersionCheckTask
 * bound to that activity.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class AboutDialogListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutDialogListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		VersionCheckTask task = new VersionCheckTask(activity);
		task.execute();
	}
}
