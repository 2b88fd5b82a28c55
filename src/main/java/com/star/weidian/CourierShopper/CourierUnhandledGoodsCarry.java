/*
 * Shows a paged list of unhandled carry orders for the town and tool type saved in shared
 * preferences, fetching each page on a worker thread. onCreate starts the first request, and its
 * result reaches mHandler on the UI thread and then FillData. FillData builds the list, the
 * adapter and a footer, and only then registers this activity as scroll listener. Scrolling until
 * the footer is the last visible row raises CurrentPage and fetches again through mHandler2 and
 * FillData2, which append to the same list. Tapping a row opens CourierGoodsCarryDetail with that
 * row's GoodsCarryID.
 */
package com.star.weidian.CourierShopper;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scroll listener, but it is attached only inside FillData, after Adapter exists,
 * so the scroll callbacks never see Adapter null.
 */
public class CourierUnhandledGoodsCarry extends Activity implements AbsListView.OnScrollListener {

    /**
     * Set by CourierUnhandledGoodsCarry_ViewBinding from the topbar view; stays null until
     * ButterKnife.bind runs in onCreate.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Backing rows for Adapter, one map per order under the seven keys used in FillData; created
     * by FillData and appended to by FillData2.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private CourierGoodsSendListAdapter2 Adapter;
    /**
     * The most recent fetch thread; onStop interrupts it and clears the reference.
     */
    Thread thread;

    private TextView bottomTV;
    private View bottomView;
    /**
     * Position of the last row on screen, refreshed on every scroll and checked once scrolling
     * stops.
     */
    private int lastVisibleIndex;

