/*
 * Sends one response update for a message to the server off the UI thread. On the UI thread it
 * applies the result to the adapter's own list and redraws. On success every listed item with the
 * same UUID gets the new type, a name chosen from it and the current time, followed by a success
 * toast. On failure the error text is shown as a toast.
 */
package ren.chegulu.app.adapter;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import ren.chegulu.app.R;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.util.DateUtil;

/**
 * 更新`回应结果`
 * 
 * @see AsyncTask
 * 
 * */
final class ResponseUpdateTask extends AsyncTask {
	
	/** 消息适配器 */
	final MessageListAdapter adapter;
	
	/** 消息对象 */
	UserMessage lastMessage = null;

	/**
	 * 构造函数
	 * 
	 * @param listAdapter
	 *            消息适配器
	 * */
	ResponseUpdateTask(MessageListAdapter listAdapter) {
		super();
		this.adapter = listAdapter;
	}

	/**
	 * 更新`回应结果`
	 * */
	@Override
	protected Object doInBackground(Object... params) {

		// The request is kept in a field because onPostExecute, which runs after this method,
		// needs its UUID and type.
		this.lastMessage = ((UserMessage[]) params)[0];
		ServerApi api = new ServerApi(adapter.context);
		// The returned value is read in onPostExecute as an android.os.Message.
		return api.updateUserMessageResponse(lastMessage);
	}

	/**
	 * 更新完毕，显示成功提示
	 * */
	@Override
	protected void onPostExecute(Object result) {

		Message msg = (Message) result;
		// A what of 1000 counts as success, and any other code is treated as failure, with obj
		// read as the error text.
		if (msg.what == 1000) {

			// All items are scanned, so every item that shares the UUID is updated.
			for (int idx = 0; idx < adapter.messages.size(); idx++) {
				if (lastMessage.getMsgUUID().equals(adapter.messages.get(idx).getMsgUUID())) {
					UserMessage msgItem = adapter.messages.get(idx);
					msgItem.setResponseType(lastMessage.getResponseType());

					// Type 1 takes the soon name and type 2 the mistake name, while any other type
					// keeps its old name.
					if (lastMessage.getResponseType() == 1) {
						msgItem.setResponseTypeName(adapter.context.getString(R.string.move_car_soon));
					} else if (lastMessage.getResponseType() == 2) {
						msgItem.setResponseTypeName(adapter.context.getString(R.string.move_car_mistake));
					}

					// The time is set to now, so the next bind shows it as today's HH:mm before
					// the name.
					msgItem.setResponseTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				}
			}

			adapter.notifyDataSetChanged();

			String text = adapter.context.getString(R.string.operation_success);
			Toast toast = Toast.makeText(adapter.context, text, Toast.LENGTH_LONG);
			toast.show();

		} else {

			String errorText = (String) msg.obj;
			Toast toast = Toast.makeText(adapter.context, errorText, Toast.LENGTH_LONG);
			toast.show();

		}
	}

	@Override
	protected void onPreExecute() {

	}

}
