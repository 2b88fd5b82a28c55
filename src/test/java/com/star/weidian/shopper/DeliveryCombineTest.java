/*
 * Exercises the shopper's combined-delivery screens against a test server. It covers the combine
 * cart turning single deliveries into one combined order, browsing that order and its set, giving
 * it an address, choosing a tool type, a tool and a distance with optional insurance, and tracking
 * and appraising the delivery. Each test seeds server tables through SQL, opens screens with
 * intent extras and taps views. It then checks the toast, the screen started next and the rows the
 * server holds. The helpers combine, inCart and carry build the shared data, and carry calls
 * combine itself, so its carry row sits on top of combine's two rows.
 */
package com.star.weidian.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddGoodsCombine;
import com.star.weidian.ShopperCenter.ChangeGoodsCarryAppraise;
import com.star.weidian.ShopperCenter.ChangeGoodsCombine;
import com.star.weidian.ShopperCenter.MyGoodsCarry;
import com.star.weidian.ShopperCenter.MyGoodsCarryDetail;
import com.star.weidian.ShopperCenter.MyGoodsCarryState;
import com.star.weidian.ShopperCenter.MyGoodsCom;
import com.star.weidian.ShopperCenter.MyGoodsCombine;
import com.star.weidian.ShopperCenter.MyGoodsCombineDetail;
import com.star.weidian.ShopperCenter.MyGoodsCombineInfo;
import com.star.weidian.ShopperCenter.MyGoodsCombineSet;
import com.star.weidian.ShopperCenter.SelectPost2;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.ShopperPost.SelectPostDistance21_21;
import com.star.weidian.ShopperPost.SelectPostDistance22_22;
import com.star.weidian.ShopperPost.SelectPostDistance31_31;
import com.star.weidian.ShopperPost.SelectPostDistance32_32;
import com.star.weidian.ShopperPost.SelectPostTool3_3;
import com.star.weidian.ShopperPost.SelectToolType1_1;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The combine cart, combined orders, their address and tool, their delivery and appraisal. */
public class DeliveryCombineTest extends ShopperTestBase {

    /** Two single deliveries from two stores put together under combine number C1. */
    private void combine() {
        // Index i - 1 maps serial 1 to the fruit store and serial 2 to the grain-and-oil store, so
        // later tests that read the first row's store see the fruit store.
        String[] stores = {store("鲜果店"), store("粮油店")};
        for (int i = 1; i <= 2; i++) {
            // Both rows share CombineNumber C1, and each repeats the whole order's sums (2 wares,
            // 4 quantity, 60 amount, 6 weight) beside its own per-post totals.
            server.sql("INSERT INTO GoodsCombines (CombineNumber, SerialNumber, PostNumber, WaresTotal, QuantityTotal, AmountTotal,"
                    + " WeightTotal, WaresSum, QuantitySum, AmountSum, WeightSum, StoreID, TownID, OwnerName, MemberName)"
                    + " VALUES ('C1', ?, ?, 1, 2, 30, 3, 2, 4, 60, 6, ?, 1095, '店主乙', ?)", i, "P" + i, stores[i - 1], MEMBER);
        }
    }

    /** Single deliveries P1 and P2 of two stores, put into the combine cart on their screen. */
    private void inCart() {
        for (String p : new String[]{"P1", "P2"}) {
            // Each post gets its own store named after the post, so the combined rows later read
            // back with store names 店P1 and 店P2.
            server.sql("INSERT INTO GoodsPosts (PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresName, StoreID,"
                    + " TownID, OwnerName, MemberName) VALUES (?, 1, 2, 30, 3, '西瓜', ?, 1095, '店主乙', ?)", p, store("店" + p), MEMBER);
            // Tapping the add button on each post's add-to-combine screen fills the local cart,
            // one entry per post.
            tap(open(AddGoodsCombine.class, "PostNumber", p), R.id.AddGoodsCombineBT);
        }
    }

    @Test
    public void combineCartBecomesOneCombinedOrder() {
        inCart();
        MyGoodsCom cart = open(MyGoodsCom.class);
        // Two posts with AmountTotal 30 each give the cart total 60.0 before anything is sent.
        assertEquals("60.0", text(cart, R.id.AmountSumTV));
        tap(cart, R.id.AddGoodsComBT);

        assertEquals("恭喜您，添加订单成功！", toast());
        assertEquals(ShopperInfo.class.getName(), started(cart).getComponent().getClassName());
        // The rows take serials 1 and 2 in cart order, and each stores the cart total 60.00 as its
        // AmountSum, not its own 30.
        assertEquals("1/P1/60.00/店P1,2/P2/60.00/店P2", String.join(",", server.query(
                "SELECT SerialNumber || '/' || PostNumber || '/' || AmountSum || '/' || StoreName FROM GoodsCombines"
                        + " ORDER BY SerialNumber").stream().map(r -> r[0]).toArray(String[]::new)));
        // A cart that was sent in full leaves no local GoodsCom table behind.
        assertFalse(hasLocalTable("GoodsCom"));
    }

