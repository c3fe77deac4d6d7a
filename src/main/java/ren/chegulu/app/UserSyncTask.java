/*
 * Background task that calls ServerApi.autoSignIn and returns null. It has no main-thread
 * callback, so nothing on screen reacts to its result.
 */
package ren.chegulu.app;

import android.os.AsyncTask;

import ren.chegulu.app.helper.ServerApi;

/**
 * 后台自动登录
 */
final class UserSyncTask extends AsyncTask<Object, Object, Object>  {
	final MainActivity activity;

    UserSyncTask(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }
	
	@Override
    protected final Object doInBackground(Object... params) {
        ServerApi api = new ServerApi(this.activity.getApplicationContext());
        api.autoSignIn();
        return null;
    }
}
