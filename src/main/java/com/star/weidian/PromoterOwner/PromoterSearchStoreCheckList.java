/*
 * Searches stores by name within the town saved in preferences and lists them ten at a time,
 * loading more as the user scrolls. onCreate reads StoreName from the intent extras and TownID and
 * PromoterName from shared preferences. A worker thread then confirms the promoter by name and
 * fetches page one, and mHandler hands the reply to FillData on the main thread, which builds the
 * rows, adapter and footer. Scrolling onto the footer fetches the next page through mHandler2 and
 * FillData2, which append rows. Each reply is a flat string array with eight fields per store, and
 * tapping a row opens PromoterStoreCheckDetail.
 */
package com.star.weidian.PromoterOwner;

import android.annotation.SuppressLint;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSearchStoreCheckList extends Activity implements AbsListView.OnScrollListener {
    /**
     * 1-based page number sent with each request; it is advanced before a next-page request and
     * taken back when that request fails or the network is down.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent as the last path segment of every request.
     */
    private int PageSize = 10;
    private ListView listView;
    private PromoterStoreCheckAdapter Adapter;
    /**
     * Row maps shown by the adapter; FillData replaces this list and FillData2 appends to it.
     */
    private List<Map<String, Object>> list;
    /**
     * Holds only the most recently started worker, so onStop can interrupt no other.
     */
    Thread thread;
    /**
     * Adapter position of the last visible row, written by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleIndex;
    /**
     * True from the start of a next-page request until mHandler2 handles its reply, so a second
     * idle scroll cannot start an overlapping request.
     */
    private boolean isLoading = false;
    private View bottomView;
    /**
     * Text inside the footer row; it is visible only while a next page is loading.
     */
    private TextView bottomTV;
    /**
     * Search term from the intent; no request is made when it is null or empty.
     */
    private String StoreName;
    private String TownID;
    /**
     * Set by ButterKnife.bind in onCreate, so initTopBar must run after that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left button closes this screen; the right overflow button opens ReturnPromoterCenter on
     * top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTopBar.setTitle("商店审查列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1=new Intent(PromoterSearchStoreCheckList.this, ReturnPromoterCenter.class);
                        startActivity(intent1);
                    }
                });
    }
    @SuppressLint({"HandlerLeak", "ResourceAsColor"})
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] list = (String[]) msg.obj;
                FillData(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Splits the reply into row maps, eight strings per store in the order StoreID, StorePicture,
     * StoreName, SAddress, RAddress, Time, IsCheck, TownID. For example, 16 strings give two rows
     * starting at indexes 0 and 8; a length that is not a multiple of 8 throws out of bounds, and
     * mHandler catches that.
     */
    public void FillData(String[] list) {
        this.list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        int length=list.length;
        for (int j=0;j<length;j+=8){
            map = new HashMap<String, Object>();
            map.put("StoreID", list[j]);
            map.put("StorePicture", list[j+1]);
            map.put("StoreName", list[j + 2]);
            map.put("SAddress", list[j + 3]);
            map.put("RAddress", list[j + 4]);
            map.put("Time", list[j + 5]);
            map.put("IsCheck", list[j + 6]);
            map.put("TownID", list[j + 7]);
            this.list.add(map);
        }

        // The key array and view-id array below pair up by index, so their orders must match.
        this.listView =(ListView) findViewById(R.id.StoreListView);
        this.Adapter = new PromoterStoreCheckAdapter(this,this.list,
                R.layout.promoterowner_store_check_items,
                new String[]{"StoreID","StorePicture","StoreName","SAddress","RAddress", "Time","IsCheck","TownID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.TimeTV,R.id.IsTV,R.id.PictureIV},this.listView);
        // The footer is added before setAdapter and sits at position getCount(), which is the
        // position onScrollStateChanged waits for.
        this.bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        this.listView.addFooterView(this.bottomView);
        this.listView.setAdapter(this.Adapter);
        this.bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        this.bottomTV.setVisibility(View.GONE);
        // Paging can only begin once the first page has been shown, because Adapter is set here.
        this.listView.setOnScrollListener(this);
    }
    /**
     * Also runs on the main thread; isLoading is cleared before parsing, so the next scroll can
     * retry even when this reply fails.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            try {
                String[] list = (String[]) msg.obj;
                FillData2(list);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    //追加下一页数据
    public void FillData2(String[] list) {
        // Uses the same eight-field layout as FillData. A null reply, or one shorter than eight
        // strings, throws before notifyDataSetChanged, so mHandler2's catch handles it.
        Map<String, Object> map;
        int length=list.length;
        for (int j=0;j<length;j+=8){
            map = new HashMap<String, Object>();
            map.put("StoreID", list[j]);
            map.put("StorePicture", list[j+1]);
            map.put("StoreName", list[j + 2]);
            map.put("SAddress", list[j + 3]);
            map.put("RAddress", list[j + 4]);
            map.put("Time", list[j + 5]);
            map.put("IsCheck", list[j + 6]);
            map.put("TownID", list[j + 7]);
            this.list.add(map);
        }
        // Hides the loading footer once the new rows are shown.
        this.Adapter.notifyDataSetChanged();
        this.bottomTV.setVisibility(View.GONE);
    }
    /**
     * ButterKnife.bind must come before initTopBar, which uses mTopBar; the view lookups below
     * work only after setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        LayoutInflater inflater = LayoutInflater.from(this);
        final View root = inflater.inflate(R.layout.promoterowner_search_store_check_list, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        // The launching intent must carry extras holding StoreName.
        Bundle bundle = this.getIntent().getExtras();
        this.StoreName=bundle.getString("StoreName");
        TextView view=(TextView)findViewById(R.id.SearchInfoTV);
        view.setText("查找商店名称为："+this.StoreName);
        // Missing preferences give empty strings, which still go into the request path and the
        // access check.
        final SharedPreferences shareTown=getSharedPreferences("TownID",MODE_PRIVATE);
        this.TownID=shareTown.getString("TownID","");
        final SharedPreferences sharedUser = getSharedPreferences("PromoterName", MODE_PRIVATE);//保存业务员数据的数据
        final String PromoterName=sharedUser.getString("PromoterName","");
        GetNetState GetNet=new GetNetState();
        if(GetNet.IsConnected(this)){
            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker prepares its own Looper, which is quit before run() ends.
                    Looper.prepare();
                    PromoterAccess Promoter=new PromoterAccess();
                    // A failed promoter check only shows a toast; it is posted through mHandler so
                    // that it runs on the main thread.
                    boolean Result=Promoter.PromoterAccessByName(PromoterName);
                    if (Result){
                        // With an empty search term nothing is sent, so FillData never runs and
                        // paging never starts.
                        if(StoreName!=null&&!StoreName.equals("")){
                            DataReturn dr = new DataReturn();
                            // For StoreName abc, TownID 5 and page 1 the path is
                            // ProPromoterSearchCheckByStoreName/%abc%/5/1/10.
                            String[] list = dr.ReturnData("ProPromoterSearchCheckByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                            Message msg = mHandler.obtainMessage();
                            msg.obj = list;
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PromoterSearchStoreCheckList.this, "用户名已失效！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // The looper is quit first, so loop() returns at once and run() ends.
                    Looper.myLooper().quit();
                    Looper.loop();// 开始处理消息循环
                }
            });
            thread.start();
        }else{
            Toast.makeText(PromoterSearchStoreCheckList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        ListView slistView =  (ListView) findViewById(R.id.StoreListView);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //参数position为数据源的索引值
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                //获取数据源的Map数据
                Map<String,Object> mapClick = (Map<String, Object>) slistView.getItemAtPosition(position);
                // Tapping the footer gives null, because addFooterView without a data object
                // registers the footer with a null item.
                if (mapClick == null) {
                    return;
                }
                // This local StoreName shadows the field; the tapped row's id and name are passed
                // on to PromoterStoreCheckDetail.
                String StoreID=mapClick.get("StoreID").toString();
                String StoreName=mapClick.get("StoreName").toString();
                Intent intent = new Intent(PromoterSearchStoreCheckList.this,PromoterStoreCheckDetail.class);
                Bundle data = new Bundle();
                data.putString("StoreID", StoreID);
                data.putString("StoreName", StoreName);
                intent.putExtras(data);
                startActivity(intent);
            }
        });
    }

    /**
     * For first visible 3 and 8 visible rows, lastVisibleIndex is 10; with 10 data rows, position
     * 10 is the footer.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //最后可视索引值
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }



    //滚动状态改变
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断当前状态是否是停止滚动，并且末端索引值等于适配器条目数量（即底部视图可见）
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.lastVisibleIndex == this.Adapter.getCount() && !this.isLoading){
            // The page is advanced before the network check because the worker reads CurrentPage
            // when it runs; the offline branch takes it back.
            this.bottomTV.setVisibility(View.VISIBLE);//显示底部视图
            this.CurrentPage=this.CurrentPage+1;
            GetNetState GetNet=new GetNetState();
            if(GetNet.IsConnected(this)){
                // The flag is set only when a request actually starts, so an offline scroll leaves
                // paging open.
                this.isLoading = true;
                // This worker ends itself the same way as onCreate's worker; its reply goes to
                // mHandler2, so rows are appended and not replaced.
                this.thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] list = dr.ReturnData("ProPromoterSearchCheckByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = list;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                this.CurrentPage=this.CurrentPage-1;
                this.bottomTV.setVisibility(View.GONE);
                Toast.makeText(PromoterSearchStoreCheckList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void finish() {
        super.finish();
    }

    // 将Activity切换到后台或者跳转到新的Activity
    protected void onPause() {
        super.onPause();
    }
    /**
     * Interrupts only the latest worker and drops the reference; earlier workers are no longer
     * referenced.
     */
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            // 直接干掉线程
            thread.interrupt();
            thread = null;
        }
    }
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every screen shares app_menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater Inflater = new MenuInflater(this);
        Inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Each selection is handed to AppMenu and always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu ShowMenu = new AppMenu();
        ShowMenu.ShowMenu(PromoterSearchStoreCheckList.this, item);
        return true;
    }
}
