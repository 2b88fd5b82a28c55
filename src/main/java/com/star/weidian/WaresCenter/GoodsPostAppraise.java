/*
 * Shows the comments for one wares item, ten per page, and loads the next page when the list is
 * scrolled to its footer. onCreate reads WaresID from shared preferences and starts a worker
 * thread that fetches page 1. mHandler hands that reply to FillData on the main thread, which
 * builds list, Adapter and the footer and registers the scroll listener last. onScroll tracks
 * lastVisibleIndex, and onScrollStateChanged uses it with the footer's visibility to request the
 * next page, whose reply mHandler2 appends through FillData2. CurrentPage, list, Adapter and
 * bottomTV are shared by these steps, so FillData must have run before any later page is
 * requested.
 */
package com.star.weidian.WaresCenter;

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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快送评论
 */
public class GoodsPostAppraise extends Activity implements AbsListView.OnScrollListener{
    /**
     * Assigned by ButterKnife.bind in onCreate and null until then, so initTopBar must run after
     * the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Created in FillData over list; FillData2 and onScrollStateChanged both use it, so both
     * depend on FillData having run first.
     */
    private InfoListAdapter Adapter;
    private ListView listView;
    /**
     * Rows as maps keyed ID, Info, Author and Time; FillData replaces it, and FillData2 appends to
     * it in place so the existing adapter sees the new rows.
     */
    private  List<Map<String, Object>> list;
    /**
     * One-based page number put into the request path; raised before a next-page request and
     * lowered again when that request cannot be made or its reply fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String WaresID = "";
    /**
     * Index of the last visible row, counting the footer, refreshed on every scroll callback.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * Footer text; while it is visible a next-page request is in flight, and no other one is
     * started.
     */
    private TextView bottomTV;

    /**
     * The left button closes the screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPostAppraise.this.finish();
            }
        });
        mTopBar.setTitle("快送评说");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsPostAppraise.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Holds only the most recently started worker, since each load overwrites it; onStop
     * interrupts that one.
     */
    Thread thread = null;
    /*
    线程通信
    在创建线程处理数据时，不能做UI显示处理，因为android的主线程不是安全的，
    如果要实现UI更新，更改TextBox内容或ListBox显示等，可以通过Handler来实现线程之间的通信。
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This Handler is created during Activity construction without a Looper argument, so
            // this runs on the main thread. If FillData throws, the exception is printed here
            // and a null reply is told.
            try{
                String[] ReturnValue = (String[]) msg.obj;
                FillData(ReturnValue);
            }catch (Exception e){
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(GoodsPostAppraise.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Runs next-page replies on the main thread. If the cast or FillData2 fails, the page number
     * is rolled back and the footer hidden, so the next scroll to the bottom asks for the same
     * page again.
     */
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] ReturnValue = (String[]) msg.obj;
                FillData2(ReturnValue);
            }catch (Exception e){
                e.printStackTrace();
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Turns the flat reply into rows of four consecutive strings: an 8-element reply yields two
     * rows, elements 0 to 3 and 4 to 7, and a length that is not a multiple of four throws inside
     * the loop, which mHandler catches. The footer is added before setAdapter, and the scroll
     * listener is registered last, so paging can start only once the first page is shown.
     */
    public void FillData(String[] ReturnValue){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ReturnValue.length; i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ReturnValue[i]);
            map.put("Info", ReturnValue[i+1]);
            map.put("Author", ReturnValue[i+2]);
            map.put("Time", ReturnValue[i+3]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.AppraiseLV);
        Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items, new String[] { "ID", "Info", "Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        listView.setOnScrollListener(this);
    }
    /**
     * Appends the next page with the same four-strings-per-row layout, notifies the adapter and
     * hides the footer, which allows loading again on the next scroll to the bottom; an empty
     * reply adds no rows but still hides the footer.
     */
    public void FillData2(String[] ReturnValue){
        for (int i = 0; i < ReturnValue.length; i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ReturnValue[i]);
            map.put("Info", ReturnValue[i+1]);
            map.put("Author", ReturnValue[i+2]);
            map.put("Time", ReturnValue[i+3]);
            list.add(map);//将map添加到list中
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The root is inflated first so ButterKnife can bind to it and the top bar is set up
        // before the view becomes the content; findViewById works only after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.warescenter_goods_post_appraise, null);//获取根视图
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        // The wares ID and the wares name come from two separate preference files, each holding
        // one key.
        SharedPreferences preferences = getSharedPreferences("WaresID", MODE_PRIVATE);
        WaresID = preferences.getString("WaresID", "");

        preferences = getSharedPreferences("WaresName", MODE_PRIVATE);
        String WaresName = preferences.getString("WaresName", "");
        TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        WaresNametv.setText(WaresName);

        GetNetState ns = new GetNetState();
        if(ns.IsConnected(this)){//网络连接，则读取数据
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker's looper is quit before loop(), so loop() returns right away and
                    // the thread ends after posting its reply.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The request path is the endpoint, wares ID, page and page size, so the first
                    // page ends in /1/10.
                    String[] ReturnValue = dr.ReturnData("ProGetGoodsPostAppraiseByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnValue;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 5 to 10 visible with the footer at index 10 gives 5 + 6 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目之前有出现
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // lastVisibleIndex includes the footer row, so with ten rows loaded it reaches 10 once
            // the footer is in view; showing the footer then marks the request as pending.
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts, so the thread builds its path from the new page
            // number.
            CurrentPage += 1;
            GetNetState ns = new GetNetState();
            if(ns.IsConnected(this)){//网络连接，则读取数据
                thread = new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] ReturnValue = dr.ReturnData("ProGetGoodsPostAppraiseByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnValue;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                // Without a network, the page step is undone and the footer hidden, so a later
                // scroll retries the same page.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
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
    protected void onStop() {//activity完全不可见的时候调用
        super.onStop();
        // Interrupts only the latest worker, if any, and clears the field; earlier workers are no
        // longer referenced.
        if(thread!=null){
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
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }
}
