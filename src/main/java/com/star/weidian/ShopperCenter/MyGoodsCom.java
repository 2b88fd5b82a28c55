/*
 * Loads every row of the GoodsCom table once in onCreate into a list of maps for
 * MyGoodsComAdapter, and adds the rows up into four totals shown under the list. The Add handler
 * reads the table again and starts one background thread per row. Each thread fetches post details
 * by post number, submits them with the shown totals, and on an OK reply deletes its row through
 * its own database handle. Each thread prepares a Looper so it can raise toasts, and registers
 * that Looper in loopers so onDestroy can quit it. The shared db and cursor fields are opened and
 * closed separately inside onCreate and inside the Add handler.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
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

/**
 * Shows the rows of the local SQLite table GoodsCom with their totals. Clear drops the table. Add
 * sends each row to the server under one shared combine number; a row leaves the table once the
 * server took it, and the table is dropped when it is empty.
 */
public class MyGoodsCom extends Activity {
    MyGoodsComAdapter myGoodsCombineAdapter = null;
    MySQLiteHelper mySQLiteHelper = null;
    /**
     * Shared by onCreate and the Add handler; each opens them and closes both in its own finally
     * block, so neither stays open between the two.
     */
    SQLiteDatabase db = null;
    Cursor cursor = null;
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started sender thread, because the Add handler reassigns it for
     * each row; onStop interrupts just that one.
     */
    Thread thread;

    private ListView listView;
    private List<Map<String,Object>> list;

