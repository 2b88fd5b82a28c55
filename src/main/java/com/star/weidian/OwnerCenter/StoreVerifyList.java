/*
 * Shows a paged list of store verification records for the logged-in member, loading ten at a time
 * from the server and adding more when the user scrolls to the footer. onCreate reads the member
 * name from shared preferences and starts a worker thread. That thread posts the first page's
 * string array to mHandler, and FillData uses it to build the list, the adapter and the footer.
 * Later pages go through onScrollStateChanged, a new worker and mHandler2, and FillData2 appends
 * those rows to the same list. CurrentPage, list, Adapter and bottomTV are shared across these
 * steps, and a visible footer text marks a page request in progress. Tapping a row opens
 * StoreVerifyDetail with that row's VerifyID and StoreName.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreVerifyAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreVerifyList extends Activity implements
        AbsListView.OnScrollListener{
    /**
     * One map per record. FillData replaces this list and FillData2 appends to it, so later pages
     * extend the list the adapter already holds.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private StoreVerifyAdapter Adapter;
    /**
     * One-based page number sent with each request. It is raised before a next-page request and
     * lowered again by mHandler2 when that page fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String Creator = "";
    private View bottomView;
    private TextView bottomTV;
    /**
     * Position of the last visible row. onScroll updates it and onScrollStateChanged compares it
     * with the data count.
     */
    private int lastVisibleIndex;

    /**
     * Holds only the most recently started worker, so onStop can reach it.
     */
    Thread thread;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店验证");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(StoreVerifyList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may build views. This handler receives only the first page.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData(result);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes FillData throw on result.length, and only that case shows
                // the load-failure toast. Other exceptions are only printed.
                if (msg.obj == null) {
                    Toast.makeText(StoreVerifyList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Expects seven strings per record in a fixed order, so a 14-element array yields two rows. A
     * trailing partial record throws, and mHandler catches the exception.
     */
    public void FillData(String [] result){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < result.length; i += 7) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("VerifyID", result[i]);
            map1.put("StorePicture", result[i + 1]);
            map1.put("StoreName", result[i + 2]);
            map1.put("SAddress", result[i + 3]);
            map1.put("RAddress", result[i + 4]);
            map1.put("Time", result[i + 5]);
            map1.put("StoreID", result[i + 6]);
            list.add(map1);
        }
        listView = findViewById(R.id.VerifyLV);
        Adapter = new StoreVerifyAdapter(
                this,
                list,
                R.layout.global_store_verify_items,
                new String[]{"VerifyID", "StorePicture", "StoreName", "SAddress", "RAddress", "Time", "StoreID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV, R.id.SAddressTV,R.id.RAddressTV,R.id.TimeTV,R.id.PictureIV},
                listView);
        LayoutInflater inflater = getLayoutInflater();
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        // The footer follows the data rows at index list.size(). onScrollStateChanged relies on
        // that index to detect the end of the list.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // A hidden footer text means no next-page request is running. onScrollStateChanged shows
        // the text while a request is running.
        bottomTV.setVisibility(View.GONE);
        // Scroll paging is switched on only after the first page has created Adapter and bottomTV,
        // because onScrollStateChanged reads both.
        listView.setOnScrollListener(this);

    }

    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData2(result);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Appends a later page in the same seven-field layout and refreshes the existing adapter.
     * Hiding the footer text again lets the next scroll request another page.
     */
    public void FillData2(String [] result){
        for (int i = 0; i < result.length; i += 7) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("VerifyID", result[i]);
            map1.put("StorePicture", result[i + 1]);
            map1.put("StoreName", result[i + 2]);
            map1.put("SAddress", result[i + 3]);
            map1.put("RAddress", result[i + 4]);
            map1.put("Time", result[i + 5]);
            map1.put("StoreID", result[i + 6]);
            list.add(map1);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View statusBarView = LayoutInflater.from(this).inflate(R.layout.ownercenter_store_verify_list, null);
        // 绑定注解
        ButterKnife.bind(this, statusBarView);
        initTopBar();
        setContentView(statusBarView);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        SharedPreferences sp1 = getSharedPreferences("MemberName", MODE_PRIVATE);
        // If no name is stored this is the empty string, and it is still placed in the request
        // path.
        Creator = sp1.getString("MemberName", "");


        GetNetState getNetState=new GetNetState();
        if (getNetState.IsConnected(StoreVerifyList.this)==true){
            // The network call runs off the main thread, and its result reaches the UI only
            // through mHandler.
            thread = new Thread(new Runnable(){
                public void run() {
                    //子线程耗时操作
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // For page 1 and size 10 the path ends in "/1/10". CurrentPage is read on this
                    // worker thread.
                    String[] result = dataReturn.ReturnData("ProGetVerifyByCreator202001/" + Creator + "/" + CurrentPage + "/" +PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);//发送Message到主线程中
                    // quit is called before loop, so loop returns at once and the thread ends
                    // after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            thread.start();
        }
        else{
            Toast.makeText(StoreVerifyList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final ListView listView = (ListView) this.findViewById(R.id.VerifyLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // getItemAtPosition returns null for the footer row, so a tap on the footer does
                // nothing.
                Map<String,Object> map=(Map<String,Object>)listView.getItemAtPosition(arg2);
                if (map == null) {
                    return;
                }
                String ID=map.get("VerifyID").toString();
                String Name=map.get("StoreName").toString();

                Intent intent = new Intent(StoreVerifyList.this, StoreVerifyDetail.class);
                Bundle bundle=new Bundle();
                bundle.putString("VerifyID", ID);
                bundle.putString("StoreName", Name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, a first visible position of 5 with 6 visible rows gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否滚到最后一行并且空闲时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // Reached each time the list comes to rest on the footer with no page loading. The
            // page number is advanced here, before the worker thread reads CurrentPage to build
            // its request, and only when the request is sent.
            GetNetState getNetState=new GetNetState();
            if (getNetState.IsConnected(StoreVerifyList.this)==true) {
                bottomTV.setVisibility(View.VISIBLE);
                CurrentPage = CurrentPage + 1;
                thread = new Thread(new Runnable(){
                    public void run() {
                        //子线程耗时操作
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        // This reads the CurrentPage value the main thread raised before starting
                        // the thread, so the second request asks for page 2.
                        String[] result = dataReturn.ReturnData("ProGetVerifyByCreator202001/" + Creator + "/" + CurrentPage + "/" +PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);//发送Message到主线程中
                        Looper.myLooper().quit();
                        Looper.loop();
                    }});
                thread.start();
            }
            else{
                Toast.makeText(StoreVerifyList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Interrupts the latest worker and drops the reference. The field is reassigned on every
        // request, so earlier workers are no longer held here.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    // 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the app_menu resource. Item selections are handed to AppMenu.ShowMenu, and the
        // method always reports them as handled.
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(StoreVerifyList.this,item);
        return true;
    }
}
