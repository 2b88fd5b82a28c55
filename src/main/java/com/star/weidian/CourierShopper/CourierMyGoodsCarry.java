/*
 * Shows the logged-in courier's goods-carry records as a paged list and loads more rows when the
 * user scrolls to the end. onCreate reads the town ID and courier name saved in SharedPreferences
 * and, if the network is up, fetches page 1 on a worker thread. mHandler passes that result to
 * FillData on the main thread, which builds the rows, the adapter, the footer hint and the scroll
 * listener. The scroll callbacks then request each further page through mHandler2 and FillData2,
 * which append to the same list. Each record arrives as six consecutive strings, and tapping a row
 * opens CourierGoodsCarryDetail with that row's ID.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.GoodsCarryListAdapter;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierMyGoodsCarry extends Activity  implements AbsListView.OnScrollListener  {

    /**
     * Assigned by CourierMyGoodsCarry_ViewBinding when ButterKnife.bind runs in onCreate, and null
     * until then.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started fetch thread, which onStop interrupts.
     */
    Thread thread;

    private String TownID,CourierName;
    /**
     * 1-based number of the last page requested. It is raised before each further request and
     * lowered again when that request fails or cannot start.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True while a further page is being fetched, so repeated idle scroll events at the end of the
     * list start no second request.
     */
    private boolean Loading = false;

    private GoodsCarryListAdapter Adapter;
    private List<Map<String,Object>> list;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the last visible row. onScroll writes it and onScrollStateChanged reads
     * it.
     */
    private int lastVisibleIndex;

    /**
     * Must run after ButterKnife.bind, because it uses mTopBar. The left logo closes this screen
     * and the right button starts ReturnCourierCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的并送列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CourierMyGoodsCarry.this, ReturnCourierCenter.class);
                        startActivity(intent);
                    }
                });
    }
    /**
     * Created on the main thread while the activity is constructed, so its messages are handled
     * there. It receives the first page's string array and builds the list from it. Any exception,
     * such as a null array or a length that is not a multiple of six, is only printed, and the
     * list is then never bound.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String [] info= (String[]) msg.obj;
                FillData(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    /**
     * Same as mHandler, but appends a further page through FillData2. On failure it hides the
     * loading hint and steps the page number back.
     */
    Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a later scroll can request a page whether this one
            // succeeded or failed.
            Loading=false;
            try {
                String [] info= (String[]) msg.obj;
                FillData2(info);
            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
            }

        }

    };

    /**
     * Replaces list with one map per record. Strings i to i+5 become the ID, tool, distance, time,
     * fee and register time, so 12 strings give 2 rows. It must run before FillData2 or
     * onScrollStateChanged, which use list, Adapter and bottomTV.
     */
    public void FillData(String [] ReturnData)
    {
        list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<ReturnData.length;i=i+6){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("GoodsCarryID",ReturnData[i]);
            map.put("PostTool",ReturnData[i+1]);
            map.put("PostDistance",ReturnData[i+2]);
            map.put("PostTime",ReturnData[i+3]);
            map.put("PostFee",ReturnData[i+4]);
            map.put("RegisterTime",ReturnData[i+5]);
            list.add(map);
        }
        listView=(ListView)findViewById(R.id.GoodsCarryLV);
        Adapter=new GoodsCarryListAdapter(this,list,R.layout.global_goods_carry_list_items, new String[]
                {"GoodsCarryID" ,"PostTool","PostDistance","PostTime","PostFee",
                        "RegisterTime"}, new int[]{R.id.IDTV,R.id.PostToolTV,R.id.PostDistanceTV,R.id.PostTimeTV,R.id.PostFeeTV,R.id.RegisterTimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, as older Android versions require. It sits at the
        // position equal to the row count, which onScrollStateChanged tests for.
        listView.addFooterView(bottomView);		//设置列表底部视图
        listView.setAdapter(Adapter);			//为ListView绑定适配器
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);	//加载提示
        bottomTV.setVisibility(View.GONE);
        // The listener is attached only here, so paging cannot start before the first page is
        // shown.
        listView.setOnScrollListener(this);	//为ListView绑定滚动事件监听器

    }

    /**
     * Appends each six-string record to the list built by FillData and refreshes the adapter. An
     * empty array adds nothing but still hides the loading hint.
     */
    public void FillData2(String [] ReturnData)
    {
        for(int i=0;i<ReturnData.length;i=i+6){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("GoodsCarryID",ReturnData[i]);
            map.put("PostTool",ReturnData[i+1]);
            map.put("PostDistance",ReturnData[i+2]);
            map.put("PostTime",ReturnData[i+3]);
            map.put("PostFee",ReturnData[i+4]);
            map.put("RegisterTime",ReturnData[i+5]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(CourierMyGoodsCarry.this);
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_goods_carry, null);
        // Binds mTopBar from the inflated view, so it must precede initTopBar. setContentView must
        // precede the findViewById calls below and in FillData.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        SharedPreferences read = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing was saved, and the value goes into the
        // request path unchanged.
        TownID=read.getString("TownID","");

        SharedPreferences read1 = getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        CourierName=read1.getString("CourierName","");

        GetNetState netState=new GetNetState();
        // When offline, only a toast appears, and no list or scroll listener is ever set up.
        if(netState.IsConnected(CourierMyGoodsCarry.this)){
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dataReturn=new DataReturn();
                    // The path carries the town, courier name, page and page size, for example
                    // TownID/CourierName/1/10 for the first page.
                    String [] ReturnData=dataReturn.ReturnData("ProCourierGetGoodsCarryByCourierName/"+TownID+ "/"+ CourierName+"/"+CurrentPage+"/"+PageSize);
                    Message msg=mHandler.obtainMessage();
                    msg.obj=ReturnData;
                    // Only the array crosses to the main thread, and the worker touches no views.
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierMyGoodsCarry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView slistView=(ListView)findViewById(R.id.GoodsCarryLV);
        //设置item的onItem事件
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                //获取listView的值

                Map<String, Object> data = (Map<String, Object>) slistView.getItemAtPosition(position);
                // The footer was added without data, so tapping it yields null and is ignored.
                if (data == null) return;
                String ID = data.get("GoodsCarryID").toString();

                Intent intent=new Intent(CourierMyGoodsCarry.this,CourierGoodsCarryDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsCarryID",ID);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * For example, when rows 5 to 10 are visible, firstVisibleItem is 5 and visibleItemCount is 6,
     * giving lastVisibleIndex 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Requests the next page once scrolling stops with the footer in view. Adapter.getCount()
     * excludes the footer, so with 10 rows the footer sits at position 10 and lastVisibleIndex
     * must equal 10.
     */
    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {
        // 判断是否滚到最后一行
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !Loading) {

            Loading=true;
            //底部出现加载提示
            bottomTV.setVisibility(View.VISIBLE);
            // The thread uses a copy of CurrentPage taken after this increment, e.g. page 2 after
            // the first page.
            CurrentPage=CurrentPage+1;
            final int page=CurrentPage;

            GetNetState netState=new GetNetState();
            if(netState.IsConnected(CourierMyGoodsCarry.this)){
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dataReturn=new DataReturn();
                        String [] ReturnData=dataReturn.ReturnData("ProCourierGetGoodsCarryByCourierName/"+TownID+ "/"+ CourierName+"/"+page+"/"+ PageSize);
                        Message msg=mHandler2.obtainMessage();
                        msg.obj=ReturnData;
                        // The result goes to mHandler2, which appends rows instead of rebuilding
                        // the list.
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                // Undoes the state set above, so a later scroll retries the same page.
                Loading=false;
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
                Toast.makeText(CourierMyGoodsCarry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Inflates the shared app_menu into this screen's options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(CourierMyGoodsCarry.this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }   //创建菜单

    /**
     * Passes every item to AppMenu.ShowMenu and reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 选择指定的item
        AppMenu Menu=new AppMenu();
        Menu.ShowMenu(this, item);

        return true;
    }//菜单选择事件，建立菜单跳转

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts the fetch thread last stored in thread, if there is one, and drops the reference.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
