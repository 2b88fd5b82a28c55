package com.star.weidian.shopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.star.weidian.Global.MySQLiteHelper;
import com.star.weidian.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the shopper and delivery tests: a logged-in member, opening screens, reading them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopperTestBase extends com.star.weidian.Screens {

    @Rule
    public TestServer server = new TestServer();

    /** The logged-in member, as the login screen leaves it. */
    protected static final String MEMBER = "顾客甲";
    protected String memberID;

    @Before
    public void login() {
        server.sql("INSERT INTO Members (MemberName, Password, TownID) VALUES (?, 'pw', 1095)", MEMBER);
        memberID = logInMember(server, MEMBER);
        save("TownID", "1095");
    }

    /** A store of town 1095 owned by "店主乙"; returns its ID. */
    protected String store(String name) {
        server.sql("INSERT INTO Stores (StoreName, TownID, OwnerName, SignAddress, RegisterAddress, Longitude, Latitude)"
                + " VALUES (?, 1095, '店主乙', '东街', '东街1号', 120.0, 30.0)", name);
        return server.query("SELECT MAX(StoreID) FROM Stores").get(0)[0];
    }

    /** A row (column, value, ...) in a table of the device's database, created as the screen that fills it does. */
    protected static void localRow(String create, String table, String... columnsAndValues) {
        SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(create);
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.insert(table, null, row);
        db.close();
    }

    /** Whether the device's database has the table (a cart that is not empty). */
    protected static boolean hasLocalTable(String table) {
        SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst();
        } finally {
            db.close();
        }
    }

    /** A column of the rows left in a table of the device's database, in _ID order, joined by ",". */
    protected static String localColumn(String table, String column) {
        SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query(table, new String[]{column}, null, null, null, null, "_ID")) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) {
                b.append(b.length() == 0 ? "" : ",").append(c.getString(0));
            }
            return b.toString();
        } finally {
            db.close();
        }
    }

    /** Opens the screen the given one started last, checking that it is of the expected class (no waiting). */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return openStarted(from, expected);
    }

    /** The screen the given one started last (without opening it). */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row i of a list as its adapter draws it. */
    protected static View row(Activity activity, int listId, int i) {
        AdapterView<?> list = activity.findViewById(listId);
        return list.getAdapter().getView(i, null, list);
    }

    /** The rows the list's adapter holds, footers (a loading row) included; any AdapterView. */
    protected static int rowsWithFooters(Activity activity, int listId) {
        AdapterView<?> list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps row i of a list. */
    protected static void tapRow(Activity activity, int listId, int i) {
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(row(activity, listId, i), i, list.getAdapter().getItemId(i));
        TestServer.settle();
    }

}
