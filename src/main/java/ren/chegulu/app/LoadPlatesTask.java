/*
 * Loads the user's plate applications in the background and shows them in MyPlateActivity.
 * onPreExecute hides the list and empty view behind the progress bar. onPostExecute writes the
 * error or the empty text into emptyView, or passes the list to showPlates. A successful non-empty
 * load also clears the stored binding notification for the session user.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.entity.BaiduNotification;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.result.PlateResult;

final class LoadPlatesTask extends AsyncTask {
	final MyPlateActivity activity;

	LoadPlatesTask(MyPlateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.listPlateApplies();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);

		// Codes other than 1000 put message.obj, the error text, into emptyView, and the plate
		// list stays hidden.
		if (message.what != 1000) {
			String error = (String) message.obj;
			activity.emptyView.setText(error);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			PlateResult plateResult = (PlateResult) message.obj;

			if (plateResult.getUserPlateApplys() == null
					|| plateResult.getUserPlateApplys().size() == 0) {
				String emptyText = activity.getApplicationContext().getResources()
						.getString(R.string.record_empty);
				activity.emptyView.setText(emptyText);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.showPlates(plateResult.getUserPlateApplys());

				// 清除该用户的绑定提醒
				if (UserSession.getInstance(activity.getApplicationContext())
						.getUser() != null) {
					// The key is NOTI_TYPE_BIND plus the user's UUID, the same pattern
					// LoadMessagesTask uses with NOTI_TYPE_MSG.
					UserSession.getInstance(activity.getApplicationContext())
							.remove(BaiduNotification.NOTI_TYPE_BIND
									+ UserSession.getInstance(
											activity.getApplicationContext())
											.getUser().getUserUUID());
				}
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
