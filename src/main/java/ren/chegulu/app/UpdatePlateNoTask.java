/*
 * Saves the user's checked plate number for one draft in the background, taking the file name and
 * plate number as the two execute arguments. Then it shows a fixed long toast.
 */
package ren.chegulu.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import ren.chegulu.app.helper.ServerApi;

public final class UpdatePlateNoTask extends AsyncTask {
	final Context activity;
	
	public UpdatePlateNoTask(Context mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		String[] params = (String[]) args;
	    String fileName = params[0];
	    String plateNo = params[1];
	    // save the user input
	    ServerApi api = new ServerApi(activity.getApplicationContext());
	    api.updateDraftCheckPlateNo(fileName, plateNo);
	    // The returned message is not read, so the toast appears whatever updateDraftCheckPlateNo
	    // did.
	    return Message.obtain();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Toast.makeText(activity.getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
	}
}
