/*
 * Lists system notices in pages of ten and loads more as the user scrolls. onCreate fetches page 1
 * on a worker thread, and mHandler passes it to FillData, which builds the list, adapter and
 * footer. When scrolling stops with the footer in view, onScrollStateChanged raises CurrentPage
 * and fetches the next page, which mHandler2 appends through FillData2. The main thread changes
 * list, Adapter, CurrentPage and isLoading, while workers only read CurrentPage. Each notice
 * arrives as four consecutive strings: ID, text, author and time.
 */
package com.star.weidian.PromoterInfo;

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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSystemNotice extends Activity implements AbsListView.OnScrollListener{
    /**
     * FillData creates this list and FillData2 appends to the same instance. The adapter shows the
     * appended rows after notifyDataSetChanged.
     */
    private List<Map<String,Object>> list;
    private InfoListAdapter Adapter;
    /**
     * ListView position of the last visible item, kept by onScroll. The footer's position counts
     * too.
     */
    private int lastVisibleIndex;
    private ListView listView;
    /**
     * 1-based page number used in the next request. It is raised before each load-more and lowered
     * again when that page can't be fetched.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * True from the start of a load-more request until mHandler2 gets the reply, which blocks a
     * second request in the meantime.
     */
    private boolean isLoading = false;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Each request replaces this reference, so onStop only interrupts the most recent worker.
     */
    Thread thread = null;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("系统通知");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent PromoterCenter = new Intent(PromoterSystemNotice.this,ReturnPromoterCenter.class);
                startActivity(PromoterCenter);
            }
        });
    }
    /**
     * Handles the first page on the main thread. A null or malformed reply is caught and only
     * logged, which can leave the list unbuilt and the scroll listener unset.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String InfoList[] = (String[])msg.obj;
                FillData(InfoList);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing so that even a failed reply lets the next load-more start.
            isLoading = false;
            try{
                String InfoList[] = (String[])msg.obj;
                FillData2(InfoList);
            }catch (Exception e){
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Undoes the increment from onScrollStateChanged, so the next scroll to the bottom
                // asks for the same page again.
                CurrentPage--;
            }

        }
    };
    public void FillData(String[] InfoList){
        list = new ArrayList<Map<String,Object>>();
        // Steps four strings per notice. If the length is not a multiple of four, the last pass
        // reads past the end and throws; for example, 10 strings give two rows and then fail at
        // index 10 when i is 8.
        for(int i=0;i<InfoList.length;i+=4){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("ID",InfoList[i]);
            map.put("Info",InfoList[i+1]);
            map.put("Author",InfoList[i+2]);
            map.put("Time",InfoList[i+3]);
            list.add(map);
        }
        listView = (ListView)this.findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(this,list,R.layout.global_info_list_items,new String[]{"ID","Info","Author","Time"},new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        // The footer is added only once, because FillData runs only for the first page. Its text
        // stays hidden until a load-more begins.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The listener is set last, so onScrollStateChanged never runs before Adapter and bottomTV
        // exist.
        listView.setOnScrollListener(this);
    }
    public void FillData2(String[] InfoList){
        for(int i=0;i<InfoList.length;i+=4){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("ID",InfoList[i]);
            map.put("Info",InfoList[i+1]);
            map.put("Author",InfoList[i+2]);
            map.put("Time",InfoList[i+3]);
            list.add(map);
        }
        // The adapter is refreshed over the grown list, and the loading text is hidden once the
        // rows are in.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterinfo_system_notice, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(this);
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterSystemNotice.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String InfoList[] = dr.ReturnData("ProGetNoticeIsSystem/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = InfoList;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            //网络不可用时的提示
            Toast.makeText(PromoterSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, items 5 to 10 visible give 5 + 6 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在底部时加载下一页
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading){
            // Reached when scrolling has stopped and the footer is the last visible item. With 10
            // rows the footer sits at position 10, which equals Adapter.getCount(), and no request
            // is in flight.
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts, so the worker builds its path from the new value;
            // page 2 requests "ProGetNoticeIsSystem/2/10".
            CurrentPage++;
            final GetNetState ns = new GetNetState();
            if (ns.IsConnected(PromoterSystemNotice.this)) {
                isLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String InfoList[] = dr.ReturnData("ProGetNoticeIsSystem/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = InfoList;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // With no connection the increment is undone and isLoading stays false, so a later
                // scroll retries the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                //网络不可用时的提示
                Toast.makeText(PromoterSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // thread is null if no request was ever started or an earlier onStop already cleared it.
        if (thread != null) {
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
