/*
 * Lists the delivery records of the member named in shared preferences, one page at a time, and
 * lets the user pick one for the combine number passed in by the launching intent. onCreate starts
 * a worker thread that fetches page 1 and posts it to mHandler, whose FillData builds the rows,
 * the adapter and a footer. When scrolling stops with the footer on screen, the next page is
 * fetched through mHandler2, and FillData2 appends its rows. CurrentPage and the footer's
 * visibility are shared state: the footer shows only while a further page is loading. Tapping a
 * row opens ChangeGoodsCombine with the combine number and the chosen record's ID and name.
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

public class SelectPost2 extends Activity implements AbsListView.OnScrollListener
{
    Handler handler;
    /**
     * Most recently started fetch worker; onStop interrupts it and clears this field.
     */
    Thread thread = null;
    String MemberName = "", CombineNumber = "";
    /**
     * Number of the last page requested. It is raised before each further fetch and lowered again
     * if that fetch cannot start or its result fails to load.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Adapter position of the last row on screen, footer included. onScroll writes it and
     * onScrollStateChanged reads it.
     */
    private int lastVisibleIndex;
    /**
     * Row data: each map holds ID, Name, SAddress, RAddress and Other. FillData replaces the list
     * and FillData2 appends to it.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private View bottomView;
    /**
     * Footer text; while it is visible a page load is in progress, which blocks a second request.
     */
    private TextView bottomTV;
    private MyPostListAdapter Adapter;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar already injected by ButterKnife.bind, so onCreate calls it only after binding.
     * The left button closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择配送信息2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SelectPost2.this, ReturnCenter.class);
                startActivity(it);
            }
        });
    }
    /**
     * Created with the activity on the main thread, so its messages run there and may touch views.
     * It takes the first page: a null msg.obj makes FillData throw on ss.length and the catch
     * shows a load-failure toast, while other errors are only logged.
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
                    Toast.makeText(SelectPost2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Reads the flat array five strings per row, in the order ID, Name, SAddress, RAddress, Other:
     * 10 strings give 2 rows, and a length that is not a multiple of five throws on the last
     * group. The scroll listener is registered last, so onScrollStateChanged never runs while
     * Adapter or bottomTV is null.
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
        Adapter = new MyPostListAdapter(SelectPost2.this, list, R.layout.shoppercenter_my_post_list_items,
                new String[] {"ID", "Name", "SAddress", "RAddress", "Other"},
                new int[] {R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV});
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require. It sits at
        // position list.size(), the index onScrollStateChanged watches for.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Receives page 2 and later on the main thread. FillData2 throws on a null array or on a
     * length that is not a multiple of five, and either case lands in the catch.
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
     * Uses the same five-string grouping as FillData, refreshes the list and hides the footer,
     * which clears the loading mark. An empty array adds nothing but still counts as loaded, so
     * CurrentPage stays raised.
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
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_select_post2, null);
        // Injects mTopBar; this must come before initTopBar.
        ButterKnife.bind(this, contentView);
        initTopBar();
        // The findViewById calls below search this content view, so it has to be set first.
        setContentView(contentView);

        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(SelectPost2.this);

        // The launching intent must carry extras containing CombineNumber; getExtras() returns
        // null when there are none, and this line would then throw.
        CombineNumber=getIntent().getExtras().getString("CombineNumber");

        // Final so that the item-click listener can read the shown number back when it passes it
        // on.
        final TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);

        Button SelecttownbBt = (Button) findViewById(R.id.SelectTownPostBT);
        SelecttownbBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent it = new Intent(SelectPost2.this, SelectTownPost.class);
                startActivity(it);
            }
        });

        SharedPreferences preferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        MemberName = preferences.getString("MemberName", "");

        GetNetState gns = new GetNetState();
        // With no connection nothing is fetched, so FillData never runs and the list gets neither
        // adapter nor scroll listener.
        if (gns.IsConnected(SelectPost2.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread its own Looper. After the result is posted, the looper
                    // quits, so loop() returns and the thread ends.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // With CurrentPage 1 and PageSize 10 the path ends in /1/10.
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
            Toast.makeText(SelectPost2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        final ListView plistView = (ListView) findViewById(R.id.PostLV);
        plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //parent为AdapterView<?>的实例；
                Map<String,Object> mt=(Map<String,Object>) plistView.getItemAtPosition(position);
                // getItemAtPosition returns null for the footer row, which addFooterView added
                // without data, so taps on the footer are ignored.
                if (mt == null) {
                    return;
                }
                String PostID=mt.get("ID").toString();
                String PostName=mt.get("Name").toString();

                Intent it = new Intent(SelectPost2.this, ChangeGoodsCombine.class);
                Bundle bundle=new Bundle();
                // Passes the number back from the TextView; it holds the same value as
                // CombineNumber.
                bundle.putString("CombineNumber",CombineNumbertv.getText().toString());
                bundle.putString("PostID",PostID);
                bundle.putString("PostName",PostName);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
    }

    /**
     * Example: with rows 5 to 14 on screen, firstVisibleItem is 5 and visibleItemCount is 10, so
     * lastVisibleIndex is 14.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
    {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A load starts only when scrolling has stopped, the last visible position equals
        // Adapter.getCount() (the footer's position) and no load is running. With 10 rows the
        // footer is at 10, so reaching it requests page 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised on the main thread before the worker starts, so the worker builds its path
            // with the new page number, e.g. /2/10.
            CurrentPage += 1;
            GetNetState gns = new GetNetState();
            if (gns.IsConnected(SelectPost2.this)) {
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
                // No connection: undo the increment and clear the loading mark so that a later
                // scroll can try again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(SelectPost2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the worker and drops the reference; a message it has already posted is still
        // delivered to its handler.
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
        MenuInflater inflater = new MenuInflater(this);
        //第一个参数：用于指定我们通过哪一个资源文件来创建菜单；
        //第二个参数：用于指定我们的菜单项将添加到哪一个Menu对象当中。
        //这里直接使用onCreateOptionsMenu()方法中传入的menu参数，
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu and is reported as handled, so none falls through to the
        // default handling.
        AppMenu am = new AppMenu();
        am.ShowMenu(SelectPost2.this, item);
        return true;
    }
}
