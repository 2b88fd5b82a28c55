/*
 * Lists delivery appraisals for one wares item, fetched from the server one page at a time and
 * shown through InfoListAdapter. onCreate reads the wares ID and name from preferences and starts
 * a worker that requests page one and posts the string array to mHandler, which builds the list
 * with FillData. Stopping a scroll with the footer row on screen loads the next page through
 * mHandler2 and FillData2, which append to the same list. CurrentPage and the footer text's
 * visibility are shared by these paths: the page is advanced before a request and stepped back on
 * failure, and a visible footer marks a load in progress.
 */
package com.star.weidian.WaresCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsExpressAppraise extends Activity implements AbsListView.OnScrollListener {

    //声明自定义标题Bar
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private ListView listView;//listview显示
    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the last row on screen, updated on every scroll and read when scrolling
     * stops.
     */
    private int lastVisibleIndex;

    //定义分页变量
    private int CurrentPage = 1;
    /**
     * CurrentPage starts at 1, moves forward before each extra load and back after a failed one;
     * PageSize is sent unchanged as the row count per page.
     */
    private int PageSize = 10;

    //定义变量
    private String WaresID = "";

    private List<Map<String, Object>> list;   //定义List变量
    private InfoListAdapter Adapter;                  //定义InfoListAdapter变量

    Thread thread = null;

    //初始化标题Bar
    private void initTopBar(){
        //添加左边按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            };
        });
        //设置标题
        mTopBar.setTitle("运送评说");
        //添加右边按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent main_intent1 = new Intent(GoodsExpressAppraise.this, ReturnCenter.class);//回主页面
                        startActivity(main_intent1);
                    }
                });
    }

    /**
     * Created on the main thread with the default constructor, so handleMessage runs there and may
     * touch views; this handler takes only the first page.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[])msg.obj;
                FillData(result);//运行数据填充
            }
            catch (Exception e){
                e.printStackTrace();
                // A null reply makes FillData throw on result.length and shows the load-failed
                // toast; any other exception, such as a malformed reply, is only logged and no
                // adapter gets set.
                if (msg.obj == null) {
                    Toast.makeText(GoodsExpressAppraise.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    //数据填充
    public void FillData(String result[]){
        // Each row consumes four consecutive strings: ID, text, author and time. A 12-string reply
        // gives 3 rows; a length that is not a multiple of four throws on the last partial group.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < result.length; i=i+4)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",result[i]);
            map.put("Info",result[i+1]);//评说内容
            map.put("Author", result[i+2]);//评说人
            map.put("Time",result[i+3]);//日期
            list.add(map);
        }
        listView = (ListView)findViewById(R.id.AppraiseLV);
        Adapter = new InfoListAdapter(this,list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"},
                new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});

        // The footer's BottomTV doubles as the loading flag: it is hidden here and made visible
        // only while a further page is being fetched.
        bottomView = this.getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);//添加底部视图  必须在setAdapter前
        listView.setAdapter(Adapter);//设置适配器
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);	//底部行
        bottomTV.setVisibility(View.GONE);//不显示
        // The scroll listener is registered last, after Adapter and bottomTV exist, so
        // onScrollStateChanged never runs before they are set.
        listView.setOnScrollListener(this);
    }


    /**
     * Handles replies for later pages; on any exception it steps CurrentPage back and hides the
     * footer, so the next scroll to the bottom retries that same page.
     */
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[])msg.obj;
                FillData2(result);//运行数据填充
            }
            catch (Exception e){
                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }

        }
    };

    //数据填充
    public void FillData2(String result[]){
        // Rows are appended to the list Adapter already holds, so notifyDataSetChanged is enough
        // to show them; an empty reply adds nothing and just hides the footer.
        for (int i = 0; i < result.length; i=i+4)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",result[i]);
            map.put("Info",result[i+1]);//评说内容
            map.put("Author", result[i+2]);//评说人
            map.put("Time",result[i+3]);//日期
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏充满
        QMUIStatusBarHelper.translucent(GoodsExpressAppraise.this);
        View v= LayoutInflater.from(this).inflate(R.layout.warescenter_goods_express_appraise, null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        // The wares ID and name come from preference files, not from the intent, and default to an
        // empty string when none was saved.
        SharedPreferences sharedPreferences= getSharedPreferences("WaresID",
                Activity.MODE_PRIVATE);
        WaresID = sharedPreferences.getString("WaresID","");
        SharedPreferences shared = getSharedPreferences("WaresName", Activity.MODE_PRIVATE);
        final String WaresName = shared.getString("WaresName", "");
        TextView WaresNameTV = (TextView)findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);

        //判断网络是否连接
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(GoodsExpressAppraise.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {//加载数据
                    Looper.prepare();
                    //获取评说信息
                    DataReturn dr = new DataReturn();
                    // For page 1 with page size 10 the request path ends in /1/10.
                    String []GetResult = dr.ReturnData("ProGetGoodsExpressAppraiseByWaresID/"+
                            WaresID+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = GetResult;
                    mHandler.sendMessage(msg);
                    // Quitting the looper prepared above before calling loop makes loop return at
                    // once, letting the thread end after the message is sent.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();//启动线程
        }else{
            Toast.makeText(GoodsExpressAppraise.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The footer sits right after the data rows. With 10 data rows the footer is at position
        // 10; if the first visible item is 3 and 8 items are visible, 3 + 8 - 1 = 10, which equals
        // Adapter.getCount().
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling has stopped, the footer row is the last one visible,
        // and the footer text is not yet shown, so a page already in flight blocks another
        // request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // The page is advanced before the worker starts so its request reads the new value.
            CurrentPage = CurrentPage + 1;

            //判断网络是否连接
            final GetNetState ns = new GetNetState();
            if(ns.IsConnected(GoodsExpressAppraise.this)){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {//加载数据
                        Looper.prepare();
                        //获取评说信息
                        DataReturn dr = new DataReturn();
                        String []GetResult = dr.ReturnData("ProGetGoodsExpressAppraiseByWaresID/"+
                                WaresID+"/"+CurrentPage+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = GetResult;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();//启动线程
            }else{
                Toast.makeText(GoodsExpressAppraise.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                // Without a network the advance is undone and the footer hidden, so a later scroll
                // can try again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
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
        // Only the latest loader is interrupted, since thread keeps just the most recently started
        // one.
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //打开菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单点击事件监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is passed to AppMenu and reported as handled by returning true.
        new AppMenu().ShowMenu(this,item);
        return true;
    }



}
