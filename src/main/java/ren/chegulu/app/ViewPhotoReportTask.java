/*
 * Files a report that a photo's plate was identified wrongly. It is built from ViewPhotoActivity's
 * uuid and reportType, and the outcome is shown in a long toast.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import ren.chegulu.app.entity.PlateUserReport;
import ren.chegulu.app.helper.ServerApi;

final class ViewPhotoReportTask extends AsyncTask {
	
	final ViewPhotoActivity activity;
	
	ViewPhotoReportTask(ViewPhotoActivity mActivity) {
		this.activity = mActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// These activity fields are read on the background thread, so they must be set before the
		// task starts.
		PlateUserReport report = new PlateUserReport();
		report.setUuid(this.activity.uuid);
		report.setReportType(this.activity.reportType);
		report.setReportReson(PlateUserReport.REASON_IDENTIFY_ERR);
		
		ServerApi api = new ServerApi(this.activity.getApplicationContext());
		return api.insertPlateUserReport(report);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Message message = (Message) result;
		// 1000 shows the stock success text; otherwise obj holds error text that is toasted as is.
		if (message.what == 1000) {
			Toast.makeText(this.activity.getApplicationContext(), R.string.viewphoto_report_success, Toast.LENGTH_LONG).show();
		}
		else {
			String err = (String) message.obj;
			Toast.makeText(this.activity.getApplicationContext(), err, Toast.LENGTH_LONG).show();
		}
	}	
}
