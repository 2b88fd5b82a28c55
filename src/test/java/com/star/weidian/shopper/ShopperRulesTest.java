package com.star.weidian.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddGoodsCombine;
import com.star.weidian.ShopperCenter.MyGoodsPostInfo;
import com.star.weidian.ShopperCenter.MyStoreCollect;
import com.star.weidian.ShopperCenter.MyWaresOrderDetail;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.ShopperPost.SelectPostTool4;
import com.star.weidian.ShopperPost.SelectToolType1;

import org.junit.Test;

/** The rules the shopper and delivery jobs rest on: what each screen refuses, and the carts' and accounts' checks. */
public class ShopperRulesTest extends ShopperTestBase {

    private void goodsPost(String isPost, String postTool, String isPay) {
        server.sql("INSERT INTO GoodsPosts (PostNumber, AmountTotal, WeightTotal, WaresName, StoreID, TownID, MemberName, IsPost,"
                + " PostTool, IsPay) VALUES ('P1', 50, 4, '西瓜', ?, 1095, ?, ?, ?, ?)", store("鲜果店"), MEMBER, isPost, postTool, isPay);
    }

    @Test
    public void shopperCentreRowsOpenTheJobsScreens() {
        ShopperInfo centre = open(ShopperInfo.class);
        String[][] rows = {{"商店收藏", "MyStoreCollect"}, {"商店验证", "MyVerifyList"}, {"商店留言", "MyLeaveword"},
                {"商店转账", "MyStoreTransferList"}, {"商品收藏", "MyWaresCollect"}, {"商品评论", "MyComment"},
                {"我的购物车", "MyShopcart"}, {"到店订单", "MyWaresOrderList"}, {"到店评价", "MyEvaluate"},
                {"添加配送信息", "SelectTownPost"}, {"我的配送信息", "MyPostList"}, {"我的快送车", "MyGoodsvan"},
                {"单送订单", "MyGoodsPost"}, {"货物单送", "MyGoodsSend"}, {"我的并送车", "MyGoodsCom"}, {"并送订单", "MyGoodsCombine"},
                {"货物并送", "MyGoodsCarry"}, {"我的运送车", "MyGoodsTruck"}, {"运送订单", "MyGoodsExpress"}, {"货物运送", "MyGoodsDeliver"}};
        for (String[] row : rows) {
            tapItem(centre, row[0]);
            assertEquals("com.star.weidian.ShopperCenter." + row[1], started(centre).getComponent().getClassName());
        }
    }

    @Test
    public void deliveryToolNeedsAnAddressAndAnUnpaidOrder() {
        goodsPost("否", null, "否");
        MyGoodsPostInfo info = open(MyGoodsPostInfo.class, "PostNumber", "P1");
        tap(info, R.id.SelectPostToolBT);
        assertEquals("您还未添加配送信息，无法选择配送工具！", toast());
        tap(info, R.id.PostPayBT);
        assertEquals("您还未选择配送工具，无法支付。", toast());
        assertNull(started(info));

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
        tap(type, R.id.ConfirmTypeBT);
        assertNull(started(type));
        tap(type, R.id.RadioButton4);
        tap(type, R.id.ConfirmTypeBT);
        assertEquals("4", next(type, SelectPostTool4.class).getIntent().getStringExtra("ToolType"));
    }

    @Test
    public void orderIsReleasedOnlyWhenPaidAndEvaluatedOnlyAfterRelease() {
        server.sql("INSERT INTO Orders (OrderNumber, WaresID, WaresName, StoreID, TownID, MemberName) VALUES ('N1', 7, '苹果', 1, 1095, ?)",
                MEMBER);
        MyWaresOrderDetail detail = open(MyWaresOrderDetail.class, "OrderID", server.one("SELECT MAX(OrderID) FROM Orders"));
        tap(detail, R.id.TransferBT);
        assertEquals("您还未支付，暂时无法转账！", toast());
        tap(detail, R.id.EvaluateBT);
        assertEquals("您还未转账款项，暂时无法评价！", toast());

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
        started(first);
        AddGoodsCombine again = open(AddGoodsCombine.class, "PostNumber", "P1");
        tap(again, R.id.AddGoodsCombineBT);
        assertEquals("该配送已加入并送车！", toast());
        assertNull(started(again));
    }

    @Test
    public void aBarredMemberDeletesNothing() {
        server.sql("UPDATE Members SET Access = 0");
        server.sql("INSERT INTO StoreCollects (StoreID, StoreName, PictureName, MemberName, TownID) VALUES (1, '鲜果店', 'p1', ?, 1095)",
                MEMBER);
        MyStoreCollect list = open(MyStoreCollect.class);
        row(list, R.id.CollectLV, 0).findViewById(R.id.DeleteBT).performClick();
        com.star.weidian.TestServer.settle();
        assertEquals("很抱歉，用户名已失效！", toast());
        assertEquals("1", server.one("SELECT COUNT(*) FROM StoreCollects"));
    }
}
