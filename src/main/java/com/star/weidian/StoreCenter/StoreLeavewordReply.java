/*
 * Shows one store message and the replies to it. onCreate reads the message ID and text from the
 * intent extras that StoreLeaveword puts there and shows the text. A worker thread then fetches
 * the replies and posts the flat String[] to mHandler, whose FillData builds the list on the UI
 * thread from four strings per reply. The thread field lets onStop interrupt the fetch.
 */
package com.star.weidian.StoreCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLeavewordReply extends Activity {
    /**
     * Holds the reply fetch worker so onStop can interrupt it.
     */
    Thread thread = null;

    QMUITopBarLayout mTopBar;
    /**
     * Runs after ButterKnife.bind has set mTopBar; the left button closes the screen and the right
     * one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("留言回复");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreLeavewordReply.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread; any failure, including a null result, is only printed and the reply
     * list stays empty with no toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Four strings per reply (ID, text, author, time); e.g. 12 strings give 3 rows, and a partial
     * last group throws, which the handler catches.
     */
    public void FillData(String[] Data) {
        //动态填充数据到ListView
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Data.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            //将值放入HashMap，相当于pair
            map.put("ID", Data[i]);
            map.put("Info", Data[i + 1]);
            map.put("Author", Data[i + 2]);
            map.put("Time", Data[i + 3]);
            list.add(map);
        }
        InfoListAdapter Adapter = new InfoListAdapter(StoreLeavewordReply.this, list, R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"}, new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        ListView listView = findViewById(R.id.ReplyLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //translucent status bar
        QMUIStatusBarHelper.translucent(this);
        //set layout
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_leaveword_reply, null);
        ButterKnife.bind(this, root);
        //set Top Bar
        initTopBar();
        setContentView(root);
        //获取传过来的Bundle，Bundle是在不同的Activity界面传参数的
        //Intent
        Intent StoreLeavewordReplyIntent = this.getIntent();
        // This screen must be started with extras; without them getExtras returns null and the
        // calls below throw.
        Bundle storeLeavewordReplyBundle = StoreLeavewordReplyIntent.getExtras();
        //通过Key-Value获取Bundle留言信息
        storeLeavewordReplyBundle.getString("StoreID");
        storeLeavewordReplyBundle.getString("StoreName");
        final String LeavewordID = storeLeavewordReplyBundle.getString("LeavewordID");
        String Leaveword = storeLeavewordReplyBundle.getString("Leaveword");
        //获取留言控件
        TextView LeavewordTV = (TextView) findViewById(R.id.LeavewordTV);
        //展示留言,需要获取提交端提交过来的"key",然后直接显示
        LeavewordTV.setText(Leaveword);

        GetNetState ns = new GetNetState();
        if (ns.IsConnected(StoreLeavewordReply.this)) {
            //异步 多线程 子线程需要处理UI 请使用 Handler Runnable message
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Example: message ID "5" requests "GetReplyByLeavewordID/5".
                    String[] Data = dr.ReturnData("GetReplyByLeavewordID/" + LeavewordID);
                    Message m = mHandler.obtainMessage();
                    m.obj = Data;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(StoreLeavewordReply.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    //返回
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
        // Interrupts the fetch worker if one was started and clears the field.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //menu action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu amenu = new AppMenu();
        // Every selected item goes to AppMenu, and returning true marks it handled.
        amenu.ShowMenu(this, item);
        return true;
    }
}
