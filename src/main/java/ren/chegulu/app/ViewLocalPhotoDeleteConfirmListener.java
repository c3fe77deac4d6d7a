/*
 * Deletes the draft shown in ViewLocalPhotoActivity once the user confirms. When no drafts remain
 * it finishes with an OPERATION 2 result; otherwise it refreshes the pager and steps back one
 * page.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ren.chegulu.app.helper.ServerApi;

final class ViewLocalPhotoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ViewLocalPhotoActivity activity;
	
	ViewLocalPhotoDeleteConfirmListener(ViewLocalPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		api.deleteDraft(activity.currentFileName);
		activity.pagerAdapter.removeLoadedFileName(activity.currentFileName);
		
		activity.changed = true;
		
		// The new count becomes the pager's getCount, so it is taken before notifyDataSetChanged.
		activity.photoCount = api.countDrafts();
		if (activity.photoCount == 0) {
			Intent data = new Intent();
			data.putExtra("OPERATION", 2);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
		else {
			activity.pager.getAdapter().notifyDataSetChanged();
			
			// Example: deleting at position 3 moves to 2, while deleting at position 0 stays at 0,
			// where the next draft now sits.
			if (activity.currentPosition > 0) {
				activity.currentPosition--;
			}
			activity.pager.setCurrentItem(activity.currentPosition);
		}
	}
}
