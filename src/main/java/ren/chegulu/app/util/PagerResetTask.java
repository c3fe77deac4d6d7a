/*
 * Runnable that moves a PinchImageViewPager back to page 0 and then refreshes it.
 */
package ren.chegulu.app.util;

final class PagerResetTask implements Runnable{
	final PinchImageViewPager pager;
	PagerResetTask(PinchImageViewPager pager) {
		this.pager = pager;
	}
	@Override
	public final void run() {
		PinchImageViewPager.selectPage(pager,0);
		this.pager.refresh();
	}

}
