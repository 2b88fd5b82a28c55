/*
 * Shows the stores whose name matches the StoreName extra, fetched page by page from DataReturn
 * within the TownID kept in preferences. onCreate starts a background thread that builds the query
 * and passes the String[] reply to mHandler on the main thread. There, FillData turns each
 * seven-entry group into a row map, installs StoreListAdapter3 with a footer, and only then
 * registers the scroll listener. When scrolling stops with the footer in view,
 * onScrollStateChanged raises CurrentPage and runs the same query through mHandler2 and FillData2,
 * which append to the shared list. The footer text marks a request in flight, and tapping a row
 * opens PromoterStoreDetail1 with its ID and name.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*商家选择列表*/

public class PromoterSearchStoreList1 extends Activity implements AbsListView.OnScrollListener {

    //用于接收msg
    Handler mHandler;
    /**
     * Receives each later page's reply; it is rebuilt for every page request in
     * onScrollStateChanged.
     */
    Handler mHandler2;
    /**
     * Holds only the most recently started fetch thread; each page request overwrites it, and
     * onStop interrupts whichever one it holds.
     */
    Thread thread;

    /**
     * Set by ButterKnife.bind through PromoterSearchStoreList1_ViewBinding from R.id.topbar, and
     * null until that call in onCreate.
     */
    QMUITopBarLayout mTopBar;

    private ListView listView;
    /**
     * Row maps that FillData replaces and FillData2 appends to; the adapter reads this same list
     * object, so appended rows appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private StoreListAdapter3 Adapter;
    /**
     * Footer text; VISIBLE means a page request is in progress, GONE means the next page may be
     * requested.
     */
    private TextView bottomTV;
    /**
     * Position of the last visible item from the latest onScroll, counting the footer as a
     * position.
     */
    private int lastVisibleIndex;

    //设置相关变量
    private String TownID, StoreName;
    /**
     * CurrentPage is the page last requested, starting at 1, and goes into the query path with
     * PageSize; after two successful extra pages it is 3.
     */
    private int CurrentPage = 1, PageSize = 10;

    private View bottomView;


    /**
     * Needs mTopBar already bound, so onCreate calls it after ButterKnife.bind; the left button
     * closes this screen and the right one opens ReturnPromoterCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("搜索商店列表1");
        mTopBar.addRightImageButton(
                R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(PromoterSearchStoreList1.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                });
    }


    //填充数据，设置适配器
    public void FillData(String[] result) {

        //将上面的数据存入List准备遍历并显示在ListView上
        list = new ArrayList<Map<String, Object>>();

        //遍历数组result，并将数据准备好存入List
        for (int i = 0; i < result.length; i = i + 7) {

            // Each record takes seven consecutive entries: image, ID, name, SAddress, RAddress,
            // Other and TownID. With 14 entries the loop runs for i = 0 and i = 7 and builds two
            // rows; a length that is not a multiple of 7 throws ArrayIndexOutOfBoundsException,
            // and a null array throws at result.length, both ending in mHandler's catch.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", result[i]);
            map.put("ID", result[i + 1]);
            map.put("Name", result[i + 2]);
            map.put("SAddress", result[i + 3]);
            map.put("RAddress", result[i + 4]);
            map.put("Other", result[i + 5]);
            map.put("TownID", result[i + 6]);

            list.add(map);
        }

        /*填充数据到数组适配器*/
        listView = findViewById(R.id.StoreListView);

