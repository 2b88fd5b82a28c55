/*
 * Gathers what the shopper screens refuse, along with checks on lists, the combine cart, barred
 * accounts and background threads. Several tests open a screen, change the database and open it
 * again, so both the refused state and the next one are seen. Others walk MY_LISTS, where each row
 * pairs a list screen with its ListView id and an insert of n rows, so the paging and footer
 * checks taken from OwnerRecordsTest run unchanged over every list. goodsPost seeds one delivery
 * order P1 whose IsPost, PostTool and IsPay values decide which buttons refuse. The last test runs
 * each screen through its whole lifecycle and then checks that no ShopperCenter worker thread is
 * left behind.
 */
package com.star.weidian.shopper;

import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddGoodsCombine;
import com.star.weidian.ShopperCenter.MyComment;
import com.star.weidian.ShopperCenter.MyCommentExplain;
import com.star.weidian.ShopperCenter.MyCommentResponse;
import com.star.weidian.ShopperCenter.MyEvaluate;
import com.star.weidian.ShopperCenter.MyEvaluateExplain;
import com.star.weidian.ShopperCenter.MyEvaluateResponse;
import com.star.weidian.ShopperCenter.MyGoodsCarry;
import com.star.weidian.ShopperCenter.MyGoodsCarryDetail;
import com.star.weidian.ShopperCenter.MyGoodsCarryState;
import com.star.weidian.ShopperCenter.MyGoodsCombine;
import com.star.weidian.ShopperCenter.MyGoodsCombineDetail;
import com.star.weidian.ShopperCenter.MyGoodsCombineSet;
import com.star.weidian.ShopperCenter.MyGoodsPostInfo;
import com.star.weidian.ShopperCenter.MyLeaveword;
import com.star.weidian.ShopperCenter.MyLeavewordReply;
import com.star.weidian.ShopperCenter.MyStoreCollect;
import com.star.weidian.ShopperCenter.MyStoreTransferDetail;
import com.star.weidian.ShopperCenter.MyVerifyDetail;
import com.star.weidian.ShopperCenter.MyWaresCollect;
import com.star.weidian.ShopperCenter.MyWaresOrderDetail;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.ShopperPost.SelectPostTool4;
import com.star.weidian.ShopperPost.SelectToolType1;
import com.star.weidian.TestServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

/** The rules the shopper and delivery jobs rest on: what each screen refuses, and the carts' and accounts' checks. */
public class ShopperRulesTest extends ShopperTestBase {

    /**
     * Seeds delivery order P1 (amount 50, weight 4, 西瓜) for a new store 鲜果店 and the member; the
     * three arguments set the flags the info screen checks.
     */
    private void goodsPost(String isPost, String postTool, String isPay) {
        server.sql("INSERT INTO GoodsPosts (PostNumber, AmountTotal, WeightTotal, WaresName, StoreID, TownID, MemberName, IsPost,"
                + " PostTool, IsPay) VALUES ('P1', 50, 4, '西瓜', ?, 1095, ?, ?, ?, ?)", store("鲜果店"), MEMBER, isPost, postTool, isPay);
    }

    @Test
    public void shopperCentreRowsOpenTheJobsScreens() {
        ShopperInfo centre = open(ShopperInfo.class);
        // Each row pairs a label in the member centre with the simple class name its tap must
        // start; there are 20 pairs.
        String[][] rows = {{"商店收藏", "MyStoreCollect"}, {"商店验证", "MyVerifyList"}, {"商店留言", "MyLeaveword"},
                {"商店转账", "MyStoreTransferList"}, {"商品收藏", "MyWaresCollect"}, {"商品评论", "MyComment"},
                {"我的购物车", "MyShopcart"}, {"到店订单", "MyWaresOrderList"}, {"到店评价", "MyEvaluate"},
                {"添加配送信息", "SelectTownPost"}, {"我的配送信息", "MyPostList"}, {"我的快送车", "MyGoodsvan"},
                {"单送订单", "MyGoodsPost"}, {"货物单送", "MyGoodsSend"}, {"我的并送车", "MyGoodsCom"}, {"并送订单", "MyGoodsCombine"},
                {"货物并送", "MyGoodsCarry"}, {"我的运送车", "MyGoodsTruck"}, {"运送订单", "MyGoodsExpress"}, {"货物运送", "MyGoodsDeliver"}};
        for (String[] row : rows) {
            tapItem(centre, row[0]);
            // Each tap is checked at once, so a label that opens the wrong screen fails on that
            // label.
            assertEquals("com.star.weidian.ShopperCenter." + row[1], started(centre).getComponent().getClassName());
        }
    }

