package com.star.weidian.store;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared by the store tests: the server, town 1095, a store in it, and the screens a user passes through. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase extends com.star.weidian.Screens {

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void inTown() {
        save("TownID", "1095", "TownName", "靖西市城区");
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
        logInMember(server, name);
    }

    /** Taps a store in a store list: StoreCenter opens with it; returns its tab page (0 StoreDetail ... 4 GoodsCombineAppraise). */
    static Activity storePage(String storeID, String storeName, int page) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), StoreCenter.class)
                .putExtra("StoreID", storeID).putExtra("StoreName", storeName);
        ActivityGroup center = Robolectric.buildActivity(StoreCenter.class, tap).setup().get();
        TestServer.settle();
        return center.getLocalActivityManager().getActivity(String.valueOf(page));
    }

    /** Taps row `position` of a list, lets the screen settle and returns the screen the app asked to start last. */
    static Intent pick(Activity a, int list, int position) {
        clickRow(a, list, position);
        TestServer.settle();
        return lastStarted();
    }
}