    TextView WaresSumtv, QuantitySumtv, AmountSumtv, WeightSumtv;
    /**
     * waresSum counts rows rather than adding WaresTotal, while the other three add each row's
     * column; e.g. two rows with QuantityTotal 3 and 5 give waresSum 2 and quantitySum 8.
     */
    int waresSum = 0, quantitySum = 0;
    double amountSum = 0.0, weightSum = 0.0;


    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的并送车");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyGoodsCom.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Counts sqlite_master entries of type table whose name equals the trimmed tableName, and
     * reports true when there is at least one; a null name, an empty result or any exception from
     * the query all yield false.
     */
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName)
    {
        boolean result = false;
        if(tableName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_com, null);
        ButterKnife.bind(this, root);
        initTopBar();

        setContentView(root);
        new LoginVerify().MemberLoginVerify(MyGoodsCom.this);

        WaresSumtv = (TextView) findViewById(R.id.WaresSumTV);
        QuantitySumtv = (TextView) findViewById(R.id.QuantitySumTV);
        AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
        WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);

        mySQLiteHelper = new MySQLiteHelper(this);
        list = new ArrayList<Map<String, Object>>();
        try {
            db = mySQLiteHelper.getReadableDatabase();
            // When the table is missing only a toast is shown, so list stays empty and all four
            // totals stay at zero.
            if(TabbleIsExist(db, "GoodsCom") == false){
                Toast.makeText(this, "您的并送车是空的。", Toast.LENGTH_LONG).show();
            } else {
                // Descending _ID puts the newest row at the top of the list.
                cursor = db.query("GoodsCom", null, null, null, null, null, "_ID desc");
                int _id = cursor.getColumnIndex("_ID");
                int PostNumber = cursor.getColumnIndex("PostNumber");
                int WaresTotal = cursor.getColumnIndex("WaresTotal");
                int QuantityTotal = cursor.getColumnIndex("QuantityTotal");
                int AmountTotal = cursor.getColumnIndex("AmountTotal");
                int WeightTotal = cursor.getColumnIndex("WeightTotal");
                int StoreName = cursor.getColumnIndex("StoreName");
                // Each map is added to list before its totals are parsed, so a non-numeric
                // QuantityTotal, AmountTotal or WeightTotal still leaves that row shown, but the
                // parse failure jumps to the catch and later rows are missing from both the list
                // and the totals.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("_ID",cursor.getString(_id));
                    map.put("PostNumber",cursor.getString(PostNumber));
                    map.put("WaresTotal",cursor.getString(WaresTotal));
                    map.put("QuantityTotal",cursor.getString(QuantityTotal));
                    map.put("AmountTotal",cursor.getString(AmountTotal));
                    map.put("WeightTotal",cursor.getString(WeightTotal));
                    map.put("StoreName",cursor.getString(StoreName));
                    list.add(map);
                    waresSum = waresSum + 1;
                    quantitySum = quantitySum + Integer.parseInt(cursor.getString(QuantityTotal));
                    // Double.toString prints these sums later; e.g. amounts 10.5 and 2.0 give
                    // 12.5, shown as "12.5".
                    amountSum = amountSum + Double.parseDouble(cursor.getString(AmountTotal));
                    weightSum = weightSum + Double.parseDouble(cursor.getString(WeightTotal));
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both are closed here so the handle opened for display doesn't outlive onCreate; the
            // Add handler opens db again itself.
            if(cursor != null){
                cursor.close();
            }
            if(db != null && db.isOpen()){
                db.close();
            }
        }

        listView = (ListView) findViewById(R.id.GoodsComLV);
        myGoodsCombineAdapter = new MyGoodsComAdapter(MyGoodsCom.this, list, R.layout.shoppercenter_my_goods_com_items,
                new String[]{"_ID", "PostNumber", "WaresTotal", "QuantityTotal", "AmountTotal", "WeightTotal", "StoreName"},
                new int[]{R.id.NOTV, R.id.PostNumberTV, R.id.WaresTotalTV, R.id.QuantityTotalTV,
                        R.id.AmountTotalTV, R.id.WeightTotalTV, R.id.StoreNameTV});
        listView.setAdapter(myGoodsCombineAdapter);

        // These texts are what the Add handler later sends as the combine totals, so they reflect
        // the rows as loaded here.
        WaresSumtv.setText(Integer.toString(waresSum));
        QuantitySumtv.setText(Integer.toString(quantitySum));
        AmountSumtv.setText(Double.toString(amountSum));
        WeightSumtv.setText(Double.toString(weightSum));

        Button ClearButton = (Button) findViewById(R.id.ClearBT);
        ClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db = null;
                try {
                    db = mySQLiteHelper.getWritableDatabase();
                    // Drops the whole table instead of deleting rows, then starts a fresh
                    // MyGoodsCom whose onCreate finds no table and shows the empty-cart toast.
                    db.execSQL("DROP TABLE IF EXISTS GoodsCom");
                    Intent intent = new Intent(MyGoodsCom.this, MyGoodsCom.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(db != null && db.isOpen()){
                        db.close();
                    }
                }
            }
        });

        Button AddButton = (Button) findViewById(R.id.AddGoodsComBT);
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown, and nothing is read or sent.
                if (new GetNetState().IsConnected(MyGoodsCom.this) == true) {
                    Toast.makeText(MyGoodsCom.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Disabled before any row is read, so a second tap can't start another batch
                    // of sender threads for the same rows.
                    AddButton.setClickable(false);
                    try {
                        db = mySQLiteHelper.getReadableDatabase();
                        // Rows are read oldest first, but each is sent on its own thread, so the
                        // server may get them in any order. If the table doesn't exist this query
                        // throws, the catch logs it, and ShopperInfo is not opened.
                        cursor = db.query("GoodsCom", null, null, null, null, null, "_ID asc");
                        int _id = cursor.getColumnIndex("_ID");
                        int PostNumber = cursor.getColumnIndex("PostNumber");
                        int WaresTotal = cursor.getColumnIndex("WaresTotal");
                        int QuantityTotal = cursor.getColumnIndex("QuantityTotal");
                        int AmountTotal = cursor.getColumnIndex("AmountTotal");
                        int WeightTotal = cursor.getColumnIndex("WeightTotal");
                        int StoreName = cursor.getColumnIndex("StoreName");
                        // Missing preferences give empty strings; an empty MemberID leaves
                        // CombineNumber ending in a bare hyphen.
                        SharedPreferences sharedPreferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                        String MemberID = sharedPreferences.getString("MemberID", "");
                        SharedPreferences sharedPreferences1 = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                        String MemberName = sharedPreferences1.getString("MemberName", "");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        // CombineNumber is the current local time as fourteen digits (year, month,
                        // day, hour, minute, second), a hyphen and the member ID. It is built once
                        // before the loop, so every row in this batch carries the same value.
                        String CombineNumber = sdf.format(new Date(System.currentTimeMillis())) + "-" + MemberID;
                        // The totals come from the TextViews filled in onCreate, not from the rows
                        // read now.
                        String WaresSum = WaresSumtv.getText().toString();
                        String QuantitySum = QuantitySumtv.getText().toString();
                        String AmountSum = AmountSumtv.getText().toString();
                        String WeightSum = WeightSumtv.getText().toString();
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Row values go into locals before the thread starts because the
                            // cursor moves on and is closed.
                            String ID = cursor.getString(_id);
                            String postnumber = cursor.getString(PostNumber);
                            String waresTotal = cursor.getString(WaresTotal);
                            String quantityTotal = cursor.getString(QuantityTotal);
                            String amountTotal = cursor.getString(AmountTotal);
                            String weightTotal = cursor.getString(WeightTotal);
                            String storeName = cursor.getString(StoreName);
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A Looper on this thread lets Toast.makeText be called from
                                    // it; Looper.loop at the end keeps the thread alive while the
                                    // toast is shown.
                                    Looper.prepare();  //初始化Looper
                                    // The reply is read by position below, and its twelve fields
                                    // go into the submit path in a different order than they
                                    // arrive.
                                    String[] strs = new DataReturn().ReturnData("GetGoodsPostInfoByPostNumber/" + postnumber);
                                    // A null or shorter reply is dropped, and the row stays in the
                                    // table to be sent again.
                                    if (strs == null || strs.length < 12) {
                                        return;
                                    }
                                    String IsSelfOperated = strs[0];
                                    String GoodsTypeNo = strs[1];
                                    String GoodsSort = strs[2];
                                    String ZhengPinOrNoZhengPin = strs[3];
                                    String GoodsOwner = strs[4];
                                    String CarGoodsType = strs[5];
                                    String LittleWares = strs[6];
                                    String UpdateTime = strs[7];
                                    String OperationName = strs[8];
                                    String ARWarehouseNeedReport = strs[9];
                                    String StPackaging = strs[10];
                                    String ProsessOrNot = strs[11];
                                    // Every value is joined with slashes, so each becomes one path
                                    // segment of the request.
                                    String str = new DataSubmit().SubmitData("AddGoodsCombine202011/" + CombineNumber + "/" + WaresSum + "/" + QuantitySum + "/" + AmountSum + "/" + WeightSum
                                            + "/" + ID + "/" + postnumber + "/" + waresTotal + "/" + quantityTotal + "/" + amountTotal + "/" + weightTotal + "/" + CarGoodsType + "/" + LittleWares
                                            + "/" + MemberID + "/" + MemberName + "/" + UpdateTime + "/" + OperationName + "/" + ARWarehouseNeedReport + "/" + StPackaging + "/" + ProsessOrNot + "/" + IsSelfOperated
                                            + "/" + storeName + "/" + GoodsTypeNo + "/" + GoodsSort + "/" + ZhengPinOrNoZhengPin + "/" + GoodsOwner);
                                    if(str.equals("OK")){
                                        // Only a row the server took leaves the table, so a failed
                                        // one can be sent again. The thread opens its own database,
                                        // as the click handler closes its one.
                                        SQLiteDatabase db = null;
                                        try {
                                            db = new MySQLiteHelper(MyGoodsCom.this).getWritableDatabase();
                                            db.delete("GoodsCom", "_ID = ?", new String[]{ID});
                                            // No table means an empty cart to the screens that read it.
                                            if (DatabaseUtils.queryNumEntries(db, "GoodsCom") == 0) {
                                                db.execSQL("DROP TABLE IF EXISTS GoodsCom");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if(db != null && db.isOpen()){
                                                db.close();
                                            }
                                        }
                                        Toast.makeText(MyGoodsCom.this, "恭喜您，添加订单成功！", Toast.LENGTH_LONG).show();
                                    } else if(str.equals("NO")){
                                        Toast.makeText(MyGoodsCom.this, "很抱歉，添加订单失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    // The early return above skips both calls, so that thread
                                    // simply ends without a looper to quit.
                                    holdLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                            cursor.moveToNext();
                        }
                        // ShopperInfo opens as soon as the threads are started, without waiting
                        // for any reply; their toasts appear later.
                        Intent intent = new Intent(MyGoodsCom.this, ShopperInfo.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Safe to close now because each thread got its row values as locals
                        // before the cursor moved on.
                        if(cursor != null){
                            cursor.close();
                        }
                        if(db != null && db.isOpen()){
                            db.close();
                        }
                    }
                } else {
                    Toast.makeText(MyGoodsCom.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the thread in the field, the last one started, is interrupted; loops of all sender
        // threads are ended in onDestroy instead.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Guarded by its own lock together with destroyed, so a sender thread registering its looper
     * and onDestroy quitting them can't interleave.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Must run on a thread that already called Looper.prepare, since it uses Looper.myLooper(). It
     * records that looper, or quits it at once when destroyed is set, so the following Looper.loop
     * returns right away and the thread ends.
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
            // Setting destroyed under the same lock means a thread that registers after this sees
            // the flag and quits its own looper, so no sender thread is left looping.
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu into this screen's options menu.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, treating each as handled once AppMenu.ShowMenu has seen it.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
