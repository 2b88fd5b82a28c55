/*
 * Shows the scene pictures of the store whose ID is saved in shared preferences, loading them from
 * the server one page of PageSize rows at a time. onCreate starts a worker thread that fetches
 * page 1 and posts the flat string array to mHandler, whose FillData builds the list, the adapter
 * and a hidden footer. When the user stops scrolling with the footer in view, onScrollStateChanged
 * raises CurrentPage and fetches the next page, which mHandler2 hands to FillData2 to append. The
 * footer text's visibility works as the busy flag, and any failed page load rolls CurrentPage
 * back. Scroll paging only starts once FillData has registered the scroll listener.
 */
package com.star.weidian.StoreCenter;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SceneListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneInStore extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;


    private SceneListAdapter Adapter;  //声明适配器
    private ListView listView;
    private List<Map<String, Object>> list;

    Thread ShowThread;

    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the last row on screen, kept up to date by onScroll; the footer counts
     * as a position, one past the data rows.
     */
    private int lastVisibleIndex;

    /**
     * One-based page number put in the request path. It is raised before each extra-page fetch and
     * lowered again when that fetch fails or there is no network, so a later retry asks for the
     * same page.
     */
    private int CurrentPage = 1;  //当前页数
    private int PageSize = 10;    //页面容量

    /**
     * Read once in onCreate, empty when the preference is missing, and placed in every request
     * path.
     */
    private String StoreID = "";

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("店内场景");
        // The right button opens ReturnCenter; the left one only finishes this screen.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SceneInStore.this, ReturnCenter.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Any exception
     * from a bad payload is printed, and a null one is told.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SceneInStore.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Runs on the main thread with the first page. The payload is a flat array of 8 strings per
     * row: image, ID, name, two addresses, other, town ID, store ID. For example, 16 strings give
     * 2 rows. A length that is not a multiple of 8 throws ArrayIndexOutOfBoundsException on the
     * last partial row, and a null array throws NullPointerException; mHandler catches both.
     */
    public void FillData(String[] str) {
        // FillData2 later appends to this same list object and then notifies the adapter.
        list = new ArrayList<Map<String, Object>>();
        int num = 8;
        for (int i = 0; i < str.length; i += num) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", str[i]);
            map.put("ID", str[i + 1]);
            map.put("Name", str[i + 2]);
            map.put("SAddress", str[i + 3]);
            map.put("RAddress", str[i + 4]);
            map.put("Other", str[i + 5]);
            map.put("TownID", str[i + 6]);
            map.put("StoreID", str[i + 7]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.SceneListView);
        String[] from = {"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"}; //列的名称的Key数组
        int[] to = {R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}; // 接收上面Key的列名
        Adapter = new SceneListAdapter(this, list, R.layout.global_scene_list_items, from, to, listView);
        // The footer adds one position after the data rows, and the end-of-list check in
        // onScrollStateChanged relies on that position. It starts hidden and shows only while a
        // further page is loading.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // Registered only here, so nothing pages further until the first page has been shown.
        listView.setOnScrollListener(this);

    }


    /**
     * Main-thread handler for the later pages. A null or malformed payload makes FillData2 throw;
     * the handler then rolls the page number back and hides the footer, so the next scroll to the
     * end asks for the same page again.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData2(str);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    //填充下拉列表数据
    public void FillData2(String[] str) {

        // Uses the same 8-strings-per-row layout as FillData and adds the rows to the existing
        // list instead of replacing it.
        int num = 8;
        for (int i = 0; i < str.length; i += num) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", str[i]);
            map.put("ID", str[i + 1]);
            map.put("Name", str[i + 2]);
            map.put("SAddress", str[i + 3]);
            map.put("RAddress", str[i + 4]);
            map.put("Other", str[i + 5]);
            map.put("TownID", str[i + 6]);
            map.put("StoreID", str[i + 7]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        // Hiding the footer text clears the busy flag checked in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.storecenter_scene_in_store, null);
        // Binds mTopBar from the inflated view, so it has to come before initTopBar, which uses
        // mTopBar.
        ButterKnife.bind(this, rootView);

        initTopBar();

        setContentView(rootView);

        // The store ID and the store name come from two separate preference files with one key
        // each; missing values become empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("StoreID", Context.MODE_PRIVATE);
        StoreID = sharedPreferences.getString("StoreID", "");

        sharedPreferences = getSharedPreferences("StoreName", Context.MODE_PRIVATE);
        String StoreName = sharedPreferences.getString("StoreName", "");
        TextView TV = (TextView) findViewById(R.id.StoreNameTV);
        TV.setText(StoreName);

        //获得当前网络状态
        boolean NetState = new GetNetState().IsConnected(this);
        //有网络则进行数据查询
        if (NetState) {

            // Fetches page 1 off the main thread and passes the result to mHandler, which fills
            // the views on the main thread.
            ShowThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The path carries the store ID, page and page size; for example, store 7 on
                    // page 1 gives ProGetScenePictureByStoreID/7/1/10.
                    String strUrl = "ProGetScenePictureByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                    String[] str = dr.ReturnData(strUrl);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    //把消息发送到主线程，在主线程中更新UI
                    mHandler.sendMessage(msg);
                    // The looper is quit first, so loop() returns once the message has been sent.
                    Looper.myLooper().quit();
                    Looper.loop();//Looper.prepare()必须成对存在
                }
            });


            ShowThread.start();
        } else { //无网络，提示用户
            // Without a connection no request is made, so the list stays empty and the scroll
            // listener is never set.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        //点击查看店内场景详情
        final ListView sListView = (ListView) findViewById(R.id.SceneListView);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(position);
                // getItemAtPosition gives null for the footer position, so clicks on it are
                // ignored. Data rows pass their ID and Name to SceneDetail.
                if (map == null) {
                    return;
                }
                final String SceneID = map.get("ID").toString();
                final String SceneName = map.get("Name").toString();
                Intent intent = new Intent(SceneInStore.this, SceneDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("SceneID", SceneID);
                bundle.putString("SceneName", SceneName);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });


    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with first visible 3 and 8 rows visible, the last visible index is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loads more only when scrolling has stopped, the last visible position has reached
        // Adapter.getCount() and no load is running. When the adapter reports one item per data
        // row, 10 rows put the footer at index 10, which matches a count of 10.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Shown before the fetch, so repeated idle events cannot start a second load for the
            // same page.
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage += 1;
            //获得当前网络状态
            boolean NetState = new GetNetState().IsConnected(this);
            //有网络则进行数据查询
            if (NetState) {

                // The same fetch as in onCreate, but for CurrentPage and through mHandler2, which
                // appends instead of rebuilding.
                ShowThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String strUrl = "ProGetScenePictureByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                        String[] str = dr.ReturnData(strUrl);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = str;
                        //把消息发送到主线程，在主线程中更新UI
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();//Looper.prepare()必须成对存在
                    }
                });


                ShowThread.start();
            } else { //无网络，提示用户
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                // Undoes the page increase and clears the busy flag, so a later scroll can retry.
                CurrentPage -= 1;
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
        // Only the most recently started fetch thread is referenced here; the field is cleared
        // after the interrupt.
        if (ShowThread != null) {
            ShowThread.interrupt();
            ShowThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //重写的选项菜单子项被点击的方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection goes to a new AppMenu, and true is always returned, so the selection
        // counts as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }


}
