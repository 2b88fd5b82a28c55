package com.star.weidian.member;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.star.weidian.TestServer;

import org.robolectric.Robolectric;

/** What a user does on the screens of the start and [member] jobs' tests. */
public final class Screens {

    private Screens() {
    }

    /** Waits for the screen to start an activity of this class, then opens it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        T opened = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        TestServer.settle();
        return opened;
    }

    /** Waits for the screen to start an activity of this class; other screens it starts are passed over. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        assertTrue("no " + screen.getSimpleName(), TestServer.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    /** Taps the row of a QMUI group list showing this text. */
    public static void tapRow(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        if (row == null) {
            fail("no row " + text);
        }
        row.performClick();
        TestServer.settle();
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

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        TestServer.settle();
    }

    /** A saved value: each preference file is named after its one key. */
    public static String pref(Context context, String key) {
        return context.getSharedPreferences(key, 0).getString(key, null);
    }

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(key, 0).edit().putString(key, value).commit();
    }
}
