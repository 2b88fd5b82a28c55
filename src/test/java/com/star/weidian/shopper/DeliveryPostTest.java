/*
 * Drives the shopper's single-delivery screens end to end: the quick-delivery cart becoming an
 * order, the order's address, its tool chosen over three screens, combining an unpaid order,
 * delivery tracking and appraisal, plus paging, footer taps and worker cleanup. The goodsPost and
 * send helpers seed an order line and a delivery row, and sends seeds many deliveries at once.
 * Failure tests use an order number with no rows, or a server port where nothing listens, and
 * check for the failure toast, that nothing opens or gets marked, and that the button can be
 * tapped again. The distance tests run the same checks over four distance screen classes.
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
import android.widget.Spinner;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddGoodsCombine;
import com.star.weidian.ShopperCenter.ChangeGoodsPost;
import com.star.weidian.ShopperCenter.ChangeGoodsSendAppraise;
import com.star.weidian.ShopperCenter.MyGoodsCom;
import com.star.weidian.ShopperCenter.MyGoodsPost;
import com.star.weidian.ShopperCenter.MyGoodsPostDetail;
import com.star.weidian.ShopperCenter.MyGoodsPostInfo;
import com.star.weidian.ShopperCenter.MyGoodsPostSet;
import com.star.weidian.ShopperCenter.MyGoodsSend;
import com.star.weidian.ShopperCenter.MyGoodsSendDetail;
import com.star.weidian.ShopperCenter.MyGoodsSendState;
import com.star.weidian.ShopperCenter.MyGoodsvan;
import com.star.weidian.ShopperCenter.SelectPost;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.ShopperPost.SelectPostDistance21;
import com.star.weidian.ShopperPost.SelectPostDistance22;
import com.star.weidian.ShopperPost.SelectPostDistance31;
import com.star.weidian.ShopperPost.SelectPostDistance32;
import com.star.weidian.ShopperPost.SelectPostTool2;
import com.star.weidian.ShopperPost.SelectToolType1;
import com.star.weidian.TestServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The quick-delivery cart, single-delivery orders, their address, tool, combining,
 * delivery and appraisal. */
public class DeliveryPostTest extends ShopperTestBase {

    /** A single-delivery order line of the member; returns its GoodsPostID. */
    protected String goodsPost(String postNumber, String waresName, String storeID) {
        // Each line carries AmountTotal 50, the amount the combine cart sums and the base of the
        // pay total in the tool test.
        server.sql("INSERT INTO GoodsPosts (PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID, WaresPicture,"
                + " WaresName, Unit, Price, Quantity, Total, Weight, StoreID, TownID, OwnerName, MemberName)"
                + " VALUES (?, 2, 3, 50, 4, 7, 'w1', ?, '箱', 10, 1, 10, 2, ?, 1095, '店主乙', ?)", postNumber, waresName, storeID, MEMBER);
        return server.one("SELECT MAX(GoodsPostID) FROM GoodsPosts");
    }

    /**
     * Local SQLite schema of the quick-delivery cart; all columns but _ID are TEXT.
     */
    private static final String GOODSVAN = "create table if not exists Goodsvan(_ID INTEGER PRIMARY KEY AUTOINCREMENT,WaresID TEXT,"
            + "WaresPicture TEXT,WaresName TEXT,Unit TEXT,Quantity TEXT,Price TEXT,Total TEXT,Weight TEXT,Total2 TEXT,TownID TEXT,StoreID TEXT)";

