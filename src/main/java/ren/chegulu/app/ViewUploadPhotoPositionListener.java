/*
 * Stores the page the pager selects as the activity's currentIndex, which the page task uses to
 * choose the photo it displays.
 */
package ren.chegulu.app;

import ren.chegulu.app.util.OnPageSelectedListener;

final class ViewUploadPhotoPositionListener implements OnPageSelectedListener {
	final ViewUploadPhotoActivity activity;
	
	ViewUploadPhotoPositionListener(ViewUploadPhotoActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onPageSelected(int position) {
		this.activity.currentIndex = position;
	}
}
