/*
 * Dialog button handler that dismisses the dialog first and then finishes the welcome activity, so
 * the dialog closes while its window is still attached.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

/**
 * 关闭对话框并退出
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;

	ExitClickListener(WelcomeActivity welcomeActivity) {
		this.activity = welcomeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
