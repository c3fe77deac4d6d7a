/*
 * Countdown for resending the password-change captcha; every tick and the finish write to
 * ModifyPasswordActivity.resendButton.
 */
package ren.chegulu.app;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * Drives the resend button: grey and unclickable while ticking, then restored with resendText
 * when finished.
 */
final class CaptchaCountDownTimer extends CountDownTimer {
	final ModifyPasswordActivity activity;

	public CaptchaCountDownTimer(ModifyPasswordActivity activity,
			long millisInFuture, long countDownInterval) {
		// The run is fixed at 60000 ms with a tick every 1000 ms.
		super(60000, 1000);
		this.activity = activity;
	}

	public void onFinish() {
		activity.resendButton.setBackgroundResource(R.drawable.btn_selector);
		activity.resendButton.setText(activity.resendText);
		activity.resendButton.setClickable(true);
	}

	public void onTick(long millisUntilFinished) {
		activity.resendButton.setBackgroundColor(Color.GRAY);
		activity.resendButton.setClickable(false);
		// Shows whole seconds left, truncated: 45300 ms remaining displays as "45s".
		activity.resendButton.setText((new StringBuilder(String
				.valueOf(millisUntilFinished / 1000))).append("s").toString());
	}
}
