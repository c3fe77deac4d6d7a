/*
 * Plain data holder; ItemComparator orders slots by index.
 */
package ren.chegulu.app.util;

final class Slot {
	boolean selected;
	int index;
	Object tag;
	float posX;
	float posY;
}
