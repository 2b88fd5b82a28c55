package com.star.weidian.town;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WaresCenter.WaresCenter;

import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test a job of the [town] area (jobs 4 to 34, 36 to 38, 42, 43). */
@RunWith(RobolectricTestRunner.class)
public class TownJobsTest {

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void town() {
        save("TownID", "1095");
        save("TownName", "靖西市城区");
    }

    static void save(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    int store(String name, int agent) {
        server.sql("INSERT INTO Stores (StoreName, PictureName, SignAddress, RegisterAddress, TownID, IsAgent, Longitude, Latitude, DepartmentID, CategoryID)"
                + " VALUES (?, 'p', '新靖镇', '城中路1号', 1095, ?, 106.42, 23.13, 1, 1)", name, agent);
        return Integer.parseInt(server.query("SELECT MAX(StoreID) FROM Stores").get(0)[0]);
    }

    int wares(String name, int store) {
        server.sql("INSERT INTO Wares (WaresName, PictureName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock, Weight,"
                + " Description, KindID, StoreID, TownID, ClassesID, SortID, TypeID) SELECT ?1, 'w', '斤', 10, '斤', 8, 50, 0.5,"
                + " '好吃', (SELECT MAX(KindID) FROM Kinds WHERE StoreID = ?2), ?2, 1095, 1, 1, 1", name, store);
        return Integer.parseInt(server.query("SELECT MAX(WaresID) FROM Wares").get(0)[0]);
    }

    int kind(String name, int store) {
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID) VALUES (?, ?, 1095, 1, 1, 1)", name, store);
        return Integer.parseInt(server.query("SELECT MAX(KindID) FROM Kinds").get(0)[0]);
    }

    /** Opens the screen the intent names, as the app would, and lets it load. */
    static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(screen, intent).setup().get();
            TestServer.settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent press(Activity a, int button) {
        a.findViewById(button).performClick();
        TestServer.settle();
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static String row(Activity a, int list, int row, String key) {
        ListView lv = a.findViewById(list);
        return String.valueOf(((Map<String, Object>) lv.getItemAtPosition(row)).get(key));
    }

    static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.setupActivity(screen);
        TestServer.settle();
        return a;
    }

    static Intent click(Activity a, int list, int row) {
        ListView lv = a.findViewById(list);
        shadowOf(lv).performItemClick(row);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void job04_agentStoresOfTheTown() {
        store("合作商店", 1);
        store("普通商店", 0);
        Town a = open(Town.class);
        ListView lv = a.findViewById(R.id.AgentStoreLV);
        assertEquals(1, lv.getAdapter().getCount());
        Intent next = click(a, R.id.AgentStoreLV, 0);
        assertEquals(StoreCenter.class.getName(), next.getComponent().getClassName());
        assertEquals("合作商店", next.getStringExtra("StoreName"));
    }

    @Test
    public void job05_allWaresOfTheTown() {
        int w = wares("苹果", store("果店", 0));
        WaresInfo a = open(WaresInfo.class);
        assertEquals("苹果", row(a, R.id.WaresLV, 0, "Name"));
        Intent next = click(a, R.id.WaresLV, 0);
        assertEquals(WaresCenter.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(w), next.getStringExtra("WaresID"));
    }

    @Test
    public void job06_waresByClassSortAndType() {
        wares("红富士", store("果店", 0));
        Activity classes = follow(press(open(WaresInfo.class), R.id.GoodsWaresBT));
        assertEquals("食品", row(classes, R.id.ClassesLV, 0, "Name"));
        Activity sorts = follow(click(classes, R.id.ClassesLV, 0));
        Activity types = follow(click(sorts, R.id.SortLV, 0));
        assertEquals("苹果", row(types, R.id.TypeLV, 0, "Name"));
        Activity list = follow(click(types, R.id.TypeLV, 0));
        assertEquals("红富士", row(list, R.id.WaresLV, 0, "Name"));
        assertEquals(WaresCenter.class.getName(), click(list, R.id.WaresLV, 0).getComponent().getClassName());
    }

    @Test
    public void job07_kindsOfTheTownAndTheirWares() {
        int k = kind("时令水果", store("果店", 0));
        wares("香梨", Integer.parseInt(server.query("SELECT StoreID FROM Kinds WHERE KindID = ?", k).get(0)[0]));
        KindInfo a = open(KindInfo.class);
        assertEquals("时令水果", row(a, R.id.KindLV, 0, "Name"));
        Activity wares = follow(click(a, R.id.KindLV, 0));
        assertEquals("香梨", row(wares, R.id.WaresLV, 0, "Name"));
        assertEquals("类别查看次数+1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.query("SELECT ShowCount FROM Kinds WHERE KindID = ?", k).get(0)[0]);
    }

    @Test
    public void job08_kindsByClassSortAndType() {
        kind("进口水果", store("果店", 0));
        Activity classes = follow(press(open(KindInfo.class), R.id.GoodsKindBT));
        Activity sorts = follow(click(classes, R.id.ClassesLV, 0));
        Activity types = follow(click(sorts, R.id.SortLV, 0));
        Activity kinds = follow(click(types, R.id.TypeLV, 0));
        assertEquals("进口水果", row(kinds, R.id.KindLV, 0, "Name"));
        assertEquals("com.star.weidian.TownCenter.WaresInKind", click(kinds, R.id.KindLV, 0).getComponent().getClassName());
    }

    @Test
    public void job09_allStoresOfTheTown() {
        store("百货店", 0);
        StoreInfo a = open(StoreInfo.class);
        assertEquals("百货店", row(a, R.id.StoreListView, 0, "Name"));
        assertEquals("百货店", click(a, R.id.StoreListView, 0).getStringExtra("StoreName"));
    }

    @Test
    public void job10_storesByDepartmentAndCategory() {
        store("超市一号", 0);
        Activity departments = follow(press(open(StoreInfo.class), R.id.GoodsStoreBT));
        assertEquals("食品百货", row(departments, R.id.DepartmentLV, 0, "Name"));
        Activity categories = follow(click(departments, R.id.DepartmentLV, 0));
        Activity stores = follow(click(categories, R.id.CategoryLV, 0));
        assertEquals("超市一号", row(stores, R.id.StoreListView, 0, "Name"));
        assertEquals(StoreCenter.class.getName(), click(stores, R.id.StoreListView, 0).getComponent().getClassName());
    }
}
