/*
 * Shows a store's records, each an ID and a name, as a paged list. The starting intent supplies
 * StoreID and StoreName; a worker thread fetches page one and mHandler passes the flat string
 * array to FillData, which builds rows, the adapter and a footer. When the list rests with the
 * footer on screen, CurrentPage is raised, the footer text is shown and the next page is fetched,
 * which mHandler2 and FillData2 append to the same list. The list views change only in the
 * handlers on the main thread, and tapping a row opens ChangeKind with that row's ID and name.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyKindList extends Activity implements AbsListView.OnScrollListener{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Row maps keyed ID and Name. FillData builds a new list and FillData2 grows it.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private KindListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Last visible position from onScroll, with the footer row counted.
     */
    private int lastVisibleIndex;
    /**
     * Page number in the request path, starting at 1. It is raised before each later fetch and
     * lowered again by mHandler2 when that page fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Set from the intent extras in onCreate before any request uses it.
     */
    private String StoreID = "";
    /**
     * Uses mTopBar, which exists only after ButterKnife.bind in onCreate. The left button finishes
     * this screen and the right one starts ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyKindList.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    Thread thread = null;
    /**
     * Bound to the main looper because it is built with the activity, and it catches whatever
     * FillData throws.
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
                // A null reply throws at DataList.length and is the only case shown as a toast; a
                // short array is only logged.
                if(msg.obj == null){
                    Toast.makeText(MyKindList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reads two strings per record, ID then name: 6 strings give rows at i = 0, 2 and 4. An odd
     * length throws at DataList[i+1] before the adapter or footer exists. The scroll listener is
     * set last, so in that case it is never attached and no later page is asked for.
     */
    public void FillData(String[] DataList){
        list = new ArrayList<Map<String, Object>>();

        for(int i=0;i<DataList.length;i=i+2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",DataList[i]);
            map.put("Name",DataList[i+1]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.KindLV);
        Adapter = new KindListAdapter(
                this,
                list,
                R.layout.global_kind_list_items,
                new String[]{"ID","Name"},
                new int[]{R.id.IDTV,R.id.NameTV}
        );

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        listView.setOnScrollListener(this);
    }

    /**
     * Runs FillData2 on the main thread. Hiding the footer text in the catch lets the check in
     * onScrollStateChanged pass again.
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
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Needs list and Adapter from FillData and reads with the same two-field stride;
     * notifyDataSetChanged then shows the added rows.
     */
    public void FillData2(String [] Data2List){
        for(int i=0;i<Data2List.length;i=i+2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",Data2List[i]);
            map.put("Name",Data2List[i+1]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        // The footer is hidden once a page is added; an empty page ([""]) throws above, and
        // mHandler2's catch hides it and takes the page back.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            //设置沉浸式状态栏
            QMUIStatusBarHelper.translucent(this);

            View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_my_kind_list, null);
            ButterKnife.bind(this, root);
            initTopBar();
            setContentView(root);

            LoginVerify loginVerify = new LoginVerify();
            loginVerify.MemberLoginVerify(MyKindList.this);

            // getExtras is used without a null check, so this screen must be started with StoreID
            // and StoreName in its extras.
            Bundle getBundle = this.getIntent().getExtras();
            StoreID = getBundle.getString("StoreID");
            String StoreName = getBundle.getString("StoreName");

            //定义控件
            TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
            //控件赋值
            StoreNameTV.setText(StoreName);

            if(new GetNetState().IsConnected(MyKindList.this)){
                //显示数据
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        // The path is action, store, page and size joined by slashes; for the
                        // first page with size 10 it ends in /1/10.
                        String[] DataList = dataReturn.ReturnData("ProGetAllKindByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);

                        // Posts the array, or null, to mHandler on the main thread.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = DataList;
                        mHandler.sendMessage(msg);
                        Looper.myLooper().quit();
                    }
                });
                thread.start();
            }else {
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }

            //为列表添加点击事件
            listView = (ListView) findViewById(R.id.KindLV);
            // Set before data arrives; FillData looks up this same ListView by id.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer row gives a null item, so tapping it does nothing.
                    Map<String,Object> mapClick = (Map<String,Object>)listView.getItemAtPosition(position);
                    if(mapClick == null){
                        return;
                    }
                    String KindID = mapClick.get("ID").toString();
                    String KindName = mapClick.get("Name").toString();

                    // ChangeKind receives the tapped row's ID and name as strings.
                    Intent intent = new Intent(MyKindList.this, ChangeKind.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KindID",KindID);
                    bundle.putString("KindName",KindName);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 4 with 7 rows visible gives 10, which is the footer's position
        // once 10 rows are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This is only true once the footer is visible, the list has come to rest and no page is
        // loading (the footer text shows while one is).
        if(lastVisibleIndex == Adapter.getCount() && scrollState == SCROLL_STATE_IDLE && bottomTV.getVisibility() != View.VISIBLE) {
            if(new GetNetState().IsConnected(MyKindList.this)){
                bottomTV.setVisibility(View.VISIBLE);
                // Raised before the thread starts, so the path carries the next page, for example
                // 2 after the first.
                CurrentPage++;
                //显示数据
                thread =new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String[] Data2List = dataReturn.ReturnData("ProGetAllKindByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Data2List;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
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
        // Interrupts the latest worker and drops the reference; the handlers remain, so a reply
        // that is still posted is handled.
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
        // Each selected item goes to AppMenu, and returning true marks it as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
