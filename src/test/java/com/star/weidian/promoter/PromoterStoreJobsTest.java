/*
 * Drives the promoter's store screens under Robolectric against the test server: registering a
 * store, adding scenes, kinds, wares and side pictures to an owner's store, and changing its
 * details, category, picture and visibility. The @Before method logs in promoter 小李 and seeds
 * member 阿华 with the store 好又多, keeping its ID for the row helper, which binds it as the query's
 * one parameter. Screens are reached through the search flow in found or opened straight with
 * withStore's intent. Checks read the Stores, Scenes, Kinds, Wares and Sides tables and the
 * picture files kept under the server's picture folder. Later tests cover rows deleted under an
 * open screen, an unreachable server, a failing query, paging at a list's end, threads left after
 * closing and unique picture names.
 */
package com.star.weidian.promoter;

import static com.star.weidian.promoter.PromoterScreens.logInPromoter;
import static com.star.weidian.promoter.PromoterScreens.next;
import static com.star.weidian.promoter.PromoterScreens.open;
import static com.star.weidian.promoter.PromoterScreens.ownerAndStore;
import static com.star.weidian.promoter.PromoterScreens.pickPicture;
import static com.star.weidian.promoter.PromoterScreens.save;
import static com.star.weidian.promoter.PromoterScreens.select;
import static com.star.weidian.promoter.PromoterScreens.started;
import static com.star.weidian.promoter.PromoterScreens.tap;
import static com.star.weidian.promoter.PromoterScreens.tapItem;
import static com.star.weidian.promoter.PromoterScreens.tapRow;
import static com.star.weidian.promoter.PromoterScreens.text;
import static com.star.weidian.promoter.PromoterScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.star.weidian.PromoterOwner.PromoterAddKind;
import com.star.weidian.PromoterOwner.PromoterAddScene;
import com.star.weidian.PromoterOwner.PromoterAddScenePicture;
import com.star.weidian.PromoterOwner.PromoterAddScenePicture2;
import com.star.weidian.PromoterOwner.PromoterAddSide;
import com.star.weidian.PromoterOwner.PromoterAddSidePicture;
import com.star.weidian.PromoterOwner.PromoterAddSidePicture2;
import com.star.weidian.PromoterOwner.PromoterAddStore;
import com.star.weidian.PromoterOwner.PromoterAddStoreInfo;
import com.star.weidian.PromoterOwner.PromoterAddStorePicture2;
import com.star.weidian.PromoterOwner.PromoterAddStoreSelect;
import com.star.weidian.PromoterOwner.PromoterAddWaresInfo;
import com.star.weidian.PromoterOwner.PromoterAddWaresInfo2;
import com.star.weidian.PromoterOwner.PromoterAddWaresPicture2;
import com.star.weidian.PromoterOwner.PromoterChangeStore;
import com.star.weidian.PromoterOwner.PromoterChangeStoreCategory;
import com.star.weidian.PromoterOwner.PromoterChangeStoreInfo;
import com.star.weidian.PromoterOwner.PromoterChangeStorePicture2;
import com.star.weidian.PromoterOwner.PromoterChangeStorePicture3;
import com.star.weidian.PromoterOwner.PromoterChangeStoreShow;
import com.star.weidian.PromoterOwner.PromoterKindList;
import com.star.weidian.PromoterOwner.PromoterKindList2;
import com.star.weidian.PromoterOwner.PromoterOwnerInfo;
import com.star.weidian.PromoterOwner.PromoterSearchStore;
import com.star.weidian.PromoterOwner.PromoterSearchStoreList;
import com.star.weidian.PromoterOwner.PromoterSearchStoreList1;
import com.star.weidian.PromoterOwner.PromoterSearchStoreList2;
import com.star.weidian.PromoterOwner.PromoterSelectCategory;
import com.star.weidian.PromoterOwner.PromoterSelectType;
import com.star.weidian.PromoterOwner.PromoterStoreDetail1;
import com.star.weidian.PromoterOwner.PromoterStoreDetail2;
import com.star.weidian.PromoterOwner.PromoterWaresList;
import com.star.weidian.R;
import com.star.weidian.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Promoter jobs: registering a store for an owner, adding its scenes, kinds, wares and sides, changing it. */
@RunWith(RobolectricTestRunner.class)
public class PromoterStoreJobsTest {

    /**
     * Path below the server's picture folder; store, scene and wares pictures are each expected in
     * their own subfolder, then under town 1095.
     */
    private static final String PICTURES = "C/www/WeiDianWang/WeiDianPicture/";

    @Rule
    public com.star.weidian.TestServer server = new com.star.weidian.TestServer();

    /**
     * ID of 好又多 as the server assigned it, set in logIn before each test.
     */
    private String storeID;

    @Before
    public void logIn() {
        logInPromoter(server);
        storeID = ownerAndStore(server);
    }

