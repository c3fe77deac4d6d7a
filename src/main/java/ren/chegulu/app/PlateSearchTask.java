/*
 * Runs a plate-number search off the main thread and fills the main screen's result area with the
 * outcome. onPreExecute shows progress, hides the result area and disables the search button.
 * doInBackground sends plateNo and searchCaptcha to ServerApi.searchPlate. onPostExecute undoes
 * the busy state and chooses one of four displays: the captcha dialog, a found plate, a not-found
 * line, or an error line.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.PlateResult;

/**
 * 车牌查找线程类
 */
final class PlateSearchTask extends AsyncTask<Object, Object, Object> {

    final MainActivity activity;

    PlateSearchTask(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ServerApi api = new ServerApi(this.activity.getApplicationContext());
        // Reads plateNo and searchCaptcha from the worker thread. searchCaptcha carries the captcha,
        // and it is empty when no captcha was entered.
        return api.searchPlate(this.activity.plateNo, this.activity.searchCaptcha);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Message msg = (Message) result;

        this.activity.searchProgressLayout.setVisibility(View.GONE);
        this.activity.searchButton.setClickable(true);
        // Clears the captcha after every response, so each entered code goes with one search only,
        // and a later search starts without a captcha.
        this.activity.searchCaptcha = "";

        // 1001 means the server wants a captcha. The result area stays hidden and obj becomes the
        // dialog's message.
        if (msg.what == 1001) {
            //显示验证码
            String errMsg = (String) msg.obj;
            this.activity.showCaptchaDialog(errMsg);
        } else {
            this.activity.searchResultLayout.setVisibility(View.VISIBLE);
            if (msg.what == 1000) {
                PlateResult plateResult = (PlateResult) msg.obj;
                // A success without a plate is shown as not found: the layout is not clickable,
                // and only the total line remains, filled from search_result_empty with the typed
                // plateNo.
                if (plateResult.getPlate() == null) {
                    this.activity.searchResultLayout.setClickable(false);

                    String emptyFormat = this.activity.getApplicationContext().
                            getString(R.string.search_result_empty);
                    String emptyText = String.format(emptyFormat, this.activity.plateNo);

                    this.activity.totalTextView.setText(emptyText);
                    this.activity.searchResultIcon.setVisibility(View.GONE);
                    this.activity.lastTextView.setVisibility(View.GONE);
                    this.activity.detailBtn.setVisibility(View.GONE);
                } else {
                    this.activity.searchResultLayout.setClickable(true);
                    // searchedPlate is set only in this branch, and DetailQueryTask reads its UUID
                    // to fetch the location history.
                    this.activity.searchedPlate = plateResult.getPlate();

                    String totalFormat = this.activity.getApplicationContext().
                            getString(R.string.search_result_total);
                    // The total format receives the typed number and the plate's total count. The
                    // last format below receives its last update date.
                    String totalText = String.format(totalFormat, this.activity.plateNo, this.activity.searchedPlate.getTotal());

                    String lastFormat = this.activity.getApplicationContext().
                            getString(R.string.search_result_last);
                    String lastText = String.format(lastFormat, this.activity.searchedPlate.getLastUpdateDate());

                    this.activity.totalTextView.setText(totalText);
                    this.activity.lastTextView.setText(lastText);
                    this.activity.searchResultIcon.setVisibility(View.VISIBLE);
                    this.activity.lastTextView.setVisibility(View.VISIBLE);
                    this.activity.detailBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other code is an error. Its text from obj takes the place of the total line,
                // and the icon, last line and detail button are hidden.
                this.activity.searchResultLayout.setClickable(false);

                String err = (String) msg.obj;
                this.activity.totalTextView.setText(err);
                this.activity.searchResultIcon.setVisibility(View.GONE);
                this.activity.lastTextView.setVisibility(View.GONE);
                this.activity.detailBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        this.activity.searchProgressLayout.setVisibility(View.VISIBLE);
        this.activity.searchResultLayout.setVisibility(View.GONE);
        this.activity.searchButton.setClickable(false);
    }

}
