/*
 * Shows one goods category as a paged list that grows when the user scrolls to its end. onCreate
 * reads KindID from the intent and, if GetNetState reports a connection, starts a worker thread
 * that asks DataReturn for page 1. mHandler receives that flat string array on the main thread,
 * and FillData builds the rows, the adapter, a hidden footer and the scroll listener. Stopping on
 * the footer makes onScrollStateChanged request the next page on another worker, and mHandler2
 * appends that result through FillData2. CurrentPage, loading and thread are shared by these
 * steps, and tapping a row opens MyWaresDetail with that ware's ID and name.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener itself, so the object that holds the paging state also receives the
 * last-visible-row updates and the end-of-scroll moment.
 */
public class MyWaresList extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Page number sent with each request, starting at 1. It is raised before a next-page request
     * and lowered again if that page fails, so a retry asks for the same page.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page asked of the server; it is only used in the request path.
     */
    private int PageSize = 10;
    /**
     * Index of the last row on screen, counting the footer, as set by onScroll.
     */
    private int lastVisibleIndex;
    private String KindID = "";
    private View bottomView;
    private TextView bottomTV;
    private ListView listView;
    private List<Map<String, Object>> list;
    private WaresListAdapter Adapter;
    /**
     * True from the moment a next-page request starts until mHandler2 handles its reply, so idle
     * scroll events at the end cannot start a second request meanwhile.
     */
    private boolean loading = false;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商品列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //在Handler对象中重写handleMessage方法用以处理消息队列中的消息
    Thread thread = null;
    /**
     * Created on the main thread with no Looper given, so it handles messages there and may touch
     * views. A null reply makes FillData throw, which is caught and shown as a load-failure toast;
     * other parse errors are only printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String[] Msg = null;
            try {
                Msg = (String[]) msg.obj;
                FillData(Msg);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyWaresList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //填充数据
    public void FillData(String[] Msg) {
        // Starts a fresh row list, which is passed to the adapter below; FillData2 later appends
        // to this same list object.
        list = new ArrayList<Map<String, Object>>();
        // The reply is flat, seven strings per ware in a fixed order: 14 strings give two rows,
        // from m = 0 and m = 7. A length that is not a multiple of seven reads past the end and
        // throws, and the calling handler catches that.
        for (int m = 0; m < Msg.length; m = m + 7) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", Msg[m]);
            map.put("ID", Msg[m + 1]);
            map.put("Name", Msg[m + 2]);
            map.put("Unit", Msg[m + 3]);
            map.put("Price", Msg[m + 4]);
            map.put("TownID", Msg[m + 5]);
            map.put("StoreID", Msg[m + 6]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.WaresLV);

        //新建一个适配器
        Adapter = new WaresListAdapter(this, list, R.layout.global_wares_list_items,
                new String[]{"Image", "ID", "Name", "Unit", "Price", "TownID", "StoreID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.UnitTV, R.id.PriceTV, R.id.PictureIV, R.id.PictureIV}, listView);

        //添加底栏
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, as older ListView versions require. Because it
        // follows the data rows, its position equals the data count, which onScrollStateChanged
        // relies on.
        listView.addFooterView(bottomView);

        //为ListView添加适配器
        listView.setAdapter(Adapter);

        //隐藏底栏
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text shows only while a next page loads. The scroll listener is attached only
        // after Adapter is built, so onScrollStateChanged can rely on Adapter being set.
        bottomTV.setVisibility(View.GONE);

        //添加滚动监听
        listView.setOnScrollListener(this);
    }

    //在Handler对象中重写handleMessage方法用以处理消息队列中的消息
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg2) {
            super.handleMessage(msg2);
            // Cleared before parsing, so a failed page does not block later requests.
            loading = false;

            String[] Msg2 = null;
            try {
                Msg2 = (String[]) msg2.obj;
                FillData2(Msg2);
            } catch (Exception ex) {
                ex.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Undoes the increment made in onScrollStateChanged, so the next attempt asks for
                // the same page again.
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    //追加下一页数据
    public void FillData2(String[] Msg2) {
        // Same seven-strings-per-ware layout as FillData. Rows are appended to the existing list,
        // so earlier pages stay in place.
        for (int m = 0; m < Msg2.length; m = m + 7) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", Msg2[m]);
            map.put("ID", Msg2[m + 1]);
            map.put("Name", Msg2[m + 2]);
            map.put("Unit", Msg2[m + 3]);
            map.put("Price", Msg2[m + 4]);
            map.put("TownID", Msg2[m + 5]);
            map.put("StoreID", Msg2[m + 6]);
            list.add(map);
        }

        //重新加载
        Adapter.notifyDataSetChanged();

        //隐藏
        bottomTV.setVisibility(View.GONE);
    }

    //加载方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent before the content view is set.
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.ownercenter_my_wares_list, null);

        // Binding the inflated view before setContentView lets initTopBar use mTopBar at once.
        // initTopBar must come after bind, or mTopBar is still null.
        ButterKnife.bind(this, layoutView);
        initTopBar();

        setContentView(layoutView);

        //会员登录验证
        LoginVerify loginVerify = new LoginVerify();
        // Runs the member login check on this activity before any data is requested.
        loginVerify.MemberLoginVerify(MyWaresList.this);

        //接收参数
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry the KindID and KindName extras. KindID goes into every
        // page request.
        KindID = bundle.getString("KindID");
        String KindName = bundle.getString("KindName");
        TextView KindNameTV = (TextView) findViewById(R.id.KindNameTV);
        KindNameTV.setText(KindName);

        //网络验证
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(MyWaresList.this)) {
            // Page 1 is fetched off the main thread and handed to mHandler, because views may only
            // be updated on the main thread.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Request path example: KindID "5", page 1 and size 10 give
                    // "ProGetMyWaresPictureByKindID/5/1/10".
                    String[] Msg = dataReturn.ReturnData("ProGetMyWaresPictureByKindID/" + KindID + "/" + CurrentPage + "/" + PageSize);
                    Message message = mHandler.obtainMessage();
                    message.obj = Msg;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyWaresList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //绑定Listview，监听选择项
        final ListView WaresLV = (ListView) findViewById(R.id.WaresLV);
        WaresLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer click yields no data map, so the null check ignores it.
                Map<String, Object> map = (Map<String, Object>) WaresLV.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                // ID and Name are keys stored by FillData or FillData2. They become the WaresID
                // and WaresName extras for MyWaresDetail.
                String WaresID = map.get("ID").toString();
                String WaresName = map.get("Name").toString();

                //跳转到新界面
                Intent intent = new Intent(MyWaresList.this, MyWaresDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //获取可视区最后一条数据的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果已经到了尽头，放开底栏
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (lastVisibleIndex == Adapter.getCount()) && !loading) {
            GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(MyWaresList.this)) {
                bottomTV.setVisibility(View.VISIBLE);

                //加载更多数据
                CurrentPage = CurrentPage + 1;
                loading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String[] Msg = dataReturn.ReturnData("ProGetMyWaresPictureByKindID/" + KindID + "/" + CurrentPage + "/" + PageSize);
                        // Next-page replies go to mHandler2, which appends rows instead of
                        // rebuilding the list.
                        Message message = mHandler2.obtainMessage();
                        message.obj = Msg;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(MyWaresList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the latest worker is tracked, because each load overwrites thread. When the
        // activity stops, that worker is interrupted and the reference is dropped.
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
        // Returning true makes the inflated app_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        AppMenu appMenu = new AppMenu();
        // Every item selection goes to AppMenu.ShowMenu and is reported as handled.
        appMenu.ShowMenu(MyWaresList.this, menuItem);
        return true;
    }
}
