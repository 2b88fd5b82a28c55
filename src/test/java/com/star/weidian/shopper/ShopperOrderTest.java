/*
 * Covers the member's comments and evaluations with the store's answers, the shopping cart
 * becoming server orders, and the in-store order screens. Server rows are seeded with SQL, while
 * the cart is a local table that localRow fills after creating it from the SHOPCAR statement, and
 * MyShopcart reads it from there. The cart tests check three results of ordering: the orders
 * written on the server, which lines leave the local cart, and the GotoStoreID preference. order
 * seeds one paid order line with fixed totals, so the detail, set, transfer and evaluate screens
 * can be opened by OrderID.
 */
package com.star.weidian.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddEvaluate;
import com.star.weidian.ShopperCenter.MyComment;
import com.star.weidian.ShopperCenter.MyCommentResponse;
import com.star.weidian.ShopperCenter.MyEvaluate;
import com.star.weidian.ShopperCenter.MyEvaluateExplain;
import com.star.weidian.ShopperCenter.MyShopcart;
import com.star.weidian.ShopperCenter.MyWaresOrderDetail;
import com.star.weidian.ShopperCenter.MyWaresOrderList;
import com.star.weidian.ShopperCenter.MyWaresOrderSet;
import com.star.weidian.ShopperCenter.MyWaresOrderTransfer;
import com.star.weidian.ShopperCenter.ShopperInfo;

import org.junit.Test;

/** Comments, evaluations, the shopping cart and in-store orders. */
public class ShopperOrderTest extends ShopperTestBase {

    /**
     * Inserts one order line for the member under order number N1: 1 斤 at 3 for a total of 3,
     * inside an order whose totals are 2 wares, 3 units and 9. IsPay is 是 and isTransfer sets
     * IsTransfer; two calls give two lines with the same OrderNumber.
     */
    private String order(String storeID, String waresName, String isTransfer) {
        server.sql("INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresPicture, WaresName,"
                + " Unit, Price, Quantity, Total, StoreID, TownID, OwnerName, MemberName, IsPay, IsTransfer)"
                + " VALUES ('N1', 2, 3, 9, 7, 'w1', ?, '斤', 3, 1, 3, ?, 1095, '店主乙', ?, '是', ?)",
                waresName, storeID, MEMBER, isTransfer);
        // Returns the largest OrderID, the line just inserted, as text.
        return server.one("SELECT MAX(OrderID) FROM Orders");
    }

    @Test
    public void commentShowsTheResponses() {
        server.sql("INSERT INTO Comments (Comment, WaresID, MemberName) VALUES ('甜吗？', 7, ?)", MEMBER);
        // MAX(CommentID) ties the response to the comment just inserted.
        server.sql("INSERT INTO Responses (Response, CommentID, MemberName) VALUES ('很甜', "
                + "(SELECT MAX(CommentID) FROM Comments), '店主乙')");
        MyComment list = open(MyComment.class);
        assertEquals("甜吗？", text(row(list, R.id.CommentLV, 0), R.id.InfoTV));
        tapRow(list, R.id.CommentLV, 0);
        MyCommentResponse responses = next(list, MyCommentResponse.class);
        assertEquals("很甜", text(row(responses, R.id.ResponseLV, 0), R.id.InfoTV));
    }

    @Test
    public void evaluationShowsTheExplanations() {
        server.sql("INSERT INTO Evaluates (Evaluate, OrderID, WaresID, MemberName) VALUES ('不新鲜', 1, 7, ?)", MEMBER);
        // MAX(EvaluateID) ties the explanation to the evaluation just inserted, and the explain
        // screen must look it up by that id.
        server.sql("INSERT INTO Explains (Explain, EvaluateID, OwnerName) VALUES ('已换货', "
                + "(SELECT MAX(EvaluateID) FROM Evaluates), '店主乙')");
        MyEvaluate list = open(MyEvaluate.class);
        assertEquals("不新鲜", text(row(list, R.id.EvaluateLV, 0), R.id.InfoTV));
        tapRow(list, R.id.EvaluateLV, 0);
        MyEvaluateExplain explains = next(list, MyEvaluateExplain.class);
        assertEquals("已换货", text(row(explains, R.id.ExplainLV, 0), R.id.InfoTV));
    }

