/*
 * Shows a paged list of promoter notices that grows as the user scrolls to the bottom. onCreate
 * starts a worker thread for page 1 with ten rows per page, and its String array goes through
 * mHandler to FillData. FillData builds the list, footer and adapter, and only then registers the
 * scroll listener. When scrolling settles on the footer, onScrollStateChanged advances CurrentPage
 * and starts another worker, whose result reaches FillData2 through mHandler2 and is appended to
 * the same list. isLoading keeps scrolling from starting a second page request while one is
 * pending. CurrentPage is stepped back whenever a request cannot start or its result throws while
 * being read.
 */
package com.star.weidian.PromoterInfo;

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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//推广员-推广员通知类
public class PromoterPromoterNotice extends Activity implements AbsListView.OnScrollListener {

    private ListView listView;
    private InfoListAdapter Adapter;
    private List<Map<String, Object>> list;
    /**
     * One-based page number for the next request; worker threads read it when building the request
     * string.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private boolean isLoading = false;
    /**
     * Updated on every onScroll and compared with the adapter count when scrolling stops.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    Thread thread = null;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }); //创建左侧按钮
        mTopBar.setTitle("推广员通知"); //设置标题

        //右侧图标按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterPromoterNotice.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//状态栏沉浸式

        //这三步是加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.promoterinfo_promoter_notice, null);
        ButterKnife.bind(this, view);
        initTopBar();

        setContentView(view);

        //登陆验证
        new LoginVerify().PromoterLoginVerify(this);

        //加载通知列表
        GetNetState MyNet = new GetNetState();
        if (MyNet.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //返回通知
                    DataReturn myDataGet = new DataReturn();
                    // On this first call the string is ProPromoterGetNoticeIsPromoter/1/10.
                    String TempIP2 = "ProPromoterGetNoticeIsPromoter/" + CurrentPage + "/" + PageSize;
                    String[] ReturnLoad = myDataGet.ReturnData(TempIP2);
                    // mHandler was created on the main thread when the activity was built, so
                    // FillData runs there and may touch views.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnLoad;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // When offline at start, no list, adapter or footer is built and the scroll listener
            // is never set, so nothing more loads on this screen.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    //显示通知记录
    public void FillData(String[] ReturnLoad) {
        //新建链表存储通知事件
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;

        //将通知加入链表
        for (int i = 0; i < ReturnLoad.length; i = i + 4) {
            // The reply is read as flat groups of four strings (ID, text, author, time), one
            // notice per group; for example, 8 strings give two rows. A length that is not a
            // multiple of four throws at the last partial group.
            map = new HashMap<String, Object>();
            map.put("ID", ReturnLoad[i]);
            map.put("Info", ReturnLoad[i + 1]);
            map.put("Author", ReturnLoad[i + 2]);
            map.put("Time", ReturnLoad[i + 3]);
            list.add(map);
        }

        //自定义修饰数据链表与ListView组件的绑定
        listView = (ListView) findViewById(R.id.NoticeLV);
        // FillData2 later appends to this same list object and then calls notifyDataSetChanged on
        // this adapter.
        Adapter = new InfoListAdapter(PromoterPromoterNotice.this, list, R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        //添加尾部栏
        LayoutInflater inflater = getLayoutInflater();
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter because older platform versions reject
        // addFooterView once an adapter is set. It stays in the list permanently, and only its
        // text is shown or hidden.
        listView.addFooterView(bottomView);

        //绑定通知列表和适配器
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Registering the scroll listener last ensures onScrollStateChanged never runs before
        // Adapter and bottomTV exist.
        listView.setOnScrollListener(this);
    }

    //加载新数据
    public void FillData2(String[] ReturnLoad) {
        //将通知加入链表
        for (int i = 0; i < ReturnLoad.length; i = i + 4) {
            // Each group of four becomes one appended row. An empty reply adds nothing but leaves
            // CurrentPage advanced, so the next scroll to the bottom asks for the page after it.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ReturnLoad[i]);
            map.put("Info", ReturnLoad[i + 1]);
            map.put("Author", ReturnLoad[i + 2]);
            map.put("Time", ReturnLoad[i + 3]);
            list.add(map);
        }

        //刷新列表
        Adapter.notifyDataSetChanged();

        //隐藏尾部栏
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * This handler receives the first page. If the request fails, a short message is shown; if
     * parsing fails, the list is never built.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String[] ReturnLoad = (String[]) msg.obj;

                //显示数据
                FillData(ReturnLoad);
            } catch (Exception e) {
                e.printStackTrace();
                // A null reply makes FillData throw on its length, which is the case that shows
                // the toast. A non-null reply that throws is only logged.
                if (msg.obj == null) {
                    Toast.makeText(PromoterPromoterNotice.this, "加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * This handler receives later pages. If parsing fails, rows read before the bad index are
     * already in the list, and the footer text is hidden again.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so any outcome, including a thrown exception, lets a later
            // scroll start a new request.
            isLoading = false;
            try {
                String[] ReturnLoad = (String[]) msg.obj;
                //加载新数据
                FillData2(ReturnLoad);
            } catch (Exception e) {
                e.printStackTrace();
                // Stepping back makes the retry ask for the same page. After page 2 fails,
                // CurrentPage returns to 1, and the next trigger raises it to 2 again.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    //滚动状态改变
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With the footer at position count, this holds only when the footer is on screen. For
        // example, with 10 notices, first visible 3 and 8 visible, 3 + 8 - 1 = 10, which equals
        // the count. Each time scrolling settles there while no page is loading, the page advances by one.
        if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
            isLoading = true;
            bottomTV.setVisibility(View.VISIBLE);
            // Incremented on the main thread before the worker is started, so the worker sees the
            // new page number.
            CurrentPage++;
            GetNetState MyNet = new GetNetState();
            if (MyNet.IsConnected(this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        //加载新数据
                        DataReturn myDataGet = new DataReturn();
                        String TempIP2 = "ProPromoterGetNoticeIsPromoter/" + CurrentPage + "/" + PageSize;
                        String[] ReturnLoad = myDataGet.ReturnData(TempIP2);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnLoad;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Without a connection, isLoading, CurrentPage and the footer return to their
                // state before the scroll, so the same page can be retried.
                isLoading = false;
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //滚动
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //记录最后一个可见项的位置
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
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
        // interrupt only sets the worker's interrupt flag. Setting the field to null keeps a later
        // onStop from interrupting the old thread again.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //加载APP的菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets the menu display.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单项的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Each selected item is passed to AppMenu.ShowMenu and reported as handled by returning
        // true.
        new AppMenu().ShowMenu(this, menu);
        return true;
    }
}
