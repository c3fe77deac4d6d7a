/*
 * Button handler that takes the user from the main screen to the registration screen.
 */
package ren.chegulu.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 跳转到注册页面
 */
final class StatementRegistListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	StatementRegistListener(MainActivity mainActivity) {
	    super();
	    this.activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity.getApplicationContext(), RegistActivity.class);
	    // CLEAR_TOP reuses a RegistActivity already in the task and finishes the activities
	    // stacked over it.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    this.activity.startActivity(intent);
	}
}
