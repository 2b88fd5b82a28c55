/*
 * Shows a store's review record. It takes the store ID and name from the launching intent and
 * fetches the review fields on a background thread. It then hands them to a main-thread handler
 * that fills the text views, turning "1"/"0" flags into yes/no text. After the fetch the worker
 * keeps its own looper running; onDestroy sets a flag and quits that looper under the activity's
 * lock. The pay button forwards the same store ID and name to the payment screen.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyStoreCheck extends Activity {
    Handler handler;
    Handler handler2;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Worker that fetches the review data; because it runs a looper after the fetch, it stays
     * alive until that looper is quit.
     */
    Thread thread;
    /**
     * The worker's looper, published under the activity lock so onDestroy can quit it; null until
     * the worker reaches that point.
     */
    Looper threadLooper;
    /**
     * Set by onDestroy under the same lock; lets a worker that has not yet published its looper
     * return instead of entering a loop nobody would quit.
     */
    boolean destroyed;

    /**
     * Must run after ButterKnife.bind, since mTopBar is unset until then; the left logo button
     * closes this screen and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        //加入左侧标题栏图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mTopBar.setTitle("商店审核");
        //加入标题栏右侧返回已有标签
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ReturnCenter = new Intent(MyStoreCheck.this, ReturnCenter.class);
                startActivity(ReturnCenter);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        QMUIStatusBarHelper.translucent(this);
        //注入View
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_my_store_check, null);
        // Binding against the inflated view before setContentView is what makes mTopBar ready for
        // initTopBar.
        ButterKnife.bind(this, view);
        //初始化标题栏
        initTopBar();

        setContentView(view);

        LoginVerify Login=new LoginVerify();
        Login.MemberLoginVerify(this);

        Bundle bundle=this.getIntent().getExtras();
        // Kept final so both the worker thread and the pay button listener can capture the ID and
        // name.
        final String StoreID=bundle.getString("StoreID");
        final String StoreName=bundle.getString("StoreName");

        TextView StoreNameTV=(TextView)findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        final TextView CheckFeetv = (TextView) findViewById(R.id.CheckFeeTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView IsChecktv = (TextView) findViewById(R.id.IsCheckTV);
        final TextView IsPasstv = (TextView) findViewById(R.id.IsPassTV);
        final TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        final TextView CheckTimetv = (TextView) findViewById(R.id.CheckTimeTV);


        //从子线程获取需要绘制的信息
        handler2 = new Handler() {
            // Created on the main thread in onCreate, so this handler runs on the UI thread and
            // may touch the views; the worker only posts a bundle of eight strings keyed by field
            // name.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CheckFeetv.setText(msg.getData().getString("CheckFee"));


                // Flags arrive as strings: "1" shows 是 (yes), "0" shows 否 (no), and any other
                // value is shown as received; IsCheck and IsPass below follow the same rule.
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }
                else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }
                else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));

                if(msg.getData().getString("IsCheck").equals("1")){
                    IsChecktv.setText("是");
                }
                else if(msg.getData().getString("IsCheck").equals("0")){
                    IsChecktv.setText("否");
                }
                else{
                    IsChecktv.setText(msg.getData().getString("IsCheck"));
                }


                if(msg.getData().getString("IsPass").equals("1")){
                    IsPasstv.setText("是");
                }
                else if(msg.getData().getString("IsPass").equals("0")){
                    IsPasstv.setText("否");
                }
                else{
                    IsPasstv.setText(msg.getData().getString("IsPass"));
                }


                PromoterNametv.setText(msg.getData().getString("PromoterName"));
                CheckTimetv.setText(msg.getData().getString("CheckTime"));
            }
        };

        //获取商店检查记录信息，测试网络是否连接成功
        GetNetState NetState=new GetNetState();
        // Without a connection no thread is started and only a toast is shown, so the review
        // fields stay unfilled.
        if(NetState.IsConnected(this)){
            final DataReturn turn=new DataReturn();
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker a looper so it can publish Looper.myLooper() and loop
                    // after the fetch; the ReturnData call also runs here, off the UI thread.
                    Looper.prepare();

                    //从WebAPI获取对应的商店审核信息数据
                    String [] result=turn.ReturnData("GetCheckInfoByStoreID/"+StoreID);

                    // An empty result sends no message and leaves the views unfilled; a non-empty
                    // result is read by position, with indexes 0 to 7 mapping in order to CheckFee
                    // through CheckTime.
                    if(result.length>0){
                        // obtainMessage takes a pooled Message already targeted at handler2, so
                        // sendMessage delivers it to the UI-thread handler above.
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("CheckFee", result[0]);
                        bundle.putString("IsPay", result[1]);
                        bundle.putString("PayOrderID", result[2]);
                        bundle.putString("PayTime", result[3]);
                        bundle.putString("IsCheck", result[4]);
                        bundle.putString("IsPass", result[5]);
                        bundle.putString("PromoterName", result[6]);
                        bundle.putString("CheckTime", result[7]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    }
                    // Checks the flag and publishes the looper under the same lock onDestroy uses.
                    // If onDestroy ran first, the worker returns here; otherwise onDestroy will
                    // find threadLooper and quit it.
                    synchronized (MyStoreCheck.this) {
                        if (destroyed) {
                            return;
                        }
                        threadLooper = Looper.myLooper();
                    }
                    // Blocks until onDestroy calls quit on this looper.
                    Looper.loop();
                }
            });

            thread.start();
        }
        else{
            Toast.makeText(MyStoreCheck.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //包含跳转按钮
        final Button PayFeeBT=(Button)findViewById(R.id.PayFeeBT);

        //跳转按钮加入事件
        PayFeeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same StoreID and StoreName on to the payment screen, which reads
                // StoreID from its extras.
                Intent MyStoreCheckPay = new Intent(MyStoreCheck.this, MyStoreCheckPay.class);
                Bundle bundle=new Bundle();

                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);

                //传送值给页面
                MyStoreCheckPay.putExtras(bundle);

                startActivity(MyStoreCheckPay);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Setting the flag and quitting happen under the worker's lock, so whichever side runs
        // first, the worker either returns early or has its looper quit.
        synchronized (this) {
            destroyed = true;
            if (threadLooper != null) {
                threadLooper.quit();
            }
        }
        super.onDestroy();
    }
}
