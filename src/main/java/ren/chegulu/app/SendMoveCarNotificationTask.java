/*
 * Runs the move-car send in the background and renders the page of messages in the reply in
 * MyMsgActivity. onPreExecute hides the list and empty view behind the progress bar. onPostExecute
 * puts the error or the empty text into emptyView. Otherwise it records the server's page number
 * and passes the messages to showMessages.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.UserMessageResult;

/**
 * Sends activity.fileName and activity.moveType and expects a UserMessageResult back on code 1000.
 */
final class SendMoveCarNotificationTask extends AsyncTask {
	final MyMsgActivity activity;

	SendMoveCarNotificationTask(MyMsgActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		ServerApi api = new ServerApi(activity.getApplicationContext());

		return api.sendMoveCarNotification(activity.fileName, activity.moveType);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);

		if (message.what != 1000) {
			String errorText = (String) message.obj;
			activity.emptyView.setText(errorText);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			UserMessageResult messageResult = (UserMessageResult) message.obj;

			if (messageResult.getUserMessages() == null
					|| messageResult.getUserMessages().size() == 0) {
				String emptyText = activity.getApplicationContext().getResources()
						.getString(R.string.record_empty);
				activity.emptyView.setText(emptyText);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				// Setting pageIndex here makes the next load-more request ask for the page after
				// this one. Unlike LoadMessagesTask, no notification entry is cleared.
				activity.pageIndex = messageResult.getPage();
				activity.showMessages(messageResult.getUserMessages());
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
