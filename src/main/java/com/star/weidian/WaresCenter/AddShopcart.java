/*
 * Shows one ware fetched from the server and adds it, with a chosen quantity, as a row in the
 * local SQLite Shopcar table. onCreate reads WaresID from the intent and, when online, starts a
 * worker thread whose reply is posted to handler. handleMessage runs on the main thread, shows the
 * ware and fills the shared fields that the total button and InsertShopcart read. The add button
 * needs a quantity and a shown total, then calls AddShopcart, which skips a ware already in the
 * table and otherwise calls InsertShopcart. A GotoStoreID preference ties the cart to one store:
 * the first successful add stores StoreID, and later adds need a matching StoreID.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
import android.content.ContentValues;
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
import com.star.weidian.ShopperCenter.MyShopcart;

public class AddShopcart extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate through AddShopcart_ViewBinding; it is null until
     * then, so initTopBar must run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter;
     * each call adds new buttons, so it runs once per onCreate.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("加入购物车");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddShopcart.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * WaresID comes from the intent; the rest are filled by handleMessage from the server reply
     * and read by InsertShopcart. Until that reply is shown Price is empty, so totals and inserts
     * fail to parse.
     */
    String WaresID = "", WaresPicture = "", TownID = "", StoreID = "",WaresName = "", Unit = "", Price = "";

    /**
     * Stays null when the device is offline, which is why it is started only when non-null.
     */
    Thread thread;
    Handler handler;

    /**
     * The helper, database and cursor are shared with AddShopcart, which opens them on each add,
     * closes them in its finally block and sets cursor back to null.
     */
    MySQLiteHelper mySQLiteHelper = null;
    SQLiteDatabase db = null;
    Cursor cursor = null;
    /** Set by InsertShopcart when the row went in. */
    boolean Added = false;

    /**
     * Counts sqlite_master entries of type table whose name equals the trimmed tabName, so
     * "Shopcar " matches the Shopcar table. A null name, a count of 0 or any exception during the
     * query gives false.
     */
    public boolean TabbleIsExist(SQLiteDatabase db,String tabName){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Walks the cursor from its first row and compares OptionValue with the string in column
     * OptionName, stopping at the first equal row. An empty cursor, a null OptionValue or an
     * exception gives false; the cursor is left at the match or past the last row, and the caller
     * still owns and closes it.
     */
    public boolean OptionIsExist(Cursor cursor,String OptionName, String OptionValue){
        boolean result = false;
        if(OptionValue == null){
            return false;
        }
        try {
            int Index = cursor.getColumnIndex(OptionName);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (OptionValue.equals(cursor.getString(Index))){
                    result = true;
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) { }
        return result;
    }

    private void InsertShopcart(SQLiteDatabase db, String Quantity){
        // Creating the table here covers the first add, when AddShopcart found no Shopcar table;
        // when the table already exists the statement does nothing.
        db.execSQL("create table if not exists Shopcar(_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "WaresID TEXT,WaresPicture TEXT,WaresName TEXT,Unit TEXT,Price TEXT,Quantity TEXT,Total TEXT,TownID TEXT,StoreID TEXT)");
        // Total is recomputed from the quantity and the loaded price, not taken from the shown
        // total, and formatted to two places in the default locale: quantity "3" with price "2.5"
        // stores "7.50". A non-integer quantity or an empty price throws NumberFormatException
        // here, which AddShopcart catches and reports as a failed add.
        String Total = String.format("%.2f", Integer.parseInt(Quantity) * Float.parseFloat(Price));
        ContentValues values = new ContentValues();
        values.put("WaresID", WaresID);
        values.put("WaresPicture", WaresPicture);
        values.put("WaresName", WaresName);
        values.put("Unit", Unit);
        values.put("Price", Price);
        values.put("Quantity", Quantity);
        values.put("Total", Total);
        values.put("TownID", TownID);
        values.put("StoreID", StoreID);
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so only a positive id
        // counts as added.
        Long rowid = db.insert("Shopcar", null, values);
        if(rowid > 0) {
            // Read by the confirm listener right after AddShopcart returns, to decide whether to
            // record the store.
            Added = true;
            Toast.makeText(AddShopcart.this, "加入购物车成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AddShopcart.this, MyShopcart.class);
            startActivity(intent);
        }else {
            Toast.makeText(AddShopcart.this, "加入购物车失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one row per WaresID. If the ware is already in the cart, only a toast is shown, and the
     * quantity is neither merged nor replaced. Errors are printed and told as a failed add, and the
     * cursor and database are always closed in finally.
     */
    private void AddShopcart(String Quantity){
        try {
            // A fresh helper and writable database are made for each add; the finally block closes
            // the database before this method returns.
            mySQLiteHelper = new MySQLiteHelper(this);
            db = mySQLiteHelper.getWritableDatabase();
            if (TabbleIsExist(db, "Shopcar")) {
                // All rows are read newest first; only the WaresID match matters to the check
                // below.
                cursor = db.query("Shopcar", null, null, null, null, null, "_ID desc");
                if (OptionIsExist(cursor, "WaresID", WaresID)){
                    Toast.makeText(AddShopcart.this, "该商品已加入购物车！", Toast.LENGTH_SHORT).show();
                }else{
                    InsertShopcart(db, Quantity);
                }
            } else {
                // With no table yet the cart is empty, so the insert path also creates the table.
                InsertShopcart(db, Quantity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddShopcart.this, "加入购物车失败！", Toast.LENGTH_SHORT).show();
        }finally{
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
            if(db != null&&db.isOpen()){
                db.close();
            }
        }
    }

    /**
     * Binding runs on the inflated view before initTopBar uses mTopBar, and the findViewById calls
     * below work only after setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View mContentView = LayoutInflater.from(this).inflate(R.layout.warescenter_add_shopcart, null);
        ButterKnife.bind(this,mContentView);
        initTopBar();
        setContentView(mContentView);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; without them bundle is null and this call
        // throws.
        WaresID = bundle.getString("WaresID");

        //网络获取商品详细数据
        boolean Connected = new GetNetState().IsConnected(AddShopcart.this);
        // When offline no thread is made, the fields stay empty and a toast says the network is
        // unreachable.
        if (Connected == true){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() gives this worker thread its own message queue. It is quit before
                    // loop() below, so the thread ends after the reply is sent.
                    Looper.prepare();
                    // The reply must have at least six entries, in this order: picture, name,
                    // promote unit, promote price, TownID, StoreID. A null or shorter reply is
                    // dropped.
                    String Data[] = new DataReturn().ReturnData("GetShopcartByWaresID/" + WaresID);
                    if (Data == null || Data.length < 6) {
                        return;
                    }
                    // handler was created on the main thread, so the message is handled there,
                    // where the views may be updated.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresPicture", Data[0]);
                    bundle.putString("WaresName", Data[1]);
                    bundle.putString("PromoteUnit",Data[2]);
                    bundle.putString("PromotePrice",Data[3]);
                    bundle.putString("TownID", Data[4]);
                    bundle.putString("StoreID", Data[5]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
        }else {
            Toast.makeText(AddShopcart.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        // Final locals so the handler below can reach the views.
        final ImageView WaresPictureiv = (ImageView)findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv = (TextView)findViewById(R.id.WaresNameTV);
        final TextView Unittv = (TextView)findViewById(R.id.UnitTV);
        final TextView Pricetv = (TextView)findViewById(R.id.PriceTV);
        final TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);
        // Created in onCreate on the main thread, so it binds to the main Looper without naming
        // one.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //加载商品图片
                TownID = msg.getData().getString("TownID");
                StoreID = msg.getData().getString("StoreID");
                StoreIDtv.setText(StoreID);
                String LocalWaresPicture = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                WaresPicture = msg.getData().getString("WaresPicture");
                // Example: TownID "T1", StoreID "S2" and picture "p" give the local folder
                // AppConfig.LocalWaresPicture + "T1/S2/" and the server path "GetPicture/" +
                // AppConfig.ServerWaresPicture + "T1\S2\p.jpg".
                String ServerWaresPictrue = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\"+ WaresPicture + ".jpg";
                Drawable drawable = new AsyncImageLoader().loadDrawable(LocalWaresPicture, WaresPicture, ServerWaresPictrue, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            WaresPictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // A null return shows the logo for now; the callback swaps in the picture later if
                // it arrives non-null.
                if (drawable == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    WaresPictureiv.setImageDrawable(drawable);
                }
                WaresNametv.setText(msg.getData().getString("WaresName"));
                // Each value is read back from its view and trimmed, so the cart row holds the
                // trimmed text.
                WaresName = WaresNametv.getText().toString().trim();
                Unittv.setText(msg.getData().getString("PromoteUnit"));
                Unit = Unittv.getText().toString().trim();
                Pricetv.setText(msg.getData().getString("PromotePrice"));
                // Price is set last; once it is set, the total and add buttons can parse it.
                Price = Pricetv.getText().toString().trim();
            }
        };
        // Started once handler is set, since the thread posts to it.
        if (thread != null) {
            thread.start();
        }

        final EditText QuantityET = (EditText)findViewById(R.id.QuantityET);
        final TextView Totaltv = (TextView)findViewById(R.id.TotalTV);
        Button TotalBT = (Button)findViewById(R.id.TotalBT);
        // Computes and shows the total; this shown text only gates the add button and is not what
        // gets stored.
        TotalBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String Quantity = QuantityET.getText().toString().trim();
                if(Quantity.equals("")){
                    Toast.makeText(AddShopcart.this,"请您输入购物数量!",Toast.LENGTH_SHORT).show();
                }else{
                    // Quantity must parse as an int and Price as a float, e.g. 4 × 1.25 shows
                    // "5.00". Price stays empty until the reply is shown; until then, or on a bad
                    // quantity, a toast tells it.
                    try {
                        float Total = Integer.parseInt(Quantity) * Float.parseFloat(Price);
                        Totaltv.setText(String.format("%.2f", Total));
                    } catch (NumberFormatException e) {
                        Toast.makeText(AddShopcart.this, "商品信息尚未加载或数量无效！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Read once here; the confirm listener keeps comparing against this value for the life of
        // the screen, even after it writes a new one.
        SharedPreferences share = getSharedPreferences("GotoStoreID",MODE_PRIVATE);
        final String PreGotoStoreID = share.getString("GotoStoreID","");
        TextView GotoStoreIDtv =(TextView)findViewById(R.id.GotoStoreIDTV);
        GotoStoreIDtv.setText(PreGotoStoreID);

        Button ConfirmBT = (Button)findViewById(R.id.AddShopcartBT);
        ConfirmBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String Quantity = QuantityET.getText().toString().trim();
                if (Quantity.equals("")) {
                    Toast.makeText(AddShopcart.this, "请您输入购物数量!", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty total means the total button has not yet succeeded, so the add is
                    // refused.
                    String Total = Totaltv.getText().toString();
                    if (Total.equals("")) {
                        Toast.makeText(AddShopcart.this, "请您合计购物金额!", Toast.LENGTH_SHORT).show();
                    } else {
                        // A successful first add records this ware's StoreID as the cart's store.
                        if (PreGotoStoreID.equals("")) {
                            // Reset because AddShopcart only ever sets it to true, and a stale
                            // true would record the store after a failed add.
                            Added = false;
                            AddShopcart(Quantity);
                            if (Added) {
                                SharedPreferences share = getSharedPreferences("GotoStoreID", MODE_PRIVATE);
                                SharedPreferences.Editor edit = share.edit();
                                edit.putString("GotoStoreID", StoreID);
                                // commit writes the preference synchronously before the listener
                                // returns.
                                edit.commit();
                            }
                        }else{
                            // Adds are allowed only for the store already recorded; a ware from
                            // any other store is refused with a long toast.
                            if (PreGotoStoreID.equals(StoreID)) {
                                AddShopcart(Quantity);
                            }else{
                                Toast.makeText(AddShopcart.this, "请在同一店铺内下单，或先将购物车内商品下单或清空！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The finish and lifecycle overrides below only call through to Activity.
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

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(AddShopcart.this, item);
        return true;
    }
}
