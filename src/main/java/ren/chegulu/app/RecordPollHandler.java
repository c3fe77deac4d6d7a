/*
 * Waits for the upload service. While RecordActivity is unbound or has no service messenger, it
 * re-posts itself every second. Otherwise it sends message 101 once, replying to replyMessenger,
 * and ignores any RemoteException.
 */
package ren.chegulu.app;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

final class RecordPollHandler extends Handler{
	@Override
	public final void handleMessage(Message msg) {
		if (!RecordActivity.bound || RecordActivity.service == null) {
			RecordActivity.pollHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			try {
				Message startUpload = Message.obtain(null, 101);
				startUpload.replyTo = RecordActivity.replyMessenger;
				RecordActivity.service.send(startUpload);
			} catch (RemoteException ex) {
			}
		}
	}
}
