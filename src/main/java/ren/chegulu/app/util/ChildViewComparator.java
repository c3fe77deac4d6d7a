/*
 * Sorts pager child views so non-decor views come before decor ones, then by ascending layout
 * position: positions 3 and 1 compare positive. Each child must carry
 * PinchImageViewPager.LayoutParams.
 */
package ren.chegulu.app.util;

import android.view.View;

import java.util.Comparator;

/**
 * The default comparator used to sort the child views.
 */
final class ChildViewComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		View v1 = (View) o1;
		View v2 = (View) o2;
		PinchImageViewPager.LayoutParams lp1 = (PinchImageViewPager.LayoutParams) v1
				.getLayoutParams();
		PinchImageViewPager.LayoutParams lp2 = (PinchImageViewPager.LayoutParams) v2
				.getLayoutParams();
		return lp1.isDecor != lp2.isDecor ? lp1.isDecor ? 1 : -1 : lp1.position - lp2.position;
	}

}
