/*
 * Drives the owner's recharge screens under Robolectric against the test server's database. Tests
 * seed rows with server.sql, open a screen with extras and tap through to the next screen. They
 * then check either the web address that screen loads or the figures it shows. Helpers from
 * OwnerRecordsTest do the paging and footer checks for the four recharge lists. The last two tests
 * open screens directly, to check records that have been deleted and worker threads left behind
 * after the screens close.
 */
package com.star.weidian.orders;

import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.star.weidian.OwnerCenter.ChangeScene;
import com.star.weidian.OwnerCenter.ChangeSceneRecharge;
import com.star.weidian.OwnerCenter.ChangeStore;
import com.star.weidian.OwnerCenter.ChangeStoreRecharge;
import com.star.weidian.OwnerCenter.KindRechargeDetail;
import com.star.weidian.OwnerCenter.KindRechargeList;
import com.star.weidian.OwnerCenter.MyStoreCheck;
import com.star.weidian.OwnerCenter.MyStoreCheckPay;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.OwnerCenter.SceneRechargeDetail;
import com.star.weidian.OwnerCenter.SceneRechargeList;
import com.star.weidian.OwnerCenter.SideRechargeDetail;
import com.star.weidian.OwnerCenter.SideRechargeList;
import com.star.weidian.OwnerCenter.StoreRechargeInfo;
import com.star.weidian.OwnerCenter.WaresRechargeDetail;
import com.star.weidian.OwnerCenter.WaresRechargeList;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Paying for display time on the web, recharge records, a store's check and its fee. */
public class OwnerRechargeTest extends ShopperTestBase {

    @Test
    public void displayTimeIsPaidOnTheWebPages() {
        ChangeStore store = open(ChangeStore.class, "StoreID", "3", "StoreName", "鲜果店");
        tapItem(store, "更改商店充值");
        ChangeStoreRecharge recharge = next(store, ChangeStoreRecharge.class);
        tapItem(recharge, "店内场景充值");
        Intent browser = started(recharge);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The StoreID extra given to ChangeStore (3) must reach the query string of the address
        // handed to the browser, with TownID 1095 before it and the logged-in member's ID at the
        // end.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("ChangeStoreScene.aspx?TownID=1095&StoreID=3&MemberID=" + memberID));

        ChangeScene scene = open(ChangeScene.class, "SceneID", "4", "SceneName", "门面");
        tapItem(scene, "更改场景充值");
        // The scene's recharge page is loaded inside the app's own WebView, so its address is read
        // from that WebView's shadow instead of from a started intent.
        String url = shadowOf((WebView) next(scene, ChangeSceneRecharge.class).findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("SceneID=4"));
    }

