/*
 * Runs the upgrade query off the UI thread. Back on the UI thread it hides the progress view and
 * then reports the error text, offers the upgrade URL or shows the up-to-date label. Code 1000
 * carries a BaseResult; other codes carry a String.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.BaseResult;

/**
 * 检查新版本：服务端版本号大于已安装的版本时提示下载，否则显示已是最新版本
 */
final class VersionCheckTask extends AsyncTask {
	final AboutActivity activity;

	VersionCheckTask(AboutActivity aboutActivity) {
		super();
		activity = aboutActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ServerApi(activity.getApplicationContext()).upgrade();
	}

	@Override
	protected final void onPostExecute(Object response) {
		Message message = (Message) response;
		activity.checkUpgradeProgress.setVisibility(View.GONE);
		if (message.what != 1000) {
			activity.showErrorDialog((String) message.obj);
			return;
		}
		BaseResult result = (BaseResult) message.obj;
		// If the package lookup fails, installed stays 0, so any positive server version offers an
		// upgrade. For example, server 12 against installed 11 shows the dialog, and 11 against 11
		// shows the label.
		int installed = 0;
		try {
			installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		if (result.getVersionCode() > installed) {
			activity.showUpgradeDialog(result.getUpgradeURL());
		} else {
			activity.checkUpgradeResultLabel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.checkUpgradeProgress.setVisibility(View.VISIBLE);
	}
}
