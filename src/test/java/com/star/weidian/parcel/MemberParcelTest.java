/*
 * Covers the member's side of parcels, using the ShopperTestBase helpers. orderAndAddress seeds an
 * order of 西瓜 and the member's address 家; parcel seeds paid WaresPosts rows at a given courier
 * step. The first test adds a postal delivery to the order through the order, post and add
 * screens, then picks a tool and a distance and checks the stored fee columns while IsPay stays 否.
 * The second checks that saving over an existing row keeps a remark containing a slash. The last
 * opens the paid-not-sent and sent lists from the shopper centre and reads the state a courier
 * left.
 */
package com.star.weidian.parcel;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddOrderPost;
import com.star.weidian.ShopperCenter.MyOrderPost;
import com.star.weidian.ShopperCenter.MyOrderPostPay;
import com.star.weidian.ShopperCenter.MyPaidPost;
import com.star.weidian.ShopperCenter.MySendPost;
import com.star.weidian.ShopperCenter.MyWaresOrderDetail;
import com.star.weidian.ShopperCenter.SelectPost;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.ShopperCenter.WaresPostDetail;
import com.star.weidian.ShopperCenter.WaresPostState;
import com.star.weidian.ShopperPost.SelectPostDistance21;
import com.star.weidian.ShopperPost.SelectPostTool2;
import com.star.weidian.TestServer;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;

/** An order's postal delivery, and the member's paid and sent parcels. */
public class MemberParcelTest extends ShopperTestBase {

    @Test
    public void orderGetsAPostalDeliveryAndItsPostageStaysUnpaid() {
        String storeID = orderAndAddress();
        // The table assigns the order's ID, so the test reads it back as the highest one.
        String orderID = server.one("SELECT MAX(OrderID) FROM Orders");
        MyWaresOrderDetail order = open(MyWaresOrderDetail.class, "OrderID", orderID);
        tap(order, R.id.OrderPostBT);
        MyOrderPost post = next(order, MyOrderPost.class);
        // No WaresPosts row exists yet, so the post screen reports that the order has no postal
        // details.
        assertEquals("该订单没有邮寄信息！", toast());
        tap(post, R.id.AddOrderPostBT);
        SelectPost select = next(post, SelectPost.class);
        tapRow(select, R.id.PostLV, 0);
        AddOrderPost add = next(select, AddOrderPost.class);
        // The add screen is prefilled from the chosen address 家, whose RegisterAddress is 北路2号.
        assertEquals("北路2号", text(add, R.id.RegisterAddressET));
        // Both the address and the remark contain a slash, to check that the slash survives
        // saving.
        type(add, R.id.RegisterAddressET, "北路2/3号");
        type(add, R.id.RemarkET, "放2/F门口");
        tap(add, R.id.AddPostBT);

        assertEquals("恭喜您，添加订单邮寄成功！", toast());
        post = next(add, MyOrderPost.class);
        assertEquals("西瓜", text(post, R.id.WaresNameTV));
        assertEquals("是", text(post, R.id.IsPostTV));
        assertEquals("浙江杭州西湖", text(post, R.id.AddressTV));
        assertEquals("否", text(post, R.id.IsPayTV));
        // The fields are joined with '|' rather than '/' because the address and remark contain
        // slashes. Total 16.00 is the order's Quantity 2 × Price 8.
        assertEquals(orderID + "|西瓜|16.00|" + storeID + "|家|北路2/3号|放2/F门口|" + MEMBER, String.join("|", server.query(
                "SELECT OrderID, WaresName, Total, StoreID, PostName, RegisterAddress, Remark, MemberName FROM WaresPosts").get(0)));
        tap(post, R.id.SelectPostToolBT);
        SelectPostTool2 tool = next(post, SelectPostTool2.class);
        // The tool screen shows the order's ID as its post number.
        assertEquals(orderID, text(tool, R.id.PostNumberTV));
        assertEquals("2", text(tool, R.id.ToolTypeTV));
        tap(tool, R.id.RadioButton1);
        tap(tool, R.id.ConfirmToolBT);
        SelectPostDistance21 distance = next(tool, SelectPostDistance21.class);
        assertEquals("1.09", text(distance, R.id.DistanceTV));
        ((Spinner) distance.findViewById(R.id.DistanceSP)).setSelection(5);
        // Lets the selection's work finish before confirming, so the confirm uses the new distance
        // choice.
        TestServer.settle();
        tap(distance, R.id.ConfirmDistanceBT);
        assertEquals("恭喜您，修改配送工具成功！", toast());
        // PayTotal 20.40 is the order's Total 16.00 plus FeeTotal 4.40. Spinner choice 5 is stored
        // as PostDistance 1.00.
        assertEquals("2/21/两轮电动车/1.00/3.90/4.40/20.40", String.join("/", server.query(
                "SELECT ToolType, ToolID, PostTool, PostDistance, PostFee, FeeTotal, PayTotal FROM WaresPosts").get(0)));
        tap(post, R.id.PayPostBT);
        next(post, MyOrderPostPay.class);
        // Opening the pay screen does not touch the row, so the parcel stays unpaid.
        assertEquals("否", server.one("SELECT IsPay FROM WaresPosts"));
    }

