/*
 * Sends activity.user, which now carries the typed captcha, through ServerApi in the background. A
 * reply code of 1000 moves ModifyPasswordActivity to its new-password step. Code 1001 reopens the
 * captcha dialog with the reply text. Other codes show the reply text in errorMessageView.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

/**
 * 提交验证码
 */
final class SubmitCaptchaTask extends AsyncTask {
	final ModifyPasswordActivity activity;

	SubmitCaptchaTask(ModifyPasswordActivity modifypasswordactivity) {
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
		activity.sendSmsButton.setClickable(true);

		if (message.what == 1001) {
			String errMsg = (String) message.obj;
			activity.showCaptchaDialog(errMsg);
		} else if (message.what != 1000) {
			String errorMessage = (String) message.obj;
			activity.errorMessageView.setText(errorMessage.toString());
			activity.errorMessageView.setVisibility(View.VISIBLE);
		} else {
			// Success swaps the layouts: the password fields and the modify and resend buttons
			// appear, while the verification layout and send button hide. The resend countdown
			// then starts, so resendButton stays disabled for 60 seconds.
			activity.newPasswordLayout.setVisibility(View.VISIBLE);
			activity.modifyPasswdButton.setVisibility(View.VISIBLE);
			activity.confirmPasswordLayout.setVisibility(View.VISIBLE);
			activity.resendButton.setVisibility(View.VISIBLE);

			activity.verifyLayout.setVisibility(View.GONE);

			activity.errorMessageView.setVisibility(View.GONE);
			activity.sendSmsButton.setVisibility(View.GONE);

			activity.resendTimer = new CaptchaCountDownTimer(activity, 60000,
					1000);
			activity.resendTimer.start();
		}
	}

	@Override
	protected final void onPreExecute() {
		ModifyPasswordActivity.showMenuProgress(activity, true);
	}
}
