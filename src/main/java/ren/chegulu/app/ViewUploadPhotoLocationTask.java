/*
 * Turns a latitude and longitude, given as the two execute arguments, into an address in the
 * background for ViewUploadPhotoActivity. locationLayout is made invisible during the lookup and
 * visible afterwards, and the address and description views show the result.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.entity.BaiduGeoLocation;
import ren.chegulu.app.helper.ServerApi;

final class ViewUploadPhotoLocationTask extends AsyncTask {
	final ViewUploadPhotoActivity activity;
	
	ViewUploadPhotoLocationTask(ViewUploadPhotoActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		String[] params = (String[]) args;
		String latitude = params[0];
		String longitude = params[1];
		
		ServerApi api = new ServerApi(this.activity.getApplicationContext());
		return api.geocodeLocation(latitude, longitude);
	}
	
	@Override
	protected final void onPreExecute() {
		this.activity.locationLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		this.activity.locationLayout.setVisibility(View.VISIBLE);
		
		// 1000 means a geocode object in obj. Any other code carries error text, which goes to the
		// description while the address is cleared.
		if (message.what == 1000) {
			BaiduGeoLocation location = (BaiduGeoLocation) message.obj;
			this.activity.addressView.setText(location.getResult().getFormatted_address());
		    this.activity.descriptionView.setText(location.getResult().getSematic_description());
		}
		else {
			String err = (String) message.obj;
			this.activity.descriptionView.setText(err);
			this.activity.addressView.setText("");
		}
	}
}
