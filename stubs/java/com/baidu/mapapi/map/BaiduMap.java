/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK cannot be had here): the map state behind a
 * MapView. It keeps the overlays added to it, the centre the map was moved to and the marker-click
 * listener, which its MapView calls when a tap lands on a marker's icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> overlays = new ArrayList<>();
    LatLng centre = new LatLng(0, 0);
    OnMarkerClickListener markerClickListener;
    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        centre = update.target;
        view.invalidate();
    }
}
