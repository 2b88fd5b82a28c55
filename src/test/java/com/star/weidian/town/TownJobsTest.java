/*
 * Drives the town's browsing screens under Robolectric against the `server` test database. Each
 * test seeds rows through the `store`, `wares` and `kind` helpers or raw SQL, opens a screen and
 * checks its first list rows. It then follows the Intent a tap produces into the next screen, so
 * picker chains (class, sort, type; department, category) are walked by feeding each click's
 * Intent to `follow`. Shared paging and footer checks from OwnerRecordsTest run over the table of
 * text search lists. Some tests snapshot the live threads before opening screens and check for
 * leftover workers after closing them. `offline` points `AppConfig.ServerPort` at a closed port
 * for the length of one piece of work.
 */
package com.star.weidian.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.SearchCenter.SearchKind;
import com.star.weidian.SearchCenter.SearchKindList;
import com.star.weidian.SearchCenter.SearchScene;
import com.star.weidian.SearchCenter.SearchSceneList;
import com.star.weidian.SearchCenter.SearchStore;
import com.star.weidian.SearchCenter.SearchStoreList;
import com.star.weidian.SearchCenter.SearchWares;
import com.star.weidian.SearchCenter.SearchWaresList;
import com.star.weidian.Footer.WeidianUsefulness;
import com.star.weidian.Global.ProvinceList;
import com.star.weidian.NewCenter.MemberInfo;
import com.star.weidian.NewCenter.NewCenter;
import com.star.weidian.NewCenter.NewCommentInfo;
import com.star.weidian.NewCenter.NewKindInfo;
import com.star.weidian.NewCenter.NewLeavewordInfo;
import com.star.weidian.NewCenter.NewStoreInfo;
import com.star.weidian.NewCenter.NewWaresInfo;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.TownCenter.CategoryList;
import com.star.weidian.TownCenter.ClassesList;
import com.star.weidian.TownCenter.ClassesList2;
import com.star.weidian.TownCenter.DepartmentList;
import com.star.weidian.TownCenter.DepartmentList2;
import com.star.weidian.TownCenter.DepartmentList3;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.SortList;
import com.star.weidian.TownCenter.SortList2;
import com.star.weidian.TownCenter.TypeList;
import com.star.weidian.TownCenter.TypeList2;
import com.star.weidian.TownCenter.TownInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WaresCenter.WaresCenter;

import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Browsing the town. */
public class TownJobsTest extends TownTest {

    @Test
    public void agentStoresOfTheTown() {
        // The store made with 1 is expected in AgentStoreLV and the one made with 0 is not, so an
        // adapter count of exactly 1 checks that the ordinary store is left out.
        store("合作商店", 1);
        store("普通商店", 0);
        Town a = open(Town.class);
        ListView lv = a.findViewById(R.id.AgentStoreLV);
        assertEquals(1, lv.getAdapter().getCount());
        // The tap must hand StoreCenter the store's name in the StoreName extra; no ID is checked
        // here.
        Intent next = click(a, R.id.AgentStoreLV, 0);
        assertEquals(StoreCenter.class.getName(), next.getComponent().getClassName());
        assertEquals("合作商店", next.getStringExtra("StoreName"));
    }

    @Test
    public void allWaresOfTheTown() {
        // `wares` returns the new ware's ID, which must come back as the WaresID extra in string
        // form.
        int w = wares("苹果", store("果店", 0));
        WaresInfo a = open(WaresInfo.class);
        assertEquals("苹果", row(a, R.id.WaresLV, 0, "Name"));
        Intent next = click(a, R.id.WaresLV, 0);
        assertEquals(WaresCenter.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(w), next.getStringExtra("WaresID"));
    }

