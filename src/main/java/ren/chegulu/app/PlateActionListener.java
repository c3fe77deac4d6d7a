package ren.chegulu.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Option indexes: 0 opens the photo, 1 removes it, 2 looks up locations for plateUuid.
 */
final class PlateActionListener implements DialogInterface.OnClickListener {

	final MyPlateActivity activity;
	private final String photoUuid;
	private final String address;
	private final String description;
	private final int position;
	private final String plateUuid;

	PlateActionListener(MyPlateActivity activity, String photoUuid,
			String address, String description, int position, String plateUuid) {
		super();
		this.activity = activity;
		this.photoUuid = photoUuid;
		this.address = address;
		this.description = description;
		this.position = position;
		this.plateUuid = plateUuid;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			final String imageUrl = "http://www.carapp.example/mobile/getuserplateapplyphoto/"
					+ photoUuid;
			Intent intent = new Intent(activity, ViewPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ViewPhotoActivity gets the image URL, the caller's class name, and the address and
			// description text.
			intent.putExtra("imageuri", imageUrl);
			intent.putExtra("PARENT_CLASS", activity.getClass().getName());
			intent.putExtra("address", address);
			intent.putExtra("description", description);

			activity.getClass().getName();
			// Request code 7 identifies this result in the activity's onActivityResult.
			activity.startActivityForResult(intent, 7);
		} else if (which == 1) {
			activity.showUnbindOrDeleteDialog(photoUuid, position);
		} else if (which == 2) {
			activity.unbindTask = new ViewPlateLocationsTask(activity);
			// plateUuid is passed as the single String param that ViewPlateLocationsTask reads as
			// its plate argument.
			activity.unbindTask.execute(new String[] { plateUuid });
		}
	}
}
