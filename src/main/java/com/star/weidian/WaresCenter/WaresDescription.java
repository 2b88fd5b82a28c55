/*
 * Shows the stored product name and loads that product's description text. onCreate builds a
 * main-thread handler first, then starts a worker thread that fetches the description and posts it
 * in a Bundle, and the handler puts it into the description view. Without a connection only a
 * toast is shown.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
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

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

public class WaresDescription extends Activity{
    /**
     * Assigned in onCreate before the worker starts, because the worker posts through it.
     */
    Handler handler;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warescenter_wares_description);

        //获取当前WaresID
        SharedPreferences WaresIDData = getSharedPreferences("WaresID", MODE_PRIVATE);
        final String WaresID = WaresIDData.getString("WaresID", " ");

        //获取商品名称
        SharedPreferences WaresNameData = getSharedPreferences("WaresName", MODE_PRIVATE);
        String wareName = WaresNameData.getString("WaresName", " ");
        TextView tvWaresName = (TextView) findViewById(R.id.WaresNameTV);
        tvWaresName.setText(wareName);

        //详细描述
        final TextView Descriptv = (TextView) findViewById(R.id.DescriptionTV);

        //绑定Handler对象
        handler = new Handler() {
            // Runs on the main thread and reads the Description key that the worker writes into
            // the message Bundle.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                Descriptv.setText(msg.getData().getString("Description"));
            };
        };

        //判断能否接网
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(WaresDescription.this)) {
            //网络连接好的状态下
            thread = new Thread( new Runnable() {
                public void run() {
                    // Prepares a looper that is quit before loop() is called, so loop() returns at
                    // once and the thread ends after posting.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] aryInfo = dataReturn.ReturnData("GetDescriptionByWaresID/"+WaresID);
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    // Only the first string of the reply is used as the description.
                    b.putString("Description", aryInfo[0]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresDescription.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * activity暂停时被执行
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * activity停止时被执行，结束线程
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the description worker if it is still held and drops the reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * activity销毁时被执行
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu from app_menu; every selected item is handed to AppMenu, and returning
        // true marks it as handled.
        MenuInflater inflator = new MenuInflater(this);
        inflator.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * 菜单动作事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
