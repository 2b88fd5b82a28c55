/*
 * Shows the signed-in member's paid but not yet delivered items as a paged list. onCreate reads
 * the town ID and member name from shared preferences and, when online, fetches page 1 on a worker
 * thread. mHandler passes that reply to FillData on the main thread, which builds the list,
 * adapter and footer and only then registers this activity as scroll listener. Stopping a scroll
 * at the footer requests the next page, which mHandler2 hands to FillData2 to append. CurrentPage
 * and the footer text's visibility are shared between the scroll code and both handlers.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresPostAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPaidPost extends Activity implements AbsListView.OnScrollListener {

    QMUITopBarLayout mTopBar;
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("已付未送快递");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyPaidPost.this, ReturnCenter.class);
                startActivity(in);
            }
        });
    }

    private ListView listView = null;
    private TextView bottomTV = null;
    private View bottomView = null;
    /**
     * Position of the lowest visible row, updated on every scroll; the footer row sits at
     * Adapter.getCount().
     */
    private int lastVisibleIndex = 0;
    private List<Map<String, Object>> list;

    private String MemberName;
    private String TownID;
    /**
     * 1-based page number sent with each request; raised before a next-page request and lowered
     * again when that request fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;

    Thread thread;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. A null reply
     * fails at Result.length and shows the load-failure toast; other errors are only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Datas;
                Datas = (String[]) msg.obj;
                FillData(Datas);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyPaidPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ;
    };

    /**
     * Like mHandler it runs on the main thread, but it appends through FillData2, which needs the
     * list, adapter and footer that FillData created.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Datas;
                Datas = (String[]) msg.obj;
                FillData2(Datas);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
        ;
    };

    /**
     * Each record is 8 consecutive strings: ID, image, name, sender address, receiver address,
     * other, town ID, store ID; 16 strings give 2 rows. A new list is started on each call. A
     * length that is not a multiple of 8 throws before the adapter is set up, so nothing is shown.
     */
    public void FillData(String[] Result) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Result.length; i+=8)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Result[i]);
            map.put("Image", Result[i+1]);
            map.put("Name", Result[i+2]);
            map.put("SAddress", Result[i+3]);
            map.put("RAddress", Result[i+4]);
            map.put("Other", Result[i+5]);
            map.put("TownID", Result[i+6]);
            map.put("StoreID", Result[i+7]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.WaresPostLV);
        Adapter = new WaresPostAdapter(this, list,//需要绑定的数据
                R.layout.global_wares_post_items,//每一行的布局//动态数组中的数据源的键对应到定义布局的View中
                new String[] {"ID", "Image","Name","SAddress","RAddress","Other","TownID","StoreID" },
                new int[] { R.id.PictureIV, R.id.PictureIV,R.id.NameTV,R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV,R.id.PictureIV}
                , listView);
        // The footer is added before setAdapter, which older Android versions require for footers.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a next-page load starts; its visibility doubles as
        // the in-flight flag checked in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        // Attaching the scroll listener only here means onScrollStateChanged never runs before
        // Adapter and bottomTV exist.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends another page to the list FillData built and refreshes the adapter; hiding the footer
     * text again allows the next page to be requested. A short trailing record throws into
     * mHandler2.
     */
    public void FillData2(String[] Result) {
        for (int i = 0; i < Result.length; i+=8)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Result[i]);
            map.put("Image", Result[i+1]);
            map.put("Name", Result[i+2]);
            map.put("SAddress", Result[i+3]);
            map.put("RAddress", Result[i+4]);
            map.put("Other", Result[i+5]);
            map.put("TownID", Result[i+6]);
            map.put("StoreID", Result[i+7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    private WaresPostAdapter Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_paid_post, null);
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);

        TownID = getSharedPreferences("TownID",MODE_PRIVATE).getString("TownID","");
        MemberName = getSharedPreferences("MemberName", MODE_PRIVATE).getString("MemberName", "");//获取当前用户名
        GetNetState NetState = new GetNetState();
        boolean IsConnected = NetState.IsConnected(this);
        if (IsConnected)
        {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Quitting the looper before loop() makes loop() return at once, so the thread
                    // ends after posting its single message.
                    Looper.prepare();
                    DataReturn Data = new DataReturn();
                    // CurrentPage is read when the thread runs; the path segments are town,
                    // member, page and page size, e.g. page 1 of size 10.
                    String[] Result= Data.ReturnData("ProGetPaidPostByMemberName/" + TownID + "/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message mes2 = mHandler.obtainMessage();
                    mes2.obj = Result;
                    mHandler.sendMessage(mes2);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // The click listener is set here, before any data arrives, on the same ListView FillData
        // later fills.
        final ListView listView = (ListView) findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)  {
                Map<String, Object> listItem = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer row was added without data, so clicking it yields null and is
                // ignored.
                if (listItem == null) {
                    return;
                }
                String WaresPostID =  listItem.get("ID").toString();
                String WaresName =  listItem.get("Name").toString();
                Intent in = new Intent(MyPaidPost.this, WaresPostDetail.class);
                Bundle info = new Bundle();
                info.putString("WaresPostID", WaresPostID);
                info.putString("WaresName",WaresName);
                in.putExtras(info);
                startActivity(in);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // E.g. first visible 3 with 8 visible rows gives index 10, which on a 10-row list is the
        // footer.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the footer as the last visible row and no load
        // already running; with 10 rows the footer is position 10, equal to Adapter.getCount().
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            GetNetState NetState = new GetNetState();
            boolean IsConnected = NetState.IsConnected(this);
            if (IsConnected)
            {
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn Data = new DataReturn();
                        String[] Result= Data.ReturnData("ProGetPaidPostByMemberName/" + TownID + "/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message mes2 = mHandler2.obtainMessage();
                        mes2.obj = Result;
                        mHandler2.sendMessage(mes2);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                // Offline: undo the increment and hide the footer so the same page is tried on the
                // next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater Menu = new MenuInflater(this);
        Menu.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu Menu = new AppMenu();
        Menu.ShowMenu(this,item);
        return true;
    }
}
