/*
 * Checks five member record screens against rows seeded straight into the server database: store
 * and wares collections, store verification applications, messages with the store's replies, and
 * transfers to stores. Each test seeds one row for the base class's member, confirms the list
 * shows it, then taps the row and checks either the next screen's fields or the intent handed to
 * another module. The collection tests also press the delete button inside the row and check both
 * the toast and the table, because that delete happens in the list without opening another screen.
 */
package com.star.weidian.shopper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyLeaveword;
import com.star.weidian.ShopperCenter.MyLeavewordReply;
import com.star.weidian.ShopperCenter.MyStoreCollect;
import com.star.weidian.ShopperCenter.MyStoreTransferDetail;
import com.star.weidian.ShopperCenter.MyStoreTransferList;
import com.star.weidian.ShopperCenter.MyVerifyDetail;
import com.star.weidian.ShopperCenter.MyVerifyList;
import com.star.weidian.ShopperCenter.MyWaresCollect;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.WaresCenter.WaresCenter;

import org.junit.Test;

/** What the member collected, applied for, wrote to and paid stores. */
public class ShopperCollectTest extends ShopperTestBase {

    @Test
    public void storeCollectionOpensTheStoreAndDeletes() {
        // store returns the id of a new store 鲜果店, which the collection row points to and the
        // started intent must carry.
        String storeID = store("鲜果店");
        server.sql("INSERT INTO StoreCollects (StoreID, StoreName, PictureName, SignAddress, RegisterAddress, MemberName, TownID)"
                + " VALUES (?, '鲜果店', 'p1', '东街', '东街1号', ?, 1095)", storeID, MEMBER);
        MyStoreCollect list = open(MyStoreCollect.class);
        assertEquals("鲜果店", text(row(list, R.id.CollectLV, 0), R.id.NameTV));

        tapRow(list, R.id.CollectLV, 0);
        // Tapping a collection leaves this module, so the intent that was started is checked
        // instead of a next screen.
        Intent store = started(list);
        assertEquals(StoreCenter.class.getName(), store.getComponent().getClassName());
        assertEquals(storeID, store.getStringExtra("StoreID"));

        // The delete button lives inside the row view, so it is clicked directly rather than
        // through a row tap.
        row(list, R.id.CollectLV, 0).findViewById(R.id.DeleteBT).performClick();
        // Waits for the delete to finish before the toast and the table are read.
        com.star.weidian.TestServer.settle();
        assertEquals("恭喜您，删除商店收藏成功", toast());
        assertEquals("0", server.one("SELECT COUNT(*) FROM StoreCollects"));
    }

    @Test
    public void waresCollectionOpensTheWaresAndDeletes() {
        String storeID = store("鲜果店");
        // WaresID 7 given here must come back as the WaresID extra of the started WaresCenter
        // intent.
        server.sql("INSERT INTO WaresCollects (WaresID, WaresName, PictureName, SignAddress, RegisterAddress, MemberName, TownID, StoreID)"
                + " VALUES (7, '苹果', 'w1', '东街', '东街1号', ?, 1095, ?)", MEMBER, storeID);
        MyWaresCollect list = open(MyWaresCollect.class);
        assertEquals("苹果", text(row(list, R.id.CollectLV, 0), R.id.NameTV));

        tapRow(list, R.id.CollectLV, 0);
        Intent wares = started(list);
        assertEquals(WaresCenter.class.getName(), wares.getComponent().getClassName());
        assertEquals("7", wares.getStringExtra("WaresID"));

        row(list, R.id.CollectLV, 0).findViewById(R.id.DeleteBT).performClick();
        com.star.weidian.TestServer.settle();
        assertEquals("恭喜您，删除商品收藏成功", toast());
        assertEquals("0", server.one("SELECT COUNT(*) FROM WaresCollects"));
    }

    @Test
    public void verificationApplicationShowsItsState() {
        String storeID = store("鲜果店");
        // The application is marked paid (IsPay 是) while IsVerify is left out of the insert, and
        // the detail must show 否 for it.
        server.sql("INSERT INTO Verifies (StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator, MemberName, VerifyFee, IsPay)"
                + " VALUES (?, '鲜果店', 1095, 'l1', 'c1', ?, ?, 100, '是')", storeID, MEMBER, MEMBER);
        MyVerifyList list = open(MyVerifyList.class);
        assertEquals("鲜果店", text(row(list, R.id.VerifyLV, 0), R.id.NameTV));

        tapRow(list, R.id.VerifyLV, 0);
        MyVerifyDetail detail = next(list, MyVerifyDetail.class);
        assertEquals("鲜果店", text(detail, R.id.StoreNameTV));
        assertEquals("是", text(detail, R.id.IsPayTV));
        assertEquals("否", text(detail, R.id.IsVerifyTV));
        tap(detail, R.id.StoreBT);
        // The store button forwards the application's StoreID.
        assertEquals(storeID, started(detail).getStringExtra("StoreID"));
    }

    @Test
    public void messageShowsTheStoresReplies() {
        server.sql("INSERT INTO Leavewords (Leaveword, StoreName, MemberName) VALUES ('几点开门？', '鲜果店', ?)", MEMBER);
        // MAX(LeavewordID) ties the reply to the message just inserted, so the reply screen must
        // find replies by that id.
        server.sql("INSERT INTO Replies (Reply, LeavewordID, MemberName) VALUES ('八点', "
                + "(SELECT MAX(LeavewordID) FROM Leavewords), '店主乙')");
        MyLeaveword list = open(MyLeaveword.class);
        assertEquals("几点开门？", text(row(list, R.id.LeavewordLV, 0), R.id.InfoTV));

        tapRow(list, R.id.LeavewordLV, 0);
        MyLeavewordReply reply = next(list, MyLeavewordReply.class);
        assertEquals("八点", text(row(reply, R.id.ReplyLV, 0), R.id.InfoTV));
    }

    @Test
    public void transferShowsItsDetail() {
        server.sql("INSERT INTO StoreTransfers (StoreID, StoreName, OwnerName, Amount, Remark, PayMethod, MemberID, MemberName)"
                + " VALUES (3, '鲜果店', '店主乙', 20.5, '定金', 'Alipay', ?, ?)", memberID, MEMBER);
        MyStoreTransferList list = open(MyStoreTransferList.class);
        // Amount 20.5 is shown with two decimals, as 20.50.
        assertEquals("20.50", text(row(list, R.id.TransferLV, 0), R.id.AmountTV));

        tapRow(list, R.id.TransferLV, 0);
        Activity detail = next(list, MyStoreTransferDetail.class);
        assertEquals("定金", text(detail, R.id.RemarkTV));
        // IsPay is not in the insert, and the detail must show 否 for it.
        assertEquals("否", text(detail, R.id.IsPayTV));
    }
}
