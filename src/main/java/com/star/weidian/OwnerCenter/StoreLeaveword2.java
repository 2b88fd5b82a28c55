/*
 * Shows the logged-in owner's store messages as a paged list and loads more pages as the user
 * scrolls to the bottom. onCreate reads the member name from SharedPreferences, fetches page 1 on
 * a worker thread and posts the string array to mHandler, whose FillData builds the list, adapter
 * and footer. Each later page is fetched from onScrollStateChanged and posted to mHandler2, whose
 * FillData2 appends to that same list, so FillData must have run first. Tapping a row opens
 * StoreLeavewordReply2 with that message's ID and text.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLeaveword2 extends Activity  implements AbsListView.OnScrollListener{

    /**
     * One-based page number sent with each request; it is raised just before a further page is
     * fetched. Example: after page 1 loads, one scroll to the end sends page 2.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per request; each row arrives as four consecutive strings.
     */
    private int PageSize = 10;
    private String OwnerName = "";


    private ListView listView;
    private InfoListAdapter Adapter;
    private  List<Map<String, Object>> list;

    private View bottomView;
    private TextView bottomTV;
    /**
     * Set in onScroll and compared with Adapter.getCount(); because the footer sits one past the
     * last row, the two are equal only when the footer is on screen.
     */
    private int lastVisibleIndex;


    Thread thread = null;
    /**
     * Created on the main thread, so handleMessage and FillData run there even though the message
     * comes from the worker.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str=(String[]) msg.obj;
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
                // A null array makes FillData throw on str.length, and only that case shows the
                // load-failed toast; other failures, such as a length that is not a multiple of
                // four, are only printed.
                if (msg.obj == null) {
                    Toast.makeText(StoreLeaveword2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }}};
    /**
     * Groups the flat array in fours as ID, Info, Author, Time. Example: 8 strings give 2 rows. It
     * replaces list and Adapter, so it is meant for the first page only.
     */
    public void FillData(String[] str)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < str.length; i=i+4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", str[i]);
            map.put("Info", str[i+  1]);
            map.put("Author", str[i+2]);
            map.put("Time", str[i+3]);
            list.add(map);
        }
        listView = (ListView)findViewById(R.id.LeavewordLV);
        Adapter = new InfoListAdapter(StoreLeaveword2.this,
                list, R.layout.global_info_list_items,
                new String[] { "ID", "Info", "Author","Time" },
                new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // The footer is added before setAdapter, the order that older Android releases require.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text's visibility acts as the loading flag: onScrollStateChanged starts no
        // new fetch while it is visible.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);}

    Handler mHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);                    try { String[] str=(String[]) msg.obj;
                FillData2(str);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                bottomTV.setVisibility(View.GONE);
            }}};
    /**
     * Appends rows to the list the adapter already holds and then notifies it, which keeps the
     * scroll position. Hiding the footer text re-enables loading.
     */
    public void FillData2(String[] str)
    {
        for (int i = 0; i < str.length; i=i+4) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", str[i]);
            map.put("Info", str[i+  1]);
            map.put("Author", str[i+2]);
            map.put("Time", str[i+3]);
                list.add(map);//list是要更新的数据列表
        }
        Adapter.notifyDataSetChanged();//动态更新原始的数据
        bottomTV.setVisibility(View.GONE);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_store_leaveword);
        // 登陆验证
        new LoginVerify().MemberLoginVerify(this);
        SharedPreferences setting = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        OwnerName = setting.getString("MemberName", "");
        if(new GetNetState().IsConnected(StoreLeaveword2.this) == true){
            // 填充ListView
            thread = new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();
                    // Example path for the first page: ProGetLeavewordByOwnerName/<name>/1/10.
                    String[] ReturnDataSource =new DataReturn().ReturnData
                            ("ProGetLeavewordByOwnerName/"+OwnerName+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnDataSource;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();}});
            thread.start(); } else {
            Toast.makeText(StoreLeaveword2.this,
                    "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // 点击列表项
        final ListView listView = (ListView) findViewById(R.id.LeavewordLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer gives null here, because it was added without data, so that
                // tap is ignored.
                Map<String, String> content =(Map<String, String>) listView.getItemAtPosition(position);
                if (content == null) {
                    return;
                }
                String ID = content.get("ID").toString();
                String Leaveword = content.get("Info").toString();
                // 跳转到详细页
                Intent intent = new Intent(StoreLeaveword2.this, StoreLeavewordReply2.class);
                Bundle bundle = new Bundle();
                bundle.putString("LeavewordID", ID);
                bundle.putString("Leaveword", Leaveword);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }




    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has stopped, the footer is visible and no other page is
        // loading. Example: 10 rows with visible positions 3 to 10 give lastVisibleIndex 10, which
        // equals getCount() 10.
        if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE){
            if(new GetNetState().IsConnected(StoreLeaveword2.this) == true){
                bottomTV.setVisibility(View.VISIBLE);
                // Raised on the main thread before the worker starts, so the worker builds its
                // path with the new value.
                CurrentPage = CurrentPage + 1;
                // 填充ListView
                thread = new Thread(new Runnable(){
                    public void run() {
                        Looper.prepare();
                        String[] ReturnDataSource =new DataReturn().ReturnData
                                ("ProGetLeavewordByOwnerName/"+OwnerName+"/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnDataSource;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();}});
                thread.start(); } else {
                Toast.makeText(StoreLeaveword2.this,
                        "网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Interrupting only flags the worker; whether the request stops depends on DataReturn
        // reacting to it.
        if(thread!=null){
            thread.interrupt();
            thread=null;}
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
        // Every menu item is passed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(StoreLeaveword2.this,item);
        return true;
    }
}
