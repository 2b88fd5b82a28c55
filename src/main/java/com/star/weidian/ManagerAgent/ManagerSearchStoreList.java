/*
 * Shows a paged list of stores that match one search term (store name, sign address or register
 * address) from the intent extras, limited to the town ID saved in shared preferences. onCreate
 * starts a worker thread that asks DataReturn for page one and posts the string array to mHandler,
 * which builds the list, adapter and footer in FillData. When scrolling stops on the footer and no
 * load is running, onScrollStateChanged raises CurrentPage, and a second thread feeds mHandler2
 * and FillData2, which append rows. Tapping a row opens ManagerChangeAgentStore with that store's
 * ID and name.
 */
package com.star.weidian.ManagerAgent;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//微店列表（搜索结果）
public class ManagerSearchStoreList extends Activity implements AbsListView.OnScrollListener{
    QMUITopBarLayout mTopBar;
    /**
     * Starts at 1 and is raised before each further request, so the first scroll load asks for
     * page 2.
     */
    private int CurrentPage=1;//当前页码
    /**
     * Sent as the last segment of every request path; nothing here changes it.
     */
    private int PageSize=10;//页面显示条数（初始为10，单位为条）

    private ListView listView;//显示微店列表listview控件
    private List<Map<String, Object>> list;//列表变量
    /**
     * Created in FillData; FillData2 and onScrollStateChanged use it, so they rely on the first
     * page having been shown.
     */
    private StoreListAdapter3 Adapter;//列表适配器
    private View bottomView;//底部显示进度条
    private TextView bottomTV;//底部显示正在加载微店列表
    /**
     * Holds only the most recently started worker, which onStop interrupts.
     */
    Thread thread;

    private String StoreName;//微店名称
    private String SignAddress;//标志地址
    private String RegisterAddress;//注册地址
    /**
     * Empty string when nothing is stored; it sits between the search term and the page number in
     * every request path.
     */
    private String TownID;//镇区号

    /**
     * Example: first visible position 5 with 6 rows on screen gives 5 + 6 - 1 = 10, which is
     * compared with Adapter.getCount() to detect the footer slot.
     */
    private int lastVisibleIndex;//表示当前显示的最后一条记录
    /**
     * Set just before a later-page thread starts and cleared when mHandler2 receives the reply, so
     * a second scroll stop during a load starts no extra request.
     */
    private boolean isLoading;//是否正在加载下一页

