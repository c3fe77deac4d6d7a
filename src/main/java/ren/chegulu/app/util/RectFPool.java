/*
 * Pool of RectF objects for GeometryUtils; a reused rectangle is set to all zeros before it is
 * handed out.
 */
package ren.chegulu.app.util;

import android.graphics.RectF;

/**
 * 保存RectF对象的池
 *
 */
final class RectFPool extends ObjectPool<RectF> {

	public RectFPool(int capacity) {
		super(capacity);
	}

	@Override
	protected final RectF create() {
		return new RectF();
	}

	@Override
	protected final RectF reset(RectF object) {
		object.setEmpty();
		return object;
	}

}
