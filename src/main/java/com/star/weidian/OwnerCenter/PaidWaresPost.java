/*
 * Lists paid but not yet delivered express posts for the stored owner and town, ten per page from
 * the server. onCreate reads TownID and MemberName from shared preferences and starts a worker
 * thread for page 1, whose reply goes through mHandler to FillData, which builds the list, adapter
 * and footer and only then registers the scroll listener. Scrolling to the footer while idle
 * requests the next page on another thread, and mHandler2 passes that reply to FillData2, which
 * appends it. CurrentPage and IsLoading are shared by the UI thread and the workers so that one
 * page load is in flight at a time.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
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

public class PaidWaresPost extends Activity implements AbsListView.OnScrollListener {

    /**
     * Read once in onCreate and put verbatim into the request path; an unset preference gives an
     * empty string and so an empty path segment.
     */
    private String TownID;
    private String OwnerName;
    /**
     * Rows shown by Adapter; FillData creates it and FillData2 appends to the same instance, so
     * the adapter keeps seeing new rows.
     */
    private List<Map<String, Object>> list;
    private WaresPostAdapter Adapter;
    private View moreView;
    /**
     * Position of the last visible row, counting the footer, kept up to date by onScroll and
     * compared with Adapter.getCount() to detect the bottom.
     */
    private int lastVisibleIndex;
    private ListView listView;
    /**
     * One-based page number sent in the request path; each load at the bottom adds one, and a
     * failed or empty page takes it back.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page sent to the server; each row in the reply takes eight consecutive strings.
     */
    private int PageSize = 10;
    /**
     * Set on the UI thread before a page thread starts and cleared by mHandler2 before parsing, so
     * even a failed page unblocks the next scroll.
     */
    private boolean IsLoading = false;
    private ProgressBar pg;
    QMUITopBarLayout mTopBar;

    /**
     * Uses mTopBar, so it has to run after ButterKnife.bind has filled that field; the left button
     * closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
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
                Intent integral = new Intent(PaidWaresPost.this, ReturnCenter.class);
                startActivity(integral);
            }
        });
    }

    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View currentView = inflater.inflate(R.layout.ownercenter_paid_wares_post, null);
        // Binding runs before initTopBar because mTopBar is null until this call.
        ButterKnife.bind(this, currentView);
        initTopBar();
        setContentView(currentView);

        SharedPreferences sp_TownID = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // With no stored TownID the path becomes "ProGetPaidPostByOwnerName//<owner>/1/10".
        TownID = sp_TownID.getString("TownID", "");
        SharedPreferences sp_OwnerName = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        OwnerName = sp_OwnerName.getString("MemberName", "");
        GetNetState state = new GetNetState();
        boolean isconnect = state.IsConnected(PaidWaresPost.this);
        if (isconnect) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // CurrentPage is still 1 here, so this is always the first page.
                    String[] result = dataReturn.ReturnData("ProGetPaidPostByOwnerName/" + TownID + "/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    // The looper is quit before loop is entered, so loop returns at once and the
                    // thread ends after posting its one message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PaidWaresPost.this, "网络无法连接！", Toast.LENGTH_SHORT)
                    .show();
        }
        listView = (ListView) this.findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取选中项的值
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer added in FillData carries no data, so tapping it gives a null item
                // and is ignored here.
                if (item == null) {
                    return;
                }
                // Keys come from the maps built in FillData and FillData2; WaresPostDetail gets
                // them as WaresPostID and WaresName.
                String WaresPostID = item.get("ID").toString();
                String Name = item.get("Name").toString();
                Intent intent = new Intent(PaidWaresPost.this, WaresPostDetail.class);
                Bundle data = new Bundle();
                data.putString("WaresPostID", WaresPostID);
                data.putString("WaresName", Name);
                intent.putExtras(data);
                startActivity(intent);
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so FillData runs on the UI thread.
     * An exception from the reply is printed (a failed request is also told), and the adapter is
     * then never set.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] temp = (String[]) msg.obj;
                FillData(temp);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(PaidWaresPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Handles replies for pages after the first; like mHandler it is created on the main thread,
     * so FillData2 and the view changes run on the UI thread.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IsLoading = false;
            try {
                String[] temp = (String[]) msg.obj;
                FillData2(temp);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                pg.setVisibility(View.GONE);
            }
        }
    };

    //第一次加载数据
    public void FillData(String[] temp) {
        // Unpacks the reply into one map per row, eight strings at a time: a reply of 16 strings
        // gives rows at i = 0 and i = 8, while 20 strings would read temp[20] for a third row and
        // throw, which mHandler catches, leaving the adapter unset.
        list = new ArrayList<Map<String, Object>>();
        //存储到列表中
        Map<String, Object> map;
        //遍历集合
        int first = 0;
        // i jumps to first, which was already moved eight ahead, so each pass starts at the next
        // row.
        for (int i = 0; i < temp.length; i = first) {
            first += 8;
            map = new HashMap<String, Object>();
            map.put("ID", temp[i]);
            map.put("Image", temp[i + 1]);
            map.put("Name", temp[i + 2]);
            map.put("SAddress", temp[i + 3]);
            map.put("RAddress", temp[i + 4]);
            map.put("Other", temp[i + 5]);
            map.put("TownID", temp[i + 6]);
            map.put("StoreID", temp[i + 7]);
            list.add(map);
        }
        listView = (ListView) this.findViewById(R.id.WaresPostLV);
        //实例化自定义适配器
        Adapter = new WaresPostAdapter(PaidWaresPost.this, list, R.layout.global_wares_post_items,
                new String[]{"ID", "Image", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"}, new int[]{R.id.PictureIV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV,
                R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);
        LayoutInflater inflater = getLayoutInflater();
        moreView = inflater.inflate(R.layout.global_more_data, null);
        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        // The footer with the progress bar is added before setAdapter so the list is created with
        // it; it also makes the footer the last position that onScroll can report.
        listView.addFooterView(moreView);
        listView.setAdapter(Adapter);
        pg.setVisibility(View.GONE);
        // Registered last, so onScrollStateChanged only runs once Adapter exists.
        listView.setOnScrollListener(this);
    }

    //下滑加载数据
    public void FillData2(String[] temp) {
        //存储到列表中
        Map<String, Object> map;
        //遍历集合
        int first = 0;
        for (int i = 0; i < temp.length; i = first) {
            first += 8;
            map = new HashMap<String, Object>();
            map.put("ID", temp[i]);
            map.put("Image", temp[i + 1]);
            map.put("Name", temp[i + 2]);
            map.put("SAddress", temp[i + 3]);
            map.put("RAddress", temp[i + 4]);
            map.put("Other", temp[i + 5]);
            map.put("TownID", temp[i + 6]);
            map.put("StoreID", temp[i + 7]);
            list.add(map);
        }
        //通知适配器刷新
        Adapter.notifyDataSetChanged();
        pg.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView arg0, int first, int arg2, int arg3) {
        // With 10 rows the footer sits at position 10; if rows 5 to 10 are visible, first is 5 and
        // arg2 is 6, giving 5 + 6 - 1 = 10.
        lastVisibleIndex = first + arg2 - 1;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        //判断是否滑到底部
        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !IsLoading) {
            GetNetState state = new GetNetState();
            boolean isconnect = state.IsConnected(PaidWaresPost.this);
            if (isconnect) {
                pg.setVisibility(View.VISIBLE);
                // Raised on the UI thread before the worker starts; the worker reads it when
                // building the path, e.g. ".../2/10" on the first scroll load.
                CurrentPage = CurrentPage + 1;
                IsLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        String[] result = dataReturn.ReturnData("ProGetPaidPostByOwnerName/" + TownID + "/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = result;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // CurrentPage is not raised here, so the same page is requested on a later scroll
                // once the network is back.
                Toast.makeText(PaidWaresPost.this, "网络无法连接！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the shared app menu for this screen.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu and is reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(PaidWaresPost.this, item);
        return true;
    }
}
