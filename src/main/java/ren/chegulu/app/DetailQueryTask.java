/*
 * Looks up the location history of the plate found by the last search and opens the location
 * screen with it. onPreExecute shows the progress layout and blocks clicks on the result area.
 * doInBackground fetches page 1 with up to Constant.ROWS rows. onPostExecute restores the layout,
 * then either starts PlateLocationActivity or shows a toast.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

/**
 * 查看车牌足迹
 */
final class DetailQueryTask extends AsyncTask<Object, Object, Object> {
	final MainActivity activity;

	DetailQueryTask(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(this.activity.getApplicationContext());
		// Dereferences searchedPlate, so a successful search must have set it first. The returned
		// Message is unpacked in onPostExecute.
		return api.searchPlateLocation(this.activity.searchedPlate.getPlateUUID(), 1, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message m = (Message) result;

		this.activity.searchProgressLayout.setVisibility(View.GONE);
		this.activity.searchResultLayout.setClickable(true);

		// Code 1000 carries a PlateResult in obj. Any other code carries an error text in obj.
		if (m.what == 1000) {
			PlateResult plateResult = (PlateResult) m.obj;

			// A null or empty list shows record_empty instead of opening an empty location screen.
			if (plateResult.getPlateLocations() == null || plateResult.getPlateLocations().size() == 0) {
				String record_empty = this.activity.getApplicationContext().getText(R.string.record_empty).toString();
				Toast.makeText(this.activity.getApplicationContext(), record_empty, Toast.LENGTH_LONG).show();
			} else {
				Gson gson = new Gson();
				// The locations and the searched plate are passed as JSON strings under LOCATIONS
				// and PLATE, for the receiving screen to parse back.
				String locations = gson.toJson(plateResult.getPlateLocations());
				String plate = gson.toJson(this.activity.searchedPlate);

				Intent intent = new Intent(this.activity.getApplicationContext(),
						PlateLocationActivity.class);
				intent.putExtra("LOCATIONS", locations);
				intent.putExtra("PLATE", plate);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				this.activity.startActivity(intent);
			}
		} else {
			String err = (String) m.obj;
			Toast.makeText(this.activity.getApplicationContext(), err, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.activity.searchProgressLayout.setVisibility(View.VISIBLE);
		this.activity.searchResultLayout.setClickable(false);
	}
}
