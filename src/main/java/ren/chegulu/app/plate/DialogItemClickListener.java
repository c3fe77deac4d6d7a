package ren.chegulu.app.plate;

import android.content.DialogInterface;
import android.content.Intent;

import ren.chegulu.app.MyMsgActivity;

final class DialogItemClickListener implements DialogInterface.OnClickListener {

	final PlateScannerActivity activity;

	DialogItemClickListener(PlateScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 挪车原因 1 or 2 goes with the photo to the messages screen, which sends the notification.
		Intent i = new Intent(activity, MyMsgActivity.class);
		i.putExtra("moveType", which + 1);
		i.putExtra("fileName", activity.photoName);
		activity.startActivity(i);
	}

}
