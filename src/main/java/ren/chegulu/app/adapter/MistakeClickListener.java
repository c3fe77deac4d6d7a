/*
 * When clicked, sends response type 2 for the bound message through ResponseUpdateTask.
 */
package ren.chegulu.app.adapter;

import android.view.View;

import ren.chegulu.app.entity.UserMessage;

/**
 * `记错了`点击事件
 * 
 * @see View.OnClickListener
 * 
 * */
final class MistakeClickListener implements View.OnClickListener {

	/** 消息对象 */
	private final UserMessage message;

	/** 消息适配器 */
	final MessageListAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param msg
	 *            消息对象
	 * @param listAdapter
	 *            消息适配器
	 * */
	MistakeClickListener(MessageListAdapter listAdapter, UserMessage msg) {
		this.adapter = listAdapter;
		this.message = msg;
	}

	@Override
	public void onClick(View view) {
		// Only a copy holding the UUID and the type is sent, and the listed item changes only
		// after the server reports success, when ResponseUpdateTask finds the item by this UUID.
		UserMessage msg = new UserMessage();
		msg.setMsgUUID(this.message.getMsgUUID());
		msg.setResponseType(2);

		new ResponseUpdateTask(adapter).execute(new UserMessage[] { msg });
	}
}
