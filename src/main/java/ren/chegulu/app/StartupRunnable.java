/*
 * Runnable that copies the main activity's action bar height into the shared UserSession store.
 */
package ren.chegulu.app;

import ren.chegulu.app.helper.UserSession;

final class StartupRunnable implements Runnable {
    final MainActivity activity;
    
    StartupRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Saves the action bar height in the session under ACTION_BAR_HEIGHT.
        int actionBarHeight = this.activity.getSupportActionBar().getHeight();
        // getHeight is 0 until the bar has been laid out, so running this before layout would
        // store 0.
        UserSession session = UserSession.getInstance(this.activity.getApplicationContext());
        session.saveInt(Constant.ACTION_BAR_HEIGHT, actionBarHeight);
    }
}
