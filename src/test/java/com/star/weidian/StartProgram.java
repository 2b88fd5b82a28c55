/*
 * Runs the app by hand rather than as an assertion test. It starts WeiDianServer on the port from
 * the system property weidian.server.port (52527 if unset) with an in-memory H2 database and a
 * picture folder under target, and points AppConfig at 127.0.0.1. It then builds the
 * WeidianPermission screen under Robolectric, accepts any dialog it shows, ticks the privacy box
 * and taps agree. After that it follows the screens each one starts, printing the visible texts,
 * dialog and toast of every screen.
 */
package com.star.weidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.star.weidian.server.WeiDianServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The program's start (README): the server replacement with its seed data on this machine, and the
 * launcher WeidianPermission under Robolectric, printing the texts each screen shows as the user
 * agrees to the privacy terms and goes on to WeiDian and TownCenter. Not part of the test run; it
 * runs with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after its last connection
        // closes, so the server's separate connections all see the same data. start returns the
        // port actually used.
        int port = WeiDianServer.start(Integer.getInteger("weidian.server.port", 52527),
                "jdbc:h2:mem:start;DB_CLOSE_DELAY=-1", new File("target/start-pictures"));
        System.setProperty("weidian.server.ip", "127.0.0.1");
        // AppConfig must be set before the first screen is built and before any settle call.
        // TestServer.until reads WeiDianServer.requests(AppConfig.ServerPort) to tell when the
        // server is quiet.
        com.star.weidian.Global.AppConfig.ServerIP = System.getProperty("weidian.server.ip");
        com.star.weidian.Global.AppConfig.ServerPort = port;
        System.out.println("服务器 (stubs/server) 127.0.0.1:" + port);

        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the package's manifest requests, read through GET_PERMISSIONS,
        // so permission checks in the screens report them as granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage

        Activity screen = Robolectric.buildActivity(
                Class.forName("com.star.weidian.WeidianPermission").asSubclass(Activity.class)).setup().get();
        show(screen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Taking the positive button lets the flow reach the agree checkbox. settle then runs
            // the looper until nothing has happened for 200 ms, or for 5 s at most.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.settle();
        }
        CheckBox agree = screen.findViewById(R.id.IsAgreePrivacyCB);
        agree.setChecked(true);
        System.out.println("> 勾选 " + agree.getText() + "，点击 同意");
        screen.findViewById(R.id.AgreeBT).performClick();
        TestServer.settle();

        // Follows at most five hops. Each pass takes the intent the current screen started and
        // builds its target with that same intent, so the extras arrive. It stops at the first
        // screen that started nothing or started an intent with no component.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The condition never holds and the quiet period is unbounded, so this always runs the
            // looper for the full 3 s, unless the thread is interrupted.
            TestServer.until(() -> false, 3000);
            show(screen);
        }
        WeiDianServer.stop(port);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView());
        // Robolectric keeps the latest dialog and toast across screens, so an earlier screen's
        // toast is printed again here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[对话框]");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[提示] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Button extends TextView, so buttons pass the text check and are printed in
     * brackets.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText().toString()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
