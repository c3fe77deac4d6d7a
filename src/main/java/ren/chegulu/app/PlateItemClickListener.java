/*
 * Tapping a row in the plate list opens that row's action menu through showPlateMenu, passing the
 * tapped position.
 */
package ren.chegulu.app;

import android.view.View;
import android.widget.AdapterView;

final class PlateItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MyPlateActivity activity;

	PlateItemClickListener(MyPlateActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		activity.showPlateMenu(position);
	}
}
