/*
 * Checks the captcha typed into the password-change dialog. An empty entry keeps the dialog open
 * and shows an error in messageView. Otherwise the captcha is stored on activity.user, a
 * SubmitCaptchaTask starts, and the dialog closes.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import ren.chegulu.app.util.StringUtil;

final class ModifyPasswordCaptchaConfirmListener implements DialogInterface.OnClickListener {
	final ModifyPasswordActivity activity;
	private final EditText captchaInput;
	private final TextView messageView;

	ModifyPasswordCaptchaConfirmListener(ModifyPasswordActivity activity,
			EditText captchaInput, TextView messageView) {
		super();
		this.activity = activity;
		this.captchaInput = captchaInput;
		this.messageView = messageView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String captcha = StringUtil.valueOrDefault(captchaInput.getText().toString(), "");

		if (captcha.length() == 0) {
			try {
				// Clearing mShowing on the dialog's superclass field makes the automatic dismiss
				// after this button click do nothing, so the user can retry. Reflection errors are
				// ignored.
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 设置mShowing值，欺骗dialog
				field.set(dialog, false);
			} catch (Exception e) {
			}

			String errorMessage = activity.getApplication().getResources()
					.getString(R.string.user_regist_valid_verifycode);

			messageView.setText(errorMessage);
			messageView.setVisibility(View.VISIBLE);
		} else {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 设置mShowing值，欺骗dialog
				field.set(dialog, true);
			} catch (Exception e) {
			}

			// Must come before execute(), since the task's doInBackground sends activity.user.
			activity.user.setCaptcha(captcha);

			// 验证码校验
			new SubmitCaptchaTask(activity).execute();
			dialog.dismiss();
		}
	}
}
