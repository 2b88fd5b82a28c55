/*
 * Shows a paged list of check records, fetched 10 per page by promoter name and town, which are
 * read from SharedPreferences. The first page goes through mHandler to FillData, which builds the
 * row list, the adapter and the footer and only then registers this Activity as scroll listener.
 * Later pages go through mHandler2 to FillData2, which appends to the same list. CurrentPage and
 * Loading are set on the UI thread before a worker starts, and the worker reads CurrentPage when
 * it builds its URL. Tapping a row opens PromoterMyCheckDetail for that store.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterMyCheckList extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    /**
     * Last visible row index as reported by onScroll; onScrollStateChanged compares it with the
     * adapter count.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Created by FillData and appended to by FillData2, so it stays null until the first page has
     * been filled.
     */
    private List<Map<String, Object>> list;
    private PromoterStoreCheckAdapter Adapter;
    Thread thread;
    /**
     * CurrentPage is the page most recently asked for and starts at 1; it is raised before a
     * next-page request and lowered again when that request can't be made or fails.
     */
    private int CurrentPage = 1,PageSize = 10;
    private String PromoterName,TownID;
    /**
     * True while a next-page worker runs; it blocks a second load and is cleared in mHandler2's
     * finally block.
     */
    private boolean Loading = false;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //返回的动作主要在这里做
                        finish();
                    }
                });
        mTopBar.setTitle("我的审查列表");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterMyCheckList.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created as a field on the main thread, so messages run there. A null reply makes FillData
     * throw, and the exception is only printed, leaving no adapter and no scroll listener, so
     * paging never starts.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String arrstr[] = (String[])msg.obj;
                FillData(arrstr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void FillData(String array[]){
        list = new ArrayList<Map<String, Object>>();
        // The reply is flat, with every 8 strings making one row. For 16 strings, i takes 0 and 8,
        // giving two rows whose StoreIDs are array[0] and array[8].
        for(int i=0;i<array.length;i+=8){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("StoreID",array[i]);
            map.put("StorePicture",array[i+1]);
            map.put("StoreName",array[i+2]);
            map.put("SAddress",array[i+3]);
            map.put("RAddress",array[i+4]);
            map.put("Time",array[i+5]);
            map.put("IsCheck",array[i+6]);
            map.put("TownID",array[i+7]);
            list.add(map);
        }
        listView = findViewById(R.id.StoreListView);
        Adapter = new PromoterStoreCheckAdapter(PromoterMyCheckList.this,list,
                R.layout.promoterowner_store_check_items,
                new String[] {"StoreID","StorePicture","StoreName","SAddress","RAddress","Time","IsCheck","TownID"},
                new int[] {R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.TimeTV,R.id.IsTV,R.id.PictureIV}
                ,listView);

        // The footer is added before setAdapter, which older Android versions require. The footer
        // row stays in the list, and only its text is hidden until a next page loads.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Registering here means next-page loading can only begin once the first page has been
        // filled.
        listView.setOnScrollListener(this);
    }

    /**
     * On success FillData2 hides the footer text. In every case Loading is cleared, so a later
     * idle scroll can request again.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String arrstr[] = (String[])msg.obj;
                FillData2(arrstr);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            } finally {
                Loading = false;
            }
        }
    };

    /**
     * Uses the same 8-strings-per-row layout as FillData and notifies the adapter so the new rows
     * show below the old ones.
     */
    public void FillData2(String array[]){
        for(int i=0;i<array.length;i+=8){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("StoreID",array[i]);
            map.put("StorePicture",array[i+1]);
            map.put("StoreName",array[i+2]);
            map.put("SAddress",array[i+3]);
            map.put("RAddress",array[i+4]);
            map.put("Time",array[i+5]);
            map.put("IsCheck",array[i+6]);
            map.put("TownID",array[i+7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_check_list, null);
        ButterKnife.bind(this, layout);

        initTopBar();

        setContentView(layout);

        // Missing preferences give empty strings, which become empty URL segments: the first
        // request is then ProPromoterGetCheckByPromoterName///1/10.
        SharedPreferences sharedPreferences = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        PromoterName = sharedPreferences.getString("PromoterName","");
        SharedPreferences sharedPreferences2 = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = sharedPreferences2.getString("TownID","");

        GetNetState netState = new GetNetState();
        if(netState.IsConnected(PromoterMyCheckList.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String url = "ProPromoterGetCheckByPromoterName/"+PromoterName+"/"+TownID
                            +"/"+CurrentPage+"/"+PageSize;
                    String[]array = dataReturn.ReturnData(url);
                    // The reply is posted even when it is null; mHandler handles that case.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = array;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(PromoterMyCheckList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Looks up the same ListView again, so the item listener is attached right away, before
        // FillData sets the adapter.
        final ListView listView = findViewById(R.id.StoreListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String,Object>map = (Map<String, Object>) listView.getItemAtPosition(i);
                // getItemAtPosition returns null for the footer row because it was added without
                // data, so tapping the footer does nothing.
                if(map == null){
                    return;
                }
                String StoreID = map.get("StoreID").toString();
                Intent intent = new Intent(PromoterMyCheckList.this,PromoterMyCheckDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID",StoreID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For firstVisibleItem 5 and 6 visible rows this gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
        {
            // The footer row sits at index getCount(), so it being visible means the end was reached
            if(lastVisibleIndex == Adapter.getCount() && !Loading)
            {
                // With 10 rows the footer sits at index 10, so lastVisibleIndex 10 leads here and
                // requests page 2.
                bottomTV.setVisibility(View.VISIBLE);
                // Raised before the worker starts, because the worker reads CurrentPage when it
                // builds its URL.
                CurrentPage++;
                GetNetState netState = new GetNetState();
                if(netState.IsConnected(PromoterMyCheckList.this)){
                    Loading = true;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dataReturn = new DataReturn();
                            String url = "ProPromoterGetCheckByPromoterName/"+PromoterName+"/"+TownID
                                    +"/"+CurrentPage+"/"+PageSize;
                            String[]array = dataReturn.ReturnData(url);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = array;
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    // Offline: undo the increment so the same page is asked for next time.
                    CurrentPage--;
                    bottomTV.setVisibility(View.GONE);
                    Toast.makeText(PromoterMyCheckList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Interrupts only the most recently started worker, since each start overwrites the field,
        // and then drops the reference.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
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
        // Every selected item is handed to AppMenu.ShowMenu and reported as handled.
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
