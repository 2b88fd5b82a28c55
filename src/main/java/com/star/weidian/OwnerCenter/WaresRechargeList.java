/*
 * Shows the logged-in member's recharge records as a list that grows page by page. onCreate reads
 * MemberID from shared preferences and asks for page 1 on a worker thread. mHandler passes that
 * reply to FillData, which builds the list, adapter, footer and scroll listener. When scrolling
 * stops with the footer in view, onScrollStateChanged asks for the next page, and mHandler2 hands
 * it to FillData2, which appends it. CurrentPage, list, Adapter and bottomTV are shared by these
 * steps. Tapping a row opens WaresRechargeDetail with that row's ID.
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
import com.star.weidian.Global.RechargeListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresRechargeList extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;
    /**
     * One-based page number sent with each request; it starts at 1 for the first load, and each
     * extra page raises it first.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per request; it is sent as the last part of the request path.
     */
    private int PageSize = 10;
    /**
     * Stays empty when no id is stored under "MemberID", and the request then carries an empty
     * segment.
     */
    private String MemberID = "";
    // ListView底部View
    private View bottomView;
    // ListView最后一个可视的索引
    private int lastVisibleIndex;
    // ListView
    private ListView listView;
    // 适配器
    private RechargeListAdapter Adapter;
    // 数据集
    private List<Map<String, Object>> list;
    // ListView底部的显示文本
    private TextView bottomTV;
    // 获取数据线程
    Thread thread = null;
    // 表示异步任务接收到的消息
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj must be a String[]. Any exception from the cast or from FillData is
                // printed, and the list keeps its previous state; a failed request (null) is told.
                String[] ss = (String[]) msg.obj;
                FillData(ss);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresRechargeList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    // 表示异步任务接收到的消息
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ss = (String[]) msg.obj;
                FillData2(ss);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    // 初始化标题
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商品充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WaresRechargeList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    // 从服务器获取数据更新
    public void FillData(String[] ss) {
        // FillData is called only from mHandler for the first page, so the list, adapter and
        // footer are set up here once.
        list = new ArrayList<Map<String, Object>>();//如果不new，就会NULL
        // The reply is flat, with five values per row: ID, Name, Month, Amount, Time. For example,
        // 10 values give two rows, at i = 0 and i = 5, and i = 10 ends the loop. A length that is
        // not a multiple of five throws on the last partial row, and mHandler catches it.
        for (int i = 0; i < ss.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ss[i]);
            map.put("Name", ss[i + 1]);
            map.put("Month", ss[i + 2]);
            map.put("Amount", ss[i + 3]);
            map.put("Time", ss[i + 4]);
            i = i + 5;
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.RechargeLV);
        // The key array and the view id array pair up by position, so "ID" fills IDTV and so on to
        // "Time" in TimeTV; both must keep the same order. The footer is added before setAdapter,
        // and the scroll listener is set last, so paging cannot start before Adapter and bottomTV
        // exist.
        Adapter = new RechargeListAdapter(this, list,// 数据源
                R.layout.global_recharge_list_items,// ListItem的XML实现

                //动态数组与ListItem对应的子项
                new String[]{"ID", "Name", "Month", "Amount", "Time"},
                //ListItem的XML文件里面的TextView ID
                new int[]{R.id.IDTV, R.id.NameTV, R.id.MonthTV, R.id.AmountTV, R.id.TimeTV});
        // 加载View
        bottomView = getLayoutInflater().inflate(
                R.layout.global_listview_bottom, null);
        // 加到ListView的底部
        listView.addFooterView(bottomView);

        // 设置适配器
        listView.setAdapter(Adapter);

        // 获得底部信息显示的文本
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // 先让其不可见，等滑动到底部显示
        bottomTV.setVisibility(View.GONE);

        // 添加滚动监听
        listView.setOnScrollListener(this);
    }

    // 从服务器获取数据下更新
    public void FillData2(String[] ss) {
        // Appends to the same list that the adapter holds, so notifyDataSetChanged is enough to
        // show the new rows. A null reply throws at ss.length, which sends mHandler2 to its catch.
        for (int i = 0; i < ss.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ss[i]);
            map.put("Name", ss[i + 1]);
            map.put("Month", ss[i + 2]);
            map.put("Amount", ss[i + 3]);
            map.put("Time", ss[i + 4]);
            i = i + 5;
            list.add(map);
        }
        // Hiding the footer text ends the loading state; onScrollStateChanged will not ask for
        // another page while that text is visible.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);// 隐藏
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View ownercenter_wares_recharge_list = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_recharge_list, null);
        // Binding sets mTopBar, which initTopBar needs, so bind must come first.
        ButterKnife.bind(this, ownercenter_wares_recharge_list);
        initTopBar();
        setContentView(ownercenter_wares_recharge_list);

        // 从共享参数获取会员ID，并进行提交
        SharedPreferences LoginPreferences = getSharedPreferences("MemberID", MODE_PRIVATE);
        MemberID = LoginPreferences.getString("MemberID", "");
        // 判断网络连接
        GetNetState getNetState = new GetNetState();
        boolean NetState = getNetState.IsConnected(this);
        if (NetState) {
            // 提交数据到服务器并获得返回数据
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dReturn = new DataReturn();
                    // For example, member "42" on page 1 gives
                    // "ProGetWaresRechargeByMemberID/42/1/10". The reply is passed to mHandler
                    // unchecked, even when it is null.
                    String[] Rt = dReturn.ReturnData("ProGetWaresRechargeByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Rt;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresRechargeList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This local ListView is used only for item clicks and is the same view that FillData
        // later finds and fills.
        final ListView listView = (ListView) findViewById(R.id.RechargeLV);
        // 列表条目点击事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> itemData = (Map<String, Object>) listView.getItemAtPosition(position);
                // Tapping the footer row gives null item data, because the footer was added
                // without data, so nothing opens.
                if (itemData == null) {
                    return;
                }
                // The ID is the first of the row's five values from the reply, and it is passed as
                // the "RechargeID" extra that WaresRechargeDetail reads.
                String RechargeID = itemData.get("ID").toString();
                // 同时跳转Activity并传值
                Intent intent = new Intent(WaresRechargeList.this, WaresRechargeDetail.class);
                Bundle bunde = new Bundle();
                bunde.putString("RechargeID", RechargeID);
                intent.putExtras(bunde);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 计算最后可见条目的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * This listener is set only at the end of FillData, so Adapter and bottomTV are never null
     * here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount counts only data rows. With 10 rows at positions 0–9, the footer sits at
            // 10, so equality means the footer is fully in view. The footer text shows while a
            // page loads, and no other page is asked for meanwhile.
            if (lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
                // 判断网络连接
                GetNetState getNetState = new GetNetState();
                boolean NetState = getNetState.IsConnected(WaresRechargeList.this);
                if (NetState) {
                    bottomTV.setVisibility(View.VISIBLE);// 显示
                    // The page number advances only when the request is sent.
                    CurrentPage = CurrentPage + 1;
                    // 提交数据到服务器并获得返回数据
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dReturn = new DataReturn();
                            // The worker reads CurrentPage after the main thread has raised it,
                            // and Thread.start makes that new value visible, so page 2 is asked
                            // for after the first scroll.
                            String[] Rt = dReturn.ReturnData("ProGetWaresRechargeByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = Rt;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    // thread now points to this newest worker, so onStop can interrupt only the
                    // latest request.
                    thread.start();
                } else {
                    Toast.makeText(WaresRechargeList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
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
        // Only the last worker started is interrupted, and clearing the field makes a repeated
        // onStop do nothing.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated app menu be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every chosen item goes to AppMenu.ShowMenu, and true reports it as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
