/*
 * Fetches one page of consume logs for ConsumeLogFragment off the main thread, hiding the list
 * while it runs. It reads requestPage in the background, then shows either an error or empty text,
 * or hands the rows to showLogs.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;

import java.util.List;

import ren.chegulu.app.entity.ConsumeLog;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

final class ConsumeLogTask extends AsyncTask {

	ConsumeLogTask(ConsumeLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ServerApi api = new ServerApi(fragment.getActivity().getApplicationContext());
		return api.listConsumeLogs(fragment.requestPage, Constant.ROWS);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Message msg = (Message) result;
		fragment.setListShown(true);
		if (msg.what != 1000) {
			String message = (String) msg.obj;
			fragment.setEmptyText(message);
		} else {
			PlateResult plateResult = (PlateResult) msg.obj;
			List<ConsumeLog> logs = plateResult.getConsumeLogs();
			// An empty later page leaves page and the list unchanged, so the more button asks for
			// the same page again.
			if (logs == null || logs.size() == 0) {
				String message = fragment.getActivity().getResources().getString(R.string.record_empty);
				fragment.setEmptyText(message);
			} else {
				fragment.page = plateResult.getPage();
				fragment.showLogs(logs);
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		fragment.setListShown(false);
	}

	final ConsumeLogFragment fragment;

}
