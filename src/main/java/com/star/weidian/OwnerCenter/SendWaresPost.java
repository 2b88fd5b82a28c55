/*
 * Shows a paged list of post records fetched by owner name and town, ten rows per page, and opens
 * WaresPostDetail for a tapped row. onCreate fetches page 1 on a worker thread and posts it to
 * mHandler. mHandler's FillData builds the list, the adapter and the footer, and only then
 * registers the scroll listener. When scrolling stops on the footer, onScrollStateChanged advances
 * CurrentPage and fetches the next page into mHandler2, whose FillData2 appends to the same list.
 * The footer text's visibility serves as the loading flag.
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
import android.view.ViewGroup;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresPostAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendWaresPost extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Read once in onCreate from SharedPreferences and put into every page request; an empty
     * string when nothing was saved.
     */
    private String TownID;
    private String OwnerName;
    private View bottomView;//加载更多
    private TextView bottomTV;
    private ListView listView;
    /**
     * Shared with Adapter: FillData creates this list and FillData2 appends to it.
     */
    private List<Map<String,Object>> list;
    private WaresPostAdapter Adapter;
    /**
     * Position of the last visible row, footer included, kept up to date by onScroll.
     */
    private int lastVisibleIndex;
    /**
     * Page number sent with each request, starting at 1; it is advanced before a more-page fetch
     * and rolled back when that page fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    Thread thread;

    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("已付已送快递");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendWaresPost.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ownercenter_send_wares_post, null);
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);

        SharedPreferences sp = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = sp.getString("TownID","");

        SharedPreferences sp2 = getSharedPreferences("MemberName", MODE_PRIVATE);
        OwnerName = sp2.getString("MemberName","");



        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(SendWaresPost.this)){
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn data = new DataReturn();
                    // With TownID 5 and OwnerName demo, the first request is
                    // ProGetSendPostByOwnerName/5/demo/1/10.
                    String[] item = data.ReturnData("ProGetSendPostByOwnerName/"+TownID+"/"+OwnerName+"/"+
                            CurrentPage+"/"+PageSize);
                    // The first request asks for page 1 with 10 rows. The result is posted even
                    // when null; FillData then throws, the handler logs it and tells the user, and
                    // the list stays empty.
                    Message message = mHandler.obtainMessage();
                    message.obj = item;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(SendWaresPost.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }




        // This local view is the same list that FillData later stores in the listView field.
        final ListView listView = (ListView)findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map = (Map<String,Object>)listView.getItemAtPosition(position);
                // The footer row carries no data object, so tapping it gives null and the tap is
                // ignored.
                if(map == null){
                    return;
                }
                // FillData or FillData2 stored ID and Name; the detail screen receives them as
                // WaresPostID and WaresName.
                String ID = map.get("ID").toString();
                String Name = map.get("Name").toString();
                Intent intent = new Intent(SendWaresPost.this,WaresPostDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresPostID",ID);
                bundle.putString("WaresName",Name);
                intent.putExtras(bundle);
                SendWaresPost.this.startActivity(intent);
            }

        });
    }


    /**
     * Runs on the main thread because it was built there. Any exception is logged, but the toast
     * shows only when no array came back, so a malformed array is only logged.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillData(data);

            }catch(Exception e){
                e.printStackTrace();
                if(msg.obj == null){
                    Toast.makeText(SendWaresPost.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Each row takes eight consecutive strings in the order the keys are put. A 16-string array
     * gives two rows, and a length not divisible by 8 throws on the last partial row. The list and
     * the adapter are recreated here rather than appended to.
     */
    public void FillData(String[] data){
        list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<data.length;i=i+8){
            Map<String,Object> map1 = new HashMap<String,Object>();
            map1.put("ID",data[i]);
            map1.put("Image",data[i+1]);
            map1.put("Name",data[i+2]);
            map1.put("SAddress",data[i+3]);
            map1.put("RAddress",data[i+4]);
            map1.put("Other",data[i+5]);
            map1.put("TownID",data[i+6]);
            map1.put("StoreID",data[i+7]);
            list.add(map1);
        }
        listView = (ListView)findViewById(R.id.WaresPostLV);
        Adapter=new WaresPostAdapter(this,
                list,
                R.layout.global_wares_post_items,
                new String[]{"ID","Image","Name","SAddress","RAddress","Other","TownID","StoreID"},
                new int[]{R.id.PictureIV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV,R.id.PictureIV},
                listView);


        // The footer is added before setAdapter, which older ListView versions require. It holds
        // bottomTV, which stays hidden until a more-page load starts.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);

        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // The scroll listener is attached only here, so paging can't start before list and Adapter
        // exist.
        listView.setOnScrollListener(this);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible row 3 with 8 rows visible gives index 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 data rows the footer sits at position 10, which equals Adapter.getCount(). So
        // this only fires when scrolling stops with the footer showing, and no page is loading.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()
                && bottomTV.getVisibility() != View.VISIBLE) {
            GetNetState getNetState = new GetNetState();
            if(getNetState.IsConnected(SendWaresPost.this)){
                // Showing the footer text first blocks any repeated trigger until mHandler2 hides
                // it again.
                bottomTV.setVisibility(View.VISIBLE);

                // Incremented on the main thread before the worker reads it, so the first
                // more-page request asks for page 2.
                CurrentPage++;

                thread = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn data = new DataReturn();
                        String[] item = data.ReturnData("ProGetSendPostByOwnerName/"+TownID+"/"+OwnerName+"/"+
                                CurrentPage+"/"+PageSize);
                        // Unlike the first load, a null result is still posted; the cast passes
                        // and FillData2 throws on data.length, which mHandler2 catches.
                        Message message = mHandler2.obtainMessage();
                        message.obj = item;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else{
                Toast.makeText(SendWaresPost.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }

        }
    }


    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillData2(data);
            }catch(Exception e){
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends to the list the adapter already holds and notifies the adapter, so the footer and
     * scroll position stay in place. A page with no rows only hides the loading text.
     */
    public void FillData2(String[] data){
        for(int i=0;i<data.length;i=i+8){
            Map<String,Object> map1 = new HashMap<String,Object>();
            map1.put("ID",data[i]);
            map1.put("Image",data[i+1]);
            map1.put("Name",data[i+2]);
            map1.put("SAddress",data[i+3]);
            map1.put("RAddress",data[i+4]);
            map1.put("Other",data[i+5]);
            map1.put("TownID",data[i+6]);
            map1.put("StoreID",data[i+7]);
            list.add(map1);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //响应菜单事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handed to AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(SendWaresPost.this , item);
        return true;

    }
}
