/*
 * Lists the logged-in member's messages page by page. onCreate checks connectivity and starts a
 * worker thread that fetches page 1. Its flat string array reaches the UI thread through mHandler,
 * where FillData builds the list, the adapter and a loading footer. Stopping a scroll with the
 * footer in view raises CurrentPage and fetches the next page on a new worker; that result goes
 * through mHandler2 to FillData2, which appends rows. isLoading and CurrentPage are shared by the
 * scroll callback and mHandler2, so only one next-page fetch runs at a time.
 */
package com.star.weidian.MyselfCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessage extends Activity implements AbsListView.OnScrollListener {
    /**
     * One map per message, keyed ID, Info, Author and Time. FillData replaces this list and
     * FillData2 appends to it.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private InfoListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * 1-based number of the page last requested. It is raised before a next-page fetch and lowered
     * again if that fetch cannot start or its result fails to load.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Adapter position of the last visible row, refreshed by onScroll and read when scrolling
     * stops.
     */
    private int lastVisibleIndex;
    /**
     * True from the start of a next-page fetch until mHandler2 receives the result, which blocks a
     * second fetch in the meantime.
     */
    private boolean isLoading = false;
    private String MemberName = "";
    /**
     * Most recent worker only; each fetch replaces it and onStop interrupts it.
     */
    Thread thread = null;
    /**
     * Created on the main thread with the no-argument constructor, so it is tied to the main
     * looper and FillData runs on the UI thread. Any exception while filling, such as from a null
     * array or one whose length is not a multiple of four, is only printed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] dataReturn = (String[]) msg.obj;
                FillData(dataReturn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so even a page that fails to load lets a later scroll try
            // again.
            isLoading = false;
            try {
                String[] dataReturn = (String[]) msg.obj;
                FillData2(dataReturn);
            } catch (Exception ex) {
                ex.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的消息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMessage.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the flat array into rows of four entries each, in the order ID, Info, Author, Time;
     * for example, 8 entries give 2 rows. It also creates the adapter, attaches the footer before
     * setAdapter and installs the scroll listener, so next-page loading is only possible after
     * this runs.
     */
    public void FillData(String[] dataReturn) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < dataReturn.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", dataReturn[i]);
            map.put("Info", dataReturn[i + 1]);
            map.put("Author", dataReturn[i + 2]);
            map.put("Time", dataReturn[i + 3]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.MessageLV);
        Adapter = new InfoListAdapter(MyMessage.this,
                list,//数据源
                R.layout.global_info_list_items,//显示布局
                new String[]{"ID", "Info", "Author", "Time"},  //数据源的属性字段
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        //初始化TextView
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer starts hidden and is shown only while a next page is loading.
        bottomTV.setVisibility(View.GONE);
        //滚动条
        listView.setOnScrollListener(this);
    }

    /**
     * Appends rows in the same four-per-message layout and refreshes the adapter. It relies on
     * FillData having already created list, Adapter and bottomTV.
     */
    public void FillData2(String[] dataReturn) {
        for (int i = 0; i < dataReturn.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", dataReturn[i]);
            map.put("Info", dataReturn[i + 1]);
            map.put("Author", dataReturn[i + 2]);
            map.put("Time", dataReturn[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_my_message, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //会员登陆检查
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        //取用户名
        SharedPreferences sp_user = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // Read once here and reused for every page request.
        MemberName = sp_user.getString("MemberName", "");

        //网络判断
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(MyMessage.this)) {
            //子线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a looper on the worker and quits it before loop is entered, so loop
                    // returns at once and the thread ends after posting its result.
                    Looper.prepare();
                    DataReturn DR = new DataReturn();
                    // Request path for one page; for example, member abc on page 2 with 10 per
                    // page gives ProGetMessageByMemberName/abc/2/10.
                    String PostPath = "ProGetMessageByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize;
                    String[] dataReturn = DR.ReturnData(PostPath);
                    Message message = mHandler.obtainMessage();
                    message.obj = dataReturn;
                    // Hands the array to the UI thread; views are touched only in the handler.
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * i is the first visible position and i1 the number of visible rows, so the last visible
     * position is i + i1 - 1; for example, 5 and 6 give 10.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        //判断最后可见条目的索引
        lastVisibleIndex = i + i1 - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Fires only when scrolling has stopped, no fetch is running and the last visible position
        // equals the adapter's count. The footer sits right after the data rows, so when the
        // adapter counts one row per message, 10 rows put the footer at position 10 and the test
        // matches while the footer is in view.
        if (i == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);
            //加载下一页
            CurrentPage++;
            //网络判断
            GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(MyMessage.this)) {
                //子线程
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn DR = new DataReturn();
                        String PostPath = "ProGetMessageByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize;
                        String[] dataReturn = DR.ReturnData(PostPath);
                        Message message = mHandler2.obtainMessage();
                        message.obj = dataReturn;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start, so a scroll that stops again before the result arrives cannot
                // start a second fetch.
                isLoading = true;
                thread.start();
            } else {
                // Undoes the increment above so that the same page is requested on the next
                // attempt.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts only the latest worker and forgets it when the screen leaves view.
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
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegates every item to AppMenu.ShowMenu and always reports it as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyMessage.this,item);
        return true;
    }
}
