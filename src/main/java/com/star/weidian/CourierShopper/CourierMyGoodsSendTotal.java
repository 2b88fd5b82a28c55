/*
 * Shows a courier's delivery summary: today's date, the current time, the courier ID and name from
 * shared preferences, and four figures fetched from the server (send total, fee total, deposit and
 * reward already received). Each figure comes from its own worker thread, which posts a Bundle to
 * its own Handler on the UI thread. The workers start together but sleep 0, 2, 3 and 4 seconds, so
 * results normally arrive in that order. The derived amounts depend on this order: the deposit
 * handler reads the reward total back from its TextView, and the received-reward handler reads the
 * surplus back the same way.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.Reward;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CourierMyGoodsSendTotal extends Activity {
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的送货合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierMyGoodsSendTotal.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_goods_send_total, null);
        ButterKnife.bind(this,view);// 绑定ButterKnife
        initTopBar();// 初始化顶部导航栏
        setContentView(view);
        new LoginVerify().CourierLoginVerify(this);

        // The date and the date-time are formatted from two separate readings of the clock, as
        // yyyy-MM-dd and yyyy-MM-dd HH:mm:ss.
        String CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TextView CurrentDateTV = (TextView)findViewById(R.id.CurrentDateTV);
        CurrentDateTV.setText(CurrentDate);

        String CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        TextView CurrentTimeTV = (TextView) findViewById(R.id.CurrentTimeTV);
        CurrentTimeTV.setText(CurrentTime);

        // Missing preferences show, and send, an empty string.
        String CourierID = this.getSharedPreferences("CourierID", MODE_PRIVATE).getString("CourierID", "");
        TextView CourierIDTV = (TextView) findViewById(R.id.CourierIDTV);
        CourierIDTV.setText(CourierID);

        String CourierName = this.getSharedPreferences("CourierName", MODE_PRIVATE).getString("CourierName", "");
        TextView CourierNameTV = (TextView) findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);

        final TextView SendTotaltv = (TextView)findViewById(R.id.SendTotalTV);
        // Created here on the main thread, so the send total is set on the UI thread exactly as
        // received, including the literal text "null".
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String SendTotal = bundle.getString("SendTotal");
                SendTotaltv.setText(SendTotal);
            }
        };

        final String TownID = this.getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");

        //返回某个送货员送货数量的合计
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(this)){
            thread = new Thread(new Runnable() {//创建thread1线程
                public void run() {
                    Looper.prepare();
                    DataReturn returnData = new DataReturn();
                    // Only the first element of the returned array is used.
                    String[] SendTotal = returnData.ReturnData("CourierGetGoodsSendSendTotal/"+CourierName+"/"+TownID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("SendTotal", SendTotal[0]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // The looper is quit before loop is called, so loop returns at once and the
                    // thread ends after posting its one message.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView FeeTotaltv = (TextView)findViewById(R.id.FeeTotalTV);
        final TextView RewardRatetv = (TextView)findViewById(R.id.RewardRateTV);
        final TextView RewardTotaltv = (TextView)findViewById(R.id.RewardTotalTV);
        // Shows the fee total and the reward rate to two decimals, then computes reward total as
        // fee total times rate. For example, fee "120.50" at a rate of 0.10 gives "12.05". When
        // the server sends "null", the reward total text is left as it was.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String FeeTotal = bundle.getString("FeeTotal");
                FeeTotaltv.setText(FeeTotal);
                double RewardRate = Reward.courierRewardRate;
                RewardRatetv.setText(String.format("%.2f",RewardRate));
                if (!FeeTotal.equals("null")){
                    double float1 = Double.parseDouble(FeeTotal);
                    // Locale.US keeps "." as the decimal separator, so handler3's
                    // Double.parseDouble can read this text back; a comma separator would make
                    // that parse throw.
                    RewardTotaltv.setText(String.format(Locale.US, "%.2f", float1*RewardRate));
                }
            }
        };

        //返回某个送货员送货费合计
        if (getNetState.IsConnected(this)){
            thread2 = new Thread(new Runnable() {//创建thread2线程
                public void run() {
                    Looper.prepare();

                    try {
                        // A two-second delay places this result after the send total.
                        Thread.sleep(2000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    DataReturn returnData = new DataReturn();
                    String[] FeeTotal = returnData.ReturnData("CourierGetGoodsSendFeeTotal/"+CourierName+"/"+TownID);
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("FeeTotal", FeeTotal[0]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView Deposittv = (TextView)findViewById(R.id.DepositTV);
        final TextView RewardSuplustv = (TextView)findViewById(R.id.RewardSuplusTV);
        // Computes surplus as reward total minus deposit, e.g. 12.05 minus "5" gives "7.05".
        // Reward total is parsed from its TextView, so it counts only if handler2 has already run;
        // if that text doesn't parse, the NumberFormatException is logged and the surplus is left
        // unchanged.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String Deposit = bundle.getString("Deposit");
                Deposittv.setText(Deposit);
                if (!Deposit.equals("null")){
                    try {
                        double RewardTotal = Double.parseDouble(RewardTotaltv.getText().toString());
                        double float1 = Double.parseDouble(Deposit);
                        // Locale.US again, so handler4 can parse the surplus back from this text.
                        RewardSuplustv.setText(String.format(Locale.US, "%.2f",RewardTotal-float1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //返回某个送货员押金总额
        if (getNetState.IsConnected(this)){
            thread3 = new Thread(new Runnable() {//创建thread3线程
                public void run() {
                    Looper.prepare();

                    try {
                        // Three seconds, one after the fee worker, so the reward total is usually
                        // on screen by now. This comes from timing and is not guaranteed.
                        Thread.sleep(3000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    DataReturn returnData = new DataReturn();
                    String[] Deposit = returnData.ReturnData("CourierGetDepositByCourierName/"+CourierName+"/"+TownID);
                    Message msg = handler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("Deposit", Deposit[0]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread3.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView ReceivedRewardtv = (TextView)findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardtv = (TextView)findViewById(R.id.PayRewardTV);
        // Computes the amount still to pay as surplus minus reward already received, e.g. 7.05
        // minus "2" gives "5.05". The surplus is read from its TextView, and this result is
        // formatted in the default locale.
        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String ReceivedReward = bundle.getString("ReceivedReward");
                ReceivedRewardtv.setText(ReceivedReward);
                if (!ReceivedReward.equals("null")){
                    try {
                        double RewardSuplus = Double.parseDouble(RewardSuplustv.getText().toString());
                        double float1 = Double.parseDouble(ReceivedReward);
                        PayRewardtv.setText(String.format("%.2f",RewardSuplus-float1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //返回某个送货员已支出报酬金额
        if (getNetState.IsConnected(this)){
            thread4 = new Thread(new Runnable() {//创建thread4线程
                public void run() {
                    Looper.prepare();

                    try {
                        // Four seconds, so this result normally arrives last, after the surplus is
                        // shown.
                        Thread.sleep(4000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    DataReturn returnData = new DataReturn();
                    String[] ReceivedReward = returnData.ReturnData("CourierGetReceivedRewardIsGoodsSend/"+CourierName+"/"+TownID);
                    Message msg = handler4.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("ReceivedReward", ReceivedReward[0]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread4.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One Handler and Thread pair per figure; each handler is assigned in onCreate before its
     * worker starts, because the worker posts to it.
     */
    Handler handler;
    Thread thread;
    Handler handler2;
    Thread thread2;
    Handler handler3;
    Thread thread3;
    Handler handler4;
    Thread thread4;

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
        // Only the send-total worker is interrupted here; thread2 to thread4 are not referenced.
        if (thread != null) {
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
