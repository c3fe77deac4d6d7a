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

/**
 * Blocks the sender of one message, then removes that sender's incoming messages from the list.
 */
final class BlockUserTask extends AsyncTask {
	final MyMsgActivity activity;
	/**
	 * This stays -1 until doInBackground reads the index. onPostExecute reads it afterwards.
	 */
	int position;

	BlockUserTask(MyMsgActivity activity) {
		super();
		position = -1;
		this.activity = activity;
	}

	protected final Object doInBackground(Object aobj[]) {
		position = ((Integer[]) aobj)[0].intValue();
		// The index refers to activity.messages as it stood when the action was chosen.
		UserMessage usermessage = (UserMessage) activity.messages.get(position);
		BlockUser blockuser = new BlockUser();
		blockuser.setBlockUserUUID(usermessage.getFromUserUUID());
		ServerApi serverapi = new ServerApi(
				activity.getApplicationContext());
		return serverapi.addBlockUser(blockuser);
	}

	protected final void onPostExecute(Object obj) {
		Message message = (Message) obj;
		activity.progressBar.setVisibility(View.GONE);
		if (message.what != 1000) {
			String s = (String) message.obj;
			activity.msgListView.setVisibility(View.VISIBLE);
			Toast.makeText(activity.getApplicationContext(), s,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.operation_success,
					Toast.LENGTH_LONG).show();
			// The sender must be read before removeAll, while the entry at position is still
			// present.
			String s = ((UserMessage) activity.messages.get(position))
					.getFromUserUUID();
			// Matches are collected first and then removed together, rather than removed while the
			// iterator walks the list.
			ArrayList arraylist = new ArrayList();
			Iterator iterator = activity.messages.iterator();
			while (iterator.hasNext()) {
				UserMessage usermessage = (UserMessage) iterator.next();
				// Only messages with getFromTo() == 2 from the blocked sender are removed; other
				// messages with that sender stay.
				if (usermessage.getFromUserUUID().equals(s)
						&& usermessage.getFromTo() == 2) {
					arraylist.add(usermessage);
				}
			}
			activity.messages.removeAll(arraylist);

			// 判断如果消息为空，显示一个静态View
			if (activity.messages.size() == 0) {
				activity.msgListView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.msgListView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			}

			// The adapter is notified only after the list has been mutated.
			activity.messageAdapter.notifyDataSetChanged();
		}
	}

	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.msgListView.setVisibility(View.GONE);
	}
}
