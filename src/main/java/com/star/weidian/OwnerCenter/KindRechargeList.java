/*
 * Shows a member's recharge records (ID, name, month, amount, time) as a paged list. onCreate
 * reads the member ID and starts a worker thread that fetches page one and posts the flat string
 * array to mHandler, where FillData builds rows, the adapter and a footer. When the list rests
 * with the footer on screen, onScrollStateChanged raises CurrentPage, shows the footer text and
 * fetches the next page, which mHandler2 and FillData2 append to the same list. The handlers run
 * on the main thread and are the only place the list views change; tapping a row opens
 * KindRechargeDetail with its ID.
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
import com.star.weidian.Global.RechargeListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindRechargeList extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Row maps keyed ID, Name, Month, Amount and Time. FillData makes a new list and FillData2
     * appends to it, so FillData2 needs FillData to have run first.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private RechargeListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Position of the last row on screen as of the latest onScroll, counting the footer row;
     * onScrollStateChanged compares it with the data row count.
     */
    private int lastVisibleIndex;
    /**
     * One-based page number sent to the server, one step per page request; a page that fails or
     * comes back empty is taken back, so the next scroll asks for it again.
     */
    private int CurrentPage = 1;
    /**
     * Records per page, sent in the request path after the page number.
     */
    private int PageSize = 10;
    private String MemberID = "";
    /**
     * Needs mTopBar, which exists only after ButterKnife.bind, so onCreate calls this after
     * binding. The left button closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("类别充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(KindRechargeList.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    Thread thread = null;
    /**
     * Built with the activity on the main thread, so it delivers the first page's reply there,
     * where views may be changed. Any exception thrown by FillData lands in this catch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] DataList = (String[]) msg.obj;
                FillData(DataList);
            }catch (Exception ex){
                ex.printStackTrace();
                // Only a failed request (null) is told; an empty reply [""] means no recharges.
                if(msg.obj == null){
                    Toast.makeText(KindRechargeList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reads five strings per record in the order ID, name, month, amount, time: 10 records are 50
     * strings, read at i = 0, 5, … 45. A length that is not a multiple of five throws on the last
     * read, and a one-element array throws at i+1, all before any view is set up. The scroll
     * listener is set last, so paging starts only after the first page has filled the list and
     * Adapter and bottomTV exist.
     */
    public void FillData(String[] DataList){
        list = new ArrayList<Map<String, Object>>();

        for(int i=0;i<DataList.length;i=i+5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",DataList[i]);
            map.put("Name",DataList[i+1]);
            map.put("Month",DataList[i+2]);
            map.put("Amount",DataList[i+3]);
            map.put("Time",DataList[i+4]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.RechargeLV);
        Adapter = new RechargeListAdapter(
                this,
                list,
                R.layout.global_recharge_list_items,
                new String[]{"ID","Name","Month","Amount","Time"},
                new int[]{R.id.IDTV,R.id.NameTV,R.id.MonthTV,R.id.AmountTV,R.id.TimeTV}
        );

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, and its text stays hidden until a later page is
        // being fetched.
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        listView.setOnScrollListener(this);
    }

    /**
     * Handles later pages on the main thread. Hiding the footer text in the catch reopens the
     * check in onScrollStateChanged, so another idle scroll at the footer can start a new fetch.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data2List = (String[]) msg.obj;
                FillData2(Data2List);
            }catch (Exception ex){
                ex.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Uses the same five-field stride as FillData on the list the adapter already holds, so
     * notifyDataSetChanged is enough to show the added rows.
     */
    public void FillData2(String [] Data2List){
        for(int i=0;i<Data2List.length;i=i+5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",Data2List[i]);
            map.put("Name",Data2List[i+1]);
            map.put("Month",Data2List[i+2]);
            map.put("Amount",Data2List[i+3]);
            map.put("Time",Data2List[i+4]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        // The footer text is hidden once a page is added; if the reply fails before this line,
        // mHandler2's catch hides it.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            //设置沉浸式状态栏
            QMUIStatusBarHelper.translucent(this);

            // The layout is inflated and bound before setContentView so that initTopBar can use
            // mTopBar.
            View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_kind_recharge_list, null);
            ButterKnife.bind(this, root);
            initTopBar();
            setContentView(root);

            // The member ID is read before the worker starts, so the request path includes it.
            SharedPreferences spGetMemberID = getSharedPreferences("MemberID", MODE_PRIVATE);
            MemberID = spGetMemberID.getString("MemberID","");

            if(new GetNetState().IsConnected(KindRechargeList.this)){
                //显示数据
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        // The path is action, member, page and size joined by slashes; for the
                        // first page with size 10 it ends in /1/10.
                        String[] DataList = dataReturn.ReturnData("ProGetKindRechargeByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);

                        // The array, or null from a failed request, goes to mHandler. With null,
                        // FillData throws at DataList.length and the catch shows the failure
                        // toast.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = DataList;
                        mHandler.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }

            //为列表添加点击事件
            listView = (ListView) findViewById(R.id.RechargeLV);
            // The click listener is set before any data arrives; FillData looks up the same
            // ListView by id, so it stays in force.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer row carries no data object, so tapping it gives null here and
                    // opens nothing.
                    Map<String,Object> mapClick = (Map<String,Object>)listView.getItemAtPosition(position);
                    if(mapClick == null){
                        return;
                    }
                    String RechargeID = mapClick.get("ID").toString();

                    Intent intent = new Intent(KindRechargeList.this, KindRechargeDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("RechargeID",RechargeID);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 3 and visibleItemCount 8 give 10. With 10 data rows the footer
        // sits at position 10, which equals Adapter.getCount().
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This is true only when the footer row is on screen, scrolling has stopped and no page
        // is loading (the footer text shows while one is).
        if(lastVisibleIndex == Adapter.getCount() && scrollState == SCROLL_STATE_IDLE && bottomTV.getVisibility() != View.VISIBLE) {
            if(new GetNetState().IsConnected(KindRechargeList.this)){
                bottomTV.setVisibility(View.VISIBLE);
                // CurrentPage is raised before the thread starts so the path asks for the next
                // page, for example page 2 after the first.
                CurrentPage++;
                //显示数据
                thread =new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String[] Data2List = dataReturn.ReturnData("ProGetKindRechargeByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Data2List;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Interrupts the latest worker and drops the reference. The handlers stay attached, so a
        // reply that is still posted is handled as usual.
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates app_menu into the options menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获得MenuInflater对象
        MenuInflater inflater = new MenuInflater(this);
        //加载菜单文件
        inflater.inflate(R.menu.app_menu, menu);
        //返回状态
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every selected item is passed to AppMenu, and true marks it as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
