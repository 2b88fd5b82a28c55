/*
 * Shows the reviews of one product, whose id and name are read from the "WaresID" and "WaresName"
 * shared preference files, and requests them ten per page. onCreate starts a worker thread that
 * asks DataReturn for page 1 and posts the reply to mHandler. That handler's FillData builds the
 * list, the adapter and the footer, and then registers the scroll listener. Scrolling onto the
 * footer raises CurrentPage and sends the next page to mHandler2, whose FillData2 appends rows to
 * the same list. The footer text's visibility doubles as the flag for a page request in progress,
 * and tapping a row opens WaresEvaluateExplain for that review.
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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* Remarks：评价中心
* */
public class WaresEvaluate extends Activity implements AbsListView.OnScrollListener {
    //region 变量赋值
    private int CurrentPage = 1;
    /**
     * Goes into every request path as the last segment, right after CurrentPage; the first load
     * and the load-more requests both use it.
     */
    private int PageSize = 10;//每次访问数据数
    private String WaresID = "";//商品ID

    private ListView listView;//显示数据的ListView
    private InfoListAdapter Adapter;//ListView的适配器
    private List<Map<String, Object>> list;//传递数据到适配器的List
    private View bottomView;//下拉加载更多
    private TextView bottomTV;//底部文本框，显示加载更多
    /**
     * Written by onScroll and compared with Adapter.getCount() in onScrollStateChanged; it is 0
     * until the first scroll callback.
     */
    private int lastVisibleIndex;//当前显示ListView的索引值

    /**
     * Holds only the most recent worker, so a load-more request replaces the reference to the
     * first one.
     */
    Thread thread = null;//子线程1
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
        mTopBar.setTitle("售后评价");

