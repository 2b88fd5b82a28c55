/*
 * Lets a manager look up a comment by ID, together with the town ID saved in preferences, and
 * delete it after confirming. The search button and the dialog's confirm button each start a
 * worker thread with its own Looper that first checks ManagerAccess. The search worker posts its
 * result to mHandler, which rebuilds the list through FillData; the delete worker submits the
 * delete and shows Toasts. Tapping a list row supplies the ID and text the delete uses. Worker
 * Loopers are recorded through keepLooper and quit in onDestroy.
 */
package com.star.weidian.ManagerMember;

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
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDeleteComment extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Guarded by the loopers lock; once onDestroy sets it, keepLooper quits a late worker's Looper
     * instead of recording it.
     */
    private boolean destroyed;

    /**
     * Call on a worker after Looper.prepare(). The check-and-add is atomic with onDestroy, so a
     * Looper registered after teardown is quit at once, and the thread's final Looper.loop()
     * returns immediately.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Shared by the search and delete workers, so it only references the most recently started
     * one.
     */
    Thread thread = null;

    /**
     * Created with the activity instance on the main thread, so handleMessage runs there. It
     * expects msg.obj to be the String[] from the search worker; any failure while casting or
     * filling the list is caught and only printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Result = (String[])msg.obj;
                FillData(Result);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    //listview数据填充
    public void FillData(String[] s) {
        List<Map<String, String>> list = new ArrayList<Map<String,String>>();
        for (int i = 0; i < s.length; i = i + 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", s[i]);
            map.put("Comment", s[i+1]);
            list.add(map);
        }

        // In each global_list_items row, the ID key goes to IDTV and the Comment key to NameTV.
        ListAdapter adapter = new ListAdapter(this, list, R.layout.global_list_items,
                new String[] { "ID", "Comment" }, new int[] { R.id.IDTV, R.id.NameTV });
        ListView listView = (ListView) this.findViewById(R.id.CommentLV);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.managermember_delete_comment);
        new LoginVerify().ManagerLoginVerify(ManagerDeleteComment.this);
        //获取商家的镇ID
        SharedPreferences preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        // Empty if unset; it is sent as the last segment of both the search path and the delete
        // path.
        final String TownID = preferences.getString("TownID", "");
        //评价ID输入框
        final EditText CommentIDEditText = (EditText)findViewById(R.id.CommentIDET);
        //获取商家名字
        SharedPreferences sharedPreferencesForName = getSharedPreferences("ManagerName", MODE_PRIVATE);
        final String ManagerName = sharedPreferencesForName.getString("ManagerName", "");
        // One GetNetState instance serves both the search handler and the delete handler.
        final GetNetState ns = new GetNetState();

        Button SearchBT = (Button)findViewById(R.id.SearchBT);
        SearchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取CommentID的值
                final String CommentID = CommentIDEditText.getText().toString().trim();
                //数据为空验证
                if (CommentID == null || CommentID.equals("")) {
                    Toast.makeText(ManagerDeleteComment.this, "请输入评价ID!", Toast.LENGTH_LONG).show();
                } else {
                    //网络验证
                    if (ns.IsConnected(ManagerDeleteComment.this)) {
                        // The lookup runs here, off the main thread; Looper.prepare lets this
                        // thread call Toast, and keepLooper lets onDestroy end its Looper.loop().
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                keepLooper();
                                //在此验证用户名的有效性
                                if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
                                    //根据CommentID和TownID从数据库中查询Comment,获取到comment列表
                                    String[] Result = new DataReturn().ReturnData("ManagerSearchCommentByCommentID" + "/" + CommentID + "/" + TownID);
                                    //发送消息通知UI线程将Comment显示出来
                                    Message msg = mHandler.obtainMessage();
                                    // The array travels in msg.obj, and mHandler casts it back to
                                    // String[].
                                    msg.obj = Result;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Toast.makeText(ManagerDeleteComment.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Keeps the thread alive so queued Toasts can show, until
                                // onDestroy quits this Looper.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ManagerDeleteComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ListView listView = (ListView)findViewById(R.id.CommentLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取所选择的评价
                Map<String, String> map = (Map<String,String>) listView.getItemAtPosition(i);
                final String CommentID = map.get("ID").toString();
                final String comment = map.get("Comment").toString();
                Toast.makeText(ManagerDeleteComment.this, "您选择了" + CommentID + ":" + comment, Toast.LENGTH_SHORT).show();
                //确认信息并删除评价
                new AlertDialog.Builder(ManagerDeleteComment.this)
                        .setTitle("删除提示")
                        .setMessage("删除后将不可恢复，真的要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //网络验证
                                if (ns.IsConnected(ManagerDeleteComment.this)) {
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same Looper setup as the search worker, needed for
                                            // the Toasts below.
                                            Looper.prepare();
                                            keepLooper();
                                            //在此验证用户名的有效性
                                            if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
                                                //删除评价
                                                String Result = new DataSubmit().SubmitData("ManagerDeleteComment" + "/" + CommentID + "/" + TownID);
                                                // On OK, a new ManagerDeleteComment is started on
                                                // top of this one, showing a fresh search screen. A
                                                // reply other than OK or NO shows nothing.
                                                if (Result.equals("OK")) {
                                                    Toast.makeText(ManagerDeleteComment.this, "删除评价成功！", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(ManagerDeleteComment.this, ManagerDeleteComment.class);
                                                    startActivity(intent);
                                                } else if (Result.equals("NO")) {
                                                    Toast.makeText(ManagerDeleteComment.this, "删除评价失败了！", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(ManagerDeleteComment.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                            }
                                            // Returns only when onDestroy quits this Looper.
                                            Looper.loop();
                                        }
                                    });
                                    thread.start();
                                } else {
                                    Toast.makeText(ManagerDeleteComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

    //创建ManagerMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.admin, menu);
        return true;
    }
    //响应Menu点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sub_item opens another manager screen without finishing this one.
        if (item.getItemId() == R.id.sub_item1) {
            startActivity(new Intent(this, ManagerManagerCenter.class));
        } else if (item.getItemId() == R.id.sub_item2) {
            startActivity(new Intent(this, ManagerManagerInfo.class));
        } else if (item.getItemId() == R.id.sub_item3) {
            startActivity(new Intent(this, ManagerVerifyInfo.class));
        } else if (item.getItemId() == R.id.sub_item4) {
            startActivity(new Intent(this, ManagerDeleteInfo.class));
        } else if (item.getItemId() == R.id.sub_item5) {
            startActivity(new Intent(this, ManagerTotalInfo.class));
        } else if (item.getItemId() == R.id.sub_item6) {
            new AlertDialog.Builder(this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The intent is built from the application context rather than this
                            // activity.
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else if (item.getItemId() == R.id.sub_item7) {
            new AlertDialog.Builder(this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //返回android桌面
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sets destroyed and quits every recorded Looper under the lock keepLooper uses, so each
        // registered worker leaves Looper.loop() and can finish.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