    @Test
    public void deliveryToolNeedsAnAddressAndAnUnpaidOrder() {
        // First state: no address, no tool, unpaid.
        goodsPost("否", null, "否");
        MyGoodsPostInfo info = open(MyGoodsPostInfo.class, "PostNumber", "P1");
        tap(info, R.id.SelectPostToolBT);
        assertEquals("您还未添加配送信息，无法选择配送工具！", toast());
        tap(info, R.id.PostPayBT);
        assertEquals("您还未选择配送工具，无法支付。", toast());
        // Neither refusal may start a screen.
        assertNull(started(info));

        // Second state: address and tool set and paid, so both the address and the tool are now
        // locked.
        server.sql("UPDATE GoodsPosts SET IsPost = '是', PostTool = '二轮车', IsPay = '是'");
        info = open(MyGoodsPostInfo.class, "PostNumber", "P1");
        tap(info, R.id.AddChangePostBT);
        assertEquals("您已经确定配送工具，无法更改配送地址。", toast());
        tap(info, R.id.SelectPostToolBT);
        assertEquals("您已经支付款项，无法更改配送工具。", toast());
        assertNull(started(info));
    }

    @Test
    public void fourWheelToolTypeOpensTheScreenThatOnlyShowsItsLayout() {
        SelectToolType1 type = open(SelectToolType1.class, "PostNumber", "P1", "AmountTotal", "50", "WeightTotal", "4");
        // With no type chosen, confirming starts nothing.
        tap(type, R.id.ConfirmTypeBT);
        assertNull(started(type));
        tap(type, R.id.RadioButton4);
        tap(type, R.id.ConfirmTypeBT);
        // Picking the fourth button opens SelectPostTool4 with ToolType 4.
        assertEquals("4", next(type, SelectPostTool4.class).getIntent().getStringExtra("ToolType"));
    }

    @Test
    public void orderIsReleasedOnlyWhenPaidAndEvaluatedOnlyAfterRelease() {
        // IsPay, IsTransfer and IsRefund are left out of the insert, and the screen treats the
        // order as unpaid and not yet released.
        server.sql("INSERT INTO Orders (OrderNumber, WaresID, WaresName, StoreID, TownID, MemberName) VALUES ('N1', 7, '苹果', 1, 1095, ?)",
                MEMBER);
        MyWaresOrderDetail detail = open(MyWaresOrderDetail.class, "OrderID", server.one("SELECT MAX(OrderID) FROM Orders"));
        tap(detail, R.id.TransferBT);
        assertEquals("您还未支付，暂时无法转账！", toast());
        tap(detail, R.id.EvaluateBT);
        assertEquals("您还未转账款项，暂时无法评价！", toast());

        // Paid but refunded: the release is refused as already transferred or refunded.
        server.sql("UPDATE Orders SET IsPay = '是', IsRefund = '是'");
        detail = open(MyWaresOrderDetail.class, "OrderID", server.one("SELECT MAX(OrderID) FROM Orders"));
        tap(detail, R.id.TransferBT);
        assertEquals("已经转账或退款，无法转账！", toast());
        assertNull(started(detail));
    }

