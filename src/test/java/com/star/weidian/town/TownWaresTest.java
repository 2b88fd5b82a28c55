/*
 * Robolectric tests that drive the wares screens against the test server and the app's local
 * database. Each test seeds rows with server.sql, usually calls chosen() to save the wares item
 * the way WaresCenter does, and calls login() first where a member is needed. It then opens a
 * screen, types and taps, and checks texts, toasts, the next started activity, server rows or
 * local SQLite rows. The store and wares ids from chosen() are shared with the helpers add,
 * failThenAdd and rows and with the SQL each test writes.
 */
package com.star.weidian.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.star.weidian.Global.MySQLiteHelper;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyGoodsTruck;
import com.star.weidian.ShopperCenter.MyGoodsvan;
import com.star.weidian.ShopperCenter.MyShopcart;
import com.star.weidian.ShopperCenter.MyWaresCollect;
import com.star.weidian.ShopperCenter.MyWaresOrderList;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.TestServer;
import com.star.weidian.WaresCenter.GoodsExpressAppraise;
import com.star.weidian.WaresCenter.GoodsPostAppraise;
import com.star.weidian.WaresCenter.AddGoodsTruck;
import com.star.weidian.WaresCenter.AddGoodsVan;
import com.star.weidian.WaresCenter.AddShopcart;
import com.star.weidian.WaresCenter.AddWaresNumber;
import com.star.weidian.WaresCenter.WaresComment;
import com.star.weidian.WaresCenter.WaresDescription;
import com.star.weidian.WaresCenter.WaresDetail;
import com.star.weidian.WaresCenter.WaresEvaluate;
import com.star.weidian.WaresCenter.WaresOrder;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A wares item and what hangs on it. */
public class TownWaresTest extends TownTest {

    /**
     * Ids of the store and wares rows made by chosen(); they stay 0 in tests that never call it.
     */
    int store;
    int wares;

    /** A wares item in a store, chosen as WaresCenter saves it. */
    void chosen() {
        // Agent flag 0; wares() needs this store id, so the store must be inserted first.
        store = store("果店", 0);
        wares = wares("沙田柚", store);
        save("WaresID", String.valueOf(wares));
        save("WaresName", "沙田柚");
    }

