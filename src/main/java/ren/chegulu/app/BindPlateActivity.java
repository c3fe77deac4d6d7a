/*
 * Collects a plate number, an engine number and a photo, validates them, and submits a
 * UserPlateApply through PlateBindTask. While no photo exists, tapping the image opens
 * CameraSimpleActivity (request 8). Once photoFileName is set, the same tap opens
 * ViewPhotoActivity (request 7), which can report that the photo was deleted. onActivityResult
 * keeps photoFileName and the image view in step, and submitting requires that name to be set. The
 * province field opens a picker popup that is built on the first tap and reused on later taps.
 */
package ren.chegulu.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

import ren.chegulu.app.entity.UserPlateApply;
import ren.chegulu.app.util.AllCapsTransformationMethod;
import ren.chegulu.app.util.ProvincePopupFactory;
import ren.chegulu.app.util.StringUtil;

public class BindPlateActivity extends ActionBarActivity implements View.OnClickListener {
	
	TextView submitButton = null;
	private RelativeLayout plateLayout;
	private ImageView photoView;
	String photoFileName = null;
	private EditText provinceInput;
	private EditText plateInput;
	private EditText engineNoInput;
	TextView errorMessage;
	
	private PopupWindow provincePopup = null;
	/**
	 * plateApply is filled just before PlateBindTask is created with this activity. progressDialog
	 * is never assigned in this class.
	 */
	UserPlateApply plateApply = null;
	PlateBindTask submitTask = null;
	ProgressDialog progressDialog = null;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays null if the file cannot be opened or decoded, and in that case the image view
		// keeps its current picture.
		Bitmap bitmap = null;
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case 8:
				if(data!=null) {
					// The name is recorded before decoding, so it stays set even when no bitmap
					// can be loaded.
					photoFileName = data.getStringExtra("fileName");
					if(photoFileName!=null) {
						try {
							// Decodes a file from the app's private storage whose name is the
							// returned name prefixed with S_.
							FileInputStream fis = this.openFileInput("S_"+photoFileName);
							bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
						} catch(IOException fileExcp) {
						}
						
						if(bitmap != null) {
							this.photoView.setImageBitmap(bitmap);
						}
					}
				}
				break;
			case 7:
				if(data!=null) {
					// Defaults to 0 when the viewer sends no OPERATION extra, and only 2 changes
					// anything.
					int imageOption = data.getIntExtra("OPERATION", 0);
					// 2: the photo was deleted in the viewer
					if(imageOption == 2) {
						this.photoView.setImageResource(R.drawable.photo_add);
						photoFileName = null;
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View source) {
		if(source.getId()==R.id.addphoto) {
			// A non-null name means a photo exists, so the viewer opens instead of the camera.
			if(this.photoFileName !=null ) {
				Intent intent = new Intent(this, ViewPhotoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				intent.putExtra("imageuri", this.photoFileName);
				intent.putExtra("PARENT_CLASS", this.getClass().getName());
				startActivityForResult(intent,7);
			} else {
				Intent cameraIntent = new Intent(this, CameraSimpleActivity.class);
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivityForResult(cameraIntent,8);
			}
		} else if(source.getId()==R.id.submitBtn) {
			String province = provinceInput.getText().toString();
			// Upper-cased with the default locale here, whatever the input's display
			// transformation shows.
			String suffix = StringUtil.orDefault(plateInput.getText().toString(),"").toUpperCase(Locale.getDefault());
			String engineNo = StringUtil.orDefault(engineNoInput.getText().toString(),"").toUpperCase(Locale.getDefault());
			
			// Every check runs, so all problems are listed together, one per line.
			StringBuffer wrongSb = new StringBuffer("");
			boolean hasError = false;
			
			// Needs exactly six word characters: "JY1234" passes, while "JY123" or "JY-123" fails.
			if(suffix==null || "".equals(suffix) || !(suffix.toUpperCase().matches("^\\w{6}$"))) {
				wrongSb.append(this.getResources().getString(R.string.userplateapply_valid_plateno)).append("\n");
				hasError = true;
			}
			
			// Only the length is checked: at least five characters, with no pattern.
			if(engineNo.length()<5) {
				wrongSb.append(this.getResources().getString(R.string.userplateapply_valid_engineno)).append("\n");
				hasError = true;
			}
			
			if(this.photoFileName==null || "".equals(this.photoFileName)) {
				wrongSb.append(this.getResources().getString(R.string.userplateapply_valid_vehiclelicense)).append("\n");
				hasError = true;
			}
			
			if(!hasError) {
				
				this.plateApply = new UserPlateApply();
				// The stored plate is the province field's text followed by the six-character
				// suffix.
				this.plateApply.setPlateNo(province+suffix);
				this.plateApply.setEngineNo(engineNo);
				
				// Old errors are cleared only on success; on failure they are replaced by the new
				// list.
				this.errorMessage.setText("");
				this.errorMessage.setVisibility(View.GONE);
				
				submitTask = new PlateBindTask(this);
		        submitTask.execute();
			} else {
				
				this.errorMessage.setText(wrongSb.toString());
				this.errorMessage.setVisibility(View.VISIBLE);
			}
		} else if(source.getId()==R.id.province){
			// Focus is moved off the plate field and the keyboard is closed, so the popup is not
			// covered.
			this.plateInput.clearFocus();
			
			InputMethodManager inputMgr =  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputMgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
            
            // On the first tap the factory builds and keeps the popup; on later taps the stored
            // popup is shown centred over plateLayout.
            if(this.provincePopup==null) {
    			this.provincePopup = ProvincePopupFactory.createProvincePopup(this.getApplicationContext(), this.plateLayout, this.provinceInput);
    		} else {
    			this.provincePopup.showAtLocation(this.plateLayout, Gravity.CENTER,0,0);
    		}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bindplate);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		// hide the overflow menu key so the action bar shows its menu
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
		    // The field is private to the platform class and is reached by reflection. If it is
		    // absent or cannot be set, the catch leaves the default behaviour in place.
		    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		    if (menuKeyField != null) {
		      menuKeyField.setAccessible(true);
		      menuKeyField.setBoolean(config, false);
		    }
		} catch (Exception ex) {
		}
        
		this.plateLayout = (RelativeLayout)this.findViewById(R.id.bindPlateLayout);
		this.photoView = (ImageView)this.findViewById(R.id.addphoto);
		this.photoView.setOnClickListener(this);
		
		this.submitButton = (TextView)this.findViewById(R.id.submitBtn);
		this.submitButton.setOnClickListener(this);
		
		this.errorMessage = (TextView)this.findViewById(R.id.errorMessage);
		
		this.engineNoInput = (EditText)this.findViewById(R.id.engineNo);
		
		this.provinceInput = (EditText)this.findViewById(R.id.province);
		// Pre-fills the field with the character at index 0 of the literal; the StringBuilder
		// turns that char into text for setText.
		this.provinceInput.setText(new StringBuilder("").append("\u4eac\u6d25\u6caa\u6e1d\u7ca4\u9c81\u82cf\u6d59\u5180\u8c6b\u5ddd\u8fbd\u664b\u4e91\u6e58\u7696\u9102\u9655\u95fd\u8499\u9ed1\u6842\u5409\u8d63\u65b0\u8d35\u7518\u5b81\u743c\u9752\u85cf".charAt(0)));
		this.provinceInput.setOnClickListener(this);
		
		this.plateInput = (EditText)this.findViewById(R.id.plate);
		this.plateInput.setHint("JY1234");
		// Affects display only; submit upper-cases the raw text itself.
		this.plateInput.setTransformationMethod(new AllCapsTransformationMethod());
	}

}
