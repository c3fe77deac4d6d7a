/*
 * Holds the three views of a list_myupload row so that rows can be reused without repeating
 * findViewById.
 */
package ren.chegulu.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PlatePhotoViewHolder {

	/** 用户上报图片对象 */
	public ImageView thumbView;

	/** 用户上报图片的时间 */
	public TextView timeView;

	/** 用户上报图片的进度描述 */
	public TextView statusView;

}
