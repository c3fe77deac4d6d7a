/*
 * Fetches the requestPage page of uploaded plate photos for UploadedPhotoFragment. On success it
 * stores the page and the live count on the fragment and calls showResult. Failures and empty
 * pages only set the empty text.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;

import java.util.List;

import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

final class PlateListPageTask extends AsyncTask {
	final UploadedPhotoFragment fragment;
	
	PlateListPageTask(UploadedPhotoFragment mFragment) {
		fragment = mFragment;
	}
	
	@Override
	protected final void onPreExecute() {
		fragment.setListShown(false);
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		ServerApi api = new ServerApi(fragment.getActivity().getApplicationContext());
		return api.listPlatePhotos(fragment.requestPage, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object response) {
		Message msg = (Message) response;
		
		// No UI work is done once the fragment is being removed, is detached or is hidden.
		if (fragment.isRemoving() || fragment.isDetached() || !fragment.isVisible()) {
			return;
		}
		fragment.setListShown(true);
		
		// 1000 marks success; any other code carries error text in obj.
		if (msg.what != 1000) {
			String err = (String) msg.obj;
			fragment.setEmptyText(err);
		}
		else {
			PlateResult result = (PlateResult) msg.obj;
			List<PlatePhoto> photos = result.getPlatePhotos();
			
			if (photos == null || photos.size() == 0) {
				// No results, show the empty text.
				String err = fragment.getActivity().getResources().getString(R.string.record_empty);
				fragment.setEmptyText(err);
				// page stays unchanged here, so the next footer click asks for the same page
				// again.
				return;
			}
			
			fragment.page = result.getPage();
			// Example: 25 uploaded and 3 deleted give a totalCount of 22.
			fragment.totalCount = (int) (result.getUploadedCnt() - result.getDeleteCnt());
			fragment.showResult(result);
		}
	}
}
