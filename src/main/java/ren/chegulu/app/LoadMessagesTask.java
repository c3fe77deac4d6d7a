/*
 * Fetches one page of the user's messages in the background and renders it in MyMsgActivity. The
 * request asks for page activity.nextPage with Constant.ROWS rows. onPreExecute hides the list and
 * empty view behind the progress bar. onPostExecute either puts the error or the empty text into
 * emptyView, or hands the messages to showMessages. A successful non-empty load also clears the
 * stored message notification for the session user.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.entity.BaiduNotification;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.result.UserMessageResult;

final class LoadMessagesTask extends AsyncTask {
	final MyMsgActivity activity;

	LoadMessagesTask(MyMsgActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.listMyMessages(activity.nextPage, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);

		// Any code other than 1000 is a failure whose obj is the error text, and the list stays
		// hidden.
		if (message.what != 1000) {
			String error = (String) message.obj;
			activity.emptyView.setText(error);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			UserMessageResult messageResult = (UserMessageResult) message.obj;

			// A null or empty list counts as no records. pageIndex then keeps its previous
			// value.
			if (messageResult.getUserMessages() == null
					|| messageResult.getUserMessages().size() == 0) {
				String emptyText = activity.getApplicationContext().getResources()
						.getString(R.string.record_empty);
				activity.emptyView.setText(emptyText);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				// pageIndex comes from the server's page number, not from nextPage.
				activity.pageIndex = messageResult.getPage();
				activity.showMessages(messageResult.getUserMessages());

				// 清除该用户的消息提醒
				if (UserSession.getInstance(activity.getApplicationContext())
						.getUser() != null) {
					// The session key is NOTI_TYPE_MSG followed by the user's UUID. The null check
					// above avoids calling getUserUUID when the session has no user.
					UserSession.getInstance(activity.getApplicationContext())
							.remove(BaiduNotification.NOTI_TYPE_MSG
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
		activity.msgListView.setVisibility(View.GONE);
	}
}
