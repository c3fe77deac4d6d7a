/*
 * Keeps the activity's lastLocation at the latest usable Baidu fix. Null callbacks, and fixes
 * whose latitude or longitude string equals the failure value, leave the previous location in
 * place.
 */
package ren.chegulu.app.plate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度地图监听器 of the scanner
 */
public final class ScannerLocationListener implements BDLocationListener {

	final PlateScannerActivity activity;

	public ScannerLocationListener(PlateScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		// 定位失败时经纬度为Double.MIN_VALUE
		if (!"4.9E-324".equals(String.valueOf(location.getLatitude())) && !"4.9E-324".equals(String.valueOf(location.getLongitude()))) {
			activity.lastLocation = location;
		}
	}

}
