/*
 * Dialog button handler that starts a new DetailQueryTask for the main activity's searched plate,
 * which opens the location screen when records exist.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

/**
 * 执行查看足迹
 */
final class ViewStatementListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	ViewStatementListener(MainActivity mainActivity) {
	    super();
	    this.activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DetailQueryTask(this.activity).execute(new String[] {});
	}
}
