/*
 * Shows town search results for a name passed in the intent extras, ten per page, and enters the
 * town the user taps. onCreate fetches page one through mHandler into FillData, which builds the
 * list, the adapter and a loading footer. Scrolling to the footer raises CurrentPage and fetches
 * the next page through mHandler2 into FillData2, which appends to the same list. The visibility
 * of bottomTV marks a page fetch in flight. Tapping a row looks up the town's city and province on
 * a worker thread, saves the same six preference values as EnterTown, and opens TownCenter.
 */
package com.star.weidian.WeiDianApp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.TownCenter.TownCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTownResult extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("搜索城市结果");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchTownResult.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Pages are numbered from 1 and sent as-is in the query path, together with PageSize.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String TownName;
    private ListAdapter Adapter;
    /**
     * Shared with Adapter: FillData2 appends to this same list so that notifyDataSetChanged can
     * show the new rows.
     */
    private List<Map<String,Object>> list;
    private ListView listView;
    private TextView bottomTV;
    private View bottomView;
    /**
     * Updated by onScroll and read by onScrollStateChanged to detect when the footer is on screen.
     */
    private int lastVisibleIndex;

    /**
     * Only the latest worker is kept here, for onStop to interrupt.
     */
    Thread thread = null;

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[])msg.obj;
                FillData(data);
            }catch (Exception ex){
                ex.printStackTrace();
                // A null reply casts to a null array, and data.length in FillData then throws.
                // That lands here, and the toast is the only visible sign of failure.
                if (msg.obj == null) {
                    Toast.makeText(SearchTownResult.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[])msg.obj;
                FillData2(data);
            }catch (Exception ex){
                ex.printStackTrace();
                // Undoing the page increment from onScrollStateChanged lets the next scroll retry
                // the same page. Hiding bottomTV clears the in-flight mark.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    // data holds alternating ID and name entries
    public void FillData(String[] data){
        // Runs once, for the first page. The list and the adapter are created here and reused by
        // every later page.
        list = new ArrayList<Map<String, Object>>();
        for (int i=0;i<data.length;i+=2){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("ID",data[i]);
            map.put("Name",data[i+1]);
            list.add(map);
        }
        Adapter = new ListAdapter(SearchTownResult.this, list, R.layout.global_list_items,
                new String[] {"ID","Name"},
                new int[] {R.id.IDTV, R.id.NameTV});
        listView = (ListView) findViewById(R.id.TownLV);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is attached only after Adapter and bottomTV exist, so
        // onScrollStateChanged never sees them null.
        listView.setOnScrollListener(this);
    }

    // appends the next page to the existing list
    public void FillData2(String[] data){
        // Same even/odd pairing as FillData. A reply of a different shape throws and is rolled
        // back in mHandler2.
        for (int i=0;i<data.length;i+=2){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("ID",data[i]);
            map.put("Name",data[i+1]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        // Hiding the footer text clears the in-flight mark, so the next scroll to the end can
        // request another page.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.weidianapp_search_town_result, null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);


        Bundle bundle = getIntent().getExtras();
        // Assumes the starter put TownName in the extras, because every query below uses it.
        TownName = bundle.getString("TownName");
        TextView SearchInfoTV = (TextView)findViewById(R.id.SearchInfoTV);
        SearchInfoTV.setText(TownName);


        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(SearchTownResult.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The name is wrapped in % for a partial match. Example: "abc" on page 1 gives
                    // "ProSearchTownByTownName/%abc%/1/10".
                    String[] data = dr.ReturnData("ProSearchTownByTownName/%"+TownName+"%/"+CurrentPage+"/"+PageSize);
                    // The message is sent even when data is null, so mHandler can report the
                    // failure.
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(SearchTownResult.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // This local view shadows the field and is taken straight from the layout, so the click
        // listener works before any page has loaded.
        final ListView listView = (ListView)findViewById(R.id.TownLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Map<String,Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer row carries no item data, so tapping it does nothing.
                if (map == null) {
                    return;
                }
                final String TownID = map.get("ID").toString();
                final String TownName = map.get("Name").toString();
                if(ns.IsConnected(SearchTownResult.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            // The lookups must run in this order: the town gives the city ID,
                            // which gives both the city name and the province ID, and the province
                            // ID gives the province name. Each call uses element 0 of its reply.
                            String CityID = dr.ReturnData("GetCityIDByTownID/"+TownID)[0];
                            String CityName = dr.ReturnData("GetCityNameByCityID/"+CityID)[0];
                            String ProvinceID = dr.ReturnData("GetProvinceIDByCityID/"+CityID)[0];
                            String ProvinceName = dr.ReturnData("GetProvinceNameByProvinceID/"+ProvinceID)[0];

                            // Same six files and keys as EnterTown's enter button, so TownCenter
                            // reads the choice the same way whichever screen made it.
                            SharedPreferences.Editor editor = getSharedPreferences("ProvinceID", MODE_PRIVATE).edit();
                            editor.putString("ProvinceID", ProvinceID);
                            editor.commit();
                            editor = getSharedPreferences("ProvinceName", MODE_PRIVATE).edit();
                            editor.putString("ProvinceName", ProvinceName);
                            editor.commit();
                            editor = getSharedPreferences("CityID", MODE_PRIVATE).edit();
                            editor.putString("CityID", CityID);
                            editor.commit();
                            editor = getSharedPreferences("CityName", MODE_PRIVATE).edit();
                            editor.putString("CityName", CityName);
                            editor.commit();
                            editor = getSharedPreferences("TownID", MODE_PRIVATE).edit();
                            editor.putString("TownID", TownID);
                            editor.commit();
                            editor = getSharedPreferences("TownName", MODE_PRIVATE).edit();
                            editor.putString("TownName", TownName);
                            editor.commit();

                            // Started from the worker thread with this activity as the context,
                            // once all six values are committed.
                            Intent intent = new Intent(SearchTownResult.this, TownCenter.class);
                            startActivity(intent);

                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else{
                    Toast.makeText(SearchTownResult.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts as a position here. Example: with 10 rows and the footer on screen, a
        // first index of 3 and 8 visible give 10, matching an adapter count of 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load the next page once scrolling stops with the footer visible
        if(scrollState == 0 ){
            // The second condition blocks a new page request while one is already in flight.
            if(lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
                bottomTV.setVisibility(View.VISIBLE);
                // Raised before the fetch so that the thread's query asks for the next page. The
                // failure paths lower it again.
                CurrentPage++;
                final GetNetState ns = new GetNetState();
                if(ns.IsConnected(SearchTownResult.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            String[] data = dr.ReturnData("ProSearchTownByTownName/%"+TownName+"%/"+CurrentPage+"/"+PageSize);
                            Message message = mHandler2.obtainMessage();
                            message.obj = data;
                            mHandler2.sendMessage(message);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else{
                    // Without a connection the page is rolled back and the footer hidden at once,
                    // just as a failed reply is in mHandler2.
                    Toast.makeText(this, "网络无法连接！",Toast.LENGTH_SHORT).show();
                    CurrentPage--;
                    bottomTV.setVisibility(View.GONE);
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
        // Interrupts only the most recent worker, which may be a page fetch or the row-click
        // lookup.
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
