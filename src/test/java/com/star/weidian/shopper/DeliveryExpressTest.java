/*
 * Drives the shopper's express screens end to end against a test server: it seeds the server
 * tables and the phone's local store, opens screens, taps them and checks toasts, next screens and
 * server rows. The express and deliver helpers seed one order line or one delivery row, and the
 * tests build on those. The tests cover the transport cart becoming an order, the order's address
 * and tool, delivery tracking, appraisal, paging of the two lists, and that closed screens leave
 * no worker thread. Failure tests check for the failure toast, that no screen opens and that the
 * button can be tapped again.
 */
package com.star.weidian.shopper;

import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ChangeGoodsDeliverAppraise;
import com.star.weidian.ShopperCenter.ChangeGoodsExpress;
import com.star.weidian.ShopperCenter.MyGoodsDeliver;
import com.star.weidian.ShopperCenter.MyGoodsDeliverDetail;
import com.star.weidian.ShopperCenter.MyGoodsDeliverState;
import com.star.weidian.ShopperCenter.MyGoodsExpress;
import com.star.weidian.ShopperCenter.MyGoodsExpressDetail;
import com.star.weidian.ShopperCenter.MyGoodsExpressInfo;
import com.star.weidian.ShopperCenter.MyGoodsExpressSet;
import com.star.weidian.ShopperCenter.MyGoodsTruck;
import com.star.weidian.ShopperCenter.SelectPost3;
import com.star.weidian.ShopperCenter.SelectPostDistance;
import com.star.weidian.ShopperCenter.SelectPostTool;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TestServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The transport cart, express orders, their address, tool and village, delivery and appraisal. */
public class DeliveryExpressTest extends ShopperTestBase {

