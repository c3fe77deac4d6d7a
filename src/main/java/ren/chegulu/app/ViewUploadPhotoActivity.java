/*
 * Full-screen pager for a plate's uploaded photos. It is entered with one photo as JSON, its
 * position and the total count. onCreate seeds photoMap with that photo and attaches a pinch-zoom
 * pager using ViewUploadPhotoPagerAdapter and ViewUploadPhotoPositionListener. showPhoto loads a
 * photo into a page and updates the time, the title, the report link and a location lookup.
 * loadTask is cancelled in onStop and run again in onRestart if it was cancelled.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import ren.chegulu.app.entity.PlatePhoto;
import ren.chegulu.app.entity.PlateUserReport;
import ren.chegulu.app.util.PinchImageView;
import ren.chegulu.app.util.PinchImageViewPager;
import ren.chegulu.app.util.StringUtil;

public class ViewUploadPhotoActivity extends ActionBarActivity implements View.OnClickListener {
    TextView timeView;
    TextView addressView;
    TextView descriptionView;
    TextView reportView;
    LinearLayout locationLayout;
    /**
     * Page-loading task. onStop cancels it only while it runs, and onRestart replaces a cancelled
     * one.
     */
    ViewUploadPhotoPageTask loadTask;
    int photoCount = 0;                //辆车总共照片数目
    int position = 0;             //车牌当前照片下标
    int currentIndex;
    ImageLoader imageLoader = ImageLoader.getInstance();
    String label = null;
    String photoUuid = null;   //照片ID
    int reportType = PlateUserReport.TYPE_UPLOAD_USER;
    /**
     * Photos keyed by pager position. onCreate puts in only the photo it was given, at its
     * position.
     */
    HashMap<Integer, PlatePhoto> photoMap = new HashMap<Integer, PlatePhoto>();
    int page = 1;
    int pageIndex;

    PinchImageView pendingView = null;
    PinchImageViewPager pager = null;
    ViewUploadPhotoPagerAdapter pagerAdapter = null;
    /**
     * Title used for photos without a plate number. It is read from R.string.viewphoto in
     * onCreate.
     */
    String defaultTitle = "";
    /**
     * Set from the menu in onCreateOptionsMenu. It stays null before then, which
     * refreshActionLoginBar checks.
     */
    MenuItem actionLoginItem;

    /**
     * 显示照片及其拍摄信息
     */
    static void showPhoto(ViewUploadPhotoActivity activity, PlatePhoto photo, PinchImageView view) {
        // Does nothing when either the photo or the view is null.
        if (photo != null && view != null) {
            String url = "http://www.plate-server.example/mobile/getplatephoto/" + photo.getUuid();
            // The view is tagged with the URL built from the photo UUID, so the view records which
            // image it was asked to show.
            view.setTag(url);
            try {
                activity.imageLoader.displayImage(url, view);
            } catch (Exception e) {
                // If the loader throws, the activity closes and none of the details below are
                // updated.
                activity.finish();
                return;
            }

            // Each call overwrites photoUuid, the time and the title, so they describe the photo
            // from the latest call.
            activity.photoUuid = photo.getUuid();
            activity.timeView.setText(photo.getLocTime());
            // The location line is hidden first, so an address from the previous photo is not left
            // on screen.
            activity.locationLayout.setVisibility(View.INVISIBLE);

            if (photo.getLatitude() != null && photo.getLongitude() != null) {
                // Starts a lookup only when both coordinates are non-null. They are passed as
                // strings, latitude first.
                new ViewUploadPhotoLocationTask(activity).execute(new String[]{photo.getLatitude(), photo.getLongitude()});
            }

            // A photo with a plate number gets that number as title and shows the report link.
            // Otherwise the default title is used and the link is removed from the layout.
            if (StringUtil.valueOrDefault(photo.getPlateNo(), "").length() > 0) {
                activity.setTitle(photo.getPlateNo());
                activity.reportView.setVisibility(View.VISIBLE);
            } else {
                activity.setTitle(activity.defaultTitle);
                activity.reportView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While refreshing, the login menu item shows an indeterminate progress layout, and the layout
     * is cleared afterwards. It does nothing before the menu item is known.
     */
    static void refreshActionLoginBar(ViewUploadPhotoActivity activity, boolean refreshing) {
        if (activity.actionLoginItem != null) {
            if (refreshing) {
                activity.actionLoginItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                activity.actionLoginItem.setActionView(null);
            }
        }
    }

    @Override
    public final Intent getSupportParentActivityIntent() {
        // PARENT_CLASS, when present, names the screen to navigate up to. A missing or unknown
        // class name falls back to the superclass's parent intent.
        String parentCls = super.getIntent().getStringExtra("PARENT_CLASS");

        if (parentCls != null) {
            try {
                return new Intent(this, Class.forName(parentCls));
            } catch (ClassNotFoundException e) {
            }
        }

        return super.getSupportParentActivityIntent();
    }
    
    @Override
    public final void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }
    
    @Override
    public void onClick(View v) {
        // Only the report link is handled. The dialog cannot be cancelled with back or an outside
        // touch, so the user has to pick confirm or cancel.
        if (v.getId() == R.id.plate_user_report) {
            String alertMsg = this.getResources().getString(R.string.viewphoto_report_alert);
            String confirm = this.getResources().getString(R.string.fire);
            String cancel = this.getResources().getString(R.string.cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(alertMsg).setCancelable(false)
                    .setPositiveButton(confirm, new ViewUploadPhotoReportConfirmListener(this))
                    .setNegativeButton(cancel, new ViewUploadPhotoReportCancelListener(this));
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_uploadphoto);

        Toolbar tlbTitle = (Toolbar) super.findViewById(R.id.toolbar);
        super.setSupportActionBar(tlbTitle);

        // The up arrow is turned off and a close icon is put on the toolbar instead. Its taps
        // arrive as android.R.id.home, which finishes the activity in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        tlbTitle.setNavigationIcon(R.drawable.abc_ic_clear_material);

        timeView = (TextView) findViewById(R.id.locTime);
        addressView = (TextView) findViewById(R.id.formatted_address);
        descriptionView = (TextView) findViewById(R.id.sematic_description);
        locationLayout = (LinearLayout) findViewById(R.id.locationLine);
        reportView = (TextView) findViewById(R.id.plate_user_report);
        reportView.setOnClickListener(this);

        defaultTitle = super.getResources().getString(R.string.viewphoto);

        // 显示选定的照片
        Intent intent = super.getIntent();
        // Position and total both default to 0 when the extras are absent.
        position = intent.getIntExtra("position", 0);
        photoCount = intent.getIntExtra("total", 0);
        String json = intent.getStringExtra("platePhoto");

        // A missing or empty platePhoto extra shows parameter_err and finishes without setting up
        // the pager.
        if (json != null && !"".equals(json)) {
            PlatePhoto platePhoto = new Gson().fromJson(json, PlatePhoto.class);
            photoMap.put(position, platePhoto);

            pager = (PinchImageViewPager) super.findViewById(R.id.pager);
            pagerAdapter = new ViewUploadPhotoPagerAdapter(this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewUploadPhotoPositionListener(this));
            // The adapter and page listener are attached first, so the pager can move to the
            // passed position and report the change.
            pager.setCurrentItem(position);
        } else {
            Toast.makeText(super.getApplicationContext(), R.string.parameter_err, Toast.LENGTH_LONG).show();
            super.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This method inflates nothing, so the item is found only if the menu passed in already
        // holds action_login.
        actionLoginItem = menu.findItem(R.id.action_login);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
        } else if (id == android.R.id.home) {
            super.finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStop() {
        // Only a running task is cancelled, with interruption allowed. A finished task is left
        // alone, so onRestart does not load its page again.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
        	this.loadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A page task cancelled in onStop loads its page again for the view still waiting.
        if (this.loadTask != null && this.loadTask.isCancelled()) {
            this.loadTask = new ViewUploadPhotoPageTask(this);
            this.loadTask.execute(new String[0]);
        }
    }
}
