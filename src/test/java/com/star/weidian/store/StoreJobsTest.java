/*
 * Robolectric tests of one store's screens inside StoreCenter, built on StoreTestBase. There, shop
 * inserts a store in town 1095 and returns its StoreID, member logs a member in, and storePage
 * opens StoreCenter and returns one of its tab activities by index. Each test acts on a tab and
 * reads the intent the tap started, through tapForLastStarted or pick. It opens that intent with
 * follow when the next screen matters, then checks toasts and the rows the server holds
 * afterwards. The photo helper returns a generated JPEG as the gallery's result, so the
 * verification flow uploads real image bytes.
 */
package com.star.weidian.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyStoreCollect;
import com.star.weidian.StoreCenter.AddOwnerCertify2;
import com.star.weidian.StoreCenter.AddStoreLicense2;
import com.star.weidian.StoreCenter.AddStoreVerify;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.StoreCenter.StoreMap;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.WaresInKind;
import com.star.weidian.WaresCenter.WaresCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** A store of the town, as a visitor or member meets it in StoreCenter. */
public class StoreJobsTest extends StoreTestBase {

    @Test
    public void storeDetailCountsTheViewAndShowsItsMap() {
        // shop sets ShowCount to 4. Opening tab 0 adds one view, so the server holds 5 and a toast
        // reports it.
        String id = shop("茶叶店", null);
        Activity detail = storePage(id, "茶叶店", 0);
        assertEquals("茶叶店", text(detail, R.id.StoreNameTV));
        assertEquals("城中路2号", text(detail, R.id.RegistAddressTV));
        assertEquals("商店查看次数+1", ShadowToast.getTextOfLatestToast());
        assertEquals("5", server.query("SELECT ShowCount FROM Stores").get(0)[0]);
        // The phone row starts a tel: intent built from the store's phone.
        assertEquals("tel:0776-1234567", tapForLastStarted(detail, R.id.PhoneTV).getDataString());
        Intent map = tapForLastStarted(detail, R.id.ShowMapBT);
        assertEquals(StoreMap.class.getName(), map.getComponent().getClassName());
        // The map intent carries the StoreID; follow then starts StoreMap with it.
        assertEquals(id, map.getStringExtra("StoreID"));
        follow(map);
    }

    @Test
    public void kindsAndWaresOfTheStore() {
        String id = shop("果店", null);
        server.sql("INSERT INTO Kinds (KindName, StoreID, TownID) VALUES ('鲜果', ?, 1095)", id);
        server.sql("INSERT INTO Wares (WaresName, PictureName, PromoteUnit, PromotePrice, StoreID, TownID) VALUES ('脐橙', 'w', '斤', 6, ?, 1095)", id);
        // Tab 1 lists the store's kinds and tab 2 its wares. rowValue reads the "Name" key of a
        // row's data, and a tapped row opens WaresInKind or WaresCenter.
        Activity kinds = storePage(id, "果店", 1);
        assertEquals("鲜果", rowValue(kinds, R.id.KindLV, 0, "Name"));
        assertEquals(WaresInKind.class.getName(), pick(kinds, R.id.KindLV, 0).getComponent().getClassName());
        Activity wares = storePage(id, "果店", 2);
        assertEquals("脐橙", rowValue(wares, R.id.WaresLV, 0, "Name"));
        assertEquals(WaresCenter.class.getName(), pick(wares, R.id.WaresLV, 0).getComponent().getClassName());
    }

    @Test
    public void scenesOfTheStore() {
        String id = shop("花店", null);
        // ShowCount starts at 2, so opening the scene must leave 3 and show the count toast.
        server.sql("INSERT INTO Scenes (SceneName, PictureName, Description, StoreID, TownID, ShowCount) VALUES ('门面', 'c', '临街', ?, 1095, 2)", id);
        // The scenes button is on the detail tab (0); its list opens a scene screen for the row
        // picked.
        Activity scenes = follow(tapForLastStarted(storePage(id, "花店", 0), R.id.SceneBT));
        assertEquals("门面", rowValue(scenes, R.id.SceneListView, 0, "Name"));
        Activity scene = follow(pick(scenes, R.id.SceneListView, 0));
        assertEquals("临街", text(scene, R.id.DescriptionTV));
        assertEquals("花店", text(scene, R.id.BelongStoreTV));
        assertEquals("场景查看次数+1", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.query("SELECT ShowCount FROM Scenes").get(0)[0]);
        // Tapping the owning store's name leads back to StoreCenter with the same StoreID.
        Intent store = tapForLastStarted(scene, R.id.BelongStoreTV);
        assertEquals(StoreCenter.class.getName(), store.getComponent().getClassName());
        assertEquals(id, store.getStringExtra("StoreID"));
    }

