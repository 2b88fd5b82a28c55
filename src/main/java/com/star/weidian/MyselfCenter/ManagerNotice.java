/*
 * Shows notices posted by administrators in a paged list that grows as the user scrolls. onCreate
 * requests page one of ProGetNoticeIsAdmin on a worker, and mHandler builds the list, adapter and
 * footer from the reply through FillData. Scrolling onto the footer raises CurrentPage and
 * requests the next page, which mHandler2 appends through FillData2. The Loading flag blocks a
 * second request while one is pending, and a failed page rolls CurrentPage back so the next scroll
 * asks for it again.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 由管理员添加得公告信息
 ***/
public class ManagerNotice extends Activity  implements AbsListView.OnScrollListener {

    private ListView listView;
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private TextView bottomTV;
    private View bottomView;

    /**
     * Adapter index of the last visible row. onScroll updates it, and onScrollStateChanged
     * compares it with the adapter count to detect the footer.
     */
    private int lastVisibleIndex;
    private int CurrentPage=1;//当前显示的页面，默认加载的页面是第一页
    private int PageSize=10;//每页加载的大小，默认每页加载十项
    /**
     * True from the start of a next-page worker until mHandler2 receives its reply.
     */
    private boolean Loading=false;

    private String MemberName="";

    Thread thread=null;
    /**
     * Runs on the main thread because it is created with the activity. A null or malformed reply
     * throws in FillData and is caught here, but only a null reply shows the failure toast.
     */
    Handler mHandler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] Items=(String[])msg.obj;
                FillData(Items);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(msg.obj==null)
                    Toast.makeText(ManagerNotice.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
            }
        };
    };
    /**
     * Replies are flat groups of four, in the order ID, Info, Author, Time, so 8 strings make two
     * rows. This creates the list that FillData2 later appends to, so it must run before any
     * next-page load.
     */
    public void FillData(String[] Items)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Items.length; i+=4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Items[i]);
            map.put("Info", Items[i+1]);
            map.put("Author", Items[i+2]);
            map.put("Time", Items[i+3]);
            list.add(map);
        }
        listView=(ListView)findViewById(R.id.NoticeLV);
        Adapter=new InfoListAdapter(ManagerNotice.this,list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"},new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});

        // 获取listView的底部View
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits after the adapter's rows, so its position equals Adapter.getCount(), and
        // onScrollStateChanged relies on that.
        listView.addFooterView(bottomView); // 添加底部视图
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);// 隐藏底部布局
        // The scroll listener is set only after the adapter exists, because onScrollStateChanged
        // calls Adapter.getCount().
        listView.setOnScrollListener(this);
    }

    Handler mHandler2=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so even a failed page lets the next scroll try again.
            Loading=false;
            try
            {
                String[] Items=(String[])msg.obj;
                FillData2(Items);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                CurrentPage--;// 该页未加载，下次滑动重新请求
                bottomTV.setVisibility(View.GONE);// 隐藏底部布局
                if(msg.obj==null)
                    Toast.makeText(ManagerNotice.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
            }
        };
    };
    /**
     * Appends groups of four to the same list the adapter holds, then notifies the adapter so the
     * new rows appear below the old ones.
     */
    public void FillData2(String[] Items)
    {
        for (int i = 0; i < Items.length; i+=4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Items[i]);
            map.put("Info", Items[i+1]);
            map.put("Author", Items[i+2]);
            map.put("Time", Items[i+3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();// dataChanged
        bottomTV.setVisibility(View.GONE);// 隐藏底部布局
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_manager_notice);

        //检测是否登录，如果没有登录，返回登录界面
        new LoginVerify().MemberLoginVerify(this);
        SharedPreferences mfSharedPreferences =getSharedPreferences("MemberName", Context.MODE_PRIVATE);//读取值
        MemberName=mfSharedPreferences.getString("MemberName", "");

        if(new GetNetState().IsConnected(ManagerNotice.this))
        {
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // CurrentPage is still 1 here, so the first request asks for page 1 with 10
                    // items.
                    String menu="ProGetNoticeIsAdmin/"+CurrentPage+"/"+ PageSize;
                    DataReturn mData=new DataReturn();
                    String[] Items=mData.ReturnData(menu);
                    // The message is sent even when Items is null, so that mHandler can report the
                    // failure.
                    Message msg=mHandler.obtainMessage();
                    msg.obj=Items;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(ManagerNotice.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, if rows 3 to 10 are visible, firstVisibleItem is 3 and visibleItemCount is
        // 8, so lastVisibleIndex is 10.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滑动到底部的时候
        if(scrollState==SCROLL_STATE_IDLE && lastVisibleIndex==Adapter.getCount() && !Loading)
        {
            bottomTV.setVisibility(View.VISIBLE);// 显示底部布局

            // 加载更多或者刷新适配器
            CurrentPage++;
            // CurrentPage is raised first and copied into Page, so the worker requests a fixed
            // page even if CurrentPage changes later; from page 1 the next request is for page 2.
            final int Page=CurrentPage;
            if(new GetNetState().IsConnected(ManagerNotice.this))
            {
                // Set before the worker starts, so further idle stops at the footer do nothing
                // until mHandler2 clears it.
                Loading=true;
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String menu="ProGetNoticeIsAdmin/"+Page+"/"+ PageSize;
                        DataReturn mData=new DataReturn();
                        String[] Items=mData.ReturnData(menu);
                        Message msg=mHandler2.obtainMessage();
                        msg.obj=Items;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                // With no connection, the page step is undone so the same page is requested on the
                // next try.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);// 隐藏底部布局
                Toast.makeText(ManagerNotice.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //load menu
        MenuInflater inflater = new MenuInflater(ManagerNotice.this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //show menu
        AppMenu mMenu=new AppMenu();
        mMenu.ShowMenu(ManagerNotice.this,item);
        // Returns true for every item, marking it handled once AppMenu has processed it.
        return true;
    }

}
