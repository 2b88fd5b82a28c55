/*
 * Shows the logged-in member's evaluations as a paged list, loading ten rows per page from the
 * server and adding the next page when the user scrolls to the footer. onCreate starts a worker
 * thread for page 1. Its result reaches mHandler on the main thread, and FillData builds the list,
 * adapter and footer from it. Later pages go through onScrollStateChanged, a new worker, mHandler2
 * and FillData2, which appends to the same list. CurrentPage and Loading are shared between the
 * scroll listener and mHandler2, and FillData must run before any scroll callback because it
 * installs the scroll listener. Tapping a row opens MyEvaluateExplain with that row's ID and text.
 */
package com.star.weidian.ShopperCenter;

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

/**
 * 我的评价
 */
public class MyEvaluate extends Activity implements AbsListView.OnScrollListener {
    /**
     * Filled by ButterKnife.bind in onCreate from the inflated container, before the content view
     * is set.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private ListView listView;
    private InfoListAdapter Adapter;
    /**
     * Backing rows that FillData replaces and FillData2 appends to; each map holds the keys ID,
     * Info, Author and Time that the adapter maps onto the row's text views.
     */
    private List<Map<String, Object>> list;
    private View bottomView ;
    private TextView bottomTV;
    /**
     * Position of the last visible row, kept by onScroll and compared with the adapter count to
     * tell when the footer is on screen.
     */
    private int lastVisibleIndex;
    /**
     * CurrentPage is the 1-based page last asked for; it is raised before a next-page load and
     * lowered again when that load cannot start or fails.
     */
    private int CurrentPage=1,PageSize=10;
    private String MemberName="";
    /**
     * True while a next-page request is in flight, so further scroll stops do not start another
     * request.
     */
    private boolean Loading=false;

    Thread thread=null;
    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper
     * and may touch views; it receives only the first page.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Evaluate=(String[])msg.obj;
                FillData(Evaluate);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A null result makes FillData throw on Evaluate.length, which lands here and
                // shows the load-failed toast.
                if(msg.obj==null) Toast.makeText(MyEvaluate.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a failed page does not block later loads.
            Loading=false;
            try {
                String[] Evaluate=(String[])msg.obj;
                FillData2(Evaluate);
            } catch (Exception ex) {
                ex.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Undoes the increment made in onScrollStateChanged, so the next scroll stop asks
                // for the same page again.
                CurrentPage-=1;
                if(msg.obj==null) Toast.makeText(MyEvaluate.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品评价");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyEvaluate.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns a flat result array into rows of four strings (ID, Info, Author, Time), so 8 strings
     * give 2 rows. It then creates the adapter and the loading footer and starts listening for
     * scrolls.
     */
    public void FillData(String[] Evaluate){
        list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<Evaluate.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Evaluate[i]);
            map.put("Info", Evaluate[i+1]);
            map.put("Author", Evaluate[i+2]);
            map.put("Time", Evaluate[i+3]);
            list.add(map);
        }
        listView=(ListView)findViewById(R.id.EvaluateLV);
        Adapter = new InfoListAdapter(this,list,
                R.layout.global_info_list_items, new String[]{"ID","Info","Author","Time" },
                new int[]{ R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        bottomView = this.getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require; it stays
        // hidden until a next page is loading.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }
    /**
     * Appends another page in the same four-strings-per-row layout to the existing list, refreshes
     * the adapter and hides the loading footer.
     */
    public void FillData2(String[] Evaluate){
        for(int i=0;i<Evaluate.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Evaluate[i]);
            map.put("Info", Evaluate[i+1]);
            map.put("Author", Evaluate[i+2]);
            map.put("Time", Evaluate[i+3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View mContainer = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_evaluate, null);
        // Must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, mContainer);
        initTopBar();
        setContentView(mContainer);
        new LoginVerify().MemberLoginVerify(MyEvaluate.this);
        SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
        // Read once here and reused for every page request.
        MemberName= sp.getString("MemberName", "");
        Boolean isConnected =new GetNetState().IsConnected(MyEvaluate.this);
        if(isConnected){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before Looper.loop() below, so this thread ends after it
                    // sends the result.
                    Looper.prepare();
                    // Example: page 1 with size 10 gives ProGetEvaluateByMemberName/<member>/1/10.
                    String Return="ProGetEvaluateByMemberName/"+ MemberName+"/"+ CurrentPage+"/"+ PageSize;
                    String[] Evaluate =new DataReturn().ReturnData(Return);
                    Message mes = mHandler.obtainMessage();
                    mes.obj = Evaluate;
                    mHandler.sendMessage(mes);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(MyEvaluate.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView lv =(ListView)findViewById(R.id.EvaluateLV);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击项对应的Map
                Map<String,Object> map = (Map<String,Object>)lv.getItemAtPosition(position);
                // The footer row carries no data item, so tapping it yields null and is ignored.
                if(map==null) return;
                String EvaluateID = map.get("ID").toString();
                String Evaluate = map.get("Info").toString();
                Intent intent =new Intent(MyEvaluate.this,MyEvaluateExplain.class);
                Bundle bundle=new Bundle();
                bundle.putString("EvaluateID",EvaluateID);
                bundle.putString("Evaluate",Evaluate);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible position 5 with 6 visible rows gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }


    /**
     * Loads the next page when scrolling stops with the footer showing. Rows take positions 0 to
     * Adapter.getCount()-1 and the footer follows, so with 10 rows a lastVisibleIndex of 10 means
     * the footer is visible and page 2 is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果下面没有了 而且是停止了滚动
        if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !Loading){
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage+=1;
            Boolean isConnected =new GetNetState().IsConnected(MyEvaluate.this);
            if(isConnected){
                Loading=true;
                // A copy of the page number for the worker, so it asks for the page chosen here
                // even if CurrentPage changes later on the main thread.
                final int Page=CurrentPage;
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The same one-shot looper setup as the first-page worker in onCreate.
                        Looper.prepare();
                        String Return="ProGetEvaluateByMemberName/"+ MemberName+"/"+ Page+"/"+ PageSize;
                        String[] Evaluate =new DataReturn().ReturnData(Return);
                        Message mes = mHandler2.obtainMessage();
                        mes.obj = Evaluate;
                        mHandler2.sendMessage(mes);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else{
                bottomTV.setVisibility(View.GONE);
                // No request was made, so the page number goes back and the next scroll stop
                // retries the same page.
                CurrentPage-=1;
                Toast.makeText(MyEvaluate.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the current worker and drops the reference; a message it has already sent is
        // still delivered to its handler.
        if(thread!=null){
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
        // Inflates the shared app menu for this screen.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(MyEvaluate.this,item);
        return true;
    }
}
