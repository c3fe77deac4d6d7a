/*
 * Restores the saved sign-in on a background thread. Back on the UI thread it opens MainActivity
 * on code 1000, or shows the error text carried with any other code.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import ren.chegulu.app.helper.ServerApi;

/**
 * 启动时恢复已保存的登录
 */
final class WelcomeInitTask extends AsyncTask<String, Object, Message> {
	final WelcomeActivity activity;

	WelcomeInitTask(WelcomeActivity welcomeActivity) {
		super();
		this.activity = welcomeActivity;
	}

	@Override
	protected final Message doInBackground(String... params) {
		return new ServerApi(this.activity.getApplicationContext()).autoSignIn();
	}

	@Override
	protected final void onPostExecute(Message msg) {
		if (msg.what == 1000) {
			this.activity.startActivity(new Intent(this.activity, MainActivity.class));
			// Finishing removes the welcome screen, so Back from the main screen does not return
			// to it.
			this.activity.finish();
		} else {
			this.activity.showErrorDialog((String) msg.obj);
		}
	}
}
