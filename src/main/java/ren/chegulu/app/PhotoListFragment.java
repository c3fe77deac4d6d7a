/*
 * Shows local photo drafts as a list that grows page by page. PhotoListPageTask fetches the page
 * named by nextPage, copies it into currentPage and passes the drafts to showPhotos. showPhotos
 * replaces the list on page 1 and appends on later pages. The footer button and clicks past the
 * last draft start the next fetch. Viewer results and upload status codes can restart the list
 * from page 1.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.adapter.WaitUploadAdapter;
import ren.chegulu.app.entity.Photo;

/**
 * A fragment listing the local photo drafts, page by page.
 */
public final class PhotoListFragment extends ListFragment {

	public static PhotoListFragment newInstance() {
		return new PhotoListFragment();
	}

    /**
     * currentPage is the page last shown and nextPage the page the next fetch asks for. Both start
     * at 1, and the task copies nextPage into currentPage when it finishes.
     */
    int currentPage = 1;

    int nextPage = 1;
    
    /**
     * Opens the clicked draft, or loads the next page when the footer is clicked.
     */
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
    	String msg = position + ", " + hasMore;
    	int total = adapter.getCount();
    	msg = total + "";
    	// A click on a draft row opens the viewer. A click past the last draft, which is the
    	// footer row, loads the next page while hasMore is set.
    	if (position <= total - 1 || !hasMore) {
    		Photo photo = (Photo) adapter.getItem(position);
    		String fileName = photo.getFileName();
    		String recognizedPlateNo = photo.getClientRecognizedPlateNo();
    		String checkedPlateNo = photo.getClientUserCheckPlateNo();
    		
			// The result comes back to the activity under request code 7, the code
			// onActivityResult below handles.
			Intent intent = new Intent(getActivity(), ViewLocalPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("position", position);
        	intent.putExtra("imageuri", fileName);
        	intent.putExtra("recognizedPlateNo", recognizedPlateNo);
        	intent.putExtra("checkedPlateNo", checkedPlateNo);
        	// The viewer gets the draft's position, file, recognized and checked plate numbers,
        	// and the host activity's class name.
        	intent.putExtra("parentClassName", getActivity().getClass().getName());

    		getActivity().getClass().getName();
			getActivity().startActivityForResult(intent, 7);
		}
    	else {
    		nextPage = currentPage + 1;
    		loadTask = new PhotoListPageTask(this);
    		loadTask.execute(new String[0]);
    	}
    }

    /**
     * Handles the result of the photo viewer; reloads the list when a draft was deleted.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if (resultCode != Activity.RESULT_OK) {
    		return;
    	}
    	else
    	// Called from ViewLocalPhotoActivity
    	switch (requestCode) {
    		case 7:
    			// OPERATION 2 is set by the delete listeners and pager adapters when a draft was
    			// deleted or none remain, so the list restarts from page 1.
    			if (data.getIntExtra("OPERATION", 0) == 2) {
    				loadFirstPage();
    			}
    			break;
    		default:
    			break;
    	}
    }
    
    /**
     * Created on the first showPhotos call and reused after that. onActivityCreated reads null as
     * "nothing loaded yet".
     */
    private WaitUploadAdapter adapter = null;
    
	/**
	 * True only when the last fetch returned more than Constant.ROWS drafts.
	 */
	private boolean hasMore = false;
	
	/**
	 * Footer button built in onActivityCreated; showPhotos sets its visibility, so it must exist
	 * before any page arrives.
	 */
	private TextView moreButton = null;
    /**
     * Reloads from the first page when the draft is gone, else updates the item's upload state.
     */
    public final void onUploadStatus(int status, String fileName, int progress) {
		// Only status 103 reloads the list. Every other code only updates that one item's upload
		// state.
		if (103 == status) {
			loadFirstPage();
		}
		else {
    		adapter.updateUploadState(status, fileName);
    	}
    }
    
    /**
     * The same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    
    public final void showPhotos(List<Photo> result) {
    	// The task has already set currentPage to the fetched page. Example: a first-page fetch
    	// clears the old drafts, while page 2 appends to them.
    	if (currentPage == 1) {
    		photos.clear();
    	}
    	
    	String msg = "photos.size = " + result.size();
    	
    	// With Constant.ROWS of 10, a result of 11 sets hasMore and keeps 10 drafts. A result of
    	// 10 clears hasMore and keeps all 10.
    	if (result.size() > Constant.ROWS) {
    		hasMore = true;
    	}
    	else {
    		hasMore = false;
    	}
    	
    	for (int i = 0, max = result.size() > Constant.ROWS ? Constant.ROWS : result.size(); i < max; i++) {
    		Photo photo = result.get(i);
    		photos.add(photo);
    	}
    	
    	// The adapter holds the photos list itself, so a later page only needs a change notice.
    	if (adapter == null) {
    		adapter = new WaitUploadAdapter(getActivity().getApplicationContext(), photos);
    		setListAdapter(adapter);
    	}
    	else {
    		adapter.notifyDataSetChanged();
    	}
    	
    	if (hasMore) {
			moreButton.setVisibility(View.VISIBLE);
		}
    	else {
			moreButton.setVisibility(View.GONE);
		}
    }
    
    /**
     * Latest fetch started by this fragment or its footer listener; onDestroyView cancels it if it
     * is still running.
     */
    PhotoListPageTask loadTask = null;
    
    public final void loadFirstPage() {
    	// Reset to 1st page
    	nextPage = 1;
    	
    	String msg = "nextPage = " + nextPage;
		
		loadTask = new PhotoListPageTask(this);
		loadTask.execute(new String[0]);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		// The footer is added before showPhotos sets any adapter, because ListView on older
		// platform versions accepts footers only before setListAdapter.
		View v = View.inflate(getActivity(), R.layout.footview_more, null);
		moreButton = (TextView) v.findViewById(R.id.listMoreBtn);
		moreButton.setOnClickListener(new PhotoListLoadMoreListener(this));
		moreButton.setVisibility(hasMore ? View.VISIBLE : View.GONE);
		getListView().addFooterView(v);
		getListView().setFooterDividersEnabled(false);

		setEmptyText(getResources().getString(R.string.record_empty));
		
		getActivity().invalidateOptionsMenu();
		
		// Only a fragment without an adapter fetches here; an existing adapter means pages were
		// already loaded.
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
    	// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no fetch result
    	// reaches a destroyed view.
    	if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
		
		super.onDestroyView();
    }
}
