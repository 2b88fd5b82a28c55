/*
 * Shows the verify count for the saved town: after the manager login check, a worker confirms the
 * manager name, requests the town's result and posts its first string to a main-thread handler,
 * which writes it into the count TextView. The handler is created before the worker starts, since
 * the worker sends through it. The worker keeps a Looper for its Toast and registers it through
 * keepLooper so onDestroy can quit it. The options menu opens other manager screens or leaves the
 * app.
 */
package com.star.weidian.ManagerPromoter;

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
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;
import java.util.ArrayList;
import java.util.List;

public class ManagerLocalVerifyResult extends Activity
{
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set to true only in onDestroy, under the loopers lock.
     */
    private boolean destroyed;

    /**
     * Runs on the worker after Looper.prepare; if the screen is already destroyed it quits the
     * looper so Looper.loop() returns at once, otherwise it lists the looper for onDestroy to
     * quit.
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

    Thread thread;
    /**
     * Assigned in onCreate before the worker starts; the worker posts through it, so it has to
     * exist first.
     */
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerpromoter_local_verify_result);
        LoginVerify loginVerify = new LoginVerify();
        // The login check comes before the town is read and before any request is started.
        loginVerify.ManagerLoginVerify(this);

        SharedPreferences TownID_user = getSharedPreferences("TownID", MODE_PRIVATE);
        // Final so the worker's Runnable can capture it.
        final String TownID = TownID_user.getString("TownID", "");
        final TextView Counttv = findViewById(R.id.VerifyCountTV);

        // Created on the main thread with no looper argument, so handleMessage runs there and may
        // set Counttv; the count travels in the message bundle under the key VerifyCount.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Counttv.setText(msg.getData().getString("VerifyCount"));
            }
        };

        GetNetState networkState = new GetNetState();
        if (networkState.IsConnected(this))
        {
            //网络已连接
            thread =
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Gives the worker a looper so the Toast in the failure branch can be
                            // shown from this thread.
                            Looper.prepare();
                            keepLooper();
                            SharedPreferences ManagerName_user = getSharedPreferences("ManagerName"
                                    , MODE_PRIVATE);
                            String ManagerName = ManagerName_user.getString("ManagerName", "");
                            ManagerAccess managerAccess = new ManagerAccess();
                            if(managerAccess.ManagerAccessByName(ManagerName))
                            {
                                //获取数据
                                DataReturn data = new DataReturn();
                                // Only the first element of the returned array is used, as the
                                // count text.
                                String[] DataReturn = data.ReturnData("ManagerGetLocalVerifyResult/" + TownID);
                                Message msg = handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("VerifyCount", DataReturn[0]);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                            else
                            {
                                Toast.makeText(ManagerLocalVerifyResult.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Keeps the thread alive for the Toast until onDestroy or keepLooper
                            // quits this looper.
                            Looper.loop();
                        }
                    });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "很抱歉，您还没有打开开关！", Toast.LENGTH_SHORT).show();
        }
    }
    //加载菜单xml文件
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.admin, menu);
        return true;

    }

    // 菜单选项事件
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items one to five start other manager screens; six and seven ask for confirmation in a
        // dialog first. Any item, handled or not, returns true.
        if (item.getItemId() == R.id.sub_item1)
        {
            // 个人中心
            Intent intent = new Intent(this, ManagerManagerCenter.class);
            startActivity(intent);

        }
        else if (item.getItemId() == R.id.sub_item2)
        {
            // 管理员中心
            Intent intent = new Intent(this, ManagerManagerInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item3)
        {
            Intent intent = new Intent(this, ManagerVerifyInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item4)
        {
            Intent intent = new Intent(this, ManagerDeleteInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item5)
        {
            Intent intent = new Intent(this, ManagerTotalInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item6)
        {
            // 返回首页
            new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？").setPositiveButton("确定",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // 跳转到该应用的全局主页
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        }
        else if (item.getItemId() == R.id.sub_item7)
        {
            // 退出系统
            new AlertDialog.Builder(this).setTitle("退出系统").setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The home screen is started before System.exit stops the process.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);   //退出整个应用程序
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed and quits each listed looper under the same lock as keepLooper, so a
        // worker registered before or after this point is not left waiting in Looper.loop().
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
