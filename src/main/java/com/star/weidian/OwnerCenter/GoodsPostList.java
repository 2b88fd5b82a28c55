/*
 * Shows goods-post orders for the member name stored in preferences as a paged list and loads more
 * pages when the user scrolls to the footer. onCreate starts a worker thread that requests page 1
 * and posts the flat string array to mHandler. mHandler then builds the list, adapter and footer
 * in FillData. Later, onScrollStateChanged requests the next page on another worker, and mHandler2
 * appends rows to the same list through FillData2. CurrentPage and isLoading are shared across
 * these steps and change only on the main thread. Tapping a row opens GoodsPostDetail with its
 * GoodsPostID.
 */
package com.star.weidian.OwnerCenter;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsPostListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsPostList extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;
    /**
     * Pages are numbered from 1, and each request asks for PageSize orders, so page 2 with size 10
     * goes out as .../2/10.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private ListView listView;
    private GoodsPostListAdapter Adapter;
    private List<Map<String, Object>> list;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Position of the last row on screen, updated on every scroll so that onScrollStateChanged can
     * tell whether the footer is visible.
     */
    private int lastVisibleIndex;
    /**
     * True while a next-page request is in flight. It is set before the worker starts and cleared
     * first thing in mHandler2, so a second scroll cannot send a duplicate request.
     */
    private boolean isLoading = false;
    /**
     * Filled in onCreate from the MemberName preference, empty when none is saved, and placed into
     * every request path.
     */
    private String OwnerName = "";

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("货物配送订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsPostList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread during construction, so FillData runs there even though the
     * request runs on a worker thread. Exceptions, such as a null result, are printed and shown to
     * the user, and the list is left without an adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] tempResult = (String[]) msg.obj;
                FillData(tempResult);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only a failed request (null); an empty reply [""] is no orders.
                if (msg.obj == null) {
                    Toast.makeText(GoodsPostList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //刷新数据
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a page that fails still lets the next scroll to the
            // footer try again.
            isLoading = false;
            try {
                String[] tempResult = (String[]) msg.obj;
                FillData2(tempResult);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A page that did not load (failed, or empty past the end) is asked for again at
                // the next scroll to the footer.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(GoodsPostList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds the first page from a flat array that holds eight strings per order, so 16 strings
     * give two rows read from i = 0 and i = 8. A length that is not a multiple of eight makes the
     * last row read past the end and throw, and mHandler catches that. This method also creates
     * the list, adapter and footer that FillData2 appends to, so it must run before any next-page
     * load.
     */
    public void FillData(String[] tempResult) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < tempResult.length; i += 8) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("GoodsPostID", tempResult[i]);
            listItem.put("WaresPicture", tempResult[i + 1]);
            listItem.put("WaresName", tempResult[i + 2]);
            listItem.put("Quantity", tempResult[i + 3]);
            listItem.put("Total", tempResult[i + 4]);
            listItem.put("Time", tempResult[i + 5]);
            listItem.put("TownID", tempResult[i + 6]);
            listItem.put("StoreID", tempResult[i + 7]);
            list.add(listItem);
        }
        listView = (ListView) findViewById(R.id.GoodsPostLV);
        // The key array and the view-id array pair by index, so WaresPicture, TownID and StoreID
        // all go to PictureIV. The list view itself is passed in as well.
        Adapter = new GoodsPostListAdapter(this, list, R.layout.global_goods_post_list_items,
                new String[]{"GoodsPostID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV},
                listView);
        // Inflated without a parent and added before setAdapter, which older Android versions
        // require for footer views.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        //初始化底部文本元素
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The loading text stays hidden until a next-page request is sent.
        bottomTV.setVisibility(View.GONE);

        //注册滚动监听
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a later page to the same list with the same eight-strings-per-order layout, then
     * refreshes the adapter so the new rows show above the footer. It depends on FillData having
     * run first, because list, Adapter and bottomTV are created there.
     */
    public void FillData2(String[] tempResult) {
        for (int i = 0; i < tempResult.length; i += 8) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("GoodsPostID", tempResult[i]);
            listItem.put("WaresPicture", tempResult[i + 1]);
            listItem.put("WaresName", tempResult[i + 2]);
            listItem.put("Quantity", tempResult[i + 3]);
            listItem.put("Total", tempResult[i + 4]);
            listItem.put("Time", tempResult[i + 5]);
            listItem.put("TownID", tempResult[i + 6]);
            listItem.put("StoreID", tempResult[i + 7]);
            list.add(listItem);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_post_list, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(GoodsPostList.this);

        SharedPreferences readMemberName = getSharedPreferences("MemberName", MODE_PRIVATE);
        OwnerName = readMemberName.getString("MemberName", "");

        boolean isConnected = new GetNetState().IsConnected(GoodsPostList.this);
        if (isConnected) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker a looper. quitSafely is called before loop,
                    // so loop returns at once and the thread ends after posting its result.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] tempResult = dataReturn.ReturnData("ProGetGoodsPostByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                    // The reply goes through mHandler so that FillData runs on the main thread,
                    // where views may be changed.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = tempResult;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(GoodsPostList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView wListView = (ListView) findViewById(R.id.GoodsPostLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowid) {
                // A tap on the footer yields null because the footer was added without data, so
                // that tap is ignored. The rows are Object-typed maps holding String values, which
                // is why this cast works.
                Map<String, String> map = (Map<String, String>) wListView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                String rowGoodsPostID = map.get("GoodsPostID").toString();
                Intent intent = new Intent(GoodsPostList.this, GoodsPostDetail.class);
                Bundle bl = new Bundle();
                bl.putString("GoodsPostID", rowGoodsPostID);
                intent.putExtras(bl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Computed as first visible position plus visible count minus one. With rows 3 to 10 on
        // screen, 3 + 8 - 1 = 10. Adapter.getCount() counts only orders, so index 10 of a
        // ten-order list is the footer.
        lastVisibleIndex = i + i1 - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Fires only once scrolling has stopped with the footer in view. CurrentPage is raised
        // only when a request is sent.
        if (i == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            // Shows the loading text in the footer while the next page is fetched.
            bottomTV.setVisibility(View.VISIBLE);
            boolean isConnected = new GetNetState().IsConnected(GoodsPostList.this);
            if (isConnected) {
                // Raised before the worker starts, because the worker reads CurrentPage when it
                // builds the path. mHandler2 lowers it again if the page fails to load.
                CurrentPage += 1;
                isLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String[] tempResult = dataReturn.ReturnData("ProGetGoodsPostByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = tempResult;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Offline here, so nothing was sent. CurrentPage and isLoading stay as they were,
                // and the next scroll tries again.
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(GoodsPostList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupting only sets the worker's flag, so a reply the worker has already posted still
        // reaches the handler.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(GoodsPostList.this, item);
        return true;
    }
}
