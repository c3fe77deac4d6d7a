/*
 * Stand-in for the Baidu location SDK's client (the SDK cannot be had here). It reports the fix that
 * android.location.LocationManager holds (GPS first, then the network), as the SDK would report the
 * device's position: on start, on each requestLocation, and every scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (started) {
                report();
                if (option.scanSpan >= 1000) {
                    handler.postDelayed(this, option.scanSpan);
                }
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        BDLocation fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location loc = gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(loc.getTime()));
                // The stub passes on the coordinates exactly as LocationManager gives them, and
                // the coordinate type set in the options has no effect. The Baidu SDK instead
                // converts a fix to the requested coordinate system, such as bd09ll, before
                // reporting it.
                fix = new BDLocation(loc.getLatitude(), loc.getLongitude(), time, gps != null ? 61 : 161,
                        loc.getSpeed() * 3.6f);
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            // No fix: the SDK reports its "no position" value.
            fix = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, "", 62, 0);
        }
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }
}
