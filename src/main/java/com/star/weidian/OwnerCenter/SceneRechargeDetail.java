/*
 * Shows the details of one scene recharge, named by the RechargeID extra of the launching intent.
 * onCreate shows that ID at once, creates a main-thread handler that writes ten values into their
 * TextViews, and, when the network is up, starts a worker thread that fetches the record and posts
 * the values to the handler in a Bundle. onStop interrupts the worker and drops the reference to
 * it.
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

public class SceneRechargeDetail extends Activity {

    Thread thread;
    /**
     * Assigned in onCreate on the main thread, after the TextViews are looked up, so the worker's
     * message is handled on the UI thread.
     */
    Handler handler;
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("场景充值详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent integral = new Intent(SceneRechargeDetail.this, ReturnCenter.class);
                startActivity(integral);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View currentView = inflater.inflate(R.layout.ownercenter_scene_recharge_detail, null);
        ButterKnife.bind(this, currentView);
        initTopBar();
        setContentView(currentView);
        // The launching intent has to carry extras; without RechargeID the value is null and the
        // request path ends in "null".
        Bundle bundle = this.getIntent().getExtras();
        final String RechargeID = bundle.getString("RechargeID");
        TextView tv = (TextView) findViewById(R.id.RechargeIDTV);
        tv.setText(RechargeID);
        final TextView SceneID = (TextView) findViewById(R.id.SceneIDTV);
        final TextView SceneName = (TextView) findViewById(R.id.SceneNameTV);
        final TextView Month = (TextView) findViewById(R.id.MonthTV);
        final TextView Price = (TextView) findViewById(R.id.PriceTV);
        final TextView Amount = (TextView) findViewById(R.id.AmountTV);
        final TextView BeginDate = (TextView) findViewById(R.id.BeginDateTV);
        final TextView EndDate = (TextView) findViewById(R.id.EndDateTV);
        final TextView OrderID = (TextView) findViewById(R.id.OrderIDTV);
        final TextView PayOrderID = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTime = (TextView) findViewById(R.id.PayTimeTV);
        // Reads the values back by the same keys the worker puts into the Bundle; the final locals
        // let this anonymous class use the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SceneID.setText(msg.getData().getString("SceneID"));
                SceneName.setText(msg.getData().getString("SceneName"));
                Month.setText(msg.getData().getString("Month"));
                Price.setText(msg.getData().getString("Price"));
                Amount.setText(msg.getData().getString("Amount"));
                BeginDate.setText(msg.getData().getString("BeginDate"));
                EndDate.setText(msg.getData().getString("EndDate"));
                OrderID.setText(msg.getData().getString("OrderID"));
                PayOrderID.setText(msg.getData().getString("PayOrderID"));
                PayTime.setText(msg.getData().getString("PayTime"));
            }
        };
        GetNetState state = new GetNetState();
        boolean isconnect = state.IsConnected(SceneRechargeDetail.this);
        if (isconnect) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread only runs the one blocking request; its looper is quit before
                    // loop, so loop returns at once.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The reply is positional: indexes 0 to 9 are SceneID, SceneName, Month,
                    // Price, Amount, BeginDate, EndDate, OrderID, PayOrderID, PayTime. A failed
                    // or shorter reply shows nothing.
                    String[] result = dataReturn.ReturnData("GetSceneRechargeDetailByRechargeID/" + RechargeID);
                    if (result == null || result.length < 10) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    // Keys here have to match those read in handleMessage, or those fields stay
                    // unset.
                    Bundle data = new Bundle();
                    data.putString("SceneID", result[0]);
                    data.putString("SceneName", result[1]);
                    data.putString("Month", result[2]);
                    data.putString("Price", result[3]);
                    data.putString("Amount", result[4]);
                    data.putString("BeginDate", result[5]);
                    data.putString("EndDate", result[6]);
                    data.putString("OrderID", result[7]);
                    data.putString("PayOrderID", result[8]);
                    data.putString("PayTime", result[9]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SceneRechargeDetail.this, "网络无法连接！", Toast.LENGTH_SHORT)
                    .show();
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

    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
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
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(SceneRechargeDetail.this, item);
        return true;
    }
}
