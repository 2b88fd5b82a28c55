/*
 * Runs each payment kind on the app's own screens. A test seeds a row for buyer and opens the pay
 * screen with the extras the app passes. It then follows the screen that was started, taps pay and
 * waits with endingToast for the failure toast. Finally it checks with payableAgain that the
 * button takes taps again and that the stored IsPay stays 否. Web-page payments are checked by the
 * URL the WebView loaded and by how its WebViewClient treats https links and app links. Two tests
 * snapshot the running threads, drive several pay screens through payAndClose, and check for
 * workers left after the screens are destroyed.
 */
package com.star.weidian.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.star.weidian.Alipay.MyGoodsExpressAlipayApp;
import com.star.weidian.Alipay.MyGoodsPostAlipayApp;
import com.star.weidian.Alipay.MyWaresOrderAlipayWap;
import com.star.weidian.Alipay.StoreTransferAlipayApp;
import com.star.weidian.Alipay.StoreTransferAlipayWap;
import com.star.weidian.CourierShopper.CourierGoodsCarryTransfer;
import com.star.weidian.CourierShopper.CourierGoodsSendRefund;
import com.star.weidian.CourierShopper.CourierGoodsSendRefund2;
import com.star.weidian.CourierShopper.CourierGoodsSendTransfer;
import com.star.weidian.DelivererShopper.DelivererGoodsDeliverRefund;
import com.star.weidian.DelivererShopper.DelivererGoodsDeliverTransfer;
import com.star.weidian.OwnerCenter.ChangeKindRecharge;
import com.star.weidian.OwnerCenter.ChangeKindSide;
import com.star.weidian.OwnerCenter.ChangeKindWares;
import com.star.weidian.OwnerCenter.ChangeSceneRecharge;
import com.star.weidian.OwnerCenter.ChangeSideRecharge;
import com.star.weidian.OwnerCenter.ChangeStoreKind;
import com.star.weidian.OwnerCenter.ChangeStoreScene;
import com.star.weidian.OwnerCenter.ChangeStoreSide;
import com.star.weidian.OwnerCenter.ChangeStoreWares;
import com.star.weidian.OwnerCenter.ChangeWaresRecharge;
import com.star.weidian.OwnerCenter.ChangeWaresSide;
import com.star.weidian.OwnerCenter.MyStoreCheckPay;
import com.star.weidian.OwnerCenter.MyStoreDetailPay;
import com.star.weidian.OwnerCenter.WaresOrderSetRefund;
import com.star.weidian.R;
import com.star.weidian.Screens;
import com.star.weidian.ShopperCenter.MyGoodsCombinePay;
import com.star.weidian.ShopperCenter.MyGoodsExpressPay;
import com.star.weidian.ShopperCenter.MyGoodsPostPay;
import com.star.weidian.ShopperCenter.MyGoodsPostSet;
import com.star.weidian.ShopperCenter.MyGoodsPostSetPay;
import com.star.weidian.ShopperCenter.MyOrderDetailPay;
import com.star.weidian.ShopperCenter.MyOrderPostPay;
import com.star.weidian.ShopperCenter.MyVerifyDetail;
import com.star.weidian.ShopperCenter.MyVerifyDetailPay;
import com.star.weidian.ShopperCenter.MyWaresOrderPay;
import com.star.weidian.ShopperCenter.MyWaresOrderTransfer;
import com.star.weidian.StoreCenter.StoreTransferPay;
import com.star.weidian.StoreCenter.StoreTransferWxpayH5;
import com.star.weidian.StoreCenter.StoreTransferWxpayJs;
import com.star.weidian.TestServer;
import com.star.weidian.Wxpay.MyGoodsCombineWxpayApp;
import com.star.weidian.Wxpay.MyGoodsExpressWxpayApp;
import com.star.weidian.Wxpay.MyGoodsPostWxpayApp;
import com.star.weidian.Wxpay.MyWaresOrderWxpayApp;
import com.star.weidian.Wxpay.StoreTransferWxpayApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment jobs: each payment runs the app's own path up to the payment page, which cannot be had
 * here (no network under tests), and ends unpaid on the app's failure handling.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends Screens {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own TestServer from
     * this field.
     */
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        server.sql("INSERT INTO Members (MemberName, Password) VALUES ('buyer', 'pw')");
        // Logs in as the member inserted on the line above.
        logInMember(server, "buyer");
        // TownID 1095 is the value that the web payment URLs below are expected to carry.
        save("TownID", "1095");
    }

    // Pay an in-store order with the WeChat app.
    @Test
    public void inStoreOrderPaidByWechatEndsUnpaid() {
        server.sql("INSERT INTO Orders (OrderNumber, AmountTotal, MemberName) VALUES ('O1', 25.50, 'buyer')");
        // The extras are the order number and amount as text; the WeChat screen shows the amount
        // 25.50 unchanged.
        Activity pay = open(MyWaresOrderPay.class, new Intent().putExtra("OrderNumber", "O1").putExtra("AmountTotal", "25.50"));
        // openStarted takes the screen that the tap started and opens it, so the test carries on
        // with the real next screen.
        Activity wx = openStarted(tapItem(pay, "微信APP支付"), MyWaresOrderWxpayApp.class);
        assertEquals("25.50", text(wx, R.id.AmountTV));
        wx.findViewById(R.id.WxPayBT).performClick();
        // The pay request gets no usable answer, so the screen ends on this error toast rather
        // than handing off to the WeChat app.
        assertEquals("返回服务器数据错误", endingToast());
        // After the failure, the button must take a tap again so the member can retry.
        assertTrue(payableAgain(wx, R.id.WxPayBT));
        // Nothing was paid, so IsPay on the order row still reads 否; query returns rows as String
        // arrays.
        assertEquals("否", server.query("SELECT IsPay FROM Orders WHERE OrderNumber = 'O1'").get(0)[0]);
    }

    // Pay an order on the Alipay web page.
    @Test
    public void orderAlipayWebPageOpensForTheOrder() {
        // No Orders row is needed, because only the address given to the web page is checked.
        Activity pay = open(MyWaresOrderPay.class, new Intent().putExtra("OrderNumber", "O2").putExtra("AmountTotal", "8"));
        Activity wap = openStarted(tapItem(pay, "支付宝网页支付"), MyWaresOrderAlipayWap.class);
        String url = shadowOf((WebView) wap.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL carries the saved TownID 1095 and the order number O2; the value after MemberID=
        // is not checked.
        assertTrue(url, url.contains("WapPay/MyWaresOrderPay.aspx?TownID=1095&OrderNumber=O2&MemberID="));
    }

    // Pay a single delivery with the Alipay app.
    @Test
    public void singleDeliveryPaidByAlipayEndsUnpaid() {
        server.sql("INSERT INTO GoodsPosts (PostNumber, PayTotal, MemberName) VALUES ('P1', 12.00, 'buyer')");
        Activity pay = open(MyGoodsPostPay.class, new Intent().putExtra("PostNumber", "P1").putExtra("PayTotal", "12.00"));
        // The Alipay app screen shows PayTotal 12.00 as passed from the pay screen.
        Activity ali = openStarted(tapItem(pay, "支付宝APP支付"), MyGoodsPostAlipayApp.class);
        assertEquals("12.00", text(ali, R.id.AmountTV));
        ali.findViewById(R.id.AliPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(ali, R.id.AliPayBT));
        assertEquals("否", server.query("SELECT IsPay FROM GoodsPosts WHERE PostNumber = 'P1'").get(0)[0]);
    }

    // Pay a combined delivery with the WeChat app.
    @Test
    public void combinedDeliveryPaidByWechatEndsUnpaid() {
        server.sql("INSERT INTO GoodsCombines (CombineNumber, PayTotal, MemberName) VALUES ('C1', 30.00, 'buyer')");
        Activity pay = open(MyGoodsCombinePay.class, new Intent().putExtra("CombineNumber", "C1").putExtra("PayTotal", "30.00"));
        Activity wx = openStarted(tapItem(pay, "微信APP支付"), MyGoodsCombineWxpayApp.class);
        // Only the ending toast, the button and the stored flag are checked for the combined
        // payment, not the amount shown.
        wx.findViewById(R.id.WxPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(wx, R.id.WxPayBT));
        assertEquals("否", server.query("SELECT IsPay FROM GoodsCombines WHERE CombineNumber = 'C1'").get(0)[0]);
    }

    // Pay an express delivery with the Alipay app.
    @Test
    public void expressDeliveryPaidByAlipayEndsUnpaid() {
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, PayTotal, MemberName) VALUES ('E1', 9.00, 'buyer')");
        Activity pay = open(MyGoodsExpressPay.class, new Intent().putExtra("ExpressNumber", "E1").putExtra("PayTotal", "9.00"));
        Activity ali = openStarted(tapItem(pay, "支付宝APP支付"), MyGoodsExpressAlipayApp.class);
        // This test makes no payableAgain check; the retry on the express WeChat screen is checked
        // in wechatPaymentsEndingUnpaidCanBeTriedAgain.
        ali.findViewById(R.id.AliPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertEquals("否", server.query("SELECT IsPay FROM GoodsExpresses WHERE ExpressNumber = 'E1'").get(0)[0]);
    }

    // Pay a whole set of single deliveries from the set screen; the amount reaches the WeChat screen.
    @Test
    public void deliverySetPaidByWechatEndsUnpaid() {
        server.sql("INSERT INTO GoodsPosts (PostNumber, AmountTotal, MemberName) VALUES ('P2', 40.00, 'buyer')");
        Activity set = open(MyGoodsPostSet.class, new Intent().putExtra("PostNumber", "P2").putExtra("AmountTotal", "40.00"));
        // Tapping pay on the set screen starts MyGoodsPostSetPay. takeStarted returns the intent
        // it was started with, so open can build that screen with the extras the set screen
        // passed.
        set.findViewById(R.id.PayBT).performClick();
        Activity pay = open(MyGoodsPostSetPay.class, takeStarted(set, MyGoodsPostSetPay.class));
        Activity wx = openStarted(tapItem(pay, "微信APP支付"), MyGoodsPostWxpayApp.class);
        // The amount 40.00 given as AmountTotal to the set screen reaches the WeChat screen
        // through two hand-offs.
        assertEquals("40.00", text(wx, R.id.AmountTV));
        wx.findViewById(R.id.WxPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(wx, R.id.WxPayBT));
        assertEquals("否", server.query("SELECT IsPay FROM GoodsPosts WHERE PostNumber = 'P2'").get(0)[0]);
    }

    // Pay the store-verification fee on the web page, from the verification's detail.
    @Test
    public void verificationFeePageOpensFromTheDetail() {
        server.sql("INSERT INTO Verifies (StoreID, MemberName, VerifyFee) VALUES (5, 'buyer', 100)");
        // The table assigns VerifyID, so the test reads it back for the extras and for the
        // expected URL.
        String id = server.query("SELECT VerifyID FROM Verifies").get(0)[0];
        Activity detail = open(MyVerifyDetail.class, new Intent().putExtra("VerifyID", id));
        detail.findViewById(R.id.PayBT).performClick();
        Activity page = open(MyVerifyDetailPay.class, takeStarted(detail, MyVerifyDetailPay.class));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // This URL is the verification's Alipay page, and it also carries TownID 1095 and the
        // VerifyID.
        assertTrue(url, url.contains("MyVerifyDetailAlipay.aspx?TownID=1095&VerifyID=" + id + "&MemberID="));
        // Moving on to the payment page does not mark the verification paid, either on screen or
        // in the table.
        assertEquals("否", text(detail, R.id.IsPayTV));
        assertEquals("否", server.query("SELECT IsPay FROM Verifies").get(0)[0]);
    }

    // Transfer money to a verified store with the Alipay app.
    @Test
    public void storeTransferByAlipayShowsTheOwnersAccountAndEndsUnpaid() {
        // The transfer screen looks up the owner's Alipay account and name through the Owner extra
        // 'owner' that transferPay passes.
        server.sql("INSERT INTO Members (MemberName, Password, AliPayAccount, AliPayName) VALUES ('owner', 'pw', '13800001111', '张三')");
        Activity ali = openStarted(tapItem(transferPay(), "支付宝APP支付"), StoreTransferAlipayApp.class);
        // Waits for the account lookup to finish before the fields are read.
        TestServer.settle();
        // The shown values are masked: 13800001111 appears as 138****** and 张三 as 张******.
        assertEquals("138******", text(ali, R.id.AliPayAccountTV));
        assertEquals("张******", text(ali, R.id.AliPayNameTV));
        ((EditText) ali.findViewById(R.id.AmountET)).setText("10");
        ali.findViewById(R.id.AliPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(ali, R.id.AliPayBT));
        // Transfers are counted by their paid flag, because the test holds no ID for the transfer.
        assertEquals("0", server.query("SELECT COUNT(*) FROM StoreTransfers WHERE IsPay = '是'").get(0)[0]);
    }

    // Transfer money to a verified store with the WeChat app.
    @Test
    public void storeTransferByWechatShowsTheOwnersAccountAndEndsUnpaid() {
        server.sql("INSERT INTO Members (MemberName, Password, WxPayAccount, WxPayName) VALUES ('owner', 'pw', 'wx_owner', '李四')");
        Activity wx = openStarted(tapItem(transferPay(), "微信APP支付"), StoreTransferWxpayApp.class);
        TestServer.settle();
        // The account wx_owner appears as wx_******.
        assertEquals("wx_******", text(wx, R.id.WxPayAccountTV));
        ((EditText) wx.findViewById(R.id.AmountET)).setText("10");
        wx.findViewById(R.id.WxPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(wx, R.id.WxPayBT));
        assertEquals("0", server.query("SELECT COUNT(*) FROM StoreTransfers WHERE IsPay = '是'").get(0)[0]);
    }

    // A WeChat payment that ends unpaid can be tried again on the express screen and the store centre's transfer screen too.
    @Test
    public void wechatPaymentsEndingUnpaidCanBeTriedAgain() {
        Activity express = open(MyGoodsExpressWxpayApp.class, "ExpressNumber", "E3", "PayTotal", "9.00");
        express.findViewById(R.id.WxPayBT).performClick();
        assertEquals("返回服务器数据错误", endingToast());
        assertTrue(payableAgain(express, R.id.WxPayBT));
        // Clears the first toast, so endingToast waits for the transfer screen's own toast instead
        // of returning the old one at once.
        ShadowToast.reset();
        // The fully qualified name picks the StoreCenter transfer screen, a different class from
        // the imported Wxpay StoreTransferWxpayApp; its failure toast has different text.
        Activity transfer = open(com.star.weidian.StoreCenter.StoreTransferWxpayApp.class, "StoreID", "5", "StoreName", "小店", "Owner", "owner");
        ((EditText) transfer.findViewById(R.id.AmountET)).setText("10");
        transfer.findViewById(R.id.WxPayBT).performClick();
        assertEquals("请求服务器数据错误", endingToast());
        assertTrue(payableAgain(transfer, R.id.WxPayBT));
    }

    // The workers of the WeChat order, delivery and store transfer payments (and of the transfer's account) end once their screens are closed.
    @Test
    public void wechatPaymentWorkersEndWithTheirScreens() {
        server.sql("INSERT INTO Members (MemberName, Password, WxPayAccount, WxPayName) VALUES ('owner', 'pw', 'wx_owner', '李四')");
        Intent transfer = new Intent().putExtra("StoreID", "5").putExtra("StoreName", "小店").putExtra("Owner", "owner");
        // Snapshot of the threads alive before any screen opens; it is passed to
        // assertNoWorkerLeft below so threads that were already running can be told apart.
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // Each row pairs a set-up controller with the toast its failed payment should end with;
        // the two transfer screens share one intent.
        Object[][] screens = {
                {Robolectric.buildActivity(MyWaresOrderWxpayApp.class, new Intent().putExtra("OrderNumber", "O3").putExtra("AmountTotal", "5")).setup(), "返回服务器数据错误"},
                {Robolectric.buildActivity(MyGoodsCombineWxpayApp.class, new Intent().putExtra("CombineNumber", "C3").putExtra("PayTotal", "5")).setup(), "返回服务器数据错误"},
                {Robolectric.buildActivity(MyGoodsPostWxpayApp.class, new Intent().putExtra("PostNumber", "P3").putExtra("PayTotal", "5")).setup(), "返回服务器数据错误"},
                {Robolectric.buildActivity(MyGoodsExpressWxpayApp.class, new Intent().putExtra("ExpressNumber", "E3").putExtra("PayTotal", "5")).setup(), "返回服务器数据错误"},
                {Robolectric.buildActivity(StoreTransferWxpayApp.class, transfer).setup(), "返回服务器数据错误"},
                {Robolectric.buildActivity(com.star.weidian.StoreCenter.StoreTransferWxpayApp.class, transfer).setup(), "请求服务器数据错误"}};
        for (Object[] row : screens) {
            // Pays on each screen, checks its toast and destroys it before moving on to the next
            // one.
            payAndClose((ActivityController<?>) row[0], R.id.WxPayBT, (String) row[1]);
        }
        // Checks, against the snapshot, for worker threads left by the Wxpay and StoreCenter
        // screens.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Wxpay");
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.StoreCenter");
    }

    // The workers of the Alipay order and store transfer payments (and of the transfer's account) end once their screens are closed.
    @Test
    public void alipayPaymentWorkersEndWithTheirScreens() {
        server.sql("INSERT INTO Members (MemberName, Password, AliPayAccount, AliPayName) VALUES ('owner', 'pw', '13800001111', '张三')");
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // Only the Alipay delivery and store transfer screens are driven here, each set up before
        // the loop pays on it and closes it.
        for (ActivityController<? extends Activity> screen : java.util.Arrays.asList(
                Robolectric.buildActivity(MyGoodsPostAlipayApp.class, new Intent().putExtra("PostNumber", "P3").putExtra("PayTotal", "5")).setup(),
                Robolectric.buildActivity(StoreTransferAlipayApp.class, new Intent().putExtra("StoreID", "5").putExtra("StoreName", "小店").putExtra("Owner", "owner")).setup())) {
            // Both screens are expected to fail with the same toast.
            payAndClose(screen, R.id.AliPayBT, "返回服务器数据错误");
        }
        // Checks, against the snapshot, for worker threads left by the Alipay screens.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Alipay");
    }

    // A transfer must be more than 1.05.
    @Test
    public void storeTransferOfTooSmallAnAmountIsRefused() {
        server.sql("INSERT INTO Members (MemberName, Password, AliPayAccount, AliPayName) VALUES ('owner', 'pw', '13800001111', '张三')");
        Activity ali = openStarted(tapItem(transferPay(), "支付宝APP支付"), StoreTransferAlipayApp.class);
        TestServer.settle();
        ((EditText) ali.findViewById(R.id.AmountET)).setText("1.05");
        ali.findViewById(R.id.AliPayBT).performClick();
        // The refusal toast is read at once, without endingToast, because it is already shown when
        // the click returns.
        assertEquals("请输入大于1.05的金额！", ShadowToast.getTextOfLatestToast());
    }

    // An owner who has set no WeChat account can't be paid.
    @Test
    public void storeTransferToAnOwnerWithoutAccountIsRefused() {
        // This owner row has no WeChat account and no name.
        server.sql("INSERT INTO Members (MemberName, Password) VALUES ('owner', 'pw')");
        Activity wx = openStarted(tapItem(transferPay(), "微信APP支付"), StoreTransferWxpayApp.class);
        // Waits for the account lookup, which finds nothing for this owner.
        TestServer.settle();
        ((EditText) wx.findViewById(R.id.AmountET)).setText("10");
        wx.findViewById(R.id.WxPayBT).performClick();
        assertEquals("店主未输入账号和名称!", ShadowToast.getTextOfLatestToast());
    }

    // The WeChat transfer pages keep their web pages in the app and hand a weixin:// link to the WeChat app.
    @Test
    public void storeTransferWechatPagesStayInTheAppAndHandWechatLinksOn() {
        for (Class<? extends Activity> page : java.util.Arrays.asList(StoreTransferWxpayH5.class, StoreTransferWxpayJs.class)) {
            // Only StoreID is passed, and the URL the page loads is not checked here.
            Activity wx = open(page, new Intent().putExtra("StoreID", "5"));
            WebView web = wx.findViewById(R.id.webView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // false lets the WebView load the https pay page itself, so the page stays inside the
            // app.
            assertFalse(page.getSimpleName(), client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1"));
            assertTrue(page.getSimpleName(), client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
            assertEquals("weixin://wap/pay?prepayid=wx1", shadowOf(wx).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void paymentRechargeRefundAndTransferPagesStayInTheAppAndHandAppLinksOn() {
        // Saves a courier login and a deliverer login as well as the member's, for the courier and
        // deliverer pages in the table below.
        save("CourierName", "courier", "CourierID", "3", "DelivererName", "deliverer", "DelivererID", "4");
        // Each row gives a page class and the extra key it is opened with; every key gets the
        // value 7.
        Object[][] pages = {
                {MyWaresOrderAlipayWap.class, "OrderNumber"}, {StoreTransferAlipayWap.class, "StoreID"},
                {MyOrderDetailPay.class, "OrderID"}, {MyOrderPostPay.class, "OrderID"}, {MyVerifyDetailPay.class, "VerifyID"},
                {MyStoreCheckPay.class, "StoreID"}, {MyStoreDetailPay.class, "StoreID"}, {ChangeStoreKind.class, "StoreID"},
                {ChangeKindRecharge.class, "KindID"}, {ChangeKindSide.class, "KindID"}, {ChangeKindWares.class, "KindID"},
                {ChangeSceneRecharge.class, "SceneID"}, {ChangeWaresRecharge.class, "WaresID"}, {ChangeWaresSide.class, "WaresID"},
                {WaresOrderSetRefund.class, "OrderNumber"}, {CourierGoodsSendRefund2.class, "GoodsSendID"},
                {CourierGoodsSendTransfer.class, "GoodsSendID"}, {DelivererGoodsDeliverRefund.class, "GoodsDeliverID"},
                {DelivererGoodsDeliverTransfer.class, "GoodsDeliverID"}, {ChangeStoreScene.class, "StoreID"},
                {ChangeStoreWares.class, "StoreID"}, {ChangeStoreSide.class, "StoreID"}, {ChangeSideRecharge.class, "SideID"},
                {CourierGoodsSendRefund.class, "GoodsSendID"}, {CourierGoodsCarryTransfer.class, "GoodsCarryID"},
                {MyWaresOrderTransfer.class, "OrderNumber"}};
        for (Object[] page : pages) {
            // Casting an Object to an activity class can't be checked at run time, hence the
            // suppressed warning.
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) page[0], (String) page[1], "7");
            String name = screen.getClass().getSimpleName();
            WebView web = screen.findViewById(R.id.webView);
            // The first address each page loads must be an https one.
            assertTrue(name, shadowOf(web).getLastLoadedUrl().startsWith("https://"));
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A missing client fails this assert instead of throwing on the calls below. The https
            // Alipay cashier page must stay in the WebView.
            assertTrue(name, client != null && !client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assign_target=1"));
            assertTrue(name, client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=20000125"));
            assertEquals(name, "alipays://platformapi/startApp?appId=20000125", shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Opens the pay choice screen for store 5; its Owner extra 'owner' matches the owner rows that
     * the transfer tests insert.
     */
    private Activity transferPay() {
        return open(StoreTransferPay.class, new Intent().putExtra("StoreID", "5").putExtra("StoreName", "小店").putExtra("Owner", "owner"));
    }

    /** Pays 10 (where the screen asks for an amount) on an opened pay screen, checks the toast it ends with, and closes it. */
    private static void payAndClose(ActivityController<?> screen, int button, String toast) {
        // The controller is already set up, and get returns its activity.
        Activity pay = (Activity) screen.get();
        // Lets the screen's startup work, such as a transfer screen's account lookup, finish
        // before the tap.
        TestServer.settle();
        // Clears toasts left by earlier screens in the loop, so endingToast returns only this
        // screen's toast.
        ShadowToast.reset();
        EditText amount = pay.findViewById(R.id.AmountET);
        // Only screens that have an amount field ask for one; on the others findViewById gives
        // null and this step is skipped.
        if (amount != null) {
            amount.setText("10");
        }
        pay.findViewById(button).performClick();
        // The class name in the message tells which screen in the loop failed.
        assertEquals(pay.getClass().getName(), toast, endingToast());
        // Takes the screen through pause, stop and destroy, after which its workers are expected
        // to have ended.
        screen.pause().stop().destroy();
    }

    /** Whether the pay button takes a tap again once the attempt has ended unpaid. */
    private static boolean payableAgain(Activity screen, int button) {
        // Runs the main looper's pending tasks, so work the failed payment posts back to the main
        // thread, such as re-enabling the button, is done before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen.findViewById(button).isClickable();
    }

    /** The toast the payment attempt ends with; the payment page can't be reached, so it ends within the connection's timeouts. */
    private static String endingToast() {
        // Fails with "no toast" if no toast appears within the 40000 limit; otherwise the latest
        // toast's text is returned.
        assertTrue("no toast", TestServer.until(() -> ShadowToast.getLatestToast() != null, 40000));
        return ShadowToast.getTextOfLatestToast();
    }
}
