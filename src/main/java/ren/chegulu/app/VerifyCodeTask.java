/*
 * Requests a verification code for activity.user off the main thread with the refresh indicator
 * on, then makes registBtn clickable and branches on the reply code. RegistCaptchaConfirmListener
 * starts one after storing the entered captcha on activity.user.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

final class VerifyCodeTask extends AsyncTask {

	VerifyCodeTask(RegistActivity activity) {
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
		activity.registBtn.setClickable(true);
		// 1001 shows the captcha dialog, other failures show inline, and 1000 moves to step 2 with a 60
		// s countdown ticking each second.
		if (msg.what == 1001) {
			String message = (String) msg.obj;
			activity.showCaptchaDialog(message);
		} else if (msg.what != 1000) {
			String message = (String) msg.obj;
			activity.errorView.setText(message.toString());
			activity.errorView.setVisibility(View.VISIBLE);
		} else {
			activity.showStep(2);
			// The timer goes in activity.resendTimer, the same field ResendCodeTask sets when it
			// starts its own countdown.
			activity.resendTimer = new ResendCountDownTimer(activity, 60000L, 1000L);
			activity.resendTimer.start();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		activity.setRefreshActionButtonState(true);
	}

	final RegistActivity activity;

}
