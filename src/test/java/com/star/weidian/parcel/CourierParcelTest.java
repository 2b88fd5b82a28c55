/*
 * Drives the courier's screens under Robolectric against a TestServer database. Each test seeds
 * rows with SQL, opens screens through the static Screens helpers, and checks both the text on
 * screen and the stored columns. The @Before step logs in courier 7 and adds one paid parcel
 * (WaresPostID 3, order 5) that no courier has taken, along with its store and wares rows; every
 * test reads or updates that parcel. The first test follows the parcel from the nearby list
 * through its detail and fee screens and the three state buttons. The others mark it delivered by
 * kuai, then check the delivered list, its count, and a tap past the last row.
 */
package com.star.weidian.parcel;

import static com.star.weidian.courier.Screens.assertToast;
import static com.star.weidian.courier.Screens.gps;
import static com.star.weidian.courier.Screens.next;
import static com.star.weidian.courier.Screens.open;
import static com.star.weidian.courier.Screens.save;
import static com.star.weidian.courier.Screens.rowText;
import static com.star.weidian.courier.Screens.tap;
import static com.star.weidian.courier.Screens.tapItem;
import static com.star.weidian.courier.Screens.tapRow;
import static com.star.weidian.courier.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.star.weidian.CourierShopper.CourierMySendPostList;
import com.star.weidian.CourierShopper.CourierMySendPostTotal;
import com.star.weidian.CourierShopper.CourierPaidPostList;
import com.star.weidian.CourierShopper.CourierShopperInfo;
import com.star.weidian.CourierShopper.CourierWaresPostDetail;
import com.star.weidian.CourierShopper.CourierWaresPostState;
import com.star.weidian.CourierStandard.CourierStandardPostFee21;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The courier's parcels: taking, collecting and delivering a paid parcel; the parcels delivered. */
@RunWith(RobolectricTestRunner.class)
public class CourierParcelTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own TestServer from
     * this field.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Courier kuai (ID 7) of town 1095, logged in; a store with a paid parcel of order 5 that no courier took. */
    @Before
    public void login() {
        server.sql("INSERT INTO Couriers (CourierID, CourierName, Password, TownID, ToolType) VALUES (7, 'kuai', 'pw', 1095, '2')");
        // Stores the logged-in courier's name, ID and town as key/value pairs for the screens to
        // read; the values match the Couriers row inserted above.
        save("CourierName", "kuai", "CourierID", "7", "TownID", "1095");
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, Longitude, Latitude) VALUES (1, '靖西小店', 1095, 106.42, 23.13)");
        server.sql("INSERT INTO WaresPosts (WaresPostID, OrderID, WaresID, WaresPicture, WaresName, Quantity, StoreID, TownID,"
                + " MemberName, IsPost, PostName, SignAddress, RegisterAddress, RealName, Mobile, PostTool, PostFee, IsPay, Total,"
                + " Longitude, Latitude) VALUES (3, 5, 9, 'w1', '芒果', 2, 1, 1095, 'mai', '是', '家', '旧州村', '旧州村8号', '李四',"
                + " '138', '两轮电动车', 5.7, '是', 20, 106.43, 23.13)");
        // Weight 1.5 times the parcel's Quantity 2 gives the 3.00 total weight that the fee screen
        // is expected to show.
        server.sql("INSERT INTO Wares (WaresID, WaresName, Weight, StoreID) VALUES (9, '芒果', 1.5, 1)");
    }


    @Test
    public void takeCollectAndDeliverANearbyParcel() {
        Activity list = next(tapItem(open(CourierShopperInfo.class), "附近快递订单"), CourierPaidPostList.class);
        // Gives the list screen a location fix before the tap below fetches the parcels.
        gps(list, 106.40, 23.10);
        tap(list, R.id.GetWaresPostBT);
        assertEquals("芒果", rowText(list, R.id.WaresPostLV, 0, R.id.NameTV));
        Activity detail = next(tapRow(list, R.id.WaresPostLV, 0), CourierWaresPostDetail.class);
        assertEquals("旧州村8号", text(detail, R.id.RegisterAddressTV));
        assertEquals("两轮电动车", text(detail, R.id.PostToolTV));
        Activity fee = next(tap(detail, R.id.PostFeeBT), CourierStandardPostFee21.class);
        assertEquals("21", text(fee, R.id.ToolIDTV));
        // The post number shown is the parcel's OrderID 5, and the weight total is 2 × 1.5 = 3.00.
        assertEquals("5", text(fee, R.id.PostNumberTV));
        assertEquals("1.09", text(fee, R.id.DistanceTV));
        assertEquals("3.00", text(fee, R.id.WeightTotalTV));
        ((Spinner) fee.findViewById(R.id.DistanceSP)).setSelection(5);
        // Lets the work started by the spinner selection finish, so the fee fields are refreshed
        // before they are read.
        TestServer.settle();
        assertEquals("3.90", text(fee, R.id.PostFeeTV));
        // 24.40 is the parcel's Total 20 plus a fee total of 4.40.
        assertEquals("24.40", text(fee, R.id.PayTotalTV));

        // The state screen is started from the detail screen, not from the fee screen left open
        // above.
        Activity state = next(tap(detail, R.id.PostStateBT), CourierWaresPostState.class);
        assertEquals("接单", text(state, R.id.ProcessBT));
        tap(state, R.id.ProcessBT);
        assertToast("恭喜您，修改邮寄状态成功！");
        // Each state button starts a fresh state screen, so the test follows it before reading the
        // next button.
        state = next(state, CourierWaresPostState.class);
        assertEquals("是", text(state, R.id.IsProcessTV));
        assertEquals("接货", text(state, R.id.CollectBT));
        tap(state, R.id.CollectBT);
        state = next(state, CourierWaresPostState.class);
        assertEquals("送货", text(state, R.id.SendBT));
        tap(state, R.id.SendBT);
        state = next(state, CourierWaresPostState.class);
        assertEquals("kuai", text(state, R.id.CourierName3TV));
        // Joins the three step flags and the delivering courier into one string, so a single query
        // checks that every step was stored.
        assertEquals("是/是/是/kuai", server.one("SELECT IsProcess || '/' || IsCollect || '/' || IsSend || '/' || CourierName3 FROM WaresPosts"));
        // A second tap on send after delivery is answered with the already-sent toast.
        tap(state, R.id.SendBT);
        assertToast("该快递已送货！");
    }

    @Test
    public void parcelsTheCourierDeliveredAndTheirCount() {
        server.sql("UPDATE WaresPosts SET IsProcess = '是', IsCollect = '是', IsSend = '是', CourierName3 = 'kuai'");
        // A second delivered parcel under another courier's name; the expected count of 1 below
        // shows that it is left out.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, StoreID, TownID, IsPay, IsSend, CourierName3) VALUES (6, '香蕉', 1, 1095, '是', '是', 'other')");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "我的快递列表"), CourierMySendPostList.class);
        assertEquals("芒果", rowText(list, R.id.WaresPostLV, 0, R.id.NameTV));
        next(tapRow(list, R.id.WaresPostLV, 0), CourierWaresPostDetail.class);
        Activity total = next(tapItem(open(CourierShopperInfo.class), "我的快递合计"), CourierMySendPostTotal.class);
        // Polls for up to 5000 until the count reads 1. The result is ignored, so the assert below
        // is what fails if the count never arrives.
        TestServer.until(() -> "1".equals(text(total, R.id.PostCountTV)), 5000);
        assertEquals("1", text(total, R.id.PostCountTV));
    }

    @Test
    public void tappingBelowTheLastParcelOpensNothing() {
        server.sql("UPDATE WaresPosts SET IsProcess = '是', IsCollect = '是', IsSend = '是', CourierName3 = 'kuai'");
        Activity list = open(CourierMySendPostList.class);
        assertEquals("芒果", rowText(list, R.id.WaresPostLV, 0, R.id.NameTV));
        // Only one parcel exists, so row 1 lies past it, and tapping there must start no screen.
        tapRow(list, R.id.WaresPostLV, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
