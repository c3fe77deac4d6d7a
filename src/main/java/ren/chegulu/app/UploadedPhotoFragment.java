/*
 * Shows uploaded plate photos as a paged list, with a summary header of uploaded, checked and
 * deleted counts and a load-more footer. onActivityCreated adds both views and calls
 * loadFirstPage. showResult, given each page's PlateResult, refills or extends photos, toggles the
 * footer and updates the counts. Tapping a photo opens ViewUploadPhotoActivity with it as JSON.
 * page, requestPage, totalCount and loadTask are package-visible for other classes in the package.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.adapter.PlatePhotoListAdapter;
import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.result.PlateResult;

public final class UploadedPhotoFragment extends ListFragment {

	/**
	 * 1 makes showResult replace the list; any other value appends to it.
	 */
	int page;

	public UploadedPhotoFragment() {
		page = 1;
		adapter = null;
		photos = new ArrayList<PlatePhoto>();
		hasMore = false;
		moreButton = null;
		listView = null;
		totalCount = 0;
		requestPage = 1;
		loadTask = null;
		uploadedCntView = null;
		checkedCntView = null;
		deletedView = null;
	}

	public static UploadedPhotoFragment newInstance() {
		return new UploadedPhotoFragment();
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		// position 0 is the summary header
		if (position != 0 && position <= photos.size()) {
			(new StringBuilder()).append(position).append(", ").append(hasMore).toString();
			int count = adapter.getCount();
			(new StringBuilder()).append(count).toString();
			// Positions count the header, so position p is adapter item p - 1. With 3 photos,
			// positions 1 to 3 open items 0 to 2; position 4, the footer, fails the check above.
			PlatePhoto platePhoto = (PlatePhoto) adapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), ViewUploadPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("position", position - 1);
			intent.putExtra("total", totalCount);
			// The photo travels as a Gson JSON string, so the receiver must parse it back into a
			// PlatePhoto.
			intent.putExtra("platePhoto", (new Gson()).toJson(platePhoto));
			RecordActivity.class.getName();
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Expects page to be set to this result's page and getPlatePhotos to be non-null. At most
	 * Constant.ROWS photos are kept, and a longer list only signals that more exist. The header
	 * count views must already exist from onActivityCreated.
	 */
	public final void showResult(PlateResult result) {
		List<PlatePhoto> newPhotos = result.getPlatePhotos();
		if (page == 1)
			photos.clear();
		if (newPhotos.size() > Constant.ROWS)
			hasMore = true;
		else
			hasMore = false;
		for (int i = 0; i < (newPhotos.size() > Constant.ROWS ? Constant.ROWS : newPhotos.size()); i++) {
			PlatePhoto photo = newPhotos.get(i);
			photos.add(photo);
		}

		if (adapter == null) {
			adapter = new PlatePhotoListAdapter(getActivity(), photos);
			setListAdapter(adapter);
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (hasMore)
			moreButton.setVisibility(View.VISIBLE);
		else
			moreButton.setVisibility(View.GONE);
		uploadedCntView.setText(String.valueOf(result.getUploadedCnt()));
		checkedCntView.setText(String.valueOf(result.getCheckedCnt()));
		deletedView.setText(String.valueOf(result.getDeleteCnt()));
	}

	/**
	 * A new task is made each call because an AsyncTask instance runs only once; loadTask keeps it
	 * so onDestroyView can cancel it.
	 */
	public final void loadFirstPage() {
		requestPage = 1;
		loadTask = new PlateListPageTask(this);
		loadTask.execute(new String[0]);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View moreView = View.inflate(getActivity(), R.layout.footview_more, null);
		View summaryView = View.inflate(getActivity(), R.layout.headerview_summary, null);
		moreButton = (TextView) moreView.findViewById(R.id.listMoreBtn);
		moreButton.setOnClickListener(new PlateListLoadMoreListener(this));
		moreButton.setVisibility(View.GONE);
		listView = getListView();
		// The header is added before any adapter, which is what shifts click positions by one.
		getListView().addHeaderView(summaryView);
		uploadedCntView = (TextView) summaryView.findViewById(R.id.uploadedCntTextView);
		checkedCntView = (TextView) summaryView.findViewById(R.id.checkedCntTextView);
		deletedView = (TextView) summaryView.findViewById(R.id.deletedTextView);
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
		// A cancelled AsyncTask skips onPostExecute, so a late reply cannot update views being
		// torn down.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		super.onDestroyView();
	}

	private PlatePhotoListAdapter adapter;
	private List<PlatePhoto> photos;
	private boolean hasMore;
	private TextView moreButton;
	private ListView listView;
	private TextView uploadedCntView;
	private TextView checkedCntView;
	private TextView deletedView;
	int totalCount;
	int requestPage;
	PlateListPageTask loadTask;
	
}
