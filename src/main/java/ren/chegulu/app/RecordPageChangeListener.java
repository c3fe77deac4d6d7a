/*
 * Keeps the activity's navigation selection in step with the ViewPager, selecting the same index
 * whenever a page is chosen.
 */
package ren.chegulu.app;

import android.support.v4.view.ViewPager;

final class RecordPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	
	final RecordActivity activity;
	
	RecordPageChangeListener(RecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onPageSelected(int position) {
		activity.tabHost.setSelectedNavigationItem(position);
	}
}
