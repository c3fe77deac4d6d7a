package ren.chegulu.app;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * Drives the resend button: grey and unclickable while ticking, then restored with sendButtonText
 * when finished.
 */
final class CaptchaCountDownTimer extends CountDownTimer {
	final ModifyPasswordActivity activity;

	public CaptchaCountDownTimer(ModifyPasswordActivity activity,
			long millisInFuture, long countDownInterval) {
		// The timer always runs 60000 ms in 1000 ms steps.
		super(60000, 1000);
		this.activity = activity;
	}

	public void onFinish() {
		activity.countDownButton.setBackgroundResource(R.drawable.btn_selector);
		activity.countDownButton.setText(activity.sendButtonText);
		activity.countDownButton.setClickable(true);
	}

	public void onTick(long millisUntilFinished) {
		activity.countDownButton.setBackgroundColor(Color.GRAY);
		activity.countDownButton.setClickable(false);
		// Integer division truncates, so 59500 ms remaining is shown as "59s".
		activity.countDownButton.setText((new StringBuilder(String
				.valueOf(millisUntilFinished / 1000))).append("s").toString());
	}
}