    /**
     * Runs a query whose only placeholder is the store ID and returns its first row as strings, in
     * the column order of the SELECT.
     */
    private String[] row(String sql) {
        return server.query(sql, storeID).get(0);
    }

    private Intent withStore(Class<?> screen) {
        // Intent naming the seeded store by ID and name; callers add further extras to the
        // returned Intent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("StoreID", storeID).putExtra("StoreName", "好又多");
    }

    private String addKind() {
        // Kind 水果 with class, sort and type 1; the store has no other kind when this runs, so the
        // first row read back is its ID.
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID) VALUES ('水果', ?, 1095, 1, 1, 1)", storeID);
        return row("SELECT KindID FROM Kinds WHERE StoreID = ?")[0];
    }

    /** P → [搜索商店], the store's name typed, the search button of a list pressed, the store tapped. */
    private <T extends android.app.Activity> T found(int button, Class<?> list, Class<T> detail) {
        PromoterOwnerInfo owners = Robolectric.setupActivity(PromoterOwnerInfo.class);
        tapItem(owners, "搜索商店");
        PromoterSearchStore search = next(owners, PromoterSearchStore.class);
        // 好又 is the start of 好又多, the only store seeded in the tests that call this, so row 0 of
        // the result list is that store.
        type(search, R.id.StoreNameET, "好又");
        tap(search, button);
        // The list class comes in as Class<?> and is narrowed here, so callers can pass any of the
        // three search list screens.
        android.app.Activity stores = next(search, list.asSubclass(android.app.Activity.class));
        tapRow(stores, R.id.StoreListView, 0);
        return next(stores, detail);
    }

    @Test
    public void promoterRegistersAStoreForAnOwner() {
        // Province and city are saved as the device's choice before the screen opens, in the same
        // preferences the town picker writes.
        save("ProvinceID", "20");
        save("CityID", "2010");
        PromoterAddStore add = Robolectric.setupActivity(PromoterAddStore.class);
        tap(add, R.id.SelectClassBT);
        PromoterSelectCategory category = next(add, PromoterSelectCategory.class);
        // Department index 2 and category index 1 lead to the category 粉店, stored as ID 6 below.
        select(category, R.id.DepartmentSP, 2);
        select(category, R.id.CategorySP, 1);
        tap(category, R.id.PictureBT);
        PromoterAddStorePicture2 picture = next(category, PromoterAddStorePicture2.class);
        // The picture is saved before the store form opens, and the store row later points at it
        // by its generated name.
        pickPicture(picture);
        PromoterAddStoreSelect choice = next(picture, PromoterAddStoreSelect.class);
        tapItem(choice, "有电话号码添加商店");
        PromoterAddStoreInfo info = next(choice, PromoterAddStoreInfo.class);
        assertEquals("粉店", text(info, R.id.CategoryNameTV));
        type(info, R.id.StoreNameET, "老友粉");
        type(info, R.id.ShopHoursET, "6:00-14:00");
        type(info, R.id.StorePhoneET, "0776-6212345");
        type(info, R.id.OwnerMobileET, "13700000000");
        type(info, R.id.SignAddressET, "新靖镇3号");
        type(info, R.id.RegisterAddressET, "新靖镇3号");
        // A GPS fix is fed to the location service and settled before the add tap, so a location
        // is available to the screen when it sends.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(106.41);
        fix.setLatitude(23.13);
        shadowOf((LocationManager) info.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        com.star.weidian.TestServer.settle();
        tap(info, R.id.AddStoreBT);
        started(info, PromoterOwnerInfo.class);
        assertEquals("恭喜您，添加商店信息成功！", ShadowToast.getTextOfLatestToast());
        String[] store = server.query("SELECT PictureName, TownID, CategoryID, PromoterName, Mobile FROM Stores"
                + " WHERE StoreName = '老友粉'").get(0);
        // Column 0, PictureName, is generated, so only columns 1 to 4 are compared; the name then
        // locates the uploaded file under StorePicture/1095.
        assertArrayEquals(new String[]{"1095", "6", "小李", "13700000000"}, java.util.Arrays.copyOfRange(store, 1, 5));
        assertTrue(new File(server.pictures(), PICTURES + "StorePicture/1095/" + store[0] + ".jpg").exists());
    }

    @Test
    public void promoterAddsASceneToTheOwnersStore() {
        // Detail screen 1 is reached through the first search list; the sign address 新靖镇2号 comes
        // from ownerAndStore.
        PromoterStoreDetail1 detail = found(R.id.SearchStoreBT1, PromoterSearchStoreList1.class, PromoterStoreDetail1.class);
        assertEquals("新靖镇2号", text(detail, R.id.SignAddressTV));
        tap(detail, R.id.AddSceneBT);
        PromoterAddScenePicture2 picture = next(detail, PromoterAddScenePicture2.class);
        // The picture screen shows the store's town, which is also the town folder the picture is
        // expected in.
        assertEquals("1095", text(picture, R.id.TownIDTV));
        pickPicture(picture);
        PromoterAddScene scene = next(picture, PromoterAddScene.class);
        // The slashes in the name and description must reach the server whole, as the read-back of
        // the Scenes row checks.
        type(scene, R.id.SceneNameET, "门面/侧门");
        type(scene, R.id.DescriptionET, "店门口 2/F");
        tap(scene, R.id.AddSceneBT);
        started(scene, PromoterStoreDetail1.class);
        assertEquals("恭喜您，添加场景信息成功！", ShadowToast.getTextOfLatestToast());
        String[] added = row("SELECT PictureName, TownID, OwnerName, PromoterName, SceneName, Description FROM Scenes WHERE StoreID = ?");
        // Columns 1 to 5 are compared; column 0, the picture name, locates the file kept in the
        // store's own folder inside the town folder.
        assertArrayEquals(new String[]{"1095", "阿华", "小李", "门面/侧门", "店门口 2/F"}, java.util.Arrays.copyOfRange(added, 1, 6));
        assertTrue(new File(server.pictures(), PICTURES + "ScenePicture/1095/" + storeID + "/" + added[0] + ".jpg").exists());
    }

    @Test
    public void onlyTheOwnersDeviceAddsScenes() {
        // Overwrites the saved member name, so the device's member is no longer 阿华, the store's
        // owner.
        save("MemberName", "路人");
        PromoterStoreDetail1 detail = open(PromoterStoreDetail1.class, withStore(PromoterStoreDetail1.class));
        tap(detail, R.id.AddSceneBT);
        assertEquals("您还没登录店主，不能添加场景！", ShadowToast.getTextOfLatestToast());
        // No activity may start after the refusal toast.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void promoterAddsAKindToTheStore() {
        // Opened straight with the store intent, so this path needs no search.
        PromoterStoreDetail1 detail = open(PromoterStoreDetail1.class, withStore(PromoterStoreDetail1.class));
        tap(detail, R.id.AddKindBT);
        PromoterSelectType type = next(detail, PromoterSelectType.class);
        // Type index 1 is stored as TypeID 2, as the row check at the end shows.
        select(type, R.id.TypeSP, 1);
        tap(type, R.id.SelectKindClassButton);
        PromoterAddKind add = next(type, PromoterAddKind.class);
        // The count reads 0 because no kind has been added to the store in this test.
        assertEquals("0", text(add, R.id.KindCountTV));
        type(add, R.id.KindNameET, "时令水果");
        tap(add, R.id.addKindBT);
        started(add, PromoterSelectType.class);
        assertEquals("恭喜您，添加商品类别成功！", ShadowToast.getTextOfLatestToast());
        // The kind row carries the owner's member name and the promoter's name as well as the
        // store's town.
        assertArrayEquals(new String[]{"1095", "2", "阿华", "小李"},
                row("SELECT TownID, TypeID, MemberName, PromoterName FROM Kinds WHERE StoreID = ? AND KindName = '时令水果'"));
    }

    @Test
    public void promoterAddsAWaresItemWithItsPicture() {
        // The kind must exist before the kind list loads, or the list would have no row 0 to tap.
        String kindID = addKind();
        PromoterStoreDetail2 detail = found(R.id.SearchStoreBT2, PromoterSearchStoreList2.class, PromoterStoreDetail2.class);
        tap(detail, R.id.AddWaresBT);
        PromoterKindList kinds = next(detail, PromoterKindList.class);
        tapRow(kinds, R.id.KindLV, 0);
        PromoterAddWaresPicture2 picture = next(kinds, PromoterAddWaresPicture2.class);
        pickPicture(picture);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog after the picture offers a choice of forms; item 1 leads to
        // PromoterAddWaresInfo2, the form with size and weight fields.
        shadowOf(choice).clickOnItem(1);
        PromoterAddWaresInfo2 info = next(picture, PromoterAddWaresInfo2.class);
        type(info, R.id.WaresNameET, "红富士");
        type(info, R.id.UnitET, "斤");
        type(info, R.id.MarketPriceET, "8");
        type(info, R.id.PromotePriceET, "6.5");
        type(info, R.id.StockET, "100");
        type(info, R.id.LengthET, "30");
        type(info, R.id.WidthET, "20");
        type(info, R.id.HeightET, "20");
        type(info, R.id.WeightET, "5");
        tap(info, R.id.AddWaresBT);
        started(info, PromoterKindList.class);
        assertEquals("恭喜您，添加商品信息成功！", ShadowToast.getTextOfLatestToast());
        String[] wares = row("SELECT PictureName, KindID, Length, OwnerName, PromoterName FROM Wares WHERE StoreID = ?");
        // Length 30 is read back as 30.00, in the column's two-decimal form; column 0, the picture
        // name, then locates the file under the store's folder.
        assertArrayEquals(new String[]{kindID, "30.00", "阿华", "小李"}, java.util.Arrays.copyOfRange(wares, 1, 5));
        assertTrue(new File(server.pictures(), PICTURES + "WaresPicture/1095/" + storeID + "/" + wares[0] + ".jpg").exists());
    }

    @Test
    public void promoterAddsASidePictureToAWaresItem() {
        String kindID = addKind();
        // A wares item in the kind is seeded so the wares list has a row 0 to tap.
        server.sql("INSERT INTO Wares (PictureName, WaresName, PromoteUnit, PromotePrice, KindID, StoreID, TownID, OwnerName)"
                + " VALUES ('w1', '红富士', '斤', 6.5, ?, ?, 1095, '阿华')", kindID, storeID);
        PromoterStoreDetail2 detail = open(PromoterStoreDetail2.class, withStore(PromoterStoreDetail2.class));
        tap(detail, R.id.AddSideBT);
        PromoterKindList2 kinds = next(detail, PromoterKindList2.class);
        tapRow(kinds, R.id.KindLV, 0);
        PromoterWaresList wares = next(kinds, PromoterWaresList.class);
        tapRow(wares, R.id.WaresLV, 0);
        PromoterAddSidePicture2 picture = next(wares, PromoterAddSidePicture2.class);
        pickPicture(picture);
        PromoterAddSide side = next(picture, PromoterAddSide.class);
        type(side, R.id.SideNameET, "切面");
        type(side, R.id.DescriptionET, "果肉");
        tap(side, R.id.AddSideBT);
        // After saving, the side screen starts the wares list again, which must still carry the
        // kind name and store ID it was opened with.
        PromoterWaresList back = next(side, PromoterWaresList.class);
        assertEquals("恭喜您，添加侧面信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("水果", text(back, R.id.KindNameTV));
        assertEquals(storeID, back.getIntent().getStringExtra("StoreID"));
        assertArrayEquals(new String[]{"1095", "阿华", "小李"},
                row("SELECT TownID, OwnerName, PromoterName FROM Sides WHERE StoreID = ? AND SideName = '切面'"));
    }

    @Test
    public void addingToAStoreKindOrWaresItemNoLongerThereIsToldNotACrash() {
        String kindID = addKind();
        server.sql("INSERT INTO Wares (PictureName, WaresName, PromoteUnit, PromotePrice, KindID, StoreID, TownID, OwnerName)"
                + " VALUES ('w1', '红富士', '斤', 6.5, ?, ?, 1095, '阿华')", kindID, storeID);
        // The kind and wares IDs are captured while the rows exist, because the screens are opened
        // with them after the rows are deleted.
        String wares = row("SELECT WaresID FROM Wares WHERE StoreID = ?")[0];
        int[] waresFields = {R.id.WaresNameET, R.id.UnitET, R.id.MarketPriceET, R.id.PromotePriceET, R.id.StockET};
        // Groups of four: screen class, its save button, the failure toast it must show and the
        // fields to fill; the loop below walks them in steps of four, and the last form takes the
        // five wares fields plus four size and weight fields.
        Object[] screens = {PromoterAddSide.class, R.id.AddSideBT, "很抱歉，添加侧面信息失败了！", new int[]{R.id.SideNameET, R.id.DescriptionET},
                PromoterAddScene.class, R.id.AddSceneBT, "很抱歉，添加场景信息失败了！", new int[]{R.id.SceneNameET, R.id.DescriptionET},
                PromoterAddKind.class, R.id.addKindBT, "很抱歉，添加商品类别失败了！", new int[]{R.id.KindNameET},
                PromoterAddWaresInfo.class, R.id.AddWaresBT, "很抱歉，添加商品信息失败了！", waresFields,
                PromoterAddWaresInfo2.class, R.id.AddWaresBT, "很抱歉，添加商品信息失败了！",
                java.util.stream.IntStream.concat(java.util.Arrays.stream(waresFields),
                        java.util.stream.IntStream.of(R.id.LengthET, R.id.WidthET, R.id.HeightET, R.id.WeightET)).toArray()};
        // The owner took the store, its kind and the wares item off meanwhile.
        server.sql("DELETE FROM Wares");
        server.sql("DELETE FROM Kinds");
        server.sql("DELETE FROM Stores");
        // assertNoCrash wraps the whole run, so an exception from any of these screens fails the
        // test.
        com.star.weidian.TestServer.assertNoCrash(() -> {
            // The two side-picture screens are only opened, with the deleted wares ID, and must
            // open without crashing.
            open(PromoterAddSidePicture.class, "WaresID", wares);
            open(PromoterAddSidePicture2.class, "WaresID", wares);
            for (int i = 0; i < screens.length; i += 4) {
                Class<? extends android.app.Activity> add = ((Class<?>) screens[i]).asSubclass(android.app.Activity.class);
                android.app.Activity screen = open(add, withStore(add).putExtra("WaresID", wares).putExtra("KindID", kindID)
                        .putExtra("TownID", "1095").putExtra("PictureName", "p1"));
                for (int field : (int[]) screens[i + 3]) {
                    // Each field is filled with 1, so no field is empty when the button is tapped.
                    type(screen, field, "1");
                }
                tap(screen, (int) screens[i + 1]);
                String told = (String) screens[i + 2];
                // Waits up to 10 s for this screen's failure toast; the class's simple name labels
                // the failing case.
                assertTrue(add.getSimpleName(), com.star.weidian.TestServer.until(() -> told.equals(Screens.toast()), 10000));
            }
        });
    }

    @Test
    public void addScreensOpenedWhileTheServerCannotBeReachedCrashNothing() {
        // Stops the app's server on its configured port, so every request from the screens below
        // fails to connect.
        com.star.weidian.server.WeiDianServer.stop(com.star.weidian.Global.AppConfig.ServerPort);
        com.star.weidian.TestServer.assertNoCrash(() -> {
            for (Class<? extends android.app.Activity> add : java.util.Arrays.asList(PromoterAddSide.class, PromoterAddScene.class,
                    PromoterAddKind.class, PromoterAddWaresInfo.class, PromoterAddWaresInfo2.class, com.star.weidian.OwnerCenter.AddSideInfo.class)) {
                // Each add screen, the owner center's side screen among them, is opened with
                // store, wares and kind IDs, and any load it starts on opening meets the stopped
                // server.
                open(add, withStore(add).putExtra("WaresID", "1").putExtra("KindID", "1"));
            }
        });
    }

    @Test
    public void promoterEditsTheStoresDetails() {
        // The change screen is reached through the search list whose button is SearchStoreBT.
        PromoterChangeStore change = found(R.id.SearchStoreBT, PromoterSearchStoreList.class, PromoterChangeStore.class);
        tapItem(change, "更改商店信息");
        PromoterChangeStoreInfo info = next(change, PromoterChangeStoreInfo.class);
        // The form opens filled with the stored name, which stays unchanged in the row read back.
        assertEquals("好又多", text(info, R.id.StoreNameET));
        type(info, R.id.StorePhoneET, "0776-6212345");
        type(info, R.id.OwnerMobileET, "13700000000");
        // The slash in the description must reach the server whole, as the final read-back checks.
        type(info, R.id.DescriptionET, "水果/百货");
        tap(info, R.id.ModifyBT);
        started(info, PromoterChangeStore.class);
        assertEquals("恭喜您，修改商店信息成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"好又多", "0776-6212345", "水果/百货"},
                row("SELECT StoreName, Phone, Description FROM Stores WHERE StoreID = ?"));
    }

    @Test
    public void promoterChangesTheStoresCategory() {
        PromoterChangeStore change = open(PromoterChangeStore.class, withStore(PromoterChangeStore.class));
        tapItem(change, "更改商店类别");
        PromoterChangeStoreCategory category = next(change, PromoterChangeStoreCategory.class);
        // Department index 1 and category index 1 are stored as DepartmentID 2 and CategoryID 4.
        select(category, R.id.DepartmentSP, 1);
        select(category, R.id.CategorySP, 1);
        tap(category, R.id.ChangeClassButton);
        started(category, PromoterChangeStore.class);
        assertEquals("恭喜您，修改商店类别成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"2", "4"}, row("SELECT DepartmentID, CategoryID FROM Stores WHERE StoreID = ?"));
    }

    @Test
    public void promoterReplacesTheStoresPicture() throws Exception {
        // A file is made under the name s1 that ownerAndStore gave the store's picture, so its
        // removal can be checked after the change.
        File old = new File(server.pictures(), PICTURES + "StorePicture/1095/s1.jpg");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        PromoterChangeStore change = open(PromoterChangeStore.class, withStore(PromoterChangeStore.class));
        tapItem(change, "更改商店图片");
        PromoterChangeStorePicture2 picture = next(change, PromoterChangeStorePicture2.class);
        pickPicture(picture);
        PromoterChangeStorePicture3 upload = next(picture, PromoterChangeStorePicture3.class);
        tap(upload, R.id.ChangePictureBT);
        started(upload, PromoterChangeStore.class);
        assertEquals("恭喜您，图片名称修改成功！", ShadowToast.getTextOfLatestToast());
        String name = row("SELECT PictureName FROM Stores WHERE StoreID = ?")[0];
        // The new name starts with the saved PromoterID and a dash.
        assertTrue(name.startsWith(PromoterScreens.pref("PromoterID") + "-"));
        assertTrue(new File(server.pictures(), PICTURES + "StorePicture/1095/" + name + ".jpg").exists());
        // The replaced picture file must be gone once the new one is saved.
        assertFalse(old.exists());
    }

    @Test
    public void aFailedLookupOfTheOldStorePictureStillPutsTheNewOneInWithoutACrash() {
        PromoterChangeStore change = open(PromoterChangeStore.class, withStore(PromoterChangeStore.class));
        tapItem(change, "更改商店图片");
        PromoterChangeStorePicture2 picture = next(change, PromoterChangeStorePicture2.class);
        pickPicture(picture);
        PromoterChangeStorePicture3 upload = next(picture, PromoterChangeStorePicture3.class);
        // From here every SELECT on Stores fails through FailedQuery; the picture was already
        // picked and the upload screen is open.
        server.sql("CREATE TRIGGER FAIL BEFORE SELECT ON Stores CALL \"" + FailedQuery.class.getName() + "\"");
        com.star.weidian.TestServer.assertNoCrash(() -> {
            tap(upload, R.id.ChangePictureBT);
            started(upload, PromoterChangeStore.class);
        });
        // showedToast finds the message among all toasts shown, since another toast may follow it.
        assertTrue(ShadowToast.showedToast("很抱歉，旧图片删除失败了！"));
        // The trigger is dropped before the check below, which itself reads Stores.
        server.sql("DROP TRIGGER FAIL");
        String name = row("SELECT PictureName FROM Stores WHERE StoreID = ?")[0];
        // The new picture is in place even though looking up the old one failed.
        assertTrue(new File(server.pictures(), PICTURES + "StorePicture/1095/" + name + ".jpg").exists());
    }

    /** Fails each query on the table it is set on, as a lost connection fails a request. */
    public static class FailedQuery implements org.h2.api.Trigger {
        @Override
        public void fire(java.sql.Connection c, Object[] oldRow, Object[] newRow) throws java.sql.SQLException {
            // Each firing throws, so the statement that set off the trigger fails; H2 creates a
            // trigger from its class name, which is why this class is public and static.
            throw new java.sql.SQLException("connection lost");
        }
    }

    @Test
    public void promoterHidesAndShowsTheStore() {
        PromoterChangeStore change = open(PromoterChangeStore.class, withStore(PromoterChangeStore.class));
        tapItem(change, "更改商店显示");
        PromoterChangeStoreShow show = next(change, PromoterChangeStoreShow.class);
        // Hide and show are pressed on the same screen instance; each press must start the change
        // menu and set IsShow, to 0 and then to 1.
        tap(show, R.id.HideStoreBT);
        started(show, PromoterChangeStore.class);
        assertEquals("隐藏商店成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", row("SELECT IsShow FROM Stores WHERE StoreID = ?")[0]);
        tap(show, R.id.ShowStoreBT);
        started(show, PromoterChangeStore.class);
        assertEquals("1", row("SELECT IsShow FROM Stores WHERE StoreID = ?")[0]);
    }

    /** Nine more stores 好又1… in town 1095, and ten kinds of the store with ten wares in the first; returns that kind. */
    private String tenOfEach() {
        // Stores 好又1 to 好又9 together with 好又多 make ten matches for the search 好又, one full page.
        server.sql("INSERT INTO Stores (PictureName, StoreName, SignAddress, RegisterAddress, TownID) SELECT 's1', '好又' || X,"
                + " '新靖镇', '新靖镇', 1095 FROM SYSTEM_RANGE(1, 9)");
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID) SELECT '类' || X, ?, 1095 FROM SYSTEM_RANGE(1, 10)", storeID);
        // The kind with the lowest ID receives all ten wares, and its ID is returned.
        String kind = row("SELECT MIN(KindID) FROM Kinds WHERE StoreID = ?")[0];
        server.sql("INSERT INTO Wares (PictureName, WaresName, PromoteUnit, PromotePrice, KindID, StoreID, TownID, OwnerName)"
                + " SELECT 'w1', '货' || X, '斤', 5, ?, ?, 1095, '阿华' FROM SYSTEM_RANGE(1, 10)", kind, storeID);
        return kind;
    }

    /** Scrolls the list until its footer, below ten rows, is the last row shown; stops and lets it settle. */
    private static void scrollToFooter(android.app.Activity screen, int listId) {
        // First visible position 1, ten visible, eleven in all, so the last visible position is
        // 10, the footer after ten rows; the idle state that follows is what the screen acts on.
        android.widget.ListView list = screen.findViewById(listId);
        ((android.widget.AbsListView.OnScrollListener) screen).onScroll(list, 1, 10, 11);
        ((android.widget.AbsListView.OnScrollListener) screen).onScrollStateChanged(list,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        com.star.weidian.TestServer.settle();
    }

    /**
     * A list of ten rows scrolled to its end: the empty next page hides the loading text and is told as
     * no failure; a row added later comes with the next scroll; a tap on the loading footer opens nothing.
     */
    private static void pagesOnAtTheEnd(android.app.Activity screen, int listId, Runnable addRow) {
        // The simple class name labels each assertion, since this runs for six screens.
        String name = screen.getClass().getSimpleName();
        assertEquals(name, 10, Screens.rows(screen, listId));
        scrollToFooter(screen, listId);
        android.widget.ListView list = screen.findViewById(listId);
        // Position 10 is the footer; with the next page empty its loading text must be hidden.
        assertEquals(name, android.view.View.GONE,
                list.getAdapter().getView(10, null, list).findViewById(R.id.BottomTV).getVisibility());
        // An empty next page must not be reported as a load failure.
        assertNotEquals(name, "数据加载失败！", Screens.toast());
        addRow.run();
        scrollToFooter(screen, listId);
        // The row added after the empty page comes in on the next end scroll, giving eleven rows.
        assertEquals(name, 11, Screens.rows(screen, listId));
        // Clears the record of started activities so the null check below sees only the footer
        // tap.
        Screens.lastStarted();
        shadowOf(list).populateItems();
        // Position 11 is the footer now that there are eleven rows, and clicking it must start
        // nothing.
        assertTrue(name, Screens.clickRow(screen, listId, 11));
        assertNull(name, Screens.lastStarted());
    }

    @Test
    public void promoterListsAtTheirEndHideLoadingAskThatPageAgainAndTheirFooterOpensNothing() {
        String kind = tenOfEach();
        // The same Runnable serves both kind lists; 类11 is deleted between them so the second list
        // also opens on ten kinds.
        Runnable newKind = () -> server.sql("INSERT INTO Kinds (KindName, StoreID, TownID) VALUES ('类11', ?, 1095)", storeID);
        pagesOnAtTheEnd(open(PromoterKindList.class, withStore(PromoterKindList.class)), R.id.KindLV, newKind);
        server.sql("DELETE FROM Kinds WHERE KindName = '类11'");
        pagesOnAtTheEnd(open(PromoterKindList2.class, withStore(PromoterKindList2.class)), R.id.KindLV, newKind);
        pagesOnAtTheEnd(open(PromoterWaresList.class, withStore(PromoterWaresList.class).putExtra("KindID", kind).putExtra("KindName", "类1")),
                R.id.WaresLV, () -> server.sql("INSERT INTO Wares (PictureName, WaresName, KindID, StoreID, TownID) VALUES ('w1', '货11', ?, ?, 1095)",
                        kind, storeID));
        for (Class<? extends android.app.Activity> stores : java.util.Arrays.asList(PromoterSearchStoreList.class,
                PromoterSearchStoreList1.class, PromoterSearchStoreList2.class)) {
            // Each of the three search lists gets 好又新 added, and it is deleted again so the next
            // list also opens on ten stores.
            pagesOnAtTheEnd(open(stores, "StoreName", "好又"), R.id.StoreListView,
                    () -> server.sql("INSERT INTO Stores (StoreName, TownID) VALUES ('好又新', 1095)"));
            server.sql("DELETE FROM Stores WHERE StoreName = '好又新'");
        }
    }

    @Test
    public void closedPromoterStoreScreensLeaveNoWorkerWaiting() {
        String kind = tenOfEach();
        // The first wares item, passed to the two side-picture screens.
        String wares = row("SELECT MIN(WaresID) FROM Wares WHERE StoreID = ?")[0];
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        java.util.List<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> screens = new java.util.ArrayList<>();
        Intent searched = new Intent().putExtra("StoreName", "好又");
        // Pairs of screen class and intent; the first six are the lists scrolled below, and
        // positions 6 to 8 are the spinner screens.
        Object[] opened = {PromoterKindList.class, withStore(PromoterKindList.class), PromoterKindList2.class, withStore(PromoterKindList2.class),
                PromoterWaresList.class, withStore(PromoterWaresList.class).putExtra("KindID", kind).putExtra("KindName", "类1"),
                PromoterSearchStoreList.class, searched, PromoterSearchStoreList1.class, searched, PromoterSearchStoreList2.class, searched,
                PromoterSelectCategory.class, new Intent(), PromoterSelectType.class, withStore(PromoterSelectType.class),
                PromoterChangeStoreCategory.class, withStore(PromoterChangeStoreCategory.class).putExtra("TownID", "1095"),
                PromoterStoreDetail1.class, withStore(PromoterStoreDetail1.class), PromoterStoreDetail2.class, withStore(PromoterStoreDetail2.class),
                PromoterAddScenePicture.class, withStore(PromoterAddScenePicture.class),
                PromoterAddSidePicture.class, new Intent().putExtra("WaresID", wares).putExtra("WaresName", "货1"),
                PromoterAddSidePicture2.class, new Intent().putExtra("WaresID", wares).putExtra("WaresName", "货1")};
        for (int i = 0; i < opened.length; i += 2) {
            screens.add(Robolectric.buildActivity(((Class<?>) opened[i]).asSubclass(android.app.Activity.class), (Intent) opened[i + 1]).setup());
            com.star.weidian.TestServer.settle();
        }
        // List IDs in the order of the first six screens.
        int[] lists = {R.id.KindLV, R.id.KindLV, R.id.WaresLV, R.id.StoreListView, R.id.StoreListView, R.id.StoreListView};
        for (int i = 0; i < lists.length; i++) {
            scrollToFooter(screens.get(i).get(), lists[i]);
        }
        // Picks on the category, type and change-category spinners, so the loads those picks start
        // have been set off before the screens close.
        select(screens.get(6).get(), R.id.DepartmentSP, 1);
        select(screens.get(7).get(), R.id.ClassesSP, 1);
        select(screens.get(8).get(), R.id.DepartmentSP, 1);
        // Every screen is paused, stopped and destroyed before the check.
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Only threads tied to the PromoterOwner package name are compared with those recorded at
        // the start.
        com.star.weidian.TestServer.assertNoWorkerLeft(before, "com.star.weidian.PromoterOwner");
    }

    @Test
    public void eachPictureSavedOnAPromoterAddScreenGetsANameOfItsOwn() throws Exception {
        tenOfEach();
        String wares = row("SELECT MIN(WaresID) FROM Wares WHERE StoreID = ?")[0];
        // Pairs of picture screen and intent, each a promoter add screen with a save-picture
        // button.
        Object[] opened = {PromoterAddScenePicture2.class, withStore(PromoterAddScenePicture2.class),
                PromoterAddStorePicture2.class, new Intent().putExtra("CategoryID", "6"),
                PromoterAddSidePicture2.class, new Intent().putExtra("WaresID", wares).putExtra("WaresName", "货1")};
        for (int i = 0; i < opened.length; i += 2) {
            android.app.Activity screen = open(((Class<?>) opened[i]).asSubclass(android.app.Activity.class), (Intent) opened[i + 1]);
            pickPicture(screen);
            // Clears the started record, so each lastStarted below returns the start from that
            // save.
            Screens.lastStarted();
            String[] names = new String[2];
            for (int save = 0; save < 2; save++) {
                Thread.sleep(1100); // names are stamped to the second
                tap(screen, R.id.SavePictureBT);
                // The name is read from the PictureName extra of the screen each save starts.
                names[save] = Screens.lastStarted().getStringExtra("PictureName");
            }
            // Two saves more than a second apart must give two different names.
            assertNotEquals(opened[i].toString(), names[0], names[1]);
        }
    }

    @Test
    public void aNewDepartmentOrClassDropsTheCategoryChosenUnderTheOldOne() {
        // A department and a class with ID 5 are added, with nothing inserted under either of them
        // here.
        server.sql("INSERT INTO Departments (DepartmentID, DepartmentName, DepartmentType) VALUES (5, '其他', 1)");
        server.sql("INSERT INTO Classes (ClassesID, ClassesName, ClassesType) VALUES (5, '其他', 1)");
        // Groups of five: screen class, intent, the spinner to change, the ID label that depends
        // on it and the button that goes on.
        Object[] screens = {PromoterSelectCategory.class, new Intent(), R.id.DepartmentSP, R.id.CategoryIDTV, R.id.PictureBT,
                PromoterChangeStoreCategory.class, withStore(PromoterChangeStoreCategory.class).putExtra("TownID", "1095"),
                R.id.DepartmentSP, R.id.CategoryIDTV, R.id.ChangeClassButton,
                PromoterSelectType.class, withStore(PromoterSelectType.class), R.id.ClassesSP, R.id.TypeIDTV, R.id.SelectKindClassButton};
        for (int i = 0; i < screens.length; i += 5) {
            android.app.Activity screen = open(((Class<?>) screens[i]).asSubclass(android.app.Activity.class), (Intent) screens[i + 1]);
            // The label must hold an ID before the pick, so the refusal later comes from the pick
            // and not from an empty start.
            assertNotEquals(screens[i].toString(), "", text(screen, (int) screens[i + 3]));
            // Index 4 is picked in the upper spinner.
            select(screen, (int) screens[i + 2], 4);
            Screens.lastStarted();
            tap(screen, (int) screens[i + 4]);
            // The button must refuse with the incomplete-choice toast and start nothing, showing
            // the choice made under the old department or class was dropped.
            assertEquals(screens[i].toString(), "请您选择完整的信息!", Screens.toast());
            assertNull(screens[i].toString(), Screens.lastStarted());
        }
    }
}