    @Test
    public void quickDeliveryCartBecomesASingleDeliveryOrder() {
        String storeID = store("鲜果店");
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID) VALUES ('西瓜', ?, 1095)", storeID);
        localRow(GOODSVAN, "Goodsvan", "WaresID", server.one("SELECT MAX(WaresID) FROM Wares"), "WaresPicture", "w1", "WaresName", "西瓜",
                "Unit", "个", "Quantity", "2", "Price", "8", "Total", "16.00", "Weight", "5", "Total2", "10.00",
                "TownID", "1095", "StoreID", storeID);
        MyGoodsvan van = open(MyGoodsvan.class);
        // One cart row with Total 16.00 gives the amount shown as 16.0.
        assertEquals("16.0", text(van, R.id.AmountTotalTV));
        tap(van, R.id.AddGoodsvanBT);

        assertEquals("恭喜您，添加订单成功！", toast());
        assertEquals(ShopperInfo.class.getName(), started(van).getComponent().getClassName());
        // WeightTotal on the server is expected to be 10.00, the cart row's Total2 and not its
        // Weight of 5.
        assertEquals("西瓜/2/16.00/10.00/店主乙/" + MEMBER, String.join("/", server.query(
                "SELECT WaresName, Quantity, Total, WeightTotal, OwnerName, MemberName FROM GoodsPosts").get(0)));
        assertFalse(hasLocalTable("Goodsvan"));
    }

    /** A row the server rejects stays in the van, still tied to its store, and is sent on the next tap; the row it took leaves. */
    @Test
    public void aRejectedVanRowStaysToBeSentAgain() {
        String storeID = store("鲜果店");
        // SendStoreID plays the part for the van that DeliverStoreID plays for the truck.
        save("SendStoreID", storeID);
        for (String name : new String[]{"西瓜", "南瓜"}) {
            server.sql("INSERT INTO Wares (WaresName, StoreID, TownID) VALUES (?, ?, 1095)", name, storeID);
            localRow(GOODSVAN, "Goodsvan", "WaresID", server.one("SELECT MAX(WaresID) FROM Wares"), "WaresPicture", "w1",
                    "WaresName", name, "Unit", "个", "Quantity", "1", "Price", "8", "Total", "8.00", "Weight", "5", "Total2", "5.00", "TownID", "1095", "StoreID", storeID);
        }
        // Only the 南瓜 line is refused, so the first tap leaves exactly that row in the local van.
        server.sql("ALTER TABLE GoodsPosts ADD CONSTRAINT NO_PUMPKIN CHECK (WaresName <> '南瓜')");
        tap(open(MyGoodsvan.class), R.id.AddGoodsvanBT);
        assertEquals("南瓜", localColumn("Goodsvan", "WaresName"));
        assertEquals(storeID, pref("SendStoreID"));

        server.sql("ALTER TABLE GoodsPosts DROP CONSTRAINT NO_PUMPKIN");
        tap(open(MyGoodsvan.class), R.id.AddGoodsvanBT);
        // One row from each tap.
        assertEquals("2", server.one("SELECT COUNT(*) FROM GoodsPosts"));
        assertFalse(hasLocalTable("Goodsvan"));
        assertEquals("", pref("SendStoreID"));
    }

    @Test
    public void singleDeliveryOrderAndItsSet() {
        String storeID = store("鲜果店");
        goodsPost("P1", "西瓜", storeID);
        goodsPost("P1", "葡萄", storeID);
        MyGoodsPost list = open(MyGoodsPost.class);
        tapRow(list, R.id.GoodsPostLV, 1);
        MyGoodsPostDetail detail = next(list, MyGoodsPostDetail.class);
        assertEquals("西瓜", text(detail, R.id.WaresNameTV));
        assertEquals("P1", text(detail, R.id.PostNumberTV));
        // A newly seeded order is unpaid (否), which is the state the combine test depends on.
        assertEquals("否", text(detail, R.id.IsPayTV));
        tap(detail, R.id.GoodsPostSetBT);
        MyGoodsPostSet set = next(detail, MyGoodsPostSet.class);
        // Both lines share post number P1, so the set screen lists them together.
        assertEquals("葡萄", text(row(set, R.id.GoodsPostLV, 1), R.id.NameTV));
    }

    @Test
    public void singleDeliveryGetsAnAddress() {
        goodsPost("P1", "西瓜", store("鲜果店"));
        server.sql("INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName, Mobile,"
                + " Phone, MemberName) VALUES ('家', '浙江', '杭州', '西湖', '北门', '北路 2号', '张三', '139', '0571', ?)", MEMBER);
        MyGoodsPostInfo info = open(MyGoodsPostInfo.class, "PostNumber", "P1");
        tap(info, R.id.AddChangePostBT);
        SelectPost select = next(info, SelectPost.class);
        tapRow(select, R.id.PostLV, 0);
        ChangeGoodsPost change = next(select, ChangeGoodsPost.class);
        // The change screen is prefilled from the chosen address, including the space in its text.
        assertEquals("北路 2号", text(change, R.id.RegisterAddressET));
        tap(change, R.id.ChangePostBT);

        assertEquals("恭喜您，修改货物配送成功！", toast());
        info = next(change, MyGoodsPostInfo.class);
        assertEquals("是", text(info, R.id.IsPostTV));
        assertEquals("北路 2号", text(info, R.id.RegisterAddressTV));
        // The order takes the address name and town, and its Remark is expected to be 无.
        assertEquals("家/西湖/无", String.join("/", server.query("SELECT PostName, TownName, Remark FROM GoodsPosts").get(0)));
    }

    @Test
    public void singleDeliveryAddressTheServerRefusesIsReportedAndCanBeSentAgain() {
        // No GoodsPosts row is seeded, so P9 does not exist and the change fails on the server.
        server.sql("INSERT INTO Posts (PostName, RealName, Mobile, Phone, SignAddress, RegisterAddress, MemberName)"
                + " VALUES ('家', '张三', '139', '0571', '北门', '北路2号', ?)", MEMBER);
        ChangeGoodsPost change = open(ChangeGoodsPost.class, "PostNumber", "P9", "PostID", server.one("SELECT MAX(PostID) FROM Posts"));
        tap(change, R.id.ChangePostBT);

        assertEquals("很抱歉，修改货物配送失败了！", toast());
        assertNull(started(change));
        assertTrue(change.findViewById(R.id.ChangePostBT).isClickable());
    }

    @Test
    public void singleDeliveryGetsToolDistanceAndInsurance() {
        goodsPost("P1", "西瓜", store("鲜果店"));
        // Coordinates are put on the order so the distance screen has something to measure; 1.09
        // is the distance expected from them.
        server.sql("UPDATE GoodsPosts SET IsPost = '是', PostName = '家', Longitude = 120.01, Latitude = 30.0");
        MyGoodsPostInfo info = open(MyGoodsPostInfo.class, "PostNumber", "P1");
        tap(info, R.id.SelectPostToolBT);
        SelectToolType1 type = next(info, SelectToolType1.class);
        // RadioButton2 picks tool type 2, which the tool screen shows and which is stored as
        // ToolType.
        tap(type, R.id.RadioButton2);
        tap(type, R.id.ConfirmTypeBT);
        SelectPostTool2 tool = next(type, SelectPostTool2.class);
        assertEquals("2", text(tool, R.id.ToolTypeTV));
        tap(tool, R.id.RadioButton1);
        tap(tool, R.id.ConfirmToolBT);
        SelectPostDistance21 distance = next(tool, SelectPostDistance21.class);
        assertEquals("1.09", text(distance, R.id.DistanceTV));
        ((Spinner) distance.findViewById(R.id.DistanceSP)).setSelection(5);
        // Settles after changing the spinner so the total shown is the recomputed one.
        com.star.weidian.TestServer.settle();
        // 54.90 is the order's AmountTotal 50 plus the PostFee 3.90 and the Insure 1.00 stored
        // below.
        assertEquals("54.90", text(distance, R.id.PayTotalTV));
        tap(distance, R.id.ConfirmDistanceBT);

        assertEquals("恭喜您，修改配送工具成功！", toast());
        next(distance, MyGoodsPostInfo.class);
        // PostDistance is stored as 1.00, not the 1.09 shown, after spinner position 5 is chosen.
        assertEquals("2/21/两轮电动车/1.00/3.90/1/1.00/54.90", String.join("/", server.query(
                "SELECT ToolType, ToolID, PostTool, PostDistance, PostFee, IsInsure, Insure, PayTotal FROM GoodsPosts").get(0)));
    }

    /** A tool change the server refuses (no such order) is told as failed, opens nothing and can be confirmed again. */
    @Test
    public void distanceScreensTellARefusedToolChangeAsFailedAndLetItBeSentAgain() {
        // All four distance classes take the same extras, so one loop checks the same failure path
        // in each.
        for (Class<? extends Activity> screen : List.of(SelectPostDistance21.class, SelectPostDistance22.class,
                SelectPostDistance31.class, SelectPostDistance32.class)) {
            // P9 has no order, so the server refuses the change for every screen.
            Activity distance = open(screen, "PostNumber", "P9", "AmountTotal", "50", "WeightTotal", "4",
                    "ToolType", "2", "ToolID", "21", "PostTool", "两轮电动车", "ToolDetail", "小件");
            tap(distance, R.id.ConfirmDistanceBT);

            // The screen's simple name is the assertion message, so a failure shows which class
            // broke.
            assertEquals(screen.getSimpleName(), "很抱歉，修改配送工具失败了！", toast());
            assertNull(screen.getSimpleName(), started(distance));
            assertTrue(screen.getSimpleName(), distance.findViewById(R.id.ConfirmDistanceBT).isClickable());
        }
    }

    @Test
    public void unpaidSingleDeliveryGoesIntoTheCombineCart() {
        String goodsPostID = goodsPost("P1", "西瓜", store("鲜果店"));
        MyGoodsPostDetail detail = open(MyGoodsPostDetail.class, "GoodsPostID", goodsPostID);
        // Combining starts from the detail of an unpaid order.
        tap(detail, R.id.CombineBT);
        AddGoodsCombine add = next(detail, AddGoodsCombine.class);
        assertEquals("鲜果店", text(add, R.id.StoreNameTV));
        tap(add, R.id.AddGoodsCombineBT);

        assertEquals("加入并送车成功！", toast());
        MyGoodsCom cart = next(add, MyGoodsCom.class);
        assertEquals("P1", text(row(cart, R.id.GoodsComLV, 0), R.id.PostNumberTV));
        // The cart sums the single order's AmountTotal of 50.
        assertEquals("50.0", text(cart, R.id.AmountSumTV));
    }

    /**
     * Seeds a single-delivery order with a tool and address, plus one processed delivery of it by
     * a named courier. isSend marks it sent or not. Returns the new GoodsSendID.
     */
    private String send(String isSend) {
        String storeID = store("鲜果店");
        goodsPost("P1", "西瓜", storeID);
        server.sql("UPDATE GoodsPosts SET PostTool = '二轮车', PostName = '家'");
        server.sql("INSERT INTO GoodsSends (PostNumber, StoreID, TownID, OwnerName, MemberName, AmountTotal, PayTotal, IsProcess,"
                + " CourierName, IsSend) VALUES ('P1', ?, 1095, '店主乙', ?, 50, 58, '是', '快递丙', ?)", storeID, MEMBER, isSend);
        return server.one("SELECT MAX(GoodsSendID) FROM GoodsSends");
    }

    @Test
    public void singleDeliveryIsTracked() {
        send("否");
        MyGoodsSend list = open(MyGoodsSend.class);
        assertEquals("二轮车", text(row(list, R.id.GoodsSendLV, 0), R.id.PostToolTV));
        tapRow(list, R.id.GoodsSendLV, 0);
        MyGoodsSendDetail detail = next(list, MyGoodsSendDetail.class);
        assertEquals("快递丙", text(detail, R.id.CourierNameTV));
        assertEquals("P1", text(detail, R.id.PostNumberTV));
        tap(detail, R.id.GoodsSendStateBT);
        MyGoodsSendState state = next(detail, MyGoodsSendState.class);
        // PayTotal 58 from the delivery row, shown with two decimals.
        assertEquals("58.00", text(state, R.id.PayTotalTV));
        assertEquals("否", text(state, R.id.IsSendTV));
    }

    @Test
    public void deliveredSingleDeliveryIsAppraised() {
        String sendID = send("是");
        MyGoodsSendState state = open(MyGoodsSendState.class, "GoodsSendID", sendID);
        tap(state, R.id.ChangeAppraiseBT);
        ChangeGoodsSendAppraise appraise = next(state, ChangeGoodsSendAppraise.class);
        assertEquals("P1", text(appraise, R.id.PostNumberTV));
        // Contains a slash, hence the '|' join below.
        type(appraise, R.id.AppraiseET, "准时/到家");
        tap(appraise, R.id.ChangeAppraiseBT);

        assertEquals("更改配送评说成功！", toast());
        next(appraise, MyGoodsSendState.class);
        assertEquals("是|准时/到家", String.join("|", server.query("SELECT IsAppraise, AppraiseInfo FROM GoodsSends").get(0)));
        // The appraisal is also copied to the order line.
        assertEquals("准时/到家", server.one("SELECT AppraiseInfo FROM GoodsPosts"));
    }

    @Test
    public void appraisalWhosePostNumberFailedToLoadCrashesNothingAndMarksNothing() throws Exception {
        String sendID = send("是");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions on any thread that has no handler of its own, so a crash from the
        // failed load is collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        int port = AppConfig.ServerPort;
        ChangeGoodsSendAppraise appraise;
        try {
            // Port 0 binds a free port; closing the socket leaves nothing listening there, so
            // connections to it are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                AppConfig.ServerPort = closed.getLocalPort(); // nothing answers there once closed: the load fails
            }
            appraise = open(ChangeGoodsSendAppraise.class, "GoodsSendID", sendID);
        } finally {
            // Port and handler are put back even if opening the screen throws, so later tests
            // reach the real server.
            AppConfig.ServerPort = port;
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // The collected throwables become the message, so an unexpected crash shows what was
        // thrown.
        assertTrue(crashes.toString(), crashes.isEmpty());
        type(appraise, R.id.AppraiseET, "准时");
        // The post number never loaded, and the submit is expected to fail and leave IsAppraise at
        // 否.
        tap(appraise, R.id.ChangeAppraiseBT);

        assertEquals("更改配送评说失败了！", toast());
        assertEquals("否", server.one("SELECT IsAppraise FROM GoodsSends"));
    }

    /** `n` single deliveries of the member in town 1095, each of its own order P1..Pn. */
    private void sends(int n) {
        // 'P' || X joins the prefix with each number from SYSTEM_RANGE, giving P1 to Pn.
        server.sql("INSERT INTO GoodsSends (PostNumber, StoreID, TownID, OwnerName, MemberName, AmountTotal, PayTotal, IsProcess,"
                + " CourierName) SELECT 'P' || X, 1, 1095, '店主乙', ?, 50, 58, '是', '快递丙' FROM SYSTEM_RANGE(1, ?)", MEMBER, n);
    }

    @Test
    public void postAndSendListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        String storeID = store("鲜果店");
        // Orders P1 to P10 fill the list; P11 is added by the callback once the end is reached.
        for (int i = 1; i <= 10; i++) {
            goodsPost("P" + i, "西瓜", storeID);
        }
        sends(10);
        pagesOnAtTheEnd(open(MyGoodsPost.class), R.id.GoodsPostLV, R.id.BottomTV, () -> goodsPost("P11", "葡萄", storeID));
        pagesOnAtTheEnd(open(MyGoodsSend.class), R.id.GoodsSendLV, R.id.BottomTV, () -> sends(1));
    }

    @Test
    public void tappingTheLoadingFooterOfPostAndSendListsOpensNothing() {
        goodsPost("P1", "西瓜", store("鲜果店"));
        sends(1);
        footerOpensNothing(open(MyGoodsPost.class), R.id.GoodsPostLV);
        footerOpensNothing(open(MyGoodsSend.class), R.id.GoodsSendLV);
    }

    @Test
    public void closedPostAndSendScreensLeaveNoWorkerWaiting() {
        String storeID = store("鲜果店");
        String goodsPostID = "";
        for (int i = 1; i <= 10; i++) {
            // Ten lines all under P1; goodsPostID ends as the last one's id.
            goodsPostID = goodsPost("P1", "西瓜", storeID);
        }
        sends(10);
        String sendID = server.one("SELECT MAX(GoodsSendID) FROM GoodsSends");
        // Thread snapshot taken before these screens open.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Object[] opened = {MyGoodsPost.class, new Intent(), MyGoodsSend.class, new Intent(),
                MyGoodsPostDetail.class, new Intent().putExtra("GoodsPostID", goodsPostID),
                MyGoodsPostInfo.class, new Intent().putExtra("PostNumber", "P1"),
                MyGoodsPostSet.class, new Intent().putExtra("PostNumber", "P1"),
                MyGoodsSendDetail.class, new Intent().putExtra("GoodsSendID", sendID),
                MyGoodsSendState.class, new Intent().putExtra("GoodsSendID", sendID)};
        for (int i = 0; i < opened.length; i += 2) {
            screens.add(Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(Activity.class), (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        // The first two screens are the lists; reaching the footer starts a further page load
        // before teardown.
        scrollToFooter(screens.get(0).get(), R.id.GoodsPostLV);
        scrollToFooter(screens.get(1).get(), R.id.GoodsSendLV);
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Only threads of ShopperCenter are checked against the snapshot.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.ShopperCenter");
    }

    @Test
    public void closedDistanceScreensLeaveNoWorkerWaiting() {
        goodsPost("P1", "西瓜", store("鲜果店"));
        server.sql("UPDATE GoodsPosts SET IsPost = '是', PostName = '家', Longitude = 120.01, Latitude = 30.0");
        SelectToolType1 type = next(tap(open(MyGoodsPostInfo.class, "PostNumber", "P1"), R.id.SelectPostToolBT), SelectToolType1.class);
        tap(type, R.id.RadioButton2);
        SelectPostTool2 tool = next(tap(type, R.id.ConfirmTypeBT), SelectPostTool2.class);
        tap(tool, R.id.RadioButton1);
        // The intent the tool screen started carries the distance extras; it is copied to open
        // each of the four distance classes.
        Intent distance = started(tap(tool, R.id.ConfirmToolBT));
        // Snapshot taken after the earlier screens, so only the distance screens' threads are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(SelectPostDistance21.class, SelectPostDistance22.class,
                SelectPostDistance31.class, SelectPostDistance32.class)) {
            // The copy keeps the extras and only swaps the target class.
            screens.add(Robolectric.buildActivity(screen, new Intent(distance).setClass(RuntimeEnvironment.getApplication(), screen))
                    .setup());
            TestServer.settle();
        }
        ((Spinner) screens.get(0).get().findViewById(R.id.DistanceSP)).setSelection(5);
        TestServer.settle();
        // Only the first screen confirms, so one of the four has a finished submit and the others
        // only their load.
        tap(screens.get(0).get(), R.id.ConfirmDistanceBT);
        assertEquals("恭喜您，修改配送工具成功！", toast());
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Checks the ShopperPost package, where the distance screens live.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.ShopperPost");
    }
}
