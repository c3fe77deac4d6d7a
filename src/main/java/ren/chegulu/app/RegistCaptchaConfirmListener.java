/*
 * Confirm handler for the registration captcha dialog. An empty entry keeps the dialog open with
 * an error shown. Any other entry is stored on activity.user and sent with a new VerifyCodeTask.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import ren.chegulu.app.util.StringUtil;

final class RegistCaptchaConfirmListener implements DialogInterface.OnClickListener {

	RegistCaptchaConfirmListener(RegistActivity activity, EditText captchaInput, TextView errorView) {
		this.captchaInput = captchaInput;
		this.activity = activity;
		this.errorView = errorView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String captcha = StringUtil.strip(captchaInput.getText().toString(), "");
		if (captcha.length() == 0) {
			try {
				// Setting the private mShowing flag to false makes the dismiss that follows this
				// button click do nothing, so the dialog stays up; if reflection fails, the dialog
				// closes as usual.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception exception) {
			}
			String errMsg = activity.getApplication().getResources()
					.getString(R.string.user_regist_valid_verifycode);
			errorView.setText(errMsg);
			errorView.setVisibility(View.VISIBLE);
		} else {
			try {
				// The flag is restored first, otherwise the dismiss below would not close a dialog
				// held open by an earlier empty entry.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception exception) {
			}
			activity.user.setCaptcha(captcha);
			new VerifyCodeTask(activity).execute(new String[0]);
			dialog.dismiss();
		}
	}

	final RegistActivity activity;
	private final EditText captchaInput;
	private final TextView errorView;

}
