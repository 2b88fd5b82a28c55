/*
 * Shows the logged-in manager's messages as a paged list that grows when the user scrolls to its
 * end. onCreate reads the manager name from preferences and, when online, fetches page 1 on a
 * worker thread. mHandler hands that result to FillData on the main thread, which builds the list,
 * adapter and footer and registers this activity as the scroll listener. onScroll tracks the last
 * visible position, and onScrollStateChanged requests the next page, which mHandler2 appends
 * through FillData2. FillData must run before any scroll callback, because it creates the adapter
 * and footer those callbacks use.
 */
package com.star.weidian.ManagerInfo;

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

public class ManagerMyMessage extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;
    //以下变量为listView滚动查询所用
    private ListView listView;
    private InfoListAdapter Adapter;
    /**
     * Position of the last visible row, counting the footer, refreshed on every scroll callback
     * and compared with the adapter's row count once scrolling stops.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * Shared by both fill methods: FillData replaces it and FillData2 appends to it, so the
     * adapter created in FillData also shows later pages.
     */
    private List<Map<String, Object>> list;
    private TextView bottomTV;

    /**
     * One-based page number sent to the server; it is raised before each next-page request and
     * lowered again if that request cannot start or its reply fails.
     */
    private int CurrentPage = 1;
    /**
     * True from the start of a next-page request until mHandler2 gets its reply, so repeated idle
     * events at the bottom never start overlapping requests.
     */
    private boolean isLoading = false;
    private int PageSize = 10;

    private String ManagerName = "";
    Thread thread = null;
    /**
     * Created with the activity on the main thread, so FillData runs there although the message
     * comes from the worker. A null or malformed reply throws inside FillData and is only printed,
     * leaving the list empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] m;
                m = (String[]) msg.obj;//取出返回的数据数组
                FillData(m);
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
    };

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("我的消息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerMyMessage.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    //将获得的数组数据转换成map集合，进行适配

    public void FillData(String[] strList) {
        list = new ArrayList<>();

        // Reads the flat reply four elements at a time as ID, text, author and time; for example,
        // eight elements give two rows.
        for (int i = 0; i < strList.length; i = i + 4) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", strList[i]);
            map.put("Info", strList[i + 1]);
            map.put("Author", strList[i + 2]);
            map.put("Time", strList[i + 3]);
            list.add(map);
        }
        //实例化ListView及其ListAdapter
        listView = findViewById(R.id.MessageLV);
        Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        //底部加载进度对话框
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits after the data rows, at position Adapter.getCount(), which
        // onScrollStateChanged uses to detect the end of the list.
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);

        //底部“加载更多数据”提示
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);


    }

    //翻页载入数据适配
    public void FillData2(String[] strList) {

        for (int i = 0; i < strList.length; i = i + 4) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", strList[i]);
            map.put("Info", strList[i + 1]);
            map.put("Author", strList[i + 2]);
            map.put("Time", strList[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //下面是侵入式状态栏的设置
        QMUIStatusBarHelper.translucent(this);//全透明状态栏命令
        //视图
        View rootView = LayoutInflater.from(this).inflate(R.layout.managerinfo_my_message, null);
        //***以下为ButterKnife框架的特定内容设置****/
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        //管理员登录验证
        new LoginVerify().ManagerLoginVerify(ManagerMyMessage.this);
        //获得ManagerName
        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        ManagerName = sharedPreferences.getString("ManagerName", "");
        //网络情况检查
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(ManagerMyMessage.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //从网页返回数据
                    DataReturn dr = new DataReturn();
                    // For page 1 this is "ProManagerGetMessageByManagerName/<name>/1/10"; an empty
                    // stored name leaves that segment empty.
                    String url = "ProManagerGetMessageByManagerName/" + ManagerName + "/" + CurrentPage + "/" + PageSize;
                    String[] mm = dr.ReturnData(url);
                    Message m = mHandler.obtainMessage();
                    m.obj = mm;
                    mHandler.sendMessage(m);
                    // Quitting before loop lets Looper.loop return at once, so the thread ends
                    // right after posting its result.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ManagerMyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 滚动时调用
     */

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 5 with 6 visible rows gives 10, which is the footer's
        // position when ten data rows are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped, the footer is the last visible position and
        // no request is pending. With 10 rows the footer is at 10, so stopping with positions 5 to
        // 10 visible requests page 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            //网络情况检查
            GetNetState netState = new GetNetState();
            if (netState.IsConnected(ManagerMyMessage.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        //从网页返回数据
                        DataReturn dr = new DataReturn();
                        String url = "ProManagerGetMessageByManagerName/" + ManagerName + "/" + CurrentPage + "/" + PageSize;
                        String[] mm = dr.ReturnData(url);
                        Message m = mHandler2.obtainMessage();
                        m.obj = mm;
                        mHandler2.sendMessage(m);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start so the flag is already true if another scroll-state change
                // arrives first.
                isLoading = true;
                thread.start();
            } else {
                // Undo the increment so the next attempt asks for the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(ManagerMyMessage.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //以下为翻页要用的Handler
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before processing, so a failed page still allows another attempt.
            isLoading = false;
            try {
                String[] m;
                m = (String[]) msg.obj;//取出返回的数据数组
                FillData2(m);
            } catch (Exception ex) {
                // A null or malformed reply rolls the page back and hides the footer text; the
                // toast appears only for a null reply. An empty array throws nothing, adds no rows
                // and leaves CurrentPage advanced.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(ManagerMyMessage.this, "加载失败！", Toast.LENGTH_SHORT).show();
                }
                ex.printStackTrace();
            }

        }
    };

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
        // Interrupts the most recently started fetch thread and drops the reference; a reply
        // already posted is still delivered to its Handler.
        if (thread != null) {
            //若线程未终止，则结束线程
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
        appMenu.ShowMenu(this,item);
        return true;
    }
}
