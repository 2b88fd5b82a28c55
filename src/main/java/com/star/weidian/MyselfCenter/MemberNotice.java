/*
 * Lists member notices page by page. onCreate fetches page 1 on a worker thread and hands the
 * string array to mHandler on the main thread. FillData then builds the row list, adapter, loading
 * footer and scroll listener. Stopping a scroll with the footer visible advances CurrentPage and
 * fetches the next page, which mHandler2 appends through FillData2. isLoading blocks overlapping
 * requests, and a failed or offline load rolls the page number back so the next scroll retries it.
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

//查看会员通知
public class MemberNotice extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private TextView bottomTV;//包含ListView的底部视图的TextVeiw
    private ListView listView;//定义ListView
    private View bottomView;//包含ListView的底部视图
    private List<Map<String,Object>> list;//定义链表
    /**
     * Pages start at 1; with PageSize 10 the second request is ProGetNoticeIsMember/2/10.
     */
    private int CurrentPage=1;//定义当前页码
    private int PageSize=10;//定义每页显示的笔数
    /**
     * Set by onScroll and compared with the adapter count to tell when the footer is visible.
     */
    private int lastVisibleIndex;  //用来存放当前页面最后一条记录的索引
    /**
     * True while a next-page request is in flight; it stops a second scroll from starting another
     * request until mHandler2 runs.
     */
    private boolean isLoading = false;//下一页是否正在加载
    private InfoListAdapter Adapter;//定义InfoListAdapter

    Thread thread = null;//声明一个线程
    /**
     * Created on the main thread with the default constructor, so handleMessage runs there and may
     * touch views. An exception while filling, including a result whose length is not a multiple
     * of four, is only printed, and the list may never be set up.
     */
    Handler mHandler = new Handler() {//定义一个Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Handler mHandler2 = new Handler() {//定义一个Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so even a failed page lets the next scroll retry.
            isLoading = false;
            try {
                String[] result = (String[]) msg.obj;
                FillData2(result);
            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);//隐藏bottomTV
                // If page 3 fails, CurrentPage returns to 2, and the next scroll to the bottom
                // asks for page 3 again.
                CurrentPage=CurrentPage-1;//该页未加载，下次滑动重新请求
            }
        }
    };

    /**
     * Must run after ButterKnife.bind has filled mTopBar. The left button closes this screen; the
     * right button opens ReturnCenter.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("会员通知");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberNotice.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //数据填充
    public void FillData(String[] result){//执行数据填充
        // Each notice takes four consecutive strings: ID, text, author and time, so 8 strings give
        // two rows. A final group with fewer than four strings makes result[i+1] onward throw, and
        // the calling handler catches it.
        list=new ArrayList<Map<String,Object>>();//定义链表
        for(int i=0;i<result.length;i=i+4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", result[i]);//通知ID
            map.put("Info", result[i+1]);//通知内容
            map.put("Author", result[i+2]);//通知作者
            map.put("Time", result[i+3]);//通知时间
            list.add(map);
        }

        listView=(ListView)findViewById(R.id.NoticeLV);//取得ListView
        Adapter = new InfoListAdapter(this,list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"},
                new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        // The footer is added before setAdapter and then sits at position Adapter.getCount(),
        // which onScrollStateChanged relies on.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);//加载ListView
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);//隐藏bottomTV

        // The scroll listener is attached only here, so paging cannot start before the first page
        // has filled and Adapter exists.
        listView.setOnScrollListener(this);  //设置监听器
    }
    //数据新增
    public void FillData2(String[] result){
        // Appends to the same list object the adapter already holds, so notifyDataSetChanged is
        // enough to show the new rows.
        for(int i=0;i<result.length;i=i+4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", result[i]);//通知ID
            map.put("Info", result[i+1]);//通知内容
            map.put("Author", result[i+2]);//通知作者
            map.put("Time", result[i+3]);//通知时间
            list.add(map);
        }
        Adapter.notifyDataSetChanged();//通知Adapter数据已变化
        bottomTV.setVisibility(View.GONE);//隐藏bottomTV
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏

        View rootView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_member_notice, null);
        ButterKnife.bind(this, rootView);
        initTopBar();

        setContentView(rootView);

        //防止非法登录，否则退出登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        //网络连接正常时装载数据
        GetNetState getNetState = new GetNetState();
        boolean state = getNetState.IsConnected(this);
        if (state) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // Runs on the worker thread because ReturnData performs a network request; the
                    // result returns through mHandler to the main thread.
                    String result[]=dataReturn.ReturnData("ProGetNoticeIsMember/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);//使用sendMessage()发送一个消息，之后会被handleMessage()处理
                    new Handler().post(new Runnable() { public void run() { Looper.myLooper().quit(); } });
                    Looper.loop();
                }
            });
            thread.start();//如果不调用此方法，不会执行此次线程
        }else{
            Toast.makeText(MemberNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    //重载onScroll
    public  void  onScroll(AbsListView arg0,int arg1, int arg2, int arg3){
        //计算最后可见条目的索引
        lastVisibleIndex  =  arg1  +  arg2  -  1;
    }

    //重载onScrollStateChanged
    public  void  onScrollStateChanged(AbsListView arg0,  int arg1){
        //当停止滚动，且已滚动到列表底部视图时
        if  (arg1 == SCROLL_STATE_IDLE  &&  lastVisibleIndex == Adapter.getCount()  &&  !isLoading)  {
            bottomTV.setVisibility(View.VISIBLE);//显示bottomTV
            CurrentPage=CurrentPage+1;

            //网络连接正常时装载数据
            GetNetState getNetState = new GetNetState();
            boolean state = getNetState.IsConnected(this);
            if (state) {
                // Set before the thread starts, so further idle events at the bottom are ignored
                // until mHandler2 resets it.
                isLoading = true;
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn=new DataReturn();
                        String result[]=dataReturn.ReturnData("ProGetNoticeIsMember/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);//使用sendMessage()发送一个消息，之后会被handleMessage()处理
                        new Handler().post(new Runnable() { public void run() { Looper.myLooper().quit(); } });
                        Looper.loop();
                    }
                });
                thread.start();//如果不调用此方法，不会执行此次线程
            }else{
                // Without a connection the page advance is undone and the footer hidden, so a
                // later scroll tries the same page.
                CurrentPage=CurrentPage-1;
                bottomTV.setVisibility(View.GONE);//隐藏bottomTV
                Toast.makeText(MemberNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // interrupt only sets the thread's interrupt flag; a fetch already under way keeps running
        // unless the code it calls checks that flag.
        if (thread != null) {
            thread.interrupt();
            thread=null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    //读取app_menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu visible.
        MenuInflater inflator = new MenuInflater(this);
        inflator.inflate(R.menu.app_menu, menu);
        return true;
    }

    //处理点击menu_item后的相应处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu.ShowMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
