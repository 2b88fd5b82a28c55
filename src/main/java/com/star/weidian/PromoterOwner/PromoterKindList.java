/*
 * Shows a store's product kinds as a paged list and, when a kind is tapped, opens
 * PromoterAddWaresPicture2 with the store and kind. onCreate reads the store from the launching
 * intent and starts a worker thread for page 1; mHandler passes the reply to FillData on the UI
 * thread, which builds list, Adapter and the footer and only then registers the scroll listener.
 * When scrolling stops with the footer in view, onScrollStateChanged fetches the next page on
 * another thread, and mHandler2 hands it to FillData2, which appends to the same list.
 * CurrentPage, list, Adapter and bottomTV are shared by these steps, and onStop interrupts the
 * load thread started last.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterKindList extends Activity implements AbsListView.OnScrollListener {
    /**
     * Raised by one just before each later page is requested and lowered by one when that reply
     * cannot be used, so it names the last page asked for.
     */
    private int CurrentPage=1; //当前页
    /**
     * Sent as the last path segment of every request.
     */
    private int PageSize=10; //页面行数
    /**
     * Filled from the intent extra in onCreate, then reused in every request and in the extras
     * sent when a kind is tapped.
     */
    private String StoreID=""; //商家编号

    private ListView listView;
    private KindListAdapter Adapter;
    /**
     * Rows behind Adapter, each a map with keys ID and Name; created in FillData and only appended
     * to after that.
     */
    private List<Map<String, Object>> list;
    /**
     * Position of the bottom-most visible row, kept current by onScroll and read when scrolling
     * stops.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * Its visibility doubles as the busy flag that stops a second page load from starting.
     */
    private TextView bottomTV;
    /**
     * Holds only the most recently started load thread.
     */
    Thread thread=null;

    /**
     * Set by PromoterKindList_ViewBinding during ButterKnife.bind in onCreate and null before
     * that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar already bound; the left button closes this screen, the right one opens
     * ReturnPromoterCenter without closing it.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
    });

    mTopBar.setTitle("选择类别");

    mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
        .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterKindList.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so this no-argument Handler delivers
     * there and FillData may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj makes FillData throw at Result.length and lands here with the failure
            // toast; other exceptions are only logged.
            try{
                String[] Result = (String[]) msg.obj;
                FillData(Result);
            }
            catch(Exception e){
                e.printStackTrace();
                if(msg.obj == null){
                    Toast.makeText(PromoterKindList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 第一次填充数据
     */
    public void FillData(String[] Result){
        // The list is created anew here; later pages are appended to this same object by
        // FillData2.
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        // Result is a flat array of ID/name pairs: {"a","x","b","y"} becomes two rows, ID a named
        // x and ID b named y; an odd length throws at Result[i+1].
        for(int i=0;i<Result.length;i=i+2){
            map = new HashMap<String, Object>();
            map.put("ID",Result[i]);
            map.put("Name",Result[i+1]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.KindLV);

        Adapter =new KindListAdapter(
                this,
                list,
                R.layout.global_kind_list_items,
                new String[]{"ID","Name"},
                new int[]{R.id.IDTV,R.id.NameTV});
        //内容底部
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //添加内容底部
        listView.addFooterView(bottomView);
        // setAdapter follows addFooterView, as older Android releases require; the ListView then
        // wraps Adapter and puts the footer at position Adapter.getCount().
        listView.setAdapter(Adapter);

        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);  //隐藏底部文字提示
        // Registered only after Adapter and bottomTV exist, so onScrollStateChanged never sees
        // them null, and no later page can be requested before page 1 arrives.
        listView.setOnScrollListener(this);  //监听上拉加载滚动条
    }

    /**
     * Runs on the main thread like mHandler but receives only replies for pages after the first.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj throws at Result.length inside FillData2 and reaches the catch.
            try{
                String[] Result = (String[]) msg.obj;
                FillData2(Result);
            }
            catch(Exception e){
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage=CurrentPage-1;
                // Hiding the text reopens the visibility test in onScrollStateChanged.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 第二次填充数据
     */
    public void FillData2(String[] Result){
        Map<String, Object> map;
        // Rows go after those already shown; an empty array adds none and only hides the footer
        // text.
        for(int i=0;i<Result.length;i=i+2){
            map = new HashMap<String, Object>();
            map.put("ID",Result[i]);
            map.put("Name",Result[i+1]);
            list.add(map);
        }
        // Makes the ListView redraw with the grown list.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.promoterowner_kind_list,null);
        // mTopBar must be bound in the inflated layout before initTopBar uses it.
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);
        // The launching intent must carry extras holding StoreID and StoreName; getExtras()
        // returns null when there are none and the next line then throws.
        Bundle bundle = this.getIntent().getExtras();
        StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = (TextView) this.findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        //从服务器上获取列表数据
        if(new GetNetState().IsConnected(this)){
            // Looper.prepare and quit come before loop, so loop returns at once and the thread
            // ends after posting its single message.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // With StoreID 12 this requests ProGetAllKindByStoreID/12/1/10.
                    String[] Result = new DataReturn().ReturnData("ProGetAllKindByStoreID"+"/"+StoreID+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Result;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();  //启动
        }
        else{
            // Offline, page 1 is never requested, so FillData never runs and no later page can
            // load.
            Toast.makeText(PromoterKindList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // A local from the same layout that shadows the field FillData sets later.
        ListView listView =(ListView) findViewById(R.id.KindLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The footer has no data object, so tapping it yields null and is ignored.
                Map map= (Map<String, Object>) listView.getItemAtPosition(position);
                if(map == null){
                    return;
                }
                String KindID = map.get("ID").toString(); //类别编号
                String KindName = map.get("Name").toString(); //类别名称
                Intent intent =new Intent();
                // The store and the tapped kind's ID and name travel as string extras.
                intent.setClass(PromoterKindList.this,PromoterAddWaresPicture2.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("KindID", KindID);
                bundle.putString("KindName", KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Called repeatedly during a fling; only the value left when the state turns idle is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //判断是否滚到最后一行
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 data rows the footer is at position 10, which equals Adapter.getCount(). So this
        // fires only when scrolling stops with the footer visible and no page is loading (the
        // footer text shows while one is).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            // CurrentPage rises only when a request will be made; offline it stays put and a toast
            // appears.
            if(new GetNetState().IsConnected(PromoterKindList.this)){
                // Shown before the thread starts, so a second idle event during this load fails
                // the visibility test.
                bottomTV.setVisibility(View.VISIBLE);   //显示底部文字提示
                //重新赋值给CurrentPage
                CurrentPage=CurrentPage+1;
                // CurrentPage is raised before start(), so the thread reads the new value: after
                // page 1 this asks for page 2.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String[] Result = new DataReturn().ReturnData("ProGetAllKindByStoreID"+"/"+StoreID+"/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();  //启动
            }
            else{
                Toast.makeText(PromoterKindList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only delegates to Activity.finish; the left top-bar button calls it.
     */
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Activity暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Activity停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        //清除线程
        if (thread!=null){
            // Reaches only the last thread started; a message it already posted is still delivered
            // to its handler.
            thread.interrupt();
            thread =null;
        }
    }
    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下拉式菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get a MenuInflater instance.
        MenuInflater inflater = new MenuInflater(this);
        // Inflate the menu xml file.
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app_menu show.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  //处理下拉式菜单的点击事件
        AppMenu appMenu=new AppMenu();
        // Every item goes to AppMenu.ShowMenu, and true marks the click handled.
        appMenu.ShowMenu(this,item);
        return true;
    }

}
