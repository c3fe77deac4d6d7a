/*
 * Gesture callbacks for RippleView: single taps are reported as handled, and a long press starts a
 * ripple from the press event and marks the view's ripple active.
 */
package ren.chegulu.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

	RippleGestureListener(RippleView ripple) {
		this.ripple = ripple;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		super.onLongPress(event);
		ripple.startRipple(event);
		RippleView.setRippleActive(ripple, true);
	}

	final RippleView ripple;

}
