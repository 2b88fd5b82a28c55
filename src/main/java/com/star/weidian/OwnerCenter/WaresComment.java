/*
 * Lists product comments addressed to the logged-in owner, ten per page, and adds more pages as
 * the user scrolls to the footer. onCreate reads the owner name from shared preferences and starts
 * a worker thread. That thread passes the first page's string array to mHandler, and FillData
 * creates the list, the adapter and the footer. Later pages go through onScrollStateChanged, a new
 * worker and mHandler2, and FillData2 appends rows to the same list. CurrentPage, list, Adapter
 * and bottomTV are shared by these steps, and a visible footer text marks a request in progress.
 * Tapping a comment opens WaresCommentResponse with its ID and text.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.AdapterView;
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

public class WaresComment extends Activity implements
        AbsListView.OnScrollListener{
    /**
     * Row maps for the adapter. FillData creates this list and FillData2 adds later pages to it in
     * place.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    /**
     * One-based page number sent in each request. It is raised before a next-page request and
     * lowered by mHandler2 when that page fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private InfoListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Set by onScroll. A value equal to the data count means the footer is the last visible row.
     */
    private int lastVisibleIndex;
    private String OwnerName = "";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Only the most recently started worker is kept here, for onStop.
     */
    Thread thread = null;


    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商品评论");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WaresComment.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Built during activity construction on the main thread, so this handler's messages are
     * handled there and can create views. It handles only the first page.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData(result);
            } catch (Exception e) {
                e.printStackTrace();
                // ReturnData giving null makes FillData fail on result.length, and only then is
                // the load-failure toast shown.
                if (msg.obj == null) {
                    Toast.makeText(WaresComment.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Expects four strings per comment: ID, text, author and time. An 8-element array becomes two
     * rows, and a leftover partial group throws inside mHandler's try block.
     */
    public void FillData(String [] result){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < result.length; i += 4) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("ID", result[i]);
            map1.put("Info", result[i + 1]);
            map1.put("Author", result[i + 2]);
            map1.put("Time", result[i + 3]);
            list.add(map1);
        }
        listView = findViewById(R.id.CommentLV);
        Adapter = new InfoListAdapter(
                this,
                list,
                R.layout.global_info_list_items,
                new String[]{"ID","Info","Author", "Time"},
                new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV, R.id.TimeTV});
        LayoutInflater inflater = getLayoutInflater();
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        // The footer lands after the data rows, so its position equals list.size(). The
        // end-of-list check depends on this.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a next-page request is made.
        bottomTV.setVisibility(View.GONE);
        // Registered only here, after Adapter and bottomTV exist, because onScrollStateChanged
        // uses both.
        listView.setOnScrollListener(this);

    }
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData2(result);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Appends a later page of four-field comments to the existing list and notifies the adapter.
     * Hiding the footer text allows another page request.
     */
    public void FillData2(String [] result){
        for (int i = 0; i < result.length; i += 4) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("ID", result[i]);
            map1.put("Info", result[i + 1]);
            map1.put("Author", result[i + 2]);
            map1.put("Time", result[i + 3]);
            list.add(map1);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View statusBarView = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_comment, null);
        // 绑定注解
        ButterKnife.bind(this, statusBarView);
        initTopBar();
        setContentView(statusBarView);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        SharedPreferences sp1 = getSharedPreferences("MemberName", MODE_PRIVATE);
        // An empty name is used in the request path when none is stored.
        OwnerName = sp1.getString("MemberName", "");

        GetNetState getNetState=new GetNetState();
        if (getNetState.IsConnected(WaresComment.this)==true){
            // The request runs on a worker thread, and only mHandler touches the views with its
            // result.
            thread = new Thread(new Runnable(){
                public void run() {
                    //子线程耗时操作
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // For page 1 of size 10 the path ends in "/1/10". CurrentPage is read on the
                    // worker thread.
                    String[] result = dataReturn.ReturnData("ProGetCommentByOwnerName/" + OwnerName+ "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);//发送Message到主线程中
                    // Because quit precedes loop, loop returns immediately and the thread finishes
                    // after sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            thread.start();
        }
        else{
            Toast.makeText(WaresComment.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }


        final ListView listView = (ListView) this.findViewById(R.id.CommentLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The footer has no data item, so getItemAtPosition returns null for it and the
                // tap is ignored.
                Map<String,Object> map=(Map<String,Object>)listView.getItemAtPosition(arg2);
                if (map == null) {
                    return;
                }
                String ID=map.get("ID").toString();
                String Comment=map.get("Info").toString();
                Intent intent=new Intent(WaresComment.this,WaresCommentResponse.class);
                Bundle  bundle=new Bundle ();
                bundle.putString("CommentID", ID);
                bundle.putString("Comment", Comment);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, rows 3 through 12 visible (first 3, count 10) give 12.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否滚到最后一行并且空闲时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Reached when the list stops on the footer with no page loading. The page is
            // advanced before the worker thread reads CurrentPage for its request, and only when
            // the request is sent.
            GetNetState getNetState=new GetNetState();
            if (getNetState.IsConnected(WaresComment.this)==true){
                bottomTV.setVisibility(View.VISIBLE);
                CurrentPage = CurrentPage + 1;
                thread = new Thread(new Runnable(){
                    public void run() {
                        //子线程耗时操作
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        // Uses the page already advanced on the main thread, so the first scroll
                        // request fetches page 2.
                        String[] result = dataReturn.ReturnData("ProGetCommentByOwnerName/" + OwnerName+ "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);//发送Message到主线程中
                        Looper.myLooper().quit();
                        Looper.loop();
                    }});
                thread.start();
            }
            else{
                Toast.makeText(WaresComment.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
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
        // Interrupts the latest worker and clears the field. Each new request overwrites the
        // field, so only the newest worker is reachable.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }


    @Override
    protected void onDestroy(){

        super.onDestroy();
    }
//菜单

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the app_menu resource. Item clicks go to AppMenu.ShowMenu and are always
        // reported as handled.
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * 当菜单选项被点击时调用，处理菜单项的点击事件
     * @param item 被点击的菜单项
     */
    @Override
    public  boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(WaresComment.this,item);
        return true;
    }


}
