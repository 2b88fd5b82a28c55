package com.star.weidian.promoter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import com.star.weidian.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** What a promoter does on the screens of the promoter tests, and the data they start from. */
final class PromoterScreens extends com.star.weidian.Screens {

    private PromoterScreens() {
    }

    /** Promoter 小李 of town 1095 (广西壮族自治区百色市靖西市城区), logged in on this device. */
    static void logInPromoter(TestServer server) {
        server.sql("INSERT INTO Promoters (PromoterName, Password, Question, Answer, ProvinceID, ProvinceName, CityID,"
                + " CityName, TownID, TownName, RealName, Email, Mobile, Address, Postcode) VALUES ('小李', 'pw1',"
                + " '小狗叫什么', '旺财', 20, '广西壮族自治区', 2010, '百色市', 1095, '靖西市城区', '李明', 'li@example.com',"
                + " '13800000000', '新靖镇1号', '533800')");
        save("PromoterName", "小李");
        save("PromoterID", server.query("SELECT PromoterID FROM Promoters WHERE PromoterName = '小李'").get(0)[0]);
        save("TownID", "1095");
        save("TownName", "靖西市城区");
    }

    /** Member 阿华, owner of store 好又多 in town 1095, logged in on this device too; returns the store's ID. */
    static String ownerAndStore(TestServer server) {
        server.sql("INSERT INTO Members (MemberName, Password, TownID) VALUES ('阿华', 'pw1', 1095)");
        String memberID = logInMember(server, "阿华");
        server.sql("INSERT INTO Stores (PictureName, StoreName, ShopHours, SignAddress, RegisterAddress, TownID,"
                + " MemberName, OwnerID, OwnerName) VALUES ('s1', '好又多', '8:00-22:00', '新靖镇2号', '新靖镇2号', 1095,"
                + " '阿华', ?, '阿华')", memberID);
        return server.query("SELECT StoreID FROM Stores WHERE StoreName = '好又多'").get(0)[0];
    }

    /** Waits (up to 15 s) for the screen to start an activity of this class, then opens it as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return openStartedPassingOthers(from, screen, 15000);
    }

    /** Waits (up to 15 s: the add screens wait 5 s for their picture upload) for the screen to start this class. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        return takeStartedPassingOthers(from, screen, 15000);
    }

    /** Taps the row at this position of a list. */
    static void tapRow(Activity screen, int list, int position) {
        shadowOf((ListView) screen.findViewById(list)).populateItems();
        assertTrue(clickRow(screen, list, position));
        TestServer.settle();
    }

    /** Picks an item of a spinner. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        TestServer.settle();
    }

    /** On a picture screen: chooses a photo from the gallery, then saves it. */
    static void pickPicture(Activity screen) {
        tap(screen, com.star.weidian.R.id.SelectPictureBT);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        tap(screen, com.star.weidian.R.id.SavePictureBT);
    }
}
