/*
 * Lists the deliverer's goods-delivery orders page by page and opens a detail screen for the
 * tapped order. onCreate reads the town ID and deliverer name from SharedPreferences and, when the
 * network is up, fetches page one on a worker thread. mHandler hands that reply to FillData on the
 * main thread, which builds the list, adapter and footer and registers the scroll listener.
 * Stopping a scroll with the footer on screen fetches the next page, and mHandler2 passes it to
 * FillData2, which appends to the same list. CurrentPage and Loading are shared between the scroll
 * callbacks and the workers.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.GoodsDeliverListAdapter;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererMyGoodsDeliver extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;

    private ListView listView;
    private GoodsDeliverListAdapter Adapter;
    /**
     * Index of the last visible row, footer included, set by onScroll and compared with the
     * adapter count to tell that the footer is on screen.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    private List<Map<String, Object>> list;
    private String TownID;
    private String DelivererName;
    /**
     * Page number sent with each request; starts at 1, is raised before each next-page fetch and
     * lowered again if the network is down.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True from starting a next-page fetch until mHandler2 gets its reply, so further scroll stops
     * don't request another page meanwhile.
     */
    private boolean Loading = false;
    /**
     * Latest worker started; onStop interrupts only this one.
     */
    Thread thread;



    /**
     * Uses mTopBar, which ButterKnife.bind sets, so onCreate must call it after the bind. The left
     * button closes this screen and the right one opens ReturnDelivererCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的运货订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererMyGoodsDeliver.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so it runs on the main looper and
     * FillData may touch views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns the flat reply into rows of six strings: indices 0 to 5 form the first order, 6 to 11
     * the second, and so on, keyed by the names the adapter maps to the six TextViews. It creates
     * the list that FillData2 later extends.
     */
    public void FillData(String[] str) {
        int ItemCount = str.length;
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ItemCount; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", str[i]);
            map.put("PostTool", str[i + 1]);
            map.put("PostCountry", str[i + 2]);
            map.put("PostDistance", str[i + 3]);
            map.put("PostFee", str[i + 4]);
            map.put("RegisterTime", str[i + 5]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.GoodsDeliverLV);
        Adapter = new GoodsDeliverListAdapter(this, list, R.layout.global_goods_deliver_list_items,
                new String[]{"GoodsDeliverID", "PostTool", "PostCountry", "PostDistance", "PostFee", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostCountryTV, R.id.PostDistanceTV, R.id.PostFeeTV, R.id.RegisterTimeTV});
        // The footer comes after the adapter's rows, at index getCount(), which is what
        // onScrollStateChanged checks; its text stays hidden until a next page is requested.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, after Adapter exists, so
        // onScrollStateChanged never sees a null adapter.
        listView.setOnScrollListener(this);
    }

    Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a reply that fails to parse still lets a later scroll
            // request a page.
            Loading = false;
            try {
                String[] str = (String[]) msg.obj;
                FillData2(str);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Appends the next page to the list the adapter already holds, in the same six-field layout as
     * FillData, then refreshes the view and hides the footer text.
     */
    public void FillData2(String[] str) {
        int ItemCount2 = str.length;

        for (int i = 0; i < ItemCount2; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", str[i]);
            map.put("PostTool", str[i + 1]);
            map.put("PostCountry", str[i + 2]);
            map.put("PostDistance", str[i + 3]);
            map.put("PostFee", str[i + 4]);
            map.put("RegisterTime", str[i + 5]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(DelivererMyGoodsDeliver.this);

        View view = LayoutInflater.from(this).inflate(R.layout.deliverershopper_my_goods_deliver, null);
        ButterKnife.bind(DelivererMyGoodsDeliver.this, view);

        initTopBar();

        setContentView(view);

        // Empty strings are used when nothing is stored; they go straight into the request path.
        SharedPreferences preferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = preferences.getString("TownID", "");
        SharedPreferences preferences1 = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        DelivererName = preferences1.getString("DelivererName", "");

        GetNetState gnet = new GetNetState();

        if (gnet.IsConnected(DelivererMyGoodsDeliver.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker thread its own Looper. It is quit after the reply is posted,
                    // so loop() below returns and the thread ends.
                    Looper.prepare();

                    DataReturn dr = new DataReturn();
                    // Request path is TownID/DelivererName/page/size, so the first load asks for
                    // page 1 with 10 rows.
                    String name = "ProDelivererGetGoodsDeliverByDelivererName/" + TownID + "/" + DelivererName + "/" + CurrentPage + "/" + PageSize;
                    String[] str = dr.ReturnData(name);
                    Message message = mHandler.obtainMessage();
                    message.obj = str;
                    mHandler.sendMessage(message);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererMyGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so tapping it yields null here and the guard
                // returns.
                Map<String, Object> dataMap = (Map<String, Object>) slistView.getItemAtPosition(position);
                if (dataMap == null) {
                    return;
                }
                String SelectID = dataMap.get("GoodsDeliverID").toString();

                // Passes the tapped order's GoodsDeliverID to DelivererGoodsDeliverDetail as an
                // extra.
                Intent intent = new Intent(DelivererMyGoodsDeliver.this, DelivererGoodsDeliverDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsDeliverID", SelectID);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the first visible row at 3 and 8 rows on screen, this is 3 + 8 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // After a 10-row page the adapter count is 10 and the footer is index 10, so stopping with
        // lastVisibleIndex 10 loads page 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !Loading) {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            GetNetState gnet = new GetNetState();

            if (gnet.IsConnected(DelivererMyGoodsDeliver.this)) {
                Loading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dr2 = new DataReturn();
                        // Reads CurrentPage when the worker runs, after the increment above.
                        String name2 = "ProDelivererGetGoodsDeliverByDelivererName/" + TownID + "/" + DelivererName + "/" + CurrentPage + "/" + PageSize;
                        String[] str2 = dr2.ReturnData(name2);
                        Message message2 = mHandler2.obtainMessage();
                        message2.obj = str2;
                        mHandler2.sendMessage(message2);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Undoes the increment so the next attempt asks for the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(DelivererMyGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the last started fetch and drops the reference; the first-page worker is no
        // longer referenced once a next-page worker replaces it.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override //销毁前被调用
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(DelivererMyGoodsDeliver.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selections are handed to AppMenu.ShowMenu and always reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }
}