    /** A row the server rejects stays in the combine cart and is sent on the next tap; the row it took leaves. */
    @Test
    public void aRejectedCombineRowStaysToBeSentAgain() {
        inCart();
        // The check constraint makes the server refuse only the P2 row, so the first send succeeds
        // for P1 alone.
        server.sql("ALTER TABLE GoodsCombines ADD CONSTRAINT NO_P2 CHECK (PostNumber <> 'P2')");
        tap(open(MyGoodsCom.class), R.id.AddGoodsComBT);
        // After the partial send, only the refused P2 is left in the local cart.
        assertEquals("P2", localColumn("GoodsCom", "PostNumber"));

        // Dropping the constraint lets the retry of P2 succeed.
        server.sql("ALTER TABLE GoodsCombines DROP CONSTRAINT NO_P2");
        tap(open(MyGoodsCom.class), R.id.AddGoodsComBT);
        // Ordering by the generated ID shows P1 stored first and P2 stored exactly once, by the
        // retry.
        assertEquals("P1,P2", String.join(",", server.query("SELECT PostNumber FROM GoodsCombines ORDER BY GoodsCombineID")
                .stream().map(r -> r[0]).toArray(String[]::new)));
        assertFalse(hasLocalTable("GoodsCom"));
    }

    @Test
    public void combinedOrderAndItsSet() {
        combine();
        MyGoodsCombine list = open(MyGoodsCombine.class);
        // Row 1 of the list opens the detail that shows post P1 of C1.
        tapRow(list, R.id.GoodsCombineLV, 1);
        MyGoodsCombineDetail detail = next(list, MyGoodsCombineDetail.class);
        assertEquals("C1", text(detail, R.id.CombineNumberTV));
        assertEquals("P1", text(detail, R.id.PostNumberTV));
        assertEquals("60.00", text(detail, R.id.AmountSumTV));
        tap(detail, R.id.GoodsCombineSetBT);
        MyGoodsCombineSet set = next(detail, MyGoodsCombineSet.class);
        // The set screen lists the rows of C1, and its row 1 shows P2.
        assertEquals("P2", text(row(set, R.id.GoodsCombineLV, 1), R.id.PostNumberTV));
    }

    @Test
    public void combinedOrderGetsAnAddress() {
        combine();
        // Seeds one saved address for MEMBER, which is the only row the select screen lists.
        server.sql("INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName, Mobile,"
                + " Phone, MemberName) VALUES ('家', '浙江', '杭州', '西湖', '北门', '北路2号', '张三', '139', '0571', ?)", MEMBER);
        MyGoodsCombineInfo info = open(MyGoodsCombineInfo.class, "CombineNumber", "C1");
        tap(info, R.id.AddChangePostBT);
        SelectPost2 select = next(info, SelectPost2.class);
        tapRow(select, R.id.PostLV, 0);
        ChangeGoodsCombine change = next(select, ChangeGoodsCombine.class);
        // The remark contains a slash, and the server row must still hold it whole.
        type(change, R.id.RemarkET, "放门口/后门");
        tap(change, R.id.ChangeCombineBT);

        assertEquals("恭喜您，修改货物配送成功！", toast());
        info = next(change, MyGoodsCombineInfo.class);
        assertEquals("是", text(info, R.id.IsPostTV));
        // The address name and remark land on both rows of C1, not only on the row that was
        // opened.
        assertEquals("家|放门口/后门,家|放门口/后门", String.join(",", server.query(
                "SELECT PostName || '|' || Remark FROM GoodsCombines").stream().map(r -> r[0]).toArray(String[]::new)));
    }

    @Test
    public void combinedAddressTheServerRefusesIsReportedAndCanBeSentAgain() {
        // No combine is seeded here, so no combined order C9 exists and the server's update of it
        // fails.
        server.sql("INSERT INTO Posts (PostName, RealName, Mobile, Phone, SignAddress, RegisterAddress, MemberName)"
                + " VALUES ('家', '张三', '139', '0571', '北门', '北路2号', ?)", MEMBER);
        // The PostID is read back as the newest address ID rather than assumed.
        ChangeGoodsCombine change = open(ChangeGoodsCombine.class, "CombineNumber", "C9", "PostID",
                server.one("SELECT MAX(PostID) FROM Posts"));
        tap(change, R.id.ChangeCombineBT);

        assertEquals("很抱歉，修改货物配送失败了！", toast());
        assertNull(started(change));
        // The button stays clickable after the failure, so the same change can be sent again.
        assertTrue(change.findViewById(R.id.ChangeCombineBT).isClickable());
    }

