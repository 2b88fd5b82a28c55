/*
 * Shows the delivery cart stored in the local "Goodsvan" table as a list with totals, and turns
 * its rows into server orders. onCreate reads every row, newest first, into maps for
 * MyGoodsVanAdapter while summing item count, quantity, amount and weight, then closes its cursor
 * and database. The clear button drops the table and blanks the saved SendStoreID, and delData
 * removes one row; both then start a fresh copy of this page to redraw it. The add button reads
 * the rows again, oldest first, and starts one background thread per row that fetches shop
 * details, submits the order and deletes the row on "OK". holdLooper and onDestroy share a lock so
 * that every looper those threads run is quit when the page is destroyed.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.MySQLiteHelper;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsvan extends Activity {
    //绑定页面
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    //初始化顶栏功能模块
    private void initTopBar() {

        // The logo button on the left ends this activity, which returns to whatever page started
        // it.
        View topbar = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        topbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("我的快送车");

        // The overflow button on the right opens ReturnCenter without finishing this page, so
        // going back returns here.
        View topbar2 = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        topbar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsvan.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }


    /**
     * list is filled once in onCreate and handed to the adapter. db and cursor are fields because
     * the add-button listener opens and closes them again after onCreate has closed its own pair.
     */
    MyGoodsVanAdapter myGoodsvanAdapter = null;
    private ListView listView;
    private List<Map<String, Object>> list;

    MySQLiteHelper mySQLiteHelper = null;
    SQLiteDatabase db = null;
    Cursor cursor = null;

    /**
     * 判断表是否存在
     */
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName) {
        // Counts the sqlite_master rows of type table with the trimmed name. A null name, a count
        // of 0 or any exception from the query all give false, because failures are caught and
        // ignored.
        boolean result = false;
        if (tableName == null) {
            return false;
        }

        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    //显示总计
    TextView WaresTotaltv, QuantityTotaltv, AmountTotaltv, WeightTotaltv;
    /**
     * Running totals filled by the loop in onCreate. They start at 0, so a missing or empty table
     * shows 0 and 0.0.
     */
    int WaresTotal = 0, QuantityTotal = 0;
    double AmountTotal = 0, WeightTotal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统状态栏
        QMUIStatusBarHelper.translucent(this);

        //绑定页面
        View rootLayout = LayoutInflater.from(this)
                .inflate(R.layout.shoppercenter_my_goods_van, null);
        // Binding has to come before initTopBar, because mTopBar is only set by the generated
        // binding; the views are bound against rootLayout before it becomes the content view.
        ButterKnife.bind(this, rootLayout);
        initTopBar();
        setContentView(rootLayout);

        //登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyGoodsvan.this);

        //获取控件的值
        WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);

        //打开数据库
        mySQLiteHelper = new MySQLiteHelper(MyGoodsvan.this);
        list = new ArrayList<Map<String, Object>>();

        try {
            //读取数据库
            db = mySQLiteHelper.getReadableDatabase();
            // A missing table shows the empty-cart toast and leaves list empty. A table that
            // exists but has no rows shows no toast, only an empty list.
            if (TabbleIsExist(db, "Goodsvan")) {
                //创建游标对象
                cursor = db.query("Goodsvan", null, null, null,
                        null, null, "_ID desc");

                //利用游标遍历所有数据对象
                //获取每一列信息的索引值
                int IDColumnIndex = cursor.getColumnIndex("_ID");
                int PictureColumnIndex = cursor.getColumnIndex("WaresPicture");
                int WaresIDColumnIndex = cursor.getColumnIndex("WaresID");
                int WaresNameColumnIndex = cursor.getColumnIndex("WaresName");
                int UnitColumnIndex = cursor.getColumnIndex("Unit");
                int QuantityColumnIndex = cursor.getColumnIndex("Quantity");
                int PriceColumnIndex = cursor.getColumnIndex("Price");
                int TotalColumnIndex = cursor.getColumnIndex("Total");
                int WeightColumnIndex = cursor.getColumnIndex("Weight");
                int Total2ColumnIndex = cursor.getColumnIndex("Total2");
                int TownIDColumnIndex = cursor.getColumnIndex("TownID");
                int StoreIDColumnIndex = cursor.getColumnIndex("StoreID");

                //将游标的指针移动到第一行
                cursor.moveToFirst();
                while (true) {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    Map<String, Object> map = new HashMap<String, Object>();
                    // These keys are the same strings as the from array given to the adapter,
                    // which is how each value reaches its view.
                    map.put("_ID", cursor.getString(IDColumnIndex));
                    map.put("WaresPicture", cursor.getString(PictureColumnIndex));
                    map.put("WaresID", cursor.getString(WaresIDColumnIndex));
                    map.put("WaresName", cursor.getString(WaresNameColumnIndex));
                    map.put("Unit", cursor.getString(UnitColumnIndex));
                    map.put("Quantity", cursor.getString(QuantityColumnIndex));
                    map.put("Price", cursor.getString(PriceColumnIndex));
                    map.put("Total", cursor.getString(TotalColumnIndex));
                    map.put("Weight", cursor.getString(WeightColumnIndex));
                    map.put("Total2", cursor.getString(Total2ColumnIndex));
                    map.put("TownID", cursor.getString(TownIDColumnIndex));
                    map.put("StoreID", cursor.getString(StoreIDColumnIndex));
                    list.add(map);

                    WaresTotal = WaresTotal + 1;
                    // Quantity must parse as an int, and Total and Total2 as doubles. The weight
                    // total sums the Total2 column, not Weight. For example, two rows with
                    // Quantity 2 and 3, Total "10.5" and "4" give QuantityTotal 5 and AmountTotal
                    // 14.5. A null or non-numeric value throws here; the catch below then ends the
                    // loop with the rows and partial sums gathered so far.
                    QuantityTotal = QuantityTotal + Integer.parseInt(cursor.getString(QuantityColumnIndex));
                    AmountTotal = AmountTotal + Double.parseDouble(cursor.getString(TotalColumnIndex));
                    WeightTotal = WeightTotal + Double.parseDouble(cursor.getString(Total2ColumnIndex));

                    cursor.moveToNext();
                }
            } else {
                Toast.makeText(MyGoodsvan.this, "您的快送车是空的。", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cursor and database are closed even after an exception. The adapter only needs
            // list, whose values were already read out of the cursor.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        //步骤2：listView 绑定数据
        listView = (ListView) findViewById(R.id.GoodsvanLV);
        // The from and to arrays pair up by position. WaresPicture, TownID and StoreID all point
        // at PictureIV, and listView is passed to the adapter as well.
        myGoodsvanAdapter = new MyGoodsVanAdapter(MyGoodsvan.this, list,
                R.layout.shoppercenter_my_goods_van_items, new String[]{"_ID", "WaresPicture", "WaresID", "WaresName"
                , "Unit", "Quantity", "Price", "Total", "Weight", "Total2", "TownID", "StoreID"}
                , new int[]{R.id.NOTV, R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.UnitTV
                , R.id.QuantityTV, R.id.PriceTV, R.id.TotalTV, R.id.WeightTV, R.id.Total2TV, R.id.PictureIV, R.id.PictureIV}, listView);
        listView.setAdapter(myGoodsvanAdapter);

        //显示总计
        WaresTotaltv.setText(Integer.toString(WaresTotal));
        QuantityTotaltv.setText(Integer.toString(QuantityTotal));
        AmountTotaltv.setText(Double.toString(AmountTotal));
        WeightTotaltv.setText(Double.toString(WeightTotal));

        //为清空快送车按钮添加侦听
        Button ClearButton = (Button) findViewById(R.id.ClearBT);
        ClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = null;
                try {
                    //获得数据库写入权限
                    database = mySQLiteHelper.getWritableDatabase();
                    // The whole table is dropped rather than emptied, so TabbleIsExist returns
                    // false on the next load and the empty-cart toast appears.
                    database.execSQL("DROP TABLE IF EXISTS Goodsvan");

                    //将保存的配送店铺值清空
                    SharedPreferences SendStoreID_SP = getSharedPreferences("SendStoreID", MODE_PRIVATE);
                    SharedPreferences.Editor SendStoreID = SendStoreID_SP.edit();
                    SendStoreID.putString("SendStoreID", "");
                    // commit writes the preference synchronously, before the new copy of this page
                    // starts.
                    SendStoreID.commit();

                    //刷新界面
                    Intent intent = new Intent(MyGoodsvan.this, MyGoodsvan.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                }
            }
        });

        //为添加到订单按钮设置侦听
        Button AddButton = (Button) findViewById(R.id.AddGoodsvanBT);
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When IsConnected reports no network, nothing is read or sent and only the toast
                // at the end is shown.
                if (new GetNetState().IsConnected(MyGoodsvan.this)) {
                    Toast.makeText(MyGoodsvan.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // The button stops taking taps before any threads start, so a second tap
                    // cannot start another batch.
                    AddButton.setClickable(false);

                    try {
                        //创建游标对象
                        db = mySQLiteHelper.getReadableDatabase();
                        // Rows are read by ascending _ID, so threads start for the oldest rows
                        // first, although they may finish in any order.
                        cursor = db.query("Goodsvan", null, null, null,
                                null, null, "_ID asc");
                        int IDColumnIndex = cursor.getColumnIndex("_ID");
                        int PictureColumnIndex = cursor.getColumnIndex("WaresPicture");
                        int WaresIDColumnIndex = cursor.getColumnIndex("WaresID");
                        int WaresNameColumnIndex = cursor.getColumnIndex("WaresName");
                        int UnitColumnIndex = cursor.getColumnIndex("Unit");
                        int QuantityColumnIndex = cursor.getColumnIndex("Quantity");
                        int PriceColumnIndex = cursor.getColumnIndex("Price");
                        int TotalColumnIndex = cursor.getColumnIndex("Total");
                        int WeightColumnIndex = cursor.getColumnIndex("Weight");
                        int Total2ColumnIndex = cursor.getColumnIndex("Total2");
                        int TownIDColumnIndex = cursor.getColumnIndex("TownID");
                        int StoreIDColumnIndex = cursor.getColumnIndex("StoreID");

                        //获取会员信息
                        SharedPreferences memberid_sp = getSharedPreferences("MemberID", MODE_PRIVATE);
                        String MemberID = memberid_sp.getString("MemberID", "");
                        SharedPreferences membername_sp = getSharedPreferences("MemberName", MODE_PRIVATE);
                        String MemberName = membername_sp.getString("MemberName", "");

                        //创建订单编号
                        Date curDate = new Date(System.currentTimeMillis());
                        SimpleDateFormat Format = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The order number is the local time as yyyyMMddHHmmss, a dash and
                        // MemberID. Every row in this batch shares it, along with the four totals
                        // below.
                        final String PostNumber = Format.format(curDate) + "-" + MemberID;
                        // The totals are taken from the text shown on screen, not from the int and
                        // double fields, so they are sent as strings such as "14.5".
                        final String WaresTotal = WaresTotaltv.getText().toString();
                        final String QuantityTotal = QuantityTotaltv.getText().toString();
                        final String AmountTotal = AmountTotaltv.getText().toString();
                        final String WeightTotal = WeightTotaltv.getText().toString();

                        //将游标的指针移动到第一行
                        cursor.moveToFirst();
                        while (true) {
                            if (cursor.isAfterLast()) {
                                break;
                            }

                            // Each row's values are copied into locals so that every thread
                            // captures its own row, while the cursor moves on and is closed in the
                            // finally block.
                            String ID = cursor.getString(IDColumnIndex);
                            final String WaresPicture = cursor.getString(PictureColumnIndex);
                            final String WaresID = cursor.getString(WaresIDColumnIndex);
                            final String WaresName = cursor.getString(WaresNameColumnIndex);
                            final String Unit = cursor.getString(UnitColumnIndex);
                            final String Quantity = cursor.getString(QuantityColumnIndex);
                            final String Price = cursor.getString(PriceColumnIndex);
                            final String Total = cursor.getString(TotalColumnIndex);
                            final String Weight = cursor.getString(WeightColumnIndex);
                            final String Total2 = cursor.getString(Total2ColumnIndex);
                            final String TownID = cursor.getString(TownIDColumnIndex);
                            final String StoreID = cursor.getString(StoreIDColumnIndex);
                            final String MemberID2 = MemberID;
                            final String MemberName2 = MemberName;

                            //逐条提交订单数据
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // prepare gives this thread a message queue, which
                                    // Toast.makeText needs when it is called off the main thread.
                                    Looper.prepare();

                                    //按商品编号读取购物车信息
                                    DataReturn dataReturn = new DataReturn();
                                    // The request path is the endpoint name followed by WaresID.
                                    // The reply is read by position, and the fields from index 0
                                    // to 14 are used below.
                                    String[] data = dataReturn.ReturnData("GetShopcartInfoByWaresID/" + WaresID);
                                    //读取失败时该商品留在快送车中
                                    if (data == null || data.length < 15) {
                                        return;
                                    }
                                    String SendName = data[0];
                                    String ServicePhone = data[1];
                                    String SendUnit = data[2];
                                    String Contacts = data[3];
                                    String OpeningTimes = data[4];
                                    String BusinessScope = data[5];
                                    String AddressProvince = data[6];
                                    String AddressCity = data[7];
                                    String AddressRegion = data[8];
                                    String AddressDetails = data[9];
                                    String Latitude = data[10];
                                    String Longitude = data[11];
                                    String Longitude2 = data[12];
                                    String Longitude3 = data[13];
                                    String StoreDateTime = data[14];

                                    //提交快送车数据
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Each request carries the shared PostNumber and totals, this
                                    // row's product fields and the shop fields from data, joined
                                    // with "/" in this fixed order.
                                    String result = dataSubmit.SubmitData("AddGoodsPost202011/" + PostNumber + "/" + WaresTotal + "/" + QuantityTotal + "/" + AmountTotal + "/" + WeightTotal + "/" + WaresID + "/" + WaresPicture + "/" + WaresName + "/" + Unit + "/" + Price + "/" + Quantity + "/" + Total + "/" + Weight + "/" + Total2 + "/"
                                            + BusinessScope + "/" + AddressProvince + "/" + MemberID2 + "/" + MemberName2 + "/" + AddressCity + "/" + AddressRegion + "/"
                                            + TownID + "/" + AddressDetails + "/" + Latitude + "/" + Longitude + "/"
                                            + Longitude2 + "/" + Longitude3 + "/" + StoreDateTime + "/" + StoreID + "/"
                                            + SendName + "/" + ServicePhone + "/" + SendUnit + "/" + Contacts + "/" + OpeningTimes);
                                    // Only the exact results "OK" and "NO" are handled; any other
                                    // result shows no message.
                                    if (result.equals("OK")) {
                                        //只删除提交成功的商品，失败的留在快送车中；快送车空了才删除数据表并清空配送店铺
                                        SQLiteDatabase database = null;
                                        try {
                                            // The thread opens its own helper and database instead
                                            // of using the fields the main thread is closing. It
                                            // deletes the row by the _ID captured for this thread.
                                            database = new MySQLiteHelper(MyGoodsvan.this).getWritableDatabase();
                                            database.delete("Goodsvan", "_ID = ?", new String[]{ID});
                                            // queryNumEntries counts the rows still left. After
                                            // the last successful row is deleted, the table is
                                            // dropped and SendStoreID is blanked, just as the
                                            // clear button does.
                                            if (DatabaseUtils.queryNumEntries(database, "Goodsvan") == 0) {
                                                database.execSQL("DROP TABLE IF EXISTS Goodsvan");

                                                SharedPreferences SendStoreID_SP = getSharedPreferences("SendStoreID", MODE_PRIVATE);
                                                SharedPreferences.Editor SendStoreID = SendStoreID_SP.edit();
                                                SendStoreID.putString("SendStoreID", "");
                                                SendStoreID.commit();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (database != null && database.isOpen()) {
                                                database.close();
                                            }
                                        }
                                        Toast.makeText(MyGoodsvan.this, "恭喜您，添加订单成功！", Toast.LENGTH_LONG).show();
                                    } else if (result.equals("NO")) {
                                        Toast.makeText(MyGoodsvan.this, "很抱歉，添加订单失败了！", Toast.LENGTH_SHORT).show();
                                    }

                                    // holdLooper registers this looper before loop blocks. The
                                    // blocked loop keeps the thread alive so its toasts can show,
                                    // until onDestroy quits the looper.
                                    holdLooper();
                                    Looper.loop();
                                }
                            });
                            // The threads run at the same time as one another and as the rest of
                            // this loop.
                            thread.start();

                            cursor.moveToNext();
                        }

                        //跳转到ShopperInfo界面
                        Intent intent = new Intent(MyGoodsvan.this, ShopperInfo.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                } else {
                    Toast.makeText(MyGoodsvan.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //删除数据
    public void delData(long id) {
        SQLiteDatabase database = null;
        try {
            //获得数据库写入权限
            database = mySQLiteHelper.getWritableDatabase();
            //按编号删除数据
            database.delete("Goodsvan", "_ID = ?", new String[]{String.valueOf(id)});

            //刷新界面
            Intent intent = new Intent(MyGoodsvan.this, MyGoodsvan.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * These overrides only call the superclass.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //停止线程
    Thread thread;

    @Override
    protected void onStop() {
        super.onStop();
        // *停止线程
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Loopers of the submit threads still running. Both this list and destroyed are only touched
     * while holding the lock on this list.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Checked under the same lock as onDestroy. A thread that arrives after destruction quits its
     * own looper at once, so the loop call that follows returns straight away instead of blocking.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            // destroyed is set inside the lock before the quit loop runs, so any thread that
            // registers later takes the quit path in holdLooper.
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from the shared app_menu resource; returning true makes the menu
        // show.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    //菜单功能
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //调用类AppMenu中的ShowMenu方法
        AppMenu menu = new AppMenu();
        // Every menu item is handled by AppMenu.ShowMenu, and the event is always reported as
        // handled.
        menu.ShowMenu(MyGoodsvan.this, item);
        return true;
    }
}
