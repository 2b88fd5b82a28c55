/*
 * Lists the notices for the town ID kept in preferences ten at a time and lets a manager post a
 * new one. onCreate starts a worker that fetches page 1 and posts the String[] to mHandler, whose
 * FillData builds the list. Scrolling onto the footer raises CurrentPage, and a worker sends that
 * page to mHandler2, which appends it through FillData2. The post button runs a worker that
 * submits the text and shows Toasts; its Looper stays alive, recorded in loopers so onDestroy can
 * quit it. Tapping a list row reopens this screen.
 */
package com.star.weidian.ManagerAgent;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerAddNotice extends Activity implements AbsListView.OnScrollListener{
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Written only in onDestroy while holding the loopers lock; once true, keepLooper makes a new
     * worker quit its Looper immediately.
     */
    private boolean destroyed;

    /**
     * Runs on the post worker after Looper.prepare: it either quits the Looper, if the screen is
     * gone, so the later Looper.loop returns at once, or records it for onDestroy. Locking keeps
     * this check and onDestroy's clear from interleaving.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Raised before each load-more request, so after page 1 the next fetch asks for page 2.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Read in onCreate before any worker starts; used by every fetch and by the submit path.
     */
    private String TownID = "";

    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private ListView listView;
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;

    Thread thread = null;


    /**
     * Uses mTopBar, so it runs after ButterKnife.bind. The logo button finishes the screen, and
     * the overflow button opens ReturnManagerCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("发布通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAddNotice.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the array in groups of four (ID, Info, Author, Time), so eight elements give two rows.
     * A null array or a length not divisible by four throws, and mHandler catches it. The scroll
     * listener is set last, so load-more needs Adapter to exist first.
     */
    public void FillData(String[] str){

        list = new ArrayList<Map<String, Object>>();

        for (int i=0;i<str.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",str[i]);
            map.put("Info",str[i+1]);
            map.put("Author",str[i+2]);
            map.put("Time",str[i+3]);
            list.add(map);
        }

        // 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter=new InfoListAdapter(this, list, R.layout.global_info_list_items, new String[]{"ID","Info","Author","Time"}, new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});

        //添加自定义底部视图
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // Added before setAdapter so the footer becomes position Adapter.getCount() in the
        // ListView, the value onScrollStateChanged compares with.
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

    }

    /**
     * Built on the main thread with the activity, so FillData runs where views may change; it gets
     * page 1 from the onCreate worker.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 更新UI
            super.handleMessage(msg);

            try{

                String[] str = (String[]) msg.obj;

                FillData(str);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Appends another page in groups of four to the existing list and refreshes Adapter; an empty
     * array only hides the footer text. It relies on FillData having created list and Adapter.
     */
    public void FillData2(String[] str){

        for (int i=0;i<str.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",str[i]);
            map.put("Info",str[i+1]);
            map.put("Author",str[i+2]);
            map.put("Time",str[i+3]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 更新UI
            super.handleMessage(msg);

            try{

                String[] str = (String[]) msg.obj;

                FillData2(str);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated first so ButterKnife can bind mTopBar before initTopBar uses it.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.manageragent_add_notice,null);
        ButterKnife.bind(this,layoutView);
        initTopBar();
        setContentView(layoutView);

        //验证登录状态
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);


        // The town ID has its own preference file; empty when not saved.
        SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = sharedPreferences.getString("TownID", "");

        //判断网络连接状态
        final GetNetState ns = new GetNetState();
        // Offline, no fetch starts and the list never gets an adapter or scroll listener.
        if (ns.IsConnected(this)) {

            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare();

                    String[] str = null;

                    DataReturn dataReturn = new DataReturn();
                    // Blocks on the worker; with page 1 and size 10 the path ends in /1/10.
                    str = dataReturn.ReturnData("ProGetNoticeByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    mHandler.sendMessage(msg);

                    // The Looper is quit before loop, so loop returns at once and the thread
                    // finishes.
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });

            thread.start();

        }else{

            Toast.makeText(ManagerAddNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }

        final EditText NoticeEditText = (EditText) findViewById(R.id.NoticeET);

        final Button addBtn = (Button) findViewById(R.id.addNoticeBT);
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//管理员发布通知

                final String Notice = NoticeEditText.getText().toString().trim();

                // The text is trimmed, so a notice of only spaces is rejected.
                if (Notice == null || Notice.equals("")){//信息为空时

                    Toast.makeText(ManagerAddNotice.this, "请输入您的通知内容!", Toast.LENGTH_LONG).show();

                }else{

                    if (ns.IsConnected(ManagerAddNotice.this)) {

                        Toast.makeText(ManagerAddNotice.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Prevents posting twice while the request runs; it stays unclickable on
                        // this instance, and a success opens a new one.
                        addBtn.setClickable(false);//让发布按钮不可点击

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Android needs a prepared Looper to make the Toasts below on this
                                // worker; keepLooper hands it to onDestroy to quit.
                                Looper.prepare();
                                keepLooper();

                                //获取用户手机SP
                                SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
                                String ManagerName = sharedPreferences.getString("ManagerName", "");//获取管理员名称

                                sharedPreferences = getSharedPreferences("ManagerID", Context.MODE_PRIVATE);
                                String ManagerID = sharedPreferences.getString("ManagerID", "");//获取管理员ID

                                DataSubmit dataSubmit = new DataSubmit();
                                String Result = "";
                                // The notice, town, manager ID and manager name are joined with
                                // '/' into one path, in that order.
                                Result = dataSubmit.SubmitData("ManagerAddNotice/" + Notice + "/" + TownID + "/" + ManagerID + "/" + ManagerName);

                                // Only "OK" or "NO" shows a Toast; other results show nothing.
                                if (Result.equals("OK")) {

                                    Toast.makeText(ManagerAddNotice.this, "恭喜您，提交通知成功！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ManagerAddNotice.this, ManagerAddNotice.class);
                                    startActivity(intent);

                                } else if (Result.equals("NO")) {

                                    Toast.makeText(ManagerAddNotice.this, "很抱歉，提交通知失败了！", Toast.LENGTH_SHORT).show();

                                }

                                // Runs until onDestroy quits this Looper, keeping the thread alive
                                // for its Toasts.
                                Looper.loop();

                            }
                        });

                        thread.start();

                    } else {

                        Toast.makeText(ManagerAddNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });

        ListView NoticeLV = (ListView) findViewById(R.id.NoticeLV);
        // Set on the same NoticeLV that FillData later fills; a tap on a row opens a new instance
        // of this screen.
        NoticeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ManagerAddNotice.this, ManagerAddNotice.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Saves the last visible position; a first row of 3 with 8 rows visible gives 10.
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisiableItem, int visibleItemCount,
                         int totalItemCount) {
        // ListView的总条目=第一条可视条目+可视条目+不可视条目
        // 最后一个可视条目的索引=总条目-不可视条目-1
        // 第一条可视条目+可视条目=最后一个可视条目
        lastVisibleIndex = firstVisiableItem + visibleItemCount - 1;
    }

    /**
     * Loads more when scrolling stops on the footer. Its position equals Adapter.getCount(): 10
     * rows use 0 to 9, so lastVisibleIndex 10 shows the footer text and asks for page 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 获取ListView显示的最后一个数据的索引
        int lastIndex = Adapter.getCount() ;
        // 判断当前状态是停止状态，并且最后一个数据可见时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == lastIndex) {//表示滑动到最底部
            //  加载更多功能的代码
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            GetNetState getNetState = new GetNetState();
            // This path checks the network before starting the fetch worker.
            if (getNetState.IsConnected(this)){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Looper.prepare();

                        String[] str = null;

                        DataReturn dataReturn = new DataReturn();
                        str = dataReturn.ReturnData("ProGetNoticeByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = str;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();

                    }
                });

                thread.start();
            }else{
                Toast.makeText(ManagerAddNotice.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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

        // Only the last started worker is held in thread, so only that one is interrupted.
        if (thread != null){
            thread.interrupt();
            thread = null;
        }

    }

    /**
     * Sets destroyed and quits each recorded Looper under the lock, ending the post workers'
     * loops; later registrants quit themselves in keepLooper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every item to AppMenu and reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

}
