/*
 * Activity that shows a paged list of provinces. onCreate fetches page 1 on a background thread
 * and passes the flat result array to mHandler on the main thread. There FillData pairs it into
 * ID/Name rows, adds a footer with a hidden progress bar and registers this activity as scroll
 * listener. When scrolling stops with the footer as the last visible item, the next page is
 * fetched the same way through mHandler2. FillData2 then appends those rows to the same list and
 * refreshes the adapter.
 */
package com.star.weidian.Global;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//省份列表，使用ListView自定义适配器并分页加载
public class ProvinceList extends Activity implements AbsListView.OnScrollListener {

    //定义适配器
    private ListAdapter Adapter;

    //定义listView
    private ListView listView;

    //定义线程
    Thread thread;

    //底边提示
    private View moreView;

    /**
     * Progress bar inside the footer view. It is shown while a next page loads and hidden again by
     * FillData2.
     */
    private ProgressBar pg;

    //当前页
    private int CurrentPage = 1;
    //页大小
    private int PageSize = 10;

    //定义handle
    Handler mHandler = new Handler() {
        // Created with the activity on the main thread, so messages sent from worker threads run
        // here, where views may be touched. An exception while filling, such as from a null or
        // odd-length array, is only printed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //定义handle
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //页面数据绑定
    private List<Map<String, Object>> list;

    //填充数据
    public void FillData(String[] strData) {

        //准备要填充的数据
        list = new ArrayList<>();
        // The data comes in pairs: element i is an ID and i+1 its name. For example, four elements
        // give two rows, and an odd length throws on the last pair.
        for (int i = 0; i < strData.length; i += 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", strData[i]);
            map.put("Name", strData[i + 1]);
            list.add(map);

        }
        //绑定适配器
        Adapter = new ListAdapter(ProvinceList.this, list, R.layout.global_list_items, new String[]{"ID", "Name"}, new int[]{R.id.IDTV, R.id.NameTV});
        listView = findViewById(R.id.ProvinceListView);
        moreView = getLayoutInflater().inflate(R.layout.global_more_data, null);
        pg = moreView.findViewById(R.id.pg);
        pg.setVisibility(View.GONE);
        listView.addFooterView(moreView);
        listView.setAdapter(Adapter);
        listView.setOnScrollListener(this);
    }


    //追加下一页数据
    public void FillData2(String[] strData) {
        //关闭进度条
        pg.setVisibility(View.GONE);

        //准备要填充的数据
        for (int i = 0; i < strData.length; i += 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", strData[i]);
            map.put("Name", strData[i + 1]);
            list.add(map);

        }
        // The adapter holds the same list object, so notifying is enough to show the appended
        // rows.
        Adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关联布局文件
        setContentView(R.layout.global_province_list);

        //开启线程
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                // Runs on the worker thread. CurrentPage is still 1 here, so this requests the
                // first PageSize rows.
                String[] Data = new DataReturn().ReturnData("ProSelectProvince/" + CurrentPage + "/" + PageSize);
                Message message = mHandler.obtainMessage();
                //把要发送的数据放在消息里
                message.obj = Data;
                //把message发送给主线程的handle
                mHandler.sendMessage(message);
                // Quitting before loop() lets loop() return at once so the worker ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
    }

    /**
     * Written by onScroll and read when scrolling stops.
     */
    private int lastVisibleIndex;

    /*
     * 正在滑动
     * firstVisibleItem:listview第一个列表项的游标
     * visibleItemCount：listview中列表项的个数（显示在屏幕中的）
     * totalItemCount:所有列表项的个数
     **/
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //游标+当前界面可见条目 = 最后一次可见条目的游标
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 滑动状态变化
     * view：当前被滑动的listview
     * scrollState:当前状态
     * SCROLL_STATE_FLING  --- 飞速滑动
     * SCROLL_STATE_IDLE  --	 静止(手不再碰listview)
     * SCROLL_STATE_TOUCH_SCROLL  --手还在碰listview , 还在滑动
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading triggers only when scrolling has stopped. Adapter.getCount counts data rows but
        // not the footer, so the two are equal exactly when the footer is the last visible view.
        // For example, 10 rows at positions 0–9 put the footer at 10, and 10 equals a count of 10.
        if (scrollState == SCROLL_STATE_IDLE) {
            //滑到底部（底边提示可见）时加载下一页
            if (lastVisibleIndex == Adapter.getCount()) {
                //显示进度条
                pg.setVisibility(View.VISIBLE);

                //页码自增
                CurrentPage++;
                // A final local copy lets the worker use the page number as of this moment,
                // whatever later scrolls do to CurrentPage.
                final int page = CurrentPage;
                Toast.makeText(ProvinceList.this, "显示第" + CurrentPage + "页内容。", Toast.LENGTH_SHORT).show();

                //向服务器发起请求读取数据
                //开启线程
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        // page was taken on the main thread right after CurrentPage was
                        // incremented.
                        String[] Data = new DataReturn().ReturnData("ProSelectProvince/" + page + "/" + PageSize);
                        Message message = mHandler2.obtainMessage();
                        //把要发送的数据放在消息里
                        message.obj = Data;
                        //把message发送给主线程的handle
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    //暂停
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recent worker is referenced. The worker's own code never checks for
        // interruption, and the reference is then dropped.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
