/*
 * Shows the signed-in promoter's verification records as a paged list and opens the detail screen
 * for a tapped row. onCreate reads the promoter name and town from preferences and starts a worker
 * thread that fetches page 1; mHandler passes the flat result to FillData, which builds the list,
 * footer and adapter and registers the scroll listener. When scrolling comes to rest with the
 * footer visible, CurrentPage goes up and the next page is fetched on another thread, which
 * mHandler2 appends through FillData2. isLoading allows only one such request at a time.
 */
package com.star.weidian.PromoterOwner;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PromoterMyVerifyList extends Activity implements OnScrollListener {

    /**
     * Holds the most recently started load thread; onStop interrupts it and clears the reference.
     */
    Thread thread;

    //当前页
    private int CurrentPage = 1;
    //每页记录数
    private int PageSize = 10;
    //验证列表数据
    private List<Map<String, Object>> list;
    //验证列表
    private ListView listView;
    //验证列表适配器
    private PromoterStoreVerifyAdapter Adapter;
    //滚动到底部布局
    private View bottomView;
    //滚动到底部时显示信息
    private TextView bottomTV;
    //登陆推广员用户名
    private String PromoterName = "";
    //区域ID
    private String TownID = "";
    //表示已滑动到ListView页面的最后一项
    private int lastVisibleIndex;
    /**
     * Set only when a load-more request has actually started and cleared when mHandler2 gets its
     * reply, so a scroll that settles while a page is pending starts no second request.
     */
    private boolean isLoading = false;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化标题栏
    private void initTopBar() {
        //设置logo
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //设置标题
        mTopBar.setTitle("我的验证列表");

        //设置文本菜单
        mTopBar
                .addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(PromoterMyVerifyList.this, ReturnPromoterCenter.class);
                        startActivity(i);
                    }
                });
    }

    //第一次填充数据
    public void FillData(String[] pms) {
        // A new list is created here, so any earlier rows are replaced, not appended.
        list = new ArrayList<Map<String, Object>>();
        // The reply is flat, eight strings per record; a 16-element array gives two rows, read at
        // j = 0 and j = 8, so the length must be a multiple of 8.
        for (int j = 0; j < pms.length; j = j + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", pms[j]);
            map.put("StorePicture", pms[j + 1]);
            map.put("StoreName", pms[j + 2]);
            map.put("SAddress", pms[j + 3]);
            map.put("RAddress", pms[j + 4]);
            map.put("Time", pms[j + 5]);
            map.put("IsVerify", pms[j + 6]);
            map.put("TownID", pms[j + 7]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.VerifyLV);
        // The keys map in order to the view ids; StorePicture and TownID are both given PictureIV,
        // and the adapter also receives listView itself.
        Adapter = new PromoterStoreVerifyAdapter(this, list, R.layout.promoterowner_store_verify_items,
                new String[]{"VerifyID", "StorePicture", "StoreName", "SAddress", "RAddress", "Time", "IsVerify", "TownID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.TimeTV, R.id.IsTV, R.id.PictureIV}, listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //添加底部视图  必须在setAdapter方法前
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        //获取底部视图中的显示信息TextView
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a load-more request starts in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        //设置列表的滚动监听
        listView.setOnScrollListener(this);
    }

    //加载更多数据
    public void FillData2(String[] pms) {
        // Appends to the same list the adapter was built on, so notifyDataSetChanged shows the new
        // rows; it relies on FillData having run, which holds because the scroll listener is only
        // registered there.
        for (int j = 0; j < pms.length; j = j + 8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", pms[j]);
            map.put("StorePicture", pms[j + 1]);
            map.put("StoreName", pms[j + 2]);
            map.put("SAddress", pms[j + 3]);
            map.put("RAddress", pms[j + 4]);
            map.put("Time", pms[j + 5]);
            map.put("IsVerify", pms[j + 6]);
            map.put("TownID", pms[j + 7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        //隐藏信息文本框
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * Created on the UI thread, so FillData runs there; if the reply is null or malformed the
     * exception is printed and the list is never built.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] pms = (String[]) msg.obj;
                FillData(pms);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a failed page still allows another load-more attempt.
            isLoading = false;
            try {
                String[] pms = (String[]) msg.obj;
                FillData2(pms);
            } catch (Exception e) {
                e.printStackTrace();
                // Rolls back the page advanced in onScrollStateChanged, so the same page is
                // requested on the next try.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        QMUIStatusBarHelper.translucent(PromoterMyVerifyList.this);
        //设置布局
        View layoutView = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_verify_list, null);
        ButterKnife.bind(this, layoutView);
        //设置自定义标题栏
        initTopBar();
        //加载布局文件
        setContentView(layoutView);

        SharedPreferences sp1 = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        // Both the name and the town come from preferences with empty-string defaults and are
        // inserted as path segments of the request.
        PromoterName = sp1.getString("PromoterName", "");
        SharedPreferences sp2 = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = sp2.getString("TownID", "");
        GetNetState st = new GetNetState();
        if (st.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // With page 1 and page size 10 the request path is
                    // ProPromoterGetVerifyByPromoterName/<name>/<town>/1/10.
                    String[] pms = dr.ReturnData("ProPromoterGetVerifyByPromoterName/" + PromoterName + "/" + TownID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = pms;
                    mHandler.sendMessage(msg);
                    // Quitting before Looper.loop makes the loop return immediately, so the thread
                    // ends once the message is sent.
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });
            thread.start();

        } else {
            Toast.makeText(PromoterMyVerifyList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView sListView = (ListView) findViewById(R.id.VerifyLV);
        // Items are clicked through the same ListView that FillData later fills, looked up here by
        // id.
        sListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> itemAtPosition = (Map<String, Object>) sListView.getItemAtPosition(position);
                // The footer was added without a data object, so tapping it yields null and is
                // ignored.
                if (itemAtPosition == null) {
                    return;
                }
                String VerifyID = itemAtPosition.get("VerifyID").toString();
                Intent intent = new Intent(PromoterMyVerifyList.this, PromoterMyVerifyDetail.class);
                Bundle bundle = new Bundle();
                // Only VerifyID is passed to the detail screen.
                bundle.putString("VerifyID", VerifyID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    //滚动时记录最后一个可见项的位置
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //表示已滑动到ListView页面的最后一项
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //滚动状态改变时
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断List View页面已经停止滑动，并且滑动到最后一项就开始加载更多数据。
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            // ListView positions count the footer after the adapter rows, so with 10 rows the
            // footer is position 10; scrolling to rest with firstVisibleItem 3 and 8 visible gives
            // lastVisibleIndex 3 + 8 - 1 = 10, equal to the adapter count, and starts a load.
            bottomTV.setVisibility(View.VISIBLE);
            // The page is advanced before the thread starts, and the thread reads CurrentPage when
            // it builds the request, so page 2 is requested after the first load.
            CurrentPage = CurrentPage + 1;
            GetNetState st = new GetNetState();
            if (st.IsConnected(this) == true) {
                isLoading = true;
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] pms = dr.ReturnData("ProPromoterGetVerifyByPromoterName/" + PromoterName + "/" + TownID + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = pms;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();

                    }
                });
                thread.start();

            } else {
                // Without a network the page advance is undone and the footer hidden again, so the
                // next scroll to the bottom retries the same page.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(PromoterMyVerifyList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the latest load thread is interrupted; its reference is dropped either way.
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
        // Inflates the shared app_menu resource for this screen.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }


}
