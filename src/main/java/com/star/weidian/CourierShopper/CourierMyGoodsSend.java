/*
 * Shows the courier's goods-send records as a paged list that grows as the user scrolls. onCreate
 * reads TownID and CourierName from shared preferences and, if the network is up, fetches page 1
 * on a worker thread. The resulting String array goes to mHandler, whose FillData builds the rows,
 * the adapter and the loading footer. Scrolling down to the footer fetches the next page with the
 * same request path, and mHandler2 appends it through FillData2. CurrentPage is shared by both
 * paths and is rolled back when a next-page load can't be sent or read, and tapping a row opens
 * CourierGoodsSendDetail with its GoodsSendID.
 */
package com.star.weidian.CourierShopper;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsSendListAdapter;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierMyGoodsSend extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    private ListView listView;
    private GoodsSendListAdapter Adapter;
    /**
     * Position of the last visible list item, refreshed by onScroll and compared with the adapter
     * count to tell when the footer has come into view.
     */
    private int lastVisibleIndex;
    /**
     * Backing rows for the adapter: created once by FillData and appended to in place by
     * FillData2, so the adapter keeps seeing the same list instance when notifyDataSetChanged is
     * called.
     */
    private List<Map<String, Object>> list;
    /**
     * Footer row holding the "loading more" text; it is only shown while a next-page request is
     * pending.
     */
    private View bottomView;
    private TextView bottomTV;
    /**
     * Number of the most recently requested page, starting at 1; it is raised before each
     * next-page request and lowered again when that request can't be sent or its result can't be
     * read.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String TownID,CourierName;
    /**
     * Latest worker thread started; onStop interrupts it and clears the reference.
     */
    Thread thread;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的送货列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierMyGoodsSend.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so FillData runs on
     * the UI thread where views may be touched. Any exception, such as a null result or a
     * malformed array, is only logged and leaves the list unfilled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] GoodsList = (String[]) msg.obj;
                FillData(GoodsList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Splits the flat result into rows of six consecutive strings: ID, post tool, post time, post
     * distance, post fee, register time. For example, a 12-element array yields two rows. A length
     * that isn't a multiple of six throws ArrayIndexOutOfBoundsException at i+5, which the calling
     * handler catches.
     */
    public void FillData(String[] GoodsList){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0;i<GoodsList.length;i+=6){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsSendID", GoodsList[i]);
            map.put("PostTool", GoodsList[i+1]);
            map.put("PostTime", GoodsList[i+2]);
            map.put("PostDistance", GoodsList[i+3]);
            map.put("PostFee", GoodsList[i+4]);
            map.put("RegisterTime", GoodsList[i+5]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsSendLV);
        // Keys and view IDs are paired by index, so the order here (distance before time) may
        // differ from the put order without effect.
        Adapter = new GoodsSendListAdapter(this,list,R.layout.global_goods_send_list_items,
                new String[]{"GoodsSendID", "PostTool", "PostDistance","PostTime","PostFee","RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostDistanceTV, R.id.PostTimeTV, R.id.PostFeeTV, R.id.RegisterTimeTV});
        // The footer is added before setAdapter, so ListView wraps the adapter and places the
        // footer at the position equal to the row count, which onScrollStateChanged compares
        // against.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);// 设置列表底部视图
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only once the first page is filled, so paging can't
        // start while Adapter is still null.
        listView.setOnScrollListener(this);

    }

    /**
     * Handles next-page results on the UI thread. On any failure it hides the footer and undoes
     * the page increment, so the same page is requested again on the next scroll to the bottom.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] GoodsList = (String[]) msg.obj;
                FillData2(GoodsList);
            }catch (Exception e){
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };

    /**
     * Appends rows in the same six-field layout as FillData to the existing list, then notifies
     * the adapter and hides the footer.
     */
    public void FillData2(String[] GoodsList){
        for (int i = 0;i<GoodsList.length;i+=6){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsSendID", GoodsList[i]);
            map.put("PostTool", GoodsList[i+1]);
            map.put("PostTime", GoodsList[i+2]);
            map.put("PostDistance", GoodsList[i+3]);
            map.put("PostFee", GoodsList[i+4]);
            map.put("RegisterTime", GoodsList[i+5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_goods_send, null);
        ButterKnife.bind(this,view);// 绑定ButterKnife
        initTopBar();// 初始化顶部导航栏
        setContentView(view);
        // A missing preference yields an empty string, which leaves an empty segment in the
        // request path.
        TownID = this.getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");
        CourierName = this.getSharedPreferences("CourierName", MODE_PRIVATE).getString("CourierName", "");
        GetNetState getNetState = new GetNetState();
        boolean NetSate = getNetState.IsConnected(this);
        if (NetSate){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker its own message queue; it is quit before loop, so the
                    // thread ends after the result is posted.
                    Looper.prepare();
                    DataReturn returnData = new DataReturn();
                    // With TownID "12", CourierName "a", page 1 and size 10, the path ends in
                    // "/12/a/1/10".
                    String[] GoodsList = returnData.ReturnData("ProCourierGetGoodsSendByCourierName/"+TownID+"/"+CourierName+"/"+CurrentPage+"/"+PageSize);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = GoodsList;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same list view that FillData later fills; the click listener is attached
        // right away, before any data arrives.
        ListView slistView = (ListView) findViewById(R.id.GoodsSendLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(position);
                // The footer was added without data, so tapping it gives a null item and nothing
                // opens.
                if (map == null) return;
                String GoodsSendID = map.get("GoodsSendID").toString();
                Intent intent = new Intent(CourierMyGoodsSend.this, CourierGoodsSendDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsSendID", GoodsSendID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * For example, first 5 and visibleCount 6 give lastVisibleIndex 10.
     */
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // 计算最后可见条目的索引
        lastVisibleIndex = first + visibleCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int state) {
        // 滚动停止并且滑到列表底部时，自动加载下一页
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
        	bottomTV.setVisibility(View.VISIBLE);//显示正载入更多...
        	CurrentPage++;//将载入页数加1
        	// Snapshot of the page number, so the worker requests the page numbered at scheduling
        	// time even if CurrentPage changes before the thread runs.
        	final int page = CurrentPage;
            GetNetState getNetState = new GetNetState();
            boolean NetSate = getNetState.IsConnected(this);
            if (NetSate){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn returnData = new DataReturn();
                        String[] GoodsList = returnData.ReturnData("ProCourierGetGoodsSendByCourierName/"+TownID+"/"+CourierName+"/"+page+"/"+PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = GoodsList;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                // No request was sent, so the footer is hidden and the page increment is undone.
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the most recently started worker is referenced here; workers started by earlier
        // scrolls are not tracked.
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
