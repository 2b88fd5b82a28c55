/*
 * Tests one store and the screens that hang off it: details, kinds and wares, scenes, messages and
 * replies, combined-delivery appraisals, collecting, and the two-photo verification flow. It also
 * covers the paging of store and town lists. chosen seeds the store, keeps its ID in `store` and
 * saves StoreID and StoreName for screens opened without extras; most tests call it first. goods
 * and oneMore add rows to the lists under shared paging checks, and oneMore returns the SQL that
 * removes its row again. The range lists run with one fixed GPS fix and must page, restart on a
 * second search and leave no GPS request.
 */
package com.star.weidian.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.star.weidian.orders.OwnerRecordsTest.footerOpensNothing;
import static com.star.weidian.orders.OwnerRecordsTest.pagesOnAtTheEnd;
import static com.star.weidian.orders.OwnerRecordsTest.scrollToFooter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyStoreCollect;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.StoreCenter.AddOwnerCertify2;
import com.star.weidian.StoreCenter.AddStoreVerify;
import com.star.weidian.StoreCenter.GoodsCombineAppraise;
import com.star.weidian.StoreCenter.KindInStore;
import com.star.weidian.StoreCenter.RequestAgent;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.StoreCenter.StoreDetail;
import com.star.weidian.StoreCenter.StoreDetailFragment;
import com.star.weidian.StoreCenter.StoreLeaveword;
import com.star.weidian.StoreCenter.StoreMap;
import com.star.weidian.StoreCenter.WaresInStore;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.KindInType;
import com.star.weidian.TownCenter.KindInType1000;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInCategory;
import com.star.weidian.TownCenter.StoreInCategory1000;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.WaresInKind;
import com.star.weidian.TownCenter.WaresInType;
import com.star.weidian.TownCenter.WaresInType1000;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WaresCenter.WaresCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A store and what hangs on it. */
public class TownStoreTest extends TownTest {

    /**
     * ID of the store that chosen made; goods and oneMore add their rows to it, so chosen must run
     * before them.
     */
    int store;

    /** A store, chosen as StoreCenter saves it. */
    void chosen() {
        store = store("粉店", 0);
        // The phone number feeds the tel: Intent checked in viewAStoreCallItSeeItsMap.
        server.sql("UPDATE Stores SET Phone = '0776-6210000', MemberName = '老板', Description = '' WHERE StoreID = ?", store);
        save("StoreID", String.valueOf(store));
        save("StoreName", "粉店");
    }

    @Test
    public void viewAStoreCallItSeeItsMap() {
        chosen();
        StoreDetail a = open(StoreDetail.class);
        assertEquals("粉店", text(a, R.id.StoreNameTV));
        assertEquals("商店查看次数+1", ShadowToast.getTextOfLatestToast());
        // Opening the details must raise ShowCount once, which takes the fresh store's count to 1.
        assertEquals("1", server.query("SELECT ShowCount FROM Stores").get(0)[0]);
        // Tapping the phone text starts a dial Intent whose tel: URI carries the saved number.
        a.findViewById(R.id.PhoneTV).performClick();
        assertEquals("tel:0776-6210000", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(StoreMap.class.getName(), tapForNextStarted(a, R.id.ShowMapBT).getComponent().getClassName());
    }

    @Test
    public void storeDetailFragmentOpens() {
        chosen();
        android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it synchronously so
        // its view exists before settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreDetailFragment()).commitNow();
        TestServer.settle();
        assertTrue(((android.view.ViewGroup) host.findViewById(R.id.groupListView)).getChildCount() > 0);
        // The fragment on its own raises the store's view count too.
        assertEquals("1", server.query("SELECT ShowCount FROM Stores").get(0)[0]);
    }

    @Test
    public void aStoreNoLongerThereOpensBlankAndCrashesNothing() {
        // StoreID 999 points at no store row.
        save("StoreID", "999");
        // Both the activity and the fragment path run inside assertNoCrash; the store name must
        // come out empty instead of the screen failing.
        TestServer.assertNoCrash(() -> {
            assertEquals("", text(open(StoreDetail.class), R.id.StoreNameTV));
            android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreDetailFragment()).commitNow();
            TestServer.settle();
        });
    }

