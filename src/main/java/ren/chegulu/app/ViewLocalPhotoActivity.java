/*
 * Package-visible fields hold the paging state (count, position, displayed file name) so the
 * adapter and listener classes built with this activity can reach it. A changed flag records edits
 * and deletes, and finish() turns it into a result. Plate edits run through UpdatePlateNoTask, and
 * deletes go through a confirmation dialog whose listeners receive this activity.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.util.PinchImageView;
import ren.chegulu.app.util.PinchImageViewPager;
import ren.chegulu.app.util.StringUtil;

/**
 * 全屏翻看待上传的照片，可删除一张或修正它的车牌号码。
 * 有改动时以 OPERATION 2 返回，待上传列表随之重新加载。
 */
public class ViewLocalPhotoActivity extends ActionBarActivity implements View.OnClickListener {
    ServerApi draftStore;
    int photoCount = 0;           //草稿总数
    int currentPosition = 0;      //当前页下标
    String currentFileName = null;
    boolean changed = false;      //删除或修改过草稿
    PinchImageViewPager pager = null;
    ViewLocalPhotoPagerAdapter pagerAdapter = null;
    EditText plateNoEditText;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 显示草稿照片及其车牌
     */
    void displayImage(Photo photo, PinchImageView view) {
        // Recording the file name here ties the edit box and both buttons to the draft displayed
        // last.
        currentFileName = photo.getFileName();
        imageLoader.displayImage("file://" + getFileStreamPath(photo.getFileName()).getAbsolutePath(), view);
        String plateNo = StringUtil.valueOrDefault(photo.getClientUserCheckPlateNo(), "");
        // A non-empty user correction wins; otherwise the recognized plate is shown. For example,
        // a correction of "" with a recognized "AB123" shows AB123.
        plateNoEditText.setText(plateNo.length() > 0 ? plateNo : photo.getClientRecognizedPlateNo());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plate_modify_btn) {
            // Input is normalized before sending, for example " ab12c " becomes "AB12C".
            String plateNo = plateNoEditText.getText().toString().trim().toUpperCase();
            // The flag is set before the task runs, so the caller reloads even if the update
            // fails.
            changed = true;
            new UpdatePlateNoTask(this).execute(new String[]{currentFileName, plateNo});
        } else if (v.getId() == R.id.photo_delete_btn) {
            // The dialog is not cancelable, so only the confirm or cancel button closes it.
            new AlertDialog.Builder(this).setMessage(R.string.delete_confirm_msg).setCancelable(false)
                    .setPositiveButton(R.string.fire, new ViewLocalPhotoDeleteConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new ViewLocalPhotoCancelListener(this))
                    .create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_localphoto);

        Toolbar tlbTitle = (Toolbar) super.findViewById(R.id.toolbar);
        super.setSupportActionBar(tlbTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        tlbTitle.setNavigationIcon(R.drawable.abc_ic_clear_material);
        setTitle(R.string.viewphoto);

        plateNoEditText = (EditText) findViewById(R.id.plateNoEditText);
        findViewById(R.id.plate_modify_btn).setOnClickListener(this);
        findViewById(R.id.photo_delete_btn).setOnClickListener(this);

        draftStore = new ServerApi(getApplicationContext());
        // Count and start position are set before the adapter is created, so they are in place
        // when it is attached.
        photoCount = draftStore.countDrafts();
        currentPosition = getIntent().getIntExtra("position", 0);

        pager = (PinchImageViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewLocalPhotoPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewLocalPhotoPositionListener(this));
        // Jumps to the photo chosen by the caller; the position defaults to the first one.
        pager.setCurrentItem(currentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the toolbar installed as support action bar, its clear icon arrives here as the
        // home item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Only a changed session sets a result; otherwise the caller gets the default cancelled
        // result. Back and the toolbar icon both end here.
        if (changed) {
            Intent data = new Intent();
            data.putExtra("OPERATION", 2);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
