/*
 * Shows courier notices in a list that loads ten at a time from the server and appends the next
 * page when the user scrolls to the end. A worker Thread fetches a flat String[] through
 * DataReturn and posts it to a main-thread Handler. mHandler builds the list for the first page
 * through FillData, and mHandler2 appends later pages through FillData2. The scroll listener is
 * registered only inside FillData, so paging cannot start before the first page is shown.
 * CurrentPage and loading change only on the main thread.
 */
package com.star.weidian.CourierInfo;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener itself. FillData attaches it to the ListView.
 */
public class CourierCourierNotice  extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //实时更新内容提供器
    private List<Map<String, Object>> list;
    /**
     * Adapter, listView, bottomView and bottomTV stay null until FillData handles the first page.
     * FillData2 and the scroll callback rely on them.
     */
    private InfoListAdapter Adapter;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Index of the last visible row, counting the footer. It is updated on every scroll callback
     * and starts at 0.
     */
    private int lastVisibleIndex;

    //获取页码
    private int CurrentPage = 1;
    /**
     * CurrentPage is the last page requested. PageSize goes into every request, which gives paths
     * such as ProCourierGetNoticeIsCourier/1/10.
     */
    private int PageSize = 10;

    //获取数据线程
    Thread thread = null;
    //下一页是否正在加载
    private boolean loading = false;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("配送员通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierCourierNotice.this,  ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.courierinfo_courier_notice,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        // With no connection, nothing is fetched and FillData never runs. No scroll listener is
        // attached then, so paging never starts and only a toast appears.
        if(new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() gives this worker a message queue for code that needs one. quit()
                    // before loop() lets the thread end after sending.
                    Looper.prepare();
                    DataReturn source = new DataReturn();
                    String URLRequest = "ProCourierGetNoticeIsCourier/"+CurrentPage+"/"+PageSize;
                    // FillData reads this array as records of four strings each: ID, Info, Author
                    // and Time.
                    String data[] = source.ReturnData(URLRequest);
                    //传输信息
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    //发送消息
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });
            thread.start();
        }
        else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Created without a Looper argument while the activity is constructed, so it is tied to the
     * main thread, and handleMessage may touch views. If the array is null or malformed, FillData
     * throws; the exception is only logged and no list is shown.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns the flat array into one map per four entries, so an 8-element array gives 2 rows. If
     * the length is not a multiple of 4, the last partial group throws
     * ArrayIndexOutOfBoundsException. Each call creates a new list and adapter; it is called only
     * from mHandler, for the first page.
     */
    public void FillData(String[] data){
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < data.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", data[i]);
            map.put("Info", data[i + 1]);
            map.put("Author", data[i + 2]);
            map.put("Time", data[i + 3]);
            list.add(map);
            i += 4;
        }

        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(this, list,
                R.layout.global_info_list_items, new String[]{"ID", "Info","Author","Time"},
                new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        //加载列表底部刷新View视图
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older ListView versions require. It stays
        // in the list, and only its text is shown or hidden.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        //加载之前隐藏
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The footer counts as a row. With 10 rows at 0–9 and the footer at 10, firstVisibleItem 4
        // and visibleItemCount 7 give 10, which equals the adapter count and triggers loading.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //滚动状态改变时调用
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !loading) {
            // Reached only when scrolling has stopped, the footer is visible and no page is in
            // flight. Showing the footer text signals that loading has begun.
            bottomTV.setVisibility(View.VISIBLE);

            // With no connection, the footer stays visible and loading stays false, so the next
            // idle stop at the bottom tries again.
            if(new GetNetState().IsConnected(this)) {
                // The page advances only when its request is sent. The worker uses the page
                // captured here.
                CurrentPage = CurrentPage+1;
                final int page = CurrentPage;
                // Blocks further requests until mHandler2 clears the flag, so repeated idle events
                // at the bottom do not send duplicate requests.
                loading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn source = new DataReturn();
                        String URLRequest = "ProCourierGetNoticeIsCourier/"+page+"/"+PageSize;
                        String data[] = source.ReturnData(URLRequest);
                        //传输信息
                        Message message = mHandler2.obtainMessage();
                        message.obj = data;
                        //发送消息
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else{
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears loading first, so both success and failure allow the next request. On failure the
     * page steps back and the same page is asked for again: if page 2 fails, CurrentPage returns
     * to 1, and the next scroll requests 2.
     */
    Handler mHandler2 = new Handler()
    {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            loading = false;
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage = CurrentPage-1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends to the list that Adapter already holds, so notifyDataSetChanged redraws the view
     * with the new rows. An empty array adds nothing and only hides the footer.
     */
    public void FillData2(String[] data){
        for (int i = 0; i < data.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", data[i]);
            map.put("Info", data[i + 1]);
            map.put("Author", data[i + 2]);
            map.put("Time", data[i + 3]);
            list.add(map);
            i += 4;
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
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
        // Only the latest worker is tracked, because thread is reassigned for each request. That
        // worker is interrupted and its reference dropped once the screen stops.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    //销毁事件
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu. Returning true lets it show.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is passed to AppMenu and reported as handled, so none falls through to
        // the default handling.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
