/*
 * Shows one goods-delivery record and lets a deliverer move it through its stages. The record
 * number comes from the starting Intent, and three background fetches fill three groups of labels
 * on the screen. Each fetch hands its fields to its own main-thread Handler, which turns flag
 * values "1"/"0" into 是/否. The buttons decide what is allowed by reading those labels and the
 * deliverer's role flags from SharedPreferences. An allowed action sends a change request on a
 * worker thread and, on "OK", reopens this screen for the same record. Worker threads that may
 * show a Toast register their Looper so that onDestroy can stop them.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

/**
 * The activity keeps no model object; the displayed label text is the only record state, and every
 * button's checks read it back from the views.
 */
public class DelivererGoodsDeliverState extends Activity {

    /**
     * Each thread/handler pair serves one fetch group: the thread builds a Bundle and the handler
     * writes it to the labels on the UI thread. The button workers also reuse the thread field, so
     * it holds whichever of those threads was started last.
     */
    Handler handler;
    Thread thread;
    Handler handler2;
    Thread thread2;
    Handler handler3;
    Thread thread3;
    QMUITopBarLayout mTopBar;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only in onDestroy and read only in keepLooper, always while holding the loopers lock, so
     * a worker and onDestroy cannot both miss each other.
     */
    private boolean destroyed;

