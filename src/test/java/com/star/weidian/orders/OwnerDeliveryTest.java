package com.star.weidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.star.weidian.OwnerCenter.GoodsCarryDetail;
import com.star.weidian.OwnerCenter.GoodsCarryList;
import com.star.weidian.OwnerCenter.GoodsCarryState;
import com.star.weidian.OwnerCenter.GoodsCombineDetail;
import com.star.weidian.OwnerCenter.GoodsCombineInfo;
import com.star.weidian.OwnerCenter.GoodsCombineList;
import com.star.weidian.OwnerCenter.GoodsCombineSet;
import com.star.weidian.OwnerCenter.GoodsDeliverDetail;
import com.star.weidian.OwnerCenter.GoodsDeliverList;
import com.star.weidian.OwnerCenter.GoodsDeliverState;
import com.star.weidian.OwnerCenter.GoodsExpressDetail;
import com.star.weidian.OwnerCenter.GoodsExpressInfo;
import com.star.weidian.OwnerCenter.GoodsExpressList;
import com.star.weidian.OwnerCenter.GoodsExpressSet;
import com.star.weidian.OwnerCenter.GoodsPostDetail;
import com.star.weidian.OwnerCenter.GoodsPostInfo;
import com.star.weidian.OwnerCenter.GoodsPostList;
import com.star.weidian.OwnerCenter.GoodsPostSet;
import com.star.weidian.OwnerCenter.GoodsSendDetail;
import com.star.weidian.OwnerCenter.GoodsSendList;
import com.star.weidian.OwnerCenter.GoodsSendState;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;

/** Jobs 37-42: the owner's single, combined and transport deliveries, and their tracking. */
public class OwnerDeliveryTest extends ShopperTestBase {

    private static final String ADDRESS = "(RealName, Mobile, PostTool, IsPay, OwnerName, MemberName, TownID, StoreID";
    private static final String VALUES = "VALUES ('张三', '139', '电动车', '是', ?, '顾客丁', 1095, 1";

    private <T extends android.app.Activity> T menu(String item, Class<T> screen) {
        OwnerInfo info = open(OwnerInfo.class);
        tapItem(info, item);
        return next(info, screen);
    }

    @Test
    public void job37_singleDeliveryOrderItsSetAndAddress() {
        server.sql("INSERT INTO GoodsPosts " + ADDRESS + ", PostNumber, WaresName, Quantity) " + VALUES + ", 'P1', '苹果', 2)", MEMBER);
        GoodsPostList list = menu("单送订单", GoodsPostList.class);
        tapRow(list, R.id.GoodsPostLV, 0);
        GoodsPostDetail detail = next(list, GoodsPostDetail.class);
        assertEquals("P1", text(detail, R.id.PostNumberTV));
        tap(detail, R.id.GoodsPostSetBT);
        assertEquals("苹果", text(row(next(detail, GoodsPostSet.class), R.id.GoodsPostLV, 0), R.id.NameTV));
        tap(detail, R.id.PostInfoBT);
        GoodsPostInfo info = next(detail, GoodsPostInfo.class);
        assertEquals("张三", text(info, R.id.RealNameTV));
        assertEquals("电动车", text(info, R.id.PostToolTV));
    }

    @Test
    public void job38_singleDeliveryTrackedByItsCourier() {
        server.sql("INSERT INTO GoodsPosts " + ADDRESS + ", PostNumber) " + VALUES + ", 'P1')", MEMBER);
        server.sql("INSERT INTO GoodsSends (PostNumber, TownID, StoreID, OwnerName, MemberName, IsProcess, CourierName, IsCollect)"
                + " VALUES ('P1', 1095, 1, ?, '顾客丁', '是', '快递戊', '是')", MEMBER);
        GoodsSendList list = menu("货物单送", GoodsSendList.class);
        tapRow(list, R.id.GoodsSendLV, 0);
        GoodsSendDetail detail = next(list, GoodsSendDetail.class);
        assertEquals("快递戊", text(detail, R.id.CourierNameTV));
        tap(detail, R.id.GoodsSendStateBT);
        assertEquals("是", text(next(detail, GoodsSendState.class), R.id.IsCollectTV));
    }

