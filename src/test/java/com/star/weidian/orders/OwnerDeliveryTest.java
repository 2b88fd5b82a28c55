/*
 * Drives the owner centre's delivery screens under Robolectric against the seeded test server.
 * Each test inserts rows whose owner ? is bound to MEMBER, opens a list from the OwnerInfo menu or
 * directly, taps through to the detail, set, info and state screens, and checks the shown text.
 * The paging tests scroll a list's loading footer in three cases: offline, onto an empty page, and
 * after one more row exists. They expect the footer to hide, the right toast, and page 2 to be
 * asked for again. The lifecycle tests build every screen, destroy them all, then check that no
 * new OwnerCenter thread is still alive.
 */
package com.star.weidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.star.weidian.OwnerCenter.GoodsCarryDetail;
import com.star.weidian.OwnerCenter.GoodsCarryList;
import com.star.weidian.OwnerCenter.GoodsCarryState;
import com.star.weidian.OwnerCenter.GoodsCombineDetail;
import com.star.weidian.OwnerCenter.GoodsCombineInfo;
import com.star.weidian.OwnerCenter.GoodsCombineList;
import com.star.weidian.OwnerCenter.GoodsCombineSet;
import com.star.weidian.OwnerCenter.GoodsDeliverDetail;
import com.star.weidian.OwnerCenter.GoodsDeliverList;
import com.star.weidian.OwnerCenter.GoodsDeliverState;
import com.star.weidian.OwnerCenter.GoodsExpressDetail;
import com.star.weidian.OwnerCenter.GoodsExpressInfo;
import com.star.weidian.OwnerCenter.GoodsExpressList;
import com.star.weidian.OwnerCenter.GoodsExpressSet;
import com.star.weidian.OwnerCenter.GoodsPostDetail;
import com.star.weidian.OwnerCenter.GoodsPostInfo;
import com.star.weidian.OwnerCenter.GoodsPostList;
import com.star.weidian.OwnerCenter.GoodsPostSet;
import com.star.weidian.OwnerCenter.GoodsSendDetail;
import com.star.weidian.OwnerCenter.GoodsSendList;
import com.star.weidian.OwnerCenter.GoodsSendState;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.shopper.ShopperTestBase;

import org.junit.Test;

/** The owner's single, combined and transport deliveries, and their tracking. */
public class OwnerDeliveryTest extends ShopperTestBase {

    /**
     * The opening of an INSERT column list, left unclosed so each test appends its own columns and
     * ")". Its eight columns pair one for one with VALUES, and the fifth, OwnerName, takes the
     * bound ?.
     */
    private static final String ADDRESS = "(RealName, Mobile, PostTool, IsPay, OwnerName, MemberName, TownID, StoreID";
    private static final String VALUES = "VALUES ('张三', '139', '电动车', '是', ?, '顾客丁', 1095, 1";

    /**
     * Opens OwnerInfo, taps the menu entry labelled `item`, and returns the activity of class
     * `screen` that the tap starts.
     */
    private <T extends android.app.Activity> T menu(String item, Class<T> screen) {
        OwnerInfo info = open(OwnerInfo.class);
        tapItem(info, item);
        return next(info, screen);
    }

    @Test
    public void singleDeliveryOrderItsSetAndAddress() {
        // ADDRESS and VALUES are closed here with three matching columns and values, giving one
        // post P1 with two of one ware.
        server.sql("INSERT INTO GoodsPosts " + ADDRESS + ", PostNumber, WaresName, Quantity) " + VALUES + ", 'P1', '苹果', 2)", MEMBER);
        GoodsPostList list = menu("单送订单", GoodsPostList.class);
        tapRow(list, R.id.GoodsPostLV, 0);
        GoodsPostDetail detail = next(list, GoodsPostDetail.class);
        assertEquals("P1", text(detail, R.id.PostNumberTV));
        tap(detail, R.id.GoodsPostSetBT);
        // The set screen is taken straight from the detail's started screens, and only its first
        // list row is read.
        assertEquals("苹果", text(row(next(detail, GoodsPostSet.class), R.id.GoodsPostLV, 0), R.id.NameTV));
        // The detail stays open after starting the set screen, so its second button is tapped on
        // the same instance and the info screen is taken from it too.
        tap(detail, R.id.PostInfoBT);
        GoodsPostInfo info = next(detail, GoodsPostInfo.class);
        assertEquals("张三", text(info, R.id.RealNameTV));
        assertEquals("电动车", text(info, R.id.PostToolTV));
    }

