/*
 * Screen listing the promoters of the town ID kept in preferences. onCreate starts a worker that
 * checks the stored manager name, requests the promoter data and posts the returned array to
 * mHandler on the main thread, which passes it to FillData to build the list. The worker prepares
 * a Looper for its Toasts and registers it through keepLooper; onDestroy quits the registered
 * loopers under the same lock. The options menu has the same items and targets as the one on the
 * add-promoter screen.
 */
package com.star.weidian.ManagerPromoter;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerAllPromoter extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock and checked by keepLooper, so a worker starting
     * after destruction quits its own Looper.
     */
    private boolean destroyed;

    /**
     * Call only after Looper.prepare() on the worker. The lock makes the destroyed check and the
     * add atomic with onDestroy, so every looper is either registered or quit here.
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

    //定义线程
    Thread thread = null;
    /**
     * Built when the activity object is created on the main thread, so messages are handled there.
     * Any exception from the cast or FillData, such as a null or odd-length array, is printed and
     * the list is left as it was.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] single = (String[]) msg.obj;
                FillData(single);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads Data as consecutive ID and name pairs: {"7","A","9","B"} gives two rows, 7/A and 9/B.
     * An odd length makes the last Data[Count + 1] read fail, and an empty array gives an empty
     * list.
     */
    public void FillData(String[] Data) {
        List<Map<String, String>> resultList = new ArrayList<>();
        int Count;
        for (Count = 0; Count < Data.length; Count += 2) {
            Map<String, String> user = new HashMap<>();
            user.put("ID", Data[Count]);
            user.put("Name", Data[Count + 1]);
            resultList.add(user);
        }
        // The keys ID and Name map to IDTV and NameTV in each global_list_items row.
        ListAdapter adapter = new ListAdapter(ManagerAllPromoter.this,
                resultList,
                R.layout.global_list_items,
                new String[]{"ID",
                        "Name"},
                new int[]{R.id.IDTV,
                        R.id.NameTV});
        ListView PromoterLV = (ListView) findViewById(R.id.PromoterLV);
        // Setting a new adapter replaces the whole list contents each time.
        PromoterLV.setAdapter(adapter);
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerpromoter_all_promoter);
        new LoginVerify().ManagerLoginVerify(ManagerAllPromoter.this);
        //初始化SharedPreferences
        SharedPreferences sp = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        // An empty stored town ID makes the request path end right after the slash.
        final String TownID = sp.getString("TownID", "");

        SharedPreferences mySharedPreferences = getSharedPreferences("ManagerName", Activity.MODE_PRIVATE);
        final String ManagerName = mySharedPreferences.getString("ManagerName", "");

        //判断网络是否连通
        GetNetState gns = new GetNetState();
        if (gns.IsConnected(ManagerAllPromoter.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Looper lets this worker show Toasts, and keepLooper lets onDestroy end
                    // the loop below.
                    Looper.prepare();
                    keepLooper();
                    ManagerAccess Ma = new ManagerAccess();
                    // The list is requested only if the stored manager name is accepted; otherwise
                    // a Toast is shown and nothing is posted.
                    boolean Result = Ma.ManagerAccessByName(ManagerName);
                    if (Result) {  //当前管理员用户名可用
                        String Command = "ManagerGetAllPromoter/" + TownID;
                        DataReturn dr = new DataReturn();
                        String[] Return = dr.ReturnData(Command);
                        Message msg = mHandler.obtainMessage();
                        // The raw String[] travels in msg.obj, and the handler casts it back.
                        msg.obj = Return;
                        mHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(ManagerAllPromoter.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps the worker alive after its work so the Toast can be shown; it exits
                    // once onDestroy quits this Looper.
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // Offline, no request is made and the list stays empty.
            Toast.makeText(ManagerAllPromoter.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 创建菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // 注册菜单的各按钮消息的响应函数
        if (item.getItemId() == R.id.sub_item1) {
            // Items sub_item1 to sub_item5 open manager screens on top of this one, sub_item6 and
            // sub_item7 confirm first, and true is returned for every item.
            Intent intent = new Intent(ManagerAllPromoter.this, ManagerManagerCenter.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item2) {
            Intent intent = new Intent(ManagerAllPromoter.this, ManagerManagerInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item3) {
            Intent intent = new Intent(ManagerAllPromoter.this, ManagerVerifyInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item4) {
            Intent intent = new Intent(ManagerAllPromoter.this, ManagerDeleteInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item5) {
            Intent intent = new Intent(ManagerAllPromoter.this, ManagerTotalInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item6) {
            new AlertDialog.Builder(ManagerAllPromoter.this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else if (item.getItemId() == R.id.sub_item7) {
            new AlertDialog.Builder(ManagerAllPromoter.this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit brings up the home screen and then ends the whole process with
                            // System.exit(0).
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Under the keepLooper lock, marks the screen destroyed and quits each registered worker
        // Looper so those threads can end.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
