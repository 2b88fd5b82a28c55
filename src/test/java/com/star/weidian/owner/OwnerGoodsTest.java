/*
 * Drives the store owner's screens end to end under Robolectric against the test server's
 * database, then checks the rows left in Stores, Scenes, Kinds, Wares and Sides, the toast shown,
 * or the extras of the screen started. Each test calls login() first and, where it needs a kind,
 * wares, side and scene, goods(). It then walks screens with next, tap and type, or opens one
 * directly with its extras. The private helpers storeDetail, changeStore, sceneDetail,
 * waresDetail, changeWares and sideDetail build on one another, so every walk to a menu starts
 * from OwnerInfo the same way. Several tests keep each activity's controller in a list, destroy
 * them all, then compare the live threads with a set taken before. Others put an H2 trigger on a
 * table to make a lookup slow (SlowQuery) or fail.
 */
package com.star.weidian.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.OwnerCenter.*;
import com.star.weidian.R;
import com.star.weidian.TestServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The store owner's stores, scenes, kinds, wares and sides, and a store's town. */
public class OwnerGoodsTest extends OwnerBase {

    /**
     * Walks the whole add-store path: category, gallery picture, a choice screen, then the form.
     * login() already inserted store 1, so the new row is read back as StoreID 2.
     */
    @Test
    public void addStoreWithPhoto() throws Exception {
        login();
        SelectCategory2 category = next(open(AddStore.class), R.id.SelectClassBT, SelectCategory2.class);
        AddStorePicture2 picture = next(category, R.id.PictureBT, AddStorePicture2.class);
        pick(picture);
        AddStoreSelect select = next(picture, R.id.SavePictureBT, AddStoreSelect.class);
        AddStoreInfo add = next(select, "有电话号码添加商店", AddStoreInfo.class);
        type(add, R.id.StoreNameET, "新店");
        type(add, R.id.ShopHoursET, "8:00-20:00");
        type(add, R.id.StorePhoneET, "0776-123");
        type(add, R.id.OwnerMobileET, "13800000000");
        type(add, R.id.SignAddressET, "新街2号");
        type(add, R.id.RegisterAddressET, "新楼");
        // The fix must be in place before the add button is tapped, since the Longitude asserted
        // below, 106.4, comes from it.
        gps(106.4, 23.1);
        tap(add, R.id.AddStoreBT);
        // The add tap raises a dialog, and the OwnerInfo start is only awaited after its positive
        // button is pressed.
        confirm();
        started(add, OwnerInfo.class);
        assertEquals("恭喜您，添加商店信息成功！", toast());
        String[] row = server.query("SELECT StoreName, CategoryID, Longitude, PictureName FROM Stores WHERE StoreID = 2").get(0);
        assertEquals("新店", row[0]);
        // No spinner is changed on SelectCategory2, and the test expects CategoryID 1 to be what
        // that screen passes on by default.
        assertEquals("1", row[1]);
        assertEquals("106.4", row[2]);
        // The file is looked for in the store pictures folder of town 1095, the TownID login()
        // saved, under the PictureName the row holds rather than a name the test picks.
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/StorePicture/1095/" + row[3] + ".jpg").exists());
    }

