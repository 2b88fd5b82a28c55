package com.star.weidian.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.star.weidian.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the manager's and the super admin's tests do as a user: open, tap, type, pick, read. */
final class Screens {

    private Screens() {
    }

    /** Saves the preferences a login saves: each in a file of its own name. */
    static void prefs(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            RuntimeEnvironment.getApplication().getSharedPreferences(keyValues[i], Context.MODE_PRIVATE).edit()
                    .putString(keyValues[i], keyValues[i + 1]).commit();
        }
    }

    static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /** Opens the screen the given one started last, and asserts its class. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        return open(expected, started(from, expected));
    }

    /** The intent of the screen the given one started last (a centre of tabs is not opened here). */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        TestServer.until(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T tap(T screen, int id) {
        screen.findViewById(id).performClick();
        TestServer.settle();
        return screen;
    }

    /** Taps the menu row (QMUI list item) with this text. */
    static <T extends Activity> T tapItem(T screen, String text) {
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Activity> T check(T screen, int radioId) {
        ((RadioButton) screen.findViewById(radioId)).setChecked(true);
        return screen;
    }

    /** Taps the view `viewId` of row `position` of list `listId` (a button the adapter wires). */
    static <T extends Activity> T tapInRow(T screen, int listId, int position, int viewId) {
        ListView list = screen.findViewById(listId);
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        TestServer.settle();
        return screen;
    }

    static <T extends Activity> T tapRow(T screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestServer.settle();
        return screen;
    }

    /** Confirms the dialog shown last. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
    }

    /** Picks the first entry of spinner `id` whose text contains `text`. */
    static void pick(Activity screen, int id, String text) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(text)) {
                spinner.setSelection(i);
                TestServer.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    static int rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static String rowText(Activity screen, int listId, int position, int viewId) {
        ListView list = screen.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T type(T screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        return screen;
    }

    static String toast() {
        TestServer.until(() -> ShadowToast.getLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Puts a file at `path` of the server's picture folder, where a DeletePicture of that path looks. */
    static java.io.File picture(TestServer server, String path) {
        java.io.File file = new java.io.File(server.pictures(), path);
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), new byte[] {1});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The first column of the query's first row, once it is `expected` (or after 5 s). */
    static String value(TestServer server, String sql, String expected) {
        String[] last = new String[1];
        TestServer.until(() -> expected.equals(last[0] = server.query(sql).get(0)[0]), 5000);
        return last[0];
    }
}
