/*
 * Routes the simple camera screen's messages to its activity: what 1 shows the guide, and what 100
 * turns a "key_code" extra into a key-up; other values are ignored.
 */
package ren.chegulu.app;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class CameraSimpleHandler extends Handler {

	final CameraSimpleActivity activity;

	CameraSimpleHandler(CameraSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// 首次使用时显示拍摄指导
			activity.showGuide();
		} else if (msg.what == 100) {
			// MediaButtonReceiver 转来的线控按键，与 onKeyUp 同样处理
			int keyCode = msg.getData().getInt("key_code");
			// getInt returns 0 when "key_code" is absent from the bundle.
			activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

}
