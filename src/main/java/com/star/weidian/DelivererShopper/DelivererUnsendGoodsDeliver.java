/*
 * Shows a paged list of goods-deliver records for the country ID kept in shared preferences,
 * fetching each page on a worker thread. onCreate starts a worker that calls DataReturn.ReturnData
 * with the country, page and page size and posts the String[] to mHandler, whose FillData builds
 * the list, adapter and footer spinner and then registers this activity as scroll listener. When
 * scrolling stops with the footer as the last visible row and no page is pending,
 * onScrollStateChanged advances CurrentPage, sets loading and a second worker posts to mHandler2,
 * whose FillData2 appends rows and clears loading. Tapping a row opens DelivererGoodsDeliverDetail
 * with its GoodsDeliverID.
 */
package com.star.weidian.DelivererShopper;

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
import android.widget.ProgressBar;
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

/**
 * The activity is its own scroll listener, registered by FillData once the first page is shown.
 */
public class DelivererUnsendGoodsDeliver extends Activity implements AbsListView.OnScrollListener {
    /**
     * Assigned by the generated ViewBinding inside ButterKnife.bind, before initTopBar reads it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private String CountryID,DelivererName;

    private ListView listView;//展示数据的列表
    private View moreView;//加载更多
    private ProgressBar pg;//进度条

    /**
     * Includes the footer position, so with N data rows it reaches N only while the footer is
     * visible.
     */
    private int lastVisibleIndex;//最后有效的索引值

    /**
     * Backing rows for Adapter; FillData2 mutates this same list, so the adapter must not be
     * rebuilt between pages.
     */
    private List<Map<String, Object>> list;

    /**
     * Read by the worker at run time, so a page request uses the value as incremented just before
     * the thread starts.
     */
    private int CurrentPage = 1;//当前所在页
    private int PageSize = 10;//页面大小
    /**
     * Set when a page request starts and cleared in FillData2, so further stops at the footer are
     * ignored while one page is pending.
     */
    private boolean loading = false;//是否正在加载更多

    private DelivererGoodsDeliverListAdapter2 Adapter;

    /**
     * Only the latest worker is kept, as each start overwrites this field.
     */
    Thread thread;//子线程

