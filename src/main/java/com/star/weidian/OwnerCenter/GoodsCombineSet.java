/*
 * Shows one merged order set: its number and totals from the starting intent, plus the orders it
 * contains. onCreate reads the extras into text views, then fetches the set's rows on a worker
 * thread through DataReturn. The worker posts the result to mHandler on the main thread, and
 * FillData builds a one-shot list with six strings per row. There is no paging or footer, and
 * tapping a row only shows a notice.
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
import android.widget.TextView;
import android.widget.Toast;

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

public class GoodsCombineSet extends Activity {

    public void finish() {
        super.finish();
    }

    /**
     * Set by GoodsCombineSet_ViewBinding during ButterKnife.bind; initTopBar needs it, so binding
     * must come first.
     */
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("并单集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsCombineSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    private GoodsCombineListAdapter Adapter; //声明Adapter

    private ListView listView;	//声明ListView

    private List<Map<String, Object>> list;	//list用来存储数据

    //为了线程移除
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //父方法，继承
        super.onCreate(savedInstanceState);

        //顶部状态栏

        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_combine_set, null);
        //绑定并生成上述顶部状态栏实例
        ButterKnife.bind(this, root);
        initTopBar();
        //填充到根视图
        setContentView(root);

        //验证会员是否已经登录
        new LoginVerify().MemberLoginVerify(this);

        //读取传送过来的数据
        Bundle bundle = this.getIntent().getExtras();
        CombineNumber = bundle.getString("CombineNumber");
        String WaresSum=bundle.getString("WaresSum");
        String QuantitySum=bundle.getString("QuantitySum");
        String AmountSum=bundle.getString("AmountSum");
        String WeightSum=bundle.getString("WeightSum");

        //获得各个本地组件
        TextView CombineNumberTV = (TextView) findViewById(R.id.CombineNumberTV);
        TextView WaresSumTV = (TextView) findViewById(R.id.WaresSumTV);
        TextView QuantitySumTV = (TextView) findViewById(R.id.QuantitySumTV);
        TextView AmountSumTV = (TextView) findViewById(R.id.AmountSumTV);
        TextView WeightSumTV = (TextView) findViewById(R.id.WeightSumTV);
        //为各个本地组件赋值
        CombineNumberTV.setText(CombineNumber);
        WaresSumTV.setText(WaresSum);
        QuantitySumTV.setText(QuantitySum);
        AmountSumTV.setText(AmountSum);
        WeightSumTV.setText(WeightSum);

        //判断网络是否已经连接？
        GetNetState NetState = new GetNetState();
        // Without a connection the totals are still shown, but the list never gets an adapter.
        if (NetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Example: a CombineNumber of 5 gives GetGoodsCombineSetByCombineNumber/5, and
                    // a missing extra gives GetGoodsCombineSetByCombineNumber/null.
                    String UrlName = "GetGoodsCombineSetByCombineNumber/" + CombineNumber;
                    String[] ListData = dr.ReturnData(UrlName);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ListData;
                    // mHandler was created on the main thread, so FillData runs there and may set
                    // the adapter.
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        listView = (ListView) findViewById(R.id.GoodsCombineLV);

        //为ListView设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取所点击行的数据项
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                //获得GoodsCombineID，但不显示详情
                String GoodsCombineID = item.get("GoodsCombineID").toString();
                // Rows never open a detail screen; every tap shows the same notice.
                Toast.makeText(GoodsCombineSet.this,"涉及他店隐私，无法显示详情！",Toast.LENGTH_LONG).show();
            }
        });


    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != thread) {
            // interrupt() only sets the worker's flag, so a worker that still gets its data goes
            // on to send it to mHandler.
            thread.interrupt();
            //为了安全，设定为空
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String CombineNumber="";
    //**************调用 GetGoodsCombineSetByCombineNumber*************************
    Handler mHandler = new Handler() {
        // Any failure, such as a null or short result, is only printed. No adapter is set, the
        // list stays empty and the user sees no message.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] arr = (String[]) msg.obj;
                FillData(arr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Builds one row per six strings, in the same field order as GoodsCombineList, but with no
     * footer or scroll listener; for example, 18 strings make three rows.
     */
    public void FillData(String[] datalist) {

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < datalist.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsCombineID", datalist[i]);
            map.put("PostNumber", datalist[i + 1]);
            map.put("WaresTotal", datalist[i + 2]);
            map.put("QuantityTotal", datalist[i + 3]);
            map.put("AmountTotal", datalist[i + 4]);
            map.put("RegisterTime", datalist[i + 5]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsCombineLV);
        Adapter = new GoodsCombineListAdapter(this, list,
                R.layout.global_goods_combine_list_items, new String[]{"GoodsCombineID", "PostNumber", "WaresTotal", "QuantityTotal", "AmountTotal", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostNumberTV, R.id.WaresTotalTV, R.id.QuantityTotalTV, R.id.AmountTotalTV, R.id.RegisterTimeTV});
        listView.setAdapter(Adapter);
    }

    //*****************生成选项工具菜单实例************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //***************定义顶部标题栏中各项菜单的响应事件********************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        // Every item is reported as handled, whatever AppMenu does with it.
        return true;
    }

}
