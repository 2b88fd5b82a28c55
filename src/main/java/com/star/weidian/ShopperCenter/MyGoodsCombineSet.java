/*
 * Shows one combined order's totals and the goods combines that belong to it. onCreate shows the
 * totals passed in the intent and, when the network is up, starts a worker thread that fetches the
 * list by combine number. The worker posts the returned string array to mHandler, which calls
 * FillData to cut it into six-field rows and attach the list adapter. Tapping a row opens
 * MyGoodsCombineDetail with that row's GoodsCombineID. The pay button opens MyGoodsCombineSetPay
 * with the combine number and amount sum. onStop interrupts the worker while it is still
 * referenced.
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsCombineListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsCombineSet extends Activity  {
    /**
     * Set once in onCreate from the intent. The worker's request path and the pay button both read
     * it.
     */
    private String CombineNumber="";
    private ListView listView;
    private GoodsCombineListAdapter Adapter;
    /**
     * Replaced by a new list on each FillData call, so rows from an earlier result are not kept.
     */
    private List<Map<String, Object>> list;
    // 创建一个线程对象
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("快送并单集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyGoodsCombineSet.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    // 创建消息处理函数:根据返回的字符串绑定视图
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // A null result casts to a null array, so FillData throws on its length. That is
                // the case the catch turns into a failure toast. A non-array object throws
                // ClassCastException here instead.
                String[] str = (String[]) msg.obj; // 获取返回的数据
                //填充数据
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
                // Only a null result shows the toast; any other exception is just printed.
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsCombineSet.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Expects a flat array whose length is a multiple of six, one record per six strings. For
     * example, 12 strings give two rows, elements 0–5 and 6–11. An empty array gives an empty
     * list. A leftover partial record throws ArrayIndexOutOfBoundsException before the adapter is
     * set.
     */
    public void FillData(final String[] strAllData){
        //列表数据，每条记录占6个字段
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < strAllData.length; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsCombineID",strAllData[i]);
            map.put("PostNumber",strAllData[i+1]);
            map.put("WaresTotal",strAllData[i+2]);
            map.put("QuantityTotal",strAllData[i+3]);
            map.put("AmountTotal", strAllData[i + 4]);
            map.put("RegisterTime", strAllData[i + 5]);
            list.add(map);
        }
        //新建一个适配器
        listView = (ListView) findViewById(R.id.GoodsCombineLV);
        // The key array and the id array are matched by position, so both must keep the same
        // length and order.
        Adapter = new GoodsCombineListAdapter(
                MyGoodsCombineSet.this,
                list,//数据源
                R.layout.global_goods_combine_list_items,//布局
                //动态数组中的数据源的键对应到定义布局的View中
                new String[]{"GoodsCombineID", "PostNumber", "WaresTotal", "QuantityTotal","AmountTotal", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostNumberTV, R.id.WaresTotalTV, R.id.QuantityTotalTV, R.id.AmountTotalTV, R.id.RegisterTimeTV,}
                );
        listView.setAdapter(Adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // The layout is inflated with no parent so ButterKnife can bind mTopBar before the view
        // becomes the content.
        View savedInstanceStateView=LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_combine_set,null);
        ButterKnife.bind(MyGoodsCombineSet.this,savedInstanceStateView);
        initTopBar();
        setContentView(savedInstanceStateView);
        //会员登录验证
        LoginVerify Login=new LoginVerify();
        Login.MemberLoginVerify(MyGoodsCombineSet.this);

        // The intent must carry extras, or the Bundle is null and the next line throws. The four
        // sums are shown exactly as passed, and a missing one is null.
        Bundle bundle=MyGoodsCombineSet.this.getIntent().getExtras();
        CombineNumber=bundle.getString("CombineNumber");
        String WaresSum=bundle.getString("WaresSum");
        String QuantitySum=bundle.getString("QuantitySum");
        String AmountSum=bundle.getString("AmountSum");
        String WeightSum=bundle.getString("WeightSum");

        TextView tvCombineNumber=(TextView) findViewById(R.id.CombineNumberTV);
        TextView tvWaresSum=(TextView) findViewById(R.id.WaresSumTV);
        TextView tvQuantitySum=(TextView) findViewById(R.id.QuantitySumTV);
        TextView tvAmountSum=(TextView) findViewById(R.id.AmountSumTV);
        TextView tvWeightSum=(TextView) findViewById(R.id.WeightSumTV);

        tvCombineNumber.setText(CombineNumber);
        tvWaresSum.setText(WaresSum);
        tvQuantitySum.setText(QuantitySum);
        tvAmountSum.setText(AmountSum);
        tvWeightSum.setText(WeightSum);

        // When this is false, no fetch runs and the list stays empty. The row and pay handlers
        // below are still set up.
        Boolean Network=new GetNetState().IsConnected(MyGoodsCombineSet.this);
        if (Network){
            //线程：获取并单集合列表
            thread = new Thread(new Runnable() {
                public void run() {
                    // Gives this thread its own looper. The looper is quit before Looper.loop()
                    // below, so the thread ends after the result has been posted.
                    Looper.prepare();
                    // 获取数据
                    DataReturn aData = new DataReturn();
                    // For CombineNumber "C01" the path is "GetGoodsCombineSetByCombineNumber/C01".
                    String strURL="GetGoodsCombineSetByCombineNumber/"+CombineNumber;
                    // The request runs on this worker thread, so it does not block the UI while
                    // waiting.
                    String[] str = aData.ReturnData(strURL);
                    // obtainMessage takes a message from the shared pool, and sendMessage queues
                    // it for mHandler on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            // 线程开始
            thread.start();
        }else{
            Toast.makeText(MyGoodsCombineSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //并单列表点击事件
        final ListView wListView = (ListView) findViewById(R.id.GoodsCombineLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the adapter returns the row maps that FillData built.
                Map<String,Object> mapMyWaresfaceItemClick= (Map<String,Object>) wListView.getItemAtPosition(position);
                String GoodsCombineID=mapMyWaresfaceItemClick.get("GoodsCombineID").toString();
                Intent intent=new Intent(MyGoodsCombineSet.this,MyGoodsCombineDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsCombineID",GoodsCombineID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button PayBT = (Button) findViewById(R.id.PayBT);// 集合支付
        PayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AmountSum is the value captured in onCreate; it is not recomputed from the
                // fetched rows.
                Intent intent = new Intent(MyGoodsCombineSet.this, MyGoodsCombineSetPay.class);
                intent.putExtra("CombineNumber", CombineNumber);
                intent.putExtra("AmountSum", AmountSum);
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
        // interrupt only sets the thread's interrupt flag, and whether the pending request stops
        // depends on ReturnData. Clearing the reference makes a later onStop do nothing.
        if (thread != null) {// 判断是否为空，不为空的时候，要中断线程
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Inflates app_menu into the options menu; returning true lets it show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu and is reported as handled.
        new AppMenu().ShowMenu(MyGoodsCombineSet.this,item);
        return true;
    }
}
