/*
 * Deletes one message from MyMsgActivity's list through ServerApi in the background and, on
 * success, removes it from the local list. The index arrives as the single Integer parameter and
 * is stored in position. onPostExecute reuses it to remove the same entry. The progress bar covers
 * the list while the request runs.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.helper.ServerApi;

final class DeleteMessageTask extends AsyncTask {
	final MyMsgActivity activity;
	/**
	 * -1 until doInBackground records the index given to execute().
	 */
	int position;

	DeleteMessageTask(MyMsgActivity activity) {
		super();
		position = -1;
		this.activity = activity;
	}

	protected final Object doInBackground(Object params[]) {
		position = ((Integer[]) params)[0];
		UserMessage userMessage = activity.messages
				.get(position);
		ServerApi serverApi = new ServerApi(
				activity.getApplicationContext());
		return serverApi.deleteUserMessage(userMessage);
	}

	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);

		// On failure the list hidden by onPreExecute is shown again.
		if (message.what != 1000) {
			String error = (String) message.obj;
			activity.msgListView.setVisibility(View.VISIBLE);
			Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.operation_success, Toast.LENGTH_LONG).show();
			// Removal is by index, so the list must not have been reordered or shrunk since the
			// task started.
			activity.messages.remove(position);

			// 判断如果消息为空，显示一个静态View
			if (activity.messages.size() == 0) {
				activity.msgListView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.msgListView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			}
			activity.messageAdapter.notifyDataSetChanged();
		}
	}

	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.msgListView.setVisibility(View.GONE);
	}
}
