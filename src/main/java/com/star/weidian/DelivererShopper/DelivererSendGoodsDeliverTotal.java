/*
 * Shows the logged-in deliverer's delivered totals and the reward figures derived from them.
 * onCreate fills in the date, time, ID and name from the clock and preferences. It then starts
 * four worker threads, each fetching one value by deliverer name and town ID and posting it to its
 * own handler. The threads sleep 0, 2, 3 and 4 seconds so the handlers normally run in order: sent
 * count, fee total, deposit, received reward. Each later handler parses a number the previous one
 * wrote into a TextView, so a missing or unparsable earlier value leaves the later figures blank.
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

import butterknife.BindView;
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

public class DelivererSendGoodsDeliverTotal extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Each thread/handler pair carries one server value; the handlers are created in onCreate on
     * the main thread, so they update views there.
     */
    Thread thread;
    Handler handler;

    Thread thread2;
    Handler handler2;

    Thread thread3;
    Handler handler3;

    Thread thread4;
    Handler handler4;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的已送合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DelivererSendGoodsDeliverTotal.this, ReturnDelivererCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_send_goods_deliver_total, null);
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererSendGoodsDeliverTotal.this);

        // A date-only stamp; the next block shows the full date and time at which the screen
        // opened.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String str = simpleDateFormat.format(new Date());
        TextView CurrentDateTV1 = (TextView) findViewById(R.id.CurrentDateTV);
        CurrentDateTV1.setText(str);

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str2 = simpleDateFormat2.format(curDate);
        TextView CurrentTimeTV1 = (TextView) findViewById(R.id.CurrentTimeTV);
        CurrentTimeTV1.setText(str2);

        // Empty string if the preference was never stored.
        SharedPreferences delivererIDsp = getSharedPreferences("DelivererID", Context.MODE_PRIVATE);
        String DelivererID = delivererIDsp.getString("DelivererID", "");
        TextView DelivererIDTV1 = (TextView) findViewById(R.id.DelivererIDTV);
        DelivererIDTV1.setText(DelivererID);

        SharedPreferences delivererNamesp = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        final String DelivererName = delivererNamesp.getString("DelivererName", "");
        TextView DelivererNameTV1 = (TextView) findViewById(R.id.DelivererNameTV);
        DelivererNameTV1.setText(DelivererName);

        // Holds the sent count, which handler2 later parses as an integer.
        final TextView SendTotaltv = (TextView) findViewById(R.id.SendTotalTV);
        // The value travels in the message Bundle under the key "SendTotal", not in msg.obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String Data = msg.getData().getString("SendTotal");
                SendTotaltv.setText(Data);
            }
        };

        SharedPreferences townIDsp = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        final String TownID = townIDsp.getString("TownID", "");

        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(DelivererSendGoodsDeliverTotal.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Only the first element of the returned array is used.
                    String[] Data = dataReturn.ReturnData("DelivererGetGoodsDeliverSendTotal/" + DelivererName + "/" + TownID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("SendTotal", Data[0]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererSendGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PerCollectRewardtv = (TextView) findViewById(R.id.PerCollectRewardTV);
        final TextView TownFeetv = (TextView) findViewById(R.id.TownFeeTV);
        final TextView SuplusFeetv = (TextView) findViewById(R.id.SuplusFeeTV);
        final TextView RewardRatetv = (TextView) findViewById(R.id.RewardRateTV);
        final TextView RewardTotaltv = (TextView) findViewById(R.id.RewardTotalTV);
        // Derives figures from the fee total: town fee = sent count × per-collect reward, surplus
        // = fee total − town fee, reward total = surplus × reward rate. For example, 5 sent, a
        // reward of 2.00, a fee of 100 and a rate of 0.10 give 10.00, 90.00 and 9.00.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String Data = msg.getData().getString("FeeTotal");
                FeeTotaltv.setText(Data);
                // The literal text "null" from the server means no value, so only the raw text is
                // shown.
                if (!Data.equals("null")) {
                    double dIncome = Reward.delivererPerCollectReward;
                    PerCollectRewardtv.setText(String.format("%.2f", dIncome));
                    // Depends on the sent count having arrived first. If SendTotalTV is still
                    // empty or holds a non-integer, the totals are left blank.
                    int iSendTotal;
                    try {
                        iSendTotal = Integer.parseInt(SendTotaltv.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    double dTownFee = iSendTotal * dIncome;
                    TownFeetv.setText(String.format("%.2f", dTownFee));
                    // Once "null" is excluded, the fee text is parsed as a number.
                    double dSuplusFee = Double.parseDouble(Data) - dTownFee;
                    SuplusFeetv.setText(String.format("%.2f", dSuplusFee));
                    double RewardRate = Reward.delivererRewardRate;
                    RewardRatetv.setText(String.format("%.2f", RewardRate));
                    double dRewardTotal = dSuplusFee * RewardRate;
                    // Locale.US keeps a dot as the decimal separator, because handler3 reads this
                    // text back with Double.parseDouble; figures that are not read back use the
                    // default locale.
                    RewardTotaltv.setText(String.format(Locale.US, "%.2f", dRewardTotal));
                }
            }
        };
        if (getNetState.IsConnected(DelivererSendGoodsDeliverTotal.this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        // sleep is static, so it pauses this worker; the 2 s delay gives the sent
                        // count time to arrive first.
                        thread2.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataReturn dataReturn = new DataReturn();
                    String Data[] = dataReturn.ReturnData("DelivererGetGoodsDeliverFeeTotal/" + DelivererName + "/" + TownID);
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("FeeTotal", Data[0]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                    Looper.myLooper().quit();
                }
            });
            thread2.start();
        } else {
            Toast.makeText(DelivererSendGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView Deposittv = (TextView) findViewById(R.id.DepositTV);
        final TextView RewardSuplustv = (TextView) findViewById(R.id.RewardSuplusTV);
        // Reward surplus = reward total − deposit, e.g. 9.00 − 5 = 4.00. It returns without output
        // if RewardTotalTV does not yet hold a number.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String Data = msg.getData().getString("Deposit");
                Deposittv.setText(Data);
                if (!Data.equals("null")) {
                    double dRewardTotal;
                    try {
                        dRewardTotal = Double.parseDouble(RewardTotaltv.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    double fDeposit = Double.parseDouble(Data);
                    double dRewardSuplus = dRewardTotal - fDeposit;
                    // Locale.US again, since handler4 parses this value.
                    RewardSuplustv.setText(String.format(Locale.US, "%.2f", dRewardSuplus));
                }
            }
        };
        if (getNetState.IsConnected(DelivererSendGoodsDeliverTotal.this)) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        // A 3 s delay, after the fee handler has normally written RewardTotalTV.
                        thread3.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataReturn dataReturn = new DataReturn();
                    String Data[] = dataReturn.ReturnData("DelivererGetDepositByDelivererName/" + DelivererName + "/" + TownID);
                    Message msg = handler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("Deposit", Data[0]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                    Looper.myLooper().quit();
                }
            });
            thread3.start();
        } else {
            Toast.makeText(DelivererSendGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView ReceivedRewardTV = (TextView) findViewById(R.id.ReceivedRewardTV);
        final TextView PayRewardtv = (TextView) findViewById(R.id.PayRewardTV);
        // Amount still to pay = reward surplus − reward already received, e.g. 4.00 − 1.5 = 2.50.
        // It is left blank when RewardSuplusTV holds no number.
        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String Data = msg.getData().getString("ReceivedReward");
                ReceivedRewardTV.setText(Data);
                if (!Data.equals("null")) {
                    double dRewardSuplus;
                    try {
                        dRewardSuplus = Double.parseDouble(RewardSuplustv.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    double fReceivedReward = Double.parseDouble(Data);
                    double dPayReward = dRewardSuplus - fReceivedReward;
                    // No handler reads this result back, so it is formatted with the default
                    // locale.
                    PayRewardtv.setText(String.format("%.2f", dPayReward));
                }
            }
        };
        if (getNetState.IsConnected(DelivererSendGoodsDeliverTotal.this)) {
            thread4 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        // A 4 s delay, the last step in the chain.
                        thread4.sleep(4000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataReturn dataReturn = new DataReturn();
                    String Data[] = dataReturn.ReturnData("DelivererGetReceivedRewardIsCountry/" + DelivererName + "/" + TownID);
                    Message msg = handler4.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("ReceivedReward", Data[0]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                    Looper.myLooper().quit();
                }
            });
            thread4.start();
        } else {
            Toast.makeText(DelivererSendGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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

    /**
     * Interrupts the thread held in thread, the sent-count request, and clears that reference.
     */
    @Override
    protected void onStop() {
        super.onStop();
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is handed to the shared AppMenu helper and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(DelivererSendGoodsDeliverTotal.this, item);
        return true;
    }
}
