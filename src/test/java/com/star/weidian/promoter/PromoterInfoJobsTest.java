/*
 * Drives the promoter's profile and information screens under Robolectric against the in-process
 * test server, then checks both what the screens show and what the server's tables hold
 * afterwards. Each test starts from the promoter 小李, whom the @Before method inserts and saves as
 * the device's login before it opens the promoter menu that most tests tap through. Screens are
 * reached by tapping an item and following the activity it starts. Seed rows go in through
 * server.sql before the screen that lists them is opened. Two helpers simulate stopping at a
 * list's end to check paging. The last test checks that closing every screen leaves no background
 * thread tied to the app's PromoterInfo package.
 */
package com.star.weidian.promoter;

import static com.star.weidian.promoter.PromoterScreens.logInPromoter;
import static com.star.weidian.promoter.PromoterScreens.lastStarted;
import static com.star.weidian.promoter.PromoterScreens.next;
import static com.star.weidian.promoter.PromoterScreens.open;
import static com.star.weidian.promoter.PromoterScreens.pref;
import static com.star.weidian.promoter.PromoterScreens.rows;
import static com.star.weidian.promoter.PromoterScreens.started;
import static com.star.weidian.promoter.PromoterScreens.tap;
import static com.star.weidian.promoter.PromoterScreens.tapItem;
import static com.star.weidian.promoter.PromoterScreens.tapRow;
import static com.star.weidian.promoter.PromoterScreens.text;
import static com.star.weidian.promoter.PromoterScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.star.weidian.PromoterInfo.PromoterAlipayAccount;
import com.star.weidian.PromoterInfo.PromoterWxpayAccount;
import com.star.weidian.PromoterInfo.PromoterChangeAccount;
import com.star.weidian.PromoterInfo.PromoterChangeHead;
import com.star.weidian.PromoterInfo.PromoterChangeInformation;
import com.star.weidian.PromoterInfo.PromoterChangePassword;
import com.star.weidian.PromoterInfo.PromoterChangeQuestion;
import com.star.weidian.PromoterInfo.PromoterChangeTown;
import com.star.weidian.PromoterInfo.PromoterFeedback;
import com.star.weidian.PromoterInfo.PromoterFeedbackAnswer;
import com.star.weidian.PromoterInfo.PromoterMyMessage;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.PromoterInfo.PromoterPromoterInfo;
import com.star.weidian.PromoterInfo.PromoterPromoterNotice;
import com.star.weidian.PromoterInfo.PromoterShowInfo;
import com.star.weidian.PromoterInfo.PromoterSystemNotice;
import com.star.weidian.PromoterInfo.PromoterVerifyAnswer;
import com.star.weidian.PromoterOwner.PromoterAddStore;
import com.star.weidian.PromoterOwner.PromoterOwnerInfo;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Promoter jobs: the profile, notices, messages, suggestions, the town. */
@RunWith(RobolectricTestRunner.class)
public class PromoterInfoJobsTest {

    /**
     * Set up around each test as a JUnit rule; every query, insert and table check below goes
     * through it.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * The promoter menu opened in logIn; tests start from its items, and it is the screen passed
     * to next as the one that starts the following screen.
     */
    private PromoterPromoterInfo menu;

    @Before
    public void logIn() {
        // Seeds the promoter row and the device's saved login first, so every screen opened after
        // it finds them.
        logInPromoter(server);
        menu = Robolectric.setupActivity(PromoterPromoterInfo.class);
    }

    /**
     * Reads one column of 小李's row straight from the Promoters table, so a test checks what a
     * screen saved and not only what it showed; the column name is pasted into the SQL text, so
     * only fixed names from this file are passed.
     */
    private String promoter(String column) {
        return server.query("SELECT " + column + " FROM Promoters WHERE PromoterName = '小李'").get(0)[0];
    }

