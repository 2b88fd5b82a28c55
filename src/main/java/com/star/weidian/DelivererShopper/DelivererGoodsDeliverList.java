/*
 * Shows a paged list of goods-delivery orders near the deliverer's GPS position and opens the
 * detail screen for a tapped order. GPS updates write the coordinates into two TextViews. Pressing
 * the button copies that text into fields and fetches page 1 on a background thread, which
 * `mHandler` hands to `FillData` to rebuild the list. After that, scrolling to the footer fetches
 * the next page through `mHandler2` and `FillData2`, which append to the same `list`. The footer's
 * visibility keeps a second page request from starting while one is still running.
 */
package com.star.weidian.DelivererShopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the scroll listener of the order ListView, so `onScroll` and
 * `onScrollStateChanged` drive the paging.
 */
public class DelivererGoodsDeliverList extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds the most recent request thread so `onStop` can interrupt it. Each new request
     * overwrites it.
     */
    Thread thread;
    /**
     * `Longitude` and `Latitude` hold the coordinate text copied when the button is pressed. Later
     * page requests reuse them, so every page of one search uses the same position.
     */
    private String TownID, Longitude, Latitude;
    /**
     * Index of the last visible row in the ListView, counting the footer. `onScroll` writes it and
     * `onScrollStateChanged` reads it.
     */
    private int lastVisibleIndex;
    private ListView listView;
    private TextView bottomTV;
    private View bottomView;
    private int CurrentPage = 1;       //设置当前显示的页数索引
    /**
     * Number of orders asked for in each request. It is sent in the request path together with
     * `CurrentPage`.
     */
    private int PageSize = 10;
    /**
     * Written by the location listener but never read in this class. The request reads the
     * coordinates from the TextViews instead.
     */
    private double latitude;
    private double longitude;
    /**
     * Backing rows shared with `Adapter`. `FillData` replaces this list and `FillData2` appends to
     * it in place.
     */
    private List<Map<String, Object>> list;
    private DelivererGoodsDeliverListAdapter Adapter;
    private LocationListener mLocationListener;
    /**
     * Runs on the main thread and receives the first page. `FillData` rebuilds the whole list from
     * it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] GoodsDeliver = (String[]) msg.obj;
                DelivererGoodsDeliverList.this.FillData(GoodsDeliver);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result, meaning nothing came back, shows a load-failure toast. Other
                // exceptions, such as an array whose length is not a multiple of 7, are only
                // logged.
                if (msg.obj == null) {
                    Toast.makeText(DelivererGoodsDeliverList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("运货订单列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererGoodsDeliverList.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives each later page and appends it with `FillData2`.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] GoodsDeliver = (String[]) msg.obj;
                DelivererGoodsDeliverList.this.FillData2(GoodsDeliver);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns a flat array of 7 strings per order into one map per row, then builds a new adapter
     * and footer. The first seven keys match the first seven view ids, so the adapter can pair
     * them by index.
     */
    public void FillData(String[] deliver) {
        list = new ArrayList<Map<String, Object>>();
        // Steps 7 strings at a time. A 14-element array becomes 2 rows, taken from indexes 0–6 and
        // 7–13. A length that is not a multiple of 7 throws `ArrayIndexOutOfBoundsException` on
        // the last partial record.
        for (int i = 0; i < deliver.length; i = i + 7) {
            Map<String, Object> mp = new HashMap<String, Object>();
            mp.put("GoodsDeliverID", deliver[i]);
            mp.put("PostTool", deliver[i + 1]);
            mp.put("PostCountry", deliver[i + 2]);
            mp.put("PostDistance", deliver[i + 3]);
            mp.put("PostFee", deliver[i + 4]);
            mp.put("RegisterTime", deliver[i + 5]);
            mp.put("Distance", deliver[i + 6]);
            list.add(mp);
        }
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        Adapter = new DelivererGoodsDeliverListAdapter(this,
                list,
                R.layout.deliverershopper_goods_deliver_list_items,
                new String[]{
                        "GoodsDeliverID",
                        "PostTool",
                        "PostCountry",
                        "PostDistance",
                        "PostFee",
                        "RegisterTime",
                        "Distance"},
                new int[]{
                        R.id.IDTV,
                        R.id.PostToolTV,
                        R.id.PostCountryTV,
                        R.id.PostDistanceTV,
                        R.id.PostFeeTV,
                        R.id.RegisterTimeTV,
                        R.id.DistanceTV});
        // The old footer is removed before a new one is made, so repeated button presses leave
        // only one footer.
        if (bottomView != null) {
            listView.removeFooterView(bottomView);
        }
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before `setAdapter`, which older Android versions require.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        //获取listView最下方的textview显示loading…
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so `Adapter` and `bottomTV` already exist
        // whenever `onScrollStateChanged` runs.
        listView.setOnScrollListener(this);//注册OnScrollListener事件
    }


    /**
     * Appends a later page, using the same 7-field layout, to the list the adapter already holds.
     * `FillData` must have run first.
     */
    public void FillData2(String[] deliver) {
        for (int i = 0; i < deliver.length; i = i + 7) {
            Map<String, Object> mp = new HashMap<String, Object>();
            mp.put("GoodsDeliverID", deliver[i]);
            mp.put("PostTool", deliver[i + 1]);
            mp.put("PostCountry", deliver[i + 2]);
            mp.put("PostDistance", deliver[i + 3]);
            mp.put("PostFee", deliver[i + 4]);
            mp.put("RegisterTime", deliver[i + 5]);
            mp.put("Distance", deliver[i + 6]);
            list.add(mp);
        }
        // The adapter keeps a reference to `list`, so notifying it is enough to show the appended
        // rows.
        Adapter.notifyDataSetChanged();
        // Hiding the "loading" footer text allows the next scroll-triggered request.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //封装给TopBar用
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // The root view is inflated by hand so ButterKnife can bind `mTopBar` before `initTopBar`
        // uses it and before the view becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_deliver_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        SharedPreferences sp = getSharedPreferences("TownID", MODE_PRIVATE);     //实例化SharePreferences对象
        // Falls back to an empty string when no town has been stored.
        TownID = sp.getString("TownID", "");
        final TextView LongitudeTV = (TextView) this.findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = (TextView) this.findViewById(R.id.LatitudeTV);
        //===================定位begin===============================
        LocationListener locationlistener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // 如果GPS开启后GPS状态发生改变则调用此方法
                // Provider的转态在可用、暂时不可用、和无服务三个状态之间改变时，将会调用此函数提供状态信息
            }

            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(DelivererGoodsDeliverList.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(DelivererGoodsDeliverList.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLocationChanged(Location location) {
                // Each GPS fix overwrites both doubles and the two TextViews. The button handler
                // reads the coordinates from those TextViews.
                latitude = location.getLatitude();// 纬度
                longitude = location.getLongitude(); //经度
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
        };
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // 监视地理位置变化
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, locationlistener);
        // The listener is kept so `onDestroy` can remove the updates again.
        mLocationListener = locationlistener;
        //===================定位end=================================
        final Button GetGoodsDeliverBT = (Button) this.findViewById(R.id.GetGoodsDeliverBT);
        GetGoodsDeliverBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the coordinate text shown on screen into the fields that later page
                // requests reuse.
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                if (Longitude.equals("") && Latitude.equals("")) {
                    Toast.makeText(DelivererGoodsDeliverList.this, "请打开GPS功能在室外获取经纬度。", Toast.LENGTH_LONG).show();
                } else {
                    GetNetState ns = new GetNetState();
                    if (ns.IsConnected(DelivererGoodsDeliverList.this)) {    //如果网络连接正常
                        // A new search always starts again from page 1.
                        CurrentPage = 1;
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                DataReturn dr = new DataReturn();
                                // Builds the request path as town/longitude/latitude/page/size.
                                // For example, the first request ends in `/1/10`.
                                String[] deliver = dr.ReturnData("ProDelivererGetGoodsDeliverByLocation/" + TownID
                                        + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);
                                // 要在Handler里做什么事儿，调用obtainMessage()，设置数据，然后调用sendMessage发送
                                Message msg = mHandler.obtainMessage();// 用它来把要传递的数据放在里面，与mHandler关联
                                msg.obj = deliver;  //获取该集合
                                // Posts the result to the main thread, because `FillData` changes
                                // views.
                                mHandler.sendMessage(msg);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(DelivererGoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // 列表项事件 ,必须定义成final
        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通过参数position可以获得所选项目
                Map<String, Object> mp = (Map<String, Object>) slistView.getItemAtPosition(position); //强制转换成Map
                // Tapping the footer row gives null, because the footer was added without a data
                // object. The tap is then ignored.
                if (mp == null) {
                    return;
                }
                // The order ID from the row is the only value passed to the detail screen.
                String ID = mp.get("GoodsDeliverID").toString(); //这里是 ID
                Intent intent = new Intent(DelivererGoodsDeliverList.this, DelivererGoodsDeliverDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsDeliverID", ID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //lastVisibleIndex表示最后一条显示记录的索引，adapter.getCount()所有记录数
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当当前状态为空闲且最后看到的索引等于数据适配器的大小时更新数据
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            if (Longitude.equals("") || Latitude.equals("")) {
                Toast.makeText(this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                GetNetState ns = new GetNetState();
                if (ns.IsConnected(DelivererGoodsDeliverList.this)) {    //如果网络连接正常
                    // The footer text is shown before the request starts, which blocks a second
                    // request until a handler hides it.
                    bottomTV.setVisibility(View.VISIBLE);
                    CurrentPage = CurrentPage + 1;
                    // The page number is copied into a final local so the worker thread sends the
                    // page chosen here, even if `CurrentPage` changes later.
                    final int RequestPage = CurrentPage;
                    thread = new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            String[] deliver = dr.ReturnData("ProDelivererGetGoodsDeliverByLocation/" + TownID
                                    + "/" + Longitude + "/" + Latitude + "/" + RequestPage + "/" + PageSize);
                            // 要在Handler里做什么事儿，调用obtainMessage()，设置数据，然后调用sendMessage发送
                            Message msg = mHandler2.obtainMessage();// 用它来把要传递的数据放在里面，与mHandler2关联
                            msg.obj = deliver;  //获取该集合
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(DelivererGoodsDeliverList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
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
        // Interrupts the running request thread and drops the reference. The next request creates
        // a fresh thread.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GPS updates using the stored listener, then clears it so the removal runs only
        // once.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {                            //创建选项菜单
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app menu visible.
        return true;                                                             //true 菜单项可见
        // 否则不可见
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {                      //点击选项菜单
        // `AppMenu` handles every selected menu item, and true marks it as consumed.
        AppMenu CountryMenu = new AppMenu();
        CountryMenu.ShowMenu(this, item);
        return true;
    }
}
