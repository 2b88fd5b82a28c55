/*
 * Lists the current deliverer's rewards page by page and opens the detail screen for a tapped row.
 * onCreate reads TownID and DelivererID from shared preferences and starts a worker that fetches
 * page 1 as a flat string array; mHandler passes it to FillData on the main thread, which builds
 * the list, adapter and footer. When scrolling stops with the footer in view, onScrollStateChanged
 * raises CurrentPage and starts another worker whose reply mHandler2 hands to FillData2 to append.
 * isLoading and isLastPage keep at most one page request running and stop requests after a short
 * page.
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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Global.RewardListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererMyDelivererRewardList extends Activity implements AbsListView.OnScrollListener  {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("我的报酬列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DelivererMyDelivererRewardList.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    private ListView listView;
    /**
     * One map per row, keyed ID, OrderID, Method, Amount and Time; created by FillData and
     * appended to by FillData2.
     */
    private List<Map<String, Object>> list;
    private RewardListAdapter Adapter;  //自己的类

    /**
     * Position of the last item on screen, set by onScroll and compared in onScrollStateChanged.
     */
    private int lastVisibleIndex;
    private int CurrentPage = 1;
    private int PageSize = 10;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private String TownID = "";
    private String DelivererID = "";

    private View bottomView;
    private TextView bottomTV;

    /**
     * Builds the first page. The array is read five values per row, so its length should be a
     * multiple of five; for example 10 values give 2 rows, while a trailing partial row throws,
     * which mHandler catches and prints. The footer is added before setAdapter and its text stays
     * hidden until a later page loads.
     */
    public void FillData(String[] mItems){
        list =  new ArrayList<Map<String, Object>>();

        for (int iRows = 0; iRows <mItems.length ; iRows+=5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", mItems[iRows]);
            map.put("OrderID", mItems[iRows + 1]);
            map.put("Method", mItems[iRows + 2]);
            map.put("Amount", mItems[iRows + 3]);
            map.put("Time", mItems[iRows + 4]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.RewardLV);
        Adapter = new RewardListAdapter(DelivererMyDelivererRewardList.this, list,//数据源
                R.layout.global_reward_list_items,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[] {"ID","OrderID", "Method", "Amount", "Time"},
                //ListItem的XML文件里面的TextView ID
                new int[] {R.id.IDTV, R.id.OrderIDTV, R.id.MethodTV, R.id.AmountTV, R.id.TimeTV});

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits after all rows, so its position equals the row count;
        // onScrollStateChanged uses that to tell when the end is on screen.
        listView.addFooterView(bottomView);    //设置列表底部视图

        listView.setAdapter(Adapter);//添加并且显示
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        //添加滚动监听
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a later page to the same list and refreshes the adapter; it needs FillData to have
     * run, since list, Adapter and bottomTV are set there. Rows are read in fives as in FillData.
     */
    public void FillData2(String[] mItems){
        for (int iRows = 0; iRows <mItems.length ; iRows+=5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", mItems[iRows]);
            map.put("OrderID", mItems[iRows + 1]);
            map.put("Method", mItems[iRows + 2]);
            map.put("Amount", mItems[iRows + 3]);
            map.put("Time", mItems[iRows + 4]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(DelivererMyDelivererRewardList.this);//设置状态栏全透明

        View view = LayoutInflater.from(this).inflate(R.layout.deliverershopper_my_deliverer_reward_list, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererMyDelivererRewardList.this);

        //获取当前用户所在地区和运送员ID
        SharedPreferences settings1 = getSharedPreferences("TownID", MODE_PRIVATE);
        // Both IDs are read before the worker starts and go straight into the request path.
        TownID = settings1.getString("TownID", "");
        SharedPreferences settings2 = getSharedPreferences("DelivererID", MODE_PRIVATE);
        DelivererID = settings2.getString("DelivererID", "");

        //判断网络
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(DelivererMyDelivererRewardList.this) == true) {
            //新建线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn gDataReturn = new DataReturn(); //封装函数
                    // Blocking request; the path ends with page and size, for example /1/10 for
                    // the first page.
                    String[] Items = gDataReturn.ReturnData("ProDelivererGetRewardByDelivererID/" + TownID + "/" + DelivererID + "/" + CurrentPage + "/" + PageSize);
                    //把结果交给主线程的Handler
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Items;
                    mHandler.sendMessage(msg);
                    // Quitting before loop makes Looper.loop return at once, so the worker ends
                    // right after posting its result.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();//启动线程
        } else {
            Toast.makeText(DelivererMyDelivererRewardList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView listView = (ListView) findViewById(R.id.RewardLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer carries no data object, so tapping it yields null and is ignored. The
                // row's ID is passed as DelivererRewardID, the extra the detail screen reads.
                Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                String DelivererRewardID = map.get("ID").toString(); //取值
                Intent intent = new Intent(DelivererMyDelivererRewardList.this, DelivererMyDelivererRewardDetail.class);
                Bundle bundle = new Bundle();
                //传递ID至DelivererMyDelivererRewardDetail
                bundle.putString("DelivererRewardID", DelivererRewardID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    /**
     * Holds the latest worker; each page request replaces it, and onStop interrupts whichever one
     * is held.
     */
    Thread thread = null;
    /**
     * Built during field initialisation on the main thread, so it runs on the main looper; any
     * exception from the cast or FillData is printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] mItems = (String[]) msg.obj;
                FillData(mItems);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Clears isLoading first so a failed page still allows another try. A page with fewer than
     * PageSize*5 values, for example 35 values or 7 rows against 50, marks the last page; only
     * pages after the first are checked. On an exception the adapter is refreshed and the footer
     * hidden.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            try {
                String[] mItems = (String[]) msg.obj;
                if (mItems.length < PageSize * 5) {
                    isLastPage = true;
                }
                FillData2(mItems);
            } catch (Exception ex) {
                ex.printStackTrace();
                Adapter.notifyDataSetChanged();
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 3 with 8 visible gives index 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当停止滚动并且最后一个可见项的索引等于适配器中条目的总数时,该方法加载后续数据
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading && !isLastPage) {
            bottomTV.setVisibility(View.VISIBLE);
            // CurrentPage is raised before the worker starts, and the worker reads it when it
            // builds the path. An idle stop at the end requests one more page unless a page is
            // loading or the last page has arrived.
            CurrentPage++;

            //判断网络
            GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(DelivererMyDelivererRewardList.this) == true) {
                //新建线程
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn gDataReturn = new DataReturn(); //封装函数
                        String[] Items = gDataReturn.ReturnData("ProDelivererGetRewardByDelivererID/" + TownID + "/" + DelivererID + "/" + CurrentPage + "/" + PageSize);
                        //把结果交给主线程的Handler
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Items;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start so another idle stop cannot launch a second request while this
                // one runs.
                isLoading = true;
                thread.start();//启动线程
            } else {
                // Without a connection the page number is restored, so the next attempt asks for
                // the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(DelivererMyDelivererRewardList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the reference is dropped after the interrupt; a result already posted is still
        // handled on the main thread.
        if(thread != null){
            thread.interrupt();//中断线程
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu, and true marks it handled whatever the item was.
        AppMenu gAppMenu = new AppMenu();
        gAppMenu.ShowMenu(this, item);
        return true;
    }
}
