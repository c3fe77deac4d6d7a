/*
 * Receives location fixes and keeps each fix whose latitude and longitude both differ from the
 * failure value as the activity's lastLocation, passing its speed on to the tracker view.
 */
package ren.chegulu.app.plate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度地图监听器
 *
 */
public final class PlateLocationListener implements BDLocationListener {

	final PlateTrackerActivity activity;

	public PlateLocationListener(PlateTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, and the previous location stays in place.
		if (location == null) {
			return;
		}
		String newLat = String.valueOf(location.getLatitude());
		String newLon = String.valueOf(location.getLongitude());
		// 定位失败时经纬度为Double.MIN_VALUE
		if (!"4.9E-324".equals(newLat) && !"4.9E-324".equals(newLon)) {
			activity.lastLocation = location;
			
			activity.trackerView.setSpeed(activity.lastLocation.getSpeed());
			
		}
	}

}
