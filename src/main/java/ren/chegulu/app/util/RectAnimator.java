/*
 * Animates a PinchImageView's clip rectangle by blending left, top, right and bottom from start to
 * end on each frame, then redraws. The clip is created on the first frame if the view has none.
 * view must be set before the animator starts, because onAnimationUpdate dereferences it.
 */
package ren.chegulu.app.util;

import android.animation.ValueAnimator;
import android.graphics.RectF;

final class RectAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener{
	PinchImageView view;
	private float[] startValues = new float[4];
	private float[] endValues = new float[4];
	private float[] currentValues = new float[4];
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float ratio = (Float) animation.getAnimatedValue();
		for (int i = 0; i < 4; ++i) {
			currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * ratio;
		}
		if (view.clipRect == null) {
			view.clipRect = new RectF();
		}
		view.clipRect.set(currentValues[0], currentValues[1], 
				currentValues[2], currentValues[3]);
		view.invalidate();
	}
}
