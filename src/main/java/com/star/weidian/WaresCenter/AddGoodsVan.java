/*
 * Shows one ware fetched by its WaresID, works out a total price and weight for a typed quantity,
 * and stores the ware as a row in a local SQLite Goodsvan table. onCreate reads the WaresID extra
 * and starts a worker thread. The thread's network reply goes through a main-thread Handler, which
 * fills both the views and the fields Price, Weight, StoreID and the rest. The two buttons then
 * read those fields. The add path runs AddGoodsvan, which opens the database, checks for the table
 * and for a duplicate with TabbleIsExist and OptionIsExist, and calls InsertGoodsvan, which sets
 * Added for the caller. A SharedPreferences entry named SendStoreID ties adds to a single store.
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
import com.star.weidian.ShopperCenter.MyGoodsvan;

public class AddGoodsVan extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate from the inflated layout; it is null until then, so
     * initTopBar must run after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter on top
     * of it without closing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mTopBar.setTitle("加入快送车");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddGoodsVan.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Ware data shared between the Handler, which writes them from the reply, and the button
     * listeners and InsertGoodsvan, which read them. WaresID comes from the intent; the others
     * stay empty until the reply is shown.
     */
    String WaresID = "";
    String WaresPicture = "";
    String TownID = "";
    String StoreID = "";
    String WaresName = "";
    String Unit = "";
    String Price = "";
    String Weight = "";
    Handler handler;
    Thread thread;

    //选择创建数据库SQLiteDatabase
    MySQLiteHelper mySQLiteHelper = null;
    /**
     * db and cursor are fields so the finally block in AddGoodsvan can close whatever was opened;
     * cursor is reset to null there so a later call does not close it again.
     */
    SQLiteDatabase db = null;
    Cursor cursor = null;
    /** Set by InsertGoodsvan when the row went in. */
    boolean Added = false;

    /**
     * Counts rows of type table in sqlite_master whose name equals the trimmed tableName, and
     * answers true for a count above zero. A null name or any exception from the query gives
     * false.
     */
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        return result;
    }

    //判断记录是否存在
    public boolean OptionIsExist(Cursor cursor, String option, String value) {
        // Scans the cursor from its first row and reports whether the column named option holds a
        // string equal to value, stopping at the first match. An empty cursor, a null value, or an
        // exception during the scan gives false. The cursor is left where the scan stopped and is
        // not closed here.
        boolean result = false;
        if (value == null) {
            return false;
        }
        try {
            int columnIndex = cursor.getColumnIndex(option);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (value.equals(cursor.getString(columnIndex))) {
                    result = true;
                    break;
                } else {
                    result = false;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {

        }
        return result;
    }

    //添加数据
    private void InsertGoodsvan(SQLiteDatabase db, String quantity) {
        // The table is created here if missing, so an add still works when TabbleIsExist answered
        // false.
        String sql = "create table if not exists Goodsvan(_ID INTEGER PRIMARY KEY AUTOINCREMENT,WaresID TEXT,WaresPicture TEXT,WaresName TEXT,Unit TEXT,Quantity TEXT,Price TEXT,Total TEXT,Weight TEXT,Total2 TEXT,TownID TEXT,StoreID TEXT)";
        db.execSQL(sql);
        // quantity must parse as a whole number: "2.5" or "abc" throws NumberFormatException,
        // which reaches the catch in AddGoodsvan and shows the failure toast. Totals are
        // recomputed from this quantity, not taken from the views. With Price "12.5", Weight "0.4"
        // and quantity "3", Total is "37.50" and Total2 is "1.20".
        float TotalInt = Integer.parseInt(quantity);
        String Total = String.format("%.2f", Float.parseFloat(Price) * TotalInt);
        String Total2 = String.format("%.2f", Float.parseFloat(Weight) * TotalInt);
        ContentValues cv = new ContentValues();
        cv.put("WaresID", WaresID);
        cv.put("WaresPicture", WaresPicture);
        cv.put("WaresName", WaresName);
        cv.put("Unit", Unit);
        cv.put("Price", Price);
        cv.put("Quantity", quantity);
        cv.put("Total", Total);
        cv.put("Weight", Weight);
        cv.put("Total2", Total2);
        cv.put("TownID", TownID);
        cv.put("StoreID", StoreID);
        // insert returns the new row id, or -1 on failure. Only a positive id sets Added and opens
        // MyGoodsvan; the add button reads Added right after the call to decide whether to save
        // the store.
        long InsertGoodsvan = db.insert("Goodsvan", null, cv);
        if (InsertGoodsvan > 0) {
            Added = true;
            Toast.makeText(AddGoodsVan.this, "加入快送车成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AddGoodsVan.this, MyGoodsvan.class);
            startActivity(intent);
        } else {
            Toast.makeText(AddGoodsVan.this, "加入快送车失败！", Toast.LENGTH_SHORT).show();
        }
    }

    //添加商品到快送车
    private void AddGoodsvan(String quantity) {
        // Opens a fresh writable database on each call. When Goodsvan exists, its rows are queried
        // newest first, and any row with the same WaresID blocks the insert with a toast, leaving
        // Added false. Otherwise the row is inserted.
        try {
            mySQLiteHelper = new MySQLiteHelper(this);//创建数据库SQLiteDatabase
            db = mySQLiteHelper.getWritableDatabase();//打开可写数据库
            boolean TabbleResult = TabbleIsExist(db, "Goodsvan");//判断快送车数据表是否存在
            if (TabbleResult) {
                String orderBy = "_ID desc";
                cursor = db.query("Goodsvan", null, null, null, null, null, orderBy);
                boolean OptionResult = OptionIsExist(cursor, "WaresID", WaresID);//判断商品是否已加入快送车
                if (OptionResult) {
                    Toast.makeText(AddGoodsVan.this, "该商品已加入快送车！", Toast.LENGTH_SHORT).show();
                } else {
                    InsertGoodsvan(db, quantity);
                }
            } else {
                InsertGoodsvan(db, quantity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddGoodsVan.this, "加入快送车失败！", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (db != null && db.isOpen()) {
                db.close();//不论是否异常，都关闭数据库，否则数据库被占用，操作不了
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        // The layout is inflated and bound before setContentView, so mTopBar is already set when
        // initTopBar uses it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.warescenter_add_goods_van, null);
        ButterKnife.bind(this, contentView);

        initTopBar();
        setContentView(contentView);


        // The launching Intent must carry extras holding WaresID; with no extras, getExtras()
        // returns null and this line throws.
        WaresID = getIntent().getExtras().getString("WaresID");
        //查看网络状态
        GetNetState getNetState = new GetNetState();
        boolean net = getNetState.IsConnected(this);
        // With no connection no thread is made, so the fields stay empty. The total button then
        // shows its toast and the add button refuses the add because the total is empty.
        if (net == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The reply is read by position: 0 picture, 1 name, 2 unit, 3 price, 4 weight,
                    // 5 town, 6 store. A null or shorter reply is dropped.
                    String[] allData = dataReturn.ReturnData("GetGoodsvanByWaresID/" + WaresID);
                    if (allData == null || allData.length < 7) {
                        return;
                    }

                    // The message comes from a Handler created on the main thread, so
                    // handleMessage runs on the UI thread, where the views may be changed.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("WaresPicture", allData[0]);
                    data.putString("WaresName", allData[1]);
                    // Unit and price travel under the keys PromoteUnit and PromotePrice, which
                    // handleMessage reads back into Unit and Price.
                    data.putString("PromoteUnit", allData[2]);
                    data.putString("PromotePrice", allData[3]);
                    data.putString("Weight", allData[4]);
                    data.putString("TownID", allData[5]);
                    data.putString("StoreID", allData[6]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
        } else {
            Toast.makeText(AddGoodsVan.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //商品图片
        final ImageView WaresPictureiv = (ImageView) findViewById(R.id.WaresPictureIV);
        //商品名称
        final TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        //商品单位
        final TextView Unittv = (TextView) findViewById(R.id.UnitTV);
        //商品价格
        final TextView Pricetv = (TextView) findViewById(R.id.PriceTV);
        //商品重量
        final TextView Weighttv = (TextView) findViewById(R.id.WeightTV);
        //商品店铺
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);

        //用于接收子线程传递来的信息(商品信息)，并显示到UI主线程
        handler = new Handler() {

            //子类复写handleMessage()
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // TownID and StoreID are read first because both the local picture folder and the
                // server path are built from them. For example, town T1 and store S2 give the
                // folder LocalWaresPicture + "T1/S2/".
                TownID = msg.getData().getString("TownID");
                StoreID = msg.getData().getString("StoreID");
                StoreIDtv.setText(StoreID);

                //接收message中的Bundle数据，Bundle方式为传递函数所定义
                String filePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                WaresPicture = msg.getData().getString("WaresPicture");
                // The server path joins the same parts with backslashes and appends .jpg to the
                // picture name.
                String url = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + WaresPicture + ".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                Drawable wares_picture = asyncImageLoader.loadDrawable(filePath, WaresPicture, url, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String url) {
                        if (imageDrawable != null) {
                            WaresPictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // The immediate result of loadDrawable decides the first image: null shows the app
                // logo, which the callback replaces whenever it delivers a non-null drawable.
                if (wares_picture == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    WaresPictureiv.setImageDrawable(wares_picture);
                }

                WaresNametv.setText(msg.getData().getString("WaresName"));
                // Each field is copied back from its view after trimming, so Price and Weight hold
                // the trimmed reply text that the total button parses.
                WaresName = WaresNametv.getText().toString().trim();
                Unittv.setText(msg.getData().getString("PromoteUnit"));
                Unit = Unittv.getText().toString().trim();
                Pricetv.setText(msg.getData().getString("PromotePrice"));
                Price = Pricetv.getText().toString().trim();
                Weighttv.setText(msg.getData().getString("Weight"));
                Weight = Weighttv.getText().toString().trim();
            }
        };
        //启动线程，也就是执行该线程对应的run方法
        // Started once handler is set, since the thread posts to it.
        if (thread != null) {
            thread.start();
        }

        //购物数量
        final EditText QuantityET = (EditText) findViewById(R.id.QuantityET);
        //合计总金额
        final TextView Totaltv = (TextView) findViewById(R.id.TotalTV);
        //合计重量
        final TextView Total2tv = (TextView) findViewById(R.id.Total2TV);
        //查好要购买金额
        Button TotalBT = (Button) findViewById(R.id.TotalBT);
        TotalBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quantity = QuantityET.getText().toString().trim();
                if (quantity.equals("")) {
                    Toast.makeText(AddGoodsVan.this, "请您输入购物数量!", Toast.LENGTH_SHORT).show();
                } else {
                    // Price and Weight stay empty until the reply is shown; until then, or on a
                    // quantity that is not a whole number, a toast tells it.
                    try {
                        // The quantity goes through Integer.parseInt, so only whole numbers pass.
                        // For example, quantity 4 with price 9.9 shows 39.60.
                        float QuantityInt = Integer.parseInt(quantity);
                        float price = Float.parseFloat(Price);
                        float total = QuantityInt * price;
                        Totaltv.setText(String.format("%.2f", total));
                        float total2 = QuantityInt * Float.parseFloat(Weight);
                        Total2tv.setText(String.format("%.2f", total2));
                    } catch (NumberFormatException e) {
                        Toast.makeText(AddGoodsVan.this, "商品信息尚未加载或数量无效！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //判断是否加入过快送车商品，都要记录该商品发送店铺信息，防止快送车商品跨店进行
        SharedPreferences preferences = getSharedPreferences("SendStoreID", Context.MODE_PRIVATE);
        // Read once when the screen is created. A save made by a first add here does not change
        // this final copy, so later adds on the same screen take the first-add branch again and
        // rewrite the entry with the current StoreID.
        final String PreSendStoreID = preferences.getString("SendStoreID", "");
        final TextView SendStoreIDtv = (TextView) findViewById(R.id.SendStoreIDTV);
        SendStoreIDtv.setText(PreSendStoreID);

        //添加商品进入快送车
        final Button AddGoodsvanBT = (Button) findViewById(R.id.AddGoodsvanBT);
        AddGoodsvanBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = QuantityET.getText().toString().trim();
                if (quantity.equals("")) {
                    Toast.makeText(AddGoodsVan.this, "请您输入购物数量!", Toast.LENGTH_SHORT).show();
                } else {
                    // Total only has to be non-empty, meaning the total button succeeded at least
                    // once. InsertGoodsvan recomputes the totals from the quantity typed now,
                    // which may differ from the one shown.
                    String Total = Totaltv.getText().toString();
                    if (Total.equals("")) {
                        Toast.makeText(AddGoodsVan.this, "请您合计购物金额!", Toast.LENGTH_SHORT).show();
                    } else {
                        // First add: the current StoreID is saved after a successful AddGoodsvan,
                        // tying later adds to this store.
                        if (PreSendStoreID.equals("")) {
                            // Added is cleared before the call because AddGoodsvan sets it only on
                            // a successful insert; a duplicate or a failure leaves it false, and
                            // then no store is saved.
                            Added = false;
                            AddGoodsvan(quantity);

                            if (Added) {
                                SharedPreferences preferences = getSharedPreferences("SendStoreID", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("SendStoreID", StoreID);
                                editor.commit();
                            }
                        } else {
                            // An add goes ahead only when the reply's StoreID equals the saved
                            // one; any other store gets the long toast and no database work.
                            if (PreSendStoreID.equals(StoreID)) {
                                AddGoodsvan(quantity);
                            } else {
                                Toast.makeText(AddGoodsVan.this, "请在同一店铺内下单，或先将配送车内商品下单或清空！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * finish and the lifecycle overrides below only pass through to Activity and release nothing;
     * AddGoodsvan closes its own database on each call.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from the shared app_menu resource; returning true lets it be shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handed to AppMenu.ShowMenu with this Activity, and returning true
        // marks it as handled here.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
