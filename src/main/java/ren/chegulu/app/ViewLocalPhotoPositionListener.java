/*
 * Stores the page the pager selects as the activity's currentPosition, which the delete confirm
 * listener uses to choose the page shown next.
 */
package ren.chegulu.app;

import ren.chegulu.app.util.OnPageSelectedListener;

final class ViewLocalPhotoPositionListener implements OnPageSelectedListener {
	final ViewLocalPhotoActivity activity;
	
	ViewLocalPhotoPositionListener(ViewLocalPhotoActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.currentPosition = position;
	}
}
