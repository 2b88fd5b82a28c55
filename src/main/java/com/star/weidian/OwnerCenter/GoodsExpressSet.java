/*
 * Shows the goods-express rows of one shipment, together with totals passed in by the caller.
 * onCreate copies ExpressNumber and four totals from the intent extras into text views. Then, when
 * a network is found, it fetches the rows by ExpressNumber on a worker thread. The String[] reply
 * goes through mHandler to FillData, which groups it into rows and sets the adapter, and tapping a
 * row opens GoodsExpressDetail. There is no paging and no footer.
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
import com.star.weidian.Global.GoodsExpressListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//按运送单号显示货物运送集合及其汇总
public class GoodsExpressSet extends Activity {
    /**
     * Package-private so GoodsExpressSet_ViewBinding can assign it when ButterKnife.bind runs in
     * onCreate.
     */
    QMUITopBarLayout mTopBar;

    private List<Map<String, Object>> list; //数据源Map
    private ListView listView; //ListView
    private GoodsExpressListAdapter Adapter; //适配器

    /**
     * Set from the extras in onCreate before the worker thread reads it into the request path.
     */
    private String ExpressNumber = ""; //运送单号

    Thread thread;
    //主线程
    Handler mHandler = new Handler() {
        // The handler is created during construction on the main thread, so FillData may touch
        // views. A null reply fails at StringArrary.length, and a length that is not a multiple of
        // 8 fails at the first missing field; both end in this catch.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StringArrary = (String[])msg.obj;
                FillData(StringArrary);
            } catch (Exception e){
                e.printStackTrace();
                // Only a failed request (null); an empty reply [""] is no rows.
                if (msg.obj == null) {
                    Toast.makeText(GoodsExpressSet.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //初始化头部标题栏
    private void initTopBar(){
        // The left button closes the screen and the right one opens ReturnCenter; mTopBar must
        // already be bound.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("货物运送集合");//标题

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsExpressSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //返回数据填充控件
    public void FillData(String[] StringArrary){
        // The list is rebuilt on each call, with 8 consecutive strings per row in the key order
        // below; e.g. a 24-string reply gives 3 rows.
        list = new ArrayList<>();
        for (int i = 0; i < StringArrary.length; i = i + 8) {
            Map<String, Object> map;
            map = new HashMap<>();
            map.put("GoodsExpressID", StringArrary[i]);
            map.put("WaresPicture", StringArrary[i + 1]);
            map.put("WaresName", StringArrary[i + 2]);
            map.put("Quantity", StringArrary[i + 3]);
            map.put("Total", StringArrary[i + 4]);
            map.put("Time", StringArrary[i + 5]);
            map.put("TownID", StringArrary[i + 6]);
            map.put("StoreID", StringArrary[i + 7]);
            list.add(map);
        }
        listView = findViewById(R.id.GoodsExpressLV);
        // Keys and view ids are matched by index, so TownID and StoreID go to the same view as
        // WaresPicture; how they are used is up to GoodsExpressListAdapter.
        Adapter = new GoodsExpressListAdapter(this,
                list,
                R.layout.global_goods_express_list_items,
                new String[] { "GoodsExpressID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID" },
                new int[] { R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV }, listView);
        //添加至ListView
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_express_set, null);
        // Binding must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, contentView);
        //初始化头部标题栏
        initTopBar();

        setContentView(contentView);
        //验证会员登录
        new LoginVerify().MemberLoginVerify(GoodsExpressSet.this);

        //从Bundle中获取数据并保持到变量里
        Bundle bundle = this.getIntent().getExtras();
        //从Bundle中获取字符串
        ExpressNumber = bundle.getString("ExpressNumber");

        // The extras must be present, or getExtras returns null and the read above throws. The
        // totals are shown as given and are never checked against the fetched rows, and a missing
        // key gives null, which a TextView shows as empty.
        String WaresTotal = bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        //获取显示数据的控件
        TextView EN = (TextView)findViewById(R.id.ExpressNumberTV);
        TextView WT = (TextView)findViewById(R.id.WaresTotalTV);
        TextView QT = (TextView)findViewById(R.id.QuantityTotalTV);
        TextView AT = (TextView)findViewById(R.id.AmountTotalTV);
        TextView WeightT = (TextView)findViewById(R.id.WeightTotalTV);

        //在控件中显示获取的数据
        EN.setText(ExpressNumber);
        WT.setText(WaresTotal);
        QT.setText(QuantityTotal);
        AT.setText(AmountTotal);
        WeightT.setText(WeightTotal);

        //检测网络是否连接
        if (new GetNetState().IsConnected(this)){
            //开启新线程去获取数据
            thread = new Thread(new Runnable(){
                public void run(){
                    // Gives the worker thread a Looper. It is quit before Looper.loop, so the
                    // loop returns and the thread finishes.
                    Looper.prepare();
                    //返回数据
                    String[] ReturnArrary =  new DataReturn().ReturnData("GetGoodsExpressSetByExpressNumber/" + ExpressNumber);
                    //查询结果
                    Message msg = mHandler.obtainMessage();
                    // The reply, which may be null, is handed to the main thread; the worker never
                    // touches views itself.
                    msg.obj = ReturnArrary;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(GoodsExpressSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //绑定Layout中的listView
        final ListView wListView = findViewById(R.id.GoodsExpressLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) wListView.getItemAtPosition(position);
                // With no footer added, each clickable position maps to a row map, so no null
                // check is made.
                String ID = map.get("GoodsExpressID").toString();
                Intent intent = new Intent(GoodsExpressSet.this, GoodsExpressDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsExpressID", ID);
                //把数据全部放入intent中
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

    //销毁
    @Override
    protected void onStop() {
        super.onStop();
        //销毁子线程
        if (thread != null) {
            // interrupt only sets the thread's interrupt flag, and nulling the field drops this
            // activity's reference to the thread.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //加载选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the shared app_menu; returning true lets the menu show.
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    //处理选项菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu, and returning true marks it as handled.
        new AppMenu().ShowMenu(GoodsExpressSet.this, item);
        return true;
    }

}