    /** P → [item], the security answer given, the radio button of the change picked. */
    private PromoterVerifyAnswer answered(String item, int radio) {
        tapItem(menu, item);
        PromoterVerifyAnswer verify = next(menu, PromoterVerifyAnswer.class);
        assertEquals("小狗叫什么", text(verify, R.id.QuestionTV));
        // The menu item and the radio label differ in one word: for 更改账户 the label reads 更改账号, and
        // the other items read the same on both sides.
        assertEquals(item.replace("账户", "账号"), text(verify, radio));
        // The radio decides which change screen opens after a right answer, and it is picked
        // before the answer is sent.
        tap(verify, radio);
        // 旺财 is the answer logInPromoter stores for 小李, so this check passes and the chosen change
        // screen starts.
        type(verify, R.id.AnswerET, "旺财");
        tap(verify, R.id.VerifyAnswerBT);
        return verify;
    }

    @Test
    public void promoterViewsTheProfile() {
        tapItem(menu, "显示信息");
        PromoterShowInfo show = next(menu, PromoterShowInfo.class);
        // Every expected value comes from the row logInPromoter inserts; the address shown is the
        // province, city and town names joined, without the street address 新靖镇1号.
        assertEquals("小李", text(show, R.id.PromoterNameTV));
        assertEquals("广西壮族自治区百色市靖西市城区", text(show, R.id.AddressTV));
        assertEquals("13800000000", text(show, R.id.MobileTV));
        assertEquals("533800", text(show, R.id.PostcodeTV));
    }

    @Test
    public void promoterChangesContactDetails() {
        // The contact form opens already filled from the server, so the e-mail shows before
        // anything is typed; only the mobile number is changed and then read back from the table.
        PromoterChangeInformation change = next(answered("更改信息", R.id.RadioButton), PromoterChangeInformation.class);
        assertEquals("li@example.com", text(change, R.id.EmailET));
        type(change, R.id.MobileET, "13900000000");
        tap(change, R.id.ModifyBT);
        started(change, PromoterShowInfo.class);
        assertEquals("恭喜您，修改个人信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", promoter("Mobile"));
    }

