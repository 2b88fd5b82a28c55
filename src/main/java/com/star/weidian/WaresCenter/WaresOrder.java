/*
 * Lists the orders for one product, whose id and name are read from the "WaresID" and "WaresName"
 * shared preference files, requesting ten per page. A worker thread fetches page 1 and posts it to
 * mHandler. That handler's FillData builds the rows, the OrderListAdapter and the footer, and then
 * starts listening to scrolls. Scrolling onto the footer raises CurrentPage and sends the next
 * page to mHandler2, whose FillData2 appends to the same list. The footer text's visibility marks
 * a page request in progress, and every failure path undoes the page bump.
 */
package com.star.weidian.WaresCenter;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.OrderListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Remarks：订单中心
 * */
public class WaresOrder extends Activity implements AbsListView.OnScrollListener {
    //region 变量赋值
    private int CurrentPage = 1;
    /**
     * Last segment of both request paths, after CurrentPage.
     */
    private int PageSize = 10;//每次访问数据数
    private String WaresID = "";//商品ID

    private ListView listView;//显示数据的ListView
    private OrderListAdapter Adapter;//ListView的适配器
    private List<Map<String, Object>> list;//传递数据到适配器的List
    private View bottomView;//下拉加载更多
    private TextView bottomTV;//底部文本框，显示加载更多
    /**
     * Set by onScroll and checked against Adapter.getCount() when scrolling stops.
     */
    private int lastVisibleIndex;//当前显示ListView的索引值

    /**
     * Holds only the latest worker; onStop interrupts it.
     */
    Thread thread;
    //endregion

    //region 控件绑定
    QMUITopBarLayout mTopBar;
    //endregion

