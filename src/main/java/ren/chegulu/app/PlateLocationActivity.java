/*
 * Shows one recorded location of a plate at a time on a map and lets the user step back and forth
 * through them with the previous/next buttons. The plate and an optional first batch of locations
 * arrive as JSON extras; when more are needed, a background list task fetches the next page and
 * later shows the pending index. Each shown location starts a reverse-geocode lookup keyed by
 * "latitude,longitude", and the result is kept in geoCache. That cache feeds the address labels,
 * the share intent and the photo screen. The map view's lifecycle is forwarded from the activity's
 * pause, resume and destroy callbacks.
 */
package ren.chegulu.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ren.chegulu.app.entity.BaiduGeoLocation;
import ren.chegulu.app.entity.Plate;
import ren.chegulu.app.entity.PlateLocation;
import ren.chegulu.app.util.StringUtil;

public class PlateLocationActivity extends ActionBarActivity implements View.OnClickListener { 

	//map variables
	private MapView mapView = null;
	private BaiduMap baiduMap;
	
	//page resources
	private ImageView prevBtn;
	private ImageView nextBtn;
	
	private TextView currentLocationView;
	TextView formattedAddressView;
	TextView semanticDescriptionView;
	
	ProgressBar geoProgressBar;
	/**
	 * Reverse-geocode results keyed by the same "latitude,longitude" string as currentKey, so
	 * revisiting a location reuses its address instead of starting a new lookup.
	 */
	HashMap<String, BaiduGeoLocation> geoCache = new HashMap<String, BaiduGeoLocation>();

	//data
	Plate plate = null;
	PlateLocation currentLocation = null;
	int currentPage = 1;
	int pageSize=Constant.ROWS;
	/**
	 * Zero-based index into locations of the location on screen; prev/next step from this value.
	 */
	int locationIndex = 0; //the index of current location 
	int requestPage = 1; //the page to request
	/**
	 * Index that showLocation asked for beyond the loaded list; kept so the list task can show it
	 * once the next page arrives.
	 */
	int pendingIndex = 0; //a pending request index for later show location and marker
	/**
	 * Key of the location on screen; geocode results whose key differs from it are ignored.
	 */
	private String currentKey = "";
	
	//marker
	BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
	Marker currentMarker = null;
		
	List<PlateLocation> locations = new ArrayList<PlateLocation>();
	
	//action bar menu item
	private ShareActionProvider shareProvider = null;
	MenuItem shareMenuItem;
	
	private PlateLocationListTask locationListTask = null;
	
	//show or hide the progress indicator on the share menu item
	void setRefreshActionButtonState(final boolean refreshing) {
		// The menu item exists only after onCreateOptionsMenu, so calls made before that do
		// nothing.
		if (shareMenuItem != null) {
			if (refreshing) {
				shareMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				shareMenuItem.setActionView(null);
			}
		}
	}
	
	private void loadLocations() {
		//execution
		locationListTask = new PlateLocationListTask(this);
		locationListTask.execute();

	}
	
