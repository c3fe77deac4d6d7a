/*
 * Fetches one page of drafts for PhotoListFragment. The list is hidden while nextPage is requested
 * with Constant.ROWS per page, then shown again. The fetched page is recorded as currentPage and
 * the drafts go to showPhotos.
 */
package ren.chegulu.app;

import android.os.AsyncTask;

import java.util.List;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;

final class PhotoListPageTask extends AsyncTask {
	
	final PhotoListFragment mFragment;
	
	PhotoListPageTask(PhotoListFragment fragment) {
		mFragment = fragment;
	}
	
	@Override
    protected final void onPreExecute() {
        // Indicating that page is being loaded:
		mFragment.setListShown(false);
    }
	
	@Override
	protected final Object doInBackground(Object[] params) {
		ServerApi api = new ServerApi(mFragment.getActivity().getApplicationContext());
		return api.listDrafts(mFragment.nextPage, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		List<Photo> photos = (List<Photo>) result;
		
        // Indicating that loading has completed:
		mFragment.setListShown(true);
		
		// A null or empty result only sets the empty text; the page is still recorded and
		// showPhotos still runs.
		if (photos == null || photos.size() == 0) {
			mFragment.setEmptyText(mFragment.getActivity().getResources().getString(R.string.record_empty));
		}
		
		// Must come before showPhotos, which clears the list only when currentPage is 1.
		mFragment.currentPage = mFragment.nextPage;
		mFragment.showPhotos(photos);
	}
}
