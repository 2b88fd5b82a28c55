package com.star.weidian.town;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the town tests share: the server, the saved town, rows, and moving between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class TownTest extends com.star.weidian.Screens {

    /** A small JPEG (2x2 pixels), as a gallery would hand it over. */
    static final byte[] JPEG = java.util.Base64.getDecoder().decode(
            "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////////////////////////////////////////////wgALCAACAAIBAREA/8QAFBABAAAAAAAAAAAAAAAAAAAAAP/aAAgBAQABPxA=");

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void town() {
        save("TownID", "1095");
        save("TownName", "靖西市城区");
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

    /** A member of town 1095, logged in as the login screen saves it. */
    void login(String name) {
        server.sql("INSERT INTO Members (MemberName, Password, TownID, TownName) VALUES (?, '123', 1095, '靖西市城区')", name);
        logInMember(server, name);
    }

    static String row(Activity a, int list, int row, String key) {
        return row((ListView) a.findViewById(list), row, key);
    }

    static String row(ListView lv, int row, String key) {
        return String.valueOf(rowValue(lv, row, key));
    }

    /** The screen an item of the options menu (Global/AppMenu) opens from the town page. */
    static Activity menu(int item) {
        Activity town = open(com.star.weidian.TownCenter.Town.class);
        shadowOf(town).clickMenuItem(item);
        return follow(shadowOf(town).getNextStartedActivity());
    }

    /** Clicks row `row` of a list (not settling) and takes the next screen started. */
    static Intent click(Activity a, int list, int row) {
        clickRow(a, list, row);
        return shadowOf(a).getNextStartedActivity();
    }
}
