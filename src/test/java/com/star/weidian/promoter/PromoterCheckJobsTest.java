/*
 * Robolectric tests drive the promoter screens against the test server's database, each starting
 * from the owner-info screen after a promoter log-in. Rows are seeded with SQL, then screens are
 * stepped through by tapping menu items, rows and buttons, and each new screen is picked up with
 * next. The tests end by asserting on toasts, on the screen that is started and on database rows.
 * The later tests check that the list screens page through rows, that their loading footer opens
 * nothing, and that closed screens leave no worker threads running.
 */
package com.star.weidian.promoter;

import static com.star.weidian.promoter.PromoterScreens.logInPromoter;
import static com.star.weidian.promoter.PromoterScreens.clickRow;
import static com.star.weidian.promoter.PromoterScreens.lastStarted;
import static com.star.weidian.promoter.PromoterScreens.next;
import static com.star.weidian.promoter.PromoterScreens.open;
import static com.star.weidian.promoter.PromoterScreens.ownerAndStore;
import static com.star.weidian.promoter.PromoterScreens.rows;
import static com.star.weidian.promoter.PromoterScreens.started;
import static com.star.weidian.promoter.PromoterScreens.tap;
import static com.star.weidian.promoter.PromoterScreens.tapItem;
import static com.star.weidian.promoter.PromoterScreens.tapRow;
import static com.star.weidian.promoter.PromoterScreens.text;
import static com.star.weidian.promoter.PromoterScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.star.weidian.PromoterOwner.PromoterMyCheckDetail;
import com.star.weidian.PromoterOwner.PromoterMyCheckList;
import com.star.weidian.PromoterOwner.PromoterMyCheckTotal;
import com.star.weidian.PromoterOwner.PromoterMyInputTotal;
import com.star.weidian.PromoterOwner.PromoterMyVerifyDetail;
import com.star.weidian.PromoterOwner.PromoterMyVerifyList;
import com.star.weidian.PromoterOwner.PromoterOwnerInfo;
import com.star.weidian.PromoterOwner.PromoterSearchStoreCheck;
import com.star.weidian.PromoterOwner.PromoterSearchStoreCheckList;
import com.star.weidian.PromoterOwner.PromoterSearchStoreVerify;
import com.star.weidian.PromoterOwner.PromoterSearchStoreVerifyList;
import com.star.weidian.PromoterOwner.PromoterStoreCheckAgree;
import com.star.weidian.PromoterOwner.PromoterStoreCheckDetail;
import com.star.weidian.PromoterOwner.PromoterStoreCheckRefuse;
import com.star.weidian.PromoterOwner.PromoterStoreVerifyDetail;
import com.star.weidian.PromoterOwner.PromoterStoreVerifyFailure;
import com.star.weidian.PromoterOwner.PromoterStoreVerifyList;
import com.star.weidian.PromoterOwner.PromoterStoreVerifySuccess;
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

import java.util.HashSet;
import java.util.Set;

/** Promoter jobs: checking stores, verifying owners, the promoter's own checks, verifications and counts. */
@RunWith(RobolectricTestRunner.class)
public class PromoterCheckJobsTest {

    /**
     * A fresh server rule per test, so rows seeded by one test never reach another.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Id of the store the fixture creates; the `?` helpers below bind it.
     */
    private String storeID;
    /**
     * Starting screen for every test; the menu taps begin here.
     */
    private PromoterOwnerInfo owners;

    @Before
    public void logIn() {
        logInPromoter(server);
        storeID = ownerAndStore(server);
        // Clears owners on every store, so the ownership asserted after a verification can only
        // come from that verification.
        server.sql("UPDATE Stores SET OwnerID = NULL, OwnerName = NULL");
        // Set up last, after the database edits, so the screen is built over the prepared rows.
        owners = Robolectric.setupActivity(PromoterOwnerInfo.class);
    }

    /**
     * Reads just the first row of a query whose only parameter is the store id.
     */
    private String[] row(String sql) {
        return server.query(sql, storeID).get(0);
    }

