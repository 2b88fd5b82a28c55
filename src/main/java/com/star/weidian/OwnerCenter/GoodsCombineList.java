/*
 * Shows the logged-in member's merged-delivery orders as a paged list that loads more rows as the
 * user scrolls. onCreate reads the member name from SharedPreferences and starts a worker thread
 * that fetches page 1 through DataReturn. The worker posts the String[] to mHandler, and FillData
 * builds the list, adapter and footer from it. When scrolling stops on the footer,
 * onScrollStateChanged fetches the next page on another worker, and mHandler2 hands it to
 * FillData2, which appends it. CurrentPage, IsLoading, list, Adapter and bottomTV are shared by
 * the scroll callbacks and both handlers, which all run on the main thread.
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
import com.star.weidian.Global.GoodsCombineListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCombineList extends Activity implements AbsListView.OnScrollListener{

    public  void finish() {
        super.finish();
    }

    /**
     * Set by GoodsCombineList_ViewBinding during ButterKnife.bind, so it stays null until onCreate
     * has bound the root view.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because it uses mTopBar. The left button closes this
     * screen, and the right one opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物并送订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsCombineList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    private GoodsCombineListAdapter Adapter; //声明Adapter

    private ListView listView;	//声明ListView

    /**
     * FillData replaces this with a new list, and FillData2 appends to that same list, so the
     * adapter sees the added rows after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;	//list用来存储数据

    /**
     * Written by onScroll as the adapter position of the lowest visible row, footer included;
     * onScrollStateChanged compares it with Adapter.getCount() to tell when the footer is showing.
     */
    private int lastVisibleIndex; //最后可见项索引
    private View bottomView;
    private TextView bottomTV;

    //为了线程移除
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //父方法，继承
        super.onCreate(savedInstanceState);

        //顶部状态栏

        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_combine_list, null);
        //绑定并生成上述顶部状态栏实例
        ButterKnife.bind(this, root);
        initTopBar();
        //填充到根视图
        setContentView(root);


        //验证会员是否已经登录
        new LoginVerify().MemberLoginVerify(this);
        //读取本地存储的数据，得到会员名
        SharedPreferences MemberName = getSharedPreferences("MemberName", MODE_PRIVATE);
        // OwnerName's field initializer has already run, so a missing preference leaves it empty
        // and the request path becomes ProGetGoodsCombineByOwnerName//1/10.
        OwnerName = MemberName.getString("MemberName", "");
        //判断网络是否已经连接？
        GetNetState NetState = new GetNetState();
        // Without a connection no request is made, so FillData never runs and the list gets
        // neither an adapter nor a scroll listener; nothing can load until the screen is opened
        // again.
        if (NetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker prepares its own Looper, but the result goes through mHandler,
                    // which was created on the main thread, so FillData runs there.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // With the initial field values this asks for page 1 with 10 records, for
                    // example ProGetGoodsCombineByOwnerName/<owner>/1/10.
                    String UrlName = "ProGetGoodsCombineByOwnerName/" + OwnerName + "/"
                            +CurrentPage+"/"+PageSize;
                    String[] CompanyNewsContent = dr.ReturnData(UrlName);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = CompanyNewsContent;
                    mHandler.sendMessage(msg);
                    // Ends this worker's message loop once the result has been sent.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        listView = (ListView) findViewById(R.id.GoodsCombineLV);

        //为ListView设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取所点击行的数据项
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer was added without data, so tapping it yields null here; only real
                // rows open the detail screen.
                if (item == null) return;
                //先获得GoodsCombineID，再通过Intent将数据传递另一个活动
                String GoodsCombineID = item.get("GoodsCombineID").toString();
                // GoodsCombineDetail receives the row's ID as a string under the key
                // GoodsCombineID.
                Intent intent = new Intent(GoodsCombineList.this, GoodsCombineDetail.class);
                Bundle bundle = new Bundle();

                bundle.putString("GoodsCombineID",GoodsCombineID);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // interrupt() only sets the worker's interrupt flag, so a worker that still gets its data
        // goes on to send it to its handler.
        if (null != thread) {
            thread.interrupt();
            //为了安全，设定为空
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //分页加载，从第一页开始
    private int CurrentPage=1;
    // True while a page request is running, until its result has been handled.
    private boolean IsLoading = false;
    /**
     * Records per page, sent as the last path segment. FillData and FillData2 split the reply by
     * six strings per record, not by PageSize.
     */
    private int PageSize=10;
    //**************调用 ProGetGoodsCombineByOwnerName*************************
    private String OwnerName="";
    /**
     * Routes the first page to FillData, which replaces the list. Any exception, including a bad
     * cast or short data, is printed and leaves an empty list that can load the first page again.
     */
    Handler mHandler = new Handler() {
        // Created as a field while the activity is built on the main thread, this Handler runs
        // there, so FillData may touch views.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] arr = (String[]) msg.obj;
                FillData(arr);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Page 1 drops to 0 here, and the next scroll onto the footer raises it back to 1.
                CurrentPage--;
                FillData(new String[0]);
            }
        }
    };

    /**
     * Expects a flat array of six strings per record, in the order ID, post number, wares,
     * quantity, amount, time. For example, 12 strings make two rows, with i at 0 and 6. A length
     * that is not a multiple of six throws once i + 5 passes the end.
     */
    public void FillData(String[] datalist) {

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < datalist.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsCombineID", datalist[i]);
            map.put("PostNumber", datalist[i + 1]);
            map.put("WaresTotal", datalist[i + 2]);
            map.put("QuantityTotal", datalist[i + 3]);
            map.put("AmountTotal", datalist[i + 4]);
            map.put("RegisterTime", datalist[i + 5]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsCombineLV);
        Adapter = new GoodsCombineListAdapter(this, list,
                R.layout.global_goods_combine_list_items, new String[]{"GoodsCombineID", "PostNumber", "WaresTotal", "QuantityTotal", "AmountTotal", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostNumberTV, R.id.WaresTotalTV, R.id.QuantityTotalTV, R.id.AmountTotalTV, R.id.RegisterTimeTV});
        // The footer holds the loading text. It is hidden here and made visible only while a later
        // page is being fetched.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);  //为listView添加页脚View
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is set last, so paging starts only once Adapter and bottomTV exist.
        listView.setOnScrollListener(this);  //设置滚动事件
    }

    public void FillData2(String[] datalist) {
        // Appends to the list that FillData created, so FillData must have run first. An empty
        // page adds nothing but leaves CurrentPage advanced, so the next load asks for the page
        // after it.
        for (int i = 0; i < datalist.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsCombineID", datalist[i]);
            map.put("PostNumber", datalist[i + 1]);
            map.put("WaresTotal", datalist[i + 2]);
            map.put("QuantityTotal", datalist[i + 3]);
            map.put("AmountTotal", datalist[i + 4]);
            map.put("RegisterTime", datalist[i + 5]);

            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] arr = (String[]) msg.obj;
                FillData2(arr);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rows appended before the exception are shown and the footer text is hidden. The
                // page is rolled back, so the same page is requested on the next scroll. Only a
                // null result shows the failure toast.
                Adapter.notifyDataSetChanged();
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
                if (msg.obj == null) {
                    Toast.makeText(GoodsCombineList.this, "加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared on success and on failure, so the next scroll onto the footer can start
            // another request.
            IsLoading = false;
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 3 with 8 visible gives 10, which with ten rows is the footer's
        // position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has stopped, the footer is the last visible item and no
        // request is running. With ten rows the footer is at position 10, which equals
        // Adapter.getCount().
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !IsLoading) {
            bottomTV.setVisibility(View.VISIBLE);  //显示页脚文本
            // The page number advances before the request. If there is no network it is moved
            // back, so that page is asked for again next time.
            CurrentPage++;
            //判断网络是否已经连接？
            GetNetState NetState = new GetNetState();
            if (NetState.IsConnected(this)) {
                // Set before the worker starts, so later idle events cannot start a second request
                // until mHandler2 clears it.
                IsLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // Example: after the first scroll CurrentPage is 2, giving
                        // ProGetGoodsCombineByOwnerName/<owner>/2/10.
                        String UrlName = "ProGetGoodsCombineByOwnerName/" + OwnerName + "/"
                                +CurrentPage+"/"+PageSize;
                        String[] NewsList = dr.ReturnData(UrlName);
                        // Later pages go to mHandler2, which appends rows instead of replacing the
                        // list.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = NewsList;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //*****************生成选项工具菜单实例************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    //***************定义顶部标题栏中各项菜单的响应事件********************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        // Every item is reported as handled, whatever AppMenu does with it.
        return true;
    }
}
