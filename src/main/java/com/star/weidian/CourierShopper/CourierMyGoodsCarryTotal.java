/*
 * Shows the courier's goods-carry totals and the rewards derived from them. onCreate fills in the
 * date, time, courier ID and name locally, then starts four worker threads that fetch the send
 * total, fee total, deposit and received reward. Each thread posts the first string of its result
 * to its own handler on the main thread. The threads sleep 0, 2, 3 and 4 seconds so their handlers
 * run in that order. Each later handler reads a figure an earlier one wrote into a TextView:
 * reward total comes from the fee total, surplus from reward total minus deposit, and pay reward
 * from surplus minus received reward.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.Reward;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CourierMyGoodsCarryTotal extends Activity {

    /**
     * Assigned by CourierMyGoodsCarryTotal_ViewBinding during ButterKnife.bind in onCreate.
     */
    QMUITopBarLayout mTopBar;
    /**
     * One thread per fetch, in the order send total, fee total, deposit and received reward.
     */
    Thread thread,thread2,thread3,thread4;

    /**
     * Needs mTopBar bound first. The logo closes the screen and the right button starts
     * ReturnCourierCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的并送合计");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CourierMyGoodsCarryTotal.this, ReturnCourierCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(CourierMyGoodsCarryTotal.this);
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_goods_carry_total, null);
        // Must come before initTopBar, which uses mTopBar. setContentView must come before the
        // findViewById calls below.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.CourierLoginVerify(CourierMyGoodsCarryTotal.this);  //跳转至登陆界面

        // The date and time views are filled once here and do not update while the screen stays
        // open.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String date = sdf.format(new Date());                       // new Date()为获取当前系统时间
        TextView CurrentDatetv = findViewById(R.id.CurrentDateTV);
        CurrentDatetv.setText(date);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String currentTime=df.format(new Date(System.currentTimeMillis()));
        TextView CurrentTimetv = findViewById(R.id.CurrentTimeTV);
        CurrentTimetv.setText(currentTime);

        // Saved courier values fall back to an empty string when absent, and are shown and sent
        // unchanged.
        SharedPreferences read = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
        String CourierID =read.getString("CourierID","");
        TextView CourierIDtv = findViewById(R.id.CourierIDTV);
        CourierIDtv.setText(CourierID);

        SharedPreferences read2 = getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        String CourierName =read2.getString("CourierName","");
        TextView CourierNametv = findViewById(R.id.CourierNameTV);
        CourierNametv.setText(CourierName);

        final TextView SendTotaltv = findViewById(R.id.SendTotalTV);
        // Created here on the main thread, so its messages update views there. It shows the send
        // total string as received.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String SendTotal=bundle.getString("SendTotal");
                SendTotaltv.setText(SendTotal);
            }
        };

        SharedPreferences read3 = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        final String TownID =read3.getString("TownID","");
        // Final copies of locals that the anonymous Runnables capture.
        final String finalCourierName = CourierName;

        // netState is checked again before each fetch, so when offline each of the four checks
        // shows its own toast.
        GetNetState netState=new GetNetState();
        if(netState.IsConnected(CourierMyGoodsCarryTotal.this)){
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dataReturn=new DataReturn();
                    // Only element 0 of the result is used. The send total depends on no other
                    // figure, so this thread does not wait.
                    String [] ReturnData=dataReturn.ReturnData("CourierGetGoodsCarrySendTotal/"+ finalCourierName +"/"+TownID);
                    Message msg=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("SendTotal",ReturnData[0]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierMyGoodsCarryTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        final TextView FeeTotaltv = findViewById(R.id.FeeTotalTV);
        final TextView RewardRatetv = findViewById(R.id.RewardRateTV);
        final TextView RewardTotaltv = findViewById(R.id.RewardTotalTV);
        final String finalCourierName1 = CourierName;

        // Shows the fee total and the rate, and derives the reward total from them. The rate is
        // printed with two decimals, so 0.1 shows as 0.10.
        handler2 =new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String FeeTotal=bundle.getString("FeeTotal");
                FeeTotaltv.setText(FeeTotal);

                double RewardRateL=Reward.courierRewardRate;
                String RewardRate= String.format("%.2f", RewardRateL);
                RewardRatetv.setText(RewardRate);
                // The server string "null" means no fee total, and RewardTotaltv is then left
                // unchanged. Otherwise reward total = fee total × rate, e.g. 120.5 × 0.1 = 12.05.
                if(!FeeTotal.equals("null")){
                    double RewardTotal=Double.parseDouble(FeeTotal)*Reward.courierRewardRate;
                    // Locale.US keeps a '.' decimal point, so handler3 can read this text back
                    // with Double.parseDouble.
                    RewardTotaltv.setText(String.format(Locale.US, "%.2f",RewardTotal));
                }

            }
        };

        if(netState.IsConnected(CourierMyGoodsCarryTotal.this)){
            thread2 = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        Thread.sleep(2000);//睡眠2秒，等待上一个线程完成

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn dataReturn=new DataReturn();
                    String [] ReturnData=dataReturn.ReturnData("CourierGetGoodsCarryFeeTotal/"+finalCourierName1 +"/"+TownID);
                    Message msg=handler2.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("FeeTotal",ReturnData[0]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else
        {
            Toast.makeText(CourierMyGoodsCarryTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView Deposittv = findViewById(R.id.DepositTV);
        final TextView RewardSuplustv = findViewById(R.id.RewardSuplusTV);

        // Shows the deposit and sets surplus = reward total − deposit, for example 12.05 − 5 =
        // 7.05. The surplus is skipped when the deposit is "null" or RewardTotaltv is still empty
        // because no reward total was written.
        handler3 =new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String Deposit=bundle.getString("Deposit");
                Deposittv.setText(Deposit);

                double RewardSuplus;
                if(!Deposit.equals("null") && RewardTotaltv.getText().length()>0){
                    double RewardTotal=Double.parseDouble(RewardTotaltv.getText().toString());
                    RewardSuplus=RewardTotal-Double.parseDouble(Deposit);
                    // Locale.US again, so handler4 can parse this text.
                    String RewardSuplus1 = String.format(Locale.US, "%.2f", RewardSuplus);
                    RewardSuplustv.setText(RewardSuplus1);
                }

            }
        };

        if(netState.IsConnected(CourierMyGoodsCarryTotal.this)){
            thread3 = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        // The deposit handler reads RewardTotaltv, so this delay must outlast the
                        // fee-total request. The order rests only on these delays, with no join,
                        // so a later fee reply leaves the surplus uncomputed.
                        Thread.sleep(3000);//睡眠3秒，等待上一个线程完成

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    DataReturn dataReturn=new DataReturn();
                    String [] ReturnData=dataReturn.ReturnData("CourierGetDepositByCourierName/"+ finalCourierName1 +"/"+TownID);
                    Message msg=handler3.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("Deposit",ReturnData[0]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread3.start();
        }
        else
        {
            Toast.makeText(CourierMyGoodsCarryTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView ReceivedRewardtv = findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardtv = findViewById(R.id.PayRewardTV);
        // Shows the received reward and sets pay reward = surplus − received reward, for example
        // 7.05 − 2 = 5.05. This happens only when the reply is not "null" and a surplus was
        // already written.
        handler4 =new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String ReceivedReward=bundle.getString("ReceivedReward");
                ReceivedRewardtv.setText(ReceivedReward);

                double PayReward;
                if(!ReceivedReward.equals("null") && RewardSuplustv.getText().length()>0){
                    double RewardSuplus=Double.parseDouble(RewardSuplustv.getText().toString());
                    PayReward=RewardSuplus-Double.parseDouble(ReceivedReward);
                    String PayReward1 = String.format("%.2f", PayReward);
                    PayRewardtv.setText(PayReward1);
                }

            }
        };

        if(netState.IsConnected(CourierMyGoodsCarryTotal.this)){
            thread4 = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        // Longest delay, because this handler needs the surplus that handler3
                        // writes.
                        Thread.sleep(4000);//睡眠4秒，等待上一个线程完成

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn dataReturn=new DataReturn();
                    String [] ReturnData=dataReturn.ReturnData("CourierGetReceivedRewardIsGoodsCarry/"+ finalCourierName1 +"/"+TownID);
                    Message msg=handler4.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("ReceivedReward",ReturnData[0]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread4.start();
        }
        else
        {
            Toast.makeText(CourierMyGoodsCarryTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the shared app_menu into this screen's options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(CourierMyGoodsCarryTotal.this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }   //创建菜单

    /**
     * Passes every item to AppMenu.ShowMenu and reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 选择指定的item
        AppMenu Menu=new AppMenu();
        Menu.ShowMenu(this, item);

        return true;
    }//菜单选择事件，建立菜单跳转

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts only the send-total thread. thread2 to thread4 are not touched and may still post
     * to their handlers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigned in onCreate before the threads that use them start.
     */
    Handler handler;
    Handler handler2;
    Handler handler3;
    Handler handler4;
}
