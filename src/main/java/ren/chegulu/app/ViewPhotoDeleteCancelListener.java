/*
 * Dialog button handler that just closes the dialog, so nothing is deleted.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class ViewPhotoDeleteCancelListener implements DialogInterface.OnClickListener {
	final ViewPhotoActivity activity;
	
	ViewPhotoDeleteCancelListener(ViewPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
