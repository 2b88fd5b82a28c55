/*
 * Shows the messages left for the owner's store in a paged list and opens StoreLeavewordReply for
 * a tapped message. onCreate calls MemberLoginVerify, reads the stored member name and loads page
 * 1 on a worker thread; mHandler turns the reply into the list, adapter and footer through
 * FillData. When scrolling stops on the footer, another worker fetches the next page and mHandler2
 * appends it through FillData2. The page counter, row list, adapter and footer text are shared
 * across these calls, and visible footer text means a page load is running.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLeaveword extends Activity implements AbsListView.OnScrollListener {

    /**
     * Set in FillData. The scroll callbacks that read it are registered in the same method, after
     * it is assigned.
     */
    private InfoListAdapter Adapter;
    /**
     * Each row is a map with keys ID, Info, Author and Time, filled four strings at a time from
     * the server reply.
     */
    private List<Map<String, Object>> list;
    QMUITopBarLayout mTopBar;
    /**
     * One-based page index put into the request path. A scroll load increments it, and mHandler2
     * takes it back down if that page cannot be shown.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Filled from the stored member name in onCreate and used as the owner segment of every
     * request.
     */
    private String OwnerName = "";
    Thread thread = null;
    private View bottomView;
    private ListView listView;
    private TextView bottomTV;
    /**
     * Last on-screen adapter position as reported by onScroll. It is compared with the row count
     * to detect that the footer is showing.
     */
    private int lastVisibleIndex;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // When the worker posts null, FillData throws and the failure toast appears. Any
                // other exception is only printed, and the list may be left without an adapter.
                String[] postArray = (String[]) msg.obj;
                FillData(postArray);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(StoreLeaveword.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }

        }

    };

    Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String[] postArray = (String[]) msg.obj;
                FillData2(postArray);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage -= 1;
                // Making the footer text gone lets the next idle scroll on the footer retry the
                // same page number.
                bottomTV.setVisibility(View.GONE);
            }

        }

    };

    //activity标题栏
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店留言");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoreLeaveword.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Reads the reply as rows of four strings; for example, an 8-string reply gives two rows. A
     * length that is not a multiple of four throws partway through, before the adapter is
     * attached.
     */
    public void FillData(String[] postArray){
        list = new ArrayList<>();
        for (int i = 0; i < postArray.length; i +=4) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", postArray[i]);
            map.put("Info", postArray[i+1]);
            map.put("Author", postArray[i+2]);
            map.put("Time", postArray[i+3]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.LeavewordLV);
        Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items,
                new String[] {"ID", "Info", "Author", "Time"},
                new int[] {R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        // The footer goes in before setAdapter. Its text stays hidden except while a further page
        // is loading, which is what onScrollStateChanged checks.
        bottomView = getLayoutInflater().inflate(
                R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Adds the next page to the existing list and notifies the adapter, so FillData must already
     * have run. A null reply throws here and is handled by mHandler2.
     */
    public void FillData2(String[] postArray) {
        for (int i = 0; i < postArray.length; i += 4) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", postArray[i]);
            map.put("Info", postArray[i + 1]);
            map.put("Author", postArray[i + 2]);
            map.put("Time", postArray[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //半透明状态栏
        QMUIStatusBarHelper.translucent(this);

        View view= LayoutInflater.from(this).inflate(R.layout.ownercenter_store_leaveword, null);

        //ButterKnife绑定
        ButterKnife.bind(this,view);

        //activity标题栏
        initTopBar();

        setContentView(view);

        // Nothing MemberLoginVerify returns is used, and the page load below starts after it
        // either way.
        new LoginVerify().MemberLoginVerify(this);
        //读取存储的会员名
        SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
        // An empty default is used when no member name is stored; the request is still sent with
        // that empty segment.
        OwnerName = sp.getString("MemberName", "");

        //检测网络状态
        if(new GetNetState().IsConnected(StoreLeaveword.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // The path carries the owner name, the page and the page size, so the first
                    // call asks for page 1 of 10 rows.
                    String[] postArray = new DataReturn().ReturnData("ProGetLeavewordByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                    Message m = mHandler.obtainMessage();
                    m.obj = postArray;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(StoreLeaveword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This local ListView hides the field of the same name, but it finds the same LeavewordLV
        // view that FillData uses.
        final ListView listView = (ListView)findViewById(R.id.LeavewordLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The footer has no data item, so a tap on it gives null and does nothing.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }

                String MessageID = map.get("ID").toString();
                String LeavewordInfo = map.get("Info").toString();

                Intent intent = new Intent(StoreLeaveword.this, StoreLeavewordReply.class);
                Bundle bundle = new Bundle();
                bundle.putString("LeavewordID", MessageID);
                // The reply screen gets both the message ID and its text, taken from the tapped
                // row's map.
                bundle.putString("Leaveword", LeavewordInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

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
        // Stops only the thread last assigned. Messages already posted to the handlers are still
        // delivered after this.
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
        //加载菜单文件
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible 8 with 3 visible gives 10, which is the footer's position after
        // ten rows.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Three conditions must all hold: scrolling has stopped, the last visible position equals
        // Adapter.getCount(), and the footer text is hidden. With ten rows loaded the footer is at
        // position 10, so a count of 10 matches only once the footer shows.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            //检测网络状态
            if(new GetNetState().IsConnected(StoreLeaveword.this)) {
                // The footer text is shown first so that idle events arriving during the load
                // cannot start another thread.
                bottomTV.setVisibility(View.VISIBLE);
                // Raised on the main thread before the thread starts, so the request path carries
                // the new value, e.g. page 2 after the first load.
                CurrentPage += 1;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String[] postArray = new DataReturn().ReturnData("ProGetLeavewordByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                        Message m = mHandler2.obtainMessage();
                        m.obj = postArray;
                        mHandler2.sendMessage(m);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(StoreLeaveword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
