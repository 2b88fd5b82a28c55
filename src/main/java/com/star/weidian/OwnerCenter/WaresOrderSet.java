/*
 * Lists the orders that share one order number. onCreate shows that number and its totals from the
 * intent extras. When the network is up, a worker thread fetches a flat string array for the
 * number and posts it to mHandler. On the main thread, FillData turns the array into one map per
 * order and attaches an OrderListAdapter to the list. Tapping a row opens WaresOrderDetail for
 * that order.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.ProgressBar;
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

public class WaresOrderSet extends Activity {

    private ListView listView;

    // 列表显示数据
    private List<Map<String, Object>> list;
    private OrderListAdapter Adapter;
    // 脚布局
    private View moreView;
    private ProgressBar pg;

    /**
     * Set from the extras in onCreate before the worker starts, since the worker reads it to build
     * the request path.
     */
    private String OrderNumber = "";

    /**
     * The fetch worker, which onStop interrupts.
     */
    Thread thread;

    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品订单集合");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresOrderSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Created as a field on the main thread, so messages are handled there. Any exception from a
     * null or wrongly sized array in FillData is caught and printed, and the list is left
     * unfilled.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // 处理从子线程传递过来的数据
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Reads Data in strides of eight: ID, picture, name, quantity, total, time, town ID and store
     * ID for each order. For example, 16 entries give two maps, one from indices 0 to 7 and one
     * from 8 to 15. A length that is not a multiple of eight throws ArrayIndexOutOfBoundsException
     * on the last partial record. Each call replaces the list and adapter and adds another footer
     * to the list view.
     */
    @SuppressWarnings("unchecked")
    public void FillData(String[] Data) {
        // 解析数据，装入集合
        list = new ArrayList<Map<String, Object>>();
        int length = Data.length;
        for (int i = 0; i < length; i += 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            // 将数据分别加入数据集
            map.put("OrderID", Data[i]);
            map.put("WaresPicture", Data[i + 1]);
            map.put("WaresName", Data[i + 2]);
            map.put("Quantity", Data[i + 3]);
            map.put("Total", Data[i + 4]);
            map.put("Time", Data[i + 5]);
            map.put("TownID", Data[i + 6]);
            map.put("StoreID", Data[i + 7]);
            list.add(map);
        }
        // 为列表添加数据
        listView = (ListView) findViewById(R.id.OrderLV);
        // TownID and StoreID are paired with the same view ID as WaresPicture, R.id.PictureIV, so
        // the adapter receives all three values for that view.
        Adapter = new OrderListAdapter(WaresOrderSet.this, list,
                R.layout.global_order_list_items,
                new String[]{"OrderID", "WaresPicture", "WaresName", "Quantity", "Total",
                        "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);
        moreView = getLayoutInflater().inflate(R.layout.global_more_data, null);
        // 脚布局
        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        // 添加底部视图 必须在设置Adapter前
        listView.addFooterView(moreView);
        listView.setAdapter(Adapter);
        pg.setVisibility(View.GONE); // 隐藏进度条
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_order_set, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(WaresOrderSet.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // OrderNumber and the three totals arrive as strings and are shown unchanged.
        OrderNumber = bundle.getString("OrderNumber");
        String WaresTotal = bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        TextView OrderNumberTV = (TextView)this.findViewById(R.id.OrderNumberTV);
        TextView WaresTotalTV = (TextView)this.findViewById(R.id.WaresTotalTV);
        TextView QuantityTotalTV = (TextView)this.findViewById(R.id.QuantityTotalTV);
        TextView AmountTotalTV = (TextView)this.findViewById(R.id.AmountTotalTV);
        OrderNumberTV.setText(OrderNumber);
        WaresTotalTV.setText(WaresTotal);
        QuantityTotalTV.setText(QuantityTotal);
        AmountTotalTV.setText(AmountTotal);


        GetNetState getNetState = new GetNetState();
        Boolean NetState = getNetState.IsConnected(WaresOrderSet.this);
        if(NetState==true){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Looper is quit before Looper.loop is called, so loop returns at once
                    // after the message is sent and the thread ends instead of waiting for more
                    // messages.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] ReturnOrderSet = dataReturn.ReturnData("GetOrderSetByOrderNumber/" + OrderNumber);

                    // The whole reply array, which may be null, goes to mHandler as msg.obj, and
                    // parsing happens in FillData on the main thread.
                    Message msgobj = mHandler.obtainMessage();
                    msgobj.obj = ReturnOrderSet;
                    mHandler.sendMessage(msgobj);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(WaresOrderSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // The listener is attached at once. Rows appear only after FillData sets the adapter on
        // this same list view.
        final ListView wListView = (ListView) findViewById(R.id.OrderLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) wListView
                        .getItemAtPosition(index);
                // 脚布局没有数据
                if (map == null) {
                    return;
                }
                // Only the tapped row's order ID and wares name are passed on, under the keys
                // OrderID and WaresName.
                String OrderID = map.get("OrderID").toString();
                String WaresName = map.get("WaresName").toString();
                Intent intent = new Intent(WaresOrderSet.this, WaresOrderDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("OrderID", OrderID);
                bundle.putString("WaresName", WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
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
        // Interrupting is the only cleanup here. The worker ends by itself after it sends its
        // message.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// 设置菜单
        // Inflates the shared app_menu. Returning true makes the menu appear.
        MenuInflater menuInflater = new MenuInflater(WaresOrderSet.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu appMenu = new AppMenu();
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        appMenu.ShowMenu(WaresOrderSet.this ,item);
        return true;
    }
}
