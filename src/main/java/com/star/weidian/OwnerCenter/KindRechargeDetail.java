/*
 * Shows the details of one category recharge whose ID comes in the intent's "RechargeID" extra.
 * onCreate checks member login, then, if the network is connected, starts a worker that calls
 * DataReturn.ReturnData with a path plus the ID. The worker sends the ten returned values as a
 * Bundle to a main-thread Handler that fills the TextViews. The worker's Looper is stored in
 * workerLooper, and the destroyed flag and onDestroy together make sure the Looper is quit when
 * the activity ends.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class KindRechargeDetail extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("类别充值详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_ReturnCenter = new Intent(KindRechargeDetail.this, ReturnCenter.class);
                startActivity(intent_ReturnCenter);
            }
        });
    }
    /**
     * Built on the main thread in onCreate, so handleMessage runs there and can change the
     * TextViews.
     */
    Handler handler;
    Thread thread;
    /**
     * Written by the worker after Looper.prepare and read by onDestroy on the main thread, hence
     * volatile.
     */
    volatile Looper workerLooper;
    /**
     * Set by onDestroy so a worker that publishes its looper later still knows to quit it.
     */
    volatile boolean destroyed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_kind_recharge_detail,null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        Bundle extras = getIntent().getExtras();
        final String RechargeID=extras.getString("RechargeID");
        TextView RechargeIDTV=(TextView)findViewById(R.id.RechargeIDTV);
        RechargeIDTV.setText(RechargeID);

        final TextView KindIDtv=(TextView)findViewById(R.id.KindIDTV);
        final TextView KindNametv=(TextView)findViewById(R.id.KindNameTV);
        final TextView Monthtv=(TextView)findViewById(R.id.MonthTV);
        final TextView Pricetv=(TextView)findViewById(R.id.PriceTV);
        final TextView Amounttv=(TextView)findViewById(R.id.AmountTV);
        final TextView BeginDatetv=(TextView)findViewById(R.id.BeginDateTV);
        final TextView EndDatetv=(TextView)findViewById(R.id.EndDateTV);
        final TextView OrderIDtv=(TextView)findViewById(R.id.OrderIDTV);
        final TextView PayOrderIDtv=(TextView)findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView)findViewById(R.id.PayTimeTV);

        handler =new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                KindIDtv.setText(msg.getData().getString("KindID"));
                KindNametv.setText(msg.getData().getString("KindName"));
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

        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // The worker prepares its own looper, and Looper.loop at the end blocks the
                    // thread on it until onDestroy quits it.
                    Looper.prepare();
                    workerLooper = Looper.myLooper();
                    // If onDestroy ran before workerLooper was set, it found null and quit
                    // nothing, so the worker quits its own looper; the request below still runs,
                    // but Looper.loop then returns at once. Because destroyed and workerLooper are
                    // both volatile, at least one side sees the other's write.
                    if(destroyed){
                        workerLooper.quit();
                    }
                    DataReturn d = new DataReturn();
                    // The path is the fixed prefix plus the ID, so ID "R7" requests
                    // "GetKindRechargeDetailByRechargeID/R7"; positions 0 to 9 of the result map
                    // in order to the keys below.
                    String[] res = d.ReturnData("GetKindRechargeDetailByRechargeID/" + RechargeID);
                    // Indexes 0 to 9 are read, so ten elements are needed. On a null or shorter
                    // result the thread ends here without calling Looper.loop, and the fields keep
                    // their layout text.
                    if (res == null || res.length < 10) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("KindID",res[0]);
                    b.putString("KindName",res[1]);
                    b.putString("Month",res[2]);
                    b.putString("Price",res[3]);
                    b.putString("Amount",res[4]);
                    b.putString("BeginDate",res[5]);
                    b.putString("EndDate",res[6]);
                    b.putString("OrderID",res[7]);
                    b.putString("PayOrderID",res[8]);
                    b.putString("PayTime",res[9]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before workerLooper is read, the reverse of the worker's order, so a looper
        // published at the same moment is quit by one side or the other.
        destroyed = true;
        // Reads the volatile field once, so the null check and the quit use the same Looper.
        Looper looper = workerLooper;
        if(looper!=null){
            looper.quit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu app_menu = new AppMenu();
        app_menu.ShowMenu(this,item);
        return true;
    }
}
