/*
 * Shows the goods truck stored in the local SQLite table GoodsTruck as a list with totals, lets
 * the member empty it, and submits each item to the server as an order. onCreate checks the login,
 * reads every row newest first into maps for the list adapter, and sums the row count, quantity,
 * amount and weight into fields shown in four TextViews. The submit button reads those totals back
 * from the TextViews as strings. It then starts one background thread per row. Each thread fetches
 * extra data for the ware, posts an AddGoodsExpress request, and deletes its own row on "OK"; once
 * the table is empty it is dropped and the DeliverStoreID preference is blanked. Worker threads
 * keep a Looper alive for their toasts, and holdLooper and onDestroy share a lock-guarded list so
 * that every registered looper is quit when the activity is destroyed.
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

/**
 * The instance fields hold the database handles and totals shared by onCreate and the submit
 * listener.
 */
public class MyGoodsTruck extends Activity {

    /**
     * Bound by ButterKnife against the inflated view in onCreate, so it is null until then, and
     * initTopBar must run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * These show the totals, and their text is also the source of the totals sent with each
     * submitted item.
     */
    TextView WaresTotaltv, QuantityTotaltv, AmountTotaltv, WeightTotaltv;

    private ListView listView;

    /**
     * Holds one map per GoodsTruck row, keyed by the column names that the adapter's from-array
     * uses.
     */
    private List<Map<String, Object>> list;

    MyGoodsTruckAdapter myGoodsTruckAdapter = null;

    MySQLiteHelper mySQLiteHelper = null;

    /**
     * Shared by onCreate and the submit listener, each of which closes it in its own finally
     * block.
     */
    SQLiteDatabase db = null;

    Cursor cursor = null;

