/*
 * Lists the courier's rewards page by page and opens a reward's detail screen when a row is
 * tapped. onCreate reads TownID and CourierID from preferences and starts a worker that fetches
 * page 1. mHandler turns that result into rows through FillData, which also builds the adapter,
 * adds a loading footer and registers this activity as the scroll listener. Scrolling until the
 * footer shows increases CurrentPage and fetches the next page, which mHandler2 appends through
 * FillData2. Failures roll CurrentPage back so the same page is requested again.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.RewardListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierMyCourierRewardList extends Activity implements AbsListView.OnScrollListener{
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private RewardListAdapter Adapter;
    private List<Map<String, Object>> list;
    private View bottomView;
    private TextView bottomTV;
    /**
     * CurrentPage is the 1-based page last requested and PageSize the rows per page.
     * lastVisibleIndex is the position of the last visible item, counting the footer.
     */
    private int CurrentPage,PageSize,lastVisibleIndex;
    private String TownID,CourierID;
    /**
     * Latest fetch thread; each new page request replaces it, and onStop interrupts whichever is
     * current.
     */
    Thread thread = null;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的报酬列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent ExitIntent = new Intent(CourierMyCourierRewardList.this, ReturnCourierCenter.class);
                        startActivity(ExitIntent);
                    }
                });
    }

    /**
     * Paging starts at page 1 with 10 rows per page; the IDs stay empty until onCreate reads them.
     */
    public CourierMyCourierRewardList(){
        this.CurrentPage = 1;
        this.PageSize = 10;
        this.TownID = "";
        this.CourierID = "";
    }

    /**
     * Each row takes five consecutive strings: ID, OrderID, Method, Amount and Time. For example,
     * 10 strings give 2 rows, from indices 0–4 and 5–9. A length that is not a multiple of five
     * throws on the last partial row. This must run before FillData2, since it creates list,
     * Adapter and bottomTV.
     */
    public void FillData(String[] ResultList){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ResultList.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ResultList[i]);
            map.put("OrderID", ResultList[i + 1]);
            map.put("Method", ResultList[i + 2]);
            map.put("Amount", ResultList[i + 3]);
            map.put("Time",ResultList[i + 4]);
            list.add(map);
        }
        listView = (ListView)findViewById(R.id.RewardLV);

        Adapter = new RewardListAdapter(CourierMyCourierRewardList.this, list, R.layout.global_reward_list_items,
                new String[]{"ID", "OrderID", "Method","Amount","Time"}, new int[]{R.id.IDTV, R.id.OrderIDTV, R.id.MethodTV, R.id.AmountTV, R.id.TimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits at position Adapter.getCount(), just past the data rows, which
        // onScrollStateChanged uses to detect reaching the end.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so paging cannot start before the first
        // page and Adapter exist.
        listView.setOnScrollListener(CourierMyCourierRewardList.this);
    }

    /**
     * Same five-string grouping as FillData, but appended to the existing list;
     * notifyDataSetChanged redraws the rows and the loading text is hidden again.
     */
    public void FillData2(String[] ResultList){
        for (int i = 0; i < ResultList.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ResultList[i]);
            map.put("OrderID", ResultList[i + 1]);
            map.put("Method", ResultList[i + 2]);
            map.put("Amount", ResultList[i + 3]);
            map.put("Time", ResultList[i + 4]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_courier_reward_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        /*验证快递员是否登录或登录是否过期*/
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.CourierLoginVerify(CourierMyCourierRewardList.this);

        SharedPreferences TownShared = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        TownID = TownShared.getString("TownID","");
        SharedPreferences CourierShared = getSharedPreferences("CourierID", Activity.MODE_PRIVATE);
        CourierID = CourierShared.getString("CourierID","");

        if(new GetNetState().IsConnected(CourierMyCourierRewardList.this)){
            thread = new Thread(new Runnable() {
                String[] ResultStrings;
                @Override
                public void run() {
                    Looper.prepare();
                    //获取该快递员的第1页报酬列表
                    DataReturn mDataReturn = new DataReturn();
                    // The request path is TownID/CourierID/CurrentPage/PageSize; at this point
                    // CurrentPage is 1 and PageSize 10.
                    ResultStrings = mDataReturn.ReturnData("ProCourierGetRewardByCourierID/" + TownID + "/" + CourierID + "/" + CurrentPage + "/" + PageSize);
                    //填充数据
                    Message msg = mHandler.obtainMessage();
                    // The array travels in msg.obj, and mHandler casts it back.
                    msg.obj = ResultStrings;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(CourierMyCourierRewardList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // This local ListView is the same view FillData later stores in the field, so the click
        // listener set here stays in place.
        ListView listView = (ListView)findViewById(R.id.RewardLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row returns null from getItemAtPosition, so tapping it does nothing.
                // Data rows are the maps built in FillData, and their ID becomes the detail
                // screen's CourierRewardID extra.
                if (listView.getItemAtPosition(position) == null) return;
                String RewardIDString = ((Map) listView.getItemAtPosition(position)).get("ID").toString();
                Intent CourierMyCourierRewardDetailIntent = new Intent(CourierMyCourierRewardList.this,CourierMyCourierRewardDetail.class);
                Bundle RewardBundle = new Bundle();
                RewardBundle.putString("CourierRewardID",RewardIDString);
                CourierMyCourierRewardDetailIntent.putExtras(RewardBundle);
                startActivity(CourierMyCourierRewardDetailIntent);
            }
        }); //项目单击监听器

    }

    /**
     * A field initializer, run while the activity is constructed on the main thread, so messages
     * are handled on the main looper. Any exception from the cast or from FillData, including one
     * from a null result, is only printed, and the list stays empty.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message from){
            super.handleMessage(from);
            try{
                String[] FromString = (String[]) from.obj;
                FillData(FromString);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles later pages. On any failure it hides the loading text and decrements CurrentPage, so
     * the next scroll to the end asks for the same page again.
     */
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message from){
            super.handleMessage(from);
            try{
                String[] FromString = (String[]) from.obj;
                FillData2(FromString);
            }catch (Exception ex){
                ex.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };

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
        // Interrupts only the most recent fetch thread.
        if(thread != null){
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
        MenuInflater inflater = new MenuInflater(CourierMyCourierRewardList.this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu mAppMenu = new AppMenu();
        mAppMenu.ShowMenu(CourierMyCourierRewardList.this,item);
        // Returns true for every item, so each selection counts as handled.
        return true;
    }

    /*上拉滚动监听事件*/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 3 and visibleItemCount 8 give lastVisibleIndex 10.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    /*滚动到底部时加载下一页*/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end is reached when scrolling stops with the footer visible. With 10 data rows
        // Adapter.getCount() is 10 and the footer is at position 10, so lastVisibleIndex 10
        // triggers a load. Adapter is non-null here because this listener is only registered in
        // FillData.
        if((scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&&lastVisibleIndex==Adapter.getCount()){
            //需要滚动到底
            bottomTV.setVisibility(View.VISIBLE);
            // Incremented before the worker starts; run reads the field when it executes, so it
            // requests the new page number.
            CurrentPage++;
            if(new GetNetState().IsConnected(CourierMyCourierRewardList.this)){
                thread = new Thread(new Runnable() {
                    String[] ResultStrings;
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn mDataReturn = new DataReturn();
                        ResultStrings = mDataReturn.ReturnData("ProCourierGetRewardByCourierID/" + TownID + "/" + CourierID + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ResultStrings;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else{
                bottomTV.setVisibility(View.GONE);
                // Without a connection the increment is undone at once, so the page number does
                // not advance.
                CurrentPage--;
                Toast.makeText(CourierMyCourierRewardList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
