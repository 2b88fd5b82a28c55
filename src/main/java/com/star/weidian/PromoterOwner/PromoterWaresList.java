/*
 * Lists the wares of one kind page by page, loading each page on a worker thread and handing the
 * String[] result to the UI through one of two Handlers. The first request starts in onCreate and
 * goes to mHandler, whose FillData builds the list, adapter and footer and only then registers the
 * scroll listener. Later pages start in onScrollStateChanged when the footer is reached, go to
 * mHandler2 and are appended by FillData2. CurrentPage and IsLoading track paging and keep one
 * next-page load at a time. Tapping a row opens PromoterAddSidePicture2 with the store, kind and
 * ware IDs and names.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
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
import com.star.weidian.Global.WaresListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterWaresList extends Activity implements AbsListView.OnScrollListener{

    //商品列表
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * 初始化TopBar
     */
    private void initTopBar(){
        // The left logo button finishes this list; the right overflow button opens
        // ReturnPromoterCenter on top of it.
        mTopBar.addLeftImageButton(
                R.mipmap.weidianlogo,
                0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoterWaresList.this.finish();
            }
        });
        mTopBar.setTitle("商品列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(PromoterWaresList.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    //定义list对象
    private List<Map<String, Object>> list = null;
    //定义listview对象
    private ListView listView = null;
    //最后一个可视的item
    private int lastVisibleIndex;
    //底部显示的view
    private View bottomView;
    //底部显示的文字
    private TextView bottomTV;
    //自定义Adapter
    private WaresListAdapter Adapter;
    //当前浏览的页面
    private int CurrentPage=1;
    //是否正在加载下一页
    private boolean IsLoading=false;
    //每页大小
    private  int PageSize=10;
    //商店ID
    private String StoreID="";
    //小类别ID
    private String KindID="";

    /**
     * Holds the most recent worker, first or next-page, so onStop interrupts only that one; each
     * new load replaces the reference.
     */
    Thread thread=null;

    //初始Handler,第一次获取数据
    Handler mHandler=new Handler(){
        // This Handler is created while the activity is being constructed on the main thread, so
        // its messages run there and FillData may touch views.
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A null result, or one whose length is not a multiple of 7, throws inside FillData
            // and is printed here; a null result (a failed request) is told, an empty kind is not.
            try {
                String[] data=(String[])msg.obj;
                FillData(data);
            }catch (Exception e){
                e.printStackTrace();
                if(msg.obj==null){
                    Toast.makeText(PromoterWaresList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //获取下一页数据
    Handler mHandler2=new Handler(){
        // Whether the page is filled or throws, the finally block clears IsLoading so the next
        // idle scroll onto the footer can request again.
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] data=(String[])msg.obj;
                FillData2(data);
            }catch (Exception e){
                e.printStackTrace();
                //失败或空的一页在下次滚动时重新获取
                bottomTV.setVisibility(View.GONE);
                // Example: if page 3 fails, CurrentPage goes back to 2, and the next trigger
                // increments it to 3 again.
                CurrentPage--;
            }finally {
                IsLoading=false;
            }
        }
    };

    /**
     * 初始化数据
     * @param data 数据
     */
    public void FillData(String[] data){
        // A new list replaces any earlier one; every 7 consecutive strings form one row.
        list=new ArrayList<Map<String,Object>>();
        // Example: 14 strings give two rows, built from data[0..6] and data[7..13].
        for(int i=0;i<data.length;i+=7){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("Image",data[i]);
            map.put("ID",data[i+1]);
            map.put("Name",data[i+2]);
            map.put("Unit",data[i+3]);
            map.put("Price",data[i+4]);
            map.put("TownID",data[i+5]);
            map.put("StoreID",data[i+6]);
            list.add(map);
        }

        //找到ListView
        listView=(ListView)findViewById(R.id.WaresLV);

        //实例化自定义适配器
        Adapter=new WaresListAdapter(this,list,R.layout.global_wares_list_items,
                new String[]{"Image","ID", "Name", "Unit","Price","TownID","StoreID"},
                new int[]{R.id.PictureIV,R.id.IDTV, R.id.NameTV,R.id.UnitTV,R.id.PriceTV,R.id.PictureIV,R.id.PictureIV},
                listView);

        // 加载底部布局
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //添加到ListView
        listView.addFooterView(bottomView);
        //设置适配器
        listView.setAdapter(Adapter);
        //拿到底部文字控件
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        //隐藏文字的显示--即正在加载...
        bottomTV.setVisibility(View.GONE);
        //设置滚动事件监听器
        listView.setOnScrollListener(this);
    }

    /**
     * 列表滚动后加载下一页数据
     * @param data 加载的数据
     */
    public void FillData2(String[] data){
        // Rows are appended to the same list the adapter already holds, so FillData must have run
        // first; notifyDataSetChanged then redraws.
        for(int i=0;i<data.length;i+=7){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("Image",data[i]);
            map.put("ID",data[i+1]);
            map.put("Name",data[i+2]);
            map.put("Unit",data[i+3]);
            map.put("Price",data[i+4]);
            map.put("TownID",data[i+5]);
            map.put("StoreID",data[i+6]);
            list.add(map);
        }
        //通知数据已更新
        Adapter.notifyDataSetChanged();
        //重新隐藏底部...
        bottomTV.setVisibility(View.GONE);
    }

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState){
        //QMUI特殊设置，用于处理状态栏透明的问题
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view= LayoutInflater.from(this).inflate(R.layout.promoterowner_wares_list,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        //接收商店ID和小类ID，然后才可以进行下一步的操作
        Bundle bundle=this.getIntent().getExtras();
        // StoreID, KindID and KindName are required extras; getExtras returns null without them
        // and the getString calls would throw.
        StoreID=bundle.getString("StoreID");
        KindID=bundle.getString("KindID");
        final String KindName=bundle.getString("KindName");
        final TextView KindNameTV=(TextView)findViewById(R.id.KindNameTV);
        KindNameTV.setText(KindName);

        //获取数据
        GetNetState getNetState=new GetNetState();
        if(getNetState.IsConnected(this)){
            // Builds e.g. "ProGetMyWaresPictureByKindID/K/1/10" for KindID K, with CurrentPage
            // still 1 and PageSize 10. It then passes the result to mHandler via obtainMessage and
            // sendMessage, so the array is handled on the main thread.
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //需要转入参数
                    String ParaString="ProGetMyWaresPictureByKindID"+"/"+KindID+"/"+
                            CurrentPage+"/"+PageSize;
                    DataReturn dataReturn=new DataReturn();
                    String[] result=dataReturn.ReturnData(ParaString);
                    //自定义线消息
                    Message msg=mHandler.obtainMessage();
                    msg.obj=result;
                    mHandler.sendMessage(msg);
                    // Quitting the freshly prepared looper before loop makes loop return at once,
                    // so the thread ends after sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            // Offline: no request is made, FillData never runs, and the list stays empty with no
            // scroll listener.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //给列表项添加事件
        final ListView wListView=(ListView)findViewById(R.id.WaresLV);
        // Listens on the same WaresLV that FillData later fills; the listener is set before any
        // data arrives.
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> mapStore=(Map<String,Object>)wListView.getItemAtPosition(position);
                // The footer was added with addFooterView(View), which gives it null data, so a
                // tap on the footer ends here.
                if(mapStore==null){
                    return;
                }
                // ID and Name are read from the row map built in FillData or FillData2.
                String WaresID=mapStore.get("ID").toString();
                String WaresName=mapStore.get("Name").toString();
                //跳转到下一步页面
                Intent intent=new Intent(PromoterWaresList.this,PromoterAddSidePicture2.class);
                //传递参数
                Bundle bundle=new Bundle();
                bundle.putString("StoreID",StoreID);
                bundle.putString("KindID",KindID);
                bundle.putString("WaresID",WaresID);
                bundle.putString("WaresName",WaresName);
                bundle.putString("KindName",KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
        //记录最后一个可视的View
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState){
        //滚动停止且最后可见的是底部视图时加载下一页
        if(scrollState==SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()&&!IsLoading){
            //重新获取列表数据
            GetNetState getNetState=new GetNetState();
            if(getNetState.IsConnected(this)){
                //显示文字
                bottomTV.setVisibility(View.VISIBLE);
                //移动下一页
                CurrentPage++;
                IsLoading=true;
                // Page captures the number now, so the worker sends it even if CurrentPage changes
                // before run executes.
                final int Page=CurrentPage;
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        //需要转入参数
                        String ParaString="ProGetMyWaresPictureByKindID"+"/"+KindID+"/"+
                                Page+"/"+PageSize;
                        DataReturn dataReturn=new DataReturn();
                        String[] result=dataReturn.ReturnData(ParaString);
                        //自定义线消息
                        Message msg=mHandler2.obtainMessage();
                        msg.obj=result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                // Offline: CurrentPage and IsLoading are left unchanged, so the next idle scroll
                // at the footer tries again.
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        if (thread != null) {
            // Interrupts whichever load was started last and drops the reference.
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
        // AppMenu handles the selected item; true is returned for every item.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
