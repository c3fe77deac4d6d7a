package ren.chegulu.app.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * `我的消息`列表Item数据，作为行的tag保存，复用的行不再查找子视图
 * 
 * */
final class MessageViewHolder {

	/** 车牌缩略图 */
	public ImageView thumbView;

	/** 发出消息图标 */
	public ImageView replyIcon;

	/** 收到消息图标 */
	public ImageView responseIcon;

	/** 车牌号码或发送者 */
	public TextView userView;

	/** 发送时间 */
	public TextView sendTimeView;

	/** 消息内容 */
	public TextView contentView;

	/** 回应结果 */
	public TextView responseView;

	/** 回应结果行 */
	public LinearLayout responseTextLine;

	/** 回应按钮行 */
	public LinearLayout responseButtonLine;

	/** `马上就来`按钮 */
	public Button soonButton;

	/** `挪错车了`按钮 */
	public Button mistakeButton;

}
