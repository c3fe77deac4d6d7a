/*
 * Looks up recorded locations for one plate and opens PlateLocationActivity on them. The plate
 * UUID is the single String parameter, and the search asks for page 1 with Constant.ROWS rows.
 * onPreExecute hides the plate list behind the progress bar. onPostExecute always restores the
 * list before toasting the error or the empty text, or launching the map screen.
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
 * 查看车牌位置
 */
final class ViewPlateLocationsTask extends AsyncTask {

	final MyPlateActivity activity;

	ViewPlateLocationsTask(MyPlateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		String plateUuid = ((String[]) params)[0];
		ServerApi serverApi = new ServerApi(activity.getApplicationContext());
		return serverApi
				.searchPlateLocation(plateUuid, 1, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		activity.progressBar.setVisibility(View.GONE);
		activity.plateListView.setVisibility(View.VISIBLE);

		if (message.what != 1000) {
			String errorText = (String) message.obj;
			Toast.makeText(activity.getApplicationContext(), errorText, Toast.LENGTH_LONG).show();
		} else {
			PlateResult plateResult = (PlateResult) message.obj;
			if (plateResult.getPlateLocations() == null
					|| plateResult.getPlateLocations().size() == 0) {
				String emptyText = activity.getApplicationContext().getText(R.string.record_empty).toString();
				Toast.makeText(activity.getApplicationContext(), emptyText,
						Toast.LENGTH_LONG).show();
			} else {
				// Locations and plate travel as JSON strings in the LOCATIONS and PLATE extras, so
				// the receiving screen must parse them back with matching types.
				Gson gson = new Gson();
				String locations = gson
						.toJson(plateResult.getPlateLocations());
				String plate = gson.toJson(plateResult.getPlate());
				Intent intent = new Intent(activity.getApplicationContext(), PlateLocationActivity.class);
				intent.putExtra("LOCATIONS",
						locations);
				intent.putExtra("PLATE", plate);
				// CLEAR_TOP closes the activities above an existing PlateLocationActivity in the
				// task instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.plateListView.setVisibility(View.GONE);
	}

}
