/*
 * Registers this device in the background while initProgress is shown. The progress view is hidden
 * on either outcome; code 1000 then moves on to the launch screen, and any other code shows the
 * returned error text in a dialog.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

/**
 * 首次启动：向服务端注册设备
 */
final class WelcomeLoadTask extends AsyncTask<String, Object, Message> {
	final WelcomeActivity activity;

	WelcomeLoadTask(WelcomeActivity welcomeActivity) {
		super();
		this.activity = welcomeActivity;
	}

	@Override
	protected final void onPreExecute() {
		this.activity.initProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Message doInBackground(String... params) {
		return new ServerApi(this.activity.getApplicationContext()).registClient();
	}

	@Override
	protected final void onPostExecute(Message msg) {
		this.activity.initProgress.setVisibility(View.GONE);
		if (msg.what == 1000) {
			this.activity.showLaunchScreen();
		} else {
			this.activity.showErrorDialog((String) msg.obj);
		}
	}
}