    /**
     * Creates the cart table when it is missing; every value column is TEXT, so prices and totals
     * go in as strings such as 2.5 and 5.00.
     */
    private static final String SHOPCAR = "create table if not exists Shopcar(_ID INTEGER PRIMARY KEY AUTOINCREMENT,WaresID TEXT,"
            + "WaresPicture TEXT,WaresName TEXT,Unit TEXT,Price TEXT,Quantity TEXT,Total TEXT,TownID TEXT,StoreID TEXT)";

    @Test
    public void cartBecomesInStoreOrders() {
        String storeID = store("鲜果店");
        // Gives the cart line a real WaresID on the server.
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, MarketPrice) VALUES ('苹果', ?, 1095, 2.5)", storeID);
        String waresID = server.one("SELECT MAX(WaresID) FROM Wares");
        // One cart line: 2 斤 at 2.5, total 5.00.
        localRow(SHOPCAR, "Shopcar",
                "WaresID", waresID, "WaresPicture", "w1", "WaresName", "苹果", "Unit", "斤", "Price", "2.5", "Quantity", "2",
                "Total", "5.00", "TownID", "1095", "StoreID", storeID);

        MyShopcart cart = open(MyShopcart.class);
        assertEquals("2", text(cart, R.id.QuantityTotalTV));
        // The screen sums the totals itself, so the stored 5.00 is shown as the number 5.0.
        assertEquals("5.0", text(cart, R.id.AmountTotalTV));
        tap(cart, R.id.OrderBT);

