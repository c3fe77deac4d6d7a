package ren.chegulu.app.adapter;

import android.widget.TextView;

/**
 * `车牌认证`列表Item数据
 * 
 * @see TextView
 * 
 * */
final class PlateApplyViewHolder {

	/** 车牌号码 */
	public TextView plateNoView;

	/** 发动机号码 */
	public TextView engineNoView;

	/** 进度状态 */
	public TextView statusView;

	/** 备注说明 */
	public TextView memoView;

}
