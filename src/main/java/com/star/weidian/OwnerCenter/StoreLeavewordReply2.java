/*
 * Shows one leave-word message with its replies and lets the member add a reply or delete one.
 * onCreate reads the LeavewordID and Leaveword extras and starts a worker thread that fetches the
 * replies as a flat String array. That thread hands the array to mHandler, which passes it to
 * FillData on the main thread to build the list rows. Adding and deleting each run a network
 * request on a new worker thread, kept in the shared thread field that onStop interrupts. After a
 * request returns "OK", a new instance of this activity is started with the same two extras, which
 * reloads the list.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

//注意，这个类是作为回复系统使用的，千万不可和StoreLeavewordReply混淆。
public class StoreLeavewordReply2 extends Activity {
    /**
     * Holds the worker thread started most recently; each load, add or delete overwrites it, so
     * onStop can reach only the latest one.
     */
    Thread thread = null;
    //接收从子线程传过来的数据，并处理到适配器中
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If msg.obj is not a String array, or FillData throws, the exception is printed and
            // the list keeps its previous adapter.
            try {
                //从子线程传过来的数据
                String[] items = (String[]) msg.obj;
                //调用相关方法来展现数据，直接调用即可
                FillData(items);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    //数据展现，每四项为一条回复：ID、内容、作者、时间
    public void FillData(String[] info) {
        // Groups the flat array four at a time; an 8-element array gives two rows, indices 0 to 3
        // and 4 to 7. A length that is not a multiple of four throws
        // ArrayIndexOutOfBoundsException, which is caught in handleMessage.
        List<Map<String, String>> listItems = new ArrayList<>();
        Map<String, String> itemMap;
        //数据适配到ListItems中
        for (int i = 0; i < info.length; i = i + 4) {
            itemMap = new HashMap<String, String>();
            itemMap.put("ID", info[i]);
            itemMap.put("Info", info[i + 1]);
            itemMap.put("Author", info[i + 2]);
            itemMap.put("Time", info[i + 3]);
            listItems.add(itemMap);
        }
        // The key array and the view id array are paired by position, so "ID" fills IDTV, "Info"
        // fills InfoTV, and so on; keep both in the same order.
        InfoListAdapter mSimpleAdapter = new InfoListAdapter(this,
                listItems,//数据来源
                R.layout.global_info_list_items,//ListItem的XML实现
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        // The item click listener set in onCreate reads the "ID" key back out of these row maps to
        // find which reply to delete.
        ListView list = findViewById(R.id.ReplyLV);
        list.setAdapter(mSimpleAdapter);//为ListView绑定适配器
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_store_leaveword_reply);

        //进入此页面前的登录验证
        LoginVerify mLoginVerify = new LoginVerify();//调用全局当中的登录验证方法
        // Runs the shared member login check before the page loads its data.
        mLoginVerify.MemberLoginVerify(this);//登录检测

        // The starting intent must carry extras with "LeavewordID" and "Leaveword"; LeavewordID
        // forms the request paths and both are passed on when the page reloads.
        Bundle bundle = getIntent().getExtras();
        final String LeavewordID = bundle.getString("LeavewordID");
        final String Leaveword = bundle.getString("Leaveword");
        TextView LeavewordTV = (TextView) findViewById(R.id.LeavewordTV);
        LeavewordTV.setText(Leaveword);

        //网络连接检测
        final GetNetState ns = new GetNetState();
        // When there is no connection, only a toast is shown and the reply list stays empty.
        if (ns.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Calling quit before loop makes loop return at once, so this thread ends
                    // right after sending its message.
                    Looper.prepare();
                    DataReturn mDataReturn = new DataReturn();
                    // The server reply is a flat array with four strings per reply, which is the
                    // layout FillData expects.
                    String[] items = mDataReturn.ReturnData("GetReplyByLeavewordID/" + LeavewordID);
                    // obtainMessage takes a pooled Message tied to mHandler, and sendMessage
                    // queues it on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = items;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();//让线程执行
        } else {
            Toast.makeText(StoreLeavewordReply2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final EditText ReplyEditText = (EditText) findViewById(R.id.ReplyET);
        Button addBtn = (Button) findViewById(R.id.addReplyBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes an input of only spaces count as empty, so it gets the "please
                // enter a reply" toast.
                final String Reply = ReplyEditText.getText().toString().trim();
                if (null != Reply && !Reply.equals("")) {//简单验证
                    //网络连接检测
                    if (ns.IsConnected(StoreLeavewordReply2.this) == true) {
                        Toast.makeText(StoreLeavewordReply2.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Disables the button once the request is underway, so a second tap cannot
                        // send the same reply twice.
                        addBtn.setClickable(false);
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                // Reads the stored member name, falling back to a single space
                                // when none has been saved.
                                SharedPreferences MemName = getSharedPreferences("MemberName", MODE_PRIVATE);
                                String MemberName = MemName.getString("MemberName", " ");//用户账户名称
                                //用户名权限验证
                                MemberAccess adminAccess = new MemberAccess();
                                // The reply is submitted only when MemberAccessByName accepts the
                                // stored name; otherwise the user is told the name has expired.
                                if (adminAccess.MemberAccessByName(MemberName)) {
                                    DataReturn mDataReturn = new DataReturn();
                                    // Fetches the leave-word detail and copies its first eight
                                    // fields into the submission, so the response must hold at
                                    // least eight elements.
                                    String[] info = mDataReturn.ReturnData("GetLeavewordDetailByLeavewordID/" + LeavewordID);
                                    String r1 = info[0];
                                    String r2 = info[1];
                                    String r3 = info[2];
                                    String r4 = info[3];
                                    String r5 = info[4];
                                    String r6 = info[5];
                                    String r7 = info[6];
                                    String r8 = info[7];

                                    //数据提交
                                    DataSubmit mDataSubmit = new DataSubmit();
                                    // Path order is reply, LeavewordID, the first three detail
                                    // fields, the member name, then the remaining five detail
                                    // fields, all joined with "/".
                                    String result = mDataSubmit.SubmitData("AddReply201801/" + Reply + "/" + LeavewordID + "/" + r1 + "/" + r2 + "/" + r3 + "/" + MemberName + "/" + r4 + "/" + r5 + "/" + r6 + "/" + r7 + "/" + r8);//等待返回数据是否成功
                                    // A result other than "OK" or "NO" shows no message.
                                    if (result.equals("OK")) {
                                        Toast.makeText(StoreLeavewordReply2.this, "恭喜您，添加留言回复成功！", Toast.LENGTH_LONG).show();
                                        // Starts a fresh instance of this page with the same
                                        // extras so the new reply shows up in the list.
                                        Intent intent = new Intent(StoreLeavewordReply2.this, StoreLeavewordReply2.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("LeavewordID", LeavewordID);
                                        bundle.putString("Leaveword", Leaveword);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (result.equals("NO")) {
                                        Toast.makeText(StoreLeavewordReply2.this, "很抱歉，添加留言回复失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(StoreLeavewordReply2.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Runs the looper prepared above, which the Toasts created on this
                                // thread need in order to show.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(StoreLeavewordReply2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StoreLeavewordReply2.this, "请输入留言回复!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // This is the same ReplyLV that FillData fills, so each item is one of its row maps.
        final ListView listView = (ListView) this.findViewById(R.id.ReplyLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns the row map built in FillData, whose "ID" value
                // identifies the reply.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(i);//获得选中项的HashMap对象
                final String ReplyID = map.get("ID").toString();
                // Deletion happens only after the user confirms this dialog.
                new AlertDialog.Builder(StoreLeavewordReply2.this).
                        setTitle("删除提示：").
                        setMessage("删除后将不可恢复数据，请谨慎进行删除操作。").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //网络连接检测
                                if (ns.IsConnected(StoreLeavewordReply2.this) == true) {
                                    thread = new Thread(new Runnable() {
                                        public void run() {
                                            Looper.prepare();
                                            DataSubmit mDataSubmit = new DataSubmit();
                                            // Sends the delete request for the chosen reply id.
                                            String result = mDataSubmit.SubmitData("DeleteReply/" + ReplyID);
                                            if (result.equals("OK")) {
                                                Toast.makeText(StoreLeavewordReply2.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                // On success, reloads by starting this page again
                                                // with the same extras.
                                                Intent intent = new Intent(StoreLeavewordReply2.this, StoreLeavewordReply2.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("LeavewordID", LeavewordID);
                                                bundle.putString("Leaveword", Leaveword);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } else if (result.equals("NO")) {
                                                Toast.makeText(StoreLeavewordReply2.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                            Looper.loop();
                                        }
                                    });
                                    thread.start();//让线程执行
                                } else {
                                    Toast.makeText(StoreLeavewordReply2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond letting the dialog close.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();//显示对话框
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

        // Interrupts the latest worker thread and clears the field, so a later onStop does not
        // interrupt the same thread again.
        if (thread != null) {
            thread.interrupt();//中断线程
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Fills the options menu from app_menu, and AppMenu.ShowMenu handles every item; both methods
     * return true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu MyAppMenu = new AppMenu();
        MyAppMenu.ShowMenu(this, item);
        return true;
    }
}
