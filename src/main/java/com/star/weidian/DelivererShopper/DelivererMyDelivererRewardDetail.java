/*
 * Shows one deliverer reward record, picked by the DelivererRewardID extra, in two sections that
 * are fetched separately. onCreate binds the top bar, runs the login check, then starts two worker
 * threads. Each worker fetches a string array through DataReturn, packs it into a Bundle and posts
 * it to its own main-thread Handler, which writes the values into TextViews. The second worker
 * waits two seconds before its request. Each worker keeps a looper running until onDestroy sets
 * destroyed and quits both loopers, and the volatile fields let each side see the other's steps.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererMyDelivererRewardDetail extends Activity {
    /**
     * Filled from R.id.topbar by the generated binding during ButterKnife.bind, so it is null
     * until that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar bound first. The left logo button closes this screen; the right overflow
     * button opens ReturnDelivererCenter on top of it without closing this one.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("运送报酬详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DelivererMyDelivererRewardDetail.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(DelivererMyDelivererRewardDetail.this);//设置状态栏全透明

        // The layout is inflated by hand so ButterKnife can bind against it before setContentView,
        // and initTopBar must come after bind because it uses mTopBar; the findViewById calls
        // below need setContentView to have run.
        View view = LayoutInflater.from(this).inflate(R.layout.deliverershopper_my_deliverer_reward_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererMyDelivererRewardDetail.this);

        // The starting intent must carry the DelivererRewardID extra, as the reward list screen
        // puts it; getExtras returns null when no extras were set.
        Bundle bundle = this.getIntent().getExtras();
        //传递过来的DelivererRewardID
        final String DelivererRewardID = bundle.getString("DelivererRewardID");

        TextView DelivererRewardIDTV = (TextView)findViewById(R.id.DelivererRewardIDTV);
        DelivererRewardIDTV.setText(DelivererRewardID);

        final TextView DelivererIDTV = (TextView)findViewById(R.id.DelivererIDTV);
        final TextView DelivererNameTV = (TextView)findViewById(R.id.DelivererNameTV);
        final TextView SendTotalTV = (TextView)findViewById(R.id.SendTotalTV);
        final TextView FeeTotalTV = (TextView)findViewById(R.id.FeeTotalTV);
        final TextView PerCollectRewardTV = (TextView)findViewById(R.id.PerCollectRewardTV);
        final TextView TownFeeTV = (TextView)findViewById(R.id.TownFeeTV);
        final TextView SuplusFeeTV = (TextView)findViewById(R.id.SuplusFeeTV);
        final TextView RewardRateTV = (TextView)findViewById(R.id.RewardRateTV);
        final TextView RewardTotalTV = (TextView)findViewById(R.id.RewardTotalTV);
        final TextView DepositTV = (TextView)findViewById(R.id.DepositTV);
        final TextView RewardSuplusTV = (TextView)findViewById(R.id.RewardSuplusTV);
        final TextView ReceivedRewardTV = (TextView)findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardTV = (TextView)findViewById(R.id.PayRewardTV);

        // Created on the main thread with no looper argument, so it runs on the main looper; that
        // is why the workers post here instead of touching the TextViews. Reads the 13 keys the
        // first worker puts.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DelivererIDTV.setText(msg.getData().getString("DelivererID")); //取数据
                DelivererNameTV.setText(msg.getData().getString("DelivererName"));
                SendTotalTV.setText(msg.getData().getString("SendTotal"));
                FeeTotalTV.setText(msg.getData().getString("FeeTotal"));
                PerCollectRewardTV.setText(msg.getData().getString("PerCollectReward"));
                TownFeeTV.setText(msg.getData().getString("TownFee"));
                SuplusFeeTV.setText(msg.getData().getString("SuplusFee"));
                RewardRateTV.setText(msg.getData().getString("RewardRate"));
                RewardTotalTV.setText(msg.getData().getString("RewardTotal"));
                DepositTV.setText(msg.getData().getString("Deposit"));
                RewardSuplusTV.setText(msg.getData().getString("RewardSuplus"));
                ReceivedRewardTV.setText(msg.getData().getString("ReceivedReward"));
                PayRewardTV.setText(msg.getData().getString("PayReward"));
            }
        };

        //判断网络
        GetNetState getNetState = new GetNetState();
        // Without a connection the fetch is skipped and a toast is shown; the state is checked
        // again before the second fetch.
        if (getNetState.IsConnected(DelivererMyDelivererRewardDetail.this) == true) {
            //新建线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker prepares its own looper; Looper.loop at the end blocks until
                    // onDestroy quits the looper, so the thread ends with the screen.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    // onDestroy sets destroyed before it reads looper, and this thread sets looper
                    // before it reads destroyed, so at least one side sees the other and the loop
                    // is quit either way; a looper quit before loop() makes loop() return at once.
                    if (destroyed) looper.quit();
                    DataReturn gDataReturn = new DataReturn(); //封装函数
                    // Blocking request on this worker thread. The reply is read as at least 13
                    // positional values, 0 to 12, mapped in that order to the keys below; a
                    // shorter array throws here before anything is posted.
                    String[] Items = gDataReturn.ReturnData("DelivererGetRewardDetailByDelivererRewardID/" + DelivererRewardID);

                    // obtainMessage takes a pooled Message already targeted at handler, which was
                    // assigned before this thread started.
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("DelivererID", Items[0]);
                    b.putString("DelivererName", Items[1]);
                    b.putString("SendTotal", Items[2]);
                    b.putString("FeeTotal", Items[3]);
                    b.putString("PerCollectReward", Items[4]);
                    b.putString("TownFee", Items[5]);
                    b.putString("SuplusFee", Items[6]);
                    b.putString("RewardRate", Items[7]);
                    b.putString("RewardTotal", Items[8]);
                    b.putString("Deposit", Items[9]);
                    b.putString("RewardSuplus", Items[10]);
                    b.putString("ReceivedReward", Items[11]);
                    b.putString("PayReward", Items[12]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.loop();
                }
            });
            thread.start();//启动线程
        } else {
            Toast.makeText(DelivererMyDelivererRewardDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransferTV = (TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDTV = (TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferMethodTV = (TextView)findViewById(R.id.TransferMethodTV);
        final TextView TransferIDTV = (TextView)findViewById(R.id.TransferIDTV);
        final TextView TransferAmountTV = (TextView)findViewById(R.id.TransferAmountTV);
        final TextView TransferTimeTV = (TextView)findViewById(R.id.TransferTimeTV);
        final TextView TransferRemarkTV = (TextView)findViewById(R.id.TransferRemarkTV);
        final TextView ManagerIDTV = (TextView)findViewById(R.id.ManagerIDTV);
        final TextView ManagerNameTV = (TextView)findViewById(R.id.ManagerNameTV);
        final TextView RegisterTimeTV = (TextView)findViewById(R.id.RegisterTimeTV);

        // Second main-thread handler, for the transfer section. IsTransfer "1" shows 是 and "0"
        // shows 否; any other value, for example "2", is shown as received. The key must be
        // present, since equals is called on it.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsTransfer").equals("1")){
                    IsTransferTV.setText("是");
                }
                else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransferTV.setText("否");
                }
                else {
                    IsTransferTV.setText(msg.getData().getString("IsTransfer"));
                }

                TransferOrderIDTV.setText(msg.getData().getString("TransferOrderID"));
                TransferMethodTV.setText(msg.getData().getString("TransferMethod"));
                TransferIDTV.setText(msg.getData().getString("TransferID"));
                TransferAmountTV.setText(msg.getData().getString("TransferAmount"));
                TransferTimeTV.setText(msg.getData().getString("TransferTime"));
                TransferRemarkTV.setText(msg.getData().getString("TransferRemark"));
                ManagerIDTV.setText(msg.getData().getString("ManagerID"));
                ManagerNameTV.setText(msg.getData().getString("ManagerName"));
                RegisterTimeTV.setText(msg.getData().getString("RegisterTime"));
            }
        };

        //判断网络
        if (getNetState.IsConnected(DelivererMyDelivererRewardDetail.this) == true) {
            //新建线程2
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same looper handshake with onDestroy as the first worker, using looper2.
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    if (destroyed) looper2.quit();
                    try {
                        // Delays this request, so the transfer data is fetched at least two
                        // seconds after the worker starts; an exception from the sleep is printed
                        // and the fetch still goes ahead.
                        thread2.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn gDataReturn2 = new DataReturn(); //封装函数
                    // Expects at least 10 values, 0 to 9, in the order of the keys below.
                    String[] Items2 = gDataReturn2.ReturnData("DelivererGetRewardDetailByDelivererRewardID2/" + DelivererRewardID);

                    Message msg2 = handler2.obtainMessage();
                    Bundle b2 = new Bundle();
                    b2.putString("IsTransfer", Items2[0]);
                    b2.putString("TransferOrderID", Items2[1]);
                    b2.putString("TransferMethod", Items2[2]);
                    b2.putString("TransferID", Items2[3]);
                    b2.putString("TransferAmount", Items2[4]);
                    b2.putString("TransferTime", Items2[5]);
                    b2.putString("TransferRemark", Items2[6]);
                    b2.putString("ManagerID", Items2[7]);
                    b2.putString("ManagerName", Items2[8]);
                    b2.putString("RegisterTime", Items2[9]);
                    msg2.setData(b2);
                    handler2.sendMessage(msg2);
                    // Keeps this worker alive until looper2 is quit by onDestroy or by the check
                    // above.
                    Looper.loop();
                }
            });
            thread2.start();//启动线程
        } else {
            Toast.makeText(DelivererMyDelivererRewardDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assigned in onCreate before either worker starts; the workers read these to post their
     * results.
     */
    Handler handler;
    Handler handler2;
    /**
     * onStop clears only thread; thread2 keeps its reference.
     */
    Thread thread;
    Thread thread2;
    /**
     * Written by the workers and read by onDestroy on the main thread, hence volatile; null until
     * a worker has prepared its looper, and stays null when no worker started.
     */
    private volatile Looper looper;
    private volatile Looper looper2;
    /**
     * Set once in onDestroy and never reset; a worker that prepares its looper after this is set
     * quits that looper at once.
     */
    private volatile boolean destroyed;

    @Override
    public void finish() {
        // Only calls the base finish; the worker loops are ended in onDestroy.
        super.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        // Interrupts the first worker and drops the reference; quitting its looper is left to
        // onDestroy.
        super.onStop();
        if(thread != null){
            thread.interrupt();//中断线程
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        // destroyed is set before the loopers are read, the reverse of the workers' order, so a
        // looper not yet stored is quit by its own worker instead.
        super.onDestroy();
        destroyed = true;
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu, and true marks it handled whatever the item was.
        AppMenu gAppMenu = new AppMenu();
        gAppMenu.ShowMenu(this, item);
        return true;
    }
}
