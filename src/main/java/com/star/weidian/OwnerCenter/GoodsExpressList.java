/*
 * Shows the signed-in member's goods-express orders as a list that loads more rows when the user
 * scrolls to its footer. onCreate reads the member name from SharedPreferences and, when a network
 * is found, fetches page 1 on a worker thread. That thread's String[] reply goes through mHandler
 * to FillData, which builds the rows, the adapter, the footer and the scroll listener. Each later
 * page is requested from onScrollStateChanged, comes back through mHandler2 and is appended by
 * FillData2. The footer text's visibility serves as a loading flag, and CurrentPage is shared by
 * the scroll code, the worker threads and the failure path.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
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

//运送订单列表，滑动到底部时分页加载
public class GoodsExpressList extends Activity implements AbsListView.OnScrollListener {
    /**
     * Package-private so GoodsExpressList_ViewBinding can assign it directly when ButterKnife.bind
     * runs in onCreate.
     */
    QMUITopBarLayout mTopBar;

    private List<Map<String, Object>> list; //数据源Map
    private ListView listView; //ListView
    private GoodsExpressListAdapter Adapter; //适配器
    private TextView bottomTV; //底部
    private View bottomView; //底部
    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the footer row is on
     * screen.
     */
    private int lastVisibleIndex; //最后索引

    /**
     * Raised before each next-page request and read by the worker thread when it builds the
     * request path.
     */
    private int CurrentPage = 1; //当前页码，默认为1
    private int PageSize = 10; //每页记录数，默认10
    /**
     * Stays empty when the preference is missing, which leaves an empty owner segment in the
     * request path, e.g. "ProGetGoodsExpressByOwnerName//1/10".
     */
    private String MemberName = ""; //会员名称

    /**
     * Holds the latest worker thread so onStop can interrupt it; each new request replaces it.
     */
    Thread thread;
    //主线程
    Handler mHandler = new Handler() {
        // The handler is built without a Looper argument during activity construction, so it runs
        // on the main thread and FillData may touch views. A null reply fails at
        // StringArrary.length, and a reply whose length is not a multiple of 8 fails at the first
        // missing field; both end in this catch.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StringArrary = (String[])msg.obj;
                FillData(StringArrary);
            } catch (Exception e){
                e.printStackTrace();
                // Only a failed request (null); an empty reply [""] is no orders.
                if (msg.obj == null) {
                    Toast.makeText(GoodsExpressList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    //主线程
    Handler mHandler2 = new Handler() {
        // Runs on the main thread like mHandler, but it appends to the list instead of rebuilding
        // it, and its catch also clears the loading flag that onScrollStateChanged checks.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StringArrary = (String[])msg.obj;
                FillData2(StringArrary);
            } catch (Exception e){
                e.printStackTrace();
                // A page that did not load (failed, or empty past the end) is asked for again at
                // the next scroll to the bottom.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(GoodsExpressList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //初始化头部标题栏
    private void initTopBar(){
        // The left button closes this screen and the right one opens ReturnCenter; mTopBar must
        // already be bound, which is why onCreate calls ButterKnife.bind first.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("运送订单列表");//标题

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsExpressList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //返回数据填充控件
    public void FillData(String[] StringArrary){
        // A new list replaces any old one, and each row takes 8 consecutive strings in the key
        // order below: a 16-string reply gives 2 rows, while a 12-string reply fails when i=8
        // reaches index 12.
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
        //设置加载到底部的布局样式
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, as older Android versions required. It takes the
        // position just after the last data row, and getItemAtPosition returns null for it, which
        // the click handler in onCreate checks.
        listView.addFooterView(bottomView);
        //添加至ListView
        listView.setAdapter(Adapter);
        // Hidden until a next page is requested; while visible it stops onScrollStateChanged from
        // starting a second request.
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so paging starts only after page 1 has
        // loaded, and onScrollStateChanged can rely on Adapter and bottomTV being set.
        listView.setOnScrollListener(this);
    }

    //返回数据填充控件
    public void FillData2(String[] StringArrary) {
        // Same 8-field grouping as FillData, but rows are appended to the existing list, so
        // notifying the adapter is enough to show them.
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
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_express_list, null);
        // Binding must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, contentView);
        //初始化头部标题栏
        initTopBar();

        setContentView(contentView);
        //验证会员登录
        new LoginVerify().MemberLoginVerify(GoodsExpressList.this);
        //从本地获取数据并保持到变量中
        SharedPreferences sharedPreferences = getSharedPreferences("MemberName", MODE_PRIVATE);
        // Read before the worker thread starts, because that thread puts it into the request path.
        MemberName = sharedPreferences.getString("MemberName", "");

        //检测网络是否连接
        if (new GetNetState().IsConnected(this)){
            //开启新线程去获取数据
            thread = new Thread(new Runnable(){
                public void run(){
                    // Gives the worker thread a Looper. The Looper is told to quit before
                    // Looper.loop, so the loop drains pending messages and the thread returns.
                    Looper.prepare();
                    //返回数据
                    String[] ReturnArrary =  new DataReturn().ReturnData("ProGetGoodsExpressByOwnerName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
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
            Toast.makeText(GoodsExpressList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //绑定Layout中的listView
        final ListView wListView = findViewById(R.id.GoodsExpressLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) wListView.getItemAtPosition(position);
                // Clicking the footer row gives null here, since the footer has no data map.
                if (map == null) {
                    return;
                }
                // Passes the row's GoodsExpressID to GoodsExpressDetail under the same key.
                String ID = map.get("GoodsExpressID").toString();
                Intent intent = new Intent(GoodsExpressList.this, GoodsExpressDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsExpressID", ID);
                //把数据全部放入intent中
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last row on screen, counting the footer; e.g. first visible 3 with 8
        // visible gives 3+8-1=10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling stops with the footer in view and no load is pending.
        // With 10 rows the footer is at position 10, so lastVisibleIndex 10 matches an adapter
        // that counts those 10 rows.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE){
            bottomTV.setVisibility(View.VISIBLE);
            // With no network the flag is cleared at once, and CurrentPage is left unchanged.
            if (new GetNetState().IsConnected(this)){
                //页数+1
                CurrentPage++;
                //开启新线程去获取数据
                thread = new Thread(new Runnable(){
                    public void run(){
                        Looper.prepare();
                        //返回数据
                        String[] ReturnArrary =  new DataReturn().ReturnData("ProGetGoodsExpressByOwnerName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        //查询结果
                        Message msg = mHandler2.obtainMessage();
                        // The message goes to mHandler2, so this reply is appended rather than
                        // replacing the list.
                        msg.obj = ReturnArrary;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(GoodsExpressList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        new AppMenu().ShowMenu(GoodsExpressList.this, item);
        return true;
    }

}
