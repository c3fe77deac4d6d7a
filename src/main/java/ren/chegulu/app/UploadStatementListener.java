/*
 * Button handler that opens CameraActivity from the main screen so photos can be taken and
 * uploaded.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 跳转到上传照片页面
 */
final class UploadStatementListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	UploadStatementListener(MainActivity mainActivity) {
	    super();
	    this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity.getApplicationContext(), CameraActivity.class);
    	// CLEAR_TOP returns to an existing CameraActivity and finishes anything above it, instead
    	// of starting a duplicate.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	this.activity.startActivity(intent);
	}
}
