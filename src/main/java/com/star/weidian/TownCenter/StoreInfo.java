/*
 * Shows the stores of the user's town, ten per page, with buttons that lead to department lists
 * and to store search. onCreate reads the town ID from preferences and, when online, fetches page
 * one on a worker thread. mHandler passes the String[] reply to FillData, which builds the list,
 * adapter and footer and then registers the scroll listener. Scrolling to the footer fetches the
 * next page through mHandler2 and FillData2, which append to the same list. CurrentPage, list and
 * Adapter are shared by both paths, and tapping a row opens that store.
 */
package com.star.weidian.TownCenter;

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
import android.widget.Button;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchStore;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreInfo extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private ListView listView;
    private StoreListAdapter3 Adapter;
    private List<Map<String, Object>> list;
    private TextView bottomTV;

    Handler handler;
    Handler handler2;
    Thread thread;
    /**
     * Adapter position of the last visible row, kept by onScroll; with the footer counted, it
     * equals Adapter.getCount() while the footer is on screen.
     */
    private int lastVisibleIndex;
    private View bottomView;

    private String TownID;//镇ID
    /**
     * 1-based page of the last request; each scroll load adds one, and a load that fails or is not
     * sent takes it back.
     */
    private int CurrentPage=1;//当前页码
    private int PageSize=10;//每页显示条数

    /**
     * 初始化标题
     */
    private void initTopBar() {
        // Left button closes this screen; the right button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreInfo.this.finish();
            }
        });
        mTopBar.setTitle("商店信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInfo.this,ReturnCenter.class);
                StoreInfo.this.startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread so FillData can touch views. msg.obj must be a String[]; failures
     * are caught and printed, and a null reply is told.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] results = (String []) obj;
                FillData(results);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(StoreInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Splits the flat reply into rows of seven values, image, ID, name, two addresses, other, town
     * ID; 21 values give three rows at offsets 0, 7 and 14. Only onCreate's request reaches this
     * method, so the footer below is added once per screen.
     */
    public void FillData(String[] values){
        list= new ArrayList<Map<String, Object>>();
        for(Integer i=0;i<values.length;i+=7){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",values[i]);
            map.put("ID",values[i+1]);
            map.put("Name", values[i+2]);
            map.put("SAddress",values[i+3]);
            map.put("RAddress",values[i+4]);
            map.put("Other",values[i+5]);
            map.put("TownID",values[i+6]);
            list.add(map);
        }
        listView =(ListView)findViewById(R.id.StoreListView);
        Adapter =new StoreListAdapter3(this,list,R.layout.global_store_list_items3,
                new String[]{"Image","ID","Name","SAddress","RAddress","Other","TownID"},
                new int[]{R.id.PictureIV,R.id.IDTV, R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV},listView);

        bottomView =getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);//设置列表底部视图
        // The footer is added before the adapter is set, as older platform versions require.
        listView.setAdapter(Adapter);

        // The footer text is the in-progress mark; hiding it lets the first scroll to the end
        // start a load.
        bottomTV =(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // The scroll listener is attached only once the first page is shown, so
        // onScrollStateChanged can rely on Adapter and bottomTV being set.
        listView.setOnScrollListener(this);
    }

    /**
     * Receives later pages on the main thread. Any failure, including a null reply, takes back the
     * page increment and hides the footer, so the same page is retried on the next scroll to the
     * end.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] results = (String []) obj;
                FillData2(results);
            } catch (Exception e) {

                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(StoreInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends rows of seven to the list made by FillData and refreshes the existing adapter;
     * hiding the footer re-enables the next load.
     */
    public void FillData2(String[] values){

        for(Integer i=0;i<values.length;i+=7){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",values[i]);
            map.put("ID",values[i+1]);
            map.put("Name", values[i+2]);
            map.put("SAddress",values[i+3]);
            map.put("RAddress",values[i+4]);
            map.put("Other",values[i+5]);
            map.put("TownID",values[i+6]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        // The layout is inflated by hand so ButterKnife binds mTopBar from root and initTopBar can
        // run before setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.towncenter_store_info, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        Button GoodsStoreBT=(Button)this.findViewById(R.id.GoodsStoreBT);
        // Both category buttons open DepartmentList and differ only in the ClassName extra they
        // pass.
        GoodsStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreInfo.this,DepartmentList.class);
                Bundle bundle = new Bundle();
                bundle.putString("ClassName","实物类");
                intent.putExtras(bundle);
                startActivity(intent) ;
            }
        });
        Button ServiceStoreBT=(Button)this.findViewById(R.id.ServiceStoreBT);
        ServiceStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreInfo.this,DepartmentList.class);
                Bundle bundle = new Bundle();
                bundle.putString("ClassName","服务类");
                intent.putExtras(bundle);
                startActivity(intent) ;
            }
        });

        Button SearchStoreBT=(Button) findViewById(R.id.SearchStoreBT);
        SearchStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreInfo.this,SearchStore.class);
                startActivity(intent) ;
            }
        });

        SharedPreferences TownIDPrefs =getSharedPreferences("TownID",MODE_PRIVATE);//镇ID
        this.TownID=TownIDPrefs.getString("TownID", "");

        // The first page is requested at once; when offline only a toast is shown and no list or
        // scroll listener is set up, so paging stays off until the screen is opened again.
        GetNetState gns =new GetNetState();//获取网络状态
        boolean IsNet =gns.IsConnected(this);
        if (IsNet) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A looper is prepared and quit before loop is called, so loop returns at once
                    // and the worker ends after sending.
                    Looper.prepare();
                    DataReturn dr =new DataReturn();
                    // Path segments in order: town, page, page size; the first request sends page
                    // 1 with size 10.
                    String[] values =dr.ReturnData("ProGetStoreByTownID/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    Message message =mHandler.obtainMessage();
                    message.obj =values;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

        }else{
            Toast.makeText(StoreInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        //处理列表项的点击事件
        ListView sListView=(ListView)this.findViewById(R.id.StoreListView);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //获取选中的项
                Map<String,Object> map=(Map<String,Object>)sListView.getItemAtPosition(position);
                // The footer was added without data, so tapping it gives a null item and the click
                // is ignored.
                if (map == null) {
                    return;
                }
                // The row's ID and name are passed to the store screen under StoreID and
                // StoreName.
                String StoreID=map.get("ID").toString();
                String StoreName=map.get("Name").toString();

                Intent intent=new Intent(StoreInfo.this,StoreCenter.class);
                Bundle bundle=new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName",StoreName);
                intent.putExtras(bundle);
                startActivity(intent) ;

            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 4 with 7 rows visible gives index 10, the footer position
        // once 10 rows are loaded.
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //底部加载更多
    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {
        // Loads only when scrolling stops with the footer in view and no load is running; the
        // visible footer text serves as that flag, so repeated stops send no duplicate requests.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);//正在加载
            // Advanced before the connectivity check, and taken back by an offline attempt.
            CurrentPage=CurrentPage+1;//加载下一页
            GetNetState gns =new GetNetState();//获取网络状态
            boolean IsNet =gns.IsConnected(this);
            if (IsNet) {
                // The worker reads CurrentPage after the increment, so it asks for the next page,
                // and the reply goes to mHandler2.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr =new DataReturn();
                        String[] values =dr.ReturnData("ProGetStoreByTownID/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        Message message =mHandler2.obtainMessage();
                        message.obj =values;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }

        }

    }

    public void finish()
    {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Only the most recent worker is held, so only that one is interrupted; a reply it has
        // already posted still reaches its handler.
        if(thread!=null) {
            thread.interrupt();//终止线程thread
            thread=null;//垃圾回收
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The menu comes from app_menu; every selection goes to AppMenu.ShowMenu and is reported as
     * handled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(this,item);

        return true;
    }
}
