/*
 * Shows the payment, refund, transfer, pickup, delivery and review state of one delivery order and
 * lets the courier advance it. onCreate starts two worker threads; each fetches a string array
 * through DataReturn and posts it as a Bundle to a main-thread Handler that fills TextViews. The
 * four buttons decide from that displayed text: refund and transfer open other screens, while
 * pickup and delivery submit a change through DataSubmit and reopen this screen on "OK". Workers
 * prepare their own Looper so they can show toasts, and trackLooper with onDestroy quits those
 * loopers when the activity is destroyed.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class CourierGoodsSendState extends Activity {

    /**
     * Set by ButterKnife.bind through CourierGoodsSendState_ViewBinding before initTopBar reads
     * it.
     */
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        //初始化导航栏
        ImageButton imageButton=mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("单送状态");
        imageButton=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(CourierGoodsSendState.this, ReturnCourierCenter.class);
                startActivity(intent1);
            }
        });
    }

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * Looper and its handleMessage can touch views; it receives the first fetch.
     */
    Handler handler;
    /**
     * Holds the most recently started worker: first the initial fetch, later the pickup or
     * delivery submit that replaces it, and onStop interrupts only whichever one it holds.
     */
    Thread thread;
    /**
     * handler2 and thread2 carry the second fetch the same way handler and thread carry the first.
     */
    Handler handler2;
    Thread thread2;
    /**
     * Every worker Looper registered by trackLooper, so onDestroy can quit them; reads and writes
     * of this list and of destroyed all happen while synchronized on the list.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only by onDestroy under the loopers lock; once true, any worker that registers
     * afterwards quits its own Looper at once.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare, since Looper.myLooper is null on a thread without
     * one. When the activity is already destroyed the Looper is quit right away, so the worker's
     * later Looper.loop returns instead of waiting. Otherwise it is stored for onDestroy. The
     * shared lock means a worker racing with onDestroy is either added before the list is cleared
     * or sees destroyed.
     */
    private void trackLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater= LayoutInflater.from(this);
        View parent=inflater.inflate(R.layout.couriershopper_goods_send_state,null);
        // Binding must precede initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this,parent);
        initTopBar();
        setContentView(parent);

        //设备登录情况验证
        com.star.weidian.Global.LoginVerify LoginVerify=new LoginVerify();
        LoginVerify.CourierLoginVerify(CourierGoodsSendState.this);

        Bundle b = getIntent().getExtras();
        // GoodsSendID is required in the intent extras; idtv keeps it on screen and is later the
        // source of the ID passed to other screens.
        final String GoodsSendID = b.getString("GoodsSendID");
        final TextView idtv = (TextView) findViewById(R.id.GoodsSendIDTV);
        idtv.setText(GoodsSendID);
        final TextView CourierNametv = (TextView) findViewById(R.id.CourierNameTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        final TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        final TextView MemberNametv = (TextView) findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv = (TextView) findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView) findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView) findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv = (TextView) findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv = (TextView) findViewById(R.id.RefundRemarkTV);
        // Unpacks the first fetch's Bundle on the UI thread; the keys must match those put by the
        // first worker.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CourierNametv.setText(msg.getData().getString("CourierName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag "1" shows 是 and "0" shows 否, and any other value is shown as it came.
                // Buttons later compare against 是, so only "1" counts as done.
                if (msg.getData().getString("IsRefund").equals("1")) {
                    IsRefundtv.setText("是");
                } else if (msg.getData().getString("IsRefund").equals("0")) {
                    IsRefundtv.setText("否");
                } else {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundAmounttv.setText(msg.getData().getString("RefundAmount"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
            }
        };
        GetNetState getNetState=new GetNetState();
        // Connectivity is checked once before starting; when offline only a toast appears and
        // these fields keep their layout text.
        if(getNetState.IsConnected(CourierGoodsSendState.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A worker has no Looper of its own, so it is prepared before trackLooper
                    // registers it and before anything on this thread may need one.
                    Looper.prepare();
                    trackLooper();
                    DataReturn DataReturn = new DataReturn();
                    // Blocking call on the worker thread; the request path is the endpoint name
                    // followed by "/" and the order ID.
                    String[] datas = DataReturn.ReturnData("GetSendStateByGoodsSendID202011/" + GoodsSendID);
                    // A null result or one with fewer than ten fields posts nothing, for example
                    // nine fields leave the refund views unchanged. This Looper then stays in
                    // loopers until onDestroy quits it.
                    if (datas == null || datas.length < 10) {
                        return;
                    }
                    // The message is obtained from handler, so it is delivered to the main thread;
                    // array positions 0 to 9 map to keys in fixed order.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("CourierName", datas[0]);
                    data.putString("AmountTotal", datas[1]);
                    data.putString("OwnerName", datas[2]);
                    data.putString("PayTotal", datas[3]);
                    data.putString("MemberName", datas[4]);
                    data.putString("IsRefund", datas[5]);
                    data.putString("RefundOrderID", datas[6]);
                    data.putString("RefundTime", datas[7]);
                    data.putString("RefundAmount", datas[8]);
                    data.putString("RefundRemark", datas[9]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // Quitting before loop makes Looper.loop return at once, so this worker ends
                    // right after posting its result.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierGoodsSendState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfertv = (TextView) findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView) findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView) findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv = (TextView) findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv = (TextView) findViewById(R.id.TransferRemarkTV);
        final TextView IsCollecttv = (TextView) findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv = (TextView) findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv = (TextView) findViewById(R.id.IsSendTV);
        final TextView SendTimetv = (TextView) findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv = (TextView) findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv = (TextView) findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv = (TextView) findViewById(R.id.AppraiseTimeTV);
        // Unpacks the second fetch on the UI thread and maps its four flags (transfer, pickup,
        // delivery, review) to 是, 否 or the raw value like the refund flag.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.getData().getString("IsTransfer").equals("1")) {
                    IsTransfertv.setText("是");
                } else if (msg.getData().getString("IsTransfer").equals("0")) {
                    IsTransfertv.setText("否");
                } else {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
                TransferAmounttv.setText(msg.getData().getString("TransferAmount"));
                TransferRemarktv.setText(msg.getData().getString("TransferRemark"));
                if (msg.getData().getString("IsCollect").equals("1")) {
                    IsCollecttv.setText("是");
                } else if (msg.getData().getString("IsCollect").equals("0")) {
                    IsCollecttv.setText("否");
                } else {
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));
                if (msg.getData().getString("IsSend").equals("1")) {
                    IsSendtv.setText("是");
                } else if (msg.getData().getString("IsSend").equals("0")) {
                    IsSendtv.setText("否");
                } else {
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));
                if (msg.getData().getString("IsAppraise").equals("1")) {
                    IsAppraisetv.setText("是");
                } else if (msg.getData().getString("IsAppraise").equals("0")) {
                    IsAppraisetv.setText("否");
                } else {
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };
        // The second fetch checks connectivity again and runs independently of the first, so
        // either group of fields can fill in first.
        if(getNetState.IsConnected(CourierGoodsSendState.this))
        {
            final String GoodsSendID2 = GoodsSendID;
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    trackLooper();
                    DataReturn DataReturn = new DataReturn();
                    // Second endpoint, again the endpoint name, "/" and the order ID.
                    String[] datas = DataReturn.ReturnData("GetSendStateByGoodsSendID2202011/" + GoodsSendID2);
                    // At least twelve fields are needed for indices 0 to 11; for example an
                    // eleven-field reply shows the failure toast instead.
                    if(datas!=null&&datas.length>11) {
                        Message msg = handler2.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("IsTransfer", datas[0]);
                        data.putString("TransferOrderID", datas[1]);
                        data.putString("TransferTime", datas[2]);
                        data.putString("TransferAmount", datas[3]);
                        data.putString("TransferRemark", datas[4]);
                        data.putString("IsCollect", datas[5]);
                        data.putString("CollectTime", datas[6]);
                        data.putString("IsSend", datas[7]);
                        data.putString("SendTime", datas[8]);
                        data.putString("IsAppraise", datas[9]);
                        data.putString("AppraiseInfo", datas[10]);
                        data.putString("AppraiseTime", datas[11]);
                        msg.setData(data);
                        handler2.sendMessage(msg);
                    }
                    else
                    {
                        // Showing a toast from this worker works because Looper.prepare gave the
                        // thread a Looper.
                        Toast.makeText(CourierGoodsSendState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }
                    // Unlike the first worker, this Looper is not quit here, so loop blocks until
                    // onDestroy (or trackLooper after destruction) quits it.
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else
        {
            Toast.makeText(CourierGoodsSendState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Refund is refused when either the refund or the transfer flag shows 是; otherwise
        // CourierGoodsSendRefund opens with the order ID taken from idtv. The check reads the
        // displayed text, so before the fetches arrive it sees whatever text the layout started
        // with.
        Button RefundBT = (Button) findViewById(R.id.RefundBT);
        RefundBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsRefundtv.getText().toString().equals("是")||IsTransfertv.getText().toString().equals("是"))
                {
                    Toast.makeText(CourierGoodsSendState.this, "本送货订单已退款或转账！", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent1=new Intent(CourierGoodsSendState.this, CourierGoodsSendRefund.class);
                    Bundle b = new Bundle();
                    b.putString("GoodsSendID",idtv.getText().toString());
                    intent1.putExtras(b);
                    startActivity(intent1);
                }
            }
        });

        // Mirrors the refund button: refused when either flag shows 是, otherwise
        // CourierGoodsSendTransfer opens with the same ID.
        Button TransferBT = (Button) findViewById(R.id.TransferBT);
        TransferBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsTransfertv.getText().toString().equals("是")||IsRefundtv.getText().toString().equals("是"))
                {
                    Toast.makeText(CourierGoodsSendState.this, "本送货订单已转账或退款！", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent1=new Intent(CourierGoodsSendState.this, CourierGoodsSendTransfer.class);
                    Bundle b = new Bundle();
                    b.putString("GoodsSendID",idtv.getText().toString());
                    intent1.putExtras(b);
                    startActivity(intent1);
                }
            }
        });

        Button CollectBT = (Button) findViewById(R.id.CollectBT);
        // Copy of the order ID used by the pickup and delivery submit workers.
        final String GoodsSendID2 = GoodsSendID;
        CollectBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickup requires the transfer flag to show 是, and is refused again once the
                // pickup flag shows 是.
                if(IsTransfertv.getText().toString().equals("是")) {
                    if (IsCollecttv.getText().toString().equals("是")) {
                        Toast.makeText(CourierGoodsSendState.this, "本送货订单已接货！", Toast.LENGTH_LONG).show();
                    } else {
                        GetNetState getNetState = new GetNetState();
                        if (getNetState.IsConnected(CourierGoodsSendState.this)) {
                            // Reassigning thread means onStop would interrupt this submit rather
                            // than the initial fetch.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    trackLooper();
                                    DataSubmit DataSubmit = new DataSubmit();
                                    // Only "OK" and "NO" are handled; any other reply gives no
                                    // message and leaves the screen as it is.
                                    String re = DataSubmit.SubmitData("ChangeIsCollectByGoodsSendID/" + GoodsSendID2);
                                    if (re.equals("OK")) {
                                        Toast.makeText(CourierGoodsSendState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                        // On success a fresh instance of this screen is started
                                        // with the same ID and this one finishes, so every field
                                        // is fetched again.
                                        Intent intent1=new Intent(CourierGoodsSendState.this,CourierGoodsSendState.class);
                                        Bundle b = new Bundle();
                                        b.putString("GoodsSendID",idtv.getText().toString());
                                        intent1.putExtras(b);
                                        startActivity(intent1);
                                        finish();
                                    } else if (re.equals("NO")) {
                                        Toast.makeText(CourierGoodsSendState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    // Blocks until this Looper is quit, which the finish above
                                    // leads to through onDestroy.
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }
                        else
                        {
                            Toast.makeText(CourierGoodsSendState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(CourierGoodsSendState.this, "您还未转账，无法接货！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button SendBT = (Button) findViewById(R.id.SendBT);
        SendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery checks transfer, then pickup, then delivery, and each missing earlier
                // step has its own refusal toast; for example transfer 是 with pickup 否 shows the
                // not-yet-picked-up message.
                if(IsTransfertv.getText().toString().equals("是")) {
                    if(IsCollecttv.getText().toString().equals("是")) {
                        if (IsSendtv.getText().toString().equals("是")) {
                            Toast.makeText(CourierGoodsSendState.this, "本送货订单已送货！", Toast.LENGTH_LONG).show();
                        } else {
                            GetNetState getNetState = new GetNetState();
                            if (getNetState.IsConnected(CourierGoodsSendState.this)) {
                                thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        trackLooper();
                                        DataSubmit DataSubmit = new DataSubmit();
                                        // Same submit pattern as pickup, with a different
                                        // endpoint; "OK" reloads the screen and "NO" shows a
                                        // failure toast.
                                        String re = DataSubmit.SubmitData("ChangeIsSendByGoodsSendID/" + GoodsSendID2);
                                        if (re.equals("OK")) {
                                            Toast.makeText(CourierGoodsSendState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                            Intent intent1 = new Intent(CourierGoodsSendState.this, CourierGoodsSendState.class);
                                            Bundle b = new Bundle();
                                            b.putString("GoodsSendID", idtv.getText().toString());
                                            intent1.putExtras(b);
                                            startActivity(intent1);
                                            finish();
                                        } else if (re.equals("NO")) {
                                            Toast.makeText(CourierGoodsSendState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                        Looper.loop();
                                    }
                                });
                                thread.start();
                            } else {
                                Toast.makeText(CourierGoodsSendState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(CourierGoodsSendState.this, "您还未接货，无法送货！", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(CourierGoodsSendState.this, "您还未转账，无法送货！", Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        // Only the worker held in thread is interrupted and the field is cleared; thread2 and the
        // registered loopers are left to onDestroy.
        if(thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Under the lock, destroyed is set, each registered Looper is quit so any waiting
        // Looper.loop returns, and the list is emptied; workers that register later quit
        // themselves in trackLooper.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        // Returning true makes the inflated app_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(CourierGoodsSendState.this,item);
        // Every item is reported as handled after AppMenu processes it.
        return true;
    }
}
