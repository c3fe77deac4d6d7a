/*
 * Confirm handler for the login captcha dialog. It reads the entry and sets the dialog's showing
 * flag by reflection, so an empty entry keeps the dialog open with a hint. Otherwise it puts the
 * captcha on activity.user and starts LoginTask again. LoginDialogDismissListener uses setShowing
 * too.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import ren.chegulu.app.util.StringUtil;

/**
 * 登录验证码确认：空输入时对话框保持打开并提示，否则带验证码重新登录
 */
final class LoginCaptchaConfirmListener implements DialogInterface.OnClickListener {

	LoginCaptchaConfirmListener(LoginActivity activity, EditText captchaInput, TextView errorView) {
		this.activity = activity;
		this.captchaInput = captchaInput;
		this.errorView = errorView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// defaultString turns a null into an empty string, so the length checks below see 0.
		String captcha = StringUtil.defaultString(captchaInput.getText().toString(), "");
		// mShowing false makes the dialog's own dismiss after this click do nothing.
		setShowing(dialog, captcha.length() > 0);
		if (captcha.length() == 0) {
			errorView.setText(activity.getString(R.string.captcha_hint));
			errorView.setVisibility(View.VISIBLE);
		} else {
			activity.user.setCaptcha(captcha);
			new LoginTask(activity).execute();
			// dismiss takes effect here because setShowing set the flag to true above, even after
			// an earlier empty try had cleared it.
			dialog.dismiss();
		}
	}

	/**
	 * Looks up mShowing on the superclass of the dialog's runtime class; if the lookup or write
	 * fails, the error is swallowed and the dialog behaves as usual.
	 */
	static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
		}
	}

	final LoginActivity activity;
	private final EditText captchaInput;
	private final TextView errorView;

}
