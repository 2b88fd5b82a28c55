/*
 * Lists the stores of one category in the saved town, PageSize per page, and loads further pages
 * as the user scrolls to the bottom. onCreate fetches page 1 on a worker thread and posts it to
 * mHandler. FillData then builds the list, adds a footer and registers this activity as the scroll
 * listener. onScroll tracks the last visible position; when the footer comes into view,
 * onScrollStateChanged fetches the next page, and mHandler2 and FillData2 append it. The
 * visibility of the footer text serves as the in-flight flag: it is shown when a page is requested
 * and hidden once the reply is handled or fails.
 */
package com.star.weidian.TownCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreInCategory extends Activity implements AbsListView.OnScrollListener {
    Thread thread;
    private ListView listView;
    /**
     * Position of the last visible row, written by onScroll and read by onScrollStateChanged.
     */
    private int lastVisibleIndex;
    private List<Map<String, Object>> list;
    private StoreListAdapter3 Adapter;
    private String TownID;
    private TextView bottomTV;
    private View bottomView;
    Handler handler;
    private String CategoryID;
    /**
     * Page most recently requested, starting at 1. It is raised before each next-page request and
     * lowered again when that request fails or cannot be made.
     */
    private int CurrentPage=1;
    /**
     * Rows asked for per page, sent in the request path after CurrentPage.
     */
    private int PageSize=10;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, which is what sets mTopBar.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(v -> finish());
        mTopBar.setTitle("类内商店");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(v -> {
            Intent intent=new Intent(StoreInCategory.this, ReturnCenter.class);
            startActivity(intent);
        });
    }

    /**
     * Initialized as a field on the main thread, so handleMessage runs there. If the first page is
     * null or malformed, FillData throws before the footer and scroll listener are set, so paging
     * never starts; a null reply also shows a toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] jsons = (String[]) msg.obj;

                FillData(jsons);
            }catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(StoreInCategory.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds a fresh list from groups of seven strings, the same layout FillData2 reads, and shows
     * it as the first page. The footer is added before setAdapter, so the ListView's rows are the
     * data rows followed by the footer. Its text starts hidden, meaning no page load is running.
     */
    public void FillData(String[] jsons) {
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < jsons.length; i=i+7) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("Image", jsons[i]);
            listItem.put("ID", jsons[i + 1]);
            listItem.put("Name", jsons[i + 2]);
            listItem.put("SAddress", jsons[i + 3]);
            listItem.put("RAddress", jsons[i + 4]);
            listItem.put("Other", jsons[i + 5]);
            listItem.put("TownID", jsons[i + 6]);
            list.add(listItem);
        }
        listView = (ListView) findViewById(R.id.StoreListView);
        Adapter = new StoreListAdapter3(
                this,
                list,
                R.layout.global_store_list_items3,
                new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV},
                listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Scroll events reach onScroll and onScrollStateChanged only from here on, so paging
        // begins only after the first page is shown.
        listView.setOnScrollListener(this);
    }

    /**
     * Handles next-page replies. On a throw it undoes the CurrentPage++ from onScrollStateChanged,
     * so the same page is requested on the next scroll to the bottom. It also hides the footer
     * text so that another load may start.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] jsons = (String[]) msg.obj;
                FillData2(jsons);
            }catch (Exception e) {
                e.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(StoreInCategory.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends to the list the adapter already holds and refreshes in place, so earlier rows and
     * the scroll position stay. A null or empty reply throws in the loop; mHandler2 then hides the
     * footer text and takes the page back.
     */
    public void FillData2(String[] jsons){
        // A 7-string reply appends one row after the rows already shown.
        for (int i = 0; i < jsons.length; i=i+7) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("Image", jsons[i]);
            listItem.put("ID", jsons[i + 1]);
            listItem.put("Name", jsons[i + 2]);
            listItem.put("SAddress", jsons[i + 3]);
            listItem.put("RAddress", jsons[i + 4]);
            listItem.put("Other", jsons[i + 5]);
            listItem.put("TownID", jsons[i + 6]);
            list.add(listItem);
        }
        Adapter.notifyDataSetChanged();
        // Hiding the footer text reopens the check in onScrollStateChanged for the next page.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout= LayoutInflater.from(this).inflate(R.layout.towncenter_store_in_category, null);
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        Bundle extras = getIntent().getExtras();
        final String DepartmentID = extras.getString("DepartmentID");
        final String DepartmentName = extras.getString("DepartmentName");
        // Kept in a field because the first request and every next-page request both put it in
        // their path.
        CategoryID = extras.getString("CategoryID");
        final String CategoryName = extras.getString("CategoryName");
        TextView Category = (TextView) findViewById(R.id.CategoryNameTV);
        Category.setText(CategoryName);
        // Used for display only; a missing preference shows a single space.
        SharedPreferences sp2 = getSharedPreferences("TownName",MODE_PRIVATE);
        String TownName = sp2.getString("TownName", " ");
        TextView Town=(TextView) findViewById(R.id.TownNameTV);
        Town.setText(TownName);
        // Passes all four department and category extras on to StoreInCategory1000.
        Button Local1000 = (Button) findViewById(R.id.StoreIn1000Button);
        Local1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInCategory.this, StoreInCategory1000.class);
                Bundle bundle = new Bundle();
                bundle.putString("DepartmentID", DepartmentID);
                bundle.putString("DepartmentName", DepartmentName);
                bundle.putString("CategoryID", CategoryID);
                bundle.putString("CategoryName", CategoryName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        SharedPreferences sp3 = getSharedPreferences("TownID",MODE_PRIVATE);
        TownID = sp3.getString("TownID", "");
        GetNetState a = new GetNetState();
        if (a.IsConnected(StoreInCategory.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn RS = new DataReturn();
                    // Page-1 request: TownID "12" and CategoryID "7" give
                    // "ProGetStoreByTownAndCategory/12/7/1/10". The reply is posted to mHandler
                    // whatever it is, null included.
                    String[] jsons = RS.ReturnData("ProGetStoreByTownAndCategory" + "/" + TownID + "/" + CategoryID+ "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = jsons;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView listView = (ListView) findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
                // the footer row carries no data
                if (map == null) {
                    return;
                }
                String StoreID = map.get("ID").toString();
                String StoreName = map.get("Name").toString();
                Intent intent = new Intent(StoreInCategory.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position of the last visible row among all ListView rows, footer included: first visible
        // row 3 with 8 rows on screen gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * With n data rows at positions 0 to n-1, the footer sits at position n, so lastVisibleIndex
     * equal to the adapter's count means the footer is on screen (10 rows, footer at 10).
     * Requiring the footer text to be hidden stops a second request from starting while one is in
     * flight.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
            //滚到底部了
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
                bottomTV.setVisibility(View.VISIBLE);
                // The thread reads CurrentPage when it builds its path, so the raised value is the
                // page requested: page 2 after the first scroll to the bottom.
                CurrentPage++;
                GetNetState n=new GetNetState();
                if (n.IsConnected(StoreInCategory.this)) {
                    thread = new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            DataReturn RS = new DataReturn();
                            String[] jsons = RS.ReturnData("ProGetStoreByTownAndCategory" + "/" + TownID + "/" + CategoryID+ "/" + CurrentPage + "/" + PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = jsons;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    // No request was made, so the page number and the footer are reset for the
                    // next try.
                    CurrentPage--;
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
        // Sets the interrupt flag on the latest loading thread and drops the reference. A reply
        // the thread has already posted still reaches its handler.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Every menu selection goes to AppMenu.ShowMenu and is reported as handled.
        new AppMenu().ShowMenu(StoreInCategory.this, menu);
        return true;
    }
}
