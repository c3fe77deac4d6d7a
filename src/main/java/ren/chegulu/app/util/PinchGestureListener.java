package ren.chegulu.app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards gestures to its PinchImageView; handlers return true so the detector treats them as
 * consumed.
 */
final class PinchGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PinchImageView view;
	PinchGestureListener(PinchImageView view)
	{
		this.view = view;
	}
	@Override
	public final void onLongPress(MotionEvent e) {
		if(this.view.longClickListener != null)view.longClickListener.onLongClick(view);
	}
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Zooms only in TOUCH_MODE_DRAG and never while a matrix animation runs, so the two cannot
		// fight over the image matrix.
		if (this.view.touchMode == PinchImageView.TOUCH_MODE_DRAG &&
			(this.view.matrixAnimator == null || !this.view.matrixAnimator.isRunning())) 
		{
			PinchImageView.doubleTap(this.view, e.getX(), e.getY());
		}
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// Fires only after the double-tap timeout, so a double tap never also counts as a click.
		if(this.view.clickListener != null)view.clickListener.onClick(view);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// Same animation guard as double tap, but only in TOUCH_MODE_NONE.
		if (this.view.touchMode == PinchImageView.TOUCH_MODE_NONE && 
			(this.view.matrixAnimator == null || !this.view.matrixAnimator.isRunning())) 
		{
			PinchImageView.fling(this.view, vX, vY);
		}
		return true;
	}
}
