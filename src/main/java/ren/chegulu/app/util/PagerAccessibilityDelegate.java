/*
 * Reports PinchImageViewPager to accessibility services as a horizontal pager and carries out
 * their page-scroll actions. A pager counts as scrollable only with an adapter holding more than
 * one page. The forward and backward actions are offered and honored only where
 * canScrollHorizontally allows, and each one moves the current item by one page. Scroll events
 * carry the page count, with the current item as both the from and to index.
 */
package ren.chegulu.app.util;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility delegate for {@link PinchImageViewPager}.
 */
final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {

	final PinchImageViewPager pager;

	PagerAccessibilityDelegate(PinchImageViewPager pager) {
		this.pager = pager;
	}

	private boolean hasMultiplePages() {
		// A null adapter or a count of 0 or 1 both give false.
		return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName(PinchImageViewPager.class.getName());
		info.setScrollable(hasMultiplePages());

		if (pager.canScrollHorizontally(1)) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
		}
		if (pager.canScrollHorizontally(-1)) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
		}
	}

	@Override
	public final boolean performAccessibilityAction(View host, int action, Bundle args) {
		// Actions the base delegate handles take priority; only unhandled ones fall through to
		// paging.
		if (super.performAccessibilityAction(host, action, args)) {
			return true;
		}
		switch (action) {
		case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
			// Checking first means the action reports failure at the last page instead of claiming
			// a scroll that cannot happen.
			if (pager.canScrollHorizontally(1)) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				return true;
			}
			return false;
		case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
			if (pager.canScrollHorizontally(-1)) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);
		event.setClassName(PinchImageViewPager.class.getName());

		AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
		record.setScrollable(hasMultiplePages());

		// Index fields are filled only for scroll events and only when an adapter exists, since
		// the item count comes from it.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED
				&& pager.getAdapter() != null) {
			record.setItemCount(pager.getAdapter().getCount());
			record.setFromIndex(pager.getCurrentItem());
			record.setToIndex(pager.getCurrentItem());
		}
	}

}