    @Test
    public void combinedOrderGetsToolDistanceAndInsurance() {
        combine();
        // Gives both rows an address and coordinates before the tool path is started.
        server.sql("UPDATE GoodsCombines SET IsPost = '是', PostName = '家', Longitude = 120.01, Latitude = 30.0");
        MyGoodsCombineInfo info = open(MyGoodsCombineInfo.class, "CombineNumber", "C1");
        tap(info, R.id.SelectPostToolBT);
        SelectToolType1_1 type = next(info, SelectToolType1_1.class);
        // RadioButton3 picks tool type 3, which the tool screen then shows.
        tap(type, R.id.RadioButton3);
        tap(type, R.id.ConfirmTypeBT);
        SelectPostTool3_3 tool = next(type, SelectPostTool3_3.class);
        assertEquals("3", text(tool, R.id.ToolTypeTV));
        tap(tool, R.id.RadioButton1);
        tap(tool, R.id.ConfirmToolBT);
        SelectPostDistance31_31 distance = next(tool, SelectPostDistance31_31.class);
        // The store count is 2 because C1 spans two stores.
        assertEquals("2", text(distance, R.id.StoreCountTV));
        ((Spinner) distance.findViewById(R.id.DistanceSP)).setSelection(5);
        // Lets the screen finish its work after the spinner change, so the pay total read next is
        // up to date.
        com.star.weidian.TestServer.settle();
        // The shown total is captured instead of hard-coded and must then match the stored
        // PayTotal.
        String payTotal = text(distance, R.id.PayTotalTV);
        tap(distance, R.id.ConfirmDistanceBT);

        assertEquals("恭喜您，修改配送工具成功！", toast());
        next(distance, MyGoodsCombineInfo.class);
        // Serial 2 must hold type 3, tool 31, the electric tricycle, insurance on, and the total
        // the screen showed.
        assertEquals("3/31/三轮电动车/1/" + payTotal, String.join("/", server.query(
                "SELECT ToolType, ToolID, PostTool, IsInsure, PayTotal FROM GoodsCombines WHERE SerialNumber = 2").get(0)));
    }

    @Test
    public void distanceScreensSendTheInsuranceAndTotalsTheyShow() {
        combine();
        // Coordinates are set without IsPost, which is enough for these screens to work out
        // distances.
        server.sql("UPDATE GoodsCombines SET Longitude = 120.01, Latitude = 30.0");
        // Each combined-order distance screen, with the totals its default distance shows insured and not.
        Object[][] screens = {{SelectPostDistance21_21.class, "64.20", "63.00"}, {SelectPostDistance22_22.class, "64.20", "63.00"},
                {SelectPostDistance31_31.class, "65.20", "64.00"}, {SelectPostDistance32_32.class, "66.20", "65.00"}};
        for (Object[] screen : screens) {
            // An unchecked cast, since the table mixes classes and expected strings in Object
            // arrays.
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // One set of extras serves both openings of each screen: amount 60, weight 6, tool
            // type 2, tool 21.
            String[] extras = {"CombineNumber", "C1", "AmountSum", "60", "WeightSum", "6", "ToolType", "2", "ToolID", "21",
                    "PostTool", "二轮车", "ToolDetail", "小件"};
            ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = net.getActiveNetworkInfo();
            // With no active network, the distance label must still follow the spinner: index 5
            // shows 1.0 km.
            shadowOf(net).setActiveNetworkInfo(null);
            Activity offline = open(type, extras);
            ((Spinner) offline.findViewById(R.id.DistanceSP)).setSelection(5);
            com.star.weidian.TestServer.settle();
            assertEquals(type.getSimpleName(), "1.0公里", text(offline, R.id.PostDistanceTV));
            // The saved network info is restored before the second opening, so that screen works
            // online.
            shadowOf(net).setActiveNetworkInfo(online);

            Activity distance = open(type, extras);
            assertEquals(type.getSimpleName(), "2", text(distance, R.id.StoreCountTV));
            // Insurance starts ticked at 1.20, and the first total in the table includes it.
            assertEquals(type.getSimpleName(), "1.20", text(distance, R.id.InsureTV));
            assertEquals(type.getSimpleName(), screen[1], text(distance, R.id.PayTotalTV));
            // Unticking drops the insurance to 0 and the total by 1.20, for example from 64.20 to
            // 63.00.
            tap(distance, R.id.IsInsureCB);
            assertEquals(type.getSimpleName(), "0", text(distance, R.id.InsureTV));
            assertEquals(type.getSimpleName(), screen[2], text(distance, R.id.PayTotalTV));
            tap(distance, R.id.ConfirmDistanceBT);

            assertEquals("恭喜您，修改配送工具成功！", toast());
            // Serial 1 stores insurance off, 0.00 insurance and the uninsured total the screen
            // showed.
            assertEquals(type.getSimpleName(), "0/0.00/" + screen[2], String.join("/", server.query(
                    "SELECT IsInsure, Insure, PayTotal FROM GoodsCombines WHERE SerialNumber = 1").get(0)));
            // The stores' and the address's replies come in one after another; the last adds the distances up.
            com.star.weidian.TestServer.until(() -> !text(distance, R.id.TotalDistanceTV).isEmpty(), 10000);
            assertEquals(type.getSimpleName(), "1.09", text(distance, R.id.TotalDistanceTV));
        }
    }