    /**
     * Must run on a worker thread that has already called Looper.prepare(), or myLooper() returns
     * null. If the screen is already destroyed, the looper is quit at once, so the following
     * Looper.loop() returns right away and the thread ends. Otherwise the looper is stored for
     * onDestroy to quit later. The same lock as onDestroy means a late registration cannot slip in
     * after the list has been cleared.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    /**
     * Sets up the top bar: the left logo closes this screen, and the right overflow icon opens
     * ReturnDelivererCenter on top of it without closing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("运货状态");

        // The button is given the id topbar_right_change_button so that it can be looked up again;
        // the left button uses id 0.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererGoodsDeliverState.this, ReturnDelivererCenter.class);
                DelivererGoodsDeliverState.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is applied before the layout is inflated and set, and the top
        // bar is set up before setContentView.
        QMUIStatusBarHelper.translucent(DelivererGoodsDeliverState.this);
        View view = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_deliver_state,null);
        ButterKnife.bind(DelivererGoodsDeliverState.this,view);
        initTopBar();
        setContentView(view);

        //登录验证
        LoginVerify lv = new LoginVerify();
        // The login check runs before the record number is read and before any fetch thread
        // starts.
        lv.DelivererLoginVerify(DelivererGoodsDeliverState.this);

        final Intent intent = getIntent();
        Bundle MyBundle = intent.getExtras();
        // The starting Intent must carry extras with "GoodsDeliverID"; getExtras() returning null
        // would stop onCreate here. This value goes into every fetch and change request below and
        // is also shown in GoodsDeliverIDtv.
        final String GoodsDeliverID = MyBundle.getString("GoodsDeliverID");
        //运货状态单号
        final TextView GoodsDeliverIDtv = (TextView)findViewById(R.id.GoodsDeliverIDTV);
        GoodsDeliverIDtv.setText(GoodsDeliverID);
        //订单详情显示
        final TextView DelivererNametv = (TextView)findViewById(R.id.DelivererNameTV);
        final TextView AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
        final TextView OwnerNametv = (TextView)findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv = (TextView)findViewById(R.id.PayTotalTV);
        final TextView MemberNametv = (TextView)findViewById(R.id.MemberNameTV);
        //退款情况显示
        final TextView IsRefundtv = (TextView)findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView)findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView)findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv = (TextView)findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv = (TextView)findViewById(R.id.RefundRemarkTV);
        // Created on the main thread with no Looper argument, so handleMessage runs on the UI
        // thread and may touch the views. It expects a Bundle holding all ten keys, which the
        // worker below always puts together.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag mapping, for example: "1" shows 是, "0" shows 否, and any other value, such
                // as "null", is shown as it came. The button checks later depend on these exact
                // displayed strings.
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
        GetNetState gcs = new GetNetState();
        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
            // First fetch: the summary of the order and its refund. On a failed or short reply
            // nothing is posted and no Toast is shown, so these labels stay as the layout left
            // them.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() gives this worker a Looper. The loop at the end then returns at
                    // once, because the looper is quit before loop() is called.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // ReturnData gets the reply split into a String array; its fields are read by
                    // position, with index 0 the deliverer name through index 9 the refund remark.
                    String[] StringFromPHP = dr.ReturnData("GetDeliverStateByGoodsDeliverID/" + GoodsDeliverID);
                    // Needs at least ten elements, because index 9 is read. A reply of nine
                    // elements, or null, is dropped without any message.
                    if (StringFromPHP != null && StringFromPHP.length > 9) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("DelivererName", StringFromPHP[0]);
                        bundle.putString("AmountTotal", StringFromPHP[1]);
                        bundle.putString("OwnerName", StringFromPHP[2]);
                        bundle.putString("PayTotal", StringFromPHP[3]);
                        bundle.putString("MemberName", StringFromPHP[4]);
                        bundle.putString("IsRefund", StringFromPHP[5]);
                        bundle.putString("RefundOrderID", StringFromPHP[6]);
                        bundle.putString("RefundTime", StringFromPHP[7]);
                        bundle.putString("RefundAmount", StringFromPHP[8]);
                        bundle.putString("RefundRemark", StringFromPHP[9]);
                        msg.setData(bundle);
                        handler.sendMessage(msg); // 发送消息
                    }
                    // Quitting before loop() makes loop() return immediately, so this thread
                    // finishes once the message is sent. This is why it does not need to be
                    // registered through keepLooper.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererGoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        //转账状态显示
        final TextView IsTransfertv = (TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView)findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv = (TextView)findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv = (TextView)findViewById(R.id.TransferRemarkTV);
        //接收状态情况显示
        final TextView IsCollecttv = (TextView)findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv = (TextView)findViewById(R.id.CollectTimeTV);
        //保管状态情况显示
        final TextView IsKeeptv = (TextView)findViewById(R.id.IsKeepTV);
        final TextView KeepTimetv = (TextView)findViewById(R.id.KeepTimeTV);
        final TextView DelivererID2tv = (TextView)findViewById(R.id.DelivererID2TV);
        final TextView DelivererName2tv = (TextView)findViewById(R.id.DelivererName2TV);
        // Fills the transfer, collect and keep labels. The three flags IsTransfer, IsCollect and
        // IsKeep get the same 是/否 mapping as the refund flag.
        handler2 = new Handler() {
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
                if (msg.getData().getString("IsKeep").equals("1")) {
                    IsKeeptv.setText("是");
                } else if (msg.getData().getString("IsKeep").equals("0")) {
                    IsKeeptv.setText("否");
                } else {
                    IsKeeptv.setText(msg.getData().getString("IsKeep"));
                }
                KeepTimetv.setText(msg.getData().getString("KeepTime"));
                DelivererID2tv.setText(msg.getData().getString("DelivererID2"));
                DelivererName2tv.setText(msg.getData().getString("DelivererName2"));
            }// end of handle message2
        };//end of handle 2
        // The connection is checked again for each fetch, so one fetch can start while another
        // reports no network.
        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] StringFromPHP;
                    // Second fetch: eleven positional fields, from IsTransfer at index 0 to
                    // DelivererName2 at index 10.
                    StringFromPHP = dr.ReturnData("GetDeliverStateByGoodsDeliverID2202107/" + GoodsDeliverID);
                    // At least eleven elements are needed, because index 10 is read. Anything
                    // shorter, or null, takes the Toast branch instead.
                    if (StringFromPHP != null && StringFromPHP.length > 10) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsTransfer", StringFromPHP[0]);
                        bundle.putString("TransferOrderID", StringFromPHP[1]);
                        bundle.putString("TransferTime", StringFromPHP[2]);
                        bundle.putString("TransferAmount", StringFromPHP[3]);
                        bundle.putString("TransferRemark", StringFromPHP[4]);
                        bundle.putString("IsCollect", StringFromPHP[5]);
                        bundle.putString("CollectTime", StringFromPHP[6]);
                        bundle.putString("IsKeep", StringFromPHP[7]);
                        bundle.putString("KeepTime", StringFromPHP[8]);
                        bundle.putString("DelivererID2", StringFromPHP[9]);
                        bundle.putString("DelivererName2", StringFromPHP[10]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg); // 发送消息
                    } else {
                        // A Toast made on this worker needs the Looper prepared above, and it is
                        // only shown while that Looper runs.
                        Toast.makeText(DelivererGoodsDeliverState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }
                    // Unlike the first fetch, the looper here is kept running so that a Toast can
                    // appear, and it is registered so that onDestroy can end it. Looper.loop()
                    // blocks until that quit happens.
                    keepLooper();
                    Looper.loop();
                }
            });
            thread2.start();
        } else {
            Toast.makeText(DelivererGoodsDeliverState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        //乡镇到货状态显示
        final TextView IsArrivetv = (TextView)findViewById(R.id.IsArriveTV);
        final TextView ArriveTimetv = (TextView)findViewById(R.id.ArriveTimeTV);
        //外送显示
        final TextView IsSendtv = (TextView)findViewById(R.id.IsSendTV);
        final TextView SendTimetv = (TextView)findViewById(R.id.SendTimeTV);
        final TextView DelivererID3tv = (TextView)findViewById(R.id.DelivererID3TV);
        final TextView DelivererName3tv = (TextView)findViewById(R.id.DelivererName3TV);
        //评价情况显示
        final TextView IsAppraisetv = (TextView)findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv = (TextView)findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv = (TextView)findViewById(R.id.AppraiseTimeTV);
        // Fills the arrival, send and appraisal labels, mapping IsArrive, IsSend and IsAppraise
        // the same way as the other flags.
        handler3 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.getData().getString("IsArrive").equals("1")) {
                    IsArrivetv.setText("是");
                } else if (msg.getData().getString("IsArrive").equals("0")) {
                    IsArrivetv.setText("否");
                } else {
                    IsArrivetv.setText(msg.getData().getString("IsArrive"));
                }
                ArriveTimetv.setText(msg.getData().getString("ArriveTime"));
                if (msg.getData().getString("IsSend").equals("1")) {
                    IsSendtv.setText("是");
                } else if (msg.getData().getString("IsSend").equals("0")) {
                    IsSendtv.setText("否");
                } else {
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));
                DelivererID3tv.setText(msg.getData().getString("DelivererID3"));
                DelivererName3tv.setText(msg.getData().getString("DelivererName3"));
                if (msg.getData().getString("IsAppraise").equals("1")) {
                    IsAppraisetv.setText("是");
                } else if (msg.getData().getString("IsAppraise").equals("0")) {
                    IsAppraisetv.setText("否");
                } else {
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }// end of handle message3
        };//end of handle 3
        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] StringFromPHP;
                    // Third fetch: nine positional fields, from IsArrive at index 0 to
                    // AppraiseTime at index 8.
                    StringFromPHP = dr.ReturnData("GetDeliverStateByGoodsDeliverID3/" + GoodsDeliverID);
                    // At least nine elements are needed, because index 8 is read; otherwise a
                    // failure Toast is shown on this worker.
                    if (StringFromPHP != null && StringFromPHP.length > 8) {
                        Message msg = handler3.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsArrive", StringFromPHP[0]);
                        bundle.putString("ArriveTime", StringFromPHP[1]);
                        bundle.putString("IsSend", StringFromPHP[2]);
                        bundle.putString("SendTime", StringFromPHP[3]);
                        bundle.putString("DelivererID3", StringFromPHP[4]);
                        bundle.putString("DelivererName3", StringFromPHP[5]);
                        bundle.putString("IsAppraise", StringFromPHP[6]);
                        bundle.putString("AppraiseInfo", StringFromPHP[7]);
                        bundle.putString("AppraiseTime", StringFromPHP[8]);
                        msg.setData(bundle);
                        handler3.sendMessage(msg); // 发送消息
                    } else {
                        Toast.makeText(DelivererGoodsDeliverState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }
                    // Registered for the same reason as the second fetch: the looper must run for
                    // a Toast and must be quit in onDestroy.
                    keepLooper();
                    Looper.loop();
                }
            });
            thread3.start();
        } else {
            Toast.makeText(DelivererGoodsDeliverState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        // 准备提交数据
        SharedPreferences sharedPre = getSharedPreferences("DelivererID", Context.MODE_PRIVATE);
        final String DelivererID = sharedPre.getString("DelivererID", "");
        sharedPre = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        final String DelivererName = sharedPre.getString("DelivererName", "");
        sharedPre = getSharedPreferences("IsTown", Context.MODE_PRIVATE);
        final String IsTown = sharedPre.getString("IsTown", "");
        sharedPre = getSharedPreferences("IsKeeper", Context.MODE_PRIVATE);
        final String IsKeeper = sharedPre.getString("IsKeeper", "");
        sharedPre = getSharedPreferences("IsCountry", Context.MODE_PRIVATE);
        final String IsCountry = sharedPre.getString("IsCountry", "");
        //退款按钮
        Button RefundBT = (Button) findViewById(R.id.RefundBT);
        // Refund opens DelivererGoodsDeliverRefund for this record. It is allowed only for IsTown
        // "1", and only when neither the refund label nor the transfer label shows 是.
        RefundBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTown.equals("1")) {
                    // Refund and transfer exclude each other: 是 on either label blocks both
                    // buttons. The record number is taken back from the label, which holds the
                    // Intent's value.
                    if (IsRefundtv.getText().toString().equals("是") ||
                            IsTransfertv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单已退款或转账！", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverRefund.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                        intent.putExtras(bundle);
                        DelivererGoodsDeliverState.this.startActivity(intent);
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是城区运送员，无法退款！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //转账按钮
        Button TransferBT = (Button) findViewById(R.id.TransferBT);
        // Transfer has the same checks as refund, in the other order, and opens
        // DelivererGoodsDeliverTransfer instead.
        TransferBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTown.equals("1")) {
                    if (IsTransfertv.getText().toString().equals("是") ||
                            IsRefundtv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单已转账或退款！", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverTransfer.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                        intent.putExtras(bundle);
                        DelivererGoodsDeliverState.this.startActivity(intent);
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是城区运送员，无法转账！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //接收按钮
        Button CollectBT = (Button) findViewById(R.id.CollectBT);
        // Collect is the first stage that writes to the server directly from this screen. It needs
        // IsTown "1", a transfer, and no earlier collect.
        CollectBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTown.equals("1")) {
                    // Only a literal 否 blocks here. A raw flag shown as it came, such as "null",
                    // passes this check and the request is sent.
                    if (IsTransfertv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未转账，无法接货！", Toast.LENGTH_LONG).show();
                    } else if (IsCollecttv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单已接货！", Toast.LENGTH_LONG).show();
                    } else {
                        // 判断网络连接
                        GetNetState gcs = new GetNetState();
                        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
                            // The worker is stored in the thread field, replacing the reference
                            // held there before, so onStop interrupts only this newest thread.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds = new DataSubmit();
                                    //在服务器修改接货状态
                                    String insert = "ChangeIsCollectByGoodsDeliverID/" + GoodsDeliverID;
                                    // The collect request carries only the record number; the
                                    // later stages also send the deliverer's ID and name taken
                                    // from preferences.
                                    String ReturnInfo = ds.SubmitData(insert);  // 向URL发送请求并获取返回的数据
                                    //在安卓上获取返回的信息
                                    if (ReturnInfo.equals("OK")) {
                                        // On "OK" a fresh copy of this screen is started for the
                                        // same record and this one is finished, so all three
                                        // fetches run again with the new state. On "NO" a failure
                                        // Toast is shown; any other reply shows nothing.
                                        Toast.makeText(DelivererGoodsDeliverState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverState.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                                        intent.putExtras(bundle);
                                        DelivererGoodsDeliverState.this.startActivity(intent);
                                        finish();
                                    } else if (ReturnInfo.equals("NO")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    // Kept looping so that the Toast can display, and registered
                                    // so that onDestroy quits it. After finish() the activity is
                                    // destroyed, and that quit ends this thread.
                                    keepLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(DelivererGoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是城区运送员，无法接货！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //保管按钮
        Button KeepBT = (Button) findViewById(R.id.KeepBT);
        // Keep needs the IsKeeper role. The checks run in stage order: transferred, then
        // collected, then not yet kept.
        KeepBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsKeeper.equals("1")) {
                    if (IsTransfertv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未转账，无法保管！", Toast.LENGTH_LONG).show();
                    } else if (IsCollecttv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未接货，无法保管！", Toast.LENGTH_LONG).show();
                    } else if (IsKeeptv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单已保管！", Toast.LENGTH_LONG).show();
                    } else {
                        // 判断网络连接
                        GetNetState gcs = new GetNetState();
                        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds = new DataSubmit();
                                    //在服务器修改保管状态
                                    String insert = "ChangeIsKeepByGoodsDeliverID/" + DelivererID + "/" + DelivererName + "/" + GoodsDeliverID;
                                    // The path is built from the deliverer's ID, the deliverer's
                                    // name and the record number, joined by "/". An empty
                                    // preference value leaves an empty segment, for example
                                    // "ChangeIsKeepByGoodsDeliverID///" followed by the record
                                    // number.
                                    String ReturnInfo = ds.SubmitData(insert);  // 向URL发送请求并获取返回的数据
                                    //在安卓上获取返回的信息
                                    if (ReturnInfo.equals("OK")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverState.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                                        intent.putExtras(bundle);
                                        DelivererGoodsDeliverState.this.startActivity(intent);
                                        finish();
                                    } else if (ReturnInfo.equals("NO")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    keepLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(DelivererGoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是城区保管员，无法保管！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //到货按钮
        Button ArriveBT = (Button) findViewById(R.id.ArriveBT);
        // Arrive needs the IsCountry role, and the record must have been transferred, collected
        // and kept, and not yet have arrived. Each earlier stage is blocked only by a literal 否.
        ArriveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCountry.equals("1")) {
                    if (IsTransfertv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未转账，无法到货！", Toast.LENGTH_LONG).show();
                    } else if (IsCollecttv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未接货，无法到货！", Toast.LENGTH_LONG).show();
                    } else if (IsKeeptv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未保管，无法到货！", Toast.LENGTH_LONG).show();
                    } else if (IsArrivetv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单已到货！", Toast.LENGTH_LONG).show();
                    } else {
                        // 判断网络连接
                        GetNetState gcs = new GetNetState();
                        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds = new DataSubmit();
                                    //在服务器修改到货状态
                                    String insert = "ChangeIsArriveByGoodsDeliverID/" + DelivererID + "/" + DelivererName + "/" + GoodsDeliverID;
                                    String ReturnInfo = ds.SubmitData(insert);  // 向URL发送请求并获取返回的数据
                                    //在安卓上获取返回的信息
                                    if (ReturnInfo.equals("OK")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverState.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                                        intent.putExtras(bundle);
                                        DelivererGoodsDeliverState.this.startActivity(intent);
                                        finish();
                                    } else if (ReturnInfo.equals("NO")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    keepLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(DelivererGoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是乡镇运送员，无法到货！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //外送按钮
        Button SendBT = (Button) findViewById(R.id.SendBT);
        // Send is the last stage. It needs IsCountry "1" and all four earlier stages done.
        SendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCountry.equals("1")) {
                    if (IsTransfertv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未转账，无法送货！", Toast.LENGTH_LONG).show();
                    } else if (IsCollecttv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未接货，无法送货！", Toast.LENGTH_LONG).show();
                    } else if (IsKeeptv.getText().toString().equals("否")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未保管，无法送货！", Toast.LENGTH_LONG).show();
                    } else if (IsArrivetv.getText().toString().equals("否") ||
                            IsArrivetv.getText().toString().equals("null")) {
                        // This is the only check that also treats the raw text "null" as not done.
                        // That text can appear because the handler shows any flag other than "1"
                        // or "0" as it came.
                        Toast.makeText(DelivererGoodsDeliverState.this, "本订单未到货，无法送货！", Toast.LENGTH_LONG).show();
                    } else if (IsSendtv.getText().toString().equals("是")) {
                        Toast.makeText(DelivererGoodsDeliverState.this, "本送货订单已送货！", Toast.LENGTH_LONG).show();
                    } else {
                        // 判断网络连接
                        GetNetState gcs = new GetNetState();
                        if (gcs.IsConnected(DelivererGoodsDeliverState.this)) { // 判断网络是否已连接
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds = new DataSubmit();
                                    //在服务器修改送货状态
                                    String insert = "ChangeIsSendByGoodsDeliverID/" + DelivererID + "/" + DelivererName + "/" + GoodsDeliverID;
                                    // On success the reopened screen shows the new send state, and
                                    // this button then reports that the record has already been
                                    // sent.
                                    String ReturnInfo = ds.SubmitData(insert);  // 向URL发送请求并获取返回的数据
                                    //在安卓上获取返回的信息
                                    if (ReturnInfo.equals("OK")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "恭喜您，修改送货状态成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DelivererGoodsDeliverState.this, DelivererGoodsDeliverState.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                                        intent.putExtras(bundle);
                                        DelivererGoodsDeliverState.this.startActivity(intent);
                                        finish();
                                    } else if (ReturnInfo.equals("NO")) {
                                        Toast.makeText(DelivererGoodsDeliverState.this, "很抱歉，修改送货状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    keepLooper();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(DelivererGoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(DelivererGoodsDeliverState.this, "您不是乡镇运送员，无法送货！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }//end of onCreate


    /**
     * Only calls the superclass. The success paths call it from worker threads after starting a
     * fresh copy of this screen.
     */
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Interrupts and drops the thread that the field last held, and nothing else. The fetch
     * workers and the other button workers are not reached here; the ones waiting in a looper are
     * stopped by onDestroy instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Marks the screen destroyed and quits every registered looper under the shared lock. This
     * makes each worker's Looper.loop() return so that its thread can finish. Workers that
     * register later are quit right away by keepLooper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    // 创建菜单：
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from R.menu.app_menu; returning true makes the menu show.
        MenuInflater inflater = new MenuInflater(DelivererGoodsDeliverState.this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes every selected item to AppMenu.ShowMenu and always reports the item as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(DelivererGoodsDeliverState.this, item);
        return true;
    }
}
