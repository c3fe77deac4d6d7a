/*
 * Pages through local drafts one per view. Each build or primary change recounts drafts from the
 * activity's draftStore and reads the single draft at that position. When the count reaches 0, the
 * activity finishes with OPERATION 2 so the list reloads. The activity's photoCount is shared
 * state: this adapter writes it, getCount returns it, and the delete listener changes it. Views
 * the pager drops are queued and reset before reuse.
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

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.util.PinchImageView;

public final class ViewLocalPhotoPagerAdapter extends PagerAdapter {

	final ViewLocalPhotoActivity activity;
	/**
	 * destroyItem appends to this queue and instantiateItem takes from its head.
	 */
	final LinkedList<PinchImageView> recycledViews = new LinkedList<PinchImageView>();
	/**
	 * File names of drafts displayed so far; the delete listener removes the deleted one.
	 */
	private List<String> loadedFileNames = new ArrayList<String>();
		
	/**
	 * Draft last displayed by setPrimaryItem, which the pager calls again for the same page.
	 */
	private String lastFileName = null;
	
	public ViewLocalPhotoPagerAdapter(ViewLocalPhotoActivity context) {
		this.activity = context;
	}

	@Override
	public final int getItemPosition(Object object) {
		int index = this.loadedFileNames.indexOf(object);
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
			imageView.reset();
		}
		else {
			imageView = new PinchImageView(activity);
		}
		
		// Recounting on every build picks up a deletion before the position is used.
		this.activity.photoCount = this.activity.draftStore.countDrafts();
		
		if (this.activity.photoCount == 0) {
			Intent data = new Intent();
			data.putExtra("OPERATION", 2);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
		else {
			// Example: with 5 drafts, position 6 is clamped to 4.
			if (position >= this.activity.photoCount) {
				position = this.activity.photoCount - 1;
			}
			
			// With a page size of 1, page position + 1 holds exactly the draft at that index:
			// position 0 reads page 1.
			List<Photo> photos = this.activity.draftStore.listDrafts(position + 1, 1);
			if (photos != null && photos.size() > 0) {
				Photo photo = photos.get(0);
				
				this.activity.displayImage(photo, imageView);
				
				this.loadedFileNames.add(photo.getFileName());
			}
			
			container.addView(imageView);
		}
		// The view is returned even when the activity is finishing, but then it is not added to
		// the container.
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
	
	public final void removeLoadedFileName(String fileName) {
		this.loadedFileNames.remove(fileName);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {
		return this.activity.photoCount;
	}
	
	// Shows the photo of the primary page and hands its view to the pager.
	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The same recount and finish rule as instantiateItem applies here.
		this.activity.photoCount = this.activity.draftStore.countDrafts();
		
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
			List<Photo> photos = this.activity.draftStore.listDrafts(position + 1, 1);

			if (photos != null && photos.size() > 0) {
				Photo photo = photos.get(0);
				// The image is redrawn only when the primary draft changed, since repeated calls
				// for one page would otherwise reload it each time.
				if (this.lastFileName == null || !photo.getFileName().equals(this.lastFileName)) {
					this.activity.displayImage(photo, imageView);
					this.loadedFileNames.add(photo.getFileName());
					
					this.lastFileName = photo.getFileName();
				}
			}
			
			// The pager is told its current view whether or not the image was redrawn.
			this.activity.pager.setCurrentImageView(imageView);
		}
	}
}
