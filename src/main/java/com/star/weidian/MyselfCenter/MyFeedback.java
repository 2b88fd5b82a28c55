/*
 * Shows the signed-in member's own feedback entries as a paged list, lets the member submit a new
 * entry, and opens the answers screen for a tapped entry. onCreate fetches page 1 on a worker
 * thread and posts the string array to mHandler. mHandler's FillData builds the list, adapter and
 * footer, and only then attaches the scroll listener. Scrolling to the footer raises CurrentPage
 * and fetches the next page through mHandler2 and FillData2, which append to the same list;
 * isLoading keeps a single page request in flight. Both fetch paths read the reply as a flat
 * array, four strings per row.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的建议
 * */
public class MyFeedback extends Activity implements AbsListView.OnScrollListener{
    /**
     * Rows shown by Adapter; created in FillData and appended to by FillData2, so FillData must
     * run first.
     */
    private List<Map<String,Object>> list;
    private InfoListAdapter Adapter;
    private ListView listView;

    //用来标记最后一个可见的item
    private int lastVisibleIndex;

    //创建底部
    private View bottomView;

    //底部的文本提示
    private TextView bottomTV;

    /**
     * One-based page number sent to the server; raised before each next-page request and lowered
     * again when that request cannot be made or its reply fails to load.
     */
    private int CurrentPage=1;
    /**
     * Rows requested per page; for page 2 the request path ends in /2/10.
     */
    private int PageSize=10;
    /**
     * True from the moment a next-page worker starts until mHandler2 receives its reply, so
     * repeated idle scroll events at the footer do not start a second request.
     */
    private boolean isLoading=false;
    //会员名
    private String MemberName="";

