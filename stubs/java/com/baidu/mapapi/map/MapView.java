/*
 * Stand-in for the Baidu map SDK's MapView (the SDK cannot be had here; it draws tiles from Baidu's
 * servers). It draws a plain background with the markers of its BaiduMap placed around the map's
 * centre at a fixed scale, and hands a tap that lands on a marker's icon to the marker-click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    /** Pixels per degree of latitude or longitude. */
    private static final float SCALE = 100000f;
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    /** Where a marker's icon lies: its bottom centre on the marker's point. */
    private RectF iconBounds(Marker marker, Bitmap icon) {
        float x = getWidth() / 2f + (float) (marker.position.longitude - map.centre.longitude) * SCALE;
        float y = getHeight() / 2f - (float) (marker.position.latitude - map.centre.latitude) * SCALE;
        return new RectF(x - icon.getWidth() / 2f, y - icon.getHeight(), x + icon.getWidth() / 2f, y);
    }

    private Bitmap icon(Marker marker) {
        return BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Bitmap icon = icon((Marker) overlay);
                RectF r = iconBounds((Marker) overlay, icon);
                canvas.drawBitmap(icon, r.left, r.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = map.overlays.get(i);
                if (overlay instanceof Marker && map.markerClickListener != null
                        && iconBounds((Marker) overlay, icon((Marker) overlay)).contains(event.getX(), event.getY())) {
                    map.markerClickListener.onMarkerClick((Marker) overlay);
                    break;
                }
            }
        }
        return true;
    }
}
