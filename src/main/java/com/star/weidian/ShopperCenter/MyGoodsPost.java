/*
 * Shows the goods-post orders of the member named in SharedPreferences as a paged list, one
 * request per page, each run on a worker thread that hands the reply string array to the UI thread
 * through a Handler. onCreate fetches page 1 into mHandler, whose FillData builds the list,
 * adapter and footer. Scrolling to the footer while idle raises CurrentPage and fetches the next
 * page into mHandler2, whose FillData2 appends to the same list. The footer text doubles as a busy
 * flag, so one next-page load runs at a time. Tapping a row opens MyGoodsPostDetail with that
 * row's GoodsPostID.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.GoodsPostListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsPost extends Activity implements AbsListView.OnScrollListener {

    /**
     * Page number put in each request, starting at 1; raised before a next-page fetch and lowered
     * again in mHandler2 if that fetch fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Filled in onCreate from the "MemberName" preference, or an empty string when none is stored.
     */
    private String MemberName = "";
    /**
     * Set by onScroll and counts the footer row; onScrollStateChanged compares it with the adapter
     * count to tell that the bottom is reached.
     */
    private int lastVisibleIndex;
    /**
     * Row maps built from the server reply; FillData starts a new list and FillData2 appends to
     * the current one.
     */
    private List<Map<String, Object>> list;
    private GoodsPostListAdapter Adapter;
    //声明UI对象
    private View bottomView;
    /**
     * Footer text, visible only while a next-page fetch is pending; onScrollStateChanged checks it
     * so a second fetch cannot start meanwhile.
     */
    private TextView bottomTV;
    private ListView listView;
    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initTopBar uses it.
     */
    @BindView(R.id.topbar)QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        mTopBar.setTitle("我的快送订单");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyGoodsPost.this,ReturnCenter.class);
                startActivity(intent);

            }
        });
    }



    //声明Thread线程对象
    Thread thread;
    //声明异步处理机制的对象，用于非UI线程与UI线程之间进行调度
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A null response, or one whose length is not a multiple of 8, makes FillData throw;
            // the trace is printed and the list is left without data. A null one is told.
            try {
                //接收异步消息
                String []str=(String [])msg.obj;
                FillData(str);

            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Cuts the reply into records of eight strings in a fixed order; a 16-string reply gives two
     * rows, the first from str[0] to str[7]. A fresh list and adapter are made each call, so
     * whatever the list showed is replaced.
     */
    public void FillData(String[] str){
        list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<str.length;i+=8){
            Map<String,Object> item=new HashMap<String,Object>();
            item.put("GoodsPostID",str[i]);
            item.put("WaresPicture",str[i+1]);
            item.put("WaresName",str[i+2]);
            item.put("Quantity",str[i+3]);
            item.put("Total",str[i+4]);
            item.put("Time",str[i+5]);
            item.put("TownID",str[i+6]);
            item.put("StoreID",str[i+7]);
            list.add(item);
        }
        //获取ListView对象
        listView = (ListView) findViewById(R.id.GoodsPostLV);
        // Keys and view ids pair by position; WaresPicture, TownID and StoreID all go to
        // PictureIV.
        Adapter=new GoodsPostListAdapter(this,
                list,
                R.layout.global_goods_post_list_items,
                new String[]{"GoodsPostID","WaresPicture","WaresName","Quantity","Total","Time","TownID","StoreID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.QuantityTV,R.id.TotalTV,R.id.TimeTV,R.id.PictureIV,R.id.PictureIV},
                listView);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        //获取底部的TextView
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);//隐藏
        // Set only once Adapter exists, because onScrollStateChanged reads Adapter.getCount().
        listView.setOnScrollListener(this);
    }
    /**
     * Receives the replies of next-page fetches started in onScrollStateChanged.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                //接收异步消息
               String []str=(String [])msg.obj;
               FillData2(str);

            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed or empty page is asked for again on the next scroll; an empty one is the
                // end of the list, not a failure.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Appends records with FillData's eight-field layout to the existing list, so FillData must
     * have run first; hiding the footer afterwards lets the next bottom scroll fetch again.
     */
    public void FillData2(String[] str){
        for(int i=0;i<str.length;i+=8){
            Map<String,Object> item=new HashMap<String,Object>();
            item.put("GoodsPostID",str[i]);
            item.put("WaresPicture",str[i+1]);
            item.put("WaresName",str[i+2]);
            item.put("Quantity",str[i+3]);
            item.put("Total",str[i+4]);
            item.put("Time",str[i+5]);
            item.put("TownID",str[i+6]);
            item.put("StoreID",str[i+7]);
            list.add(item);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_post,null);
        // Binding the inflated view fills mTopBar for initTopBar; setContentView then shows that
        // same view, so the later findViewById calls reach its children.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        new LoginVerify().MemberLoginVerify(this);

        //声明Preferences对象获取本地数据
        SharedPreferences preferences = getSharedPreferences("MemberName", MODE_PRIVATE);
        this.MemberName=preferences.getString("MemberName","");

        //读取数据
        boolean NetState= new GetNetState().IsConnected(MyGoodsPost.this);
        if (NetState) {
            thread =new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn returndata = new DataReturn();
                    // The path carries name, page and size; a member abc gets
                    // ProGetGoodsPostByMemberName/abc/1/10 for the first page.
                    String []str=returndata.ReturnData("ProGetGoodsPostByMemberName/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                    // quit runs before loop, so loop returns at once and the thread ends right
                    // after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same ListView that FillData fills later, so the listener set here survives
        // each new adapter.
        final ListView wListView = (ListView) findViewById(R.id.GoodsPostLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added with no data, so tapping it yields null and is ignored.
                Object clicked = wListView.getItemAtPosition(position);
                if (clicked == null) {
                    return;
                }
                // Rows are the maps built in FillData and FillData2, whose GoodsPostID is the
                // first field of each record.
                String varGoodsPostID = ((Map<String, String>) clicked).get("GoodsPostID").toString();
                Intent intent = new Intent(MyGoodsPost.this, MyGoodsPostDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsPostID", varGoodsPostID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //listView的最后一个可见项的索引 = 第一个可见项的索引+可见项的个数-1
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动停止时
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            //判断是否已到达底部
            if(lastVisibleIndex==(Adapter.getCount()) && bottomTV.getVisibility()!=View.VISIBLE){
                //判断网络连接
                boolean NetState= new GetNetState().IsConnected(MyGoodsPost.this);
                if (NetState){
                    //显示底部提示
                    bottomTV.setVisibility(View.VISIBLE);
                    //读取下一页数据
                    CurrentPage +=1;
                    thread =new Thread(new Runnable(){
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn returndata = new DataReturn();
                            String []str=returndata.ReturnData("ProGetGoodsPostByMemberName/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = str;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            // As in onCreate, quit before loop lets the thread end once the
                            // message is posted.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                }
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
        // Only the most recently started fetch thread is referenced, so only it is interrupted
        // before the reference is dropped.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 创建功能选项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same app_menu resource is inflated for every screen that uses AppMenu.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    // 功能选项响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(MyGoodsPost.this,item);
        return true;
    }
}
