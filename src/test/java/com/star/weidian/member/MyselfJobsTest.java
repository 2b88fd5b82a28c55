/*
 * Robolectric tests for the member's own centre. Before each test a member row is inserted and
 * that member is logged in; screens are then reached through the ReturnCenter and MyInfo menus.
 * Results are checked in toasts, started activities, preferences and the Members, Notices,
 * Messages, Feedbacks and Answers tables. verified passes VerifyAnswer with a chosen radio button
 * to reach a change screen. first, rows, scrollToEnd and footer read and drive the paged lists,
 * checking one page per end-of-list stop and no lost page when offline. The last test opens many
 * screens, destroys them and checks that no worker thread from the package is left.
 */
package com.star.weidian.member;

import static com.star.weidian.member.Screens.logInMember;
import static com.star.weidian.member.Screens.next;
import static com.star.weidian.member.Screens.open;
import static com.star.weidian.member.Screens.pref;
import static com.star.weidian.member.Screens.rows;
import static com.star.weidian.member.Screens.started;
import static com.star.weidian.member.Screens.tap;
import static com.star.weidian.member.Screens.tapItem;
import static com.star.weidian.member.Screens.text;
import static com.star.weidian.member.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.MyselfCenter.AlipayAccount;
import com.star.weidian.MyselfCenter.BankAccount;
import com.star.weidian.MyselfCenter.ChangeAccount;
import com.star.weidian.MyselfCenter.ChangeAddress;
import com.star.weidian.MyselfCenter.ChangeHead;
import com.star.weidian.MyselfCenter.ChangeInfo;
import com.star.weidian.MyselfCenter.ChangeInformation;
import com.star.weidian.MyselfCenter.ChangePass;
import com.star.weidian.MyselfCenter.ChangePassword;
import com.star.weidian.MyselfCenter.ChangeQues;
import com.star.weidian.MyselfCenter.ChangeQuestion;
import com.star.weidian.MyselfCenter.ChangeTown;
import com.star.weidian.MyselfCenter.ManagerNotice;
import com.star.weidian.MyselfCenter.MemberCancel;
import com.star.weidian.MyselfCenter.MemberCenter;
import com.star.weidian.MyselfCenter.MemberNotice;
import com.star.weidian.MyselfCenter.MyFeedback;
import com.star.weidian.MyselfCenter.MyFeedbackAnswer;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.MyselfCenter.MyMessage;
import com.star.weidian.MyselfCenter.PromoterNotice;
import com.star.weidian.MyselfCenter.ShowInfo;
import com.star.weidian.MyselfCenter.SystemNotice;
import com.star.weidian.MyselfCenter.VerifyAnswer;
import com.star.weidian.MyselfCenter.WxpayAccount;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The member's own centre (MyselfCenter), reached by a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class MyselfJobsTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Set in logIn before each test; member() reads the row by this key.
     */
    private String memberID;

    @Before
    public void logIn() {
        // The question and answer are the ones verified types later; the address, real name and
        // postcode are what showOwnProfile expects.
        server.sql("INSERT INTO Members (MemberName, Password, Question, Answer, ProvinceName, CityName, TownID, TownName,"
                + " RealName, Email, Mobile, Address, Postcode) VALUES ('阿明', 'pw1', '小狗叫什么', '旺财', '广西壮族自治区',"
                + " '百色市', 1095, '靖西市城区', '李明', 'ming@mail.example', '13800000000', '新靖镇1号', '533800')");
        // logInMember returns the new member's ID as a string.
        memberID = logInMember(server, "阿明");
    }

    private String member(String column) {
        // Returns the first column of the first row; it throws if the row is gone, so
        // cancelTheAccount counts rows instead.
        return server.query("SELECT " + column + " FROM Members WHERE MemberID = ?", memberID).get(0)[0];
    }

    private static MyInfo myInfo() {
        // Each call opens a fresh ReturnCenter and follows its menu to MyInfo.
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        tapItem(jump, "我的信息");
        return next(jump, MyInfo.class);
    }

    /** From MyInfo's row through VerifyAnswer, with the given choice, to the screen it opens. */
    private static <T extends Activity> T verified(String row, int choice, Class<T> screen) {
        MyInfo info = myInfo();
        tapItem(info, row);
        VerifyAnswer verify = next(info, VerifyAnswer.class);
        assertEquals("小狗叫什么", text(verify, R.id.QuestionTV));
        // The radio button picks the target screen. The tests here pair RadioButton with
        // ChangeInformation, RadioButton1 with ChangePassword, RadioButton2 with ChangeQuestion
        // and RadioButton3 with ChangeAccount. It is clicked before the answer is typed.
        verify.findViewById(choice).performClick();
        // The right answer, matching the row inserted in logIn.
        type(verify, R.id.AnswerET, "旺财");
        tap(verify, R.id.VerifyAnswer);
        return next(verify, screen);
    }

    @Test
    public void showOwnProfile() {
        MyInfo info = myInfo();
        assertEquals("欢迎您，会员：阿明", text(info, R.id.WelcomeTV));
        tapItem(info, "显示信息");
        ShowInfo show = next(info, ShowInfo.class);
        assertEquals("阿明", text(show, R.id.MemberNameTV));
        assertEquals("广西壮族自治区百色市靖西市城区", text(show, R.id.AddressTV));
        assertEquals("李明", text(show, R.id.RealNameTV));
        assertEquals("533800", text(show, R.id.PostcodeTV));
        tap(show, R.id.LogoutBT);
        started(show, MemberLogin.class);
        assertEquals("", pref("MemberName"));
    }

    @Test
    public void editPersonalDetails() {
        ChangeInformation change = verified("更改信息", R.id.RadioButton, ChangeInformation.class);
        // The form opens filled from the member row.
        assertEquals("ming@mail.example", text(change, R.id.EmailET));
        type(change, R.id.MobileET, "13900000000");
        tap(change, R.id.ModifyBT);
        started(change, ShowInfo.class);
        assertEquals("恭喜您，修改个人信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", member("Mobile"));
        // Only Mobile was typed; RealName staying the same shows the filled-in fields are sent
        // back unchanged.
        assertEquals("李明", member("RealName"));
    }

    @Test
    public void aWrongAnswerOpensNothing() {
        MyInfo info = myInfo();
        tapItem(info, "更改密码");
        VerifyAnswer verify = next(info, VerifyAnswer.class);
        verify.findViewById(R.id.RadioButton1).performClick();
        type(verify, R.id.AnswerET, "小黑");
        tap(verify, R.id.VerifyAnswer);
        assertEquals("很抱歉，验证答案失败了！", ShadowToast.getTextOfLatestToast());
        // A failed answer must start no screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** The new password holds a "/", which must reach the server whole. */
    @Test
    public void changePassword() {
        ChangePassword change = verified("更改密码", R.id.RadioButton1, ChangePassword.class);
        type(change, R.id.password, "ab/12");
        // The two password fields differ, so the next check expects the password unchanged at pw1.
        type(change, R.id.password2, "new3");
        tap(change, R.id.ChangePassword);
        assertEquals("pw1", member("Password"));
        type(change, R.id.password2, "ab/12");
        tap(change, R.id.ChangePassword);
        started(change, MemberCenter.class);
        assertEquals("ab/12", member("Password"));
    }

    /** The new answer holds a "/", which must reach the server whole. */
    @Test
    public void changeSecurityQuestion() {
        ChangeQuestion change = verified("更改密保", R.id.RadioButton2, ChangeQuestion.class);
        type(change, R.id.NewQuestion, "最喜欢的颜色");
        type(change, R.id.NewAnswer, "蓝/绿");
        tap(change, R.id.ChangeQuestion);
        started(change, MemberCenter.class);
        assertEquals("最喜欢的颜色", member("Question"));
        assertEquals("蓝/绿", member("Answer"));
    }

    @Test
    public void setAlipayAndWxpayAccounts() {
        // An existing account, so AccountET opens filled with it.
        server.sql("UPDATE Members SET AliPayAccount = 'old@pay.example', AliPayName = '李明'");
        ChangeAccount accounts = verified("更改账户", R.id.RadioButton3, ChangeAccount.class);
        tapItem(accounts, "支付宝账号");
        AlipayAccount alipay = next(accounts, AlipayAccount.class);
        assertEquals("old@pay.example", text(alipay, R.id.AccountET));
        type(alipay, R.id.AccountET, "ming@pay.example");
        tap(alipay, R.id.ChangeBT);
        started(alipay, MemberCenter.class);
        assertEquals("ming@pay.example", member("AliPayAccount"));
        // After AlipayAccount moves on, the test taps the accounts list again to reach
        // WxpayAccount.
        tapItem(accounts, "微信支付账号");
        WxpayAccount wxpay = next(accounts, WxpayAccount.class);
        type(wxpay, R.id.AccountET, "wx_ming");
        type(wxpay, R.id.RealNameET, "李明");
        tap(wxpay, R.id.ChangeBT);
        started(wxpay, MemberCenter.class);
        assertEquals("wx_ming", member("WxPayAccount"));
    }

    @Test
    public void changeHeadShowsItsPage() {
        MyInfo info = myInfo();
        tapItem(info, "更改头像");
        assertTrue(next(info, ChangeHead.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void readSystemAndMemberNotices() {
        // One notice of each type; each screen must show only its own type, and first insists on
        // exactly one row.
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('系统维护', 'System', 'admin'),"
                + " ('会员日', 'Member', 'admin'), ('推广员会议', 'Promoter', 'admin')");
        MyInfo info = myInfo();
        tapItem(info, "系统通知");
        assertEquals("系统维护", first(next(info, SystemNotice.class), R.id.NoticeLV));
        tapItem(info, "会员通知");
        assertEquals("会员日", first(next(info, MemberNotice.class), R.id.NoticeLV));
    }

    private static String first(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // Footer views are subtracted, so exactly one data row must remain.
        assertEquals(1, view.getAdapter().getCount() - view.getFooterViewsCount());
        // Each list item is a map, and its text sits under the key "Info".
        return ((Map<?, ?>) view.getItemAtPosition(0)).get("Info").toString();
    }

    @Test
    public void readOwnMessages() {
        // The second message belongs to another user name and must be filtered out.
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('您的商店已验证', 'Member', '阿明', 'admin'),"
                + " ('别人的消息', 'Member', '阿强', 'admin')");
        MyInfo info = myInfo();
        tapItem(info, "我的消息");
        assertEquals("您的商店已验证", first(next(info, MyMessage.class), R.id.MessageLV));
    }

    @Test
    public void sendASuggestionAndReadTheAnswers() {
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        tapItem(jump, "意见建议");
        MyFeedback feedback = next(jump, MyFeedback.class);
        type(feedback, R.id.FeedbackET, "希望多些商店");
        tap(feedback, R.id.addFeedbackBT);
        // Adding a suggestion starts a new MyFeedback, which holds the updated list.
        MyFeedback again = next(feedback, MyFeedback.class);
        assertEquals("希望多些商店", first(again, R.id.FeedbackLV));
        String id = server.query("SELECT FeedbackID FROM Feedbacks WHERE UserName = '阿明'").get(0)[0];
        // The answer is inserted after the list shows; the answer screen must read it when it
        // opens.
        server.sql("INSERT INTO Answers (Answer, FeedbackID, Author) VALUES ('已安排', ?, 'admin')", id);
        ListView list = again.findViewById(R.id.FeedbackLV);
        // The first click is at the position just past the counted rows, then one at row 0; only
        // the answer screen opened afterwards is checked.
        list.performItemClick(null, rows(again, R.id.FeedbackLV), 0);
        list.performItemClick(null, 0, 0);
        MyFeedbackAnswer answers = next(again, MyFeedbackAnswer.class);
        assertEquals("希望多些商店", text(answers, R.id.FeedbackTV));
        assertEquals("已安排", first(answers, R.id.AnswerLV));
    }

    @Test
    public void sendASuggestionWithASlash() {
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        tapItem(jump, "意见建议");
        MyFeedback feedback = next(jump, MyFeedback.class);
        type(feedback, R.id.FeedbackET, "2/F 的商店太少");
        tap(feedback, R.id.addFeedbackBT);
        // A slash in the text must not stop it reaching the Feedbacks table whole.
        started(feedback, MyFeedback.class);
        assertEquals("2/F 的商店太少", server.query("SELECT Feedback FROM Feedbacks WHERE UserName = '阿明'").get(0)[0]);
    }

    @Test
    public void cancelTheAccount() {
        MyInfo info = myInfo();
        tapItem(info, "会员注销");
        MemberCancel cancel = next(info, MemberCancel.class);
        ((CheckBox) cancel.findViewById(R.id.IsAgreeServiceCB)).setChecked(true);
        tap(cancel, R.id.CancelBT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        started(cancel, MemberLogin.class);
        assertEquals("会员注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("MemberName"));
        // No Members row may remain after cancelling.
        assertEquals(0, server.query("SELECT MemberID FROM Members").size());
    }

    @Test
    public void noticesLoadOneNextPageAtATimeAndHideTheFooterAtTheEnd() {
        // Twenty of each, so with ten rows a page (as rowsAfterTwoScrolls checks) there are
        // exactly two pages.
        for (int i = 1; i <= 20; i++) {
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'System', 'admin'), (?, 'Member', 'admin')",
                    "系统" + i, "会员" + i);
            server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?, 'Member', '阿明', 'admin')", "消息" + i);
            server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName) VALUES (?, 'Member', '阿明')", "建议" + i);
        }
        assertEquals(20, rowsAfterTwoScrolls(open(SystemNotice.class), R.id.NoticeLV));
        assertEquals(20, rowsAfterTwoScrolls(open(MemberNotice.class), R.id.NoticeLV));
        assertEquals(20, rowsAfterTwoScrolls(open(MyMessage.class), R.id.MessageLV));
        assertEquals(20, rowsAfterTwoScrolls(open(MyFeedback.class), R.id.FeedbackLV));
    }

    @Test
    public void aBottomScrollWhileOfflineLosesNoPage() {
        // Fifteen rows give a first page of ten and a second of five, so 15 after recovery means
        // that page was not lost.
        for (int i = 1; i <= 15; i++) {
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'System', 'admin'), (?, 'Member', 'admin')",
                    "系统" + i, "会员" + i);
            server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?, 'Member', '阿明', 'admin')", "消息" + i);
            server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName) VALUES (?, 'Member', '阿明')", "建议" + i);
        }
        for (Activity screen : new Activity[] {open(SystemNotice.class), open(MemberNotice.class), open(MyMessage.class), open(MyFeedback.class)}) {
            // MyMessage and MyFeedback have their own list ids; both notice screens use NoticeLV.
            int list = screen instanceof MyMessage ? R.id.MessageLV : screen instanceof MyFeedback ? R.id.FeedbackLV : R.id.NoticeLV;
            ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network is kept so it can be restored after the offline scroll.
            NetworkInfo online = net.getActiveNetworkInfo();
            shadowOf(net).setActiveNetworkInfo(null);
            scrollToEnd(screen, list);
            assertEquals("网络无法连接！", ShadowToast.getTextOfLatestToast());
            // After the offline failure the footer is hidden.
            assertEquals(View.GONE, footer(screen, list).getVisibility());
            shadowOf(net).setActiveNetworkInfo(online);
            scrollToEnd(screen, list);
            TestServer.settle();
            assertEquals(15, rows(screen, list));
        }
    }

    /** Stops twice at the end of the list before the next page arrives, lets it settle, then once more past the last page. */
    private static int rowsAfterTwoScrolls(Activity screen, int list) {
        // The first page shows ten rows.
        assertEquals(10, rows(screen, list));
        // Two end-of-list stops before settling; with 20 rows the caller's check of 20 shows the
        // second page was added only once.
        scrollToEnd(screen, list);
        scrollToEnd(screen, list);
        TestServer.settle();
        int shown = rows(screen, list);
        // A scroll past the last page must hide the footer and add nothing.
        scrollToEnd(screen, list);
        TestServer.settle();
        assertEquals(View.GONE, footer(screen, list).getVisibility());
        assertEquals(shown, rows(screen, list));
        return shown;
    }

    /** Scrolls the list until its footer shows and lets go, as a user does at the end of the list. */
    private static void scrollToEnd(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        ((AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View footer(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // The footer is the adapter's last position; getView builds it, and BottomTV is found
        // inside.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.BottomTV);
    }

    @Test
    public void closedScreensLeaveNoWorkerWaiting() {
        // A thread snapshot taken before any screen opens.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(ShowInfo.class, SystemNotice.class, MemberNotice.class,
                MyMessage.class, PromoterNotice.class, ManagerNotice.class, ChangeAddress.class, ChangeInformation.class,
                MyFeedback.class, VerifyAnswer.class, AlipayAccount.class, WxpayAccount.class, BankAccount.class,
                ChangeInfo.class, ChangePass.class, ChangeQues.class, ChangeTown.class)) {
            screens.add(Robolectric.buildActivity(screen).setup());
            // Settles after each screen so its loading has finished before the next one opens.
            TestServer.settle();
        }
        screens.add(Robolectric.buildActivity(MyFeedbackAnswer.class,
                new Intent().putExtra("FeedbackID", "1").putExtra("Feedback", "希望多些商店")).setup());
        TestServer.settle();
        // Indices follow the list order above: 6 is ChangeAddress, 7 ChangeInformation, 8
        // MyFeedback and 9 VerifyAnswer. Reordering the list breaks these casts.
        Activity address = screens.get(6).get();
        // The three ID views are filled so ChangeAddress has values to submit.
        for (int id : new int[] {R.id.ProvinceIDTV, R.id.CityIDTV, R.id.TownIDTV}) {
            ((TextView) address.findViewById(id)).setText("1095");
        }
        tap(address, R.id.ChangeAddressButton);
        ChangeInformation change = (ChangeInformation) screens.get(7).get();
        type(change, R.id.MobileET, "13900000000");
        tap(change, R.id.ModifyBT);
        started(change, ShowInfo.class);
        MyFeedback feedback = (MyFeedback) screens.get(8).get();
        type(feedback, R.id.FeedbackET, "希望多些商店");
        tap(feedback, R.id.addFeedbackBT);
        started(feedback, MyFeedback.class);
        VerifyAnswer verify = (VerifyAnswer) screens.get(9).get();
        verify.findViewById(R.id.RadioButton1).performClick();
        type(verify, R.id.AnswerET, "小黑");
        tap(verify, R.id.VerifyAnswer);
        // A wrong answer only shows a toast.
        assertEquals("很抱歉，验证答案失败了！", ShadowToast.getTextOfLatestToast());
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Runs after every screen is destroyed; it looks only at threads from the MyselfCenter
        // package.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.MyselfCenter");
    }

}
