/*
 * Lists the logged-in member's comments page by page and opens the responses to a comment when it
 * is tapped. onCreate starts a worker that fetches page 1 and posts the string array to mHandler,
 * which builds the list, the adapter and the loading footer in FillData. When the member scrolls
 * to the footer, onScrollStateChanged fetches the next page on a new worker, and mHandler2 appends
 * it through FillData2. CurrentPage, list, Adapter and bottomTV are shared across these steps. The
 * visibility of bottomTV also marks that a page load is in flight.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class MyComment extends Activity implements OnScrollListener
{
    /**
     * The page last requested, starting at 1. It is raised before each next-page request and
     * lowered again when that request fails.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per page; sent with every request.
     */
    private int PageSize = 10;
    private ListView listView;
    /**
     * Created by FillData and appended to by FillData2. The adapter reads this same list, so
     * appended rows show after notifyDataSetChanged.
     */
    private List<Map<String,Object>> list;
    /**
     * Set by onScroll to the position of the last visible row, with the footer counted as a row.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private InfoListAdapter Adapter;
    /**
     * Footer text shown while the next page loads; its visibility is checked before another load
     * starts.
     */
    private TextView bottomTV;
    /**
     * Read from saved preferences in onCreate (empty if none is stored) and reused for every page
     * request.
     */
    private String MemberName = "";
    /**
     * Holds only the latest worker; each page load replaces it.
     */
    Thread thread = null;

    QMUITopBarLayout mTopBar;


    private void initTopBar()
    {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("商品评论");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyComment.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    //*************************************************************************************************
    //数据使用线程传递后，发送到Handler
    //Handler接受消息，进行数据处理
    //*************************************************************************************************
    Handler mHandler = new Handler()
    {
        // The handler is created with the activity on the main thread, so this runs there and
        // FillData may touch views. A reply whose length is not a multiple of four throws inside
        // FillData; a failed request (null) is also told.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                //获取返回数据
                String[] ReturnSTR = (String[]) msg.obj;
                //填充数据
                FillData(ReturnSTR);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null)
                {
                    Toast.makeText(MyComment.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Expects the reply flattened in groups of four strings: ID, text, author, time. Eight strings
     * give two rows. The method rebuilds the list and adds the footer, and only then registers the
     * scroll listener, so onScrollStateChanged never runs before Adapter and bottomTV exist.
     */
    public void FillData(String[] STR)
    {
        //装载数据
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < STR.length; i = i + 4)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", STR[i]);
            map.put("Info", STR[i + 1]);
            map.put("Author", STR[i + 2]);
            map.put("Time", STR[i + 3]);
            list.add(map);
        }

        //填充数据
        listView = (ListView) findViewById(R.id.CommentLV);
        Adapter = new InfoListAdapter(this,list,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer row carries no data item, and footers added before setAdapter also work on
        // older Android versions.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        //底部显示获取的信息内容
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //对ListView进行监听
        listView.setOnScrollListener(this);
    }
    /**
     * Appends a later page, in the same four-string groups, to the list the adapter already holds.
     * It then hides the footer text so that the next scroll to the end can load again. An empty
     * reply adds nothing and leaves CurrentPage raised.
     */
    public void FillData2(String[] STR)
    {
        //装载数据
        for (int i = 0; i < STR.length; i = i + 4)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", STR[i]);
            map.put("Info", STR[i + 1]);
            map.put("Author", STR[i + 2]);
            map.put("Time", STR[i + 3]);
            list.add(map);
        }
        //更新数据
        Adapter.notifyDataSetChanged();

        //去除底部显示获取信息内容
        bottomTV.setVisibility(View.GONE);
    }
    //*************************************************************************************************
    //数据使用线程传递后，发送到Handler
    //Handler接受消息，进行数据处理
    //*************************************************************************************************
    Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                //获取返回数据
                String[] ReturnSTR = (String[]) msg.obj;
                //填充数据
                FillData2(ReturnSTR);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Undoes a failed page: the counter goes back so the next scroll to the end asks
                // for the same page again, and hiding the footer text allows loading again.
                CurrentPage=CurrentPage-1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null)
                {
                    Toast.makeText(MyComment.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //标题与状态栏融合
        QMUIStatusBarHelper.translucent(this);
        //布局引入,注意后面设置setContentView时布局名要相同
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_comment, null);
        View contentView = view;
        ButterKnife.bind(this,contentView);
        //设置顶部标题
        initTopBar();
        //显示对应的界面
        setContentView(view);

        //用户登录判定
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyComment.this);

        //获取手机存储数据
        SharedPreferences sharePre = MyComment.this.getSharedPreferences("MemberName", MODE_PRIVATE);
        // Stored before the worker starts, because the worker reads this field to build its
        // request.
        MemberName = sharePre.getString("MemberName", "");

        //判断网络是否连接，若无法连接，返回提示
        //开始事务处理
        GetNetState IsConnectedorNot = new GetNetState();
        boolean IsConnected = IsConnectedorNot.IsConnected(MyComment.this);
        if (IsConnected == true)
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();

                    DataReturn getData = new DataReturn();
                    // Example: member name m1 with CurrentPage 1 gives
                    // ProGetCommentByMemberName/m1/1/10.
                    String dataStr = "ProGetCommentByMemberName/" + MemberName + "/" + CurrentPage + "/" + PageSize;
                    String[] ReturnSTR = getData.ReturnData(dataStr);
                    // Posting to mHandler hands the array to the main thread, where the views may
                    // be touched.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnSTR;
                    mHandler.sendMessage(msg);
                    // Quitting first makes the loop below return at once, so the worker ends after
                    // this single request.
                    Looper.myLooper().quit();
                    //进入消息循环
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(MyComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //点击条目事件处理
        final ListView listView = (ListView) findViewById(R.id.CommentLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String, Object> choiceMap = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer row has no data item, so tapping it yields null and is ignored.
                if (choiceMap == null)
                {
                    return;
                }
                String CommentID = choiceMap.get("ID").toString();
                String Comment = choiceMap.get("Info").toString();

                //传递数据实现其它同名文件之间传递数据
                Intent intent = new Intent(MyComment.this,MyCommentResponse.class);
                Bundle extras = new Bundle();
                extras.putString("CommentID",CommentID);
                extras.putString("Comment",Comment);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }

    //当列表滚动停止后
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        //如果拉到最后，开始载入数据
        //刷新步骤一样，开始事务处理后，再通过Adapter刷新
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()
                && bottomTV.getVisibility() != View.VISIBLE)
        {
            //设置底部显示获取信息内容
            bottomTV.setVisibility(View.VISIBLE);
            //获取下一页的内容
            CurrentPage=CurrentPage+1;

            //判断网络是否连接，若无法连接，返回提示
            //开始事务处理
            GetNetState IsConnectedorNot = new GetNetState();
            // Reached only when scrolling has stopped, the footer is the last visible row and no
            // load is in flight. Example: with 10 rows the footer sits at position 10, and a view
            // showing rows 5 to 10 gives lastVisibleIndex 10, which equals Adapter.getCount(), so
            // page 2 is requested. The footer text is already shown and CurrentPage already raised
            // at this point.
            boolean IsConnected = IsConnectedorNot.IsConnected(MyComment.this);
            if (IsConnected == true)
            {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String StoredProcedureName = "ProGetCommentByMemberName";
                        //调用后台返回数据
                        DataReturn GetData = new DataReturn();
                        // Reads CurrentPage after the main thread has raised it, so for page 2 the
                        // request ends in /2/10.
                        String dataStr = StoredProcedureName+"/"+MemberName + "/" + CurrentPage + "/" + PageSize;
                        String[] ReturnSTR = GetData.ReturnData(dataStr);
                        // Results go to mHandler2, which appends to the list instead of rebuilding
                        // it.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnSTR;
                        mHandler2.sendMessage(msg);
                        // As on first load, the loop below returns at once and the worker ends.
                        Looper.myLooper().quit();
                        //进入消息循环
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                // Without a connection, the raise and the footer text are undone so a later scroll
                // can retry the same page.
                CurrentPage=CurrentPage-1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //当列表在滚动时，计算当前拉了多少列表
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Index of the last visible row among all rows, footer included; for example, first row 5
        // with 6 visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

    }
    /***********************
     * 程序回退时的重写方法
     ***********************/
    @Override
    public void finish()
    {
        super.finish();
    }

    /***********************
     * 活动暂停时的重写方法
     ***********************/
    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /************************
     * 活动关闭时的重写方法
     ************************/
    protected void onStop()
    {
        super.onStop();
        //线程中断
        if (thread != null)
        {
            // Interrupts only the latest worker and drops the reference.
            thread.interrupt();
            thread = null;
        }

    }

    /**********************************
     * 活动只要一关闭,就会调用这个函数
     **********************************/
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /******************************
     * 以下两个方法显示导航栏菜单
     *******************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every menu choice is passed to AppMenu, and returning true marks it as handled.
        AppMenu AM = new AppMenu();
        AM.ShowMenu(this,menuItem);
        return true;
    }
}
