/*
 * Shows a paged list of post records, eight fields each, for the signed-in member and the town
 * kept in shared preferences, and fetches more pages when the user scrolls down to the footer.
 * onCreate binds the top bar and starts a worker thread that requests page 1 through DataReturn.
 * mHandler carries the String array to FillData on the UI thread, which builds the rows, a
 * WaresPostAdapter and the footer. Later pages go through onScrollStateChanged, mHandler2 and
 * FillData2, which appends to the same list. CurrentPage, list, Adapter and bottomTV are shared
 * across these steps, and FillData must run before any further page can be requested.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AbsListView.OnScrollListener;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresPostAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySendPost extends Activity implements OnScrollListener {
    /**
     * Assigned by the ButterKnife binding class during ButterKnife.bind, so it is not private and
     * is null until that call.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Must follow ButterKnife.bind because it dereferences mTopBar. The left button finishes this
     * activity and the right one opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySendPost.this.finish();
            }
        });
        mTopBar.setTitle("已付已送快递");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MySendPost.this,ReturnCenter.class);
                MySendPost.this.startActivity(intent);
            }
        });
    }

    /**
     * TownID and MemberName are read once in onCreate and reused for every page request.
     */
    private String TownID;
    private String MemberName;
    /**
     * Page last requested: 1 for the first load, raised before each later request and lowered back
     * when that request fails or cannot start.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    Thread thread;

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on the main
     * looper although the worker thread sends the message; this is what lets FillData build views.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] strings=(String[])msg.obj;
                FillData(strings);
            }catch (Exception e)
            {
                e.printStackTrace();
                // A null result makes FillData throw on array.length. Only that case produces a
                // message to the user; other errors are just logged.
                if (msg.obj == null) {
                    Toast.makeText(MySendPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Handler mHandler2 =new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] strings=(String[])msg.obj;
                FillData2(strings);
            }catch (Exception e)
            {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                // Hiding the footer re-arms onScrollStateChanged, which starts nothing while the
                // footer is visible.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Splits the flat result into rows of eight consecutive strings: ID, Image, Name, SAddress,
     * RAddress, Other, TownID, StoreID. A 16-element array yields two rows, starting at i = 0 and
     * i = 8.
     */
    public void FillData(String[] array){
        list=new ArrayList<Map<String, Object>>();
        for (int i=0;i<array.length;i+=8)
        {
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("ID",array[i]);
            map.put("Image",array[i+1]);
            map.put("Name",array[i+2]);
            map.put("SAddress",array[i+3]);
            map.put("RAddress",array[i+4]);
            map.put("Other",array[i+5]);
            map.put("TownID",array[i+6]);
            map.put("StoreID",array[i+7]);
            list.add(map);
        }
        listView=(ListView) findViewById(R.id.WaresPostLV);
        // Keys and view ids are paired by position, eight of each, in the same order as the record
        // layout above. The ListView is passed to the adapter as well.
        Adapter=new WaresPostAdapter(MySendPost.this,list,R.layout.global_wares_post_items,
                new String[]{"ID","Image","Name","SAddress","RAddress","Other","TownID","StoreID"},
                new int[]{R.id.PictureIV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV,R.id.PictureIV},
                listView);

        //实例化底部布局
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // The footer goes in before setAdapter and sits at position list.size(), which
        // onScrollStateChanged compares against. It stays hidden until a later page is loading.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is attached only here, so the scroll callbacks always find Adapter
        // and bottomTV set.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a later page to the list object the adapter already holds and notifies it. This
     * relies on FillData having created list and Adapter.
     */
    public void FillData2(String[] array){

        for (int i=0;i<array.length;i+=8)
        {
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("ID",array[i]);
            map.put("Image",array[i+1]);
            map.put("Name",array[i+2]);
            map.put("SAddress",array[i+3]);
            map.put("RAddress",array[i+4]);
            map.put("Other",array[i+5]);
            map.put("TownID",array[i+6]);
            map.put("StoreID",array[i+7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    private List<Map<String,Object>> list;
    private WaresPostAdapter Adapter;
    private ListView listView;
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view= LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_send_post,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        //验证是否是会员,如果不是强制登录
        new LoginVerify().MemberLoginVerify(this);

        //获取城镇编码
        SharedPreferences TownSP = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Both stored values go into the request path. For example, town 5, member abc and page 1
        // give ProGetSendPostByMemberName/5/abc/1/10.
        TownID = TownSP.getString("TownID", "");

        //获取会员用户名
        SharedPreferences MemberNameSP = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        MemberName = MemberNameSP.getString("MemberName", "");

        if (new GetNetState().IsConnected(this)) {
            thread =new Thread(new Runnable() {
                public void run() {
                    // Gives the worker its own looper. The looper is quit after sending and before
                    // loop is called, so loop returns immediately and the thread ends.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The result, possibly null, is handed unchanged to mHandler for FillData on
                    // the UI thread.
                    String[] returnData=dataReturn.ReturnData("ProGetSendPostByMemberName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    //创建消息对象
                    Message msg = mHandler.obtainMessage();
                    //填充消息
                    msg.obj = returnData;
                    //发送消息
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //启动线程
            thread.start();
        }
        else
        {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // This local ListView is the same view FillData finds by R.id.WaresPostLV. The click
        // listener is set even if no data ever loads.
        final ListView listView =(ListView) findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> rowItem = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer added with addFooterView has no data object, so tapping it returns
                // null here and opens nothing.
                if (rowItem == null) {
                    return;
                }
                String ID = rowItem.get("ID").toString();
                String NAME = rowItem.get("Name").toString();
                Intent intent =new Intent(MySendPost.this, WaresPostDetail.class);
                Bundle bundle=new Bundle();
                // WaresPostDetail receives the row's ID and Name under the keys WaresPostID and
                // WaresName.
                bundle.putString("WaresPostID",ID);
                bundle.putString("WaresName",NAME);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last visible row, including the footer. With 10 rows loaded, first
        // visible 2 and 9 visible, this is 2 + 9 - 1 = 10, the footer's position.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Triggers when scrolling stops with the footer in view, meaning lastVisibleIndex equals
        // the row count, and no page is already loading. The visible footer serves as the
        // in-progress flag.
        if (scrollState==SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()&&bottomTV.getVisibility()!=View.VISIBLE)
        {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the thread starts, so the worker uses the new page number in its path.
            CurrentPage++;
            if (new GetNetState().IsConnected(this)) {
                thread =new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn=new DataReturn();
                        String[] returnData=dataReturn.ReturnData("ProGetSendPostByMemberName/"+TownID+"/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                        //创建消息对象
                        Message msg = mHandler2.obtainMessage();
                        //填充消息
                        msg.obj = returnData;
                        //发送消息
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                //启动线程
                thread.start();
            }
            else
            {
                // With no connection, the page number and the footer are restored so the same page
                // is tried on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
