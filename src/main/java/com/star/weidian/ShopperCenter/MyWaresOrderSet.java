/*
 * Shows one order set: the totals passed in by the launching screen are written into header text
 * views, then a background thread fetches the set's orders by its number and hands the flat string
 * array to the main-thread handler, which cuts it into eight-field rows for the list. Tapping a
 * row opens the detail screen for that order with its ID and ware name. The fetch thread is kept
 * in a field so onStop can interrupt it, and each FillData call builds a new list and adapter.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.OrderListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWaresOrderSet extends Activity
{
    /**
     * Read in onCreate before the fetch thread starts, and the thread's request path is built from
     * it.
     */
    private String OrderNumber = "";
    private List<Map<String, Object>> list;
    private ListView listView;
    private OrderListAdapter Adapter;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. A null result makes the String[] cast yield null, and FillData then
     * throws on length, which ends in the load-failure toast; other failures, such as a malformed
     * array, are only logged.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String[] strResult = (String[]) msg.obj;
                FillData(strResult);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null)
                {
                    Toast.makeText(MyWaresOrderSet.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left button closes this screen; the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的订单集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWaresOrderSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    /**
     * The server returns records flattened: every 8 consecutive strings are one order, in the
     * order OrderID, picture, name, quantity, total, time, TownID, StoreID. For example, a
     * 16-element array gives two rows, from indices 0–7 and 8–15. A length that is not a multiple
     * of 8 throws ArrayIndexOutOfBoundsException on the last partial record, and the handler
     * catches it.
     */
    public void FillData(String[] strResult)
    {
        //FillData ListView
        list = new ArrayList<>();
        for (int i = 0; i < strResult.length; i = i + 8)
        {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("OrderID", strResult[i]);
            listItem.put("WaresPicture", strResult[i + 1]);
            listItem.put("WaresName", strResult[i + 2]);
            listItem.put("Quantity", strResult[i + 3]);
            listItem.put("Total", strResult[i + 4]);
            listItem.put("Time", strResult[i + 5]);
            listItem.put("TownID", strResult[i + 6]);
            listItem.put("StoreID", strResult[i + 7]);
            list.add(listItem);
        }
        // The key array and the view-ID array are matched by position, so both must keep the same
        // length and order.
        listView = findViewById(R.id.OrderLV);
        Adapter = new OrderListAdapter(this, list,//数据源
                R.layout.global_order_list_items,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[]{"OrderID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                //ListItem的XML文件里面的控件ID
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated first so ButterKnife can bind mTopBar from it before initTopBar
        // uses it; setContentView then attaches that same view.
        View view = LayoutInflater.from(MyWaresOrderSet.this).inflate(R.layout.shoppercenter_my_wares_order_set, null);
        //绑定注解
        ButterKnife.bind(this,view);
        //初始化顶部导航
        initTopBar();
        //显示导航
        setContentView(view);
        //登陆验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        //接收
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a bundle holding OrderNumber and the three totals.
        OrderNumber = bundle.getString("OrderNumber");
        String WaresTotal = bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        TextView OrderNumberTV = findViewById(R.id.OrderNumberTV);
        TextView WaresTotalTV = findViewById(R.id.WaresTotalTV);
        TextView QuantityTotalTV = findViewById(R.id.QuantityTotalTV);
        TextView AmountTotalTV = findViewById(R.id.AmountTotalTV);
        OrderNumberTV.setText(OrderNumber);
        WaresTotalTV.setText(WaresTotal);
        QuantityTotalTV.setText(QuantityTotal);
        AmountTotalTV.setText(AmountTotal);
        //调用网络通信函数，查询数据
        GetNetState getNetState = new GetNetState();
        // With no connection, no thread is started, the list gets no adapter and thread stays
        // null.
        if (getNetState.IsConnected(this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The request runs off the main thread, and only the message carries its
                    // result back to mHandler.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] strResult = dataReturn.ReturnData("GetOrderSetByOrderNumber/" + OrderNumber);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = strResult;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(MyWaresOrderSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // The listener is set on the same ListView that FillData later gives an adapter, so it
        // takes effect once data arrives; each row item is a Map built by FillData.
        final ListView wListView = findViewById(R.id.OrderLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String, Object> cMap = (Map<String, Object>) wListView.getItemAtPosition(position);
                String OrderID = cMap.get("OrderID").toString();
                String WaresName = cMap.get("WaresName").toString();
                //实例化意图
                Intent intent = new Intent(MyWaresOrderSet.this, MyWaresOrderDetail.class);
                //创建数据包
                Bundle bundle = new Bundle();
                //把数据放入包中
                bundle.putString("OrderID", OrderID);
                bundle.putString("WaresName", WaresName);
                //把包放入意图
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
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clearing the field after the interrupt makes a second onStop do nothing; the thread is
        // not waited on, so its message can still reach the handler.
        if (this.thread != null)
        {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Each screen inflates the shared app menu and passes every selection to AppMenu, always
        // reporting it as handled.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
