// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.mapapi.map;

/**
 * The map layer that marks one location on a MapView, optionally with a compass.
 */
public class MyLocationOverlay {
    private final MapView mapView;
    private LocationData data;
    private boolean compassEnabled;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void enableCompass() {
        compassEnabled = true;
    }
}
