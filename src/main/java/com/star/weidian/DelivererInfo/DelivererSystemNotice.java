/*
 * Lists system notices ten at a time and loads more when the user scrolls to the end. onCreate
 * starts a worker for page 1, whose result goes through mHandler to FillData. FillData builds the
 * list, adapter and hidden footer, and only then registers the scroll listener. When scrolling
 * stops on the footer, onScrollStateChanged sets Loading, advances CurrentPage and starts a worker
 * for that page. mHandler2 then clears Loading and calls FillData2 to append rows, or rolls the
 * page back on failure. Requests carry only page and size, with no user data.
 */
package com.star.weidian.DelivererInfo;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererSystemNotice extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private List<Map<String, Object>> list;
    private ListView listView;
    private View bottomView;
    private InfoListAdapter Adapter;
    private TextView bottomTV;
    /**
     * Set on each onScroll and compared with Adapter.getCount() once scrolling stops.
     */
    private int lastVisibleIndex;
    private int CurrentPage = 1;//分页查询的当前页面，初始为第一页
    private int PageSize = 10;//分页查询的页面大小，初始为10
    /**
     * True while a page request is pending. It is set on the main thread before the worker starts
     * and cleared in mHandler2, so idle scroll events in between start nothing.
     */
    private boolean Loading = false;
    /**
     * Holds only the latest worker, which is the one onStop interrupts.
     */
    Thread thread = null;

    /**
     * Created as a field on the main thread, so FillData runs there. A null or malformed first
     * page is caught, which leaves the list unbuilt and no scroll listener set.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String str[] = (String[])msg.obj;
                FillData(str);// 处理并显示数据
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared ahead of parsing so that success and failure both allow the next scroll
            // request.
            Loading = false;
            try {
                String str[] = (String[])msg.obj;
                FillData2(str);// 处理并显示数据
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage -= 1;
            }
        }
    };

    /**
     * Must run after ButterKnife.bind because it uses mTopBar. The logo button closes this screen,
     * and the overflow button opens ReturnDelivererCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("系统通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererSystemNotice.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Takes a flat array of four strings per notice, in the order ID, text, author, time; twelve
     * strings give three rows. A null array, or a length that is not a multiple of four, throws
     * into mHandler's catch. It builds list, Adapter and the footer from scratch, so it belongs
     * before any FillData2.
     */
    public void FillData(String[] Info){
        //初始化list
        list = new ArrayList<Map<String, Object>>();
        //循环填充list
        for(int i = 0;i<Info.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Info[i]);
            map.put("Info", Info[i+1]);
            map.put("Author",Info[i+2]);
            map.put("Time",Info[i+3]);
            list.add(map);
        }

        //listView初始化
        listView = (ListView)findViewById(R.id.NoticeLV);

        // 创建一个Adapter的实例
        Adapter = new InfoListAdapter(this,list, R.layout.global_info_list_items,
                new String[] { "ID", "Info","Author","Time"}, new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV,R.id.TimeTV });
        // The footer sits right after the last row, at list position Adapter.getCount(), which is
        // what the paging check compares against.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);// 加载listview底部布局
        listView.addFooterView(bottomView);//添加底部View
        listView.setAdapter(Adapter);
        // 默认隐藏listview底部布局
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Registered only after list, Adapter and bottomTV exist, because paging uses all three.
        listView.setOnScrollListener(this); //设置滚动监听
    }

    /**
     * Adds the next page's notices to the existing list, in the same four-string layout, then
     * refreshes. It needs FillData to have run first.
     */
    public void FillData2(String[] Info){
        for(int i = 0;i<Info.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Info[i]);
            map.put("Info", Info[i+1]);
            map.put("Author",Info[i+2]);
            map.put("Time",Info[i+3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged(); //更新视图
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);//状态栏透明并沉浸
        View content =  LayoutInflater.from(this).inflate(R.layout.delivererinfo_system_notice,null);
        ButterKnife.bind(this, content);
        initTopBar();//标题栏
        setContentView(content);

        new LoginVerify().DelivererLoginVerify(this);

        //判断网络是否连接
        if (new GetNetState().IsConnected(this))
        {
            //线程进行网络访问
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    DataReturn DR = new DataReturn();
                    // The first request is always page 1 with size 10.
                    String[] Info = DR.ReturnData("ProGetNoticeIsSystem/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Info;
                    mHandler.sendMessage(msg);
                    // quit precedes loop, so loop returns immediately and the thread finishes
                    // after posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(DelivererSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first item of 8 with 3 visible gives 10, which is the footer's index when
        // ten notices are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//最后的可视项索引
    }

    /**
     * Paging fires only when scrolling has stopped, the footer is showing and no request is
     * pending.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当不滚动时，且最后一个可视项的索引的数值 等于 Adapter中的x个条目数时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !Loading)
        {
            //默认第一页，分页查询，每次滑到底部时加10条
            bottomTV.setVisibility(View.VISIBLE);
            // Advanced before the thread starts; the thread uses the value taken here, so the
            // next request is, e.g., page 2 of size 10.
            CurrentPage += 1;
            final int Page = CurrentPage;
            if (new GetNetState().IsConnected(this)) {
                // Set before the worker is created, so no further idle event can start another
                // request until mHandler2 clears it.
                Loading = true;
                //网络可连接
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn DR = new DataReturn();
                        String[] Info = DR.ReturnData("ProGetNoticeIsSystem/"+Page+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Info;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Rolls back the increment so the next scroll asks for the same page again.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();//销毁当前activity
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only the newest worker is referenced, so only it is interrupted; nulling it makes a
        // second onStop do nothing.
        if(thread != null)
        {
            //当活动不可见的时候断开线程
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
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every item to AppMenu.ShowMenu and returns true, so each selection counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
