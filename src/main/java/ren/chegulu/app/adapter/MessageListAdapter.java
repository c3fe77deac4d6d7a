/*
 * Binds a list of UserMessage entries to rows of the list_msg layout and reuses inflated rows
 * through a MessageViewHolder kept in each row's tag. On each bind it chooses a photo address from
 * fromTo, starts a MessageThumbnailTask for the thumbnail, and formats the send and response
 * times. It then shows either the two reply buttons or a line of response text. The row listeners
 * and ResponseUpdateTask all reach back into this adapter's context, activity and messages fields,
 * so those fields are shared state. ResponseUpdateTask edits items in messages and then calls
 * notifyDataSetChanged to redraw the rows.
 */
package ren.chegulu.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ren.chegulu.app.R;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.util.DateUtil;
import ren.chegulu.app.util.StringUtil;

/**
 * 消息列表适配器
 * 
 * @see Activity
 * @see Context
 * @see BaseAdapter
 * @see List<UserMessage>
 * @see LayoutInflater
 * @see MessageViewHolder
 * 
 * */
public final class MessageListAdapter extends BaseAdapter {

	/** 上下文对象 */
	Context context;

	/** 消息集合 */
	List<UserMessage> messages;

	/** 表单布局 */
	private LayoutInflater inflater = null;

	/** Activity对象 */
	Activity activity;