	private void updateShareIntent() {
	    // The provider is null until the options menu is created; onCreateOptionsMenu calls this
	    // method again once it is set.
	    if (shareProvider != null) {
	      Intent shareIntent = new Intent(Intent.ACTION_SEND);
	      shareIntent.setType("text/plain");
	      //fill data
			String subject ;
			String text;
			// With a cached address the text combines plate number, fix time and address;
			// otherwise a generic app description is shared.
			if (geoCache.containsKey(currentKey)) {
				BaiduGeoLocation baiduGeo = geoCache.get(currentKey);
				String plateNo = plate.getPlateNo();
				String locTime = currentLocation.getLocTime();
				String formatted_address = baiduGeo.getResult().getFormatted_address();
				String combineAddress = formatted_address;
				String sematic_description = baiduGeo.getResult().getSematic_description();
				// The semantic description is appended in parentheses only when non-empty; null
				// counts as empty through defaultString.
				if (StringUtil.defaultString(sematic_description, "").length()>0) {
					combineAddress = formatted_address + "(" + sematic_description + ")";
				}

				subject = getResources().getString(R.string.action_share_subject);
				text = String.format(getResources().getString(R.string.action_share_text), plateNo, locTime, combineAddress);
			} else {
				subject = getResources().getString(R.string.action_share_subject);
				text = getResources().getString(R.string.app_description);
			}
			
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT,  text);
	      
	      //update the provider data
	      shareProvider.setShareIntent(shareIntent);
	    }
	} 
	
	public final void showGeoLocation(BaiduGeoLocation baiduGeo) {
		// Lookups finish in the background, so a result for a location the user has already left
		// does not overwrite the labels of the current one.
		if (currentKey.equals(baiduGeo.getKey())) {
			formattedAddressView.setText(baiduGeo.getResult().getFormatted_address());
			semanticDescriptionView.setText(baiduGeo.getResult().getSematic_description());
			//update share intent
			updateShareIntent();
		}
	}
	
	public final void showLocation(final int inIndex) {
		
		// Indexes outside 0..total-1 are ignored, so prev at the first location and next at the
		// last do nothing.
		if (inIndex>=0 && inIndex<plate.getTotal()) {
			//have location in look up table
			if (inIndex>=0 && inIndex<locations.size()) {
				PlateLocation loc = locations.get(inIndex);
				this.locationIndex = inIndex;
				currentLocation = loc;
				
				//load geo location -- from cache or from request
				this.currentKey = loc.getLatitude() + "," + loc.getLongitude();
				if (geoCache.containsKey(currentKey)) {
					showGeoLocation(geoCache.get(currentKey));
					updateShareIntent();
				} else {
					//load location from geo api service
					new PlateLocationTask(this).execute(new String[]{loc.getLatitude(),loc.getLongitude()});
				}
				
				//locTime and for sharing
				currentLocationView.setText(Long.toString(this.locationIndex + 1) + "/" + plate.getTotal() + " | " + loc.getLocTime());
				
			    //clear markers
				baiduMap.clear();
				
				//generate the marker point
				LatLng point = new LatLng(StringUtil.toDouble(loc.getLatitude()), StringUtil.toDouble(loc.getLongitude()));
				
				//setup option
				MarkerOptions markerOptions = new MarkerOptions().position(point).icon(this.markerIcon);
				
				//add marker to map
				currentMarker = (Marker)(baiduMap.addOverlay(markerOptions));
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));

				currentLocation = loc;
			} else if (inIndex>=this.locations.size() && inIndex<plate.getTotal()) {
				//pre-fetch the next page
				this.requestPage = currentPage + 1;
				// Example: with 10 locations loaded and the user moving from index 9 to 10, page
				// currentPage+1 is requested and 10 is remembered for display after loading.
				this.pendingIndex = inIndex;
				loadLocations();
			} 
		}
	}
	
	public final void viewPhoto() {
		Intent toViewPhoto = new Intent(this, ViewPhotoActivity.class);
		toViewPhoto.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The photo address is derived from the current location's uuid; currentLocation must
		// already be set before this is called.
		String locationImgUrl = "http://www.carapp.example/mobile/getplatelocationphoto/" + currentLocation.getUuid();
		toViewPhoto.putExtra("imageuri", locationImgUrl);
		toViewPhoto.putExtra("PARENT_CLASS", getClass().getName());
		toViewPhoto.putExtra("uuid", currentLocation.getUuid());
		toViewPhoto.putExtra("plateNo", plate.getPlateNo());
		toViewPhoto.putExtra("locTime", currentLocation.getLocTime());
		toViewPhoto.putExtra("reportType", 2);
		
		String key = currentLocation.getLatitude() + "," + currentLocation.getLongitude(); 
		// Address extras are added only when this location's geocode result is already cached;
		// otherwise the photo screen gets none.
		if (geoCache.containsKey(key)) {
			BaiduGeoLocation baiduGeo = geoCache.get(key);
			String formatted_address = baiduGeo.getResult().getFormatted_address();
			String sematic_description = baiduGeo.getResult().getSematic_description();
			toViewPhoto.putExtra("address", formatted_address);
			toViewPhoto.putExtra("description", sematic_description);
		}
		startActivity(toViewPhoto);		
	}

	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.prevLocationBtn) {
			showLocation(this.locationIndex-1);
		} else if (view.getId() == R.id.nextLocationBtn) {
			showLocation(this.locationIndex+1);
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platelocation);
		
		//tool bar 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		prevBtn = (ImageView)findViewById(R.id.prevLocationBtn);
		nextBtn = (ImageView)findViewById(R.id.nextLocationBtn);
		currentLocationView = (TextView)findViewById(R.id.currentLocation);
		formattedAddressView = (TextView)findViewById(R.id.formatted_address);
		semanticDescriptionView = (TextView)findViewById(R.id.sematic_description);
		geoProgressBar = (ProgressBar)findViewById(R.id.geoProgressBar);

		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		currentLocationView.setOnClickListener(this);

		//intent
		Intent intent = getIntent();
		//parameter
		String plateStr = intent.getStringExtra("PLATE");
		String locationStr = intent.getStringExtra("LOCATIONS");
		
		List<PlateLocation> tmpLocations = null ;
		try {
			Gson gson = new Gson();
			plate = gson.fromJson(plateStr, Plate.class);
			// The location list type comes from a helper type token because a generic List cannot
			// be passed to Gson as a plain class.
			tmpLocations = gson.fromJson(locationStr, new PlateLocationListType(this).getType());
		} catch(Exception e) {
			// Any parse failure of either extra is treated as bad input, and the screen closes
			// below.
			plate = null;
		}
		
		// Bad or missing plate data shows a message and closes the activity before the map is
		// touched.
		if (plate==null) {
			String errMsg = this.getApplicationContext().getString(R.string.parameter_err);
			Toast.makeText(this.getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
			finish();	    
		} else {
			
			mapView = (MapView) findViewById(R.id.bmapView);
			baiduMap = mapView.getMap();
			//add marker click listener
			baiduMap.setOnMarkerClickListener(new PlateMarkerClickListener(this));
			
			// Set activity title
			super.setTitle(plate.getPlateNo());
			
			//load objects
			if (tmpLocations!=null) {
				locations.addAll(tmpLocations);
				// pendingIndex is still 0 here, so the first location given in the intent is
				// shown.
				this.showLocation(pendingIndex);
			} else {
				// Gson returns null for a null JSON string, so a missing LOCATIONS extra leads
				// here and the list is fetched instead.
				loadLocations();
			}
			
		}
	}

	//This section is for menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.platelocation_activity_actions, menu);

		//snapshot for share
		shareMenuItem = menu.findItem(R.id.menu_share);

		shareProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share));    
		updateShareIntent();
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		//cancel async task
		super.onDestroy();
		// Cancels a still-running list fetch so it does not deliver results to a destroyed
		// activity.
		if (locationListTask!=null && locationListTask.getStatus() == AsyncTask.Status.RUNNING) {
			locationListTask.cancel(true);
		}
		
		//destroy map
		if (mapView!=null) {
			mapView.onDestroy();
		}
		
		//release icon
		markerIcon.recycle();

	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView!=null) {
			// The map view must receive the activity's pause and resume so it can stop and restart
			// its own rendering.
			mapView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mapView!=null) {
			mapView.onResume();
		}
	}
	

}
