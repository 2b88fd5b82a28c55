/*
 * Lists goods-send orders near the courier's GPS position, one page at a time, and opens a detail
 * screen when a row is tapped. GPS updates write into the longitude and latitude text views. The
 * fetch button reads those texts, resets to page 1 and starts a worker thread, whose String[]
 * result goes through mHandler to FillData, which rebuilds the list and adapter. When the list
 * comes to rest with its footer visible, onScrollStateChanged fetches the next page on another
 * thread, and mHandler2 hands that result to FillData2, which appends it. CurrentPage, Longitude,
 * Latitude, list and Adapter are shared by both paths, and the scroll path only starts after
 * FillData has run.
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

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class CourierGoodsSendList extends Activity implements AbsListView.OnScrollListener {
    /**
     * TownID and ToolType are read from shared preferences in onCreate and become path segments of
     * every request.
     */
    private String TownID, ToolType;
    private ListView listView;
    /**
     * Rows shown by the list; replaced on each first-page load and appended to by later pages.
     */
    private List<Map<String, Object>> list;
    /**
     * Footer added to the list once; its index equals the row count, which is what the scroll
     * check compares against.
     */
    private View bottomView;
    private TextView bottomTV;
    /**
     * Index of the last visible child, counting the footer, updated on every scroll event.
     */
    private int lastVisibleIndex;
    /**
     * One-based page number sent with each request; raised before a next-page fetch and lowered
     * again when that page comes back empty.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;

    private CourierGoodsSendListAdapter Adapter;
    /**
     * Coordinates as read from the text views at fetch time; these strings are what the requests
     * send, while the doubles below hold the raw GPS fix.
     */
    private String Longitude,Latitude;
    private double longitude, latitude;
    private LocationManager locationManager;
    private LocationListener locationListener;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //////////////////////加载布局控件//////////////////////
    private void initTopBar() {
        // The left button closes this screen; the right button opens ReturnCourierCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mTopBar.setTitle("货物单送列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CourierGoodsSendList.this, ReturnCourierCenter.class);
                        CourierGoodsSendList.this.startActivity(intent);
                    }
                });
    }
    //////////////////////异步消息处理控件//////////////////////
    Thread thread;
    /**
     * Created on the main thread while the activity is constructed, so first-page results are
     * delivered on the UI thread; a cast or parse exception is caught and only printed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Parses a flat array in which each eight consecutive strings form one row, in the order id,
     * tool, post distance, post time, fee, register time, distance, tool detail; for example 16
     * strings give two rows, from indices 0–7 and 8–15.
     */
    public void FillData(String[] data) {
        // A new list and adapter are built each time, so a repeated first-page fetch replaces the
        // rows instead of adding to them.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsSendID", data[i]);
            map.put("PostTool", data[i + 1]);
            map.put("PostDistance", data[i + 2]);
            map.put("PostTime", data[i + 3]);
            map.put("PostFee", data[i + 4]);
            map.put("RegisterTime", data[i + 5]);
            map.put("Distance",data[i+6]);
            map.put("ToolDetail",data[i+7]);
            list.add(map);
        }

        //匹配数据
        listView = findViewById(R.id.GoodsSendLV);
        Adapter = new CourierGoodsSendListAdapter(this,list,
                R.layout.couriershopper_goods_send_list_items,
                new String[]{"GoodsSendID", "PostTool", "PostDistance","PostTime","PostFee",
                        "RegisterTime","Distance","ToolDetail"},
                new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostDistanceTV, R.id.PostTimeTV, R.id.PostFeeTV,
                        R.id.RegisterTimeTV,R.id.DistanceTV,R.id.ToolDetailTV});

        // The footer is inflated and added only on the first call; later calls reuse it, so the
        // list never gets a second footer.
        if (bottomView == null) {
            bottomView = this.getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
            listView.addFooterView(bottomView);
        }
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is attached only here, so next-page loads cannot start before a
        // first page has been shown and Longitude and Latitude have been set.
        listView.setOnScrollListener(this);
    }
    /**
     * Appends a further page to the existing list and adapter, using the same
     * eight-strings-per-row layout as FillData.
     */
    public void FillData2(String[] data) {
        // Null, or fewer than eight strings, means no further rows, so the page counter is rolled
        // back and the next scroll to the bottom asks for the same page again; e.g. an empty page
        // 3 sets CurrentPage back to 2, and the next attempt requests page 3 once more.
        if (data == null || data.length < 8) {
            CurrentPage--;
            bottomTV.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < data.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsSendID", data[i]);
            map.put("PostTool", data[i + 1]);
            map.put("PostDistance", data[i + 2]);
            map.put("PostTime", data[i + 3]);
            map.put("PostFee", data[i + 4]);
            map.put("RegisterTime", data[i + 5]);
            map.put("Distance",data[i+6]);
            map.put("ToolDetail",data[i+7]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        // Hides the loading text the footer showed when the fetch began.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        @SuppressLint("InflateParams") View mContentView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_send_list, null);
        ButterKnife.bind(this,mContentView);
        initTopBar();
        setContentView(mContentView);

        // Missing preferences give empty strings, which still go into the request path.
        TownID = this.getSharedPreferences("TownID", Context.MODE_PRIVATE).getString("TownID", "");
        ToolType = this.getSharedPreferences("ToolType", Context.MODE_PRIVATE).getString("ToolType", "");

        final TextView LongitudeTV = findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = findViewById(R.id.LatitudeTV);

        // Writes each new fix into the two text views; the fetch button reads coordinates from
        // there, not from the double fields.
        locationListener = new LocationListener() {

            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            // Provider被enable时触发此函数，比如GPS被打开
            public void onProviderEnabled(String provider) {
                Toast.makeText(CourierGoodsSendList.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();

            }

            // Provider被disable时触发此函数，比如GPS被关闭
            public void onProviderDisabled(String provider) {
                Toast.makeText(CourierGoodsSendList.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
        };

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //GPS定位
        String provider = LocationManager.GPS_PROVIDER;

        // GPS updates come at most every 5000 ms and only after a move of at least 4 metres; they
        // continue until onDestroy removes the listener.
        locationManager.requestLocationUpdates(provider, 5000, 4, locationListener);

        Button btnGetHistory = findViewById(R.id.GetGoodsSendBT);
        btnGetHistory.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                boolean check = true;
                // Refuses only when both texts are empty; the scroll path refuses when either one
                // is.
                if (Longitude.equals("") && Latitude.equals("")) {
                    check = false;
                    Toast.makeText(CourierGoodsSendList.this, "请打开GPS功能在室外获取经纬度。", Toast.LENGTH_LONG).show();
                }
                if (check) {
                    if (new GetNetState().IsConnected(CourierGoodsSendList.this)) {
                        // A new search always starts from page 1.
                        CurrentPage = 1;
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Prepares a looper on the worker thread before DataReturn is
                                // used; the result is posted to mHandler rather than touching
                                // views from this thread.
                                Looper.prepare();
                                DataReturn myData = new DataReturn();
                                // Path segments in order: town, tool type, longitude, latitude,
                                // page, page size.
                                String[] stringData = myData.ReturnData("ProCourierGetGoodsSendByLocation202108/" + TownID + "/" + ToolType + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);

                                //通过消息机制修改数据
                                Message msg = mHandler.obtainMessage(); //创建消息
                                msg.obj = stringData;
                                mHandler.sendMessage(msg); //发送消息

                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(CourierGoodsSendList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ListView slistView = findViewById(R.id.GoodsSendLV);
        // Set on the same list view that FillData later fills.
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(position); //转Map类型
                // A tap on the footer yields no item, so it is ignored.
                if (map == null) return;
                // Only the row id is passed on to CourierGoodsSendDetail, under the key
                // "GoodsSendID".
                String GoodsSendID = map.get("GoodsSendID").toString();

                Intent intent = new Intent(CourierGoodsSendList.this, CourierGoodsSendDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsSendID", GoodsSendID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first item 5 and 6 visible children, the last visible index is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits at index getCount(), so with 10 rows the check passes once child 10, the
        // footer, is visible and scrolling has stopped.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
            boolean check = true;
            if (Longitude.equals("") || Latitude.equals("")) {
                check = false;
                Toast.makeText(CourierGoodsSendList.this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
            }
            if (check) {
                if (new GetNetState().IsConnected(this)) {
                    // Shows the footer text until FillData2 hides it.
                    bottomTV.setVisibility(View.VISIBLE);
                    // Raised before the thread starts so the request carries the next page;
                    // FillData2 undoes this when nothing comes back.
                    CurrentPage++;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn myData = new DataReturn();
                            String[] stringData = myData.ReturnData("ProCourierGetGoodsSendByLocation202108/" + TownID + "/" + ToolType + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);

                            //通过消息机制修改数据
                            Message msg = mHandler2.obtainMessage(); //创建消息
                            msg.obj = stringData;
                            mHandler2.sendMessage(msg); //发送消息
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(CourierGoodsSendList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Delivers next-page results on the UI thread to FillData2, which appends rather than
     * replaces.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData2(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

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
        // Interrupts the most recent request thread and drops the reference; a message already
        // sent still reaches its handler.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates registered in onCreate.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    //////////////////////系统设置按钮//////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item handling is passed to AppMenu, and true is returned for every item.
        AppMenu Menu = new AppMenu();
        Menu.ShowMenu(this, item);
        return true;
    }

}
