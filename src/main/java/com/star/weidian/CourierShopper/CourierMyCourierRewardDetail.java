/*
 * Shows the details of one courier reward, identified by the CourierRewardID extra, in two groups
 * of text fields. onCreate binds the top bar and checks the courier login. If the network is
 * connected, it starts two worker threads, and each calls DataReturn.ReturnData with its own path
 * plus the ID. Each thread hands a ten-string result to its own Handler, which fills its fields on
 * the main thread. The second thread waits about two seconds before its request.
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
import com.star.weidian.R;

public class CourierMyCourierRewardDetail extends Activity{
    QMUITopBarLayout mTopBar;
    /**
     * Holds the first fetch thread so onStop can interrupt it.
     */
    Thread thread = null;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("快送报酬详情");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent ExitIntent = new Intent(CourierMyCourierRewardDetail.this, ReturnCourierCenter.class);
                        startActivity(ExitIntent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_courier_reward_detail, null);
        // Binding sets mTopBar, which initTopBar then uses, so the order matters.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        /*验证快递员是否登录或登录是否过期*/
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.CourierLoginVerify(CourierMyCourierRewardDetail.this);

        // The Intent must carry extras with CourierRewardID: without extras getExtras returns null
        // and the next line throws. The ID is final so both worker runnables can capture it.
        Bundle RewardBundle = getIntent().getExtras();
        final String CourierRewardID = RewardBundle.getString("CourierRewardID");
        TextView CourierRewardIDTV = (TextView)findViewById(R.id.CourierRewardIDTV);
        // The reward ID is shown straight from the Intent, before any server data arrives.
        CourierRewardIDTV.setText(CourierRewardID);

        final TextView CourierIDtv = (TextView)findViewById(R.id.CourierIDTV);
        final TextView CourierNametv = (TextView)findViewById(R.id.CourierNameTV);
        final TextView SendTotaltv = (TextView)findViewById(R.id.SendTotalTV);
        final TextView FeeTotaltv = (TextView)findViewById(R.id.FeeTotalTV);
        final TextView RewardRatetv = (TextView)findViewById(R.id.RewardRateTV);
        final TextView RewardTotaltv = (TextView)findViewById(R.id.RewardTotalTV);
        final TextView Deposittv = (TextView)findViewById(R.id.DepositTV);
        final TextView RewardSuplustv = (TextView)findViewById(R.id.RewardSuplusTV);
        final TextView ReceivedRewardtv = (TextView)findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardtv = (TextView)findViewById(R.id.PayRewardTV);

        // Created on the main thread inside onCreate, so it is bound to the main looper and
        // handleMessage runs on the UI thread, where changing TextViews is allowed. It copies the
        // ten bundle keys onto the ten fields of the first group.
        handler = new Handler(){
            @Override
            public void handleMessage(Message from) {
                super.handleMessage(from);
                CourierIDtv.setText(from.getData().getString("CourierID"));
                CourierNametv.setText(from.getData().getString("CourierName"));
                SendTotaltv.setText(from.getData().getString("SendTotal"));
                FeeTotaltv.setText(from.getData().getString("FeeTotal"));
                RewardRatetv.setText(from.getData().getString("RewardRate"));
                RewardTotaltv.setText(from.getData().getString("RewardTotal"));
                Deposittv.setText(from.getData().getString("Deposit"));
                RewardSuplustv.setText(from.getData().getString("RewardSuplus"));
                ReceivedRewardtv.setText(from.getData().getString("ReceivedReward"));
                PayRewardtv.setText(from.getData().getString("PayReward"));
            }
        };
        GetNetState mGetNetState = new GetNetState();
        if(mGetNetState.IsConnected(CourierMyCourierRewardDetail.this)){
            thread = new Thread(new Runnable() {
                String[] ResultStrings;
                @Override
                public void run() {
                    // Gives this worker its own Looper. Quitting it just before Looper.loop makes
                    // loop return at once, so run ends after sending its single message.
                    Looper.prepare();
                    DataReturn mDataReturn = new DataReturn();
                    // The result is read by position: indices 0 to 9 become CourierID,
                    // CourierName, SendTotal, FeeTotal, RewardRate, RewardTotal, Deposit,
                    // RewardSuplus, ReceivedReward and PayReward. Fewer than ten entries throws
                    // ArrayIndexOutOfBoundsException on this worker, and no message is sent.
                    ResultStrings = mDataReturn.ReturnData("CourierGetRewardDetailByCourierRewardID/" + CourierRewardID);
                    // obtainMessage takes a Message aimed at handler; sendMessage queues it for
                    // the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("CourierID",ResultStrings[0]);
                    data.putString("CourierName",ResultStrings[1]);
                    data.putString("SendTotal",ResultStrings[2]);
                    data.putString("FeeTotal",ResultStrings[3]);
                    data.putString("RewardRate",ResultStrings[4]);
                    data.putString("RewardTotal",ResultStrings[5]);
                    data.putString("Deposit",ResultStrings[6]);
                    data.putString("RewardSuplus",ResultStrings[7]);
                    data.putString("ReceivedReward",ResultStrings[8]);
                    data.putString("PayReward",ResultStrings[9]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            // No request is made and the fields keep their layout text. The same check is repeated
            // for the second request, so this toast can appear twice.
            Toast.makeText(CourierMyCourierRewardDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfertv = (TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferMethodtv = (TextView)findViewById(R.id.TransferMethodTV);
        final TextView TransferIDtv = (TextView)findViewById(R.id.TransferIDTV);
        final TextView TransferAmounttv = (TextView)findViewById(R.id.TransferAmountTV);
        final TextView TransferTimetv = (TextView)findViewById(R.id.TransferTimeTV);
        final TextView TransferRemarktv = (TextView)findViewById(R.id.TransferRemarkTV);
        final TextView ManagerIDtv = (TextView)findViewById(R.id.ManagerIDTV);
        final TextView ManagerNametv = (TextView)findViewById(R.id.ManagerNameTV);
        final TextView RegisterTimetv = (TextView)findViewById(R.id.RegisterTimeTV);
        // Same pattern as handler, for the transfer group. IsTransfer "1" shows 是, "0" shows 否,
        // and any other value is shown as received. A null IsTransfer makes equals throw.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message from) {
                super.handleMessage(from);
                if(from.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if(from.getData().getString("IsTransfer").equals("0")) {
                    IsTransfertv.setText("否");
                }else {
                    IsTransfertv.setText(from.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(from.getData().getString("TransferOrderID"));
                TransferMethodtv.setText(from.getData().getString("TransferMethod"));
                TransferIDtv.setText(from.getData().getString("TransferID"));
                TransferAmounttv.setText(from.getData().getString("TransferAmount"));
                TransferTimetv.setText(from.getData().getString("TransferTime"));
                TransferRemarktv.setText(from.getData().getString("TransferRemark"));
                ManagerIDtv.setText(from.getData().getString("ManagerID"));
                ManagerNametv.setText(from.getData().getString("ManagerName"));
                RegisterTimetv.setText(from.getData().getString("RegisterTime"));
            }
        };
        // Checked again, so the second request depends on the connection state at this moment, not
        // on the first check.
        if(mGetNetState.IsConnected(CourierMyCourierRewardDetail.this)){
            thread2 = new Thread(new Runnable() {
                String[] ResultStrings;
                @Override
                public void run() {
                    Looper.prepare();
                    try{
                        // Thread.sleep is static and pauses the calling worker for 2000 ms, so the
                        // second request starts about two seconds after this thread starts. An
                        // interrupt is only printed, and the request still runs.
                        thread2.sleep(2000);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    DataReturn mDataReturn = new DataReturn();
                    // Same ten-entry positional contract, in this order: IsTransfer,
                    // TransferOrderID, TransferMethod, TransferID, TransferAmount, TransferTime,
                    // TransferRemark, ManagerID, ManagerName, RegisterTime.
                    ResultStrings = mDataReturn.ReturnData("CourierGetRewardDetailByCourierRewardID2/" + CourierRewardID);
                    Message msg2 = handler2.obtainMessage();
                    Bundle data2 = new Bundle();
                    data2.putString("IsTransfer",ResultStrings[0]);
                    data2.putString("TransferOrderID",ResultStrings[1]);
                    data2.putString("TransferMethod",ResultStrings[2]);
                    data2.putString("TransferID",ResultStrings[3]);
                    data2.putString("TransferAmount",ResultStrings[4]);
                    data2.putString("TransferTime",ResultStrings[5]);
                    data2.putString("TransferRemark",ResultStrings[6]);
                    data2.putString("ManagerID",ResultStrings[7]);
                    data2.putString("ManagerName",ResultStrings[8]);
                    data2.putString("RegisterTime",ResultStrings[9]);
                    msg2.setData(data2);
                    handler2.sendMessage(msg2);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }else{
            Toast.makeText(CourierMyCourierRewardDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Declared after onCreate but assigned in it. Each handler is created before its thread
     * starts, because the thread reads this field to post its message.
     */
    Handler handler,handler2;
    /**
     * Set in onCreate only when the second network check passes.
     */
    Thread thread2=null;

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
        // Interrupts the first fetch thread if it is still referenced, then clears the field so a
        // later stop does not interrupt it again.
        if(thread != null){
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
        MenuInflater inflater = new MenuInflater(CourierMyCourierRewardDetail.this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu mAppMenu = new AppMenu();
        mAppMenu.ShowMenu(CourierMyCourierRewardDetail.this,item);
        // Returns true for every item, so each selection counts as handled.
        return true;
    }
}
