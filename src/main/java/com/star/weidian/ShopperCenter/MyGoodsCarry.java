/*
 * Shows the signed-in member's delivery records (并送) as a paged list and opens a detail screen for
 * a tapped row. onCreate reads the town and member name from shared preferences, fetches page 1 on
 * a worker thread and posts the flat string array to mHandler. mHandler passes it to FillData,
 * which turns it into six-field rows behind a GoodsCarryListAdapter that has a footer view.
 * Stopping a scroll with that footer on screen makes onScrollStateChanged fetch the next page.
 * mHandler2 then passes that page to FillData2, which appends it to the same list. loading is set
 * before each follow-up thread starts and is cleared only in mHandler2, so at most one follow-up
 * request is in flight.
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
import com.star.weidian.Global.GoodsCarryListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsCarry extends Activity implements ListView.OnScrollListener{

    /**
     * Both are read from shared preferences in onCreate, are empty strings when unset, and are
     * placed as path segments in every list request.
     */
    private String TownID;
    private String MemberName;
    /**
     * Page numbers start at 1; each follow-up request asks for the page after the last one
     * loaded.
     */
    private int CurrentPage=1;
    /**
     * True from the start of a follow-up request until mHandler2 receives its reply; while it is
     * true, further scroll stops start no request.
     */
    private boolean loading=false;
    /**
     * Rows asked for per page, sent as the last path segment; it does not limit how many rows
     * FillData or FillData2 accept from a reply.
     */
    private int PageSize=10;
    /**
     * Set by FillData; the item click listener in onCreate uses its own local lookup of the same
     * view.
     */
    private ListView listView;
    /**
     * Backing rows shared with Adapter: FillData replaces the list with a new one, and FillData2
     * appends to it before notifying the adapter.
     */
    private List<Map<String,Object>> list;
    /**
     * Adapter position of the last row on screen, refreshed by onScroll and read by
     * onScrollStateChanged; the footer sits at position Adapter.getCount().
     */
    private int lastVisibleIndex;
    private TextView bottomTV;
    private GoodsCarryListAdapter Adapter;
    private View bottomView;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left logo button closes this screen, and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的并送列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodsCarry.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View ContentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_carry,null);
        // Binding against the inflated view rather than the window lets initTopBar use mTopBar
        // before setContentView runs.
        ButterKnife.bind(this,ContentView);
        initTopBar();
        setContentView(ContentView);

        //登陆验证
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(MyGoodsCarry.this);

        //获取会员用户账号名
        SharedPreferences pre=getSharedPreferences("TownID",MODE_PRIVATE);
        TownID=pre.getString("TownID","");
        SharedPreferences pre3=getSharedPreferences("MemberName",MODE_PRIVATE);
        MemberName=pre3.getString("MemberName","");

        //查询我的并送订单列表
        final GetNetState state = new GetNetState();
        // Without a connection only a toast is shown, and the list stays empty, because the
        // adapter and scroll listener are only set up in FillData.
        if(state.IsConnected(this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.loop() does not return until this thread's looper quits, so the
                    // looper is told to quit before looping and the thread ends after sending.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is a flat array read six strings per row by FillData; CurrentPage
                    // is still 1 at this point.
                    String [] GoodsCarry=dataReturn.ReturnData("ProGetGoodsCarryByMemberName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    Message message=mHandler.obtainMessage();
                    message.obj=GoodsCarry;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        ListView listView=(ListView) findViewById(R.id.GoodsCarryLV);
        // The listener is attached whether or not the first request was started.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //根据ListViews的id，查看此ListView
                Map<String,Object> data=(Map<String,Object>)listView.getItemAtPosition(i);
                // A footer added with addFooterView(view) carries null data, so tapping the footer
                // row lands here and does nothing.
                if(data==null){
                    return;
                }
                // The ID is the only value handed to MyGoodsCarryDetail, under the key that screen
                // reads back from its extras.
                String GoodsCarryID=data.get("GoodsCarryID").toString();

                Intent intent = new Intent(MyGoodsCarry.this, MyGoodsCarryDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsCarryID",GoodsCarryID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    Thread thread;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so it runs
     * on the main thread. Malformed or null results are caught and printed, and the list is left
     * as it was; a failed request (null) is told.
     */
    Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String arrays[] = (String[]) msg.obj;
                FillData(arrays);
            } catch (Exception e) {
                e.printStackTrace();
                if(msg.obj==null){
                    Toast.makeText(MyGoodsCarry.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds the first page from groups of six strings in the order ID, tool, distance, time, fee,
     * register time; a 12-string reply gives two rows. Each call adds a further footer and
     * replaces the adapter, and it runs from mHandler after the single request in onCreate.
     */
    public void FillData(String[] arrays){
        list=new ArrayList<Map<String,Object>>();
        // A reply whose length is not a multiple of six throws on its last partial group, and
        // mHandler catches that.
        for (int i=0;i<arrays.length;i=i+6){
            Map<String,Object> GoodsCarry=new HashMap<String,Object>();
            GoodsCarry.put("GoodsCarryID",arrays[i]);
            GoodsCarry.put("PostTool",arrays[i+1]);
            GoodsCarry.put("PostDistance",arrays[i+2]);
            GoodsCarry.put("PostTime",arrays[i+3]);
            GoodsCarry.put("PostFee",arrays[i+4]);
            GoodsCarry.put("RegisterTime",arrays[i+5]);
            list.add(GoodsCarry);
        }
        listView=(ListView)findViewById(R.id.GoodsCarryLV);
        //绑定适配器
        Adapter=new GoodsCarryListAdapter(this,list,R.layout.global_goods_carry_list_items,
                new String[]{"GoodsCarryID", "PostTool","PostDistance","PostTime","PostFee","RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostDistanceTV, R.id.PostTimeTV,R.id.PostFeeTV,R.id.RegisterTimeTV});

        // The footer is added before setAdapter, as ListView requires on Android versions before
        // 4.4.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        //添加页脚
        listView.addFooterView(bottomView);
        //设置适配器
        listView.setAdapter(Adapter);
        //设置底部信息为隐藏
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // The footer row stays in the list, but its text is hidden until a next page is being
        // fetched.
        bottomTV.setVisibility(View.GONE);

        //设置滚动事件监听器
        listView.setOnScrollListener(this);
    }

    /**
     * 滚动事件完成时会调用的函数
     * @param view             view Listview对象
     * @param firstVisibleItem    第一个可见条目的index
     * @param visibleItemCount    当前一页显示多少条目
     * @param totalItemCount     总共有多少条目
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //最后一个可见条目的索引
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    /**
     * Listview在滚动状态改变时的监听函数
     * 滚动到底部并停止滚动时加载下一页
     * @param view
     * @param scrollState   滚动状态，有三种取值
     * SCROLL_STATE_IDLE：0     停止滚动
     * SCROLL_STATE_TOUCH_SCROLL：1  触摸滚动
     * SCROLL_STATE_FLING：2     滑行状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断是否滚动到底部 && 判断滑动状态是否停止滑动
        if(!loading && lastVisibleIndex==Adapter.getCount() && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // This runs only when scrolling is idle and the footer is on screen. With 10 rows, the
            // rows take positions 0–9 and the footer takes 10, so lastVisibleIndex 10 equals
            // Adapter.getCount() 10.
            bottomTV.setVisibility(View.VISIBLE);
            // The page is raised before the thread starts; the thread uses a copy taken here
            // when it builds the path.
            CurrentPage++;
            final int page=CurrentPage;
            final GetNetState state = new GetNetState();
            if(state.IsConnected(this)){
                // Set before the thread starts, so a second idle stop at the footer before the
                // reply arrives fails the !loading test.
                loading=true;
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn=new DataReturn();
                        String [] GoodsCarry=dataReturn.ReturnData("ProGetGoodsCarryByMemberName/"+TownID+"/"+MemberName+"/"+page+"/"+PageSize);
                        Message message=mHandler2.obtainMessage();
                        message.obj=GoodsCarry;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                // Without a connection the page number is put back so the same page is tried at
                // the next stop at the footer; loading stays false.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread, like mHandler. loading is cleared before parsing, so even a reply
     * that makes FillData2 throw lets the next scroll try again.
     */
    Handler mHandler2 =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                loading=false;
                String arrays[] = (String[]) msg.obj;
                FillData2(arrays);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Appends a follow-up page to the list FillData created, using the same six-string grouping.
     * It refreshes the existing adapter instead of building a new one; an empty reply adds nothing
     * and only hides the footer text.
     */
    public void FillData2(String[] arrays){
        for (int i=0;i<arrays.length;i=i+6){
            Map<String,Object> GoodsCarry=new HashMap<String,Object>();
            GoodsCarry.put("GoodsCarryID",arrays[i]);
            GoodsCarry.put("PostTool",arrays[i+1]);
            GoodsCarry.put("PostDistance",arrays[i+2]);
            GoodsCarry.put("PostTime",arrays[i+3]);
            GoodsCarry.put("PostFee",arrays[i+4]);
            GoodsCarry.put("RegisterTime",arrays[i+5]);
            list.add(GoodsCarry);
        }
        Adapter.notifyDataSetChanged();
        // Hidden again once the rows are in, so the footer text shows only while a page is being
        // fetched.
        bottomTV.setVisibility(View.GONE);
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
        // Interrupts the most recent worker and drops the reference; a message the worker has
        // already sent still reaches its handler.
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
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu and true is returned, so no item falls through to
        // the default menu handling.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyGoodsCarry.this,item);
        return true;
    }
}
