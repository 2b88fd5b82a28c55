/*
 * Shows a paged list of notices fetched from the server, four strings per row, and loads the next
 * page when the user scrolls to the footer. onCreate starts a worker thread for the first page and
 * posts the string array to mHandler. Its FillData builds the row list, adapter, footer and scroll
 * listener. Each later page goes through onScrollStateChanged, another worker and mHandler2, whose
 * FillData2 appends rows. CurrentPage, isLoading, list and Adapter are shared by these steps, and
 * paging cannot start until FillData has installed the scroll listener.
 */
package com.star.weidian.ManagerInfo;

import android.annotation.SuppressLint;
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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerManagerNotice extends Activity implements AbsListView.OnScrollListener {

    /**
     * Page number sent to the server, starting at 1; it is advanced before each next-page request
     * and stepped back when that request cannot be made or its result fails to load.
     */
    private int CurrentPage = 1;
    /**
     * True while a next-page request is in flight; it is set just before the worker starts and
     * cleared first thing in mHandler2, so idle scrolls during a load send no second request.
     */
    private boolean isLoading = false;
    /**
     * Rows requested per page, sent as the last path segment of each request.
     */
    private int PageSize = 10;

    private ListView listView;
    private InfoListAdapter Adapter;
    private List<Map<String, Object>> list;

    Thread thread = null;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the last row on screen, written by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleIndex;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("管理员通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerManagerNotice.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the flat array into rows by taking four consecutive strings per row as ID, Info,
     * Author and Time; for example, eight strings make two rows. A null array, or a length that is
     * not a multiple of four, throws here; mHandler catches it and the list is never shown.
     */
    public void FillData(String[] s) {
        list = new ArrayList<>();
        for (int i = 0; i < s.length; ) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", s[i]);
            i++;
            map.put("Info", s[i]);
            i++;
            map.put("Author", s[i]);
            i++;
            map.put("Time", s[i]);
            i++;
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(this,
                list,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        // The footer holding the loading text is added before setAdapter, as older Android
        // versions require; it then sits at position Adapter.getCount(), which the scroll check
        // compares against.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // 隐藏加载条
        bottomTV.setVisibility(View.GONE);
        // Because the scroll listener is registered only here, next-page loading can begin only
        // after the first page has arrived and Adapter exists.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends rows in the same four-strings-per-row layout to the existing list and refreshes the
     * adapter, so FillData must have run first. If parsing throws partway, rows added before the
     * failure stay in the list.
     */
    public void FillData2(String[] s) {
        for (int i = 0; i < s.length; ) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", s[i]);
            i++;
            map.put("Info", s[i]);
            i++;
            map.put("Author", s[i]);
            i++;
            map.put("Time", s[i]);
            i++;
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        // 隐藏加载条
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_manager_notice, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        //登录验证
        new LoginVerify().ManagerLoginVerify(this);
        //网络验证
        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn data = new DataReturn();
                    // Requests a path such as ProManagerGetNoticeIsManager/1/10 for page 1 of 10
                    // rows. The result is posted to mHandler, which was created on the main
                    // thread, so FillData runs there, where views may be changed.
                    String[] Result = data.ReturnData("ProManagerGetNoticeIsManager/" + CurrentPage + "/" + PageSize);
                    Message message = mHandler.obtainMessage();
                    message.obj = Result;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the first page only; any exception from a null or malformed array is caught and just
     * printed.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     * Handles later pages through FillData2. A failure hides the loading bar so the same page is
     * requested again on the next scroll.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(ManagerManagerNotice.this, "加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible position of 5 with 6 rows visible gives 10, which with 10
        // data rows is the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped, the footer row is on screen and no load is
        // pending. CurrentPage is advanced here, before the worker reads it for the request path.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            // 显示加载条
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage += 1;
            //网络验证
            if (new GetNetState().IsConnected(this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn data = new DataReturn();
                        String[] Result = data.ReturnData("ProManagerGetNoticeIsManager/" + CurrentPage + "/" + PageSize);
                        Message message = mHandler2.obtainMessage();
                        message.obj = Result;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                isLoading = true;
                thread.start();
            } else {
                // Without a connection the page advance is undone and the footer hidden, so the
                // same page is tried again on a later scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the most recently started worker, if any, and drops the reference; a later
        // scroll creates a new thread.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    //########################################Menu########################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true makes it show.
        MenuInflater Inflater = new MenuInflater(this);
        Inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handed to AppMenu.ShowMenu, and the method reports it as handled
        // whatever it was.
        AppMenu ShowMenu = new AppMenu();
        ShowMenu.ShowMenu(this, item);
        return true;
    }

}
