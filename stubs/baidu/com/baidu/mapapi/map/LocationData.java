// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.mapapi.map;

/**
 * A location fix, in degrees, shown by a MyLocationOverlay.
 */
public class LocationData {
    public double latitude;
    public double longitude;
}
