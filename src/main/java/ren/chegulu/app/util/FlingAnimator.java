/*
 * Animates a fling on a PinchImageView by moving the image each frame by a velocity pair that
 * decays until a move is refused or the speed falls below 1.
 */
package ren.chegulu.app.util;

import android.animation.ValueAnimator;

final class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
	final PinchImageView view;
	private float[] values;
	
	public FlingAnimator(PinchImageView view,float velocityX,float velocityY) 
	{
		super();
		this.view = view;
		setFloatValues(0, 1f);
		setDuration(1000000);
		addUpdateListener(this);
		values = new float[] {velocityX,velocityY};
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) 
	{
		boolean moved = view.translateWithinBounds(values[0], values[1]);
		// Each frame keeps 90% of the velocity: a 100 px step becomes 90, then 81, and drops below
		// 1 after about 44 frames.
		values[0] *= 0.9f;
		values[1] *= 0.9f;
		if (!moved || GeometryUtils.distance(0, 0, values[0], values[1]) < 1) {
			animation.cancel();
		}
	}
}
