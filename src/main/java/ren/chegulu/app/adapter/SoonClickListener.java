/*
 * When clicked, sends response type 1 for the bound message through ResponseUpdateTask.
 */
package ren.chegulu.app.adapter;

import android.view.View;

import ren.chegulu.app.entity.UserMessage;

/**
 * `即刻下去`点击事件
 * 
 * @see View.OnClickListener
 * 
 * */
final class SoonClickListener implements View.OnClickListener {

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
	SoonClickListener( MessageListAdapter listAdapter, UserMessage msg) {
		this.adapter = listAdapter;
		this.message = msg;

	}

	@Override
	public void onClick(View view) {
		// The request carries only the UUID and the type, and the listed item is changed only when
		// the server reports success.
		UserMessage msg = new UserMessage();
		msg.setMsgUUID(this.message.getMsgUUID());
		msg.setResponseType(1);

		new ResponseUpdateTask(adapter).execute(new UserMessage[] { msg });
	}
}
