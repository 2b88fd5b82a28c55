/*
 * Lists the owner's goods delivery orders page by page and opens GoodsDeliverDetail for a tapped
 * row. onCreate reads TownID and MemberName from SharedPreferences and fetches page 1 on a worker
 * thread. mHandler passes that reply to FillData, which builds the rows, adapter, footer and
 * scroll listener. When scrolling stops with the footer in view, onScrollStateChanged fetches the
 * next page, and mHandler2 appends it through FillData2. CurrentPage and Loading are shared across
 * these steps to choose the page and block overlapping loads.
 */
package com.star.weidian.OwnerCenter;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsDeliverListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDeliverList extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Each row is a map keyed by the six field names. The list is created in FillData and appended
     * to in FillData2.
     */
    private List<Map<String, Object>> list;
    //下拉加载
    private TextView bottomTV;
    /**
     * Footer row added under the list; its bottomTV is shown while a next page loads and hidden
     * otherwise.
     */
    private View bottomView;
    /**
     * Set by onScroll and compared with the adapter count to tell when the footer has scrolled
     * into view.
     */
    private int lastVisibleIndex;
    private GoodsDeliverListAdapter Adapter;
    private ListView listView;
    /**
     * Incremented before each next-page request and decremented again if that request fails. It is
     * sent together with PageSize.
     */
    private int CurrentPage=1,PageSize=10;
    Thread thread;
    /**
     * True from starting a next-page thread until mHandler2 runs, so further idle-at-bottom events
     * start no second request.
     */
    private boolean Loading;
    private String MemberName,TownID;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的运货订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 程序问题返回中心
                Intent intent = new Intent(GoodsDeliverList.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //异步线程调用数据
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result1 = (String[]) msg.obj;
                //填充数据
                FillData(result1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //异步线程调用下拉加载数据
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a failed page still allows another try on the next
            // scroll.
            Loading = false;
            try {
                String[] result1 = (String[]) msg.obj;
                //填充数据
                FillData2(result1);
            } catch (Exception e) {
                // Hides the footer and rolls CurrentPage back, so the next scroll requests the
                // same page again.
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
            }
        }
    };

    //servlet返回数据放入ListView
    public void FillData(String[] result){
        //servlet接口服务调用返回：0GoodsDeliverID.1PostTool.2PostCountry.3PostDistance.4PostFee.5RegisterTime.>>>
        list = new ArrayList<Map<String, Object>>();
        // Every six consecutive strings make one row. For example, 12 strings give two rows, from
        // indices 0–5 and 6–11.
        for (int i = 0; i < result.length; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostTool", result[i + 1]);
            map.put("PostCountry", result[i + 2]);
            map.put("PostDistance", result[i + 3]);
            map.put("PostFee", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
        }
        //listview绑定数据
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        //往XML文件中填充Data数据
        Adapter = new GoodsDeliverListAdapter(this,list, R.layout.global_goods_deliver_list_items,
                new String[]{"GoodsDeliverID", "PostTool","PostCountry","PostDistance","PostFee","RegisterTime"},
                new int[]{R.id.IDTV,R.id.PostToolTV,R.id.PostCountryTV,R.id.PostDistanceTV,R.id.PostFeeTV,R.id.RegisterTimeTV});

        // The footer is added before setAdapter, which older Android versions require.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, after Adapter exists, so
        // onScrollStateChanged can safely call Adapter.getCount.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends to the list and adapter built by FillData, so FillData must have run first.
     */
    public void FillData2(String[] result){
        //servlet接口服务调用返回：0GoodsDeliverID.1PostTool.2PostCountry.3PostDistance.4PostFee.5RegisterTime.>>>
        for (int i = 0; i < result.length; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostTool", result[i + 1]);
            map.put("PostCountry", result[i + 2]);
            map.put("PostDistance", result[i + 3]);
            map.put("PostFee", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged(); //数据更新
        bottomTV.setVisibility(View.GONE); //隐藏TextView
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_deliver_list, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //获取镇、会员Name
        SharedPreferences localTownID=getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Both values default to "" when nothing has been stored, and they go into the request
        // path unchanged.
        TownID=localTownID.getString("TownID","");
        SharedPreferences localMemberName=getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        MemberName=localMemberName.getString("MemberName","");
        //判断网络是否连接
        final GetNetState state = new GetNetState();
        if (state.IsConnected(GoodsDeliverList.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    //获取运货订单分页数据
                    String[] result = dr.ReturnData("ProGetGoodsDeliverByOwnerName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    // The looper is quit before loop is called, so loop returns at once and the
                    // thread ends after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(GoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        //绑定点击选项事件
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                Map<String, Object> obj = (Map<String, Object>) slistView.getItemAtPosition(position);
                // Tapping the footer row yields a null item, and this check ignores it.
                if (obj == null) {
                    return;
                }
                String GoodsDeliverID = obj.get("GoodsDeliverID").toString();
                Intent intent = new Intent(GoodsDeliverList.this, GoodsDeliverDetail.class);
                Bundle bd = new Bundle();
                bd.putString("GoodsDeliverID", GoodsDeliverID);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //判断加载的可视项的索引值
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//visibleItemCount是可视项的数量
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断当前状态为停止并且最后可视索引等于数据适配器的项数的时候
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !Loading) {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage=CurrentPage+1;
            //判断网络是否连接
            final GetNetState state = new GetNetState();
            if (state.IsConnected(GoodsDeliverList.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        //获取下一页运货订单数据
                        String[] result = dr.ReturnData("ProGetGoodsDeliverByOwnerName/" + TownID + "/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start so that the flag is already true if another scroll event
                // arrives before the worker replies.
                Loading = true;
                thread.start();
            } else {
                // Without a connection, the footer is hidden again and the page increment is
                // undone.
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
                Toast.makeText(GoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the most recently started worker and drops the reference.
        if(thread!=null) {
            thread.interrupt();//中断线程
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //绑定菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi=new MenuInflater(this);
        mi.inflate(R.menu.app_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //重写菜单事件类
        AppMenu menu=new AppMenu();
        menu.ShowMenu(this,item);
        return true;
    }
}
