/*
 * Binds UserPlateApply entries to rows of the list_myplate layout and reuses rows through a
 * PlateApplyViewHolder stored in the row tag. Each bind fills in the plate number, engine number
 * and status name. It picks a status background by the unread flag and shows the approval memo
 * line only when there is memo text.
 */
package ren.chegulu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ren.chegulu.app.R;
import ren.chegulu.app.entity.UserPlateApply;
import ren.chegulu.app.util.StringUtil;

/**
 * 
 * 实名申请适配器
 * 
 * @see Context
 * @see PlateApplyViewHolder
 * @see List<UserPlateApply>
 * 
 * */
public final class PlateApplyListAdapter extends BaseAdapter {

	/** 上下文对象 */
	Context context;

	/** 车牌申请集合 */
	List<UserPlateApply> plateApplies;

	/** 表单布局 */
	private LayoutInflater inflater = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context对象
	 * 
	 * @param plates
	 *            车牌申请集合
	 * */
	public PlateApplyListAdapter(Context context, List<UserPlateApply> plates) {
		// The context is kept exactly as the caller passed it and is used only to obtain the
		// inflater.
		this.context = context;
		// The list is held by reference, so the caller's changes appear after
		// notifyDataSetChanged.
		plateApplies = plates;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * @return 返回集合数据条数
	 * */
	public int getCount() {
		return plateApplies.size();
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item
	 * */
	public Object getItem(int position) {
		return plateApplies.get(position);
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item ID
	 * */
	public long getItemId(int position) {
		// The id is the position, so it does not follow an entry that moves.
		return position;
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的View
	 * */
	public View getView(int position, View convertView, ViewGroup parent) {

		PlateApplyViewHolder holder;

		// A row is inflated and its view lookups cached only when no recycled view is given.
		if (convertView == null) {
			holder = new PlateApplyViewHolder();
			convertView = inflater.inflate(R.layout.list_myplate, null);
			holder.plateNoView = (TextView) convertView.findViewById(R.id.plateNo);
			holder.engineNoView = (TextView) convertView.findViewById(R.id.engineNo);
			holder.statusView = (TextView) convertView.findViewById(R.id.applyStatus);
			holder.memoView = (TextView) convertView.findViewById(R.id.approveMemoTextView);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder that was set when it was first inflated.
			holder = (PlateApplyViewHolder) convertView.getTag();
		}

		UserPlateApply plate = plateApplies.get(position);
		holder.plateNoView.setText(plate.getPlateNo());
		holder.engineNoView.setText(plate.getEngineNo());

		// 设置申请的状态
		holder.statusView.setText(plate.getStatusName());

		// hasNewMsg "Y" selects the badge background, and any other value, including null, selects
		// the plain one. Both branches run so that a recycled row loses its old badge.
		if ("Y".equals(plate.getHasNewMsg())) {
			holder.statusView.setBackgroundResource(R.drawable.bg_newmsg_badge);
		} else {
			holder.statusView.setBackgroundResource(R.drawable.bg_newmsg);
		}

		// 显示车牌注册驳回信息
		holder.memoView.setText(StringUtil.defaultIfEmpty(plate.getApproveMemo(), ""));
		// The memo line is visible only when the memo text after defaultIfEmpty has at least one
		// character, and it is otherwise gone, so it takes no space.
		if (StringUtil.defaultIfEmpty(plate.getApproveMemo(), "").length() > 0) {
			holder.memoView.setVisibility(View.VISIBLE);
		} else {
			holder.memoView.setVisibility(View.GONE);
		}

		return convertView;

	}

}
