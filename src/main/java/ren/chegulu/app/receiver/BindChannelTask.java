/*
 * Registers a push channel with the server off the main thread; the first BaiduChannel given to
 * execute is sent through ServerApi, and the server's reply becomes the task result.
 */
package ren.chegulu.app.receiver;

import android.content.Context;
import android.os.AsyncTask;

import ren.chegulu.app.entity.BaiduChannel;
import ren.chegulu.app.helper.ServerApi;

final class BindChannelTask extends AsyncTask {

	final BaiduReceiver receiver;
	Context context;

	BindChannelTask(BaiduReceiver receiver,Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		BaiduChannel[] channels = (BaiduChannel[]) params;
		// A null or empty array ends the task with null and no server call.
		if(channels != null && channels.length != 0){
			BaiduChannel channel = channels[0];
			ServerApi api = new ServerApi(context);
			return api.registBaiduChannel(channel);
		}
		
		return null;
	}

}