        assertEquals("恭喜您，添加订单成功！", toast());
        // After ordering, the member centre is the screen started.
        assertEquals(ShopperInfo.class.getName(), started(cart).getComponent().getClassName());
        // The cart row holds no OwnerName, so the 店主乙 stored with the order must come from outside
        // the cart line.
        assertEquals("苹果/2/5.00/店主乙/" + MEMBER, String.join("/", server.query(
                "SELECT WaresName, Quantity, Total, OwnerName, MemberName FROM Orders").get(0)));
        // The whole cart table is gone after every line is ordered, not just emptied.
        assertFalse(hasLocalTable("Shopcar"));
    }

    /** A row the server rejects stays in the cart, still tied to its store, and is ordered on the next tap; the row it took leaves. */
    @Test
    public void aRejectedCartRowStaysToBeOrderedAgain() {
        String storeID = store("鲜果店");
        // Saves GotoStoreID so the test can see whether a failed line keeps the cart tied to its
        // store.
        save("GotoStoreID", storeID);
        // Two cart lines, 苹果 then 梨, each 1 at 2.50.
        for (String name : new String[]{"苹果", "梨"}) {
            server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, MarketPrice) VALUES (?, ?, 1095, 2.5)", name, storeID);
            localRow(SHOPCAR, "Shopcar", "WaresID", server.one("SELECT MAX(WaresID) FROM Wares"), "WaresPicture", "w1",
                    "WaresName", name, "Unit", "斤", "Price", "2.5", "Quantity", "1", "Total", "2.50", "TownID", "1095", "StoreID", storeID);
        }
        // This check makes the server refuse any order line named 梨 while it still accepts 苹果.
        server.sql("ALTER TABLE Orders ADD CONSTRAINT NO_PEAR CHECK (WaresName <> '梨')");
        tap(open(MyShopcart.class), R.id.OrderBT);
        // Only the refused 梨 line is left in the local cart.
        assertEquals("梨", localColumn("Shopcar", "WaresName"));
        assertEquals(storeID, pref("GotoStoreID"));

        // With the check dropped, a second tap orders the remaining line; reading by OrderID shows
        // 苹果 once, followed by 梨.
        server.sql("ALTER TABLE Orders DROP CONSTRAINT NO_PEAR");
        tap(open(MyShopcart.class), R.id.OrderBT);
        assertEquals("苹果,梨", String.join(",", server.query("SELECT WaresName FROM Orders ORDER BY OrderID")
                .stream().map(r -> r[0]).toArray(String[]::new)));
        assertFalse(hasLocalTable("Shopcar"));
        // Once the cart table is gone, the preference reads as an empty string.
        assertEquals("", pref("GotoStoreID"));
    }

    @Test
    public void orderDetailAndItsSet() {
        String storeID = store("鲜果店");
        String orderID = order(storeID, "苹果", "否");
        order(storeID, "香蕉", "否");
        MyWaresOrderList list = open(MyWaresOrderList.class);
        // The list shows the newest line first: 香蕉 was inserted second and is row 0, so 苹果 is row
        // 1.
        assertEquals("香蕉", text(row(list, R.id.OrderLV, 0), R.id.NameTV));

        tapRow(list, R.id.OrderLV, 1);
        MyWaresOrderDetail detail = next(list, MyWaresOrderDetail.class);
        assertEquals("苹果", text(detail, R.id.WaresNameTV));
        assertEquals("N1", text(detail, R.id.OrderNumberTV));
        assertEquals("是", text(detail, R.id.IsPayTV));
        tap(detail, R.id.OrderSetBT);
        MyWaresOrderSet set = next(detail, MyWaresOrderSet.class);
        // The set lists the lines of order N1 in insertion order, and the id on its first row is
        // 苹果's OrderID.
        assertEquals("苹果", text(row(set, R.id.OrderLV, 0), R.id.NameTV));
        assertEquals("香蕉", text(row(set, R.id.OrderLV, 1), R.id.NameTV));
        assertEquals(orderID, text(row(set, R.id.OrderLV, 0), R.id.IDTV));
    }

    @Test
    public void paidOrderOpensThePaymentRelease() {
        String orderID = order(store("鲜果店"), "苹果", "否");
        MyWaresOrderDetail detail = open(MyWaresOrderDetail.class, "OrderID", orderID, "WaresName", "苹果");
        tap(detail, R.id.TransferBT);
        MyWaresOrderTransfer page = next(detail, MyWaresOrderTransfer.class);
        // The release is a web page; Robolectric's WebView shadow reports the last URL loaded,
        // which must name MyWaresOrderTransfer.aspx.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("MyWaresOrderTransfer.aspx"));
    }

    @Test
    public void transferredOrderIsEvaluated() {
        String storeID = store("鲜果店");
        // The wares carry ClassesID 4, which the saved evaluation must copy.
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, ClassesID) VALUES ('苹果', ?, 1095, 4)", storeID);
        String orderID = order(storeID, "苹果", "是");
        // Points the order at that wares row so the evaluation can find its ClassesID.
        server.sql("UPDATE Orders SET WaresID = (SELECT MAX(WaresID) FROM Wares)");
        MyWaresOrderDetail detail = open(MyWaresOrderDetail.class, "OrderID", orderID, "WaresName", "苹果");
        tap(detail, R.id.EvaluateBT);
        AddEvaluate add = next(detail, AddEvaluate.class);
        type(add, R.id.EvaluateET, "很新鲜/很甜");
        tap(add, R.id.AddEvaluateBT);

        assertEquals("恭喜您，添加商品评价成功！", toast());
        assertEquals(MyEvaluate.class.getName(), started(add).getComponent().getClassName());
        // The saved evaluation combines the typed text with the order's id, owner and store, and
        // with the wares' ClassesID 4.
        assertEquals("很新鲜/很甜|" + orderID + "|店主乙|" + storeID + "|4", String.join("|", server.query(
                "SELECT Evaluate, OrderID, OwnerName, StoreID, ClassesID FROM Evaluates").get(0)));
    }
}
