// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.mapapi;

/**
 * Receives the map engine's general events: the result of checking the key, and network errors.
 */
public interface MKGeneralListener {
    void onGetPermissionState(int iError);

    void onGetNetworkState(int iError);
}