    /** A tool change the server refuses (no such combined order) is told as failed and opens nothing. */
    @Test
    public void distanceScreensTellARefusedToolChangeAsFailed() {
        // Each of the four distance screens is checked the same way.
        for (Class<? extends Activity> screen : List.of(SelectPostDistance21_21.class, SelectPostDistance22_22.class,
                SelectPostDistance31_31.class, SelectPostDistance32_32.class)) {
            // C9 has no rows, because nothing is seeded in this test.
            Activity distance = open(screen, "CombineNumber", "C9", "AmountSum", "60", "WeightSum", "6",
                    "ToolType", "2", "ToolID", "21", "PostTool", "二轮车", "ToolDetail", "小件");
            tap(distance, R.id.ConfirmDistanceBT);

            assertEquals(screen.getSimpleName(), "很抱歉，修改配送工具失败了！", toast());
            // A refused change must not move on to another screen.
            assertNull(screen.getSimpleName(), started(distance));
        }
    }

    @Test
    public void combinedDetailsOfRecordsNoLongerThereCrashNothing() {
        // Nothing is seeded, so both detail screens are opened for an ID 1 that has no row.
        com.star.weidian.TestServer.assertNoCrash(() -> {
            open(MyGoodsCombineDetail.class, "GoodsCombineID", "1");
            open(MyGoodsCarryDetail.class, "GoodsCarryID", "1");
        });
    }

    private String carry(String isSend) {
        combine();
        // The tool name and fee are set on both combined rows, which the tracking screens read.
        server.sql("UPDATE GoodsCombines SET PostTool = '三轮车', PostFee = 8");
        server.sql("INSERT INTO GoodsCarries (CombineNumber, TownID, MemberName, AmountSum, PayTotal, IsProcess, CourierName, IsSend)"
                + " VALUES ('C1', 1095, ?, 60, 70, '是', '快递丙', ?)", MEMBER, isSend);
        // Returns the ID of the carry row just inserted, as text, for use as an intent extra.
        return server.one("SELECT MAX(GoodsCarryID) FROM GoodsCarries");
    }

    @Test
    public void combinedDeliveryIsTracked() {
        // The carry row is processed but not yet sent.
        carry("否");
        MyGoodsCarry list = open(MyGoodsCarry.class);
        // The tool shown comes from the combined rows set in carry, because the carry row was
        // inserted without one.
        assertEquals("三轮车", text(row(list, R.id.GoodsCarryLV, 0), R.id.PostToolTV));
        tapRow(list, R.id.GoodsCarryLV, 0);
        MyGoodsCarryDetail detail = next(list, MyGoodsCarryDetail.class);
        assertEquals("快递丙", text(detail, R.id.CourierNameTV));
        // The detail shows the fruit store, which is the store of serial 1.
        assertEquals("鲜果店", text(detail, R.id.StoreNameTV));
        tap(detail, R.id.GoodsCarryStateBT);
        MyGoodsCarryState state = next(detail, MyGoodsCarryState.class);
        // The pay total 70 comes from the carry row, not from the combined rows' sums.
        assertEquals("70.00", text(state, R.id.PayTotalTV));
        assertEquals("否", text(state, R.id.IsSendTV));
    }

    @Test
    public void deliveredCombinedOrderIsAppraised() {
        // The carry row is marked as sent before it is appraised.
        String carryID = carry("是");
        MyGoodsCarryState state = open(MyGoodsCarryState.class, "GoodsCarryID", carryID);
        tap(state, R.id.ChangeAppraiseBT);
        ChangeGoodsCarryAppraise appraise = next(state, ChangeGoodsCarryAppraise.class);
        type(appraise, R.id.AppraiseET, "很快/准时");
        tap(appraise, R.id.ChangeAppraiseBT);

        assertEquals("更改并单评说成功！", toast());
        next(appraise, MyGoodsCarryState.class);
        // The carry row records that it was appraised, and the slash in the text is kept.
        assertEquals("是|很快/准时", String.join("|", server.query("SELECT IsAppraise, AppraiseInfo FROM GoodsCarries").get(0)));
        // The same appraisal text is copied onto both combined rows of C1.
        assertEquals("2", server.one("SELECT COUNT(*) FROM GoodsCombines WHERE AppraiseInfo = '很快/准时'"));
    }
}
