/*
 * Takes latitude and longitude strings as execute arguments and calls ServerApi.geocodeLocation in
 * the background. onPreExecute swaps the two text views for a progress bar, and onPostExecute
 * swaps them back before filling them. A 1000 reply is stored in activity.geoCache under the
 * location's own key and passed to showGeoLocation. Any other code puts its error text in the
 * description view.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.entity.BaiduGeoLocation;
import ren.chegulu.app.helper.ServerApi;

/**
 * Reverse-geocodes a location off the main thread and updates the activity's result, error and progress
 * views.
 */
final class PlateLocationTask extends AsyncTask {

	PlateLocationTask(PlateLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers must pass a String[] of latitude then longitude; other array types fail this cast.
		String[] input = (String[]) params;
		String latitude = input[0];
		String longitude = input[1];
		ServerApi api = new ServerApi(activity.getApplicationContext());
		return api.geocodeLocation(latitude, longitude);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		activity.geoProgressBar.setVisibility(View.GONE);
		activity.formattedAddressView.setVisibility(View.VISIBLE);
		activity.semanticDescriptionView.setVisibility(View.VISIBLE);
		if (msg.what == 1000) {
			BaiduGeoLocation geoLocation = (BaiduGeoLocation) msg.obj;
			activity.geoCache.put(geoLocation.getKey(), geoLocation);
			activity.showGeoLocation(geoLocation);
		} else {
			String message = (String) msg.obj;
			activity.semanticDescriptionView.setText(message);
			// Clearing the address keeps text from an earlier lookup from showing beside this
			// error.
			activity.formattedAddressView.setText("");
		}
	}
	
	@Override
	protected final void onPreExecute() {
		activity.formattedAddressView.setVisibility(View.GONE);
		activity.semanticDescriptionView.setVisibility(View.GONE);
		activity.geoProgressBar.setVisibility(View.VISIBLE);
	}

	final PlateLocationActivity activity;

}
