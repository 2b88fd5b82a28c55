/*
 * Shows the store verification records whose store name matches a search, ten per page, and loads
 * more as the user scrolls. onCreate starts a worker that checks promoter access, fetches page one
 * through DataReturn and posts the String[] to mHandler, whose FillData builds the list and footer
 * on the UI thread. When scrolling stops on the footer, onScrollStateChanged raises CurrentPage
 * and starts another worker, whose reply goes through mHandler2 to FillData2, which appends rows.
 * The footer's loading text doubles as a busy flag, so scrolling starts one page request at a
 * time. Tapping a row opens PromoterStoreVerifyDetail for its VerifyID.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSearchStoreVerifyList extends Activity implements AbsListView.OnScrollListener {
    /**
     * Adapter position of the last visible item, footer included; written by onScroll and read
     * when scrolling stops.
     */
    private int lastVisibleIndex;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Latest worker started; each load replaces it, so onStop reaches only the newest one.
     */
    Thread thread;
    private String StoreName, TownID;
    /**
     * CurrentPage is 1-based and goes into every request; it is raised before a later page is
     * asked for and lowered again if that page fails.
     */
    private int CurrentPage = 1, PageSize = 10;
    /**
     * Rows shared by FillData and FillData2; both run from handlers on the UI thread, so the list
     * is only changed there.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private PromoterStoreVerifyAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        mTopBar.setTitle("商店验证列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PromoterSearchStoreVerifyList.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Every eight strings make one row, in the key order below; 16 strings give two rows. With 12
     * strings the second pass reads sdata[12] and throws before the adapter exists, so mHandler
     * catches it and nothing is shown.
     */
    public void FillData(String[] sdata) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sdata.length; i += 8) {
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("VerifyID", sdata[i]);
            mData.put("StorePicture", sdata[i + 1]);
            mData.put("StoreName", sdata[i + 2]);
            mData.put("SAddress", sdata[i + 3]);
            mData.put("RAddress", sdata[i + 4]);
            mData.put("Time", sdata[i + 5]);
            mData.put("IsVerify", sdata[i + 6]);
            mData.put("TownID", sdata[i + 7]);
            list.add(mData);
        }
        listView = (ListView) findViewById(R.id.VerifyLV);
        // Keys and view ids pair by position, so VerifyID fills IDTV and IsVerify fills IsTV.
        Adapter = new PromoterStoreVerifyAdapter(
                this,
                list,
                R.layout.promoterowner_store_verify_items,
                new String[]{"VerifyID", "StorePicture", "StoreName", "SAddress", "RAddress", "Time", "IsVerify", "TownID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.TimeTV, R.id.IsTV, R.id.PictureIV},
                listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits right after the rows, at the position equal to the adapter's count,
        // which is what onScrollStateChanged compares against.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // Hidden until a later page is requested; its visibility is the busy flag checked before
        // starting another load.
        bottomTV.setVisibility(View.GONE);
        // Registered only here, so the scroll callbacks run only after Adapter and bottomTV are
        // set.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a further page to the existing rows. It relies on FillData having set list, Adapter
     * and bottomTV. An empty reply ([""]) throws, and mHandler2 hides the loading text.
     */
    public void FillData2(String[] sdata) {
        // Uses the same eight-field layout; rows go onto the end of the existing list, so earlier
        // pages keep their places.
        for (int i = 0; i < sdata.length; i += 8) {
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("VerifyID", sdata[i]);
            mData.put("StorePicture", sdata[i + 1]);
            mData.put("StoreName", sdata[i + 2]);
            mData.put("SAddress", sdata[i + 3]);
            mData.put("RAddress", sdata[i + 4]);
            mData.put("Time", sdata[i + 5]);
            mData.put("IsVerify", sdata[i + 6]);
            mData.put("TownID", sdata[i + 7]);
            list.add(mData);
        }
        Adapter.notifyDataSetChanged();
        // Hiding the text clears the busy flag, so the next stop on the footer can ask for the
        // following page.
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * Created on the UI thread, so FillData runs where views may be touched. A null or malformed
     * result is printed, and the list stays empty; a null one (a failed request) is told.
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
                    Toast.makeText(PromoterSearchStoreVerifyList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        ;
    };

    /**
     * Handles later pages. Failures are printed, and the rows already shown are kept; a failed or
     * empty page hides the loading text and is asked for again on the next scroll.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData2(str);
            } catch (Exception e) {
                e.printStackTrace();
                // For example, a failed page 3 puts CurrentPage back to 2, so the next load asks
                // for page 3 again.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterowner_search_store_verify_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        Bundle bundle = getIntent().getExtras();
        // StoreName comes from the extras; TownID is read from preferences below.
        StoreName = bundle.getString("StoreName");
        TextView mtv = findViewById(R.id.SearchInfoTV);
        mtv.setText("查找商店名称：" + StoreName);

        SharedPreferences preferences1 = getSharedPreferences("PromoterName", MODE_PRIVATE);
        // Used only for the access check before the first page.
        final String PromoterName = preferences1.getString("PromoterName", "");
        SharedPreferences preferences2 = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = preferences2.getString("TownID", "");

        GetNetState mGetNetState = new GetNetState();
        // Without a connection no request is made, FillData never runs, and the list gets no rows,
        // footer or scroll listener.
        if (mGetNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare lets the Toast below be shown from this worker thread. loop()
                    // then keeps the thread processing its looper; once the page is sent it is
                    // quit first, so the thread ends.
                    Looper.prepare();
                    PromoterAccess mPromoterAccess = new PromoterAccess();
                    // Only this first load checks access; later pages in onScrollStateChanged call
                    // DataReturn directly.
                    if (mPromoterAccess.PromoterAccessByName(PromoterName)) {
                        DataReturn mDataReturn = new DataReturn();
                        // With StoreName "Tea", TownID "5" and the first page this asks for
                        // "ProPromoterSearchVerifyByStoreName/%Tea%/5/1/10".
                        String[] str = mDataReturn.ReturnData("ProPromoterSearchVerifyByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        // The message belongs to mHandler, which was built on the UI thread, so
                        // FillData runs there and not on this worker.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = str;
                        mHandler.sendMessage(msg);
                        Looper.myLooper().quit();
                    } else {
                        Toast.makeText(PromoterSearchStoreVerifyList.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView sListView = findViewById(R.id.VerifyLV);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer position has no data item, so tapping the loading footer gives null
                // and is ignored.
                Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(i);
                if (map == null) {
                    return;
                }
                // Only VerifyID is handed to the detail screen.
                String VerifyID = map.get("VerifyID").toString();
                Intent intent = new Intent(PromoterSearchStoreVerifyList.this, PromoterStoreVerifyDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("VerifyID", VerifyID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 3 to 10 on screen give 3 + 8 - 1 = 10; with ten rows that is the
        // footer's index.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once scrolling stops with the footer in view
        // and no page is loading (this text shows while one is).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Shown before the worker starts, so another idle event during the request fails the
            // visibility test.
            bottomTV.setVisibility(View.VISIBLE);
            // Raised on the UI thread before the worker reads it, so the request uses the new
            // page, e.g. ".../5/2/10" for the second page.
            CurrentPage += 1;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn mDataReturn = new DataReturn();
                    String[] str = mDataReturn.ReturnData("ProPromoterSearchVerifyByStoreName/%" + StoreName + "%/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler2.obtainMessage();
                    msg.obj = str;
                    // Sent to mHandler2, which appends instead of rebuilding.
                    mHandler2.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Interrupts only the newest worker and drops the reference; a later scroll can start a
        // new one.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Returning true shows the inflated app_menu.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu mAppMenu = new AppMenu();
        // Every item goes to AppMenu.ShowMenu, and true marks it handled here.
        mAppMenu.ShowMenu(this, item);
        return true;
    }
}
