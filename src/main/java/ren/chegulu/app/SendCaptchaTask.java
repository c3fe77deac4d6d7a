/*
 * Requests a password-change verification code for activity.user in the background. onPreExecute
 * starts the menu progress and clears the error line. onPostExecute re-enables resendButton and
 * then branches on the reply code.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

/**
 * 发送验证码task
 */
final class SendCaptchaTask extends AsyncTask {
	final ModifyPasswordActivity activity;

	SendCaptchaTask(ModifyPasswordActivity modifypasswordactivity) {
		super();
		activity = modifypasswordactivity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.sendModifyPasswordVerifyCode(activity.user);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		ModifyPasswordActivity.showMenuProgress(activity, false);
		// Made clickable before branching; on success the new timer takes the button over again.
		activity.resendButton.setClickable(true);

		// Code 1001 reopens the captcha dialog with message.obj as its text. Other codes except
		// 1000 show message.obj in errorMessageView.
		if (message.what == 1001) {
			String errMsg = (String) message.obj;
			activity.showCaptchaDialog(errMsg);
		} else if (message.what != 1000) {
			String errorMessage = (String) message.obj;
			activity.errorMessageView.setText(errorMessage.toString());
			activity.errorMessageView.setVisibility(View.VISIBLE);
		} else {
			// A new timer replaces activity.resendTimer. It disables resendButton until it
			// finishes.
			activity.resendTimer = new CaptchaCountDownTimer(activity, 60000,
					1000);
			activity.resendTimer.start();
		}
	}

	@Override
	protected final void onPreExecute() {
		ModifyPasswordActivity.showMenuProgress(activity, true);
		activity.errorMessageView.setText("");
		activity.errorMessageView.setVisibility(View.GONE);
	}
}
