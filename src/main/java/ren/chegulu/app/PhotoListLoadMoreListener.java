/*
 * Footer handler that asks for the page after currentPage. It sets nextPage and starts a new
 * PhotoListPageTask, which reads nextPage in the background.
 */
package ren.chegulu.app;

import android.view.View;

final class PhotoListLoadMoreListener implements View.OnClickListener {
	
	final PhotoListFragment mFragment;
	
	PhotoListLoadMoreListener(PhotoListFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		mFragment.nextPage = mFragment.currentPage + 1;
		mFragment.loadTask = new PhotoListPageTask(mFragment);
		mFragment.loadTask.execute(new String[0]);
	}
}
