// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.platform.comapi.basestruct;

/**
 * A point on the map in integer millionths of a degree, latitude first.
 */
public class GeoPoint {
    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
