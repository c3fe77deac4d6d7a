/*
 * Submits the plate-binding application in the background. onPreExecute shows a spinner and
 * disables submit. doInBackground sends activity.plateApply and photoFileName through ServerApi.
 * onPostExecute restores the UI, then finishes with RESULT_OK when the code is 1000, or otherwise
 * shows an error text.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ren.chegulu.app.helper.ServerApi;

/**
 * 提交车牌绑定申请(带行驶证照片)
 */
final class PlateBindTask extends AsyncTask {

	final BindPlateActivity activity;

	PlateBindTask(BindPlateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		// Indeterminate and not cancelable (the two boolean arguments), so the user waits for the
		// result; the dialog is stored on the activity so onPostExecute can dismiss it.
		activity.progressDialog = ProgressDialog.show(activity, null, null, true, false);
		activity.submitButton.setEnabled(false);
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		ServerApi serverApi = new ServerApi(activity.getApplicationContext());
		return serverApi.submitUserPlateApply(activity.plateApply, activity.photoFileName);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is read as a Message, whose what field holds the outcome code and whose obj
		// may hold an error text.
		Message message = (Message) result;
		activity.progressDialog.dismiss();
		// Submit is re-enabled before branching, so after a failure the user can submit again.
		activity.submitButton.setEnabled(true);

		if (message.what == 1000) {
			Toast.makeText(activity.getApplicationContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// 9003: 照片或草稿已不存在，obj 为空
			String errorText = message.obj != null ? (String) message.obj
					: activity.getResources().getString(R.string.viewphoto_load_img_error);
			activity.errorMessage.setText(errorText);
			activity.errorMessage.setVisibility(View.VISIBLE);
		}
	}
}