    /**
     * Reads the app's own SQLite tables, not the server's; the table name is pasted into the SQL,
     * so only literal names go in. Columns are joined with spaces and rows with nothing between
     * them, so the result reads cleanly for at most one row, e.g. "沙田柚 3 24.00 7", and is "" when
     * the table is empty.
     */
    String rows(String table) {
        try (Cursor c = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT WaresName, Quantity, Total, StoreID FROM " + table, null)) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) {
                b.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getString(3));
            }
            return b.toString();
        }
    }

    /** Quantity 3 at the promoted price 8, totalled, then added on the cart screen the button opens. */
    Activity add(int button, int confirm) {
        // The price is loaded after the screen opens, so totalling waits until PriceTV has text,
        // bounded by the limit 20000 passed to TestServer.until.
        Activity a = follow(tapForNextStarted(open(WaresDetail.class), button));
        assertTrue("the price never showed", TestServer.until(() -> !text(a, R.id.PriceTV).isEmpty(), 20000));
        type(a, R.id.QuantityET, "3");
        a.findViewById(R.id.TotalBT).performClick();
        // 3 × 8, where 8 is the promoted price seeded by wares(), shown with two decimals.
        assertEquals("24.00", text(a, R.id.TotalTV));
        // Callers pass the same id for both, because the button on the detail page and the one on
        // the opened screen share it.
        a.findViewById(confirm).performClick();
        return a;
    }

    @Test
    public void viewAWaresItem() {
        chosen();
        // WaresCenter's pages run in a LocalActivityManager, which Robolectric cannot start: its first
        // page is opened as WaresCenter leaves it, with the wares item saved.
        Activity detail = open(WaresDetail.class);
        assertEquals("沙田柚", text(detail, R.id.WaresNameTV));
        assertEquals("果店", text(detail, R.id.BelongStoreTV));
        // Market price 10 minus promoted price 8, both seeded by wares().
        assertEquals("2.00", text(detail, R.id.SubValueTV));
        assertEquals("商品查看次数+1", ShadowToast.getTextOfLatestToast());
        // Opening the detail page once raises the single wares row's ShowCount from its start to
        // 1.
        assertEquals("1", server.query("SELECT ShowCount FROM Wares").get(0)[0]);
        detail.findViewById(R.id.BelongStoreTV).performClick();
        // Tapping the store name starts the store's screen.
        assertEquals(StoreCenter.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sidePicturesOfAWaresItem() {
        chosen();
        // The side picture points at both the wares item and its store.
        server.sql("INSERT INTO Sides (SideName, PictureName, WaresID, StoreID, TownID) VALUES ('切开的柚子', 's', ?, ?, 1095)", wares, store);
        Activity sides = follow(tapForNextStarted(open(WaresDetail.class), R.id.SideBT));
        assertEquals("切开的柚子", row(sides, R.id.SideListView, 0, "Name"));
        // click does not settle, and follow opens the screen the row tap started.
        Activity side = follow(click(sides, R.id.SideListView, 0));
        assertEquals("沙田柚", text(side, R.id.BelongWaresTV));
        assertEquals("1", server.query("SELECT ShowCount FROM Sides").get(0)[0]);
        Intent back = tapForNextStarted(side, R.id.BelongWaresTV);
        // The way back passes WaresID as a string extra.
        assertEquals(String.valueOf(wares), back.getStringExtra("WaresID"));
    }

    @Test
    public void commentsAndTheirResponses() {
        chosen();
        server.sql("INSERT INTO Comments (Comment, WaresID, MemberName) VALUES ('甜吗？', ?, '小李')", wares);
        // MAX(CommentID) ties the response to the comment just inserted.
        server.sql("INSERT INTO Responses (Response, CommentID, MemberName) VALUES ('很甜', (SELECT MAX(CommentID) FROM Comments), '店主')");
        WaresComment a = open(WaresComment.class);
        assertEquals("甜吗？", row(a, R.id.CommentLV, 0, "Info"));
        Activity responses = follow(click(a, R.id.CommentLV, 0));
        assertEquals("很甜", row(responses, R.id.ResponseLV, 0, "Info"));
    }

    @Test
    public void postAComment() {
        chosen();
        login("小明");
        WaresComment a = open(WaresComment.class);
        type(a, R.id.CommentET, "明天/后天还有货吗");
        // After posting, the comment screen starts itself again, which is the Intent returned
        // here.
        Intent next = tapForNextStarted(a, R.id.addCommentBT);
        assertEquals("恭喜您，添加商品评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(WaresComment.class.getName(), next.getComponent().getClassName());
        // The app fills MemberName from the login, TownID from the town saved by TownTest and
        // StoreID from the wares item.
        assertEquals("明天/后天还有货吗 小明 1095 " + store,
                String.join(" ", server.query("SELECT Comment, MemberName, TownID, StoreID FROM Comments").get(0)));
    }

    @Test
    public void evaluationsAndTheirExplanations() {
        chosen();
        server.sql("INSERT INTO Evaluates (Evaluate, WaresID, MemberName) VALUES ('有点酸', ?, '小李')", wares);
        // MAX(EvaluateID) ties the explanation to the evaluation just inserted.
        server.sql("INSERT INTO Explains (Explain, EvaluateID, OwnerName) VALUES ('换季了', (SELECT MAX(EvaluateID) FROM Evaluates), '店主')");
        WaresEvaluate a = open(WaresEvaluate.class);
        assertEquals("有点酸", row(a, R.id.EvaluateLV, 0, "Info"));
        assertEquals("换季了", row(follow(click(a, R.id.EvaluateLV, 0)), R.id.ExplainLV, 0, "Info"));
    }

    @Test
    public void postAndExpressAppraises() {
        chosen();
        server.sql("INSERT INTO GoodsPosts (PostNumber, WaresID, MemberName, AppraiseInfo, AppraiseTime) VALUES ('P1', ?, '小李', '送得快', NOW())", wares);
        // P2 has no appraise text or time, and the count below shows it is not listed.
        server.sql("INSERT INTO GoodsPosts (PostNumber, WaresID, MemberName) VALUES ('P2', ?, '小王')", wares);
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, WaresID, MemberName, AppraiseInfo, AppraiseTime) VALUES ('E1', ?, '小张', '完好无损', NOW())", wares);
        Activity posts = open(GoodsPostAppraise.class);
        assertEquals(2, ((android.widget.ListView) posts.findViewById(R.id.AppraiseLV)).getAdapter().getCount()); // one and the footer
        assertEquals("送得快", row(posts, R.id.AppraiseLV, 0, "Info"));
        assertEquals("完好无损", row(open(GoodsExpressAppraise.class), R.id.AppraiseLV, 0, "Info"));
    }

    @Test
    public void collectAWaresItem() {
        chosen();
        login("小明");
        WaresDetail a = open(WaresDetail.class);
        a.findViewById(R.id.CollectBT).performClick();
        // Collecting asks for confirmation first; settle lets the server call finish before the
        // toast is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals("恭喜您，添加商品收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MyWaresCollect.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The collect row stores the promoted price 8 as 8.00.
        assertEquals("沙田柚 小明 8.00 " + store,
                String.join(" ", server.query("SELECT WaresName, MemberName, Price, StoreID FROM WaresCollects").get(0)));
    }

    @Test
    public void putInTheShoppingCart() {
        chosen();
        login("小明");
        Activity a = add(R.id.AddShopcartBT, R.id.AddShopcartBT);
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MyShopcart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The cart row lives in the local Shopcar table, with the store id of the wares item.
        assertEquals("沙田柚 3 24.00 " + store, rows("Shopcar"));
    }

    @Test
    public void putInTheFastDeliveryVan() {
        chosen();
        login("小明");
        Activity a = add(R.id.AddGoodsvanBT, R.id.AddGoodsvanBT);
        assertEquals(MyGoodsvan.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("沙田柚 3 24.00 " + store, rows("Goodsvan"));
    }

    @Test
    public void putInTheCarryTruck() {
        chosen();
        login("小明");
        Activity a = add(R.id.AddGoodsTruckBT, R.id.AddGoodsTruckBT);
        assertEquals(MyGoodsTruck.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("沙田柚 3 24.00 " + store, rows("GoodsTruck"));
    }

    @Test
    public void orderAWaresItemDirectly() {
        chosen();
        login("小明");
        // AddWaresNumber is started straight from extras, so the price 8 here, not the server row,
        // drives the total: 2 × 8 = 16.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddWaresNumber.class).putExtra("WaresID", String.valueOf(wares))
                .putExtra("WaresName", "沙田柚").putExtra("Unit", "斤").putExtra("Price", "8").putExtra("Owner", "店主");
        Activity number = Robolectric.buildActivity(AddWaresNumber.class, start).setup().get();
        type(number, R.id.QuantityET, "2");
        number.findViewById(R.id.TotalBT).performClick();
        Activity order = follow(tapForNextStarted(number, R.id.ConfirmBT));
        // The order screen shows "16.0", while the server row below stores "16.00".
        assertEquals("16.0", text(order, R.id.TotalTV));
        Intent next = tapForNextStarted(order, R.id.AddOrderBT);
        assertEquals("恭喜您，添加订单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MyWaresOrderList.class.getName(), next.getComponent().getClassName());
        assertEquals("沙田柚 2 16.00 小明 " + store,
                String.join(" ", server.query("SELECT WaresName, Quantity, Total, MemberName, StoreID FROM Orders").get(0)));
    }

    /** A ware the server no longer has shows no price: totalling on the cart, van and truck screens is told, not a crash. */
    @Test
    public void totallingAWareNotShownIsTold() {
        // WaresID 999999 matches no seeded row, and chosen() is not called, so no price ever
        // arrives.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AddShopcart.class, AddGoodsVan.class, AddGoodsTruck.class)) {
            Activity a = open(screen, "WaresID", "999999");
            type(a, R.id.QuantityET, "3");
            a.findViewById(R.id.TotalBT).performClick();
            assertEquals(screen.getSimpleName(), "商品信息尚未加载或数量无效！", ShadowToast.getTextOfLatestToast());
            // The total stays empty rather than showing a number.
            assertEquals("", text(a, R.id.TotalTV));
        }
    }

    /** A first add that fails (a quantity of 1.5 typed after totalling) is told and ties the cart, van or truck to no store. */
    @Test
    public void aFailedFirstAddTiesNoStore() {
        // Each call checks one screen, its store preference and its local table.
        chosen();
        login("小明");
        failThenAdd(R.id.AddShopcartBT, "GotoStoreID", "加入购物车失败！", "Shopcar");
        failThenAdd(R.id.AddGoodsvanBT, "SendStoreID", "加入快送车失败！", "Goodsvan");
        failThenAdd(R.id.AddGoodsTruckBT, "DeliverStoreID", "加入运送车失败！", "GoodsTruck");
    }

    /**
     * Totals with 3, then types 1.5 without totalling again and taps the add button, which fails:
     * the toast is shown, the preference named by storeKey stays unset and the local table stays
     * empty. Typing 3 again and tapping then adds, and the preference takes the wares item's
     * store.
     */
    void failThenAdd(int button, String storeKey, String told, String table) {
        Activity a = follow(tapForNextStarted(open(WaresDetail.class), button));
        assertTrue("the price never showed", TestServer.until(() -> !text(a, R.id.PriceTV).isEmpty(), 20000));
        type(a, R.id.QuantityET, "3");
        a.findViewById(R.id.TotalBT).performClick();
        type(a, R.id.QuantityET, "1.5");
        a.findViewById(button).performClick();
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        // The table name is the assertion message, telling which screen failed.
        assertNull(table, pref(storeKey));
        assertEquals("", rows(table));
        // 3 matches the quantity already totalled, so no new total is needed before this add goes
        // through.
        type(a, R.id.QuantityET, "3");
        a.findViewById(button).performClick();
        assertEquals(String.valueOf(store), pref(storeKey));
    }

    /** A direct order totals 3 × 2.3 as 6.9, and a quantity changed after totalling has to be totalled again. */
    @Test
    public void aDirectOrderTotalsExactlyAndAgainAfterTheQuantityChanges() {
        // No chosen() here: WaresID "1" is only an extra, and nothing on the server is read.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddWaresNumber.class).putExtra("WaresID", "1")
                .putExtra("WaresName", "沙田柚").putExtra("Unit", "斤").putExtra("Price", "2.3").putExtra("Owner", "店主");
        Activity number = Robolectric.buildActivity(AddWaresNumber.class, start).setup().get();
        type(number, R.id.QuantityET, "3");
        number.findViewById(R.id.TotalBT).performClick();
        // In plain double arithmetic 3 × 2.3 gives 6.8999999999999995, so "6.9" shows the total is
        // computed exactly.
        assertEquals("6.9", text(number, R.id.TotalTV));
        type(number, R.id.QuantityET, "4");
        // A null Intent means no screen was started, because the quantity 4 was never totalled.
        assertNull(tapForNextStarted(number, R.id.ConfirmBT));
        assertEquals("请您合计购物金额!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersAndDescriptionOfAWaresItem() {
        chosen();
        // Quantity 4 is what the order list must show for row 0.
        server.sql("INSERT INTO Orders (OrderNumber, WaresID, WaresName, Quantity, Total, MemberName) VALUES ('O1', ?, '沙田柚', 4, 32, '小李')", wares);
        // Tapping the order count opens the orders of this wares item.
        Activity orders = follow(tapForNextStarted(open(WaresDetail.class), R.id.OrderCountTV));
        assertEquals(WaresOrder.class, orders.getClass());
        assertEquals("4", row(orders, R.id.OrderLV, 0, "Quantity"));
        // "好吃" is the description seeded by wares().
        assertEquals("好吃", text(open(WaresDescription.class), R.id.DescriptionTV));
    }
}
