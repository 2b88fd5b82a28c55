/*
 * Lists the logged-in owner's goods orders ten at a time and fetches the next page when the list
 * is scrolled to its end. onCreate starts a worker that requests page 1 for the name stored in
 * shared preferences and posts the String array to mHandler, whose FillData builds the row list,
 * adapter, footer and scroll listener. When scrolling stops with the footer on screen, CurrentPage
 * is bumped and a worker's reply goes through mHandler2 to FillData2, which appends to the same
 * list. Tapping a row opens WaresOrderDetail with that row's OrderID and WaresName.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.OrderListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresOrderList extends Activity implements AbsListView.OnScrollListener{
    /**
     * CurrentPage starts at 1, is advanced before each more-load request and stepped back if that
     * reply cannot be appended; PageSize is sent as the page length.
     */
    private int CurrentPage=1,PageSize=10;
    private String OwnerName="";
    private ListView listView;
    private OrderListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Last visible list position, updated by onScroll and compared with the adapter count when
     * scrolling stops.
     */
    private int lastVisibleIndex;
    /**
     * Row maps shared with the adapter; FillData replaces the list and FillData2 appends to it, so
     * FillData must have run first.
     */
    private List<Map<String, Object>> list;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds whichever worker was started last; onStop interrupts that one.
     */
    Thread  thread;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("到店商品订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(WaresOrderList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The reply is flat, eight strings per order; e.g. 16 strings give two rows with OrderID at 0
     * and 8. A null array throws here, and mHandler catches it.
     */
    public void FillData(String[] data){
        list = new ArrayList<Map<String, Object>>();
        for(int i = 0;i<data.length;i+=8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("OrderID", data[i+0]);
            map.put("WaresPicture",data[i+1]);
            map.put("WaresName",data[i+2]);
            map.put("Quantity",data[i+3]);
            map.put("Total",data[i+4]);
            map.put("Time",data[i+5]);
            map.put("TownID",data[i+6]);
            map.put("StoreID",data[i+7]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.OrderLV);
        // TownID and StoreID are bound to the same PictureIV id as WaresPicture, so three keys
        // target one ImageView; the adapter also receives the ListView.
        Adapter=new OrderListAdapter(this,list,R.layout.global_order_list_items,
                new String[]{"OrderID","WaresPicture","WaresName","Quantity","Total","Time","TownID","StoreID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.QuantityTV,R.id.TotalTV,R.id.TimeTV,R.id.PictureIV,R.id.PictureIV},listView);
        //给listView底部添加view
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer follows the last row, so with n rows it sits at position n;
        // onScrollStateChanged relies on this.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so Adapter and bottomTV exist whenever the
        // scroll callbacks run.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends another page of eight-string rows to the list FillData built, refreshes the adapter,
     * and hides the loading text so the next load can be triggered.
     */
    public void FillData2(String[] data){
        for(int i = 0;i<data.length;i+=8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("OrderID", data[i+0]);
            map.put("WaresPicture",data[i+1]);
            map.put("WaresName",data[i+2]);
            map.put("Quantity",data[i+3]);
            map.put("Total",data[i+4]);
            map.put("Time",data[i+5]);
            map.put("TownID",data[i+6]);
            map.put("StoreID",data[i+7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * Created on the main thread with the activity, so FillData runs where it may touch views. A
     * null reply makes FillData throw and shows a toast; any other failure is only logged.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] info = (String[]) msg.obj;
                FillData(info);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresOrderList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_order_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //登录验证
        LoginVerify verify=new LoginVerify();
        verify.MemberLoginVerify(this);

        //获取登录的OwnerName
        OwnerName=getSharedPreferences("MemberName",Context.MODE_PRIVATE).getString("MemberName","");

        GetNetState connect=new GetNetState();
        if (connect.IsConnected(this)){
            //加载第一页订单
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Path segments are owner name, page number and page size, here page 1 and 10.
                    String ActionName="ProGetOrderByOwnerName202001/"+OwnerName+"/"+CurrentPage+"/"+PageSize;
                    DataReturn dataReturn=new DataReturn();
                    String[]data=dataReturn.ReturnData(ActionName);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop(); //让消息循环起来
                }
            });
            thread.start();//开启子线程
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        ListView wListView = (ListView) findViewById(R.id.OrderLV);
        //下面的代码是实现每一项的点击事件
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通过ListView  get这一项内容
                Map<String, Object> obj = (Map<String, Object>) wListView.getItemAtPosition(position);
                // The footer was added without a data object, so tapping it yields null and is
                // ignored.
                if (obj == null) {
                    return;
                }
                //得到这一项的订单编号和商品名称，再转成字符串
                String OrderID = obj.get("OrderID").toString();
                String WaresName=obj.get("WaresName").toString();
                //执行跳转
                //实例化一个意图对象
                Intent intent = new Intent(WaresOrderList.this, WaresOrderDetail.class);
                Bundle bundle=new Bundle();
                bundle.putString("OrderID",OrderID);
                bundle.putString("WaresName",WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //处理加载更多的handler
    Handler mHandler2 = new Handler() {
        // Receives each more-load reply on the main thread; any exception while appending steps
        // CurrentPage back and hides the footer text, which re-arms the scroll trigger.
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] info = (String[]) msg.obj;
                //调用跟新数据源方法
                FillData2(info);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 滑动过程中调用的方法
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //最后一个可见的item的下标等于第一个可见的item的下标加上屏幕上最多显示的item的项数减去1
        lastVisibleIndex = firstVisibleItem+visibleItemCount-1;
    }
    /**
     * 滑动状态发生变化时调用的方法
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        //当滑动状态变为空闲并且最后一项可见执行下面的语句
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {

            // Reaching here needs an idle list whose last visible position equals the row count,
            // i.e. the footer is on screen: with 10 rows the footer is at 10, and 0 + 11 - 1 = 10
            // matches. The visible footer text blocks a second load while one is running.
            GetNetState connect=new GetNetState();
            if (connect.IsConnected(this)){
                //显示bottomTV
                bottomTV.setVisibility(View.VISIBLE);

                //每页条数实现查询回来的每页10条数据
                CurrentPage=CurrentPage+1;//先将CurrentPage加1
                //加载更多
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        // CurrentPage is read when the worker runs, after the main thread has
                        // incremented it; e.g. the first more-load asks for page 2.
                        String ActionName="ProGetOrderByOwnerName202001/"+OwnerName+"/"+CurrentPage+"/"+PageSize;
                        DataReturn dataReturn=new DataReturn();
                        String[]data=dataReturn.ReturnData(ActionName);
                        // Replies go to mHandler2 so they are appended rather than treated as a
                        // first page.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = data;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop(); //让消息循环起来
                    }
                });
                thread.start();//开启子线程
            } else {
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the most recently started worker, if any, and clears the field.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /***********************点击菜单所使用的方法***********************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        //导入menu资源
        MenuInflater inflater=new MenuInflater(this);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //调用菜单所要调用的方法
        AppMenu appMenu=new AppMenu();
        // AppMenu.ShowMenu handles every item, and the true return marks the selection as consumed
        // regardless of which item it was.
        appMenu.ShowMenu(this,item);
        return true;
    }
}
