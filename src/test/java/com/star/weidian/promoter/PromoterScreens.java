package com.star.weidian.promoter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.star.weidian.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** What a promoter does on the screens of the [promoter] jobs' tests, and the data they start from. */
final class PromoterScreens {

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
        String memberID = server.query("SELECT MemberID FROM Members WHERE MemberName = '阿华'").get(0)[0];
        save("MemberName", "阿华");
        save("MemberID", memberID);
        server.sql("INSERT INTO Stores (PictureName, StoreName, ShopHours, SignAddress, RegisterAddress, TownID,"
                + " MemberName, OwnerID, OwnerName) VALUES ('s1', '好又多', '8:00-22:00', '新靖镇2号', '新靖镇2号', 1095,"
                + " '阿华', ?, '阿华')", memberID);
        return server.query("SELECT StoreID FROM Stores WHERE StoreName = '好又多'").get(0)[0];
    }

    static void save(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).edit().putString(key, value).commit();
    }

    static String pref(Context context, String key) {
        return context.getSharedPreferences(key, 0).getString(key, null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        TestServer.settle();
        return opened;
    }

    /** Waits for the screen to start an activity of this class, then opens it as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    /** Waits (up to 15 s: the add screens wait 5 s for their picture upload) for the screen to start this class. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        assertTrue("no " + screen.getSimpleName(), TestServer.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    /** Taps the row of a QMUI group list showing this text. */
    static void tapRow(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        if (row == null) {
            fail("no row " + text);
        }
        row.performClick();
        TestServer.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof QMUICommonListItemView && text.contentEquals(((QMUICommonListItemView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item at this position of a list. */
    static void tapItem(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        shadowOf(view).populateItems();
        assertTrue(view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position)));
        TestServer.settle();
    }

    /** Picks an item of a spinner. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        TestServer.settle();
    }

    /** On a picture screen: chooses a photo from the gallery, then saves it. */
    static void pickPicture(Activity screen) {
        click(screen, com.star.weidian.R.id.SelectPictureBT);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        click(screen, com.star.weidian.R.id.SavePictureBT);
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        TestServer.settle();
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }
}
