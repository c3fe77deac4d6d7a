/*
 * Lists consume-log entries, each shown as its consumeDate and plateNo, with a load-more footer
 * under the list. onActivityCreated adds the footer and calls loadFirstPage. That starts a
 * ConsumeLogTask, which fetches requestPage, sets page from the reply and calls showLogs.
 * ConsumeLogMoreListener starts the same task for page + 1. showLogs rebuilds items on page 1 and
 * appends otherwise, and it shows the footer only when the reply held more than Constant.ROWS
 * rows.
 */
package ren.chegulu.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ren.chegulu.app.entity.ConsumeLog;

public final class ConsumeLogFragment extends ListFragment {

	/**
	 * Page of the last non-empty reply; showLogs replaces the list rather than extending it when
	 * this is 1.
	 */
	int page;

	public ConsumeLogFragment() {
		page = 1;
		adapter = null;
		items = new ArrayList<HashMap<String, Object>>();
		hasMore = false;
		moreButton = null;
		requestPage = 1;
		loadTask = null;
	}

	public static ConsumeLogFragment newInstance() {
		return new ConsumeLogFragment();
	}

	/**
	 * Only the first Constant.ROWS logs are added, and one extra signals a further page: e.g. if
	 * ROWS were 10, 11 logs add 10 rows and show the more button.
	 */
	public final void showLogs(List<ConsumeLog> logs) {
		if (page == 1)
			items.clear();
		if (logs.size() > Constant.ROWS)
			hasMore = true;
		else
			hasMore = false;
		for (int i = 0; i < (logs.size() > Constant.ROWS ? Constant.ROWS : logs.size()); i++) {
			ConsumeLog log = logs.get(i);

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("consumeDate", log.getConsumeDate());
			item.put("plateNo", log.getPlateNo());
			items.add(item);
		}

		// The adapter reads items directly, so later pages need only a change notice.
		if (adapter == null) {
			adapter = new SimpleAdapter(getActivity().getApplicationContext(), items, R.layout.list_mysearch,
					new String[] { "consumeDate", "plateNo" }, new int[] { R.id.searchTimeTextView,
							R.id.plateNoTextView });
			setListAdapter(adapter);
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (hasMore)
			moreButton.setVisibility(View.VISIBLE);
		else
			moreButton.setVisibility(View.GONE);
	}

	public final void loadFirstPage() {
		requestPage = 1;
		loadTask = new ConsumeLogTask(this);
		loadTask.execute(new String[0]);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View moreView = View.inflate(getActivity(), R.layout.footview_more, null);
		moreButton = (TextView) moreView.findViewById(R.id.listMoreBtn);
		moreButton.setOnClickListener(new ConsumeLogMoreListener(this));
		moreButton.setVisibility(View.GONE);
		getListView().addFooterView(moreView);
		getListView().setFooterDividersEnabled(false);
		setEmptyText(getResources().getString(R.string.record_empty));
		getActivity().invalidateOptionsMenu();
		if (adapter == null) {
			loadFirstPage();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroyView() {
		// A cancelled AsyncTask skips onPostExecute, so the reply cannot reach a list whose view
		// is gone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		super.onDestroyView();
	}

	private SimpleAdapter adapter;
	private List<HashMap<String, Object>> items;
	private boolean hasMore;
	private TextView moreButton;
	int requestPage;
	ConsumeLogTask loadTask;
}
