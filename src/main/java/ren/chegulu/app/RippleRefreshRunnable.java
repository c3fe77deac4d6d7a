/*
 * Runnable that redraws the given RippleView by invalidating it when run.
 */
package ren.chegulu.app;

final class RippleRefreshRunnable implements Runnable {

	RippleRefreshRunnable(RippleView ripple) {
		this.ripple = ripple;
	}

	@Override
	public final void run() {
		ripple.invalidate();
	}

	final RippleView ripple;

}
