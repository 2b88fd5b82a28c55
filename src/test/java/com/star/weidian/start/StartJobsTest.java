/*
 * Robolectric tests of the app's start-up screens, run against a fresh TestServer. Each test
 * builds an activity and calls TestServer.settle so background loading finishes. It then uses next
 * to open the screen that was started and pref to check the values saved in preferences. The first
 * start and the town picker both end in TownCenter with the town's IDs and names saved. The
 * launcher test goes through the privacy dialog, the agree checkbox and the permission request
 * before WeiDian opens.
 */
package com.star.weidian.start;

import static com.star.weidian.member.Screens.next;
import static com.star.weidian.member.Screens.pref;
import static com.star.weidian.member.Screens.tap;
import static com.star.weidian.member.Screens.tapItem;
import static com.star.weidian.member.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Footer.UserPrivacy;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.TownCenter;
import com.star.weidian.WeiDian;
import com.star.weidian.WeiDianApp.EnterTown;
import com.star.weidian.WeiDianApp.SearchTownResult;
import com.star.weidian.WeiDianApp.WeidianQr;
import com.star.weidian.WeidianPermission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The start jobs: the first start's town, picking or finding a town, the privacy terms, the about page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own server and tables
     * for the screens to load from.
     */
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void firstStartSavesTown1095AndOpensTownCenter() {
        // On a first start the start screen saves town 1095 with its town, city and province names
        // and opens TownCenter.
        WeiDian start = Robolectric.setupActivity(WeiDian.class);
        next(start, TownCenter.class);
        assertEquals("1095", pref("TownID"));
        assertEquals("靖西市城区", pref("TownName"));
        assertEquals("百色市", pref("CityName"));
        assertEquals("20", pref("ProvinceID"));
        assertEquals("广西壮族自治区", pref("ProvinceName"));
    }

    @Test
    public void aClosedStartScreenLeavesNoWorkerWaiting() {
        // Snapshot of the threads already running, so the check below looks only at threads that
        // started after it.
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        org.robolectric.android.controller.ActivityController<WeiDian> start = Robolectric.buildActivity(WeiDian.class).setup();
        next(start.get(), TownCenter.class); // the first start's worker saves town 1095 in a worker of its own
        // The controller drives the start screen through pause, stop and destroy. The check then
        // asserts that no thread started since the snapshot is left whose name matches WeiDian's
        // inner-class prefix.
        start.pause().stop().destroy();
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.WeiDian$");
    }

    @Test
    public void aNewerVersionOpensNoTownCenter() {
        // A Versions row later than the app's own version (2021.15, checked below) makes the start
        // screen stop short: it starts no activity and saves no TownID.
        server.sql("INSERT INTO Versions (Version, ApkSize, UpdateContent) VALUES ('2099.01', '13', '新')");
        WeiDian start = Robolectric.setupActivity(WeiDian.class);
        // Without settle, the version check might not have run yet, and the two null asserts would
        // pass for the wrong reason.
        TestServer.settle();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertNull(pref("TownID"));
    }

    @Test
    public void pickProvinceCityTown() {
        EnterTown pick = Robolectric.setupActivity(EnterTown.class);
        // Waits for the province list to load into the first spinner, so choose has entries to
        // search.
        TestServer.settle();
        // Each choose settles so the next spinner can fill from the one just picked, which is why
        // the order must be province, city, town.
        choose(pick, R.id.ProvinceSP, "广西壮族自治区");
        choose(pick, R.id.CitySP, "百色市");
        choose(pick, R.id.TownSP, "田阳区城区");
        tap(pick, R.id.EnterTownButton);
        next(pick, TownCenter.class);
        // The saved IDs come from the rows picked, here town 1096 and city 2010, not the default
        // town 1095.
        assertEquals("1096", pref("TownID"));
        assertEquals("田阳区城区", pref("TownName"));
        assertEquals("2010", pref("CityID"));
    }

    /** A province with no cities yet leaves no city or town of the province picked before it. */
    @Test
    public void anotherProvinceClearsTheCityAndTownPickedBefore() {
        // Adds a second province that has no cities in the server's tables.
        server.sql("INSERT INTO Provinces (ProvinceID, ProvinceName) VALUES (21, '贵州省')");
        EnterTown pick = Robolectric.setupActivity(EnterTown.class);
        TestServer.settle();
        choose(pick, R.id.ProvinceSP, "广西壮族自治区");
        choose(pick, R.id.CitySP, "百色市");
        choose(pick, R.id.TownSP, "田阳区城区");
        // Switching to the empty province must clear the city and town picked before. The enter
        // tap then finds the choice incomplete, shows the toast and saves nothing.
        choose(pick, R.id.ProvinceSP, "贵州省");
        tap(pick, R.id.EnterTownButton);
        assertEquals("请您选择完整的信息!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        assertNull(pref("TownID"));
    }

    /**
     * The loop does not stop at the first match, so when several entries contain the name, the
     * last one stays selected. Matching is on the entry's toString, so part of a name is enough.
     */
    private static void choose(EnterTown screen, int spinner, String name) {
        Spinner list = screen.findViewById(spinner);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().contains(name)) {
                list.setSelection(i);
            }
        }
        TestServer.settle();
    }

    @Test
    public void findTownByName() {
        EnterTown pick = Robolectric.setupActivity(EnterTown.class);
        type(pick, R.id.TownNameET, "靖西");
        tap(pick, R.id.SearchTownBT);
        // Searching by part of a town name opens SearchTownResult with the matching towns.
        SearchTownResult found = next(pick, SearchTownResult.class);
        ListView towns = found.findViewById(R.id.TownLV);
        // The adapter's count includes footer views, so they are subtracted to count the towns;
        // here one town matches.
        assertEquals(1, towns.getAdapter().getCount() - towns.getFooterViewsCount());
        // Tapping the first row saves that town and its province and opens TownCenter, as the
        // asserts below show.
        towns.performItemClick(null, 0, 0);
        next(found, TownCenter.class);
        assertEquals("1095", pref("TownID"));
        assertEquals("广西壮族自治区", pref("ProvinceName"));
    }

    /** The launcher, the privacy terms agreed, WeiDian showing the version. */
    @Test
    public void agreeToPrivacyGrantPermissionsAndEnterWeiDian() throws Exception {
        // Adds an external storage directory to the shadow environment before the launcher is
        // created.
        ShadowEnvironment.addExternalDir("sdcard");
        WeidianPermission launcher = Robolectric.setupActivity(WeidianPermission.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals("true", pref("IsReadPrivacy"));
        // The privacy link opens UserPrivacy.
        tap(launcher, R.id.UserPrivacyTV);
        next(launcher, UserPrivacy.class);

        // Tapping agree while the checkbox is unchecked only shows a toast and requests nothing.
        tap(launcher, R.id.AgreeBT);
        assertEquals("请您同意用户隐私政策！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) launcher.findViewById(R.id.IsAgreePrivacyCB)).setChecked(true);
        tap(launcher, R.id.AgreeBT);
        // Robolectric does not answer a permission request by itself. So the test grants the
        // permissions it asked for and calls onRequestPermissionsResult with every result set to
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // next takes the WeiDian intent. The loop then drains every later started intent and fails
        // if another one names WeiDian.
        WeiDian main = next(launcher, WeiDian.class);
        assertEquals("2021.15", ((TextView) main.findViewById(R.id.VersionTV)).getText().toString());
        for (Intent other; (other = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(launcher, WeiDian.class), other.getComponent()); // one WeiDian, not one a permission
        }
    }

    @Test
    public void aboutPageQrCodeAndWebSite() {
        WeiDian main = Robolectric.setupActivity(WeiDian.class);
        // Takes TownCenter off the queue, so each next below reads the intent started by the
        // button just tapped.
        next(main, TownCenter.class);
        tap(main, R.id.AboutBT);
        AboutWeidian about = next(main, AboutWeidian.class);
        assertEquals("2021.15", ((TextView) about.findViewById(R.id.VersionTV)).getText().toString());
        // All three buttons belong to the main screen; each one starts its own intent.
        tap(main, R.id.QRcodeBT);
        next(main, WeidianQr.class);
        tap(main, R.id.WebTV);
        // The web link starts an intent whose data is the site address.
        assertEquals("http://www.shop-app.example", shadowOf(main).getNextStartedActivity().getDataString());

        // ReturnCenter offers the same three destinations as items picked by their titles.
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        tapItem(jump, "关于微店");
        next(jump, AboutWeidian.class);
        tapItem(jump, "分享二维码");
        next(jump, WeidianQr.class);
        tapItem(jump, "微店网站");
        Intent web = shadowOf(jump).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
    }
}