    //定义消息处理器
    Handler mHandler = new Handler() {
        //重写handleMessage()方法，此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A cast or parse failure in FillData is caught and printed here so the UI thread
            // keeps running.
            try {
                //获取从子线程发送过来的数据
                String[] data = (String[]) msg.obj;

                //将数据填充到ListView中
                FillData(data);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    //定义消息处理器
    Handler mHandler2 = new Handler() {
        //重写handleMessage()方法，此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                //获取从子线程发送过来的数据
                String[] data = (String[]) msg.obj;

                //将数据追加到ListView中
                FillData2(data);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void initTopBar() {
        // 初始化 TopBar
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelivererUnsendGoodsDeliver.this.finish();
            }
        });
        mTopBar.setTitle("未送运货订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DelivererUnsendGoodsDeliver.this, ReturnDelivererCenter.class);
                startActivity(i);
            }
        });
    }

    //将数据填充到ListView中
    public void FillData(final String[] data) {

        // A fresh list each call, so the first page replaces whatever rows existed.
        list = new ArrayList<Map<String, Object>>();

        // Six strings per record, in the order ID, country, address, member name, real name,
        // register time; 30 strings give 5 rows, and a length not divisible by six throws an index
        // exception that the handler catches.
        for (int i = 0; i < data.length; i += 6){
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("GoodsDeliverID", data[i]);
            map.put("PostCountry", data[i + 1]);
            map.put("RegisterAddress", data[i + 2]);
            map.put("MemberName", data[i + 3]);
            map.put("RealName", data[i + 4]);
            map.put("RegisterTime", data[i + 5]);

            list.add(map);
        }

        listView = (ListView) findViewById(R.id.GoodsDeliverLV);//获取列表
        // Keys and view IDs match by index, so the third key, RegisterAddress, fills
        // RegisterAddressTV.
        Adapter=new DelivererGoodsDeliverListAdapter2(this, list, R.layout.deliverershopper_goods_deliver_list_items2,
                new String[]{"GoodsDeliverID", "PostCountry", "RegisterAddress", "MemberName", "RealName", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostCountryTV, R.id.RegisterAddressTV, R.id.MemberNameTV, R.id.RealNameTV, R.id.RegisterTimeTV});

        //加载更多
        moreView = getLayoutInflater().inflate(R.layout.global_more_data, null);
        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        // With 10 data rows the footer takes position 10, the value compared with
        // Adapter.getCount() when deciding to load more.
        listView.addFooterView(moreView);//为ListView添加更多数据脚部

        listView.setAdapter(Adapter);//绑定数据
        pg.setVisibility(View.GONE);//隐藏进度条
        // Paging is armed only here, so it needs a first page to have arrived and built the
        // Adapter.
        listView.setOnScrollListener(this);//监听滚动以加载更多
    }

    //将数据追加到ListView中
    public void FillData2(final String[] data){
        // Cleared before any row is parsed, so even a malformed array that throws below lets the
        // next scroll request a page.
        loading = false;

        for (int i = 0; i < data.length; i += 6){
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("GoodsDeliverID", data[i]);
            map.put("PostCountry", data[i + 1]);
            map.put("RegisterAddress", data[i + 2]);
            map.put("MemberName", data[i + 3]);
            map.put("RealName", data[i + 4]);
            map.put("RegisterTime", data[i + 5]);

            list.add(map);
        }

        // Shows the appended rows and hides the spinner; an empty page adds nothing while
        // CurrentPage stays advanced.
        Adapter.notifyDataSetChanged();
        pg.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xml布局适配
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_unsend_goods_deliver, null);
        // ButterKnife must fill mTopBar from rootView before initTopBar uses it.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);


        //获取CountryID
        SharedPreferences sharedata = getSharedPreferences("CountryID", MODE_PRIVATE);
        // Read from the CountryID preferences file; a missing value yields the empty string, which
        // still goes into the request path.
        CountryID = sharedata.getString("CountryID", "");

        //获取DelivererName
        SharedPreferences sharedata2 = getSharedPreferences("DelivererName", MODE_PRIVATE);
        DelivererName = sharedata2.getString("DelivererName","");

        //判断是否有网可用
        boolean isNetConnect = new GetNetState().IsConnected(this);
        // Offline, only a toast appears; with no first page there is no adapter and no scroll
        // listener.
        if (isNetConnect) {
            //启动线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request path is
                    // ProDelivererGetGoodsDeliverByCountryID/{CountryID}/{CurrentPage}/{PageSize},
                    // ending in /1/10 initially.
                    Looper.prepare();//初始化消息队列

                    //将参数传递给服务器，并接收处理结果
                    String[] result = new DataReturn().ReturnData("ProDelivererGetGoodsDeliverByCountryID/" + CountryID + "/" +
                            CurrentPage + "/" + PageSize);

                    //将数据发送给主线程
                    Message msg = mHandler.obtainMessage();
                    // Posting to mHandler runs FillData on the UI thread, where views may be
                    // changed.
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                    // Because quit precedes loop, loop returns immediately and the worker exits
                    // after posting.
                    Looper.myLooper().quit();
                    Looper.loop();//开启消息队列
                }
            });
            //开启线程
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //注册列表单击事件
        final ListView slistView = (ListView) findViewById(R.id.GoodsDeliverLV);
        // Set on the layout's ListView, which FillData fetches by the same ID, so taps work once
        // rows are bound.
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                //获取编号
                Object item = slistView.getItemAtPosition(position);
                // The footer row has no data item, so a tap on it yields null and is ignored.
                if (item == null) {
                    return;
                }
                // The GoodsDeliverID is the only value forwarded to DelivererGoodsDeliverDetail,
                // under the same key.
                String ID = ((Map) item).
                        get("GoodsDeliverID").toString();

                //传递数据给下一个Activity
                Intent i = new Intent(DelivererUnsendGoodsDeliver.this, DelivererGoodsDeliverDetail.class);
                Bundle b = new Bundle();
                b.putString("GoodsDeliverID", ID);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 4 with 7 rows visible gives 4 + 7 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断滚动条是否已经到底
        if (!loading && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex==Adapter.getCount()) {
            // Reached when no page is pending, scrolling has stopped and the footer is last
            // visible, e.g. lastVisibleIndex 10 with 10 data rows.
            pg.setVisibility(View.VISIBLE);

            //修改当前所在页
            CurrentPage += 1;

            //判断是否有网可用
            boolean isNetConnect = new GetNetState().IsConnected(this);
            if (isNetConnect) {
                // Set only once a worker is actually started; the offline branch leaves it false.
                loading = true;
                //启动线程
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();//初始化消息队列

                        //将参数传递给服务器，并接收处理结果
                        String[] result = new DataReturn().ReturnData("ProDelivererGetGoodsDeliverByCountryID/" + CountryID + "/" +
                                CurrentPage + "/" + PageSize);

                        //将数据发送给主线程
                        Message msg = mHandler2.obtainMessage();
                        // Sent to mHandler2 so FillData2 appends instead of rebuilding the list.
                        msg.obj = result;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();//开启消息队列
                    }
                });
                //开启线程
                thread.start();
            } else {
                // The increment is undone and the spinner hidden, so a later attempt asks for the
                // same page.
                CurrentPage -= 1;
                pg.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

        //关闭线程
        if (thread!=null) {
            // Interrupts only the latest worker and drops it; a message already posted is still
            // handled.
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
        MenuInflater inflater = new MenuInflater(this);//获得菜单的行为器
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the app_menu items show.
        return true;//显示菜单
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is delegated to AppMenu.ShowMenu and reported handled.
        new AppMenu().ShowMenu(this, item);//执行菜单项事件
        return true;
    }

}
