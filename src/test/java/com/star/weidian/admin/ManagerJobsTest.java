/*
 * Exercises the manager's screens under Robolectric against the server that the TestServer rule
 * starts fresh for each test, beginning from the manager row and login values written in login().
 * Each test opens screens, types, taps and follows the screen each action starts, using the
 * Screens helpers. It then checks the outcome in the server's database through SQL, in toasts, or
 * in the next screen's texts. The expected counts assume two villages already seeded in county
 * 201001: adding one gives 3, and hiding or deleting one leaves 1. nextPageAfterAFailure swaps the
 * shared AppConfig.ServerPort for a while and restores it in a finally block.
 */
package com.star.weidian.admin;

import static com.star.weidian.admin.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.star.weidian.ManagerAgent.*;
import com.star.weidian.ManagerCourier.*;
import com.star.weidian.ManagerDeliverer.*;
import com.star.weidian.ManagerInfo.*;
import com.star.weidian.ManagerMember.*;
import com.star.weidian.ManagerPromoter.*;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The manager's jobs. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {

    /**
     * before() gives every test its own in-memory database (test1, test2, …) and temporary picture
     * folder on a free port, and points AppConfig there. after() stops the server, shuts the
     * database down and deletes the folder.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Manager guan (ID 3) of town 1095 and county 201001, logged in; promoter tui, member mai, store 6. */
    @Before
    public void login() {
        // Question 小学 and answer 靖西 are the values that answered() checks and types. The fixed IDs
        // 3, 4, 5 and 6 let later rows refer to these users and the store.
        server.sql("INSERT INTO Managers (ManagerID, ManagerName, Password, Question, Answer, ProvinceID, ProvinceName,"
                + " CityID, CityName, TownID, TownName, CountyID, CountyName, RealName) VALUES (3, 'guan', 'pw', '小学',"
                + " '靖西', 20, '广西壮族自治区', 2010, '百色市', 1095, '靖西市城区', 201001, '靖西市', '王五')");
        // Alternating names and values that repeat the Managers row above. Tests expect screens to
        // send these values on: TownID 1095 and TownName in sendSuggestionAndReadAnswers and
        // addPromoter, CountyID 201001 in addDeliverer.
        save("ManagerName", "guan", "ManagerID", "3", "TownID", "1095", "CountyID", "201001", "CountyName", "靖西市",
                "ProvinceID", "20", "ProvinceName", "广西壮族自治区", "CityID", "2010", "CityName", "百色市",
                "TownName", "靖西市城区");
        server.sql("INSERT INTO Promoters (PromoterID, PromoterName, Password, TownID) VALUES (4, 'tui', 'pw', 1095)");
        server.sql("INSERT INTO Members (MemberID, MemberName, Password, TownID) VALUES (5, 'mai', 'pw', 1095)");
        // MemberName mai ties the store to member 5. SignAddress 新靖镇1号 is what the sign-address
        // search and the verification detail look for.
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, MemberName, SignAddress) VALUES (6, '靖西小店', 1095,"
                + " 'mai', '新靖镇1号')");
    }

    /**
     * Every guarded profile item first passes through ManagerVerifyAnswer. The test checks that
     * the seeded question is shown, picks the radio button for the change wanted, types the seeded
     * answer and taps verify. The returned screen is passed to next, which expects the matching
     * change screen.
     */
    private Activity answered(String item, int radio) {
        Activity verify = next(tapItem(open(ManagerManagerInfo.class), item), ManagerVerifyAnswer.class);
        assertEquals("小学", text(verify, R.id.QuestionTV));
        return tap(type(check(verify, radio), R.id.AnswerET, "靖西"), R.id.VerifyAnswerBT);
    }

    @Test
    public void viewOwnProfile() {
        assertEquals("王五", text(next(tapItem(open(ManagerManagerInfo.class), "显示信息"), ManagerShowInfo.class),
                R.id.RealNameTV));
    }

    @Test
    public void changeContactDetails() {
        // The form arrives filled from the server, so RealNameET already holds 王五 before anything
        // is typed.
        Activity form = next(answered("更改信息", R.id.RadioButton), ManagerChangeInformation.class);
        assertEquals("王五", ((android.widget.EditText) form.findViewById(R.id.RealNameET)).getText().toString());
        tap(type(form, R.id.MobileET, "13900000000"), R.id.ModifyBT);
        assertEquals("13900000000", text(next(form, ManagerShowInfo.class), R.id.MobileTV));
    }

    @Test
    public void changePassword() {
        Activity form = next(answered("更改密码", R.id.RadioButton1), ManagerChangePassword.class);
        // Both password fields get the same value. The slash in ab/12 is then expected in the
        // Password column unchanged.
        tap(type(type(form, R.id.password, "ab/12"), R.id.password2, "ab/12"), R.id.ChangePasswordBT);
        assertEquals("恭喜您，修改密码成功！", toastOnceShown());
        assertEquals("ab/12", value(server, "SELECT Password FROM Managers", "ab/12"));
    }

    @Test
    public void changeSecurityQuestion() {
        Activity form = next(answered("更改密保", R.id.RadioButton2), ManagerChangeQuestion.class);
        tap(type(type(form, R.id.NewQuestion, "中学"), R.id.NewAnswer, "德保"), R.id.ChangeQuestionBT);
        // Joining the two columns with '/' lets one comparison cover both question and answer.
        assertEquals("中学/德保", value(server, "SELECT Question || '/' || Answer FROM Managers", "中学/德保"));
    }

    @Test
    public void setPayoutAccount() {
        Activity accounts = next(answered("更改账户", R.id.RadioButton3), ManagerChangeAccount.class);
        Activity alipay = next(tapItem(accounts, "支付宝账号"), ManagerAlipayAccount.class);
        tap(type(type(alipay, R.id.AccountET, "a@b.cn"), R.id.RealNameET, "王五"), R.id.ChangeBT);
        assertEquals("a@b.cn/王五", value(server, "SELECT AliPayAccount || '/' || AliPayName FROM Managers", "a@b.cn/王五"));
    }

    @Test
    public void readSystemNotices() {
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('停电', 'System', 'boss')");
        Activity notices = next(tapItem(open(ManagerManagerInfo.class), "系统通知"), ManagerSystemNotice.class);
        assertEquals("停电", rowText(notices, R.id.NoticeLV, 0, R.id.InfoTV));
    }

    @Test
    public void readManagerNotices() {
        server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES ('开会', 'Admin', 'boss')");
        Activity notices = next(tapItem(open(ManagerManagerInfo.class), "推广员通知"), ManagerManagerNotice.class);
        assertEquals("开会", rowText(notices, R.id.NoticeLV, 0, R.id.InfoTV));
    }

    @Test
    public void readOwnMessages() {
        // The message is addressed by UserType Manager and UserName guan, which match the
        // logged-in manager.
        server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES ('你好', 'Manager', 'guan', 'boss')");
        Activity messages = next(tapItem(open(ManagerManagerInfo.class), "我的消息"), ManagerMyMessage.class);
        assertEquals("你好", rowText(messages, R.id.MessageLV, 0, R.id.InfoTV));
    }

    @Test
    public void sendSuggestionAndReadAnswers() {
        Activity feedback = next(tapItem(open(ManagerManagerInfo.class), "我的建议"), ManagerFeedback.class);
        tap(type(feedback, R.id.FeedbackET, "多开代理点"), R.id.addFeedbackBT);
        // UserType, UserName and TownID come from the login values, not from anything typed.
        assertEquals("Manager/guan/1095", value(server, "SELECT UserType || '/' || UserName || '/' || TownID FROM Feedbacks",
                "Manager/guan/1095"));
        // INSERT … SELECT attaches the answer to whatever FeedbackID the suggestion was given,
        // without knowing the generated key. Only one feedback row exists at this point.
        server.sql("INSERT INTO Answers (Answer, FeedbackID, Author) SELECT '好的', FeedbackID, 'boss' FROM Feedbacks");
        // After sending, the feedback screen starts a new ManagerFeedback, whose first row is the
        // suggestion just sent.
        Activity list = next(feedback, ManagerFeedback.class);
        assertEquals("好的", rowText(next(tapRow(list, R.id.FeedbackLV, 0), com.star.weidian.ManagerInfo.ManagerFeedbackAnswer.class),
                R.id.AnswerLV, 0, R.id.InfoTV));
    }

    @Test
    public void publishTownNotice() {
        Activity notice = next(tapItem(open(ManagerAgentInfo.class), "发布通知"), ManagerAddNotice.class);
        tap(type(notice, R.id.NoticeET, "停水"), R.id.addNoticeBT);
        assertEquals("恭喜您，提交通知成功！", toastOnceShown());
        assertEquals("停水", rowText(next(notice, ManagerAddNotice.class), R.id.NoticeLV, 0, R.id.InfoTV));
    }

    @Test
    public void grantAndWithdrawAgentStatus() {
        // 小店 is a part of the store name 靖西小店, so the search list holds store 6 at row 0.
        Activity search = next(tapItem(open(ManagerAgentInfo.class), "更改代理商"), ManagerSearchStore.class);
        Activity list = next(tap(type(search, R.id.StoreNameET, "小店"), R.id.SearchStoreByStoreName),
                ManagerSearchStoreList.class);
        Activity store = next(tapRow(list, R.id.StoreListView, 0), ManagerChangeAgentStore.class);
        // Per the message, nothing else may have been started over the store screen once it
        // opened.
        assertNull("a login opened over the manager's screen", lastStarted());
        tap(store, R.id.AgreeAgentBT);
        assertEquals("同意代理成功！", toastOnceShown());
        assertEquals("1", value(server, "SELECT IsAgent FROM Stores", "1"));
        // Refuse is tapped on the same screen after agree, so IsAgent goes 1 and then back to 0.
        tap(store, R.id.RefuseAgentBT);
        assertEquals("0", value(server, "SELECT IsAgent FROM Stores", "0"));
    }

    @Test
    public void searchStoresBySignAndRegisterAddress() {
        // The two stores get different addresses so each search matches one store. 新靖 appears only
        // in store 6's 新靖镇1号, and 城中 only in its 城中路2号. Store 7's 湖润镇 and 湖润街 match neither.
        server.sql("UPDATE Stores SET RegisterAddress = '城中路2号'");
        server.sql("INSERT INTO Stores (StoreID, StoreName, TownID, SignAddress, RegisterAddress) VALUES (7, '别店', 1095,"
                + " '湖润镇', '湖润街')");
        Activity search = next(tapItem(open(ManagerAgentInfo.class), "更改代理商"), ManagerSearchStore.class);
        Activity bySign = next(tap(type(search, R.id.SignAddressET, "新靖"), R.id.SearchStoreBySignAddress),
                ManagerSearchStoreList.class);
        assertEquals(1, rows(bySign, R.id.StoreListView));
        assertEquals("靖西小店", rowText(bySign, R.id.StoreListView, 0, R.id.NameTV));
        // The same search screen is used again, now searching by register address.
        Activity byRegister = next(tap(type(search, R.id.RegisterAddressET, "城中"), R.id.SearchStoreByRegisterAddress),
                ManagerSearchStoreList.class);
        assertEquals(1, rows(byRegister, R.id.StoreListView));
        assertEquals("靖西小店", rowText(byRegister, R.id.StoreListView, 0, R.id.NameTV));
    }

    @Test
    public void addVillagePoint() {
        Activity add = next(tapItem(open(ManagerAgentInfo.class), "新增代理点"), ManagerAddCountry.class);
        // Distance 12 is read back as 12.0, so the concatenation gives 旧州/12.0. The reloaded list
        // then has 2 seeded villages + 1 = 3 rows.
        tap(type(type(add, R.id.CountryNameET, "旧州"), R.id.DistanceET, "12"), R.id.AddCountryBT);
        assertEquals("恭喜您，添加乡镇成功！", toastOnceShown());
        assertEquals("旧州/12.0", value(server, "SELECT CountryName || '/' || Distance FROM Countries WHERE CountryName = '旧州'",
                "旧州/12.0"));
        assertEquals(3, rows(next(add, ManagerAddCountry.class), R.id.CountryLV));
    }

    /** The first village of the manager's county (新靖镇旧州村 in the seed), opened from the village list. */
    private Activity village() {
        // Row 0 is the village with the lowest CountryID, which the ORDER BY CountryID checks in
        // the village tests read first.
        Activity list = next(tapItem(open(ManagerAgentInfo.class), "管理代理点"), ManagerCountryList.class);
        return next(tapRow(list, R.id.CountryLV, 0), ManagerChangeCountry.class);
    }

    @Test
    public void changeVillage() {
        Activity info = next(tapItem(village(), "更改乡镇信息"), ManagerChangeCountryInfo.class);
        tap(type(type(info, R.id.CountryNameET, "新州"), R.id.DistanceET, "15"), R.id.ModifyBT);
        assertEquals("新州/15.0", value(server, "SELECT CountryName || '/' || Distance FROM Countries ORDER BY CountryID",
                "新州/15.0"));
    }

    @Test
    public void hideAndShowVillage() {
        Activity show = next(tapItem(village(), "更改乡镇显示"), ManagerChangeCountryShow.class);
        tap(show, R.id.HideCountryBT);
        // The hidden village drops out of the add screen's list: 2 seeded − 1 hidden = 1 row.
        assertEquals("0", value(server, "SELECT IsShow FROM Countries ORDER BY CountryID", "0"));
        assertEquals(1, rows(open(ManagerAddCountry.class), R.id.CountryLV));
    }

    @Test
    public void deleteVillage() {
        // DeleteBT asks first, and confirm answers the dialog. Only then is the row gone, leaving
        // 1 of the 2 villages.
        tap(next(tapItem(village(), "删除乡镇"), ManagerDeleteCountry.class), R.id.DeleteBT);
        confirm();
        assertEquals("1", value(server, "SELECT COUNT(*) FROM Countries", "1"));
    }

    @Test
    public void addPromoter() {
        Activity add = next(tapItem(open(ManagerPromoterInfo.class), "添加推广员"), ManagerAddPromoter.class);
        // Each type returns its screen, so the nested calls fill name, password, question and
        // answer in that order. Slashes and the question mark are then expected back exactly.
        type(type(type(type(add, R.id.PromoterNameET, "tui2"), R.id.PasswordET, "ab/12"), R.id.QuestionET, "1/2?"), R.id.AnswerET, "a/b");
        tap(add, R.id.AddButton);
        // The town is taken from the login values, since the form has no town field.
        assertEquals("1095/靖西市城区", value(server, "SELECT TownID || '/' || TownName FROM Promoters WHERE PromoterName = 'tui2'",
                "1095/靖西市城区"));
        assertEquals("ab/12|1/2?|a/b|1095", value(server,
                "SELECT Password || '|' || Question || '|' || Answer || '|' || TownID FROM Promoters WHERE PromoterName = 'tui2'", "ab/12|1/2?|a/b|1095"));
        // The same screen is used again with tui, the name of seeded promoter 4, so the server
        // refuses it as a duplicate.
        tap(type(add, R.id.PromoterNameET, "tui"), R.id.AddButton);
        assertEquals("很抱歉，用户名重复了！", toastOnceShown());
    }

    @Test
    public void listTownPromoters() {
        Activity all = next(tapItem(open(ManagerPromoterInfo.class), "全部推广员"), ManagerAllPromoter.class);
        assertEquals("tui", rowText(all, R.id.PromoterLV, 0, R.id.NameTV));
    }

    @Test
    public void disableAndEnablePromoter() {
        Activity screen = next(tap(open(ManagerVerifyInfo.class), R.id.DisablePromoterBT), ManagerDisablePromoter.class);
        // disableBtn sits inside row 0 of the search result, so it is tapped there rather than on
        // the row itself.
        tapInRow(tap(type(screen, R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT Access FROM Promoters", "0"));
    }

    @Test
    public void deletePromoter() {
        Activity screen = next(tap(open(ManagerVerifyInfo.class), R.id.DeletePromoterBT), ManagerDeletePromoter.class);
        // Tapping the row asks for confirmation before the promoter is deleted.
        tapRow(tap(type(screen, R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Promoters", "0"));
    }

    /**
     * Verification 7 is for store 6, owned by member 5 (mai) and created by promoter tui. The set
     * clause is appended to the SQL unchanged, so each test picks the stage: IsVerify for done,
     * IsPay for pending. The two pictures go to paths built from town 1095 and the names l1 and c1
     * held in the row.
     */
    private void verification(String set) {
        server.sql("INSERT INTO Verifies (VerifyID, StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator,"
                + " MemberID, MemberName, VerifyFee, PromoterName) VALUES (7, 6, '靖西小店', 1095, 'l1', 'c1', 'tui', 5,"
                + " 'mai', 50, 'tui')");
        server.sql("UPDATE Verifies SET " + set);
        picture(server, UPLOADS + "StoreLicense/1095/l1.jpg");
        picture(server, UPLOADS + "OwnerCertify/1095/c1.jpg");
    }

    @Test
    public void reviewStoresPromoterVerified() {
        verification("IsVerify = '是'");
        Activity search = next(tapItem(open(ManagerPromoterInfo.class), "推广员审查"), ManagerSearchPromoter3.class);
        // The partial name tu still finds promoter tui, whose verifications then list on the next
        // screen.
        tapRow(tap(type(search, R.id.PromoterNameET, "tu"), R.id.SearchBT), R.id.PromoterLV, 0);
        Activity list = next(search, ManagerPromoterVerifyList.class);
        assertEquals("否", rowText(list, R.id.VerifyLV, 0, R.id.IsBuybackTV));
        Activity detail = next(tapRow(list, R.id.VerifyLV, 0), ManagerPromoterVerifyDetail.class);
        assertEquals("mai", text(detail, R.id.MemberTV));
        assertTrue(showsPicture(detail, R.id.StoreLicenseIV) && showsPicture(detail, R.id.OwnerCertifyIV));
    }

    @Test
    public void promoterVerificationCount() {
        verification("IsVerify = '是'");
        Activity search = next(tapItem(open(ManagerPromoterInfo.class), "推广员验证"), ManagerSearchPromoter4.class);
        tapRow(tap(type(search, R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0);
        // One verification marked 是 gives a count of 1.
        assertEquals("1", text(next(search, ManagerPromoterVerifyResult.class), R.id.VerifyCountTV));
    }

    @Test
    public void browseTownVerifications() {
        verification("IsVerify = '是'");
        Activity list = next(tap(open(ManagerVerifyInfo.class), R.id.VerifiedStoreBT), ManagerLocalVerifyList.class);
        Activity detail = next(tapRow(list, R.id.VerifyLV, 0), ManagerLocalVerifyDetail.class);
        assertEquals("新靖镇1号", text(detail, R.id.SignAddressTV));
        assertTrue(showsPicture(detail, R.id.StoreLicenseIV) && showsPicture(detail, R.id.OwnerCertifyIV));
        assertEquals("1", text(next(tap(open(ManagerVerifyInfo.class), R.id.VerifyResultBT), ManagerLocalVerifyResult.class),
                R.id.VerifyCountTV));
    }

    @Test
    public void decidePendingVerification() {
        verification("IsPay = '是'");
        Activity list = next(tap(open(ManagerVerifyInfo.class), R.id.UnVerifyStoreBT), ManagerUnVerifyList.class);
        Activity detail = next(tapRow(list, R.id.VerifyLV, 0), ManagerUnVerifyDetail.class);
        // Just opening the detail is expected to mark the verification as taken by this manager:
        // IsProcess 1 and ProcessName guan.
        assertEquals("1/guan", value(server, "SELECT IsProcess || '/' || ProcessName FROM Verifies", "1/guan"));
        assertTrue(showsPicture(detail, R.id.StoreLicenseIV) && showsPicture(detail, R.id.OwnerCertifyIV));
        assertEquals("l1/c1", text(detail, R.id.StoreLicenseTV) + "/" + text(detail, R.id.OwnerCertifyTV));
        Activity success = next(tap(detail, R.id.AgreeBT), ManagerUnVerifySuccess.class);
        // ManagerChangeStoreOwnerName sends these as its licence and certificate fields.
        assertEquals("l1/c1", success.getIntent().getStringExtra("StoreLicense") + "/"
                + success.getIntent().getStringExtra("OwnerCertify"));
        tap(success, R.id.SendNoticeBT);
        assertEquals("恭喜您，发送验证成功通知成功！", toastOnceShown());
        // Sending the success notice marks the verification 是 and makes member 5 (mai) the owner
        // of store 6.
        assertEquals("是/5/mai", value(server, "SELECT v.IsVerify || '/' || s.OwnerID || '/' || s.OwnerName FROM Verifies v"
                + " JOIN Stores s ON s.StoreID = v.StoreID", "是/5/mai"));
    }

    @Test
    public void refusePendingVerification() {
        verification("IsPay = '是'");
        Activity list = next(tap(open(ManagerVerifyInfo.class), R.id.UnVerifyStoreBT), ManagerUnVerifyList.class);
        Activity detail = next(tapRow(list, R.id.VerifyLV, 0), ManagerUnVerifyDetail.class);
        Activity failure = next(tap(detail, R.id.RefustBT), ManagerUnVerifyFailure.class);
        tap(type(failure, R.id.Notice2ET, "执照不清楚"), R.id.SendNoticeBT);
        // After the failure notice is sent, the screen goes back to ManagerManagerCenter.
        started(failure, ManagerManagerCenter.class);
        assertEquals("恭喜您，发送验证失败通知成功！", toastOnceShown());
        // On refusal, IsAdmin becomes 是, and no store gets mai as owner.
        assertEquals("是/0", value(server, "SELECT v.IsAdmin || '/' || (SELECT COUNT(*) FROM Stores WHERE OwnerName = 'mai')"
                + " FROM Verifies v", "是/0"));
        // LISTAGG ordered by name turns the two recipients into one string. Both the member and
        // the promoter receive a message containing the reason.
        assertEquals("mai,tui", value(server, "SELECT LISTAGG(UserName, ',') WITHIN GROUP (ORDER BY UserName) FROM Messages"
                + " WHERE Message LIKE '%执照不清楚%'", "mai,tui"));
    }

    @Test
    public void disableAndEnableMember() {
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DisableMemberBT), ManagerDisableMember.class);
        tapInRow(tap(type(screen, R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0, R.id.disableBtn);
        assertEquals("0", value(server, "SELECT Access FROM Members", "0"));
    }

    /** Kind 8 of store 6 with wares 9 (picture p9), and its picture where the owner's upload lands. */
    static java.io.File kindWithWares(TestServer server) {
        // It is static and takes the server as a parameter, so it needs no test instance. The
        // returned file is the picture that deleteWares expects to disappear.
        server.sql("INSERT INTO Kinds (KindID, KindName, StoreID, TownID) VALUES (8, '粉面', 6, 1095)");
        server.sql("INSERT INTO Wares (WaresID, WaresName, PictureName, KindID, StoreID, TownID) VALUES (9, '米粉', 'p9', 8, 6, 1095)");
        return picture(server, UPLOADS + "WaresPicture/1095/6/p9.jpg");
    }

    @Test
    public void deleteWares() {
        java.io.File picture = kindWithWares(server);
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DeleteWaresBT), ManagerDeleteWares.class);
        tapRow(tap(type(screen, R.id.WaresIDET, "9"), R.id.SearchBT), R.id.WaresLV, 0);
        confirm();
        assertEquals("恭喜您，商品删除成功！", toastOnceShown());
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Wares", "0"));
        // Deleting the wares also removes its picture file under the upload folder.
        assertFalse(picture.exists());
    }

    @Test
    public void deleteKindOnlyOnceItHasNoWares() {
        kindWithWares(server);
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DeleteKindBT), ManagerDeleteKind.class);
        tapRow(tap(type(screen, R.id.KindIDET, "8"), R.id.SearchBT), R.id.KindLV, 0);
        confirm();
        // The kind is refused while wares 9 still belongs to it. Once those rows are deleted
        // straight in the database, the same row on the same screen is tapped again and the kind
        // goes.
        assertEquals("很抱歉，请先删除商品类别里的商品", toastOnceShown());
        server.sql("DELETE FROM Wares");
        tapRow(screen, R.id.KindLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Kinds", "0"));
    }

    @Test
    public void disableAndEnableStore() {
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DisableStoreBT), ManagerDisableStore.class);
        tapInRow(tap(type(screen, R.id.StoreNameET, "小店"), R.id.SearchBT), R.id.StoreLV, 0, R.id.disableBtn);
        // Disabling a store sets its IsShow to 0.
        assertEquals("0", value(server, "SELECT IsShow FROM Stores", "0"));
    }

    @Test
    public void deleteLeaveword() {
        server.sql("INSERT INTO Leavewords (LeavewordID, Leaveword, StoreID, TownID) VALUES (3, '几点开门', 6, 1095)");
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DeleteLeavewordBT), ManagerDeleteLeaveword.class);
        tapRow(tap(type(screen, R.id.LeavewordIDET, "3"), R.id.SearchBT), R.id.LeavewordLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Leavewords", "0"));
    }

    @Test
    public void deleteMember() {
        Activity screen = next(tap(open(ManagerDeleteInfo.class), R.id.DeleteMemberBT), ManagerDeleteMember.class);
        tapRow(tap(type(screen, R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0);
        confirm();
        assertEquals("0", value(server, "SELECT COUNT(*) FROM Members", "0"));
    }

    @Test
    public void addCourier() {
        Activity add = next(tapItem(open(ManagerCourierInfo.class), "添加快送员"), ManagerAddCourier.class);
        type(type(type(type(add, R.id.CourierNameET, "kuai/1"), R.id.PasswordET, "ab/12"), R.id.QuestionET, "q/1"),
                R.id.AnswerET, "a/b");
        assertEquals("3轮车快送员", text(add, R.id.RadioButton3));
        tap(check(add, R.id.RadioButton3), R.id.AddButton);
        assertEquals("3/1095", value(server, "SELECT ToolType || '/' || TownID FROM Couriers", "3/1095"));
        String row = "kuai/1|ab/12|q/1|a/b|3/1095";
        assertEquals(row, value(server, "SELECT MAX(CourierName || '|' || Password || '|' || Question || '|' || Answer"
                + " || '|' || ToolType || '/' || TownID) FROM Couriers", row));
    }

    @Test
    public void addDeliverer() {
        Activity add = next(tapItem(open(ManagerDelivererInfo.class), "添加运送员"), ManagerAddDeliverer.class);
        type(type(type(type(add, R.id.DelivererNameET, "yun/1"), R.id.PasswordET, "ab/12"), R.id.QuestionET, "q/1"),
                R.id.AnswerET, "a/b");
        tap(add, R.id.AddKeeperButton);
        assertEquals("1/201001", value(server, "SELECT IsKeeper || '/' || CountyID FROM Deliverers", "1/201001"));
        String row = "yun/1|ab/12|q/1|a/b|1/201001";
        assertEquals(row, value(server, "SELECT MAX(DelivererName || '|' || Password || '|' || Question || '|' || Answer"
                + " || '|' || IsKeeper || '/' || CountyID) FROM Deliverers", row));
    }

    @Test
    public void courierPagesOpenFromTheCourierMenu() {
        next(tapItem(open(ManagerCourierInfo.class), "禁用快送员"), ManagerDisableCourier.class);
        next(tapItem(open(ManagerCourierInfo.class), "删除快送员"), ManagerDeleteCourier.class);
    }

    @Test
    public void delivererDeliveriesItemOpensItsScreen() {
        next(tapItem(open(ManagerDelivererInfo.class), "运送员送货"), ManagerSearchDeliverer2.class);
    }

    @Test
    public void tappingAListFooterOpensNothing() {
        // The verification and the feedback give the verified, pending and feedback lists rows, so
        // each list has a footer after real data.
        verification("IsPay = '是'");
        server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName) VALUES ('建议', 'Manager', 'guan')");
        Activity villages = open(ManagerCountryList.class);
        Activity stores = open(ManagerSearchStoreList.class, "StoreName", "小店");
        Activity verified = next(tap(open(ManagerVerifyInfo.class), R.id.VerifiedStoreBT), ManagerLocalVerifyList.class);
        Activity pending = next(tap(open(ManagerVerifyInfo.class), R.id.UnVerifyStoreBT), ManagerUnVerifyList.class);
        Activity feedbacks = open(ManagerFeedback.class);
        // Its result is dropped, so the assertNull at the end concerns only the footer taps below.
        lastStarted();
        // rows counts the data rows, so the position equal to that count is one past the last row,
        // where the footer sits.
        tapRow(villages, R.id.CountryLV, rows(villages, R.id.CountryLV));
        tapRow(stores, R.id.StoreListView, rows(stores, R.id.StoreListView));
        tapRow(verified, R.id.VerifyLV, rows(verified, R.id.VerifyLV));
        tapRow(pending, R.id.VerifyLV, rows(pending, R.id.VerifyLV));
        tapRow(feedbacks, R.id.FeedbackLV, rows(feedbacks, R.id.FeedbackLV));
        assertNull(lastStarted());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        // Twelve rows of each kind: the first page shows 10 of them and the next page adds the
        // other 2.
        for (int i = 1; i <= 12; i++) {
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'Admin', 'boss')", "开会" + i);
            server.sql("INSERT INTO Notices (Notice, NoticeType, Author) VALUES (?, 'System', 'boss')", "停电" + i);
            server.sql("INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?, 'Manager', 'guan', 'boss')",
                    "你好" + i);
            server.sql("INSERT INTO Feedbacks (Feedback, UserType, UserName) VALUES (?, 'Manager', 'guan')", "建议" + i);
        }
        nextPageAfterAFailure(open(ManagerManagerNotice.class), R.id.NoticeLV);
        nextPageAfterAFailure(open(ManagerMyMessage.class), R.id.MessageLV);
        nextPageAfterAFailure(open(ManagerSystemNotice.class), R.id.NoticeLV);
        nextPageAfterAFailure(open(ManagerFeedback.class), R.id.FeedbackLV);
    }

    /** Scrolls a list of 12 rows to its footer while no server answers, then once more with the server back. */
    private static void nextPageAfterAFailure(Activity screen, int listId) {
        // The screen is its own scroll listener, so paging is driven by calling its callbacks
        // directly.
        ListView list = screen.findViewById(listId);
        AbsListView.OnScrollListener paging = (AbsListView.OnScrollListener) screen;
        assertEquals(10, rows(screen, listId));
        // Position 10 comes after the 10 data rows, so it is the footer view holding BottomTV.
        View loading = list.getAdapter().getView(10, null, list).findViewById(R.id.BottomTV);
        int port = AppConfig.ServerPort;
        // Opening a ServerSocket on port 0 yields a free port. It is closed at once, so requests
        // sent there are refused while the pages try to load.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            AppConfig.ServerPort = closed.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        try {
            // With first item 1, 10 visible and 11 in total (10 rows + footer), 1 + 10 reaches 11,
            // so the footer is in view when scrolling stops.
            paging.onScroll(list, 1, 10, 11);
            paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestServer.settle();
        } finally {
            // The real port is put back even if settle throws, so later steps and tests reach the
            // server.
            AppConfig.ServerPort = port;
        }
        // After the failed load the footer is hidden again, and the second scroll below loads rows
        // 11 and 12.
        assertEquals(View.GONE, loading.getVisibility());
        paging.onScroll(list, 1, 10, 11);
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
        assertEquals(12, rows(screen, listId));
    }

    @Test
    public void closedScreensLeaveNoWorkerWaiting() {
        verification("IsVerify = '是'");
        kindWithWares(server);
        // one returns the first column of the first row, here the lowest village ID in the county.
        String village = server.one("SELECT MIN(CountryID) FROM Countries WHERE CountyID = 201001");
        // Threads alive now are left out of the final check, so only workers the screens start are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Each screen with its intent; below, the lists page on and the buttons send.
        Object[] opened = {ManagerShowInfo.class, new Intent(), ManagerSystemNotice.class, new Intent(),
                ManagerManagerNotice.class, new Intent(), ManagerMyMessage.class, new Intent(),
                com.star.weidian.ManagerInfo.ManagerFeedbackAnswer.class,
                new Intent().putExtra("FeedbackID", "1").putExtra("Feedback", "多开代理点"),
                ManagerSelectTown.class, new Intent(), ManagerCountryList.class, new Intent(),
                ManagerSearchStoreList.class, new Intent().putExtra("StoreName", "小店"),
                ManagerLocalVerifyDetail.class, new Intent().putExtra("VerifyID", "7").putExtra("StoreID", "6"),
                ManagerChangeAgentStore.class, new Intent().putExtra("StoreID", "6").putExtra("StoreName", "靖西小店"),
                ManagerChangeCountryShow.class, new Intent().putExtra("CountryID", village)
                        .putExtra("CountryName", "旧州村").putExtra("Distance", "5"),
                ManagerAddDeliverer.class, new Intent(), ManagerDeleteKind.class, new Intent(),
                ManagerDisablePromoter.class, new Intent(), ManagerDisableMember.class, new Intent(),
                ManagerDisableStore.class, new Intent(), ManagerAddCourier.class, new Intent()};
        // Entries come in class–intent pairs, so each screen's index in screens is i / 2. For
        // example, ManagerCountryList at i = 12 becomes screens.get(6).
        for (int i = 0; i < opened.length; i += 2) {
            Class<? extends Activity> screen = ((Class<?>) opened[i]).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(screen, (Intent) opened[i + 1]).setup());
            TestServer.settle();
        }
        ManagerCountryList villages = (ManagerCountryList) screens.get(6).get();
        ListView list = villages.findViewById(R.id.CountryLV);
        // First item 0, 3 visible, 3 in total (2 seeded villages + footer): everything is visible,
        // so the idle state asks for the next page.
        villages.onScroll(list, 0, 3, 3);
        villages.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        tap(screens.get(9).get(), R.id.AgreeAgentBT);
        tap(screens.get(10).get(), R.id.HideCountryBT);
        Activity deliverer = screens.get(11).get();
        type(type(type(type(deliverer, R.id.DelivererNameET, "yun"), R.id.PasswordET, "pw"), R.id.QuestionET, "q"),
                R.id.AnswerET, "a");
        tap(deliverer, R.id.AddKeeperButton);
        tap(type(screens.get(12).get(), R.id.KindIDET, "8"), R.id.SearchBT);
        tapInRow(tap(type(screens.get(13).get(), R.id.PromoterNameET, "tui"), R.id.SearchBT), R.id.PromoterLV, 0,
                R.id.disableBtn);
        tapInRow(tap(type(screens.get(14).get(), R.id.MemberNameET, "mai"), R.id.SearchBT), R.id.MemberLV, 0,
                R.id.disableBtn);
        tapInRow(tap(type(screens.get(15).get(), R.id.StoreNameET, "小店"), R.id.SearchBT), R.id.StoreLV, 0,
                R.id.disableBtn);
        Activity courier = screens.get(16).get();
        type(type(type(type(courier, R.id.CourierNameET, "kuai"), R.id.PasswordET, "pw"), R.id.QuestionET, "q"),
                R.id.AnswerET, "a");
        tap(check(courier, R.id.RadioButton3), R.id.AddButton);
        // Checks that the disable taps reached the server before the screens close. Each table has
        // one row, so the cross join gives one line.
        assertEquals("0/0/0", value(server, "SELECT p.Access || '/' || m.Access || '/' || s.IsShow FROM Promoters p,"
                + " Members m, Stores s", "0/0/0"));
        // Each screen goes through pause, stop and destroy, in the order it was opened.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The prefix com.star.weidian.Manager also matches the packages ManagerAgent, ManagerInfo
        // and the rest. Any thread started after the snapshot that is still in their code after 8
        // s fails the test.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Manager");
    }

}
