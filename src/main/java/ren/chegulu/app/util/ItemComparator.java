/*
 * Orders Slot objects by ascending index; any other element type throws ClassCastException.
 */
package ren.chegulu.app.util;

import java.util.Comparator;

final class ItemComparator  implements Comparator{

	@Override
	public final int compare(Object object1, Object object2) {
		Slot slot1 = (Slot)object1;
		Slot slot2 = (Slot)object2;
		return slot1.index - slot2.index;
	}

}