    /**
     * These are summed only in onCreate, so each activity instance computes them once from the
     * rows present at creation.
     */
    int waresTotal = 0;
    int quantityTotal = 0;
    double amountTotal = 0;
    double weightTotal = 0;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的运送车");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodsTruck.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    //检查数据表是否存在
    public boolean TabbleIsExist(SQLiteDatabase db, String tableName){
        // Counts sqlite_master entries of type table whose name exactly matches the trimmed
        // argument, and returns true only when the count is above zero. A null name returns false,
        // and any query exception is swallowed, which also leaves false.
        boolean result = false;
        if(tableName == null){
            return false;
        }

        Cursor cursor = null;

        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";

            // Trimming lets " GoodsTruck " match the table GoodsTruck.
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});

            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        }catch (Exception e){

        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将状态栏设置为半透明，写在设置 layout 之前
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated and bound before setContentView so that initTopBar can use mTopBar.
        View view = inflater.inflate(R.layout.shoppercenter_my_goods_truck,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyGoodsTruck.this);

        WaresTotaltv = (TextView)findViewById(R.id.WaresTotalTV);
        QuantityTotaltv = (TextView)findViewById(R.id.QuantityTotalTV);
        AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
        WeightTotaltv = (TextView)findViewById(R.id.WeightTotalTV);

        mySQLiteHelper = new MySQLiteHelper(MyGoodsTruck.this);

        list = new ArrayList<Map<String, Object>>();

        try {

            // A failure here is caught below, which leaves the list empty and every total at zero.
            db = mySQLiteHelper.getReadableDatabase();

            // The table is absent before anything was added and after either drop in this class,
            // so only a toast is shown and the list stays empty.
            if(TabbleIsExist(db, "GoodsTruck") == false){
                Toast.makeText(MyGoodsTruck.this,"您的运送车是空的。",Toast.LENGTH_LONG).show();
            }else {
                //游标对象
                cursor = db.query("GoodsTruck", null, null, null, null, null, "_ID desc");

                // Rows come back in descending _ID order, so the newest entry is listed first, and
                // each column index is looked up once before the loop.
                int _IDIndex = cursor.getColumnIndex("_ID");
                int WaresPictureIndex = cursor.getColumnIndex("WaresPicture");
                int WaresIDIndex = cursor.getColumnIndex("WaresID");
                int WaresNameIndex = cursor.getColumnIndex("WaresName");
                int UnitIndex = cursor.getColumnIndex("Unit");
                int QuantityIndex = cursor.getColumnIndex("Quantity");
                int PriceIndex = cursor.getColumnIndex("Price");
                int TotalIndex = cursor.getColumnIndex("Total");
                int WeightIndex = cursor.getColumnIndex("Weight");
                int Total2Index = cursor.getColumnIndex("Total2");
                int TownIDIndex = cursor.getColumnIndex("TownID");
                int StoreIDIndex = cursor.getColumnIndex("StoreID");

                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("_ID", cursor.getString(_IDIndex));
                    map.put("WaresPicture", cursor.getString(WaresPictureIndex));
                    map.put("WaresID", cursor.getString(WaresIDIndex));
                    map.put("WaresName", cursor.getString(WaresNameIndex));
                    map.put("Unit", cursor.getString(UnitIndex));
                    map.put("Quantity", cursor.getString(QuantityIndex));
                    map.put("Price", cursor.getString(PriceIndex));
                    map.put("Total", cursor.getString(TotalIndex));
                    map.put("Weight", cursor.getString(WeightIndex));
                    map.put("Total2", cursor.getString(Total2Index));
                    map.put("TownID", cursor.getString(TownIDIndex));
                    map.put("StoreID", cursor.getString(StoreIDIndex));
                    list.add(map);

                    // Example: rows with Quantity "2" and "3", Total "10.5" and "4", and Total2
                    // "1.2" and "0.8" give waresTotal 2, quantityTotal 5, amountTotal 14.5 and
                    // weightTotal 2.0.
                    waresTotal = waresTotal + 1;
                    // A null or non-integer Quantity, or a non-numeric Total or Total2, throws
                    // NumberFormatException. The catch then ends the loop, so the list and the
                    // totals hold only the rows read before that point.
                    quantityTotal = quantityTotal + Integer.parseInt(cursor.getString(QuantityIndex));
                    amountTotal = amountTotal + Double.parseDouble(cursor.getString(TotalIndex));
                    weightTotal = weightTotal + Double.parseDouble(cursor.getString(Total2Index));

                    cursor.moveToNext();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            // The cursor and database are closed here because the list already holds copies of
            // every value it needs.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                if(db.isOpen()){
                    db.close();
                }
            }
        }

        listView = (ListView)findViewById(R.id.GoodsTruckLV);

        // Keys pair with view ids by position, so WaresPicture, TownID and StoreID all map to
        // PictureIV.
        myGoodsTruckAdapter = new MyGoodsTruckAdapter(MyGoodsTruck.this, list, R.layout.shoppercenter_my_goods_truck_items,
                new String[]{"_ID", "WaresPicture","WaresID","WaresName","Unit","Quantity","Price","Total","Weight","Total2","TownID","StoreID"},
                new int[]{R.id.NOTV, R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.UnitTV, R.id.QuantityTV, R.id.PriceTV, R.id.TotalTV, R.id.WeightTV, R.id.Total2TV, R.id.PictureIV, R.id.PictureIV}, listView);
        listView.setAdapter(myGoodsTruckAdapter);

        // Double.toString prints 14.5 as "14.5" and zero as "0.0", and the submit request sends
        // these exact strings.
        WaresTotaltv.setText(Integer.toString(waresTotal));
        QuantityTotaltv.setText(Integer.toString(quantityTotal));
        AmountTotaltv.setText(Double.toString(amountTotal));
        WeightTotaltv.setText(Double.toString(weightTotal));

        //清空运送车事件
        Button ClearBT = (Button)findViewById(R.id.ClearBT);
        // Emptying the truck drops the whole table rather than deleting its rows, so TabbleIsExist
        // reports it missing on the next load.
        ClearBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase db = null;
                try {
                    db = mySQLiteHelper.getWritableDatabase();
                    db.execSQL("DROP TABLE IF EXISTS GoodsTruck");

                    // DeliverStoreID is blanked together with the table so the stored store no
                    // longer applies once the truck is empty.
                    SharedPreferences sharedPreferences = getSharedPreferences("DeliverStoreID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("DeliverStoreID", "");
                    editor.commit();

                    // A new instance of this activity is started to show the empty truck, instead
                    // of refreshing this one.
                    Intent mIntent = new Intent(MyGoodsTruck.this, MyGoodsTruck.class);
                    MyGoodsTruck.this.startActivity(mIntent);
                } catch(Exception e){
                    e.printStackTrace();
                } finally{
                    if (db != null) {
                        if(db.isOpen()){
                            db.close();
                        }
                    }
                }
            }
        });

        //提交运送车中的商品
        Button AddButton = (Button)findViewById(R.id.AddGoodsTruckBT);
        // Submission needs a network connection; without one only a toast is shown and nothing is
        // read or sent.
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNetState getNetState = new GetNetState();
                Boolean Result = getNetState.IsConnected(MyGoodsTruck.this);
                if(Result.equals(true)){
                    Toast.makeText(MyGoodsTruck.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Disabling the button stops a second tap from starting another round of
                    // threads for the same rows.
                    AddButton.setClickable(false);
                    try {

                        db = mySQLiteHelper.getReadableDatabase();
                        //游标对象
                        cursor = db.query("GoodsTruck", null, null, null, null, null, "_ID asc");

                        // Ascending _ID order starts threads oldest row first, but the threads run
                        // concurrently, so the server may receive them in any order.
                        int _IDIndex = cursor.getColumnIndex("_ID");
                        int WaresPictureIndex = cursor.getColumnIndex("WaresPicture");
                        int WaresIDIndex = cursor.getColumnIndex("WaresID");
                        int WaresNameIndex = cursor.getColumnIndex("WaresName");
                        int UnitIndex = cursor.getColumnIndex("Unit");
                        int QuantityIndex = cursor.getColumnIndex("Quantity");
                        int PriceIndex = cursor.getColumnIndex("Price");
                        int TotalIndex = cursor.getColumnIndex("Total");
                        int WeightIndex = cursor.getColumnIndex("Weight");
                        int Total2Index = cursor.getColumnIndex("Total2");
                        int TownIDIndex = cursor.getColumnIndex("TownID");
                        int StoreIDIndex = cursor.getColumnIndex("StoreID");

                        // Missing preferences yield empty strings, which then appear as empty path
                        // segments in the request.
                        SharedPreferences sharedPreferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                        String MemberID = sharedPreferences.getString("MemberID", "");

                        SharedPreferences sharedPreferences2 = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                        String MemberName = sharedPreferences2.getString("MemberName", "");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The pattern gives fourteen digits from year to second, then a hyphen and
                        // the member id. Every row in one tap shares this express number.
                        String ExpressNumber = sdf.format(new Date(System.currentTimeMillis())) + "-" + MemberID;

                        // These totals come from the displayed text, so they reflect the rows
                        // loaded in onCreate, not the rows present now.
                        String WaresTotal = WaresTotaltv.getText().toString();
                        String QuantityTotal = QuantityTotaltv.getText().toString();
                        String AmountTotal = AmountTotaltv.getText().toString();
                        String WeightTotal = WeightTotaltv.getText().toString();

                        // Each row's values are copied into locals so the Runnable can capture
                        // them before the cursor moves on.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String ID = cursor.getString(_IDIndex);
                            String WaresPicture = cursor.getString(WaresPictureIndex);
                            String WaresID = cursor.getString(WaresIDIndex);
                            String WaresName = cursor.getString(WaresNameIndex);
                            String Unit = cursor.getString(UnitIndex);
                            String Quantity = cursor.getString(QuantityIndex);
                            String Price = cursor.getString(PriceIndex);
                            String Total = cursor.getString(TotalIndex);
                            String Weight = cursor.getString(WeightIndex);
                            String Total2 = cursor.getString(Total2Index);
                            String TownID = cursor.getString(TownIDIndex);
                            String StoreID = cursor.getString(StoreIDIndex);

                            // The field keeps only the most recently started thread; earlier
                            // threads are referenced only by their own Runnables.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Preparing a Looper lets this worker thread show Toasts,
                                    // which need a looper on the calling thread.
                                    Looper.prepare();
                                    DataReturn DHT22 = new DataReturn();
                                    String Data = "GetShopcartInfoByWaresID/" + WaresID;
                                    String [] ReturnData = DHT22.ReturnData(Data);
                                    //读取失败时该商品留在运送车中
                                    if (ReturnData == null || ReturnData.length < 15) {
                                        // Returning here ends the thread before Looper.loop, and
                                        // the row stays in the table.
                                        return;
                                    }

                                    // The fifteen returned fields are placed by position in the
                                    // request below, so a change to their order changes which path
                                    // segment each one fills.
                                    String Result1 = ReturnData[0];
                                    String Result2 = ReturnData[1];
                                    String Result3 = ReturnData[2];
                                    String Result4 = ReturnData[3];
                                    String Result5 = ReturnData[4];
                                    String Result6 = ReturnData[5];
                                    String Result7 = ReturnData[6];
                                    String Result8 = ReturnData[7];
                                    String Result9 = ReturnData[8];
                                    String Result10 = ReturnData[9];
                                    String Result11 = ReturnData[10];
                                    String Result12 = ReturnData[11];
                                    String Result13 = ReturnData[12];
                                    String Result14 = ReturnData[13];
                                    String Result15 = ReturnData[14];

                                    DataSubmit Submit = new DataSubmit();
                                    // Segments are joined with "/" in a fixed order that the
                                    // server reads by position.
                                    Data = "AddGoodsExpress/"+ExpressNumber+"/"+WaresTotal+"/"+QuantityTotal+"/"+AmountTotal+"/"+WeightTotal+"/"+WaresID+"/"+WaresPicture+"/"+WaresName+"/"+Unit+"/"+Quantity+"/"+Price+"/"+Total+"/"+Weight+"/"+Total2+"/"+Result6+"/"+Result7+"/"+MemberID+"/"+MemberName+"/"+Result8+"/"+Result9+"/"+TownID+"/"+Result10+"/"+Result11+"/"+Result12+"/"+Result13+"/"+Result14+"/"+Result15+"/"+StoreID+"/"+Result1+"/"+Result2+"/"+Result3+"/"+Result4+"/"+Result5;
                                    String Result = Submit.SubmitData(Data);
                                    // Only "OK" deletes the row. "NO" shows a failure toast, and
                                    // any other reply shows nothing and keeps the row.
                                    if(Result.equals("OK")){
                                        //只删除提交成功的商品，失败的留在运送车中；运送车空了才删除数据表并清空配送店铺
                                        SQLiteDatabase db = null;
                                        try {
                                            // A fresh helper and connection are opened here
                                            // because the listener closes the shared db in its
                                            // finally block, possibly before this thread runs.
                                            db = new MySQLiteHelper(MyGoodsTruck.this).getWritableDatabase();
                                            db.delete("GoodsTruck", "_ID = ?", new String[]{ID});
                                            // Example: three rows where two threads get "OK"
                                            // leaves one row, so the table and DeliverStoreID are
                                            // kept until that row also succeeds.
                                            if (DatabaseUtils.queryNumEntries(db, "GoodsTruck") == 0) {
                                                db.execSQL("DROP TABLE IF EXISTS GoodsTruck");

                                                SharedPreferences sharedPreferences3 = getSharedPreferences("DeliverStoreID", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences3.edit();
                                                editor.putString("DeliverStoreID", "");
                                                editor.commit();
                                            }
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        } finally{
                                            if (db != null) {
                                                if(db.isOpen()){
                                                    db.close();
                                                }
                                            }
                                        }
                                        Toast.makeText(MyGoodsTruck.this, "恭喜您，添加订单成功！", Toast.LENGTH_LONG).show();
                                    }else if(Result.equals("NO")){
                                        Toast.makeText(MyGoodsTruck.this, "很抱歉，添加订单失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    // The looper is registered before loop() so onDestroy can quit
                                    // it. loop() blocks until then, which keeps the posted Toast
                                    // able to display.
                                    holdLooper();
                                    Looper.loop();
                                }
                            });
                            // Starting does not wait for the thread, so the loop finishes before
                            // any request completes.
                            thread.start();

                            cursor.moveToNext();
                        }

                        // Navigation happens immediately, without waiting for any thread's result.
                        // If GoodsTruck is missing, the query above throws and this step is
                        // skipped.
                        Intent mIntent = new Intent(MyGoodsTruck.this, ShopperInfo.class);
                        MyGoodsTruck.this.startActivity(mIntent);

                    } catch(Exception e){
                        e.printStackTrace();
                    } finally{
                        // Closing these does not affect the threads, which use only copied strings
                        // and their own connection.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null) {
                            if(db.isOpen()){
                                db.close();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MyGoodsTruck.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //删除数据
    public void delData (long rowid){
        // Removes the GoodsTruck row whose _ID equals rowid, then starts a new instance of this
        // activity so the list and totals are rebuilt from the table.
        SQLiteDatabase db = null;
        try {
            db = mySQLiteHelper.getWritableDatabase();
            db.delete("GoodsTruck", "_ID = ?", new String[]{String.valueOf(rowid)});

            Intent mIntent = new Intent(MyGoodsTruck.this, MyGoodsTruck.class);
            MyGoodsTruck.this.startActivity(mIntent);
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if (db != null) {
                if(db.isOpen()){
                    db.close();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Holds the last submit thread started, so onStop can interrupt it.
     */
    Thread thread;

    @Override
    protected void onPause() {
        super.onPause();
    }

    //线程中断
    @Override
    protected void onStop() {
        // Only the thread currently held in the field is interrupted, and the field is cleared so
        // it is not interrupted twice.
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Loopers of submit threads that are still waiting to be quit. This list and destroyed are
     * read and written only while holding its lock.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Under the lock, either quits the caller's looper at once when onDestroy has already run, or
     * records it for onDestroy to quit. This way no looper started after destruction is left
     * running.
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
        // Sets destroyed and quits every recorded looper under the same lock that holdLooper uses,
        // so a thread arriving afterwards quits its own looper.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the shared app menu, and returning true makes it shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is handed to AppMenu and reported as handled.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this, item);

        return  true;
    }

}
