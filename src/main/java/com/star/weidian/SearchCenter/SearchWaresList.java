/*
 * Lists wares matching one search term received in intent extras, a page at a time. onCreate picks
 * the first non-empty of four search keys, reads the saved TownID, and starts a worker thread that
 * asks DataReturn.ReturnData for page one and posts the string array to mHandler, which builds the
 * list, adapter and footer. Scrolling the footer into view while the list comes to rest raises
 * CurrentPage and fetches the next page through mHandler2, which appends rows. Every result is a
 * flat array of nine strings per ware, and the footer text's visibility marks a page request in
 * flight.
 */
package com.star.weidian.SearchCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.WaresListAdapter2;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWaresList extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("搜索商品列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchWaresList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds only the most recent worker, the one onStop interrupts.
     */
    Thread thread;
    /**
     * Of these four, the first non-empty one in declaration order picks both the header text and
     * the request path.
     */
    private String WaresName;
    private String StoreName;
    private String SignAddress;
    private String RegisterAddress;
    private String TownID;
    /**
     * Created by FillData and extended in place by FillData2, which then calls
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private WaresListAdapter2 Adapter;
    private ListView listView;
    private View bottomView;
    /**
     * Visible only while a next-page request is pending; onScrollStateChanged starts no new
     * request while it is shown.
     */
    private TextView bottomTV;
    /**
     * Pages are counted from 1; raised before each next-page request and lowered again when that
     * request fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;//每一次请求的数量
    private int lastVisibleIndex;

    /**
     * This Handler is created with the activity on the main thread, so FillData runs on the UI
     * thread. Any exception is printed, a null result is told, and the list stays unfilled.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StatusVlues = (String[]) msg.obj;
                FillData(StatusVlues);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only a null result gets the toast; any other failure, such as an array cut short
                // mid-ware, is just printed.
                if (msg.obj == null) {
                    Toast.makeText(SearchWaresList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Also created on the main thread; receives next-page results and appends them instead of
     * rebuilding the list.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StatusVlues = (String[]) msg.obj;
                FillData2(StatusVlues);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage--;
                // Hiding the footer text clears the in-flight mark, so the next idle scroll to the
                // end can ask again.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds one row map per nine consecutive strings: for 18 strings the loop runs at i = 0 and i
     * = 9, giving two wares. It then attaches a new adapter and footer and only afterwards starts
     * listening for scrolls, so paging never begins before page one has arrived.
     */
    public void FillData(String[] StatusVlues) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < StatusVlues.length; i += 9) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", StatusVlues[i]);
            map.put("Picture", StatusVlues[i + 1]);
            map.put("Name", StatusVlues[i + 2]);
            map.put("Unit", StatusVlues[i + 3]);
            map.put("Price", StatusVlues[i + 4]);
            map.put("SAddress", StatusVlues[i + 5]);
            map.put("RAddress", StatusVlues[i + 6]);
            map.put("TownID", StatusVlues[i + 7]);
            map.put("StoreID", StatusVlues[i + 8]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.WaresLV);
        // Keys and view ids pair by position, so ID, Picture, TownID and StoreID all go to
        // PictureIV.
        Adapter = new WaresListAdapter2(this, list, R.layout.global_wares_list_items2, new String[]{"ID", "Picture", "Name", "Unit", "Price", "SAddress", "RAddress", "TownID", "StoreID"}, new int[]{R.id.PictureIV, R.id.PictureIV, R.id.NameTV, R.id.UnitTV, R.id.PriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV, R.id.PictureIV}, listView);

        //加载底部view
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //监听listview滚动
        listView.setOnScrollListener(this);
    }

    /**
     * Needs list, Adapter and bottomTV from an earlier FillData; an empty array adds nothing and
     * just hides the footer text.
     */
    public void FillData2(String[] StatusVlues) {
        for (int i = 0; i < StatusVlues.length; i += 9) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", StatusVlues[i]);
            map.put("Picture", StatusVlues[i + 1]);
            map.put("Name", StatusVlues[i + 2]);
            map.put("Unit", StatusVlues[i + 3]);
            map.put("Price", StatusVlues[i + 4]);
            map.put("SAddress", StatusVlues[i + 5]);
            map.put("RAddress", StatusVlues[i + 6]);
            map.put("TownID", StatusVlues[i + 7]);
            map.put("StoreID", StatusVlues[i + 8]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated before setContentView so ButterKnife.bind can set mTopBar and initTopBar can
        // use it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_wares_list, null);
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        WaresName=bundle.getString("WaresName");
        StoreName=bundle.getString("StoreName");
        SignAddress=bundle.getString("SignAddress");
        RegisterAddress=bundle.getString("RegisterAddress");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        // The header follows the same priority as the request; with no term at all it is left
        // unchanged.
        if(WaresName!=null&&!"".equals(WaresName)){
            SearchInfoTV.setText("您查找的商品名是："+WaresName);
        }else if(StoreName!=null&&!"".equals(StoreName)) {
            SearchInfoTV.setText("您查找的商店名是："+StoreName);
        }else if(SignAddress!=null&&!"".equals(SignAddress)) {
            SearchInfoTV.setText("您查找的标志地址是："+SignAddress);
        }else if(RegisterAddress!=null&&!"".equals(RegisterAddress)) {
            SearchInfoTV.setText("您查找的注册地址是："+RegisterAddress);
        }

        SharedPreferences sp = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // The default is a single space, which then goes into the request path as the town
        // segment.
        TownID = sp.getString("TownID", " ");

        GetNetState getNetState=new GetNetState();
        boolean isConnected=getNetState.IsConnected(this);
        // Offline, no worker starts and the list stays empty, since the scroll listener is only
        // set once page one is filled.
        if (isConnected == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own message loop, quit before loop() so the thread ends
                    // once the result is posted.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] StatusVlues=null;
                    if(WaresName!=null&&!"".equals(WaresName)) {
                        // With WaresName tea, TownID 5, page 1 and size 10 the path is
                        // ProSearchWaresByWaresName/%tea%/5/1/10; the other three branches differ
                        // only in the first segment and the term.
                        StatusVlues = dr.ReturnData("ProSearchWaresByWaresName/%" + WaresName + "%/" + TownID+"/"+CurrentPage+"/"+PageSize);
                    }else if(StoreName!=null&&!"".equals(StoreName)) {
                        StatusVlues = dr.ReturnData("ProSearchWaresByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    }else if(SignAddress!=null&&!"".equals(SignAddress)) {
                        StatusVlues = dr.ReturnData("ProSearchWaresBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    }else if(RegisterAddress!=null&&!"".equals(RegisterAddress)) {
                        StatusVlues = dr.ReturnData("ProSearchWaresByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    }
                    // If no term is non-empty, StatusVlues stays null and mHandler shows the
                    // failure toast; the result goes through the handler because the list may only
                    // be changed on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = StatusVlues;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This local lookup finds the same ListView that FillData later fills; the listener is set
        // now, before any adapter exists.
        ListView listView = (ListView) findViewById(R.id.WaresLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so tapping it yields null here and is
                // ignored.
                Map<String, Object> jMap = (Map<String, Object>) listView.getItemAtPosition(position);
                if (jMap == null) {
                    return;
                }
                // The ware's ID and Name open WaresCenter as WaresID and WaresName.
                String WaresID = jMap.get("ID").toString();
                String WaresName= jMap.get("Name").toString();

                Intent intent = new Intent(SearchWaresList.this, WaresCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID",WaresID);
                bundle.putString("WaresName",WaresName);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first row 5 and 6 rows shown, this is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when the list comes to rest with the position right after the adapter's rows
        // in view, where the footer sits, and no request pending: with a count of 10 the footer is
        // position 10, so lastVisibleIndex 10 matches.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            GetNetState getNetState=new GetNetState();
            boolean isConnected=getNetState.IsConnected(this);
            if (isConnected == true) {
                // Shown before the worker starts, marking the request as pending.
                bottomTV.setVisibility(View.VISIBLE);
                // Raised on the main thread before the worker reads it, so the request asks for
                // the new page.
                CurrentPage++;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] StatusVlues=null;
                        if(WaresName!=null&&!"".equals(WaresName)) {
                            StatusVlues = dr.ReturnData("ProSearchWaresByWaresName/%" + WaresName + "%/" + TownID+"/"+CurrentPage+"/"+PageSize);
                        }else if(StoreName!=null&&!"".equals(StoreName)) {
                            StatusVlues = dr.ReturnData("ProSearchWaresByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        }else if(SignAddress!=null&&!"".equals(SignAddress)) {
                            StatusVlues = dr.ReturnData("ProSearchWaresBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        }else if(RegisterAddress!=null&&!"".equals(RegisterAddress)) {
                            StatusVlues = dr.ReturnData("ProSearchWaresByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        }
                        // Next-page results go to mHandler2, which appends rather than replaces; a
                        // null result fails there and rolls CurrentPage back.
                        Message msg2 = mHandler2.obtainMessage();
                        msg2.obj = StatusVlues;
                        mHandler2.sendMessage(msg2);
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
        // Interrupts only the latest worker and forgets it; a later scroll to the end starts a new
        // one.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * All items go to AppMenu.ShowMenu and count as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
