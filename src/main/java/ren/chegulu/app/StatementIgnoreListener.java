/*
 * Checkbox handler that stores whether the statement dialog should be skipped.
 */
package ren.chegulu.app;

import android.widget.CompoundButton;

import ren.chegulu.app.helper.UserSession;

/**
 * 是否忽略警告框
 */
final class StatementIgnoreListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	StatementIgnoreListener(MainActivity mainActivity) {
	    super();
	    this.activity = mainActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserSession session = UserSession.getInstance(this.activity.getApplicationContext());
        // Writes on every change, so the stored flag follows the box's last state, unchecking
        // included.
        session.saveBoolean(Constant.STATEMENT_DIALOG_IGNORE, isChecked);
    }
}
