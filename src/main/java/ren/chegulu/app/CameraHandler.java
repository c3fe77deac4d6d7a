/*
 * Routes the camera screen's messages to its activity on the handler's thread.
 */
package ren.chegulu.app;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * 拍照界面的消息：1 显示拍照指导，100 耳机/媒体键（MediaButtonReceiver 发来）按 onKeyUp 处理。
 */
final class CameraHandler extends Handler {

	final CameraActivity activity;

	CameraHandler(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showGuide();
			break;
		case 100: {
			// The key code comes from the message's data bundle under "key_code"; a missing entry
			// reads as 0.
			int keyCode = msg.getData().getInt("key_code");
			// A synthetic ACTION_UP event sends headset keys through the same onKeyUp path as
			// physical keys.
			activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			break;
		}
		default:
			super.handleMessage(msg);
		}
	}
}
