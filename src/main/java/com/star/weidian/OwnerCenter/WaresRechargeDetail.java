/*
 * Shows the detail of one recharge record. onCreate reads the recharge id from the starting intent
 * and shows it at once. If a connection is found, it starts a worker thread that asks DataReturn
 * for the record. The worker packs the reply into a Bundle and posts it to handler, which fills
 * the other ten text views on the main thread. With no connection only a toast appears. onStop
 * interrupts the worker and drops the reference, and the top bar and options menu lead to
 * ReturnCenter and AppMenu.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class WaresRechargeDetail extends Activity {

    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind in onCreate, because mTopBar is set by that binding and is
     * null before it; the left button closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商品充值详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WaresRechargeDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * handler is built in onCreate on the main thread, so its messages are handled there; thread
     * keeps the one worker started there so onStop can interrupt it, and stays null when no
     * connection was found.
     */
    Handler handler = null;
    Thread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View ownercenter_wares_recharge_detail = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_recharge_detail, null);
        // Binding fills mTopBar from this inflated view before it becomes the content view, which
        // is why initTopBar can run between the two.
        ButterKnife.bind(this, ownercenter_wares_recharge_detail);
        initTopBar();
        setContentView(ownercenter_wares_recharge_detail);

        // The starting intent must carry a "RechargeID" string extra, as WaresRechargeList puts
        // there when a row is tapped.
        Bundle bunde = getIntent().getExtras();
        final String RechargeID = bunde.getString("RechargeID");
        TextView RechargeIDtv = (TextView) findViewById(R.id.RechargeIDTV);
        // The id is shown before any request, so it stays visible even when the network is down or
        // the reply is rejected below.
        RechargeIDtv.setText(RechargeID);
        final TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);
        final TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        final TextView Monthtv = (TextView) findViewById(R.id.MonthTV);
        final TextView Pricetv = (TextView) findViewById(R.id.PriceTV);
        final TextView Amounttv = (TextView) findViewById(R.id.AmountTV);
        final TextView BeginDatetv = (TextView) findViewById(R.id.BeginDateTV);
        final TextView EndDatetv = (TextView) findViewById(R.id.EndDateTV);
        final TextView OrderIDtv = (TextView) findViewById(R.id.OrderIDTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        // Each key read here is one the worker puts in its Bundle; getString returns null for a
        // key that is missing from the Bundle.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresIDtv.setText(msg.getData().getString("WaresID"));
                WaresNametv.setText(msg.getData().getString("WaresName"));
                Monthtv.setText(msg.getData().getString("Month"));
                Pricetv.setText(msg.getData().getString("Price"));
                Amounttv.setText(msg.getData().getString("Amount"));
                BeginDatetv.setText(msg.getData().getString("BeginDate"));
                EndDatetv.setText(msg.getData().getString("EndDate"));
                OrderIDtv.setText(msg.getData().getString("OrderID"));
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };
        // 判断网络连接
        GetNetState getNetState = new GetNetState();
        // Checked only once; with no connection the worker is never created, so no request is made
        // and only the id is shown.
        boolean NetState = getNetState.IsConnected(this);
        if (NetState) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker its own looper; it is quit once the message
                    // is sent, so Looper.loop below returns and the thread ends.
                    Looper.prepare();
                    DataReturn dReturn = new DataReturn();
                    // The reply must hold at least 10 values in this order: WaresID, WaresName,
                    // Month, Price, Amount, BeginDate, EndDate, OrderID, PayOrderID, PayTime.
                    // A failed or shorter reply shows nothing.
                    String[] Rt = dReturn.ReturnData("GetWaresRechargeDetailByRechargeID/"+RechargeID);
                    if (Rt == null || Rt.length < 10) {
                        return;
                    }
                    // obtainMessage ties the message to handler, so sendMessage delivers the
                    // Bundle to handleMessage on the main thread, where the views may be changed;
                    // the worker itself touches no view.
                    Message msg = handler.obtainMessage();
                    Bundle bu = new Bundle();
                    bu.putString("WaresID",Rt[0]);
                    bu.putString("WaresName",Rt[1]);
                    bu.putString("Month",Rt[2]);
                    bu.putString("Price",Rt[3]);
                    bu.putString("Amount",Rt[4]);
                    bu.putString("BeginDate",Rt[5]);
                    bu.putString("EndDate",Rt[6]);
                    bu.putString("OrderID",Rt[7]);
                    bu.putString("PayOrderID",Rt[8]);
                    bu.putString("PayTime",Rt[9]);
                    msg.setData(bu);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresRechargeDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds nothing to the platform's finish; the top bar's left button ends the screen through
     * here.
     */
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
        if (thread != null) {
            // interrupt only signals the worker; clearing the field means a later onStop finds
            // nothing to interrupt.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every chosen item goes to AppMenu.ShowMenu, and returning true reports it as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
