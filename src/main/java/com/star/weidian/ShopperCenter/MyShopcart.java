/*
 * Lists the rows of the local SQLite table Shopcar, newest first, with item, quantity and amount
 * totals shown below them, and lets a logged-in member clear the cart or turn it into an order on
 * the server. onCreate reads the rows into list and adds up the three totals in one pass, then
 * gives list to the adapter. The totals are later read back from their TextViews when an order is
 * placed. Placing an order starts one background thread per cart row; each thread fetches the
 * ware's extra attributes, submits one order line and deletes its own row when the server accepts
 * it. Each worker keeps a Looper running so it can show toasts, and holdLooper and onDestroy share
 * the loopers list so those loops end when the screen is destroyed.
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

public class MyShopcart extends Activity {

    //实例化控件
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate and filled once from Shopcar, one map per row keyed by column name; the
     * adapter shows exactly these maps.
     */
    private List<Map<String, Object>> list; //数据列表
    private ListView listView; //列表

    //列表适配器
    MyShopcartAdapter myShopcartAdapter = null;

    //实例化数据库
    MySQLiteHelper mySQLiteHelper = null;
    /**
     * Fields shared by onCreate and the order button handler; both open them and close them in
     * their own finally blocks.
     */
    SQLiteDatabase db = null;
    Cursor cursor = null;

    //申请线程
    Thread thread;

    //申请控件
    TextView WaresTotaltv;
    TextView QuantityTotaltv;
    TextView AmountTotaltv;

    //实例化变量
    int waresTotal=0;
    int quantityTotal=0;
    double amountTotal=0;

    //自定义方法---初始化导航栏
    private void initTopBar() {
        // The left logo button closes this screen, and the right overflow button opens
        // ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的购物车");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(MyShopcart.this, ReturnCenter.class);
                MyShopcart.this.startActivity(intent);
            }
        });
    }

    //判断数据表是否存在
    public boolean TabbleIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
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

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_shopcart,null);
        // Binds mTopBar against the inflated view before initTopBar uses it, so bind must come
        // first.
        ButterKnife.bind(this, view);
        initTopBar(); //初始化
        setContentView(view);

        //验证会员登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyShopcart.this);

        //申请控件
        WaresTotaltv = findViewById(R.id.WaresTotalTV);
        QuantityTotaltv = findViewById(R.id.QuantityTotalTV);
        AmountTotaltv = findViewById(R.id.AmountTotalTV);

        //连接数据库
        mySQLiteHelper = new MySQLiteHelper(MyShopcart.this);

        // Created before the query so that when the table is missing or a read fails, the adapter
        // still gets an empty or partial list and the totals stay 0, 0 and 0.0.
        list = new ArrayList<>();

        //新增数据显示到界面
        try {
            //连接数据库
            db = mySQLiteHelper.getReadableDatabase();
            // Querying a dropped table would throw, so this check shows the empty-cart toast
            // instead. The table is dropped by the clear button and after the last successful
            // order line.
            if (TabbleIsExist(db, "Shopcar")) {

                //遍历数据
                cursor = db.query("Shopcar", null, null, null, null, null, "_ID desc");
                int ID =  cursor.getColumnIndex("_ID");
                int WaresPicture =  cursor.getColumnIndex("WaresPicture");
                int WaresID =  cursor.getColumnIndex("WaresID");
                int WaresName =  cursor.getColumnIndex("WaresName");
                int Unit =  cursor.getColumnIndex("Unit");
                int Price =  cursor.getColumnIndex("Price");
                int Quantity =  cursor.getColumnIndex("Quantity");
                int Total =  cursor.getColumnIndex("Total");
                int TownID =  cursor.getColumnIndex("TownID");
                int StoreID =  cursor.getColumnIndex("StoreID");
                cursor.moveToFirst();

                //构建列表
                while (!(cursor.isAfterLast())) {

                    Map<String,Object> map=new HashMap<>(); //每次循环新建map，否则列表各项会指向同一个对象
                    map.put("_ID",cursor.getString(ID));
                    map.put("WaresPicture",cursor.getString(WaresPicture));
                    map.put("WaresID",cursor.getString(WaresID));
                    map.put("WaresName",cursor.getString(WaresName));
                    map.put("Unit",cursor.getString(Unit));
                    map.put("Price",cursor.getString(Price));
                    map.put("Quantity",cursor.getString(Quantity));
                    map.put("Total",cursor.getString(Total));
                    map.put("TownID",cursor.getString(TownID));
                    map.put("StoreID",cursor.getString(StoreID));
                    list.add(map);

                    //计算金额
                    waresTotal = waresTotal + 1;//品项计数
                    quantityTotal = quantityTotal + Integer.parseInt(cursor.getString(Quantity));//数量
                    amountTotal = amountTotal + Double.parseDouble(cursor.getString(Total));//金额

                    //游标下移
                    cursor.moveToNext();

                }

            } else {
                Toast.makeText(MyShopcart.this, "您的购物车是空的。", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
            if (db != null && db.isOpen()) { db.close(); }
        }

        //绑定列表
        listView = findViewById(R.id.ShopcartLV);
        // The key array and the view id array are paired by position, so the n-th key fills the
        // n-th view id.
        myShopcartAdapter = new MyShopcartAdapter(
                MyShopcart.this,//上下文
                list,//列表集合
                R.layout.shoppercenter_my_shopcart_items,//布局
                new String[]{"_ID","WaresPicture","WaresID","WaresName","Unit","Price","Quantity","Total","TownID","StoreID"},//列表集合定义字段
                new int[]{R.id.NOTV,R.id.PictureIV,R.id.IDTV,R.id.NameTV,R.id.UnitTV,R.id.PriceTV,R.id.QuantityTV,R.id.TotalTV,R.id.PictureIV,R.id.PictureIV},
                listView
        );
        listView.setAdapter(myShopcartAdapter);

        //显示合计
        WaresTotaltv.setText(Integer.toString(waresTotal));
        QuantityTotaltv.setText(Integer.toString(quantityTotal));
        // Double.toString gives text such as "15.5" or "0.0"; this exact text is what the order
        // handler sends as the amount total.
        AmountTotaltv.setText(Double.toString(amountTotal));

        //清空购物车
        Button ClearButton = findViewById(R.id.ClearBT);
        // Drops the whole table instead of deleting rows, which is why loading checks
        // TabbleIsExist first. It also blanks the GotoStoreID preference under the key of the same
        // name.
        ClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //连接数据库
                SQLiteDatabase db = null;

                //执行数据操作
                try {
                    //连接数据库
                    db = mySQLiteHelper.getWritableDatabase();
                    //删除数据表
                    String sql1="drop table if exists Shopcar";
                    db.execSQL(sql1);

                    //清空前往的店铺
                    SharedPreferences ShopcartShoppers_sharedPreferences;
                    SharedPreferences.Editor ShopcartShoppers_editor;

                    ShopcartShoppers_sharedPreferences = getSharedPreferences("GotoStoreID", Context.MODE_PRIVATE);
                    ShopcartShoppers_editor = ShopcartShoppers_sharedPreferences.edit();

                    ShopcartShoppers_editor.putString("GotoStoreID", "");
                    ShopcartShoppers_editor.commit();

                    //刷新本页
                    Intent intent =  new Intent(MyShopcart.this, MyShopcart.class);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }

            }
        });

        //申请控件
        final Button OrderButton = findViewById(R.id.OrderBT);
        OrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //判断网络是否处于连接状态
                GetNetState getNetState = new GetNetState();
                // When offline, only a toast is shown and the button stays clickable.
                if (getNetState.IsConnected(MyShopcart.this)) {
                    //网络正常，执行动作
                    Toast.makeText(MyShopcart.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    //禁用按钮
                    OrderButton.setClickable(false);

                    //连接数据库
                    try {

                        db = mySQLiteHelper.getReadableDatabase();
                        // Unlike onCreate, nothing checks that the table exists here. If it is
                        // gone, the query throws, the catch prints the error and no order is sent.
                        // Workers are started in ascending _ID order, but the order in which they
                        // finish is not fixed.
                        cursor = db.query("Shopcar", null, null, null, null, null, "_ID asc");
                        int ID =  cursor.getColumnIndex("_ID"); //不传
                        int WaresPicture = cursor.getColumnIndex("WaresPicture"); //传
                        int WaresID =  cursor.getColumnIndex("WaresID"); //传
                        int WaresName =  cursor.getColumnIndex("WaresName"); //传
                        int Unit =  cursor.getColumnIndex("Unit"); //传
                        int Price =  cursor.getColumnIndex("Price"); //传
                        int Quantity =  cursor.getColumnIndex("Quantity"); //传
                        int Total =  cursor.getColumnIndex("Total"); //传
                        int TownID =  cursor.getColumnIndex("TownID");//传
                        int StoreID =  cursor.getColumnIndex("StoreID"); //传

                        //读取会员信息
                        SharedPreferences MemberID_sharedPreferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                        final String MemberID = MemberID_sharedPreferences.getString("MemberID", "");
                        SharedPreferences MemberName_sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                        final String MemberName = MemberName_sharedPreferences.getString("MemberName", "");
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date d1 = new Date(System.currentTimeMillis());
                        // Built once per tap from the current time to the second (14 digits), a
                        // hyphen and the MemberID, so every row submitted by this tap carries the
                        // same order number.
                        final String OrderNumber = df.format(d1) + "-" + MemberID;//订单号
                        // The order-level totals come from the text set in onCreate, not from the
                        // rows being read now.
                        final String WaresTotal = WaresTotaltv.getText().toString();
                        final String QuantityTotal = QuantityTotaltv.getText().toString();
                        final String AmountTotal = AmountTotaltv.getText().toString();

                        cursor.moveToFirst();
                        while (!(cursor.isAfterLast())) {

                            // Each value is copied into a final local so that this row's Runnable
                            // captures its own values. The cursor is closed in finally while the
                            // workers may still be running.
                            final String ShopcartID = cursor.getString(ID);
                            final String WaresPicture1 = cursor.getString(WaresPicture);
                            final String WaresID1 = cursor.getString(WaresID);
                            final String WaresName1 = cursor.getString(WaresName);
                            final String Unit1 = cursor.getString(Unit);
                            final String Price1 = cursor.getString(Price);
                            final String Quantity1 = cursor.getString(Quantity);
                            final String Total1 = cursor.getString(Total);
                            final String TownID1 = cursor.getString(TownID);
                            final String StoreID1 = cursor.getString(StoreID);

                            //提交数据到远程
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Looper.prepare lets this worker show the toasts below. The
                                    // Looper.loop at the end keeps the thread alive until
                                    // holdLooper or onDestroy quits it.
                                    Looper.prepare();

                                    //获取属性
                                    String[] parts2 = new DataReturn().ReturnData("GetShopcartInfoByWaresID/" + WaresID1);
                                    //读取失败时该商品留在购物车中
                                    if (parts2 == null || parts2.length < 15) {
                                        return;
                                    }
                                    String AttributeID = parts2[0];
                                    String AttributeName = parts2[1];
                                    String AttributeVolume = parts2[2];
                                    String WaresProperty = parts2[3];
                                    String WaresCategory = parts2[4];
                                    String TransportTypes = parts2[5];
                                    String TransportFee = parts2[6];
                                    String DeliveryProvince = parts2[7];
                                    String DeliveryCity = parts2[8];
                                    String DeliveryTown = parts2[9];
                                    String CreateTime = parts2[10];
                                    String WhetherCharge = parts2[11];
                                    String Promotion = parts2[12];
                                    String IsSelf = parts2[13];
                                    String TransportName = parts2[14];

                                    //提交数据
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Builds one order line as a slash-separated path: the
                                    // order-level values (number and three totals) first, then
                                    // this row's own fields, then member and delivery values mixed
                                    // with the fetched attributes.
                                    String WaresInfo = "AddOrder202001/" +
                                            OrderNumber + "/" + WaresTotal + "/" + QuantityTotal + "/" + AmountTotal + "/" +
                                            WaresID1 + "/" + WaresPicture1 + "/" + WaresName1 + "/" + Unit1 + "/" + Price1 + "/" + Quantity1 + "/" + Total1 + "/" +
                                            TransportTypes + "/" + TransportFee + "/" + MemberID + "/" + MemberName + "/" + DeliveryProvince + "/" + DeliveryCity + "/" + TownID1 + "/" + DeliveryTown + "/" + CreateTime + "/" +
                                            WhetherCharge + "/" + Promotion + "/" + IsSelf + "/" + TransportName + "/" + StoreID1 + "/" + AttributeID + "/" + AttributeName + "/" + AttributeVolume + "/" + WaresProperty + "/" + WaresCategory;

                                    String str = dataSubmit.SubmitData(WaresInfo);

                                    // Only "OK" deletes the row. "NO" shows a failure toast, and
                                    // any other reply shows nothing and keeps the row.
                                    if (str.equals("OK")) {
                                        //只删除提交成功的商品，失败的留在购物车中；购物车空了才删除数据表并清空前往的店铺
                                        SQLiteDatabase db = null;
                                        try {
                                            // Opens its own helper and database because the
                                            // handler's db field is closed in its finally, usually
                                            // before this worker gets here.
                                            db = new MySQLiteHelper(MyShopcart.this).getWritableDatabase();
                                            db.delete("Shopcar", "_ID = ?", new String[]{ShopcartID});
                                            // The worker that removes the last row drops the table
                                            // and blanks GotoStoreID, the same as the clear
                                            // button. Rows whose submission failed keep the table
                                            // alive, so they remain for another attempt.
                                            if (DatabaseUtils.queryNumEntries(db, "Shopcar") == 0) {
                                                String sql1="drop table if exists Shopcar";
                                                db.execSQL(sql1);

                                                SharedPreferences ShopcartShoppers_sharedPreferences;
                                                SharedPreferences.Editor ShopcartShoppers_editor;
                                                ShopcartShoppers_sharedPreferences = getSharedPreferences("GotoStoreID", Context.MODE_PRIVATE);
                                                ShopcartShoppers_editor = ShopcartShoppers_sharedPreferences.edit();
                                                ShopcartShoppers_editor.putString("GotoStoreID", "");
                                                ShopcartShoppers_editor.commit();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (db != null && db.isOpen()) {
                                                db.close();
                                            }
                                        }
                                        Toast.makeText(MyShopcart.this, "恭喜您，添加订单成功！", Toast.LENGTH_LONG).show();
                                    } else if (str.equals("NO")) {
                                        Toast.makeText(MyShopcart.this, "很抱歉，添加订单失败了！", Toast.LENGTH_SHORT).show();
                                    }

                                    // Registers this looper before the loop starts; if the screen
                                    // is already destroyed, the looper is quit first, so loop
                                    // returns at once and the thread ends.
                                    holdLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();

                            cursor.moveToNext();
                        }

                        //自动跳转到店铺页
                        Intent intent = new Intent(MyShopcart.this, ShopperInfo.class);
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
                    Toast.makeText(MyShopcart.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //删除'购物车数据'事件
    public void delData(long id) {
        //连接数据库
        SQLiteDatabase db = null;
        // Removes the single Shopcar row with this _ID, then starts a fresh instance of this
        // screen so the list and totals are rebuilt from the table. The table itself stays even
        // when it becomes empty, so the empty-cart toast is not shown in that case.
        try {
            db = mySQLiteHelper.getWritableDatabase();
            db.delete("Shopcar", "_ID = ?", new String[]{String.valueOf(id)});
            //刷新本页
            Intent intent =  new Intent(MyShopcart.this, MyShopcart.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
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
        // 关闭线程
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Loopers of workers that reached the end of their run, guarded by locking on the list itself.
     * destroyed is set once in onDestroy, so a worker that finishes later quits its own looper
     * instead of registering it.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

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
        // Quits every registered looper so each worker's Looper.loop returns and its thread can
        // end; the list is cleared so no looper is held afterwards.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //最右上角app菜单
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates app_menu into the options menu; returning true makes it shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every selected item is passed to AppMenu and reported as handled by returning true.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
