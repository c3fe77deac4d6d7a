/*
 * Cancel handler for the login captcha dialog. It sets the showing flag back to true before
 * dismissing, because an empty confirm clears it and dismiss would then do nothing.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

/**
 * 关闭登录验证码对话框
 */
final class LoginDialogDismissListener implements DialogInterface.OnClickListener {

	LoginDialogDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LoginCaptchaConfirmListener.setShowing(dialog, true);
		dialog.dismiss();
	}

	final LoginActivity activity;

}
