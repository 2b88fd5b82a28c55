package com.star.weidian.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Shared by the [town] area's store tests: the server, town 1095, a store in it, and the screens a user passes through. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void inTown() {
        pref("TownID", "1095");
        pref("TownName", "靖西市城区");
    }

    static void pref(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit().putString(name, value).commit();
    }

    /** A store of town 1095 whose owner is ownerName (null: not verified); returns its StoreID. */
    String shop(String name, String ownerName) {
        server.sql("INSERT INTO Stores (StoreName, PictureName, Phone, SignAddress, RegisterAddress, ProvinceID, CityID, CountyID,"
                + " TownID, DepartmentID, CategoryID, MemberName, OwnerName, ShowCount) VALUES (?, 's', '0776-1234567', '新靖镇',"
                + " '城中路2号', 1, 1, 1, 1095, 1, 1, '录入员', ?, 4)", name, ownerName);
        return server.query("SELECT MAX(StoreID) FROM Stores").get(0)[0];
    }

    /** Logs a member of town 1095 in, as the login screen saves it. */
    void member(String name) {
        server.sql("INSERT INTO Members (MemberName, Password, TownID, TownName) VALUES (?, 'pw', 1095, '靖西市城区')", name);
        pref("MemberName", name);
        pref("MemberID", server.query("SELECT MemberID FROM Members WHERE MemberName = ?", name).get(0)[0]);
    }

    /** Taps a store in a store list: StoreCenter opens with it; returns its tab page (0 StoreDetail ... 4 GoodsCombineAppraise). */
    static Activity storePage(String storeID, String storeName, int page) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), StoreCenter.class)
                .putExtra("StoreID", storeID).putExtra("StoreName", storeName);
        ActivityGroup center = Robolectric.buildActivity(StoreCenter.class, tap).setup().get();
        TestServer.settle();
        return center.getLocalActivityManager().getActivity(String.valueOf(page));
    }

    /** The screen the app asked to start last (from any screen or worker thread), or null. */
    static Intent started() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Opens the screen an intent names and lets it load. */
    static Activity go(Intent intent) {
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            TestServer.settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent tap(Activity a, int view) {
        a.findViewById(view).performClick();
        TestServer.settle();
        return started();
    }

    static Intent pick(Activity a, int list, int position) {
        shadowOf((ListView) a.findViewById(list)).performItemClick(position);
        TestServer.settle();
        return started();
    }

    @SuppressWarnings("unchecked")
    static Object cell(Activity a, int list, int position, String key) {
        return ((Map<String, Object>) ((ListView) a.findViewById(list)).getItemAtPosition(position)).get(key);
    }

    static String shown(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }
}
