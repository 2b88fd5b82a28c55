/*
 * Shows one shipment collection: its number and totals from the launching intent, and a list of
 * its goods loaded from the server. onCreate fills the summary views and, if the network is up,
 * starts a worker thread that fetches the rows and posts them to mHandler. The handler runs on the
 * main thread and passes the rows to FillData, which builds the list adapter. Tapping a row opens
 * MyGoodsExpressDetail for that item, and the pay button opens MyGoodsExpressSetPay with the
 * number and the amount due. onStop interrupts the worker and drops the reference to it.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsExpressListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsExpressSet extends Activity {
    /**
     * Worker that fetches the list; set in onCreate and cleared in onStop.
     */
    Thread thread;
    private ListView listView;
    private GoodsExpressListAdapter Adapter;
    private List<Map<String, Object>> list;
    /**
     * Set from the extras in onCreate and read later by the worker thread and by the pay button.
     */
    private String ExpressNumber = "";

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("我的运送集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsExpressSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so it uses the main
     * looper. As a result, handleMessage runs where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null result or a malformed array makes the cast or FillData throw. The exception
            // is printed and the list stays as it was.
            try {
                String[] DataValue = (String[]) msg.obj;

                //填充数据
                FillData(DataValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects a flat array of eight strings per row, in the order ID, picture, name, quantity,
     * total, time, town, store. For example, 16 entries give two rows, which start at indexes 0
     * and 8. A length that is not a multiple of eight throws ArrayIndexOutOfBoundsException at the
     * last partial group.
     */
    public void FillData(String[] GoodsExpressCell) {
        // A new list is made on each call, so a later result replaces the rows rather than adding
        // to them.
        list = new ArrayList<Map<String, Object>>();//创建集合
        for (int i = 0; i < GoodsExpressCell.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsExpressID", GoodsExpressCell[i]);
            map.put("WaresPicture", GoodsExpressCell[i + 1]);
            map.put("WaresName", GoodsExpressCell[i + 2]);
            map.put("Quantity", GoodsExpressCell[i + 3]);
            map.put("Total", GoodsExpressCell[i + 4]);
            map.put("Time", GoodsExpressCell[i + 5]);
            map.put("TownID", GoodsExpressCell[i + 6]);
            map.put("StoreID", GoodsExpressCell[i + 7]);
            list.add(map);//添加map
        }

        // The adapter pairs field names with view ids by position, so the two arrays must stay the
        // same length and order. TownID and StoreID are paired with the picture view id as well.
        listView = (ListView) findViewById(R.id.GoodsExpressLV);
        //实例化列表项适配器(上下文,列表数据,列表项布局,列表项数据字段名,子项名称)
        Adapter = new GoodsExpressListAdapter(this, list,
                R.layout.global_goods_express_list_items, new String[]{"GoodsExpressID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);//实例化适配器
        listView.setAdapter(Adapter);//与视图绑定适配器

    }

    //重写创建函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_express_set, null);
        // Binding must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, layout);

        initTopBar();
        setContentView(layout);

        //验证会员登录
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(MyGoodsExpressSet.this);

        //接收上一界面传来的参数
        Bundle bundle = this.getIntent().getExtras();
        // Stored in the field so the worker thread and the pay button can read it. Extras must be
        // present, or getExtras returns null and this line throws.
        ExpressNumber = bundle.getString("ExpressNumber");
        String WaresTotal = bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        //显示运送集合单号
        TextView ExpressNumberTV = (TextView) this.findViewById(R.id.ExpressNumberTV);
        //显示运送集合货物总值
        TextView WaresTotalTV = (TextView) this.findViewById(R.id.WaresTotalTV);
        //显示运送集合货物数量
        TextView QuantityTotalTV = (TextView) this.findViewById(R.id.QuantityTotalTV);
        //显示运送集合应付金额
        TextView AmountTotalTV = (TextView) this.findViewById(R.id.AmountTotalTV);
        //显示运送集合货物重量
        TextView WeightTotalTV = (TextView) this.findViewById(R.id.WeightTotalTV);

        // A key that is missing from the extras gives null, which shows as empty text.
        ExpressNumberTV.setText(ExpressNumber);
        WaresTotalTV.setText(WaresTotal);
        QuantityTotalTV.setText(QuantityTotal);
        AmountTotalTV.setText(AmountTotal);
        WeightTotalTV.setText(WeightTotal);

        //验证网络是否已经连接
        GetNetState getState = new GetNetState();
        // When offline, only a toast is shown and the list stays empty; the fetch is not retried.
        if (getState.IsConnected(MyGoodsExpressSet.this)) {
            //连接线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare gives this thread a Looper. quit is called before loop, so loop
                    // returns at once and the thread ends right after posting its message.
                    Looper.prepare();

                    //查询运送集合数据
                    DataReturn receiveData = new DataReturn();
                    // The path is the endpoint name followed by the express number, e.g.
                    // GetGoodsExpressSetByExpressNumber/E100.
                    String Path = "GetGoodsExpressSetByExpressNumber/" + ExpressNumber;
                    String[] ReturnValue = receiveData.ReturnData(Path);

                    // obtainMessage takes a Message from the shared pool, and the result array
                    // rides in obj for the handler to cast back.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnValue;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //开始线程
            thread.start();
        } else //网络不能链接，显示提示
        {
            Toast.makeText(MyGoodsExpressSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same list view that FillData fills. The listener is set here, so it works as
        // soon as the adapter arrives.
        ListView wListView = (ListView) findViewById(R.id.GoodsExpressLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imte, long id) {
                // The item at position imte is the row map built in FillData, so GoodsExpressID is
                // one of its eight keys.
                Map<String, Object> Values = (Map<String, Object>) wListView.getItemAtPosition(imte);
                String GoodsExpressID = Values.get("GoodsExpressID").toString();

                Intent intent = new Intent(MyGoodsExpressSet.this, MyGoodsExpressDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsExpressID", GoodsExpressID);
                intent.putExtras(bundle);

                //启动运送明细界面
                startActivity(intent);
            }
        });
        Button PayBT = (Button) findViewById(R.id.PayBT);// 集合支付
        PayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsExpressSet.this, MyGoodsExpressSetPay.class);
                intent.putExtra("ExpressNumber", ExpressNumber);
                // Sent under the key AmountTotal; MyGoodsExpressSetPay reads that key and forwards
                // the value to payment screens as PayTotal.
                intent.putExtra("AmountTotal", AmountTotal);
                startActivity(intent);
            }
        });

    }

    //活动关闭
    @Override
    public void finish() {
        super.finish();
    }

    //活动暂停
    @Override
    protected void onPause() {
        super.onPause();
    }

    //活动停止
    @Override
    protected void onStop() {
        super.onStop();

        //关闭线程
        if (thread != null) {
            // interrupt only sets the thread's interrupt flag. Clearing the reference afterwards
            // makes a second onStop skip this block.
            thread.interrupt();// 关闭线程
            thread = null;
        }
    }

    //活动销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建选项菜单(设置按钮)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //关联res下menu目录下指定的选项菜单布局文件
        MenuInflater inflater = new MenuInflater(this);
        // Inflates the shared app menu; returning true lets it show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //点击选项菜单(设置按钮)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is handed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(this, item);//显示菜单
        return true;
    }
}
