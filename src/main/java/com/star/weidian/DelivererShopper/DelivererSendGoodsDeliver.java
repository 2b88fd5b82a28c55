/*
 * Shows the deliverer's delivered orders as a paged list loaded from the server. onCreate reads
 * the country ID and deliverer name from preferences and fetches page 1 on a worker thread.
 * mHandler passes that result to FillData on the main thread, which builds the row list, adapter
 * and footer. Scrolling the footer into view while idle raises CurrentPage and fetches the next
 * page, which arrives through mHandler2 at FillData2 and is appended to the same list. Tapping a
 * row opens the detail screen for that row's GoodsDeliverID.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererSendGoodsDeliver extends Activity implements AbsListView.OnScrollListener {

    /**
     * Holds the most recently started loader thread; it is replaced on each page fetch and
     * interrupted in onStop.
     */
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private List<Map<String, Object>> list;
    /**
     * Adapter position of the last visible row, refreshed on every scroll callback and compared
     * with the data count to detect that the footer is showing.
     */
    private int lastVisibleIndex;
    private DelivererGoodsDeliverListAdapter2 Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * 1-based page number sent to the server; it is raised before each extra load and lowered
     * again if there is no network.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String CountryID;
    private String DelivererName;

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and FillData runs where views may be touched. msg.obj is the String[] built by the
     * worker; a cast or parse failure is only printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data;
                Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles every page after the first. On failure, including a null array when the request
     * returned nothing, the list is refreshed with the rows it already has and the loading text is
     * hidden. The toast appears only when no data arrived at all.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data;
                Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e) {
                e.printStackTrace();
                Adapter.notifyDataSetChanged();
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(DelivererSendGoodsDeliver.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The left logo closes the screen; the right overflow button opens the deliverer center.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的已送订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DelivererSendGoodsDeliver.this, ReturnDelivererCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_send_goods_deliver, null);
        // Binding must happen before initTopBar, because mTopBar stays null until the generated
        // binding fills it from contentView.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);

        // Missing preferences yield empty strings, which still go into the request path.
        SharedPreferences countrysp = getSharedPreferences("CountryID", Context.MODE_PRIVATE);
        CountryID = countrysp.getString("CountryID", "");

        SharedPreferences delivererNamesp = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        DelivererName = delivererNamesp.getString("DelivererName", "");

        GetNetState getNetState = new GetNetState();

        if (getNetState.IsConnected(DelivererSendGoodsDeliver.this)) {
            // The request blocks, so it runs off the main thread and posts its String[] back
            // through mHandler.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The path is segmented as country/name/page/size, so the first request ends
                    // in "/1/10" and asks for ten rows.
                    String Data[] =
                            dataReturn.ReturnData("ProDelivererGetGoodsDeliverByDelivererName3/" + CountryID + "/" + DelivererName + "/" + CurrentPage + "/" + PageSize);
                    Message message = mHandler.obtainMessage();
                    message.obj = Data;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererSendGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so tapping it gives a null item, which is
                // ignored here.
                Map<String, Object> sMap = (Map<String, Object>) slistView.getItemAtPosition(position);
                if (sMap == null) {
                    return;
                }
                String sGoodsDeliverID = sMap.get("GoodsDeliverID").toString();
                Intent intent = new Intent(DelivererSendGoodsDeliver.this, DelivererGoodsDeliverDetail.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("GoodsDeliverID", sGoodsDeliverID);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the list from a flat array read six strings per row: ID, post country, address,
     * member name, real name and register time. An array of 12 strings yields two rows. A trailing
     * partial group throws, and mHandler's catch absorbs it.
     */
    public void FillData(String[] DataArray) {
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < DataArray.length; i += 6) {
            map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", DataArray[i]);
            map.put("PostCountry", DataArray[i + 1]);
            map.put("RegisterAddress", DataArray[i + 2]);
            map.put("MemberName", DataArray[i + 3]);
            map.put("RealName", DataArray[i + 4]);
            map.put("RegisterTime", DataArray[i + 5]);
            list.add(map);
        }
        listView = (ListView) DelivererSendGoodsDeliver.this.findViewById(R.id.GoodsDeliverLV);
        // Each key is shown in the TextView whose id sits at the same index in the second array.
        Adapter = new DelivererGoodsDeliverListAdapter2(DelivererSendGoodsDeliver.this,
                list,
                R.layout.deliverershopper_goods_deliver_list_items2,
                new String[]{"GoodsDeliverID", "PostCountry", "RegisterAddress", "MemberName", "RealName", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostCountryTV, R.id.RegisterAddressTV, R.id.MemberNameTV, R.id.RealNameTV, R.id.RegisterTimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a next-page load starts.
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so Adapter and bottomTV already exist
        // whenever the scroll callbacks run.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends the next page's rows to the existing list using the same six-field grouping, then
     * refreshes the adapter and hides the loading text. It relies on FillData having created list,
     * Adapter and bottomTV first.
     */
    public void FillData2(String[] DataArray) {
        Map<String, Object> map;
        for (int i = 0; i < DataArray.length; i += 6) {
            map = new HashMap<String, Object>();
            map.put("GoodsDeliverID", DataArray[i]);
            map.put("PostCountry", DataArray[i + 1]);
            map.put("RegisterAddress", DataArray[i + 2]);
            map.put("MemberName", DataArray[i + 3]);
            map.put("RealName", DataArray[i + 4]);
            map.put("RegisterTime", DataArray[i + 5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: a first visible position of 3 with 8 rows visible gives index 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits right after the data rows, so its position equals the adapter's count.
        // With 10 rows loaded the footer is position 10, and stopping with index 10 triggers the
        // next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                lastVisibleIndex == Adapter.getCount()) {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the thread starts, so the request asks for the following page.
            CurrentPage++;
            GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(DelivererSendGoodsDeliver.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String Data[] =
                                dataReturn.ReturnData("ProDelivererGetGoodsDeliverByDelivererName3/" + CountryID + "/" + DelivererName + "/" + CurrentPage + "/" + PageSize);
                        Message message = mHandler2.obtainMessage();
                        message.obj = Data;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Undoes the increment so the same page is requested on the next attempt.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(DelivererSendGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

    /**
     * Interrupts the most recently started loader and drops the reference to it.
     */
    @Override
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is handed to the shared AppMenu helper and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(DelivererSendGoodsDeliver.this, item);
        return true;
    }
}
