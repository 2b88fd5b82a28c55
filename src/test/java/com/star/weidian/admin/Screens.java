package com.star.weidian.admin;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.star.weidian.TestServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the manager's and the super admin's tests do as a user beyond the shared Screens: wait, pick, confirm. */
final class Screens extends com.star.weidian.Screens {

    private Screens() {
    }

    /** Opens the screen the given one starts (within 5 s), and asserts its class. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        return openStartedWithin(from, expected, 5000);
    }

    /** The intent of the screen the given one starts (within 5 s; a centre of tabs is not opened here). */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        return takeStartedWithin(from, expected, 5000);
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

    /** The latest toast's text, once one is shown (or after 5 s). */
    static String toastOnceShown() {
        TestServer.until(() -> ShadowToast.getLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Where the app's uploads land in the server's picture folder (AddPicture of C:\www\WeiDianWang\WeiDianPicture\...). */
    static final String UPLOADS = "C/www/WeiDianWang/WeiDianPicture/";

    /** Puts a 40 × 30 JPEG at `path` of the server's picture folder, where an upload of that path lands. */
    static java.io.File picture(TestServer server, String path) {
        java.io.File file = new java.io.File(server.pictures(), path);
        file.getParentFile().mkdirs();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "jpg", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Whether ImageView `id` shows a picture from picture() (40 px wide, unlike the placeholders), within 5 s. */
    static boolean showsPicture(Activity screen, int id) {
        android.widget.ImageView view = screen.findViewById(id);
        return TestServer.until(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40, 5000);
    }

    /** The first column of the query's first row, once it is `expected` (or after 5 s). */
    static String value(TestServer server, String sql, String expected) {
        String[] last = new String[1];
        TestServer.until(() -> expected.equals(last[0] = server.query(sql).get(0)[0]), 5000);
        return last[0];
    }
}
