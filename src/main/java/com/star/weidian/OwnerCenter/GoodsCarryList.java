/*
 * Shows a paged list of goods-carry records for the signed-in member in the stored town. Each page
 * is fetched on a worker thread and handed to the UI thread through one of two handlers. onCreate
 * requests page 1, and mHandler passes the result to FillData, which builds the adapter and the
 * "load more" footer. When scrolling stops with the footer visible, onScrollStateChanged raises
 * CurrentPage and requests the next page, which mHandler2 passes to FillData2 to append.
 * CurrentPage and isLoading are shared between these paths to prevent overlapping loads and to
 * roll back the page number on failure.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.GoodsCarryListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCarryList extends Activity implements AbsListView.OnScrollListener{

    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    private List<Map<String ,Object>> list;
    private GoodsCarryListAdapter Adapter;
    /**
     * Position of the last visible row as computed in onScroll; it equals Adapter.getCount()
     * exactly when the footer row is on screen.
     */
    private int lastVisibleIndex;
    /**
     * True while a next-page request is in flight; it is set before the thread starts and cleared
     * by mHandler2 whether the page parsed or not.
     */
    private boolean isLoading;
    /**
     * 1-based page number sent to the server; it is raised before a next-page request and lowered
     * again when that request cannot be made or its result fails to parse.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    private String TownID,OwnerName;
    /**
     * Most recent worker thread; onStop interrupts it and drops the reference.
     */
    Thread thread;

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCarryList.this.finish();
            }
        });
        mTopBar.setTitle("货物并送列表");
        // The overflow button opens ReturnCenter.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsCarryList.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar before initTopBar uses it
        // and before the view becomes the content view.
        View thisView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_carry_list, null);
        ButterKnife.bind(this, thisView);
        initTopBar();
        setContentView(thisView);

        //自动登录验证
        LoginVerify verify=new LoginVerify();
        verify.MemberLoginVerify(this);

        //取出城镇ID
        SharedPreferences sharedpreferences_TownID=getSharedPreferences("TownID",Context.MODE_PRIVATE);
        // Missing preferences yield empty strings, which are still placed into the request path.
        TownID=sharedpreferences_TownID.getString("TownID", "");

        //取出会员姓名
        SharedPreferences sharedpreferences_MemberName=getSharedPreferences("MemberName",Context.MODE_PRIVATE);
        OwnerName=sharedpreferences_MemberName.getString("MemberName", "");

        //检查网络
        GetNetState getnetstate=new GetNetState();
        //如果网络正常
        if(getnetstate.IsConnected(this))
        {
            //单开一个线程
            thread = new Thread(new Runnable()
            {
                @Override

                public void run() {

                    // The worker gets its own Looper, which is quit before Looper.loop() so this
                    // thread ends after the result has been posted.
                    Looper.prepare();
                    //设定获取的数据要求及格式
                    DataReturn datareturn = new DataReturn();
                    // The request is one slash-separated path of procedure name, town, owner, page
                    // and page size, so the first request ends in "/1/10".
                    String[] data = datareturn.ReturnData("ProGetGoodsCarryByOwnerName"+"/"
                            +TownID+"/"
                            +OwnerName+"/"
                            +CurrentPage+"/"
                            +PageSize);

                    //把拿到的数据传入mHandle这个handle中
                    Message message=mHandler.obtainMessage();
                    // The string array travels to the UI thread as the message object, because
                    // FillData touches views and must run there.
                    message.obj=data;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                };
            });

            thread.start();
        }
        //网络无法连接时
        else
        {
            // Without a network no request is made, so the list never gets an adapter or footer
            // and scroll paging never starts.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // 单击事件
        final ListView slistView = (ListView) this.findViewById(R.id.GoodsCarryLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取信息ID的值
                if (slistView.getItemAtPosition(position) == null) return;
                // The footer was added with no data, so its position returns null and is skipped
                // above; real rows are maps keyed as in FillData.
                String CarryID = ((Map<String, String>) slistView.getItemAtPosition(position)).get("GoodsCarryID").toString();
                Intent intent = new Intent(GoodsCarryList.this,GoodsCarryDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsCarryID", CarryID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    //第一次填充listView数据的handle
    Handler mHandler = new Handler(){
        // Runs on the main thread, where this Handler was created along with the activity; a null
        // or malformed result makes FillData throw, which is only logged.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String [] webdata=(String [])msg.obj;
                FillData(webdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //数据填充到适配器中
    public void FillData(String[] webData) {

        // The response is a flat array of six consecutive strings per record, so 12 strings give
        // two rows; a length that is not a multiple of six throws at the last partial record.
        list = new ArrayList<Map<String,Object>>();

        //确定Map里面每一条并送记录的信息
        for(int i=0; i < webData.length; i=i+6){
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("GoodsCarryID", webData[i]);
            map.put("PostTool", webData[i+1]);
            map.put("PostDistance", webData[i+2]);
            map.put("PostTime", webData[i+3]);
            map.put("PostFee", webData[i+4]);
            map.put("RegisterTime", webData[i+5]);
            list.add(map);
        }

        //listView填充数据适配器
        listView=(ListView)findViewById(R.id.GoodsCarryLV);
        Adapter=new GoodsCarryListAdapter(this, list,
                R.layout.global_goods_carry_list_items,
                new String[] {"GoodsCarryID", "PostTool", "PostDistance", "PostTime", "PostFee", "RegisterTime" },
                new int[] {R.id.IDTV, R.id.PostToolTV, R.id.PostDistanceTV, R.id.PostTimeTV, R.id.PostFeeTV, R.id.RegisterTimeTV });

        //listview绑定底部“加载更多”
        bottomView=this.getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter and sits at list position Adapter.getCount(),
        // which is what the scroll check tests for.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Paging is enabled only here, after the first page is shown, so FillData2 always finds
        // list, Adapter and bottomTV already set.
        listView.setOnScrollListener(this);

    }
    //当滑动ListView到最后一行的时候，加载新数据到list中
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断是否是滚动到最后一行的，然后再判断是否滚动停止的
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading)
        {
            // This runs only when scrolling has stopped, the footer is visible and no load is
            // pending. For example, with 10 rows at positions 0 to 9 the footer is at 10 and
            // lastVisibleIndex is 10.
            bottomTV.setVisibility(View.VISIBLE);
            //另开一个进程去加载新数据
            CurrentPage=CurrentPage+1;
            //检查网络
            GetNetState getnetstate=new GetNetState();
            //如果网络正常
            if(getnetstate.IsConnected(this))
            {
                //单开一个线程
                thread = new Thread(new Runnable()
                {
                    @Override
                    public void run() {

                        // run reads CurrentPage when it executes, after the increment above, so
                        // this asks for the next page.
                        Looper.prepare();
                        //设定获取的数据要求及格式
                        DataReturn datareturn = new DataReturn();
                        String[] data = datareturn.ReturnData("ProGetGoodsCarryByOwnerName"+"/"
                                +TownID+"/"
                                +OwnerName+"/"
                                +CurrentPage+"/"
                                +PageSize);

                        //把拿到的数据传入mHandler2这个handle中
                        Message message=mHandler2.obtainMessage();
                        message.obj=data;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    };
                });

                // This is set before start so that another idle scroll at the bottom cannot launch
                // a second request.
                isLoading = true;
                thread.start();
            }
            //网络无法连接时
            else
            {
                bottomTV.setVisibility(View.GONE);
                // The increment is undone so the same page is requested on the next attempt.
                CurrentPage=CurrentPage-1;
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The ListView calls this on every scroll; it only keeps lastVisibleIndex current, and the
     * footer counts as a row.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //计算最后可见条目的索引
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //其它进程成功后提交到handle2中的数据填充到适配器中
    public void FillData2(String[] webData){
        //确定Map里面每一条并送记录的信息
        for(int i=0; i < webData.length; i=i+6){
            // Rows use the same six-field layout as FillData, but they are appended to the
            // existing list and the adapter is notified instead of rebuilt.
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("GoodsCarryID", webData[i]);
            map.put("PostTool", webData[i+1]);
            map.put("PostDistance", webData[i+2]);
            map.put("PostTime", webData[i+3]);
            map.put("PostFee", webData[i+4]);
            map.put("RegisterTime", webData[i+5]);
            list.add(map);
        }
        //更新listView
        Adapter.notifyDataSetChanged();
        //隐藏“加载更多“文本
        bottomTV.setVisibility(View.GONE);
    }
    //第二次填充更多数据的handle
    Handler mHandler2 = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String [] webdata=(String [])msg.obj;
                // An empty array appends nothing and still counts as success, so the page number
                // stays advanced.
                FillData2(webdata);
            } catch (Exception e) {
                // On failure the footer is hidden and the page number rolled back; the toast
                // appears only when no data came back at all.
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage=CurrentPage-1;
                if (msg.obj == null) {
                    Toast.makeText(GoodsCarryList.this, "加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
            // This is cleared in both outcomes so a later scroll can trigger another load.
            isLoading = false;

        }
    };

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
        //如果值不为空的话，就必须把它的线程stop
        if(null!=thread)
        {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //创建选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater =new MenuInflater(GoodsCarryList.this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(this, item);

        return true;
    }

}
