/*
 * Shows system notices as a paged list that extends on scroll to the end. Requests carry only page
 * number and size, no courier identity. onCreate fetches page 1 on a worker thread, and mHandler
 * passes it to FillData, which builds the list, the adapter and the footer and attaches the scroll
 * listener. onScroll and onScrollStateChanged detect the bottom and request the next page, which
 * mHandler2 appends through FillData2. CurrentPage and isLoading are shared between these steps,
 * and CurrentPage is rolled back whenever a page request does not succeed.
 */
package com.star.weidian.CourierInfo;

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
 * 系统通知
 */

public class CourierSystemNotice extends Activity implements AbsListView.OnScrollListener
{
    private ListView listView;
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Set by onScroll. It equals Adapter.getCount() only when the footer, the row after all data
     * rows, is on screen.
     */
    private int lastVisibleIndex;
    /**
     * Read by the worker when it builds the path, so changes must happen before the thread starts.
     */
    private int CurrentPage =1;
    private int PageSize = 10;
    /**
     * Prevents overlapping page requests; set before a worker starts and cleared in mHandler2.
     */
    private boolean isLoading = false;

    QMUITopBarLayout mTopBar;

    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("系统通知");

        //右向菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent nextActivity = new Intent(CourierSystemNotice.this, ReturnCourierCenter.class);
                        CourierSystemNotice.this.startActivity(nextActivity);
                    }
                });
    }

    /** 展示通知数据 **/
    public void FillData(String[] resultdate)
    {
        list = new ArrayList<Map<String, Object>>();
        // Four strings per notice (ID, text, author, time), so i steps by four. For example, 12
        // entries make three rows; a length that is not a multiple of four throws, and mHandler
        // logs it.
        for (int i = 0; i < resultdate.length;)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",resultdate[i]);
            map.put("Info", resultdate[i+1]);
            map.put("Author", resultdate[i+2]);
            map.put("Time", resultdate[i+3]);
            list.add(map);
            i = i+4;
        }
        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(CourierSystemNotice.this, list,
                R.layout.global_info_list_items, new String[] { "ID","Info", "Author","Time"},
                new int[] { R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV });
        // 增加滚动页脚，提示用户加载中
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // Added before setAdapter, so the footer is at position getCount(), which is the bottom
        // test in onScrollStateChanged.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE); //隐藏提示
        // Registered only after Adapter is created, so scroll callbacks never see it null.
        listView.setOnScrollListener(this); //绑定滚动事件
    }

    /** 滚动分段显示通知数据 **/
    public void FillData2(String[] resultdate)
    {
        // Needs the list from FillData. An empty array adds nothing and hides the footer, leaving
        // CurrentPage advanced; a null one throws on length and mHandler2 rolls the page back.
        for (int i = 0; i < resultdate.length; )
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",resultdate[i]);
            map.put("Info", resultdate[i+1]);
            map.put("Author", resultdate[i+2]);
            map.put("Time", resultdate[i+3]);
            list.add(map);
            i = i+4;
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.courierinfo_system_notice, null);
        // Must precede initTopBar, which uses the mTopBar that this call fills.
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

        LoginVerify verify = new LoginVerify(); //验证是否已登录
        verify.CourierLoginVerify(CourierSystemNotice.this);

        GetNetState net = new GetNetState();
        if (net.IsConnected(CourierSystemNotice.this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The worker prepares a Looper and quits it before loop(), so loop() returns
                    // immediately and the thread ends after posting its result.
                    Looper.prepare();
                    DataReturn pro = new DataReturn();
                    String stringValue = "";
                    // Example: page 1 with size 10 gives ProGetNoticeIsSystem/1/10.
                    stringValue = "ProGetNoticeIsSystem/" +  CurrentPage +"/" + PageSize;
                    String[] getvalue = pro.ReturnData(stringValue);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = getvalue;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the latest worker is kept, for onStop to interrupt.
     */
    Thread thread = null;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                // A null or wrongly sized reply throws in FillData and is only logged, so no list
                // or paging is set up.
                String[] resultdate = (String[])msg.obj;
                CourierSystemNotice.this.FillData(resultdate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /** 滚动到底部：加载数据 **/
    @SuppressLint("HandlerLeak")
    Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Cleared first, so even a failed page lets the next bottom scroll try again.
            isLoading = false;
            try
            {
                String[] resultdate = (String[])msg.obj;
                CourierSystemNotice.this.FillData2(resultdate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Undoes the increment from onScrollStateChanged, so the next bottom scroll asks
                // for the same page again.
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    /**
     * Acts only when scrolling settles. Example: 10 rows plus the footer, with first visible 4 and
     * 7 visible, gives 4 + 7 - 1 = 10, which equals getCount 10, so page 2 is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 当不滚动时
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            //判断是否滚动到底部
            if(lastVisibleIndex == Adapter.getCount() && !isLoading)
            {
                //加载更多功能的代码
                bottomTV.setVisibility(View.VISIBLE); //显示提示
                // Advanced before the connectivity check; the offline branch and mHandler2's catch
                // both undo it.
                CurrentPage = CurrentPage + 1;

                GetNetState net = new GetNetState();
                if (net.IsConnected(CourierSystemNotice.this))
                {
                    // Set before the thread starts, so another idle event cannot start a parallel
                    // request.
                    isLoading = true;
                    thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Looper.prepare();
                            DataReturn pro = new DataReturn();
                            String stringValue = "";
                            // Uses the already incremented CurrentPage, so this fetches the next
                            // page.
                            stringValue = "ProGetNoticeIsSystem/" + CurrentPage + "/" + PageSize;
                            String[] getvalue = pro.ReturnData(stringValue);

                            Message msg = mHandler2.obtainMessage();
                            msg.obj = getvalue;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else
                {
                    // Nothing was sent, so the page and the footer go back to their previous
                    // state.
                    CurrentPage = CurrentPage - 1;
                    bottomTV.setVisibility(View.GONE);
                    Toast.makeText(CourierSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The footer counts as a row here, which is what makes the comparison with getCount()
        // work.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Interrupts the last worker and clears the reference; replies already queued on a handler
        // are still handled.
        if(thread!=null)
        {
            thread.interrupt();
            thread=null;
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Delegates every item to AppMenu and always reports it handled.
        new AppMenu().ShowMenu(CourierSystemNotice.this,item);
        return true;
    }
}
