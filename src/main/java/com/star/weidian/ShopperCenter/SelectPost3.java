/*
 * Shows the delivery records of the member named in shared preferences, ten per page, and lets the
 * user choose one for the express number passed in by the launching intent. A worker thread
 * fetches page 1 in onCreate and posts it to mHandler, whose FillData builds the rows, adapter and
 * footer. When the list comes to rest with the footer visible, the next page is fetched and handed
 * to mHandler2, and FillData2 appends it. The footer's visibility marks a load in progress, and
 * CurrentPage is rolled back when a load fails. Choosing a row opens ChangeGoodsExpress with the
 * express number and the record's ID and name.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.Button;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPost3 extends Activity implements AbsListView.OnScrollListener
{
    Handler handler;
    /**
     * Holds the most recently started fetch worker; each new fetch replaces it.
     */
    Thread thread = null;
    String MemberName = "", ExpressNumber = "";
    /**
     * Last page requested: raised before each further fetch and lowered when that fetch cannot
     * start or its result fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Position of the lowest visible row, footer included, as last reported by onScroll.
     */
    private int lastVisibleIndex;
    /**
     * One map per record, keyed ID, Name, SAddress, RAddress and Other; FillData creates the list
     * and FillData2 grows it.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private View bottomView;
    /**
     * Footer label; visible only while a further page is being fetched.
     */
    private TextView bottomTV;
    private MyPostListAdapter Adapter;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Relies on mTopBar having been injected by ButterKnife.bind. The left button finishes the
     * screen and the right one opens ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择配送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SelectPost3.this, ReturnCenter.class);
                startActivity(it);
            }
        });
    }
    /**
     * Constructed on the main thread along with the activity, so it handles the first page there.
     * A null result makes FillData throw, and only in that case does a failure toast appear; other
     * errors are just logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ss=(String[]) (msg.obj);
                FillData(ss);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SelectPost3.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Takes the array in groups of five (ID, Name, SAddress, RAddress, Other): 15 strings make 3
     * rows, while 12 strings throw at index 12. The scroll listener is set last, so scroll
     * callbacks always find Adapter and bottomTV assigned.
     */
    public void FillData(String[]ss) {
        list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<ss.length;i+=5)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",ss[i]);
            map.put("Name",ss[i+1]);
            map.put("SAddress",ss[i+2]);
            map.put("RAddress",ss[i+3]);
            map.put("Other",ss[i+4]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.PostLV);
        Adapter = new MyPostListAdapter(SelectPost3.this, list, R.layout.shoppercenter_my_post_list_items,
                new String[] {"ID", "Name", "SAddress", "RAddress", "Other"},
                new int[] {R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV});
        // The footer goes in before setAdapter, as older Android versions demand. With n rows it
        // sits at position n.
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Handles page 2 and later on the main thread. A null array or a length that is not a multiple
     * of five throws inside FillData2 and is caught here.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ss = (String[]) (msg.obj);
                FillData2(ss);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends rows grouped as in FillData, redraws the list and hides the footer so another load
     * may start. An empty result leaves the list unchanged and keeps the raised page number.
     */
    public void FillData2(String[] ss) {
        for (int i = 0; i < ss.length; i += 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", ss[i]);
            map.put("Name", ss[i + 1]);
            map.put("SAddress", ss[i + 2]);
            map.put("RAddress", ss[i + 3]);
            map.put("Other", ss[i + 4]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_select_post3, null);
        // mTopBar is only assigned by this call, so it must run before initTopBar.
        ButterKnife.bind(this, contentView);
        initTopBar();
        // Must be set before the findViewById lookups that follow.
        setContentView(contentView);

        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(SelectPost3.this);

        // Requires intent extras with ExpressNumber; with no extras, getExtras() returns null and
        // this call throws.
        ExpressNumber=getIntent().getExtras().getString("ExpressNumber");

        // Final so the click listener below can read the number from it.
        final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        ExpressNumbertv.setText(ExpressNumber);

        Button SelecttownbBt = (Button) findViewById(R.id.SelectTownPostBT);
        SelecttownbBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent it = new Intent(SelectPost3.this, SelectTownPost.class);
                startActivity(it);
            }
        });

        SharedPreferences preferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // A missing entry gives an empty name in the request path.
        MemberName = preferences.getString("MemberName", "");

        GetNetState gns = new GetNetState();
        // Offline, no first page is loaded and the list stays without an adapter or scroll
        // listener.
        if (gns.IsConnected(SelectPost3.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets a Looper. loop() runs after the message is sent; the looper
                    // quits just before it, so it returns at once.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Page 1 of size 10 gives a path ending in /1/10.
                    String[] ss = dr.ReturnData("ProGetPostByMemberName/" + MemberName+"/"+""+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ss;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else
            Toast.makeText(SelectPost3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        final ListView plistView = (ListView) findViewById(R.id.PostLV);
        plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //parent为AdapterView<?>的实例；
                Map<String,Object> mt=(Map<String,Object>) plistView.getItemAtPosition(position);
                // The footer row has no data item, so getItemAtPosition returns null for it and
                // the tap is ignored.
                if (mt == null) {
                    return;
                }
                String PostID=mt.get("ID").toString();
                String PostName=mt.get("Name").toString();

                Intent it = new Intent(SelectPost3.this, ChangeGoodsExpress.class);
                Bundle bundle=new Bundle();
                // Sends the number shown in the TextView, which equals ExpressNumber.
                bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                bundle.putString("PostID",PostID);
                bundle.putString("PostName",PostName);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
    {
        // Example: 8 rows shown starting at position 3 give lastVisibleIndex 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Fetches more only when the list has come to rest, the footer's position
        // (Adapter.getCount()) is the last visible one and no fetch is running. With 20 rows the
        // footer is at 20, so seeing it requests page 3.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            bottomTV.setVisibility(View.VISIBLE);
            // Set before the thread starts, so the worker's path carries the new number, e.g.
            // /3/10.
            CurrentPage += 1;
            GetNetState gns = new GetNetState();
            if (gns.IsConnected(SelectPost3.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] ss = dr.ReturnData("ProGetPostByMemberName/" + MemberName+"/"+""+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ss;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Offline: revert the page number and hide the footer so a later scroll can retry.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(SelectPost3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the app-wide menu; returning true displays it.
        MenuInflater inflater = new MenuInflater(this);
        //第一个参数：用于指定我们通过哪一个资源文件来创建菜单；
        //第二个参数：用于指定我们的菜单项将添加到哪一个Menu对象当中。
        //这里直接使用onCreateOptionsMenu()方法中传入的menu参数，
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every selection, and true marks it as consumed.
        AppMenu am = new AppMenu();
        am.ShowMenu(SelectPost3.this, item);
        return true;
    }
}