    @Test
    public void rechargeRecordsAndTheirDetail() {
        // The paid row has Amount 60 and Days 60. The detail checks below expect Days shown as 2
        // months and a price of 30.00, that is 60 / 2 per month.
        server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days, IsPay, PayOrderID)"
                + " VALUES ('Scene', 4, '门面', ?, 60, 60, '是', 'A1')", memberID);
        // An unpaid row of the same type, with no IsPay or PayOrderID, sits beside the paid one,
        // yet row 0 of the list is still expected to be the paid 门面 record.
        server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days) VALUES ('Scene', 5, '未付', ?, 30, 30)", memberID);
        OwnerInfo info = open(OwnerInfo.class);
        tapItem(info, "商店充值");
        StoreRechargeInfo records = next(info, StoreRechargeInfo.class);
        tapItem(records, "场景充值");
        SceneRechargeList list = next(records, SceneRechargeList.class);
        assertEquals("门面", text(row(list, R.id.RechargeLV, 0), R.id.NameTV));
        tapRow(list, R.id.RechargeLV, 0);
        SceneRechargeDetail detail = next(list, SceneRechargeDetail.class);
        assertEquals("2", text(detail, R.id.MonthTV));
        assertEquals("30.00", text(detail, R.id.PriceTV));
        assertEquals("A1", text(detail, R.id.PayOrderIDTV));
    }

    @Test
    public void storeCheckAndItsFeePage() {
        server.sql("INSERT INTO StoreChecks (StoreID, StoreName, TownID, CheckFee, PromoterName) VALUES (3, '鲜果店', 1095, 20, '推广丙')");
        ChangeStore store = open(ChangeStore.class, "StoreID", "3", "StoreName", "鲜果店");
        tapItem(store, "商店审核");
        MyStoreCheck check = next(store, MyStoreCheck.class);
        // CheckFee 20 from the StoreChecks row is expected with two decimals.
        assertEquals("20.00", text(check, R.id.CheckFeeTV));
        assertEquals("推广丙", text(check, R.id.PromoterNameTV));
        tap(check, R.id.PayFeeBT);
        String url = shadowOf((WebView) next(check, MyStoreCheckPay.class).findViewById(R.id.webView)).getLastLoadedUrl();
        // The pay page's address carries TownID 1095 from the StoreChecks row and StoreID 3 from
        // the extra.
        assertTrue(url, url.endsWith("MyStoreDetailAlipay.aspx?TownID=1095&StoreID=3&MemberID=" + memberID));
    }

    /**
     * Order matters: the deleted-record test pairs the i-th type with the i-th detail class, in
     * the order Kind, Scene, Side, Wares.
     */
    private static final String[] TYPES = {"Kind", "Scene", "Side", "Wares"};

    /** `n` paid recharges of each type for the member. */
    private void recharges(int n) {
        // SYSTEM_RANGE(1, n) yields one row per X from 1 to n. With n = 10, each type gets items
        // 项1 to 项10 with pay orders A1 to A10, forty rows in all.
        for (String type : TYPES) {
            server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days, IsPay, PayOrderID, PayTime,"
                    + " StartTime, EndTime) SELECT ?, X, '项' || X, ?, 30, 30, '是', 'A' || X, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,"
                    + " CURRENT_TIMESTAMP FROM SYSTEM_RANGE(1, ?)", type, memberID, n);
        }
    }

    /**
     * Adds an eleventh paid row of one type, ItemID 11, as the row pagesOnAtTheEnd expects on its
     * second scroll after the ten from recharges(10).
     */
    private Runnable oneMore(String type) {
        return () -> server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days, IsPay)"
                + " VALUES (?, 11, '项11', ?, 30, 30, '是')", type, memberID);
    }

    @Test
    public void rechargeListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        recharges(10);
        pagesOnAtTheEnd(open(KindRechargeList.class), R.id.RechargeLV, R.id.BottomTV, oneMore("Kind"));
        // On the scene list, the footer's loading view that must hide is R.id.pg rather than
        // R.id.BottomTV.
        pagesOnAtTheEnd(open(SceneRechargeList.class), R.id.RechargeLV, R.id.pg, oneMore("Scene"));
        pagesOnAtTheEnd(open(SideRechargeList.class), R.id.RechargeLV, R.id.BottomTV, oneMore("Side"));
        pagesOnAtTheEnd(open(WaresRechargeList.class), R.id.RechargeLV, R.id.BottomTV, oneMore("Wares"));
    }

    @Test
    public void tappingTheLoadingFooterOfRechargeListsOpensNothing() {
        // One row per type is enough, because the footer then sits at position 1, right under it.
        recharges(1);
        footerOpensNothing(open(KindRechargeList.class), R.id.RechargeLV);
        footerOpensNothing(open(SceneRechargeList.class), R.id.RechargeLV);
        footerOpensNothing(open(SideRechargeList.class), R.id.RechargeLV);
        footerOpensNothing(open(WaresRechargeList.class), R.id.RechargeLV);
    }

    @Test
    public void detailOfARechargeRecordNoLongerThereCrashesNothing() {
        recharges(1);
        List<String> ids = new ArrayList<>();
        for (String type : TYPES) {
            // Each type has a single row here, so the query returns that type's only RechargeID.
            // The IDs are kept before the table is emptied, so each detail screen asks for a
            // record that no longer exists.
            ids.add(server.one("SELECT RechargeID FROM Recharges WHERE RechargeType = ?", type));
        }
        server.sql("DELETE FROM Recharges");
        TestServer.assertNoCrash(() -> {
            List<Class<? extends Activity>> details = List.of(KindRechargeDetail.class, SceneRechargeDetail.class,
                    SideRechargeDetail.class, WaresRechargeDetail.class);
            for (int i = 0; i < details.size(); i++) {
                // Settling after each build lets that screen's load run to its end inside the
                // no-crash block before the next screen opens.
                Robolectric.buildActivity(details.get(i), new Intent().putExtra("RechargeID", ids.get(i))).setup();
                TestServer.settle();
            }
        });
    }

    @Test
    public void closedRechargeScreensLeaveNoWorkerWaiting() {
        recharges(10);
        server.sql("INSERT INTO StoreChecks (StoreID, StoreName, TownID, CheckFee, PromoterName) VALUES (3, '鲜果店', 1095, 20, '推广丙')");
        // MIN picks the first of the ten rows of each type as the record its detail screen opens.
        String kind = server.one("SELECT MIN(RechargeID) FROM Recharges WHERE RechargeType = 'Kind'");
        String scene = server.one("SELECT MIN(RechargeID) FROM Recharges WHERE RechargeType = 'Scene'");
        String side = server.one("SELECT MIN(RechargeID) FROM Recharges WHERE RechargeType = 'Side'");
        String wares = server.one("SELECT MIN(RechargeID) FROM Recharges WHERE RechargeType = 'Wares'");
        // Threads alive before any screen opens are recorded and handed to the final check to
        // compare against.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Pairs of screen class and intent are read two at a time below. The four lists come
        // first, so indexes 0 to 3 are the lists scrolled later and index 8 is MyStoreCheck.
        Object[] opened = {KindRechargeList.class, new Intent(), SceneRechargeList.class, new Intent(),
                SideRechargeList.class, new Intent(), WaresRechargeList.class, new Intent(),
                KindRechargeDetail.class, new Intent().putExtra("RechargeID", kind),
                SceneRechargeDetail.class, new Intent().putExtra("RechargeID", scene),
                SideRechargeDetail.class, new Intent().putExtra("RechargeID", side),
                WaresRechargeDetail.class, new Intent().putExtra("RechargeID", wares),
                MyStoreCheck.class, new Intent().putExtra("StoreID", "3").putExtra("StoreName", "鲜果店")};
        for (int i = 0; i < opened.length; i += 2) {
            screens.add(Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(Activity.class), (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        for (int i = 0; i < 4; i++) {
            // Scrolling each list to its footer makes it ask for a further page before it is
            // closed.
            scrollToFooter(screens.get(i).get(), R.id.RechargeLV);
        }
        // The check screen must show its fee before the screens are closed.
        assertEquals("20.00", text(screens.get(8).get(), R.id.CheckFeeTV));
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen goes through pause, stop and destroy in that order before the threads
            // are compared.
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }
}
