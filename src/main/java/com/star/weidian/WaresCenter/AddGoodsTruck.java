/*
 * Shows one ware fetched from the server by the WaresID in the starting intent, lets the user
 * total a quantity by price and by weight, and stores the line in the local SQLite table
 * GoodsTruck. A background thread reads the server reply and hands it to a main-thread Handler,
 * which fills the views and the string fields. The total and add buttons then read those fields.
 * Adding enforces the one-store rule kept in the DeliverStoreID preference, skips a ware already
 * in the table, and on success opens MyGoodsTruck.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.MySQLiteHelper;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyGoodsTruck;

public class AddGoodsTruck extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Ware data from the server reply, kept as text. Each field starts as "", so Float.parseFloat
     * on Price or Weight throws NumberFormatException until handleMessage has filled them.
     */
    String WaresID = "";
    String WaresPicture = "";
    String TownID = "";
    String StoreID = "";
    String WaresName = "";
    String Unit = "";
    String Price = "";
    String Weight = "";

    /**
     * thread stays null when the device is offline, so nothing is fetched and the fields above
     * stay empty.
     */
    Handler handler;
    Thread thread;

    /**
     * Shared with the finally block of AddGoodsTruck(String). The cursor is set back to null after
     * closing, so the next call starts without a stale cursor.
     */
    MySQLiteHelper mySQLiteHelper = null;
    SQLiteDatabase db = null;
    Cursor cursor = null;

    /** Set by InsertGoodsTruck when the row went in. */
    boolean Added = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mContentView = mInflater.inflate(R.layout.warescenter_add_goods_truck, null);
        // Binding against the inflated view must come before initTopBar, which uses mTopBar. The
        // later findViewById calls only work after setContentView.
        ButterKnife.bind(this, mContentView);

        initTopBar();

        setContentView(mContentView);

        // The starting intent must carry extras holding WaresID. It names the ware in the server
        // request and is the key for the duplicate check when adding.
        Bundle bundle = getIntent().getExtras();
        WaresID = bundle.getString("WaresID");

        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dataReturn = new DataReturn();
                    // The reply is read by position: 0 picture, 1 name, 2 promote unit, 3 promote
                    // price, 4 weight, 5 TownID, 6 StoreID. A null or shorter reply is dropped.
                    String[] strData = dataReturn.ReturnData("GetGoodsvanByWaresID/" + WaresID);
                    if (strData == null || strData.length < 7) {
                        return;
                    }

                    Message m = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("WaresPicture", strData[0]);
                    b.putString("WaresName", strData[1]);
                    b.putString("PromoteUnit", strData[2]);
                    b.putString("PromotePrice", strData[3]);
                    b.putString("Weight", strData[4]);
                    b.putString("TownID", strData[5]);
                    b.putString("StoreID", strData[6]);
                    m.setData(b);
                    handler.sendMessage(m);

                    // The looper is quit first, so Looper.loop() returns and this thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
        }else{
            Toast.makeText(AddGoodsTruck.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ImageView WaresPictureiv = (ImageView)findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv = (TextView)findViewById(R.id.WaresNameTV);
        final TextView Unittv = (TextView)findViewById(R.id.UnitTV);
        final TextView Pricetv = (TextView)findViewById(R.id.PriceTV);
        final TextView Weighttv = (TextView)findViewById(R.id.WeightTV);
        final TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);
        // Created on the main thread with no Looper argument, so messages sent by the worker are
        // handled on the UI thread, where the views may be changed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                TownID = msg.getData().getString("TownID");
                StoreID = msg.getData().getString("StoreID");

                StoreIDtv.setText(StoreID);

                // Example: with TownID "T1", StoreID "S2" and picture "p", the local folder is
                // LocalWaresPicture + "T1/S2/". The remote path is "GetPicture/" +
                // ServerWaresPicture + "T1\S2\p.jpg", with backslashes as separators.
                String LocalPath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                WaresPicture = msg.getData().getString("WaresPicture");
                String RemotePath = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + WaresPicture + ".jpg";

                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                Drawable cachedImage = asyncImageLoader.loadDrawable(LocalPath, WaresPicture, RemotePath, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null)
                            WaresPictureiv.setImageDrawable(imageDrawable);
                    }
                });
                // While loadDrawable returns null the logo is shown as a placeholder. The callback
                // replaces it only with a non-null drawable.
                if(cachedImage == null){
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    WaresPictureiv.setImageDrawable(cachedImage);
                }

                // Each field is read back from its TextView after trimming, so the stored value is
                // the displayed text without surrounding spaces. A missing bundle value ends up as
                // "".
                WaresNametv.setText(msg.getData().getString("WaresName"));
                WaresName = WaresNametv.getText().toString().trim();
                Unittv.setText(msg.getData().getString("PromoteUnit"));
                Unit = Unittv.getText().toString().trim();
                Pricetv.setText(msg.getData().getString("PromotePrice"));
                Price = Pricetv.getText().toString().trim();
                Weighttv.setText(msg.getData().getString("Weight"));
                Weight = Weighttv.getText().toString().trim();
            }
        };
        // Started once handler is set, since the thread posts to it.
        if (thread != null) {
            thread.start();
        }

        final EditText QuantityET = (EditText)findViewById(R.id.QuantityET);
        final TextView Totaltv = (TextView)findViewById(R.id.TotalTV);
        final TextView Total2tv = (TextView)findViewById(R.id.Total2TV);

        Button TotalBT = (Button)findViewById(R.id.TotalBT);
        TotalBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String QuantityStr = QuantityET.getText().toString().trim();
                if(QuantityStr.equals("")){
                    Toast.makeText(AddGoodsTruck.this, "请您输入购物数量!", Toast.LENGTH_SHORT).show();
                }else{
                    // Quantity must be a whole number, since parseInt throws on "1.5". Price and
                    // Weight are only set once the server reply has been handled; until then, or
                    // on a bad quantity, a toast tells it. Example: quantity 3 at price "2.50"
                    // gives "7.50", and weight "0.4" gives Total2 "1.20".
                    try {
                        float quantity = Integer.parseInt(QuantityStr);
                        float price = Float.parseFloat(Price);
                        float total = quantity * price;
                        // String.format with no locale uses the default locale, so the decimal
                        // separator follows the device settings.
                        Totaltv.setText(String.format("%.2f", total));

                        float weight = Float.parseFloat(Weight);
                        float total2 = quantity * weight;
                        Total2tv.setText(String.format("%.2f", total2));
                    } catch (NumberFormatException e) {
                        Toast.makeText(AddGoodsTruck.this, "商品信息尚未加载或数量无效！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The truck may only hold goods from one store; remember which one.
        SharedPreferences sp = getSharedPreferences("DeliverStoreID", Context.MODE_PRIVATE);
        // Read once, when the screen is created. A later write to the preference does not change
        // this final copy, so the checks on this screen compare against the value at start.
        final String PreDeliverStoreID = sp.getString("DeliverStoreID", "");

        final TextView DeliverStoreIDtv = (TextView)findViewById(R.id.DeliverStoreIDTV);
        DeliverStoreIDtv.setText(PreDeliverStoreID);

        Button AddGoodsTruck = (Button)findViewById(R.id.AddGoodsTruckBT);
        AddGoodsTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String QuantityStr = QuantityET.getText().toString().trim();
                // TotalStr is only non-empty once the Total button has run successfully. The saved
                // totals are still recomputed from the current quantity in InsertGoodsTruck, not
                // taken from this view.
                String TotalStr = Totaltv.getText().toString();
                if(QuantityStr.equals("")){
                    Toast.makeText(AddGoodsTruck.this, "请您输入购物数量!", Toast.LENGTH_SHORT).show();
                }else if(TotalStr.equals("")){
                    Toast.makeText(AddGoodsTruck.this, "请您合计购物金额!", Toast.LENGTH_SHORT).show();
                }else{
                    // An empty preference allows any store. Otherwise the ware's StoreID must
                    // match it. Example: a preference of "S2" and a ware from "S3" gives the toast
                    // and nothing is inserted. A StoreID still "" before the reply arrives also
                    // fails to match.
                    if(PreDeliverStoreID.equals("")){
                        // Reset before the call so that only this add can set it, and a true from
                        // an earlier add is never read here.
                        Added = false;
                        AddGoodsTruck(QuantityStr);

                        // Records this ware's StoreID as the truck's store after a successful
                        // first add from an empty truck.
                        if(Added){
                            SharedPreferences sp = getSharedPreferences("DeliverStoreID", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("DeliverStoreID", StoreID);
                            // commit writes the preference synchronously before returning.
                            editor.commit();
                        }
                    }else{
                        if(PreDeliverStoreID.equals(StoreID)){
                            AddGoodsTruck(QuantityStr);
                        }else{
                            Toast.makeText(AddGoodsTruck.this, "请在同一店铺内下单，或先将运送车内商品下单或清空！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs mTopBar to be bound, which is why onCreate calls it after ButterKnife.bind. The left
     * button closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar(){
        View back = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("加入运送车");

        View mAppMenu = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        mAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddGoodsTruck.this, ReturnCenter.class);
                AddGoodsTruck.this.startActivity(intent);
            }
        });
    }

    /**
     * Opens the database and rejects a WaresID already in the truck, otherwise inserts it.
     * An exception is printed and told as a failed add; the cursor and database are closed in
     * every case.
     */
    private void AddGoodsTruck(String QuantityStr){
        try{
            mySQLiteHelper = new MySQLiteHelper(this);
            db = mySQLiteHelper.getWritableDatabase();

            // A query on a missing table would throw, so the duplicate scan only runs when the
            // table exists. InsertGoodsTruck creates the table otherwise.
            if(TabbleIsExist(db, "GoodsTruck")){
                // Selects every column, newest row first. The order does not change the result of
                // the existence scan.
                cursor = db.query("GoodsTruck", null, null, null, null, null, "_ID desc");
                if(OptionIsExist(cursor, "WaresID", WaresID)){
                    Toast.makeText(AddGoodsTruck.this, "该商品已加入运送车！", Toast.LENGTH_SHORT).show();
                }else{
                    InsertGoodsTruck(db, QuantityStr);
                }
            }else{
                InsertGoodsTruck(db, QuantityStr);
            }
        }
        catch(Exception e){
            // Parse errors from InsertGoodsTruck, such as a quantity of "1.5" or a Price of "",
            // also land here and are shown as a failed add.
            e.printStackTrace();
            Toast.makeText(AddGoodsTruck.this, "加入运送车失败！", Toast.LENGTH_SHORT).show();
        }finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Creates the table if needed, recomputes both totals from QuantityStr and the Price and
     * Weight fields, and inserts one row of text values. db.insert returns -1 on failure, so only
     * a positive row id sets Added and opens MyGoodsTruck. Example: quantity "2", price "3.10",
     * weight "0.5" stores Total "6.20" and Total2 "1.00".
     */
    private void InsertGoodsTruck(SQLiteDatabase db, String QuantityStr){
        db.execSQL("create table if not exists GoodsTruck(" +
                "_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "WaresID TEXT," +
                "WaresPicture TEXT," +
                "WaresName TEXT," +
                "Unit TEXT," +
                "Quantity TEXT," +
                "Price TEXT," +
                "Total TEXT," +
                "Weight TEXT," +
                "Total2 TEXT," +
                "TownID TEXT," +
                "StoreID TEXT" +
                ")");

        float quantity = Integer.parseInt(QuantityStr);
        float price = Float.parseFloat(Price);
        float total = quantity * price;
        String TotalStr = String.format("%.2f", total);

        float weight = Float.parseFloat(Weight);
        float total2 = quantity * weight;
        String Total2Str = String.format("%.2f", total2);

        ContentValues contentValues = new ContentValues();
        contentValues.put("WaresID", WaresID);
        contentValues.put("WaresPicture", WaresPicture);
        contentValues.put("WaresName", WaresName);
        contentValues.put("Unit", Unit);
        contentValues.put("Quantity", QuantityStr);
        contentValues.put("Price", Price);
        contentValues.put("Total", TotalStr);
        contentValues.put("Weight", Weight);
        contentValues.put("Total2", Total2Str);
        contentValues.put("TownID", TownID);
        contentValues.put("StoreID", StoreID);

        long rowid = db.insert("GoodsTruck", null, contentValues);
        if (rowid > 0) {
            Added = true;
            Toast.makeText(AddGoodsTruck.this, "加入运送车成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AddGoodsTruck.this, MyGoodsTruck.class);
            startActivity(intent);
        } else {
            Toast.makeText(AddGoodsTruck.this, "加入运送车失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed tableName, and returns
     * true when the count is above zero. A null name or any exception gives false.
     */
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName){
        boolean result = false;
        if(tableName == null){
            return false;
        }
        try{
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }
            cursor.close();
        }
        catch (Exception e){
        }
        return result;
    }

    /**
     * Walks the cursor from its first row and compares each value in columnName for string
     * equality, stopping at the first match. Example: rows with WaresID "7" and "9" and option "9"
     * return true on the second row. An empty cursor, a null option or an exception gives false.
     */
    public boolean OptionIsExist(Cursor cursor, String columnName, String option){
        boolean result = false;
        if(option == null){
            return false;
        }
        try{
            int columnIndex = cursor.getColumnIndex(columnName);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if(option.equals(cursor.getString(columnIndex))){
                    result = true;
                    break;
                }
                cursor.moveToNext();
            }
        }
        catch (Exception e){
        }
        return result;
    }

    /**
     * This and the lifecycle overrides below only call through to the superclass.
     */
    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Inflates the shared app_menu into the options menu, and returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is passed to AppMenu.ShowMenu, and returning true marks the
        // selection as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);

        return true;
    }
}
