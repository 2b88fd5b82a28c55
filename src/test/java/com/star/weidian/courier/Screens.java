package com.star.weidian.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.star.weidian.TestServer;

import org.robolectric.RuntimeEnvironment;

/** What the courier's and the deliverer's tests do as a user beyond the shared Screens: wait, tap rows, GPS. */
public final class Screens extends com.star.weidian.Screens {

    private Screens() {
    }

    /** Opens the screen the given one starts (within 5 s), and asserts its class. */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        return openStartedWithin(from, expected, 5000);
    }

    /** Taps row `position` of the list `id`. */
    public static <T extends Activity> T tapRow(T screen, int id, int position) {
        ListView list = screen.findViewById(id);
        list.performItemClick(list.getChildAt(position), position, position);
        TestServer.settle();
        return screen;
    }

    /** Waits (at most 5 s) for the toast, as a background thread may still be on its way to the server. */
    public static void assertToast(String expected) {
        TestServer.until(() -> expected.equals(toast()), 5000);
        assertEquals(expected, toast());
    }

    /** Gives the screen a GPS fix, as the phone outdoors would. */
    public static void gps(Activity screen, double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.settle();
    }
}
