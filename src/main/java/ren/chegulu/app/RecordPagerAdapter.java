/*
 * Supplies the three record pages (photo list, uploaded photos, consume logs) to a ViewPager, with
 * titles from string resources. FragmentStatePagerAdapter creates pages through getItem and may
 * destroy those off screen. instantiateItem and destroyItem mirror this in the fragments map, so
 * getFragment reaches the live fragment for a position.
 */
package ren.chegulu.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

final class RecordPagerAdapter extends FragmentStatePagerAdapter {
	
	final RecordActivity activity;
	
	public RecordPagerAdapter(RecordActivity activity, FragmentManager fragmentmanager) {
		super(fragmentmanager);
		this.activity = activity;
	}
	
	@Override
	public final Fragment getItem(int position) {
		// Positions outside 0 to 2 give null; getCount keeps the pager from asking for them.
		Fragment f = null;
		switch (position) {
		case 0: {
			f = PhotoListFragment.newInstance();
			break;
		}
		case 1: {
			f = UploadedPhotoFragment.newInstance();
			break;
		}
		case 2: {
			f = ConsumeLogFragment.newInstance();
			break;
		}

		}
		return f;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment restored from saved state without calling getItem, so the
		// map is filled here instead.
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// Entries are added here and removed below, so getFragment(position) returns null for a page not
		// currently held.
		fragments.put(position, f);
		return f;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public final int getCount() {
		return 3;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		String pageTitle = null;
		switch (position) {
		case 0: {
			pageTitle = activity.getString(R.string.log_wait);
			break;
		}
		case 1: {
			pageTitle = activity.getString(R.string.log_uploaded);
			break;
		}
		case 2: {
			pageTitle = activity.getString(R.string.log_search);
			break;
		}
		}
		return pageTitle;
	}

	public final Fragment getFragment(int position) {
		return fragments.get(position);
	}

	SparseArray<Fragment> fragments;
	
	{
		fragments = new SparseArray<Fragment>();
	}

}
