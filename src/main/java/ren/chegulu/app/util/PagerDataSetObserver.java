package ren.chegulu.app.util;

import android.database.DataSetObserver;

/**
 * Data set observer for {@link PinchImageViewPager} that forwards changes to
 * the pager.
 */
final class PagerDataSetObserver extends DataSetObserver {

	final PinchImageViewPager pager;

	private PagerDataSetObserver(PinchImageViewPager pager) {
		this.pager = pager;
	}

	PagerDataSetObserver(PinchImageViewPager pager, byte unused) {
		this(pager);
	}

	@Override
	public final void onChanged() {
		pager.dataSetChanged();
	}

	@Override
	public final void onInvalidated() {
		pager.dataSetChanged();
	}

}
