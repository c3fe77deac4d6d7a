package ren.chegulu.app;

import android.view.View;

/**
 * Requests the page after the last one that loaded with results.
 */
final class LoadMoreMessagesListener implements View.OnClickListener {
	final MyMsgActivity activity;

	LoadMoreMessagesListener(MyMsgActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		// For example, a pageIndex of 2 requests page 3. pageIndex only changes after a
		// non-empty page arrives, so an empty page leaves it unchanged.
		activity.nextPage = activity.pageIndex + 1;
		activity.loadTask = new LoadMessagesTask(activity);
		activity.loadTask.execute(new String[0]);
	}
}
