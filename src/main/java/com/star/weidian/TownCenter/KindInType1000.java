/*
 * Lists kinds of one type near the device's position, paging results from the remote service.
 * onCreate registers for GPS updates that write longitude and latitude into two TextViews. The
 * search button copies those texts into the Longitude and Latitude fields and starts a worker
 * thread whose reply mHandler passes to FillData. Scrolling the footer into view then fetches
 * further pages with the same coordinates through mHandler2 and FillData2. CurrentPage, the
 * coordinate strings, list, Adapter and bottomTV are shared between these steps, and onDestroy
 * removes the location listener.
 */
package com.star.weidian.TownCenter;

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
import com.star.weidian.Global.KindListAdapter3;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scroll listener, registered only in FillData, so paging can only follow a
 * completed search.
 */
public class KindInType1000 extends Activity implements AbsListView.OnScrollListener {

    private List<Map<String, Object>> list;
    private ListView listView;
    private KindListAdapter3 Adapter;
    private View bottomView;
    private TextView bottomTV;
    private int lastVisibleIndex;
    Handler handler;

    /**
     * CurrentPage is reset to 1 by every search and stepped back by one when a next-page request
     * fails.
     */
    private int CurrentPage = 1, PageSize = 10;
    private LocationManager locationManager;
    private LocationListener locationListener;
    Thread thread = null;
    /**
     * Longitude and Latitude hold the coordinate text captured at the last search; they stay unset
     * until the search button is pressed and are reused for every later page.
     */
    private String TownID, TypeID, Longitude, Latitude;
    /**
     * Last fix from onLocationChanged, kept as numbers; the requests use the TextView text
     * instead.
     */
    private double latitude, longitude;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new
                                                                                        View.OnClickListener() {

                                                                                            @Override
                                                                                            public void onClick(View view) {
                                                                                                finish();
                                                                                            }
                                                                                        });
        mTopBar.setTitle("范围类别");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id
                .topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KindInType1000.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the list from a flat reply in which every five strings make one row (ID, Name,
     * SAddress, RAddress, Other); fifteen strings give three rows. It runs once per search, so
     * each search replaces list and Adapter.
     */
    public void FillData(String[] CenterID) {
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < CenterID.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", CenterID[i]);
            map.put("Name", CenterID[i + 1]);
            map.put("SAddress", CenterID[i + 2]);
            map.put("RAddress", CenterID[i + 3]);
            map.put("Other", CenterID[i + 4]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.KindLV);
        // ID feeds both IDTV and CountTV through the paired arrays.
        Adapter = new KindListAdapter3(this, list, R.layout.global_kind_list_items3, new
                String[]{"ID", "Name", "SAddress", "RAddress", "Other", "ID"}, new int[]{R.id
                .IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id
                .CountTV});
        if (bottomView == null) {
            bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
            // The footer goes in once, before the first setAdapter, which older platform versions
            // require.
            listView.addFooterView(bottomView);
        }
        listView.setAdapter(Adapter);
        // bottomTV is looked up again from the single footer and hidden, so a new search starts
        // with paging idle.
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    //填充第2页
    public void FillData2(String[] CenterID) {
        // Appends a further page to the list the current adapter holds, five strings per row; a
        // null or short array throws before the refresh, and mHandler2 handles it.
        for (int i = 0; i < CenterID.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", CenterID[i]);
            map.put("Name", CenterID[i + 1]);
            map.put("SAddress", CenterID[i + 2]);
            map.put("RAddress", CenterID[i + 3]);
            map.put("Other", CenterID[i + 4]);
            list.add(map);
        }

        // Redraws with the new rows and hides the footer text so the next scroll to the bottom may
        // load again.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout
                .towncenter_kind_in_type1000, null);
        // mTopBar is bound from the inflated view before initTopBar needs it.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        Bundle bundle = this.getIntent().getExtras();
        // Only TypeID and TypeName are read here; KindInType also sends SortID and SortName.
        TypeID = bundle.getString("TypeID");
        final String TypeName = bundle.getString("TypeName");
        TextView TypeNameTV = (TextView) findViewById(R.id.TypeNameTV);
        TypeNameTV.setText(TypeName);

        SharedPreferences sp1 = getSharedPreferences("TownName", MODE_PRIVATE);
        String TownName = sp1.getString("TownName", "");
        TextView TownNameTV = (TextView) findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        SharedPreferences sp2 = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = sp2.getString("TownID", " ");

        TextView LongitudeTV = (TextView) findViewById(R.id.LongitudeTV);
        TextView LatitudeTV = (TextView) findViewById(R.id.LatitudeTV);

        // Until the first fix arrives the two TextViews keep their layout text, which the search
        // button reads as coordinates.
        locationListener = new LocationListener() {

            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(KindInType1000.this, "位置提供服务已启用!", Toast
                        .LENGTH_SHORT).show();
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(KindInType1000.this, "位置提供服务未启用!", Toast
                        .LENGTH_SHORT).show();
            }

            //当坐标改变时触发此函数
            @Override
            public void onLocationChanged(Location location) {
                // Each fix overwrites the numeric fields and the TextViews, so a search uses the
                // latest displayed position.
                latitude = location.getLatitude();// 纬度
                longitude = location.getLongitude();// 经度


                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
        };

        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);
        // GPS updates are requested at most every 5000 ms and after a move of at least 4 m; the
        // listener stays registered until onDestroy.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4,
                locationListener);

        Button KindIn2Button = (Button) findViewById(R.id.SearchKindBT);
        KindIn2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The coordinates are read from the TextViews as text and fixed in fields for this
                // search and all its later pages.
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();

                // The search is refused only when both texts are empty; if either holds text, the
                // request goes ahead.
                if (Longitude.equals("") && Latitude.equals("")) {
                    Toast.makeText(KindInType1000.this, "请您打开GPS以获得经纬度!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    GetNetState gns = new GetNetState();
                    if (gns.IsConnected(KindInType1000.this)) {
                        // Restarts paging at page 1 for the new coordinates.
                        CurrentPage = 1;
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dr = new DataReturn(); //返回数据实例
                                // Path example:
                                // ProGetKindByLongitudeAndLatitude/12/3/116.3/39.9/1/10 for town
                                // 12, type 3, those coordinates, page 1 and ten rows.
                                String[] CenterID = dr.ReturnData
                                        ("ProGetKindByLongitudeAndLatitude/" + TownID + "/" + TypeID
                                                + "/" + Longitude + "/" + Latitude + "/" +
                                                CurrentPage + "/" + PageSize);

                                Message msg = mHandler.obtainMessage();
                                msg.obj = CenterID;
                                mHandler.sendMessage(msg);

                                // The worker's looper is quit before loop() is entered, so loop()
                                // returns at once and the thread finishes after posting.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(KindInType1000.this, "网络无法连接！", Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same ListView as the field; the click listener is set now and applies to whatever
        // adapter FillData installs later.
        ListView listView = (ListView) this.findViewById(R.id.KindLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Map<String, Object> typeMap = (Map<String, Object>)
                        listView.getItemAtPosition(arg2);
                // A click on the footer has no data item and yields null.
                if (typeMap == null) {
                    return;
                }
                final String KindID = typeMap.get("ID").toString();
                final String KindName = typeMap.get("Name").toString();

                // Opens WaresInKind with the row's ID and Name as KindID and KindName.
                Intent intent = new Intent(KindInType1000.this, WaresInKind.class);
                //用Bundle携带数据
                Bundle bundle = new Bundle();
                bundle.putString("KindID", KindID);
                bundle.putString("KindName", KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Bound to the main thread because it is created while the activity is constructed there. A
     * null reply makes FillData throw on CenterID.length; the exception is caught and the
     * load-failure toast is shown.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] CenterID = (String[]) msg.obj;
                FillData(CenterID);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(KindInType1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Next-page reply handler: any exception steps CurrentPage back and hides the footer, so the
     * same page is tried on the next scroll; a null reply also shows the failure toast.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] CenterID = (String[]) msg.obj;
                FillData2(CenterID);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(KindInType1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Index of the lowest visible row, footer included; e.g. first visible 2 with 9 visible
        // rows gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //监听ListView停止滚动的状态
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests a page only when scrolling has stopped, the lowest row is the footer (its
        // position equals Adapter.getCount(), e.g. 10 with ten rows) and bottomTV is not already
        // visible from a pending request.
        if (scrollState == this.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // Advanced before the thread reads it; each failure branch below undoes the step.
            CurrentPage = CurrentPage + 1;
            // Here either empty coordinate blocks paging, a stricter test than the search
            // button's.
            if ((Longitude.equals("") || Latitude.equals(""))) {
                Toast.makeText(KindInType1000.this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            } else {
                GetNetState gns = new GetNetState();
                if (gns.IsConnected(KindInType1000.this)) {
                    //加载数据
                    this.thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn(); //返回数据实例
                            // Same path as the search, with the advanced page number.
                            String[] CenterID = dr.ReturnData
                                    ("ProGetKindByLongitudeAndLatitude/" + TownID + "/" + TypeID
                                            + "/" + Longitude + "/" + Latitude + "/" + CurrentPage
                                            + "/" + PageSize);

                            Message msg2 = mHandler2.obtainMessage();
                            msg2.obj = CenterID;
                            mHandler2.sendMessage(msg2);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    this.thread.start();
                } else {
                    Toast.makeText(KindInType1000.this, "网络无法连接！", Toast.LENGTH_SHORT)
                            .show();
                    CurrentPage = CurrentPage - 1;
                    bottomTV.setVisibility(View.GONE);
                }
            }
        }
    }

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
        // Interrupts any running request thread and drops it when the screen stops.
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates started in onCreate, so the listener receives no fixes after the
        // activity is gone.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu.ShowMenu handles every selection, and true reports it consumed.
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(KindInType1000.this, item);
        return true;
    }
}
