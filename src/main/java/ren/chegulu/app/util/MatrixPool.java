/*
 * Pool of Matrix objects for GeometryUtils; a reused matrix is reset to identity before it is
 * handed out.
 */
package ren.chegulu.app.util;

import android.graphics.Matrix;

/**
 * 保存Matrix对象的池
 *
 */
final class MatrixPool extends ObjectPool<Matrix> {
	
	public MatrixPool(int capacity) {
		super(capacity);
	}

	@Override
	protected final Matrix create() {
		return new Matrix();
	}

	@Override
	protected final Matrix reset(Matrix object) {
		object.reset();
		return object;
	}
	
}
