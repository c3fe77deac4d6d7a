/*
 * Ease-out curve 1 + (t-1)^5 that starts fast, e.g. t = 0.5 gives 0.96875.
 */
package ren.chegulu.app.util;

import android.view.animation.Interpolator;

final class QuintOutInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float input) {
		float x = input - 1;
		return x*x*x*x*x+1;
	}
}
