/*
 * Opens the per-message menu for the long-pressed row. Returning false reports the long click as
 * not consumed.
 */
package ren.chegulu.app;

import android.view.View;
import android.widget.AdapterView;

final class MessageLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	final MyMsgActivity activity;

	MessageLongClickListener(MyMsgActivity activity) {
		super();
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		activity.showItemMenu(position);
		return false;
	}
}
