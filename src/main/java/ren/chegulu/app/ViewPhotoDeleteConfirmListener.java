/*
 * After the user confirms, deletes the draft named by the activity's fileName, reports RESULT_OK
 * with OPERATION 2, and finishes the activity.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ren.chegulu.app.helper.ServerApi;

final class ViewPhotoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ViewPhotoActivity activity;
	
	ViewPhotoDeleteConfirmListener(ViewPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		api.deleteDraft(activity.fileName);

		// OPERATION 2 is the value PhotoListFragment.onActivityResult checks before reloading its
		// list from page 1.
		Intent data = new Intent();
		data.putExtra("OPERATION", 2);
		activity.setResult(Activity.RESULT_OK, data);
		
		activity.finish();
	}
}
