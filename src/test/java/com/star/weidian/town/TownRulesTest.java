/*
 * Checks rules of browsing that span screens: distance-bounded lists fed a simulated GPS fix, the
 * redirect to registration when nobody is logged in, the one-store cart, and the refusal to ship
 * wares without a weight. It also checks the locked button of a store whose member and owner
 * match. nearbyScreen grants fine location, builds the screen, pushes a position through the
 * LocationManager shadow and settles before pressing search, so the search sees that position. The
 * distance lists share one table of checks. A repeated search must restart paging under a single
 * footer, and destroyed screens must leave no worker thread and no GPS request.
 */
package com.star.weidian.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchSceneList2;
import com.star.weidian.SearchCenter.SearchStoreList2;
import com.star.weidian.SearchCenter.SearchWaresList2;
import com.star.weidian.StoreCenter.StoreDetail;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.WaresInType1000;
import com.star.weidian.WaresCenter.AddShopcart;
import com.star.weidian.WaresCenter.GoodsExpressMap;
import com.star.weidian.WaresCenter.WaresCenter;
import com.star.weidian.WaresCenter.WaresDetail;
import com.star.weidian.orders.OwnerRecordsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The rules browsing the town rests on: ranges, the login gate, one store a cart, services, verified stores. */
public class TownRulesTest extends TownTest {

    /** Opens a range screen, lets the phone report the given position, then searches. */
    Activity nearby(Class<? extends Activity> screen, Intent extras, double lon, double lat, int search) {
        // Same as nearbyScreen, but hands back only the activity, for tests that do not tear the
        // screen down.
        return nearbyScreen(screen, extras, lon, lat, search).get();
    }

    ActivityController<? extends Activity> nearbyScreen(Class<? extends Activity> screen, Intent extras, double lon, double lat, int search) {
        // The permission is granted before the build, so the screen can ask for location while it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setClass aims the caller's Intent at the screen while keeping the extras already on it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        Activity a = c.get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(lon);
        here.setLatitude(lat);
        // The fix is pushed after setup, once the screen has had the chance to register for
        // location updates.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // settle lets the screen take in the fix before the search button is pressed.
        TestServer.settle();
        // The returned Intent is dropped; callers look at what the search put in the list.
        tapForNextStarted(a, search);
        return c;
    }

    /** The distance search lists, each with its list and its search button. */
    private static final Object[][] DISTANCE_LISTS = {{SearchStoreList2.class, R.id.StoreListView, R.id.SearchStoreBT},
            {SearchSceneList2.class, R.id.SceneLV, R.id.SearchSceneBT}, {SearchWaresList2.class, R.id.WaresLV, R.id.SearchWaresBT}};

    /** Eleven stores around the phone, each with a ware and a scene. */
    private void elevenNearby() {
        // Eleven rows are one more than the ten a first page shows here, so scrolling to the
        // footer loads exactly one more.
        for (int i = 0; i < 11; i++) {
            int s = store("近店", 0);
            wares("苹果", s);
            server.sql("INSERT INTO Scenes (SceneName, PictureName, StoreID, TownID) VALUES ('店门口', 'c', ?, 1095)", s);
        }
    }

    @Test
    public void aSecondDistanceSearchShowsTheFirstPageAgainUnderOneFooter() {
        elevenNearby();
        for (Object[] list : DISTANCE_LISTS) {
            int lv = (Integer) list[1];
            Activity a = nearby(((Class<?>) list[0]).asSubclass(Activity.class), new Intent().putExtra("Distance", "1000"), 106.42, 23.13, (Integer) list[2]);
            // Ten rows on page one, eleven once the footer loads the rest, and ten again after a
            // second search restarts at page one.
            assertEquals(10, rows(a, lv));
            OwnerRecordsTest.scrollToFooter(a, lv);
            assertEquals(11, rows(a, lv));
            tap(a, (Integer) list[2]);
            assertEquals(10, rows(a, lv));
            // The second search must not add another footer view to the list.
            assertEquals(1, ((ListView) a.findViewById(lv)).getFooterViewsCount());
        }
    }

