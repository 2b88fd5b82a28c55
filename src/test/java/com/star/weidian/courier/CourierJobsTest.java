/*
 * Drives the courier screens of the app under Robolectric against a TestServer rule, seeding its
 * tables with SQL and then checking both what the screens show and what the tables hold
 * afterwards. Before each test the login fixture inserts courier 7 of town 1095 and store 1 and
 * posts delivery P1. send and carry then add single-send order 11 or combined order 21 on top,
 * optionally moved to a later state by an SQL SET list. Screens are opened, tapped and followed
 * with the helpers imported from Screens. The last group of tests checks that closing a screen
 * leaves no thread running its nested classes, through workerOf, closesWithoutWorkers and
 * TestServer.assertNoWorkerLeft.
 */
package com.star.weidian.courier;

import static com.star.weidian.courier.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.Spinner;

import com.star.weidian.CourierInfo.*;
import com.star.weidian.CourierShopper.*;
import com.star.weidian.CourierStandard.CourierStandardPostFee21;
import com.star.weidian.CourierStandard.CourierStandardPostFee21_21;
import com.star.weidian.Global.MyServiceCarry;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The courier's jobs, and the courier's part of the new-order notification. */
@RunWith(RobolectricTestRunner.class)
public class CourierJobsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * TestServer, and every SQL statement and query below goes through it.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Courier kuai (ID 7) of town 1095 with a two-wheeler, logged in; one store with a paid delivery P1. */
    @Before
    public void login() {
        // Town 1095 and ToolType '2' are the same values the store, posts and orders below are
        // inserted with, so the courier's town and tool match theirs; Question 小学 and Answer 靖西
        // are what verified reads and types back.
        server.sql("INSERT INTO Couriers (CourierID, CourierName, Password, Question, Answer, ProvinceName, CityName,"
                + " TownID, TownName, ToolType, Deposit, RealName) VALUES (7, 'kuai', 'pw', '小学', '靖西', '广西',"
                + " '百色市', 1095, '靖西市城区', '2', 3, '张三')");
        // save takes alternating keys and values; these mirror the Couriers row just inserted:
        // name kuai, ID 7, town 1095, tool type 2.
        save("CourierName", "kuai", "CourierID", "7", "TownID", "1095", "ToolType", "2");
        // Store 1 sits at longitude 106.42, latitude 23.13; workOutStandardFee expects the fee
        // screen to show that 106.42 as the order longitude.
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, Longitude, Latitude, SignAddress, RegisterAddress,"
                + " OwnerName) VALUES (1, '靖西小店', 1095, 106.42, 23.13, '新靖镇1号', '靖西市新靖镇1号', 'dian')");
        // Every test therefore starts with delivery P1 present, including tests that never read
        // it.
        post("P1");
    }

    /**
     * Inserts one paid delivery of store 1 whose PostNumber is `number`, bound through the ?
     * placeholder, so P1 and P2 differ only in that column.
     */
    private void post(String number) {
        // The row is self-consistent: Total 20 is Price 10 times Quantity 2, Total2 3 is Weight
        // 1.5 times 2, and PayTotal 25.7 is AmountTotal 20 plus PostFee 5.7. Screen tests read
        // values back from it, such as 两轮电动车 for the tool, 20分钟 for the post time and 斤 for the
        // unit.
        server.sql("INSERT INTO GoodsPosts (PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresName,"
                + " Unit, Price, Quantity, Total, Weight, Total2, StoreID, TownID, OwnerName, MemberName, IsPost, PostName,"
                + " SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile, ToolType, ToolID, PostTool,"
                + " ToolDetail, PostDistance, PostTime, PostFee, FeeTotal, PayTotal, IsPay, Remark) VALUES (?, 1, 2, 20, 3, '芒果',"
                + " '斤', 10, 2, 20, 1.5, 3, 1, 1095, 'dian', 'mai', '是', '家', '旧州村', '靖西市旧州村8号', 106.45, 23.15,"
                + " '李四', '13800000000', '2', '21', '两轮电动车', '后箱', 2.0, '20分钟', 5.7, 5.7, 25.7, '是', '')", number);
    }

    /** A paid single-send order of P1; `set` is an SQL SET list for its state, or "". */
    private Intent send(String set) {
        // The order ID is fixed at 11 and points at P1, so each test calls send at most once; the
        // returned intent carries the same ID as a string extra.
        server.sql("INSERT INTO GoodsSends (GoodsSendID, PostNumber, StoreID, TownID, OwnerName, MemberName, AmountTotal,"
                + " PayTotal) VALUES (11, 'P1', 1, 1095, 'dian', 'mai', 20, 25.7)");
        // With "" the order keeps the values inserted here and table defaults for every other
        // column.
        if (!set.isEmpty()) {
            // The UPDATE has no WHERE clause and so changes every GoodsSends row, which here is
            // just order 11; `set` is pasted into the SQL as text, for example "IsProcess='是',
            // CourierName='kuai'".
            server.sql("UPDATE GoodsSends SET " + set);
        }
        // The intent is only returned; tests either pass it to open or ignore it and reach the
        // order through a list screen.
        return new Intent(RuntimeEnvironment.getApplication(), CourierGoodsSendDetail.class).putExtra("GoodsSendID", "11");
    }

    /** A paid combined order C1 of P1 (store 1) and P2 (store 2). */
    private Intent carry(String set) {
        // A combined order needs a second delivery, so P2 is posted next to the P1 from login.
        post("P2");
        for (int serial = 1; serial <= 2; serial++) {
            // One GoodsCombines row per sub-order: serial 1 binds P1 and serial 2 binds P2. The
            // per-row totals copy the post (amount 20, weight 3, quantity 2) while the sums double
            // them to AmountSum 40, WeightSum 6 and QuantitySum 4; PayTotal 46.5 is 40 plus the
            // combined PostFee 6.5.
            server.sql("INSERT INTO GoodsCombines (CombineNumber, SerialNumber, PostNumber, WaresTotal, QuantityTotal,"
                    + " AmountTotal, WeightTotal, WaresSum, QuantitySum, AmountSum, WeightSum, StoreID, TownID, OwnerName,"
                    + " MemberName, IsPost, PostName, SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile,"
                    + " ToolType, ToolID, PostTool, ToolDetail, PostDistance, PostTime, PostFee, FeeTotal, PayTotal, IsPay, Remark)"
                    + " VALUES ('C1', ?, ?, 1, 2, 20, 3, 2, 4, 40, 6, 1, 1095, 'dian', 'mai', '是', '家', '旧州村',"
                    + " '靖西市旧州村8号', 106.45, 23.15, '李四', '13800000000', '2', '21', '两轮电动车', '后箱', 2.0,"
                    + " '20分钟', 6.5, 6.5, 46.5, '是', '')", serial, "P" + serial);
        }
        // Carry order 21 repeats the sums of its combine rows, AmountSum 40 and PayTotal 46.5;
        // lookUpCombinedDeliveryAndSubOrders reads the 40 back as 40.00.
        server.sql("INSERT INTO GoodsCarries (GoodsCarryID, CombineNumber, TownID, MemberName, AmountSum, PayTotal)"
                + " VALUES (21, 'C1', 1095, 'mai', 40, 46.5)");
        // As in send, the SET list has no WHERE and applies to the single GoodsCarries row.
        if (!set.isEmpty()) {
            server.sql("UPDATE GoodsCarries SET " + set);
        }
        return new Intent(RuntimeEnvironment.getApplication(), CourierGoodsCarryDetail.class).putExtra("GoodsCarryID", "21");
    }


    @Test
    public void takeNearbySingleSendOrder() {
        send("");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "附近快送订单"), CourierGoodsSendList.class);
        // A location fix at 106.40, 23.10 is set before the fetch; the combined list further down
        // shows that fetching without one only yields a GPS toast.
        gps(list, 106.40, 23.10);
        tap(list, R.id.GetGoodsSendBT);
        assertEquals("两轮电动车", rowText(list, R.id.GoodsSendLV, 0, R.id.PostToolTV));
        Activity detail = next(tapRow(list, R.id.GoodsSendLV, 0), CourierGoodsSendDetail.class);
        assertEquals("靖西小店", text(detail, R.id.StoreNameTV));
        tap(detail, R.id.ProcessBT);
        assertToast("恭喜您，修改处理状态成功！");
        // Taking an order has to write both IsProcess and the courier's name, so one query joins
        // them with '/' and checks both at once.
        assertEquals("是/kuai", server.one("SELECT IsProcess || '/' || CourierName FROM GoodsSends"));
        // After the success toast the detail screen is expected to be followed by a fresh
        // CourierGoodsSendDetail.
        next(detail, CourierGoodsSendDetail.class);
    }

    @Test
    public void settleSingleSendOrderOnTheWebPage() {
        // The order is already taken by courier kuai with ID 7, which lets the state screen open
        // for this courier.
        Activity state = next(tap(open(CourierGoodsSendDetail.class, send("IsProcess='是', CourierID=7, CourierName='kuai'")),
                R.id.GoodsSendStateBT), CourierGoodsSendState.class);
        assertEquals("mai", text(state, R.id.MemberNameTV));
        Activity page = next(tap(state, R.id.TransferBT), CourierGoodsSendTransfer.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The transfer page URL must end with the town, order and courier IDs as query parameters,
        // here 1095, 11 and 7.
        assertTrue(url, url.endsWith("GoodsSendTransfer.aspx?TownID=1095&GoodsSendID=11&CourierID=7"));
    }

    @Test
    public void collectAndDeliverSingleSendOrder() {
        // Transfer is marked done but IsCollect is not, so the first tap on 送货 is refused;
        // collecting first and sending after sets both flags to 是.
        Activity state = next(tap(open(CourierGoodsSendDetail.class, send("IsProcess='是', CourierName='kuai',"
                + " IsTransfer='是'")), R.id.GoodsSendStateBT), CourierGoodsSendState.class);
        assertEquals("送货", text(state, R.id.SendBT));
        tap(state, R.id.SendBT);
        assertToast("您还未接货，无法送货！");
        assertEquals("接货", text(state, R.id.CollectBT));
        tap(state, R.id.CollectBT);
        assertToast("恭喜您，修改送货状态成功！");
        // The send tap goes to the state screen that follows the collect, not to the earlier
        // instance.
        tap(next(state, CourierGoodsSendState.class), R.id.SendBT);
        assertEquals("是/是", server.one("SELECT IsCollect || '/' || IsSend FROM GoodsSends"));
    }

    @Test
    public void lookUpDeliveryDataAndItems() {
        Activity info = next(tap(open(CourierGoodsSendDetail.class, send("")), R.id.GoodsPostInfoBT),
                CourierGoodsPostInfo.class);
        assertEquals("李四", text(info, R.id.RealNameTV));
        assertEquals("两轮电动车", text(info, R.id.PostToolTV));
        Activity set = next(tap(info, R.id.GoodsPostSetBT), CourierGoodsPostSet.class);
        // Row 0 of the item list is P1's only ware, 芒果, and its detail screen shows the unit 斤 and
        // the post number.
        assertEquals("芒果", rowText(set, R.id.GoodsPostLV, 0, R.id.NameTV));
        Activity item = next(tapRow(set, R.id.GoodsPostLV, 0), CourierGoodsPostDetail.class);
        assertEquals("斤", text(item, R.id.UnitTV));
        assertEquals("P1", text(item, R.id.PostNumberTV));
    }

    @Test
    public void workOutStandardFee() {
        Activity info = open(CourierGoodsPostInfo.class, new Intent().putExtra("PostNumber", "P1"));
        Activity fee = next(tap(info, R.id.PostFeeBT), CourierStandardPostFee21.class);
        assertEquals("106.42", text(fee, R.id.OrderLongitudeTV));
        ((Spinner) fee.findViewById(R.id.DistanceSP)).setSelection(15);
        TestServer.settle();
        assertEquals("5.70", text(fee, R.id.PostFeeTV));
        assertEquals("0.50", text(fee, R.id.InsureTV));
        assertEquals("26.20", text(fee, R.id.PayTotalTV));
    }

    @Test
    public void reviewOwnSingleSendOrders() {
        send("IsProcess='是', CourierName='kuai'");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "我的快送列表"), CourierMyGoodsSend.class);
        // Row 0 is order 11, and its post time 20分钟 comes from delivery P1.
        assertEquals("11", rowText(list, R.id.GoodsSendLV, 0, R.id.IDTV));
        assertEquals("20分钟", rowText(list, R.id.GoodsSendLV, 0, R.id.PostTimeTV));
        assertEquals("kuai", text(next(tapRow(list, R.id.GoodsSendLV, 0), CourierGoodsSendDetail.class), R.id.CourierNameTV));
    }

    @Test
    public void singleSendTotalsAndReward() {
        // The order is already sent by kuai, and a reward of 0.5 already transferred is on record
        // for the courier.
        send("CourierName='kuai', IsSend='是'");
        server.sql("INSERT INTO CourierRewards (CourierID, CourierName, TownID, RewardType, Amount, IsTransfer)"
                + " VALUES (7, 'kuai', 1095, 'GoodsSend', 0.5, '是')");
        Activity total = next(tapItem(open(CourierShopperInfo.class), "我的快送合计"), CourierMyGoodsSendTotal.class);
        // PayRewardTV is waited on, up to 8000 ms, before the totals are read.
        TestServer.until(() -> text(total, R.id.PayRewardTV).length() > 0, 8000);
        assertEquals("1", text(total, R.id.SendTotalTV));
        // The expected reward total is 0.8 of P1's fee, 5.70 × 0.8 = 4.56, and the expected
        // payable 1.06 is the surplus 1.56 less the 0.5 reward already transferred.
        assertEquals("4.56", text(total, R.id.RewardTotalTV));
        assertEquals("1.56", text(total, R.id.RewardSuplusTV));
        assertEquals("1.06", text(total, R.id.PayRewardTV));
    }

    @Test
    public void takeNearbyCombinedOrder() {
        carry("");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "附近并送订单"), CourierGoodsCarryList.class);
        // The first fetch runs before any location fix and must only show the GPS toast; the
        // second runs after gps has set one.
        tap(list, R.id.GetGoodsCarryBT);
        assertToast("请打开GPS功能在室外获取经纬度。");
        gps(list, 106.40, 23.10);
        tap(list, R.id.GetGoodsCarryBT);
        assertEquals("21", rowText(list, R.id.GoodsCarryLV, 0, R.id.IDTV));
        // The distance column shows 3.91 for the fix at 106.40, 23.10.
        assertEquals("3.91", rowText(list, R.id.GoodsCarryLV, 0, R.id.DistanceTV));
        Activity detail = next(tapRow(list, R.id.GoodsCarryLV, 0), CourierGoodsCarryDetail.class);
        tap(detail, R.id.ProcessBT);
        assertToast("恭喜您，修改处理状态成功！");
        assertEquals("是/kuai", server.one("SELECT IsProcess || '/' || CourierName FROM GoodsCarries"));
    }

    @Test
    public void settleCombinedOrderStoreByStore() {
        // The carry order is taken by kuai and marked transferred before the state screen opens.
        Activity state = next(tap(open(CourierGoodsCarryDetail.class, carry("IsProcess='是', CourierName='kuai',"
                + " IsTransfer='是'")), R.id.GoodsCarryStateBT), CourierGoodsCarryState.class);
        tap(state, R.id.TransferBT);
        // TransferBT only reports that store 1's money is already transferred or refunded, while
        // Transfer2BT opens the transfer page and RefundBT reports the whole order as settled.
        assertToast("1店货款已转账或退款！");
        Activity page = next(tap(state, R.id.Transfer2BT), CourierGoodsCarryTransfer2.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("GoodsCarryTransfer2.aspx?TownID=1095&GoodsCarryID=21&CourierID=7"));
        tap(state, R.id.RefundBT);
        assertToast("本并送订单已退款或转账！");
    }

    @Test
    public void collectAndDeliverCombinedOrder() {
        Activity state = next(tap(open(CourierGoodsCarryDetail.class, carry("IsProcess='是', CourierName='kuai'")),
                R.id.GoodsCarryStateBT), CourierGoodsCarryState.class);
        // Both button labels are checked in a single string, joined with '/'.
        assertEquals("接货/送货", text(state, R.id.CollectBT) + "/" + text(state, R.id.SendBT));
        tap(state, R.id.CollectBT);
        // IsTransfer is not set yet, so collecting is refused.
        assertToast("您还未转账，无法接货！");
        server.sql("UPDATE GoodsCarries SET IsTransfer = '是'");
        // A new state screen is opened with the same intent, so the order is loaded again after
        // the IsTransfer update.
        state = open(CourierGoodsCarryState.class, state.getIntent());
        tap(state, R.id.CollectBT);
        assertToast("恭喜您，修改并送状态成功！");
        tap(next(state, CourierGoodsCarryState.class), R.id.SendBT);
        assertEquals("是/是", server.one("SELECT IsCollect || '/' || IsSend FROM GoodsCarries"));
    }

    @Test
    public void lookUpCombinedDeliveryAndSubOrders() {
        Activity info = next(tap(open(CourierGoodsCarryDetail.class, carry("")), R.id.GoodsCombineInfoBT),
                CourierGoodsCombineInfo.class);
        assertEquals("40.00", text(info, R.id.AmountSumTV));
        Activity set = next(tap(info, R.id.GoodsCombineSetBT), CourierGoodsCombineSet.class);
        // Row 1 is the second sub-order, P2, and its detail shows serial number 2.
        assertEquals("P2", rowText(set, R.id.GoodsCombineLV, 1, R.id.PostNumberTV));
        Activity sub = next(tapRow(set, R.id.GoodsCombineLV, 1), CourierGoodsCombineDetail.class);
        assertEquals("2", text(sub, R.id.SerialNumberTV));
        // The post item set shows one post's weight, 3.00, while the combine set shows the doubled
        // sum, 6.00.
        assertEquals("3.00", text(next(tap(sub, R.id.GoodsPostSetBT), CourierGoodsPostSet.class), R.id.WeightTotalTV));
        assertEquals("6.00", text(next(tap(sub, R.id.GoodsCombineSetBT), CourierGoodsCombineSet.class), R.id.WeightSumTV));
    }

    @Test
    public void reviewOwnCombinedOrders() {
        carry("IsProcess='是', CourierName='kuai'");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "我的并送列表"), CourierMyGoodsCarry.class);
        // The list row shows the combined PostFee of 6.5 written into both combine rows.
        assertEquals("6.50", rowText(list, R.id.GoodsCarryLV, 0, R.id.PostFeeTV));
        assertEquals("C1", text(next(tapRow(list, R.id.GoodsCarryLV, 0), CourierGoodsCarryDetail.class), R.id.CombineNumberTV));
    }

    @Test
    public void combinedTotalsAndReward() {
        carry("CourierName='kuai', IsSend='是'");
        Activity total = next(tapItem(open(CourierShopperInfo.class), "我的并送合计"), CourierMyGoodsCarryTotal.class);
        TestServer.until(() -> text(total, R.id.PayRewardTV).length() > 0, 8000);
        assertEquals("6.50", text(total, R.id.FeeTotalTV));
        // As with single sends, the expected reward total is 0.8 of the fee, 6.50 × 0.8 = 5.20.
        assertEquals("5.20", text(total, R.id.RewardTotalTV));
        assertEquals("2.20", text(total, R.id.PayRewardTV));
    }

    @Test
    public void rewardPayouts() {
        // One transferred reward, ID 31, covering 4 sends and a fee total of 22.8, paid 15.24
        // through 支付宝 by manager guan.
        server.sql("INSERT INTO CourierRewards (CourierRewardID, CourierID, CourierName, TownID, RewardType, SendTotal,"
                + " FeeTotal, Amount, IsTransfer, TransferMethod, TransferOrderID, ManagerName) VALUES (31, 7, 'kuai', 1095,"
                + " 'GoodsSend', 4, 22.8, 15.24, '是', '支付宝', 'T31', 'guan')");
        Activity list = next(tapItem(open(CourierShopperInfo.class), "我的快送报酬"), CourierMyCourierRewardList.class);
        assertEquals("15.24", rowText(list, R.id.RewardLV, 0, R.id.AmountTV));
        Activity detail = next(tapRow(list, R.id.RewardLV, 0), CourierMyCourierRewardDetail.class);
        // Waits up to 5000 ms for the manager name before the detail fields are read.
        TestServer.until(() -> text(detail, R.id.ManagerNameTV).length() > 0, 5000);
        assertEquals("22.80", text(detail, R.id.FeeTotalTV));
        assertEquals("guan", text(detail, R.id.ManagerNameTV));
    }

    @Test
    public void anOrderTakenByAnotherCourierIsNeitherTakenNorSettledAgain() {
        // Order 11 is already taken by another courier, 'other'.
        Activity detail = open(CourierGoodsSendDetail.class, send("IsProcess='是', CourierName='other'"));
        tap(detail, R.id.ProcessBT);
        assertToast("已有人处理订单！");
        tap(detail, R.id.GoodsSendStateBT);
        assertToast("不是您处理订单，无法进入送货状态！");
        // Neither tap may have moved the order to kuai.
        assertEquals("other", server.one("SELECT CourierName FROM GoodsSends"));
    }

    @Test
    public void aBarredCourierTakesNoOrder() {
        // Access 0 is set on every courier row, which here is only kuai.
        server.sql("UPDATE Couriers SET Access = 0");
        tap(open(CourierGoodsSendDetail.class, send("")), R.id.ProcessBT);
        assertToast("很抱歉，用户名已失效！");
        // The refused take leaves IsProcess at 否.
        assertEquals("否", server.one("SELECT IsProcess FROM GoodsSends"));
    }

    @Test
    public void viewProfile() {
        Activity show = next(tapItem(open(CourierCourierInfo.class), "显示信息"), CourierShowInfo.class);
        assertEquals("张三", text(show, R.id.RealNameTV));
    }

    /** Verifies the security answer with the radio `radio` checked, and opens the screen it leads to. */
    private Activity verified(int radio, Class<? extends Activity> then) {
        // The question shown must be kuai's 小学, and 靖西 is its stored answer.
        Activity verify = next(tapItem(open(CourierCourierInfo.class), "更改信息"), CourierVerifyAnswer.class);
        assertEquals("小学", text(verify, R.id.QuestionTV));
        // The radio picks the screen the verified answer leads to: RadioButton for personal data,
        // RadioButton1 for the password, RadioButton2 for the question, RadioButton3 for the
        // accounts, as the tests below use them.
        verify.<android.widget.RadioButton>findViewById(radio).setChecked(true);
        type(verify, R.id.AnswerET, "靖西");
        return next(tap(verify, R.id.VerifyAnswerBT), then);
    }

    @Test
    public void editPersonalDetails() {
        Activity change = verified(R.id.RadioButton, CourierChangeInformation.class);
        assertEquals("张三", text(change, R.id.RealNameET));
        type(change, R.id.MobileET, "13900000000");
        tap(change, R.id.ModifyBT);
        assertToast("恭喜您，修改个人信息成功！");
        // Only Mobile is retyped; the check reads it straight from the Couriers table.
        assertEquals("13900000000", server.one("SELECT Mobile FROM Couriers"));
        next(change, CourierShowInfo.class);
    }

    /** The new password holds a "/", which must reach the server whole. */
    @Test
    public void changePassword() {
        Activity change = verified(R.id.RadioButton1, CourierChangePassword.class);
        type(change, R.id.password, "ab/12");
        type(change, R.id.password2, "ab/12");
        tap(change, R.id.ChangePasswordBT);
        assertToast("恭喜您，修改密码成功！");
        // The password read back must keep the "/" in the middle.
        assertEquals("ab/12", server.one("SELECT Password FROM Couriers"));
    }

    @Test
    public void changeSecurityQuestion() {
        Activity change = verified(R.id.RadioButton2, CourierChangeQuestion.class);
        type(change, R.id.NewQuestion, "母亲");
        type(change, R.id.NewAnswer, "王");
        tap(change, R.id.ChangeQuestionBT);
        assertToast("恭喜您，修改问题和答案成功！");
        assertEquals("母亲/王", server.one("SELECT Question || '/' || Answer FROM Couriers"));
    }

    @Test
    public void setAlipayAccount() {
        // The account screen offers several accounts; the 支付宝账号 item opens the Alipay form.
        Activity account = next(tapItem(verified(R.id.RadioButton3, CourierChangeAccount.class), "支付宝账号"),
                CourierAlipayAccount.class);
        type(account, R.id.AccountET, "kuai@alipay");
        type(account, R.id.RealNameET, "张三");
        tap(account, R.id.ChangeBT);
        assertToast("修改账号和名字成功！");
        assertEquals("kuai@alipay", server.one("SELECT AliPayAccount FROM Couriers"));
    }

    @Test
    public void avatarScreenShowsItsLayout() {
        Activity head = next(tapItem(open(CourierCourierInfo.class), "更改头像"), CourierChangeHead.class);
        // The avatar screen is only checked for a shown window.
        assertTrue(head.getWindow().getDecorView().isShown());
    }

    @Test
    public void readNotices() {
        // One notice of each type, System and Courier; each notice screen must show only its own
        // type at row 0.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('系统维护', 'System', 'admin'),"
                + " ('快送员注意', 'Courier', 'admin')");
        Activity system = next(tapItem(open(CourierCourierInfo.class), "系统通知"), CourierSystemNotice.class);
        assertEquals("系统维护", rowText(system, R.id.NoticeLV, 0, R.id.InfoTV));
        Activity courier = next(tapItem(open(CourierCourierInfo.class), "快送员通知"), CourierCourierNotice.class);
        assertEquals("快送员注意", rowText(courier, R.id.NoticeLV, 0, R.id.InfoTV));
    }

    @Test
    public void readMessages() {
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('请交押金', 'Courier', 'kuai', 'guan')");
        Activity messages = next(tapItem(open(CourierCourierInfo.class), "我的消息"), CourierMyMessage.class);
        assertEquals("请交押金", rowText(messages, R.id.MessageLV, 0, R.id.InfoTV));
    }

    @Test
    public void sendSuggestionAndReadReplies() {
        Activity feedback = next(tapItem(open(CourierCourierInfo.class), "我的建议"), CourierFeedback.class);
        type(feedback, R.id.FeedbackET, "多派单");
        tap(feedback, R.id.addFeedbackBT);
        assertToast("恭喜您，提交建议成功！");
        // The answer is tied to the feedback the screen just stored by matching user type Courier,
        // name kuai and ID 7; if the stored row differs, nothing is inserted and AnswerLV shows no
        // 好的.
        server.sql("INSERT INTO Answers (Answer, FeedbackID, Author) SELECT '好的', FeedbackID, 'guan' FROM Feedbacks"
                + " WHERE UserType = 'Courier' AND UserName = 'kuai' AND UserID = 7");
        // The suggestion is expected at row 0 of the feedback screen that follows the submit.
        feedback = next(feedback, CourierFeedback.class);
        Activity answer = next(tapRow(feedback, R.id.FeedbackLV, 0), CourierFeedbackAnswer.class);
        assertEquals("好的", rowText(answer, R.id.AnswerLV, 0, R.id.InfoTV));
    }

    @Test
    public void notifiedOfNewOrders() {
        // The saved town name is what the notification text starts with, and the saved order count
        // starts at 0.
        save("TownName", "靖西市城区", "GoodsSendCount", "0");
        send("");
        // startCommand passes flags 0 and start ID 1, and get returns the service instance the
        // notification is read from.
        MyServiceCarry service = Robolectric.buildService(MyServiceCarry.class).create().startCommand(0, 1).get();
        // Polls up to 3000 ms until the foreground notification names the town; the text then must
        // report 1 new single-send order.
        TestServer.until(() -> shown(service).startsWith("靖西市城区"), 3000);
        assertEquals("靖西市城区30秒前新增1个快送订单。", shown(service));
    }

    private static String shown(MyServiceCarry service) {
        // The shadow gives the last notification passed to startForeground, or null before any;
        // null becomes "" so the startsWith in the poll never throws.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        return shown == null ? "" : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theRefundAndTransferPagesLoadOverHttps() {
        // No order row is inserted for ID 11; only the scheme of each loaded URL is checked.
        Intent intent = new Intent().putExtra("GoodsSendID", "11");
        for (Class<? extends Activity> page : new Class[]{CourierGoodsSendRefund.class, CourierGoodsSendRefund2.class,
                CourierGoodsSendTransfer.class}) {
            String url = shadowOf((WebView) open(page, intent).findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void tappingBelowTheLastCombinedOrderOpensNothing() {
        carry("IsProcess='是', CourierName='kuai'");
        Activity list = open(CourierMyGoodsCarry.class);
        assertEquals("21", rowText(list, R.id.GoodsCarryLV, 0, R.id.IDTV));
        // Index 1 lies past the only order row; tapping there must start no activity.
        tapRow(list, R.id.GoodsCarryLV, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theStandardFeeShowsInsuranceAndTotalsAtTheMinimumDistance() {
        Activity info = open(CourierGoodsPostInfo.class, new Intent().putExtra("PostNumber", "P1"));
        Activity fee = next(tap(info, R.id.PostFeeBT), CourierStandardPostFee21.class);
        // Without a spinner choice the fee screen uses 0.5 km; 23.50 less the goods 20 and
        // insurance 0.50 leaves a fee of 3.00 at that distance.
        assertEquals("0.5公里", text(fee, R.id.PostDistanceTV));
        assertEquals("0.50", text(fee, R.id.InsureTV));
        assertEquals("23.50", text(fee, R.id.PayTotalTV));
    }

    @Test
    public void theStandardFeeScreenLeavesNoWorkerThreadBehind() {
        Activity info = open(CourierGoodsPostInfo.class, new Intent().putExtra("PostNumber", "P1"));
        next(tap(info, R.id.PostFeeBT), CourierStandardPostFee21.class);
        // until's result is dropped, so the assert after it repeats the check and fails the test
        // on timeout.
        TestServer.until(() -> !workerOf(CourierStandardPostFee21.class), 3000);
        assertTrue(!workerOf(CourierStandardPostFee21.class));
    }

    @Test
    public void aCombinedFeeWithAStoreWithoutLocationSumsTheOtherLegs() {
        carry("");
        // Clears the coordinates of store 1, the only store and the one both sub-orders point at.
        server.sql("UPDATE Stores SET Longitude = NULL, Latitude = NULL");
        Activity info = open(CourierGoodsCombineInfo.class, new Intent().putExtra("CombineNumber", "C1"));
        Activity fee = next(tap(info, R.id.PostFeeBT), CourierStandardPostFee21_21.class);
        // Waits up to 12000 ms for the total distance, which must come out 0.00.
        TestServer.until(() -> text(fee, R.id.TotalDistanceTV).length() > 0, 12000);
        assertEquals("0.00", text(fee, R.id.TotalDistanceTV));
    }

    /** Whether a live thread still runs code of the screen `screen`. */
    private static boolean workerOf(Class<?> screen) {
        // Every live thread is scanned, threads that existed before the test included, unlike
        // closesWithoutWorkers.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Binary names of nested, inner and anonymous classes start with the outer name
                // and "$", so this matches code of the screen's inner classes but not frames of
                // the Activity class itself.
                if (frame.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void closedProfileMessageAndNoticeScreensLeaveNoWorkerThread() {
        // One courier notice so that the notice screen has a row to load before closing.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('快送员注意', 'Courier', 'admin')");
        assertTrue(closesWithoutWorkers(CourierShowInfo.class));
        assertTrue(closesWithoutWorkers(CourierMyMessage.class));
        assertTrue(closesWithoutWorkers(CourierCourierNotice.class));
        // The feedback answer screen gets FeedbackID 1 and the feedback text as extras.
        assertTrue(closesWithoutWorkers(CourierFeedbackAnswer.class, "FeedbackID", "1", "Feedback", "多派单"));
    }

    @Test
    public void closedCombinedOrderScreensLeaveNoWorkerThread() {
        // The carry order is taken and transferred, so its detail and state screens load an order
        // of kuai's.
        carry("IsProcess='是', CourierName='kuai', IsTransfer='是'");
        assertTrue(closesWithoutWorkers(CourierGoodsCarryDetail.class, "GoodsCarryID", "21"));
        assertTrue(closesWithoutWorkers(CourierGoodsCarryState.class, "GoodsCarryID", "21"));
        assertTrue(closesWithoutWorkers(CourierGoodsCombineDetail.class, "GoodsCombineID", "1"));
        assertTrue(closesWithoutWorkers(CourierGoodsCombineSet.class, "CombineNumber", "C1"));
        assertTrue(closesWithoutWorkers(CourierGoodsPostInfo.class, "PostNumber", "P1"));
        assertTrue(closesWithoutWorkers(CourierGoodsPostSet.class, "PostNumber", "P1"));
        assertTrue(closesWithoutWorkers(CourierGoodsPostDetail.class, "GoodsPostID", "1"));
    }

    /** The account screens load and save, the answer is verified, the question changed, system notices page on. */
    @Test
    public void closedAccountQuestionNoticeAndCombineInfoScreensLeaveNoWorkerWaiting() {
        // carry gives C1 for the combine info screen, and 15 system notices give the notice list
        // 15 rows to reach by scrolling to the end.
        carry("");
        for (int i = 1; i <= 15; i++) {
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'System', 'admin')", "通知" + i);
        }
        // Threads alive before any screen opens; assertNoWorkerLeft weighs the threads left at the
        // end against this set.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Order matters: the code below reaches the screens by index, 0 and 1 the two account
        // screens, 2 the question, 3 the verification, 4 the system notices and 5 the combine
        // info.
        Object[] opened = {CourierAlipayAccount.class, CourierWxpayAccount.class, CourierChangeQuestion.class,
                CourierVerifyAnswer.class, CourierSystemNotice.class, CourierGoodsCombineInfo.class};
        for (Object screen : opened) {
            // Every screen gets the same intent with CombineNumber C1; setup takes each through
            // create, start and resume, and settle runs after each.
            screens.add(Robolectric.buildActivity(((Class<?>) screen).asSubclass(Activity.class),
                    new Intent().putExtra("CombineNumber", "C1")).setup());
            TestServer.settle();
        }
        // Indexes 0 and 1, the Alipay and Wxpay screens, are filled and saved the same way.
        for (int i = 0; i < 2; i++) {
            Activity account = screens.get(i).get();
            type(account, R.id.AccountET, "kuai-pay");
            type(account, R.id.RealNameET, "张三");
            tap(account, R.id.ChangeBT);
            assertToast("修改账号和名字成功！");
        }
        // The answer is verified before the question changes, since the change replaces the answer
        // 靖西 with 王 and a later check of 靖西 would fail.
        Activity verify = screens.get(3).get();
        type(verify, R.id.AnswerET, "靖西");
        tap(verify, R.id.VerifyAnswerBT);
        assertToast("恭喜您，验证答案成功！");
        Activity question = screens.get(2).get();
        type(question, R.id.NewQuestion, "母亲");
        type(question, R.id.NewAnswer, "王");
        tap(question, R.id.ChangeQuestionBT);
        assertToast("恭喜您，修改问题和答案成功！");
        // Scrolling to the end of the notice list must bring all 15 notices in.
        scrollToEnd(screens.get(4).get(), R.id.NoticeLV);
        assertEquals(15, rows(screens.get(4).get(), R.id.NoticeLV));
        // Every screen goes through pause, stop and destroy before the thread check.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Only threads running classes whose names start with the courier screens' prefix count.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Courier");
    }

    @Test
    public void aBottomScrollWhileOfflineLosesNoPage() {
        // 15 messages and 15 courier notices for kuai, the lists both screens below page through.
        for (int i = 1; i <= 15; i++) {
            server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?, 'Courier', 'kuai', 'guan')", "消息" + i);
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'Courier', 'admin')", "通知" + i);
        }
        // Each screen must still reach all 15 rows after one scroll to the end failed offline.
        assertEquals(15, rowsAfterOfflineScroll(open(CourierMyMessage.class), R.id.MessageLV));
        assertEquals(15, rowsAfterOfflineScroll(open(CourierCourierNotice.class), R.id.NoticeLV));
    }

    @Test
    public void refreshingNearbyCombinedOrdersKeepsOneFooterAndClosingStopsGps() {
        carry("");
        // The controller is kept so the screen can be destroyed later and the location listeners
        // checked after.
        ActivityController<CourierGoodsCarryList> shown = Robolectric.buildActivity(CourierGoodsCarryList.class).setup();
        CourierGoodsCarryList list = shown.get();
        gps(list, 106.40, 23.10);
        // tap returns the activity it tapped, so the fetch runs twice; a repeated fetch must still
        // leave a single footer.
        tap(tap(list, R.id.GetGoodsCarryBT), R.id.GetGoodsCarryBT);
        assertEquals(1, ((ListView) list.findViewById(R.id.GoodsCarryLV)).getFooterViewsCount());
        shown.pause().stop().destroy();
        // After destroy the location manager must hold no registered update listener.
        assertTrue(shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    /** Opens the screen (string extras key, value...), lets it load and closes it; whether its worker threads then end. */
    private static boolean closesWithoutWorkers(Class<? extends Activity> screen, String... extras) {
        // Extras come as key, value pairs; an odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Only threads created after this snapshot are checked, so workers of earlier screens or
        // tests do not count.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, intent).setup();
        TestServer.settle();
        shown.pause().stop().destroy();
        // The result is until's: true once, within 3000 ms, no new thread shows a frame of the
        // screen's nested classes.
        return TestServer.until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"))), 3000);
    }

    /** Scrolls to the end of the list once offline, then once online; the rows it then shows. */
    private static int rowsAfterOfflineScroll(Activity screen, int listId) {
        // The active network is kept so that it can be put back after the offline scroll.
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the screen see no connection, so the first scroll must show
        // 网络无法连接！.
        shadowOf(net).setActiveNetworkInfo(null);
        scrollToEnd(screen, listId);
        assertToast("网络无法连接！");
        // Restoring the saved network lets the second scroll load what the first one could not.
        shadowOf(net).setActiveNetworkInfo(online);
        scrollToEnd(screen, listId);
        return rows(screen, listId);
    }

    /** Scrolls the list until its footer shows and lets go, as a user does at the end of the list. */
    private static void scrollToEnd(Activity screen, int listId) {
        // The activity must implement AbsListView.OnScrollListener, as the casts below need; any
        // other screen throws ClassCastException.
        ListView list = screen.findViewById(listId);
        ((AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scroll reports first visible 0 with visible and total counts both equal to getCount,
        // which takes in header and footer rows, so the last row counts as in view; the idle state
        // then ends the scroll, and settle runs before rows are counted.
        TestServer.settle();
    }
}
