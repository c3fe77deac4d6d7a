/*
 * Signs the user in off the main thread and reports the outcome on LoginActivity. onPreExecute
 * shows action-bar progress and clears the error line. doInBackground passes activity.user to
 * ServerApi.signIn. onPostExecute hides the progress, re-enables the login button and branches on
 * the returned Message code.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import ren.chegulu.app.helper.ServerApi;

/**
 * 用户登录任务
 */
final class LoginTask extends AsyncTask<Object, Object, Object> {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ServerApi api = new ServerApi(this.activity.getApplicationContext());
        return api.signIn(this.activity.user);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Message m = (Message) result;

        this.activity.refreshActionLoginBar(false);
        this.activity.loginButton.setClickable(true);

        // 1001 means a captcha is required, and obj is passed on to the dialog. 1000 is success.
        // Any other code is an error whose text is in obj.
        if (m.what == 1001) {
            //显示验证码
            this.activity.showCaptchaDialog((String) m.obj);
        } else if (m.what == 1000) {
            // On success it starts the parent screen and finishes, so back does not return to the
            // login form.
            Intent intent = this.activity.getSupportParentActivityIntent();
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            String err = (String) m.obj;
            this.activity.errorMessageView.setText(err.toString());
            this.activity.errorMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        //显示加载提示框
        this.activity.refreshActionLoginBar(true);
        this.activity.errorMessageView.setText("");
        this.activity.errorMessageView.setVisibility(View.GONE);
    }
}
