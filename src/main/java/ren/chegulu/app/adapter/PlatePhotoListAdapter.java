package ren.chegulu.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ren.chegulu.app.R;
import ren.chegulu.app.entity.PlatePhoto;

/**
 * 
 * 上报事件列表适配器
 * 
 * @see Activity
 * @see Context
 * @see BaseAdapter
 * @see List<PlatePhoto>
 * @see LayoutInflater
 * @see PlatePhotoViewHolder
 * 
 * */
public final class PlatePhotoListAdapter extends BaseAdapter {

	/** 上下文对象 */
	Context context;

	/** 集合数据 */
	private List<PlatePhoto> photos;

	/** 表单布局 */
	private LayoutInflater inflater = null;

	/**
	 * 构造函数
	 * 
	 * @param act
	 *            Activity对象
	 * 
	 * @param platePhotos
	 *            车牌照片集合
	 * */
	public PlatePhotoListAdapter(Activity act, List<PlatePhoto> platePhotos) {
		// With a null activity every field stays null, so this adapter must be built with an
		// activity.
		if (act != null) {
			this.context = act.getApplicationContext();
			this.photos = platePhotos;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * @return 返回集合数据条数
	 * */
	public int getCount() {
		return photos.size();
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item
	 * */
	public Object getItem(int position) {
		return photos.get(position);
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的Item ID
	 * */
	public long getItemId(int position) {
		// The id is only the position, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * @param position
	 *            指定位置下标
	 * @return 返回指定位置的View
	 * */
	public View getView(int position, View convertView, ViewGroup parent) {

		PlatePhotoViewHolder holder;

		// Views are looked up once per inflated row and reused through the tag. All three views
		// are set on every bind.
		if (convertView == null) {
			holder = new PlatePhotoViewHolder();
			convertView = inflater.inflate(R.layout.list_myupload, null);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.plateThumb);
			holder.timeView = (TextView) convertView.findViewById(R.id.locTimeTextView);
			holder.statusView = (TextView) convertView.findViewById(R.id.statusNameTextView);
			convertView.setTag(holder);
		} else {
			holder = (PlatePhotoViewHolder) convertView.getTag();
		}

		PlatePhoto photo = photos.get(position);

		holder.timeView.setText(photo.getLocTime());
		holder.statusView.setText(photo.getStatusName());

		// This is always the plain photo address, the same form MessageListAdapter uses when
		// fromTo is not 2. Matching photos therefore share one cached thumbnail.
		String uri = "http://www.parking.example/mobile/getplatephoto/" + photo.getUuid();

		// A task starts on every bind. The cache file keeps repeated binds from downloading again.
		// Until it arrives the row shows no former entry's photo.
		holder.thumbView.setImageDrawable(null);
		new PlateThumbnailTask(this, holder.thumbView).execute(new String[] { uri });

		return convertView;

	}
}
