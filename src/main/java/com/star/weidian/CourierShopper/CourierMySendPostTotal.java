/*
 * Shows the courier's name and the number of parcels they have delivered. onCreate reads the name
 * and town from shared preferences. A background thread then checks the name with CourierAccess
 * and, if the check passes, asks the web service for the total. The first returned string goes
 * through handler to the UI thread and is written into the count label. The background thread
 * keeps its looper running until onDestroy quits it, and onStop interrupts the thread and drops
 * the reference.
 */
package com.star.weidian.CourierShopper;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.CourierAccess;
import com.star.weidian.R;

public class CourierMySendPostTotal extends Activity {
    QMUITopBarLayout mTopBar;
    Thread thread;    //网络通信线程
    /**
     * Set on the network thread, then read and quit on the UI thread in onDestroy; volatile makes
     * the write visible across those threads. It stays null until that thread has called
     * Looper.prepare, and in that case onDestroy has nothing to quit.
     */
    volatile Looper looper;
    Handler handler;

    /*----------------------------------------------------------------------
     初始化导航条
     ---------------------------------------------------------------------*/
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("已送快递合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierMySendPostTotal.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏模式，状态栏露出来
        QMUIStatusBarHelper.translucent(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_send_post_total, null);
        ButterKnife.bind(this, layoutView);
        initTopBar();
        setContentView(layoutView);

        //判断登录状态
        new LoginVerify().CourierLoginVerify(CourierMySendPostTotal.this);
        //获得用户名
        final String CourierName = getSharedPreferences("CourierName", MODE_PRIVATE).getString("CourierName", "");


        //设置显示的文字
       TextView uname = (TextView) findViewById(R.id.CourierNameTV);
        uname.setText(CourierName);

        //由于需要在消息队列中修改这个控件，所以定义为final
        final TextView Counttv = (TextView) findViewById(R.id.PostCountTV);
        //后台运行，提示消息队列
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String Count = b.getString("PostCount");
                Counttv.setText(Count);
            }
        };

        //获得快递员已送的快递数量
        final String TownID = getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");
        if (new GetNetState().IsConnected(CourierMySendPostTotal.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a looper here lets the Toast below be created on this non-UI
                    // thread.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    //首先验证快递员用户名是否失效
                    if (new CourierAccess().CourierAccessByName(CourierName)) {
                        // The path carries the name and then the town, e.g.
                        // CourierGetMySendPostTotal/name/town. Only str[0] is used, so the result
                        // must hold at least one element.
                        String WebServiceName = "CourierGetMySendPostTotal/" + CourierName + "/" + TownID;
                        DataReturn Return = new DataReturn();
                        String[] str = Return.ReturnData(WebServiceName);
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("PostCount", str[0]);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(CourierMySendPostTotal.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }

                    // This returns once onDestroy quits the looper, which ends the thread.
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(CourierMySendPostTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

    /*----------------------------------------------------------------------------------
    停止时中断网络通信线程
    ----------------------------------------------------------------------------------*/
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the reference so that a later check sees no thread. The looper is quit separately
        // in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (looper != null) {
            looper.quit();
            looper = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //调用菜单文件
        MenuInflater MI = new MenuInflater(CourierMySendPostTotal.this);
        MI.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app menu show.
        return true;
    }

    //选择菜单项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu along with this activity, and returning true marks the
        // selection as handled here.
        AppMenu Menu = new AppMenu();
        Menu.ShowMenu(CourierMySendPostTotal.this, item);
        return true;
    }
}
