/*
 * Lists scenes within a chosen distance of the device's GPS position, fetched a page at a time
 * from a remote service. onCreate reads the distance from the launching intent and the town ID
 * from preferences, then starts GPS updates that write coordinates into two text views. The search
 * button starts a worker thread for page 1, whose result reaches FillData through mHandler and
 * rebuilds the list. Scrolling to the footer fetches the next page through mHandler2 and
 * FillData2, which append to that list. CurrentPage and isLoading are shared between the scroll
 * callback and the handlers, and GPS updates are removed in onDestroy.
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

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.SceneListAdapter;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.SceneDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//定义SearchSceneList2的类，继承了Activity类并且实现了AbsListView的滚动事件的监听
public class SearchSceneList2 extends Activity implements AbsListView.OnScrollListener{

    //List集合，存放Map类型的元素数据
    private List<Map<String, Object>> list;

    //定义ListView对象，SceneListAdapter对象
    private ListView listView;
    private SceneListAdapter Adapter;
    /**
     * Set by onScroll and compared with the adapter count in onScrollStateChanged to tell when the
     * footer has come into view.
     */
    private int lastVisibleIndex;// 用来标记ListView中最后一条可视的item序号
    private View bottomView;// 加载更多的View
    private TextView bottomTV;// 加载更多的控件

    private String TownID;
    private String Distance;
    private String Latitude, Longitude;
    /**
     * Written by the location listener and shown in LongitudeTV and LatitudeTV; searches read
     * those text views, so Longitude and Latitude hold the strings captured at the last button
     * press.
     */
    private double latitude, longitude;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * True while a next-page request is in flight; it blocks further page loads until mHandler2
     * clears it.
     */
    private boolean isLoading = false;

    /**
     * Page number sent with each request; a new search resets it to 1, each scroll load raises it,
     * and a failed load lowers it again.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;

    /**
     * Most recently started worker; onStop interrupts it and clears the reference.
     */
    Thread thread;

    /**
     * Created on the main thread with no Looper argument, so it is bound to the main looper. The
     * worker thread posts its result here so that FillData changes views on the UI thread. A null
     * or wrongly sized result throws inside FillData; a null one is reported to the user.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super .handleMessage(msg);
            try
            {
                String[] str = (String[])msg.obj;
                FillData(str);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SearchSceneList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    Handler mHandler2 = new Handler(){
        public void handleMessage(Message msg) {
            super .handleMessage(msg);
            // Cleared before parsing so that a failed page does not block later scroll loads.
            isLoading = false;
            try
            {
                String[] str = (String[])msg.obj;
                FillData2(str);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Undoes the increment made in onScrollStateChanged, so the next scroll to the
                // bottom asks for the same page again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each record is eight consecutive strings: image, ID, name, two addresses, other, town ID and
     * store ID. Example: a 16-element array gives two rows, from indices 0–7 and 8–15. A length
     * not divisible by eight makes str[i+k] throw, which mHandler catches.
     */
    public void FillData(String[] str)
    {
        // A new search replaces the whole list rather than appending, so earlier results
        // disappear.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < str.length; i += 8){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", str[i]);
            map.put("ID", str[i+1]);
            map.put("Name", str[i+2]);
            map.put("SAddress", str[i+3]);
            map.put("RAddress", str[i+4]);
            map.put("Other", str[i+5]);
            map.put("TownID", str[i+6]);
            map.put("StoreID", str[i+7]);
            list.add(map);
        }

        //创建listview
        listView = (ListView) findViewById(R.id.SceneLV);

        //创建一个SceneListAdapter
        Adapter = new SceneListAdapter(this, list, R.layout.global_scene_list_items, new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"}, new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);
        // The footer is inflated and attached only on the first fill, because calling
        // addFooterView on every search would stack extra footers. It is added before setAdapter,
        // as older ListView versions require.
        if (bottomView == null) {
            bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
            listView.addFooterView(bottomView);
        }

        //为ListView绑定适配器
        listView.setAdapter(Adapter);

        // bottomTV is assigned only here, so scroll loads and FillData2 depend on one search
        // having succeeded first.
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);

        bottomTV.setVisibility(View.GONE);

        // Scroll paging is armed only once results exist, so onScrollStateChanged can rely on
        // Adapter and Longitude already being set.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends the next page to the list the adapter already holds, using the same eight-string
     * records, then notifies the adapter so the new rows appear.
     */
    public void FillData2(String[] str)
    {
        for (int i = 0; i < str.length; i += 8){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", str[i]);
            map.put("ID", str[i+1]);
            map.put("Name", str[i+2]);
            map.put("SAddress", str[i+3]);
            map.put("RAddress", str[i+4]);
            map.put("Other", str[i+5]);
            map.put("TownID", str[i+6]);
            map.put("StoreID", str[i+7]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchcenter_search_scene_list2);

        Bundle bData = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with a Distance string.
        Distance = bData.getString("Distance");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        SearchInfoTV.setText("您查找的距离范围是：" + Distance + "米");

        SharedPreferences sp = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // A single space is used when no town has been saved, and it goes into the request path as
        // it is.
        TownID = sp.getString("TownID", " ");

        final TextView LongitudeTV = (TextView) findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = (TextView) findViewById(R.id.LatitudeTV);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener(){
            @Override
            public void onLocationChanged(Location arg0) {
                latitude = arg0.getLatitude();  //获取纬度
                longitude = arg0.getLongitude();    //获取经度
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(SearchSceneList2.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(SearchSceneList2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        //请求GPS位置更新，间隔5秒或移动4米
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, locationListener);


        Button SearchSceneBT = (Button) findViewById(R.id.SearchSceneBT);
        SearchSceneBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                // The warning appears only when both coordinates are empty; the text views stay
                // empty until the first GPS fix arrives.
                if(Longitude.equals("") && Latitude.equals(""))
                {
                    Toast.makeText(SearchSceneList2.this, "请打开GPS功能以获取经纬度。", Toast.LENGTH_SHORT).show();
                }
                else{
                    GetNetState GNS = new GetNetState();
                    if(GNS.IsConnected(SearchSceneList2.this) == true){
                        // Restarts paging so the first page of the new search is requested.
                        CurrentPage = 1;
                        thread = new Thread(new Runnable(){
                            public void run() {
                                Looper.prepare();
                                DataReturn dr = new DataReturn();
                                // Builds the request path from six segments. Example: town 12,
                                // distance 500, longitude 116.3, latitude 39.9, page 1 and size 10
                                // give ProSearchSceneByDistance/12/500/116.3/39.9/1/10.
                                String[] str = dr.ReturnData("ProSearchSceneByDistance/" + TownID + "/" + Distance + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);
                                // Hands the result, null included, to the main thread, where views
                                // may be changed.
                                Message msg = mHandler.obtainMessage();
                                msg.obj = str;
                                mHandler.sendMessage(msg);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(SearchSceneList2.this, "网络无法连接！", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        });

        // This is the same view that FillData fills later; the item listener set here stays in
        // place across new adapters because it belongs to the ListView.
        ListView listView = (ListView) findViewById(R.id.SceneLV);

        //为ListView的列表项的单击事件绑定事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取position位置的元素
                @SuppressWarnings("unchecked")
                Map<String,Object> item= (Map<String,Object>) listView.getItemAtPosition(position);
                // The footer row has no data object, so tapping it yields null and is ignored.
                if(item == null){
                    return;
                }

                String ID = item.get("ID").toString();
                String Name = item.get("Name").toString();
                // SceneDetail receives the scene's ID and name under SceneID and SceneName.
                Intent intent = new Intent(SearchSceneList2.this, SceneDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("SceneID",ID);
                bundle.putString("SceneName",Name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int count,
                         int total) {
        // Example: with ten rows plus the footer, and rows 5–9 and the footer on screen, first is
        // 5 and count is 6, so the index is 10. That equals an adapter count of 10 and marks the
        // footer as visible.
        lastVisibleIndex = first + count - 1;// 减1是去掉最后加载的View
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Loads only when scrolling has stopped, the footer is in view and no other page is
        // pending.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {

            if(Longitude.equals("") || Latitude.equals(""))
            {
                Toast.makeText(SearchSceneList2.this, "经纬度不能为空！", Toast.LENGTH_SHORT ).show();
            }
            else{
                GetNetState GNS = new GetNetState();
                if(GNS.IsConnected(SearchSceneList2.this) == true){
                    // The footer text stays visible until FillData2 or the failure path in
                    // mHandler2 hides it.
                    bottomTV.setVisibility(View.VISIBLE);// 显示加載更多佈局
                    CurrentPage = CurrentPage + 1;
                    isLoading = true;
                    // Copied so the worker sends the page number chosen here even if CurrentPage
                    // changes before the thread runs.
                    final int page = CurrentPage;
                    thread = new Thread(new Runnable(){
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            String[] str = dr.ReturnData("ProSearchSceneByDistance/" + TownID + "/" + Distance + "/" + Longitude + "/" + Latitude + "/" + page + "/" + PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = str;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else{
                    Toast.makeText(SearchSceneList2.this, "网络无法连接！", Toast.LENGTH_SHORT ).show();
                }
            }
        }
    }
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Interrupting asks the running worker to stop; clearing the field lets the next search or
        // scroll start a fresh thread.
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops GPS updates so the listener, which writes into this activity's views, is not
        // called after destruction.
        if(locationManager != null && locationListener != null){
            locationManager.removeUpdates(locationListener);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater MI = new MenuInflater(this);

        MI.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu AM = new AppMenu();
        // Every item is passed to AppMenu and reported as handled.
        AM.ShowMenu(this, item);

        return true;
    }
}
