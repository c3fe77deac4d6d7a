/*
 * Forwards media button releases to the Handler given at construction, as message 100 carrying the
 * key code and how long the key was held; other actions and key-down events are ignored.
 */
package ren.chegulu.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

	private Handler handler;

	public MediaButtonReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			return;
		}
		KeyEvent event = intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}

		int eventKey = event.getKeyCode();

		int action = event.getAction();
		// Hold time in milliseconds: pressed at 5000 and released at 5300 gives 300.
		long eventTime = event.getEventTime() - event.getDownTime();

		if (action == KeyEvent.ACTION_UP) {
			Message message = Message.obtain();
			message.what = 100;
			Bundle bundle = new Bundle();
			bundle.putInt("key_code",eventKey);
			bundle.putLong("event_time", eventTime);
			message.setData(bundle);
			handler.sendMessage(message);
			// Receivers of lower priority in the ordered broadcast no longer get this press.
			abortBroadcast();
		}

	}

}
