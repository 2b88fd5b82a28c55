/*
 * Robolectric tests that drive the deliverer's screens as a user would, then check what the
 * screens show, the toasts they raise and the rows they leave on TestServer. Before each test,
 * data() seeds one deliverer, one store and one express order E1. A test then sets the role flags
 * with login, usually adds carriage 41 with deliver, and walks the screens through the shared
 * Screens helpers such as open, tap, next and rowText. Database checks read one value back with
 * server.one, often joining several columns with "||". The last tests close many open screens and
 * check that no worker thread outlives them, and cover list paging, list footers, GPS and the
 * new-order notification service.
 */
package com.star.weidian.deliverer;

import static com.star.weidian.courier.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.star.weidian.DelivererInfo.*;
import com.star.weidian.DelivererShopper.*;
import com.star.weidian.Global.MyServiceDeliver;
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
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The deliverer's jobs, and the deliverer's part of the new-order notification. Deliverer
 * yun (ID 8) of town 1095, county 靖西市 and village 旧州村 logs in as a town deliverer, a keeper or
 * a village deliverer, as DelivererLogin saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DelivererJobsTest {

    /**
     * The rule gives each test its own server. sql runs statements with optional "?" parameters,
     * and one reads back a single value.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Runs before every test, so each test starts from the same deliverer 8, store 1 and order E1,
     * all in town 1095 and county 201001.
     */
    @Before
    public void data() {
        // Question 小学 and Answer 靖西 are what verified later reads and types. RealName 王五 is what
        // the profile and change screens are expected to show.
        server.sql("INSERT INTO Deliverers (DelivererID, DelivererName, Password, Question, Answer, ProvinceName, CityName,"
                + " TownID, TownName, CountyID, CountyName, CountryID, CountryName, Deposit, RealName) VALUES (8, 'yun',"
                + " 'pw', '小学', '靖西', '广西', '百色市', 1095, '靖西市城区', 201001, '靖西市', 20100101, '新靖镇旧州村', 3,"
                + " '王五')");
        // The store sits at 106.42, 23.13, close to the 106.40, 23.10 fix that the nearby-list
        // tests send through gps.
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, Longitude, Latitude, SignAddress, RegisterAddress,"
                + " OwnerName) VALUES (1, '靖西小店', 1095, 106.42, 23.13, '新靖镇1号', '靖西市新靖镇1号', 'dian')");
        // E1 holds the values that screens later show: one ware 化肥 sold by the 袋, receiver 李四 at
        // 靖西市旧州村8号, vehicle 2.3米四轮货车, distance 8.5 and fee 17.
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresName,"
                + " Unit, Price, Quantity, Total, Weight, Total2, StoreID, TownID, OwnerName, MemberName, IsPost, PostName,"
                + " SignAddress, RegisterAddress, RealName, Mobile, PostTool, CountyID, CountyName, CountryID, CountryName,"
                + " PostDistance, PostFee, FeeTotal, PayTotal, IsPay) VALUES ('E1', 1, 10, 100, 300, '化肥', '袋', 10, 10,"
                + " 100, 30, 300, 1, 1095, 'dian', 'mai', '是', '家', '旧州村', '靖西市旧州村8号', '李四', '13800000000',"
                + " '2.3米四轮货车', 201001, '靖西市', 20100101, '新靖镇旧州村', 8.5, 17, 17, 117, '是')");
    }

    /** Logs in as DelivererLogin does, with the role flags IsTown, IsKeeper and IsCountry. */
    private void login(String isTown, String isKeeper, String isCountry) {
        // There is no WHERE clause, so the flags go on every deliverer row; data() inserts only
        // deliverer 8. Each flag is the string "1" or "0".
        server.sql("UPDATE Deliverers SET IsTown = ?, IsKeeper = ?, IsCountry = ?", isTown, isKeeper, isCountry);
        // Arguments alternate key and value. The role flags saved here are the ones just written
        // to the table, so the screens and the server agree on the role.
        save("DelivererName", "yun", "DelivererID", "8", "TownID", "1095", "CityID", "2010", "CountyID", "201001",
                "CountyName", "靖西市", "CountryID", "20100101", "CountryName", "新靖镇旧州村", "IsTown", isTown,
                "IsKeeper", isKeeper, "IsCountry", isCountry);
    }

    /** The paid carriage 41 of E1; `set` is an SQL SET list for its state, or "". */
    private Intent deliver(String set) {
        // No state column is set here, so any state column that set does not name is expected to
        // read 否, as in the keeper test's "否/否" check.
        server.sql("INSERT INTO GoodsDelivers (GoodsDeliverID, ExpressNumber, StoreID, TownID, CountyID, CountryID, OwnerName,"
                + " MemberName, RealName, RegisterAddress, AmountTotal, PostFee, PayTotal) VALUES (41, 'E1', 1, 1095, 201001,"
                + " 20100101, 'dian', 'mai', '李四', '靖西市旧州村8号', 100, 17, 117)");
        // An empty `set` skips the update, because "UPDATE GoodsDelivers SET " with nothing after
        // it is not a valid statement. Like login, the update has no WHERE, so it touches every
        // carriage; most tests have only carriage 41.
        if (!set.isEmpty()) {
            server.sql("UPDATE GoodsDelivers SET " + set);
        }
        // The id is passed as the string "41", the same form the other intents here use for
        // GoodsDeliverID.
        return new Intent(RuntimeEnvironment.getApplication(), DelivererGoodsDeliverDetail.class).putExtra("GoodsDeliverID", "41");
    }

    /**
     * Opens the detail screen for `detail`, taps its state button and returns the state screen;
     * next fails unless that screen starts within 5 s.
     */
    private Activity state(Intent detail) {
        return next(tap(open(DelivererGoodsDeliverDetail.class, detail), R.id.GoodsDeliverStateBT), DelivererGoodsDeliverState.class);
    }

    /**
     * Each call opens a fresh DelivererShopperInfo menu, taps the item with that text and returns
     * the screen it starts.
     */
    private Activity menu(String item, Class<? extends Activity> screen) {
        return next(tapItem(open(DelivererShopperInfo.class), item), screen);
    }

    @Test
    public void eachRoleSeesOnlyItsOwnMenus() {
        // Keeper only. The town and village menus answer with a refusal toast, and the same menu
        // instance then serves the next tap. The keeper's own list opens.
        login("0", "1", "0");
        Activity menu = open(DelivererShopperInfo.class);
        tapItem(menu, "附近送货订单");
        assertToast("您不是城区运送员，无法查看信息！");
        tapItem(menu, "全部未送订单");
        assertToast("您不是乡镇运送员，无法查看信息！");
        next(tapItem(menu, "全部未保订单"), DelivererUnkeepGoodsDeliver.class);
    }

    @Test
    public void onlyATownDelivererTakesOrdersAndAKeeperKeepsOnlyCollectedOnes() {
        // The deliverer is keeper and village deliverer but not town deliverer. The order is
        // processed and transferred but not collected.
        login("0", "1", "1");
        Activity detail = open(DelivererGoodsDeliverDetail.class, deliver("IsProcess='是', IsTransfer='是'"));
        tap(detail, R.id.ProcessBT);
        assertToast("您不是城区运送员，无法处理订单！");
        // detail.getIntent() reuses carriage 41's intent without inserting the carriage a second
        // time.
        tap(state(detail.getIntent()), R.id.KeepBT);
        assertToast("本订单未接货，无法保管！");
        // Both columns must still read 否, because the refused process and the refused keep wrote
        // nothing.
        assertEquals("否/否", server.one("SELECT IsCollect || '/' || IsKeep FROM GoodsDelivers"));
    }

    @Test
    public void takeNearbyOrder() {
        // Town deliverer only. Carriage 41 has no state set, so it is unprocessed and counts as a
        // nearby order.
        login("1", "0", "0");
        deliver("");
        Activity list = menu("附近送货订单", DelivererGoodsDeliverList.class);
        // The fix has to arrive before the fetch button is tapped, so the list has a location to
        // search around.
        gps(list, 106.40, 23.10);
        tap(list, R.id.GetGoodsDeliverBT);
        assertEquals("新靖镇旧州村", rowText(list, R.id.GoodsDeliverLV, 0, R.id.PostCountryTV));
        Activity detail = next(tapRow(list, R.id.GoodsDeliverLV, 0), DelivererGoodsDeliverDetail.class);
        tap(detail, R.id.ProcessBT);
        assertToast("恭喜您，修改处理状态成功！");
        // Processing marks the carriage and stores the logged-in name. "是/yun" checks both values
        // in one read.
        assertEquals("是/yun", server.one("SELECT IsProcess || '/' || DelivererName FROM GoodsDelivers"));
    }

    @Test
    public void settleOrderOnTheWebPage() {
        login("1", "0", "0");
        // Processed and already taken by deliverer 8, so the state screen offers the transfer
        // page.
        Activity state = state(deliver("IsProcess='是', DelivererID=8, DelivererName='yun'"));
        assertEquals("mai", text(state, R.id.MemberNameTV));
        Activity page = next(tap(state, R.id.TransferBT), DelivererGoodsDeliverTransfer.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is also the assertion message, so a failure shows what was loaded. Its query
        // carries TownID 1095 from login, GoodsDeliverID 41 from the intent and DelivererID 8.
        assertTrue(url, url.endsWith("GoodsDeliverTransfer.aspx?TownID=1095&GoodsDeliverID=41&DelivererID=8"));
    }

    @Test
    public void collectOrder() {
        login("1", "0", "0");
        // Processed and transferred but not collected, so the collect button reads 接货 and the tap
        // is accepted.
        Activity state = state(deliver("IsProcess='是', DelivererName='yun', IsTransfer='是'"));
        assertEquals("接货", text(state, R.id.CollectBT));
        tap(state, R.id.CollectBT);
        assertToast("恭喜您，修改送货状态成功！");
        assertEquals("是", server.one("SELECT IsCollect FROM GoodsDelivers"));
    }

    @Test
    public void keeperFindsAndKeepsOrder() {
        login("0", "1", "0");
        // Collected but not kept, so the order waits in the keeper's unkept search.
        deliver("IsProcess='是', IsTransfer='是', IsCollect='是'");
        Activity search = menu("查询未保订单", DelivererSearchGoodsDeliver.class);
        // "李" is only the family name; the search is expected to find 李四 from this prefix.
        type(search, R.id.RealNameET, "李");
        Activity list = next(tap(search, R.id.SearchDeliverByRealName), DelivererSearchGoodsDeliverList.class);
        assertEquals("靖西市旧州村8号", rowText(list, R.id.GoodsDeliverLV, 0, R.id.RegisterAddressTV));
        // Row 0 leads to the detail screen and then to the state screen. Each next fails unless
        // its screen starts within 5 s.
        Activity state = next(tap(next(tapRow(list, R.id.GoodsDeliverLV, 0), DelivererGoodsDeliverDetail.class),
                R.id.GoodsDeliverStateBT), DelivererGoodsDeliverState.class);
        assertEquals("保管", text(state, R.id.KeepBT));
        tap(state, R.id.KeepBT);
        assertToast("恭喜您，修改送货状态成功！");
        // Keeping stores the keeper in DelivererName2, a column apart from the town deliverer's
        // DelivererName.
        assertEquals("是/yun", server.one("SELECT IsKeep || '/' || DelivererName2 FROM GoodsDelivers"));
    }

    @Test
    public void villageDelivererMarksArrivedThenSent() {
        login("0", "0", "1");
        // Kept but not yet arrived, so sending must be refused until arrival is marked.
        deliver("IsProcess='是', IsTransfer='是', IsCollect='是', IsKeep='是'");
        Activity list = menu("全部未送订单", DelivererUnsendGoodsDeliver.class);
        Activity state = next(tap(next(tapRow(list, R.id.GoodsDeliverLV, 0), DelivererGoodsDeliverDetail.class),
                R.id.GoodsDeliverStateBT), DelivererGoodsDeliverState.class);
        assertEquals("送货", text(state, R.id.SendBT));
        tap(state, R.id.SendBT);
        assertToast("本订单未到货，无法送货！");
        assertEquals("到货", text(state, R.id.ArriveBT));
        tap(state, R.id.ArriveBT);
        assertToast("恭喜您，修改送货状态成功！");
        // Marking arrival starts a new state screen, so the second SendBT tap goes to that new
        // instance and not to the old `state`.
        tap(next(state, DelivererGoodsDeliverState.class), R.id.SendBT);
        // Three columns in one read: arrived, sent, and the village deliverer's name in
        // DelivererName3.
        assertEquals("是/是/yun", server.one("SELECT IsArrive || '/' || IsSend || '/' || DelivererName3 FROM GoodsDelivers"));
    }

    @Test
    public void lookUpDeliveryDataAndItems() {
        login("1", "0", "0");
        // deliver("") inserts carriage 41 and returns its detail intent in one step.
        Activity info = next(tap(open(DelivererGoodsDeliverDetail.class, deliver("")), R.id.GoodsExpressInfoBT),
                DelivererGoodsExpressInfo.class);
        assertEquals("李四", text(info, R.id.RealNameTV));
        Activity set = next(tap(info, R.id.GoodsExpressSetBT), DelivererGoodsExpressSet.class);
        assertEquals("化肥", rowText(set, R.id.GoodsExpressLV, 0, R.id.NameTV));
        // Row 0 is E1's single ware 化肥. Its detail shows the unit and the order number.
        Activity item = next(tapRow(set, R.id.GoodsExpressLV, 0), DelivererGoodsExpressDetail.class);
        assertEquals("袋", text(item, R.id.UnitTV));
        assertEquals("E1", text(item, R.id.ExpressNumberTV));
    }

    @Test
    public void standardFeeToVillage() {
        login("1", "0", "0");
        // The info screen is opened directly with ExpressNumber, without going through a carriage.
        Activity info = open(DelivererGoodsExpressInfo.class, new Intent().putExtra("ExpressNumber", "E1"));
        Activity fee = next(tap(info, R.id.PostFeeBT), DelivererStandardPostFee.class);
        // The fee loads in the background, so the test waits for the fee field to fill before it
        // reads all three fields.
        TestServer.until(() -> text(fee, R.id.PostFeeTV).length() > 0, 5000);
        assertEquals("新靖镇旧州村", text(fee, R.id.PostCountryTV));
        // 8.50 and 17.00 are E1's PostDistance 8.5 and PostFee 17, shown with two decimals.
        assertEquals("8.50", text(fee, R.id.PostDistanceTV));
        assertEquals("17.00", text(fee, R.id.PostFeeTV));
    }

    @Test
    public void reviewOwnOrders() {
        login("1", "0", "0");
        deliver("IsProcess='是', DelivererName='yun'");
        Activity list = menu("我的送货列表", DelivererMyGoodsDeliver.class);
        assertEquals("2.3米四轮货车", rowText(list, R.id.GoodsDeliverLV, 0, R.id.PostToolTV));
        assertEquals("yun", text(next(tapRow(list, R.id.GoodsDeliverLV, 0), DelivererGoodsDeliverDetail.class),
                R.id.DelivererNameTV));
    }

    @Test
    public void townTotalsAndReward() {
        login("1", "0", "0");
        deliver("DelivererName='yun', IsCollect='是'");
        // Adds one payout of 0.5 that has already been transferred to this town deliverer.
        server.sql("INSERT INTO DelivererRewards (DelivererID, DelivererName, TownID, IsTown, Amount, IsTransfer)"
                + " VALUES (8, 'yun', 1095, '1', 0.5, '是')");
        Activity total = menu("我的送货合计", DelivererMyGoodsDeliverTotal.class);
        // The figures load in the background, so up to 8 s is allowed before the three fields are
        // read together.
        TestServer.until(() -> text(total, R.id.PayRewardTV).length() > 0, 8000);
        assertEquals("2.50", text(total, R.id.FeeTotalTV));
        assertEquals("2.00", text(total, R.id.RewardTotalTV));
        assertEquals("-1.50", text(total, R.id.PayRewardTV));
    }

    @Test
    public void keeperReviewsKeptOrders() {
        login("0", "1", "0");
        // Kept by yun as keeper, through DelivererName2, the keeper's column.
        deliver("IsKeep='是', DelivererName2='yun'");
        Activity list = menu("我的已保列表", DelivererKeepGoodsDeliver.class);
        assertEquals("李四", rowText(list, R.id.GoodsDeliverLV, 0, R.id.RealNameTV));
    }

    @Test
    public void keptTotalAndReward() {
        login("0", "1", "0");
        deliver("IsKeep='是', DelivererName2='yun'");
        Activity total = menu("我的已保合计", DelivererKeepGoodsDeliverTotal.class);
        TestServer.until(() -> text(total, R.id.RewardTotalTV).length() > 0, 5000);
        // There is one kept carriage, so the count reads "1".
        assertEquals("1", text(total, R.id.KeepTotalTV));
        assertEquals("0.40", text(total, R.id.RewardTotalTV));
    }

    @Test
    public void villageDelivererReviewsSentOrders() {
        login("0", "0", "1");
        // Sent by yun as village deliverer, through DelivererName3.
        deliver("IsSend='是', DelivererName3='yun'");
        Activity list = menu("我的已送列表", DelivererSendGoodsDeliver.class);
        assertEquals("mai", rowText(list, R.id.GoodsDeliverLV, 0, R.id.MemberNameTV));
    }

    @Test
    public void villageTotalsAndReward() {
        login("0", "0", "1");
        deliver("IsSend='是', DelivererName3='yun'");
        Activity total = menu("我的已送合计", DelivererSendGoodsDeliverTotal.class);
        TestServer.until(() -> text(total, R.id.PayRewardTV).length() > 0, 8000);
        // 17.00 is carriage 41's PostFee of 17. The other three figures are the screen's own
        // results for that one carriage.
        assertEquals("17.00", text(total, R.id.FeeTotalTV));
        assertEquals("2.50", text(total, R.id.TownFeeTV));
        assertEquals("11.60", text(total, R.id.RewardTotalTV));
        assertEquals("8.60", text(total, R.id.PayRewardTV));
    }

    @Test
    public void rewardPayouts() {
        login("1", "0", "0");
        // Payout 51 is paid by 微信, with SendTotal 4 and FeeTotal 10, and handled by manager guan.
        server.sql("INSERT INTO DelivererRewards (DelivererRewardID, DelivererID, DelivererName, TownID, IsTown, SendTotal,"
                + " FeeTotal, Amount, IsTransfer, TransferMethod, ManagerName) VALUES (51, 8, 'yun', 1095, '1', 4, 10,"
                + " 8, '是', '微信', 'guan')");
        Activity list = menu("我的运送报酬", DelivererMyDelivererRewardList.class);
        assertEquals("微信", rowText(list, R.id.RewardLV, 0, R.id.MethodTV));
        Activity detail = next(tapRow(list, R.id.RewardLV, 0), DelivererMyDelivererRewardDetail.class);
        // The detail loads in the background, so the manager's name is awaited before reading.
        // FeeTotal 10 then shows as 10.00.
        TestServer.until(() -> text(detail, R.id.ManagerNameTV).length() > 0, 5000);
        assertEquals("10.00", text(detail, R.id.FeeTotalTV));
        assertEquals("guan", text(detail, R.id.ManagerNameTV));
    }

    @Test
    public void viewProfile() {
        login("1", "0", "0");
        // RealName 王五 comes from the deliverer row seeded in data().
        Activity show = next(tapItem(open(DelivererDelivererInfo.class), "显示信息"), DelivererShowInfo.class);
        assertEquals("王五", text(show, R.id.RealNameTV));
    }

    /** Verifies the security answer with the radio `radio` checked, and opens the screen it leads to. */
    private Activity verified(String item, int radio, Class<? extends Activity> then) {
        // Every verified screen logs in as town deliverer.
        login("1", "0", "0");
        Activity verify = next(tapItem(open(DelivererDelivererInfo.class), item), DelivererVerifyAnswer.class);
        assertEquals("小学", text(verify, R.id.QuestionTV));
        // The radio's label matches the menu item, except that 更改账户 is labelled 更改账号. replace
        // turns one into the other and leaves the other items unchanged.
        assertEquals(item.replace("账户", "账号"), text(verify, radio));
        // The radio is checked before the answer is typed and sent, and each test pairs a
        // different radio with the screen it expects.
        verify.<android.widget.RadioButton>findViewById(radio).setChecked(true);
        // 靖西 is the Answer seeded in data().
        type(verify, R.id.AnswerET, "靖西");
        return next(tap(verify, R.id.VerifyAnswerBT), then);
    }

    @Test
    public void editPersonalDetails() {
        // RadioButton leads to the information screen, which already holds the seeded real name.
        Activity change = verified("更改信息", R.id.RadioButton, DelivererChangeInformation.class);
        assertEquals("王五", text(change, R.id.RealNameET));
        type(change, R.id.EmailET, "yun@example.com");
        tap(change, R.id.ModifyBT);
        assertToast("恭喜您，修改个人信息成功！");
        assertEquals("yun@example.com", server.one("SELECT Email FROM Deliverers"));
    }

    /** The new password holds a "/", which must reach the server whole. */
    @Test
    public void changePassword() {
        // RadioButton1 leads to the password screen; both password fields get the same value.
        Activity change = verified("更改密码", R.id.RadioButton1, DelivererChangePassword.class);
        type(change, R.id.password, "ab/12");
        type(change, R.id.password2, "ab/12");
        tap(change, R.id.ChangePasswordBT);
        assertToast("恭喜您，修改密码成功！");
        assertEquals("ab/12", server.one("SELECT Password FROM Deliverers"));
    }

    @Test
    public void changeSecurityQuestion() {
        // RadioButton2 leads to the question screen. Question and Answer are read back joined by
        // "/".
        Activity change = verified("更改密保", R.id.RadioButton2, DelivererChangeQuestion.class);
        type(change, R.id.NewQuestion, "母亲");
        type(change, R.id.NewAnswer, "王");
        tap(change, R.id.ChangeQuestionBT);
        assertToast("恭喜您，修改问题和答案成功！");
        assertEquals("母亲/王", server.one("SELECT Question || '/' || Answer FROM Deliverers"));
    }

    @Test
    public void setWechatPayAccount() {
        // RadioButton3 leads to the account menu, and the WeChat Pay item is tapped there.
        Activity account = next(tapItem(verified("更改账户", R.id.RadioButton3, DelivererChangeAccount.class), "微信支付账号"),
                DelivererWxpayAccount.class);
        type(account, R.id.AccountET, "yun-wx");
        type(account, R.id.RealNameET, "王五");
        tap(account, R.id.ChangeBT);
        assertToast("修改账号和名字成功！");
        assertEquals("yun-wx/王五", server.one("SELECT WxPayAccount || '/' || WxPayName FROM Deliverers"));
    }

    @Test
    public void avatarScreenShowsItsLayout() {
        login("1", "0", "0");
        Activity head = next(tapItem(open(DelivererDelivererInfo.class), "更改头像"), DelivererChangeHead.class);
        // Only checks that the window is shown; no server data is read.
        assertTrue(head.getWindow().getDecorView().isShown());
    }

    @Test
    public void readNotices() {
        login("1", "0", "0");
        // One notice of each type. Each notice screen is expected to show its own type in row 0.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('系统维护', 'System', 'admin'),"
                + " ('运送员注意', 'Deliverer', 'admin')");
        Activity system = next(tapItem(open(DelivererDelivererInfo.class), "系统通知"), DelivererSystemNotice.class);
        assertEquals("系统维护", rowText(system, R.id.NoticeLV, 0, R.id.InfoTV));
        Activity own = next(tapItem(open(DelivererDelivererInfo.class), "运送员通知"), DelivererDelivererNotice.class);
        assertEquals("运送员注意", rowText(own, R.id.NoticeLV, 0, R.id.InfoTV));
    }

    @Test
    public void readMessages() {
        login("1", "0", "0");
        // The message is addressed to UserType Deliverer and UserName yun, which match the login.
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('请交押金', 'Deliverer', 'yun', 'guan')");
        Activity messages = next(tapItem(open(DelivererDelivererInfo.class), "我的消息"), DelivererMyMessage.class);
        assertEquals("请交押金", rowText(messages, R.id.MessageLV, 0, R.id.InfoTV));
    }

    @Test
    public void sendSuggestionAndReadReplies() {
        login("1", "0", "0");
        Activity feedback = next(tapItem(open(DelivererDelivererInfo.class), "我的建议"), DelivererFeedback.class);
        type(feedback, R.id.FeedbackET, "多派单");
        tap(feedback, R.id.addFeedbackBT);
        assertToast("恭喜您，提交建议成功！");
        // The answer is linked to whatever feedback row the screen stored for deliverer 8 as yun.
        // If the submit stored other user values, no answer row would exist and row 0 would be
        // missing.
        server.sql("INSERT INTO Answers (Answer, FeedbackID, Author) SELECT '好的', FeedbackID, 'guan' FROM Feedbacks"
                + " WHERE UserType = 'Deliverer' AND UserName = 'yun' AND UserID = 8");
        // After the submit, the feedback screen starts itself again. next picks up that new
        // instance, which lists the stored suggestion.
        feedback = next(feedback, DelivererFeedback.class);
        Activity answer = next(tapRow(feedback, R.id.FeedbackLV, 0), DelivererFeedbackAnswer.class);
        assertEquals("好的", rowText(answer, R.id.AnswerLV, 0, R.id.InfoTV));
    }

    @Test
    public void notifiedOfNewOrders() {
        login("1", "0", "0");
        // The saved count is 0 and the server has one carriage, so the notice should report 1 new
        // order for the saved TownName.
        save("TownName", "靖西市城区", "GoodsDeliverCount", "0");
        deliver("");
        // create, then startCommand with flags 0 and start id 1, the way the system starts a
        // service.
        MyServiceDeliver service = Robolectric.buildService(MyServiceDeliver.class).create().startCommand(0, 1).get();
        // shown returns "" until a foreground notification exists, so the wait can poll it without
        // a null check.
        TestServer.until(() -> shown(service).startsWith("靖西市城区"), 3000);
        assertEquals("靖西市城区30秒前新增1个运送订单。", shown(service));
    }

    /**
     * Returns the text of the service's latest foreground notification, or "" if none has been
     * posted. String.valueOf turns a missing text into "null".
     */
    private static String shown(MyServiceDeliver service) {
        Notification shown = shadowOf(service).getLastForegroundNotification();
        return shown == null ? "" : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void closedScreensLeaveNoWorkerWaiting() {
        login("1", "0", "0");
        // Processed, taken and transferred, so the state screen opened below can collect it.
        Intent detail = deliver("IsProcess='是', DelivererName='yun', IsTransfer='是'");
        // A notice and a payout row give the notice list and the reward detail something to load.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('运送员注意', 'Deliverer', 'admin')");
        server.sql("INSERT INTO DelivererRewards (DelivererRewardID, DelivererID, DelivererName, TownID, IsTown)"
                + " VALUES (51, 8, 'yun', 1095, '1')");
        // The server assigns GoodsExpressID, so it is read back for the item detail intent.
        String item = server.one("SELECT GoodsExpressID FROM GoodsExpresses");
        // Threads alive before any screen opens. The end check looks at threads that are not in
        // this set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Each screen with its intent; below, the notices page on, the state screen collects and the
        // nearby list fetches.
        Object[] opened = {DelivererShowInfo.class, new Intent(), DelivererSystemNotice.class, new Intent(),
                DelivererDelivererNotice.class, new Intent(), DelivererMyMessage.class, new Intent(),
                DelivererFeedbackAnswer.class, new Intent().putExtra("FeedbackID", "1").putExtra("Feedback", "多派单"),
                DelivererGoodsDeliverDetail.class, detail,
                DelivererGoodsDeliverState.class, new Intent().putExtra("GoodsDeliverID", "41"),
                DelivererGoodsExpressInfo.class, new Intent().putExtra("ExpressNumber", "E1"),
                DelivererGoodsExpressSet.class, new Intent().putExtra("ExpressNumber", "E1"),
                DelivererGoodsExpressDetail.class, new Intent().putExtra("GoodsExpressID", item),
                DelivererKeepGoodsDeliver.class, new Intent(), DelivererKeepGoodsDeliverTotal.class, new Intent(),
                DelivererMyDelivererRewardDetail.class, new Intent().putExtra("DelivererRewardID", "51"),
                DelivererGoodsDeliverList.class, new Intent()};
        // Steps two at a time, pairing each class with the intent after it. screens ends with 14
        // controllers in listed order: index 2 is the deliverer notices, 6 the state screen and 13
        // the nearby list.
        for (int i = 0; i < opened.length; i += 2) {
            Class<? extends Activity> screen = ((Class<?>) opened[i]).asSubclass(Activity.class);
            // setup brings each screen to resumed and visible, and settle lets its first load run
            // before the next screen opens.
            screens.add(Robolectric.buildActivity(screen, (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        DelivererDelivererNotice notice = (DelivererDelivererNotice) screens.get(2).get();
        ListView notices = notice.findViewById(R.id.NoticeLV);
        // First visible 0, 2 visible, 2 in total: the list is at its end, so going idle asks for
        // the next page.
        notice.onScroll(notices, 0, 2, 2);
        notice.onScrollStateChanged(notices, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Collecting starts background work; the toast wait makes sure it has finished before the
        // screens close.
        tap(screens.get(6).get(), R.id.CollectBT);
        assertToast("恭喜您，修改送货状态成功！");
        Activity nearby = screens.get(13).get();
        gps(nearby, 106.40, 23.10);
        // The fetch is tapped but not awaited, so the screens close while it may still be running.
        tap(nearby, R.id.GetGoodsDeliverBT);
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen goes through pause, stop and destroy, the order in which Android closes
            // an activity.
            screen.pause().stop().destroy();
        }
        // The prefix covers both screen packages, com.star.weidian.DelivererInfo and
        // com.star.weidian.DelivererShopper.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Deliverer");
    }

    /** The account and information screens load and save; the order service checks once and is stopped. */
    @Test
    public void closedAccountAndInformationScreensAndTheOrderServiceLeaveNoWorkerWaiting() {
        login("1", "0", "0");
        // Same saved town and count as notifiedOfNewOrders, so the service posts the same text.
        save("TownName", "靖西市城区", "GoodsDeliverCount", "0");
        deliver("");
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // These screens open without extras, using buildActivity's default intent.
        Object[] opened = {DelivererAlipayAccount.class, DelivererWxpayAccount.class, DelivererChangeInformation.class};
        for (Object screen : opened) {
            screens.add(Robolectric.buildActivity(((Class<?>) screen).asSubclass(Activity.class)).setup());
            TestServer.settle();
        }
        // Indexes 0 and 1 are the Alipay and the WeChat Pay account screens, which share field
        // ids, button id and success toast.
        for (int i = 0; i < 2; i++) {
            Activity account = screens.get(i).get();
            type(account, R.id.AccountET, "yun-pay");
            type(account, R.id.RealNameET, "王五");
            tap(account, R.id.ChangeBT);
            assertToast("修改账号和名字成功！");
        }
        Activity change = screens.get(2).get();
        assertEquals("王五", text(change, R.id.RealNameET));
        type(change, R.id.EmailET, "yun@example.com");
        tap(change, R.id.ModifyBT);
        assertToast("恭喜您，修改个人信息成功！");
        // The controller is kept so the service can be destroyed at the end.
        ServiceController<MyServiceDeliver> service =
                Robolectric.buildService(MyServiceDeliver.class).create().startCommand(0, 1);
        TestServer.until(() -> shown(service.get()).startsWith("靖西市城区"), 3000);
        assertEquals("靖西市城区30秒前新增1个运送订单。", shown(service.get()));
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        service.destroy();
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Deliverer");
        // The service's class name is checked apart from the screen packages, because it sits in
        // Global.
        TestServer.assertNoWorkerLeft(before, MyServiceDeliver.class.getName());
    }

    @Test
    public void tappingTheKeptListFooterOpensNothing() {
        login("0", "1", "0");
        deliver("IsKeep='是', DelivererName2='yun'");
        Activity list = open(DelivererKeepGoodsDeliver.class);
        // Position 1 lies just past the one kept carriage, on the loading footer. Tapping it must
        // start no screen.
        tapRow(list, R.id.GoodsDeliverLV, 1);
        assertNull(lastStarted());
    }

    @Test
    public void keptListEndHidesLoadingAndAsksThatPageAgain() {
        login("0", "1", "0");
        deliver("IsKeep='是', DelivererName2='yun'");
        // SYSTEM_RANGE(1, 9) gives nine rows, so ten kept carriages in all. The extra rows set
        // only the order number, county and keeper columns.
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, CountyID, IsKeep, DelivererName2)"
                + " SELECT 'E1', 201001, '是', 'yun' FROM SYSTEM_RANGE(1, 9)");
        DelivererKeepGoodsDeliver kept = open(DelivererKeepGoodsDeliver.class);
        ListView list = kept.findViewById(R.id.GoodsDeliverLV);
        // First visible 1, 10 visible, 11 in total: the last visible item is the footer after the
        // ten rows.
        kept.onScroll(list, 1, 10, 11);
        kept.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
        // Position 10 is the footer. With no rows left to load, its BottomTV must be hidden, and
        // no load-failure toast may appear.
        assertEquals(View.GONE, list.getAdapter().getView(10, null, list).findViewById(R.id.BottomTV).getVisibility());
        assertNotEquals("数据加载失败！", toast());
        // An eleventh row is added after the list has reached its end.
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, CountyID, IsKeep, DelivererName2)"
                + " VALUES ('E1', 201001, '是', 'yun')");
        // Going idle again, with no new onScroll, asks for the same page again, which must now
        // bring in the new row.
        kept.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
        assertEquals(11, rows(kept, R.id.GoodsDeliverLV));
    }

    @Test
    public void nearbyListKeepsOneFooterWhenFetchedAgain() {
        login("1", "0", "0");
        deliver("");
        Activity list = open(DelivererGoodsDeliverList.class);
        gps(list, 106.40, 23.10);
        // tap returns the screen, so the fetch button is tapped twice on the same list.
        tap(tap(list, R.id.GetGoodsDeliverBT), R.id.GetGoodsDeliverBT);
        // After two fetches the list still has exactly one footer.
        assertEquals(1, ((ListView) list.findViewById(R.id.GoodsDeliverLV)).getFooterViewsCount());
    }

    @Test
    public void tappingTheNearbyListFooterOpensNothing() {
        login("1", "0", "0");
        deliver("");
        Activity list = open(DelivererGoodsDeliverList.class);
        gps(list, 106.40, 23.10);
        tapFooter(tap(list, R.id.GetGoodsDeliverBT), R.id.GoodsDeliverLV);
    }

    @Test
    public void closedNearbyListStopsAskingForGps() {
        login("1", "0", "0");
        // The list is closed right after it opens. Afterwards the location manager must hold no
        // update listeners.
        ActivityController<DelivererGoodsDeliverList> list =
                Robolectric.buildActivity(DelivererGoodsDeliverList.class).setup();
        list.pause().stop().destroy();
        LocationManager gps = (LocationManager) list.get().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    /** Waits for the first rows of `screen`'s list, then taps the loading footer below them: nothing opens. */
    private void tapFooter(Activity screen, int listId) {
        // Waits for data first, so the tapped footer sits after real rows.
        TestServer.until(() -> rows(screen, listId) > 0, 5000);
        // The index equal to the row count is the footer below the last row, and clickRow must
        // report the click as handled.
        assertTrue(clickRow(screen, listId, rows(screen, listId)));
        // null means no screen was started by the footer tap.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tappingTheLoadingFooterOfAListOpensNothing() {
        // All three role flags are set, so every list below belongs to a role the deliverer holds.
        login("1", "1", "1");
        // Taken by yun as town and as village deliverer, so the "my" lists include the carriage.
        deliver("DelivererName='yun', DelivererName3='yun'");
        server.sql("INSERT INTO DelivererRewards (DelivererID, DelivererName, TownID, IsTown, Amount, IsTransfer)"
                + " VALUES (8, 'yun', 1095, '1', 0.5, '是')");
        tapFooter(open(DelivererMyGoodsDeliver.class), R.id.GoodsDeliverLV);
        tapFooter(open(DelivererUnhandledGoodsDeliver.class), R.id.GoodsDeliverLV);
        tapFooter(open(DelivererUnkeepGoodsDeliver.class), R.id.GoodsDeliverLV);
        tapFooter(open(DelivererUnsendGoodsDeliver.class), R.id.GoodsDeliverLV);
        // The search lists get RealName 李 as an extra, the prefix of 李四.
        tapFooter(open(DelivererSearchGoodsDeliverList.class, "RealName", "李"), R.id.GoodsDeliverLV);
        tapFooter(open(DelivererSearchGoodsDeliverList2.class, "RealName", "李"), R.id.GoodsDeliverLV);
        tapFooter(open(DelivererMyDelivererRewardList.class), R.id.RewardLV);
        // Marked sent only after the unsent list was checked, so the sent list finds it now.
        server.sql("UPDATE GoodsDelivers SET IsSend = '是'");
        tapFooter(open(DelivererSendGoodsDeliver.class), R.id.GoodsDeliverLV);
    }

    @Test
    public void aNextPageAskedForWithoutNetworkComesWhenAskedAgain() {
        login("1", "0", "0");
        // Eleven carriages, ids 41 through 51, all in town 1095.
        for (int id = 41; id <= 51; id++) {
            server.sql("INSERT INTO GoodsDelivers (GoodsDeliverID, ExpressNumber, TownID) VALUES (?, 'E1', 1095)", id);
        }
        DelivererUnhandledGoodsDeliver list = open(DelivererUnhandledGoodsDeliver.class);
        ListView listView = list.findViewById(R.id.GoodsDeliverLV);
        // The active network is kept so it can be restored after being taken away.
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo on = net.getActiveNetworkInfo();
        // With a null active network, the screen sees no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        // First visible 0, 11 visible, 11 in total: the list is at its end, so going idle asks for
        // the next page.
        list.onScroll(listView, 0, 11, 11);
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With no network, the request is refused with a toast and does not reach the server.
        assertToast("网络无法连接！");
        shadowOf(net).setActiveNetworkInfo(on);
        // The same scroll and idle, now online, must make the request that was refused before.
        list.onScroll(listView, 0, 11, 11);
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits up to 5 s for eleven rows, then asserts exactly eleven.
        TestServer.until(() -> rows(list, R.id.GoodsDeliverLV) == 11, 5000);
        assertEquals(11, rows(list, R.id.GoodsDeliverLV));
    }
}
