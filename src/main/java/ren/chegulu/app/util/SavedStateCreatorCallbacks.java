/*
 * Rebuilds PinchImageViewPager.SavedState by passing the parcel and class loader straight to its
 * constructor, and allocates arrays typed as SavedState so unparcelled arrays hold the right
 * element type.
 */
package ren.chegulu.app.util;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Creator callbacks for {@link PinchImageViewPager}'s saved state.
 */
final class SavedStateCreatorCallbacks implements ParcelableCompatCreatorCallbacks {

	@Override
	public final Object createFromParcel(Parcel source, ClassLoader loader) {
		return new PinchImageViewPager.SavedState(source, loader);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PinchImageViewPager.SavedState[size];
	}

}
