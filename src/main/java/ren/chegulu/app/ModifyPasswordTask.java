/*
 * Submits the new password held in activity.user through ServerApi.modifyPassword in the
 * background. The menu progress indicator runs during the request. A failure shows the error text
 * in errorMessageView.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ren.chegulu.app.helper.ServerApi;

/**
 * 修改密码
 */
final class ModifyPasswordTask extends AsyncTask {
	final ModifyPasswordActivity activity;

	ModifyPasswordTask(ModifyPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	protected final Object doInBackground(Object params[]) {
		ServerApi serverApi = new ServerApi(activity.getApplicationContext());
		return serverApi.modifyPassword(activity.user);
	}

	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		ModifyPasswordActivity.showMenuProgress(activity, false);
		// Re-enabled for both outcomes so that a failed attempt can be retried.
		activity.modifyPasswdButton.setClickable(true);

		if (message.what != 1000) {
			String errorMessage = (String) message.obj;
			activity.errorMessageView.setText(errorMessage.toString());
			activity.errorMessageView.setVisibility(View.VISIBLE);
		} else {
			String successText = activity.getApplicationContext().getResources()
					.getString(R.string.modify_passwd_success);
			Toast.makeText(activity.getApplicationContext(), successText, Toast.LENGTH_LONG).show();
			// On success the login screen opens and finish() removes this screen, so Back does not
			// return to the password form.
			Intent intent = new Intent(activity.getApplicationContext(),
					LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	protected final void onPreExecute() {
		ModifyPasswordActivity.showMenuProgress(activity, true);
	}
}