        // The key array and the view ID array are matched by index, so a field added to one must
        // be added at the same place in the other.
        Adapter = new StoreListAdapter3(
                this,
                list,
                R.layout.global_store_list_items3,
                new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV,R.id.PictureIV},
                listView
        );

        //为ListView添加底部View
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // With the footer added, ListView wraps the adapter, so the footer sits at position
        // Adapter.getCount() and getItemAtPosition returns null for it, which the click listener
        // relies on.
        listView.addFooterView(bottomView);

        //使数据显示在ListView上面
        listView.setAdapter(Adapter);

        //刚开始显示时底部View中的内容不显示
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        // Hidden text also means no request is in flight; the scroll listener is registered only
        // here, so paging cannot start before the first page is shown and Adapter and bottomTV
        // exist.
        bottomTV.setVisibility(View.GONE);

        //如果需要加载内容就在ListView滚动停止时加载
        listView.setOnScrollListener(this);
    }


    //将返回的数据追加到列表中
    public void FillData2(String[] result) {

        //遍历数组result，并将数据准备好存入List
        for (int i = 0; i < result.length; i = i + 7) {

            // Uses the same seven-entry layout as FillData but appends, so FillData must already
            // have built list and Adapter. A zero-length array adds nothing and still hides the
            // footer without an exception, so CurrentPage keeps its increase; a null array or a
            // partial group throws into mHandler2's catch, possibly after earlier groups were
            // added.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", result[i]);
            map.put("ID", result[i + 1]);
            map.put("Name", result[i + 2]);
            map.put("SAddress", result[i + 3]);
            map.put("RAddress", result[i + 4]);
            map.put("Other", result[i + 5]);
            map.put("TownID", result[i + 6]);

            list.add(map);
        }

        /*填充数据到ListView*/
        Adapter.notifyDataSetChanged();
        // Clearing the footer text removes the in-flight mark, so the next idle scroll at the
        // footer may request another page.
        bottomTV.setVisibility(View.GONE);

    }

    /**
     * The order matters: the layout is inflated and bound first so initTopBar finds mTopBar, and
     * setContentView must come before the findViewById calls below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        QMUIStatusBarHelper.translucent(this);

        View v = LayoutInflater.from(this).inflate(R.layout.promoterowner_search_store_list1, null);

        // Bind all subviews with the annotation
        ButterKnife.bind(this, v);

        initTopBar();

        setContentView(v);


        // The launching Intent must carry extras, or getExtras() returns null and this line
        // throws; a null or empty StoreName leaves the search label unset and makes the fetch
        // thread reply with null.
        StoreName = this.getIntent().getExtras().getString("StoreName");

        TextView SearchInfoTV = (TextView) findViewById(R.id.SearchInfoTV);
        if (StoreName != null && !StoreName.equals("")) {
            SearchInfoTV.setText("查找商店名称：" + StoreName);
        }


        //获取TownID变量
        SharedPreferences sp = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Read from the private preferences file named TownID; a missing key gives an empty
        // string, which still becomes an empty segment in the query path.
        TownID = sp.getString("TownID", "");


        //判断网络是否正常
        GetNetState gns = new GetNetState();
        // When offline, only a toast is shown and no thread starts, so FillData never runs and
        // paging stays off.
        if (gns.IsConnected(PromoterSearchStoreList1.this)) {

            //获取返回的数据来填充列表
            mHandler = new Handler() {
                // mHandler was created on the main thread in onCreate, so this runs there and
                // FillData may touch views.
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        //从msg中获取数据
                        String[] result = (String[]) msg.obj;
                        FillData(result);
                    } catch (Exception e) {
                        // Any exception from FillData ends here; a null result (a failed request)
                        // is told.
                        e.printStackTrace();
                        if (msg.obj == null) {
                            Toast.makeText(PromoterSearchStoreList1.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            };

            // The request runs off the main thread and reports only through mHandler; the thread
            // reads StoreName, TownID and CurrentPage at the moment it runs.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();

                    String[] result = null;

                    if (StoreName != null && !StoreName.equals("")) {
                        // Example: StoreName abc, TownID 5 and page 1 give
                        // ProSearchStoreByStoreName/%abc%/5/1/10.
                        String Action = "ProSearchStoreByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize;
                        result = dr.ReturnData(Action);
                    }

                    // result is still null when StoreName is empty, and the message is sent
                    // anyway, which the handler reports as a load failure.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread.start();

        } else {
            Toast.makeText(PromoterSearchStoreList1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        // This local shadows the listView field; both come from R.id.StoreListView, so the click
        // listener is attached even when FillData never runs.
        final ListView listView = findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                // A tap on the footer lands here with null, because the footer was added without
                // data, and is ignored.
                if (map == null) {
                    return;
                }
                // Both keys are read with toString, so every row map must hold ID and Name; the
                // detail screen gets them as StoreID and StoreName.
                String StoreID = map.get("ID").toString();
                String StoreName = map.get("Name").toString();
                Intent intent = new Intent(PromoterSearchStoreList1.this, PromoterStoreDetail1.class);

                //声明一个Bundle对象，并将要传递的数据传入bundle
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }


    //监听listView滑动时执行操作
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 4 and visibleItemCount 7 give 10, which with 10 rows loaded is
        // the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //监听listView滑动停止时执行操作
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With N rows the footer is position N, so the next page is fetched only when scrolling
        // stops with the footer in view and no page is loading (the footer text shows while one is).
        if (scrollState == this.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {

            //判断网络是否正常
            GetNetState gns = new GetNetState();
            // Offline, only a toast is shown and no state changes, so the next idle scroll at the
            // footer tries again.
            if (gns.IsConnected(PromoterSearchStoreList1.this)) {
                //使自定义完成加载数据显示
                bottomTV.setVisibility(View.VISIBLE);

                //CurrentPage值递增
                CurrentPage = CurrentPage + 1;

                // Rebuilt on the main thread for each request; the fetch thread reads the
                // mHandler2 field when it replies, and that is this handler because bottomTV
                // blocks a second request until this reply is handled.
                mHandler2 = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            //从msg中获取数据
                            String[] result = (String[]) msg.obj;
                            FillData2(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed or empty page is asked for again on the next scroll.
                            bottomTV.setVisibility(View.GONE);
                            // Example: page 3 fails, CurrentPage falls back to 2, and the next
                            // idle scroll at the footer raises it to 3 again.
                            CurrentPage = CurrentPage - 1;
                        }
                    }
                };

                // Runs the same query as onCreate with the CurrentPage already raised above, and
                // replies to mHandler2 instead of mHandler.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();

                        String[] result = null;

                        if (StoreName != null && !StoreName.equals("")) {
                            String Action = "ProSearchStoreByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize;
                            result = dr.ReturnData(Action);
                        }

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });

                thread.start();

            } else {
                Toast.makeText(PromoterSearchStoreList1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

    /**
     * Interrupts only the thread held in the field, which is the latest one started, and drops the
     * reference; a reply the thread has already posted is still handled on the main thread.
     */
    protected void onStop() {
        super.onStop();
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
        // Inflates the shared app_menu; returning true lets the menu be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled by returning true, so
        // no item reaches the default handling.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
