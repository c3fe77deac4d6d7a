/*
 * Opens the main screen and then finishes the welcome screen, so Back from the main screen does
 * not return to it.
 */
package ren.chegulu.app;

import android.content.Intent;

final class EnterMainRunnable implements Runnable {
	final WelcomeActivity activity;

	EnterMainRunnable(WelcomeActivity welcomeActivity) {
		this.activity = welcomeActivity;
	}

	@Override
	public final void run() {
		this.activity.startActivity(new Intent(this.activity, MainActivity.class));
		this.activity.finish();
	}
}