    /**
     * Most recently started worker; onStop interrupts and clears it.
     */
    Thread thread = null;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views. A reply whose length is not a multiple of four throws inside FillData
     * and is only logged, leaving no adapter or scroll listener attached, so paging never starts.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String []res= (String[])msg.obj;
                FillData(res);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing so that a failed page still allows the next attempt.
            isLoading=false;
            try{
                String []res= (String[])msg.obj;
                FillData2(res);
            }catch (Exception e){
                e.printStackTrace();
                // On a bad reply the footer is hidden and the page counter rolled back, so the
                // next scroll to the end asks for the same page again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };
    QMUITopBarLayout mTopBar;
    /**
     * Left button closes this screen, right button opens ReturnCenter; mTopBar must already be
     * filled by ButterKnife.bind.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的建议");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFeedback.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds a fresh list from a flat array, four strings per row in the order ID, Info, Author,
     * Time: an 8-element reply yields two rows, while a 6-element one throws on the seventh read.
     * It then wires the adapter, adds the hidden loading footer, and only at the end registers
     * this activity as the scroll listener.
     */
    public void FillData(String[] res){
        list = new ArrayList<Map<String, Object>>();
        Map<String,Object> map;
        for (int i = 0; i < res.length;) {
            map=new HashMap<>();
            map.put("ID",res[i++]);
            map.put("Info",res[i++]);
            map.put("Author",res[i++]);
            map.put("Time",res[i++]);
            list.add(map);
        }
        listView=findViewById(R.id.FeedbackLV);
        Adapter=new InfoListAdapter(MyFeedback.this,list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"},new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        //创建底部

        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits at the position equal to the row count, one past the last row, which is
        // the value onScrollStateChanged compares against.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        bottomTV = bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        //绑定监听器
        listView.setOnScrollListener(this);
    }
    /**
     * Appends the next page's rows to the existing list in the same four-string layout and
     * refreshes the adapter; an empty array adds nothing and just hides the footer.
     */
    public void FillData2(String[] res){
        Map<String,Object>map;
        for (int i = 0; i < res.length;) {
            map=new HashMap<>();
            map.put("ID",res[i++]);
            map.put("Info",res[i++]);
            map.put("Author",res[i++]);
            map.put("Time",res[i++]);
            list.add(map);
        }
        //刷新列表
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);//沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.myselfcenter_feedback, null);
        // Binding must happen before initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        // The member login check runs before the stored member name is read.
        loginVerify.MemberLoginVerify(this);

        SharedPreferences sharedPreferences1 = getSharedPreferences("MemberName",MODE_PRIVATE);
        // Empty when no name is stored; it is still inserted as a path segment in every request.
        MemberName = sharedPreferences1.getString("MemberName","");

        final GetNetState ns = new GetNetState();
        // Without a connection no first page is loaded, so the list, adapter and scroll listener
        // stay unset.
        if(ns.IsConnected(MyFeedback.this)){
            thread=new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // The first request asks for page 1 of 10, giving
                    // ProGetFeedbackByMemberName/<name>/1/10.
                    String data=MyFeedback.this.CurrentPage+"/"+MyFeedback.this.PageSize;
                    String []res= dr.ReturnData("ProGetFeedbackByMemberName/"+MemberName+"/"+data);
                    Message msg=mHandler.obtainMessage();
                    msg.obj=res;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final EditText FeedbackEditText=findViewById(R.id.FeedbackET);
        final Button addBtn=findViewById(R.id.addFeedbackBT);
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String Feedback=FeedbackEditText.getText().toString().trim();
                // trim() makes whitespace-only input count as empty.
                if(Feedback==null||Feedback.equals("")){
                    Toast.makeText(MyFeedback.this,"请输入您的建议，谢谢!",Toast.LENGTH_LONG).show();
                }else{
                    if(ns.IsConnected(MyFeedback.this)){
                        Toast.makeText(MyFeedback.this,"正在添加信息，请稍候...",Toast.LENGTH_SHORT).show();
                        // Disabled before the worker starts so repeated taps do not submit the
                        // same text twice.
                        addBtn.setClickable(false);
                        thread=new Thread(new Runnable(){
                            @Override
                            public void run() {
                                Looper.prepare();
                                SharedPreferences sharedPreferences = getSharedPreferences("MemberID",MODE_PRIVATE);
                                String memberid=sharedPreferences.getString("MemberID","");
                                DataSubmit dataSubmit=new DataSubmit();
                                // Uri.encode escapes slashes and spaces in the text so it stays a
                                // single path segment.
                                String sqlstr="AddFeedback/"+Uri.encode(Feedback)+"/"+MemberName+"/"+memberid;
                                String res=dataSubmit.SubmitData(sqlstr);
                                // Replies other than OK or NO produce no message.
                                if(res.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(MyFeedback.this,"恭喜您，提交建议成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    //实现页面跳转
                                    Intent intent=new Intent();
                                    // Success opens a new instance of this screen, so the list is
                                    // loaded again and includes the new entry.
                                    intent.setClass(MyFeedback.this, MyFeedback.class);
                                    startActivity(intent);
                                }else if(res.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(MyFeedback.this,"很抱歉，提交建议失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(MyFeedback.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final ListView listView=findViewById(R.id.FeedbackLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer yields null here, since it was added without data, which is
                // why the null check exits early.
                Map <String,Object>map=(Map<String,Object>)listView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                String MemberID=map.get("ID").toString();
                String Feedback=map.get("Info").toString();
                //实现页面跳转
                Intent intent=new Intent();
                intent.setClass(MyFeedback.this,MyFeedbackAnswer.class);
                Bundle b=new Bundle();
                // The row's ID value is passed on under the key FeedbackID, which MyFeedbackAnswer
                // reads.
                b.putString("FeedbackID",MemberID);
                b.putString("Feedback",Feedback);
                intent.putExtras(b);
                // 跳转到MyFeedbackAnswer,将建议ID数据传递到MyFeedbackAnswer中
                startActivity(intent);
            }
        });
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: first visible 5 with 6 visible gives 10; with 10 loaded rows that is the
        // footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the footer visible and no page request
        // pending; the listener is attached in FillData, so Adapter is set by then.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);
            //增加数据
            CurrentPage++;
            final GetNetState ns=new GetNetState();
            if(ns.IsConnected(MyFeedback.this)){
                // Set on the main thread before the worker starts, closing the window for a
                // duplicate request.
                isLoading=true;
                thread=new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr=new DataReturn();
                        String data=MyFeedback.this.CurrentPage+"/"+MyFeedback.this.PageSize;
                        String []res= dr.ReturnData("ProGetFeedbackByMemberName/"+MemberName+"/"+data);
                        Message msg=mHandler2.obtainMessage();
                        msg.obj=res;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }else {
                // Offline, the page counter is restored so the same page is tried next time.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyFeedback.this,item);
        return true;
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
        // Interrupts the last worker, if any, when the screen leaves view, and drops the
        // reference.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
