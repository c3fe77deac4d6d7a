/*
 * Drives the resend button for 60 seconds with one tick per second. Each tick greys and disables
 * it and shows the whole seconds left, e.g. 42500 ms shows 42s. On finish, the drawable,
 * resendText and clickability return.
 */
package ren.chegulu.app;

import android.graphics.Color;
import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer {

	public ResendCountDownTimer(RegistActivity activity, long millisInFuture, long countDownInterval) {
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.resendBtn.setBackgroundResource(R.drawable.btn_selector);
		activity.resendBtn.setText(activity.resendText);
		activity.resendBtn.setClickable(true);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		activity.resendBtn.setBackgroundColor(Color.GRAY);
		activity.resendBtn.setClickable(false);
		activity.resendBtn.setText(millisUntilFinished / 1000L + "s");
	}

	final RegistActivity activity;

}