    @Test
    public void waresByClassSortAndType() {
        wares("红富士", store("果店", 0));
        // The test seeds no class, sort or type rows itself; it expects the ware to be reached by
        // taking the first row at every picker level.
        Activity classes = follow(tapForNextStarted(open(WaresInfo.class), R.id.GoodsWaresBT));
        assertEquals("食品", row(classes, R.id.ClassesLV, 0, "Name"));
        Activity sorts = follow(click(classes, R.id.ClassesLV, 0));
        Activity types = follow(click(sorts, R.id.SortLV, 0));
        assertEquals("苹果", row(types, R.id.TypeLV, 0, "Name"));
        Activity list = follow(click(types, R.id.TypeLV, 0));
        assertEquals("红富士", row(list, R.id.WaresLV, 0, "Name"));
        // Only the screen the final tap opens is checked, not the extras it carries.
        assertEquals(WaresCenter.class.getName(), click(list, R.id.WaresLV, 0).getComponent().getClassName());
    }

    @Test
    public void kindsOfTheTownAndTheirWares() {
        int k = kind("时令水果", store("果店", 0));
        // The kind's StoreID is read back from the Kinds row, so the ware lands in the same store
        // as the kind.
        wares("香梨", Integer.parseInt(server.query("SELECT StoreID FROM Kinds WHERE KindID = ?", k).get(0)[0]));
        KindInfo a = open(KindInfo.class);
        assertEquals("时令水果", row(a, R.id.KindLV, 0, "Name"));
        Activity wares = follow(click(a, R.id.KindLV, 0));
        // The view-count toast and the kind's ware list arrive from background work, so the test
        // waits up to 5000 for both the toast and at least one list row before asserting.
        com.star.weidian.TestServer.until(() -> "类别查看次数+1".equals(ShadowToast.getTextOfLatestToast())
                && ((android.widget.ListView) wares.findViewById(R.id.WaresLV)).getCount() > 0, 5000);
        assertEquals("香梨", row(wares, R.id.WaresLV, 0, "Name"));
        assertEquals("类别查看次数+1", ShadowToast.getTextOfLatestToast());
        // Opening the kind's wares must leave its ShowCount at 1, so the count was raised exactly
        // once.
        assertEquals("1", server.query("SELECT ShowCount FROM Kinds WHERE KindID = ?", k).get(0)[0]);
    }

    @Test
    public void kindsByClassSortAndType() {
        kind("进口水果", store("果店", 0));
        Activity classes = follow(tapForNextStarted(open(KindInfo.class), R.id.GoodsKindBT));
        Activity sorts = follow(click(classes, R.id.ClassesLV, 0));
        Activity types = follow(click(sorts, R.id.SortLV, 0));
        Activity kinds = follow(click(types, R.id.TypeLV, 0));
        assertEquals("进口水果", row(kinds, R.id.KindLV, 0, "Name"));
        // The kind picker chain ends in WaresInKind, the same screen a store's own kind list
        // opens.
        assertEquals("com.star.weidian.TownCenter.WaresInKind", click(kinds, R.id.KindLV, 0).getComponent().getClassName());
    }

    @Test
    public void allStoresOfTheTown() {
        store("百货店", 0);
        StoreInfo a = open(StoreInfo.class);
        assertEquals("百货店", row(a, R.id.StoreListView, 0, "Name"));
        // The click's Intent carries the store name under StoreName.
        assertEquals("百货店", click(a, R.id.StoreListView, 0).getStringExtra("StoreName"));
    }

    @Test
    public void storesByDepartmentAndCategory() {
        store("超市一号", 0);
        // The store is expected under the first department and the first category of the picker
        // chain.
        Activity departments = follow(tapForNextStarted(open(StoreInfo.class), R.id.GoodsStoreBT));
        assertEquals("食品百货", row(departments, R.id.DepartmentLV, 0, "Name"));
        Activity categories = follow(click(departments, R.id.DepartmentLV, 0));
        Activity stores = follow(click(categories, R.id.CategoryLV, 0));
        assertEquals("超市一号", row(stores, R.id.StoreListView, 0, "Name"));
        assertEquals(StoreCenter.class.getName(), click(stores, R.id.StoreListView, 0).getComponent().getClassName());
    }

