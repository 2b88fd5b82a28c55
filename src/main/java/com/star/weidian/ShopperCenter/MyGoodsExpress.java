/*
 * Shows the signed-in member's goods-express orders as a paged list. onCreate starts a worker
 * thread that requests page 1 and posts the String[] reply to mHandler, whose FillData builds the
 * row list, the adapter, the footer and the scroll listener. Stopping a scroll with the footer in
 * view calls onScrollStateChanged, which bumps CurrentPage and starts another thread whose reply
 * goes to mHandler2 and FillData2, appending rows to the same list. Loading keeps a single
 * next-page request running at a time, and tapping a row opens MyGoodsExpressDetail with that
 * row's GoodsExpressID.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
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

import butterknife.BindView;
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

/**
 * Listens to its own ListView's scrolling; the listener is registered in FillData, so onScroll and
 * onScrollStateChanged only run once the first page has built Adapter and bottomTV.
 */
public class MyGoodsExpress extends Activity implements AbsListView.OnScrollListener { //货运包裹


    /**
     * 1-based page number sent in each request; it moves forward only when a new page is asked
     * for, and mHandler2 steps it back when that page fails to parse.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent in every request path, so it sets how many rows the first page holds and
     * thus where the footer sits.
     */
    private int PageSize = 10;
    /**
     * True from the moment a next-page thread is started until mHandler2 handles its reply,
     * whether that reply parsed or not.
     */
    private boolean Loading = false;
    /**
     * Member name read from SharedPreferences in onCreate and placed in every request path; empty
     * if none is stored.
     */
    private String MemberName = "";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Latest worker thread; replaced on each request, then interrupted and cleared in onStop.
     */
    Thread thread;

	/**
	 * The left button closes this screen and the right overflow button opens ReturnCenter; it runs
	 * after ButterKnife.bind, so mTopBar is already set.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTopBar.setTitle("我的运送订单");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyGoodsExpress.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. A null reply
     * makes FillData throw on data.length and shows the load-failure toast; a reply whose length
     * is not a multiple of 8 throws an index error that is only logged.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsExpress.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Handles next-page replies; Loading is cleared first, so even a failed page lets the next
     * scroll try again.
     */
    Handler mHandler2 = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Loading = false;
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    private List<Map<String, Object>> list;
    private GoodsExpressListAdapter Adapter;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV; // 在listview底部添加显示加载状态
    private int lastVisibleIndex; // 记录最后的索引，判断是否滑动到最后

    /**
     * Builds the list from the first page. The reply is flat, eight strings per row, so 16 strings
     * give two rows read from i = 0 and i = 8. It creates list and Adapter, which FillData2 later
     * appends to and refreshes.
     */
    public void FillData(String[] data) {

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsExpressID", data[i]);
            map.put("WaresPicture", data[i + 1]);
            map.put("WaresName", data[i + 2]);
            map.put("Quantity", data[i + 3]);
            map.put("Total", data[i + 4]);
            map.put("Time", data[i + 5]);
            map.put("TownID", data[i + 6]);
            map.put("StoreID", data[i + 7]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsExpressLV);
        // Each key is paired with the view id at the same position; the picture, TownID and
        // StoreID keys all go to PictureIV.
        Adapter = new GoodsExpressListAdapter(this, list,
                R.layout.global_goods_express_list_items, new String[]{
                "GoodsExpressID", "WaresPicture", "WaresName",
                "Quantity", "Total", "Time", "TownID", "StoreID"}, new int[]{R.id.IDTV,
                R.id.PictureIV, R.id.NameTV, R.id.QuantityTV,
                R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,
                null);
        // The footer comes after the data rows, so its position equals the row count that
        // onScrollStateChanged compares against.
        listView.addFooterView(bottomView); // 设置脚
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE); // 最初设置加载状态不可见
        listView.setOnScrollListener(this); // 设置滚动事件

    }

    /**
     * Appends a further page, eight strings per row as in FillData; an empty array adds no rows
     * but still hides the loading text.
     */
    public void FillData2(String[] data) {

        for (int i = 0; i < data.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsExpressID", data[i]);
            map.put("WaresPicture", data[i + 1]);
            map.put("WaresName", data[i + 2]);
            map.put("Quantity", data[i + 3]);
            map.put("Total", data[i + 4]);
            map.put("Time", data[i + 5]);
            map.put("TownID", data[i + 6]);
            map.put("StoreID", data[i + 7]);
            list.add(map);
        }
        // notifyDataSetChanged is enough because list is the same object the adapter was built
        // with.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
		// Inflated and bound before setContentView so that initTopBar can already use mTopBar.
		View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_express, null);
		ButterKnife.bind(this,root);
		initTopBar();
		setContentView(root);
        LoginVerify loginverify = new LoginVerify();
        loginverify.MemberLoginVerify(MyGoodsExpress.this);

        SharedPreferences memberName = getSharedPreferences("MemberName",
                Context.MODE_PRIVATE); // 记录账号
        MemberName = memberName.getString("MemberName", "");


        GetNetState getnetstate = new GetNetState();
        // Without a connection only a toast is shown; FillData never runs, so the list stays empty
        // and no scroll listener is set.
        if (getnetstate.IsConnected(MyGoodsExpress.this)) {
            // The request runs off the main thread and its result returns through mHandler.
            // Quitting the Looper before loop() makes loop() return at once, so the thread ends
            // after the send.
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The path ends in member name, page and page size, e.g. "/1/10" for the first
                    // page of ten.
                    String[] data = dr.ReturnData("ProGetGoodsExpressByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsExpress.this, "网络无法连接！", Toast.LENGTH_SHORT)
                    .show();
        }

        // Same ListView that FillData fills later, so the click listener can be set before any
        // rows exist.
        final ListView wListView = (ListView) this.findViewById(R.id.GoodsExpressLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> map = (Map<String, Object>) wListView
                        .getItemAtPosition(position);
                // The footer row carries no data item, so a tap on it stops here.
                if (map == null) return;
                String GoodsExpressID = map.get("GoodsExpressID").toString();
                Intent intent = new Intent(MyGoodsExpress.this, MyGoodsExpressDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsExpressID", GoodsExpressID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position of the last visible item, counting the footer; e.g. first item 3 with 8 visible
        // gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // True only when scrolling stops with the footer visible and no page is loading. With 10
        // rows, the footer index 10 equals Adapter.getCount().
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !Loading) {
            GetNetState getnetstate = new GetNetState();
            if (getnetstate.IsConnected(MyGoodsExpress.this)) {
                bottomTV.setVisibility(View.VISIBLE);
                // Incremented before the request so that the next page is fetched.
                CurrentPage++;
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] data = dr.ReturnData("ProGetGoodsExpressByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = data;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });
                // Set before the thread starts so that another idle event during the request
                // cannot start a second one.
                Loading = true;
                thread.start();
            } else {
                Toast.makeText(MyGoodsExpress.this, "网络无法连接！", Toast.LENGTH_SHORT)
                        .show();
            }


        }
    }


    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();

        // Interrupts the latest worker and drops the reference; messages already posted stay
        // queued for the handlers.
        if (thread != null) {
            thread.interrupt(); // 将线程中断
            thread = null; // 回收资源
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu Menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, Menu);
        return true;
    }

    /**
     * Every item is passed to AppMenu, and returning true marks it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 菜单栏
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(MyGoodsExpress.this, item);
        return true;
    }

}
