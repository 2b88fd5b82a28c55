/*
 * Lists the logged-in owner's store transfers a page at a time, PageSize rows per page. onCreate
 * reads the owner name from preferences and starts a worker that fetches page 1. On the main
 * thread mHandler passes that page to FillData, which builds the list, adapter and footer and only
 * then turns on scroll listening. When a stopped scroll leaves the footer as the last visible row,
 * onScrollStateChanged raises CurrentPage and starts another worker, and mHandler2 appends that
 * page through FillData2. Tapping a row opens StoreTransferDetail with that row's ID.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.TransferListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTransferList extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    private TransferListAdapter Adapter;
    /**
     * The adapter's backing rows. FillData creates the list and FillData2 grows it in place, so
     * FillData must run first.
     */
    private List<Map<String, Object>> list;
    private View bottomView;
    /**
     * Its visibility is read by onScrollStateChanged, so each path that ends a later-page load
     * hides it again.
     */
    private TextView bottomTV;
    /**
     * Position of the last visible row, footer included. onScroll updates it and
     * onScrollStateChanged compares it.
     */
    private int lastVisibleIndex;
    /**
     * The page to request. Worker threads read it, and it changes only on the main thread: raised
     * just before a worker starts, or lowered in mHandler2 when a page fails.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    /**
     * Starts empty and is set in onCreate from the MemberName preference.
     */
    private String OwnerName="";
    /**
     * The latest worker. Each page load overwrites it, so onStop interrupts only the most recent
     * one.
     */
    Thread thread = null;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("商店转账");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreTransferList.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    // 自定义UI处理类
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first page arrives here on the main thread as a String array in msg.obj.
            try {
                // 通过msg传递过来的值填充Listview
                String[] receiveTemp=(String[])msg.obj;
                FillData(receiveTemp);
            } catch (Exception e) {
                e.printStackTrace();
                // Only a null result gets the toast, because FillData then fails on its length.
                // Other failures, such as an array whose length is not a multiple of 4 running
                // past its end, just print the trace and leave the list unbuilt.
                if (msg.obj == null) {
                    Toast.makeText(StoreTransferList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    // 自定义UI处理类
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Later pages arrive here. A null msg.obj makes FillData2 fail on its length, which
            // leads to the catch below.
            try {
                // 通过msg传递过来的值填充Listview
                String[] receiveTemp=(String[])msg.obj;
                FillData2(receiveTemp);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                // Hiding the text clears the in-flight state, so the next idle scroll can ask for
                // the same page again.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Each record is 4 consecutive strings: ID, Name, Amount and Time, so 8 strings give 2 rows. A
     * new list replaces any earlier one.
     */
    public void FillData(String[] TransferList) {
        // 实例化一个List<Map>用于存放Listview各Items的值
        list = new ArrayList<Map<String, Object>>();
        // 循环获取各Items的值
        for(int i=0;i<TransferList.length;i=i+4){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ID", TransferList[i]);
            item.put("Name",TransferList[i+1]);
            item.put("Amount", TransferList[i+2]);
            item.put("Time", TransferList[i+3]);

            // 将各Items的值放入List<Map>中
            list.add(item);
        }
        // 通过listview_ID获取Listview控件
        listView = findViewById(R.id.TransferLV);

        // 实例化一个TransferListAdapter,这里指定Item的视图为global_transfer_list_items.xml
        Adapter = new TransferListAdapter(StoreTransferList.this, list,
                R.layout.global_transfer_list_items, new String[] { "ID", "Name", "Amount","Time" },
                new int[] { R.id.IDTV, R.id.NameTV,  R.id.AmountTV, R.id.TimeTV});
        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, so the ListView wraps the adapter and the footer
        // sits at position Adapter.getCount().
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=bottomView.findViewById(R.id.BottomTV);
        // Hidden at the start, which is the state onScrollStateChanged needs before it will load
        // page 2.
        bottomTV.setVisibility(View.GONE);
        //添加滚动事件
        listView.setOnScrollListener(StoreTransferList.this);
    }
    /**
     * Reads the same 4-strings-per-row layout as FillData but adds to the existing list, then
     * notifies the adapter so the new rows appear below the old ones; an empty array adds nothing.
     */
    public void FillData2(String[] TransferList) {
        for(int i=0;i<TransferList.length;i=i+4){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ID", TransferList[i]);
            item.put("Name",TransferList[i+1]);
            item.put("Amount", TransferList[i+2]);
            item.put("Time", TransferList[i+3]);

            // 将各Items的值放入List<Map>中
            list.add(item);
        }
        Adapter.notifyDataSetChanged();
        // Ends this load, so the next idle scroll at the footer may ask for another page.
        bottomTV.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(StoreTransferList.this);
        View child = LayoutInflater.from(StoreTransferList.this).inflate(R.layout.ownercenter_store_transfer_list, null);
        ButterKnife.bind(StoreTransferList.this,child);
        initTopBar();

        setContentView(child);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(StoreTransferList.this);

        SharedPreferences memberName = this.getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // If the preference is missing the name is empty, so the page 1 path becomes
        // ProGetStoreTransferByOwnerName//1/10.
        OwnerName = memberName.getString("MemberName", "");

        // 判断网络连接是否可用
        GetNetState GetNetState=new GetNetState();
        // Without a connection no worker starts and FillData never runs, so the list gets no
        // adapter and no scroll listener.
        if (GetNetState.IsConnected(StoreTransferList.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    // E.g. owner x, page 1 and size 10 request
                    // ProGetStoreTransferByOwnerName/x/1/10.
                    DataReturn returnData = new DataReturn();
                    // 调用获取数据方法
                    String[] receiveTemp = returnData.ReturnData("ProGetStoreTransferByOwnerName/"+OwnerName+"/"+CurrentPage+"/"+PageSize);

                    Message msg = mHandler.obtainMessage();
                    // 将数据放入msg,传递给Handler
                    msg.obj = receiveTemp;
                    mHandler.sendMessage(msg);
                    // Quitting before loop() makes the loop return at once, so the thread ends
                    // after this one message.
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });
            thread.start();
        }
        else {
            Toast.makeText(StoreTransferList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // This is the same ListView that FillData fills later. The click listener is attached now,
        // before any data exists, and stays in place when the adapter is set.
        final ListView listView=findViewById(R.id.TransferLV);

        //添加监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //获取Map
                Map<String,Object> selectObject= (Map<String, Object>) listView.getItemAtPosition(position);
                if (selectObject == null) {
                    return;
                }
                // 底部加载提示项没有数据
                if (selectObject == null) {
                    return;
                }
                // The ID string becomes the TransferID extra that StoreTransferDetail reads and
                // puts into its request.
                String selectID=selectObject.get("ID").toString();

                Intent intent=new Intent(StoreTransferList.this,StoreTransferDetail.class);
                Bundle bundle=new Bundle();
                bundle.putString("TransferID",selectID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * With rows 5 to 14 on screen, firstVisibleItem 5 and visibleItemCount 10 give a last index of
     * 14.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //计算最后可见条目的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This listener is registered only in FillData, after Adapter is assigned, so Adapter is
        // set whenever this runs.
        int itemsLastIndex = Adapter.getCount();  //底部view的索引
        // More loads only when scrolling has stopped and the footer is the last visible row. With
        // 10 data rows the footer is index 10.
        // The footer text shows while a page loads; no second page is asked for meanwhile.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex && bottomTV.getVisibility() != View.VISIBLE) {
            // 判断网络连接是否可用
            GetNetState GetNetState=new GetNetState();
            // Checked only when a load would start. With no connection just a toast shows, and
            // CurrentPage and the footer are left as they were.
            if (GetNetState.IsConnected(StoreTransferList.this)) {
                bottomTV.setVisibility(View.VISIBLE);
                // The page number is raised only when the request is sent.
                CurrentPage++;
                // The worker reads the field CurrentPage, which was raised just before start(),
                // e.g. page 2 after the first load.
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn returnData = new DataReturn();
                        String[] receiveTemp = returnData.ReturnData("ProGetStoreTransferByOwnerName/"+OwnerName+"/"+CurrentPage+"/"+PageSize);

                        Message msg = mHandler2.obtainMessage();
                        // 将数据放入msg,传递给Handler
                        msg.obj = receiveTemp;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else {
                Toast.makeText(StoreTransferList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // 中断线程
        if (thread != null) {
            // Only the newest worker is interrupted; a reply already queued for mHandler or
            // mHandler2 is still handled.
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
        MenuInflater menuInflater = new MenuInflater(StoreTransferList.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu=new AppMenu();
        // Every item is passed to AppMenu.ShowMenu, and returning true marks it as handled here.
        AppMenu.ShowMenu(StoreTransferList.this,item);
        return true;
    }
}