    @Test
    public void searchWaresByName() {
        wares("黄金梨", store("果店", 0));
        wares("大米", store("粮店", 0));
        SearchWares a = open(SearchWares.class);
        type(a, R.id.WaresNameET, "梨");
        Activity list = follow(tapForNextStarted(a, R.id.SearchWaresByWaresName));
        // Only the ware containing the typed text matches; the ware of the other store must be
        // left out.
        assertEquals(2, ((ListView) list.findViewById(R.id.WaresLV)).getAdapter().getCount()); // one row and the footer
        assertEquals("黄金梨", row(list, R.id.WaresLV, 0, "Name"));
        assertEquals(WaresCenter.class.getName(), click(list, R.id.WaresLV, 0).getComponent().getClassName());
    }

    @Test
    public void searchKindsByName() {
        kind("热带水果", store("果店", 0));
        SearchKind a = open(SearchKind.class);
        type(a, R.id.KindNameET, "热带");
        Activity list = follow(tapForNextStarted(a, R.id.SearchKindByKindName));
        assertEquals("热带水果", row(list, R.id.KindListView, 0, "Name"));
        // Unlike the ware search, the kind row hands on its name in KindName rather than an ID.
        assertEquals("热带水果", click(list, R.id.KindListView, 0).getStringExtra("KindName"));
    }

    @Test
    public void searchStoresByDescription() {
        store("茶庄", 0);
        // The update has no WHERE clause and touches every store, which here is only the one just
        // made.
        server.sql("UPDATE Stores SET Description = '本地好茶'");
        SearchStore a = open(SearchStore.class);
        type(a, R.id.StoreDescriptionET, "好茶");
        Activity list = follow(tapForNextStarted(a, R.id.SearchStoreByDescription));
        assertEquals("茶庄", row(list, R.id.StoreListView, 0, "Name"));
        assertEquals(StoreCenter.class.getName(), click(list, R.id.StoreListView, 0).getComponent().getClassName());
    }

    @Test
    public void searchScenesByName() {
        int s = store("花店", 0);
        // The scene is tied to the new store by binding its ID to the placeholder.
        server.sql("INSERT INTO Scenes (SceneName, PictureName, StoreID, TownID) VALUES ('店门口', 'c', ?, 1095)", s);
        Activity a = menu(R.id.sub_item15); // 场景搜索
        assertEquals(SearchScene.class, a.getClass());
        type(a, R.id.SceneNameET, "门口");
        Activity list = follow(tapForNextStarted(a, R.id.SearchSceneBySceneName));
        assertEquals("店门口", row(list, R.id.SceneLV, 0, "Name"));
        Activity scene = follow(click(list, R.id.SceneLV, 0));
        // The scene screen must name its owning store, which shows that the StoreID of the
        // inserted row is followed.
        assertEquals("花店", text(scene, R.id.BelongStoreTV));
    }

    /** `n` more stores named 茶庄, each with a kind, a ware and a scene. */
    private void teaStores(int n) {
        for (int i = 0; i < n; i++) {
            int s = store("茶庄", 0);
            kind("茶类", s);
            wares("茶叶", s);
            // Each call gives every new store one row in each table, so all four search lists grow
            // by one row per call.
            server.sql("INSERT INTO Scenes (SceneName, PictureName, StoreID, TownID) VALUES ('茶景', 'c', ?, 1095)", s);
        }
    }

    /** The text search lists, each with its list; all are opened on the store name 茶庄. */
    private static final Object[][] TEA_LISTS = {{SearchKindList.class, R.id.KindListView}, {SearchStoreList.class, R.id.StoreListView},
            {SearchSceneList.class, R.id.SceneLV}, {SearchWaresList.class, R.id.WaresLV}};

    /**
     * Casts the first cell of a table row to an Activity class; asSubclass throws
     * ClassCastException for any class that is not an Activity.
     */
    private static Class<? extends Activity> screen(Object[] list) {
        return ((Class<?>) list[0]).asSubclass(Activity.class);
    }

