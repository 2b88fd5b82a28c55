/*
 * Tests the owner's parcel screens, fed by WaresPosts rows whose owner ? is bound to MEMBER. Two
 * lists split parcels by their IsPay and IsSend flags: paid and not sent, or paid and sent. The
 * tests cover the parcel detail and state screens and the order's post screen. Paging and footer
 * taps are checked through OwnerRecordsTest's static helpers. The lifecycle tests destroy the
 * screens and check that no new OwnerCenter thread remains.
 */
package com.star.weidian.orders;

import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.OwnerCenter.PaidWaresPost;
import com.star.weidian.OwnerCenter.SendWaresPost;
import com.star.weidian.OwnerCenter.WaresOrderDetail;
import com.star.weidian.OwnerCenter.WaresOrderPost;
import com.star.weidian.OwnerCenter.WaresPostDetail;
import com.star.weidian.OwnerCenter.WaresPostState;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The owner's postal orders, paid and not yet / already delivered, their post info and state. */
public class OwnerPostTest extends ShopperTestBase {

    @Test
    public void paidAndSentParcelsOfTheOwnersStores() {
        // Parcel 1 is paid and processed and names a courier but has no IsSend. It must appear in
        // the paid-not-sent list with its detail and courier.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, StoreID, TownID, OwnerName, MemberName, IsPost, PostName,"
                + " RegisterAddress, PostTool, IsPay, IsProcess, CourierName) VALUES (1, '西瓜', 1, 1095, ?, '顾客丁', '是', '家',"
                + " '北路2号', '两轮电动车', '是', '是', 'kuai')", MEMBER);
        // Parcel 2 is paid and sent, and must appear in the paid-and-sent list.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, StoreID, TownID, OwnerName, IsPay, IsSend)"
                + " VALUES (2, '葡萄', 1, 1095, ?, '是', '是')", MEMBER);
        OwnerInfo info = open(OwnerInfo.class);
        tapItem(info, "已付未送快递");
        PaidWaresPost paid = next(info, PaidWaresPost.class);
        assertEquals(2, rowsWithFooters(paid, R.id.WaresPostLV)); // one parcel and the loading footer
        assertEquals("西瓜", text(row(paid, R.id.WaresPostLV, 0), R.id.NameTV));
        tapRow(paid, R.id.WaresPostLV, 0);
        WaresPostDetail detail = next(paid, WaresPostDetail.class);
        assertEquals("西瓜", text(detail, R.id.WaresNameTV));
        assertEquals("北路2号", text(detail, R.id.RegisterAddressTV));
        assertEquals("两轮电动车", text(detail, R.id.PostToolTV));
        tap(detail, R.id.PostStateBT);
        assertEquals("kuai", text(next(detail, WaresPostState.class), R.id.CourierNameTV));

        // The same OwnerInfo is tapped again, and the sent list is taken from it.
        tapItem(info, "已付已送快递");
        SendWaresPost sent = next(info, SendWaresPost.class);
        assertEquals("葡萄", text(row(sent, R.id.WaresPostLV, 0), R.id.NameTV));

        // Opened directly with OrderID "1", the order of parcel 1, whose post name must show on
        // the order's post screen.
        WaresOrderDetail order = open(WaresOrderDetail.class, "OrderID", "1");
        tap(order, R.id.OrderPostBT);
        assertEquals("家", text(next(order, WaresOrderPost.class), R.id.PostNameTV));
    }

    /** `n` parcels of the owner, paid and sent (isSend '是') or not ('否'). */
    private void parcels(String isSend, int n) {
        // SYSTEM_RANGE(1, n) yields n rows whose column X is used as the OrderID and appended to
        // the name. For example, n = 3 gives orders 1 to 3 named 货1 to 货3. A later call starts
        // again at order 1.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, StoreID, TownID, OwnerName, IsPay, IsSend)"
                + " SELECT X, '货' || X, 1, 1095, ?, '是', ? FROM SYSTEM_RANGE(1, ?)", MEMBER, isSend, n);
    }

    @Test
    public void parcelListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        // Ten parcels of each kind fill page one of both lists. Each list is checked against its
        // own indicator view (pg or BottomTV), with a callback that adds one parcel of the
        // matching kind.
        parcels("否", 10);
        parcels("是", 10);
        pagesOnAtTheEnd(open(PaidWaresPost.class), R.id.WaresPostLV, R.id.pg, () -> parcels("否", 1));
        pagesOnAtTheEnd(open(SendWaresPost.class), R.id.WaresPostLV, R.id.BottomTV, () -> parcels("是", 1));
    }

    @Test
    public void tappingTheLoadingFooterOfParcelListsOpensNothing() {
        // One parcel each is enough to give both lists a row followed by the footer.
        parcels("否", 1);
        parcels("是", 1);
        footerOpensNothing(open(PaidWaresPost.class), R.id.WaresPostLV);
        footerOpensNothing(open(SendWaresPost.class), R.id.WaresPostLV);
    }

    @Test
    public void closedParcelListsLeaveNoWorkerWaiting() {
        parcels("否", 10);
        parcels("是", 10);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (Class<? extends Activity> screen : java.util.List.of(PaidWaresPost.class, SendWaresPost.class)) {
            ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
            TestServer.settle();
            // The scroll starts the page-2 request before the list is destroyed.
            scrollToFooter(list.get(), R.id.WaresPostLV);
            list.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    @Test
    public void closedParcelDetailScreensLeaveNoWorkerWaiting() {
        // One paid parcel with a post name. All three screens get the same intent carrying every
        // extra that any of them is opened with.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, StoreID, TownID, OwnerName, IsPost, PostName, IsPay)"
                + " VALUES (1, '西瓜', 1, 1095, ?, '是', '家', '是')", MEMBER);
        String id = server.one("SELECT WaresPostID FROM WaresPosts");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(WaresOrderPost.class, WaresPostDetail.class, WaresPostState.class)) {
            Intent intent = new Intent().putExtra("OrderID", "1").putExtra("WaresPostID", id).putExtra("WaresName", "西瓜");
            screens.add(Robolectric.buildActivity(screen, intent).setup());
            TestServer.settle();
        }
        // The post name showing on both screens confirms their loads had finished before the
        // teardown.
        assertEquals("家", text(screens.get(0).get(), R.id.PostNameTV));
        assertEquals("家", text(screens.get(1).get(), R.id.PostNameTV));
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }
}
