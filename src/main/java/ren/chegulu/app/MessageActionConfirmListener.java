/*
 * Confirm-button handler that starts the chosen action on one message. Action 1 runs
 * BlockUserTask, action 2 runs DeleteMessageTask, and any other value does nothing.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class MessageActionConfirmListener implements
		DialogInterface.OnClickListener {
	final MyMsgActivity activity;
	private final int action;
	private final int messageIndex;

	MessageActionConfirmListener(MyMsgActivity activity, int action,
			int position) {
		super();
		this.activity = activity;
		this.action = action;
		messageIndex = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (action == 1) {
			activity.blockTask = new BlockUserTask(activity);

			// The message index travels as the single Integer parameter that the task reads in
			// doInBackground.
			Integer[] params = new Integer[1];
			params[0] = Integer.valueOf(messageIndex);
			activity.blockTask.execute(params);
		} else if (action == 2) {
			activity.deleteTask = new DeleteMessageTask(activity);

			Integer[] params = new Integer[1];
			params[0] = Integer.valueOf(messageIndex);
			activity.deleteTask.execute(params);
		}
	}
}
