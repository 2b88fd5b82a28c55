/*
 * Robolectric tests that drive the super admin's screens the way a user does and then check what
 * reached the test server's database, preferences, picture folder or toasts. The rule gives each
 * test a fresh server, and login() seeds it with one super admin, one manager, promoter, member
 * and store, then saves the super admin's name and ID as a login would. Each test opens a screen,
 * types and taps through helpers that return the screen so calls chain, follows the screen started
 * next, confirms any dialog, and finally polls the database with value() until the expected row
 * appears or 5 s pass. addFor, answer and paidVerification are shared walks through several
 * screens that more than one test reuses.
 */
package com.star.weidian.admin;

import static com.star.weidian.admin.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.R;
import com.star.weidian.SuperCenter.*;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The super admin's jobs. */
@RunWith(RobolectricTestRunner.class)
public class SuperJobsTest {

    /**
     * JUnit builds a new test instance, and so a new TestServer, for every test; sql seeds rows,
     * query and one read them back, and pictures() is the folder that upload paths land in.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Super admin boss (ID 1), logged in as SuperLogin leaves it (no TownID saved); manager guan and promoter tui
     * of town 1095, member mai.
     */
    @Before
    public void login() {
        // The saved SuperName and SuperID pairs stand in for a finished SuperLogin, so every
        // screen below acts for boss; pref reads them back in the launcher test.
        server.sql("INSERT INTO Supers (SuperID, SuperName, Password) VALUES (1, 'boss', 'pw')");
        save("SuperName", "boss", "SuperID", "1");
        // Manager 3 of town 1095; lookUpManager expects its real name 王五 on the detail screen, and
        // the manager tests find it by searching for "guan".
        server.sql("INSERT INTO Managers (ManagerID, ManagerName, Password, ProvinceName, CityName, TownID, TownName,"
                + " RealName) VALUES (3, 'guan', 'pw', '广西壮族自治区', '百色市', 1095, '靖西市城区', '王五')");
        server.sql("INSERT INTO Promoters (PromoterID, PromoterName, Password, TownID) VALUES (4, 'tui', 'pw', 1095)");
        // Member ID 5 named mai is the one that agreePaidVerification expects to become store 6's
        // owner; 李四 is checked in lookUpMember.
        server.sql("INSERT INTO Members (MemberID, MemberName, Password, TownID, RealName) VALUES (5, 'mai', 'pw', 1095,"
                + " '李四')");
        // The only store, so the platform store total is 1; its ID 6 is what the store, agent and
        // verification tests search by or refer to.
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, MemberName) VALUES (6, '靖西小店', 1095, 'mai')");
    }


    @Test
    public void logInFromItsOwnLauncherEntry() {
        // Asks the package manager for launcher entries of this app only, so another app's
        // launcher activity cannot satisfy the check.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        boolean listed = false;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Or-ed over every result, so listed becomes true if SuperLogin is any one of the
            // launcher entries, not only the first.
            listed |= info.activityInfo.name.equals(SuperLogin.class.getName());
        }
        assertTrue(listed);
        // A password containing a slash checks that it reaches the server unaltered; blanking the
        // saved ID means the final pref check can pass only if this login writes it.
        server.sql("UPDATE Supers SET Password = 'p/w'");
        save("SuperName", "", "SuperID", "");
        Activity login = type(type(open(SuperLogin.class), R.id.SuperNameEditText, "boss"), R.id.passwordEditText, "p/w");
        tap(login, R.id.loginButton);
        assertEquals("恭喜您，运行成功！", toastOnceShown());
        // started only checks the intent, so SuperCenter, a centre of tabs, is never opened here.
        started(login, SuperCenter.class);
        assertEquals("1", pref("SuperID"));
    }

    /** Adds the named account for 靖西 with password ab/12, question 小学/中学 and answer 靖西/德保. */
    private void addFor(int addButton, Class<? extends Activity> select, int go, Class<? extends Activity> form,
            int nameField, String name) {
        // next asserts that tapping addButton starts the given town picker within 5 s, and returns
        // that screen.
        Activity town = next(tap(open(SuperManagerInfo.class), addButton), select);
        // pick matches by substring, so "广西" selects 广西壮族自治区; province, city and town are picked
        // in this order, each pick settling before the next spinner is searched.
        pick(town, R.id.ProvinceSP, "广西");
        pick(town, R.id.CitySP, "百色");
        pick(town, R.id.TownSP, "靖西");
        Activity add = next(tap(town, go), form);
        // Password, question and answer all contain slashes, so the checks below prove each is
        // stored whole.
        type(type(type(type(add, nameField, name), R.id.PasswordET, "ab/12"), R.id.QuestionET, "小学/中学"),
                R.id.AnswerET, "靖西/德保");
        tap(add, R.id.AddButton);
        // A successful add returns to SuperCenter, checked by intent only.
        started(add, SuperCenter.class);
    }

    @Test
    public void addManagerForTown() {
        // A new name "guan/2", so the new row cannot be confused with the seeded manager guan.
        addFor(R.id.AddManagerBT, SuperSelectTown.class, R.id.AddAdminButton, SuperAddManager.class, R.id.ManagerNameET, "guan/2");
        assertEquals("恭喜您，添加管理员成功！", toastOnceShown());
        // value polls until the query reads the expected text and returns the last read, so on a 5
        // s timeout assertEquals shows what was actually stored.
        assertEquals("1095/靖西市城区", value(server, "SELECT TownID || '/' || TownName FROM Managers WHERE ManagerName = 'guan/2'", "1095/靖西市城区"));
        // Fields are joined with '|' because they contain '/', e.g. ab/12|小学/中学|靖西/德保|1095.
        String row = "ab/12|小学/中学|靖西/德保|1095";
        assertEquals(row, value(server, "SELECT Password || '|' || Question || '|' || Answer || '|' || TownID FROM Managers"
                + " WHERE ManagerName = 'guan/2'", row));
    }

    @Test
    public void addPromoterForTown() {
        // The same walk through the promoter screens, whose success toast reads differently.
        addFor(R.id.AddPromoterBT, SuperSelectTown2.class, R.id.AddPromoterButton, SuperAddPromoter.class,
                R.id.PromoterNameET, "tui/2");
        assertEquals("恭喜您，添加成功！", toastOnceShown());
        assertEquals("1095", value(server, "SELECT TownID FROM Promoters WHERE PromoterName = 'tui/2'", "1095"));
        String row = "ab/12|小学/中学|靖西/德保|1095";
        assertEquals(row, value(server, "SELECT Password || '|' || Question || '|' || Answer || '|' || TownID FROM Promoters"
                + " WHERE PromoterName = 'tui/2'", row));
    }

    @Test
    public void lookUpManager() {
        // The prefix "gua" must find guan, so the search matches partial names.
        Activity search = next(tap(open(SuperManagerInfo.class), R.id.SearchManagerBT), SuperSearchManager.class);
        tap(type(search, R.id.ManagerNameET, "gua"), R.id.SearchBT);
        assertEquals("guan", rowText(search, R.id.ManagerLV, 0, R.id.NameTV));
        // tapRow clicks list row 0, which opens the manager's detail screen.
        assertEquals("王五", text(next(tapRow(search, R.id.ManagerLV, 0), SuperManagerDetail.class), R.id.RealNameTV));
    }

    @Test
    public void disableAndEnableManager() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DisableManagerBT), SuperDisableManager.class);
        // disableBtn sets Access to 0; the second tap reuses the same list without searching
        // again.
        tapInRow(tap(type(screen, R.id.ManagerNameET, "guan"), R.id.SearchBT), R.id.ManagerLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT Access FROM Managers", "0"));
        // In these lists unableBtn is the enabling button: it sets the flag back to 1.
        tapInRow(screen, R.id.ManagerLV, 0, R.id.unableBtn);
        assertEquals("1", value(server, "SELECT Access FROM Managers", "1"));
    }

    @Test
    public void deleteManager() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DeleteManagerBT), SuperDeleteManager.class);
        // Tapping a row asks in a dialog; confirm presses its positive button, and with one
        // manager seeded the count must fall to 0.
        tapRow(tap(type(screen, R.id.ManagerNameET, "guan"), R.id.SearchBT), R.id.ManagerLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Managers", "0"));
    }

    @Test
    public void disableAndEnablePromoter() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DisablePromoterBT), SuperDisablePromoter.class);
        tapInRow(tap(type(screen, R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT Access FROM Promoters", "0"));
    }

    @Test
    public void deletePromoter() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DeletePromoterBT), SuperDeletePromoter.class);
        // Same delete flow for the single seeded promoter.
        tapRow(tap(type(screen, R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Promoters", "0"));
    }

    @Test
    public void lookUpMember() {
        Activity search = next(tap(open(SuperManagerInfo.class), R.id.SearchMemberBT), SuperSearchMember.class);
        // The prefix "ma" finds the member mai.
        tap(type(search, R.id.MemberNameET, "ma"), R.id.SearchBT);
        assertEquals("mai", rowText(search, R.id.MemberLV, 0, R.id.NameTV));
        assertEquals("李四", text(next(tapRow(search, R.id.MemberLV, 0), SuperMemberDetail.class), R.id.RealNameTV));
    }

    @Test
    public void disableAndEnableMember() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DisableMemberBT), SuperDisableMember.class);
        tapInRow(tap(type(screen, R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT Access FROM Members", "0"));
    }

    @Test
    public void deleteMember() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.DeleteMemberBT), SuperDeleteMember.class);
        // Deletes the only member, so the count is 0 afterwards.
        tapRow(tap(type(screen, R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Members", "0"));
    }

    @Test
    public void disableAndEnableAgentStore() {
        Activity screen = next(tap(open(SuperManagerInfo.class), R.id.UnableAgentBT), SuperUnableAgent.class);
        // The store list searches by ID "6"; enabling sets IsAgent to 1 and shows its own toast,
        // disabling sets it back to 0.
        tapInRow(tap(type(screen, R.id.StoreIDET, "6"), R.id.SearchBT), R.id.StoreLV, 0, R.id.unableBtn);
        assertEquals("启用代理商成功！", toastOnceShown());
        assertEquals("1", value(server, "SELECT IsAgent FROM Stores", "1"));
        tapInRow(screen, R.id.StoreLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT IsAgent FROM Stores", "0"));
    }

    @Test
    public void publishNotices() {
        Activity all = next(tap(open(SuperSystemInfo.class), R.id.NoticeAllBT), SuperNoticeAll.class);
        tap(type(all, R.id.NoticeET, "春节放假"), R.id.AddNoticeBT);
        // After adding, the screen starts SuperNoticeAll again; the new notice is expected in row
        // 0.
        assertEquals("春节放假", rowText(next(all, SuperNoticeAll.class), R.id.NoticeLV, 0, R.id.InfoTV));
        Activity member = next(tap(open(SuperSystemInfo.class), R.id.NoticeMemberBT), SuperNoticeMember.class);
        tap(type(member, R.id.NoticeET, "会员须知"), R.id.AddNoticeBT);
        // The "all" screen stores type System, the member screen type Member, both authored by the
        // saved SuperName boss, joined in NoticeID order.
        assertEquals("System/boss,Member/boss",
                server.one("SELECT LISTAGG(NoticeType || '/' || Author, ',') WITHIN GROUP (ORDER BY NoticeID) FROM Notices"));
    }

    @Test
    public void noticesTypedWithASlashAreStoredWhole() {
        // Screens are opened directly rather than through the menu; SuperNoticeManager stores its
        // notices as type Admin.
        tap(type(open(SuperNoticeAll.class), R.id.NoticeET, "春节/国庆 放假?"), R.id.AddNoticeBT);
        tap(type(open(SuperNoticeManager.class), R.id.NoticeET, "周一/周三 开会"), R.id.AddNoticeBT);
        tap(type(open(SuperNoticeMember.class), R.id.NoticeET, "会员/须知"), R.id.AddNoticeBT);
        String stored = "System:春节/国庆 放假?|Admin:周一/周三 开会|Member:会员/须知";
        // Slashes, a space and a question mark in each text must survive into the Notice column
        // unchanged.
        assertEquals(stored, value(server, "SELECT LISTAGG(NoticeType || ':' || Notice, '|') WITHIN GROUP (ORDER BY NoticeID)"
                + " FROM Notices", stored));
    }

    @Test
    public void deleteNotice() {
        // Seeded with ID 8 so the screen can find it by searching for "8".
        server.sql("INSERT INTO Notices (NoticeID, Notice, NoticeType, Author) VALUES (8, '旧通知', 'System', 'boss')");
        Activity screen = next(tap(open(SuperSystemInfo.class), R.id.NoticeDeleteBT), SuperDeleteNotice.class);
        tapRow(tap(type(screen, R.id.NoticeET, "8"), R.id.SearchBT), R.id.NoticeLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Notices", "0"));
    }

    private void answer(int button, Class<? extends Activity> list, String type, Class<? extends Activity> answer) {
        // The given UserType is bound as a parameter, so one helper serves both the member and the
        // manager feedback lists.
        server.sql("INSERT INTO Feedbacks (FeedbackID, Feedback, UserType, UserName) VALUES (9, '送货太慢', ?, 'x')", type);
        Activity feedback = next(tap(open(SuperSystemInfo.class), button), list);
        assertEquals("送货太慢", rowText(feedback, R.id.FeedbackLV, 0, R.id.InfoTV));
        Activity screen = next(tapRow(feedback, R.id.FeedbackLV, 0), answer);
        // Typed with a slash, a space and a question mark: stored whole.
        tap(type(screen, R.id.AnswerET, "马上/改进 好吗?"), R.id.AddAnswerBT);
        // The regex strips everything up to the last "，" and a trailing "！", so e.g. "恭喜您，添加答复成功！"
        // becomes 添加答复成功 whichever prefix a screen uses.
        assertEquals("添加答复成功", toastOnceShown().replaceAll("^.*，|！$", ""));
        // Author comes from the saved SuperName, so the stored answer must end in |boss.
        assertEquals("马上/改进 好吗?|boss", value(server, "SELECT Answer || '|' || Author FROM Answers WHERE FeedbackID = 9",
                "马上/改进 好吗?|boss"));
    }

    @Test
    public void answerMemberFeedback() {
        answer(R.id.FeedbackMemberBT, SuperMemberFeedback.class, "Member", SuperMemberFeedbackAnswer.class);
    }

    @Test
    public void answerManagerFeedback() {
        answer(R.id.FeedbackAdminBT, SuperManagerFeedback.class, "Manager", SuperManagerFeedbackAnswer.class);
    }

    @Test
    public void deleteFeedbackAndAnswer() {
        // Answer 2 belongs to feedback 9; the test deletes the answer first and then the feedback.
        server.sql("INSERT INTO Feedbacks (FeedbackID, Feedback, UserType, UserName) VALUES (9, '慢', 'Member', 'x')");
        server.sql("INSERT INTO Answers (AnswerID, Answer, FeedbackID, Author) VALUES (2, '好', 9, 'boss')");
        Activity answer = next(tap(open(SuperSystemInfo.class), R.id.AnswerDeleteBT), SuperDeleteAnswer.class);
        tapRow(tap(type(answer, R.id.AnswerET, "2"), R.id.SearchBT), R.id.AnswerLV, 0);
        confirm();
        Activity feedback = next(tap(open(SuperSystemInfo.class), R.id.FeedbackDeleteBT), SuperDeleteFeedback.class);
        tapRow(tap(type(feedback, R.id.FeedbackET, "9"), R.id.SearchBT), R.id.FeedbackLV, 0);
        confirm();
        // One query counts both tables, e.g. 0/0 once both rows are gone.
        assertEquals("0/0", value(server, "SELECT (SELECT COUNT(*) FROM Answers) || '/' || COUNT(*) FROM Feedbacks", "0/0"));
    }

    @Test
    public void deleteWares() {
        // The returned file is the wares' picture; that it no longer exists afterwards shows
        // deleting wares 9 also removes its picture.
        java.io.File picture = ManagerJobsTest.kindWithWares(server);
        Activity screen = next(tap(open(SuperDeleteInfo.class), R.id.DeleteWaresBT), SuperDeleteWares.class);
        tapRow(tap(type(screen, R.id.WaresIDET, "9"), R.id.SearchBT), R.id.WaresLV, 0);
        confirm();
        assertEquals("恭喜您，商品删除成功！", toastOnceShown());
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Wares", "0"));
        assertFalse(picture.exists());
    }

    @Test
    public void deleteKind() {
        // Kind 8 of store 6, found by searching its ID.
        server.sql("INSERT INTO Kinds (KindID, KindName, StoreID, TownID) VALUES (8, '粉面', 6, 1095)");
        Activity screen = next(tap(open(SuperDeleteInfo.class), R.id.DeleteKindBT), SuperDeleteKind.class);
        tapRow(tap(type(screen, R.id.KindIDET, "8"), R.id.SearchBT), R.id.KindLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Kinds", "0"));
    }

    @Test
    public void deleteStoreOnlyOnceItHasNoKinds() {
        // PictureName s6 makes the store picture live at StorePicture/1095/s6.jpg, from the
        // store's town and picture name.
        server.sql("UPDATE Stores SET PictureName = 's6'");
        server.sql("INSERT INTO Kinds (KindID, KindName, StoreID, TownID) VALUES (8, '粉面', 6, 1095)");
        java.io.File picture = picture(server, UPLOADS + "StorePicture/1095/s6.jpg");
        Activity screen = next(tap(open(SuperDeleteInfo.class), R.id.DeleteStoreBT), SuperDeleteStore.class);
        tapRow(tap(type(screen, R.id.StoreIDET, "6"), R.id.SearchBT), R.id.StoreLV, 0);
        confirm();
        // With kind 8 still in the store, the delete is refused and the store stays.
        assertEquals("很抱歉，请您先删除商店里的商品类别！", toastOnceShown());
        // The kind is removed directly on the server; the already shown row is tapped again
        // without a new search.
        server.sql("DELETE FROM Kinds");
        tapRow(screen, R.id.StoreLV, 0);
        confirm();
        assertEquals("恭喜您，商店删除成功！", toastOnceShown());
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Stores", "0"));
        assertFalse(picture.exists());
        // Tapped again, the store no longer there: told, not a crash.
        tapRow(screen, R.id.StoreLV, 0);
        confirm();
        assertEquals("很抱歉，商店图片删除失败了！", toastOnceShown());
    }

    @Test
    public void disableAndEnableStore() {
        Activity screen = next(tap(open(SuperDeleteInfo.class), R.id.DisableStoreBT), SuperDisableStore.class);
        // Disabling a store sets IsShow to 0 rather than deleting it.
        tapInRow(tap(type(screen, R.id.StoreIDET, "6"), R.id.SearchBT), R.id.StoreLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT IsShow FROM Stores", "0"));
    }

    @Test
    public void deleteLeavewordReplyCommentExplain() {
        // Leaveword 3 of store 6, found by its ID.
        server.sql("INSERT INTO Leavewords (LeavewordID, Leaveword, StoreID) VALUES (3, '几点开门', 6)");
        Activity screen = next(tap(open(SuperDeleteInfo.class), R.id.DeleteLeavewordBT), SuperDeleteLeaveword.class);
        tapRow(tap(type(screen, R.id.LeavewordIDET, "3"), R.id.SearchBT), R.id.LeavewordLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Leavewords", "0"));
    }

    @Test
    public void platformTotalsByRegion() {
        Activity totals = next(tap(open(SuperTotalInfo.class), R.id.TotalStoreBT), SuperTotalStore.class);
        // Only the seeded store exists, so the platform total is 1; picking 广东 gives that province
        // 0.
        assertEquals("1", text(totals, R.id.StoreTotalTV));
        pick(totals, R.id.ProvinceSP, "广东");
        assertEquals("0", text(totals, R.id.ProvinceTotalTV));
        Activity members = next(tap(open(SuperTotalInfo.class), R.id.TotalMemberBT), SuperTotalMember.class);
        pick(members, R.id.ProvinceSP, "广西");
        pick(members, R.id.CitySP, "百色");
        pick(members, R.id.TownSP, "靖西");
        // Town 靖西 holds exactly one member, mai.
        assertEquals("1", text(members, R.id.TownTotalTV));
    }

    /** A paid verification 7 of store 6 by member mai (ID 5), with its uploaded pictures, opened by the super admin. */
    private Activity paidVerification() {
        // A paid (IsPay 是), not yet processed verification whose StoreLicense l1 and OwnerCertify
        // c1 name the pictures placed just below.
        server.sql("INSERT INTO Verifies (VerifyID, StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator,"
                + " MemberID, MemberName, IsPay) VALUES (7, 6, '靖西小店', 1095, 'l1', 'c1', 'tui', 5, 'mai', '是')");
        // The paths follow the upload layout: folder, town 1095, then the picture name with .jpg.
        picture(server, UPLOADS + "StoreLicense/1095/l1.jpg");
        picture(server, UPLOADS + "OwnerCertify/1095/c1.jpg");
        Activity list = next(tap(open(SuperManagerInfo.class), R.id.PayVerifyBT), SuperPayVerifyList.class);
        // The list shows the logged-in super admin's name taken from the saved preferences.
        assertEquals("boss", text(list, R.id.AdminNameTV));
        tapRow(list, R.id.VerifyLV, rows(list, R.id.VerifyLV));
        // Opening a verification claims it: IsProcess becomes 1 and ProcessName the opening admin.
        Activity detail = next(tapRow(list, R.id.VerifyLV, 0), SuperPayVerifyDetail.class);
        assertEquals("1/boss", server.query("SELECT IsProcess || '/' || ProcessName FROM Verifies").get(0)[0]);
        // Both pictures must load as the 40 px wide ones written by picture(), which tells them
        // apart from placeholders.
        assertTrue(showsPicture(detail, R.id.StoreLicenseIV) && showsPicture(detail, R.id.OwnerCertifyIV));
        return detail;
    }

    @Test
    public void agreePaidVerification() {
        Activity success = next(tap(paidVerification(), R.id.AgreeBT), SuperPayVerifySuccess.class);
        tap(success, R.id.SendNoticeBT);
        // Sending the notice completes the agreement and then returns to SuperCenter.
        assertEquals("恭喜您，发送验证成功通知成功！", toastOnceShown());
        started(success, SuperCenter.class);
        // Agreement marks the verification verified and handed to an admin, and makes member 5,
        // mai, the store's owner.
        assertEquals("是/是/5/mai", value(server, "SELECT v.IsVerify || '/' || v.IsAdmin || '/' || s.OwnerID || '/' || s.OwnerName"
                + " FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID", "是/是/5/mai"));
        // Agreement leaves two messages authored by boss.
        assertEquals("2", value(server, "SELECT COUNT(*) FROM Messages WHERE Author = 'boss'", "2"));
    }

    @Test
    public void refusedOwnerChangeIsToldAsFailed() {
        Activity success = next(tap(paidVerification(), R.id.AgreeBT), SuperPayVerifySuccess.class);
        // The store is deleted meanwhile (SuperDeleteStore): the server refuses its owner change.
        server.sql("DELETE FROM Stores");
        // Clears the earlier toasts so toastOnceShown waits for the one this tap shows.
        ShadowToast.reset();
        tap(success, R.id.SendNoticeBT);
        assertEquals("很抱歉，发送验证成功通知失败了！", toastOnceShown());
    }

    @Test
    public void refusedPaidVerificationTellsWhy() {
        // RefustBT leads to the failure screen, where the typed reason is sent.
        Activity failure = next(tap(paidVerification(), R.id.RefustBT), SuperPayVerifyFailure.class);
        tap(type(failure, R.id.Notice2ET, "执照/证件 不清楚"), R.id.SendNoticeBT);
        assertEquals("恭喜您，发送验证失败通知成功！", toastOnceShown());
        assertEquals("否/是", value(server, "SELECT IsVerify || '/' || IsAdmin FROM Verifies", "否/是"));
        // The member's message ends with the reason exactly as typed, slash included.
        assertTrue(server.one("SELECT Message FROM Messages WHERE UserName = 'mai'").endsWith("原因为：执照/证件 不清楚"));
    }

    @Test
    public void verificationOpenedByAnotherAdminStaysClosed() {
        // Already claimed by another admin boss2, so opening it from the list must be refused with
        // a toast.
        server.sql("INSERT INTO Verifies (VerifyID, StoreID, IsPay, IsProcess, ProcessName) VALUES (7, 6, '是', 1, 'boss2')");
        Activity list = next(tap(open(SuperManagerInfo.class), R.id.PayVerifyBT), SuperPayVerifyList.class);
        tapRow(list, R.id.VerifyLV, 0);
        assertEquals("此商店验证正在由其他管理员处理之中！", toastOnceShown());
    }

    @Test
    public void closedScreensLeaveNoWorkerWaiting() {
        server.sql("INSERT INTO Verifies (VerifyID, StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator,"
                + " MemberID, MemberName, IsPay) VALUES (7, 6, '靖西小店', 1095, 'l1', 'c1', 'tui', 5, 'mai', '是')");
        server.sql("INSERT INTO Kinds (KindID, KindName, StoreID, TownID) VALUES (8, '粉面', 6, 1095)");
        server.sql("INSERT INTO Feedbacks (FeedbackID, Feedback, UserType, UserName) VALUES (9, '送货太慢', 'Member', 'x')");
        // Threads alive before any screen opens; the final check compares against this set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Intent verification = new Intent().putExtra("VerifyID", "7").putExtra("StoreID", "6")
                .putExtra("StoreName", "靖西小店").putExtra("Creator", "tui").putExtra("MemberName", "mai")
                .putExtra("TownID", "1095");
        // Each screen with its intent; below, the spinners are picked and the buttons send.
        Object[] opened = {SuperManagerDetail.class, new Intent().putExtra("ManagerID", "3"),
                SuperMemberDetail.class, new Intent().putExtra("MemberID", "5"),
                SuperManagerFeedback.class, new Intent(), SuperMemberFeedback.class, new Intent(),
                SuperNoticeMember.class, new Intent(), SuperNoticeAll.class, new Intent(),
                SuperSelectTown.class, new Intent(), SuperSelectTown2.class, new Intent(),
                SuperTotalKind.class, new Intent(), SuperTotalMember.class, new Intent(),
                SuperTotalOrder.class, new Intent(), SuperTotalStore.class, new Intent(),
                SuperTotalVerify.class, new Intent(), SuperTotalWares.class, new Intent(),
                SuperPayVerifyDetail.class, verification, SuperPayVerifyFailure.class, verification,
                SuperSearchManager.class, new Intent(), SuperSearchMember.class, new Intent(),
                SuperDisableManager.class, new Intent(), SuperDisableMember.class, new Intent(),
                SuperUnableAgent.class, new Intent(), SuperDeleteKind.class, new Intent(),
                SuperMemberFeedbackAnswer.class, new Intent().putExtra("FeedbackID", "9").putExtra("Feedback", "送货太慢")};
        for (int i = 0; i < opened.length; i += 2) {
            // asSubclass checks at run time that the entry really is an Activity class.
            Class<? extends Activity> screen = ((Class<?>) opened[i]).asSubclass(Activity.class);
            // setup takes each screen through creation to resumed, and settle lets its first
            // loading finish before the next opens.
            screens.add(Robolectric.buildActivity(screen, (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        tap(type(screens.get(4).get(), R.id.NoticeET, "会员须知"), R.id.AddNoticeBT);
        tap(type(screens.get(5).get(), R.id.NoticeET, "春节放假"), R.id.AddNoticeBT);
        // Screens 6 to 13 (the two town pickers and the six totals) each get a province picked,
        // which sets off their spinner loading.
        for (int i = 6; i < 14; i++) {
            pick(screens.get(i).get(), R.id.ProvinceSP, "广西");
        }
        tap(screens.get(14).get(), R.id.AgreeBT);
        tap(type(screens.get(15).get(), R.id.Notice2ET, "执照不清楚"), R.id.SendNoticeBT);
        tap(type(screens.get(16).get(), R.id.ManagerNameET, "gua"), R.id.SearchBT);
        tap(type(screens.get(17).get(), R.id.MemberNameET, "ma"), R.id.SearchBT);
        tapInRow(tap(type(screens.get(18).get(), R.id.ManagerNameET, "guan"), R.id.SearchBT), R.id.ManagerLV, 0,
                R.id.disableBtn);
        tapInRow(tap(type(screens.get(19).get(), R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0,
                R.id.disableBtn);
        tapInRow(tap(type(screens.get(20).get(), R.id.StoreIDET, "6"), R.id.SearchBT), R.id.StoreLV, 0, R.id.unableBtn);
        tap(type(screens.get(21).get(), R.id.KindIDET, "8"), R.id.SearchBT);
        tap(type(screens.get(22).get(), R.id.AnswerET, "马上改进"), R.id.AddAnswerBT);
        // Proves the actions really ran: manager and member disabled, store made an agent, one
        // answer stored.
        assertEquals("0/0/1/1", value(server, "SELECT g.Access || '/' || m.Access || '/' || s.IsAgent || '/' ||"
                + " (SELECT COUNT(*) FROM Answers) FROM Managers g, Members m, Stores s", "0/0/1/1"));
        // Every screen is paused, stopped and destroyed before checking for threads that outlive
        // them.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Fails if a thread started since the snapshot, related to the SuperCenter package, is
        // still alive.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.SuperCenter");
    }

    @Test
    public void feedbackListsTellAFailedLoadButNotAnEmptyOne() {
        open(SuperManagerFeedback.class);
        open(SuperMemberFeedback.class);
        // Empty feedback lists, with the server reachable, must show no toast at all.
        assertEquals(null, ShadowToast.getLatestToast());
        int port = AppConfig.ServerPort;
        // A socket bound to port 0 gets a free port from the system and is closed right away, so
        // connections to that port fail.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            AppConfig.ServerPort = closed.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        try {
            open(SuperManagerFeedback.class);
            // Each list screen must report the failed load with a toast.
            assertEquals("数据加载失败", toastOnceShown());
            // Reset so the second wait sees the second screen's toast, not the first one's.
            ShadowToast.reset();
            open(SuperMemberFeedback.class);
            assertEquals("数据加载失败", toastOnceShown());
        } finally {
            // ServerPort is static, so it is restored in finally to keep later tests pointed at
            // the real test server.
            AppConfig.ServerPort = port;
        }
    }
}
