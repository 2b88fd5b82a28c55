/*
 * Lets the member pick a saved delivery address, loaded page by page. onCreate starts a thread
 * that requests page 1 (10 rows) of the member's posts by name, and mHandler builds the list,
 * footer and scroll listener in FillData. When scrolling stops with the footer in view,
 * onScrollStateChanged raises CurrentPage and starts another thread, whose result mHandler2
 * appends through FillData2, so FillData must have run before any later page. Tapping a row
 * forwards the post's ID and name, with the shown PostNumber, to ChangeGoodsPost, or to
 * AddOrderPost when the screen was opened with an OrderID extra.
 */
package com.star.weidian.ShopperCenter;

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

public class SelectPost extends Activity implements AbsListView.OnScrollListener
{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    Handler handler;
    private TextView bottomTV;
    private View bottomView;
    /**
     * Index of the last row on screen, updated on every onScroll; the footer counts as a row.
     */
    private int lastVisibleIndex;//底部数字
    private List<Map<String, Object>> list;
    private ListView listView;
    private MyPostListAdapter Adapter;
    String MemberName = "";
    String PostNumber="";
    /**
     * Page number sent to the server, starting at 1. It is raised before each later fetch and
     * lowered again when that fetch fails or cannot start.
     */
    private int CurrentPage = 1;
    /**
     * Rows per page, sent as the last path segment.
     */
    private int PageSize = 10;

    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("选择配送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SelectPost.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    Thread thread = null;
    /**
     * Receives only the first page. A null result ends in the load-failure toast through the
     * NullPointerException in FillData.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String[] strResult = (String[]) msg.obj;
                FillData(strResult);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null)
                {
                    Toast.makeText(SelectPost.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Five strings make one record: 10 rows arrive as 50 strings, and row k comes from indices 5k
     * to 5k+4. Each call adds another footer view, and mHandler gets just the one message from
     * onCreate.
     */
    public void FillData(String[] strResult)
    {
        //FillData ListView
        list = new ArrayList<>();
        for (int i = 0; i < strResult.length; i = i + 5)
        {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("ID", strResult[i]);
            listItem.put("Name", strResult[i + 1]);
            listItem.put("SAddress", strResult[i + 2]);
            listItem.put("RAddress", strResult[i + 3]);
            listItem.put("Other", strResult[i + 4]);
            list.add(listItem);
        }
        listView = findViewById(R.id.PostLV);
        Adapter = new MyPostListAdapter(this, list,//数据源
                R.layout.shoppercenter_my_post_list_items,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[]{"ID", "Name", "SAddress", "RAddress", "Other"},
                //ListItem的XML文件里面的TextView ID
                new int[]{R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV});
        //底部View，正在加载
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(bottomView);//内含textview，它显示加载，刚开始不显示
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The loading text starts hidden; its visibility also marks whether a page fetch is under
        // way.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    /**
     * Receives later pages and appends them to the list FillData built.
     */
    Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String[] strResult = (String[]) msg.obj;
                FillData2(strResult);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Adds to the same list object the adapter holds, so notifyDataSetChanged shows the new rows
     * below the earlier ones. Hiding the loading text lets the next scroll fetch again.
     */
    public void FillData2(String[] strResult)
    {
        //FillData ListView
        for (int i = 0; i < strResult.length; i = i + 5)
        {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("ID", strResult[i]);
            listItem.put("Name", strResult[i + 1]);
            listItem.put("SAddress", strResult[i + 2]);
            listItem.put("RAddress", strResult[i + 3]);
            listItem.put("Other", strResult[i + 4]);
            list.add(listItem);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(SelectPost.this).inflate(R.layout.shoppercenter_select_post, null);
        //绑定注解
        ButterKnife.bind(this,view);
        //初始化顶部导航
        initTopBar();
        //显示导航
        setContentView(view);
        //登陆验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
    //接收
        Bundle bundle=this.getIntent().getExtras();
        // The intent must carry extras holding PostNumber; without them getExtras is null.
        PostNumber=bundle.getString("PostNumber");
        final TextView PostNumbertv=(TextView)findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);
        Button SelectTownPostBT=(Button)findViewById(R.id.SelectTownPostBT);
        SelectTownPostBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens SelectTownPost with no extras.
                Intent intent=new Intent(SelectPost.this,SelectTownPost.class);
                startActivity(intent);
            }
        });
        SharedPreferences spMemberName = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        // Read from its own preferences file; an absent name becomes the empty string and is still
        // sent as a path segment.
        MemberName = spMemberName.getString("MemberName", "");
        //调用网络通信函数，查询数据
        GetNetState getNetState = new GetNetState();
        //利用import com.star.weidian.Global.GetNetState;功能函数
        if (getNetState.IsConnected(this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    //利用import com.star.weidian.Global.DataReturn;功能函数
                    DataReturn dataReturn = new DataReturn();
                    // The path is name/page/size, so the first request ends in /1/10.
                    String[] strResult = dataReturn.ReturnData("ProGetPostByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = strResult;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(SelectPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView plistView=(ListView)findViewById(R.id.PostLV);
        plistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String, Object> postMap = (Map<String, Object>) plistView.getItemAtPosition(position);
                // The footer row was added without data, so tapping it gives a null item and the
                // click is ignored.
                if (postMap == null)
                {
                    return;
                }
                String PostID = postMap.get("ID").toString();
                String PostName = postMap.get("Name").toString();
                //实例化意图
                Intent intent = new Intent(SelectPost.this, ChangeGoodsPost.class);
                // An order's post (OrderID and WaresName from MyOrderPost) takes the address to AddOrderPost.
                if (getIntent().hasExtra("OrderID")) intent = new Intent(SelectPost.this, AddOrderPost.class).putExtras(getIntent());
                //创建数据包
                Bundle bundle = new Bundle();
                //把数据放入包中
                bundle.putString("PostNumber", PostNumbertv.getText().toString());
                // When the incoming extras are copied first, these keys replace any of the same
                // name, and PostNumber takes the value shown on screen.
                bundle.putString("PostID", PostID);
                bundle.putString("PostName", PostName);
                //把包放入意图
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    //得到底部数字
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example, with the first visible row at 5 and 6 rows visible, the last visible index
        // is 5 + 6 − 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
    //滑动状态
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A fetch needs three things: scrolling has stopped, the footer is on screen, and no fetch
        // is running. The footer is on screen when the last visible index equals the adapter's row
        // count, which is the footer's position. No fetch is running when the loading text is
        // hidden. With 10 rows, the footer sits at position 10, so reaching it asks for page 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the thread starts so the request carries the new page; mHandler2's
            // catch lowers it if the result fails.
            CurrentPage = CurrentPage + 1;
            //调用网络通信函数，查询数据
            GetNetState getNetState = new GetNetState();
            //利用import com.star.weidian.Global.GetNetState;功能函数
            if (getNetState.IsConnected(this))
            {
                thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        //利用import com.star.weidian.Global.DataReturn;功能函数
                        DataReturn dataReturn = new DataReturn();
                        String[] strResult2 = dataReturn.ReturnData("ProGetPostByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = strResult2;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                // With no connection, the page increase is undone and the loading text is hidden,
                // so a later scroll can try the same page again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(SelectPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
