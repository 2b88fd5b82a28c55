/*
 * Lists scenes matching one search term from SearchScene, ten per page, and loads further pages as
 * the user scrolls to the end. Each page is fetched through DataReturn on a short-lived background
 * thread, which posts the flat string array to a Handler created on the main thread. mHandler
 * builds the list and adapter from the first page, and mHandler2 appends later pages. CurrentPage,
 * list, Adapter and the footer label are shared by these steps, and paging starts only after
 * FillData has set the scroll listener.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class SearchSceneList extends Activity implements AbsListView.OnScrollListener {
    /**
     * Rows as maps keyed Image, ID, Name, SAddress, RAddress, Other, TownID and StoreID; created
     * by FillData and appended to by FillData2.
     */
    private List<Map<String, Object>> list;
    /**
     * One-based page number sent with each request; raised before a next-page load and lowered
     * again if that load fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private ListView listView;
    /**
     * Position of the last visible list item, refreshed by onScroll and compared with the adapter
     * count to spot the footer.
     */
    private int lastVisibleIndex;
    private SceneListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    private String TownID;
    private String SceneName;
    private String StoreName;
    private String SignAddress;
    private String RegisterAddress;
    /**
     * Holds only the most recently started loader thread, so onStop can interrupt it.
     */
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchcenter_search_scene_list);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        SceneName = bundle.getString("SceneName");
        StoreName = bundle.getString("StoreName");
        SignAddress = bundle.getString("SignAddress");
        RegisterAddress = bundle.getString("RegisterAddress");

        TextView tv = (TextView) findViewById(R.id.SearchInfoTV);
        // The header describes the first non-empty term in this order, the same order the loader
        // uses to choose the query.
        if (SceneName != null && !"".equals(SceneName)) {
            tv.setText("您查找的场景名称是：" + SceneName);
        } else if (StoreName != null && !"".equals(StoreName)) {
            tv.setText("您查找的商店名称是：" + StoreName);
        } else if (SignAddress != null && !"".equals(SignAddress)) {
            tv.setText("您查找的标志地址是：" + SignAddress);
        } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
            tv.setText("您查找的注册地址是：" + RegisterAddress);
        }

        SharedPreferences sp = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // A missing town ID falls back to a single space, which then goes into the request path as
        // is.
        TownID = sp.getString("TownID", " ");

        // Without a connection only a toast is shown; no loader runs, so the list stays empty and
        // paging is never set up.
        GetNetState gnc = new GetNetState();
        boolean b = gnc.IsConnected(SearchSceneList.this);
        if (b) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dr = new DataReturn();
                    String[] ss;

                    if (SceneName != null && !"".equals(SceneName)) {
                        // The term is wrapped in % on both sides and sent with the town ID, page
                        // and page size as path segments; for example, scene name park, town 5 and
                        // the first page give ProSearchSceneBySceneName/%park%/5/1/10.
                        ss = dr.ReturnData("ProSearchSceneBySceneName/%" + SceneName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    } else if (StoreName != null && !"".equals(StoreName)) {
                        ss = dr.ReturnData("ProSearchSceneByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    } else if (SignAddress != null && !"".equals(SignAddress)) {
                        ss = dr.ReturnData("ProSearchSceneBySignAddress/%" + SignAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                        ss = dr.ReturnData("ProSearchSceneByRegisterAddress/%" + RegisterAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    } else {
                        ss = null;
                    }

                    // The result, null included, is handed to mHandler so the list is built on the
                    // main thread rather than here.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ss;
                    mHandler.sendMessage(msg);
                    // The looper is quit first, so loop() returns at once and this thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SearchSceneList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        listView = (ListView) findViewById(R.id.SceneLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the footer yields null here, since it was added without data, so the
                // null check ignores it.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                // ID and Name come from the row map built in FillData and are passed on to
                // SceneDetail as SceneID and SceneName.
                String sceneID = map.get("ID").toString();
                String sceneName = map.get("Name").toString();

                Intent intent = new Intent(SearchSceneList.this, SceneDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("SceneID", sceneID);
                bundle.putString("SceneName", sceneName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * A null result, or one whose length is not a multiple of 8, makes FillData throw. The
     * exception is printed, a null result is told, and no rows are shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ss = (String[]) msg.obj;
                FillData(ss);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SearchSceneList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Every 8 strings form one row in a fixed field order; 16 strings, for example, give two rows
     * from indices 0 to 7 and 8 to 15.
     */
    public void FillData(String[] ss) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ss.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", ss[i]);
            map.put("ID", ss[i + 1]);
            map.put("Name", ss[i + 2]);
            map.put("SAddress", ss[i + 3]);
            map.put("RAddress", ss[i + 4]);
            map.put("Other", ss[i + 5]);
            map.put("TownID", ss[i + 6]);
            map.put("StoreID", ss[i + 7]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.SceneLV);
        Adapter = new SceneListAdapter(SearchSceneList.this, list, R.layout.global_scene_list_items,
                new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);
        // The footer is added before setAdapter, an order that older ListView versions require for
        // a footer to show.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        // The footer label stays hidden until a next-page load starts; its visibility serves as
        // the busy flag checked in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        // Registering the scroll listener only here means no next page is requested before the
        // first page has been shown.
        listView.setOnScrollListener(this);
    }

    /**
     * Receives next pages on the main thread. Any exception, including the one a null result
     * causes, hides the footer and steps CurrentPage back, so the same page is asked for again on
     * the next scroll.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ss = (String[]) msg.obj;
                FillData2(ss);
            } catch (Exception ex) {
                ex.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    public void FillData2(String[] ss) {
        // Appends rows 8 strings at a time, as FillData does, then refreshes the existing adapter
        // instead of building a new one; an empty array adds nothing but still hides the footer.
        for (int i = 0; i < ss.length; i = i + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", ss[i]);
            map.put("ID", ss[i + 1]);
            map.put("Name", ss[i + 2]);
            map.put("SAddress", ss[i + 3]);
            map.put("RAddress", ss[i + 4]);
            map.put("Other", ss[i + 5]);
            map.put("TownID", ss[i + 6]);
            map.put("StoreID", ss[i + 7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits at position Adapter.getCount(), so this holds when scrolling stops with
        // the footer in view; for example, 10 rows with first visible 3 and 8 visible give last
        // index 10, equal to the count. The visibility check keeps a second load from starting
        // while one runs.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // The page is raised before the thread starts, since the thread reads CurrentPage when
            // it builds the request.
            CurrentPage = CurrentPage + 1;
            GetNetState gnc2 = new GetNetState();
            boolean b2 = gnc2.IsConnected(SearchSceneList.this);
            if (b2) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dr2 = new DataReturn();
                        String[] ss2;

                        if (SceneName != null && !"".equals(SceneName)) {
                            ss2 = dr2.ReturnData("ProSearchSceneBySceneName/%" + SceneName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        } else if (StoreName != null && !"".equals(StoreName)) {
                            ss2 = dr2.ReturnData("ProSearchSceneByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        } else if (SignAddress != null && !"".equals(SignAddress)) {
                            ss2 = dr2.ReturnData("ProSearchSceneBySignAddress/%" + SignAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        } else if (RegisterAddress != null && !"".equals(RegisterAddress)) {
                            ss2 = dr2.ReturnData("ProSearchSceneByRegisterAddress/%" + RegisterAddress + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        } else {
                            ss2 = null;
                        }

                        Message msg2 = mHandler2.obtainMessage();
                        msg2.obj = ss2;
                        mHandler2.sendMessage(msg2);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Without a connection, the page step and the footer are undone at once, so a
                // later scroll retries.
                Toast.makeText(SearchSceneList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible position is the first one plus the count shown, less one; for example,
        // first 0 with 6 visible gives 5.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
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
        // Interrupts the latest loader and drops it when the screen leaves view; a loader started
        // earlier than that is not touched.
        if (thread != null){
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu choices go to a new AppMenu with this activity and always count as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(SearchSceneList.this, item);
        return true;
    }
}
