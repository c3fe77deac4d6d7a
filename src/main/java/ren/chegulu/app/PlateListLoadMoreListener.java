package ren.chegulu.app;

import android.view.View;

final class PlateListLoadMoreListener implements View.OnClickListener {
	final UploadedPhotoFragment fragment;
	
	PlateListLoadMoreListener(UploadedPhotoFragment mFragment) {
		fragment = mFragment;
	}
	
	@Override
	public final void onClick(View v) {
		// Asks for the page after the last one shown. page only moves on when a non-empty result
		// arrives, so repeated clicks before that ask for the same page.
		fragment.requestPage = fragment.page + 1;
		fragment.loadTask = new PlateListPageTask(fragment);
		fragment.loadTask.execute(new String[0]);
	}
}