    /** A paid check of the store, asked for by its creator 阿华, found by the store's name and opened. */
    private PromoterStoreCheckDetail checkDetail(String checked) {
        // Seeds one paid check whose IsCheck value comes from the caller, so each test decides
        // whether the store already counts as checked.
        server.sql("INSERT INTO StoreChecks (StoreID, StoreName, TownID, CheckFee, IsPay, IsCheck) VALUES (?, '好又多', 1095, 20, '是', ?)",
                storeID, checked);
        tapItem(owners, "商店审查");
        PromoterSearchStoreCheck search = next(owners, PromoterSearchStoreCheck.class);
        // The full store name is searched for, so the seeded row is expected as the only match at
        // position 0.
        type(search, R.id.StoreNameET, "好又多");
        tap(search, R.id.SearchStoreBT);
        PromoterSearchStoreCheckList list = next(search, PromoterSearchStoreCheckList.class);
        tapRow(list, R.id.StoreListView, 0);
        PromoterStoreCheckDetail detail = next(list, PromoterStoreCheckDetail.class);
        // Checks that the detail screen shows the seeded row before any test acts on it.
        assertEquals("阿华", text(detail, R.id.MemberTV));
        assertEquals(checked, text(detail, R.id.IsCheckTV));
        return detail;
    }

