/*
 * Animates a PinchImageView's image matrix from one matrix to another by linearly blending all
 * nine entries on each frame. It then tells the view that the matrix changed and redraws it.
 */
package ren.chegulu.app.util;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

final class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener{
	final PinchImageView view;
	private float[] startValues;
	private float[] endValues;
	private float[] currentValues;
	public MatrixAnimator(PinchImageView view,Matrix start,Matrix end) {
		this(view,start, end, 200);
	}
	private MatrixAnimator(PinchImageView view,Matrix start, Matrix end, long duration) {
		super();
		this.view = view;
		this.startValues = new float[9];
		this.endValues = new float[9];
		this.currentValues = new float[9];
		setFloatValues(0, 1f);
		setDuration(200);
		addUpdateListener(this);
		// getValues copies the entries, so later changes to the passed matrices do not affect the
		// animation.
		start.getValues(startValues);
		end.getValues(endValues);
	}
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float ratio = (Float) animation.getAnimatedValue();
		for (int i = 0; i < 9; ++i) {
			// E.g. a scale entry going from 1 to 3 reads 2 at ratio 0.5.
			currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * ratio;
		}
		view.imageMatrix.setValues(currentValues);
		view.notifyMatrixChanged();
		view.invalidate();
	}
}