    /**
     * Page number sent to the server, starting at 1; raised before each next-page fetch and
     * lowered again when that fetch cannot start or fails.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    private String TownID;
    private String ToolType;
    private String CourierName;

    /**
     * Must run after ButterKnife.bind because it uses mTopBar; the left button closes this screen
     * and the right button opens ReturnCourierCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("未处理并送订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CourierUnhandledGoodsCarry.this,ReturnCourierCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.couriershopper_unhandled_goods_carry, null);
        ButterKnife.bind(this, layoutView);
        initTopBar();
        setContentView(layoutView);


        // Town and tool type are read once here and reused in every page request of this screen.
        SharedPreferences settings = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        TownID=settings.getString("TownID","");
        settings = getSharedPreferences("ToolType", Activity.MODE_PRIVATE);
        ToolType=settings.getString("ToolType","");


        // Without a connection no request is made, so FillData never runs and the list gets no
        // adapter, footer or scroll listener.
        if (new GetNetState().IsConnected(CourierUnhandledGoodsCarry.this)) {
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // quit is called before loop, so loop returns right away and the thread ends
                    // once the result has been posted.
                    Looper.prepare();

                    // The path is the procedure name followed by town, tool type, page and page
                    // size; for example TownID 3, ToolType 1 and page 1 give
                    // ProCourierGetGoodsCarryByTownID202108/3/1/1/10. The call blocks this worker,
                    // not the UI.
                    String[] stoutstr=new DataReturn().ReturnData("ProCourierGetGoodsCarryByTownID202108"+
                            "/"+ TownID+
                            "/"+ ToolType+
                            "/"+ CurrentPage+
                            "/"+ PageSize);
                    // The result goes through mHandler because views may only be touched on the UI
                    // thread.
                    Message msg=mHandler.obtainMessage();
                    msg.obj=stoutstr;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(CourierUnhandledGoodsCarry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        final ListView slistView = (ListView) findViewById(R.id.GoodsCarryLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(position);
                // The footer was added without data, so getItemAtPosition returns null for it and
                // a tap on the footer is ignored here.
                if (map == null) {
                    return;
                }
                String StrID=map.get("GoodsCarryID").toString();

                // Passes the tapped row's GoodsCarryID as a string extra under the same key.
                Intent intent=new Intent(CourierUnhandledGoodsCarry.this,CourierGoodsCarryDetail.class);
                Bundle bundle=new Bundle();
                bundle.putString("GoodsCarryID",StrID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 10 data rows plus the footer, first visible 5 and 6 rows visible give 5 + 6 - 1 =
        // 10, the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits at position Adapter.getCount(), right after the data rows, so this fires
        // only when scrolling stops with the footer as the last visible row.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
            //此处可调用接口进行数据加载

            bottomTV.setVisibility(View.VISIBLE);

            // Raised before the thread starts, because the thread reads CurrentPage when it builds
            // the path.
            CurrentPage=CurrentPage+1;

            if (new GetNetState().IsConnected(CourierUnhandledGoodsCarry.this)) {
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        String[] stoutstr=new DataReturn().ReturnData("ProCourierGetGoodsCarryByTownID202108"+
                                "/"+ TownID+
                                "/"+ ToolType+
                                "/"+ CurrentPage+
                                "/"+ PageSize);
                        Message msg=mHandler2.obtainMessage();
                        msg.obj=stoutstr;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Undo the increment so that the next attempt asks for the same page again.
                CurrentPage=CurrentPage-1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(CourierUnhandledGoodsCarry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Built while the activity is created on the main thread, so its messages are handled on the
     * UI thread; any exception in FillData, including a wrong object type, is only printed.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] str= (String[]) msg.obj;
                FillData(str);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles next-page results; on an exception it rolls CurrentPage back and hides the loading
     * text so that the page can be fetched again.
     */
    Handler mHandler2=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] str= (String[]) msg.obj;
                FillData2(str);
            }catch(Exception e){
                e.printStackTrace();
                CurrentPage=CurrentPage-1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a fresh list from the first page and wires up the ListView: adapter, footer, hidden
     * footer text and scroll listener.
     */
    public void FillData(String[] str) {

        String GoodsCarryID;//寄存行李ID
        String PostTool;//提货工具
        String PostDistance;//提货距离
        String PostTime;//提货时间
        String PostFee;//提货费
        String RegisterTime;//登记时间
        String ToolDetail;//运送工具情况

        list=new ArrayList<Map<String, Object>>();

        // str is flat, seven fields per order in the order read below, so 14 strings give two
        // rows; a length not divisible by seven throws on the last partial row, and the handler
        // catches that.
        for (int i = 0; i < str.length; i=i+7)
        {
            Map<String,Object> item=new HashMap<String, Object>();

            GoodsCarryID = str[i];
            PostTool = str[i+1];
            PostDistance = str[i+2];
            PostTime = str[i+3];
            PostFee = str[i+4];
            RegisterTime = str[i+5];
            ToolDetail = str[i+6];

            item.put("GoodsCarryID",GoodsCarryID);
            item.put("PostTool",PostTool);
            item.put("PostDistance",PostDistance);
            item.put("PostTime",PostTime);
            item.put("PostFee",PostFee);
            item.put("RegisterTime",RegisterTime);
            item.put("ToolDetail",ToolDetail);

            list.add(item);
        }

        listView=(ListView)findViewById(R.id.GoodsCarryLV);
        // The key array and the view id array are paired by index, so PostFee goes with PostFeeTV.
        Adapter=new CourierGoodsSendListAdapter2(CourierUnhandledGoodsCarry.this,list,
                R.layout.couriershopper_goods_send_list_items2,new String[]{"GoodsCarryID","PostTool","PostDistance","PostTime","PostFee","RegisterTime","ToolDetail"},
                new int[]{R.id.IDTV,R.id.PostToolTV,R.id.PostDistanceTV,R.id.PostTimeTV,R.id.PostFeeTV,R.id.RegisterTimeTV,R.id.ToolDetailTV});
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // The footer is added before setAdapter and sits after the data rows, which the scroll
        // check relies on.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Registered last, so scroll callbacks arrive only after Adapter and bottomTV exist.
        listView.setOnScrollListener(CourierUnhandledGoodsCarry.this);
    }

    /**
     * Appends to the list that FillData created, so it needs FillData to have run first; then it
     * refreshes the adapter and hides the loading text.
     */
    public void FillData2(String[] str) {

        String GoodsCarryID;//寄存行李ID
        String PostTool;//提货工具
        String PostDistance;//提货距离
        String PostTime;//提货时间
        String PostFee;//提货费
        String RegisterTime;//登记时间
        String ToolDetail;//运送工具情况


        for (int i = 0; i < str.length; i=i+7)
        {
            Map<String,Object> item=new HashMap<String, Object>();

            GoodsCarryID = str[i];
            PostTool = str[i+1];
            PostDistance = str[i+2];
            PostTime = str[i+3];
            PostFee = str[i+4];
            RegisterTime = str[i+5];
            ToolDetail = str[i+6];

            item.put("GoodsCarryID",GoodsCarryID);
            item.put("PostTool",PostTool);
            item.put("PostDistance",PostDistance);
            item.put("PostTime",PostTime);
            item.put("PostFee",PostFee);
            item.put("RegisterTime",RegisterTime);
            item.put("ToolDetail",ToolDetail);

            list.add(item);
        }

        Adapter.notifyDataSetChanged();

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
        if (thread!=null) {
            thread.interrupt();
            // Clearing the reference means the next page load creates a new thread.
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu choice is handed to AppMenu, and true is always returned.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }


}
