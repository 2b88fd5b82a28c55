/*
 * Covers the owner's record screens by seeding rows through server.sql, opening screens with
 * extras, and checking the texts, toasts and database rows that result. Those screens are store
 * verifications, messages and replies, transfers, ware comments and answers, in-store orders and
 * refunds, evaluations and explanations, and the member's own store, kind, ware, side and scene
 * lists. The RECORDS table drives three tests over the record lists in one loop, while goods and
 * myStores seed the member's own lists. Its public static helpers scrollToFooter, pagesOnAtTheEnd
 * and footerOpensNothing are also used by OwnerRechargeTest. scrollToFooter and confirm end with a
 * settle, so later checks see finished work.
 */
package com.star.weidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.star.weidian.OwnerCenter.MyKindList;
import com.star.weidian.OwnerCenter.MySceneDetail;
import com.star.weidian.OwnerCenter.MySceneList;
import com.star.weidian.OwnerCenter.MySideDetail;
import com.star.weidian.OwnerCenter.MySideList;
import com.star.weidian.OwnerCenter.MyStoreDetail;
import com.star.weidian.OwnerCenter.MyStoreList;
import com.star.weidian.OwnerCenter.MyWaresDetail;
import com.star.weidian.OwnerCenter.MyWaresList;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.OwnerCenter.StoreLeaveword2;
import com.star.weidian.OwnerCenter.StoreLeaveword;
import com.star.weidian.OwnerCenter.StoreLeavewordReply2;
import com.star.weidian.OwnerCenter.StoreLeavewordReply;
import com.star.weidian.OwnerCenter.StoreTransferDetail;
import com.star.weidian.OwnerCenter.StoreTransferList;
import com.star.weidian.OwnerCenter.StoreVerifyDetail;
import com.star.weidian.OwnerCenter.StoreVerifyList;
import com.star.weidian.OwnerCenter.WaresComment2;
import com.star.weidian.OwnerCenter.WaresComment;
import com.star.weidian.OwnerCenter.WaresCommentExplain2;
import com.star.weidian.OwnerCenter.WaresCommentExplain;
import com.star.weidian.OwnerCenter.WaresCommentResponse;
import com.star.weidian.OwnerCenter.WaresEvaluate2;
import com.star.weidian.OwnerCenter.WaresEvaluate;
import com.star.weidian.OwnerCenter.WaresEvaluateExplain;
import com.star.weidian.OwnerCenter.WaresEvaluateResponse2;
import com.star.weidian.OwnerCenter.WaresEvaluateResponse;
import com.star.weidian.OwnerCenter.WaresOrderDetail;
import com.star.weidian.OwnerCenter.WaresOrderList;
import com.star.weidian.OwnerCenter.WaresOrderSet;
import com.star.weidian.OwnerCenter.WaresOrderSetRefund;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The owner's verifications, messages, transfers, comments, in-store orders and evaluations. */
public class OwnerRecordsTest extends ShopperTestBase {

    /** The logged-in member owns the stores here. */
    protected String ownStore(String name) {
        // Only names tie this store to the member; unlike myStores, no MemberID is set.
        server.sql("INSERT INTO Stores (StoreName, TownID, OwnerName, MemberName, SignAddress, RegisterAddress, PictureName)"
                + " VALUES (?, 1095, ?, ?, '东街', '东街1号', 'p1')", name, MEMBER, MEMBER);
        // MAX(StoreID) is taken as the row just inserted, which holds while IDs grow with each
        // insert.
        return server.one("SELECT MAX(StoreID) FROM Stores");
    }

    protected OwnerInfo ownerInfo() {
        return open(OwnerInfo.class);
    }