    @Test
    public void messagesOfTheStoreAndTheOwnersReplies() {
        String id = shop("面馆", null);
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, MemberName) VALUES ('几点开门?', ?, '阿明')", id);
        // MAX(LeavewordID) ties the reply to the message just inserted.
        server.sql("INSERT INTO Replies (Reply, LeavewordID, MemberName) SELECT '早上七点', MAX(LeavewordID), '店主' FROM Leavewords");
        Activity messages = storePage(id, "面馆", 3);
        assertEquals("几点开门?", rowValue(messages, R.id.LeavewordLV, 0, "Info"));
        Activity replies = follow(pick(messages, R.id.LeavewordLV, 0));
        assertEquals("早上七点", rowValue(replies, R.id.ReplyLV, 0, "Info"));
    }

    @Test
    public void leaveAMessage() {
        // The owner is given so that the new message row can record it.
        String id = shop("米粉店", "老板");
        member("阿红");
        Activity messages = storePage(id, "米粉店", 3);
        ((android.widget.EditText) messages.findViewById(R.id.LeavewordET)).setText("有外卖吗?");
        // The returned intent is not needed; the call is used only to tap the button.
        tapForLastStarted(messages, R.id.addLeavewordBT);
        assertEquals("恭喜您，添加商店留言成功！", ShadowToast.getTextOfLatestToast());
        String[] row = server.query("SELECT Leaveword, StoreName, MemberName, OwnerName FROM Leavewords").get(0);
        // The row keeps the text, the store's name, the member logged in and the store's owner.
        assertEquals("有外卖吗? 米粉店 阿红 老板", String.join(" ", row));
    }

    @Test
    public void combinedDeliveryAppraisalsOfTheStore() {
        String id = shop("超市", null);
        server.sql("INSERT INTO GoodsCombines (CombineNumber, StoreID, MemberName, AppraiseInfo, AppraiseTime)"
                + " VALUES ('C1', ?, '阿强', '送得快', CURRENT_TIMESTAMP)", id);
        // C2 has no appraisal. The list shows one row plus its footer, so C2 is left out and the
        // count is 2.
        server.sql("INSERT INTO GoodsCombines (CombineNumber, StoreID, MemberName) VALUES ('C2', ?, '阿强')", id);
        Activity appraisals = storePage(id, "超市", 4);
        assertEquals(2, ((android.widget.ListView) appraisals.findViewById(R.id.AppraiseLV)).getCount()); // one row and the footer
        assertEquals("送得快", rowValue(appraisals, R.id.AppraiseLV, 0, "Info"));
    }

    @Test
    public void collectTheStore() {
        String id = shop("鞋店", null);
        member("阿兰");
        // The collect button asks for confirmation. Its positive button, followed by settle, saves
        // the row and opens MyStoreCollect.
        tapForLastStarted(storePage(id, "鞋店", 0), R.id.CollectBT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals("恭喜您，添加商店收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MyStoreCollect.class.getName(), lastStarted().getComponent().getClassName());
        // The collect row records the store, the member and the member's town.
        assertEquals("鞋店 阿兰 1095", String.join(" ", server.query("SELECT StoreName, MemberName, TownID FROM StoreCollects").get(0)));
    }

    @Test
    public void storeVerificationWithLicenceAndCertificatePhotos() throws Exception {
        String id = shop("药店", null);
        member("店主甲");
        // Each photo step returns the next screen's intent: licence, then certificate, then the
        // submit screen.
        Intent licence = tapForLastStarted(storePage(id, "药店", 0), R.id.VerifyStoreBT);
        assertEquals(AddStoreLicense2.class.getName(), licence.getComponent().getClassName());
        Intent certify = photo(follow(licence), "licence");
        assertEquals(AddOwnerCertify2.class.getName(), certify.getComponent().getClassName());
        Intent verify = photo(follow(certify), "certify");
        assertEquals(AddStoreVerify.class.getName(), verify.getComponent().getClassName());
        tapForLastStarted(follow(verify), R.id.SubmitBT);
        // The submit does its work in the background, so the test polls for the success toast for
        // up to 20000 ms instead of calling settle once.
        assertTrue(TestServer.until(() -> "恭喜您，提交验证材料成功！".equals(ShadowToast.getTextOfLatestToast()), 20000));
        String[] row = server.query("SELECT StoreID, StoreName, Creator, MemberName, StoreLicense, OwnerCertify FROM Verifies").get(0);
        // Creator is the MemberName that shop inserted; MemberName is the member logged in.
        assertEquals(id + " 药店 录入员 店主甲", String.join(" ", row[0], row[1], row[2], row[3]));
        assertTrue(uploaded(row[4]) && uploaded(row[5]));
    }

    /**
     * Walks the server's pictures folder for a file named after the picture, ending in ".jpg",
     * inside a "1095" folder, and with a size above zero.
     */
    private boolean uploaded(String picture) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(server.pictures().toPath())) {
            return files.anyMatch(f -> f.endsWith("1095/" + picture + ".jpg") && f.toFile().length() > 0);
        }
    }

    /** Picks a photo from the gallery on a licence or certificate screen and saves it; returns the next screen. */
    private static Intent photo(Activity screen, String name) {
        // The select button starts the gallery for a result; that request is fetched next so the
        // answer can be matched to it.
        tapForLastStarted(screen, R.id.SelectPictureBT);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // An 8x8 bitmap compressed to JPEG at quality 90 is registered as the content behind a
        // made-up media uri. The screen then reads real image bytes when it opens that uri.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // RESULT_OK with the uri as data stands in as the gallery's answer.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // Saving the picture starts the next screen of the verification flow, and that intent is
        // returned.
        return tapForLastStarted(screen, R.id.SavePictureBT);
    }
}
