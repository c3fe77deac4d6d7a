/*
 * Pages through uploaded photos cached in the activity's photoMap by absolute index. When a page's
 * photo is not cached, the adapter sets the activity's page to the server page that holds it,
 * keeps the view as pendingView and starts ViewUploadPhotoPageTask. That task fills the map and
 * draws into pendingView. getCount returns the activity's photoCount, and a count of 0 finishes
 * the activity with OPERATION 2. Views the pager drops are queued and reset before reuse.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.util.PinchImageView;

public final class ViewUploadPhotoPagerAdapter extends PagerAdapter {

	final ViewUploadPhotoActivity activity;
	/**
	 * destroyItem appends to this queue and instantiateItem takes from its head.
	 */
	final LinkedList<PinchImageView> recycledViews = new LinkedList<PinchImageView>();
	
	/**
	 * Uuids of photos shown or loaded; addLoadedUuid adds a uuid only if it is absent.
	 */
	private List<String> loadedUuids = new ArrayList<String>();
	
	/**
	 * Photo last displayed by setPrimaryItem, which the pager calls again for the same page.
	 */
	private String lastUuid = null;
	
	public ViewUploadPhotoPagerAdapter(ViewUploadPhotoActivity context) {
		this.activity = context;

	}

	@Override
	public final int getItemPosition(Object object) {
		int index = this.loadedUuids.indexOf(object);
		if (index == -1) {
			return POSITION_NONE;
		}
		else {
			return index;
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		PinchImageView imageView;
		if (this.recycledViews.size() > 0) {
			imageView = this.recycledViews.remove();
			// A recycled view keeps its old state, so reset it first.
			imageView.reset();
		}
		else {
			imageView = new PinchImageView(activity);
		}
		
		// Unlike the local adapter, nothing is recounted here; photoCount comes from the last page
		// load.
		if (this.activity.photoCount == 0) {
			Intent data = new Intent();
			data.putExtra("OPERATION", 2);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
		else {
			if (position >= this.activity.photoCount) {
				position = this.activity.photoCount - 1;
			}
			
			// The page task reads currentIndex to choose the photo for pendingView. When a
			// neighbour is built ahead, the task also redraws the current page.
			this.activity.currentIndex = position;
			
			if (this.activity.photoMap.containsKey(position)) {
				ViewUploadPhotoActivity.showPhoto(this.activity, this.activity.photoMap.get(position), imageView);
				this.loadedUuids.add(this.activity.photoMap.get(position).getUuid());
			}
			else {
				// Example: with Constant.ROWS of 10, position 23 gives page 3, which covers
				// indexes 20 to 29.
				this.activity.page = (position / Constant.ROWS) + 1;
				this.activity.pendingView = imageView;
				
				this.activity.loadTask = new ViewUploadPhotoPageTask(this.activity);
				this.activity.loadTask.execute(new String[0]);
			}
			
			container.addView(imageView);
		}
		return imageView;
	}

	// Removes the page view and keeps it for reuse.
	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		PinchImageView imageView = (PinchImageView) object;
		container.removeView(imageView);
		this.recycledViews.add(imageView);
	}
	
	public final void addLoadedUuid(String uuid) {
		if (!this.loadedUuids.contains(uuid)) {
			this.loadedUuids.add(uuid);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {
		return this.activity.photoCount;
	}
	
	// Shows the photo of the primary page, loading its page first when needed.
	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (this.activity.photoCount == 0) {
			Intent data = new Intent();
			data.putExtra("OPERATION", 2);
			this.activity.setResult(Activity.RESULT_OK, data);
			this.activity.finish();
		}
		else {
			if (position >= this.activity.photoCount) {
				position = this.activity.photoCount - 1;
			}
			PinchImageView imageView = (PinchImageView) object;
			if (this.activity.photoMap.containsKey(position)) {
				PlatePhoto photo = this.activity.photoMap.get(position);
				// The image is redrawn only when the primary photo changed, since repeated calls
				// for one page would otherwise reload it.
				if (this.lastUuid == null || !photo.getUuid().equals(this.lastUuid)) {
					ViewUploadPhotoActivity.showPhoto(this.activity, photo, imageView);
					this.loadedUuids.add(photo.getUuid());
					
					this.lastUuid = photo.getUuid();
				}
			}
			else {
				// A missing photo triggers the same page load as in instantiateItem, drawing into
				// this view.
				this.activity.page = (position / Constant.ROWS) + 1;
				this.activity.pendingView = imageView;
				
				this.activity.loadTask = new ViewUploadPhotoPageTask(this.activity);
				this.activity.loadTask.execute(new String[0]);
			}
			
			// The pager is told its current view whether or not the photo is shown yet.
			this.activity.pager.setCurrentImageView(imageView);
		}
	}
}