	/**
	 * 构造函数
	 * 
	 * @param act
	 *            Activity对象
	 * 
	 * @param inboxes
	 *            消息集合
	 * */
	public MessageListAdapter(Activity act, List<UserMessage> inboxes) {
		// The inflater, the thumbnail cache directory and the toasts use the application context,
		// while the Activity is kept apart because ViewPhotoClickListener starts ViewPhotoActivity
		// from it.
		this.context = act.getApplicationContext();
		// The caller's list is held by reference, so ResponseUpdateTask's in-place edits and the
		// caller's own changes show after notifyDataSetChanged.
		this.messages = inboxes;
		this.activity = act;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * @return 返回消息集合条数
	 * */
	public int getCount() {
		return messages.size();
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item
	 * */
	public Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item ID
	 * */
	public long getItemId(int position) {
		// The id is just the position, so an id refers to a different message once the list is
		// reordered or shrinks.
		return position;
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的View
	 * */
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder;

		// A view is inflated only when there is no recycled one to reuse, and the holder caches
		// the findViewById lookups so later binds skip them.
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.list_msg, null);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.msgThumb);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.msgReply);
			holder.responseIcon = (ImageView) convertView.findViewById(R.id.msgResponse);
			holder.userView = (TextView) convertView.findViewById(R.id.userTextView);
			holder.sendTimeView = (TextView) convertView.findViewById(R.id.sendTimeTextView);
			holder.contentView = (TextView) convertView.findViewById(R.id.msgContentTextView);
			holder.responseView = (TextView) convertView.findViewById(R.id.responseTextView);
			holder.responseTextLine = (LinearLayout) convertView.findViewById(R.id.responseTxtLine);
			holder.responseButtonLine = (LinearLayout) convertView.findViewById(R.id.responseBtnLine);
			holder.soonButton = (Button) convertView.findViewById(R.id.soonBtn);
			holder.mistakeButton = (Button) convertView.findViewById(R.id.mistakeBtn);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the MessageViewHolder that was set when it was first
			// inflated.
			holder = (MessageViewHolder) convertView.getTag();
		}

		UserMessage msg = messages.get(position);

		// 获取车牌照片
		String uri = "http://www.parking.example/mobile/getplatephoto/" + msg.getPlatePhotoUUID();

		// When fromTo is 2 the location-photo path is used, and any other value keeps the
		// plate-photo path; the chosen uri is passed to both the thumbnail task and the click
		// listener.
		if (msg.getFromTo() == 2) {
			uri = "http://www.parking.example/mobile/getplatelocationphoto/" + msg.getPlatePhotoUUID();
		}

		// A new task runs on every bind. The thumbnail is cached under a name built from the hash
		// of the uri. Until it arrives the row shows the placeholder, not a former message's photo.
		holder.thumbView.setImageResource(R.drawable.msg_thumb);
		// The address is wrapped in a String array so that it reaches doInBackground as params[0].
		new MessageThumbnailTask(this, holder.thumbView).execute(new String[] { uri });

		// 显示时间
		Date sendDate = DateUtil.parseDate(msg.getRegistDate(), "yyyy-MM-dd HH:mm:ss");
		// A date from today is shown as its time, for example a message sent today at 09:05 shows
		// 09:05, while a message from any earlier day shows its yyyy-MM-dd date.
		String sendDateStr = DateUtil.format("yyyy-MM-dd", sendDate);
		if (sendDateStr.equals(DateUtil.formatNow("yyyy-MM-dd"))) {
			sendDateStr = DateUtil.format("HH:mm", sendDate);
		}

		// When responseTime is null or empty this string stays empty, and the case 1 or 2 text
		// below then starts with the comma alone.
		String respDateStr = "";
		if (StringUtil.defaultIfEmpty(msg.getResponseTime(), "").length() > 0) {
			Date responseDate = DateUtil.parseDate(msg.getResponseTime(), "yyyy-MM-dd HH:mm:ss");
			respDateStr = DateUtil.format("yyyy-MM-dd", responseDate);
			if (respDateStr.equals(DateUtil.formatNow("yyyy-MM-dd"))) {
				respDateStr = DateUtil.format("HH:mm", responseDate);
			}
		}

		holder.sendTimeView.setText(sendDateStr);

		// 判断是否是未读消息
		if ("Y".equals(msg.getHasNewMsg())) {
			// Unread rows, marked by hasNewMsg "Y", show the time in red, and any other value,
			// including null, shows it in gray. Both branches set the colour because a recycled
			// row keeps the colour from its last bind.
			holder.sendTimeView.setTextColor(Color.RED);
		} else {
			holder.sendTimeView.setTextColor(Color.GRAY);
		}

		// 显示消息内容
		holder.contentView.setText(StringUtil.defaultIfEmpty(msg.getMoveTypeName(), msg.getContent()));

		// 显示发送类型
		String userName = "";
		// fromTo 1 shows the reply icon with the plate number, and any other value shows the
		// response icon with the sender id. Both icons are set on every bind so that no recycled
		// state remains.
		if (msg.getFromTo() == 1) {
			holder.replyIcon.setVisibility(View.VISIBLE);
			holder.responseIcon.setVisibility(View.GONE);
			userName = msg.getPlateNo();
		} else {
			holder.replyIcon.setVisibility(View.GONE);
			holder.responseIcon.setVisibility(View.VISIBLE);
			userName = msg.getFromUserId();
		}
		holder.userView.setText(userName);

		// 显示是否回应信息
		if (msg.getResponseType() == 0 && msg.getFromTo() == 2) {
			// The buttons appear only when responseType is 0 and fromTo is 2, and every other
			// combination shows the text line instead.
			holder.responseTextLine.setVisibility(View.GONE);
			holder.responseButtonLine.setVisibility(View.VISIBLE);
		} else {
			String txt = "";
			// Types 1 and 2 put the response time before the name, types 0 and 9 show the name
			// alone, and any other type leaves the text empty.
			switch (msg.getResponseType()) {
			case 1:
			case 2:
				txt = respDateStr + "，" + msg.getResponseTypeName();
				break;
			case 0:
				txt = msg.getResponseTypeName();
				break;
			case 9:
				txt = msg.getResponseTypeName();
				break;
			}

			holder.responseView.setText(txt);
			holder.responseTextLine.setVisibility(View.VISIBLE);
			holder.responseButtonLine.setVisibility(View.GONE);
		}

		// 点击查看图像
		holder.thumbView.setClickable(true);
		// New listeners are attached on every bind so that a recycled row acts on its current msg
		// and uri and not on a former one.
		holder.thumbView.setOnClickListener(new ViewPhotoClickListener( this, uri , msg));

		// 点击`记错了`
		holder.mistakeButton.setOnClickListener(new MistakeClickListener(this, msg));

		// 点击答复`即刻下去`
		holder.soonButton.setOnClickListener(new SoonClickListener(this, msg));

		return convertView;
	}
}
