/*
 * Shows the stores that match one search term passed in the Intent, fetching them page by page
 * from DataReturn on worker threads. onCreate takes the first non-empty field among store name,
 * description, sign address and register address and starts a thread for page 1. mHandler hands
 * that reply to FillData, which builds the list, adapter, footer and scroll listener on the UI
 * thread. Scrolling to the footer while idle runs onScrollStateChanged, which raises CurrentPage
 * and starts another thread whose reply mHandler2 appends through FillData2. CurrentPage,
 * isLoading, list and Adapter are shared by these steps, and FillData must run before any later
 * page is fetched.
 */
package com.star.weidian.SearchCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStoreList extends Activity implements AbsListView.OnScrollListener {

    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar already bound by ButterKnife, so onCreate calls it right after bind. The logo
     * closes the screen and the overflow button opens ReturnCenter.
     */
    private void initTopBar() {

        //左侧图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        //中间
        mTopBar.setTitle("搜索商店列表");

        //右侧按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchStoreList.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Holds the latest worker thread; each new fetch overwrites it, and onStop interrupts and
     * clears it.
     */
    Thread thread;
    private String MemberID;
    private String StoreName;
    private String Description;
    private String SignAddress;
    private String RegisterAddress;
    private String TownID;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    private int lastVisibleIndex;
    /**
     * 1-based page number sent with PageSize in every request path; it goes up before each
     * later-page fetch and back down if that fetch fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True from the start of a later-page fetch until mHandler2 has handled its reply, so an idle
     * scroll at the bottom cannot start a second fetch meanwhile.
     */
    private boolean isLoading = false;
    private List<Map<String, Object>> list;
    private StoreListAdapter3 Adapter;

    /**
     * Built during construction on the main thread, so handleMessage runs on the UI thread even
     * though a worker thread posts the message, and FillData may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新UI
            super.handleMessage(msg);
            // A null result or a malformed array ends up here. The exception is printed, a null
            // result is told, and the list is left as it was.
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SearchStoreList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * data is a flat array of seven strings per store: image, ID, name, sign address, register
     * address, other, town ID. For example, 14 strings give two maps, from data[0..6] and
     * data[7..13].
     */
    public void FillData(String[] data) {
        // FillData2 later appends to this same list object, so notifyDataSetChanged on the adapter
        // built here shows the new rows.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.length; i += 7) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", data[i]);
            map.put("ID", data[i + 1]);
            map.put("Name", data[i + 2]);
            map.put("SAddress", data[i + 3]);
            map.put("RAddress", data[i + 4]);
            map.put("Other", data[i + 5]);
            map.put("TownID", data[i + 6]);
            list.add(map);
        }
        listView = (ListView) this.findViewById(R.id.StoreListView);
        Adapter = new StoreListAdapter3(this, list, R.layout.global_store_list_items3, new String[] { "Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID" }, new int[] { R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV }, listView);
        //加载底部线性布局
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter and there are no headers, so its position equals
        // Adapter.getCount(). With 10 stores the footer is row 10, which is the value
        // onScrollStateChanged compares against.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);//使用自定义的适配器
        //获取底部视图的文本组件(底部试图中的控件一定要获取，之后会使用到)
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //listView对象的滚动监听
        listView.setOnScrollListener(this);
    }

    /**
     * Receives later-page replies. Whether the rows are appended or the fetch fails, isLoading is
     * cleared at the end so paging can continue.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新UI
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
                // Undoes the increment from onScrollStateChanged so the same page is asked for
                // again. For example, a failed page 3 leaves CurrentPage at 2, and the next bottom
                // scroll retries page 3.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(SearchStoreList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
            isLoading = false;
        }
    };

    /**
     * Appends to the list FillData made, using the same seven-strings-per-store layout, then
     * refreshes the existing adapter instead of building a new one.
     */
    public void FillData2(String[] data) {

        for (int i = 0; i < data.length; i += 7) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", data[i]);
            map.put("ID", data[i + 1]);
            map.put("Name", data[i + 2]);
            map.put("SAddress", data[i + 3]);
            map.put("RAddress", data[i + 4]);
            map.put("Other", data[i + 5]);
            map.put("TownID", data[i + 6]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);  // 状态栏透明并将布局延伸到状态栏
        LayoutInflater inflater = LayoutInflater.from(SearchStoreList.this);
        // 显式使用ButterKnife
        View viewButter = inflater.inflate(R.layout.searchcenter_search_store_list,null);
        // Binding runs on the inflated view before setContentView, and initTopBar must follow it
        // because it uses mTopBar.
        ButterKnife.bind(this, viewButter);
        initTopBar();

        setContentView(viewButter);


        Bundle bundle1 = this.getIntent().getExtras();
        StoreName = bundle1.getString("StoreName");
        Description = bundle1.getString("Description");
        SignAddress = bundle1.getString("SignAddress");
        RegisterAddress = bundle1.getString("RegisterAddress");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        // The checks run in the same order as in the fetch threads, so the label names the term
        // that is actually searched. With no term set, the label keeps its layout text.
        if (StoreName != null && !"".equals(StoreName)) {
            SearchInfoTV.setText("您查找的商店名称是：" + StoreName);
        }
        else if (Description != null && !"".equals(Description)) {
            SearchInfoTV.setText("您查找的商店简介是：" + Description);
        }
        else if (SignAddress != null && !"".equals(SignAddress)) {
            SearchInfoTV.setText("您查找的标志地址是：" + SignAddress);
        }
        else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
            SearchInfoTV.setText("您查找的注册地址是：" + RegisterAddress);
        }

        //获取SharedPreferences对象
        Context ctx = SearchStoreList.this;
        SharedPreferences sp = ctx.getSharedPreferences("TownID", MODE_PRIVATE);
        //读取数据
        TownID = sp.getString("TownID", " ");

        GetNetState gns = new GetNetState();
        // With no connection nothing is fetched, so FillData never runs and the list gets no
        // adapter or scroll listener.
        if (gns.IsConnected(SearchStoreList.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is told to quit before Looper.loop(), so the loop returns at once
                    // and the thread ends after the message is sent.
                    Looper.prepare();
                    String[] data = null;
                    DataReturn dr = new DataReturn();
                    // Example: StoreName "tea" with TownID "5" on page 1 requests
                    // ProSearchStoreByStoreName/%tea%/5/1/10. If all four terms are empty, data
                    // stays null and mHandler shows the load-failure toast.
                    if (StoreName != null && !"".equals(StoreName)) {
                        data = dr.ReturnData("ProSearchStoreByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    }
                    else if (Description != null && !"".equals(Description)) {
                        data = dr.ReturnData("ProSearchStoreByDescription/%" + Description + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    }
                    else if (SignAddress != null && !"".equals(SignAddress)) {
                        data = dr.ReturnData("ProSearchStoreBySignAddress/%" + SignAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    }
                    else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                        data = dr.ReturnData("ProSearchStoreByRegisterAddress/%" + RegisterAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(SearchStoreList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same view that FillData stores in the field, since both look up
        // R.id.StoreListView, so the click listener can be attached before any adapter exists.
        final ListView listView = (ListView) findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Map<String, Object> data = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer row carries no data item, so tapping it yields null and does nothing.
                if (data == null) return;
                String ID = data.get("ID").toString();
                String Name = data.get("Name").toString();
                Intent intent = new Intent(SearchStoreList.this, StoreCenter.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("StoreID", ID);
                bundle2.putString("StoreName", Name);
                intent.putExtras(bundle2);
                startActivity(intent);
            }

        });
    }

    /**
     * Records the index of the last visible row, counting the footer; for example, first visible 3
     * with 8 rows visible gives 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //firstVisibleItem 第一个可见items索引
        //visibleItemCount -   可见的items数量
        //totalItemCount - 列表中items的数量
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * This listener is registered only by FillData, so Adapter is already set here. A fetch starts
     * when scrolling stops with the footer as the last visible row and no fetch is under way. With
     * 10 stores, lastVisibleIndex must equal 10.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动状态处于空闲状态并且view的最后一个item下标和list的数量相等(已在view的底部)
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            GetNetState gns = new GetNetState();
            if (gns.IsConnected(SearchStoreList.this)) {
                //显示底部布局 的文本
                bottomTV.setVisibility(View.VISIBLE);
                CurrentPage += 1;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String[] data = null;
                        DataReturn dr = new DataReturn();
                        if (StoreName != null && !"".equals(StoreName)) {
                            data = dr.ReturnData("ProSearchStoreByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        }
                        else if (Description != null && !"".equals(Description)) {
                            data = dr.ReturnData("ProSearchStoreByDescription/%" + Description + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        }
                        else if (SignAddress != null && !"".equals(SignAddress)) {
                            data = dr.ReturnData("ProSearchStoreBySignAddress/%" + SignAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        }
                        else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                            data = dr.ReturnData("ProSearchStoreByRegisterAddress/%" + RegisterAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        }

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = data;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before the thread starts, so a second idle event at the bottom is ignored
                // until mHandler2 clears the flag.
                isLoading = true;
                thread.start();
            }
            else {
                Toast.makeText(SearchStoreList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // interrupt() only sets the thread's interrupt flag, so a reply already being fetched may
        // still be posted and handled.
        if (thread != null) {
            thread.interrupt();
            thread =null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建frame选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单点击响应
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and returning true reports the selection as
        // handled.
        new AppMenu().ShowMenu(SearchStoreList.this,item);
        return true;
    }
}