    /** The owner's three order lists with ten rows each (single, single-by-courier, transport). */
    private android.app.Activity[] tenRowLists() {
        // The SYSTEM_RANGE table function yields one row per value from 1 to 10, so each insert
        // adds ten rows with the same number. That fills page one and leaves the loading footer at
        // index 10.
        server.sql("INSERT INTO GoodsPosts (PostNumber, OwnerName, TownID, StoreID) SELECT 'P1', ?, 1095, 1 FROM SYSTEM_RANGE(1, 10)", MEMBER);
        server.sql("INSERT INTO GoodsSends (PostNumber, OwnerName, TownID, StoreID) SELECT 'P1', ?, 1095, 1 FROM SYSTEM_RANGE(1, 10)", MEMBER);
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, OwnerName, TownID, StoreID) SELECT 'E1', ?, 1095, 1 FROM SYSTEM_RANGE(1, 10)", MEMBER);
        // The order here must match LISTS and TABLES, which are read by the same index i.
        return new android.app.Activity[] {open(GoodsPostList.class), open(GoodsSendList.class), open(GoodsExpressList.class)};
    }

    /**
     * Parallel to the screens from tenRowLists: entry i is the list view id of screen i.
     * Reordering either array breaks the tests that index them together.
     */
    private static final int[] LISTS = {R.id.GoodsPostLV, R.id.GoodsSendLV, R.id.GoodsExpressLV};
    private static final String[] TABLES = {"GoodsPosts (PostNumber", "GoodsSends (PostNumber", "GoodsExpresses (ExpressNumber"};

    /** Scrolls list i of `screens` to its loading footer (row 10) and lets it settle; returns the footer's text view. */
    private static android.view.View scrollToFooter(android.app.Activity[] screens, int i) {
        android.widget.ListView list = screens[i].findViewById(LISTS[i]);
        // The activity itself is the list's scroll listener, so the test calls its callbacks
        // directly instead of moving the view.
        android.widget.AbsListView.OnScrollListener paging = (android.widget.AbsListView.OnScrollListener) screens[i];
        // First visible 1 plus ten visible equals the total of 11, so the last item, the footer at
        // index 10, counts as in view.
        paging.onScroll(list, 1, 10, 11);
        // The scroll is then reported as stopped, as it would be when a real fling ends.
        paging.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Lets the page request started by the scroll finish before the footer is read.
        com.star.weidian.TestServer.settle();
        // A fresh footer view is built from the adapter at index 10 with no view to reuse. Its
        // visibility therefore reflects the screen's state after the request.
        return list.getAdapter().getView(10, null, list).findViewById(R.id.BottomTV);
    }

    @Test
    public void ownerListsLoseNoPageOfflineOrPastTheirEnd() {
        // Each list goes through three rounds. Offline, the footer hides and the offline toast
        // shows. Online, page 2 is empty and no load-failure toast shows. After one more row is
        // inserted, scrolling again gives 11 rows, so neither earlier attempt moved the list past
        // page 2.
        android.app.Activity[] screens = tenRowLists();
        // One connectivity manager is taken from the first screen and used for all three.
        android.net.ConnectivityManager net = (android.net.ConnectivityManager)
                screens[0].getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after each offline step.
        android.net.NetworkInfo on = net.getActiveNetworkInfo();
        for (int i = 0; i < screens.length; i++) {
            // Toasts are cleared each round so toast() reads this round's message, not one left by
            // the previous list.
            org.robolectric.shadows.ShadowToast.reset();
            // With no active network info, the device appears offline to the screen.
            org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
            assertEquals(android.view.View.GONE, scrollToFooter(screens, i).getVisibility());
            assertEquals("网络无法连接！", toast());
            org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(on);
            // Page 2 is empty: the footer goes and no failure is told.
            assertEquals(android.view.View.GONE, scrollToFooter(screens, i).getVisibility());
            org.junit.Assert.assertNotEquals("数据加载失败！", toast());
            // One more row for list i, keyed X1, makes page 2 non-empty. TABLES[i] supplies the
            // table and the key column that this value fills.
            server.sql("INSERT INTO " + TABLES[i] + ", OwnerName, TownID, StoreID) VALUES ('X1', ?, 1095, 1)", MEMBER);
            scrollToFooter(screens, i);
            // Eleven rows means the ten of page 1 plus the new one, so page 2 was fetched again.
            // The class name labels the failing list.
            assertEquals(screens[i].getClass().getSimpleName(), 11, rows(screens[i], LISTS[i]));
        }
    }

    @Test
    public void tappingAnOwnerListsLoadingFooterOpensNothing() {
        // Each list has ten rows, so index 10 is the loading footer. Tapping it must start no
        // screen on any of the three lists.
        android.app.Activity[] screens = tenRowLists();
        for (int i = 0; i < screens.length; i++) {
            tapRow(screens[i], LISTS[i], 10);
            assertNull(screens[i].getClass().getSimpleName(), lastStarted());
        }
    }

    @Test
    public void aShortRegisterAddressIsMasked() {
        // A three-character RegisterAddress must show as six asterisks both on the send detail and
        // on the post info screen. store() returns the StoreID both rows use.
        String store = store("小店");
        server.sql("INSERT INTO GoodsPosts (PostNumber, OwnerName, TownID, StoreID, RegisterAddress) VALUES ('P1', ?, 1095, ?, '东街1')", MEMBER, store);
        // The send row carries no address of its own, yet its detail is expected to show the
        // masked address of the post that shares P1.
        server.sql("INSERT INTO GoodsSends (PostNumber, OwnerName, TownID, StoreID) VALUES ('P1', ?, 1095, ?)", MEMBER, store);
        // The generated GoodsSendID is read back so the detail can be opened by it.
        String send = server.one("SELECT GoodsSendID FROM GoodsSends");
        assertEquals("******", text(open(GoodsSendDetail.class, "GoodsSendID", send), R.id.RegisterAddressTV));
        assertEquals("******", text(open(GoodsPostInfo.class, "PostNumber", "P1"), R.id.RegisterAddressTV));
    }

    @Test
    public void closedPostSendAndExpressScreensLeaveNoWorkerWaiting() {
        String store = store("小店");
        server.sql("INSERT INTO GoodsPosts (PostNumber, OwnerName, TownID, StoreID, WaresName) VALUES ('P1', ?, 1095, ?, '苹果')", MEMBER, store);
        server.sql("INSERT INTO GoodsSends (PostNumber, OwnerName, TownID, StoreID) VALUES ('P1', ?, 1095, ?)", MEMBER, store);
        server.sql("INSERT INTO GoodsExpresses (ExpressNumber, OwnerName, TownID, StoreID, WaresName) VALUES ('E1', ?, 1095, ?, '苹果')", MEMBER, store);
        String post = server.one("SELECT GoodsPostID FROM GoodsPosts");
        String send = server.one("SELECT GoodsSendID FROM GoodsSends");
        String express = server.one("SELECT GoodsExpressID FROM GoodsExpresses");
        // Snapshot of live threads before any screen opens, so only threads started afterwards
        // count against the check at the end.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Class and intent pairs: each even index holds a screen class, and the next holds an
        // intent with the id or number extra that screen is opened with.
        Object[] opened = {GoodsPostList.class, new android.content.Intent(), GoodsPostDetail.class, new android.content.Intent().putExtra("GoodsPostID", post),
                GoodsPostSet.class, new android.content.Intent().putExtra("PostNumber", "P1"),
                GoodsPostInfo.class, new android.content.Intent().putExtra("PostNumber", "P1"),
                GoodsSendList.class, new android.content.Intent(), GoodsSendDetail.class, new android.content.Intent().putExtra("GoodsSendID", send),
                GoodsSendState.class, new android.content.Intent().putExtra("GoodsSendID", send),
                GoodsExpressList.class, new android.content.Intent(), GoodsExpressDetail.class, new android.content.Intent().putExtra("GoodsExpressID", express),
                GoodsExpressSet.class, new android.content.Intent().putExtra("ExpressNumber", "E1"),
                GoodsExpressInfo.class, new android.content.Intent().putExtra("ExpressNumber", "E1")};
        java.util.List<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> screens = new java.util.ArrayList<>();
        for (int i = 0; i < opened.length; i += 2) {
            // asSubclass checks at run time that the entry is an Activity class and gives the
            // typed class that buildActivity needs.
            Class<? extends android.app.Activity> screen = ((Class<?>) opened[i]).asSubclass(android.app.Activity.class);
            // setup() takes the new activity through create, start, resume and visible.
            screens.add(org.robolectric.Robolectric.buildActivity(screen, (android.content.Intent) opened[i + 1]).setup());
            // Settling after each screen lets its first load finish before the next screen opens.
            com.star.weidian.TestServer.settle();
        }
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen : screens) {
            // Each screen is torn down in lifecycle order before threads are compared.
            screen.pause().stop().destroy();
        }
        // Only threads tied to the OwnerCenter package and absent from the snapshot are looked
        // for.
        com.star.weidian.TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    @Test
    public void singleDeliveryTrackedByItsCourier() {
        // Post P1 is seeded with recipient fields alongside the send row that refers to it by
        // PostNumber.
        server.sql("INSERT INTO GoodsPosts " + ADDRESS + ", PostNumber) " + VALUES + ", 'P1')", MEMBER);
        // The send row is processed and collected and names a courier. The detail must show the
        // courier, and the state screen the collected flag.
        server.sql("INSERT INTO GoodsSends (PostNumber, TownID, StoreID, OwnerName, MemberName, IsProcess, CourierName, IsCollect)"
                + " VALUES ('P1', 1095, 1, ?, '顾客丁', '是', '快递戊', '是')", MEMBER);
        GoodsSendList list = menu("货物单送", GoodsSendList.class);
        tapRow(list, R.id.GoodsSendLV, 0);
        GoodsSendDetail detail = next(list, GoodsSendDetail.class);
        assertEquals("快递戊", text(detail, R.id.CourierNameTV));
        tap(detail, R.id.GoodsSendStateBT);
        assertEquals("是", text(next(detail, GoodsSendState.class), R.id.IsCollectTV));
    }

    @Test
    public void combinedDeliveryOrderItsSetAndAddress() {
        // Two rows share combine C1 with serials 1 and 2. The second is bound to a different owner
        // name, so only the first is MEMBER's.
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 1, 'P1')", MEMBER);
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 2, 'P2')", "店主乙");
        GoodsCombineList list = menu("并送订单", GoodsCombineList.class);
        // Row 0 of the owner's list is the MEMBER row, post P1.
        assertEquals("P1", text(row(list, R.id.GoodsCombineLV, 0), R.id.PostNumberTV));
        tapRow(list, R.id.GoodsCombineLV, 0);
        GoodsCombineDetail detail = next(list, GoodsCombineDetail.class);
        assertEquals("C1", text(detail, R.id.CombineNumberTV));
        tap(detail, R.id.GoodsCombineSetBT);
        // The set screen lists both parts of C1, with the other owner's P2 at index 1.
        assertEquals("P2", text(row(next(detail, GoodsCombineSet.class), R.id.GoodsCombineLV, 1), R.id.PostNumberTV));
        tap(detail, R.id.PostInfoBT);
        assertEquals("张三", text(next(detail, GoodsCombineInfo.class), R.id.RealNameTV));
    }

    @Test
    public void combinedDeliveryTrackedByItsCourier() {
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber) " + VALUES + ", 'C1', 1, 'P1')", MEMBER);
        // The carry row names no owner or store; only its combine number C1 ties it to MEMBER's
        // GoodsCombines row. No argument is bound.
        server.sql("INSERT INTO GoodsCarries (CombineNumber, TownID, MemberName, IsProcess, CourierName, IsSend)"
                + " VALUES ('C1', 1095, '顾客丁', '是', '快递戊', '是')");
        GoodsCarryList list = menu("货物并送", GoodsCarryList.class);
        tapRow(list, R.id.GoodsCarryLV, 0);
        GoodsCarryDetail detail = next(list, GoodsCarryDetail.class);
        assertEquals("快递戊", text(detail, R.id.CourierNameTV));
        tap(detail, R.id.GoodsCarryStateBT);
        assertEquals("是", text(next(detail, GoodsCarryState.class), R.id.IsSendTV));
    }

    @Test
    public void transportOrderItsSetAndAddress() {
        server.sql("INSERT INTO GoodsExpresses " + ADDRESS + ", ExpressNumber, WaresName, CountryName, Remark) " + VALUES + ", 'E1', '苹果', '李村', '')", MEMBER);
        GoodsExpressList list = menu("运送订单", GoodsExpressList.class);
        tapRow(list, R.id.GoodsExpressLV, 0);
        GoodsExpressDetail detail = next(list, GoodsExpressDetail.class);
        assertEquals("E1", text(detail, R.id.ExpressNumberTV));
        tap(detail, R.id.GoodsExpressSetBT);
        assertEquals("苹果", text(row(next(detail, GoodsExpressSet.class), R.id.GoodsExpressLV, 0), R.id.NameTV));
        tap(detail, R.id.PostInfoBT);
        assertEquals("张三", text(next(detail, GoodsExpressInfo.class), R.id.RealNameTV));
    }

    @Test
    public void transportTrackedByItsDeliverers() {
        // The express row carries the CountryName that the deliver list is expected to show.
        server.sql("INSERT INTO GoodsExpresses " + ADDRESS + ", ExpressNumber, CountryName) " + VALUES + ", 'E1', '李村')", MEMBER);
        // The deliver row has no country of its own. It is processed and kept, and names its
        // deliverer for the detail and state screens.
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, TownID, StoreID, OwnerName, MemberName, IsProcess, DelivererName, IsKeep)"
                + " VALUES ('E1', 1095, 1, ?, '顾客丁', '是', '运送己', '是')", MEMBER);
        GoodsDeliverList list = menu("货物运送", GoodsDeliverList.class);
        assertEquals("李村", text(row(list, R.id.GoodsDeliverLV, 0), R.id.PostCountryTV));
        tapRow(list, R.id.GoodsDeliverLV, 0);
        GoodsDeliverDetail detail = next(list, GoodsDeliverDetail.class);
        assertEquals("运送己", text(detail, R.id.DelivererNameTV));
        tap(detail, R.id.GoodsDeliverStateBT);
        assertEquals("是", text(next(detail, GoodsDeliverState.class), R.id.IsKeepTV));
        assertNull(lastStarted()); // the logged-in owner is sent to no login screen
    }

    /** Order i of the owner: combine "C<i>" (its carriage) and a transport, each the owner's. */
    private void ownerOrder(int i) {
        // Arguments bind in order: MEMBER to the OwnerName ? inside VALUES, then "C" + i to
        // CombineNumber. For example, i = 3 gives combine C3.
        server.sql("INSERT INTO GoodsCombines " + ADDRESS + ", CombineNumber, SerialNumber, PostNumber, RegisterAddress) "
                + VALUES + ", ?, 1, 'P1', '东街')", MEMBER, "C" + i);
        server.sql("INSERT INTO GoodsCarries (CombineNumber, TownID, MemberName) VALUES (?, 1095, '顾客丁')", "C" + i);
        server.sql("INSERT INTO GoodsDelivers (ExpressNumber, TownID, StoreID, OwnerName, MemberName)"
                + " VALUES ('E1', 1095, 1, ?, '顾客丁')", MEMBER);
    }

    /** Scrolls the list until its footer shows and lets go; returns the footer's loading text. */
    private static android.view.View scrollToEnd(android.app.Activity screen, int listId) {
        // Unlike scrollToFooter, this works for any length: it reports every item as visible,
        // footer included, using the list's current count.
        android.widget.ListView list = screen.findViewById(listId);
        ((android.widget.AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
        ((android.widget.AbsListView.OnScrollListener) screen).onScrollStateChanged(list,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        com.star.weidian.TestServer.settle();
        // The footer is the last adapter position, count - 1, rebuilt fresh to read its state.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.BottomTV);
    }

    @Test
    public void ownerListsOpenNothingFromTheFooterAndAskAnEmptyOrOfflinePageAgain() {
        // Ten orders give each of the three lists a full page and a footer at index 10.
        for (int i = 1; i <= 10; i++) {
            ownerOrder(i);
        }
        int[] ids = {R.id.GoodsCarryLV, R.id.GoodsCombineLV, R.id.GoodsDeliverLV};
        android.app.Activity[] lists = {open(GoodsCarryList.class), open(GoodsCombineList.class), open(GoodsDeliverList.class)};
        for (int i = 0; i < lists.length; i++) {
            // Index 10 is the footer, and tapping it must start nothing. Page 2 must then be empty
            // without a failure toast.
            tapRow(lists[i], ids[i], 10); // the footer
            assertNull(lastStarted());
            assertEquals(android.view.View.GONE, scrollToEnd(lists[i], ids[i]).getVisibility()); // page 2 is empty
            org.junit.Assert.assertNotEquals("加载失败！", toast());
        }
        // An eleventh order is added before going offline, so page 2 now has a row for each list.
        ownerOrder(11);
        android.net.ConnectivityManager net = (android.net.ConnectivityManager)
                lists[0].getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        for (int i = 0; i < lists.length; i++) {
            // Offline, the footer hides with the offline toast. Back online, scrolling again must
            // fetch page 2 and show its row.
            org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
            assertEquals(android.view.View.GONE, scrollToEnd(lists[i], ids[i]).getVisibility());
            assertEquals("网络无法连接！", toast());
            org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(online);
            scrollToEnd(lists[i], ids[i]);
            assertEquals(11, rows(lists[i], ids[i])); // page 2, asked for again, now has a row
        }
    }

    @Test
    public void carriageDetailShowsAShortAddressMasked() {
        // The detail of the newest carry row must show the two-character address of ownerOrder
        // followed by six asterisks.
        store("东店");
        ownerOrder(1);
        GoodsCarryDetail detail = open(GoodsCarryDetail.class, "GoodsCarryID",
                server.one("SELECT MAX(GoodsCarryID) FROM GoodsCarries"));
        assertEquals("东街******", text(detail, R.id.RegisterAddressTV));
    }

    @Test
    public void closedCarryCombineAndDeliverScreensLeaveNoWorkerWaiting() {
        store("东店");
        for (int i = 1; i <= 10; i++) {
            ownerOrder(i);
        }
        // Every combine row gets the same longer address before any screen reads it.
        server.sql("UPDATE GoodsCombines SET RegisterAddress = '东街1号'");
        String carry = server.one("SELECT MAX(GoodsCarryID) FROM GoodsCarries");
        String combine = server.one("SELECT MAX(GoodsCombineID) FROM GoodsCombines");
        String deliver = server.one("SELECT MAX(GoodsDeliverID) FROM GoodsDelivers");
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        java.util.List<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> screens = new java.util.ArrayList<>();
        // Triples of screen class, extra name and extra value. The three list screens come first
        // and carry empty strings; the line-320 scrolls rely on them being at indexes 0 to 2.
        Object[] opened = {GoodsCarryList.class, "", "", GoodsCombineList.class, "", "", GoodsDeliverList.class, "", "",
                GoodsCarryDetail.class, "GoodsCarryID", carry, GoodsCarryState.class, "GoodsCarryID", carry,
                GoodsCombineDetail.class, "GoodsCombineID", combine, GoodsCombineSet.class, "CombineNumber", "C1",
                GoodsCombineInfo.class, "CombineNumber", "C1",
                GoodsDeliverDetail.class, "GoodsDeliverID", deliver, GoodsDeliverState.class, "GoodsDeliverID", deliver};
        // Steps by three, one triple per screen, and builds an intent with that single extra.
        for (int i = 0; i < opened.length; i += 3) {
            android.content.Intent intent = new android.content.Intent().putExtra((String) opened[i + 1], (String) opened[i + 2]);
            screens.add(org.robolectric.Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(android.app.Activity.class), intent).setup());
            com.star.weidian.TestServer.settle();
        }
        // Scrolling the three lists to their ends before the destroys means their page-2 requests
        // are among the work that must finish.
        scrollToEnd(screens.get(0).get(), R.id.GoodsCarryLV); // the lists fetch page 2 too
        scrollToEnd(screens.get(1).get(), R.id.GoodsCombineLV);
        scrollToEnd(screens.get(2).get(), R.id.GoodsDeliverLV);
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        com.star.weidian.TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

}
