/*
 * Used as a dialog button handler on WelcomeActivity. The dialog closes before the next background
 * task starts, and that task reports back to the same activity.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

import ren.chegulu.app.helper.ServerApi;

/**
 * 重试失败的一步：没有私钥时重新注册设备，否则重新登录
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;

	RetryClickListener(WelcomeActivity welcomeActivity) {
		this.activity = welcomeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The key is read again on each click rather than cached.
		if (new ServerApi(this.activity.getApplicationContext()).getDesKey() == null) {
			new WelcomeLoadTask(this.activity).execute(new String[]{});
		} else {
			new WelcomeInitTask(this.activity).execute(new String[]{});
		}
	}
}
