/*
 * Drawer toggle on the main activity's toolbar that refreshes the user panel and the options menu
 * each time the drawer opens.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerToggle extends ActionBarDrawerToggle {
	final MainActivity activity;
	
	DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar appBar, int open, int close) {
	    super(activity, drawerLayout, appBar, R.string.drawer_open, R.string.drawer_close);
	    this.activity = mainActivity;
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		// The base call runs first so the toggle's indicator matches the open drawer before the
		// activity updates.
		super.onDrawerOpened(drawerView);
		// invalidateOptionsMenu makes the activity rebuild its menu on the next pass, after the
		// panel has been refreshed.
		this.activity.refreshUserPanel();
		//重新计算选项框
		this.activity.invalidateOptionsMenu();
	}
}
