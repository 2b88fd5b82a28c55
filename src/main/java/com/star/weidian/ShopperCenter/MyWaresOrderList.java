/*
 * Shows the signed-in member's orders as a paged list. onCreate reads the member name from
 * preferences and, if online, fetches page 1 on a worker thread. mHandler passes that result to
 * FillData on the main thread, which builds the rows, adapter and footer and registers the scroll
 * listener. Scrolling to the footer while idle raises CurrentPage and fetches the next page, which
 * mHandler2 appends through FillData2. The footer text acts as a busy flag so that only one extra
 * page is requested at a time, and tapping a row opens that order's detail screen.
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.OrderListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener so the list calls back here to drive loading of further pages.
 */
public class MyWaresOrderList extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    private List<Map<String, Object>> list;
    private OrderListAdapter Adapter;
    /**
     * Index of the last row on screen, footer included; it is updated on every scroll and read
     * when scrolling stops.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    /**
     * 1-based page number sent to the server. It is raised before each next-page request and
     * lowered again when that request cannot be made or its result fails.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent as the last path segment of each request.
     */
    private int PageSize = 10;
    private String MemberName = "";

    /**
     * Most recent worker thread, kept so onStop can interrupt it.
     */
    Thread thread;

    /**
     * Created on the main thread, so FillData runs there. A null result makes FillData throw on
     * its length, which lands in the catch and shows the load-failure toast; other failures, such
     * as a malformed array, are only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StrArr = (String[]) msg.obj;
                FillData(StrArr);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyWaresOrderList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StrArr = (String[]) msg.obj;
                FillData2(StrArr);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的到店订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MyWaresOrderList.this, ReturnCenter.class);
                startActivity(i);
            }
        });

    }

    /**
     * Turns the server's flat array into rows of eight strings each, in this order: ID, picture,
     * name, quantity, total, time, town ID, store ID. For example, 16 strings give two rows, and a
     * length that is not a multiple of 8 throws ArrayIndexOutOfBoundsException when the last group
     * runs short. It replaces list, so it must run before FillData2, which appends to it.
     */
    public void FillData(String[] siminfo) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < siminfo.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("OrderID", siminfo[i]);
            map.put("WaresPicture", siminfo[i + 1]);
            map.put("WaresName", siminfo[i + 2]);

            map.put("Quantity", siminfo[i + 3]);
            map.put("Total", siminfo[i + 4]);
            map.put("Time", siminfo[i + 5]);

            map.put("TownID", siminfo[i + 6]);
            map.put("StoreID", siminfo[i + 7]);

            list.add(map);
        }
        // The footer is added before setAdapter and the scroll listener is registered last, so
        // onScrollStateChanged can only fire once Adapter and bottomTV exist.
        listView = findViewById(R.id.OrderLV);
        // 实例化自定义的OrderListAdapter
        Adapter = new OrderListAdapter(MyWaresOrderList.this, list, R.layout.global_order_list_items,
                new String[]{"OrderID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        // Hidden until a next-page request starts; onScrollStateChanged checks its visibility as
        // the guard.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

    }

    /**
     * Appends a next page in the same eight-field layout as FillData, refreshes the adapter and
     * hides the footer so another page can be requested.
     */
    public void FillData2(String[] siminfo) {
        for (int i = 0; i < siminfo.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("OrderID", siminfo[i]);
            map.put("WaresPicture", siminfo[i + 1]);
            map.put("WaresName", siminfo[i + 2]);
            map.put("Quantity", siminfo[i + 3]);
            map.put("Total", siminfo[i + 4]);
            map.put("Time", siminfo[i + 5]);
            map.put("TownID", siminfo[i + 6]);
            map.put("StoreID", siminfo[i + 7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.shoppercenter_my_wares_order_list, null);
        // Binding fills mTopBar from the inflated view, so it must come before initTopBar.
        ButterKnife.bind(this, mView);
        initTopBar();
        setContentView(mView);
        new LoginVerify().MemberLoginVerify(this);
        // An unset preference gives an empty member name, which still goes into the request path.
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        MemberName = sharedPreferences.getString("MemberName", "");
        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.loop() does not return until this thread's looper quits, so the
                    // looper is quit before it and the thread ends after sending its one message.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Path for page 1; for example, member abc gives
                    // ProGetOrderByMemberName202001/abc/1/10.
                    String[] getStr = dr.ReturnData("ProGetOrderByMemberName202001/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = getStr;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else
            Toast.makeText(MyWaresOrderList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        // The click listener is attached before any data arrives and stays on the same ListView
        // that FillData later fills.
        final ListView wListView = findViewById(R.id.OrderLV);
        wListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> itemMap = (Map<String, Object>) wListView.getItemAtPosition(position);
                // The footer row carries no data map, so tapping it returns null here and does
                // nothing.
                if (itemMap == null) {
                    return;
                }
                // Only OrderID and WaresName are passed on to the detail screen.
                String orderID = itemMap.get("OrderID").toString();
                String waresName = itemMap.get("WaresName").toString();
                Intent i = new Intent(MyWaresOrderList.this, MyWaresOrderDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("OrderID", orderID);
                mBundle.putString("WaresName", waresName);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
    }

    /**
     * With 10 data rows the footer sits at index 10; if rows 3 to 10 are on screen,
     * firstVisibleItem 3 and visibleItemCount 8 give 3 + 8 - 1 = 10.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when three things hold: scrolling has stopped, the footer is the last
        // visible row (its index equals the adapter's row count), and no request is already
        // running, which shows as a visible footer text.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the thread starts, because the worker reads CurrentPage when it builds
            // its path.
            CurrentPage = CurrentPage + 1;
            if (new GetNetState().IsConnected(MyWaresOrderList.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] getStr = dr.ReturnData("ProGetOrderByMemberName202001/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = getStr;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Offline, so the page step is undone and the footer hidden, letting the next
                // scroll retry.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyWaresOrderList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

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
        // Interrupts the last worker and drops the reference; messages already sent to the
        // handlers are not removed here.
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu and is reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
