/*
 * A GPS listener keeps the longitude and latitude text views current. The search button copies
 * them into fields, resets to page 1 and calls LoadPage. LoadPage requests one page on a worker
 * thread and hands the string array to mHandler, tagged with its page number. FillData then builds
 * a new list and adapter for page 1, or appends to the list for later pages. When scrolling stops
 * with the footer row on screen, the footer is shown and the next page loads; a failed later page
 * rolls CurrentPage back. onDestroy stops the location updates.
 */
package com.star.weidian.CourierShopper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Combined (并送) orders of the courier's town and tool type, nearest to the courier's GPS fix
 * first; the combined counterpart of CourierGoodsSendList. A row opens CourierGoodsCarryDetail.
 */
public class CourierGoodsCarryList extends Activity implements AbsListView.OnScrollListener {
    /**
     * Longitude and Latitude are copied from the views only when the search button is pressed, so
     * later pages use the coordinates of the last search, not the newest fix.
     */
    private String TownID, ToolType, Longitude, Latitude;
    private List<Map<String, Object>> list;
    private TextView bottomTV;
    /**
     * Index of the last row on screen, footer included, as of the latest onScroll.
     */
    private int lastVisibleIndex;
    /**
     * 1-based page of the latest request. A search resets it to 1, bottom-scrolling raises it, and
     * a failed later page lowers it again.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Replaced on every page-1 result. Later pages only notify it, because they add to the same
     * list object.
     */
    private CourierGoodsSendListAdapter Adapter;
    Thread thread;
    private LocationManager locationManager;
    private LocationListener locationListener;

    private void initTopBar(QMUITopBarLayout mTopBar) {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("货物并送列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CourierGoodsCarryList.this, ReturnCourierCenter.class));
                    }
                });
    }

    // The first page replaces the list (arg1 == 1), a later page is appended to it.
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                FillData((String[]) msg.obj, msg.arg1 == 1);
            } catch (Exception e) {
                e.printStackTrace();
                // A later page that did not load is asked for again at the next bottom-scroll.
                if (msg.arg1 > 1) {
                    // For example, a failure on page 3 sets CurrentPage back to 2, so the next
                    // bottom-scroll raises it to 3 and asks for that page again.
                    CurrentPage = msg.arg1 - 1;
                    bottomTV.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Each row takes eight consecutive strings in a fixed order, so 16 strings make two rows. A
     * null array, or a length not divisible by eight, throws here, and mHandler catches it; any
     * complete rows already added stay in the list.
     */
    public void FillData(String[] data, boolean first) {
        if (first) {
            list = new ArrayList<Map<String, Object>>();
        }
        for (int i = 0; i < data.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsCarryID", data[i]);
            map.put("PostTool", data[i + 1]);
            map.put("PostDistance", data[i + 2]);
            map.put("PostTime", data[i + 3]);
            map.put("PostFee", data[i + 4]);
            map.put("RegisterTime", data[i + 5]);
            map.put("Distance", data[i + 6]);
            map.put("ToolDetail", data[i + 7]);
            list.add(map);
        }
        if (first) {
            ListView listView = findViewById(R.id.GoodsCarryLV);
            Adapter = new CourierGoodsSendListAdapter(this, list,
                    R.layout.couriershopper_goods_send_list_items,
                    new String[]{"GoodsCarryID", "PostTool", "PostDistance", "PostTime", "PostFee",
                            "RegisterTime", "Distance", "ToolDetail"},
                    new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostDistanceTV, R.id.PostTimeTV, R.id.PostFeeTV,
                            R.id.RegisterTimeTV, R.id.DistanceTV, R.id.ToolDetailTV});
            // The footer is added only once per ListView, so repeated searches do not stack
            // footers. It makes the list one row longer than the adapter's count.
            if (bottomTV == null) {
                View bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
                listView.addFooterView(bottomView);
                bottomTV = bottomView.findViewById(R.id.BottomTV);
            }
            // The scroll listener is attached only here, after data is shown, so paging cannot
            // start before the first search.
            listView.setAdapter(Adapter);
            listView.setOnScrollListener(this);
        } else {
            Adapter.notifyDataSetChanged();
        }
        // Hides the loading footer that onScrollStateChanged made visible.
        bottomTV.setVisibility(View.GONE);
    }

    private void LoadPage() {
        // With empty coordinates no request is made, and CurrentPage is left as it is.
        if (Longitude.equals("") || Latitude.equals("")) {
            Toast.makeText(this, "请打开GPS功能在室外获取经纬度。", Toast.LENGTH_LONG).show();
        } else if (new GetNetState().IsConnected(this)) {
            // Captured so the reply reports the page this worker asked for, even if CurrentPage
            // changes before it arrives.
            final int Page = CurrentPage;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // For town 5, tool 2 and page 2 with PageSize 10, the path ends in
                    // "/5/2/<longitude>/<latitude>/2/10".
                    String[] stringData = new DataReturn().ReturnData("ProCourierGetGoodsCarryByLocation202108/" + TownID + "/" + ToolType + "/" + Longitude + "/" + Latitude + "/" + Page + "/" + PageSize);
                    // Puts the page number in arg1 and the data in obj; mHandler receives them on
                    // the main thread.
                    mHandler.sendMessage(mHandler.obtainMessage(0, Page, 0, stringData));
                    // Calling quitSafely before loop makes loop return at once, so the worker ends
                    // after this one request.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        @SuppressLint("InflateParams") View mContentView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_carry_list, null);
        initTopBar((QMUITopBarLayout) mContentView.findViewById(R.id.topbar));
        setContentView(mContentView);

        TownID = getSharedPreferences("TownID", Context.MODE_PRIVATE).getString("TownID", "");
        ToolType = getSharedPreferences("ToolType", Context.MODE_PRIVATE).getString("ToolType", "");

        final TextView LongitudeTV = findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = findViewById(R.id.LatitudeTV);
        locationListener = new LocationListener() {
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
                Toast.makeText(CourierGoodsCarryList.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            public void onProviderDisabled(String provider) {
                Toast.makeText(CourierGoodsCarryList.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            public void onLocationChanged(Location location) {
                LongitudeTV.setText(Double.toString(location.getLongitude()));
                LatitudeTV.setText(Double.toString(location.getLatitude()));
            }
        };
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for fixes no more often than 5000 ms and 4 m apart. The listener is removed in
        // onDestroy.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, locationListener);

        Button GetGoodsCarryBT = findViewById(R.id.GetGoodsCarryBT);
        GetGoodsCarryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                // A new search always starts from page 1, which makes FillData replace the whole
                // list.
                CurrentPage = 1;
                LoadPage();
            }
        });

        final ListView slistView = findViewById(R.id.GoodsCarryLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(position);
                // The footer row has no data item, so a tap on it yields null and is ignored.
                if (map == null) {
                    return;
                }
                Intent intent = new Intent(CourierGoodsCarryList.this, CourierGoodsCarryDetail.class);
                intent.putExtra("GoodsCarryID", map.get("GoodsCarryID").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible row 3 with 8 rows visible gives 10. With 10 data rows, index
        // 10 is the footer.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The index equals the adapter's count only while the footer row is on screen, so a load
        // starts once scrolling stops at the end of the list.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
            bottomTV.setVisibility(View.VISIBLE);
            // Without a connection the page number stays the same, and LoadPage only shows the
            // network message.
            if (new GetNetState().IsConnected(this)) {
                CurrentPage++;
            }
            LoadPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops GPS updates from reaching the views of a destroyed screen.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
