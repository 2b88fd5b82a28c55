/*
 * Lists paid parcel posts near the courier's GPS position, one page at a time, and opens a post's
 * detail screen on tap. GPS fixes from LocationManager are shown in two TextViews. The button
 * reads those texts, resets to page 1 and fetches on a worker thread. The worker posts the
 * resulting String array to mHandler, so FillData rebuilds the list, adapter and footer on the
 * main thread. Scrolling to the footer fetches the next page through mHandler2 and FillData2,
 * which append to the same list. The TownID from SharedPreferences and the coordinates captured at
 * the button press are reused for every later page, and onDestroy stops the location updates.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.WaresPostAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierPaidPostList extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Page number sent with each request. The button resets it to 1 and each scroll-to-end load
     * adds 1. A failed load subtracts it back, so that page is requested again next time.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    /**
     * Rows backing the adapter. FillData replaces it with a new list and FillData2 appends to it,
     * so FillData must run before any append.
     */
    private List<Map<String, Object>> list;
    /**
     * Last visible list position, written by onScroll and read by onScrollStateChanged to detect
     * that the footer is on screen.
     */
    private int lastVisibleIndex;
    private WaresPostAdapter Adapter;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Coordinates as text, copied from the TextViews at the button press and reused for every
     * following page, so later pages keep the position of the search that started them.
     */
    private String Longitude;
    private String Latitude;
    private String TownID;

    /**
     * Latest GPS fix, written by the location listener; requests use the text copies instead.
     */
    private double latitude;
    private double longitude;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    Thread thread;

    /**
     * The left button closes this screen; the right button starts ReturnCourierCenter on top of
     * it.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("已付快递列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierPaidPostList.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views. It receives the first page; any exception from FillData,
     * such as from a null or short array, is only printed.
     */
    Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //在收到消息后，将返回的数据填充到给定的控件中
            try {
                String[] array= (String[]) msg.obj;
                FillData(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives later pages. If parsing fails, the loading footer is hidden and CurrentPage is
     * decremented, so the next scroll to the end asks for the same page again.
     */
    Handler mHandler2 =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //在收到消息后，将返回的数据填充到给定的控件中
            try {
                String[] array= (String[]) msg.obj;
                FillData2(array);
            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
            }
        }
    };

    /**
     * Turns the flat server array into rows of eight fields each, in the order ID, Image, Name,
     * SAddress, RAddress, Other, TownID, StoreID. A 16-element array gives two rows, read from
     * offsets 0 and 8. A length not divisible by eight throws while reading the last group, and
     * the calling handler catches it.
     */
    public void FillData(String[] array) {

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length; i = i + 8){
            Map<String, Object> mMap = new HashMap<String, Object>();
            mMap.put("ID", array[i]);
            mMap.put("Image", array[i + 1]);
            mMap.put("Name", array[i + 2]);
            mMap.put("SAddress", array[i + 3]);
            mMap.put("RAddress", array[i + 4]);
            mMap.put("Other", array[i + 5]);
            mMap.put("TownID", array[i + 6]);
            mMap.put("StoreID", array[i + 7]);
            list.add(mMap);
        }
        listView=(ListView)findViewById(R.id.WaresPostLV);
        // Keys are paired with view ids by position; several keys share PictureIV, and the
        // ListView itself is handed to the adapter too.
        Adapter = new WaresPostAdapter(this, list, R.layout.global_wares_post_items, new String[] {"ID","Image","Name","SAddress","RAddress","Other","TownID","StoreID"}, new int[] {R.id.PictureIV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV,R.id.PictureIV}, listView);

        LayoutInflater inflater = getLayoutInflater();
        // The previous footer is removed before a new one is inflated, so repeated searches do not
        // stack footers under the list.
        if (bottomView != null) {
            listView.removeFooterView(bottomView);
        }
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);

        // The footer text stays hidden until a next-page load starts. The scroll listener is
        // registered only here, so paging cannot begin before the first page and the adapter
        // exist.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Appends the next page using the same eight-field layout as FillData, then refreshes the
     * existing adapter instead of setting a new one, which keeps the scroll position. Relies on
     * list, Adapter and bottomTV already having been set by FillData.
     */
    public void FillData2(String[] array) {

        for (int i = 0; i < array.length; i = i + 8){
            Map<String, Object> mMap = new HashMap<String, Object>();
            mMap.put("ID", array[i]);
            mMap.put("Image", array[i + 1]);
            mMap.put("Name", array[i + 2]);
            mMap.put("SAddress", array[i + 3]);
            mMap.put("RAddress", array[i + 4]);
            mMap.put("Other", array[i + 5]);
            mMap.put("TownID", array[i + 6]);
            mMap.put("StoreID", array[i + 7]);
            list.add(mMap);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated and bound first so that mTopBar is set before initTopBar uses it;
        // the findViewById calls below work only after setContentView.
        View mContainer = LayoutInflater.from(this).inflate(R.layout.couriershopper_paid_post_list,null);
        ButterKnife.bind(this,mContainer);

        initTopBar();

        setContentView(mContainer);
        SharedPreferences sharedPreferences = getSharedPreferences("TownID",MODE_PRIVATE);
        // Falls back to a single space when no TownID is stored, and that value then goes into the
        // request path.
        TownID = sharedPreferences.getString("TownID", " ");

        final TextView LongitudeTV=(TextView) findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV=(TextView) findViewById(R.id.LatitudeTV);

        // 获取地理位置管理器
        mLocationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Writes each new fix into the two TextViews on the main thread; the button and the paging
        // code read coordinates back from these texts, not from the double fields.
        mLocationListener = new LocationListener() {
            @Override
            // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            public void onLocationChanged(Location location) {
                //将获取的经纬度填入对应组建
                latitude=location.getLatitude();
                longitude=location.getLongitude();
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
            @Override
            public void onProviderDisabled(String provider) {
                // Provider被disable时触发此函数，比如GPS被关闭
                Toast.makeText(CourierPaidPostList.this , "位置提供服务未启用!" , Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onProviderEnabled(String provider) {
                // Provider被enable时触发此函数，比如GPS被打开
                Toast.makeText(CourierPaidPostList.this , "位置提供服务已启用!" , Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            }
        };
        // 参数：
        //      1、Provider的类型
        //      2、位置的最小更新时间间隔
        //      3、位置变化的最小距离：当位置距离变化超过此值时，将更新位置信息
        //      4、监听位置变化的监听器
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4,
                mLocationListener);

        final Button GetWaresPostBT=(Button)findViewById(R.id.GetWaresPostBT);
        GetWaresPostBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Longitude=LongitudeTV.getText().toString();
                Latitude= LatitudeTV.getText().toString();
                // Refuses to search only when both coordinate texts are empty.
                if ((Longitude.equals("")&&Latitude.equals(""))) {
                    Toast.makeText(CourierPaidPostList.this, "请打开GPS功能以获取经纬度。", Toast.LENGTH_SHORT).show();
                } else {
                    GetNetState mGetNetState = new GetNetState();
                    boolean isConnected = mGetNetState.IsConnected(CourierPaidPostList.this);
                    if (isConnected) {
                        // Restarting at page 1 makes a new search replace the list through
                        // mHandler and FillData.
                        CurrentPage=1;
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // Gives this worker thread a Looper. Looper.loop below returns
                                // because the looper is told to quit after the message is sent.
                                Looper.prepare();
                                DataReturn mDataReturn = new DataReturn();
                                // Builds a slash-separated path of TownID, longitude, latitude,
                                // page and page size, e.g. ending in /1/10 for the first ten
                                // posts. The call runs here off the main thread, and its result is
                                // handed to mHandler.
                                String[] array = mDataReturn.ReturnData("ProCourierGetPaidPostByLocation/" + TownID + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);
                                // 获取消息
                                Message msg = mHandler.obtainMessage();
                                // 捆绑数据
                                msg.obj=array;
                                //发送消息给主线程
                                mHandler.sendMessage(msg);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(CourierPaidPostList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ListView listView=(ListView)findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer was added without a data object, so tapping it yields null and is
                // ignored; data rows are the HashMaps built by FillData.
                Map<String, String> map = (Map<String, String>)listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                String WaresPostID=map.get("ID").toString();
                String WaresName=map.get("Name").toString();
                // Passes the post's ID and name to the detail screen in a Bundle.
                Intent intent = new Intent(CourierPaidPostList.this,CourierWaresPostDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("WaresPostID", WaresPostID);
                mBundle.putString("WaresName", WaresName);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index of the last row on screen, counting the footer; e.g. first position 5 with 6 rows
        // visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last visible position equal to Adapter's
        // count. That is the footer's position when the count is the number of data rows: with ten
        // rows the footer sits at index 10.
        if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()){
            // Either empty coordinate text blocks the load.
            if ((Longitude.equals("") || Latitude.equals(""))) {
                Toast.makeText(this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                GetNetState mGetNetState = new GetNetState();
                boolean isConnected = mGetNetState.IsConnected(this);
                if (isConnected) {
                    // The footer text is shown and the page advanced before the worker reads
                    // CurrentPage; mHandler2 hides the footer again and rolls the page back on
                    // failure.
                    bottomTV.setVisibility(View.VISIBLE);
                    CurrentPage=CurrentPage+1;
                    thread = new Thread(new Runnable() {
                        public void run() {
                            // Same worker pattern as the button's, but results go to mHandler2, so
                            // they are appended rather than replacing the list.
                            Looper.prepare();
                            DataReturn mDataReturn = new DataReturn();
                            String[] array = mDataReturn.ReturnData("ProCourierGetPaidPostByLocation/" + TownID + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);
                            // 获取消息
                            Message msg = mHandler2.obtainMessage();
                            // 捆绑数据
                            msg.obj=array;
                            //发送消息给主线程
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops GPS updates so the listener, which holds the TextViews, is not called after the
        // screen is gone.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }
}