    @Test
    public void anOrderGoesIntoTheCombineCartOnce() {
        goodsPost("否", null, "否");
        AddGoodsCombine first = open(AddGoodsCombine.class, "PostNumber", "P1");
        tap(first, R.id.AddGoodsCombineBT);
        // The first add is accepted and leads on to another screen.
        started(first);
        AddGoodsCombine again = open(AddGoodsCombine.class, "PostNumber", "P1");
        tap(again, R.id.AddGoodsCombineBT);
        // Adding the same P1 again is refused with a toast.
        assertEquals("该配送已加入并送车！", toast());
        assertNull(started(again));
    }

    @Test
    public void aBarredMemberDeletesNothing() {
        // Sets Access to 0 for every member, the test member included.
        server.sql("UPDATE Members SET Access = 0");
        server.sql("INSERT INTO StoreCollects (StoreID, StoreName, PictureName, MemberName, TownID) VALUES (1, '鲜果店', 'p1', ?, 1095)",
                MEMBER);
        MyStoreCollect list = open(MyStoreCollect.class);
        row(list, R.id.CollectLV, 0).findViewById(R.id.DeleteBT).performClick();
        com.star.weidian.TestServer.settle();
        assertEquals("很抱歉，用户名已失效！", toast());
        // The collection row must still be there.
        assertEquals("1", server.one("SELECT COUNT(*) FROM StoreCollects"));
    }

    @Test
    public void aDeletedCollectionReloadsInPlaceOfTheOldList() {
        server.sql("INSERT INTO StoreCollects (StoreID, StoreName, PictureName, MemberName, TownID) VALUES (1, '鲜果店', 'p1', ?, 1095)",
                MEMBER);
        server.sql("INSERT INTO WaresCollects (WaresID, WaresName, PictureName, MemberName, TownID, StoreID) VALUES (7, '苹果', 'w1', ?, 1095, 1)",
                MEMBER);
        // Runs the same delete check on the store list and on the wares list.
        for (Activity list : new Activity[] {open(MyStoreCollect.class), open(MyWaresCollect.class)}) {
            row(list, R.id.CollectLV, 0).findViewById(R.id.DeleteBT).performClick();
            TestServer.settle();
            // After a delete, the screen starts a fresh copy of itself and finishes the old one
            // instead of editing the list in place.
            assertEquals(list.getClass().getName(), started(list).getComponent().getClassName());
            assertTrue(list.getClass().getSimpleName(), list.isFinishing());
        }
    }

    @Test
    public void detailsOfRecordsNoLongerThereCrashNothing() {
        // No rows with id 1 are inserted in this test, so each detail screen opens on an empty
        // result and must not crash.
        com.star.weidian.TestServer.assertNoCrash(() -> {
            open(MyVerifyDetail.class, "VerifyID", "1");
            open(MyStoreTransferDetail.class, "TransferID", "1");
            open(MyWaresOrderDetail.class, "OrderID", "1");
        });
    }

