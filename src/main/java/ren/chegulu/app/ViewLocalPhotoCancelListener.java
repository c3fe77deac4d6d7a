/*
 * Dialog button handler that only dismisses its dialog, leaving the local photo viewer as it is.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

final class ViewLocalPhotoCancelListener implements DialogInterface.OnClickListener {
	final ViewLocalPhotoActivity activity;
	
	ViewLocalPhotoCancelListener(ViewLocalPhotoActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
