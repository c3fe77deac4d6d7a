/*
 * Load-more click handler that requests the page after the fragment's current one, running a fresh
 * ConsumeLogTask kept in loadTask so the fragment can cancel it.
 */
package ren.chegulu.app;

import android.view.View;

final class ConsumeLogMoreListener implements View.OnClickListener {

	ConsumeLogMoreListener(ConsumeLogFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.requestPage = fragment.page + 1;
		fragment.loadTask = new ConsumeLogTask(fragment);
		fragment.loadTask.execute(new String[0]);
	}
	
	final ConsumeLogFragment fragment;
	
}
