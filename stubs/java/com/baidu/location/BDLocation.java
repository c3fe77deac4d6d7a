/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK cannot be had here): one fix.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String time;
    private final int locType;
    private final float speed;

    public BDLocation(double latitude, double longitude, String time, int locType, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.locType = locType;
        this.speed = speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    /** 61 is a GPS fix. */
    public int getLocType() {
        return locType;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }
}
