package com.star.weidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.OwnerCenter.StoreLeaveword;
import com.star.weidian.OwnerCenter.StoreLeavewordReply;
import com.star.weidian.OwnerCenter.StoreTransferDetail;
import com.star.weidian.OwnerCenter.StoreTransferList;
import com.star.weidian.OwnerCenter.StoreVerifyDetail;
import com.star.weidian.OwnerCenter.StoreVerifyList;
import com.star.weidian.OwnerCenter.WaresComment;
import com.star.weidian.OwnerCenter.WaresCommentResponse;
import com.star.weidian.OwnerCenter.WaresEvaluate;
import com.star.weidian.OwnerCenter.WaresEvaluateExplain;
import com.star.weidian.OwnerCenter.WaresOrderDetail;
import com.star.weidian.OwnerCenter.WaresOrderList;
import com.star.weidian.OwnerCenter.WaresOrderSet;
import com.star.weidian.OwnerCenter.WaresOrderSetRefund;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 30-36: the owner's verifications, messages, transfers, comments, in-store orders and evaluations. */
public class OwnerRecordsTest extends ShopperTestBase {

    /** The logged-in member owns the stores here. */
    protected String ownStore(String name) {
        server.sql("INSERT INTO Stores (StoreName, TownID, OwnerName, MemberName, SignAddress, RegisterAddress, PictureName)"
                + " VALUES (?, 1095, ?, ?, '东街', '东街1号', 'p1')", name, MEMBER, MEMBER);
        return server.one("SELECT MAX(StoreID) FROM Stores");
    }

    protected OwnerInfo ownerInfo() {
        return open(OwnerInfo.class);
    }

    @Test
    public void job30_verificationRecordsOfMyStores() {
        String store = ownStore("鲜果店");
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
    public void job31_messageIsRepliedAndTheReplyDeleted() {
        String store = ownStore("鲜果店");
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
        reply = next(reply, StoreLeavewordReply.class);
        assertEquals("八点", text(row(reply, R.id.ReplyLV, 0), R.id.InfoTV));
        assertEquals(MEMBER, server.one("SELECT MemberName FROM Replies"));

        tapRow(reply, R.id.ReplyLV, 0);
        confirm();
        assertEquals("恭喜您，删除成功！", toast());
        assertEquals("0", server.one("SELECT COUNT(*) FROM Replies"));
    }

    @Test
    public void job32_transfersToMyStores() {
        String store = ownStore("鲜果店");
        server.sql("INSERT INTO StoreTransfers (StoreID, StoreName, TownID, OwnerName, Amount, IsPay, PayMethod, MemberID)"
                + " VALUES (?, '鲜果店', 1095, ?, 88, '是', '支付宝', 7)", store, MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "商店转账");
        StoreTransferList list = next(info, StoreTransferList.class);
        assertEquals("88.00", text(row(list, R.id.TransferLV, 0), R.id.AmountTV));
        tapRow(list, R.id.TransferLV, 0);
        StoreTransferDetail detail = next(list, StoreTransferDetail.class);
        assertEquals("鲜果店", text(detail, R.id.StoreNameTV));
        assertEquals("支付宝", text(detail, R.id.PayMethodTV));
    }

    @Test
    public void job33_commentIsAnsweredAndTheAnswerDeleted() {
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
        assertEquals("5/" + MEMBER, String.join("/", server.query("SELECT WaresID, MemberName FROM Responses").get(0)));

        tapRow(response, R.id.ResponseLV, 0);
        confirm();
        assertEquals("0", server.one("SELECT COUNT(*) FROM Responses"));
    }

    private String order(String isPay) {
        server.sql("INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresName, Unit, Price,"
                + " Quantity, Total, StoreID, TownID, OwnerName, MemberName, IsPay) VALUES ('D1', 1, 2, 6, 5, '苹果', '斤', 3, 2, 6,"
                + " 1, 1095, ?, '顾客丁', ?)", MEMBER, isPay);
        return server.one("SELECT MAX(OrderID) FROM Orders");
    }

    @Test
    public void job34_inStoreOrderAndItsSet() {
        order("否");
        OwnerInfo info = ownerInfo();
        tapItem(info, "到店订单");
        WaresOrderList list = next(info, WaresOrderList.class);
        assertEquals("苹果", text(row(list, R.id.OrderLV, 0), R.id.NameTV));
        tapRow(list, R.id.OrderLV, 0);
        WaresOrderDetail detail = next(list, WaresOrderDetail.class);
        assertEquals("D1", text(detail, R.id.OrderNumberTV));
        assertEquals("否", text(detail, R.id.IsPayTV));
        tap(detail, R.id.OrderSetBT);
        WaresOrderSet set = next(detail, WaresOrderSet.class);
        assertEquals("苹果", text(row(set, R.id.OrderLV, 0), R.id.NameTV));
    }

    @Test
    public void job35_paidOrderOpensTheRefundPageUnpaidOneDoesNot() {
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
    public void job36_evaluationIsExplainedAndTheExplanationDeleted() {
        server.sql("INSERT INTO Evaluates (Evaluate, OrderID, WaresID, WaresName, StoreID, TownID, MemberName, OwnerName)"
                + " VALUES ('不新鲜', 1, 5, '苹果', 1, 1095, '顾客丁', ?)", MEMBER);
        OwnerInfo info = ownerInfo();
        tapItem(info, "到店评价");
        WaresEvaluate list = next(info, WaresEvaluate.class);
        tapRow(list, R.id.EvaluateLV, 0);
        WaresEvaluateExplain explain = next(list, WaresEvaluateExplain.class);
        type(explain, R.id.ExplainET, "已换货");
        tap(explain, R.id.addExplainBT);
        assertEquals("恭喜您，添加评价说明成功！", toast());
        explain = next(explain, WaresEvaluateExplain.class);
        assertEquals("已换货", text(row(explain, R.id.ExplainLV, 0), R.id.InfoTV));

        tapRow(explain, R.id.ExplainLV, 0);
        confirm();
        assertEquals("0", server.one("SELECT COUNT(*) FROM Explains"));
    }

    /** Presses 确定 on the dialog the screen shows. */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
    }
}
