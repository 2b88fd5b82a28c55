/*
 * Lists the logged-in promoter's messages ten at a time and loads more when the list is scrolled
 * to its end. onCreate reads PromoterName from SharedPreferences and fetches page 1 on a worker
 * thread; mHandler passes the result to FillData, which builds the shared list, adapter and footer
 * and registers this activity as scroll listener. onScroll tracks the last visible position, and
 * onScrollStateChanged, when idle at the footer, raises CurrentPage and fetches the next page,
 * which mHandler2 appends through FillData2. The loading flag keeps a second page request from
 * starting while one is pending.
 */
package com.star.weidian.PromoterInfo;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的消息界面
 *
 */
public class PromoterMyMessage extends Activity implements AbsListView.OnScrollListener {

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
            public void onClick(View v) {
                Intent intent = new Intent(PromoterMyMessage.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Last started worker, either the first fetch or a page fetch; onStop interrupts it.
     */
    Thread thread = null; //定义一个多线程
    //定义Handler对象
    Handler mHandler = new Handler() {
        // Handles only the first page, on the main thread. A null or malformed array throws inside
        // FillData and is printed, so the scroll listener is never registered and paging does not
        // start.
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
     * Rows shown by Adapter; FillData creates it and FillData2 appends to the same object, so new
     * rows appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    /**
     * Page number sent to the server, starting at 1; raised before each page fetch and lowered
     * again when that fetch fails, so the next try asks for the same page.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent with each request.
     */
    private int PageSize = 10;
    /**
     * Position of the last visible item, set by onScroll.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    private ListView listView;
    private String PromoterName = "";
    /**
     * True from the start of a page fetch until mHandler2 receives its reply.
     */
    private boolean loading = false;

    /**
     * Reads result as groups of four: ID, info, author, time. It replaces list and adds another
     * footer each time, so it is meant to run once, for the first page.
     */
    public void FillData(String[] result) {
        //建立数据源
        list = new ArrayList<Map<String, Object>>(); //注意使用的是 Map<String, Object>
        for (int i = 0; i < result.length; i += 4) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("ID", result[i + 0]);
            listem.put("Info", result[i + 1]);
            listem.put("Author", result[i + 2]);
            listem.put("Time", result[i + 3]);
            list.add(listem);
        }

        listView = (ListView) findViewById(R.id.MessageLV);
        //建立适配器
        Adapter = new InfoListAdapter
                (
                        PromoterMyMessage.this,
                        list,
                        R.layout.global_info_list_items,
                        new String[]{"ID", "Info", "Author", "Time"},
                        new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV}
                );
        //The footer is added before the adapter is set
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer stays hidden until a page fetch starts.
        bottomTV.setVisibility(View.GONE);
        // Paging is only enabled here, after Adapter exists, so onScrollStateChanged never sees a
        // null Adapter.
        listView.setOnScrollListener(this);
    }

    //定义Handler对象
    Handler mHandler2 = new Handler() {
        // Handles page replies on the main thread. loading is cleared first so that even a failed
        // reply lets the next scroll try again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading = false;
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };

    /**
     * Appends each group of four to list and refreshes the adapter. An empty array adds nothing
     * and throws nothing, so CurrentPage keeps its increment and the next scroll asks for the page
     * after it; a null array throws and mHandler2 steps CurrentPage back.
     */
    public void FillData2(String[] result) {
        //建立数据源
        for (int i = 0; i < result.length; i += 4) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("ID", result[i + 0]);
            listem.put("Info", result[i + 1]);
            listem.put("Author", result[i + 2]);
            listem.put("Time", result[i + 3]);
            list.add(listem);
        }
        //更新列表
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏透明
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater lfI = LayoutInflater.from(this);
        View view = lfI.inflate(R.layout.promoterinfo_my_message, null);

        //实例化布局中的控件
        ButterKnife.bind(this, view);

        initTopBar();

        setContentView(view);

        //登录验证
        new LoginVerify().PromoterLoginVerify(this);

        //读取SharedPreferences中的推广者名称
        SharedPreferences sp = getSharedPreferences("PromoterName", MODE_PRIVATE);
        PromoterName = sp.getString("PromoterName", "");

        //判断网络连接状态
        //如果网络连接正常，从服务器获取我的消息
        //否则，弹出消息框，提示用户网络连接失败
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // With PromoterName N this requests
                    // ProPromoterGetMessageByPromoterName/N/1/10; CurrentPage is read when the
                    // worker runs.
                    String data[] = dataReturn.ReturnData("ProPromoterGetMessageByPromoterName/" + PromoterName + "/" + CurrentPage + "/" + PageSize);
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //开始执行多线程
            thread.start();
        } else {
            Toast.makeText(PromoterMyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts the footer as an item. With rows shown from position 5 and visibleItemCount 6,
        // the result is 5 + 6 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Adapter is the row adapter, not the footer-wrapped one the ListView uses, so with 10
        // rows the footer sits at position 10 and the check passes just when the footer is on
        // screen. Fetches only once scrolling has stopped and no page request is pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !loading) {
            bottomTV.setVisibility(View.VISIBLE);
            //每次读取10行数据
            CurrentPage++;
            //判断网络连接状态
            //如果网络连接正常，从服务器获取下一页消息
            //否则，弹出消息框，提示用户网络连接失败
            GetNetState netState = new GetNetState();
            if (netState.IsConnected(this) == true) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String data[] = dataReturn.ReturnData("ProPromoterGetMessageByPromoterName/" + PromoterName + "/" + CurrentPage + "/" + PageSize);
                        Message message = mHandler2.obtainMessage();
                        message.obj = data;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                //开始执行多线程
                loading = true;
                // loading is set just before the start so another idle event cannot launch a
                // second fetch before the reply arrives.
                thread.start();
            } else {
                // Undoes the increment so the next try asks for the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(PromoterMyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // interrupt only flags the thread; a late reply still reaches its handler.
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
        AppMenu appMenu = new AppMenu();
        // Every item goes to AppMenu, and true marks it as handled.
        appMenu.ShowMenu(this, item);
        return true;
    }
}
