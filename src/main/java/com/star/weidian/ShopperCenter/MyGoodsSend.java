/*
 * Lists the member's goods deliveries page by page, PageSize rows per request. onCreate reads the
 * town and member name from preferences and starts a worker that fetches page one; mHandler hands
 * the reply to FillData on the UI thread, which builds the list, footer and adapter and only then
 * registers the scroll listener. When scrolling stops with the footer in view,
 * onScrollStateChanged fetches the next page on a new worker, and mHandler2 appends it through
 * FillData2. Loading and CurrentPage are shared by these steps so that only one extra page is
 * requested at a time.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsSendListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsSend extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker, which is the one onStop interrupts.
     */
    Thread thread;
    private ListView listView;
    private List<Map<String, Object>> list;
    private TextView bottomTV;
    private View bottomView;
    private GoodsSendListAdapter Adapter;
    /**
     * Position of the last row on screen, kept by onScroll and compared with the adapter count to
     * tell when the footer is showing.
     */
    private int lastVisibleIndex;
    private String TownID,MemberName;
    /**
     * CurrentPage is the page being requested or last loaded; it starts at 1, is raised before
     * each extra fetch and is lowered again when that fetch fails.
     */
    private int CurrentPage=1,PageSize=10;
    /**
     * True while an extra page is in flight, blocking further requests until mHandler2 finishes
     * either way.
     */
    private boolean Loading=false;
    /**
     * The left button closes the screen and the right one opens ReturnCenter; mTopBar must already
     * be bound.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGoodsSend.this.finish();
            }
        });
        mTopBar.setTitle("我的单送列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyGoodsSend.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread with no Looper argument, so results posted from worker threads
     * run here on the UI thread. A failing parse is caught and printed; a null reply is told.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] ss= (String[]) msg.obj;
                FillData(ss);
            }catch (Exception ex){
                ex.printStackTrace();
                if(msg.obj==null){
                    Toast.makeText(MyGoodsSend.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Any failure, including a null reply that makes FillData2 throw, rolls back the page number
     * and clears Loading, so the next scroll to the bottom asks for the same page again.
     */
    Handler mHandler2=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] ss= (String[]) msg.obj;
                FillData2(ss);
            }catch (Exception ex){
                ex.printStackTrace();
                Loading=false;
                CurrentPage-=1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Replaces list with one map per group of six fields: id, tool, distance, time, fee,
     * registration time. A 12-field reply gives two rows. A length that is not a multiple of six
     * makes the last group read past the end and throw before the list view is set up.
     */
    public void FillData(String[] ss){
        list=new ArrayList<Map<String, Object>>();
        for(int i=0;i<ss.length;i+=6){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("GoodsSendID", ss[i]);
            map.put("PostTool", ss[i+1]);
            map.put("PostDistance", ss[i+2]);
            map.put("PostTime", ss[i+3]);
            map.put("PostFee", ss[i+4]);
            map.put("RegisterTime", ss[i+5]);
            list.add(map);
        }
        listView= (ListView) findViewById(R.id.GoodsSendLV);
        Adapter=new GoodsSendListAdapter(MyGoodsSend.this,list,R.layout.global_goods_send_list_items,
                new String[]{"GoodsSendID", "PostTool", "PostDistance", "PostTime", "PostFee", "RegisterTime"},
                new int[]{R.id.IDTV, R.id.PostToolTV ,R.id.PostDistanceTV, R.id.PostTimeTV, R.id.PostFeeTV, R.id.RegisterTimeTV});
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV= (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is attached last, so onScrollStateChanged never runs while Adapter
        // or bottomTV is still null.
        listView.setOnScrollListener(MyGoodsSend.this);
    }
    /**
     * Appends to the same list the adapter holds, so notifyDataSetChanged is enough to show the
     * new rows. An empty reply adds nothing but leaves CurrentPage raised, so the next scroll asks
     * for the page after it.
     */
    public void FillData2(String[] ss){
        for(int i=0;i<ss.length;i+=6){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("GoodsSendID", ss[i]);
            map.put("PostTool", ss[i+1]);
            map.put("PostDistance", ss[i+2]);
            map.put("PostTime", ss[i+3]);
            map.put("PostFee", ss[i+4]);
            map.put("RegisterTime", ss[i+5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
        Loading=false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_send, null);
        // bind sets mTopBar from root, which initTopBar needs, so these two calls must keep this
        // order.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().MemberLoginVerify(MyGoodsSend.this);
        SharedPreferences preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = preferences.getString("TownID", "");
        SharedPreferences preferencesName = getSharedPreferences("MemberName", MODE_PRIVATE);
        MemberName = preferencesName.getString("MemberName", "");
        GetNetState netState = new GetNetState();
        // Without a connection only a toast is shown; FillData never runs, so no footer or scroll
        // listener is set up.
        if (netState.IsConnected(MyGoodsSend.this) == true) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Quitting the Looper before loop makes loop return at once, so the worker
                    // ends right after posting its reply.
                    Looper.prepare();
                    DataReturn data = new DataReturn();
                    // With page 1 and size 10 the path ends in /1/10; the reply goes to mHandler,
                    // which runs on the UI thread.
                    String[] result = data.ReturnData("ProGetGoodsSendByMemberName/" + TownID + "/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message m = mHandler.obtainMessage();
                    m.obj = result;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsSend.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView slistView = (ListView) findViewById(R.id.GoodsSendLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> map = (Map<String, Object>) slistView.getItemAtPosition(i);
                // The footer was added without data, so tapping it gives null and nothing opens.
                if (map == null) {
                    return;
                }
                // MyGoodsSendDetail reads this id from the GoodsSendID extra.
                String GoodsSendID = map.get("GoodsSendID").toString();
                Intent intent = new Intent(MyGoodsSend.this, MyGoodsSendDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsSendID", GoodsSendID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // First visible position plus visible count minus one; first 3 with 8 rows shown gives 10.
        lastVisibleIndex=i+i1-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Adapter.getCount counts data rows only, so the footer's position equals that count: with
        // 10 rows it sits at 10, and the example in onScroll triggers a load. Loading stops a
        // second request while one is pending.
        if(i==SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()&&!Loading){
            GetNetState netState = new GetNetState();
            if (netState.IsConnected(MyGoodsSend.this) == true) {
                bottomTV.setVisibility(View.VISIBLE);
                // Both are changed before the worker starts, so the worker's path uses the new
                // page; mHandler2 undoes them on failure.
                CurrentPage+=1;
                Loading=true;
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn data = new DataReturn();
                        String[] result2 = data.ReturnData("ProGetGoodsSendByMemberName/" + TownID + "/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message m = mHandler2.obtainMessage();
                        m.obj = result2;
                        mHandler2.sendMessage(m);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(MyGoodsSend.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the most recently started worker is interrupted, and the reference is dropped so a
        // later onStop skips it.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection goes to a new AppMenu together with this activity, and returning true
        // marks it handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyGoodsSend.this,item);
        return true;
    }
}