    //region 初始化控件
    /**
     * Remarks：初始化mTopBar控件
     * */
    private void initTopBar() {
        //设置返回图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The left button only closes this screen.
                        finish();
                    }
                });

        //设置TopBar的标题
        mTopBar.setTitle("商品订单");

        //设置TopBar全局菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button opens ReturnCenter above this screen.
                        Intent intent=new Intent(WaresOrder.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    //endregion

    //region 加载视图Handler控件
    Handler mHandler = new Handler()
    {   //显示数据
        // Runs on the main thread. Any exception while filling is printed, and a toast appears
        // only when the reply itself is null.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] resultS = (String[])msg.obj;
                FillData(resultS);
            }catch(Exception	e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresOrder.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2 = new Handler()
    {   //显示加载更多数据
        // On failure, such as a null reply or a string count not divisible by eight, the page bump
        // is undone and the footer is hidden. The next bottom scroll then asks for the same page
        // again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] resultS = (String[])msg.obj;
                FillData2(resultS);
            }catch(Exception	e) {
                e.printStackTrace();
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    //endregion

    //region 显示数据
    public void FillData(String[] resultS)   //显示数据到ListView控件中
    {
        // Replaced only here; FillData2 appends to it afterwards, which needs the scroll listener
        // set at the end of this method.
        list = new ArrayList<Map<String,Object>>();

        // Eight strings per order, in the order shown below; 16 strings give two rows, from i = 0
        // and i = 8. With 12 strings, the pass at i = 8 reads index 15 and throws.
        for (int i = 0; i < resultS.length; i+=8)
        {
            Map<String,Object> values = new HashMap<String,Object>();//values是一行记录的数据

            values.put("OrderID", resultS[i]);//订单编号
            values.put("WaresPicture", resultS[i + 1]);//商品图片
            values.put("WaresName", resultS[i + 2]);//商品名称
            values.put("Quantity", resultS[i + 3]);//购买数量
            values.put("Total", resultS[i + 4]);//合计金额
            values.put("Time", resultS[i + 5]);//购买时间
            values.put("TownID", resultS[i + 6]);
            values.put("StoreID", resultS[i + 7]);

            //list是传递数据到适配器的值
            list.add(values);
        }

        listView = (ListView)this.findViewById(R.id.OrderLV);//获取ListView资源ID
        //创建Adapter适配器对象
        Adapter = new OrderListAdapter(this, list, R.layout.global_order_list_items,
                new String[]{"OrderID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);//bottomView添加到listView中
        // The footer follows the data rows, so after ten orders it sits at position 10.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);//listView添加Adapter

        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);//查找bottomView中显示文本的控件
        // Hidden until a load-more request starts; its visibility is the in-progress flag.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    public void FillData2(String[] resultS)//显示加载更多数据到ListView控件中
    {
        for (int i = 0; i < resultS.length; i+=8)
        {
            Map<String,Object> values = new HashMap<String,Object>();//values是一行记录的数据

            values.put("OrderID", resultS[i]);//订单编号
            values.put("WaresPicture", resultS[i + 1]);//商品图片
            values.put("WaresName", resultS[i + 2]);//商品名称
            values.put("Quantity", resultS[i + 3]);//购买数量
            values.put("Total", resultS[i + 4]);//合计金额
            values.put("Time", resultS[i + 5]);//购买时间
            values.put("TownID", resultS[i + 6]);
            values.put("StoreID", resultS[i + 7]);

            //list是传递数据到适配器的值
            list.add(values);
        }
        // An empty page adds nothing but still hides the footer, and CurrentPage stays on that
        // page.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    //endregion

    //region onCreate和onScroll方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.warescenter_wares_order, null);

        // Must precede initTopBar, because WaresOrder_ViewBinding assigns mTopBar.
        ButterKnife.bind(this, view);

        initTopBar();

        setContentView(view);

        SharedPreferences shareWaresID = getSharedPreferences("WaresID", Context.MODE_PRIVATE);//获取全局商品ID变量
        // Empty when nothing is stored; the empty id still goes into the path.
        WaresID = shareWaresID.getString("WaresID", "");//获取商品ID，从上个页面获取
        SharedPreferences shareWaresName = getSharedPreferences("WaresName", Context.MODE_PRIVATE);//获取全局商品名称变量
        String WaresName = shareWaresName.getString("WaresName", "");
        TextView WaresNameTV = (TextView) findViewById(R.id.WaresNameTV);//显示商品名称
        WaresNameTV.setText(WaresName);

        GetNetState getNetState = new GetNetState();
        // Without a connection only a toast appears and FillData never runs, so paging never
        // starts.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {//启动子线程
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // For page 1 the path is ProGetOrderByWaresID202001/<WaresID>/1/10.
                    String resultS[] = dataReturn.ReturnData("ProGetOrderByWaresID202001/" + WaresID + "/" + CurrentPage + "/" + PageSize);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = resultS;
                    // The reply, null included, is passed to the main thread.
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first visible 4 with 7 visible gives 10, the footer's position after one page of
        // ten.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//视图visibleItemCount 初始显示PageSize行,最后一个索引从0开始
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs a stopped scroll, the last visible position equal to Adapter.getCount(), and no
        // request already in flight.
        if (scrollState == SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {//未滑动或滑动完成,滑动到最后一条记录 停止滑动
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts, so it asks for the next page, e.g. 2.
            CurrentPage += 1;//当前页一页一页增加

            GetNetState getNetState = new GetNetState();
            if (getNetState.IsConnected(this)) {
                thread = new Thread(new Runnable() {//启动子线程
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String resultS[] = dataReturn.ReturnData("ProGetOrderByWaresID202001/" + WaresID + "/" + CurrentPage + "/" + PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = resultS;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();

            } else {
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                // No request was made, so the page and the flag are restored.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }

    }
    //endregion

    //region 返回重写
    @Override
    public void finish() {
        super.finish();
    }
    //endregion

    //region OnPause、OnStop、OnDestroy方法
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 结束线程
        if (thread != null) {
            // Interrupts the latest worker and clears the reference, so a later onStop does
            // nothing.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region 全局菜单Menu
    /*
     * Remarks：全局Menu方法
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app_menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        // Every item goes to AppMenu; returning true marks it as handled.
        appMenu.ShowMenu(this, item);

        return true;
    }
    //endregion
}