    /**
     * The member's lists (comments, evaluations, messages, combined orders, combined deliveries), each with its list and
     * the insert of `n` rows (X from 1).
     */
    private static final Object[][] MY_LISTS = {
            {MyComment.class, R.id.CommentLV, "INSERT INTO Comments (Comment, WaresID, MemberName) SELECT '评论' || X, 7, ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {MyEvaluate.class, R.id.EvaluateLV, "INSERT INTO Evaluates (Evaluate, OrderID, WaresID, MemberName)"
                    + " SELECT '评价' || X, 1, 7, ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {MyLeaveword.class, R.id.LeavewordLV, "INSERT INTO Leavewords (Leaveword, StoreName, MemberName)"
                    + " SELECT '留言' || X, '鲜果店', ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {MyGoodsCombine.class, R.id.GoodsCombineLV, "INSERT INTO GoodsCombines (CombineNumber, SerialNumber, PostNumber, WaresTotal,"
                    + " QuantityTotal, AmountTotal, WeightTotal, StoreID, TownID, OwnerName, MemberName)"
                    + " SELECT 'C' || X, 1, 'P' || X, 1, 2, 30, 3, 1, 1095, '店主乙', ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {MyGoodsCarry.class, R.id.GoodsCarryLV, "INSERT INTO GoodsCarries (CombineNumber, TownID, MemberName, AmountSum, PayTotal)"
                    + " SELECT 'K' || X, 1095, ?1, 60, 70 FROM SYSTEM_RANGE(1, ?2)"}};

    /**
     * Inserts n rows into each list's table; ?1 is the member and ?2 the count, so n 10 gives rows
     * numbered 1 to 10 in each.
     */
    private void myLists(int n) {
        for (Object[] list : MY_LISTS) {
            server.sql((String) list[2], MEMBER, n);
        }
    }

    @Test
    public void myListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        // Ten rows per list give pagesOnAtTheEnd rows to scroll past, and its lambda inserts one
        // more row before the page is asked for again.
        myLists(10);
        for (Object[] list : MY_LISTS) {
            // asSubclass turns the untyped table entry into an Activity class for open, and
            // BottomTV is the loading footer.
            pagesOnAtTheEnd(open(((Class<?>) list[0]).asSubclass(Activity.class)), (Integer) list[1], R.id.BottomTV,
                    () -> server.sql((String) list[2], MEMBER, 1));
        }
    }

    @Test
    public void tappingTheLoadingFooterOfMyListsOpensNothing() {
        // One row per list is enough, because only the tap on the footer is under test.
        myLists(1);
        for (Object[] list : MY_LISTS) {
            footerOpensNothing(open(((Class<?>) list[0]).asSubclass(Activity.class)), (Integer) list[1]);
        }
    }

    @Test
    public void closedShopperScreensLeaveNoWorkerWaiting() {
        goodsPost("否", null, "否");
        myLists(10);
        // Snapshot of the live threads, so only threads started after this point count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (Object[] list : MY_LISTS) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<?>) list[0]).asSubclass(Activity.class)).setup();
            TestServer.settle();
            // Reaching the footer asks for the next page just before the screen is torn down.
            scrollToFooter(screen.get(), (Integer) list[1]);
            // Runs the lifecycle down to destroy, as leaving the screen would.
            screen.pause().stop().destroy();
        }
        // Pairs each detail screen class with the extras it needs, read two at a time below; the
        // names 评论1, 评价1, 留言1, C1 and P1 match rows seeded above.
        Object[] details = {MyCommentExplain.class, extras("CommentID", "1", "Comment", "评论1"),
                MyCommentResponse.class, extras("CommentID", "1", "Comment", "评论1"),
                MyEvaluateExplain.class, extras("EvaluateID", "1", "Evaluate", "评价1"),
                MyEvaluateResponse.class, extras("EvaluateID", "1", "Evaluate", "评价1"),
                MyLeavewordReply.class, extras("LeavewordID", "1", "Leaveword", "留言1"),
                MyGoodsCarryDetail.class, extras("GoodsCarryID", "1"), MyGoodsCarryState.class, extras("GoodsCarryID", "1"),
                MyGoodsCombineDetail.class, extras("GoodsCombineID", "1"), MyGoodsCombineSet.class, extras("CombineNumber", "C1"),
                AddGoodsCombine.class, extras("PostNumber", "P1")};
        for (int i = 0; i < details.length; i += 2) {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(((Class<?>) details[i]).asSubclass(Activity.class), (Intent) details[i + 1]).setup();
            TestServer.settle();
            screen.pause().stop().destroy();
        }
        // Fails when a thread tied to the ShopperCenter package is alive that was not in the
        // earlier snapshot.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.ShopperCenter");
    }

    /**
     * Builds an intent with no target from keys and values that alternate, so it needs an even
     * count; an odd count would run past the array on the last key.
     */
    private static Intent extras(String... keysAndValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }
}
