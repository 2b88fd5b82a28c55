/*
 * Shows system notices in a list that loads ten at a time under a QMUI top bar. onCreate binds and
 * sets up the top bar, then fetches page one on a worker thread that posts the flat string array
 * to mHandler. FillData builds the list, the adapter and the loading footer, and then registers
 * the scroll listener. Reaching the footer while the list is idle raises CurrentPage and fetches
 * the next page, which mHandler2 appends through FillData2. CurrentPage and isLoading are shared
 * by the scroll callbacks and the handlers.
 */
package com.star.weidian.MyselfCenter;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNotice extends Activity implements AbsListView.OnScrollListener {
    /**
     * Filled by SystemNotice_ViewBinding during ButterKnife.bind and then used by initTopBar.
     */
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private TextView bottomTV;
    private View bottomView;
    /**
     * Page number in the request URL, starting at 1. It is raised before each next-page request
     * and lowered again when the request cannot be made or its result fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Adapter index of the last row on screen, kept by onScroll.
     */
    private int lastVisibleIndex;
    /**
     * Keeps a second request from starting while one is in flight; it is cleared when mHandler2
     * runs.
     */
    private boolean isLoading = false;

    Thread thread = null;

    /**
     * Created with the activity, so results arrive on the main thread. A null or malformed first
     * page throws inside the try and is only printed, which leaves the list without an adapter or
     * a scroll listener.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Array = (String[]) msg.obj;

                FillData(Array);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared outside the try, so any result, even a failed one, lets the next scroll try
            // again.
            isLoading = false;
            try {
                String[] Array = (String[]) msg.obj;

                FillData2(Array);
            } catch (Exception ex) {
                ex.printStackTrace();
                // The page did not arrive in usable form, so the footer is hidden and the page
                // number put back for a retry.
                bottomTV.setVisibility(View.GONE);
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    /**
     * Requires mTopBar to be bound already. The left logo closes the screen and the right overflow
     * button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("系统通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemNotice.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the list from the first page, with four strings per row in the order ID, Info,
     * Author, Time, so eight strings give two rows. A length that is not a multiple of four throws
     * in the loop and is caught by mHandler.
     */
    public void FillData(String[] Array) {

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Array.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Array[i++]);
            map.put("Info", Array[i++]);
            map.put("Author", Array[i++]);
            map.put("Time", Array[i++]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(
                this,
                list,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV,
                        R.id.TimeTV,});

        // Added before setAdapter, as ListView on older platform versions requires. Its text is
        // shown only while a next page loads.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // Set last, so scroll-driven paging cannot begin before the list and Adapter exist.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a later page in the same four-string layout and refreshes the adapter. It depends on
     * the list and Adapter built by FillData.
     */
    public void FillData2(String[] Array) {


        for (int i = 0; i < Array.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Array[i++]);
            map.put("Info", Array[i++]);
            map.put("Author", Array[i++]);
            map.put("Time", Array[i++]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View v = LayoutInflater.from(this).inflate(R.layout.myselfcenter_system_notice, null);
        // Must run before initTopBar, which uses the bound mTopBar.
        ButterKnife.bind(this, v);
        initTopBar();
        setContentView(v);

        new LoginVerify().MemberLoginVerify(this);

        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // For page 1 this is "ProGetNoticeIsSystem/1/10"; no member name is part of
                    // the URL.
                    String Url = "ProGetNoticeIsSystem/" + CurrentPage + "/" + PageSize;

                    DataReturn dr = new DataReturn();
                    String[] Array = dr.ReturnData(Url);

                    Message msg = mHandler.obtainMessage();

                    msg.obj = Array;
                    mHandler.sendMessage(msg);

                    // Calling quit() before loop() lets loop() return immediately, so the thread
                    // ends once the message is sent.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: firstVisibleItem 3 with visibleItemCount 8 gives 10, which is the footer's
        // index when ten rows are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The footer sits at index Adapter.getCount(), so reaching it loads the next page
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);

            // Raised before the worker starts, because the worker reads this field when it forms
            // its URL, for example "ProGetNoticeIsSystem/2/10".
            CurrentPage = CurrentPage + 1;


            if (new GetNetState().IsConnected(this)) {
                // Set only when a request really starts; the offline branch leaves it false.
                isLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        String Url = "ProGetNoticeIsSystem/" + CurrentPage + "/" + PageSize;
                        DataReturn dr = new DataReturn();
                        String[] Array = dr.ReturnData(Url);

                        Message msg = mHandler2.obtainMessage();

                        msg.obj = Array;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });

                thread.start();
            }else {
                // Nothing was requested, so the page number is put back and the footer hidden.
                CurrentPage = CurrentPage - 1;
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Interrupts the last started worker, if any, and clears the reference.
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
        // Handle item selection

        AppMenu am = new AppMenu();
        // Every item goes to AppMenu and is reported as handled.
        am.ShowMenu(this, item);
        return true;
    }
}
