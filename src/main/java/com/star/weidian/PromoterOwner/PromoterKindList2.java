/*
 * Lists a store's product kinds page by page and, on a tap, opens PromoterWaresList for the chosen
 * kind. onCreate starts a thread for page 1 whose reply reaches FillData on the UI thread through
 * mHandler; FillData builds the rows, footer and adapter and then turns on the scroll listener.
 * Stopping a scroll with the footer visible requests the next page, and mHandler2 passes that
 * reply to FillData2, which appends rows. The Loading flag, set before a later load starts and
 * cleared when its reply is handled, keeps two such loads from overlapping.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterKindList2 extends Activity implements AbsListView.OnScrollListener {
    /**
     * Goes up by one just before a later page is requested and back down by one when that reply
     * cannot be used.
     */
    private int CurrentPage=1; //当前页
    /**
     * Used only as the last path segment of each request.
     */
    private int PageSize=10; //页面行数
    /**
     * Read from the intent in onCreate, then used in every request and passed on when a kind is
     * tapped.
     */
    private String StoreID=""; //商家编号

    private ListView listView;
    private KindListAdapter Adapter;
    /**
     * Created by FillData, then only grown by FillData2; each map has keys ID and Name.
     */
    private List<Map<String, Object>> list;
    /**
     * Updated on every onScroll and compared with Adapter.getCount() once scrolling stops.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    /**
     * True from the request of a later page until mHandler2 handles its reply, success or not;
     * read and written only on the main thread.
     */
    private boolean Loading=false; //正在加载下一页
    /**
     * Only the newest load thread is kept, and onStop interrupts that one.
     */
    Thread thread=null;

    /**
     * Injected by PromoterKindList2_ViewBinding inside ButterKnife.bind.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Call only after ButterKnife.bind; the left button finishes this screen, the right one starts
     * ReturnPromoterCenter on top of it.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        mTopBar.setTitle("选择类别2");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PromoterKindList2.this, ReturnPromoterCenter.class);
                    startActivity(intent);
                }
            });
    }

    /**
     * Built on the main thread with the activity, so its messages and FillData run on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the thread posted null, FillData throws at Result.length and the catch shows the
            // failure toast.
            try{
                String[] Result = (String[]) msg.obj;
                FillData(Result);
            }
            catch(Exception e){
                e.printStackTrace();
                if(msg.obj == null){
                    Toast.makeText(PromoterKindList2.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 第一次填充数据
     */
    public void FillData(String[] Result){
        // A fresh list; every later page is added to this one.
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        // Pairs are read two at a time: {"a","x"} gives one row with ID a and Name x; an odd
        // length throws at Result[i+1].
        for(int i=0;i<Result.length;i=i+2){
            map = new HashMap<String, Object>();
            map.put("ID",Result[i]);
            map.put("Name",Result[i+1]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.KindLV);

        Adapter =new KindListAdapter(
                this,
                list,
                R.layout.global_kind_list_items,
                new String[]{"ID","Name"},
                new int[]{R.id.IDTV,R.id.NameTV});
        //内容底部
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //添加内容底部
        listView.addFooterView(bottomView);
        // The footer is added first because older Android releases reject addFooterView after
        // setAdapter; it then sits right after the adapter rows.
        listView.setAdapter(Adapter);

        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);  //隐藏底部文字提示
        // Set here so onScrollStateChanged only runs once Adapter and bottomTV exist.
        listView.setOnScrollListener(this);  //监听上拉加载滚动条
    }

    /**
     * Handles replies only for pages after the first, on the main thread.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the try so a failed reply still lets the next scroll request a page.
            Loading=false;
            try{
                String[] Result = (String[]) msg.obj;
                FillData2(Result);
            }
            catch(Exception e){
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage=CurrentPage-1;
                // Takes away the loading text shown when the request began.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 第二次填充数据
     */
    public void FillData2(String[] Result){
        Map<String, Object> map;
        // Appends after the existing rows; an empty array adds nothing.
        for(int i=0;i<Result.length;i=i+2){
            map = new HashMap<String, Object>();
            map.put("ID",Result[i]);
            map.put("Name",Result[i+1]);
            list.add(map);
        }
        // Redraws the ListView over the longer list.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.promoterowner_kind_list2,null);
        // Binds mTopBar in the inflated layout so initTopBar can use it before it becomes the
        // content view.
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);
        // Needs extras holding StoreID and StoreName; without extras getExtras() is null and the
        // next line throws.
        Bundle bundle = this.getIntent().getExtras();
        StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = (TextView) this.findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        //从服务器上获取列表数据
        if(new GetNetState().IsConnected(this)){
            // Runs off the main thread; quit before loop makes loop return at once, ending the
            // thread after its one message.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // With StoreID 12 this asks for ProGetAllKindByStoreID/12/1/10.
                    String[] Result = new DataReturn().ReturnData("ProGetAllKindByStoreID"+"/"+StoreID+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Result;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();  //启动
        }
        else{
            // Without a connection nothing is fetched and the list stays empty.
            Toast.makeText(PromoterKindList2.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // This local shadows the field, which is still unset here.
        ListView listView =(ListView) findViewById(R.id.KindLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the footer gives null because it was added without data, so it is
                // skipped.
                Map map= (Map<String, Object>) listView.getItemAtPosition(position);
                if(map == null){
                    return;
                }
                String KindID = map.get("ID").toString(); //类别编号
                String KindName = map.get("Name").toString(); //类别名称
                Intent intent =new Intent();
                // Passes the store plus the kind's ID and name as string extras.
                intent.setClass(PromoterKindList2.this,PromoterWaresList.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("KindID", KindID);
                bundle.putString("KindName", KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs many times while scrolling; the idle check reads only the last value.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //判断是否滚到最后一行
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Adapter.getCount() is the footer's position, right after the adapter rows, so this fires
        // when scrolling rests with the footer in view and no reply is awaited.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !Loading) {
            if(new GetNetState().IsConnected(PromoterKindList2.this)){
                // Shows the loading text in the footer until the reply is handled.
                bottomTV.setVisibility(View.VISIBLE);   //显示底部文字提示
                //重新赋值给CurrentPage
                CurrentPage=CurrentPage+1;
                // CurrentPage was raised before start(), so after page 1 this thread asks for page
                // 2.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String[] Result = new DataReturn().ReturnData("ProGetAllKindByStoreID"+"/"+StoreID+"/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start() so any idle event before the reply is ignored.
                Loading=true;
                thread.start();  //启动
            }
            else{
                // Offline, CurrentPage is left unchanged and only a toast is shown.
                Toast.makeText(PromoterKindList2.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Just calls Activity.finish; used by the left top-bar button.
     */
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Activity暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Activity停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        //清除线程
        if (thread!=null){
            // Affects only the last thread started; a message already posted is still handled.
            thread.interrupt();
            thread =null;
        }
    }
    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下拉式菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get a MenuInflater instance.
        MenuInflater inflater = new MenuInflater(this);
        // Inflate the menu xml file.
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true shows the inflated app_menu.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  //处理下拉式菜单的点击事件
        AppMenu appMenu=new AppMenu();
        // Every item is handled by AppMenu.ShowMenu, and true reports it handled.
        appMenu.ShowMenu(this,item);
        return true;
    }

}
