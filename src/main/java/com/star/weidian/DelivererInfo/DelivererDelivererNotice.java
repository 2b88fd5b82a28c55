/*
 * Lists deliverer notices in pages and loads the next page when the user scrolls to the bottom.
 * onCreate starts a worker thread that asks DataReturn for page 1; the result goes through
 * mHandler to FillData, which builds the list, adapter and footer and only then registers the
 * scroll listener. Later pages are requested from onScrollStateChanged on a new worker whose
 * result goes through mHandler2 to FillData2, which appends to the same list. CurrentPage,
 * isLoading and the list are shared by these steps, and FillData must run before FillData2, which
 * reuses what FillData creates.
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

//运送员通知
public class DelivererDelivererNotice extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private InfoListAdapter Adapter;

    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Each entry holds ID, Info, Author and Time, the keys the adapter maps to four text views;
     * FillData replaces the list and FillData2 appends to it.
     */
    private List<Map<String,Object>> list;		//存放了ListView的2维数据的变量


    /**
     * 1-based page number sent with each request; it is raised before a request and lowered again
     * when the request cannot be made or its result cannot be parsed.
     */
    private int CurrentPage = 1;
    /**
     * Set just before a later-page worker starts and cleared when its message arrives, so only one
     * later-page request runs at a time.
     */
    private boolean isLoading = false;
    private int PageSize = 10;

    /**
     * Position of the last visible row, footer included, as recorded by onScroll.
     */
    private int lastVisibleIndex;

    //定义线程，用于获取数据。
    Thread thread = null;
    //接收子线程消息，在主线程更新UI
    Handler mHandler = new Handler() {
        // Both handlers are created with the default constructor while the activity is
        // constructed, so they run on the main thread and may touch views; here any exception
        // while casting or filling is only printed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] array = (String[]) msg.obj;
                //填充数据
                FillData(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //接收子线程消息，在主线程更新UI
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isLoading is cleared first, so even a failed page lets the next idle scroll try
            // again.
            isLoading = false;
            try {
                String[] array = (String[]) msg.obj;
                //填充数据
                FillData2(array);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage -= 1;
            }
        }
    };

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题文字
        mTopBar.setTitle("运送员通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转运送员中心
                Intent intent = new Intent(DelivererDelivererNotice.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }


    //填充数据
    public void FillData(String[] array) {
        // Expects a flat array with four fields per notice: with 8 elements the loop builds two
        // entries from indices 0–3 and 4–7, because i grows by 3 in the body and by 1 in the
        // header.
        list=new ArrayList<Map<String,Object>>();
        //解析字符串，每4个元素为一条通知
        for(int i=0;i<array.length;i++){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("ID",array[i]);
            map.put("Info",array[i+1]);
            map.put("Author",array[i+2]);
            map.put("Time",array[i+3]);
            i+=3;
            list.add(map);
        }

        //绑定Layout
        listView = (ListView) findViewById(R.id.NoticeLV);

        //实例化一个适配器
        Adapter = new InfoListAdapter(
                DelivererDelivererNotice.this,
                list,//数据来源
                R.layout.global_info_list_items,//Item布局
                new String[] {"ID","Info","Author","Time"},//数组绑定
                new int[] {R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});

        //新建底部提示框
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter and starts hidden; it sits one position past the
        // last data row, which the bottom check in onScrollStateChanged relies on.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // The scroll listener is registered only here, after Adapter exists, so
        // onScrollStateChanged never sees a null adapter; if the first page never arrives, no
        // paging happens.
        listView.setOnScrollListener(this);
    }

    //填充数据
    public void FillData2(String[] array) {
        //解析字符串，每4个元素为一条通知
        for(int i=0;i<array.length;i++){
            // Same four-field parsing as FillData, but entries go onto the list FillData gave the
            // adapter, so notifyDataSetChanged below shows them without a new adapter.
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("ID",array[i]);
            map.put("Info",array[i+1]);
            map.put("Author",array[i+2]);
            map.put("Time",array[i+3]);
            i+=3;
            list.add(map);
        }

        //更新列表
        Adapter.notifyDataSetChanged();
        //隐藏底部提示
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.delivererinfo_deliverer_notice, null);
        ButterKnife.bind(this, rootView);

        initTopBar();
        //设置当前Activity的布局为刚填充好得布局
        setContentView(rootView);

        //验证登录状态
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererDelivererNotice.this);

        //判断网络
        GetNetState CheckNetState = new GetNetState();
        // With no connection the first page is never requested, so FillData does not run and the
        // list stays empty, with no footer or scroll listener.
        if(CheckNetState.IsConnected(DelivererDelivererNotice.this))
        {
            //获取数据
            thread=new Thread(new Runnable(){
                @Override
                public void run() {
                    // prepare gives this worker its own message queue. The looper is told to quit
                    // after the result is posted, so loop returns and the thread ends.
                    Looper.prepare();

                    //实例化DataReturn对象，返回数据
                    DataReturn dr = new DataReturn();
                    // The page is read from CurrentPage when the worker runs; for page 1 and size
                    // 10 the request is ProDelivererGetNoticeIsDeliverer/1/10.
                    String[] array = dr.ReturnData("ProDelivererGetNoticeIsDeliverer" + "/" + CurrentPage + "/" + PageSize);

                    //发送array数据到UI主线程中，实现更新UI
                    Message mes=mHandler.obtainMessage();
                    mes.obj=array;
                    // The array travels to the main thread as the message object; the worker does
                    // no UI work itself.
                    mHandler.sendMessage(mes);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //启动线程
            thread.start();
        }
        else
        {
            //提示网络无法连接
            Toast.makeText(DelivererDelivererNotice.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with the first visible row at 5 and 6 rows visible this is 10, the footer's
        // position when 10 notices are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * A request starts only when scrolling goes idle with the footer visible, which means
     * lastVisibleIndex equals the adapter's data count. Each such stop advances CurrentPage and
     * starts another worker, unless an earlier one has not returned.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //第一个条件表示滚动停止时执行，第二个条件表示滚动到底部
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            //显示底部提示
            bottomTV.setVisibility(View.VISIBLE);
            //更新页数
            CurrentPage += 1;
            //加载数据
            //判断网络
            GetNetState CheckNetState = new GetNetState();
            // The footer is already shown and CurrentPage already raised before this check, so the
            // offline branch below undoes both.
            if(CheckNetState.IsConnected(DelivererDelivererNotice.this))
            {
                //获取数据
                thread=new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Looper.prepare();

                        //实例化DataReturn对象，返回数据
                        DataReturn dr = new DataReturn();
                        // Reads CurrentPage after the increment, so the second page asks for
                        // ProDelivererGetNoticeIsDeliverer/2/10.
                        String[] array = dr.ReturnData("ProDelivererGetNoticeIsDeliverer" + "/" + CurrentPage + "/" + PageSize);

                        //发送array数据到UI主线程中，实现更新UI
                        Message mes=mHandler2.obtainMessage();
                        mes.obj=array;
                        mHandler2.sendMessage(mes);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                //启动线程
                isLoading = true;
                // isLoading is set before start, so another idle scroll that arrives before
                // mHandler2 runs is ignored.
                thread.start();
            }
            else
            {
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                //提示网络无法连接
                Toast.makeText(DelivererDelivererNotice.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    //重载onPause()方法
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    //重载onStop()方法
    @Override
    protected void onStop()
    {
        super.onStop();
        //阻断Thread
        if (thread != null) {
            // Interrupt only sets the worker's interrupt flag; dropping the reference means a
            // later onStop does nothing unless a new worker has started.
            thread.interrupt();
            thread = null;
        }
    }

    //重载onDestroy方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单选项点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //初始化菜单类
        AppMenu ShowMenu = new AppMenu();
        // AppMenu handles the chosen item; returning true marks every selection as handled.
        ShowMenu.ShowMenu(DelivererDelivererNotice.this, item);
        return true;
    }

}
