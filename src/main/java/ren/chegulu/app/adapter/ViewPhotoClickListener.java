/*
 * Opens ViewPhotoActivity for a message's photo when clicked. It passes the image address chosen
 * by the adapter together with the message's photo UUID, position, plate number, time and report
 * type. It names MyMsgActivity as the parent.
 */
package ren.chegulu.app.adapter;

import android.content.Intent;
import android.view.View;

import ren.chegulu.app.MyMsgActivity;
import ren.chegulu.app.ViewPhotoActivity;
import ren.chegulu.app.entity.UserMessage;

/**
 * `查看图像`点击事件
 * 
 * @see View.OnClickListener
 * 
 * */
final class ViewPhotoClickListener implements View.OnClickListener {

	/** 图片URI地址 */
	private final String imageUri;

	/** 消息对象 */
	private final UserMessage message;

	/** 消息适配器 */
	final MessageListAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param listAdapter
	 *            适配器
	 * 
	 * @param uri
	 *            图片URI地址
	 * 
	 * @param msg
	 *            消息对象
	 * 
	 * */
	ViewPhotoClickListener(MessageListAdapter listAdapter, String uri, UserMessage msg) {
		this.adapter = listAdapter;
		this.imageUri = uri;
		this.message = msg;
	}

	@Override
	public void onClick(View view) {
		// The intent is built with the application context but started from the adapter's
		// Activity.
		Intent intent = new Intent(adapter.context, ViewPhotoActivity.class);
		// If ViewPhotoActivity is already in the task, the activities above it are cleared instead
		// of a new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// imageUri is the plate-photo or location-photo path, as chosen by fromTo in getView.
		intent.putExtra("imageuri", imageUri);
		intent.putExtra("uuid", message.getPlatePhotoUUID());
		intent.putExtra("latitude", message.getLatitude());
		intent.putExtra("longitude", message.getLongitude());
		intent.putExtra("plateNo", message.getPlateNo());
		intent.putExtra("locTime", message.getRegistDate());
		// reportType is set only for fromTo 1 or 2, and any other value leaves the extra absent.
		if (message.getFromTo() == 1) {
			intent.putExtra("reportType", 1);
		} else if (message.getFromTo() == 2) {
			intent.putExtra("reportType", 2);
		}
		intent.putExtra("PARENT_CLASS", MyMsgActivity.class.getName());
		adapter.activity.startActivity(intent);

	}
}
