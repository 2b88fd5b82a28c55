/*
 * Shows the goods of one express shipment. The header totals come from the starting Intent, and a
 * worker thread fetches the shipment's goods rows by express number. The worker posts the reply, a
 * flat String array, to mHandler, whose handleMessage runs on the main thread and calls FillData.
 * FillData turns each group of eight strings into a row map for the list adapter. ExpressNumber is
 * the state onCreate shares with the worker. Tapping a row opens DelivererGoodsExpressDetail with
 * that row's GoodsExpressID, and onStop interrupts the worker.
 */
package com.star.weidian.DelivererShopper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsExpressListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererGoodsExpressSet extends Activity {
    private List<Map<String, Object>> list;
    private GoodsExpressListAdapter Adapter;
    private ListView listView;
    /**
     * Set from the Intent extras in onCreate before the worker starts, and read by the worker to
     * build the request path, so the empty default is replaced before any read.
     */
    private String ExpressNumber = "";
    /**
     * Holds the only worker this screen starts; onStop clears it, and it stays null when the
     * network check fails.
     */
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar already bound, so onCreate calls it only after ButterKnife.bind.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回目前画面的上一个画面
            }
        });
        mTopBar.setTitle("货物运送集合");//设置标题
        // Starts ReturnDelivererCenter without calling finish, so this screen stays on the back
        // stack behind it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回配送员中心
                Intent intent = new Intent(DelivererGoodsExpressSet.this, ReturnDelivererCenter.class);
                startActivity(intent);//启动另一个UI
            }
        });
    }
    /**
     * A Handler made without a Looper argument uses the looper of the thread that creates it. This
     * field initializer runs while the activity is being constructed on the main thread, so
     * FillData may touch views. A null reply throws at showText.length, and a reply whose length
     * is not a multiple of eight throws an index error. Both are only printed, and no adapter is
     * set.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] showText = (String[]) msg.obj;
                FillData(showText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the reply as records of eight strings in fixed order. For example, 16 strings run the
     * loop at i=0 and i=8 and give two rows. With 20 strings, the pass at i=16 reads index 23 and
     * throws after two rows were added, before the adapter is set. An empty array gives an empty
     * list.
     */
    public void FillData(String[] showText) // 填充数据的函数
    {
        //循环赋值数组
        list = new ArrayList<Map<String, Object>>();

        String GoodsExpressID;
        String WaresPicture;
        String WaresName;
        String Quantity;
        String Total;
        String Time;
        String TownID;
        String StoreID;

        for (int i = 0; i < showText.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();

            GoodsExpressID = showText[i];
            WaresPicture = showText[i + 1];
            WaresName = showText[i + 2];
            Quantity = showText[i + 3];
            Total = showText[i + 4];
            Time = showText[i + 5];
            TownID = showText[i + 6];
            StoreID = showText[i + 7];

            map.put("GoodsExpressID", GoodsExpressID);
            map.put("WaresPicture", WaresPicture);
            map.put("WaresName", WaresName);
            map.put("Quantity", Quantity);
            map.put("Total", Total);
            map.put("Time", Time);
            map.put("TownID", TownID);
            map.put("StoreID", StoreID);

            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsExpressLV);

        // Keys and view ids are paired by position, so both arrays must keep the same length and
        // order when a column is added. The ListView itself is handed to the adapter as well.
        Adapter = new GoodsExpressListAdapter(this, list,
                R.layout.global_goods_express_list_items, new String[] {"GoodsExpressID","WaresPicture",
                "WaresName","Quantity","Total","Time","TownID","StoreID"},
                new int[] { R.id.IDTV , R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV,
                        R.id.PictureIV,R.id.PictureIV }, listView);

        listView.setAdapter(Adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.deliverershopper_goods_express_set, null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        new LoginVerify().DelivererLoginVerify(this);

        Intent intent = this.getIntent();
        // getExtras returns null for an Intent with no extras, and getString would then throw, so
        // callers must pass a Bundle. A missing key yields null, which setText shows as empty
        // text.
        Bundle bundle = intent.getExtras();
        this.ExpressNumber = bundle.getString("ExpressNumber");
        String WaresTotal = bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        TextView ExpressNumbertv=(TextView) findViewById(R.id.ExpressNumberTV);
        TextView WaresTotaltv=(TextView) findViewById(R.id.WaresTotalTV);
        TextView QuantityTotaltv=(TextView) findViewById(R.id.QuantityTotalTV);
        TextView AmountTotaltv=(TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv=(TextView) findViewById(R.id.WeightTotalTV);

        ExpressNumbertv.setText(this.ExpressNumber);
        WaresTotaltv.setText(WaresTotal);
        QuantityTotaltv.setText(QuantityTotal);
        AmountTotaltv.setText(AmountTotal);
        WeightTotaltv.setText(WeightTotal);

        // The network is checked once; when it is down only a toast is shown, the list stays empty
        // and nothing retries.
        if (new GetNetState().IsConnected(DelivererGoodsExpressSet.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //通过消息来刷新屏幕
                    Looper.prepare();
                    // The express number is appended as the last path segment, e.g. number E100
                    // gives GetGoodsExpressSetByExpressNumber/E100.
                    String methodPara = "GetGoodsExpressSetByExpressNumber/" + ExpressNumber;
                    DataReturn obj = new DataReturn();
                    String[] showText = obj.ReturnData(methodPara);
                    // obtainMessage takes a pooled Message aimed at mHandler, and sendMessage
                    // queues it on the main thread, where FillData runs.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = showText;
                    mHandler.sendMessage(msg);
                    // The looper is told to quit first, so loop returns at once and the thread
                    // ends by returning from run.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererGoodsExpressSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // The listener is attached before any data arrives; clicks can only happen once FillData
        // has set the adapter.
        final ListView wListView = (ListView)findViewById(R.id.GoodsExpressLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
                // The cast needs the adapter's getItem to return the row map built in FillData,
                // and GoodsExpressID is the value handed to the detail screen.
                Map<String,Object> map=(Map<String,Object>)wListView.getItemAtPosition(arg2);
                String ID = map.get("GoodsExpressID").toString();
                Intent intent = new Intent(DelivererGoodsExpressSet.this, DelivererGoodsExpressDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsExpressID", ID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }
    @Override
    protected  void onPause()
    {
        super.onPause();
        //程序停留在前台，但随时都会退到后台
    }

    @Override
    protected  void onStop()
    {
        // interrupt only signals the worker; the null check covers the case where no worker was
        // started, and clearing the field stops a repeated interrupt.
        super.onStop();
        //程序退到后台，返回程序之前都处于后台
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //程序被回收
    }
    /*
    ************************
    点击actionbar中的actionmenu触发的事件
    引入菜单
    ************************
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu visible.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /*
    ***************************
    具体操作菜单项来完成点击后触发的事件
    ***************************
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by AppMenu, and true marks each selection as consumed.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
