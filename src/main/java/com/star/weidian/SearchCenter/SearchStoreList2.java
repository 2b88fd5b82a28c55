/*
 * Lists the stores within the distance given in the Intent from the device's GPS position,
 * fetching them page by page from DataReturn on worker threads. GPS updates started in onCreate
 * write latitude and longitude into two TextViews. The search button reads the coordinates back
 * from those views, resets CurrentPage to 1 and starts a fetch whose reply mHandler passes to
 * FillData. FillData builds a new list and adapter for each search and registers the scroll
 * listener, after which an idle scroll to the footer fetches the next page through mHandler2 and
 * FillData2. The footer text's visibility marks a later-page fetch in progress, and onDestroy
 * stops the location updates.
 */
package com.star.weidian.SearchCenter;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter2;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStoreList2 extends Activity implements AbsListView.OnScrollListener {

    QMUITopBarLayout mTopBar;
    /**
     * Uses mTopBar bound by ButterKnife in onCreate; the logo closes the screen and the overflow
     * button opens ReturnCenter.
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
        mTopBar.setTitle("搜索商店列表2");

        //右侧按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchStoreList2.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Holds the latest worker thread; each fetch overwrites it, and onStop interrupts and clears
     * it.
     */
    Thread thread;
    private String MemberID;
    private String Distance;
    private String TownID;
    /**
     * Last GPS fix, written only by onLocationChanged. Requests use Latitude and Longitude
     * instead, which are the strings read from the TextViews.
     */
    private double latitude;
    private double longitude;
    private String Latitude;
    private String Longitude;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    private int lastVisibleIndex;
    /**
     * 1-based page number in each request: the search button resets it to 1, paging raises it, and
     * a failed later page lowers it again.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private List<Map<String, Object>> list;
    private StoreListAdapter2 Adapter;
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Created on the main thread, so FillData runs on the UI thread. Errors from a null or
     * malformed reply are printed, and a null reply is told.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新UI
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SearchStoreList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Each search replaces list and Adapter, so earlier results are dropped. data holds seven
     * strings per store: image, ID, name, sign address, register address, other, town ID. For
     * example, 21 strings give three rows.
     */
    public void FillData(String[] data) {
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
        Adapter = new StoreListAdapter2(this, list, R.layout.global_store_list_items2, new String[] { "Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID" }, new int[] { R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV }, listView);
        //加载底部线性布局
        if (bottomView == null) {
            bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
            // Added once, before the first setAdapter, so the footer's index equals Adapter.getCount(). The paging
            // check relies on this.
            listView.addFooterView(bottomView);
        }
        listView.setAdapter(Adapter);//使用自定义的适配器
        //获取底部视图的文本组件(底部试图中的控件一定要获取，之后会使用到)
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // Hiding the text also clears the in-progress mark that onScrollStateChanged checks.
        bottomTV.setVisibility(View.GONE);
        //listView对象的滚动监听
        listView.setOnScrollListener(this);
    }

    /**
     * Handles later-page replies on the UI thread. No toast is shown here; a failed page just
     * hides the footer text, which reopens paging.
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
                // Undoes the page increment so the next bottom scroll asks for the same page
                // again; for example, a failed page 2 leaves CurrentPage at 1.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends to the current search's list with the same seven-string layout and refreshes the
     * existing adapter. Hiding bottomTV ends the in-progress mark.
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
        LayoutInflater inflater = LayoutInflater.from(SearchStoreList2.this);
        // 显式使用ButterKnife
        View viewButter = inflater.inflate(R.layout.searchcenter_search_store_list2,null);
        ButterKnife.bind(this, viewButter);
        initTopBar();

        setContentView(viewButter);


        Bundle bundle1 = this.getIntent().getExtras();
        // Read once and sent unchanged in every request; the label shows it followed by the metre
        // unit.
        Distance = bundle1.getString("Distance");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        SearchInfoTV.setText("您查找的距离范围是：" + Distance + "米");

        //获取SharedPreferences对象
        Context ctx = SearchStoreList2.this;
        SharedPreferences sp = ctx.getSharedPreferences("TownID", MODE_PRIVATE);
        //读取数据
        TownID = sp.getString("TownID", " ");

        final TextView LongitudeTV = (TextView) findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = (TextView) findViewById(R.id.LatitudeTV);

        //GPS定位
        locationListener = new LocationListener() {

            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(SearchStoreList2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(SearchStoreList2.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            @Override
            public void onLocationChanged(Location location) {
                // The fix reaches requests only through the two TextViews, because the search
                // button reads their text, not these fields.
                latitude = location.getLatitude(); //纬度
                longitude = location.getLongitude(); //经度
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }

        };

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 参数依次为：Provider类型，更新的最短时间间隔，更新的最短距离，位置监听器
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4 * 1000, 4, locationListener);


        Button SearchStoreBT = (Button) this.findViewById(R.id.SearchStoreBT);
        SearchStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();


                // The search is refused only when both coordinate strings are empty.
                if (Longitude.equals("") && Latitude.equals("")) {
                    Toast toast = Toast.makeText(SearchStoreList2.this, "请打开手机GPS到室外获取经纬度。", Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    GetNetState gns = new GetNetState();
                    if (gns.IsConnected(SearchStoreList2.this)) {
                        // A new search starts from page 1, and FillData then rebuilds the list.
                        CurrentPage = 1;
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dr = new DataReturn();
                                // Example: TownID "5", Distance "500", longitude 116.4 and
                                // latitude 39.9 on page 1 give
                                // ProSearchStoreByDistance/5/500/116.4/39.9/1/10.
                                String[] data = dr.ReturnData("ProSearchStoreByDistance/" + TownID + "/" + Distance + "/" + Longitude+ "/" + Latitude+ "/" + CurrentPage + "/" + PageSize);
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
                        Toast.makeText(SearchStoreList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        final ListView listView = (ListView) findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Map<String, Object> data = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer row carries no item, so tapping it yields null and is ignored.
                if (data == null) return;
                String ID = data.get("ID").toString();
                String Name = data.get("Name").toString();
                Intent intent = new Intent(SearchStoreList2.this, StoreCenter.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("StoreID", ID);
                bundle2.putString("StoreName", Name);
                intent.putExtras(bundle2);
                startActivity(intent);
            }

        });
    }

    /**
     * Records the index of the last visible row, counting the footer; for example, first visible 5
     * with 6 rows visible gives 10.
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
     * This listener is set only in FillData, which runs after a search, so Adapter, Longitude and
     * Latitude are already set here. A visible footer text means a later page is already being
     * fetched, which blocks a second fetch. With 10 stores the footer sits at index 10, which
     * lastVisibleIndex must reach.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动状态处于空闲状态并且view的最后一个item下标和list的数量相等(已在view的底部)
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Uses the coordinates captured by the last search, not the current GPS fix, so every
            // page uses the same position as the first.
            if (!Longitude.equals("") && !Latitude.equals("")) {
                GetNetState gns = new GetNetState();
                if (gns.IsConnected(SearchStoreList2.this)) {
                    //显示底部布局 的文本
                    bottomTV.setVisibility(View.VISIBLE);
                    CurrentPage += 1;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            String[] data = dr.ReturnData("ProSearchStoreByDistance/" + TownID + "/" + Distance + "/" + Longitude+ "/" + Latitude+ "/" + CurrentPage + "/" + PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = data;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(SearchStoreList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(SearchStoreList2.this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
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
        // interrupt() only sets the thread's interrupt flag; a reply already being fetched may
        // still arrive and be handled.
        if (thread != null) {
            thread.interrupt();
            thread =null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates started in onCreate, so the listener, which holds this activity's
        // TextViews, receives no more fixes.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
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
        new AppMenu().ShowMenu(SearchStoreList2.this,item);
        return true;
    }
}
