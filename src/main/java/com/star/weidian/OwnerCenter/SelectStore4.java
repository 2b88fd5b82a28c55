/*
 * Lists the stores returned for the logged-in member, page by page, and opens a store's kind list
 * only when the member is its owner. onCreate reads MemberID from preferences and starts a worker
 * thread that fetches page 1. That result goes through mHandler to FillData, which builds the
 * list, adapter and footer and only then registers the scroll listener. Scrolling to the footer
 * raises CurrentPage and fetches the next page through mHandler2 into FillData2, which appends to
 * the same list. A click looks up the store's owner name on a worker thread and compares it with
 * the saved MemberName.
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
import com.star.weidian.Global.StoreListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStore4 extends Activity implements AbsListView.OnScrollListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Rows shared with the adapter; FillData creates it and FillData2 only appends to it, so later
     * pages accumulate in one list.
     */
    private List<Map<String,Object>> list;
    private ListView listView;
    private StoreListAdapter Adapter;
    private TextView bottomTV;//加载显示文字
    /**
     * Position of the last visible row, footer included, as computed in onScroll; compared with
     * the adapter count to detect the bottom.
     */
    private int lastVisibleIndex;
    /**
     * 1-based page number sent to the server; it starts at 1 for the first fetch and is raised by
     * one before each further fetch.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    private View bottomView;

    private String MemberID="";

    /**
     * Most recently started worker; each new fetch overwrites it, so onStop only interrupts the
     * latest one.
     */
    Thread thread;

    /**
     * Created on the main thread, so its messages run there, where views may be touched; it hands
     * the first page, a String array in msg.obj, to FillData. A wrong type or malformed array
     * throws inside the try and is only printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StoreRoot = (String[]) msg.obj;
                FillData(StoreRoot);

            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as mHandler but for later pages, which FillData2 appends instead of rebuilding the
     * list.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] StoreRoot = (String[]) msg.obj;
                FillData2(StoreRoot);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs mTopBar already bound; the left button closes this screen and the right one opens
     * ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("选择商店4");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SelectStore4.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the flat array in groups of six: ID, Image, Name, SAddress, RAddress, TownID. For
     * example 12 entries make two rows, root[0..5] and root[6..11]. A length that is not a
     * multiple of six throws on the last partial group, and a null array throws at once, both
     * before the list view is set up.
     */
    public void FillData (String[] root){
        list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<root.length;i+=6){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", root[i]);
            map.put("Image", root[i+1]);
            map.put("Name", root[i+2]);
            map.put("SAddress", root[i+3]);
            map.put("RAddress", root[i+4]);
            map.put("TownID", root[i+5]);
            list.add(map);
        }
        listView=(ListView)findViewById(R.id.StoreListView);

        //新建一个适配器
        Adapter=new StoreListAdapter(SelectStore4.this,
                list,
                R.layout.global_store_list_items,
                new String[] { "ID","Image","Name","SAddress","RAddress","TownID"},
                new int[] { R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.PictureIV},listView);

        // The footer is added before setAdapter; it shows the loading text and also makes the list
        // one row longer than the adapter, which onScrollStateChanged relies on.
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);//加在listview的底部
        listView.setAdapter(Adapter);
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);//设置在底部的加载显示文字
        // Registered last, so onScrollStateChanged never runs while Adapter or bottomTV is still
        // null.
        listView.setOnScrollListener(this);//监听填充数据，拉到显示更多
    }

    /**
     * Needs FillData to have run first, since it appends to list and uses Adapter and bottomTV;
     * each row is read from the same six-field group.
     */
    public void FillData2 (String[] root) {
        for(int i=0;i<root.length;i+=6){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", root[i]);
            map.put("Image", root[i+1]);
            map.put("Name", root[i+2]);
            map.put("SAddress", root[i+3]);
            map.put("RAddress", root[i+4]);
            map.put("TownID", root[i+5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();//数据集变化后,通知adapter
        bottomTV.setVisibility(View.GONE);//隐藏加载文字
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater2 = LayoutInflater.from(SelectStore4.this);
        View v2 =inflater2.inflate(R.layout.ownercenter_select_store4, null);
        // Binds mTopBar against the inflated view before setContentView so initTopBar can use it
        // straight away.
        ButterKnife.bind(this, v2);
        initTopBar();
        setContentView(v2);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(SelectStore4.this);

        SharedPreferences SharedPreferences=getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        // An empty string is used when no MemberID was saved, and it still goes into the request
        // path.
        MemberID=SharedPreferences.getString("MemberID", "");
        final GetNetState netState=new GetNetState();
        if (netState.IsConnected(SelectStore4.this)){
            thread= new Thread(new Runnable(){
                @Override
                public void run() {
                    // Prepares a Looper on this worker so Toast can be used from it; quit is
                    // called before loop, so loop returns at once and the thread ends after
                    // posting its message.
                    Looper.prepare();
                    //网络连接正常

                    DataReturn dataReturn=new DataReturn();
                    // The path is method, member, page and page size; member 7 on the first page
                    // gives ProGetStorePictureByMemberID/7/1/10.
                    String[] StoreRoot = dataReturn.ReturnData("ProGetStorePictureByMemberID/" + MemberID +"/" + CurrentPage + "/" +PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = StoreRoot;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(SelectStore4.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Looked up after setContentView; the click listener works on whatever adapter FillData
        // installs later.
        final ListView sListView = (ListView) findViewById(R.id.StoreListView);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> itemData = (Map<String, Object>) sListView.getItemAtPosition(position);
                // The footer row carries no data, so a click on it returns here.
                if (itemData == null) {
                    return;
                }
                final String StoreID=itemData.get("ID").toString();
                final String StoreName=itemData.get("Name").toString();

                SharedPreferences SharedPreferences=getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
                // Saved member name, empty if absent; compared below with the owner name returned
                // for the store.
                final String MemberName=SharedPreferences.getString("MemberName","");

                if (netState.IsConnected(SelectStore4.this)){
                    thread= new Thread(new Runnable(){
                        @Override
                        public void run() {
                            Looper.prepare();
                            //网络连接正常

                            DataReturn dataReturn=new DataReturn();
                            String[] StoreRoot = dataReturn.ReturnData("GetOwnerNameByStoreID/" + StoreID);
                            // The first returned value is taken as the store's owner name.
                            String OwnerName = StoreRoot[0];

                            // Only a member whose saved name equals the owner name may go on; the
                            // store's ID and name travel as extras to the kind list.
                            if(MemberName.equals(OwnerName)) {
                                Intent intent = new Intent(SelectStore4.this,SelectKindList4.class);
                                Bundle bd = new Bundle();
                                bd.putString("StoreID",StoreID);
                                bd.putString("StoreName",StoreName);
                                intent.putExtras(bd);
                                startActivity(intent);
                                Looper.myLooper().quit();
                            } else{
                                Toast.makeText(SelectStore4.this, "很抱歉，您还不是店主，不能管理商品！",Toast.LENGTH_LONG).show();
                            }

                            // In the owner branch quit ran first, so loop returns at once; in the
                            // other branch loop runs this thread's queue, which the Toast above
                            // uses.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(SelectStore4.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // Index of the last visible row, footer included; first visible 3 with 8 rows visible
        // gives 3 + 8 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * Loads the next page when scrolling stops with the footer in view. The footer follows the
     * adapter's rows, so its position equals Adapter.getCount(): with 10 rows the footer sits at
     * index 10, and lastVisibleIndex 10 triggers page 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动停止且到达底部时加载下一页
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex ==Adapter.getCount()) {
            bottomTV.setVisibility(View.VISIBLE);//显示加载文字

            // Raised on the main thread before the worker reads it, so the request asks for the
            // new page; it stays raised even when the network check below fails.
            CurrentPage = CurrentPage+1;

            final GetNetState netState=new GetNetState();
            if (netState.IsConnected(SelectStore4.this)){
                //网络连接正常
                thread= new Thread(new Runnable(){
                    @Override
                    public void run() {
                        //初始化
                        Looper.prepare();

                        DataReturn dataReturn=new DataReturn();
                        // Same path as the first fetch with the raised page number; the result
                        // goes to mHandler2 so it is appended rather than replacing the list.
                        String[] StoreRoot = dataReturn.ReturnData("ProGetStorePictureByMemberID/" + MemberID+"/" + CurrentPage + "/" +PageSize  );
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = StoreRoot;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void onPause(){
        super.onPause();
    }

    //停止时中断线程
    protected void onStop()
    {
        super.onStop();
        // Only the latest worker is tracked; interrupt sets its interrupt flag, then the field is
        // cleared.
        if(thread!= null)
        {
            thread.interrupt();
            thread= null;
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // Inflates the shared app menu; returning true lets it be shown.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        // All item handling goes to AppMenu, and every item is reported as handled.
        appMenu.ShowMenu(SelectStore4.this,item);
        return true;
    }
}