    @Test
    public void closedDistanceSearchesLeaveNoWorkerAndNoGpsRequest() {
        elevenNearby();
        // Threads alive before the screens open are left out of the final check.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (Object[] list : DISTANCE_LISTS) {
            ActivityController<? extends Activity> c = nearbyScreen(((Class<?>) list[0]).asSubclass(Activity.class),
                    new Intent().putExtra("Distance", "1000"), 106.42, 23.13, (Integer) list[2]);
            OwnerRecordsTest.scrollToFooter(c.get(), (Integer) list[1]);
            // Each screen is destroyed right after its footer load starts, while that work may
            // still be running.
            c.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.SearchCenter.");
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An empty request list for the GPS provider shows that every destroyed screen removed its
        // location listener.
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void theRangeListKeepsToAThousandMetresNearestFirst() {
        int near = store("近店", 0);
        int far = store("远店", 0);
        server.sql("UPDATE Stores SET Longitude = 106.45 WHERE StoreID = ?", far); // about 3 km east
        wares("远处的苹果", far);
        wares("近处的苹果", near);
        // The fix is placed right by the near store; the far store lies outside the limit this
        // range screen keeps.
        Activity a = nearby(WaresInType1000.class, new Intent().putExtra("TypeID", "1").putExtra("TypeName", "苹果"), 106.4205, 23.13, R.id.SearchWaresBT);
        assertEquals(2, ((ListView) a.findViewById(R.id.WaresLV)).getAdapter().getCount()); // one row and the footer
        assertEquals("近处的苹果", row(a, R.id.WaresLV, 0, "Name"));
        // The row's Other field carries its distance figure, which must read 51 for the near store
        // from this fix.
        assertEquals("51", row(a, R.id.WaresLV, 0, "Other"));
        assertEquals(WaresCenter.class.getName(), click(a, R.id.WaresLV, 0).getComponent().getClassName());
    }

    @Test
    public void theDistanceSearchKeepsToTheTypedDistance() {
        store("近店", 0);
        server.sql("UPDATE Stores SET Longitude = 106.45 WHERE StoreID = ?", store("远店", 0));
        // With 5000 passed as the distance both stores fall inside, and they must come nearest
        // first.
        Activity a = nearby(SearchStoreList2.class, new Intent().putExtra("Distance", "5000"), 106.42, 23.13, R.id.SearchStoreBT);
        assertEquals("近店", row(a, R.id.StoreListView, 0, "Name"));
        assertEquals("远店", row(a, R.id.StoreListView, 1, "Name"));
        // The far store's distance figure must read 3068 from the fix at 106.42.
        assertEquals("3068", row(a, R.id.StoreListView, 1, "Other"));
    }

    @Test
    public void nobodyLoggedInIsSentToRegister() {
        // WaresDetail finds the ware through the saved WaresID rather than an Intent extra. With
        // no member logged in, both the cart and the collect button must lead to MemberRegister.
        save("WaresID", String.valueOf(wares("柚子", store("果店", 0))));
        WaresDetail a = open(WaresDetail.class);
        assertEquals(MemberRegister.class.getName(), tapForNextStarted(a, R.id.AddShopcartBT).getComponent().getClassName());
        assertEquals(MemberRegister.class.getName(), tapForNextStarted(a, R.id.CollectBT).getComponent().getClassName());
    }

    @Test
    public void theCartTakesWaresOfOneStoreOnly() {
        login("小明");
        // GotoStoreID names a store other than the ware's, which the cart must refuse.
        save("GotoStoreID", String.valueOf(store("别家", 0)));
        int w = wares("柚子", store("果店", 0));
        Activity a = Robolectric.buildActivity(AddShopcart.class, new Intent().putExtra("WaresID", String.valueOf(w))).setup().get();
        TestServer.settle();
        type(a, R.id.QuantityET, "1");
        // The total is worked out from the typed quantity before the add button is pressed, in the
        // order a user taps them.
        a.findViewById(R.id.TotalBT).performClick();
        a.findViewById(R.id.AddShopcartBT).performClick();
        assertEquals("请在同一店铺内下单，或先将购物车内商品下单或清空！", ShadowToast.getTextOfLatestToast());
        // The refusal is only the toast: no screen is started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void servicesGoInNoVanAndNoTruck() {
        login("小明");
        int w = wares("理发", store("发廊", 0));
        // A NULL Weight makes the ware a non-physical item, which neither the goods van nor the
        // truck may take.
        server.sql("UPDATE Wares SET Weight = NULL");
        save("WaresID", String.valueOf(w));
        WaresDetail a = open(WaresDetail.class);
        // A null Intent from tapForNextStarted means the tap started nothing.
        assertEquals(null, tapForNextStarted(a, R.id.AddGoodsvanBT));
        assertEquals("不是实物类商品，无法送货！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, tapForNextStarted(a, R.id.AddGoodsTruckBT));
    }

    @Test
    public void aVerifiedStoreIsVerifiedNoMore() {
        int s = store("老店", 0);
        // In this test the member and owner names match, and the detail screen must then show the
        // store as verified with its button no longer clickable.
        server.sql("UPDATE Stores SET MemberName = '老板', OwnerName = '老板'");
        save("StoreID", String.valueOf(s));
        StoreDetail a = open(StoreDetail.class);
        assertEquals("本店已验证", text(a, R.id.VerifyStoreBT));
        assertTrue(!a.findViewById(R.id.VerifyStoreBT).isClickable());
    }

    @Test
    public void aDeliveryMapShowsThePlaceOfItsNumber() {
        // The express number goes in as an extra and must appear, together with the town ID, in
        // the address the map page loads.
        Activity a = Robolectric.buildActivity(GoodsExpressMap.class, new Intent(RuntimeEnvironment.getApplication(), GoodsExpressMap.class)
                .putExtra("ExpressNumber", "E20210101")).setup().get();
        assertEquals("http://www.store-map.example/WaresCenter/GoodsExpressMap.aspx?TownID=1095&ExpressNumber=E20210101",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