    @Test
    public void kindsAndWaresOfAStore() {
        chosen();
        kind("米粉", store);
        wares("老友粉", store);
        KindInStore kinds = open(KindInStore.class);
        assertEquals("米粉", row(kinds, R.id.KindLV, 0, "Name"));
        // From a store's kind list the tap opens WaresInKind.
        assertEquals(WaresInKind.class.getName(), click(kinds, R.id.KindLV, 0).getComponent().getClassName());
        WaresInStore wares = open(WaresInStore.class);
        assertEquals("老友粉", row(wares, R.id.WaresLV, 0, "Name"));
        assertEquals(WaresCenter.class.getName(), click(wares, R.id.WaresLV, 0).getComponent().getClassName());
    }

    /** The lists of the store and of the town, each with its list. */
    private static final Object[][] LISTS = {{KindInStore.class, R.id.KindLV}, {WaresInStore.class, R.id.WaresLV},
            {StoreLeaveword.class, R.id.LeavewordLV}, {KindInfo.class, R.id.KindLV}, {StoreInfo.class, R.id.StoreListView},
            {WaresInfo.class, R.id.WaresLV}};

    /** `n` kinds, wares and messages of the chosen store. */
    private void goods(int n) {
        // Each pass adds one kind, one ware and one message to the chosen store, so every store
        // list grows by one row.
        for (int i = 0; i < n; i++) {
            kind("米粉", store);
            wares("老友粉", store);
            server.sql("INSERT INTO Leavewords (Leaveword, StoreID, MemberName) VALUES ('几点开门？', ?, '小李')", store);
        }
    }

    @Test
    public void tappingTheLoadingFooterOfStoreAndTownListsOpensNothing() {
        chosen();
        goods(1);
        for (Object[] list : LISTS) {
            // Store screens read the saved StoreID, so no extras are passed.
            footerOpensNothing(open(((Class<?>) list[0]).asSubclass(Activity.class)), (Integer) list[1]);
        }
    }

