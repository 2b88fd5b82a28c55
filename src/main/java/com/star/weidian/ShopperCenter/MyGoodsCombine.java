/*
 * Shows the logged-in member's combined orders as a list loaded ten at a time from the server.
 * onCreate reads the member name, fetches page 1 on a background thread and posts the reply to
 * mHandler, whose FillData builds the list, the adapter and the loading footer on the main thread.
 * When scrolling stops with the footer in view, onScrollStateChanged requests the next page, and
 * mHandler2 passes it to FillData2, which appends rows. CurrentPage and isLoading keep these
 * requests in order. A tap on a row opens MyGoodsCombineDetail with that row's ID.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsCombineListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsCombine extends Activity implements AbsListView.OnScrollListener{

    QMUITopBarLayout mTopBar;

    /**
     * Last started request thread, kept only so onStop can interrupt it; each newer request
     * replaces the reference.
     */
    Thread thread;

    /**
     * Row maps created by FillData and extended by FillData2; the adapter shows this same list, so
     * appended rows appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private GoodsCombineListAdapter Adapter;

    private View bottomView;
    /**
     * Loading text in the list footer; it is shown while a next page is requested and hidden again
     * when the page arrives or fails.
     */
    private TextView bottomTV;
    //用一个int类型来记录最后一个可见数据项的index
    private int lastVisibleIndex;
    //当前页及每页个数
    private int CurrentPage=1;
    private int PageSize=10;
    private String MemberName="";
    /**
     * True from the start of a next-page request until mHandler2 has handled its reply, so further
     * idle scroll events start no second request.
     */
    private boolean isLoading=false;


    /**
     * Needs mTopBar, so it is called only after ButterKnife has bound the inflated layout.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的并送订单");//系统栏标题

        //选择更多功能
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsCombine.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * PostInfo is a flat array with six strings per row: ID, post number, wares total, quantity
     * total, amount total and register time. For example, 12 strings give two rows and 0 strings
     * give an empty list. A length that is not a multiple of six, or a null array, throws, and the
     * exception reaches mHandler's catch.
     */
    public void FillData(String[] PostInfo) {
        list = new ArrayList<>();
        for (int i= 0; i<PostInfo.length;) {
            Map<String, Object> map = new HashMap<>();
            map.put("GoodsCombineID",PostInfo[i+0]);
            map.put("PostNumber",PostInfo[i+1]);
            map.put("WaresTotal",PostInfo[i+2]);
            map.put("QuantityTotal",PostInfo[i+3]);
            map.put("AmountTotal",PostInfo[i+4]);
            map.put("RegisterTime",PostInfo[i+5]);
            list.add(map);
            i=i+6;
        }

        //获取ListView对象
        listView = (ListView) findViewById(R.id.GoodsCombineLV);
        // The keys and view ids are given in the same order, so key i fills view i of each row.
        Adapter = new GoodsCombineListAdapter(
                this,
                list,//数据源
                R.layout.global_goods_combine_list_items,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[] {"GoodsCombineID","PostNumber","WaresTotal","QuantityTotal","AmountTotal","RegisterTime"},
                //ListItem的XML文件里面对应的TextView ID
                new int[] {R.id.IDTV,R.id.PostNumberTV,R.id.WaresTotalTV,R.id.QuantityTotalTV,R.id.AmountTotalTV,R.id.RegisterTimeTV}
        );
        //添加并且显示
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, as older platform versions refuse a footer added
        // after the adapter is set.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Scroll events are handled only from here on, so onScrollStateChanged never sees a null
        // Adapter or bottomTV.
        listView.setOnScrollListener(this);
    }
    /**
     * Appends rows in the same six-string layout as FillData and refreshes the list. FillData must
     * have run first, because list, Adapter and bottomTV come from it.
     */
    public void FillData2(String[] PostInfo) {
        for (int i= 0; i<PostInfo.length;) {
            Map<String, Object> map = new HashMap<>();
            map.put("GoodsCombineID",PostInfo[i+0]);
            map.put("PostNumber",PostInfo[i+1]);
            map.put("WaresTotal",PostInfo[i+2]);
            map.put("QuantityTotal",PostInfo[i+3]);
            map.put("AmountTotal",PostInfo[i+4]);
            map.put("RegisterTime",PostInfo[i+5]);
            list.add(map);
            i=i+6;
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(MyGoodsCombine.this); // 状态栏透明

        // The layout is inflated by hand so ButterKnife can fill mTopBar before initTopBar uses it
        // and before it becomes the content view.
        final View mLoginView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_combine, null);
        ButterKnife.bind(MyGoodsCombine.this, mLoginView);
        initTopBar();
        setContentView(mLoginView);
        new LoginVerify().MemberLoginVerify(MyGoodsCombine.this);

        //读取登录会员账号
        SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // An empty string is used when no member name was saved.
        MemberName = sharedPreferences.getString("MemberName", "");

        boolean isNetWork=new GetNetState().IsConnected(MyGoodsCombine.this);
        if(isNetWork){
            // The request runs off the main thread; its reply, null or not, goes to mHandler,
            // which runs on the main thread.
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    // For a member name abc the path is ProGetGoodsCombineByMemberName/abc/1/10,
                    // which asks for page 1 with ten rows.
                    String[] PostInfo = new DataReturn().ReturnData("ProGetGoodsCombineByMemberName/"+MemberName+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj=PostInfo;
                    mHandler.sendMessage(msg);
                    // Calling quit before loop makes loop return at once, so the thread ends after
                    // sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsCombine.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        //点击每个单元项跳转页面
        final ListView wListView = (ListView) findViewById(R.id.GoodsCombineLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer yields null here, since it was added without data, and the
                // tap is ignored.
                Map<String, Object> dt=(Map<String, Object>) wListView.getItemAtPosition(position);
                if (dt == null) {
                    return;
                }
                // The ID is sent as a string extra under the key that MyGoodsCombineDetail reads.
                String GoodsCombineID = dt.get("GoodsCombineID").toString();
                Intent intent = new Intent(MyGoodsCombine.this, MyGoodsCombineDetail.class);
                Bundle extras = new Bundle();
                extras.putString("GoodsCombineID", GoodsCombineID);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The index counts the footer too. With 10 rows, first visible item 3 and 8 items visible,
        // the value is 10, which is the footer's index and equals Adapter.getCount() in the check
        // below.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //滑动停止且滑到最后一条数据时，加载新的数据
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            //显示正在加载
            bottomTV.setVisibility(View.VISIBLE);

            //加载更多，每页个数PageSize
            CurrentPage++;//加载第几分页
            // CurrentPage was raised before this check; without a network it is lowered again
            // below, so the same page is asked for next time.
            boolean isNetWork=new GetNetState().IsConnected(MyGoodsCombine.this);
            if(isNetWork){
                isLoading=true;
                // The page is copied into a final local so the thread sends the number chosen now,
                // even if CurrentPage changes later.
                final int page=CurrentPage;
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        String[] PostInfo = new DataReturn().ReturnData("ProGetGoodsCombineByMemberName/"+MemberName+"/"+page+"/"+PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj=PostInfo;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyGoodsCombine.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Only the most recent request thread is interrupted, and the reference is dropped.
        if(thread !=null){
            thread.interrupt();
            thread =null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // Every screen here shows the app-wide menu layout.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection is handed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(MyGoodsCombine.this, item);
        return true;
    }


    /**
     * Created during field initialization on the main thread, so FillData runs on the UI thread,
     * where views may be touched. A failure there is printed; a failed request (null) is told.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] SceneInterl=(String[])msg.obj;
                FillData(SceneInterl);
            }catch (Exception e){
                e.printStackTrace();
                // Only a null reply shows the failure toast; other errors in FillData are only
                // printed.
                if (msg.obj == null) {
                    Toast.makeText(MyGoodsCombine.this, "数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Created on the main thread like mHandler; appends a next page through FillData2.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                String[] SceneInterl=(String[])msg.obj;
                FillData2(SceneInterl);
            }catch (Exception e){
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }finally {
                // Cleared in every outcome, so the next idle scroll at the footer can request
                // again.
                isLoading=false;
            }
        }
    };
}
