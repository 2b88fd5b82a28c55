/*
 * Lists the delivery orders for the town and member saved in shared preferences, ten rows per
 * page. onCreate starts a worker thread that fetches page 1, and its reply goes through mHandler
 * to FillData, which builds the rows, the adapter and a hidden footer. When the list comes to rest
 * with the footer as its last visible row, onScrollStateChanged starts a new worker for the next
 * page, whose reply goes through mHandler2 to FillData2 to append rows. CurrentPage and isLoading
 * tie these steps together, and tapping a row opens the detail screen for that order's ID.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.star.weidian.Global.GoodsDeliverListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsDeliver extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    private GoodsDeliverListAdapter Adapter;
    private List<Map<String, Object>> list;
    /**
     * Index of the last row on screen, footer included, as set by onScroll; onScrollStateChanged
     * compares it with the adapter's count to detect the end of the list.
     */
    private int lastVisibleIndex;
    private TextView bottomTV;
    /**
     * Page number sent in each request URL. It starts at 1, is raised before each next-page fetch
     * and lowered again when that fetch fails, so a retry asks for the same page.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True from the start of a next-page fetch until mHandler2 gets its reply, so at most one such
     * fetch is in flight at a time.
     */
    private boolean isLoading = false;
    private View bottomView;
    /**
     * Read once in onCreate and put into every request URL.
     */
    private String MemberName,TownID;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;


    private void initTopBar() {
        // The left button closes this screen and the right one opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
        });
        mTopBar.setTitle("我的运货订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(MyGoodsDeliver.this, ReturnCenter.class);
               startActivity(intent);
           }
        });
    }

    /**
     * This handler is created with the Activity on the main thread, so FillData runs on the UI
     * thread. Any exception is printed and the list stays unset, such as a null array or a length
     * that is not a multiple of six. A null array (no reply) is also told with a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] array = (String[]) msg.obj;
                FillData(array);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsDeliver.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * Turns the flat reply into one row map per six strings, in the order ID, tool, country,
     * distance, fee, register time; for example twelve strings give two rows. It replaces list,
     * builds a new adapter and adds the footer, and mHandler is its only caller here. An empty
     * array gives an empty list with the footer still added.
     */
    public void FillData(String[] ArrayDetail) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ArrayDetail.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", ArrayDetail[i]);
            map.put("PostTool", ArrayDetail[i + 1]);
            map.put("PostCountry", ArrayDetail[i + 2]);
            map.put("PostDistance", ArrayDetail[i + 3]);
            map.put("PostFee", ArrayDetail[i + 4]);
            map.put("RegisterTime", ArrayDetail[i + 5]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        Adapter = new GoodsDeliverListAdapter(MyGoodsDeliver.this, list,
                R.layout.global_goods_deliver_list_items,
                new String[]{"GoodsDeliverID", "PostTool", "PostCountry", "PostDistance", "PostFee", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostCountryTV, R.id.PostDistanceTV, R.id.PostFeeTV, R.id.RegisterTimeTV});
        // The footer adds one row past the adapter's items, which is what the end test in
        // onScrollStateChanged relies on; it stays hidden until a next-page fetch starts.
        bottomView = this.getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Scroll handling is set only here, so onScrollStateChanged never runs before Adapter and
        // bottomTV exist.
        listView.setOnScrollListener(this);
    }

    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a failed fetch does not block later ones.
            isLoading = false;
            try {
                String[] array = (String[]) msg.obj;
                FillData2(array);
            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Undoes the increment from onScrollStateChanged, so the next scroll to the end
                // asks for the same page again. Rows FillData2 had already added before the
                // failure stay in the list.
                CurrentPage--;
            }
        }
    };

    /**
     * Appends one row per six strings to the list object FillData handed to the adapter, then
     * tells the adapter to refresh and hides the footer. A null array throws before any row is
     * added, and mHandler2 catches that.
     */
    public void FillData2(String[] ArrayDetail) {
        for (int i = 0; i < ArrayDetail.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID",ArrayDetail[i]);
            map.put("PostTool",ArrayDetail[i+1]);
            map.put("PostCountry",ArrayDetail[i+2]);
            map.put("PostDistance",ArrayDetail[i+3]);
            map.put("PostFee",ArrayDetail[i+4]);
            map.put("RegisterTime",ArrayDetail[i+5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    /**
     * The most recently started worker; onStop interrupts it.
     */
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_deliver, null);
        //绑定ButterKnife
        ButterKnife.bind(this, root);
        // initTopBar uses mTopBar, so ButterKnife must bind the inflated root before this call.
        initTopBar();
        // The content view must be set before the findViewById calls below and in FillData, which
        // look the list up in it.
        setContentView(root);
        // Missing keys give empty strings; with no saved town and a member m1, page 1 requests
        // ProGetGoodsDeliverByMemberName//m1/1/10.
        TownID = getSharedPreferences("TownID",Context.MODE_PRIVATE).getString("TownID","");
        MemberName = getSharedPreferences("MemberName", Context.MODE_PRIVATE).getString("MemberName", "");
        GetNetState netState = new GetNetState();
        // With no connection only a toast is shown; FillData never runs, so the list gets no
        // adapter or footer.
        if (netState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String url = "ProGetGoodsDeliverByMemberName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize;
                    DataReturn dataReturn = new DataReturn();
                    String[] strResultArray = dataReturn.ReturnData(url);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = strResultArray;
                    mHandler.sendMessage(msg);
                    // quit comes before loop, so loop returns at once and the thread ends right
                    // after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Set here rather than in FillData, so the click handler is in place before any rows
        // arrive.
        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(i);
                // The footer was added without a data item, so a tap on it yields null and is
                // ignored.
                if (map == null) {
                    return;
                }
                // The ID string is the only thing the detail screen receives.
                String GoodsDeliverID = map.get("GoodsDeliverID").toString();
                Intent intent = new Intent(MyGoodsDeliver.this, MyGoodsDeliverDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsDeliverID", GoodsDeliverID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 6 visible rows starting at index 5 give 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the footer last on screen: with 10 rows the
        // footer sits at index 10, equal to Adapter.getCount(). isLoading blocks a second fetch
        // while one is in flight.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            GetNetState netState = new GetNetState();
            if (netState.IsConnected(this)) {
                // The footer is shown and the page raised on the UI thread before the worker
                // starts; the worker then builds its URL with the new page, for example page 2 of
                // size 10.
                bottomTV.setVisibility(View.VISIBLE);
                CurrentPage++;
                isLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String url = "ProGetGoodsDeliverByMemberName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize;
                        DataReturn dataReturn = new DataReturn();
                        String[] strResultArray = dataReturn.ReturnData(url);
                        // The reply goes to mHandler2, which appends rows instead of rebuilding
                        // the list.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = strResultArray;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(MyGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the latest worker and drops the reference to it.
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
        MenuInflater inflater = new MenuInflater(this);
        // Uses the shared app_menu for this screen's options menu.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //菜单项点击事件处理
        AppMenu appMenu = new AppMenu();
        // Every selected item is handed to AppMenu.ShowMenu, and true is returned for all items.
        appMenu.ShowMenu(this, item);
        return true;
    }
}
