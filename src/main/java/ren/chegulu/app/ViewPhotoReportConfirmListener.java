/*
 * On confirm, starts a ViewPhotoReportTask. The task reads uuid and reportType from the activity,
 * so it gets no arguments.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class ViewPhotoReportConfirmListener implements DialogInterface.OnClickListener {
	final ViewPhotoActivity activity;
	
	ViewPhotoReportConfirmListener(ViewPhotoActivity mActivity) {
		activity = mActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new ViewPhotoReportTask(activity).execute(new String[0]);
	}
}
