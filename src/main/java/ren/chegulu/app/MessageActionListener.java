/*
 * Menu handler for a long-pressed message. Item 0 asks to confirm action 1 (block), and every
 * other item asks to confirm action 2 (delete).
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class MessageActionListener implements DialogInterface.OnClickListener {
	final MyMsgActivity activity;
	private final int messageIndex;

	MessageActionListener(MyMsgActivity activity, int position) {
		super();
		this.activity = activity;
		messageIndex = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.showConfirmDialog(messageIndex, 1);
		} else {
			activity.showConfirmDialog(messageIndex, 2);
		}
	}
}
