/*
 * Shows the kinds of one store as a paged list that loads more rows when scrolled to the bottom.
 * onCreate reads the store ID and name from SharedPreferences and, if the network is up, starts a
 * thread that asks DataReturn for page 1. The reply goes through mHandler to FillData, which
 * builds the list, adapter and footer and only then registers the scroll listener. Stopping a
 * scroll with the footer on screen raises CurrentPage and fetches the next page on another thread,
 * whose reply mHandler2 passes to FillData2 to append. The footer text's visibility marks a page
 * request in flight, and tapping a kind opens WaresInKind for it.
 */
package com.star.weidian.StoreCenter;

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
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.TownCenter.WaresInKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindInStore extends Activity implements AbsListView.OnScrollListener{

    QMUITopBarLayout mTopBar;

    /**
     * 1-based page number sent with each request; raised before a load-more request and lowered
     * again if that request can't be made or its reply fails, so the same page is asked for again.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Position of the last row on screen, counting the footer; written by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleIndex;
    private String StoreID = "";
    private View bottomView;
    private ListView listView;
    private TextView bottomTV;
    private KindListAdapter Adapter;
    /**
     * Each map holds the keys ID and Name; the adapter built in FillData keeps this list, and
     * later pages are added to it in place.
     */
    private List<Map<String, Object>> list;

    /**
     * Holds only the most recently started request thread, which onStop interrupts.
     */
    Thread thread;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("店内类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(KindInStore.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * This handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views. Exceptions thrown by FillData are caught and
     * printed; a null reply is told.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] datas = (String[]) msg.obj;
                FillData(datas);
            }
            catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(KindInStore.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Replies arrive as a flat array of ID, Name pairs, so the row count is half the length:
     * {"3","Shoes","5","Hats"} becomes two rows. A null array or an odd length throws here, and
     * mHandler catches it.
     */
    public void FillData(String[] datas){

        list = new ArrayList<Map<String, Object>>();
        for(int s = 0; s < datas.length; s = s + 2)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", datas[s]);
            map.put("Name", datas[s + 1]);
            list.add(map);
        }

        listView  = (ListView) findViewById(R.id.KindLV);
        Adapter =
                new KindListAdapter(this,
                        list, R.layout.global_kind_list_items,
                        new String[] { "ID", "Name" },
                        new int[] { R.id.IDTV, R.id.NameTV });

        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require for it to
        // show.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        // bottomTV is set before the scroll listener is registered just below, so the scroll
        // callbacks can rely on it and on Adapter being non-null.
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);//隐藏txt

        //添加事件监听器
        listView.setOnScrollListener(this);
    }

    /**
     * Receives later pages. On any failure, including a null reply, the page number is stepped
     * back and the footer text hidden, which lets the next scroll to the bottom retry the same
     * page.
     */
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] datas = (String[]) msg.obj;
                FillData2(datas);
            }
            catch (Exception e) {
                e.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends pairs the same way as FillData, into the list the adapter already holds, so it
     * relies on FillData having run first. Hiding the footer text reopens load-more.
     */
    public void FillData2(String[] datas){
        for(int s = 0; s < datas.length; s = s + 2)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", datas[s]);
            map.put("Name", datas[s + 1]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);//隐藏txt
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.storecenter_kind_in_store, null);
        // Binding must come before initTopBar, which uses the bound mTopBar; the other views are
        // found through the activity once setContentView has run.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        SharedPreferences sharedPreferences_ID = getSharedPreferences("StoreID",
                Activity.MODE_PRIVATE);
        StoreID = sharedPreferences_ID.getString("StoreID", "");

        SharedPreferences sharedPreferences_Name = getSharedPreferences("StoreName",
                Activity.MODE_PRIVATE);
        String StoreName =  sharedPreferences_Name.getString("StoreName", "");
        TextView tv = (TextView)findViewById(R.id.StoreNameTV);
        tv.setText(StoreName);

        GetNetState ns = new GetNetState();
        // Without a connection no request is made and FillData never runs, so the list gets no
        // adapter and load-more stays off.
        if(ns.IsConnected(KindInStore.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dr = new DataReturn();

                    // With StoreID "S1" on the first load the request is
                    // "ProGetKindByStoreID/S1/1/10".
                    String[] datas = dr.ReturnData("ProGetKindByStoreID" + "/" + StoreID + "/"
                            + CurrentPage + "/" + PageSize);

                    // The reply goes to the main thread through mHandler, because this background
                    // thread must not touch views.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = datas;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            thread.start();
        }else{
            Toast.makeText(KindInStore.this, "网络无法连接！",
                    Toast.LENGTH_SHORT).show();
        }

        final ListView listView  = (ListView) findViewById(R.id.KindLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Map<String, Object> item = (Map<String, Object>)listView.getItemAtPosition(position);
                // The footer row was added with no data, so getItemAtPosition gives null for it
                // and a tap there is ignored.
                if (item == null) {
                    return;
                }
                String KindID = item.get("ID").toString();
                String KindName = item.get("Name").toString();
                Intent intent = new Intent(KindInStore.this, WaresInKind.class);
                Bundle bundle = new Bundle();
                bundle.putString("KindID", KindID);
                bundle.putString("KindName", KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }});
    }

    //滑动事件执行的方法
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //firstVisibleItem表示页面上显示的第一条记录数条目，visibleItemCount表示页面上显示的记录条数
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //滑动状态改变的时候执行的方法
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当滑到底部的时候，scrollState
        //SCROLL_STATE_IDLE = 0
        if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex==Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE){
            // Reached only when scrolling stops with the footer last on screen and no load in
            // flight: with 10 kind rows the footer sits at index 10, so lastVisibleIndex 10 equals
            // getCount() 10 when the adapter counts one row per map. Showing the text marks the
            // request as in flight.
            bottomTV.setVisibility(View.VISIBLE);//显示

            // Raised on the main thread before the thread starts, so the request built below reads
            // the new page, e.g. 2 after the first load.
            CurrentPage++;//页码加一

            GetNetState ns = new GetNetState();
            if(ns.IsConnected(KindInStore.this)){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dr = new DataReturn();

                        String[] datas = dr.ReturnData("ProGetKindByStoreID" + "/" + StoreID + "/"
                                + CurrentPage + "/" + PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = datas;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }});
                thread.start();
            }else{
                Toast.makeText(KindInStore.this, "网络无法连接！",
                        Toast.LENGTH_SHORT).show();
                // Undoing the increment and hiding the text lets a later scroll retry.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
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
        // Interrupting only sets the thread's interrupt flag; whether a pending request stops
        // depends on DataReturn.
        if (thread != null) {
            thread.interrupt();
            thread = null;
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
        new MenuInflater(this).inflate(R.menu.app_menu, menu); //加载menu文件到布局
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item goes to AppMenu, and true is returned in all cases.
        AppMenu menu = new AppMenu(); //读取菜单
        menu.ShowMenu(KindInStore.this, item);
        return true;
    }
}
