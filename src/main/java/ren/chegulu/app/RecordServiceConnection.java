/*
 * Keeps the bound service's Messenger in the static RecordActivity.service, which
 * RecordPollHandler and UnuploadedPhotoTask check before sending. On connect it also sends message
 * 1 carrying replyMessenger. On disconnect it nulls the field, so those senders treat the service
 * as unavailable.
 */
package ren.chegulu.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class RecordServiceConnection implements ServiceConnection{
	
	final RecordActivity activity;
	
	RecordServiceConnection(RecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		RecordActivity.service = new Messenger(binder);
		try {
			//注册应答消息的接收者
			Message msg = Message.obtain(null, 1);
			msg.replyTo = RecordActivity.replyMessenger;
			RecordActivity.service.send(msg);
		} catch (RemoteException e) {
			//如果在发送信息是设备被杀或者服务进程崩溃，可以捕捉到这个异常
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		RecordActivity.service = null;
	}

}
