package com.star.weidian.owner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** What the store owner's tests share: a logged-in owner with a store, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class OwnerBase extends com.star.weidian.Screens {

    @Rule public TestServer server = new TestServer();

    static final String OWNER = "owner1";

    /** Logs OWNER in (the prefs the login screen saves) and gives him store 1 in town 1095. */
    int login() {
        server.sql("INSERT INTO Members (MemberName, Password) VALUES (?, 'pw')", OWNER);
        String id = logInMember(server, OWNER);
        save("ProvinceID", "20", "CityID", "2010", "TownID", "1095");
        server.sql("INSERT INTO Stores (StoreName, PictureName, SignAddress, RegisterAddress, TownID, DepartmentID,"
                + " CategoryID, MemberID, MemberName, OwnerName) VALUES ('小店', 'p0', '中山路1号', '百货楼', 1095, 1, 1, ?, ?, ?)",
                id, OWNER, OWNER);
        return Integer.parseInt(id);
    }

    /** Store 1 gets kind 1 (水果) with wares 1 (苹果, 斤, 5.00) and its side 1 (切面), and scene 1 (门面). */
    void goods() {
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID) VALUES ('水果', 1, 1095, 1, 1, 1)");
        server.sql("INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,"
                + " KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName) VALUES ('w0', '苹果', '斤', 6, '斤', 5, 100,"
                + " 1, 1, 1095, 1, 1, 1, 1, ?, ?)", OWNER, OWNER);
        server.sql("INSERT INTO Sides (PictureName, SideName, Description, WaresID, StoreID, TownID, OwnerName)"
                + " VALUES ('s0', '切面', '果肉', 1, 1, 1095, ?)", OWNER);
        server.sql("INSERT INTO Scenes (PictureName, SceneName, Description, StoreID, TownID, OwnerName)"
                + " VALUES ('c0', '门面', '店门', 1, 1095, ?)", OWNER);
    }

    /** Chooses a picture from the gallery on a screen with SelectPictureBT. */
    static void pick(Activity activity) throws Exception {
        tap(activity, R.id.SelectPictureBT);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        File jpg = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        TestServer.settle();
    }

    /** A GPS fix at this longitude and latitude. */
    static void gps(double longitude, double latitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        TestServer.settle();
    }

    /** Opens the screen the activity started last, checking it is the expected one (no waiting). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return openStarted(from, screen);
    }

    /** Taps the view with this id and opens the screen it starts. */
    static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        tap(from, id);
        started(from, screen);
        return next(from, screen);
    }

    /** Taps the row or button showing this text and opens the screen it starts. */
    static <T extends Activity> T next(Activity from, String text, Class<T> screen) {
        tap(from, text);
        started(from, screen);
        return next(from, screen);
    }

    /** Waits until the activity starts a screen (or 12 s pass) and returns its intent's extras. */
    static Bundle started(Activity from, Class<? extends Activity> screen) {
        return peekStartedWithin(from, screen, 12000).getExtras();
    }

    /** Taps the button, menu row or list row showing this text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        TestServer.settle();
    }

    /** Taps the item showing this text in the dialog or sheet on screen. */
    static void tapDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no item shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestServer.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof QMUICommonListItemView && text.contentEquals(((QMUICommonListItemView) view).getText())
                || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return view instanceof ListView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
    }

}
