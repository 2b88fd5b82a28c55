// Stand-in for the Baidu map SDK, which no registry serves, so the project's code compiles and runs.
// Written from what StoreCenter/ShowMapBaidu calls; it draws no map tiles.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine: initialised once with a key and a listener, then started and stopped with the
 * screen that shows the map. This stand-in has no key server to ask, so it never reports a
 * permission result; init only checks that a key was given.
 */
public class BMapManager {
    private final Context context;
    private String key;
    private MKGeneralListener listener;
    private boolean initialised;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    /** Initialises the engine with the key; false when there is no context or no key. */
    public boolean init(String strKey, MKGeneralListener listener) {
        this.key = strKey;
        this.listener = listener;
        initialised = context != null && strKey != null && strKey.length() > 0;
        return initialised;
    }

    /** Starts the engine; false when it was never initialised. */
    public boolean start() {
        started = initialised;
        return started;
    }

    /** Stops the engine; false when it was not running. */
    public boolean stop() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    public void destroy() {
        stop();
        initialised = false;
        listener = null;
        key = null;
    }
}
