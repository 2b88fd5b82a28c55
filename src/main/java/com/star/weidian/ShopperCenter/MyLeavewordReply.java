/*
 * Shows one shop message and the replies to it. The message ID and text arrive in the intent
 * extras put there by MyLeaveword. The text is shown at once, and a background thread fetches the
 * replies by ID and posts them to mHandler. mHandler then builds the list through FillData on the
 * main thread. Nothing is paged: a single request fills the whole list.
 */
package com.star.weidian.ShopperCenter;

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

public class MyLeavewordReply extends Activity {

    /**
     * Fetch thread, kept so onStop can interrupt it.
     */
    Thread thread = null;

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLeavewordReply.this.finish();
            }
        });
        mTopBar.setTitle("留言回复");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLeavewordReply.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same four-value grouping as MyLeaveword.FillData: 12 strings give 3 rows. A length
     * that is not a multiple of 4, or a null array, throws, and mHandler catches it. Each call
     * creates a fresh list and a fresh adapter for ReplyLV.
     */
    public void FillData(String[] LW)
    {
        //绑定数据开始
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i=0;i<LW.length;i=i+4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", LW[i]);
            map.put("Info", LW[i+1]);
            map.put("Author", LW[i+2]);
            map.put("Time", LW[i+3]);
            list.add(map);
        }

        InfoListAdapter Adapter = new InfoListAdapter(MyLeavewordReply.this,list,R.layout.global_info_list_items,new String[]{"ID", "Info", "Author", "Time"}, new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        ListView listView = (ListView) findViewById(R.id.ReplyLV);
        listView.setAdapter(Adapter);

        //绑定数据结束

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_leaveword_reply, null);
        // Must run before initTopBar, which uses the mTopBar field this binding sets.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);

        new LoginVerify().MemberLoginVerify(MyLeavewordReply.this);

        // Requires extras. If the activity is started without any, getExtras returns null and the
        // next line throws. The keys match the ones MyLeaveword puts.
        Bundle bundle = this.getIntent().getExtras();
        final String LeavewordID=bundle.getString("LeavewordID");
        String Leaveword=bundle.getString("Leaveword");
        final TextView myTV = (TextView) findViewById(R.id.LeavewordTV);
        myTV.setText(Leaveword);

        if (new GetNetState().IsConnected(MyLeavewordReply.this)) {
            //Sub Thread will send and get data to & from webservice
            thread=new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();

                    DataReturn mr= new DataReturn();
                    // Builds a path of the form "GetReplyByLeavewordID/<id>" from the ID in the
                    // extras.
                    String[] data=mr.ReturnData("GetReplyByLeavewordID"+"/"+LeavewordID);
                    //Message and sended by the Handler
                    Message m = mHandler.obtainMessage();
                    m.obj=data;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            //Start the sub thread
            thread.start();
        } else {
            Toast.makeText(MyLeavewordReply.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }

    Handler mHandler=new Handler() {
        public void handleMessage(Message msg){//Call this method when receive message
            super.handleMessage(msg);
            try {
                String[] res =  (String[])msg.obj;
                FillData(res);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only a null result gets a toast; a malformed array is only logged.
                if (msg.obj == null) {
                    Toast.makeText(MyLeavewordReply.this,"获取回复失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Interrupts the fetch thread if one was started and drops the reference to it.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu S = new AppMenu();
        S.ShowMenu(MyLeavewordReply.this,item);
        return true;
    }
}
