/*
 * Lists the wares of the store saved in preferences, loading them from the server one page of ten
 * at a time as the user scrolls. onCreate starts a worker thread that fetches page 1 and posts the
 * flat string array to mHandler. That handler builds the list, adapter and footer in FillData, and
 * only then registers the scroll listener. Scrolling the footer into view while idle bumps
 * CurrentPage and fetches the next page through mHandler2, whose FillData2 appends to the same
 * list. The footer text doubles as a loading flag, and tapping a ware opens WaresCenter.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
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

import butterknife.BindView;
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

public class WaresInStore extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * CurrentPage is the 1-based page last requested. lastVisibleIndex is written by onScroll and
     * read by onScrollStateChanged.
     */
    private int CurrentPage = 1, PageSize = 10, lastVisibleIndex;
    private String StoreID = "";
    private ListView listView;
    private TextView bottomTV;
    private List<Map<String, Object>> list;
    private View bottomView;
    private WaresListAdapter2 Adapter;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("店内商品");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WaresInStore.this , ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each ware takes nine consecutive strings in a fixed order. For example, 18 strings make two
     * maps, built from indexes 0-8 and 9-17. A length that is not a multiple of nine makes the
     * index run past the end and throws, and the calling handler catches that.
     */
    public void FillData(String[] arrays) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < arrays.length; i += 9) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", arrays[i]);
            map.put("Image", arrays[i + 1]);
            map.put("Name", arrays[i + 2]);
            map.put("Unit", arrays[i + 3]);
            map.put("Price", arrays[i + 4]);
            map.put("SAddress", arrays[i + 5]);
            map.put("RAddress", arrays[i + 6]);
            map.put("TownID", arrays[i + 7]);
            map.put("StoreID", arrays[i + 8]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.WaresLV);
        // The key and view-id arrays pair up by position, so both must keep the same length and
        // order. Several keys share PictureIV.
        Adapter = new WaresListAdapter2(this, list, R.layout.global_wares_list_items2,
                new String[]{"ID","Image","Name","Unit","Price","SAddress","RAddress","TownID","StoreID"},
                new int[]{R.id.PictureIV,R.id.PictureIV,R.id.NameTV,R.id.UnitTV, R.id.PriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV, R.id.PictureIV},listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // There is no header view, so the footer sits at position Adapter.getCount(), and
        // onScrollStateChanged relies on that.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer stays hidden except while a next page is loading.
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is only registered here, so paging cannot begin before the first
        // page is shown. As a result, FillData2 always finds list and Adapter already set.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends the wares to the list built by FillData and refreshes the adapter. It then hides the
     * footer, which allows the next page request.
     */
    public void FillData2(String[] arrays) {
        for (int i = 0; i < arrays.length; i += 9) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", arrays[i]);
            map.put("Image", arrays[i + 1]);
            map.put("Name", arrays[i + 2]);
            map.put("Unit", arrays[i + 3]);
            map.put("Price", arrays[i + 4]);
            map.put("SAddress", arrays[i + 5]);
            map.put("RAddress", arrays[i + 6]);
            map.put("TownID", arrays[i + 7]);
            map.put("StoreID", arrays[i + 8]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    Thread thread = null;
    /**
     * The handler is created during construction on the main thread, so handleMessage runs where
     * views may be touched. A null msg.obj throws on arrays.length and shows the load-failed
     * toast; any other failure is only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] arrays = (String[]) msg.obj;
                FillData(arrays);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresInStore.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    Handler mHandler2= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] arrays = (String[]) msg.obj;
                FillData2(arrays);
            } catch (Exception e) {
                e.printStackTrace();
                // Rolling the page back makes the next scroll to the end request the same page
                // again. For example, a failed page 3 leaves CurrentPage at 2.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.storecenter_wares_in_store, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        // The store to list comes from preferences, not from the intent.
        SharedPreferences sharedPreferences1 = getSharedPreferences("StoreID", MODE_PRIVATE);
        StoreID = sharedPreferences1.getString("StoreID", "");
        SharedPreferences sharedPreferences2 = getSharedPreferences("StoreName", MODE_PRIVATE);
        TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(sharedPreferences2.getString("StoreName", ""));
        final GetNetState getNetState = new GetNetState();
        // With no connection nothing is fetched, so the list, adapter and scroll listener are
        // never set up.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();// 实例化Looper
                    DataReturn dr = new DataReturn();
                    // For store 12 the path is ProGetWaresInStore/12/1/10, meaning page 1 with 10
                    // wares per page.
                    String[] arrays = dr.ReturnData("ProGetWaresInStore/" + StoreID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = arrays;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();// 开始循环
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This local refers to the same WaresLV view that FillData later stores in the field.
        ListView listView = (ListView) findViewById(R.id.WaresLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Map<String, Object> data =
                        (Map<String, Object>) listView.getItemAtPosition(position);
                // Tapping the footer yields null, because it was added without a data object, so
                // the tap is ignored.
                if (data == null) {
                    return;
                }
                String WaresID = data.get("ID").toString();
                String WaresName = data.get("Name").toString();
                Intent intent = new Intent(WaresInStore.this, WaresCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This is the index of the last visible row, counting the footer. For example, first row 3
        // with 8 rows visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 wares loaded, the footer is at index 10, so lastVisibleIndex 10 triggers page 2.
        // While the footer is visible a load is already running, which blocks a duplicate request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage = CurrentPage + 1;
            final GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();// 实例化Looper
                        DataReturn dr = new DataReturn();
                        // CurrentPage is read when the thread runs, so it already holds the
                        // incremented page.
                        String[] arrays = dr.ReturnData("ProGetWaresInStore/" + StoreID + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = arrays;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();// 开始循环
                    }
                });
                thread.start();
            } else {
                // Offline, the page bump and the footer are undone at once, so a later scroll
                // tries the same page again.
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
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
        //使用interrupt方法来停止线程
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //菜单创建,onCreateOptionsMenu函数在第一次显示选项菜单时会被调用
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;//返回为true 则显示系统menu
    }
    //菜单响应函数
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item is handled by AppMenu, and returning true marks it as consumed.
        AppMenu Menu = new AppMenu();
        Menu.ShowMenu(this, item);
        return true;
    }
}
