/*
 * Dialog button handler that closes the dialog, so no report is sent.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class ViewUploadPhotoReportCancelListener implements DialogInterface.OnClickListener {
	final ViewUploadPhotoActivity activity;
	
	ViewUploadPhotoReportCancelListener(ViewUploadPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
