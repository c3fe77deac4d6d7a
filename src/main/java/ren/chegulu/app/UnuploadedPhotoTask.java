/*
 * Checks for draft photos and, if any exist, asks the bound upload service to start. In the
 * background it lists up to 100 drafts from page 1 and wraps the result as MSG_EMPTY or
 * MSG_SUCCESS. On the main thread an empty result shows a toast. A non-empty one sends message 101
 * with replyMessenger, but only while the service is bound, ignoring any RemoteException.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.List;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;

final class UnuploadedPhotoTask extends AsyncTask {

	UnuploadedPhotoTask(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		List<Photo> photos = api.listDrafts(1, 100);
		return photos.size() == 0 ? Message.obtain(null, Constant.MSG_EMPTY)
				: Message.obtain(null, Constant.MSG_SUCCESS, photos);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		if (Constant.MSG_EMPTY == msg.what) {
			String message = activity.getResources().getString(R.string.unupload_empty);
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
		} else if (Constant.MSG_SUCCESS == msg.what) {
			String running = "" + (RecordActivity.bound && RecordActivity.service != null);
			(new StringBuilder()).append(running).toString();

			if (RecordActivity.bound && RecordActivity.service != null) {
				try {
					Message startUpload = Message.obtain(null, 101);
					startUpload.replyTo = RecordActivity.replyMessenger;
					RecordActivity.service.send(startUpload);
				} catch (RemoteException ex) {
				}
			}
		}
	}

	final RecordActivity activity;

}
