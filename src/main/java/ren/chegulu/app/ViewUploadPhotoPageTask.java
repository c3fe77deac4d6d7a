/*
 * Loads the activity's page of uploaded photos and stores each one in photoMap under its absolute
 * index. It also gives each uuid to the pager adapter and sets photoCount. The photo for
 * currentIndex is then shown in pendingView, the view the adapter left waiting.
 * refreshActionLoginBar is called with true before the request and with false after it.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;

import java.util.List;

import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

final class ViewUploadPhotoPageTask extends AsyncTask {
	final ViewUploadPhotoActivity activity;
	
	ViewUploadPhotoPageTask(ViewUploadPhotoActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		ServerApi api = new ServerApi(this.activity.getApplicationContext());
		return api.listPlatePhotos(this.activity.page, Constant.ROWS);
	}
	
	@Override
	protected final void onPreExecute() {
		ViewUploadPhotoActivity.refreshActionLoginBar(this.activity, true);
	}
	
	@Override
	protected final void onPostExecute(Object response) {
		Message message = (Message) response;
		
		ViewUploadPhotoActivity.refreshActionLoginBar(this.activity, false);
		
		if (message.what != 1000) {
			// On failure the pending view stays empty.
		}
		else {
			PlateResult result = (PlateResult) message.obj;
			List<PlatePhoto> photos = result.getPlatePhotos();
			if (photos.size() > 0) {
				for (int i = 0; i < photos.size(); i++) {
					// Example: with Constant.ROWS of 10, page 3 and i of 4 give index 24.
					int currentIndex = (result.getPage() - 1) * Constant.ROWS + i;
					this.activity.photoMap.put(currentIndex, photos.get(i));
					this.activity.pagerAdapter.addLoadedUuid(photos.get(i).getUuid());
				}
				
			}

			// The count is uploaded minus deleted, for example 25 - 3 = 22. It bounds later
			// positions in the pager adapter.
			this.activity.photoCount = (int) (result.getUploadedCnt() - result.getDeleteCnt());
			// currentIndex was set by the adapter when it built pendingView, so this fills the
			// page that started the load.
			ViewUploadPhotoActivity.showPhoto(this.activity, this.activity.photoMap.get(this.activity.currentIndex), this.activity.pendingView);
			// A neighbour's page filled in the background: the title, time and report target go back to the page shown.
			if (this.activity.pendingView != this.activity.pager.getCurrentImageView()) {
				ViewUploadPhotoActivity.showPhoto(this.activity, this.activity.photoMap.get(this.activity.pager.getCurrentItem()), this.activity.pager.getCurrentImageView());
			}
		}
	}	
}
