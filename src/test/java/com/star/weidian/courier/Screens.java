package com.star.weidian.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.star.weidian.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the courier's and the deliverer's tests do as a user: open, tap, type, read. */
public final class Screens {

    private Screens() {
    }

    /** Saves the preferences a login saves: each in a file of its own name. */
    public static void prefs(String... keyValues) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < keyValues.length; i += 2) {
            app.getSharedPreferences(keyValues[i], Context.MODE_PRIVATE).edit()
                    .putString(keyValues[i], keyValues[i + 1]).commit();
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /** Opens the screen the given one started last, and asserts its class. */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        TestServer.until(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Taps the menu row (QMUI list item) with this text. */
    public static <T extends Activity> T tapItem(T screen, String text) {
        View item = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no item " + text, item);
        item.performClick();
        TestServer.settle();
        return screen;
    }

    private static View find(View view, String text) {
        if (view instanceof QMUICommonListItemView && text.contentEquals(((QMUICommonListItemView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Activity> T tap(T screen, int id) {
        screen.findViewById(id).performClick();
        TestServer.settle();
        return screen;
    }

    /** Taps row `position` of the list `id`. */
    public static <T extends Activity> T tapRow(T screen, int id, int position) {
        ListView list = screen.findViewById(id);
        list.performItemClick(list.getChildAt(position), position, position);
        TestServer.settle();
        return screen;
    }

    /** The number of data rows (footer left out) the list `id` shows. */
    public static int rows(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The text of view `viewId` in row `position` of list `listId`. */
    public static String rowText(Activity screen, int listId, int position, int viewId) {
        ListView list = screen.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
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
