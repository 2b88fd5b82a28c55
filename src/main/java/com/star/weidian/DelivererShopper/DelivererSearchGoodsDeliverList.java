/*
 * Shows the delivery orders that match the search term passed in from DelivererSearchGoodsDeliver,
 * ten rows per page, and loads further pages as the user scrolls to the end. onCreate reads the
 * one search key from the intent and the county ID from shared preferences, then fetches page one
 * through DataReturn on a background thread. mHandler passes that result to FillData on the main
 * thread, which builds the list and adapter and only then registers this activity as the scroll
 * listener. When scrolling stops with the footer in view, onScrollStateChanged fetches the next
 * page, and mHandler2 hands it to FillData2 to append. Tapping a row opens
 * DelivererGoodsDeliverDetail for that order's ID.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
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

public class DelivererSearchGoodsDeliverList extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        QMUIAlphaImageButton QMUIBEnd = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        QMUIBEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("搜索送货列表");

        QMUIAlphaImageButton QMUIBMore = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);


        QMUIBMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelivererSearchGoodsDeliverList.this, ReturnDelivererCenter.class);
                startActivity(intent);

            }


        });

    }

    private ListView listView;
    /**
     * Created in FillData and reused by FillData2, which only calls notifyDataSetChanged after
     * appending to list.
     */
    private DelivererGoodsDeliverListAdapter2 Adapter;
    /**
     * Rows behind the adapter, one map per order with six string entries; FillData replaces the
     * whole list and FillData2 adds to it.
     */
    private List<Map<String, Object>> list;
    private TextView bottomTV;
    private View bottomView;
    /**
     * Index of the last visible item, footer included, updated on every onScroll call.
     */
    private int lastVisibleIndex;
    /**
     * Holds the most recent fetch thread so onStop can interrupt it.
     */
    Thread thread;

    private String CountyID;
    private String DelivererName;
    private String RealName;
    private String MemberName;
    private String RegisterAddress;
    /**
     * One-based page number sent with each request; it is raised before a next-page fetch and
     * lowered again if there is no network.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True from the start of a next-page fetch until mHandler2 gets its result, so reaching the
     * end again in the meantime starts no second fetch.
     */
    private boolean Loading = false;


    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the main looper and may change views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj carries the fetched array; if it is null, FillData throws at
                // result.length, the trace is printed, and no adapter or scroll listener is set.
                String[] s = (String[]) msg.obj;
                FillData(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is cleared and the footer hidden before parsing, so both are reset even when
            // FillData2 throws.
            Loading = false;
            bottomTV.setVisibility(View.GONE);
            try {
                String[] s = (String[]) msg.obj;
                FillData2(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public void FillData(String[] result) {
        list = new ArrayList<Map<String, Object>>();
        // The reply is a flat array of six strings per order: ID, post country, register address,
        // member name, real name, register time. For example, 12 strings give two rows, from
        // indexes 0 to 5 and 6 to 11, so the length must be a multiple of six.
        for (int i = 0; i < result.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostCountry", result[i + 1]);
            map.put("RegisterAddress", result[i + 2]);
            map.put("MemberName", result[i + 3]);
            map.put("RealName", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        // The key array and the view-id array line up by position, pairing each map key with a
        // text view id in the row layout.
        Adapter = new DelivererGoodsDeliverListAdapter2(this,
                list,
                R.layout.deliverershopper_goods_deliver_list_items2,
                new String[]{"GoodsDeliverID", "PostCountry", "RegisterAddress", "MemberName", "RealName", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostCountryTV, R.id.RegisterAddressTV,R.id.MemberNameTV, R.id.RealNameTV, R.id.RegisterTimeTV});

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Set last, so onScrollStateChanged can only run once Adapter and bottomTV exist.
        listView.setOnScrollListener(this);
    }

    /**
     * Parses the same six-field groups as FillData but appends them to the existing list and
     * refreshes the current adapter instead of building a new one.
     */
    public void FillData2(String[] result) {
        for (int i = 0; i < result.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", result[i]);
            map.put("PostCountry", result[i + 1]);
            map.put("RegisterAddress", result[i + 2]);
            map.put("MemberName", result[i + 3]);
            map.put("RealName", result[i + 4]);
            map.put("RegisterTime", result[i + 5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        QMUIStatusBarHelper.translucent(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_search_goods_deliver_list, null);
        ButterKnife.bind(this, mView);


        initTopBar();

        setContentView(mView);

        // getString returns null for keys that are not in the bundle, and the search screen sets
        // only one key, so two of these three stay null.
        Bundle bundle = this.getIntent().getExtras();
        RealName = bundle.getString("RealName");
        MemberName = bundle.getString("MemberName");
        RegisterAddress = bundle.getString("RegisterAddress");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        // The keys are tested in the same order as in the fetch threads, so the message names the
        // field that is actually searched.
        if (RealName != null && !("").equals(RealName)) {
            SearchInfoTV.setText("您查找的收货人名是：" + RealName);
        } else if (MemberName != null && !("").equals(MemberName)) {
            SearchInfoTV.setText("您查找的会员名称是：" + MemberName);
        } else if (RegisterAddress != null && !("").equals(RegisterAddress)) {
            SearchInfoTV.setText("您查找的注册地址是：" + RegisterAddress);
        }

        SharedPreferences preferences = getSharedPreferences("CountyID", MODE_PRIVATE);
        // If no county ID was saved, the empty default still goes into the request path.
        CountyID = preferences.getString("CountyID", "");

        if (new GetNetState().IsConnected(DelivererSearchGoodsDeliverList.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare gives this thread a message queue, so code on it can create a
                    // Handler or Toast. The looper is quit after the result is sent, so loop() returns.
                    Looper.prepare();
                    String[] s = null;
                    DataReturn dr = new DataReturn();
                    if (RealName != null && !("").equals(RealName)) {
                        // The path joins the search name, the term wrapped in percent signs, the
                        // county ID, CurrentPage and PageSize with slashes; on this first fetch
                        // the last two parts are 1 and 10.
                        s = dr.ReturnData("ProDelivererSearchDeliverByRealName/%" + RealName + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                    } else if (MemberName != null && !("").equals(MemberName)) {
                        s = dr.ReturnData("ProDelivererSearchDeliverByMemberName/%" + MemberName + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                    } else if (RegisterAddress != null && !("").equals(RegisterAddress)) {
                        s = dr.ReturnData("ProDelivererSearchDeliverByRegisterAddress/%" + RegisterAddress + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                    }
                    Message message = mHandler.obtainMessage();
                    message.obj = s;
                    // The array, which is still null if no key was set, is posted to mHandler so
                    // that FillData runs on the main thread and not here.
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // With no connection nothing is fetched, FillData never runs, and the list stays empty
            // with no scroll loading.
            Toast.makeText(DelivererSearchGoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        // Attached before any data arrives; it still applies after FillData later sets the adapter
        // on this same ListView.
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows other than the footer are the maps built in FillData, so "GoodsDeliverID" is
                // always present on them.
                Map<String, Object> item = (Map<String, Object>) slistView.getItemAtPosition(position);
                // The footer was added without data, so tapping it gives null here and opens
                // nothing.
                if (item == null) {
                    return;
                }
                String GoodsDeliverID = item.get("GoodsDeliverID").toString();
                Intent intent = new Intent(DelivererSearchGoodsDeliverList.this, DelivererGoodsDeliverDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsDeliverID", GoodsDeliverID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with items 3 to 10 on screen, firstVisibleItem is 3 and visibleItemCount is 8,
        // giving 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the footer view sits at index Adapter.getCount(); reaching it loads the next page
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !Loading) {
            // With ten rows loaded and an adapter count of 10, a lastVisibleIndex of 10 means the
            // footer is showing; the check only passes once scrolling has stopped and no page is
            // loading.
            bottomTV.setVisibility(View.VISIBLE);
            // Raised here, before the thread starts, so the background request reads the new
            // number; for example, page 1 becomes page 2.
            CurrentPage = CurrentPage + 1;

            if (new GetNetState().IsConnected(DelivererSearchGoodsDeliverList.this)) {
                // Set on the main thread before start, so a scroll stop that arrives before the
                // reply cannot start another fetch.
                Loading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String[] s2 = null;
                        DataReturn dr2 = new DataReturn();
                        if (RealName != null && !("").equals(RealName)) {
                            s2 = dr2.ReturnData("ProDelivererSearchDeliverByRealName/%" + RealName + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                        } else if (MemberName != null && !("").equals(MemberName)) {
                            s2 = dr2.ReturnData("ProDelivererSearchDeliverByMemberName/%" + MemberName + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                        } else if (RegisterAddress != null && !("").equals(RegisterAddress)) {
                            s2 = dr2.ReturnData("ProDelivererSearchDeliverByRegisterAddress/%" + RegisterAddress + "%/" + CountyID + "/" + CurrentPage + "/" + PageSize);
                        }
                        Message message2 = mHandler2.obtainMessage();
                        message2.obj = s2;
                        // Uses mHandler2, not mHandler, so the new rows are appended rather than
                        // replacing the list.
                        mHandler2.sendMessage(message2);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Undoes the increment so the next scroll to the end asks for the same page again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(DelivererSearchGoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

        // Clearing the field afterwards means a later onStop does nothing unless a new fetch has
        // been started since.
        if (thread != null) {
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
        // 加载菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 响应菜单事件
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        // Every item goes to AppMenu.ShowMenu, and the event is always reported as handled.
        return true;
    }
}
