/*
 * Lists appraisals for the store whose ID is saved in preferences, loading them ten at a time from
 * the server. onCreate starts a thread that requests page 1 and hands the flat string reply to
 * mHandler, which builds the list and adapter through FillData. Scrolling until the footer row is
 * visible raises CurrentPage and starts another fetch whose reply goes to mHandler2 and FillData2,
 * which append rows. The footer text serves as the loading flag: it is shown while a page is being
 * fetched and hidden when the page lands or the fetch fails.
 */
package com.star.weidian.StoreCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCombineAppraise extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("并送评说");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsCombineAppraise.this,ReturnCenter.class);
                        GoodsCombineAppraise.this.startActivity(intent);
                    }
                });
    }

    /**
     * list, listView, Adapter, bottomView and bottomTV are only set by FillData, so FillData2 and
     * the scroll callback depend on the first page having loaded.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private InfoListAdapter Adapter;
    /**
     * Read by the fetch thread when it runs, so it is changed before the thread starts and rolled
     * back when a fetch fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private View bottomView;
    private String StoreID = "";
    private TextView bottomTV;
    /**
     * Position of the last row on screen, footer included, refreshed on each scroll callback.
     */
    private int lastVisibleIndex;

    /**
     * Rebuilds the list from scratch; the reply is flat with four strings per row in ID, Info,
     * Author, Time order, so 8 strings give 2 rows. It also inflates and adds a new footer, so
     * calling it again would add a second footer.
     */
    public void FillData(String[] Data) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Data.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i + 1]);
            map.put("Author", Data[i + 2]);
            map.put("Time", Data[i + 3]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.AppraiseLV);
        Adapter = new InfoListAdapter(GoodsCombineAppraise.this, list,
                R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"}, new int[]{
                R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        LayoutInflater inflater = getLayoutInflater();
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView); // 添加底部视图要在调用setAdapter方法之前。
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Appends to the list built by FillData and refreshes the existing adapter, then hides the
     * footer so the next page may be requested.
     */
    public void FillData2(String[] Data) {
        for (int i = 0; i < Data.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i + 1]);
            map.put("Author", Data[i + 2]);
            map.put("Time", Data[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();// 通知列表刷新新增的数据
        bottomTV.setVisibility(View.GONE);
    }

    Thread thread = null;
    /**
     * Created on the main thread with no looper argument, so it is tied to the main looper and
     * handleMessage runs on the UI thread, where the list views may be changed.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
                // A null reply makes FillData throw on Data.length, and only that case shows the
                // load-failed toast; other errors are just logged.
                if (msg.obj == null) {
                    Toast.makeText(GoodsCombineAppraise.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2 = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e) {
                e.printStackTrace();
                // Undo the page increment so the next scroll to the bottom asks for the same page
                // again, and hide the footer so that request is allowed.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_goods_combine_appraise, null);// 绑定布局
        ButterKnife.bind(this, root);// 注解方式绑定
        initTopBar();// 构建顶部栏

        setContentView(root);

        // StoreID comes from the StoreID preferences file; the empty default still produces a
        // request, with an empty segment in its place.
        SharedPreferences MemberIDRecord = getSharedPreferences("StoreID", Activity.MODE_PRIVATE);
        StoreID = MemberIDRecord.getString("StoreID", "");
        SharedPreferences StoreNameRecord = getSharedPreferences("StoreName", Activity.MODE_PRIVATE);
        String StoreName = StoreNameRecord.getString("StoreName", "");
        TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        GetNetState GetNetState = new GetNetState();
        if (GetNetState.IsConnected(GoodsCombineAppraise.this) == true) {
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn DataReturn = new DataReturn();
                    // Example: StoreID S1 on the first page gives
                    // ProGetGoodsCombineAppraiseByStoreID/S1/1/10.
                    String GetData = "ProGetGoodsCombineAppraiseByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                    String[] RecommendData = DataReturn.ReturnData(GetData);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = RecommendData;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(GoodsCombineAppraise.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: rows 5 to 10 on screen give firstVisibleItem 5 and visibleItemCount 6, so
        // lastVisibleIndex is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits one position past the adapter's rows, so with 10 loaded rows it is
        // position 10, equal to Adapter.getCount(), and the check passes when scrolling stops with
        // the footer in view. A visible footer means a fetch is already running, which blocks a
        // duplicate request.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // Incremented before the thread starts because the runnable reads CurrentPage when it
            // builds the request.
            CurrentPage++;
            GetNetState GetNetState = new GetNetState();
            if (GetNetState.IsConnected(GoodsCombineAppraise.this) == true) {
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn DataReturn = new DataReturn();
                        String GetData = "ProGetGoodsCombineAppraiseByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                        String[] RecommendData = DataReturn.ReturnData(GetData);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = RecommendData;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(GoodsCombineAppraise.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                // Undo the increment and hide the footer so the same page can be tried on the next
                // scroll.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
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
        // interrupt only sets the flag on the latest fetch thread; the handlers are not cleared,
        // so a reply already posted to them is still handled.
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(GoodsCombineAppraise.this, item);
        return true;
    }
}
