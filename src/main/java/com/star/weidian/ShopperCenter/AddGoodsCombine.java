/*
 * Adds one delivery, keyed by the PostNumber extra, to a local SQLite table named GoodsCom.
 * onCreate starts a worker that fetches the delivery's totals and store name from the server and
 * posts them to a main-thread Handler, which shows them and caches them in fields. The button
 * handler opens the database and uses TabbleIsExist and OptionIsExist to look for the table and
 * for an existing row with this PostNumber. It inserts the cached totals only when no such row
 * exists, then closes the cursor and database it shares through fields.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.MySQLiteHelper;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AddGoodsCombine extends Activity {
    QMUITopBarLayout mTopBar;
    Handler handler;
    Thread thread;
    /**
     * Delivery key from the Intent; it serves both as the server request parameter and as the
     * duplicate check against GoodsCom rows.
     */
    String PostNumber;
    /**
     * Filled by the Handler when the server reply arrives; a tap before then inserts nulls into
     * these columns.
     */
    String WaresTotal, QuantityTotal, AmountTotal, WeightTotal, StoreName;
    MySQLiteHelper mySQLiteHelper = null;
    /**
     * Opened on each tap and closed in that tap's finally block, along with cursor, which is also
     * reset to null.
     */
    SQLiteDatabase db = null;
    Cursor cursor = null;

    /**
     * Needs mTopBar bound first; the left logo button closes this screen and the right overflow
     * button starts ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddGoodsCombine.this.finish();
                    }
                }
        );
        mTopBar.setTitle("加入并送车");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AddGoodsCombine.this, ReturnCenter.class);
                                startActivity(intent);
                            }
                        }
                );
    }

    /**
     * Counts the sqlite_master rows of type table with the trimmed name, so true means the table
     * exists. A null name, an empty result or any exception all give false, and the cursor is
     * closed in every case. The name is spliced into the SQL text between single quotes.
     */
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim() + "' ";
            cursor = db.rawQuery(sql, null);
            // count(*) without grouping yields exactly one row, and moveToNext steps onto it.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        }catch (Exception e) {
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Walks every row from the first, comparing the string in column temp with name, and returns
     * true on the first match. A null name, an empty cursor or any exception gives false. The
     * cursor is left after the match or past the last row, and is not closed here.
     */
    public boolean OptionIsExist(Cursor cursor, String temp, String name){
        boolean result = false;
        if (name == null) {
            return false;
        }
        try {
            int PostNumberColumnIndex = cursor.getColumnIndex(temp);
            // Example: rows holding A7 then B2, with name B2, read A7 and set false, then read B2,
            // set true and break.
            for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
                String tempPostNumber = cursor.getString(PostNumberColumnIndex);
                if(name.equals(tempPostNumber)) {
                    result = true;
                    break;
                }
                else {
                    result = false;
                }
            }
        }catch (Exception e) {
        }
        return result;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.shoppercenter_add_goods_combine, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(AddGoodsCombine.this);
        Bundle bundle = this.getIntent().getExtras();
        // A null PostNumber shows as empty text and makes OptionIsExist return false later.
        PostNumber = bundle.getString("PostNumber");
        TextView PostNumberTV = (TextView)findViewById(R.id.PostNumberTV);
        PostNumberTV.setText(PostNumber);
        final TextView WaresTotalTV = (TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotalTV = (TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotalTV = (TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotalTV = (TextView)findViewById(R.id.WeightTotalTV);
        final TextView StoreNameTV = (TextView)findViewById(R.id.StoreNameTV);
        // Created on the main thread, so handleMessage runs there and may touch the views. It
        // copies each of the five values into both a field and its TextView, and the fields are
        // what the button later inserts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresTotal = msg.getData().getString("WaresTotal");
                WaresTotalTV.setText(WaresTotal);
                QuantityTotal = msg.getData().getString("QuantityTotal");
                QuantityTotalTV.setText(QuantityTotal);
                AmountTotal = msg.getData().getString("AmountTotal");
                AmountTotalTV.setText(AmountTotal);
                WeightTotal = msg.getData().getString("WeightTotal");
                WeightTotalTV.setText(WeightTotal);
                StoreName = msg.getData().getString("StoreName");
                StoreNameTV.setText(StoreName);
            }
        };
        // 检测网络是否可用
        GetNetState state = new GetNetState();
        // With no connection the totals are never fetched, so the fields stay null.
        if (state.IsConnected(AddGoodsCombine.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Looper is prepared and then quit before loop(), so loop() returns at
                    // once and the thread ends right after sending its message.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The reply is read by position, so indexes 0 to 4 must exist, in the order
                    // wares, quantity, amount, weight, store name.
                    String[] returnData = dataReturn.ReturnData("GetTotalInfoByPostNumber202011/" + PostNumber);
                    // obtainMessage returns a Message already targeted at handler, so the Bundle
                    // reaches handleMessage on the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("WaresTotal", returnData[0]);
                    b.putString("QuantityTotal", returnData[1]);
                    b.putString("AmountTotal", returnData[2]);
                    b.putString("WeightTotal", returnData[3]);
                    b.putString("StoreName", returnData[4]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(AddGoodsCombine.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //创建数据库
        mySQLiteHelper = new MySQLiteHelper(AddGoodsCombine.this);
        //加入并送车按钮
        Button addBT = (Button)findViewById(R.id.AddGoodsCombineBT);
        addBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // getWritableDatabase opens or creates the database through MySQLiteHelper,
                    // and the finally block closes it whatever happens.
                    db = mySQLiteHelper.getWritableDatabase(); //创建数据库实例
                    //检查数据库中是否存在表GoodsCom
                    boolean IsExist = TabbleIsExist(db, "GoodsCom");
                    // When the table exists, its rows are queried newest first by _ID for the
                    // duplicate check.
                    if(IsExist) {
                        //查询GoodsCom表
                        cursor = db.query("GoodsCom", null, null, null, null, null, "_ID desc");
                        //检查表中是否存在PostNumber
                        boolean OptionIsExist = OptionIsExist(cursor, "PostNumber", PostNumber);
                        // A row with the same PostNumber blocks the insert, so each delivery is
                        // stored once; otherwise the create statement below does nothing, since
                        // this branch runs only when the table exists.
                        if (OptionIsExist) {
                            Toast.makeText(AddGoodsCombine.this, "该配送已加入并送车！", Toast.LENGTH_SHORT).show();
                        } else {
                            //创建表
                            db.execSQL("create table if not exists GoodsCom(_ID INTEGER PRIMARY KEY AUTOINCREMENT,PostNumber TEXT,WaresTotal TEXT,QuantityTotal TEXT,AmountTotal TEXT,WeightTotal TEXT,StoreName TEXT)");
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("PostNumber", PostNumber);
                            contentValues.put("WaresTotal", WaresTotal);
                            contentValues.put("QuantityTotal", QuantityTotal);
                            contentValues.put("AmountTotal", AmountTotal);
                            contentValues.put("WeightTotal", WeightTotal);
                            contentValues.put("StoreName", StoreName);
                            // insert returns the new row ID, or -1 on error; AUTOINCREMENT IDs
                            // start at 1, so any value above 0 means a row was written.
                            long success = db.insert("GoodsCom", null, contentValues);
                            if (success > 0) {
                                Toast.makeText(AddGoodsCombine.this, "加入并送车成功！", Toast.LENGTH_SHORT).show();
                                // Goes to the list of added deliveries; this screen stays on the
                                // back stack.
                                Intent intent = new Intent(AddGoodsCombine.this, MyGoodsCom.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(AddGoodsCombine.this, "加入并送车失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //删除表
                        db.execSQL("DROP TABLE IF EXISTS GoodsCom");
                        //创建表
                        db.execSQL("create table if not exists GoodsCom(_ID INTEGER PRIMARY KEY AUTOINCREMENT,PostNumber TEXT,WaresTotal TEXT,QuantityTotal TEXT,AmountTotal TEXT,WeightTotal TEXT,StoreName TEXT)");
                        // Reached only when GoodsCom was absent, so the drop above found nothing
                        // and the create made a fresh table for this first row.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("PostNumber", PostNumber);
                        contentValues.put("WaresTotal", WaresTotal);
                        contentValues.put("QuantityTotal", QuantityTotal);
                        contentValues.put("AmountTotal", AmountTotal);
                        contentValues.put("WeightTotal", WeightTotal);
                        contentValues.put("StoreName", StoreName);
                        long success = db.insert("GoodsCom", null, contentValues);
                        if (success > 0) {
                            Toast.makeText(AddGoodsCombine.this, "加入并送车成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AddGoodsCombine.this, MyGoodsCom.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AddGoodsCombine.this, "加入并送车失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e) {
                    // A database error is only printed; no toast is shown for it.
                    e.printStackTrace();
                }finally {
                    // Clearing the cursor field means the next tap starts from null, and the
                    // database is closed only if it is still open.
                    if(cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    if(db != null && db.isOpen()) {
                        db.close();  //关闭数据库实例
                    }
                }
            }
        });

    }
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

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * The shared app menu is inflated for this screen; each selection is passed to AppMenu and
     * always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu =  new AppMenu();
        appMenu.ShowMenu(AddGoodsCombine.this, item);
        return true;
    }
}
