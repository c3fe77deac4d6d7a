/*
 * On confirm, starts a ViewUploadPhotoReportTask. The task reads photoUuid and reportType from the
 * activity, so it gets no arguments.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class ViewUploadPhotoReportConfirmListener implements DialogInterface.OnClickListener {
	final ViewUploadPhotoActivity activity;
	
	ViewUploadPhotoReportConfirmListener(ViewUploadPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new ViewUploadPhotoReportTask(activity).execute(new String[0]);
	}
}