    @Test
    public void closedStoreAndTownListsLeaveNoWorkerWaiting() {
        chosen();
        goods(10);
        // Threads alive before the screens open are left out of the final checks.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (Object[] list : LISTS) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<?>) list[0]).asSubclass(Activity.class)).setup();
            TestServer.settle();
            scrollToFooter(screen.get(), (Integer) list[1]);
            screen.pause().stop().destroy();
        }
        // Workers are checked under both packages because LISTS mixes store screens and town
        // screens.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.StoreCenter.");
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.TownCenter.");
    }

    /** The town's kind, store and wares lists: all, by type or by category; each with its list and its extras. */
    private static final Object[][] TOWN_LISTS = {{KindInfo.class, R.id.KindLV}, {StoreInfo.class, R.id.StoreListView},
            {WaresInfo.class, R.id.WaresLV}, {KindInType.class, R.id.KindLV, "TypeID", "1", "TypeName", "水果"},
            {StoreInCategory.class, R.id.StoreListView, "CategoryID", "1", "CategoryName", "粉店"},
            {WaresInType.class, R.id.WaresLV, "TypeID", "1", "TypeName", "水果"}};

    /** One more row of what list `lv` shows; returns the SQL that takes it away again. */
    private String oneMore(int lv) {
        // The list id picks the table. Any id other than KindLV or WaresLV falls through to a new
        // store, which is what StoreListView shows.
        if (lv == R.id.KindLV) {
            // The int ID that kind returns is appended to the DELETE text.
            return "DELETE FROM Kinds WHERE KindID = " + kind("米粉", store);
        }
        if (lv == R.id.WaresLV) {
            return "DELETE FROM Wares WHERE WaresID = " + wares("老友粉", store);
        }
        return "DELETE FROM Stores WHERE StoreID = " + store("粉店", 0);
    }

    @Test
    public void townListsAtTheirEndHideLoadingAndAskThatPageAgain() {
        chosen();
        goods(10);
        // chosen made one store and this loop adds nine, so 1 + 9 = 10 stores, matching the ten
        // kinds and wares from goods(10).
        for (int i = 1; i < 10; i++) {
            store("粉店", 0);
        }
        for (Object[] list : TOWN_LISTS) {
            int lv = (Integer) list[1];
            // A one-cell array lets the lambda hand back the undo SQL, since a lambda can only
            // capture effectively final locals.
            String[] undo = new String[1];
            // copyOfRange turns the cells after the list id into String extras, such as TypeID, 1,
            // TypeName, 水果. For the first three rows it yields an empty array.
            pagesOnAtTheEnd(open(((Class<?>) list[0]).asSubclass(Activity.class), Arrays.copyOfRange(list, 2, list.length, String[].class)),
                    lv, R.id.BottomTV, () -> undo[0] = oneMore(lv));
            // Running the undo brings the table back to ten rows before the next list is checked.
            server.sql(undo[0]);
        }
    }

    /** The range lists, each with its list, its search button and its extras. */
    private static final Object[][] RANGE_LISTS = {{KindInType1000.class, R.id.KindLV, R.id.SearchKindBT, "TypeID", "1", "TypeName", "水果"},
            {StoreInCategory1000.class, R.id.StoreListView, R.id.SearchStoreBT, "CategoryID", "1", "CategoryName", "粉店"},
            {WaresInType1000.class, R.id.WaresLV, R.id.SearchWaresBT, "TypeID", "1", "TypeName", "水果"}};

    @Test
    public void rangeListsSearchedAgainStartAtPageOneUnderOneFooterAndLeaveNoGpsRequest() {
        chosen();
        goods(11);
        // chosen's store plus ten more gives 11 stores, matching the eleven kinds and wares from
        // goods(11): one more than page one.
        for (int i = 1; i < 11; i++) {
            store("粉店", 0);
        }
        // The permission and one fix are prepared once and reused for all three range screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(106.42);
        here.setLatitude(23.13);
        for (Object[] list : RANGE_LISTS) {
            int lv = (Integer) list[1];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) list[0]);
            // Extras start at index 3, after the class, the list id and the button id, and come in
            // key/value pairs.
            for (int i = 3; i < list.length; i += 2) {
                intent.putExtra((String) list[i], (String) list[i + 1]);
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<?>) list[0]).asSubclass(Activity.class), intent).setup();
            Activity a = screen.get();
            // The fix is pushed after setup so the screen has already asked for location.
            shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            TestServer.settle();
            tap(a, (Integer) list[2]);
            // Ten rows on page one, eleven after the footer loads the rest.
            assertEquals(10, rows(a, lv));
            scrollToFooter(a, lv);
            assertEquals(11, rows(a, lv));
            // The footer must stay inert even after the second page has loaded.
            footerOpensNothing(a, lv);
            tap(a, (Integer) list[2]);
            // A second search restarts at page one without stacking a second footer.
            assertEquals(10, rows(a, lv));
            assertEquals(1, ((ListView) a.findViewById(lv)).getFooterViewsCount());
            // Each screen is destroyed before the next is built, so the final GPS check covers all
            // three.
            screen.pause().stop().destroy();
        }
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void scenesOfAStore() {
        chosen();
        server.sql("INSERT INTO Scenes (SceneName, PictureName, StoreID, TownID) VALUES ('大堂', 'c', ?, 1095)", store);
        Activity scenes = follow(tapForNextStarted(open(StoreDetail.class), R.id.SceneBT));
        assertEquals("大堂", row(scenes, R.id.SceneListView, 0, "Name"));
        Activity scene = follow(click(scenes, R.id.SceneListView, 0));
        assertEquals("粉店", text(scene, R.id.BelongStoreTV));
        // Opening a scene raises its view count, as the toast reports.
        assertEquals("场景查看次数+1", ShadowToast.getTextOfLatestToast());
        // The store name on the scene leads back to StoreCenter.
        assertEquals(StoreCenter.class.getName(), tapForNextStarted(scene, R.id.BelongStoreTV).getComponent().getClassName());
    }

    @Test
    public void messagesAndReplies() {
        chosen();
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, MemberName) VALUES ('几点开门？', ?, '小李')", store);
        // The reply is tied to the newest message through a subquery on MAX(LeavewordID).
        server.sql("INSERT INTO Replies (Reply, LeavewordID, MemberName) VALUES ('七点', (SELECT MAX(LeavewordID) FROM Leavewords), '老板')");
        StoreLeaveword a = open(StoreLeaveword.class);
        assertEquals("几点开门？", row(a, R.id.LeavewordLV, 0, "Info"));
        assertEquals("七点", row(follow(click(a, R.id.LeavewordLV, 0)), R.id.ReplyLV, 0, "Info"));
    }

    @Test
    public void leaveAMessage() {
        chosen();
        login("小明");
        server.sql("UPDATE Stores SET OwnerName = '老板'");
        StoreLeaveword a = open(StoreLeaveword.class);
        // The text holds a space and a slash, and must reach the row exactly as typed.
        type(a, R.id.LeavewordET, "有外卖吗 50/50");
        Intent next = tapForNextStarted(a, R.id.addLeavewordBT);
        assertEquals("恭喜您，添加商店留言成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(StoreLeaveword.class.getName(), next.getComponent().getClassName());
        // The row must also carry the store name, member, owner and town filled in by the screen.
        // The columns are joined by spaces so one comparison covers them.
        assertEquals("有外卖吗 50/50 粉店 小明 老板 1095",
                String.join(" ", server.query("SELECT Leaveword, StoreName, MemberName, OwnerName, TownID FROM Leavewords").get(0)));
    }

    @Test
    public void combinedDeliveryAppraises() {
        chosen();
        // NOW() gives the appraisal a time; only AppraiseInfo is checked.
        server.sql("INSERT INTO GoodsCombines (CombineNumber, StoreID, MemberName, AppraiseInfo, AppraiseTime) VALUES ('C1', ?, '小李', '一起到的', NOW())", store);
        assertEquals("一起到的", row(open(GoodsCombineAppraise.class), R.id.AppraiseLV, 0, "Info"));
    }

    @Test
    public void collectAStore() {
        chosen();
        login("小明");
        StoreDetail a = open(StoreDetail.class);
        a.findViewById(R.id.CollectBT).performClick();
        // Collecting asks for confirmation first; the positive button sends the request, and
        // settle lets it finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals("恭喜您，添加商店收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MyStoreCollect.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Besides the names, the collect row must carry the store's picture name and category ID.
        assertEquals("粉店 小明 p 1",
                String.join(" ", server.query("SELECT StoreName, MemberName, PictureName, CategoryID FROM StoreCollects").get(0)));
    }

    /** Picks a picture from the gallery on a photo screen and saves it, opening the next step. */
    static Intent photo(Activity a) {
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The content resolver shadow serves the bytes of TownTest.JPEG for the picked URI.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(TownTest.JPEG));
        Intent pick = tapForNextStarted(a, R.id.SelectPictureBT);
        // receiveResult hands the pick back as a gallery result with RESULT_OK and the URI as
        // data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return tapForNextStarted(a, R.id.SavePictureBT);
    }

    @Test
    public void storeVerificationWithLicenceAndCertificate() {
        chosen();
        login("小明");
        // Verification runs in three steps: licence photo, owner certificate photo, then submit.
        Activity licence = follow(tapForNextStarted(open(StoreDetail.class), R.id.VerifyStoreBT));
        Intent certify = photo(licence);
        assertEquals(AddOwnerCertify2.class.getName(), certify.getComponent().getClassName());
        Intent verify = photo(follow(certify));
        assertEquals(AddStoreVerify.class.getName(), verify.getComponent().getClassName());
        Activity submit = follow(verify);
        submit.findViewById(R.id.SubmitBT).performClick();
        // The upload runs in the background, so the test waits up to 20000 for a Verifies row
        // before checking the toast.
        assertTrue(TestServer.until(() -> !server.query("SELECT 1 FROM Verifies").isEmpty(), 20000));
        TestServer.settle();
        assertEquals("恭喜您，提交验证材料成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(ShopperInfo.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        String[] v = server.query("SELECT StoreName, MemberName, Creator, StoreLicense, OwnerCertify FROM Verifies").get(0);
        // Store name, member and creator are checked together in one joined string.
        assertEquals("粉店 小明 老板", v[0] + " " + v[1] + " " + v[2]);
        // The saved JPEG files are named by the values stored in the StoreLicense and OwnerCertify
        // columns.
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/StoreLicense/1095/" + v[3] + ".jpg").isFile());
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/OwnerCertify/1095/" + v[4] + ".jpg").isFile());
    }

    @Test
    public void contactTheAgent() {
        Activity a = menu(R.id.sub_item16); // 申请代理
        assertEquals(RequestAgent.class, a.getClass());
        type(a, R.id.RequestET, "我想做代理");
        a.findViewById(R.id.MessageBT).performClick();
        assertEquals("短信已发送!", ShadowToast.getTextOfLatestToast());
        // Sending the message must clear the request field.
        assertEquals("", text(a, R.id.RequestET));
        // The phone button dials a fixed tel: number.
        assertEquals("tel:15500000000", tapForNextStarted(a, R.id.PhoneBT).getDataString());
    }
}
