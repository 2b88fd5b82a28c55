/*
 * Searches all stores by name within the town saved in preferences and shows the results ten at a
 * time, loading more as the user scrolls. onCreate reads StoreName from the intent and TownID from
 * preferences. A worker then fetches page one, and mHandler passes the reply to FillData on the
 * main thread, which builds the rows, adapter and footer. Scrolling onto the footer fetches the
 * next page through mHandler2 and FillData2, which append rows. Each reply holds seven strings per
 * store, and tapping a row opens PromoterChangeStore with that store.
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
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSearchStoreList extends Activity implements AbsListView.OnScrollListener {
    /**
     * CurrentPage is 1-based and is advanced before each next-page request. A next-page request
     * uses the page number taken when its thread is created.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent as the last path segment of every request.
     */
    private int PageSize = 10;
    private ListView listView;
    private StoreListAdapter3 Adapter;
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
    private View bottomView;
    /**
     * Its visibility also serves as the in-flight flag: it is shown when a next-page request
     * starts and hidden when that reply is handled, successfully or not.
     */
    private TextView bottomTV;
    /**
     * Search term from the intent; no request path is built when it is null or empty.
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

        mTopBar.setTitle("搜索商店列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1=new Intent(PromoterSearchStoreList.this, ReturnPromoterCenter.class);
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
                if (msg.obj == null) {
                    Toast.makeText(PromoterSearchStoreList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Splits the reply into row maps, seven strings per store in the order Image, ID, Name,
     * SAddress, RAddress, Other, TownID. For example, 14 strings give two rows starting at indexes
     * 0 and 7.
     */
    public void FillData(String[] list) {
        this.list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        int length=list.length;
        for (int j=0;j<length;j+=7){
            map = new HashMap<String, Object>();
            map.put("Image", list[j]);
            map.put("ID", list[j+1]);
            map.put("Name", list[j + 2]);
            map.put("SAddress", list[j + 3]);
            map.put("RAddress", list[j + 4]);
            map.put("Other", list[j + 5]);
            map.put("TownID", list[j + 6]);
            this.list.add(map);
        }

        this.listView =(ListView) findViewById(R.id.StoreListView);
        // The key array and view-id array pair up by index, so their orders must match.
        this.Adapter = new StoreListAdapter3(this,this.list,
                R.layout.global_store_list_items3,new String[]{"Image","ID","Name","SAddress","RAddress",
                "Other","TownID"},new int[]{R.id.PictureIV,R.id.IDTV,R.id.NameTV,
                R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV},this.listView);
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
     * Hiding the footer in the catch reopens the guard in onScrollStateChanged, so the next idle
     * scroll retries.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] list = (String[]) msg.obj;
                FillData2(list);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    //追加下一页数据
    public void FillData2(String[] list) {
        // Uses the same seven-field layout as FillData, but adds to the existing list.
        Map<String, Object> map;
        int length=list.length;
        for (int j=0;j<length;j+=7){
            map = new HashMap<String, Object>();
            map.put("Image", list[j]);
            map.put("ID", list[j+1]);
            map.put("Name", list[j + 2]);
            map.put("SAddress", list[j + 3]);
            map.put("RAddress", list[j + 4]);
            map.put("Other", list[j + 5]);
            map.put("TownID", list[j + 6]);
            this.list.add(map);
        }
        // Hides the loading footer once the new rows are shown. An empty page ([""]) throws above,
        // and mHandler2's catch hides it and takes the page back.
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
        final View root = inflater.inflate(R.layout.promoterowner_search_store_list, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        // The launching intent must carry extras holding StoreName.
        Bundle bundle = this.getIntent().getExtras();
        this.StoreName=bundle.getString("StoreName");
        TextView view=(TextView)findViewById(R.id.SearchInfoTV);
        // The search text stays at its layout default when no term was given.
        if(this.StoreName!=null&&!this.StoreName.equals("")){
            view.setText("查找商店名称："+this.StoreName);
        }
        final SharedPreferences shareTown=getSharedPreferences("TownID",MODE_PRIVATE);
        // A missing preference gives an empty TownID, which still goes into the request path.
        this.TownID=shareTown.getString("TownID","");
        GetNetState GetNet=new GetNetState();
        if(GetNet.IsConnected(this)){
            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] list=null;
                    // An empty term leaves list null, and mHandler turns that into the
                    // load-failure toast.
                    if(StoreName!=null&&!StoreName.equals("")){
                        // For StoreName abc, TownID 5 and page 1 the path is
                        // ProSearchAllStoreByStoreName/%abc%/5/1/10.
                        list = dr.ReturnData("ProSearchAllStoreByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                    // Quits this thread's looper first, so loop() returns and run() ends.
                    Looper.myLooper().quit();
                    Looper.loop();// 开始处理消息循环
                }
            });
            thread.start();
        }else{
            Toast.makeText(PromoterSearchStoreList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        // This local listView shadows the field of the same name.
        ListView listView =  (ListView) findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //参数position为数据源的索引值
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                //获取数据源的Map数据
                Map<String,Object> mapClick = (Map<String, Object>) listView.getItemAtPosition(position);
                // Tapping the footer gives null, because addFooterView without a data object
                // registers the footer with a null item.
                if (mapClick == null) {
                    return;
                }
                // The row's ID and Name are passed under the keys StoreID and StoreName.
                String ID=mapClick.get("ID").toString();
                String Name=mapClick.get("Name").toString();
                Intent intent = new Intent(PromoterSearchStoreList.this,PromoterChangeStore.class);
                Bundle data = new Bundle();
                data.putString("StoreID", ID);
                data.putString("StoreName", Name);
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
        //判断当前状态是否是停止滚动，并且末端索引值等于适配器条目数量（即底部视图可见），且没有正在加载的页
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.lastVisibleIndex == this.Adapter.getCount() && this.bottomTV.getVisibility() != View.VISIBLE){
            // The page is advanced and the footer shown only when online, so an offline scroll
            // leaves both unchanged.
            GetNetState GetNet=new GetNetState();
            if(GetNet.IsConnected(this)){
                this.bottomTV.setVisibility(View.VISIBLE);//显示底部视图
                this.CurrentPage=this.CurrentPage+1;
                final int page = this.CurrentPage;
                // This worker ends itself the same way as onCreate's worker; its reply goes to
                // mHandler2, so rows are appended.
                this.thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // A null array here makes FillData2 throw inside the handler, whose catch
                        // hides the footer and takes the page back.
                        String[] list=null;
                        if(StoreName!=null&&!StoreName.equals("")){
                            list = dr.ReturnData("ProSearchAllStoreByStoreName/%"+StoreName+"%/"+TownID+"/"+page+"/"+PageSize);
                        }
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = list;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                Toast.makeText(PromoterSearchStoreList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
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
        if (thread!= null) {
            // 直接干掉线程
            thread.interrupt();
            thread= null;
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
        ShowMenu.ShowMenu(PromoterSearchStoreList.this, item);
        return true;
    }
}
