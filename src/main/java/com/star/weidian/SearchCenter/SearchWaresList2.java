/*
 * Shows wares found within a distance of the device's GPS position, one page at a time. The
 * distance comes from the launching Intent, and fixes are written into two TextViews. The search
 * button builds a request path from the town, distance, coordinates, page and page size, calls
 * DataReturn on a worker thread, and passes the flat String array back through mHandler to
 * FillData, which builds a fresh list, adapter and footer. Scrolling to the footer while idle
 * loads the next page through mHandler2 and FillData2, which append to the same list. The footer
 * text's visibility marks a page load as running.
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
import com.star.weidian.Global.WaresListAdapter3;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWaresList2 extends Activity implements AbsListView.OnScrollListener {
    /**
     * Both values go into every request path. CurrentPage starts at 1, returns to 1 on each search
     * and goes up by one each time the footer starts a page load; PageSize stays 10.
     */
    private int PageSize = 10;
    private int CurrentPage = 1;

    /**
     * Replaced by a new list on every FillData and appended to by FillData2, which then calls
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<Map<String, Object>> list;
    /**
     * Set in FillData. onCreate declares a local of the same name for the click listener.
     */
    private ListView listView;
    private TextView bottomTV;
    private View bottomView;
    private WaresListAdapter3 Adapter;

    /**
     * These four strings go into the request path as they are. Longitude and Latitude are read
     * from the TextViews at each search click, and page loads reuse them.
     */
    private String Longitude;
    private String Latitude;
    private String TownID;
    private String Distance;

    /**
     * Set on each GPS fix and used only to fill the coordinate TextViews.
     */
    private double longitude;
    private double latitude;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Adapter position of the last visible item, footer included, compared with Adapter.getCount()
     * to tell when the footer is on screen.
     */
    private int lastVisibleIndex;

    /**
     * Holds the latest worker so onStop can interrupt it.
     */
    Thread thread;

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("搜索商品列表2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchWaresList2.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏透明
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind mTopBar before initTopBar uses
        // it; initTopBar must come after bind or mTopBar is still null.
        View layout = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_wares_list2, null);
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);

        // The launching Intent must carry extras with a "Distance" string, which is shown as
        // metres and sent in the request path unchanged.
        Intent intent = getIntent();
        // 从Intent中取出查找的距离范围
        Distance = intent.getExtras().getString("Distance");
        TextView SearchInfoTV = findViewById(R.id.SearchInfoTV);
        SearchInfoTV.setText("您查找的距离范围是：" + Distance + "米");
        // 取Preferences里的TownID
        SharedPreferences preferences;
        preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        // When no TownID was saved, a single space is used and goes into the request path as is.
        TownID = preferences.getString("TownID", " ");

        final TextView LongitudeTV = findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = findViewById(R.id.LatitudeTV);

        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onProviderDisabled(String arg0) {
                Toast.makeText(SearchWaresList2.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProviderEnabled(String arg0) {
                Toast.makeText(SearchWaresList2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
            }

            @Override
            public void onLocationChanged(Location arg0) {
                latitude = arg0.getLatitude();
                longitude = arg0.getLongitude();
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
        };
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS fixes at least 4000 ms and 4 m apart. The listener stays registered until
        // onDestroy removes it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 4, locationListener);
        mLocationManager = locationManager;
        mLocationListener = locationListener;

        Button SearchWaresBT = findViewById(R.id.SearchWaresBT);
        SearchWaresBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                // A search is refused only when both texts are empty. The page-load check further
                // down refuses when either one is empty.
                if (Longitude.equals("") && Latitude.equals("")) {
                    Toast.makeText(SearchWaresList2.this, "请打开GPS到室外获取经纬度。", Toast.LENGTH_LONG).show();
                    return;
                }
                GetNetState GetNetState = new GetNetState();
                if (GetNetState.IsConnected(SearchWaresList2.this)) {
                    // Reset before the worker starts, because the worker reads the field when it
                    // builds the path.
                    CurrentPage = 1;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker gets its own Looper before DataReturn is called.
                            // The Looper is quit before Looper.loop(), so the thread ends after
                            // the result is posted.
                            Looper.prepare();
                            DataReturn DataReturn = new DataReturn();
                            // For example, TownID "5", Distance "1000", coordinates "116.3" and
                            // "39.9" on page 1 give
                            // "ProSearchWaresByDistance/5/1000/116.3/39.9/1/10".
                            String Result = "ProSearchWaresByDistance/" + TownID + "/" + Distance + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize;
                            String[] WaresID = DataReturn.ReturnData(Result);
                            // The result, which may be null, is posted to mHandler so that
                            // FillData runs on the UI thread.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = WaresID;
                            mHandler.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(SearchWaresList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 创建ListView并添加OnItemClick事件
        final ListView listView = findViewById(R.id.WaresLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so tapping it gives null here and the tap is
                // ignored.
                Map<?, ?> map = (Map<?, ?>) listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                // "ID" and "Name" come from fields 0 and 2 of each ten-field record built in
                // FillData.
                String WaresID = map.get("ID").toString();
                String WaresName = map.get("Name").toString();
                Intent intent1 = new Intent(SearchWaresList2.this, WaresCenter.class);
                // 添加Extras
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                intent1.putExtras(bundle);
                startActivity(intent1);
            }
        });
    }

    /**
     * Created on the main thread with no Looper argument, so FillData runs on the UI thread. A
     * null or non-String[] result is caught and printed; a null one is reported with a Toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ReceiveStr = (String[]) msg.obj;
                FillData(ReceiveStr);// 填充数据
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SearchWaresList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Waresinfos holds ten strings per ware in a fixed order, so 30 entries give three rows at i =
     * 0, 10 and 20, and an empty array gives an empty list. A length that is not a multiple of ten
     * throws ArrayIndexOutOfBoundsException, which mHandler catches and prints.
     */
    public void FillData(String[] Waresinfos) {
        // 构建Adapter
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Waresinfos.length; i += 10) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Waresinfos[i]);
            map.put("Image", Waresinfos[i + 1]);
            map.put("Name", Waresinfos[i + 2]);
            map.put("Unit", Waresinfos[i + 3]);
            map.put("Price", Waresinfos[i + 4]);
            map.put("SAddress", Waresinfos[i + 5]);
            map.put("RAddress", Waresinfos[i + 6]);
            map.put("TownID", Waresinfos[i + 7]);
            map.put("StoreID", Waresinfos[i + 8]);
            map.put("Other", Waresinfos[i + 9]);
            list.add(map);
        }
        listView = findViewById(R.id.WaresLV);
        // Keys and view IDs are paired by position, so ID, Image, TownID and StoreID are all
        // paired with PictureIV.
        Adapter = new WaresListAdapter3(this, list, R.layout.global_wares_list_items3,
                new String[]{"ID", "Image", "Name", "Unit", "Price", "SAddress", "RAddress", "TownID", "StoreID", "Other"},
                new int[]{R.id.PictureIV, R.id.PictureIV, R.id.NameTV, R.id.UnitTV, R.id.PriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV, R.id.PictureIV, R.id.OtherTV},
                listView);
        // 加载列表底部视图
        if (bottomView != null) {
            // The old footer is removed first so that repeated searches do not stack footers.
            listView.removeFooterView(bottomView);
        }
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        // The hidden text marks that no page load is running; onScrollStateChanged checks this
        // visibility before starting one.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with rows 5 through 10 visible, firstVisibleItem 5 and visibleItemCount 6
        // give 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // Loads only when scrolling has stopped, the footer is the last visible item, and no load
        // is already showing its text. With 10 rows, the footer sits at position 10.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            if (Longitude.equals("") || Latitude.equals("")) {
                Toast.makeText(SearchWaresList2.this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            GetNetState GetNetState = new GetNetState();
            if (GetNetState.IsConnected(SearchWaresList2.this)) {
                // The text is shown before the worker starts, so later scroll-stop events are
                // ignored until FillData2 or mHandler2 hides it again.
                bottomTV.setVisibility(View.VISIBLE);
                // Moved forward before the request reads it. mHandler2 moves it back if the result
                // cannot be used.
                CurrentPage++;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn DataReturn = new DataReturn();
                        String Result = "ProSearchWaresByDistance/" + TownID + "/" + Distance + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize;
                        String[] WaresID = DataReturn.ReturnData(Result);
                        // The result goes to mHandler2, which appends to the list instead of
                        // rebuilding it.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = WaresID;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(SearchWaresList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ReceiveStr = (String[]) msg.obj;
                FillData2(ReceiveStr);// 填充数据
            } catch (Exception e) {
                e.printStackTrace();
                // Moves the page back and hides the text, so the next scroll to the footer asks
                // for the same page again.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(SearchWaresList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends records in the same ten-field layout as FillData to the list that FillData created,
     * so a search must have filled the list first. Hiding the footer text afterwards allows the
     * next page load.
     */
    public void FillData2(String[] Waresinfos) {
        for (int i = 0; i < Waresinfos.length; i += 10) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Waresinfos[i]);
            map.put("Image", Waresinfos[i + 1]);
            map.put("Name", Waresinfos[i + 2]);
            map.put("Unit", Waresinfos[i + 3]);
            map.put("Price", Waresinfos[i + 4]);
            map.put("SAddress", Waresinfos[i + 5]);
            map.put("RAddress", Waresinfos[i + 6]);
            map.put("TownID", Waresinfos[i + 7]);
            map.put("StoreID", Waresinfos[i + 8]);
            map.put("Other", Waresinfos[i + 9]);
            list.add(map);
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
        if (thread != null) {
            thread.interrupt();// 此处在Stop后不销毁线程，而是通知其中断。
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null && mLocationListener != null) {
            // Removes the listener that onCreate registered for GPS updates, so fixes stop after
            // the activity is destroyed.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // 加载菜单
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is handed to AppMenu.ShowMenu, and true is returned to mark it as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this, item);
        return true;
    }
}
