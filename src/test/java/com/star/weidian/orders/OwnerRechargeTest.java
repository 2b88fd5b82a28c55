package com.star.weidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.star.weidian.OwnerCenter.ChangeScene;
import com.star.weidian.OwnerCenter.ChangeSceneRecharge;
import com.star.weidian.OwnerCenter.ChangeStore;
import com.star.weidian.OwnerCenter.ChangeStoreRecharge;
import com.star.weidian.OwnerCenter.MyStoreCheck;
import com.star.weidian.OwnerCenter.MyStoreCheckPay;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.OwnerCenter.SceneRechargeDetail;
import com.star.weidian.OwnerCenter.SceneRechargeList;
import com.star.weidian.OwnerCenter.StoreRechargeInfo;
import com.star.weidian.R;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;

/** Jobs 47-49: paying for display time on the web, recharge records, a store's check and its fee. */
public class OwnerRechargeTest extends ShopperTestBase {

    @Test
    public void job47_displayTimeIsPaidOnTheWebPages() {
        ChangeStore store = open(ChangeStore.class, "StoreID", "3", "StoreName", "鲜果店");
        tapItem(store, "更改商店充值");
        ChangeStoreRecharge recharge = next(store, ChangeStoreRecharge.class);
        tapItem(recharge, "店内场景充值");
        Intent browser = started(recharge);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("ChangeStoreScene.aspx?TownID=1095&StoreID=3&MemberID=" + memberID));

        ChangeScene scene = open(ChangeScene.class, "SceneID", "4", "SceneName", "门面");
        tapItem(scene, "更改场景充值");
        String url = shadowOf((WebView) next(scene, ChangeSceneRecharge.class).findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("SceneID=4"));
    }

    @Test
    public void job48_rechargeRecordsAndTheirDetail() {
        server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days, IsPay, PayOrderID)"
                + " VALUES ('Scene', 4, '门面', ?, 60, 60, '是', 'A1')", memberID);
        server.sql("INSERT INTO Recharges (RechargeType, ItemID, ItemName, MemberID, Amount, Days) VALUES ('Scene', 5, '未付', ?, 30, 30)", memberID);
        OwnerInfo info = open(OwnerInfo.class);
        tapItem(info, "商店充值");
        StoreRechargeInfo records = next(info, StoreRechargeInfo.class);
        tapItem(records, "场景充值");
        SceneRechargeList list = next(records, SceneRechargeList.class);
        assertEquals("门面", text(row(list, R.id.RechargeLV, 0), R.id.NameTV));
        tapRow(list, R.id.RechargeLV, 0);
        SceneRechargeDetail detail = next(list, SceneRechargeDetail.class);
        assertEquals("2", text(detail, R.id.MonthTV));
        assertEquals("30.00", text(detail, R.id.PriceTV));
        assertEquals("A1", text(detail, R.id.PayOrderIDTV));
    }

    @Test
    public void job49_storeCheckAndItsFeePage() {
        server.sql("INSERT INTO StoreChecks (StoreID, StoreName, TownID, CheckFee, PromoterName) VALUES (3, '鲜果店', 1095, 20, '推广丙')");
        ChangeStore store = open(ChangeStore.class, "StoreID", "3", "StoreName", "鲜果店");
        tapItem(store, "商店审核");
        MyStoreCheck check = next(store, MyStoreCheck.class);
        assertEquals("20.00", text(check, R.id.CheckFeeTV));
        assertEquals("推广丙", text(check, R.id.PromoterNameTV));
        tap(check, R.id.PayFeeBT);
        String url = shadowOf((WebView) next(check, MyStoreCheckPay.class).findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("MyStoreDetailAlipay.aspx?TownID=1095&StoreID=3&MemberID=" + memberID));
    }
}
