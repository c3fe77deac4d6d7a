package ren.chegulu.app.service;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of incoming messages from clients.
 */
final class UploadHandler extends Handler {

	/**
	 * Created while the service is constructed, so messages are handled on the main thread.
	 */
	final UploadService service;

	UploadHandler(UploadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// register client
		case 1:
			// The same replyTo registered twice is added twice and gets every notice twice. Code 2
			// removes one copy.
			synchronized (service) {
				service.clients.add(msg.replyTo);
			}
			break;
		// unregister client
		case 2:
			synchronized (service) {
				service.clients.remove(msg.replyTo);
			}
			break;
		// start uploading draft photos
		case 101:
			service.startUpload();
			break;
		default:
			// Unknown codes fall through to the base Handler.
			super.handleMessage(msg);
		}
	}
}
