/*
 * Shows a paged list of 乡镇 entries for the county whose ID and name were saved in shared
 * preferences, fetching ten rows per page from the server. onCreate starts a worker thread that
 * asks DataReturn for page 1 and passes the returned string array to mHandler. mHandler builds the
 * list, adapter and footer in FillData. Scrolling to the footer makes onScrollStateChanged raise
 * CurrentPage and start another worker, whose result mHandler2 appends through FillData2. FillData
 * must run before any later page, because FillData2 and the scroll check use the list, adapter and
 * footer it creates.
 */
package com.star.weidian.ManagerAgent;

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
import com.star.weidian.Global.CountryListAdapter;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerCountryList extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * Rows built from the server array, each a map with keys ID, Name and Distance; FillData
     * replaces it, FillData2 appends to it, and the adapter reads this same list.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private CountryListAdapter Adapter;
    //初始化时底部显示的布局
    private View bottomView;
    //加载提示
    private TextView bottomTV;
    //最后可视的item索引
    private int lastVisibleIndex;

    /**
     * Page number sent to the server; it starts at 1 for the first load, and onScrollStateChanged
     * adds one before each further request, so the first scroll load asks for page 2.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent as the last path segment; with CountyID "12" the first request path is
     * ProGetAllCountryByCountyID/12/1/10.
     */
    private int PageSize = 10;
    /**
     * Read from the CountyID preference in onCreate before any worker starts, because both
     * requests put it in the path.
     */
    private String CountyID = "";

    /**
     * Holds only the most recently started worker; onStop interrupts it and clears the field.
     */
    Thread thread = null;

    /**
     * Created on the main thread with the default Looper, so FillData runs where the views may be
     * touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StrData;
                StrData = (String[]) msg.obj;

                FillData(StrData);
            } catch (Exception e) {
                e.printStackTrace();
                // A null reply makes FillData throw on StrData.length, so a failed first load
                // lands here and shows the load-failed Toast; any other exception is only printed.
                if (msg.obj == null) {
                    Toast.makeText(ManagerCountryList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Handles later pages; on an exception it only prints the trace, so no Toast appears and
     * FillData2 does not reach the line that hides the footer text.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StrData;
                StrData = (String[]) msg.obj;

                FillData2(StrData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs mTopBar already bound, so onCreate calls it after ButterKnife.bind; the left logo
     * closes the screen and the right overflow button opens ReturnManagerCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("乡镇列表");
        //右上角的按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerCountryList.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The server array is flat with three strings per row (ID, name, distance), so the loop steps
     * by 3; a six-element array gives two rows, and a length that is not a multiple of 3 throws on
     * the last partial row.
     */
    public void FillData(String[] StrData){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < StrData.length; i = i + 3) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", StrData[i]);
            map.put("Name",StrData[i + 1]);
            map.put("Distance", StrData[i + 2]);
            list.add(map);
        }

        // Builds a new adapter and adds a new footer each time it runs; only mHandler calls it,
        // and onCreate sends mHandler one message.
        listView = (ListView) findViewById(R.id.CountryLV);
        Adapter = new CountryListAdapter(
                this,
                list,
                R.layout.global_country_list_items,
                new String[]{"ID","Name","Distance"},
                new int[]{R.id.IDTV, R.id.NameTV, R.id.DistanceTV});
        //初始化
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //添加到listview的底部
        listView.addFooterView(bottomView);

        // The footer added above sits after the adapter's rows, so its ListView position equals
        // Adapter.getCount(), which the scroll check compares against.
        listView.setAdapter(Adapter);

        // Hidden until another page is requested; onScrollStateChanged shows it and FillData2
        // hides it again.
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //绑定监听器
        listView.setOnScrollListener(this);
    }

    /**
     * Appends the next page, using the same three-strings-per-row layout, to the list that
     * FillData created. It then notifies the existing adapter so that the new rows appear without
     * rebuilding the list.
     */
    public void FillData2(String[] StrData){
        for (int i = 0; i < StrData.length; i = i + 3) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", StrData[i]);
            map.put("Name",StrData[i + 1]);
            map.put("Distance", StrData[i + 2]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_country_list, null);
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);

        //权限验证
        new LoginVerify().ManagerLoginVerify(ManagerCountryList.this);

        //取上一窗体传过来的数据
        SharedPreferences shared = getSharedPreferences("CountyName", MODE_PRIVATE);
        // Empty when no county name was saved, leaving the header blank.
        String CountyName = shared.getString("CountyName", "");

        TextView txtTV = (TextView) findViewById(R.id.CountyNameTV);
        txtTV.setText(CountyName);

        SharedPreferences shared1 = getSharedPreferences("CountyID", MODE_PRIVATE);
        // An empty ID still sends a request, with an empty segment:
        // ProGetAllCountryByCountyID//1/10.
        CountyID = shared1.getString("CountyID", "");

        //判断网络状态
        boolean IsConnected = new GetNetState().IsConnected(ManagerCountryList.this);
        // With no connection no request is sent, so FillData never runs and the adapter, footer
        // and scroll listener stay unset.
        if (IsConnected) {
            thread = new Thread(new Runnable(){
                public void run() {
                    // The worker thread gets its own Looper. Looper.loop() below handles what is
                    // queued after the message is sent and then quits, so the thread ends.
                    Looper.prepare();

                    DataReturn server = new DataReturn();

                    // CurrentPage is still 1 here, so this asks for the first page.
                    String ActionName = "ProGetAllCountryByCountyID/" + CountyID + "/" + CurrentPage + "/" + PageSize;
                    //返回乡镇列表
                    String[] StrData = server.ReturnData(ActionName);

                    // The reply goes to mHandler, so FillData builds the list on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = StrData;

                    mHandler.sendMessage(msg);

                    new Handler().post(new Runnable() {
                        public void run() {
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            });

            thread.start();
        }
        else {
            Toast.makeText(ManagerCountryList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same ListView that FillData fills later, so the click listener can be set
        // before any rows exist.
        final ListView cListView = (ListView) findViewById(R.id.CountryLV);
        //Item 被单击之后调用
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //下面根据点击的Item不同进行操作
                Map<String,Object> rowItem = (Map<String,Object>) cListView.getItemAtPosition(position);
                // getItemAtPosition gives null for the footer added with addFooterView, so tapping
                // the loading footer does nothing.
                if (rowItem == null) return;
                String CountryID = rowItem.get("ID").toString();
                String CountryName = rowItem.get("Name").toString();
                String Distance = rowItem.get("Distance").toString();

                Intent intent = new Intent(ManagerCountryList.this, ManagerChangeCountry.class);

                Bundle bd = new Bundle();
                // These three keys are the ones ManagerDeleteCountry reads from its extras.
                bd.putString("CountryID", CountryID);
                bd.putString("CountryName", CountryName);
                bd.putString("Distance", Distance);

                intent.putExtras(bd);

                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //计算最后可见条目的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //滚动到底部
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() ) {
            //更改加载状态
            bottomTV.setVisibility(View.VISIBLE);

            // The page number rises before the request and stays raised whether or not that page
            // arrives.
            CurrentPage = CurrentPage + 1;

            thread = new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();

                    DataReturn server = new DataReturn();

                    String ActionName = "ProGetAllCountryByCountyID/" + CountyID + "/" + CurrentPage + "/" + PageSize;
                    //返回乡镇列表
                    String[] StrData = server.ReturnData(ActionName);

                    // The reply goes to mHandler2, so FillData2 appends the rows instead of
                    // FillData replacing the list.
                    Message msg = mHandler2.obtainMessage();
                    msg.obj = StrData;

                    mHandler2.sendMessage(msg);

                    new Handler().post(new Runnable() {
                        public void run() {
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            });

            thread.start();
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
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets it show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单选择(Select事件)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every item, and returning true marks each one handled here.
        AppMenu am = new AppMenu();
        am.ShowMenu(ManagerCountryList.this, item);
        return true;
    }
}
