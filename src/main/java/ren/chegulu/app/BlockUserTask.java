/*
 * Blocks the sender of one message in MyMsgActivity's list in the background, then drops that
 * sender's messages from the local list. The caller passes the message index as the single Integer
 * parameter. doInBackground reads the sender UUID from activity.messages and sends it to
 * ServerApi.addBlockUser. onPreExecute hides the list and empty view behind the progress bar.
 * onPostExecute then shows whichever view fits the outcome.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import ren.chegulu.app.entity.BlockUser;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.helper.ServerApi;

final class BlockUserTask extends AsyncTask {
	final MyMsgActivity activity;
	/**
	 * Index given to execute(), kept from doInBackground so onPostExecute can find the same
	 * sender; -1 until the task runs.
	 */
	int position;

	BlockUserTask(MyMsgActivity activity) {
		super();
		position = -1;
		this.activity = activity;
	}

	protected final Object doInBackground(Object params[]) {
		position = ((Integer[]) params)[0].intValue();
		UserMessage userMessage = activity.messages.get(position);
		BlockUser blockUser = new BlockUser();
		blockUser.setBlockUserUUID(userMessage.getFromUserUUID());
		ServerApi serverApi = new ServerApi(
				activity.getApplicationContext());
		return serverApi.addBlockUser(blockUser);
	}

	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);
		if (message.what != 1000) {
			String error = (String) message.obj;
			activity.msgListView.setVisibility(View.VISIBLE);
			Toast.makeText(activity.getApplicationContext(), error,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.operation_success,
					Toast.LENGTH_LONG).show();
			String senderUUID = activity.messages.get(position)
					.getFromUserUUID();
			// Matches are collected first and removed in one removeAll call after the loop, so the
			// list is not changed while its iterator is in use. Example: with messages [A from X
			// with getFromTo 2, B from X with 1, C from Y with 2], blocking position 0 removes
			// only A.
			ArrayList blockedMessages = new ArrayList();
			Iterator iterator = activity.messages.iterator();
			while (iterator.hasNext()) {
				UserMessage userMessage = (UserMessage) iterator.next();
				if (userMessage.getFromUserUUID().equals(senderUUID)
						&& userMessage.getFromTo() == 2) {
					blockedMessages.add(userMessage);
				}
			}
			activity.messages.removeAll(blockedMessages);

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