    /**
     * Opens each change screen directly with the extras its menu would pass and taps its action.
     * It then destroys every screen and asserts that no worker thread from the OwnerCenter package
     * outlives them.
     */
    @Test
    public void closedChangeScreensLeaveNoWorkerWaiting() {
        login();
        goods();
        // Taken after login() and goods(), so threads started during setup do not count against
        // the screens.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Activity classes = openKept(screens, ChangeKindClass.class, "KindID", "1", "KindName", "水果");
        // Picks position 1 of the class spinner so the button below has a full choice to send.
        select(classes, R.id.ClassesSP, 1);
        tap(classes, R.id.ChangeKindClassButton);
        tap(openKept(screens, ChangeKindInfo.class, "KindID", "1", "KindName", "水果"), R.id.ModifyBT);
        tap(openKept(screens, ChangeKindShow.class, "KindID", "1", "KindName", "水果"), R.id.HideKindBT);
        tap(openKept(screens, ChangeSideShow.class, "SideID", "1", "SideName", "切面"), R.id.HideSideBT);
        tap(openKept(screens, ChangeWaresHide.class, "WaresID", "1", "WaresName", "苹果", "TownID", "1095", "StoreID", "1"),
                R.id.HideWaresBT);
        tap(openKept(screens, ChangeWaresInfo.class, "WaresID", "1", "WaresName", "苹果"), R.id.ModifyBT);
        // These two screens are only opened: the lookups they start on opening are what the thread
        // check later covers.
        openKept(screens, ChangeTownStore.class);
        openKept(screens, SelectCategory.class, "DepartmentID", "1", "DepartmentName", "百货");
        Activity location = openKept(screens, ChangeStoreLocation.class, "StoreID", "1", "StoreName", "小店");
        // The fix is set after the location screen is up and before its button, so the stored
        // longitude becomes 106.5.
        gps(106.5, 23.2);
        tap(location, R.id.ModifyLocationBT);
        // One query checks two writes: the hide button set the kind's IsShow to 0, and the
        // location screen set Longitude to 106.5. The bare subquery works only because goods()
        // inserted a single kind, and login() a single store.
        assertEquals("0/106.5", server.one("SELECT (SELECT IsShow FROM Kinds) || '/' || Longitude FROM Stores"));
        // Each controller goes through pause, stop and destroy in lifecycle order, so every screen
        // is torn down before the thread comparison.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Any new thread still alive from the named package, beyond those in the earlier set,
        // fails the test.
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    /**
     * Same check as the change screens, driven by a table: each row opens one screen, optionally
     * taps one button, and every screen is destroyed at the end.
     */
    @Test
    public void closedSisterScreensLeaveNoWorkerWaiting() {
        login();
        goods();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Each screen, the button tapped on it (0: none) and its extras.
        Object[][] opened = {{ChangeSceneShow.class, R.id.HideSceneBT, "SceneID", "1", "SceneName", "门面"},
                {ChangeSceneHide.class, R.id.ShowSceneBT, "SceneID", "1", "SceneName", "门面"},
                {ChangeStoreShow.class, R.id.HideStoreBT, "StoreID", "1", "StoreName", "小店"},
                {ChangeWaresShow.class, R.id.HideWaresBT, "StoreID", "1", "WaresID", "1", "WaresName", "苹果"},
                {ChangeSideHide.class, R.id.ShowSideBT, "SideID", "1", "SideName", "切面"},
                {ChangeStoreInfo.class, R.id.ModifyBT, "StoreID", "1", "StoreName", "小店"},
                {ChangeSceneInfo.class, R.id.ModifyBT, "SceneID", "1", "SceneName", "门面"},
                {ChangeSideInfo.class, R.id.ModifyBT, "SideID", "1", "SideName", "切面"},
                {ChangeWaresInfo2.class, R.id.ModifyBT, "StoreID", "1", "WaresID", "1", "WaresName", "苹果"},
                {ChangeKindType.class, R.id.ChangeKindClassButton, "KindID", "1", "KindName", "水果"},
                {ChangeStoreAddress.class, R.id.ChangeAddressButton, "StoreID", "1", "StoreName", "小店"},
                {ChangeStoreCategory.class, R.id.ChangeClassButton, "StoreID", "1", "StoreName", "小店"},
                {ChangeWaresKind.class, R.id.ChangeClassButton, "WaresID", "1", "WaresName", "苹果"},
                {SelectCategory2.class, 0}, {SelectDepartment.class, 0, "ClassName", "百货"},
                {SelectTypeKind.class, 0, "StoreID", "1", "StoreName", "小店"},
                {ChangeScenePicture3.class, R.id.ChangePictureBT, "SceneID", "1", "SceneName", "门面", "TownID", "1095",
                        "StoreID", "1", "PictureName", "c1"},
                {ChangeSidePicture3.class, R.id.ChangePictureBT, "SideID", "1", "SideName", "切面", "TownID", "1095",
                        "StoreID", "1", "WaresID", "1", "PictureName", "s1"},
                {ChangeWaresPicture3.class, R.id.ChangePictureBT, "WaresID", "1", "WaresName", "苹果", "TownID", "1095",
                        "StoreID", "1", "PictureName", "w1"},
                {DeleteSide.class, R.id.DeleteBT, "SideID", "1", "SideName", "切面", "WaresName", "苹果"},
                {DeleteScene.class, R.id.DeleteBT, "SceneID", "1", "SceneName", "门面", "StoreName", "小店"},
                {DeleteWares.class, R.id.DeleteBT, "WaresID", "1", "WaresName", "苹果"},
                {DeleteKind.class, R.id.DeleteBT, "KindID", "1", "KindName", "水果"},
                {DeleteStore.class, R.id.DeleteBT, "StoreID", "1", "StoreName", "小店"}};
        // copyOfRange from index 2 with String[].class yields the varargs extras. The DeleteStore
        // row gives {"StoreID","1","StoreName","小店"}, while {SelectCategory2.class, 0} gives an
        // empty array, so that screen gets a bare intent.
        for (Object[] screen : opened) {
            Activity activity = openKept(screens, ((Class<?>) screen[0]).asSubclass(Activity.class),
                    Arrays.copyOfRange(screen, 2, screen.length, String[].class));
            // The boxed Integer is unboxed for the comparison; rows with 0 are opened without a
            // tap.
            if ((int) screen[1] != 0) {
                tap(activity, (int) screen[1]);
            }
        }
        // AddStoreInfo is opened with the department, category and picture extras the add-store
        // path would have handed it.
        Activity store = openKept(screens, AddStoreInfo.class, "DepartmentID", "1", "CategoryID", "1", "PictureName", "p1");
        // All six text fields get the same text so the form has nothing empty when the add button
        // is tapped.
        for (int field : new int[] {R.id.StoreNameET, R.id.ShopHoursET, R.id.StorePhoneET, R.id.OwnerMobileET,
                R.id.SignAddressET, R.id.RegisterAddressET}) {
            type(store, field, "新店");
        }
        // A fix is needed before the add, as in addStoreWithPhoto, and the dialog that follows is
        // confirmed.
        gps(106.4, 23.1);
        tap(store, R.id.AddStoreBT);
        confirm();
        // Screens are destroyed only after all of them, AddStoreInfo included, have done their
        // work.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    /**
     * Checks that after a rename the started menu receives the new name in its extras, not the
     * name the change screen was opened with.
     */
    @Test
    public void renamedWaresAndSideOpenTheirMenuUnderTheNewName() {
        login();
        goods();
        ChangeWaresInfo wares = open(ChangeWaresInfo.class, "WaresID", "1", "WaresName", "苹果");
        type(wares, R.id.WaresNameET, "红苹果");
        tap(wares, R.id.ModifyBT);
        // The intent's extras carry "红苹果", the text typed, though the screen was opened with "苹果".
        assertEquals("红苹果", started(wares, ChangeWares.class).getString("WaresName"));
        ChangeSideInfo side = open(ChangeSideInfo.class, "SideID", "1", "SideName", "切面");
        type(side, R.id.SideNameET, "横切");
        tap(side, R.id.ModifyBT);
        assertEquals("横切", started(side, ChangeSide.class).getString("SideName"));
    }

    /**
     * For each store or kind list, tapping the footer must start nothing. Scrolling to the end
     * must not break the list, and the one data row must still open its screen.
     */
    @Test
    public void storeAndKindListsOpenNothingFromTheirFooterAndLeaveNoWorkerWaiting() {
        login();
        goods();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // Each list, its ListView, the row tapped, the screen that row opens and the list's extras.
        Object[][] opened = {{SelectStore1.class, R.id.StoreListView, "小店", SelectTypeKind.class},
                {SelectStore2.class, R.id.StoreListView, "小店", MyKindList.class},
                {SelectStore3.class, R.id.StoreListView, "小店", SelectKindList3.class},
                {SelectStore4.class, R.id.StoreListView, "小店", SelectKindList4.class},
                {SelectKindList3.class, R.id.KindLV, "水果", AddWaresPicture2.class, "StoreID", "1", "StoreName", "小店"},
                {SelectKindList4.class, R.id.KindLV, "水果", MyWaresList.class, "StoreID", "1", "StoreName", "小店"}};
        // Extras start at index 4 here: the SelectKindList3 row yields
        // {"StoreID","1","StoreName","小店"}, and the four SelectStore rows yield none.
        for (Object[] screen : opened) {
            Activity activity = openKept(screens, ((Class<?>) screen[0]).asSubclass(Activity.class),
                    Arrays.copyOfRange(screen, 4, screen.length, String[].class));
            ListView list = activity.findViewById((int) screen[1]);
            // Exactly one data row is expected, the store 1 or kind 1 that login() and goods()
            // inserted.
            assertEquals(1, rows(activity, (int) screen[1]));
            // Position 1 is past the single data row, so the view comes from the adapter at that
            // position. The click must start no screen, as the assertNull below checks.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
            TestServer.settle();
            assertNull(screen[0].toString(), org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
            // The activity itself is cast to the scroll listener; a listed screen that did not
            // implement it would throw ClassCastException here.
            AbsListView.OnScrollListener paging = (AbsListView.OnScrollListener) activity;
            // First visible 0, two visible, two in all: 0 + 2 equals the total, so the list
            // reports it is at its end, and the idle state follows as a real scroll would send it.
            paging.onScroll(list, 0, 2, 2);
            paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestServer.settle();
            // After the footer click and the scroll, the data row still has to start its screen
            // within 12 s.
            tap(activity, (String) screen[2]);
            takeStartedWithin(activity, ((Class<?>) screen[3]).asSubclass(Activity.class), 12000);
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    /**
     * Adds department 5 and class 5 with nothing under them. On each screen, picking one and
     * pressing the button must start nothing, show the incomplete-choice toast, and leave the
     * store's and kind's IDs as they were.
     */
    @Test
    public void aDepartmentOrClassWithNothingUnderItLeavesNoPickOfTheOldOne() {
        login();
        goods();
        server.sql("INSERT INTO Departments (DepartmentID, DepartmentName, DepartmentType) VALUES (5, '家电', 1)");
        server.sql("INSERT INTO Classes (ClassesID, ClassesName, ClassesType) VALUES (5, '家电', 1)");
        // Each screen, its first spinner, its button and its extras; the new department or class is the 5th row.
        Object[][] opened = {{SelectCategory2.class, R.id.DepartmentSP, R.id.PictureBT},
                {ChangeStoreCategory.class, R.id.DepartmentSP, R.id.ChangeClassButton, "StoreID", "1", "StoreName", "小店"},
                {SelectTypeKind.class, R.id.ClassesSP, R.id.SelectKindClassButton, "StoreID", "1", "StoreName", "小店"},
                {ChangeKindClass.class, R.id.ClassesSP, R.id.ChangeKindClassButton, "KindID", "1", "KindName", "水果"},
                {ChangeKindType.class, R.id.ClassesSP, R.id.ChangeKindClassButton, "KindID", "1", "KindName", "水果"}};
        for (Object[] screen : opened) {
            Activity activity = open(((Class<?>) screen[0]).asSubclass(Activity.class),
                    Arrays.copyOfRange(screen, 3, screen.length, String[].class));
            // Position 4 is the fifth row counting from zero, the new department or class inserted
            // above.
            select(activity, (int) screen[1], 4);
            tap(activity, (int) screen[2]);
            assertNull(screen[0].toString(), org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
            // The screen name is the assertion message, so a failure shows which of the five
            // screens went wrong.
            assertEquals(screen[0].toString(), "请您选择完整的信息!", toast());
        }
        // Store and kind still hold 1 in every ID column, so none of the five screens wrote the
        // empty department or class or a leftover pick.
        assertEquals("1/1/1/1/1", server.one("SELECT s.CategoryID || '/' || k.ClassesID || '/' || k.SortID || '/' || k.TypeID"
                + " || '/' || s.DepartmentID FROM Stores s, Kinds k"));
    }

    /**
     * Builds and sets up one activity and records its controller in screens, so the caller can
     * destroy it later.
     */
    private static Activity openKept(List<ActivityController<? extends Activity>> screens, Class<? extends Activity> screen,
            String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs, so i steps by 2. {"KindID","1","KindName","水果"} puts
        // KindID at i = 0 and KindName at i = 2, and an odd count would overrun at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the activity through create, start and resume, so its opening lookups begin
        // here.
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        TestServer.settle();
        // The last element is the controller just added, and get() returns its activity.
        return screens.get(screens.size() - 1).get();
    }

    /**
     * The detail screen shows the SignAddress and owner name that login() wrote to the seeded
     * store.
     */
    @Test
    public void myStoresAndDetail() {
        login();
        MyStoreList list = next(open(OwnerInfo.class), "更改商店", MyStoreList.class);
        MyStoreDetail detail = next(list, "小店", MyStoreDetail.class);
        assertEquals("中山路1号", text(detail, R.id.SignAddressTV));
        assertEquals(OWNER, text(detail, R.id.OwnerTV));
    }

    @Test
    public void changeStoreInfo() {
        login();
        ChangeStoreInfo change = next(changeStore(), "更改商店信息", ChangeStoreInfo.class);
        // The form is read before editing to check it was filled from the stored row.
        assertEquals("小店", text(change, R.id.StoreNameET));
        type(change, R.id.StoreNameET, "大店");
        type(change, R.id.StorePhoneET, "0776-1");
        type(change, R.id.OwnerMobileET, "139");
        type(change, R.id.ShopHoursET, "全天");
        tap(change, R.id.ModifyBT);
        started(change, ChangeStore.class);
        assertEquals("大店", server.one("SELECT StoreName FROM Stores"));
    }

    /**
     * The test expects position 1 on the department and category spinners to map to DepartmentID 2
     * and CategoryID 4 in the test server's data.
     */
    @Test
    public void changeStoreCategory() {
        login();
        ChangeStoreCategory change = next(changeStore(), "更改商店类别", ChangeStoreCategory.class);
        select(change, R.id.DepartmentSP, 1);
        select(change, R.id.CategorySP, 1);
        tap(change, R.id.ChangeClassButton);
        started(change, ChangeStore.class);
        assertEquals("2/4", server.one("SELECT DepartmentID || '/' || CategoryID FROM Stores"));
    }

    /**
     * Hiding writes IsShow 0 to the single store row.
     */
    @Test
    public void hideStore() {
        login();
        ChangeStoreShow show = next(changeStore(), "更改商店显示", ChangeStoreShow.class);
        tap(show, R.id.HideStoreBT);
        started(show, ChangeStore.class);
        assertEquals("0", server.one("SELECT IsShow FROM Stores"));
    }

    /**
     * The stored PictureName is read back and must end in "-1". The file is then looked for under
     * that name, whatever the screen chose.
     */
    @Test
    public void changeStorePhoto() throws Exception {
        login();
        ChangeStorePicture2 picture = next(changeStore(), "更改商店图片", ChangeStorePicture2.class);
        pick(picture);
        tap(picture, R.id.ChangePictureBT);
        started(picture, ChangeStore.class);
        String name = server.one("SELECT PictureName FROM Stores");
        assertTrue(name.endsWith("-1"));
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/StorePicture/1095/" + name + ".jpg").exists());
    }

    /**
     * The menu row raises a dialog. The location screen is only started once it is confirmed, so
     * next() without waiting is used after confirm() has settled.
     */
    @Test
    public void changeStoreLocation() {
        login();
        ChangeStore menu = changeStore();
        tap(menu, "更改商店位置");
        confirm();
        ChangeStoreLocation location = next(menu, ChangeStoreLocation.class);
        gps(106.5, 23.2);
        tap(location, R.id.ModifyLocationBT);
        started(location, ChangeStore.class);
        assertEquals("106.5/23.2", server.one("SELECT Longitude || '/' || Latitude FROM Stores"));
    }

    /**
     * After a delete that succeeds the delete screen is still alive, so its button can be tapped a
     * second time.
     */
    @Test
    public void deleteStore() {
        login();
        DeleteStore delete = next(storeDetail(), R.id.DeleteStoreBT, DeleteStore.class);
        tap(delete, R.id.DeleteBT);
        started(delete, MyStoreList.class);
        assertEquals("恭喜您，删除商店成功！", toast());
        assertEquals("0", server.one("SELECT COUNT(*) FROM Stores"));
        // Tapped again, the store no longer there: told, not a crash.
        tap(delete, R.id.DeleteBT);
        // With no store row left, the failure toast is polled for up to 10 s instead of read once.
        assertTrue(TestServer.until(() -> "很抱歉，删除商店失败了！".equals(toast()), 10000));
    }

    /**
     * Names with slashes are stored as typed; the check joins the columns with '|' so a '/' inside
     * a value cannot blur the fields.
     */
    @Test
    public void addScene() throws Exception {
        login();
        AddScenePicture2 picture = next(storeDetail(), R.id.AddSceneBT, AddScenePicture2.class);
        pick(picture);
        AddSceneInfo add = next(picture, R.id.SavePictureBT, AddSceneInfo.class);
        type(add, R.id.SceneNameET, "柜台1/2");
        type(add, R.id.DescriptionET, "收银/打包");
        tap(add, R.id.AddSceneBT);
        started(add, MyStoreDetail.class);
        assertEquals("柜台1/2|收银/打包|1|" + OWNER,
                server.one("SELECT SceneName || '|' || Description || '|' || StoreID || '|' || OwnerName FROM Scenes"));
    }

    /**
     * The scene detail shows the seeded scene name and the name of the store it belongs to.
     */
    @Test
    public void browseScenes() {
        login();
        goods();
        MySceneDetail detail = sceneDetail();
        assertEquals("门面", text(detail, R.id.SceneNameTV));
        assertEquals("小店", text(detail, R.id.BelongStoreTV));
    }

    /**
     * Uploads a new scene picture, records the name, then uploads again from the same picture
     * screen while every select on Scenes is held.
     */
    @Test
    public void changeScenePhoto() throws Exception {
        login();
        goods();
        ChangeScenePicture2 picture = next(next(sceneDetail(), R.id.ModifyBT, ChangeScene.class), "更改场景图片",
                ChangeScenePicture2.class);
        pick(picture);
        ChangeScenePicture3 upload = next(picture, R.id.SavePictureBT, ChangeScenePicture3.class);
        tap(upload, R.id.ChangePictureBT);
        // The first upload's return to ChangeScene is awaited before the name is read, so the row
        // already holds the new name.
        takeStartedWithin(upload, ChangeScene.class, 12000);
        String name = server.one("SELECT PictureName FROM Scenes");
        assertTrue(name.endsWith("-1"));
        // Saved again under the same name while the old picture's lookup is slow: the delete goes first.
        server.sql("CREATE TRIGGER SLOW BEFORE SELECT ON Scenes CALL \"" + SlowQuery.class.getName() + "\"");
        upload = next(picture, R.id.SavePictureBT, ChangeScenePicture3.class);
        tap(upload, R.id.ChangePictureBT);
        started(upload, ChangeScene.class);
        // The file under the first upload's name must still exist after the second upload.
        // Removing the old picture after the new file was written would fail this check.
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/ScenePicture/1095/1/" + name + ".jpg").exists());
    }

    /**
     * A space inside the name must survive the round trip to the database.
     */
    @Test
    public void changeSceneInfo() {
        login();
        goods();
        ChangeSceneInfo change = next(next(sceneDetail(), R.id.ModifyBT, ChangeScene.class), "更改场景信息",
                ChangeSceneInfo.class);
        type(change, R.id.SceneNameET, "新 门面");
        tap(change, R.id.ModifyBT);
        started(change, ChangeScene.class);
        assertEquals("新 门面", server.one("SELECT SceneName FROM Scenes"));
    }

    @Test
    public void hideScene() {
        login();
        goods();
        ChangeSceneShow show = next(next(sceneDetail(), R.id.ModifyBT, ChangeScene.class), "更改场景显示",
                ChangeSceneShow.class);
        tap(show, R.id.HideSceneBT);
        started(show, ChangeScene.class);
        assertEquals("0", server.one("SELECT IsShow FROM Scenes"));
    }

    /**
     * After the delete, MyStoreDetail is started with the scene's store name in its extras.
     */
    @Test
    public void deleteScene() {
        login();
        goods();
        DeleteScene delete = next(sceneDetail(), R.id.DeleteBT, DeleteScene.class);
        tap(delete, R.id.DeleteBT);
        assertEquals("小店", started(delete, MyStoreDetail.class).getString("StoreName"));
        assertEquals("0", server.one("SELECT COUNT(*) FROM Scenes"));
    }

    /**
     * Adds a kind to store 1. Position 1 of the class spinner gives ClassesID 2, and the new row
     * also carries SortID 3 and TypeID 5, as asserted.
     */
    @Test
    public void addKind() {
        login();
        SelectStore1 stores = next(open(OwnerInfo.class), "添加类别", SelectStore1.class);
        SelectTypeKind type = next(stores, "小店", SelectTypeKind.class);
        // Position 1 is chosen; the class at position 0 would send no change from the defaults.
        select(type, R.id.ClassesSP, 1);
        AddKind add = next(type, R.id.SelectKindClassButton, AddKind.class);
        type(add, R.id.KindNameET, "衣服");
        tap(add, R.id.addKindBT);
        started(add, SelectTypeKind.class);
        assertEquals("恭喜您，添加商品类别成功！", toast());
        assertEquals("衣服/2/3/5", server.one("SELECT KindName || '/' || ClassesID || '/' || SortID || '/' || TypeID FROM Kinds"));
    }

    @Test
    public void renameKind() {
        login();
        goods();
        SelectStore2 stores = next(open(OwnerInfo.class), "更改类别", SelectStore2.class);
        MyKindList kinds = next(stores, "小店", MyKindList.class);
        ChangeKind menu = next(kinds, "水果", ChangeKind.class);
        ChangeKindInfo change = next(menu, "更改类别信息", ChangeKindInfo.class);
        type(change, R.id.KindNameET, "鲜果");
        tap(change, R.id.ModifyBT);
        started(change, ChangeKind.class);
        assertEquals("鲜果", server.one("SELECT KindName FROM Kinds"));
        // The same ChangeKind menu is reused after the rename, so both changes start from one menu
        // activity.
        ChangeKindClass classes = next(menu, "更改类别分类", ChangeKindClass.class);
        select(classes, R.id.ClassesSP, 1);
        tap(classes, R.id.ChangeKindClassButton);
        started(classes, ChangeKind.class);
        assertEquals("2/3/5", server.one("SELECT ClassesID || '/' || SortID || '/' || TypeID FROM Kinds"));
        // The class change is expected to carry over to the store's wares too, which now hold the
        // same 2/3/5.
        assertEquals("2/3/5", server.one("SELECT ClassesID || '/' || SortID || '/' || TypeID FROM Wares"));
        // Looked up by town 1095 and type 5 the wares comes back, with its name at index 2. By
        // type 1 the first field is empty, so the wares left the old type.
        assertEquals("苹果", new DataReturn().ReturnData("ProGetWaresByTownAndType/1095/5/1/10")[2]);
        assertEquals("", new DataReturn().ReturnData("ProGetWaresByTownAndType/1095/1/1/10")[0]);
    }

    /**
     * Adds a second wares item to kind 1 through the gallery path. goods() already inserted wares
     * 1, so the new row is WaresID 2.
     */
    @Test
    public void addWaresWithPicture() throws Exception {
        login();
        goods();
        SelectStore3 stores = next(open(OwnerInfo.class), "添加商品", SelectStore3.class);
        SelectKindList3 kinds = next(stores, "小店", SelectKindList3.class);
        AddWaresPicture2 picture = next(kinds, "水果", AddWaresPicture2.class);
        pick(picture);
        AddWaresSelect select = next(picture, R.id.SavePictureBT, AddWaresSelect.class);
        AddWaresInfo2 add = next(select, "添加实物类商品", AddWaresInfo2.class);
        type(add, R.id.WaresNameET, "香蕉");
        type(add, R.id.UnitET, "斤");
        type(add, R.id.MarketPriceET, "4");
        type(add, R.id.PromotePriceET, "3");
        type(add, R.id.StockET, "50");
        type(add, R.id.LengthET, "20");
        type(add, R.id.WidthET, "5");
        type(add, R.id.HeightET, "5");
        type(add, R.id.WeightET, "0.2");
        tap(add, R.id.AddWaresBT);
        assertEquals("小店", started(add, SelectKindList3.class).getString("StoreName"));
        // The weight typed as "0.2" reads back as "0.20", and KindID 1 with ClassesID 1 come from
        // the kind picked in the list.
        assertEquals("香蕉/1/1/0.20", server.one("SELECT WaresName || '/' || KindID || '/' || ClassesID || '/' || Weight FROM Wares WHERE WaresID = 2"));
    }

    /**
     * The seeded PromotePrice 5 is shown with two decimals as "5.00".
     */
    @Test
    public void browseWares() {
        login();
        goods();
        MyWaresDetail detail = waresDetail();
        assertEquals("5.00", text(detail, R.id.PromotePriceTV));
        assertEquals("小店", text(detail, R.id.BelongStoreTV));
    }

    /**
     * Same two-upload check as changeScenePhoto, against Wares and its pictures folder for town
     * 1095 and store 1.
     */
    @Test
    public void changeWaresPicture() throws Exception {
        login();
        goods();
        ChangeWaresPicture2 picture = next(changeWares(), "更改商品图片", ChangeWaresPicture2.class);
        pick(picture);
        ChangeWaresPicture3 upload = next(picture, R.id.SavePictureBT, ChangeWaresPicture3.class);
        tap(upload, R.id.ChangePictureBT);
        takeStartedWithin(upload, ChangeWares.class, 12000);
        String name = server.one("SELECT PictureName FROM Wares");
        assertTrue(name.endsWith("-1"));
        // Every select on Wares from here on takes 6 s, so the second upload's lookup of the old
        // picture is slow.
        server.sql("CREATE TRIGGER SLOW BEFORE SELECT ON Wares CALL \"" + SlowQuery.class.getName() + "\"");
        upload = next(picture, R.id.SavePictureBT, ChangeWaresPicture3.class);
        tap(upload, R.id.ChangePictureBT);
        started(upload, ChangeWares.class);
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/WaresPicture/1095/1/" + name + ".jpg").exists());
    }

    /**
     * The menu row opens a dialog, and tapDialog picks the physical-goods entry before the change
     * screen is taken.
     */
    @Test
    public void changeGoodsData() {
        login();
        goods();
        ChangeWares menu = changeWares();
        tap(menu, "更改商品信息");
        tapDialog("更改实物类商品");
        ChangeWaresInfo2 change = next(menu, ChangeWaresInfo2.class);
        assertEquals("苹果", text(change, R.id.WaresNameET));
        type(change, R.id.PromotePriceET, "4.5");
        type(change, R.id.DescriptionET, "红富士");
        type(change, R.id.LengthET, "8");
        type(change, R.id.WidthET, "8");
        type(change, R.id.HeightET, "8");
        type(change, R.id.WeightET, "0.3");
        tap(change, R.id.ModifyBT);
        started(change, ChangeWares.class);
        // Prices and weights are stored to two decimals: 4.5 reads back as "4.50" and 0.3 as
        // "0.30".
        assertEquals("4.50/0.30", server.one("SELECT PromotePrice || '/' || Weight FROM Wares"));
    }

    /**
     * Inserts a second kind with ClassesID 2 and moves the wares into it. The wares takes both the
     * new KindID 2 and that kind's ClassesID 2.
     */
    @Test
    public void moveWaresToKind() {
        login();
        goods();
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID) VALUES ('特价', 1, 1095, 2)");
        ChangeWaresKind change = next(changeWares(), "更改商品类别", ChangeWaresKind.class);
        // Position 1 of the kind spinner is the inserted kind, since goods() put 水果 first as kind
        // 1.
        select(change, R.id.KindSP, 1);
        tap(change, R.id.ChangeClassButton);
        started(change, ChangeWares.class);
        assertEquals("2/2", server.one("SELECT KindID || '/' || ClassesID FROM Wares"));
    }

    @Test
    public void hideWares() {
        login();
        goods();
        ChangeWaresShow show = next(changeWares(), "更改商品显示", ChangeWaresShow.class);
        tap(show, R.id.HideWaresBT);
        started(show, ChangeWares.class);
        assertEquals("0", server.one("SELECT IsShow FROM Wares"));
    }

    /**
     * Sides is emptied first so wares 1 has no side left when it is deleted; the screen then goes
     * back to SelectStore4.
     */
    @Test
    public void deleteWares() {
        login();
        goods();
        server.sql("DELETE FROM Sides");
        DeleteWares delete = next(waresDetail(), R.id.DeleteBT, DeleteWares.class);
        tap(delete, R.id.DeleteBT);
        started(delete, SelectStore4.class);
        assertEquals("0", server.one("SELECT COUNT(*) FROM Wares"));
    }

    /**
     * Adds a second side to wares 1; goods() put in side 1, so the new row is SideID 2.
     */
    @Test
    public void addSide() throws Exception {
        login();
        goods();
        AddSidePicture2 picture = next(waresDetail(), R.id.AddSideBT, AddSidePicture2.class);
        pick(picture);
        AddSideInfo add = next(picture, R.id.SavePictureBT, AddSideInfo.class);
        type(add, R.id.SideNameET, "背面");
        type(add, R.id.DescriptionET, "果蒂");
        tap(add, R.id.AddSideBT);
        assertEquals("苹果", started(add, MyWaresDetail.class).getString("WaresName"));
        assertEquals("背面/1/1", server.one("SELECT SideName || '/' || WaresID || '/' || StoreID FROM Sides WHERE SideID = 2"));
        // Added again once the wares item is no longer there: told, not a crash.
        server.sql("DELETE FROM Wares");
        // The same add screen is still alive, so its button is tapped again with no wares row
        // left, and the failure toast is polled for.
        tap(add, R.id.AddSideBT);
        assertTrue(TestServer.until(() -> "很抱歉，添加侧面信息失败了！".equals(toast()), 10000));
    }

    /**
     * The side detail shows the seeded side and the wares it belongs to.
     */
    @Test
    public void browseSides() {
        login();
        goods();
        MySideDetail detail = sideDetail();
        assertEquals("切面", text(detail, R.id.SideNameTV));
        assertEquals("苹果", text(detail, R.id.BelongWaresTV));
    }

    /**
     * Same two-upload check as for scenes, against Sides and the side pictures folder for town
     * 1095, store 1, wares 1.
     */
    @Test
    public void changeSidePicture() throws Exception {
        login();
        goods();
        ChangeSidePicture2 picture = next(next(sideDetail(), R.id.ModifyBT, ChangeSide.class), "更改侧面图片",
                ChangeSidePicture2.class);
        pick(picture);
        ChangeSidePicture3 upload = next(picture, R.id.SavePictureBT, ChangeSidePicture3.class);
        tap(upload, R.id.ChangePictureBT);
        takeStartedWithin(upload, ChangeSide.class, 12000);
        String name = server.one("SELECT PictureName FROM Sides");
        assertTrue(name.endsWith("-1"));
        server.sql("CREATE TRIGGER SLOW BEFORE SELECT ON Sides CALL \"" + SlowQuery.class.getName() + "\"");
        upload = next(picture, R.id.SavePictureBT, ChangeSidePicture3.class);
        tap(upload, R.id.ChangePictureBT);
        started(upload, ChangeSide.class);
        assertTrue(new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/SidePicture/1095/1/1/" + name + ".jpg").exists());
    }

    /**
     * A slash inside the side name must be stored as typed.
     */
    @Test
    public void changeSideInfo() {
        login();
        goods();
        ChangeSideInfo change = next(next(sideDetail(), R.id.ModifyBT, ChangeSide.class), "更改侧面信息",
                ChangeSideInfo.class);
        type(change, R.id.SideNameET, "横切/面");
        tap(change, R.id.ModifyBT);
        started(change, ChangeSide.class);
        assertEquals("横切/面", server.one("SELECT SideName FROM Sides"));
    }

    @Test
    public void hideSide() {
        login();
        goods();
        ChangeSideShow show = next(next(sideDetail(), R.id.ModifyBT, ChangeSide.class), "更改侧面显示",
                ChangeSideShow.class);
        tap(show, R.id.HideSideBT);
        started(show, ChangeSide.class);
        assertEquals("0", server.one("SELECT IsShow FROM Sides"));
    }

    /**
     * After the delete, MyWaresDetail is started with the wares name in its extras, and no side
     * row is left.
     */
    @Test
    public void deleteSide() {
        login();
        goods();
        DeleteSide delete = next(sideDetail(), R.id.DeleteBT, DeleteSide.class);
        tap(delete, R.id.DeleteBT);
        assertEquals("苹果", started(delete, MyWaresDetail.class).getString("WaresName"));
        assertEquals("0", server.one("SELECT COUNT(*) FROM Sides"));
    }

    /**
     * For scenes, sides and wares, the lookup of the old picture is made to fail. The upload must
     * not crash, must show the old-picture toast, and must still leave the new file under the
     * stored name.
     */
    @Test
    public void aFailedLookupOfTheOldPictureStillPutsTheNewOneInWithoutACrash() throws Exception {
        login();
        goods();
        // Each screen's table, its picture screen, the upload screen, the menu it goes back to and the pictures' folder.
        Object[][] screens = {
                {"Scenes", next(next(sceneDetail(), R.id.ModifyBT, ChangeScene.class), "更改场景图片", ChangeScenePicture2.class),
                        ChangeScenePicture3.class, ChangeScene.class, "ScenePicture/1095/1/"},
                {"Sides", next(next(sideDetail(), R.id.ModifyBT, ChangeSide.class), "更改侧面图片", ChangeSidePicture2.class),
                        ChangeSidePicture3.class, ChangeSide.class, "SidePicture/1095/1/1/"},
                {"Wares", next(changeWares(), "更改商品图片", ChangeWaresPicture2.class),
                        ChangeWaresPicture3.class, ChangeWares.class, "WaresPicture/1095/1/"}};
        // All three picture screens are opened while the array is built, so each loop pass starts
        // from a screen already on its picture step.
        for (Object[] screen : screens) {
            Activity picture = (Activity) screen[1];
            pick(picture);
            Activity upload = next(picture, R.id.SavePictureBT, ((Class<?>) screen[2]).asSubclass(Activity.class));
            // Clears the toast history so the showedToast check sees only toasts from this row's
            // upload.
            org.robolectric.shadows.ShadowToast.reset();
            // The failing trigger, defined in another test class, fires on every select of this
            // row's table until it is dropped.
            server.sql("CREATE TRIGGER FAIL BEFORE SELECT ON " + screen[0] + " CALL \""
                    + com.star.weidian.promoter.PromoterStoreJobsTest.FailedQuery.class.getName() + "\"");
            // The tap and the wait for the menu both run inside assertNoCrash, so a crash in
            // either fails the test.
            TestServer.assertNoCrash(() -> {
                tap(upload, R.id.ChangePictureBT);
                takeStartedWithin(upload, ((Class<?>) screen[3]).asSubclass(Activity.class), 12000);
            });
            assertTrue(org.robolectric.shadows.ShadowToast.showedToast("很抱歉，旧图片删除失败了！"));
            // Dropped before the name is read back, as that select would fire the trigger too.
            server.sql("DROP TRIGGER FAIL");
            String name = server.one("SELECT PictureName FROM " + screen[0]);
            assertTrue(screen[0] + " " + name,
                    new File(server.pictures(), "C/www/WeiDianWang/WeiDianPicture/" + screen[4] + name + ".jpg").exists());
        }
    }

    @Test
    public void aSideWaresOrSceneNoLongerThereIsToldOnDeleteNotACrash() {
        login();
        goods();
        // Each delete screen and what a failed delete tells.
        Object[][] screens = {{next(sideDetail(), R.id.DeleteBT, DeleteSide.class), "很抱歉，删除侧面失败了！"},
                {next(waresDetail(), R.id.DeleteBT, DeleteWares.class), "很抱歉，删除商品失败了！"},
                {next(sceneDetail(), R.id.DeleteBT, DeleteScene.class), "很抱歉，删除场景失败了！"}};
        // Deleted meanwhile (as by a delete tapped before).
        server.sql("DELETE FROM Sides");
        server.sql("DELETE FROM Wares");
        server.sql("DELETE FROM Scenes");
        // Each tap polls up to 10 s for its own failure toast, taken from the row.
        for (Object[] screen : screens) {
            tap((Activity) screen[0], R.id.DeleteBT);
            assertTrue((String) screen[1], TestServer.until(() -> screen[1].equals(toast()), 10000));
        }
    }

    // The older copy of the add-store flow (SelectDepartment, SelectCategory, AddStoreCamera, AddStorePicture),
    // and the older add-scene flow (SelectType, AddType, ChangeType)
    // whose scene types no scene keeps: both stay unstarted.

    @Test
    public void townForNewStore() {
        login();
        AddStore add = open(AddStore.class);
        // Tapping the address opens the town screen, and its button is pressed without changing
        // any spinner.
        ChangeTownStore town = next(add, R.id.AddressTV, ChangeTownStore.class);
        tap(town, R.id.ChangeAddressButton);
        next(town, AddStore.class);
        // The prefs now hold CityID 1901 and TownID 1201 in place of the 2010 and 1095 that
        // login() saved.
        assertEquals("1901/1201", pref("CityID") + "/" + pref("TownID"));
    }

    /**
     * Positions 1 and 1 keep province 20 and city 2010, and town position 2 moves the store from
     * 1095 to 1096.
     */
    @Test
    public void changeStoreTown() {
        login();
        ChangeStoreAddress change = next(changeStore(), "更改商店地址", ChangeStoreAddress.class);
        select(change, R.id.ProvinceSP, 1);
        select(change, R.id.CitySP, 1);
        select(change, R.id.TownSP, 2);
        tap(change, R.id.ChangeAddressButton);
        started(change, MyStoreDetail.class);
        assertEquals("恭喜您，修改地址成功！", toast());
        assertEquals("20/2010/1096", server.one("SELECT ProvinceID || '/' || CityID || '/' || TownID FROM Stores"));
    }

    /**
     * Path from OwnerInfo through the "更改商店" row and the store list to the detail of store 1.
     */
    private static MyStoreDetail storeDetail() {
        return next(next(open(OwnerInfo.class), "更改商店", MyStoreList.class), "小店", MyStoreDetail.class);
    }

    /**
     * The change menu is one button away from the store detail.
     */
    private static ChangeStore changeStore() {
        return next(storeDetail(), R.id.ChangeStoreBT, ChangeStore.class);
    }

    /**
     * The scene list is reached from the store detail and the seeded scene is opened by its text.
     */
    private static MySceneDetail sceneDetail() {
        return next(next(storeDetail(), R.id.ChangeSceneBT, MySceneList.class), "门面", MySceneDetail.class);
    }

    /**
     * Wares are reached from OwnerInfo's "更改商品" row, then store, then kind 水果, then wares 苹果. Only
     * the seeded names from goods() are found.
     */
    private static MyWaresDetail waresDetail() {
        SelectKindList4 kinds = next(next(open(OwnerInfo.class), "更改商品", SelectStore4.class), "小店", SelectKindList4.class);
        return next(next(kinds, "水果", MyWaresList.class), "苹果", MyWaresDetail.class);
    }

    /**
     * The wares change menu is opened from the detail's modify button.
     */
    private static ChangeWares changeWares() {
        return next(waresDetail(), R.id.ModifyBT, ChangeWares.class);
    }

    /**
     * The side list is reached from the wares detail, and side 切面 is opened.
     */
    private static MySideDetail sideDetail() {
        return next(next(waresDetail(), R.id.ChangeSideBT, MySideList.class), "切面", MySideDetail.class);
    }

    /** Holds each query on the table it is set on 6 s, as a slow network holds a request. */
    public static class SlowQuery implements org.h2.api.Trigger {
        /**
         * The rows are ignored and the call just sleeps. On interrupt it sets the flag again and
         * returns early, so the query goes on and the interrupt is not lost.
         */
        @Override
        public void fire(java.sql.Connection c, Object[] oldRow, Object[] newRow) {
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sets the spinner's position and waits before the next step, as after each tap.
     */
    private static void select(android.app.Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        TestServer.settle();
    }

    /**
     * Opens each picture and add screen with the one extra its lookup needs, without tapping
     * anything, then destroys them all and checks for leftover worker threads.
     */
    @Test
    public void closedPictureScreensLeaveNoWorkerWaiting() {
        login();
        goods();
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        java.util.List<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> screens =
                new java.util.ArrayList<>();
        // Each screen with the one extra its lookup needs: class, key, value.
        Object[] opened = {AddScenePicture.class, "StoreID", "1", AddScenePicture2.class, "StoreID", "1",
                AddSidePicture.class, "WaresID", "1", AddSidePicture2.class, "WaresID", "1",
                AddWaresPicture.class, "KindID", "1", AddWaresPicture2.class, "KindID", "1",
                ChangeScenePicture.class, "SceneID", "1", ChangeScenePicture2.class, "SceneID", "1",
                ChangeSidePicture.class, "SideID", "1", ChangeSidePicture2.class, "SideID", "1",
                ChangeWaresPicture.class, "WaresID", "1", ChangeWaresPicture2.class, "WaresID", "1",
                AddWaresInfo.class, "StoreID", "1", AddWaresInfo2.class, "StoreID", "1"};
        // The array is read in triples: at i = 0 the class is AddScenePicture, the key StoreID and
        // the value "1"; i = 3 takes AddScenePicture2 with the same extra.
        for (int i = 0; i < opened.length; i += 3) {
            android.content.Intent intent = new android.content.Intent().putExtra((String) opened[i + 1], (String) opened[i + 2]);
            screens.add(org.robolectric.Robolectric.buildActivity(
                    ((Class<?>) opened[i]).asSubclass(android.app.Activity.class), intent).setup());
            TestServer.settle();
        }
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestServer.assertNoWorkerLeft(before, "com.star.weidian.OwnerCenter");
    }

    @Test
    public void cancellingAPhotoAfterLeavingTheCameraScreenTakesAnother() {
        login();
        goods();
        // Makes the shadow package manager report a camera, so the camera screens offer the
        // preview and shot buttons.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Object[] opened = {AddScenePicture.class, "StoreID", "1", AddSidePicture.class, "WaresID", "1",
                AddStorePicture.class, "CategoryID", "1", AddWaresPicture.class, "KindID", "1",
                ChangeScenePicture.class, "SceneID", "1", ChangeSidePicture.class, "SideID", "1",
                ChangeWaresPicture.class, "WaresID", "1"};
        // The triples are read as in the picture screens test, this time for the camera screens
        // only.
        for (int i = 0; i < opened.length; i += 3) {
            android.content.Intent intent = new android.content.Intent().putExtra((String) opened[i + 1], (String) opened[i + 2]);
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> camera =
                    org.robolectric.Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(android.app.Activity.class), intent).setup();
            TestServer.settle();
            // tap returns the activity, so the preview tap and then the shot tap run in turn on
            // the same screen.
            tap(tap(camera.get(), R.id.previewBT), R.id.takephotoBT);
            // Keeps the dialog the shot raised so it can be told apart from the one raised later.
            android.app.Dialog shot = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Pause, stop, restart and resume stand for leaving the screen and coming back while
            // the dialog is still up.
            camera.pause().stop().restart().resume();
            ((android.app.AlertDialog) shot).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            TestServer.settle();
            tap(tap(camera.get(), R.id.previewBT), R.id.takephotoBT);
            // A second shot after the cancel must raise a dialog other than the kept one, compared
            // by identity.
            assertTrue(opened[i].toString(), org.robolectric.shadows.ShadowDialog.getLatestDialog() != shot);
        }
    }

    @Test
    public void eachPhotoSavedOnACameraScreenGetsANameOfItsOwn() throws Exception {
        login();
        goods();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Object[] opened = {AddScenePicture.class, "StoreID", "1", AddSidePicture.class, "WaresID", "1",
                AddStorePicture.class, "CategoryID", "1", AddWaresPicture.class, "KindID", "1"};
        // Two shots per camera screen, each confirmed, with the PictureName of each started intent
        // kept.
        for (int i = 0; i < opened.length; i += 3) {
            android.app.Activity camera = open(((Class<?>) opened[i]).asSubclass(android.app.Activity.class),
                    (String) opened[i + 1], (String) opened[i + 2]);
            String[] names = new String[2];
            for (int shot = 0; shot < 2; shot++) {
                Thread.sleep(1100); // names are stamped to the second
                tap(tap(camera, R.id.previewBT), R.id.takephotoBT);
                confirm();
                // getNextStartedActivity takes the next intent off the queue, so each shot reads
                // the intent its own confirm started.
                names[shot] = org.robolectric.Shadows.shadowOf(camera).getNextStartedActivity().getStringExtra("PictureName");
            }
            // The two names must differ, and the screen class is the message if they match.
            org.junit.Assert.assertNotEquals(opened[i].toString(), names[0], names[1]);
        }
    }

    @Test
    public void eachPictureSavedOnAnAddScreenGetsANameOfItsOwn() throws Exception {
        login();
        goods();
        Object[] opened = {AddScenePicture2.class, "StoreID", "1", AddSidePicture2.class, "WaresID", "1",
                AddStorePicture2.class, "CategoryID", "1", AddWaresPicture2.class, "KindID", "1"};
        // One gallery pick, then two saves from the same add screen, each save's PictureName taken
        // from the intent it started.
        for (int i = 0; i < opened.length; i += 3) {
            android.app.Activity screen = open(((Class<?>) opened[i]).asSubclass(android.app.Activity.class),
                    (String) opened[i + 1], (String) opened[i + 2]);
            pick(screen);
            String[] names = new String[2];
            for (int save = 0; save < 2; save++) {
                Thread.sleep(1100); // names are stamped to the second
                tap(screen, R.id.SavePictureBT);
                names[save] = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("PictureName");
            }
            org.junit.Assert.assertNotEquals(opened[i].toString(), names[0], names[1]);
        }
    }

}