        //设置TopBar全局菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button opens ReturnCenter on top of this screen without
                        // closing it.
                        Intent intent = new Intent(WaresEvaluate.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    //endregion

    //region 加载视图Handler控件
    Handler mHandler = new Handler()//显示数据
    {
        // Created on the main thread, so this runs there and may touch views. msg.obj must be a
        // String[]. Any exception, such as a row-count mismatch, is printed and nothing is shown;
        // a null reply is told.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] resultS = (String[]) msg.obj;
                FillData(resultS);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresEvaluate.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Bound to the main looper like mHandler, so FillData2 may change views. On any exception,
     * such as a null reply or a string count that is not a multiple of four, the page bump made in
     * onScrollStateChanged is undone and the footer is hidden. The next scroll to the bottom then
     * asks for the same page again.
     */
    Handler mHandler2 = new Handler()//显示加载更多数据
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] resultS = (String[]) msg.obj;
                FillData2(resultS);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    //endregion

    //region 显示数据
    public void FillData(String[] resultS)//显示数据到ListView控件中
    {
        // Replaces the field; FillData2 appends to this same list, which can only happen after
        // this method, because the scroll listener is registered at its end.
        list = new ArrayList<Map<String, Object>>();

        // Each record spans four strings in the order ID, Info, Author, Time; 8 strings give two
        // rows, from i = 0 and i = 4. A length that is not a multiple of four throws on the last
        // partial record, and the handler catches it.
        for (int i = 0; i < resultS.length; i+=4) {
            //values是一行记录的值
            Map<String, Object> values = new HashMap<String, Object>();

            values.put("ID", resultS[i]);
            values.put("Info", resultS[i + 1]);
            values.put("Author", resultS[i + 2]);
            values.put("Time", resultS[i + 3]);

            //list是传递数据到适配器的值
            list.add(values);
        }

        //获取ListView资源ID
        listView = (ListView) findViewById(R.id.EvaluateLV);

        //创建Adapter适配器对象
        Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        //bottomView添加到listView中
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer follows the data rows, so its position equals the row count, e.g. 10 after a
        // first page of ten.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);//查找bottomView中显示文本的控件
        // Hidden until a load-more request starts; onScrollStateChanged reads this visibility as
        // the in-progress flag.
        bottomTV.setVisibility(View.GONE);
        // Registered only here, so no paging can start before the first page is shown.
        listView.setOnScrollListener(this);

    }

    public void FillData2(String[] resultS) //显示加载更多数据到ListView控件中
    {
        for (int i = 0; i < resultS.length; i+=4) {
            //values是一行记录的值
            Map<String, Object> values = new HashMap<String, Object>();

            values.put("ID", resultS[i]);
            values.put("Info", resultS[i + 1]);
            values.put("Author", resultS[i + 2]);
            values.put("Time", resultS[i + 3]);

            //list是传递数据到适配器的值
            list.add(values);
        }
        // A page of zero strings adds nothing but still hides the footer, leaving CurrentPage on
        // that empty page, so the next bottom scroll asks for the page after it.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    //endregion

    //region OnCreate和OnScroll方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        LayoutInflater inflaterTopBar = LayoutInflater.from(this);
        View view = inflaterTopBar.inflate(R.layout.warescenter_wares_evaluate, null);

        // Must come before initTopBar, because WaresEvaluate_ViewBinding is what assigns mTopBar
        // from the inflated view.
        ButterKnife.bind(this, view);

        initTopBar();

        // Must come before the findViewById calls below, which search the window content set here.
        setContentView(view);

        SharedPreferences shareWaresID = getSharedPreferences("WaresID", Context.MODE_PRIVATE);//获取全局商品ID变量
        // Falls back to an empty id when nothing is stored, and that empty id still goes into the
        // request path.
        WaresID = shareWaresID.getString("WaresID", "");//获取商品ID，从上个页面获取

        SharedPreferences shareWaresName = getSharedPreferences("WaresName", Context.MODE_PRIVATE);//获取全局商品名称变量
        String WaresName = shareWaresName.getString("WaresName", "");
        TextView WaresNameTV = findViewById(R.id.WaresNameTV);//显示评价页面的商品名称
        WaresNameTV.setText(WaresName);

        GetNetState getNetState = new GetNetState();

        // Without a connection only a toast is shown; FillData never runs, so no footer or scroll
        // listener exists and paging never starts.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {//启动子线程
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dataReturn = new DataReturn();
                    // Runs off the main thread; with CurrentPage 1 and PageSize 10 the path is
                    // ProGetEvaluateByWaresID/<WaresID>/1/10.
                    String resultS[] = dataReturn.ReturnData("ProGetEvaluateByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = resultS;
                    // The reply, null included, is handed to the main thread, where mHandler fills
                    // the list.
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //监听ListView整行点击事件
        final ListView listView= (ListView) findViewById(R.id.EvaluateLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // A tap on the footer yields null here, since the footer was added without data,
                // so it opens nothing.
                if (item == null) {
                    return;
                }
                String EvaluateID = item.get("ID").toString();
                String Evaluate = item.get("Info").toString();
                Intent intent = new Intent(WaresEvaluate.this,WaresEvaluateExplain.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                // The next screen receives the product id and name along with the review's id and
                // text.
                bundle.putString("WaresName", WaresName);
                bundle.putString("EvaluateID", EvaluateID);
                bundle.putString("Evaluate", Evaluate);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. with the first visible position 3 and 8 items visible, the index is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//视图visibleItemCount 初始显示PageSize行,最后一个索引从0开始
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All three must hold: scrolling has stopped, the last visible position equals
        // Adapter.getCount() (10 after one page of ten rows), and no request is already running.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {//未滑动或滑动完成,滑动到最后一条记录 停止滑动
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts, so the worker builds its path with the new page;
            // every failure path lowers it again.
            CurrentPage += 1;//当前页一页一页增加

            GetNetState getNetState = new GetNetState();

            if (getNetState.IsConnected(this)) {
                thread = new Thread(new Runnable() {//启动子线程
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dataReturn = new DataReturn();
                        // Reads CurrentPage when the thread runs, e.g. .../2/10 after the first
                        // bottom scroll.
                        String resultS[] = dataReturn.ReturnData("ProGetEvaluateByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize);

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
                // No request was sent, so the page and the flag are both restored.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    @Override
    public void finish() {
        super.finish();
    }

    //region OnPause、OnStop、OnDestroy方法
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        //结束线程
        if (thread!=null)
        {
            // Interrupts the latest worker and drops the reference, so a later onStop does nothing
            // until a new request starts.
            thread.interrupt();
            thread=null;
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
        // Every item goes to AppMenu; returning true marks the selection as handled.
        appMenu.ShowMenu(this, item);

        return true;
    }
    //endregion
}
