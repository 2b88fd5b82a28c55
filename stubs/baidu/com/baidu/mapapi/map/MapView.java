// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: keeps its centre, zoom level and overlays, and follows the activity's life
 * cycle. It shows an empty area where the SDK would draw the map.
 */
public class MapView extends FrameLayout {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;

    GeoPoint center;
    int zoom = 12;
    private boolean builtInZoomControls;
    private boolean paused;
    private boolean destroyed;
    private final MapController controller = new MapController(this);
    private final List<MyLocationOverlay> overlays = new ArrayList<MyLocationOverlay>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public MapController getController() {
        return controller;
    }

    public List<MyLocationOverlay> getOverlays() {
        return overlays;
    }

    /** Redraws the view after its centre, zoom or overlays changed. */
    public void refresh() {
        if (!destroyed) {
            invalidate();
        }
    }

    public void onResume() {
        paused = false;
        refresh();
    }

    public void onPause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
        overlays.clear();
    }

    /** Saves the centre and zoom level so a recreated screen shows the same place. */
    public void onSaveInstanceState(Bundle outState) {
        if (center != null) {
            outState.putInt("MapView.latitudeE6", center.getLatitudeE6());
            outState.putInt("MapView.longitudeE6", center.getLongitudeE6());
        }
        outState.putInt("MapView.zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("MapView.latitudeE6")) {
            center = new GeoPoint(savedInstanceState.getInt("MapView.latitudeE6"),
                    savedInstanceState.getInt("MapView.longitudeE6"));
        }
        zoom = savedInstanceState.getInt("MapView.zoom", zoom);
        refresh();
    }
}