    /** A paid verification 阿华 asked for, with licence and certificate pictures. */
    private void verification() {
        // Joins Stores with Members, so one verification row is made per member row; tests that
        // read a single row rely on the fixture creating one member.
        server.sql("INSERT INTO Verifies (StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator, MemberID, MemberName,"
                + " VerifyFee, IsPay) SELECT StoreID, StoreName, 1095, 'lic1', 'cert1', '阿华', Members.MemberID, '阿华', 50, '是'"
                + " FROM Stores, Members WHERE StoreID = ?", storeID);
        // A visitor's message on the store, so a successful verification can be seen to set its
        // OwnerName too.
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, StoreName, TownID, MemberName) VALUES ('几点开门', ?, '好又多', 1095, '小张')", storeID);
    }

    @Test
    public void promoterChecksAStoreAndMessagesItsCreator() {
        PromoterStoreCheckDetail detail = checkDetail("否");
        tap(detail, R.id.CheckAgreeBT);
        PromoterStoreCheckAgree agree = next(detail, PromoterStoreCheckAgree.class);
        tap(agree, R.id.SendMessageBT);
        started(agree, PromoterOwnerInfo.class);
        // The toast is read after the return to the owner-info screen.
        assertEquals("恭喜您，发送审查消息成功！", ShadowToast.getTextOfLatestToast());
        // Agreeing records the check as done and passed, with the acting promoter's name.
        assertArrayEquals(new String[]{"是", "1", "小李"}, row("SELECT IsCheck, IsPass, PromoterName FROM StoreChecks WHERE StoreID = ?"));
        String[] message = server.query("SELECT Message, UserType, Author FROM Messages WHERE UserName = '阿华'").get(0);
        // The message text begins with the store id, which ties it to this store.
        assertTrue(message[0].startsWith("恭喜您，您的商店ID为：" + storeID));
        assertArrayEquals(new String[]{"Member", "小李"}, new String[]{message[1], message[2]});
    }

    @Test
    public void aRefusedCheckTellsTheCreatorWhy() {
        PromoterStoreCheckDetail detail = checkDetail("否");
        tap(detail, R.id.CheckRefuseBT);
        PromoterStoreCheckRefuse refuse = next(detail, PromoterStoreCheckRefuse.class);
        tap(refuse, R.id.SendMessageBT);
        // An empty reason is refused with a toast, and the screen stays open for the reason to be
        // typed.
        assertEquals("请您输入拒绝的原因！", ShadowToast.getTextOfLatestToast());
        type(refuse, R.id.ReasonET, "证照不全");
        tap(refuse, R.id.SendMessageBT);
        started(refuse, PromoterOwnerInfo.class);
        // A refusal still marks the check as done, but with IsPass 0.
        assertArrayEquals(new String[]{"是", "0"}, row("SELECT IsCheck, IsPass FROM StoreChecks WHERE StoreID = ?"));
        // The reason typed is appended at the end of the message.
        assertTrue(server.query("SELECT Message FROM Messages WHERE UserName = '阿华'").get(0)[0].endsWith("证照不全"));
    }

    @Test
    public void aCheckedStoreIsNotCheckedAgain() {
        PromoterStoreCheckDetail detail = checkDetail("是");
        tap(detail, R.id.CheckAgreeBT);
        // An already checked store is stopped on the detail screen, before the agree screen.
        assertEquals("该商店已审查！", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the flow goes no further.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void promoterVerifiesAnOwnersLicence() {
        verification();
        tapItem(owners, "商店验证");
        PromoterStoreVerifyList list = next(owners, PromoterStoreVerifyList.class);
        tapRow(list, R.id.VerifyLV, 0);
        PromoterStoreVerifyDetail detail = next(list, PromoterStoreVerifyDetail.class);
        // The fee seeded as 50 is shown with two decimals.
        assertEquals("50.00", text(detail, R.id.VerifyFeeTV));
        assertEquals("lic1", text(detail, R.id.StoreLicenseTV));
        assertEquals("cert1", text(detail, R.id.OwnerCertifyTV));
        tap(detail, R.id.AgreeBT);
        PromoterStoreVerifySuccess success = next(detail, PromoterStoreVerifySuccess.class);
        tap(success, R.id.SendMessageBT);
        started(success, PromoterOwnerInfo.class);
        assertEquals("发送验证消息成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"是", "小李"}, row("SELECT IsVerify, PromoterName FROM Verifies WHERE StoreID = ?"));
        // A successful verification makes the requesting member the owner of the store, of its
        // visitor messages, and of the member row's IsOwner flag.
        assertEquals("阿华", row("SELECT OwnerName FROM Stores WHERE StoreID = ?")[0]);
        assertEquals("阿华", row("SELECT OwnerName FROM Leavewords WHERE StoreID = ?")[0]);
        assertEquals("1", server.query("SELECT IsOwner FROM Members WHERE MemberName = '阿华'").get(0)[0]);
        // Exactly one message goes to the member.
        assertEquals(1, server.query("SELECT Message FROM Messages WHERE UserName = '阿华'").size());
    }

    @Test
    public void aRefusedVerificationLeavesTheStoreWithoutOwner() {
        verification();
        // The search menu entry is used here, a second path to the same detail screen.
        tapItem(owners, "查询验证");
        PromoterSearchStoreVerify search = next(owners, PromoterSearchStoreVerify.class);
        // Only part of the name is typed, so the search has to match on part of a store name.
        type(search, R.id.StoreNameET, "好又");
        tap(search, R.id.SearchStoreByStoreName);
        PromoterSearchStoreVerifyList list = next(search, PromoterSearchStoreVerifyList.class);
        tapRow(list, R.id.VerifyLV, 0);
        PromoterStoreVerifyDetail detail = next(list, PromoterStoreVerifyDetail.class);
        tap(detail, R.id.RefuseBT);
        PromoterStoreVerifyFailure failure = next(detail, PromoterStoreVerifyFailure.class);
        type(failure, R.id.ReasonET, "执照过期");
        tap(failure, R.id.SendMessageBT);
        started(failure, PromoterOwnerInfo.class);
        assertArrayEquals(new String[]{"否", "小李"}, row("SELECT IsVerify, PromoterName FROM Verifies WHERE StoreID = ?"));
        // The store owner stays cleared, as set in logIn.
        assertEquals(null, row("SELECT OwnerName FROM Stores WHERE StoreID = ?")[0]);
        // Every verification row, including the refused one, has been given a time.
        assertEquals(0, server.query("SELECT * FROM Verifies WHERE VerifyTime IS NULL").size());
    }

    @Test
    public void promoterReviewsOwnChecks() {
        // A finished check already credited to the promoter, which the list of own checks shows.
        server.sql("INSERT INTO StoreChecks (StoreID, TownID, CheckFee, IsCheck, IsPass, PromoterName, CheckTime)"
                + " VALUES (?, 1095, 20, '是', '1', '小李', CURRENT_TIMESTAMP)", storeID);
        tapItem(owners, "我的审查");
        PromoterMyCheckList list = next(owners, PromoterMyCheckList.class);
        tapRow(list, R.id.StoreListView, 0);
        PromoterMyCheckDetail detail = next(list, PromoterMyCheckDetail.class);
        assertEquals("好又多", text(detail, R.id.StoreNameTV));
        assertEquals("小李", text(detail, R.id.PromoterNameTV));
        assertEquals("是", text(detail, R.id.IsPassTV));
    }

    @Test
    public void promoterReviewsOwnVerifications() {
        verification();
        // Marks the seeded verification as done by the promoter, so it appears among the
        // promoter's own verifications.
        server.sql("UPDATE Verifies SET IsVerify = '是', PromoterName = '小李', VerifyTime = CURRENT_TIMESTAMP");
        tapItem(owners, "我的验证");
        PromoterMyVerifyList list = next(owners, PromoterMyVerifyList.class);
        tapRow(list, R.id.VerifyLV, 0);
        PromoterMyVerifyDetail detail = next(list, PromoterMyVerifyDetail.class);
        assertEquals("50.00", text(detail, R.id.VerifyFeeTV));
        assertEquals("小李", text(detail, R.id.PromoterNameTV));
        assertEquals("lic1", text(detail, R.id.StoreLicenseTV));
    }

    @Test
    public void promoterSeesOwnCheckCount() {
        // Two finished checks by different promoters; the count of 1 shows that only the logged-in
        // promoter's check is counted.
        server.sql("INSERT INTO StoreChecks (StoreID, TownID, IsCheck, PromoterName) VALUES (?, 1095, '是', '小李')", storeID);
        server.sql("INSERT INTO StoreChecks (StoreID, TownID, IsCheck, PromoterName) VALUES (?, 1095, '是', '小王')", storeID);
        tapItem(owners, "审查统计");
        PromoterMyCheckTotal total = next(owners, PromoterMyCheckTotal.class);
        assertEquals("1", text(total, R.id.CheckCountTV));
    }

    @Test
    public void promoterSeesOwnInputCountsFeesAndReward() {
        // Credits every store to the promoter, so the store count comes out as 1.
        server.sql("UPDATE Stores SET PromoterName = '小李'");
        server.sql("INSERT INTO Scenes (SceneName, StoreID, TownID, PromoterName) VALUES ('门面', ?, 1095, '小李')", storeID);
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID, PromoterName) VALUES ('水果', ?, 1095, '小李')", storeID);
        // The promoter's two wares differ only in Length, and the counts expect one goods ware and
        // one service ware; the third ware belongs to another promoter and is left out.
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, Length, PromoterName) VALUES ('苹果', ?, 1095, 30, '小李')", storeID);
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, PromoterName) VALUES ('理发', ?, 1095, '小李')", storeID);
        server.sql("INSERT INTO Wares (WaresName, StoreID, TownID, PromoterName) VALUES ('洗头', ?, 1095, '小王')", storeID);
        tapItem(owners, "录入统计");
        PromoterMyInputTotal total = next(owners, PromoterMyInputTotal.class);
        assertEquals("1", text(total, R.id.StoreCountTV));
        assertEquals("1", text(total, R.id.GoodsWaresCountTV));
        assertEquals("1", text(total, R.id.ServiceWaresCountTV));
        assertEquals("0", text(total, R.id.SideCountTV));
        // The fee total and the reward are the values these seeded rows give, shown with two
        // decimals.
        assertEquals("8.00", text(total, R.id.FeeTotalTV));
        assertEquals("6.40", text(total, R.id.RewardTotalTV));
    }

    /** `n` more checks and verifications 小李 made of store 好又多, and `n` more verifications waiting in town 1095. */
    private void records(int n) {
        // SYSTEM_RANGE(1, n) yields n rows, so each insert adds n copies; ?1 and ?2 are numbered
        // parameters, letting the store id and n be passed once each.
        server.sql("INSERT INTO StoreChecks (StoreID, StoreName, TownID, IsCheck, PromoterName, CheckTime)"
                + " SELECT ?1, '好又多', 1095, '是', '小李', CURRENT_TIMESTAMP FROM SYSTEM_RANGE(1, ?2)", storeID, n);
        server.sql("INSERT INTO Verifies (StoreID, StoreName, TownID, IsVerify, PromoterName, VerifyTime)"
                + " SELECT ?1, '好又多', 1095, '是', '小李', CURRENT_TIMESTAMP FROM SYSTEM_RANGE(1, ?2)", storeID, n);
        // These verifications have no IsVerify value, promoter or time, so they are the ones still
        // waiting.
        server.sql("INSERT INTO Verifies (StoreID, StoreName, TownID) SELECT ?1, '好又多', 1095 FROM SYSTEM_RANGE(1, ?2)", storeID, n);
    }

    /** The promoter's paged lists, each followed by its list view. */
    private static Object[] lists() {
        // Each list screen is paired with its list view id; the loops step by two to read a screen
        // and its id together.
        return new Object[] {open(PromoterMyCheckList.class), R.id.StoreListView, open(PromoterMyVerifyList.class), R.id.VerifyLV,
                open(PromoterStoreVerifyList.class), R.id.VerifyLV,
                open(PromoterSearchStoreCheckList.class, "StoreName", "好又多"), R.id.StoreListView};
    }

    /**
     * Thirty rows each: two stops at the end before the next page came bring one page; past the last page
     * the footer hides, and a row added then comes with the next stop.
     */
    @Test
    public void checkAndVerifyListsPageOnceAtTheirEndAndAskAnEmptyPageAgain() {
        records(30);
        Object[] lists = lists();
        for (int i = 0; i < lists.length; i += 2) {
            Activity screen = (Activity) lists[i];
            int listId = (Integer) lists[i + 1];
            // The first page holds 10 rows.
            assertEquals(10, rows(screen, listId));
            scrollToEnd(screen, listId);
            // The second scroll comes before the loading settles, and only one page arrives, so a
            // load already running is not asked for again.
            scrollToEnd(screen, listId);
            TestServer.settle();
            assertEquals(20, rows(screen, listId));
            scrollToEnd(screen, listId);
            TestServer.settle();
            // The fourth load finds no rows left, and the count stays at 30.
            scrollToEnd(screen, listId);
            TestServer.settle();
            assertEquals(30, rows(screen, listId));
            ListView list = screen.findViewById(listId);
            // Position 30 is just past the 30 rows, where the adapter puts its footer; after the
            // empty page the footer is hidden.
            assertEquals(View.GONE, list.getAdapter().getView(30, null, list).findViewById(R.id.BottomTV).getVisibility());
        }
        // One row added after the empty page is still fetched by the next scroll, so an empty page
        // does not end paging for good.
        records(1);
        for (int i = 0; i < lists.length; i += 2) {
            scrollToEnd((Activity) lists[i], (Integer) lists[i + 1]);
            TestServer.settle();
            assertEquals(31, rows((Activity) lists[i], (Integer) lists[i + 1]));
        }
    }

    @Test
    public void tappingTheLoadingFooterOfCheckAndVerifyListsOpensNothing() {
        // One row each, so position 1 is the footer.
        records(1);
        Object[] lists = lists();
        for (int i = 0; i < lists.length; i += 2) {
            // Called once beforehand so that a screen started earlier does not count against the
            // click below.
            lastStarted();
            // The click is still handled, as the true result shows, yet no screen opens.
            assertTrue(clickRow((Activity) lists[i], (Integer) lists[i + 1], 1));
            assertNull(lastStarted());
        }
    }

    @Test
    public void closedCheckAndVerifyScreensLeaveNoWorkerWaiting() {
        records(10);
        // The lowest id is taken, so the id is sure to exist once verifications are seeded.
        String verifyID = server.query("SELECT MIN(VerifyID) FROM Verifies").get(0)[0];
        // The threads alive before the screens open; only threads started after this count as left
        // over.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Object[] opened = {PromoterMyCheckList.class, new Intent(), PromoterMyVerifyList.class, new Intent(),
                PromoterStoreVerifyList.class, new Intent(), PromoterSearchStoreCheckList.class, new Intent().putExtra("StoreName", "好又多"),
                PromoterMyCheckDetail.class, new Intent().putExtra("StoreID", storeID), PromoterMyCheckTotal.class, new Intent(),
                PromoterMyInputTotal.class, new Intent(), PromoterMyVerifyDetail.class, new Intent().putExtra("VerifyID", verifyID),
                PromoterStoreVerifyDetail.class, new Intent().putExtra("VerifyID", verifyID)};
        // The first four entries of opened are the list screens, in this order; those screens also
        // get scrolled so that a page load runs.
        int[] lists = {R.id.StoreListView, R.id.VerifyLV, R.id.VerifyLV, R.id.StoreListView};
        for (int i = 0; i < opened.length; i += 2) {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(Activity.class), (Intent) opened[i + 1]).setup();
            TestServer.settle();
            if (i / 2 < lists.length) {
                scrollToEnd(screen.get(), lists[i / 2]);
                TestServer.settle();
            }
            // The full close sequence, so any worker the screen started must end by the time it is
            // destroyed.
            screen.pause().stop().destroy();
        }
        // Fails if a thread from the screens' package is still present that was not in the
        // snapshot.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.PromoterOwner");
    }

    /** Scrolls the list until its footer shows and lets go, as a user does at the end of the list. */
    private static void scrollToEnd(Activity screen, int listId) {
        // The screen itself serves as the list's scroll listener; the cast fails for a screen that
        // does not.
        ListView list = screen.findViewById(listId);
        ((AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
