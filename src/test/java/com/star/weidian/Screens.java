package com.star.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Shared test helper: what every area's tests do as a user on the screens (open, tap, type, read) and
 * the preferences a login saves. Each area's helpers extend it and add only what is theirs.
 */
public class Screens {

    protected Screens() {
    }

    /** Saves preferences (key, value, key, value...) as the app does: each in a file of its own name. */
    public static void save(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            RuntimeEnvironment.getApplication().getSharedPreferences(keysAndValues[i], Context.MODE_PRIVATE).edit()
                    .putString(keysAndValues[i], keysAndValues[i + 1]).commit();
        }
    }

    /** A saved preference (null where none is saved). */
    public static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Logs in the member the test added under this name, as the login screen saves it; returns the MemberID. */
    public static String logInMember(TestServer server, String memberName) {
        String memberID = server.query("SELECT MemberID FROM Members WHERE MemberName = ?", memberName).get(0)[0];
        save("MemberName", memberName, "MemberID", memberID);
        return memberID;
    }

    /** Opens a screen with string extras (key, value, key, value...) and lets it settle. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /** Opens the screen the intent names, as the app would, and lets it settle. */
    public static Activity follow(Intent intent) {
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the intent of the screen `from` started last, without waiting, and asserts its class. */
    public static Intent takeStarted(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits (at most maxMillis) until `from` starts a screen and asserts its class; the intent stays to be taken. */
    public static Intent peekStartedWithin(Activity from, Class<? extends Activity> screen, long maxMillis) {
        TestServer.until(() -> shadowOf(from).peekNextStartedActivity() != null, maxMillis);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits (at most maxMillis) until `from` starts a screen, asserts its class and takes its intent. */
    public static Intent takeStartedWithin(Activity from, Class<? extends Activity> screen, long maxMillis) {
        peekStartedWithin(from, screen, maxMillis);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits (at most maxMillis) until `from` starts a screen of this class; other screens it starts are passed over. */
    public static Intent takeStartedPassingOthers(Activity from, Class<? extends Activity> screen, long maxMillis) {
        Intent[] found = new Intent[1];
        assertTrue("no " + screen.getSimpleName(), TestServer.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, maxMillis));
        return found[0];
    }

    /** The screen the app asked to start last (from any screen or worker thread), or null; all are taken. */
    public static Intent lastStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Opens the screen `from` started last (see takeStarted). */
    public static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        return open(screen, takeStarted(from, screen));
    }

    /** Opens the screen `from` starts within maxMillis (see takeStartedWithin). */
    public static <T extends Activity> T openStartedWithin(Activity from, Class<T> screen, long maxMillis) {
        return open(screen, takeStartedWithin(from, screen, maxMillis));
    }

    /** Opens the screen of this class `from` starts within maxMillis (see takeStartedPassingOthers). */
    public static <T extends Activity> T openStartedPassingOthers(Activity from, Class<T> screen, long maxMillis) {
        return open(screen, takeStartedPassingOthers(from, screen, maxMillis));
    }

    /** Taps the view with this id and lets the screen settle. */
    public static <T extends Activity> T tap(T screen, int id) {
        screen.findViewById(id).performClick();
        TestServer.settle();
        return screen;
    }

    /** Taps the button, lets the screen settle and takes the next screen started (or null). */
    public static Intent tapForNextStarted(Activity screen, int button) {
        tap(screen, button);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the view, lets the screen settle and returns the screen the app asked to start last (see lastStarted). */
    public static Intent tapForLastStarted(Activity screen, int id) {
        tap(screen, id);
        return lastStarted();
    }

    /** Taps the row of a QMUI group list showing this text and lets the screen settle. */
    public static <T extends Activity> T tapItem(T screen, String text) {
        View item = findItem(screen.getWindow().getDecorView(), text);
        assertNotNull("no item " + text, item);
        item.performClick();
        TestServer.settle();
        return screen;
    }

    private static View findItem(View view, String text) {
        if (view instanceof QMUICommonListItemView && text.contentEquals(((QMUICommonListItemView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findItem(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown row `position` of list `listId` (not settling); returns whether a listener took it. */
    public static boolean clickRow(Activity screen, int listId, int position) {
        return shadowOf((ListView) screen.findViewById(listId)).performItemClick(position);
    }

    /** The value under `key` of row `position`'s map in list `listId`. */
    public static Object rowValue(Activity screen, int listId, int position, String key) {
        return rowValue((ListView) screen.findViewById(listId), position, key);
    }

    @SuppressWarnings("unchecked")
    public static Object rowValue(ListView list, int position, String key) {
        return ((Map<String, Object>) list.getItemAtPosition(position)).get(key);
    }

    /** The number of data rows (footer left out) the list `listId` shows. */
    public static int rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The text of view `viewId` in row `position` of list `listId`, as its adapter draws it. */
    public static String rowText(Activity screen, int listId, int position, int viewId) {
        ListView list = screen.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    public static <T extends Activity> T type(T screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        return screen;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, as it stands now. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
