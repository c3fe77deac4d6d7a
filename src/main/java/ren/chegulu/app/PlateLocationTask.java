package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.entity.BaiduGeoLocation;
import ren.chegulu.app.helper.ServerApi;

/**
 * Geocodes an address off the main thread and updates the activity's result, error and progress
 * views.
 */
final class PlateLocationTask extends AsyncTask {

	PlateLocationTask(PlateLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers must pass a String[] of address then city; other array types fail this cast.
		String[] input = (String[]) params;
		String address = input[0];
		String city = input[1];
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.geocodeLocation(address, city);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		activity.progressBar.setVisibility(View.GONE);
		activity.resultView.setVisibility(View.VISIBLE);
		activity.errorView.setVisibility(View.VISIBLE);
		// Only code 1000 carries a BaiduGeoLocation; any other code carries a String message.
		if (msg.what == 1000) {
			BaiduGeoLocation geoLocation = (BaiduGeoLocation) msg.obj;
			activity.locationCache.put(geoLocation.getKey(), geoLocation);
			activity.showLocation(geoLocation);
		} else {
			String message = (String) msg.obj;
			activity.errorView.setText(message);
			activity.resultView.setText("");
		}
	}
	
	@Override
	protected final void onPreExecute() {
		activity.resultView.setVisibility(View.GONE);
		activity.errorView.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	final PlateLocationActivity activity;

}