    /**
     * Seeds one express order line of MEMBER under number E1 for the given store and returns its
     * new GoodsExpressID. Calling it twice gives two lines under the same number, and the set
     * screen lists them together.
     */
    private String express(String waresName, String storeID) {
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID,"
                + " WaresPicture, WaresName, Unit, Price, Quantity, Total, StoreID, TownID, OwnerName, MemberName)"
                + " VALUES ('E1', 2, 3, 50, 4, 7, 'w1', ?, '袋', 10, 1, 10, ?, 1095, '店主乙', ?)", waresName, storeID, MEMBER);
        // MAX gives the newest id because GoodsExpressID grows with each insert.
        return server.one("SELECT MAX(GoodsExpressID) FROM GoodsExpresses");
    }

    /**
     * Local SQLite schema of the transport cart; every column but _ID is TEXT, so quantities and
     * prices are seeded as strings.
     */
    private static final String GOODSTRUCK = "create table if not exists GoodsTruck(_ID INTEGER PRIMARY KEY AUTOINCREMENT,WaresID TEXT,"
            + "WaresPicture TEXT,WaresName TEXT,Unit TEXT,Quantity TEXT,Price TEXT,Total TEXT,Weight TEXT,Total2 TEXT,TownID TEXT,StoreID TEXT)";

    /**
     * The cart row carries Price "40" and Total "120.00". The server row is expected to read 40.00
     * and 120.00, so the price gains two decimals on the way.
     */
    @Test
    public void transportCartBecomesAnExpressOrder() {
        String storeID = store("粮油店");
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID) VALUES ('大米', ?, 1095)", storeID);
        // The WaresID links the cart row to the Wares row inserted just above.
        localRow(GOODSTRUCK, "GoodsTruck", "WaresID", server.one("SELECT MAX(WaresID) FROM Wares"), "WaresPicture", "w1", "WaresName", "大米",
                "Unit", "袋", "Quantity", "3", "Price", "40", "Total", "120.00", "Weight", "10", "Total2", "30.00",
                "TownID", "1095", "StoreID", storeID);
        MyGoodsTruck truck = open(MyGoodsTruck.class);
        // Sends the cart; on success the app shows the order toast, opens ShopperInfo and drops
        // the local GoodsTruck table.
        tap(truck, R.id.AddGoodsTruckBT);

        assertEquals("恭喜您，添加订单成功！", toast());
        assertEquals(ShopperInfo.class.getName(), started(truck).getComponent().getClassName());
        assertEquals("大米/3/40.00/120.00/店主乙/" + MEMBER, String.join("/", server.query(
                "SELECT WaresName, Quantity, Price, Total, OwnerName, MemberName FROM GoodsExpresses").get(0)));
        assertFalse(hasLocalTable("GoodsTruck"));
    }

    /** A row the server rejects stays in the truck, still tied to its store, and is sent on the next tap; the row it took leaves. */
    @Test
    public void aRejectedTruckRowStaysToBeSentAgain() {
        String storeID = store("粮油店");
        // DeliverStoreID is the preference that ties the cart to its store; the test checks it is
        // kept while a row is still waiting and emptied once the cart is gone.
        save("DeliverStoreID", storeID);
        for (String name : new String[]{"大米", "面粉"}) {
            server.sql("INSERT INTO Wares (WaresName, StoreID, TownID) VALUES (?, ?, 1095)", name, storeID);
            localRow(GOODSTRUCK, "GoodsTruck", "WaresID", server.one("SELECT MAX(WaresID) FROM Wares"), "WaresPicture", "w1",
                    "WaresName", name, "Unit", "袋", "Quantity", "1", "Price", "40", "Total", "40.00", "Weight", "10", "Total2", "10.00", "TownID", "1095", "StoreID", storeID);
        }
        // The CHECK makes the server refuse only the 面粉 line, so one tap sends one row and keeps
        // the other.
        server.sql("ALTER TABLE GoodsExpresses ADD CONSTRAINT NO_FLOUR CHECK (WaresName <> '面粉')");
        tap(open(MyGoodsTruck.class), R.id.AddGoodsTruckBT);
        // Only the refused row is left in the local cart; the 大米 row that was accepted is gone.
        assertEquals("面粉", localColumn("GoodsTruck", "WaresName"));
        assertEquals(storeID, pref("DeliverStoreID"));

        // With the constraint dropped, the next tap sends the remaining row.
        server.sql("ALTER TABLE GoodsExpresses DROP CONSTRAINT NO_FLOUR");
        tap(open(MyGoodsTruck.class), R.id.AddGoodsTruckBT);
        // Two rows: 大米 from the first tap plus 面粉 from the second.
        assertEquals("2", server.one("SELECT COUNT(*) FROM GoodsExpresses"));
        assertFalse(hasLocalTable("GoodsTruck"));
        assertEquals("", pref("DeliverStoreID"));
    }

    @Test
    public void expressOrderAndItsSet() {
        String storeID = store("粮油店");
        express("大米", storeID);
        express("花生油", storeID);
        MyGoodsExpress list = open(MyGoodsExpress.class);
        // Row 1 is expected to be 大米, the first of the two lines inserted, and row 1 of the set
        // screen holds the second line.
        tapRow(list, R.id.GoodsExpressLV, 1);
        MyGoodsExpressDetail detail = next(list, MyGoodsExpressDetail.class);
        assertEquals("大米", text(detail, R.id.WaresNameTV));
        assertEquals("E1", text(detail, R.id.ExpressNumberTV));
        tap(detail, R.id.GoodsExpressSetBT);
        MyGoodsExpressSet set = next(detail, MyGoodsExpressSet.class);
        // The set screen lists every line that shares ExpressNumber E1, so it shows the 花生油 line
        // even though the 大米 line was tapped.
        assertEquals("花生油", text(row(set, R.id.GoodsExpressLV, 1), R.id.NameTV));
    }

    @Test
    public void expressOrderGetsAnAddress() {
        express("大米", store("粮油店"));
        // The member's saved address; SelectPost3 is expected to show it as row 0.
        server.sql("INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName, Mobile,"
                + " Phone, MemberName) VALUES ('老家', '广西', '百色', '靖西', '村口', '旧州村3号', '李四', '137', '0776', ?)", MEMBER);
        MyGoodsExpressInfo info = open(MyGoodsExpressInfo.class, "ExpressNumber", "E1");
        tap(info, R.id.AddChangePostBT);
        SelectPost3 select = next(info, SelectPost3.class);
        tapRow(select, R.id.PostLV, 0);
        ChangeGoodsExpress change = next(select, ChangeGoodsExpress.class);
        tap(change, R.id.ChangePostBT);

        assertEquals("恭喜您，修改货物配送成功！", toast());
        info = next(change, MyGoodsExpressInfo.class);
        assertEquals("旧州村3号", text(info, R.id.RegisterAddressTV));
        // Picking the address marks the order as posted (IsPost 是) and copies the address name and
        // recipient onto the order row.
        assertEquals("是/老家/李四", String.join("/", server.query("SELECT IsPost, PostName, RealName FROM GoodsExpresses").get(0)));
    }

    @Test
    public void expressAddressTheServerRefusesIsReportedAndCanBeSentAgain() {
        // No express row is seeded, so order E9 does not exist and the server's change has nothing
        // to apply to.
        server.sql("INSERT INTO Posts (PostName, RealName, Mobile, Phone, SignAddress, RegisterAddress, MemberName)"
                + " VALUES ('老家', '李四', '137', '0776', '村口', '旧州村3号', ?)", MEMBER);
        ChangeGoodsExpress change = open(ChangeGoodsExpress.class, "ExpressNumber", "E9", "PostID",
                server.one("SELECT MAX(PostID) FROM Posts"));
        tap(change, R.id.ChangePostBT);

        assertEquals("很抱歉，修改货物配送失败了！", toast());
        assertNull(started(change));
        // The confirm button is expected to stay clickable after the failure, so the same change
        // can be sent again.
        assertTrue(change.findViewById(R.id.ChangePostBT).isClickable());
    }

    @Test
    public void expressOrderGetsToolVillageAndInsurance() {
        express("大米", store("粮油店"));
        // Marks the order as already having an address, the state this tool flow starts from.
        server.sql("UPDATE GoodsExpresses SET IsPost = '是', PostName = '老家'");
        // CityID is stored synchronously with commit, so it is saved before the info screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("CityID", 0).edit().putString("CityID", "2010").commit();
        MyGoodsExpressInfo info = open(MyGoodsExpressInfo.class, "ExpressNumber", "E1");
        tap(info, R.id.SelectPostToolBT);
        SelectPostTool tool = next(info, SelectPostTool.class);
        tap(tool, R.id.RadioButton1);
        tap(tool, R.id.ConfirmToolBT);
        SelectPostDistance distance = next(tool, SelectPostDistance.class);
        assertEquals("新靖镇旧州村", text(distance, R.id.PostCountryTV));
        // The pay total shown before confirming must match the PayTotal the server stores below.
        assertEquals("56.00", text(distance, R.id.PayTotalTV));
        tap(distance, R.id.ConfirmDistanceBT);

        assertEquals("恭喜您，修改配送工具成功！", toast());
        next(distance, MyGoodsExpressInfo.class);
        // Confirming writes the chosen tool, village, county, distance, fee, insurance flag and
        // pay total onto the order row.
        assertEquals("2.3米四轮货车/新靖镇旧州村/靖西市/8.50/5.00/1/56.00", String.join("/", server.query(
                "SELECT PostTool, CountryName, CountyName, PostDistance, PostFee, IsInsure, PayTotal FROM GoodsExpresses").get(0)));
    }

    @Test
    public void expressToolTheServerRefusesIsReportedAndCanBeSentAgain() {
        express("大米", store("粮油店"));
        server.sql("UPDATE GoodsExpresses SET IsPost = '是', PostName = '老家'");
        RuntimeEnvironment.getApplication().getSharedPreferences("CityID", 0).edit().putString("CityID", "2010").commit();
        // Walks the same path as the test above up to the distance screen, using the screen that
        // each tap returns.
        SelectPostTool tool = next(tap(open(MyGoodsExpressInfo.class, "ExpressNumber", "E1"), R.id.SelectPostToolBT), SelectPostTool.class);
        tap(tool, R.id.RadioButton1);
        SelectPostDistance distance = next(tap(tool, R.id.ConfirmToolBT), SelectPostDistance.class);
        server.sql("DELETE FROM GoodsExpresses"); // the order is gone: the server changes nothing
        tap(distance, R.id.ConfirmDistanceBT);

        assertEquals("很抱歉，修改配送工具失败了！", toast());
        assertNull(started(distance));
        assertTrue(distance.findViewById(R.id.ConfirmDistanceBT).isClickable());
    }

    /**
     * Seeds an express order that already has a tool, village and address, plus one processed
     * delivery of it by a named deliverer. isSend sets whether it is marked as sent. Returns the
     * new GoodsDeliverID.
     */
    private String deliver(String isSend) {
        String storeID = store("粮油店");
        express("大米", storeID);
        server.sql("UPDATE GoodsExpresses SET PostTool = '货车', CountryName = '新靖镇旧州村', PostName = '老家'");
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, StoreID, TownID, OwnerName, MemberName, AmountTotal, PayTotal,"
                + " IsProcess, DelivererName, IsSend) VALUES ('E1', ?, 1095, '店主乙', ?, 50, 56, '是', '运送丁', ?)",
                storeID, MEMBER, isSend);
        return server.one("SELECT MAX(GoodsDeliverID) FROM GoodsDelivers");
    }

    @Test
    public void expressDeliveryIsTracked() {
        // 否 keeps the delivery unsent, so the state screen should show it as not sent.
        deliver("否");
        MyGoodsDeliver list = open(MyGoodsDeliver.class);
        assertEquals("新靖镇旧州村", text(row(list, R.id.GoodsDeliverLV, 0), R.id.PostCountryTV));
        tapRow(list, R.id.GoodsDeliverLV, 0);
        MyGoodsDeliverDetail detail = next(list, MyGoodsDeliverDetail.class);
        assertEquals("运送丁", text(detail, R.id.DelivererNameTV));
        assertEquals("E1", text(detail, R.id.ExpressNumberTV));
        tap(detail, R.id.GoodsDeliverStateBT);
        MyGoodsDeliverState state = next(detail, MyGoodsDeliverState.class);
        // The state screen shows PayTotal 56 from the delivery row with two decimals.
        assertEquals("56.00", text(state, R.id.PayTotalTV));
        assertEquals("否", text(state, R.id.IsSendTV));
        assertNull(lastStarted()); // the logged-in member is sent to no login screen
    }

    @Test
    public void deliveredExpressOrderIsAppraised() {
        // Only a delivery marked as sent (是) is used for the appraisal flow.
        String deliverID = deliver("是");
        MyGoodsDeliverState state = open(MyGoodsDeliverState.class, "GoodsDeliverID", deliverID);
        tap(state, R.id.ChangeAppraiseBT);
        ChangeGoodsDeliverAppraise appraise = next(state, ChangeGoodsDeliverAppraise.class);
        // The appraisal text contains a slash, so the checks below join with '|' to keep the two
        // columns apart.
        type(appraise, R.id.AppraiseET, "送到家门口/准时");
        tap(appraise, R.id.ChangeAppraiseBT);

        assertEquals("更改配送评说成功！", toast());
        next(appraise, MyGoodsDeliverState.class);
        assertEquals("是|送到家门口/准时", String.join("|", server.query("SELECT IsAppraise, AppraiseInfo FROM GoodsDelivers").get(0)));
        // The appraisal is copied onto the express order as well as the delivery row.
        assertEquals("送到家门口/准时", server.one("SELECT AppraiseInfo FROM GoodsExpresses"));
    }

    /** `n` deliveries of express order E1 to the member in town 1095. */
    private void delivers(int n) {
        // SYSTEM_RANGE(1, n) yields n rows, so one INSERT … SELECT makes n identical deliveries.
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, StoreID, TownID, OwnerName, MemberName, AmountTotal, PayTotal,"
                + " IsProcess, DelivererName) SELECT 'E1', 1, 1095, '店主乙', ?, 50, 56, '是', '运送丁' FROM SYSTEM_RANGE(1, ?)", MEMBER, n);
    }

    @Test
    public void expressAndDeliverListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        String storeID = store("粮油店");
        // Ten orders fill the list before pagesOnAtTheEnd adds one more through its callback.
        for (int i = 0; i < 10; i++) {
            express("大米", storeID);
        }
        delivers(10);
        // The callback adds a row only after the list has reached its end, so the test can see
        // whether asking for that page again picks it up.
        pagesOnAtTheEnd(open(MyGoodsExpress.class), R.id.GoodsExpressLV, R.id.BottomTV, () -> express("花生油", storeID));
        pagesOnAtTheEnd(open(MyGoodsDeliver.class), R.id.GoodsDeliverLV, R.id.BottomTV, () -> delivers(1));
    }

    @Test
    public void tappingTheLoadingFooterOfExpressAndDeliverListsOpensNothing() {
        express("大米", store("粮油店"));
        delivers(1);
        // Each list holds one row, and the check is that tapping the loading footer row starts no
        // screen.
        footerOpensNothing(open(MyGoodsExpress.class), R.id.GoodsExpressLV);
        footerOpensNothing(open(MyGoodsDeliver.class), R.id.GoodsDeliverLV);
    }

    @Test
    public void closedExpressAndDeliverScreensLeaveNoWorkerWaiting() {
        String storeID = store("粮油店");
        // Holds the id of the last of the ten inserts, which is used for the detail screen.
        String expressID = "";
        for (int i = 0; i < 10; i++) {
            expressID = express("大米", storeID);
        }
        delivers(10);
        String deliverID = server.one("SELECT MAX(GoodsDeliverID) FROM GoodsDelivers");
        // Threads that exist before any screen opens; only threads started after this point are
        // checked below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Pairs of screen class and the intent it is opened with, read two at a time by the loop
        // below.
        Object[] opened = {MyGoodsExpress.class, new Intent(), MyGoodsDeliver.class, new Intent(),
                MyGoodsExpressDetail.class, new Intent().putExtra("GoodsExpressID", expressID),
                MyGoodsExpressInfo.class, new Intent().putExtra("ExpressNumber", "E1"),
                MyGoodsExpressSet.class, new Intent().putExtra("ExpressNumber", "E1"),
                MyGoodsDeliverDetail.class, new Intent().putExtra("GoodsDeliverID", deliverID),
                MyGoodsDeliverState.class, new Intent().putExtra("GoodsDeliverID", deliverID)};
        for (int i = 0; i < opened.length; i += 2) {
            // setup() takes each screen through create, start and resume; settling after each lets
            // its first load finish.
            screens.add(Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(Activity.class), (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        // Indices 0 and 1 are the two lists, and scrolling them to the footer starts a further
        // page load.
        scrollToFooter(screens.get(0).get(), R.id.GoodsExpressLV);
        scrollToFooter(screens.get(1).get(), R.id.GoodsDeliverLV);
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen is taken down in lifecycle order; any worker it started must not be
            // waiting afterwards.
            screen.pause().stop().destroy();
        }
        // Only threads of the ShopperCenter package count against the snapshot.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.ShopperCenter");
    }
}
