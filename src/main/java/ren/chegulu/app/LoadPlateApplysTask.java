/*
 * Deletes the plate application passed as the first parameter, then shows the plate applications
 * returned in the server's reply. doInBackground calls ServerApi.deleteUserPlateApply, or builds a
 * failure Message itself when no parameter is given. onPostExecute toasts errors and re-shows the
 * list. Otherwise it shows the returned applications or the empty text.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ren.chegulu.app.entity.UserPlateApply;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

/**
 * 加载车牌申请Task
 */
final class LoadPlateApplysTask extends AsyncTask {

	final MyPlateActivity activity;

	LoadPlateApplysTask(MyPlateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {

		UserPlateApply[] applys = (UserPlateApply[]) params;
		Message message = null;

		if (applys != null && applys.length != 0) {
			UserPlateApply apply = applys[0];
			ServerApi serverApi = new ServerApi(
					activity.getApplicationContext());
			message = serverApi.deleteUserPlateApply(apply);
		} else {
			// With no parameter the server is not called. Code 9999 with obj "ERROR" falls into
			// the failure branch below and is shown as a toast.
			message = Message.obtain(null, 9999, "ERROR");
		}

		return message;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);

		if (message.what != 1000) {
			String error = (String) message.obj;
			Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
			activity.plateListView.setVisibility(View.VISIBLE);
		} else {
			// On success message.obj is a PlateResult whose list goes to showPlates. A null or
			// empty list shows the empty text instead.
			PlateResult plateResult = (PlateResult) message.obj;

			if (plateResult.getUserPlateApplys() != null
					&& plateResult.getUserPlateApplys().size() != 0) {
				activity.showPlates(plateResult.getUserPlateApplys());
			} else {
				String emptyText = activity.getApplicationContext().getResources()
						.getString(R.string.record_empty);
				activity.emptyView.setText(emptyText);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.plateListView.setVisibility(View.GONE);
	}
}
