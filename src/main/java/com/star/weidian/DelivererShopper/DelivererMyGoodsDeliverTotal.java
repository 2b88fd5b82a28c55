/*
 * Shows a deliverer's collected-goods totals and reward figures for the stored town. onCreate
 * fills the date, time, ID and name from the clock and SharedPreferences, then starts three
 * workers that each fetch one value through DataReturn and post it to a main-thread Handler. The
 * handlers build a chain: the collect count gives the fee and total reward, the deposit subtracted
 * from that gives the surplus, and the received reward subtracted from the surplus gives the
 * amount to pay. Each later handler reads the previous figure back from its TextView, so the
 * workers are put in order with join.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Global.Reward;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DelivererMyGoodsDeliverTotal extends Activity {
    QMUITopBarLayout mTopBar;

    /**
     * handler, handler3 and handler4 are assigned in onCreate, each before the worker that posts
     * to it starts.
     */
    Handler handler;
    Handler handler2;
    Handler handler3;
    Handler handler4;

    /**
     * thread3 joins thread and thread4 joins thread3 through these fields; onStop interrupts only
     * thread.
     */
    Thread thread;
    Thread thread2;
    Thread thread3;
    Thread thread4;

    /**
     * Uses mTopBar, set by ButterKnife.bind, so onCreate calls it after the bind; the left button
     * finishes, the right one opens ReturnDelivererCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的运货合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererMyGoodsDeliverTotal.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(DelivererMyGoodsDeliverTotal.this);

        View view = LayoutInflater.from(this).inflate(R.layout.deliverershopper_my_goods_deliver_total, null);
        ButterKnife.bind(DelivererMyGoodsDeliverTotal.this, view);

        initTopBar();

        setContentView(view);

        LoginVerify lv = new LoginVerify();
        lv.DelivererLoginVerify(DelivererMyGoodsDeliverTotal.this);

        final TextView CurrentDateTV = (TextView) findViewById(R.id.CurrentDateTV);
        // Both stamps come from the device clock at creation and are not refreshed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date CurrentDate = new Date();
        String CurrendDateStr = sdf.format(CurrentDate);
        CurrentDateTV.setText(CurrendDateStr);

        final TextView CurrentTimeTV = (TextView) findViewById(R.id.CurrentTimeTV);
        SimpleDateFormat sdftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String CurrentTimeStr = sdftime.format(new Date(System.currentTimeMillis()));
        CurrentTimeTV.setText(CurrentTimeStr);

        SharedPreferences preferences2 = getSharedPreferences("DelivererID", Context.MODE_PRIVATE);
        String DelivererID = preferences2.getString("DelivererID", "");
        TextView IDTV = (TextView) findViewById(R.id.DelivererIDTV);
        IDTV.setText(DelivererID);

        SharedPreferences preferences3 = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        String DelivererName = preferences3.getString("DelivererName", "");
        TextView DelivererNameTV = (TextView) findViewById(R.id.DelivererNameTV);
        DelivererNameTV.setText(DelivererName);

        final TextView SendTotaltv = (TextView) findViewById(R.id.SendTotalTV);
        final TextView PerCollectRewardtv = (TextView) findViewById(R.id.PerCollectRewardTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView RewardRatetv = (TextView) findViewById(R.id.RewardRateTV);
        final TextView RewardTotaltv = (TextView) findViewById(R.id.RewardTotalTV);

        // Created in onCreate on the main thread, so it runs there and may set the TextViews
        // captured as finals above.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                String CollectTotal = bundle.getString("CollectTotal");

                SendTotaltv.setText(CollectTotal);
                // Per-collect rate from Reward's static field, shown with two decimals even when
                // the total is missing.
                Double perreward = Reward.delivererPerCollectReward;
                PerCollectRewardtv.setText(String.format("%.2f", perreward));
                // The literal string "null" marks a missing total, and the fee, rate and reward
                // fields then stay empty. Otherwise, with a total of 12, a per-collect reward of
                // 1.5 and a rate of 0.1, the fee is 18.00 and the reward 1.80.
                if (!CollectTotal.equals("null")) {
                    int TotalInt = Integer.parseInt(CollectTotal);
                    Double Total = Double.valueOf(TotalInt);
                    Double FeeTotal = Total * perreward;
                    FeeTotaltv.setText(String.format("%.2f", Double.valueOf(FeeTotal)));
                    Double delivererrate = Reward.delivererRewardRate;
                    RewardRatetv.setText(String.format("%.2f", Double.valueOf(delivererrate)));
                    Double Totalreward = FeeTotal * Reward.delivererRewardRate;
                    // Locale.US keeps '.' as the decimal mark, since handler3 reads this text back
                    // with Double.valueOf.
                    RewardTotaltv.setText(String.format(Locale.US, "%.2f", Double.valueOf(Totalreward)));
                }
            }
        };

        SharedPreferences preferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Copied into final locals so the anonymous Runnables can capture them.
        final String TownID = preferences.getString("TownID", "");
        final String finalDelivererName = DelivererName;

        GetNetState gnet = new GetNetState();
        // Each of the three fetches checks the network on its own, so with no connection three
        // toasts appear.
        if (gnet.IsConnected(DelivererMyGoodsDeliverTotal.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        // thread3 waits for this thread and thread4 for thread3, so the three
                        // replies arrive in order. handler3
                        // parses RewardTotalTV, which this reply writes, and handler4 parses
                        // RewardSuplusTV, which handler3 writes. Each later fetch joins the
                        // earlier thread, so a later handler does not run before the field is set.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn dr = new DataReturn();
                    String name = "DelivererGetGoodsDeliverCollectTotal/" + finalDelivererName + "/" + TownID;
                    String[] str = dr.ReturnData(name);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // Only the first element of the reply is used.
                    bundle.putString("CollectTotal", str[0]);
                    message.setData(bundle);
                    handler.sendMessage(message);

                    // Quitting before loop() makes loop() return at once, so the worker ends right
                    // after posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread.start();
        } else {
            Toast.makeText(DelivererMyGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView Deposittv = (TextView) findViewById(R.id.DepositTV);

        final TextView RewardSuplustv = (TextView) findViewById(R.id.RewardSuplusTV);

        // Needs RewardTotalTV filled first; if the total was "null" that field stays empty and the
        // surplus is left blank. With a reward of 1.80 and a deposit of 0.50 the surplus is 1.30.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle3 = msg.getData();
                String Deposit = bundle3.getString("Deposit");
                Deposittv.setText(Deposit);
                if (!Deposit.equals("null") && RewardTotaltv.getText().length() > 0) {
                    Double totalreward_num3 = Double.valueOf(RewardTotaltv.getText().toString());
                    // Parsed as a double, so the deposit keeps double
                    // precision.
                    Double Deposit_num = Double.parseDouble(Deposit);
                    Double returnreward_num3 = totalreward_num3 - Deposit_num;
                    // Again Locale.US, because handler4 parses this text.
                    RewardSuplustv.setText(String.format(Locale.US, "%.2f", Double.valueOf(returnreward_num3)));
                }
            }
        };

        if (gnet.IsConnected(DelivererMyGoodsDeliverTotal.this)) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        Thread.sleep(3000);
                        // Joins through a local copy: onStop may set thread to null, and then the
                        // join is skipped. An interrupted sleep or join is caught and printed, and
                        // the fetch still runs.
                        Thread first = thread;
                        if (first != null) first.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn dr3 = new DataReturn();
                    String name3 = "DelivererGetDepositByDelivererName/" + finalDelivererName + "/" + TownID;
                    String[] str3 = dr3.ReturnData(name3);
                    Message message3 = handler3.obtainMessage();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("Deposit", str3[0]);
                    message3.setData(bundle3);
                    handler3.sendMessage(message3);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread3.start();
        } else {
            Toast.makeText(DelivererMyGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView ReceivedRewardtv = (TextView) findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardtv = (TextView) findViewById(R.id.PayRewardTV);

        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle4 = msg.getData();
                String ReceviedReward = bundle4.getString("ReceivedReward");
                ReceivedRewardtv.setText(ReceviedReward);
                // Skips the subtraction when the received reward is "null" or the surplus is
                // blank, which happens whenever handler3 skipped. With a surplus of 1.30 and 1.00
                // received, 0.30 is left to pay.
                if (!ReceviedReward.equals("null") && RewardSuplustv.getText().length() > 0) {
                    Double returnReward_num = Double.valueOf(RewardSuplustv.getText().toString());
                    // Also parsed as a double, as with the deposit.
                    Double receviedReward_num = Double.parseDouble(ReceviedReward);
                    Double payReward = returnReward_num - receviedReward_num;
                    // Only displayed, never read back.
                    PayRewardtv.setText(String.format("%.2f", Double.valueOf(payReward)));
                }
            }
        };

        if (gnet.IsConnected(DelivererMyGoodsDeliverTotal.this)) {
            thread4 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        // Waits 4 s and then for thread3 to end, so the deposit reply is queued on
                        // the main looper ahead of this one.
                        Thread.sleep(4000);
                        Thread previous = thread3;
                        if (previous != null) previous.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DataReturn dr4 = new DataReturn();
                    String name4 = "DelivererGetReceivedRewardIsTown/" + finalDelivererName + "/" + TownID;
                    String[] str4 = dr4.ReturnData(name4);
                    Message message4 = handler4.obtainMessage();
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("ReceivedReward", str4[0]);
                    message4.setData(bundle4);
                    handler4.sendMessage(message4);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread4.start();
        } else {
            Toast.makeText(DelivererMyGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only thread is interrupted and cleared; thread3 and thread4 keep running. If the
        // interrupt lands during the 1 s sleep, the catch prints it and the fetch goes ahead.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override //销毁前被调用
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(DelivererMyGoodsDeliverTotal.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selections are handed to AppMenu.ShowMenu and always reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }
}
