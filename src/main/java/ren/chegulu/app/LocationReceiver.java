/*
 * Location listener for the camera screen. Each usable fix is stored as both location and
 * lastLocation on the activity, and it hides the locating progress bar. Once lastLocation is set,
 * CameraPictureCallback starts saving photos.
 */
package ren.chegulu.app;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位监听器：记下拍照界面的最新位置。
 */
final class LocationReceiver implements BDLocationListener {

	final CameraActivity activity;

	LocationReceiver(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// A null location is ignored, and lastLocation keeps the previous fix.
		if (location == null) {
			return;
		}
		String newLat = String.valueOf(location.getLatitude());
		String newLon = String.valueOf(location.getLongitude());
		// 定位失败时经纬度为Double.MIN_VALUE
		if (!"4.9E-324".equals(newLat) && !"4.9E-324".equals(newLon)) {
			activity.location = location;
			activity.lastLocation = location;
			activity.locationProgress.setVisibility(View.GONE);
		}
	}
}