    @Test
    public void verificationRecordsOfMyStores() {
        String store = ownStore("鲜果店");
        // VerifyFee 50 is expected as 50.00, while the 是/否 flags and the promoter name come
        // through unchanged.
        server.sql("INSERT INTO Verifies (StoreID, StoreName, TownID, Creator, MemberName, VerifyFee, IsPay, IsVerify, PromoterName)"
                + " VALUES (?, '鲜果店', 1095, ?, ?, 50, '是', '否', '推广丙')", store, MEMBER, MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "商店验证");
        StoreVerifyList list = next(info, StoreVerifyList.class);
        assertEquals("鲜果店", text(row(list, R.id.VerifyLV, 0), R.id.NameTV));
        tapRow(list, R.id.VerifyLV, 0);
        StoreVerifyDetail detail = next(list, StoreVerifyDetail.class);
        assertEquals(store, text(detail, R.id.StoreIDTV));
        assertEquals("50.00", text(detail, R.id.VerifyFeeTV));
        assertEquals("是", text(detail, R.id.IsPayTV));
        assertEquals("否", text(detail, R.id.IsVerifyTV));
        assertEquals("推广丙", text(detail, R.id.PromoterNameTV));
    }

    @Test
    public void messageIsRepliedAndTheReplyDeleted() {
        String store = ownStore("鲜果店");
        // The message names the member as OwnerName and a customer as MemberName. The reply added
        // below is expected under the member's name.
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, StoreName, TownID, MemberName, OwnerName)"
                + " VALUES ('几点开门？', ?, '鲜果店', 1095, '顾客丁', ?)", store, MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "商店留言");
        StoreLeaveword list = next(info, StoreLeaveword.class);
        assertEquals("几点开门？", text(row(list, R.id.LeavewordLV, 0), R.id.InfoTV));
        tapRow(list, R.id.LeavewordLV, 0);
        StoreLeavewordReply reply = next(list, StoreLeavewordReply.class);
        type(reply, R.id.ReplyET, "八点");
        tap(reply, R.id.addReplyBT);
        assertEquals("恭喜您，添加留言回复成功！", toast());
        // Adding a reply starts the reply screen again, so the test moves to that new instance
        // before reading the reply list.
        reply = next(reply, StoreLeavewordReply.class);
        assertEquals("八点", text(row(reply, R.id.ReplyLV, 0), R.id.InfoTV));
        assertEquals(MEMBER, server.one("SELECT MemberName FROM Replies"));

        // Tapping a reply row asks for confirmation. confirm presses the positive button, and the
        // Replies table must then be empty.
        tapRow(reply, R.id.ReplyLV, 0);
        confirm();
        assertEquals("恭喜您，删除成功！", toast());
        assertEquals("0", server.one("SELECT COUNT(*) FROM Replies"));
    }

    @Test
    public void transfersToMyStores() {
        String store = ownStore("鲜果店");
        server.sql("INSERT INTO StoreTransfers (StoreID, StoreName, TownID, OwnerName, Amount, IsPay, PayMethod, MemberID)"
                + " VALUES (?, '鲜果店', 1095, ?, 88, '是', '支付宝', 7)", store, MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "商店转账");
        StoreTransferList list = next(info, StoreTransferList.class);
        // Amount 88 is expected with two decimals in the list row.
        assertEquals("88.00", text(row(list, R.id.TransferLV, 0), R.id.AmountTV));
        tapRow(list, R.id.TransferLV, 0);
        StoreTransferDetail detail = next(list, StoreTransferDetail.class);
        assertEquals("鲜果店", text(detail, R.id.StoreNameTV));
        assertEquals("支付宝", text(detail, R.id.PayMethodTV));
    }

    @Test
    public void commentIsAnsweredAndTheAnswerDeleted() {
        String store = ownStore("鲜果店");
        server.sql("INSERT INTO Comments (Comment, WaresID, WaresName, StoreID, TownID, MemberName, OwnerName)"
                + " VALUES ('甜吗？', 5, '苹果', ?, 1095, '顾客丁', ?)", store, MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "商品评论");
        WaresComment list = next(info, WaresComment.class);
        tapRow(list, R.id.CommentLV, 0);
        WaresCommentResponse response = next(list, WaresCommentResponse.class);
        type(response, R.id.ResponseET, "很甜");
        tap(response, R.id.addResponseBT);
        assertEquals("恭喜您，添加评论回应成功！", toast());
        response = next(response, WaresCommentResponse.class);
        assertEquals("很甜", text(row(response, R.id.ResponseLV, 0), R.id.InfoTV));
        // The stored answer takes WaresID 5 from the comment and the member's name as its author,
        // which join here as 5/MEMBER.
        assertEquals("5/" + MEMBER, String.join("/", server.query("SELECT WaresID, MemberName FROM Responses").get(0)));

        tapRow(response, R.id.ResponseLV, 0);
        confirm();
        assertEquals("0", server.one("SELECT COUNT(*) FROM Responses"));
    }

    @Test
    public void commentAnswerTypedWithASlashIsKept() {
        // This comment row has no store or town, and its answer screen is opened directly with the
        // comment's ID and text rather than through the lists.
        server.sql("INSERT INTO Comments (Comment, WaresID, MemberName, OwnerName) VALUES ('甜吗？', 5, '顾客丁', ?)", MEMBER);
        WaresCommentResponse response = open(WaresCommentResponse.class,
                "CommentID", server.one("SELECT MAX(CommentID) FROM Comments"), "Comment", "甜吗？");
        type(response, R.id.ResponseET, "很甜/不酸");
        tap(response, R.id.addResponseBT);
        assertEquals("恭喜您，添加评论回应成功！", toast());
        // The fields are joined with a bar because the answer itself holds a slash; WaresID 5 is
        // still copied from the comment.
        assertEquals("很甜/不酸|5", String.join("|", server.query("SELECT Response, WaresID FROM Responses").get(0)));
    }

    private String order(String isPay) {
        // One line of 2 斤 at price 3 gives Total and AmountTotal 6. OrderNumber is always D1 and
        // StoreID always 1; only IsPay varies between calls.
        server.sql("INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresName, Unit, Price,"
                + " Quantity, Total, StoreID, TownID, OwnerName, MemberName, IsPay) VALUES ('D1', 1, 2, 6, 5, '苹果', '斤', 3, 2, 6,"
                + " 1, 1095, ?, '顾客丁', ?)", MEMBER, isPay);
        // Returns the highest OrderID, which is the row just inserted while IDs grow.
        return server.one("SELECT MAX(OrderID) FROM Orders");
    }

    @Test
    public void inStoreOrderAndItsSet() {
        order("否");
        OwnerInfo info = ownerInfo();
        tapItem(info, "到店订单");
        WaresOrderList list = next(info, WaresOrderList.class);
        assertEquals("苹果", text(row(list, R.id.OrderLV, 0), R.id.NameTV));
        tapRow(list, R.id.OrderLV, 0);
        WaresOrderDetail detail = next(list, WaresOrderDetail.class);
        assertEquals("D1", text(detail, R.id.OrderNumberTV));
        assertEquals("否", text(detail, R.id.IsPayTV));
        // The order-set screen must show the same ware in its first row.
        tap(detail, R.id.OrderSetBT);
        WaresOrderSet set = next(detail, WaresOrderSet.class);
        assertEquals("苹果", text(row(set, R.id.OrderLV, 0), R.id.NameTV));
    }

    @Test
    public void paidOrderOpensTheRefundPageUnpaidOneDoesNot() {
        // An unpaid order answers RefundBT with a toast. A paid one opens the refund page, whose
        // address carries OrderNumber D1.
        WaresOrderDetail detail = open(WaresOrderDetail.class, "OrderID", order("否"));
        tap(detail, R.id.RefundBT);
        assertEquals("顾客还未支付，暂时无法退款！", toast());

        detail = open(WaresOrderDetail.class, "OrderID", order("是"));
        tap(detail, R.id.RefundBT);
        WaresOrderSetRefund refund = next(detail, WaresOrderSetRefund.class);
        String url = shadowOf((WebView) refund.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("WaresOrderRefund.aspx?TownID=1095&OrderNumber=D1&MemberID=" + memberID));
    }

    @Test
    public void evaluationIsExplainedAndTheExplanationDeleted() {
        WaresEvaluateExplain explain = evaluationToExplain();
        type(explain, R.id.ExplainET, "已换货");
        tap(explain, R.id.addExplainBT);
        assertEquals("恭喜您，添加评价说明成功！", toast());
        explain = next(explain, WaresEvaluateExplain.class);
        assertEquals("已换货", text(row(explain, R.id.ExplainLV, 0), R.id.InfoTV));

        // Deleting the explanation goes through the same confirm dialog as replies and answers,
        // after which Explains must be empty.
        tapRow(explain, R.id.ExplainLV, 0);
        confirm();
        assertEquals("0", server.one("SELECT COUNT(*) FROM Explains"));
    }

    @Test
    public void evaluationExplanationTypedWithASlashIsKept() {
        WaresEvaluateExplain explain = evaluationToExplain();
        type(explain, R.id.ExplainET, "已换货/退款");
        tap(explain, R.id.addExplainBT);
        assertEquals("恭喜您，添加评价说明成功！", toast());
        // The slash must survive into the stored Explain text.
        assertEquals("已换货/退款", server.one("SELECT Explain FROM Explains"));
    }

    /** An evaluation of the member's store, opened from the owner's list for explaining. */
    private WaresEvaluateExplain evaluationToExplain() {
        // StoreID 1 and OrderID 1 are literal values, not taken from an inserted store or order.
        server.sql("INSERT INTO Evaluates (Evaluate, OrderID, WaresID, WaresName, StoreID, TownID, MemberName, OwnerName)"
                + " VALUES ('不新鲜', 1, 5, '苹果', 1, 1095, '顾客丁', ?)", MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "到店评价");
        WaresEvaluate list = next(info, WaresEvaluate.class);
        tapRow(list, R.id.EvaluateLV, 0);
        return next(list, WaresEvaluateExplain.class);
    }

    /** Store `store` of the member gets `n` kinds, kind 1 `n` wares, ware 1 `n` sides and the store `n` scenes. */
    private void goods(String store, int n) {
        // Each insert makes n rows from SYSTEM_RANGE(1, n), named with X. With n = 10 that gives
        // kinds 类1 to 类10, wares 货1 to 货10, sides 面1 to 面10 and scenes 景1 to 景10.
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID) SELECT '类' || X, ?, 1095 FROM SYSTEM_RANGE(1, ?)", store, n);
        // Every ware points at KindID 1, so that kind's ware list gets all n rows.
        server.sql("INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, KindID, StoreID, TownID, OwnerName)"
                + " SELECT 'w0', '货' || X, '斤', 6, '斤', 5, 1, ?, 1095, ? FROM SYSTEM_RANGE(1, ?)", store, MEMBER, n);
        // Every side points at WaresID 1, so that ware's side list gets all n rows.
        server.sql("INSERT INTO Sides (PictureName, SideName, WaresID, StoreID, TownID, OwnerName)"
                + " SELECT 's0', '面' || X, 1, ?, 1095, ? FROM SYSTEM_RANGE(1, ?)", store, MEMBER, n);
        server.sql("INSERT INTO Scenes (PictureName, SceneName, StoreID, TownID, OwnerName)"
                + " SELECT 'c0', '景' || X, ?, 1095, ? FROM SYSTEM_RANGE(1, ?)", store, MEMBER, n);
    }

    /** `n` stores of the logged-in member; returns the first one's ID. */
    private String myStores(int n) {
        // Unlike ownStore, these rows also carry the member's ID. MIN(StoreID) returns the lowest
        // ID in the table, which is the first of the n new stores when the table held none before.
        server.sql("INSERT INTO Stores (StoreName, TownID, MemberID, MemberName, OwnerName, SignAddress, RegisterAddress, PictureName)"
                + " SELECT '店' || X, 1095, ?, ?, ?, '东街', '东街1号', 'p1' FROM SYSTEM_RANGE(1, ?)", memberID, MEMBER, MEMBER, n);
        return server.one("SELECT MIN(StoreID) FROM Stores");
    }

    @Test
    public void myListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        String store = myStores(10);
        goods(store, 10);
        // The extra row for the store list is one more store from myStores(1); the ID it returns
        // is not used.
        pagesOnAtTheEnd(open(MyStoreList.class), R.id.StoreListView, R.id.BottomTV, () -> myStores(1));
        pagesOnAtTheEnd(open(MyKindList.class, "StoreID", store, "StoreName", "店1"), R.id.KindLV, R.id.BottomTV,
                () -> server.sql("INSERT INTO Kinds (KindName, StoreID) VALUES ('类11', ?)", store));
        // The wares list is opened for KindID 1, the kind every ware from goods names. The sides
        // list below is opened for WaresID 1 in the same way.
        pagesOnAtTheEnd(open(MyWaresList.class, "KindID", "1", "KindName", "类1"), R.id.WaresLV, R.id.BottomTV,
                () -> server.sql("INSERT INTO Wares (WaresName, KindID, StoreID) VALUES ('货11', 1, ?)", store));
        pagesOnAtTheEnd(open(MySideList.class, "WaresID", "1", "WaresName", "货1"), R.id.SideListView, R.id.BottomTV,
                () -> server.sql("INSERT INTO Sides (SideName, WaresID, StoreID) VALUES ('面11', 1, ?)", store));
        pagesOnAtTheEnd(open(MySceneList.class, "StoreID", store, "StoreName", "店1"), R.id.SceneListView, R.id.BottomTV,
                () -> server.sql("INSERT INTO Scenes (SceneName, StoreID) VALUES ('景11', ?)", store));
    }

    @Test
    public void tappingTheLoadingFooterOfMyListsOpensNothing() {
        String store = myStores(1);
        goods(store, 1);
        footerOpensNothing(open(MyStoreList.class), R.id.StoreListView);
        footerOpensNothing(open(MyKindList.class, "StoreID", store, "StoreName", "店1"), R.id.KindLV);
        footerOpensNothing(open(MyWaresList.class, "KindID", "1", "KindName", "类1"), R.id.WaresLV);
        footerOpensNothing(open(MySideList.class, "WaresID", "1", "WaresName", "货1"), R.id.SideListView);
        footerOpensNothing(open(MySceneList.class, "StoreID", store, "StoreName", "店1"), R.id.SceneListView);
    }

    @Test
    public void closedStoreScreensLeaveNoWorkerWaiting() {
        String store = myStores(10);
        goods(store, 10);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Object[] opened = {MyStoreList.class, new Intent(), MyStoreDetail.class, extras("StoreID", store, "StoreName", "店1"),
                MyKindList.class, extras("StoreID", store, "StoreName", "店1"), MyWaresList.class, extras("KindID", "1", "KindName", "类1"),
                MySideList.class, extras("WaresID", "1", "WaresName", "货1"), MySceneList.class, extras("StoreID", store, "StoreName", "店1"),
                MySceneDetail.class, extras("SceneID", "1", "SceneName", "景1"), MySideDetail.class, extras("SideID", "1", "SideName", "面1"),
                MyWaresDetail.class, extras("WaresID", "1", "WaresName", "货1")};
        for (int i = 0; i < opened.length; i += 2) {
            screens.add(Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(Activity.class), (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        // Entries line up with screens by index. The 0 marks MyStoreDetail at index 1, which has
        // no list to scroll and is skipped.
        int[] lists = {R.id.StoreListView, 0, R.id.KindLV, R.id.WaresLV, R.id.SideListView, R.id.SceneListView};
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] != 0) {
                scrollToFooter(screens.get(i).get(), lists[i]);
            }
        }
        // Indexes 6, 7 and 8 are the scene, side and ware detail screens. Tapping their Belong
        // views adds any work those taps start to what must be gone by the final check.
        tap(screens.get(6).get(), R.id.BelongStoreTV);
        tap(screens.get(7).get(), R.id.BelongWaresTV);
        tap(screens.get(8).get(), R.id.BelongStoreTV);
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    /** The owner's record lists, each with its list and the insert of `n` rows (X from 1) it shows. */
    private static final Object[][] RECORDS = {
            {StoreVerifyList.class, R.id.VerifyLV, "INSERT INTO Verifies (StoreID, StoreName, TownID, Creator, MemberName)"
                    + " SELECT (SELECT MIN(StoreID) FROM Stores), '鲜果店', 1095, ?1, ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {StoreLeaveword.class, R.id.LeavewordLV, "INSERT INTO Leavewords (Leaveword, StoreID, TownID, MemberName, OwnerName)"
                    + " SELECT '留言' || X, 1, 1095, '顾客丁', ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {StoreLeaveword2.class, R.id.LeavewordLV, null},
            {StoreTransferList.class, R.id.TransferLV, "INSERT INTO StoreTransfers (StoreID, StoreName, TownID, OwnerName, Amount)"
                    + " SELECT 1, '鲜果店', 1095, ?1, X FROM SYSTEM_RANGE(1, ?2)"},
            {WaresComment.class, R.id.CommentLV, "INSERT INTO Comments (Comment, WaresID, StoreID, TownID, MemberName, OwnerName)"
                    + " SELECT '评论' || X, 5, 1, 1095, '顾客丁', ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {WaresComment2.class, R.id.CommentLV, null},
            {WaresEvaluate.class, R.id.EvaluateLV, "INSERT INTO Evaluates (Evaluate, OrderID, WaresID, StoreID, TownID, MemberName, OwnerName)"
                    + " SELECT '评价' || X, 1, 5, 1, 1095, '顾客丁', ?1 FROM SYSTEM_RANGE(1, ?2)"},
            {WaresEvaluate2.class, R.id.EvaluateLV, null},
            {WaresOrderList.class, R.id.OrderLV, "INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID,"
                    + " WaresName, Unit, Price, Quantity, Total, StoreID, TownID, OwnerName, MemberName) SELECT 'D' || X, 1, 2, 6, 5,"
                    + " '苹果', '斤', 3, 2, 6, 1, 1095, ?1, '顾客丁' FROM SYSTEM_RANGE(1, ?2)"}};

    /** `n` more rows of each record list (a "2" list shows its sister's rows). */
    private void records(int n) {
        // The store is made first so that the Verifies insert's MIN(StoreID) subquery finds it.
        ownStore("鲜果店");
        for (Object[] list : RECORDS) {
            if (list[2] != null) {
                // Each insert binds ?1 to the member's name and ?2 to n. Null rows, the 2 lists,
                // add nothing, since they show their sister's table.
                server.sql((String) list[2], MEMBER, n);
            }
        }
    }

    @Test
    public void recordListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        records(10);
        // insert carries the last non-null insert forward. RECORDS puts each null row right after
        // its sister, so a 2 list reuses that sister's table.
        String insert = null;
        for (Object[] list : RECORDS) {
            // The first RECORDS row is not null, so insert is set before any null row arrives. For
            // Leavewords, for example, the regex turns the insert into DELETE FROM Leavewords
            // LIMIT 1.
            if (list[2] == null) {
                // A "2" list shows its sister's rows, one more since its sister's test: back to ten.
                server.sql(insert.replaceFirst("INSERT INTO (\\w+).*", "DELETE FROM $1 LIMIT 1"));
            } else {
                insert = (String) list[2];
            }
            // A lambda can capture only an effectively final local, and insert is reassigned on
            // later passes, so it is copied here. For a 2 list the added row goes into the
            // sister's table.
            String add = insert;
            pagesOnAtTheEnd(open(((Class<?>) list[0]).asSubclass(Activity.class)), (Integer) list[1], R.id.BottomTV,
                    () -> server.sql(add, MEMBER, 1));
        }
    }

    @Test
    public void tappingTheLoadingFooterOfRecordListsOpensNothing() {
        // One row per list puts each footer at position 1.
        records(1);
        for (Object[] list : RECORDS) {
            footerOpensNothing(open(((Class<?>) list[0]).asSubclass(Activity.class)), (Integer) list[1]);
        }
    }

    @Test
    public void recordScreensLeaveNoWorkerWaiting() {
        records(10);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (Object[] list : RECORDS) {
            // Each list screen is opened, scrolled to its footer so it asks for another page, and
            // closed before the next one opens.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<?>) list[0]).asSubclass(Activity.class)).setup();
            TestServer.settle();
            scrollToFooter(screen.get(), (Integer) list[1]);
            screen.pause().stop().destroy();
        }
        // Detail screens open at ID 1 and OrderNumber D1, with the texts 留言1, 评论1 and 评价1 matching
        // the X = 1 rows from records.
        Object[] details = {StoreVerifyDetail.class, extras("VerifyID", "1"), StoreTransferDetail.class, extras("TransferID", "1"),
                WaresOrderDetail.class, extras("OrderID", "1"), WaresOrderSet.class, extras("OrderNumber", "D1"),
                StoreLeavewordReply.class, extras("LeavewordID", "1", "Leaveword", "留言1"),
                StoreLeavewordReply2.class, extras("LeavewordID", "1", "Leaveword", "留言1"),
                WaresCommentResponse.class, extras("CommentID", "1", "Comment", "评论1"),
                WaresCommentExplain.class, extras("CommentID", "1", "Comment", "评论1"),
                WaresCommentExplain2.class, extras("CommentID", "1", "Comment", "评论1"),
                WaresEvaluateExplain.class, extras("EvaluateID", "1", "Evaluate", "评价1"),
                WaresEvaluateResponse.class, extras("EvaluateID", "1", "Evaluate", "评价1"),
                WaresEvaluateResponse2.class, extras("EvaluateID", "1", "Evaluate", "评价1")};
        for (int i = 0; i < details.length; i += 2) {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(((Class<?>) details[i]).asSubclass(Activity.class), (Intent) details[i + 1]).setup();
            TestServer.settle();
            screen.pause().stop().destroy();
        }
        // Every detail screen above shows its record's rows: each worker has posted them.
        assertEquals("D1", text(open(WaresOrderDetail.class, "OrderID", "1"), R.id.OrderNumberTV));
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    private static Intent extras(String... keysAndValues) {
        Intent intent = new Intent();
        // Arguments are read as key, value pairs. An odd count makes the last key read past the
        // array and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    /** Scrolls the list until its footer, below ten rows, is the last row shown; stops and lets it settle. */
    public static void scrollToFooter(Activity screen, int listId) {
        // The screen itself must implement AbsListView.OnScrollListener, or the casts below throw
        // ClassCastException. The scroll reports first visible 1, ten visible and eleven in total:
        // 1 + 10 = 11 reaches the end, so position 10, the footer under ten rows, counts as shown.
        // The scroll is then reported as stopped.
        ListView list = screen.findViewById(listId);
        ((AbsListView.OnScrollListener) screen).onScroll(list, 1, 10, 11);
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
    }

    /**
     * A list of ten rows scrolled to its end: the empty next page hides the footer's loading view and is
     * told as no failure; a row added later comes with the next scroll.
     */
    public static void pagesOnAtTheEnd(Activity screen, int listId, int loadingView, Runnable addRow) {
        // The list must start with exactly ten rows, so that position 10 after the scroll is the
        // footer.
        assertEquals(10, rows(screen, listId));
        scrollToFooter(screen, listId);
        ListView list = screen.findViewById(listId);
        // getView(10) builds the footer row through the adapter, and its loading view must be GONE
        // once the next page has come back empty.
        assertEquals(View.GONE, list.getAdapter().getView(10, null, list).findViewById(loadingView).getVisibility());
        // An empty page must not be reported with the load-failure toast.
        assertNotEquals("数据加载失败！", toast());
        addRow.run();
        scrollToFooter(screen, listId);
        // The second scroll at the end must fetch again and bring in the added row, eleven in all.
        assertEquals(11, rows(screen, listId));
    }

    /** Taps the loading footer below a list's rows: nothing opens. */
    public static void footerOpensNothing(Activity screen, int listId) {
        // lastStarted is read once before the tap and its result dropped, so the null expected
        // below concerns the tap alone.
        lastStarted();
        // rows(...) is one past the last data row, which is the footer's position; clickRow must
        // return true for it.
        assertTrue(clickRow(screen, listId, rows(screen, listId)));
        assertNull(lastStarted());
    }

    /** Presses 确定 on the dialog the screen shows. */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the click lets the work started by the positive button finish before the
        // caller checks the database.
        TestServer.settle();
    }
}
