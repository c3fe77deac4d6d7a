package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

/**
 * Loads one page of the plate's locations; each non-empty page shows the location that asked for it.
 */
final class PlateLocationListTask extends AsyncTask {

	PlateLocationListTask(PlateLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.searchPlateLocation(activity.plate.getPlateUUID(), activity.requestPage, activity.pageSize);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		activity.setRefreshActionButtonState(false);
		if (msg.what != 1000) {
			String message = (String) msg.obj;
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			// On the first load (page 1, index 0), a failed page leaves nothing to show, so the screen closes.
			if (activity.requestPage == 1 && activity.pendingIndex == 0) {
				activity.finish();
			}
		} else {
			PlateResult plateResult = (PlateResult) msg.obj;
			// A null list is ignored; an empty later page only shows the no-more toast.
			if (plateResult.getPlateLocations() != null) {
				if (activity.requestPage == 1 && activity.pendingIndex == 0 && plateResult.getPlateLocations().size() == 0) {
					String message = activity.getApplicationContext().getText(R.string.record_empty).toString();
					Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
					activity.finish();
				} else {
					activity.locations.addAll(plateResult.getPlateLocations());
					if (plateResult.getPlateLocations().size() > 0) {
						// currentPage advances only for pages that returned rows.
						activity.currentPage = activity.requestPage;
						activity.showLocation(activity.pendingIndex);
					} else {
						Toast.makeText(activity.getApplicationContext(), R.string.nomore, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		activity.setRefreshActionButtonState(true);
	}

	final PlateLocationActivity activity;

}