    @Test
    public void changedOrderPostKeepsARemarkTypedWithASlash() {
        orderAndAddress();
        // Opened directly with the order, the wares name and the address's PostID, skipping the
        // post list.
        AddOrderPost add = open(AddOrderPost.class, "OrderID", server.one("SELECT MAX(OrderID) FROM Orders"), "WaresName", "西瓜",
                "PostID", server.one("SELECT MAX(PostID) FROM Posts"));
        // The row for this order is inserted after the screen is open but before the tap. The tap
        // therefore changes an existing row, and the change toast is expected rather than the add
        // toast.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresName, MemberName, IsPost, PostName, Remark)"
                + " SELECT OrderID, WaresName, MemberName, '是', '家', '放门口' FROM Orders");
        type(add, R.id.RemarkET, "放2/F门口");
        tap(add, R.id.AddPostBT);
        assertEquals("恭喜您，修改订单邮寄成功！", toast());
        // The insert did not set RegisterAddress, so 北路2号 comes from the address the screen was
        // opened with. The typed remark, slash included, replaces '放门口'.
        assertEquals("家/北路2号/放2/F门口", String.join("/", server.query(
                "SELECT PostName, RegisterAddress, Remark FROM WaresPosts").get(0)));
    }

    /** The member's order of 西瓜 from the store 鲜果店, and the member's address 家; gives the store's ID. */
    private String orderAndAddress() {
        String storeID = store("鲜果店");
        server.sql("INSERT INTO Orders (OrderNumber, WaresID, WaresPicture, WaresName, Quantity, Price, Total, StoreID, TownID,"
                + " OwnerName, MemberID, MemberName) VALUES ('O1', 7, 'w1', '西瓜', 2, 8, 16, ?, 1095, '店主乙', ?, ?)", storeID, memberID, MEMBER);
        server.sql("INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,"
                + " RealName, Mobile, Phone, MemberName) VALUES ('家', '浙江', '杭州', '西湖', '北门', '北路2号', 120.01, 30.0, '张三',"
                + " '139', '0571', ?)", MEMBER);
        return storeID;
    }

    /** A parcel of the member in town 1095, paid, with the courier steps `set` (an SQL SET list). */
    private void parcel(String waresName, String set) {
        String storeID = store("鲜果店");
        // Every parcel made here has OrderID 1, so rows are told apart by WaresName.
        server.sql("INSERT INTO WaresPosts (OrderID, WaresPicture, WaresName, StoreID, TownID, MemberName, IsPost, PostName,"
                + " SignAddress, RegisterAddress, PostTool, PostFee, IsPay) VALUES (1, 'w1', ?, ?, 1095, ?, '是', '家', '北门',"
                + " '北路2号', '两轮电动车', 5, '是')", waresName, storeID, MEMBER);
        // The set text goes into the statement as written, while the wares name is bound as a
        // parameter.
        server.sql("UPDATE WaresPosts SET " + set + " WHERE WaresName = ?", waresName);
    }

    @Test
    public void paidAndSentParcelsWithTheirState() {
        // 西瓜 is taken but not sent, so it belongs in the paid-not-sent list; 葡萄 went through all
        // three steps, so it belongs in the sent list.
        parcel("西瓜", "IsProcess = '是', CourierName = 'kuai'");
        parcel("葡萄", "IsProcess = '是', IsCollect = '是', IsSend = '是', CourierName3 = 'kuai'");
        ShopperInfo centre = open(ShopperInfo.class);
        tapItem(centre, "已付未送快递");
        MyPaidPost paid = next(centre, MyPaidPost.class);
        assertEquals("西瓜", text(row(paid, R.id.WaresPostLV, 0), R.id.NameTV));
        tapRow(paid, R.id.WaresPostLV, 0);
        WaresPostDetail detail = next(paid, WaresPostDetail.class);
        assertEquals("西瓜", text(detail, R.id.WaresNameTV));
        assertEquals("北路2号", text(detail, R.id.RegisterAddressTV));
        assertEquals("两轮电动车", text(detail, R.id.PostToolTV));
        assertEquals("是", text(detail, R.id.IsPayTV));
        tap(detail, R.id.PostStateBT);
        WaresPostState state = next(detail, WaresPostState.class);
        assertEquals("是", text(state, R.id.IsProcessTV));
        assertEquals("kuai", text(state, R.id.CourierNameTV));
        // IsSend was never set on 西瓜's row, and the state screen shows 否 for it.
        assertEquals("否", text(state, R.id.IsSendTV));

        // The same centre screen is reused to open the second list.
        tapItem(centre, "已付已送快递");
        MySendPost sent = next(centre, MySendPost.class);
        assertEquals(2, rowsWithFooters(sent, R.id.WaresPostLV)); // one parcel and the loading footer
        assertEquals("葡萄", text(row(sent, R.id.WaresPostLV, 0), R.id.NameTV));
    }
}
