package ren.chegulu.app;

import android.view.View;

/**
 * Requests the page after the last one that loaded with results.
 */
final class LoadMoreMessagesListener implements View.OnClickListener {
	final MyMsgActivity activity;

	LoadMoreMessagesListener(MyMsgActivity mymsgactivity) {
		super();
		activity = mymsgactivity;
	}

	public final void onClick(View view) {
		// For example, a currentPage of 2 requests page 3. currentPage only changes after a
		// non-empty page arrives, so an empty page leaves it unchanged.
		activity.nextPage = activity.currentPage + 1;
		activity.loadMessagesTask = new LoadMessagesTask(activity);
		activity.loadMessagesTask.execute(new String[0]);
	}
}
