/*
 * Shows the signed-in member's shop messages as a paged list and opens the replies for a tapped
 * message. onCreate reads the member name from shared preferences and starts a background thread
 * that fetches page 1. Its result reaches mHandler on the main thread, and FillData builds the
 * list, the footer and the adapter. When scrolling stops with the footer in view, a fetch of the
 * next page starts; its result goes through mHandler2 to FillData2, which appends rows to the same
 * list. CurrentPage and isLoading are shared by the scroll listener and mHandler2, so only one
 * page load runs at a time and a failed page is rolled back.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.AdapterView;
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

public class MyLeaveword extends Activity implements AbsListView.OnScrollListener {

    /**
     * Row maps backing the adapter. FillData creates this list and FillData2 appends to it, so
     * FillData must run first.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    /**
     * One-based page number sent with each request. It is raised before a next-page fetch and
     * lowered again if that fetch cannot start or its result cannot be shown.
     */
    private int CurrentPage = 1;
    private int PageSize=10;
    private InfoListAdapter Adapter;
    /**
     * Position of the last row on screen. onScroll updates it and onScrollStateChanged checks it.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    private String MemberName = "";
    /**
     * True from the start of a next-page request until mHandler2 finishes, so repeated idle
     * scrolls do not send overlapping requests.
     */
    private boolean isLoading = false;

    /**
     * Holds only the most recently started fetch thread, for onStop to interrupt.
     */
    Thread thread = null;

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLeaveword.this.finish();
            }
        });
        mTopBar.setTitle("商店留言");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLeaveword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns a flat array into rows of four values in the order ID, Info, Author, Time: an array of
     * 8 strings gives 2 rows, and an empty array gives none. A length that is not a multiple of 4
     * throws ArrayIndexOutOfBoundsException on the last partial group, and a null array throws
     * NullPointerException; mHandler catches both. Each call replaces list and Adapter.
     */
    public void FillData(String[] LW)
    {
        //绑定数据开始
        list = new ArrayList<>();
        for (int i=0;i<LW.length;i=i+4){
            Map<String, Object> map = new HashMap<>();
            map.put("ID", LW[i]);
            map.put("Info", LW[i+1]);
            map.put("Author", LW[i+2]);
            map.put("Time", LW[i+3]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.LeavewordLV);
        Adapter = new InfoListAdapter(MyLeaveword.this,list,R.layout.global_info_list_items,new String[]{"ID", "Info", "Author", "Time"}, new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // The footer is added before setAdapter and sits one position past the last data row,
        // which is the position onScrollStateChanged compares against to detect the end of the
        // list.
        listView.addFooterView(bottomView);  //******   设置底部视图
        listView.setAdapter(Adapter);

        //初始化完成，去掉圈圈
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //绑定数据结束
        listView.setOnScrollListener(this);//*****添加OnScrollListener事件
    }

    /**
     * Appends rows to the existing list in the same four-value layout as FillData, then refreshes
     * the adapter. It relies on FillData having already created list, Adapter and bottomTV. An
     * empty array adds nothing and only hides the footer.
     */
    public void FillData2(String[] LW)
    {
        //绑定数据开始
        for (int i=0;i<LW.length;i=i+4){
            Map<String, Object> map = new HashMap<>();
            map.put("ID", LW[i]);
            map.put("Info", LW[i+1]);
            map.put("Author", LW[i+2]);
            map.put("Time", LW[i+3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();

        //初始化完成，去掉圈圈
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_leaveword, null);
        // Binding must come before initTopBar, because initTopBar uses mTopBar and the binding is
        // what fills it in.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);
        new LoginVerify().MemberLoginVerify(MyLeaveword.this);

        SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // Defaults to an empty string when nothing is stored, and that value goes unchanged into
        // the request path.
        MemberName = sharedPreferences.getString("MemberName","");

        if (new GetNetState().IsConnected(MyLeaveword.this)) {
            //Sub Thread will send and get data to & from webservice
            thread=new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();

                    DataReturn mr= new DataReturn();
                    // Builds the path for page 1 with 10 rows per page, for example
                    // "ProGetLeavewordByMemberName/<name>/1/10".
                    String[] data=mr.ReturnData("ProGetLeavewordByMemberName"+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    //Message and sended by the Handler
                    Message m = mHandler.obtainMessage();
                    m.obj=data;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            //Start the sub thread
            thread.start();
        } else {
            Toast.makeText(MyLeaveword.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Looked up here, before any data arrives, so taps work as soon as rows are added. This
        // local variable shadows the listView field.
        final ListView listView = (ListView) findViewById(R.id.LeavewordLV);
        //注册单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //获取被点击条目的数据

                Map<String, Object> LlistItem = (Map<String, Object>) listView.getItemAtPosition(position);
                // Because the footer was added without data, getItemAtPosition yields null for it,
                // so a tap on the loading footer does nothing.
                if (LlistItem == null) {
                    return;
                }
                String LeavewordID = LlistItem.get("ID").toString();
                String Leaveword = LlistItem.get("Info").toString();

                //使用Intent实现数据传递
                Intent intent = new Intent();
                //获取Intent对应的Bundle
                Bundle bundle = new Bundle();
                //存入数据到Bundle中
                bundle.putString("LeavewordID",LeavewordID);
                // These keys must match the ones MyLeavewordReply.onCreate reads back.
                bundle.putString("Leaveword",Leaveword);
                //组装Intent
                intent.putExtras(bundle);
                //用法1：指定Intent要启动的类
                intent.setClass(MyLeaveword.this, MyLeavewordReply.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible item of 5 with 6 items on screen gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int s) {
        // Fires only after scrolling stops with the last visible position equal to the adapter
        // count, which is the footer row when the adapter counts one entry per row: with 10 rows,
        // the footer is position 10. isLoading blocks a second request while one is pending.
        if (s == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);
            // Incremented before the thread starts, so the thread builds the next page's path, for
            // example page 2 with 10 rows per page.
            CurrentPage++;
            isLoading = true;
            if (new GetNetState().IsConnected(MyLeaveword.this)) {
                //Sub Thread will send and get data to & from webservice
                thread=new Thread(new Runnable(){
                    public void run() {
                        Looper.prepare();

                        DataReturn mr= new DataReturn();
                        String[] data=mr.ReturnData("ProGetLeavewordByMemberName"+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                        //Message and sended by the Handler
                        Message m = mHandler2.obtainMessage();
                        m.obj=data;
                        mHandler2.sendMessage(m);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }});
                //Start the sub thread
                thread.start();
            } else {
                // Undoes the page step and the loading flag so that a later scroll retries the
                // same page.
                CurrentPage--;
                isLoading = false;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyLeaveword.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }



    Handler mHandler=new Handler() {
        public void handleMessage(Message msg){//Call this method when receive message
            super.handleMessage(msg);
            try {
                // A null obj makes FillData throw, and only that case gets the toast below; any
                // other exception is only logged.
                String[] res =  (String[])msg.obj;
                FillData(res);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyLeaveword.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2=new Handler() {
        public void handleMessage(Message msg){//Call this method when receive message
            super.handleMessage(msg);
            try {
                String[] res =  (String[])msg.obj;
                FillData2(res);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rolls the page number back so the same page is requested next time, and hides
                // the footer.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(MyLeaveword.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            } finally {
                // Cleared whether the page loaded or failed, so paging is still possible
                // afterwards.
                isLoading = false;
            }
        }
    };

    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts only the last started fetch thread and drops the reference to it.
     */
    protected void onStop() {
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every selection to AppMenu and reports it as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu S = new AppMenu();
        S.ShowMenu(MyLeaveword.this,item);
        return true;
    }
}
