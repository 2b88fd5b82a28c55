/*
 * Shows one feedback entry passed in by the caller, together with the answers recorded for it.
 * onCreate reads the FeedbackID and Feedback extras, displays the text, then fetches
 * GetAnswerByFeedbackID/<id> on a worker thread. It posts the resulting string array to mHandler,
 * which hands it to FillData on the main thread. FillData turns the flat array into rows of four
 * strings and sets a new adapter on the answer list; there is no paging.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

/**
 * 我的建议回答
 * */
public class MyFeedbackAnswer extends Activity{
    Thread thread = null;
    /**
     * Created on the main thread, so FillData runs where views may be changed; exceptions from a
     * malformed reply are only logged and the list stays empty.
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
    QMUITopBarLayout mTopBar;
    /**
     * Same top bar as the list screen: left closes, right opens ReturnCenter; mTopBar must be
     * bound first.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("建议回答");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFeedbackAnswer.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    //填充数据到列表中
    public void FillData(String[] res){
        // Reads ID, Info, Author and Time per row; a 12-string reply gives three rows, and a
        // length not divisible by four throws.
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();;
        Map<String,Object> map;
        for (int i = 0; i < res.length;) {
            map=new HashMap<>();
            map.put("ID",res[i++]);
            map.put("Info",res[i++]);
            map.put("Author",res[i++]);
            map.put("Time",res[i++]);
            list.add(map);
        }
        InfoListAdapter Adapter=new InfoListAdapter(MyFeedbackAnswer.this,list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"},new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        ListView listView=findViewById(R.id.AnswerLV);
        listView.setAdapter(Adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);//沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.myselfcenter_feedback_answer, null);
        // Binding must happen before initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        // Requires the launching intent to carry extras, as MyFeedback's item click supplies;
        // without them getExtras returns null and the next line throws.
        Bundle bundle=this.getIntent().getExtras();
        final String FeedbackID=bundle.getString("FeedbackID");
        String Feedback=bundle.getString("Feedback");
        TextView FeedbackTV=findViewById(R.id.FeedbackTV);
        FeedbackTV.setText(Feedback);

        final GetNetState ns=new GetNetState();
        // Offline, the feedback text is still shown but no answers are requested.
        if(ns.IsConnected(MyFeedbackAnswer.this)){
            thread=new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    String data=FeedbackID;
                    String []res= dr.ReturnData("GetAnswerByFeedbackID/"+data);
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
        appMenu.ShowMenu(MyFeedbackAnswer.this,item);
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
        // Interrupts the last worker when the screen leaves view and clears the reference.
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
