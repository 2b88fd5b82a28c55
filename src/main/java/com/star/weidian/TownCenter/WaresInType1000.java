/*
 * Shows a paged list of wares of one type near the device's GPS position in the stored town. A GPS
 * listener writes longitude and latitude into two text views. The search button reads them and
 * starts a worker that fetches page one through DataReturn and posts the string array to mHandler,
 * whose FillData builds the list and adapter. Scrolling onto the footer row fetches the next page
 * on another worker, posted to mHandler2 and appended by FillData2. CurrentPage, Longitude and
 * Latitude are shared between the UI thread and the workers, and the scroll listener is attached
 * only after the first page has loaded.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class WaresInType1000 extends Activity implements OnScrollListener
{
    /**
     * Set by ButterKnife.bind through WaresInType1000_ViewBinding, so it is usable only after bind
     * runs in onCreate.
     */
    QMUITopBarLayout mTopBar;

    /**
     * One map per ware. Each new search replaces the list and each further page appends to it. The
     * adapter holds this same list, so FillData2 changes it and then notifies the adapter.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private WaresListAdapter3 Adapter;

    /**
     * Footer row, inflated once and kept across searches. bottomTV inside it is the loading text,
     * and while it is visible no second page load can start.
     */
    private View bottomView;
    private TextView bottomTV;
    /**
     * List position of the last visible row, kept by onScroll and compared with the adapter count
     * to tell that the footer is in view.
     */
    private int lastVisibleIndex;

    /**
     * Page sent with each request, starting at 1. Each search resets it, each further page raises
     * it, and it is lowered again when that page's request fails or is not sent.
     */
    private int CurrentPage = 1;
    private LocationManager lm;
    private LocationListener ll;
    private int PageSize = 10;

    Thread thread;
    private String TypeID;
    private String TownID;

    /**
     * Last GPS fix as written by the listener. Requests use the strings read back from the text
     * views, not these doubles.
     */
    private double latitude;
    private double longitude;
    /**
     * Coordinates read from the text views when the search button is pressed. Later page loads
     * reuse them, so every page of one search uses the same position.
     */
    private String Longitude;
    private String Latitude;

    private void initTopBar() {
        // The left button closes this screen and the right one opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("范围商品");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresInType1000.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives the first page on the main thread. If the worker posted null, the cast still
     * passes, FillData throws on Data.length, the exception is caught and the failure toast
     * appears; other exceptions are only printed.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresInType1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds a fresh list from a flat array of ten strings per ware and installs a new adapter.
     * Data.length must be a multiple of ten: a 20-element array runs the loop for i = 0 and i =
     * 10, giving two rows, while a partial group throws on its index and mHandler catches it.
     */
    public void FillData(String[] Data)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Data.length; i += 10)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Image", Data[i + 1]);
            map.put("Name", Data[i + 2]);
            map.put("Unit", Data[i + 3]);
            map.put("Price", Data[i + 4]);
            map.put("SAddress", Data[i + 5]);
            map.put("RAddress", Data[i + 6]);
            map.put("TownID", Data[i + 7]);
            map.put("StoreID", Data[i + 8]);
            map.put("Other", Data[i + 9]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.WaresLV);
        // Keys and view ids are given in matching order, ten of each, using the same keys the loop
        // puts in every map.
        Adapter = new WaresListAdapter3(this, list, R.layout.global_wares_list_items3, new String[]{"ID", "Image", "Name", "Unit", "Price", "SAddress", "RAddress", "TownID", "StoreID", "Other"}, new int[]{R.id.PictureIV, R.id.PictureIV, R.id.NameTV, R.id.UnitTV, R.id.PriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV, R.id.PictureIV, R.id.OtherTV},listView);
        // Every search calls FillData again, and the null check keeps a single footer instead of
        // adding one per search.
        if (bottomView == null) {
            bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
            listView.addFooterView(bottomView);
        }
        // The footer is added before setAdapter, as older Android versions require.
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is attached only here, after a search has assigned Longitude and
        // Latitude, so onScrollStateChanged always finds them set.
        listView.setOnScrollListener(this);
    }

    /**
     * Receives a further page. On any exception, including a null result that makes FillData2
     * throw, it lowers CurrentPage so the same page is asked for next time and hides the loading
     * text so a new load can start.
     */
    Handler mHandler2 = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e)
            {
                e.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(WaresInType1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends a further page, ten strings per ware as in FillData, to the list the adapter already
     * holds, then notifies the adapter and hides the loading text. It relies on FillData having
     * set list, Adapter and bottomTV.
     */
    public void FillData2(String[] Data)
    {

        for (int i = 0; i < Data.length; i += 10) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Image", Data[i + 1]);
            map.put("Name", Data[i + 2]);
            map.put("Unit", Data[i + 3]);
            map.put("Price", Data[i + 4]);
            map.put("SAddress", Data[i + 5]);
            map.put("RAddress", Data[i + 6]);
            map.put("TownID", Data[i + 7]);
            map.put("StoreID", Data[i + 8]);
            map.put("Other", Data[i + 9]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * 程序载入
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View layout = LayoutInflater.from(this).inflate(R.layout.towncenter_wares_in_type1000, null);
        // Binding has to come before initTopBar, which uses the mTopBar field that the binding
        // sets.
        ButterKnife.bind(this, layout);
        initTopBar();
        // The findViewById calls below search this layout, so they must come after setContentView.
        setContentView(layout);

        // The launching intent must carry extras with TypeID and TypeName, because getExtras
        // returns null when there are none and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        TypeID = bundle.getString("TypeID");
        String TypeName = bundle.getString("TypeName");
        TextView TypeNameTV = (TextView) findViewById(R.id.TypeNameTV);
        TypeNameTV.setText(TypeName);

        SharedPreferences sharedPreferences = getSharedPreferences("TownName", Context.MODE_PRIVATE);
        String TownName = sharedPreferences.getString("TownName", "");
        TextView TownNameTV = (TextView) findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        // TownID is read from its own preferences file, separate from TownName, and defaults to an
        // empty string.
        sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = sharedPreferences.getString("TownID", "");

        // These views hold the only coordinates the search reads. They are final so that the
        // listener and the button handler can capture them.
        final TextView LongitudeTV = (TextView)findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = (TextView)findViewById(R.id.LatitudeTV);

        ll = new LocationListener()
        {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {

            }
            @Override
            public void onProviderEnabled(String provider)
            {
                Toast.makeText(WaresInType1000.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onProviderDisabled(String provider)
            {
                Toast.makeText(WaresInType1000.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLocationChanged(Location location)
            {
                // Both views are set on each fix, so they change together.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }
        };
// 获取系统LocationManager服务
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 第一个参数是位置提供者（GPS）
        // 第二个参数是位置更新之间的最小时间（5000毫秒）
        // 第三个参数是位置更新之间的最小距离（4m）
        // 第四个参数是LocationListener（一个位置调整的侦听器的接口的方法）
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, ll);
        Button SearchWaresBT = (Button) findViewById(R.id.SearchWaresBT);
        // 添加事件侦听器
        SearchWaresBT.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Longitude = LongitudeTV.getText().toString();
                Latitude = LatitudeTV.getText().toString();
                // The GPS hint appears only when both views are empty.
                if (Longitude.equals("") && Latitude.equals("")) {
                    Toast.makeText(WaresInType1000.this, "请您打开GPS以获得经纬度!", Toast.LENGTH_LONG).show();
                } else {
                    if (new GetNetState().IsConnected(WaresInType1000.this)) {
                        // A new search starts again at page one, and FillData then replaces the
                        // list.
                        CurrentPage = 1;
                        // 线程
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker prepares its own Looper; after the message is sent, it is
                                // quit before Looper.loop, so this thread ends.
                                Looper.prepare();
                                DataReturn Dr = new DataReturn();
                                // The worker reads TownID, TypeID, the coordinates and CurrentPage
                                // when it runs. For example, town 5, type 3, longitude 116.4 and
                                // latitude 39.9 on page 1 give
                                // ProGetWaresByLongitudeAndLatitude/5/3/116.4/39.9/1/10.
                                String[] Data = Dr.ReturnData("ProGetWaresByLongitudeAndLatitude/"+TownID+"/"+TypeID+"/"+Longitude+"/"+Latitude+"/"+CurrentPage+"/" + PageSize);
                                // 获取Message对象
                                Message msg = mHandler.obtainMessage();
                                // Data may be null, and mHandler treats that as a failed load.
                                msg.obj = Data;
                                // 发送更新界面的消息
                                mHandler.sendMessage(msg);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(WaresInType1000.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ListView WaresListView = (ListView) findViewById(R.id.WaresLV);
        WaresListView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer was added without data, so clicking it yields null here and is
                // ignored.
                Map<String, Object> WaresInfo = (Map<String, Object>) WaresListView.getItemAtPosition(position);
                if (WaresInfo == null) {
                    return;
                }
                // ID and Name from the row map are passed to WaresCenter as WaresID and WaresName.
                String WaresID = WaresInfo.get("ID").toString();
                String WaresName = WaresInfo.get("Name").toString();
                Intent WaresIntent = new Intent(WaresInType1000.this, WaresCenter.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("WaresID", WaresID);
                bundle1.putString("WaresName", WaresName);
                WaresIntent.putExtras(bundle1);
                startActivity(WaresIntent);
            }
        });
    }

    /**
     * Keeps lastVisibleIndex current. With ten rows plus the footer, showing positions 3 through
     * 10 gives 3 + 8 - 1 = 10.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         * firstVisibleItem指定第一个可见Item的位置，
         * visibleItemCount指定了能看到的Item的个数，
         * totalItemCount指定了所有Item的个数。
         */
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * A further page starts only when scrolling has stopped, the last visible position equals the
     * adapter count and no load is showing. With ten rows the footer sits at position 10, so
     * lastVisibleIndex 10 matches getCount 10. While bottomTV is visible, later idle events are
     * ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        /**
         * 当滚动停止时，而getCount方法返回的数值与最后一个Item的Position的数值一样的时候，
         * 就加载下一页数据
         */
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Showing the loading text first also blocks a second load until mHandler2 or one of
            // the branches below hides it.
            bottomTV.setVisibility(View.VISIBLE);
            // The page is raised before the coordinate and network checks, and taken back when no
            // request is sent.
            CurrentPage++;
            // These are the coordinates of the last search, not the latest fix.
            if (Longitude.equals("") || Latitude.equals("")) {
                Toast.makeText(this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            } else {
                if (new GetNetState().IsConnected(this)) {
                    // 线程
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn Dr = new DataReturn();
                            // The request is the same as the search, but with the raised page: for
                            // example, page 2 gives .../1/10 replaced by .../2/10. CurrentPage and
                            // the coordinates are read when the worker runs.
                            String[] Data = Dr.ReturnData("ProGetWaresByLongitudeAndLatitude/" + TownID + "/" + TypeID + "/" + Longitude + "/" + Latitude + "/" + CurrentPage + "/" + PageSize);
                            // 获取Message对象
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = Data;
                            // 发送更新界面的消息
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    CurrentPage--;
                    bottomTV.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the shared app menu. AppMenu handles each selected item, and every selection is
     * reported as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }

    /**
     * Stops GPS updates so that the listener, which writes into this screen's views, is not called
     * after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lm != null && ll != null) {
            lm.removeUpdates(ll);
        }
    }
}
