/*
 * Lists the current member's store verifications page by page and opens MyVerifyDetail for a
 * tapped row. onCreate fetches page 1 on a background thread, and mHandler builds the list and
 * adapter from the reply. Later pages are fetched when scrolling stops with the footer in view,
 * and mHandler2 appends them. Each reply is a flat string array read in groups of seven per row.
 * CurrentPage and the footer's visibility are shared by the scroll callbacks and the handlers: the
 * page number rises before a fetch and drops back on failure, and a visible footer blocks a second
 * fetch.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreVerifyAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVerifyList extends Activity implements AbsListView.OnScrollListener {

    /**
     * The most recent fetch thread, for page 1 or a later page; onStop interrupts only this one.
     */
    Thread thread;

    //启动顶部背景色。
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化顶部导航栏。
    private void initTopBar() {
        // The left logo button only finishes this activity.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的验证");
        // The right overflow button opens ReturnCenter on top of the list.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVerifyList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The 1-based page number sent to the server; it is raised before each next-page fetch and
     * lowered again when that fetch fails.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per page; with seven strings per row, a full page is 70 strings.
     */
    private int PageSize = 10;
    /**
     * Read from preferences in onCreate and placed in every request path; it stays "" if none is
     * stored.
     */
    private String MemberName = "";
    private ListView listView;
    /**
     * The row maps behind the adapter: FillData creates the list and FillData2 appends to it, so
     * each later page grows the same list.
     */
    private List<Map<String, Object>> list;
    /**
     * Null until FillData runs on the page-1 reply.
     */
    private StoreVerifyAdapter Adapter;
    private int lastVisibleIndex; //定义int变量用来存储屏幕中最后一个Item
    private View bottomView; //底部布局LinearLayout
    /**
     * Its visibility doubles as the loading flag: visible only while a next page is being fetched.
     */
    private TextView bottomTV;

    /**
     * Handles the page-1 reply on the main thread. A null reply makes FillData throw, which is
     * caught here and shown as a load-failure toast; other exceptions are only printed.
     */
    Handler mHandler = new Handler() {//UI刷新线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] images = (String[]) msg.obj;
                FillData(images);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyVerifyList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void FillData(String[] images) {
        list = new ArrayList<Map<String, Object>>();
        // Each row takes seven consecutive strings, so a 14-string reply gives two rows; a length
        // that is not a multiple of seven throws on the last partial group, and mHandler catches
        // it.
        for (int i = 0; i < images.length; i = i + 7) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", images[i]);
            map.put("StorePicture", images[i + 1]);
            map.put("StoreName", images[i + 2]);
            map.put("SAddress", images[i + 3]);
            map.put("RAddress", images[i + 4]);
            map.put("Time", images[i + 5]);
            map.put("StoreID", images[i + 6]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.VerifyLV);
        // Keys and view ids pair by position, so the two arrays must keep the same length and
        // order.
        Adapter = new StoreVerifyAdapter(this, list, R.layout.global_store_verify_items, new String[]{"VerifyID", "StorePicture", "StoreName", "SAddress", "RAddress", "Time", "StoreID"}, new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.TimeTV, R.id.PictureIV}, listView);

        bottomView = getLayoutInflater().inflate(
                R.layout.global_listview_bottom, null);

        // The footer is added before setAdapter and sits at the position right after the last data
        // row.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer starts hidden and is shown only while a next page loads.
        bottomTV.setVisibility(View.GONE);
        // Scroll callbacks begin only now, so Adapter and bottomTV are already set whenever they
        // run.
        listView.setOnScrollListener(this);
    }

    /**
     * Handles a next-page reply on the main thread; a null reply makes FillData2 throw, which
     * undoes the page increment and hides the footer.
     */
    Handler mHandler2 = new Handler() {//UI刷新线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] images = (String[]) msg.obj;
                FillData2(images);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    public void FillData2(String[] images) {
        // Uses the same seven-field grouping as FillData, but appends to the existing list instead
        // of replacing it.
        for (int i = 0; i < images.length; i = i + 7) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", images[i]);
            map.put("StorePicture", images[i + 1]);
            map.put("StoreName", images[i + 2]);
            map.put("SAddress", images[i + 3]);
            map.put("RAddress", images[i + 4]);
            map.put("Time", images[i + 5]);
            map.put("StoreID", images[i + 6]);
            list.add(map);

        }
        // The adapter redraws with the added rows, and hiding the footer clears the loading flag
        // for the next page.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        //获取layout view
        View mlayout_view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_verify_list, null);
        // Binding must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, mlayout_view);

        initTopBar();
        setContentView(mlayout_view);

        //验证登录
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(MyVerifyList.this);

        SharedPreferences sp;
        sp = getSharedPreferences("MemberName", MODE_PRIVATE);
        // An absent name gives "", and the page-1 path then ends in "//1/10".
        MemberName = sp.getString("MemberName", "");

        GetNetState gn = new GetNetState();
        // Without a connection page 1 is never requested, so FillData never runs and no scroll
        // listener is attached.
        if (gn.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // CurrentPage is 1 here; the path joins the name, page and page size with
                    // slashes.
                    String[] result = dr.ReturnData("ProGetVerifyByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    // The raw array, possibly null, goes to mHandler, which does all parsing on
                    // the main thread.
                    mHandler.sendMessage(msg);
                    // Quitting before loop() makes loop() return at once, so the thread ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyVerifyList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // The same ListView that FillData fills; its click listener is set now, before any rows
        // exist.
        final ListView sListView = (ListView) findViewById(R.id.VerifyLV);

        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(arg2);
                // 底部加载提示项没有数据
                if (map == null) {
                    return;
                }
                // VerifyID is the first string of the row's seven-string group.
                final String VerifyID = map.get("VerifyID").toString();

                //参数ID
                Intent intent = new Intent(MyVerifyList.this, MyVerifyDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("VerifyID", VerifyID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 滚动时调用
     **/
    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // Last visible position, counting the footer; with 10 rows the footer is at position 10,
        // and first 4 with count 7 gives 10.
        lastVisibleIndex = first + count - 1;
    }

    /**
     * 滚动状态改变时调用，停止滚动且到达底部时加载下一页
     **/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 当不滚动时
        if (scrollState == SCROLL_STATE_IDLE) {
            // 判断滚动到底部
            if (lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
                // Reaching here means the footer, at position Adapter.getCount(), is on screen and
                // no fetch is pending. For example, with 10 rows loaded, page 2 is requested.
                bottomTV.setVisibility(View.VISIBLE);
                // The page is raised before the thread starts, and the thread reads the field when
                // it runs.
                CurrentPage = CurrentPage + 1;

                GetNetState gn = new GetNetState();
                if (gn.IsConnected(this) == true) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            // Same path as page 1, but with the raised CurrentPage.
                            String[] result = dr.ReturnData("ProGetVerifyByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                            // The reply goes to mHandler2, which appends rows instead of
                            // rebuilding the list.
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = result;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    // With no connection the increment is undone and the footer hidden, so the
                    // same page is tried again on the next scroll to the bottom.
                    CurrentPage = CurrentPage - 1;
                    bottomTV.setVisibility(View.GONE);
                    Toast.makeText(MyVerifyList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void finish() {
        //结束
        super.finish();
    }

    @Override
    protected void onPause() {
        //暂停
        super.onPause();
    }

    @Override
    protected void onStop() {
        //停止
        super.onStop();
        // interrupt() only sets the flag on the latest fetch thread; the field is cleared so a
        // later onStop skips this block.
        if (thread != null) {
            //中断线程
            thread.interrupt();
            thread = null;

        }
    }

    @Override
    protected void onDestroy() {
        //销毁
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from the shared app_menu resource.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu.ShowMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }

}
