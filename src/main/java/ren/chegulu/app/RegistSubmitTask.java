/*
 * Submits activity.user to ServerApi.signUp in the background with the refresh indicator on.
 * Afterwards it makes registCommitBtn clickable on both paths. A non-1000 code shows the returned
 * message inline. A 1000 reply toasts success, starts buildSuccessIntent and finishes the
 * registration screen.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ren.chegulu.app.helper.ServerApi;

final class RegistSubmitTask extends AsyncTask {

	RegistSubmitTask(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.signUp(activity.user);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		activity.setRefreshActionButtonState(false);
		activity.registCommitBtn.setClickable(true);
		if (msg.what != 1000) {
			String message = (String) msg.obj;
			activity.errorView.setText(message.toString());
			activity.errorView.setVisibility(View.VISIBLE);
		} else {
			String message = activity.getApplicationContext().getResources().getString(R.string.user_regist_success);
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			activity.startActivity(activity.buildSuccessIntent());
			activity.finish();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		activity.setRefreshActionButtonState(true);
	}

	final RegistActivity activity;

}