    //设置TopBar
    private void initTopBar() {
        //设置TopBar的返回事件
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        //设置TopBar的标题
        mTopBar.setTitle("搜索商店列表");
        //设置TopBar的更多事件
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens ReturnManagerCenter on top of this screen without finishing it.
                        Intent intent = new Intent(ManagerSearchStoreList.this,ReturnManagerCenter.class);
                        startActivity(intent);
                    }
                });
    }

    //列表填充
    public void FillData(String str[]){
        // Replaces the list and builds a new adapter over it; FillData2 later appends into this
        // same list object.
        list=new ArrayList<>();

        // The reply is flat, with seven strings per store, so 14 strings give two rows; a length
        // that is not a multiple of seven overruns str, and mHandler catches and prints the
        // exception.
        for(int i=0;i<str.length;i=i+7){
            Map<String, Object> map = new HashMap<>();
            map.put("Image", str[i]);  //前面的 key 用于取值, 后面的“Image”用于后面的设置图片
            map.put("ID", str[i+1]);
            map.put("Name", str[i+2]);
            map.put("SAddress",str[i+3]);
            map.put("RAddress",str[i+4]);
            map.put("Other", str[i+5]);
            map.put("TownID",str[i+6]);
            list.add(map);
        }
        listView = findViewById(R.id.StoreListView);
        // Keys and view IDs pair up by position, so both "Image" and "TownID" are mapped to
        // PictureIV.
        Adapter = new StoreListAdapter3( this, list,
                R.layout.global_store_list_items3,
                new String[] { "Image", "ID", "Name", "SAddress","RAddress", "Other","TownID" },
                new int[] { R.id.PictureIV, R.id.IDTV, R.id.NameTV,R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV,R.id.PictureIV},listView);
        //添加并显示

        bottomView= getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer takes the position after the last data row, which is the slot the scroll
        // check waits for.
        listView.addFooterView(bottomView);//必须在setAdapter前

        listView.setAdapter(Adapter);

        //默认隐藏
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // Stays hidden until a further page is requested.
        bottomTV.setVisibility(View.GONE);

        //listview滚动事件
        listView.setOnScrollListener(this);
    }

    //列表填充2方法
    public void FillData2(String str[]){
        // Same seven-strings-per-store layout as FillData, but rows are added to the existing list
        // instead of replacing it.
        for(int i=0;i<str.length;i=i+7){
            Map<String, Object> map = new HashMap<>();
            map.put("Image", str[i]);  //前面的 key 用于取值, 后面的“Image”用于后面的设置图片
            map.put("ID", str[i+1]);
            map.put("Name", str[i+2]);
            map.put("SAddress",str[i+3]);
            map.put("RAddress",str[i+4]);
            map.put("Other", str[i+5]);
            map.put("TownID",str[i+6]);
            list.add(map);
        }
        // The adapter holds this same list, so refreshing it is what makes the appended rows
        // appear.
        Adapter.notifyDataSetChanged();//必须
        bottomTV.setVisibility(View.GONE);
    }

    //委托函数，用于传递消息
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String str[] = (String[]) msg.obj;
                // Null comes back when DataReturn yields nothing or when no search field is set,
                // since str then stays null; the list is not built.
                if(str==null){
                    Toast.makeText(ManagerSearchStoreList.this,"获取微店列表失败！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ManagerSearchStoreList.this.FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Cleared before parsing, so a failure in FillData2 does not block later loads.
                isLoading=false;
                String str[] = (String[]) msg.obj;

                // A null reply makes FillData2 throw on str.length; the exception is printed and
                // the loading text stays visible.
                ManagerSearchStoreList.this.FillData2(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand so ButterKnife can fill mTopBar from this view before initTopBar uses
        // it.
        View view = LayoutInflater.from(this).inflate(R.layout.manageragent_search_store_list,null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //获取搜索内容
        Intent intent = getIntent();
        // The launching intent must carry extras; a missing key gives null from getString.
        Bundle bundle = intent.getExtras();
        StoreName=bundle.getString("StoreName");
        SignAddress=bundle.getString("SignAddress");
        RegisterAddress=bundle.getString("RegisterAddress");
        TextView SearchInfoView= findViewById(R.id.SearchInfoTV);
        // Priority is store name, then sign address, then register address, the same order the
        // workers use, so the label matches the query; if all are empty the label is left
        // unchanged.
        if(StoreName!=null&&!"".equals(StoreName))
            SearchInfoView.setText("您查找的商店名称是："+StoreName);
        else if(SignAddress!=null&&!"".equals(SignAddress))
            SearchInfoView.setText("您查找的标志地址是："+SignAddress);
        else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
            SearchInfoView.setText("您查找的注册地址是："+RegisterAddress);

        //获取镇区
        SharedPreferences data=getSharedPreferences("TownID", MODE_PRIVATE);
        TownID=data.getString("TownID","");

        //判断网络
        GetNetState state = new GetNetState();
        // Without a connection only a toast is shown, and the list is never built.
        if(state.IsConnected(this)) {
            //创建线程
            thread=new Thread(new Runnable() {
                @Override
                public void run() {


                    Looper.prepare();

                    String str[] = null;

                    DataReturn dr = new DataReturn();
                    // Example: name "abc", town "5", page 1, size 10 gives
                    // "ProSearchStoreByStoreName/%abc%/5/1/10".
                    if(StoreName!=null&&!"".equals(StoreName))
                        str=dr.ReturnData("ProSearchStoreByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    else if(SignAddress!=null&&!"".equals(SignAddress))
                        str=dr.ReturnData("ProSearchStoreBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                    else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
                        str=dr.ReturnData("ProSearchStoreByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);

                    //用委托到主线程去更新UI
                    Message m = mHandler.obtainMessage();
                    // The array travels to the UI thread in msg.obj, even when it is null.
                    m.obj = str;
                    mHandler.sendMessage(m);

                    // Quitting before loop makes loop return at once, so the thread ends right
                    // after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //启动线程
            thread.start();
        }
        else
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();


        //微店列表点击事件
        final ListView listView=findViewById(R.id.StoreListView);
        // Set before any data arrives; taps only happen once FillData has attached the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                @SuppressWarnings("unchecked")
                Map<String,String> map = (Map<String,String>)listView.getItemAtPosition(position);
                // The footer was added without a data object, so tapping it yields null and is
                // ignored.
                if(map==null)
                    return;
                String StoreID=map.get("ID").toString();
                String StoreName=map.get("Name").toString();

                Intent intent = new Intent(ManagerSearchStoreList.this, ManagerChangeAgentStore.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //滑动到底部自动加载
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //滑动到底部自动加载
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only after scrolling stops, when the last visible position equals the adapter
        // count and no request is pending.
        if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            //显示正在加载微店列表底部视图
            bottomTV.setVisibility(View.VISIBLE);

            // Raised before the network check; the worker reads the new value when it builds its
            // path.
            CurrentPage ++;

            GetNetState state = new GetNetState();
            if(state.IsConnected(this)) {
                // Set only when a thread is actually started.
                isLoading=true;
                //创建线程
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {


                        Looper.prepare();

                        String str[] = null;

                        DataReturn dr = new DataReturn();
                        if(StoreName!=null&&!"".equals(StoreName))
                            str=dr.ReturnData("ProSearchStoreByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        else if(SignAddress!=null&&!"".equals(SignAddress))
                            str=dr.ReturnData("ProSearchStoreBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);
                        else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
                            str=dr.ReturnData("ProSearchStoreByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize);

                        //用委托到主线程去更新UI
                        Message m = mHandler2.obtainMessage();
                        m.obj = str;
                        mHandler2.sendMessage(m);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                //启动线程
                thread.start();
            }
            else
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Interrupting sets the worker's interrupt flag; clearing the field makes a later stop do
        // nothing.
        if(thread!=null) {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy(){

        super.onDestroy();
    }

    //menu文件
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater=new MenuInflater(this);
        // Fills the options menu from app_menu.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // AppMenu handles every item, and returning true marks the selection as consumed.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this, item);

        return true;

    }
}