    /** The new password holds a "/", which must reach the server whole. */
    @Test
    public void promoterChangesThePassword() {
        PromoterChangePassword change = next(answered("更改密码", R.id.RadioButton1), PromoterChangePassword.class);
        type(change, R.id.FirstET, "ab/12");
        type(change, R.id.SecondET, "pw3");
        tap(change, R.id.ChangeBT);
        // A mismatched confirmation is refused with a toast and the screen stays open, so the
        // second entry is retyped on the same screen.
        assertEquals("新密码与确认密码不一致，请您重新输入!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.SecondET, "ab/12");
        tap(change, R.id.ChangeBT);
        started(change, PromoterPromoterInfo.class);
        assertEquals("恭喜您，修改密码成功！", ShadowToast.getTextOfLatestToast());
        // Reading the column back checks that the slash survived the trip, not only that the
        // success toast appeared.
        assertEquals("ab/12", promoter("Password"));
    }

    @Test
    public void aWrongAnswerOpensNoChange() {
        tapItem(menu, "更改密码");
        PromoterVerifyAnswer verify = next(menu, PromoterVerifyAnswer.class);
        tap(verify, R.id.RadioButton1);
        type(verify, R.id.AnswerET, "来福");
        tap(verify, R.id.VerifyAnswerBT);
        // The wrong answer 来福 must give the failure toast; a null next started activity shows that
        // no change screen was opened.
        assertEquals("很抱歉，验证答案失败了！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void promoterChangesTheSecurityQuestion() {
        // RadioButton2 leads to the question change; the new answer 五月 is then read from the
        // Answer column.
        PromoterChangeQuestion change = next(answered("更改密保", R.id.RadioButton2), PromoterChangeQuestion.class);
        type(change, R.id.FirstET, "生日");
        type(change, R.id.SecondET, "五月");
        tap(change, R.id.ChangeBT);
        started(change, PromoterPromoterInfo.class);
        assertEquals("恭喜您，修改问题和答案成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("五月", promoter("Answer"));
    }

    @Test
    public void promoterSetsTheAlipayAccount() {
        // Seeds an existing account so the Alipay form is checked to open with it filled in.
        server.sql("UPDATE Promoters SET AliPayAccount = 'old@alipay', AliPayName = '李明'");
        PromoterChangeAccount accounts = next(answered("更改账户", R.id.RadioButton3), PromoterChangeAccount.class);
        tapItem(accounts, "支付宝账号");
        PromoterAlipayAccount alipay = next(accounts, PromoterAlipayAccount.class);
        assertEquals("old@alipay", text(alipay, R.id.AccountET));
        type(alipay, R.id.AccountET, "new@alipay");
        tap(alipay, R.id.ChangeBT);
        // After the change the app goes to the promoter center, not back to the accounts list.
        started(alipay, PromoterPromoterCenter.class);
        assertEquals("修改账号和名字成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("new@alipay", promoter("AliPayAccount"));
    }

    @Test
    public void promoterOpensTheAvatarPage() {
        tapItem(menu, "更改头像");
        // Only checks that the avatar item starts the avatar screen within next's wait.
        next(menu, PromoterChangeHead.class);
    }

    @Test
    public void promoterReadsSystemNotices() {
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('系统升级', 'System', 'admin')");
        tapItem(menu, "系统通知");
        PromoterSystemNotice notices = next(menu, PromoterSystemNotice.class);
        // The adapter counts one more row than there are notices, the paging footer, so one notice
        // gives a count of two and the minus one leaves the notice rows.
        assertEquals(1, ((ListView) notices.findViewById(R.id.NoticeLV)).getAdapter().getCount() - 1);
    }

    @Test
    public void promoterReadsPromoterNotices() {
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('推广员开会', 'Promoter', 'admin')");
        // A Member notice sits beside the Promoter one, so a count of one proves the screen lists
        // only notices of the Promoter type.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('会员活动', 'Member', 'admin')");
        tapItem(menu, "推广员通知");
        PromoterPromoterNotice notices = next(menu, PromoterPromoterNotice.class);
        ListView list = notices.findViewById(R.id.NoticeLV);
        assertEquals(1, list.getAdapter().getCount() - 1);
    }

    @Test
    public void promoterReadsOwnMessages() {
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('请补充资料', 'Promoter', '小李', 'admin')");
        // The second message is addressed to 小王, so a count of one proves the screen lists only
        // 小李's messages.
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('别人的', 'Promoter', '小王', 'admin')");
        tapItem(menu, "我的消息");
        PromoterMyMessage messages = next(menu, PromoterMyMessage.class);
        assertEquals(1, ((ListView) messages.findViewById(R.id.MessageLV)).getAdapter().getCount() - 1);
    }

    @Test
    public void promoterSendsASuggestionAndReadsTheAnswers() {
        tapItem(menu, "我的建议");
        PromoterFeedback feedback = next(menu, PromoterFeedback.class);
        type(feedback, R.id.FeedbackET, "希望增加地图");
        tap(feedback, R.id.addFeedbackBT);
        // Sending reopens the feedback screen, and this new instance is the one whose list holds
        // the new row.
        PromoterFeedback again = next(feedback, PromoterFeedback.class);
        assertEquals("恭喜您，提交建议成功！", ShadowToast.getTextOfLatestToast());
        // The stored row must carry the user type Promoter and the town 1095 saved at login; its
        // ID, column 0, is then used to attach an answer.
        String[] row = server.query("SELECT FeedbackID, UserType, TownID FROM Feedbacks WHERE Feedback = '希望增加地图'").get(0);
        assertEquals("Promoter", row[1]);
        assertEquals("1095", row[2]);
        server.sql("INSERT INTO Answers (Answer, FeedbackID, Author) VALUES ('已安排', ?, 'admin')", row[0]);
        // The answer is inserted after the list loaded, so it is fetched only when the row is
        // tapped and the answers screen opens.
        tapRow(again, R.id.FeedbackLV, 0);
        PromoterFeedbackAnswer answers = next(again, PromoterFeedbackAnswer.class);
        // This adapter is counted as it is, with no footer taken off, so one answer gives a count
        // of one.
        assertEquals(1, ((ListView) answers.findViewById(R.id.AnswerLV)).getAdapter().getCount());
    }

    @Test
    public void promoterPicksTheWorkingTown() {
        // The town picker is reached from the owner screen's add-store item, and after saving it
        // goes on to the add-store screen.
        PromoterOwnerInfo owners = Robolectric.setupActivity(PromoterOwnerInfo.class);
        tapItem(owners, "添加商店");
        PromoterChangeTown town = next(owners, PromoterChangeTown.class);
        ((Spinner) town.findViewById(R.id.ProvinceSP)).setSelection(1);
        // Each pick is settled before the next spinner is set, so the work the pick started
        // finishes first; index 1 of each list leads to city 2010 and town 1095.
        TestServer.settle();
        ((Spinner) town.findViewById(R.id.CitySP)).setSelection(1);
        TestServer.settle();
        ((Spinner) town.findViewById(R.id.TownSP)).setSelection(1);
        TestServer.settle();
        tap(town, R.id.ChangeAddressButton);
        started(town, PromoterAddStore.class);
        // The choice is checked in the device's saved preferences, not on screen.
        assertEquals("2010", pref("CityID"));
        assertEquals("1095", pref("TownID"));
        assertEquals("靖西市城区", pref("TownName"));
    }

    @Test
    public void aProvinceWithoutCitiesKeepsNoCityOfTheOneBefore() {
        // Province 21 is inserted with no cities, so picking it offers no city to choose.
        server.sql("INSERT INTO Provinces (ProvinceID, ProvinceName) VALUES (21, '云南省')");
        PromoterChangeTown town = open(PromoterChangeTown.class);
        // The screen opens on town 1201, not on the saved 1095, before any choice is made.
        assertEquals("1201", text(town, R.id.TownIDTV));
        ((Spinner) town.findViewById(R.id.ProvinceSP)).setSelection(2);
        TestServer.settle();
        // Drops any start recorded so far, so the null below checks only the tap on the button.
        lastStarted();
        tap(town, R.id.ChangeAddressButton);
        assertEquals("请您选择完整的信息!", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());
        // The saved town stays the one logInPromoter saved when the incomplete choice is refused.
        assertEquals("1095", pref("TownID"));
    }

    @Test
    public void noticesMessagesAndSuggestionsPageOnceAtTheirEndAndAskAnEmptyPageAgain() {
        // Thirty rows of each kind make three full pages of ten for each of the four lists.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) SELECT '通知' || X, 'System', 'admin' FROM SYSTEM_RANGE(1, 30)");
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) SELECT '通知' || X, 'Promoter', 'admin' FROM SYSTEM_RANGE(1, 30)");
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) SELECT '消息' || X, 'Promoter', '小李', 'admin' FROM SYSTEM_RANGE(1, 30)");
        server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName, TownID) SELECT '建议' || X, 'Promoter', '小李', 1095 FROM SYSTEM_RANGE(1, 30)");
        // Each list gets its own way to add one more row, run after its last page came back empty.
        pagesOnceAndAsksAgain(open(PromoterSystemNotice.class), R.id.NoticeLV,
                () -> server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('新通知', 'System', 'admin')"));
        pagesOnceAndAsksAgain(open(PromoterPromoterNotice.class), R.id.NoticeLV,
                () -> server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('新通知', 'Promoter', 'admin')"));
        pagesOnceAndAsksAgain(open(PromoterMyMessage.class), R.id.MessageLV,
                () -> server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('新消息', 'Promoter', '小李', 'admin')"));
        pagesOnceAndAsksAgain(open(PromoterFeedback.class), R.id.FeedbackLV,
                () -> server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName, TownID) VALUES ('新建议', 'Promoter', '小李', 1095)"));
    }

    /**
     * Thirty rows: two stops at the end before the next page came bring one page; past the last page the
     * footer hides, and a row added then comes with the next stop.
     */
    private static void pagesOnceAndAsksAgain(Activity screen, int listId, Runnable addRow) {
        // Trace: ten rows on opening; two end stops with no settle between them load a single
        // page, giving twenty; two more settled stops load the third page and then find the fourth
        // empty, giving thirty.
        assertEquals(10, rows(screen, listId));
        scrollToEnd(screen, listId);
        scrollToEnd(screen, listId);
        TestServer.settle();
        assertEquals(20, rows(screen, listId));
        scrollToEnd(screen, listId);
        TestServer.settle();
        scrollToEnd(screen, listId);
        TestServer.settle();
        assertEquals(30, rows(screen, listId));
        ListView list = screen.findViewById(listId);
        // Position 30 is the footer after thirty rows; its loading text must be hidden once an
        // empty page came back.
        assertEquals(View.GONE, list.getAdapter().getView(30, null, list).findViewById(R.id.BottomTV).getVisibility());
        // A row added after the empty page must still come in, so the end of the list is asked
        // again on the next stop, giving thirty-one rows.
        addRow.run();
        scrollToEnd(screen, listId);
        TestServer.settle();
        assertEquals(31, rows(screen, listId));
    }

    /** Scrolls the list until its footer shows and lets go, as a user does at the end of the list. */
    private static void scrollToEnd(Activity screen, int listId) {
        // Reports every item, footer included, as visible from the top, then an idle state; the
        // screen itself is the scroll listener and acts on these two calls.
        ListView list = screen.findViewById(listId);
        ((AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void closedInfoScreensLeaveNoWorkerWaiting() {
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) SELECT '通知' || X, 'System', 'admin' FROM SYSTEM_RANGE(1, 10)");
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) SELECT '通知' || X, 'Promoter', 'admin' FROM SYSTEM_RANGE(1, 10)");
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) SELECT '消息' || X, 'Promoter', '小李', 'admin' FROM SYSTEM_RANGE(1, 10)");
        // The threads alive before any screen opens are copied, so only threads started after this
        // point count against the check at the end.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : new Class[] {PromoterShowInfo.class, PromoterSystemNotice.class,
                PromoterPromoterNotice.class, PromoterMyMessage.class, PromoterChangeTown.class, PromoterWxpayAccount.class}) {
            // Each screen is built and run through setup, then settled so its first load finishes
            // before the next screen opens.
            screens.add(Robolectric.buildActivity(screen).setup());
            TestServer.settle();
        }
        // The answers screen takes a feedback ID and text from its intent; no feedback or answer
        // was inserted in this test.
        screens.add(Robolectric.buildActivity(PromoterFeedbackAnswer.class,
                new Intent().putExtra("FeedbackID", "1").putExtra("Feedback", "希望增加地图")).setup());
        TestServer.settle();
        for (int i = 1; i <= 3; i++) {
            // Positions 1 to 3 are the two notice screens and the messages screen, and position 3
            // takes the messages list ID.
            scrollToEnd(screens.get(i).get(), i == 3 ? R.id.MessageLV : R.id.NoticeLV);
            TestServer.settle();
        }
        // Position 5 is the WeChat account screen; it is saved through, and the stored account is
        // read back, before the screens are closed.
        Activity wxpay = screens.get(5).get();
        type(wxpay, R.id.AccountET, "wx_li");
        type(wxpay, R.id.RealNameET, "李明");
        tap(wxpay, R.id.ChangeBT);
        started(wxpay, PromoterPromoterCenter.class);
        assertEquals("wx_li", promoter("WxPayAccount"));
        for (ActivityController<? extends Activity> screen : screens) {
            // Every screen is taken through pause, stop and destroy in that order, so a worker
            // still waiting afterwards is one that a closed screen left.
            screen.pause().stop().destroy();
        }
        // Compares against the threads recorded at the start, looking only at threads tied to the
        // PromoterInfo package name.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.PromoterInfo");
    }
}
