/*
 * Shows one photo described by intent extras. An http or https address goes to the image loader;
 * anything else is decoded as a local draft and gets a delete button. Title, time and location
 * also come from extras, and when the address is missing but coordinates are present they are
 * handed to ViewPhotoLocationTask. The delete and report buttons open confirmation dialogs whose
 * listeners receive this activity.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.util.StringUtil;

/**
 * 查看单张照片：服务端照片按 URL 加载，本地草稿按文件名读取并可删除
 */
public class ViewPhotoActivity extends ActionBarActivity implements View.OnClickListener {
	String fileName = null;   //本地草稿文件名，服务端照片时为 null
	String uuid = null;       //照片ID，举报时使用
	int reportType = 0;       //举报类型，0 时不显示举报
	View progressView;        //地址查询时隐藏的位置行
	TextView addressView;
	TextView descriptionView;

	@Override
	public final Intent getSupportParentActivityIntent() {
		// The PARENT_CLASS extra picks the Up target; a missing or unknown class falls back to the default parent.
		String parentClass = getIntent().getStringExtra("PARENT_CLASS");
		if (parentClass != null) {
			try {
				return new Intent(this, Class.forName(parentClass));
			} catch (ClassNotFoundException e) {
			}
		}
		return super.getSupportParentActivityIntent();
	}

	@Override
	public void onClick(View v) {
		// One builder serves both buttons, differing only in message and listeners. Being
		// non-cancelable, the dialog closes only through a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		if (v.getId() == R.id.photo_delete) {
			builder.setMessage(R.string.delete_confirm_msg)
					.setPositiveButton(R.string.fire, new ViewPhotoDeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ViewPhotoDeleteCancelListener(this));
		} else if (v.getId() == R.id.plate_user_report) {
			builder.setMessage(R.string.viewphoto_report_alert)
					.setPositiveButton(R.string.fire, new ViewPhotoReportConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ViewPhotoReportCancelListener(this));
		}
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewphoto);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ImageView photoView = (ImageView) findViewById(R.id.photoView);
		TextView timeView = (TextView) findViewById(R.id.locTime);
		progressView = findViewById(R.id.locationLine);
		addressView = (TextView) findViewById(R.id.formatted_address);
		descriptionView = (TextView) findViewById(R.id.sematic_description);
		View deleteView = findViewById(R.id.photo_delete);
		View reportView = findViewById(R.id.plate_user_report);

		Intent intent = getIntent();
		String imageUri = intent.getStringExtra("imageuri");
		uuid = intent.getStringExtra("uuid");
		reportType = intent.getIntExtra("reportType", 0);
		String plateNo = intent.getStringExtra("plateNo");
		String latitude = intent.getStringExtra("latitude");
		String longitude = intent.getStringExtra("longitude");
		String address = intent.getStringExtra("address");

		// The image extra is required; without it the screen reports a parameter error and closes
		// before any view is filled.
		if (imageUri == null) {
			Toast.makeText(getApplicationContext(), R.string.parameter_err, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// 服务端照片按 URL 加载；否则是本地草稿的文件名，只有它可以删除
		if (imageUri.startsWith("http")) {
			// startsWith("http") also matches https addresses.
			ImageLoader.getInstance().displayImage(imageUri, photoView);
		} else {
			fileName = imageUri;
			// decodeFile returns null for a missing or unreadable file. The screen then shows an
			// error toast but still offers delete.
			Bitmap bitmap = BitmapFactory.decodeFile(getFileStreamPath(fileName).getAbsolutePath());
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
			} else {
				Toast.makeText(getApplicationContext(), R.string.viewphoto_load_img_error, Toast.LENGTH_LONG).show();
			}
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(this);
		}

		// The title is the plate number when it is non-empty; null or "" falls back to the generic
		// view-photo title.
		setTitle(StringUtil.defaultString(plateNo, "").length() > 0 ? plateNo : getString(R.string.viewphoto));
		timeView.setText(StringUtil.defaultString(intent.getStringExtra("locTime"), ""));

		// 已知地址直接显示；只有经纬度时查询地址；都没有时隐藏位置行
		if (address != null) {
			addressView.setText(address);
			// The description extra is set as given and may be null.
			descriptionView.setText(intent.getStringExtra("description"));
		} else if (latitude != null && longitude != null) {
			new ViewPhotoLocationTask(this).execute(new String[]{latitude, longitude});
		} else {
			// Without an address or both coordinates the location line is hidden; a single
			// coordinate counts as none.
			progressView.setVisibility(View.GONE);
		}

		// Report needs both a nonzero type and a photo id; if either is missing, the button keeps
		// its layout state.
		if (reportType != 0 && uuid != null) {
			reportView.setVisibility(View.VISIBLE);
			reportView.setOnClickListener(this);
		}
	}
}
