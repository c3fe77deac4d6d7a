/*
 * Holds a float x, y pair with value equality on both coordinates and a text form such as
 * (1.5,2.0).
 */
package ren.chegulu.app.plate;

public final class Point2F {

	private float x, y;

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof Point2F && x == ((Point2F) obj).x && y == ((Point2F) obj).y;
	}

	@Override
	public final int hashCode() {
		// The hash is the bit pattern of x times 31 plus the bit pattern of y, computed in
		// wrapping int arithmetic.
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}

	@Override
	public final String toString() {
		return new StringBuilder(25).append('(').append(x).append(',').append(y).append(')').toString();
	}

}