    @Test
    public void searchListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        // Ten stores fill the first page, and the callback handed to pagesOnAtTheEnd adds one more
        // when the paging check needs it.
        teaStores(10);
        for (Object[] list : TEA_LISTS) {
            pagesOnAtTheEnd(open(screen(list), "StoreName", "茶庄"), (Integer) list[1], R.id.BottomTV, () -> teaStores(1));
            // Only the Stores row with the highest StoreID is removed, which is the store the
            // callback added for this list.
            server.sql("DELETE FROM Stores WHERE StoreID = (SELECT MAX(StoreID) FROM Stores)");
        }
    }

    @Test
    public void tappingTheLoadingFooterOfSearchListsOpensNothing() {
        // A single store gives each list one row ahead of its loading footer.
        teaStores(1);
        for (Object[] list : TEA_LISTS) {
            footerOpensNothing(open(screen(list), "StoreName", "茶庄"), (Integer) list[1]);
        }
    }

    @Test
    public void closedSearchListsLeaveNoWorkerWaiting() {
        teaStores(10);
        // Threads already alive are recorded, so only threads started by these screens are checked
        // at the end.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (Object[] list : TEA_LISTS) {
            // Each list gets the same StoreName extra that open passes elsewhere. Its controller
            // is kept so the screen can be paused, stopped and destroyed by hand.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screen(list), new Intent().putExtra("StoreName", "茶庄")).setup();
            com.star.weidian.TestServer.settle();
            // Scrolling to the footer asks for the next page, so its loading can still be under
            // way when the screen is torn down.
            scrollToFooter(screen.get(), (Integer) list[1]);
            screen.pause().stop().destroy();
        }
        // Only threads matched against the SearchCenter package prefix are counted.
        com.star.weidian.TestServer.assertNoWorkerLeft(before, "com.star.weidian.SearchCenter.");
    }

    @Test
    public void whatIsNewInTheTown() {
        login("新会员");
        int s = store("新开的店", 0);
        wares("新品", s);
        // The comment row names WaresID 1 directly, so it relies on the ware made above being the
        // first in the table.
        server.sql("INSERT INTO Comments (Comment, WaresID, TownID, MemberName) VALUES ('不错', 1, 1095, '小李')");
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, TownID, MemberName) VALUES ('你好', ?, 1095, '小王')", s);
        Activity members = menu(R.id.sub_item12); // 最新会员
        assertEquals(MemberInfo.class, members.getClass());
        assertEquals("新会员", row(members, R.id.MemberLV, 0, "mName"));
        // Only the Intent aimed at NewCenter is checked; the screen itself is not followed.
        assertEquals(NewCenter.class.getName(), tapForNextStarted(members, R.id.NewCenterBT).getComponent().getClassName());
        // NewCenter's pages run in a LocalActivityManager, which Robolectric cannot start: they are opened one by one.
        NewStoreInfo stores = open(NewStoreInfo.class);
        assertEquals("新开的店", row(stores, R.id.StoreLV, 0, "Name"));
        assertEquals(StoreCenter.class.getName(), click(stores, R.id.StoreLV, 0).getComponent().getClassName());
        // `menu` returns the opened screen, so the comment and message lists are read from it
        // directly.
        assertEquals("小李", row(menu(R.id.sub_item13), R.id.CommentLV, 0, "mName")); // 最新评论
        assertEquals("小王", row(menu(R.id.sub_item14), R.id.LeavewordLV, 0, "mName")); // 最新留言
    }

    @Test
    public void closedNewCenterPagesLeaveNoWorkerWaiting() {
        login("新会员");
        // The snapshot is taken after login, so threads that login starts do not count against the
        // pages.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<ActivityController<? extends Activity>> pages = new ArrayList<>();
        for (Class<? extends Activity> page : Arrays.asList(MemberInfo.class, NewStoreInfo.class, NewKindInfo.class,
                NewWaresInfo.class, NewCommentInfo.class, NewLeavewordInfo.class)) {
            // All six pages are built before one settle, so their loads run together; the member
            // page's first row shows that loading finished.
            pages.add(Robolectric.buildActivity(page).setup());
        }
        com.star.weidian.TestServer.settle();
        assertEquals("新会员", row(pages.get(0).get(), R.id.MemberLV, 0, "mName"));
        for (ActivityController<? extends Activity> page : pages) {
            // Every page is torn down before the thread check, in the order the pages were built.
            page.pause().stop().destroy();
        }
        com.star.weidian.TestServer.assertNoWorkerLeft(before, "com.star.weidian.NewCenter.");
    }

    @Test
    public void townOverview() {
        store("代理店", 1);
        int s = store("人气店", 0);
        // With ShowCount 9 this store is expected first in StoreFragment, while the agent store is
        // expected first in TownFragment.
        server.sql("UPDATE Stores SET ShowCount = 9 WHERE StoreID = ?", s);
        wares("招牌菜", s);
        Activity a = menu(R.id.sub_item11); // 城市概况
        assertEquals(TownInfo.class, a.getClass());
        assertEquals("代理店", row(list(a, R.id.TownFragment, R.id.StoreListView), 0, "Name"));
        assertEquals("人气店", row(list(a, R.id.StoreFragment, R.id.StoreListView), 0, "Name"));
        assertEquals("招牌菜", row(list(a, R.id.WaresFragment, R.id.WaresLV), 0, "Name"));
        // The click goes through the ListView's shadow, so the item-click listener runs without a
        // real layout or touch.
        shadowOf(list(a, R.id.StoreFragment, R.id.StoreListView)).performItemClick(0);
        assertEquals("人气店", shadowOf(a).getNextStartedActivity().getStringExtra("StoreName"));
    }

    /** A list in one of TownInfo's fragments (several of them name their list alike). */
    static ListView list(Activity a, int fragment, int list) {
        // If the fragment id is not in the activity's layout, the first findViewById returns null
        // and the second call throws NullPointerException.
        return a.findViewById(fragment).findViewById(list);
    }

    @Test
    public void aTurnedTownOverviewKeepsOneOfEachList() {
        store("代理店", 1);
        ActivityController<TownInfo> c = Robolectric.buildActivity(TownInfo.class).setup();
        com.star.weidian.TestServer.settle();
        // recreate restarts the activity as on a configuration change; the fragments restored from
        // saved state must not be added a second time.
        c.recreate();
        com.star.weidian.TestServer.settle();
        TownInfo a = c.get();
        // Six fragments after recreation, and a single child in TownFragment's container, show
        // that no second copy was stacked on top.
        assertEquals(6, a.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.TownFragment)).getChildCount());
        assertEquals("代理店", row(list(a, R.id.TownFragment, R.id.StoreListView), 0, "Name"));
    }

    /** The lists that pick a department, category, class, sort or type, each with the extras that open it. */
    private static final Object[][] PICKERS = {{DepartmentList.class, "ClassName", "实物类"}, {DepartmentList2.class, "ClassName", "销售类"},
            {DepartmentList3.class, "ClassName", "销售类"}, {CategoryList.class, "DepartmentID", "1"}, {ClassesList.class, "ClassName", "实物类"},
            {ClassesList2.class, "ClassName", "实物类"}, {SortList.class, "ClassesID", "1"}, {SortList2.class, "ClassesID", "1"},
            {TypeList.class, "SortID", "1"}, {TypeList2.class, "SortID", "1"}, {TownInfo.class, "", ""}};

    /** Pickers with nothing to list: no category, sort or type under ID 99, and no wares in the town yet. */
    private static final Object[][] EMPTY_PICKERS = {{CategoryList.class, "DepartmentID", "99"}, {SortList.class, "ClassesID", "99"},
            {SortList2.class, "ClassesID", "99"}, {TypeList.class, "SortID", "99"}, {TypeList2.class, "SortID", "99"}, {TownInfo.class, "", ""}};

    /** Runs the screen's work while no server answers. */
    private static void offline(Runnable work) {
        // The current port is saved so that the finally block can restore it even when the work
        // throws.
        int port = AppConfig.ServerPort;
        // Binding to port 0 lets the system pick a free port. The socket closes at the end of the
        // try, so nothing listens there and connections are refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            AppConfig.ServerPort = closed.getLocalPort();
        } catch (java.io.IOException e) {
            // A failure to bind fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
        try {
            work.run();
        } finally {
            // Restoring the port in finally keeps later tests talking to the real test server.
            AppConfig.ServerPort = port;
        }
    }

    private static boolean toldFailed() {
        // Either wording counts, since the screens report failure with one of these two texts.
        return ShadowToast.showedToast("数据加载失败！") || ShadowToast.showedToast("数据获取失败！");
    }

    @Test
    public void pickerListsTellAFailedLoadButNotAnEmptyOne() {
        for (Object[] picker : PICKERS) {
            // Toasts are cleared per screen, so a failure toast from the previous screen cannot
            // satisfy the next check.
            ShadowToast.reset();
            offline(() -> open(screen(picker), (String) picker[1], (String) picker[2]));
            // The simple class name is the assertion message, naming the picker that failed.
            assertTrue(((Class<?>) picker[0]).getSimpleName(), toldFailed());
        }
        for (Object[] picker : EMPTY_PICKERS) {
            ShadowToast.reset();
            open(screen(picker), (String) picker[1], (String) picker[2]);
            // With the server back, an empty answer for ID 99 must not be reported as a failed
            // load.
            assertTrue(((Class<?>) picker[0]).getSimpleName(), !toldFailed());
        }
    }

    @Test
    public void aRecycledRowShowsNoCountOfTheRowBefore() {
        int s = store("果店", 0);
        wares("红富士", s);
        kind("苹果类", s);
        for (Activity a : Arrays.asList(open(TypeList.class, "SortID", "1"), open(TypeList2.class, "SortID", "1"),
                open(CategoryList.class, "DepartmentID", "1"))) {
            // CategoryList keeps its rows in CategoryLV; both type lists use TypeLV.
            ListView lv = a.findViewById(a instanceof CategoryList ? R.id.CategoryLV : R.id.TypeLV);
            // getView with a null convertView inflates a fresh row. Its count is filled in by
            // background work, hence the settle before reading CountTV.
            android.view.View row = lv.getAdapter().getView(0, null, lv);
            com.star.weidian.TestServer.settle();
            // One ware and one kind were seeded, so the first row's count reads 1.
            assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.CountTV)).getText().toString());
            offline(() -> {
                // Passing the same row as convertView for position 1 makes the adapter reuse it.
                // Offline, the new count cannot load, so the old 1 must be cleared to an empty
                // string rather than left showing.
                lv.getAdapter().getView(1, row, lv);
                com.star.weidian.TestServer.settle();
            });
            assertEquals(a.getClass().getSimpleName(), "", ((android.widget.TextView) row.findViewById(R.id.CountTV)).getText().toString());
        }
    }

    @Test
    public void usesOfWeidian() {
        Activity a = menu(R.id.sub_item10); // 微店用途 in the options menu
        assertEquals(WeidianUsefulness.class, a.getClass());
        // The check reads the last URL the WebView shadow recorded, so the page must have been
        // loaded into R.id.webView.
        assertEquals("http://www.shop-portal.example/Footer/WeidianUsefulness.aspx",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageThroughProvinces() {
        Activity a = menu(R.id.sub_item17); // 省份列表
        assertEquals(ProvinceList.class, a.getClass());
        assertEquals("广东省", row(a, R.id.ProvinceListView, 0, "Name"));
        // Rows 0 and 1 are checked in order, so the test also fixes the order in which the server
        // returns provinces.
        assertEquals("广西壮族自治区", row(a, R.id.ProvinceListView, 1, "Name"));
    }
}
