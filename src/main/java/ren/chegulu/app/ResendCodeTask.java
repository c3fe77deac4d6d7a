/*
 * Asks the server to resend the verification code for activity.user. Code 1001 opens the captcha
 * dialog with the returned message, and other non-1000 codes show it inline; both make resendBtn
 * clickable again. A 1000 reply instead starts a ResendCountDownTimer, which keeps the button
 * disabled until it finishes.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

final class ResendCodeTask extends AsyncTask {

	ResendCodeTask(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.sendVerifyCode(activity.user);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		activity.setRefreshActionButtonState(false);
		activity.registCommitBtn.setClickable(true);
		if (msg.what == 1001) {
			String message = (String) msg.obj;
			activity.showCaptchaDialog(message);
			activity.resendBtn.setClickable(true);
		} else if (msg.what != 1000) {
			String message = (String) msg.obj;
			activity.errorView.setText(message.toString());
			activity.errorView.setVisibility(View.VISIBLE);
			activity.resendBtn.setClickable(true);
		} else {
			activity.resendTimer = new ResendCountDownTimer(activity, 60000L, 1000L);
			activity.resendTimer.start();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.setRefreshActionButtonState(true);
		// Earlier error text is cleared before each request so it cannot linger past a success.
		activity.errorView.setText("");
		activity.errorView.setVisibility(View.GONE);
	}

	final RegistActivity activity;

}
