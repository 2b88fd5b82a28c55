/*
 * Shows one store message with its replies and lets the owner add or delete replies. onCreate
 * takes LeavewordID and Leaveword from the intent extras, fetches the replies on a worker thread
 * and hands them to mHandler, whose FillData fills ReplyLV. Adding a reply checks the member name,
 * fetches the message's detail fields and submits them together with the reply text. Deleting asks
 * for confirmation and then submits the reply ID. After either call succeeds, the activity starts
 * a new instance of itself with the same extras so the list is reloaded. The fetch, add and delete
 * workers are all stored in the one thread field.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLeavewordReply extends Activity {

    /**
     * Set by ButterKnife.bind in onCreate; initTopBar dereferences it, so binding has to come
     * first.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    Thread thread = null;
    /**
     * Runs on the main thread. Failures are only printed, and the reply list then stays empty.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str=(String[]) msg.obj;
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }}};
    /**
     * The left button closes this screen and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("留言回复");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreLeavewordReply.this, com.star.weidian.Global.ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the array in groups of four (ID, Info, Author, Time) and sets a fresh adapter each
     * time. Example: 12 strings give 3 replies.
     */
    public void FillData(String[] str)
    {
        List<Map<String, Object>> RdataList = new ArrayList<>();
        for (int i = 0; i < str.length; i=i+4) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", str[i]);
            map.put("Info", str[i+  1]);
            map.put("Author", str[i+2]);
            map.put("Time", str[i+3]);
            RdataList.add(map);
        }
        InfoListAdapter Adapter = new InfoListAdapter(StoreLeavewordReply.this,
                RdataList, R.layout.global_info_list_items,
                new String[] { "ID", "Info", "Author","Time" },
                new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV ,R.id.TimeTV});
        ListView listView = (ListView) findViewById(R.id.ReplyLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind against rootView before the top
        // bar is set up and before the view becomes the content.
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_store_leaveword_reply, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        // 登陆验证
        new LoginVerify().MemberLoginVerify(this);
        // 获取传递的值
        Bundle bundle = getIntent().getExtras();
        // Callers must supply an extras bundle holding both keys; without the bundle this line
        // throws. The reply screen opens itself with the same two keys.
        final String LeavewordID = bundle.getString("LeavewordID");
        final String Leaveword = bundle.getString("Leaveword");
        TextView LeavewordTV = (TextView) findViewById(R.id.LeavewordTV);
        LeavewordTV.setText(Leaveword);
        // 检测网络状态
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(StoreLeavewordReply.this) == true){
            // 获取回复
            thread = new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();
                    String[] ReturnDataSource =new DataReturn().ReturnData
                            ("GetReplyByLeavewordID/"+LeavewordID);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnDataSource;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();}});
            thread.start();
        } else {
            Toast.makeText(StoreLeavewordReply.this,
                    "网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        final EditText ReplyEditText = (EditText)findViewById(R.id.ReplyET);
        final Button addBtn = (Button)findViewById(R.id.addReplyBT);
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //取出编辑框回复数据
                String Reply = ReplyEditText.getText().toString().trim();
                // Input made only of spaces trims to empty and is rejected here.
                if(Reply == null
                        || Reply.equals("")){
                    Toast.makeText(StoreLeavewordReply.this,
                            "请输入留言回复!",Toast.LENGTH_LONG).show();
                }else{
                    // 判断网络情况
                    if(ns.IsConnected(StoreLeavewordReply.this) == true){
                        Toast.makeText(StoreLeavewordReply.this,
                                "正在添加信息，请稍候...",Toast.LENGTH_SHORT).show();
                        // The button stays unclickable in this instance after a submit; after a
                        // success, the fresh instance that is started has an active button.
                        addBtn.setClickable(false);
                        // 提交数据到服务器
                        thread = new Thread(new Runnable(){
                            public void run() {
                                // Preparing a Looper lets this worker create Toasts. The
                                // Looper.loop call at the end lets those Toasts be shown.
                                Looper.prepare();
                                // 获取数据
                                String Author =  getSharedPreferences("MemberName", Context.MODE_PRIVATE).getString("MemberName", " ");
                                // 检查用户名是否合法
                                Boolean IsLegal = new MemberAccess().MemberAccessByName(Author);
                                if(IsLegal == true){
                                    // 获取Leaveword表单的详细信息：
                                    String[] ReturnDataSource =new DataReturn().ReturnData
                                            ("GetLeavewordDetailByLeavewordID/"+LeavewordID);
                                    // The detail call is expected to return at least eight fields
                                    // in this fixed order; they are copied into the submit path
                                    // unchanged.
                                    String ChunksCount = ReturnDataSource[0];
                                    String ChunkPassword = ReturnDataSource[1];
                                    String Password = ReturnDataSource[2];
                                    String InfoType = ReturnDataSource[3];
                                    String InfoKind = ReturnDataSource[4];
                                    String Keyword = ReturnDataSource[5];
                                    String Flag = ReturnDataSource[6];
                                    String At = ReturnDataSource[7];
                                    // 提交数据
                                    String result = new DataSubmit().SubmitData
                                            ("AddReply201801/"+Reply+"/"+LeavewordID+"/"+ChunksCount+"/"+ChunkPassword+"/"+Password+"/"+Author+"/"+InfoType+"/"+InfoKind+"/"+Keyword+"/"+Flag+"/"+At);
                                    // Any answer other than OK or NO produces no toast.
                                    if(result.equals("OK")){
                                        Toast.makeText(StoreLeavewordReply.this,
                                                "恭喜您，添加留言回复成功！", Toast.LENGTH_LONG).show();
                                        // 重新打开回复界面
                                        Intent intent = new Intent(StoreLeavewordReply.this, StoreLeavewordReply.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("LeavewordID", LeavewordID);
                                        bundle.putString("Leaveword", Leaveword);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else if(result.equals("NO")){
                                        Toast.makeText(StoreLeavewordReply.this,
                                                "很抱歉，添加留言回复失败了！",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(StoreLeavewordReply.this,
                                            "很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();}});
                        thread.start(); } else {
                        Toast.makeText(StoreLeavewordReply.this,
                                "网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // 点击列表项
        final ListView listView = (ListView) findViewById(R.id.ReplyLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> content =(Map<String, String>) listView.getItemAtPosition(position);
                // Each reply row's ID becomes the argument of the delete request once the user
                // confirms.
                final String ReplyID = content.get("ID").toString();
                // Deletion runs only after the positive button is pressed; the negative button
                // just dismisses the dialog.
                new AlertDialog.Builder(StoreLeavewordReply.this)
                        .setTitle("删除提示：")
                        .setMessage("删除后将不可恢复数据，请谨慎进行删除操作。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 检测网络状态
                                if(ns.IsConnected(StoreLeavewordReply.this) == true){
                                    // 提交数据到服务器
                                    thread = new Thread(new Runnable(){
                                        public void run() {
                                            Looper.prepare();
                                            // Example path: DeleteReply/<replyId>. As with adding,
                                            // a success reopens this screen with the original
                                            // extras.
                                            String result = new DataSubmit().SubmitData
                                                    ("DeleteReply/"+ReplyID);
                                            if(result.equals("OK")){
                                                Toast.makeText(StoreLeavewordReply.this,
                                                        "恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                // 重新打开回复界面
                                                Intent intent = new Intent(StoreLeavewordReply.this, StoreLeavewordReply.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("LeavewordID", LeavewordID);
                                                bundle.putString("Leaveword", Leaveword);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }else if(result.equals("NO")){
                                                Toast.makeText(StoreLeavewordReply.this,
                                                        "很抱歉，删除失败了！",Toast.LENGTH_SHORT).show();
                                            }
                                            // Keeps the worker's Looper running so the Toasts
                                            // posted above can be displayed.
                                            Looper.loop();}});
                                    thread.start(); } else {
                                    Toast.makeText(StoreLeavewordReply.this,
                                            "网络无法连接！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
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
        // Only the most recent worker is held in thread, so only that one is interrupted when the
        // screen stops.
        if(thread!=null){
            thread.interrupt();
            thread=null;}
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
        // The shared AppMenu handles every item, and each one is reported as consumed.
        new AppMenu().ShowMenu(StoreLeavewordReply.this,item);

        return true;
    }


}
