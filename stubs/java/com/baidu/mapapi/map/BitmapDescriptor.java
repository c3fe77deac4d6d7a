/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK cannot be had here): the drawable
 * resource a marker is drawn with.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;
    boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