    @Test
    public void job39_combinedDeliveryOrderItsSetAndAddress() {
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 1, 'P1')", MEMBER);
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 2, 'P2')", "店主乙");
        GoodsCombineList list = menu("并送订单", GoodsCombineList.class);
        assertEquals("P1", text(row(list, R.id.GoodsCombineLV, 0), R.id.PostNumberTV));
        tapRow(list, R.id.GoodsCombineLV, 0);
        GoodsCombineDetail detail = next(list, GoodsCombineDetail.class);
        assertEquals("C1", text(detail, R.id.CombineNumberTV));
        tap(detail, R.id.GoodsCombineSetBT);
        assertEquals("P2", text(row(next(detail, GoodsCombineSet.class), R.id.GoodsCombineLV, 1), R.id.PostNumberTV));
        tap(detail, R.id.PostInfoBT);
        assertEquals("张三", text(next(detail, GoodsCombineInfo.class), R.id.RealNameTV));
    }

    @Test
    public void job40_combinedDeliveryTrackedByItsCourier() {
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 1, 'P1')", MEMBER);
        server.sql("INSERT INTO GoodsCarries (CombineNumber, TownID, MemberName, IsProcess, CourierName, IsSend)"
                + " VALUES ('C1', 1095, '顾客丁', '是', '快递戊', '是')");
        GoodsCarryList list = menu("货物并送", GoodsCarryList.class);
        tapRow(list, R.id.GoodsCarryLV, 0);
        GoodsCarryDetail detail = next(list, GoodsCarryDetail.class);
        assertEquals("快递戊", text(detail, R.id.CourierNameTV));
        tap(detail, R.id.GoodsCarryStateBT);
        assertEquals("是", text(next(detail, GoodsCarryState.class), R.id.IsSendTV));
    }

    @Test
    public void job41_transportOrderItsSetAndAddress() {
        server.sql("INSERT INTO GoodsExpresses " + ADDRESS + ", ExpressNumber, WaresName, CountryName, Remark) " + VALUES + ", 'E1', '苹果', '李村', '')", MEMBER);
        GoodsExpressList list = menu("运送订单", GoodsExpressList.class);
        tapRow(list, R.id.GoodsExpressLV, 0);
        GoodsExpressDetail detail = next(list, GoodsExpressDetail.class);
        assertEquals("E1", text(detail, R.id.ExpressNumberTV));
        tap(detail, R.id.GoodsExpressSetBT);
        assertEquals("苹果", text(row(next(detail, GoodsExpressSet.class), R.id.GoodsExpressLV, 0), R.id.NameTV));
        tap(detail, R.id.PostInfoBT);
        assertEquals("张三", text(next(detail, GoodsExpressInfo.class), R.id.RealNameTV));
    }

    @Test
    public void job42_transportTrackedByItsDeliverers() {
        server.sql("INSERT INTO GoodsExpresses " + ADDRESS + ", ExpressNumber, CountryName) " + VALUES + ", 'E1', '李村')", MEMBER);
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, TownID, StoreID, OwnerName, MemberName, IsProcess, DelivererName, IsKeep)"
                + " VALUES ('E1', 1095, 1, ?, '顾客丁', '是', '运送己', '是')", MEMBER);
        GoodsDeliverList list = menu("货物运送", GoodsDeliverList.class);
        assertEquals("李村", text(row(list, R.id.GoodsDeliverLV, 0), R.id.PostCountryTV));
        tapRow(list, R.id.GoodsDeliverLV, 0);
        GoodsDeliverDetail detail = next(list, GoodsDeliverDetail.class);
        assertEquals("运送己", text(detail, R.id.DelivererNameTV));
        tap(detail, R.id.GoodsDeliverStateBT);
        assertEquals("是", text(next(detail, GoodsDeliverState.class), R.id.IsKeepTV));
        assertNull(lastStarted()); // the logged-in owner is sent to no login screen
    }
}
