/*
 * Robolectric tests for registering, logging in and resetting passwords, run against a test
 * server. Each test seeds rows through SQL, types into fields and taps buttons. It then checks the
 * latest toast, the activity started next, stored preferences and the database. The helpers seed a
 * role row, read its password back, fill the register form and submit a login, and each test
 * combines them. One shared routine runs the forgotten-password flow for five roles, given each
 * role's view ids. Two tests snapshot the live threads, open and destroy screens, then compare. A
 * last test waits for PushService to post a notification and checks it.
 */
package com.star.weidian.member;

import static com.star.weidian.member.Screens.next;
import static com.star.weidian.member.Screens.pref;
import static com.star.weidian.member.Screens.save;
import static com.star.weidian.member.Screens.started;
import static com.star.weidian.member.Screens.tap;
import static com.star.weidian.member.Screens.tapItem;
import static com.star.weidian.member.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.star.weidian.CourierInfo.CourierCourierCenter;
import com.star.weidian.DelivererInfo.DelivererDelivererCenter;
import com.star.weidian.Footer.UserService;
import com.star.weidian.Global.PushService;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.AdminLogin;
import com.star.weidian.Login.CourierForgetPassword;
import com.star.weidian.Login.CourierLogin;
import com.star.weidian.Login.CourierResetPassword;
import com.star.weidian.Login.DelivererForgetPassword;
import com.star.weidian.Login.DelivererLogin;
import com.star.weidian.Login.DelivererResetPassword;
import com.star.weidian.Login.ManagerForgetPassword;
import com.star.weidian.Login.ManagerLogin;
import com.star.weidian.Login.ManagerResetPassword;
import com.star.weidian.Login.MemberForgetPassword;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.Login.MemberRegisterTown;
import com.star.weidian.Login.MemberResetPassword;
import com.star.weidian.Login.PromoterForgetPassword;
import com.star.weidian.Login.PromoterLogin;
import com.star.weidian.Login.PromoterResetPassword;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.MyselfCenter.MemberCenter;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.TestServer;
import com.star.weidian.WeiDianApp.EnterTown;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Registering, the logins of every role, password resets, logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * One server per test; add, password and every database check go through it, so it must stay a
     * public field annotated as a JUnit rule.
     */
    @Rule
    public TestServer server = new TestServer();

    /** A member, courier, deliverer, promoter or manager living in town 1201 (广州市天河区城区). */
    private void add(String role, String name) {
        // The table and name column come from the role, so "Member" gives table Members and column
        // MemberName. Only the name is bound; password pw1, the question and the answer are fixed.
        // aTakenNameIsNotRegisteredTwice relies on pw1, and the forget flows rely on the question.
        // Because role is concatenated into the SQL, callers pass only the role words used in this
        // class.
        server.sql("INSERT INTO " + role + "s (" + role + "Name, Password, Question, Answer, ProvinceID, ProvinceName,"
                + " CityID, CityName, TownID, TownName) VALUES (?, 'pw1', '小狗叫什么', '旺财', 19, '广东省', 1901, '广州市',"
                + " 1201, '天河区城区')", name);
    }

    private String password(String role, String name) {
        // Returns the first column of the first matching row; get(0) throws if no row has that
        // name, so the row must exist.
        return server.query("SELECT Password FROM " + role + "s WHERE " + role + "Name = ?", name).get(0)[0];
    }

    /** Registers a member under a name that is taken, and checks that the screen says so. */
    private static void registerAsTaken(Activity register, String name, String password) {
        // All four fields are filled and both agreement boxes ticked, so the taken name is the
        // only thing left for the screen to reject. With the boxes unticked it would show the
        // agreement toast instead, as registerAMember shows.
        type(register, R.id.MemberNameET, name);
        type(register, R.id.PasswordET, password);
        type(register, R.id.QuestionET, "q");
        type(register, R.id.AnswerET, "a");
        ((CheckBox) register.findViewById(R.id.IsAgreeServiceCB)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.IsAgreePrivacyCB)).setChecked(true);
        tap(register, R.id.RegisterButton);
        // Checks only the toast; callers check the database themselves to prove nothing was
        // written.
        assertEquals("很抱歉，用户名重复了！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The button id is LoginButton on every login screen; only the name and password field ids
     * change per role.
     */
    private static void logIn(Activity login, int nameField, int passwordField, String name, String password) {
        type(login, nameField, name);
        type(login, passwordField, password);
        tap(login, R.id.LoginButton);
    }

    @Test
    public void registerAMember() {
        // These pairs are saved before the register screen opens. MemberRegister takes its address
        // from them, and the AddressTV check expects the three names joined with no separator.
        String[][] town = {{"ProvinceID", "20"}, {"ProvinceName", "广西壮族自治区"}, {"CityID", "2010"},
                {"CityName", "百色市"}, {"TownID", "1095"}, {"TownName", "靖西市城区"}};
        for (String[] p : town) {
            save(p[0], p[1]);
        }
        MemberLogin login = Robolectric.setupActivity(MemberLogin.class);
        tap(login, R.id.RegistButton);
        MemberRegister register = next(login, MemberRegister.class);
        assertEquals("广西壮族自治区百色市靖西市城区", ((TextView) register.findViewById(R.id.AddressTV)).getText().toString());
        // The user-service page opens without closing the register screen; the test keeps typing
        // into register afterwards.
        tap(register, R.id.UserServiceTV);
        next(register, UserService.class);
        // The name, password and answer each hold a slash, and the row checks below expect them
        // stored whole.
        type(register, R.id.MemberNameET, "阿/明");
        type(register, R.id.PasswordET, "ab/12");
        type(register, R.id.QuestionET, "小狗叫什么");
        type(register, R.id.AnswerET, "旺/财");
        // This first tap has both agreement boxes unticked and must be refused with the agreement
        // toast.
        tap(register, R.id.RegisterButton);
        assertEquals("请您同意用户服务协议和隐私政策！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.IsAgreeServiceCB)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.IsAgreePrivacyCB)).setChecked(true);
        tap(register, R.id.RegisterButton);
        started(register, MemberCenter.class);
        assertEquals("恭喜您，注册会员成功！", ShadowToast.getTextOfLatestToast());
        String[] row = server.query("SELECT MemberID, TownID, Answer, Password FROM Members WHERE MemberName = '阿/明'")
                .get(0);
        // The MemberID saved after registering must equal the key the new row got.
        assertEquals(row[0], pref("MemberID"));
        // 1095 comes from the preferences saved above, not from any field on the screen.
        assertEquals("1095", row[1]);
        assertEquals("旺/财", row[2]);
        assertEquals("ab/12", row[3]);
    }

    @Test
    public void aTakenNameIsNotRegisteredTwice() {
        add("Member", "阿明");
        // Tries the taken name with pw2; the next line proves the row still holds the pw1 from
        // add.
        registerAsTaken(Robolectric.setupActivity(MemberRegister.class), "阿明", "pw2");
        assertEquals("pw1", password("Member", "阿明"));
    }

    @Test
    public void memberLogsInAndTakesTheirTown() {
        add("Member", "阿明");
        // The UPDATE has no WHERE clause, so it changes every member row; add has put in only one.
        server.sql("UPDATE Members SET Password = 'ab/12'");
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        // The login screen is reached through the ReturnCenter menu, not started directly.
        tapItem(jump, "登录注册");
        MemberLogin login = next(jump, MemberLogin.class);
        // A wrong password first; the same login activity is then used for the right one.
        logIn(login, R.id.MemberNameEditText, R.id.PasswordEditText, "阿明", "wrong");
        assertEquals("很抱歉，登录失败了！请检查您的用户名或密码是否输入正确？", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.MemberNameEditText, R.id.PasswordEditText, "阿明", "ab/12");
        next(login, MemberCenter.class);
        assertEquals("恭喜您，登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("阿明", pref("MemberName"));
        assertEquals(server.query("SELECT MemberID FROM Members").get(0)[0], pref("MemberID"));
        // The town id and name come only from the row add inserted, so login must copy the
        // member's town into preferences.
        assertEquals("1201", pref("TownID"));
        assertEquals("天河区城区", pref("TownName"));
    }

    /**
     * Forget password, for every role: the forget screen shows the question; a wrong answer keeps it; the right one,
     * with a slash in it, opens the reset screen, which saves a password with a slash and goes back to the login.
     */
    private void resetForgottenPassword(String role, Activity login, int nameField, Class<? extends Activity> forgetScreen,
                                        Class<? extends Activity> resetScreen, int password, int password2) {
        add(role, "员工甲");
        // The slash answer replaces add's fixed answer, so the answer without the slash typed
        // below must now fail.
        server.sql("UPDATE " + role + "s SET Answer = '旺/财'");
        // The name is typed on the login screen before tapping ForgetButton; the forget screen
        // shows the question for that name.
        type(login, nameField, "员工甲");
        tap(login, R.id.ForgetButton);
        Activity forget = next(login, forgetScreen);
        assertEquals("小狗叫什么", ((TextView) forget.findViewById(R.id.QuestionTV)).getText().toString());
        type(forget, R.id.AnswerET, "旺财");
        tap(forget, R.id.VerifyAnswerBT);
        assertEquals("很抱歉，验证答案失败了！", ShadowToast.getTextOfLatestToast());
        // A failed answer must start no activity at all.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
        type(forget, R.id.AnswerET, "旺/财");
        tap(forget, R.id.VerifyAnswerBT);
        Activity reset = next(forget, resetScreen);
        // The password field ids come from the caller because they differ per role; the
        // deliverer's reset screen uses passwordET and passwordET2.
        type(reset, password, "ab/12");
        type(reset, password2, "ab/12");
        tap(reset, R.id.ResetPasswordBT);
        // A saved reset must lead back to whichever login screen class the caller passed in.
        started(reset, login.getClass());
        assertEquals("恭喜您，重置密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("ab/12", password(role, "员工甲"));
    }

    @Test
    public void memberResetsAForgottenPassword() {
        resetForgottenPassword("Member", Robolectric.setupActivity(MemberLogin.class), R.id.MemberNameEditText,
                MemberForgetPassword.class, MemberResetPassword.class, R.id.password, R.id.password2);
    }

    @Test
    public void memberLogsOut() {
        // Saving a name and ID stands for a logged-in member without going through the login
        // screen.
        save("MemberName", "阿明");
        save("MemberID", "5");
        ReturnCenter jump = Robolectric.setupActivity(ReturnCenter.class);
        tapItem(jump, "登录退出");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(jump, MemberLogin.class);
        // Both keys are expected back as empty strings after logout.
        assertEquals("", pref("MemberName"));
        assertEquals("", pref("MemberID"));
    }

    @Test
    public void promoterLogsIn() {
        add("Promoter", "推广甲");
        server.sql("UPDATE Promoters SET Password = 'ab/12'");
        MemberLogin member = Robolectric.setupActivity(MemberLogin.class);
        // The promoter login is reached from the member login, through AdminLogin's list.
        tap(member, R.id.AdminLoginTV);
        AdminLogin admin = next(member, AdminLogin.class);
        tapItem(admin, "推广员登录");
        PromoterLogin login = next(admin, PromoterLogin.class);
        logIn(login, R.id.PromoterNameEditText, R.id.PasswordEditText, "推广甲", "ab/12");
        next(login, PromoterPromoterCenter.class);
        assertEquals("恭喜您，登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("推广甲", pref("PromoterName"));
        assertEquals(server.query("SELECT PromoterID FROM Promoters").get(0)[0], pref("PromoterID"));
        assertEquals("1201", pref("TownID"));
    }

    @Test
    public void promoterResetsAPassword() {
        resetForgottenPassword("Promoter", Robolectric.setupActivity(PromoterLogin.class), R.id.PromoterNameEditText,
                PromoterForgetPassword.class, PromoterResetPassword.class, R.id.password, R.id.password2);
    }

    @Test
    public void courierLogsIn() {
        add("Courier", "快递甲");
        // ToolType is set so the test can check that login copies it into preferences.
        server.sql("UPDATE Couriers SET Password = 'ab/12', ToolType = '电动车'");
        AdminLogin admin = Robolectric.setupActivity(AdminLogin.class);
        tapItem(admin, "快递员登录");
        CourierLogin login = next(admin, CourierLogin.class);
        logIn(login, R.id.CourierNameEditText, R.id.PasswordEditText, "快递甲", "ab/12");
        next(login, CourierCourierCenter.class);
        assertEquals("快递甲", pref("CourierName"));
        assertEquals(server.query("SELECT CourierID FROM Couriers").get(0)[0], pref("CourierID"));
        assertEquals("电动车", pref("ToolType"));
        assertEquals("1201", pref("TownID"));
    }

    @Test
    public void courierResetsAPassword() {
        resetForgottenPassword("Courier", Robolectric.setupActivity(CourierLogin.class), R.id.CourierNameEditText,
                CourierForgetPassword.class, CourierResetPassword.class, R.id.password, R.id.password2);
    }

    @Test
    public void delivererLogsIn() {
        add("Deliverer", "运送甲");
        // The deliverer is marked as a country deliverer and a keeper, with county and country
        // values. IsTown is not set here, but the test expects its preference to be "0".
        server.sql("UPDATE Deliverers SET Password = 'ab/12', IsCountry = '1', CountyID = 201001, CountyName = '靖西市',"
                + " CountryID = 20100101, CountryName = '新靖镇旧州村', IsKeeper = '1'");
        AdminLogin admin = Robolectric.setupActivity(AdminLogin.class);
        tapItem(admin, "运送员登录");
        DelivererLogin login = next(admin, DelivererLogin.class);
        logIn(login, R.id.DelivererNameEditText, R.id.PasswordEditText, "运送甲", "ab/12");
        next(login, DelivererDelivererCenter.class);
        assertEquals("运送甲", pref("DelivererName"));
        assertEquals(server.query("SELECT DelivererID FROM Deliverers").get(0)[0], pref("DelivererID"));
        assertEquals("0", pref("IsTown"));
        assertEquals("1", pref("IsCountry"));
        assertEquals("新靖镇旧州村", pref("CountryName"));
        // CountyID is stored as a number and read back as the string "201001".
        assertEquals("201001", pref("CountyID"));
        assertEquals("1", pref("IsKeeper"));
    }

    @Test
    public void delivererResetsAPassword() {
        resetForgottenPassword("Deliverer", Robolectric.setupActivity(DelivererLogin.class), R.id.DelivererNameEditText,
                DelivererForgetPassword.class, DelivererResetPassword.class, R.id.passwordET, R.id.passwordET2);
    }

    @Test
    public void managerLogsIn() {
        add("Manager", "管理甲");
        server.sql("UPDATE Managers SET Password = 'ab/12', CountyID = 201001, CountyName = '靖西市'");
        AdminLogin admin = Robolectric.setupActivity(AdminLogin.class);
        tapItem(admin, "管理员登录");
        // AdminLogin's manager item only shows a toast. The test therefore reaches ManagerLogin
        // through ReturnManagerCenter's menu instead.
        assertEquals("管理员登录暂时不开放!", ShadowToast.getTextOfLatestToast());
        ReturnManagerCenter jump = Robolectric.setupActivity(ReturnManagerCenter.class);
        tapItem(jump, "管理员登录");
        ManagerLogin login = next(jump, ManagerLogin.class);
        logIn(login, R.id.ManagerNameEditText, R.id.PasswordEditText, "管理甲", "ab/12");
        next(login, ManagerManagerCenter.class);
        assertEquals("管理甲", pref("ManagerName"));
        assertEquals(server.query("SELECT ManagerID FROM Managers").get(0)[0], pref("ManagerID"));
        assertEquals("靖西市", pref("CountyName"));
        assertEquals("1201", pref("TownID"));
    }

    @Test
    public void managerResetsAPassword() {
        resetForgottenPassword("Manager", Robolectric.setupActivity(ManagerLogin.class), R.id.ManagerNameEditText,
                ManagerForgetPassword.class, ManagerResetPassword.class, R.id.password, R.id.password2);
    }

    @Test
    public void staffLogOutFromTheirJumpMenus() {
        // Each row holds the jump activity, its logout item label, the role prefix of the
        // preference keys and the login screen expected next.
        Object[][] staff = {
                {ReturnCourierCenter.class, "配送员退出", "Courier", CourierLogin.class},
                {ReturnDelivererCenter.class, "运送员退出", "Deliverer", DelivererLogin.class},
                {ReturnManagerCenter.class, "管理员退出", "Manager", ManagerLogin.class},
                {ReturnPromoterCenter.class, "推广员退出", "Promoter", PromoterLogin.class}};
        for (Object[] s : staff) {
            String role = (String) s[2];
            // Name and ID are saved before the jump screen opens, so their clearing afterwards
            // shows the logout worked.
            save(role + "Name", "员工甲");
            save(role + "ID", "3");
            // The row is an Object[], so the class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            Activity jump = Robolectric.setupActivity((Class<? extends Activity>) s[0]);
            tapItem(jump, (String) s[1]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> login = (Class<? extends Activity>) s[3];
            started(jump, login);
            assertEquals("", pref(role + "Name"));
            assertEquals("", pref(role + "ID"));
        }
        // A separate check: the courier menu's city item starts EnterTown.
        ReturnCourierCenter courier = Robolectric.setupActivity(ReturnCourierCenter.class);
        tapItem(courier, "更换城市");
        started(courier, EnterTown.class);
    }

    /** The forget screens fetch the question and check an answer; the town screen fills its three spinners. */
    @Test
    public void closedForgetAndTownScreensLeaveNoWorkerWaiting() {
        // A snapshot of the live threads; assertNoWorkerLeft compares threads against it and is
        // limited to the given package name.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Object[][] forget = {{"Courier", CourierForgetPassword.class, CourierResetPassword.class},
                {"Deliverer", DelivererForgetPassword.class, DelivererResetPassword.class},
                {"Manager", ManagerForgetPassword.class, ManagerResetPassword.class},
                {"Promoter", PromoterForgetPassword.class, PromoterResetPassword.class},
                {"Member", MemberForgetPassword.class, MemberResetPassword.class}};
        for (Object[] f : forget) {
            String role = (String) f[0];
            add(role, "员工甲");
            Class<? extends Activity> screen = ((Class<?>) f[1]).asSubclass(Activity.class);
            // Each forget screen gets the name as the extra roleName, e.g. "CourierName", instead
            // of coming from a login screen.
            screens.add(Robolectric.buildActivity(screen, new Intent().putExtra(role + "Name", "员工甲")).setup());
            // The question loads in the background, so settle runs before QuestionTV is read.
            TestServer.settle();
            Activity shown = screens.get(screens.size() - 1).get();
            assertEquals("小狗叫什么", ((TextView) shown.findViewById(R.id.QuestionTV)).getText().toString());
            // This answer is the one add stored, since nothing here changes it, so verification
            // succeeds.
            type(shown, R.id.AnswerET, "旺财");
            tap(shown, R.id.VerifyAnswerBT);
            started(shown, ((Class<?>) f[2]).asSubclass(Activity.class));
        }
        // The town screen fills its spinners in the background; after settle, TownIDTV must hold
        // some text.
        screens.add(Robolectric.buildActivity(MemberRegisterTown.class).setup());
        TestServer.settle();
        assertTrue(((TextView) screens.get(screens.size() - 1).get().findViewById(R.id.TownIDTV)).length() > 0);
        // Every controller is kept so that each screen can be paused, stopped and destroyed. The
        // thread check runs only after all of them are destroyed.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Login");
    }

    /** Each role logs in and saves a new password on its reset screen; a member registers a taken name. */
    @Test
    public void closedLoginRegisterAndResetScreensLeaveNoWorkerWaiting() {
        // Same thread snapshot as the test above, taken before any screen opens.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Object[][] roles = {
                {"Member", MemberLogin.class, R.id.MemberNameEditText, MemberCenter.class, MemberResetPassword.class,
                        R.id.password, R.id.password2},
                {"Courier", CourierLogin.class, R.id.CourierNameEditText, CourierCourierCenter.class,
                        CourierResetPassword.class, R.id.password, R.id.password2},
                {"Deliverer", DelivererLogin.class, R.id.DelivererNameEditText, DelivererDelivererCenter.class,
                        DelivererResetPassword.class, R.id.passwordET, R.id.passwordET2},
                {"Manager", ManagerLogin.class, R.id.ManagerNameEditText, ManagerManagerCenter.class,
                        ManagerResetPassword.class, R.id.password, R.id.password2},
                {"Promoter", PromoterLogin.class, R.id.PromoterNameEditText, PromoterPromoterCenter.class,
                        PromoterResetPassword.class, R.id.password, R.id.password2}};
        for (Object[] r : roles) {
            String role = (String) r[0];
            add(role, "员工甲");
            Class<? extends Activity> loginScreen = ((Class<?>) r[1]).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(loginScreen).setup());
            Activity login = screens.get(screens.size() - 1).get();
            // pw1 is the password add gave every role, and all five login screens use
            // PasswordEditText.
            logIn(login, (int) r[2], R.id.PasswordEditText, "员工甲", "pw1");
            started(login, ((Class<?>) r[3]).asSubclass(Activity.class));
            // The reset screen is opened directly with the name extra rather than through the
            // forget flow.
            screens.add(Robolectric.buildActivity(((Class<?>) r[4]).asSubclass(Activity.class),
                    new Intent().putExtra(role + "Name", "员工甲")).setup());
            Activity reset = screens.get(screens.size() - 1).get();
            type(reset, (int) r[5], "pw2");
            type(reset, (int) r[6], "pw2");
            tap(reset, R.id.ResetPasswordBT);
            started(reset, loginScreen);
            assertEquals("pw2", password(role, "员工甲"));
        }
        screens.add(Robolectric.buildActivity(MemberRegister.class).setup());
        // The name was registered as a Member by the first row of the loop, so registering it
        // again is refused.
        registerAsTaken(screens.get(screens.size() - 1).get(), "员工甲", "pw3");
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.Login");
    }

    /** PushService posts its notification about every 10 s: with a small icon, sound and vibration, kept until tapped. */
    @Test
    public void pushServicePostsANotificationWithAnIconAndItsDefaults() {
        // Only create() is called; the service is never started with an intent.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        ShadowNotificationManager notices =
                shadowOf((NotificationManager) push.get().getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls for up to 12000 ms, longer than the roughly 10 s between posts the javadoc gives.
        assertTrue(TestServer.until(() -> notices.size() > 0, 12000));
        Notification posted = notices.getNotification(0);
        assertTrue(posted.getSmallIcon() != null);
        assertEquals(Notification.DEFAULT_ALL, posted.defaults);
        // The mask ignores other flag bits, but both auto-cancel and no-clear must be set.
        assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR,
                posted.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR));
        // Destroys the service at the end of the test.
        push.destroy();
    }

}
