/*
 * Passes messages 102, 103 and 999 to RecordActivity.updateUploadStatus with the fileName and
 * progress from their data bundle; other codes go to the default Handler.
 */
package ren.chegulu.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RecordProgressHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 102:
		case 103:
		case 999: {
			Bundle bundle = msg.getData();
			String fileName = bundle.getString("fileName");
			int progress = bundle.getInt("progress");
			RecordActivity.updateUploadStatus(msg.what, fileName, progress);
			break;
		}
		default:
			super.handleMessage(msg);
		}

	}
}
