/*
 * Static helpers for the image view code: pooled Matrix and RectF objects, plus point, distance
 * and scale math. Obtain and recycle calls share two pools that keep at most 16 idle objects each.
 * A recycled object is reset only on its next obtain, so a caller must stop using it once it is
 * recycled.
 */
package ren.chegulu.app.util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 矩阵和矩形池对象
 *
 */
public final class GeometryUtils {
	private static MatrixPool matrixPool = new MatrixPool(16);
	private static RectFPool rectPool = new RectFPool(16);
	
	public static Matrix obtainMatrix() {
		return matrixPool.acquire();
	}
	
	/**
	 * Copies m into a pooled matrix; a null m leaves the identity matrix that create or reset
	 * produced.
	 */
	public static Matrix obtainMatrix(Matrix m) {
		Matrix retVal =  matrixPool.acquire();
		if (m != null) {
			retVal.set(m);
		}
		return retVal;
	}
	
	public static RectF obtainRectWithBounds(float left,float top,float right,float bottom) {
		RectF rf =  rectPool.acquire();
		rf.left = left;
		rf.top = top;
		rf.right = right;
		rf.bottom = bottom;
		return rf;
	}
	
	public static RectF obtainRect() {
		return rectPool.acquire();
	}
	
	public static void recycleMatrix(Matrix m) {
		matrixPool.release(m);
	}
	
	public static void recycleRect(RectF r) {
		rectPool.release(r);
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	public static float[] midpoint(float x1, float y1, float x2, float y2) {
		return new float[] { (x1 + x2) / 2, (y1 + y2) / 2 };
	}
	
	/**
	 * Maps src through the inverse of m. If m cannot be inverted, the pooled identity stays in
	 * place and src comes back unchanged. A null src or m gives {0, 0}.
	 */
	public static float[] mapPoints(float[] src, Matrix m) {
		float[] output = null;
		if (src != null && m != null) {
			output = new float[2];
			Matrix inverse = obtainMatrix();
			m.invert(inverse);
			inverse.mapPoints(output, src);
			recycleMatrix(inverse);
		} else {
			output = new float[2];
		}
		return output;
	}
	
	/**
	 * Returns the raw MSCALE_X and MSCALE_Y entries, which equal the zoom only while the matrix
	 * holds no rotation or skew; a null matrix gives {0, 0}.
	 */
	public static float[] getScale(Matrix m) {
		float[] retVal = null;
		if (m != null) {
			float[] values = new float[9];
			m.getValues(values);
			retVal = new float[] { values[Matrix.MSCALE_X], 
					values[Matrix.MSCALE_Y] };
		} else {
			retVal = new float[2];
		}
		return retVal;
	}
	
}
