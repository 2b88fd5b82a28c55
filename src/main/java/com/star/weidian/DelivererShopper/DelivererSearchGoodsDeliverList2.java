/*
 * Shows a paged list of goods-delivery records matching one search term passed in the intent,
 * fetched on background threads and shown on the main thread. onCreate reads the term, starts the
 * first-page fetch and posts the String array to mHandler, which calls FillData to build list,
 * Adapter and the footer and to register the scroll listener. When the footer comes into view,
 * onScrollStateChanged raises CurrentPage and fetches the next page through mHandler2 and
 * FillData2, which append to the same list. The footer text acts as a busy flag so a second page
 * load is not started while one is shown as running.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererSearchGoodsDeliverList2 extends Activity implements AbsListView.OnScrollListener {
    /**
     * Rows shown by Adapter, one map per record with six keys; FillData2 appends here in place and
     * then calls notifyDataSetChanged, relying on Adapter reading this same list.
     */
    private List<Map<String, Object>> list;
    /**
     * Search terms from the intent extras; the first non-empty one in the order RealName,
     * MemberName, RegisterAddress picks both the header text and the query path.
     */
    private String RealName, MemberName, RegisterAddress;
    private ListView listView;
    private View bottomView;//底部栏
    private TextView bottomTV;
    private DelivererGoodsDeliverListAdapter2 Adapter;//使用我写的适配器
    private String CountryID;
    /**
     * Position of the last row on screen, updated by onScroll and compared with the adapter's row
     * count when scrolling stops.
     */
    private int lastVisibleIndex;
    /**
     * 1-based page number sent with each query; raised before each next-page fetch and lowered
     * again if the network check fails.
     */
    private int CurrentPage = 1;
    private int PageSize=10;
    /**
     * Latest fetch thread, kept so onStop can interrupt it.
     */
    Thread thread;
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("搜索送货列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererSearchGoodsDeliverList2.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread with no explicit Looper, so handleMessage runs there and may
     * touch views. A null result makes FillData throw on result.length, and the catch then shows
     * the failure toast; other exceptions are only printed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(DelivererSearchGoodsDeliverList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Builds the first page from a flat array with six consecutive fields per record, so its
     * length is expected to be a multiple of six; e.g. 12 strings give two rows, from indices 0-5
     * and 6-11. An empty array gives an empty list with only the footer.
     */
    public void FillData(String[] result) {

        //新建一个list类型化对象
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < result.length; ) {
            //将数据放入map中
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostCountry", result[i + 1]);
            map.put("RegisterAddress", result[i + 2]);
            map.put("MemberName", result[i + 3]);
            map.put("RealName", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
            i += 6;
        }
        // 设置listView绑定数据源
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        //使用我自己重写的adapter
        Adapter = new DelivererGoodsDeliverListAdapter2(this, list, R.layout.deliverershopper_goods_deliver_list_items2, // ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[]{"GoodsDeliverID", "PostCountry", "RegisterAddress", "MemberName", "RealName", "RegisterTime"},
                //ListItem的XML文件里面的TextView ID
                new int[]{R.id.IDTV, R.id.PostCountryTV, R.id.RegisterAddressTV, R.id.MemberNameTV, R.id.RealNameTV, R.id.RegisterTimeTV});
        //添加并且显示
        //加载底部栏
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer takes the position just after the last data row, which is the position
        // onScrollStateChanged tests for.
        listView.addFooterView(bottomView);
        //添加数据
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // Hidden until a next-page load starts; its visibility is the in-progress flag checked in
        // onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        // Registered only here, so paging cannot start before the first page has set up Adapter
        // and bottomTV.
        listView.setOnScrollListener(this);
    }


    /**
     * Same main-thread delivery as mHandler but for later pages; on any exception it also hides
     * the footer text so a new load can be triggered.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData2(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(DelivererSearchGoodsDeliverList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Appends a later page using the same six-field layout and refreshes Adapter; an empty array
     * adds nothing and just hides the loading text, while CurrentPage keeps its raised value.
     */
    public void FillData2(String[] result) {

        for (int i = 0; i < result.length; ) {
            //将数据放入map中
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostCountry", result[i + 1]);
            map.put("RegisterAddress", result[i + 2]);
            map.put("MemberName", result[i + 3]);
            map.put("RealName", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
            i += 6;
        }
        //添加并且显示
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//实现转换全透明状态栏
        View mView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_search_goods_deliver_list2, null);
        // The binding fills mTopBar, so it has to run before initTopBar uses the bar.
        ButterKnife.bind(this,mView);
        initTopBar();
        setContentView(mView);

        //读取搜索条件
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras; getString returns null for a missing key, which
        // the checks below treat like an empty term.
        RealName = bundle.getString("RealName");
        MemberName = bundle.getString("MemberName");
        RegisterAddress = bundle.getString("RegisterAddress");

        TextView SearchInfoTV=(TextView)findViewById(R.id.SearchInfoTV);
        // If all three terms are empty the header keeps its layout text, no query runs in the
        // thread below, and the null result leads to the failure toast.
        if (RealName != null && !"".equals(RealName)) {
            SearchInfoTV.setText("您查找的收货人名是："+RealName);
        } else if (MemberName != null && !"".equals(MemberName)) {
            SearchInfoTV.setText("您查找的会员名称是："+MemberName);
        } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
            SearchInfoTV.setText("您查找的注册地址是："+RegisterAddress);
        }

        SharedPreferences SPF = getSharedPreferences("CountryID", MODE_PRIVATE);
        // Falls back to an empty string when no CountryID was stored.
        CountryID = SPF.getString("CountryID", "");


        if(new GetNetState().IsConnected(this)){
            //绑定数据源
            thread = new Thread(new Runnable()
            {
                public void run()
                {
                    Looper.prepare();

                    String[] result = null;

                    DataReturn dr = new DataReturn();
                    if (RealName != null && !"".equals(RealName)) {
                        // Path segments are the procedure name, the term wrapped in %, CountryID,
                        // CurrentPage and PageSize; e.g. RealName abc on page 1 gives
                        // ProDelivererSearchDeliverByRealName2/%abc%/<CountryID>/1/10.
                        result = dr.ReturnData("ProDelivererSearchDeliverByRealName2/%" + RealName + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                    } else if (MemberName != null && !"".equals(MemberName)) {
                        result = dr.ReturnData("ProDelivererSearchDeliverByMemberName2/%" + MemberName + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                    } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                        result = dr.ReturnData("ProDelivererSearchDeliverByRegisterAddress2/%" + RegisterAddress + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                    }

                    Message msg = mHandler.obtainMessage();

                    msg.obj = result;

                    // Hands the result, possibly null, to mHandler on the main thread.
                    mHandler.sendMessage(msg);//返回主线程

                    Looper.myLooper().quit();
                }
            });
            thread.start();
        }else{
            Toast.makeText(DelivererSearchGoodsDeliverList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }



        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //item的点击事件
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(position);
                // Tapping the footer gives null here because it was added without data, so that
                // click is ignored.
                if (map == null) {
                    return;
                }

                // Only the ID is passed on, under the GoodsDeliverID key, to
                // DelivererGoodsDeliverDetail.
                String GoodsDeliverID = map.get("GoodsDeliverID").toString();
                //创建intent，用于启动的activity

                Intent intent = new Intent(DelivererSearchGoodsDeliverList2.this, DelivererGoodsDeliverDetail.class);

                Bundle bundle = new Bundle();

                bundle.putString("GoodsDeliverID", GoodsDeliverID);

                intent.putExtras(bundle);//将bundle绑定到intent中

                startActivity(intent);//启动
            }
        });

    }
    @Override
    public void onScroll(AbsListView absListView, int FirstVisibleItem, int VisibleCount, int TotalCount) {
        // E.g. FirstVisibleItem 3 with 8 visible gives index 10, which with 10 data rows is the
        // footer.
        lastVisibleIndex = FirstVisibleItem + VisibleCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // Loads the next page only when scrolling has stopped with the footer visible (its
        // position equals the adapter's row count) and the footer text is not already shown.
        // Adapter is set here because this listener is registered in FillData.
        if (scrollState == SCROLL_STATE_IDLE && (lastVisibleIndex == Adapter.getCount()) && bottomTV.getVisibility() != View.VISIBLE) {
            //如果滚动到最后一行，加载下一页数据
                bottomTV.setVisibility(View.VISIBLE);

                //更新页数
                CurrentPage++;
                // CurrentPage is raised before the thread reads it; the else branch undoes this so
                // the same page is requested on the next attempt.
                if(new GetNetState().IsConnected(this)){
                    //绑定数据源
                    thread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Looper.prepare();

                            String[] result = null;

                            DataReturn dr = new DataReturn();
                            if (RealName != null && !"".equals(RealName)) {
                                result = dr.ReturnData("ProDelivererSearchDeliverByRealName2/%" + RealName + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                            } else if (MemberName != null && !"".equals(MemberName)) {
                                result = dr.ReturnData("ProDelivererSearchDeliverByMemberName2/%" + MemberName + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                            } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                                result = dr.ReturnData("ProDelivererSearchDeliverByRegisterAddress2/%" + RegisterAddress + "%/" + CountryID+"/"+CurrentPage+"/"+PageSize);
                            }

                            // Routes the page to mHandler2 so it is appended instead of replacing
                            // the list.
                            Message msg = mHandler2.obtainMessage();

                            msg.obj = result;

                            mHandler2.sendMessage(msg);//返回主线程

                            Looper.myLooper().quit();
                        }
                    });
                    thread.start();
                }else{
                    CurrentPage--;
                    // Clears the in-progress flag so scrolling back to the footer can retry.
                    bottomTV.setVisibility(View.GONE);
                    Toast.makeText(DelivererSearchGoodsDeliverList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        //thread需要在activity生命周期结束时手动杀死
        if (null != thread) {
            // Interrupts the latest fetch thread and drops the reference; a later page load starts
            // a fresh one.
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appmenu = new AppMenu();
        // All item handling goes to AppMenu; returning true reports every item as handled.
        appmenu.ShowMenu(this, item);
        return true;
    }
}
