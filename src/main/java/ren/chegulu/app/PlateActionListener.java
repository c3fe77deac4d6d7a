/*
 * Handles the menu for one plate application, holding that row's application UUID, plate and
 * engine numbers, status and plate UUID. Item 0 opens ViewPhotoActivity on the application's
 * photo. Item 1 opens the unbind-or-delete dialog, and item 2 starts ViewPlateLocationsTask for
 * the plate. Other items do nothing.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.content.Intent;

final class PlateActionListener implements DialogInterface.OnClickListener {

	final MyPlateActivity activity;
	private final String plateApplyUuid;
	private final String plateNo;
	private final String engineNo;
	private final int status;
	private final String plateUuid;

	PlateActionListener(MyPlateActivity activity, String plateApplyUuid,
			String plateNo, String engineNo, int status, String plateUuid) {
		super();
		this.activity = activity;
		this.plateApplyUuid = plateApplyUuid;
		this.plateNo = plateNo;
		this.engineNo = engineNo;
		this.status = status;
		this.plateUuid = plateUuid;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The photo address is a fixed server path with plateApplyUuid appended.
			final String imageUrl = "http://www.carapp.example/mobile/getuserplateapplyphoto/"
					+ plateApplyUuid;
			Intent intent = new Intent(activity, ViewPhotoActivity.class);
			// CLEAR_TOP closes the activities above an existing ViewPhotoActivity in the task
			// rather than stacking a second copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ViewPhotoActivity gets the image URL, the caller's class name, and the plate and engine
			// numbers as its address and description text.
			intent.putExtra("imageuri", imageUrl);
			intent.putExtra("PARENT_CLASS", activity.getClass().getName());
			intent.putExtra("address", plateNo);
			intent.putExtra("description", engineNo);

			activity.startActivityForResult(intent, 7);
		} else if (which == 1) {
			activity.showUnbindOrDeleteDialog(plateApplyUuid, status);
		} else if (which == 2) {
			activity.locationsTask = new ViewPlateLocationsTask(activity);
			activity.locationsTask.execute(new String[] { plateUuid });
		}
	}
}
