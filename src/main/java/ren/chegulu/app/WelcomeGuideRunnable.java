/*
 * Reposts itself on the activity handler every second. Each run shows the current step and then
 * advances the shared counter, so a counter of 3 shows step 3 and leaves 4.
 */
package ren.chegulu.app;

/**
 * 逐步显示引导页，直到第5步进入主界面
 */
final class WelcomeGuideRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeGuideRunnable(WelcomeActivity welcomeActivity) {
		this.activity = welcomeActivity;
	}

	@Override
	public final void run() {
		int step = this.activity.step++;
		this.activity.showGuideStep(step);
		if (step < 5) {
			this.activity.handler.postDelayed(this, 1000);
		}
	}
}
