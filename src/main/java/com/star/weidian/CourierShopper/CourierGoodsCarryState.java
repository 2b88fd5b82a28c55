/*
 * Shows the delivery state of one goods carry, named by the GoodsCarryID extra, and lets the
 * courier move it forward. onCreate starts up to three worker threads. Each fetches one slice of
 * the state as a string array, packs it into a Bundle and posts it to a main-thread Handler, which
 * fills that slice's TextViews. The buttons later read those TextViews back as the current state:
 * refund and transfer open other screens, while collect and send submit a change and then reopen
 * this screen. Every worker thread runs its own Looper so it can show toasts, and keepLooper and
 * onDestroy share the loopers list so those threads can be stopped.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

/**
 * One screen instance owns three load paths. Each path is a Handler created here plus a worker
 * Thread that posts to it, and each fills its own block of views, so the three blocks can arrive
 * in any order.
 */
public class CourierGoodsCarryState extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * All three are built in onCreate on the main thread with the no-argument constructor, so they
     * bind to the main Looper and their handleMessage bodies may touch views.
     */
    Handler handler, handler2, handler3;
    /**
     * The first load thread is stored in thread, and the collect and send submit threads later
     * overwrite that field. onStop acts only on whatever thread holds at that moment.
     */
    Thread thread, thread2, thread3;
    /**
     * Holds the Looper of each worker thread that registered through keepLooper. It is guarded by
     * its own monitor together with destroyed.
     */
    private final List<Looper> loopers=new ArrayList<Looper>();
    /**
     * Set once, in onDestroy and under the loopers lock. Any worker that registers after that
     * point quits its own Looper instead of being added.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before the content view is built.
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar against this view. The
        // bind must come before initTopBar, which dereferences mTopBar.
        View v= LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_carry_state,null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        LoginVerify loginVerify=new LoginVerify();
        // The courier login check runs before any data is requested. What it does on failure is
        // decided inside LoginVerify.
        loginVerify.CourierLoginVerify(this);

        // The screen must be started with extras holding GoodsCarryID. Without extras, getExtras
        // returns null and the next line throws.
        final Bundle bundle=getIntent().getExtras();
        final String GoodsCarryID=bundle.getString("GoodsCarryID");
        final TextView goodsCarryIDtv=findViewById(R.id.GoodsCarryIDTV);
        // This TextView is the source the buttons read back when they pass GoodsCarryID on to
        // other screens.
        goodsCarryIDtv.setText(GoodsCarryID);
        final TextView CourierNametv=findViewById(R.id.CourierNameTV);
        final TextView AmountSumtv=findViewById(R.id.AmountSumTV);
        final TextView OwnerNametv=findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv=findViewById(R.id.PayTotalTV);
        final TextView MemberNametv=findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv=findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv=findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv=findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv=findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv=findViewById(R.id.RefundRemarkTV);
        // Receives the ten values put by the first load thread and copies them into the refund
        // block. The keys here must match the keys put by the thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle1=msg.getData();
                CourierNametv.setText(bundle1.getString("CourierName"));
                AmountSumtv.setText(bundle1.getString("AmountSum"));
                OwnerNametv.setText(bundle1.getString("OwnerName"));
                PayTotaltv.setText(bundle1.getString("PayTotal"));
                MemberNametv.setText(bundle1.getString("MemberName"));
                // A flag of "1" is shown as the yes text and "0" as the no text. Any other value,
                // for example an empty string, is shown as it came. The buttons later compare
                // against that yes text.
                if (bundle1.getString("IsRefund").equals("1"))
                    IsRefundtv.setText("是");
                else if (bundle1.getString("IsRefund").equals("0"))
                    IsRefundtv.setText("否");
                else
                    IsRefundtv.setText(bundle1.getString("IsRefund"));
                RefundOrderIDtv.setText(bundle1.getString("RefundOrderID"));
                RefundTimetv.setText(bundle1.getString("RefundTime"));
                RefundAmounttv.setText(bundle1.getString("RefundAmount"));
                RefundRemarktv.setText(bundle1.getString("RefundRemark"));
            }
        };
        // Connectivity is checked once per load. When offline, the load is skipped and its fields
        // keep whatever text the layout gave them.
        GetNetState getNetState=new GetNetState();
        if (getNetState.IsConnected(this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // A worker thread has no Looper by default, and Toast needs one on the calling
                    // thread. prepare gives this thread one so the failure toast can be shown.
                    Looper.prepare();
                    // Registers the Looper right after prepare so onDestroy can quit it. If the
                    // screen is already destroyed, the Looper is quit at once and the later loop
                    // call returns straight away.
                    keepLooper();
                    DataReturn dataReturn=new DataReturn();
                    // The response is read by position: items 0 to 9 must arrive in the order of
                    // the keys below. A null or shorter result only shows a toast.
                    String str[]=dataReturn.ReturnData("GetCarryStateByGoodsCarryID202011/"+GoodsCarryID);
                    if (str==null || str.length<10){
                        Toast.makeText(CourierGoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }else {
                        // The message is obtained from handler, so sendMessage hands the bundle to
                        // the main thread, where the views are set.
                        Message message=handler.obtainMessage();
                        Bundle bundle1=new Bundle();
                        bundle1.putString("CourierName",str[0]);
                        bundle1.putString("AmountSum",str[1]);
                        bundle1.putString("OwnerName",str[2]);
                        bundle1.putString("PayTotal",str[3]);
                        bundle1.putString("MemberName",str[4]);
                        bundle1.putString("IsRefund",str[5]);
                        bundle1.putString("RefundOrderID",str[6]);
                        bundle1.putString("RefundTime",str[7]);
                        bundle1.putString("RefundAmount",str[8]);
                        bundle1.putString("RefundRemark",str[9]);
                        message.setData(bundle1);
                        handler.sendMessage(message);
                    }

                    // Blocks here, keeping the thread alive to process its queue, until this
                    // Looper is quit by keepLooper or onDestroy.
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Views for the first three transfers, in the same order as the values handler2 receives.
        final TextView IsTransfertv=findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv=findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv=findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv=findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv=findViewById(R.id.TransferRemarkTV);
        final TextView IsTransfer2tv=findViewById(R.id.IsTransfer2TV);
        final TextView TransferOrderID2tv=findViewById(R.id.TransferOrderID2TV);
        final TextView TransferTime2tv=findViewById(R.id.TransferTime2TV);
        final TextView TransferAmount2tv=findViewById(R.id.TransferAmount2TV);
        final TextView TransferRemark2tv=findViewById(R.id.TransferRemark2TV);
        final TextView IsTransfer3tv=findViewById(R.id.IsTransfer3TV);
        final TextView TransferOrderID3tv=findViewById(R.id.TransferOrderID3TV);
        final TextView TransferTime3tv=findViewById(R.id.TransferTime3TV);
        final TextView TransferAmount3tv=findViewById(R.id.TransferAmount3TV);
        final TextView TransferRemark3tv=findViewById(R.id.TransferRemark3TV);
        // Fills three transfer groups of five values each: flag, order ID, time, amount and
        // remark. Each flag uses the same "1"/"0" to yes/no mapping as the refund flag.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle1=msg.getData();
                if (bundle1.getString("IsTransfer").equals("1"))
                    IsTransfertv.setText("是");
                else if (bundle1.getString("IsTransfer").equals("0"))
                    IsTransfertv.setText("否");
                else
                    IsTransfertv.setText(bundle1.getString("IsTransfer"));
                TransferOrderIDtv.setText(bundle1.getString("TransferOrderID"));
                TransferTimetv.setText(bundle1.getString("TransferTime"));
                TransferAmounttv.setText(bundle1.getString("TransferAmount"));
                TransferRemarktv.setText(bundle1.getString("TransferRemark"));
                // Second transfer group. It follows the same layout as the first, with keys
                // suffixed 2.
                if (bundle1.getString("IsTransfer2").equals("1"))
                    IsTransfer2tv.setText("是");
                else if (bundle1.getString("IsTransfer2").equals("0"))
                    IsTransfer2tv.setText("否");
                else
                    IsTransfer2tv.setText(bundle1.getString("IsTransfer2"));
                TransferOrderID2tv.setText(bundle1.getString("TransferOrderID2"));
                TransferTime2tv.setText(bundle1.getString("TransferTime2"));
                TransferAmount2tv.setText(bundle1.getString("TransferAmount2"));
                TransferRemark2tv.setText(bundle1.getString("TransferRemark2"));
                // Third transfer group, with keys suffixed 3.
                if (bundle1.getString("IsTransfer3").equals("1"))
                    IsTransfer3tv.setText("是");
                else if (bundle1.getString("IsTransfer3").equals("0"))
                    IsTransfer3tv.setText("否");
                else
                    IsTransfer3tv.setText(bundle1.getString("IsTransfer3"));
                TransferOrderID3tv.setText(bundle1.getString("TransferOrderID3"));
                TransferTime3tv.setText(bundle1.getString("TransferTime3"));
                TransferAmount3tv.setText(bundle1.getString("TransferAmount3"));
                TransferRemark3tv.setText(bundle1.getString("TransferRemark3"));
            }
        };
        // Same connectivity gate as the first load, checked again, so the result can differ if the
        // network changed in between.
        if(getNetState.IsConnected(this)){
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    keepLooper();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is read by position in groups of five. Items 0 to 4 are transfer
                    // 1, 5 to 9 transfer 2 and 10 to 14 transfer 3; for example str2[5] is the
                    // second transfer flag and str2[10] the third.
                    String str2[]=dataReturn.ReturnData("GetCarryStateByGoodsCarryID2/"+GoodsCarryID);
                    // Only a null reply or one with at most one item is turned away with a toast.
                    // Anything longer goes on to the indexing below.
                    if (str2==null || str2.length<=1){
                        Toast.makeText(CourierGoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }else {
                        Message message=handler2.obtainMessage();
                        Bundle bundle1=new Bundle();
                        bundle1.putString("IsTransfer",str2[0]);
                        bundle1.putString("TransferOrderID",str2[1]);
                        bundle1.putString("TransferTime",str2[2]);
                        bundle1.putString("TransferAmount",str2[3]);
                        bundle1.putString("TransferRemark",str2[4]);
                        bundle1.putString("IsTransfer2",str2[5]);
                        bundle1.putString("TransferOrderID2",str2[6]);
                        bundle1.putString("TransferTime2",str2[7]);
                        bundle1.putString("TransferAmount2",str2[8]);
                        bundle1.putString("TransferRemark2",str2[9]);
                        bundle1.putString("IsTransfer3",str2[10]);
                        bundle1.putString("TransferOrderID3",str2[11]);
                        bundle1.putString("TransferTime3",str2[12]);
                        bundle1.putString("TransferAmount3",str2[13]);
                        bundle1.putString("TransferRemark3",str2[14]);
                        message.setData(bundle1);
                        handler2.sendMessage(message);
                    }


                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Views for the fourth transfer and for the collect, send and appraise steps, filled by
        // handler3.
        final TextView IsTransfer4tv=findViewById(R.id.IsTransfer4TV);
        final TextView TransferOrderID4tv=findViewById(R.id.TransferOrderID4TV);
        final TextView TransferTime4tv=findViewById(R.id.TransferTime4TV);
        final TextView TransferAmount4tv=findViewById(R.id.TransferAmount4TV);
        final TextView TransferRemark4tv=findViewById(R.id.TransferRemark4TV);
        final TextView IsCollecttv=findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv=findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv=findViewById(R.id.IsSendTV);
        final TextView SendTimetv=findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv=findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv=findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv=findViewById(R.id.AppraiseTimeTV);
        // Fills the fourth transfer group, then the collect, send and appraise flags with their
        // times, plus the appraise text. Each flag is mapped like the others.
        handler3=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle1=msg.getData();
                if (bundle1.getString("IsTransfer4").equals("1"))
                    IsTransfer4tv.setText("是");
                else if (bundle1.getString("IsTransfer4").equals("0"))
                    IsTransfer4tv.setText("否");
                else
                    IsTransfer4tv.setText(bundle1.getString("IsTransfer4"));
                TransferOrderID4tv.setText(bundle1.getString("TransferOrderID4"));
                TransferTime4tv.setText(bundle1.getString("TransferTime4"));
                TransferAmount4tv.setText(bundle1.getString("TransferAmount4"));
                TransferRemark4tv.setText(bundle1.getString("TransferRemark4"));
                if (bundle1.getString("IsCollect").equals("1"))
                    IsCollecttv.setText("是");
                else if (bundle1.getString("IsCollect").equals("0"))
                    IsCollecttv.setText("否");
                else
                    IsCollecttv.setText(bundle1.getString("IsCollect"));
                CollectTimetv.setText(bundle1.getString("CollectTime"));
                // The send flag drives the SendBT check, so its displayed text must stay the same
                // yes text that the click handler compares against.
                if (bundle1.getString("IsSend").equals("1"))
                    IsSendtv.setText("是");
                else if(bundle1.getString("IsSend").equals("0"))
                    IsSendtv.setText("否");
                else
                    IsSendtv.setText(bundle1.getString("IsSend"));
                SendTimetv.setText(bundle1.getString("SendTime"));
                if (bundle1.getString("IsAppraise").equals("1"))
                    IsAppraisetv.setText("是");
                else if (bundle1.getString("IsAppraise").equals("0"))
                    IsAppraisetv.setText("否");
                else
                    IsAppraisetv.setText(bundle1.getString("IsAppraise"));
                AppraiseInfotv.setText(bundle1.getString("AppraiseInfo"));
                AppraiseTimetv.setText(bundle1.getString("AppraiseTime"));
            }
        };
        if(getNetState.IsConnected(this)){
            thread3=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    keepLooper();
                    DataReturn dataReturn=new DataReturn();
                    // Items 0 to 4 are the fourth transfer group, 5 and 6 collect flag and time, 7
                    // and 8 send flag and time, and 9 to 11 appraise flag, info and time, for
                    // twelve in all.
                    String str2[]=dataReturn.ReturnData("GetCarryStateByGoodsCarryID3/"+GoodsCarryID);
                    if (str2==null || str2.length<=1){
                        Toast.makeText(CourierGoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }else {
                        Message message=handler3.obtainMessage();
                        Bundle bundle1=new Bundle();
                        bundle1.putString("IsTransfer4",str2[0]);
                        bundle1.putString("TransferOrderID4",str2[1]);
                        bundle1.putString("TransferTime4",str2[2]);
                        bundle1.putString("TransferAmount4",str2[3]);
                        bundle1.putString("TransferRemark4",str2[4]);
                        bundle1.putString("IsCollect",str2[5]);
                        bundle1.putString("CollectTime",str2[6]);
                        bundle1.putString("IsSend",str2[7]);
                        bundle1.putString("SendTime",str2[8]);
                        bundle1.putString("IsAppraise",str2[9]);
                        bundle1.putString("AppraiseInfo",str2[10]);
                        bundle1.putString("AppraiseTime",str2[11]);
                        message.setData(bundle1);
                        handler3.sendMessage(message);
                    }

                    Looper.loop();
                }
            });
            thread3.start();
        }else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final String CourierID=getSharedPreferences("CourierID",MODE_PRIVATE).getString("CourierID","");
        final String CourierName=getSharedPreferences("CourierName",MODE_PRIVATE).getString("CourierName","");

        final Button RefundBT=findViewById(R.id.RefundBT);
        final Button TransferBT=findViewById(R.id.TransferBT);
        final Button Transfer2BT=findViewById(R.id.Transfer2BT);
        final Button Transfer3BT=findViewById(R.id.Transfer3BT);
        final Button Transfer4BT=findViewById(R.id.Transfer4BT);
        final Button CollectBT=findViewById(R.id.CollectBT);
        final Button SendBT=findViewById(R.id.SendBT);
        // Refund is blocked when the refund flag or any of the four transfer flags reads the yes
        // text. The flags come from the TextViews, so before the loads arrive they hold the layout
        // text and the check lets the refund screen open.
        RefundBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRefundtv.getText().toString().equals("是") || IsTransfertv.getText().toString().equals("是")
                        || IsTransfer2tv.getText().toString().equals("是")
                        || IsTransfer3tv.getText().toString().equals("是")
                        || IsTransfer4tv.getText().toString().equals("是")){
                    Toast.makeText(CourierGoodsCarryState.this, "本并送订单已退款或转账！", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryRefund.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }
            }
        });
        // Transfer 1 is blocked only by its own flag or by the refund flag; the other transfers do
        // not affect it. Otherwise the transfer screen opens with the ID read from the ID
        // TextView.
        TransferBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfertv.getText().toString().equals("是") || IsRefundtv.getText().toString().equals("是")){
                    Toast.makeText(CourierGoodsCarryState.this, "1店货款已转账或退款！", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent2 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryTransfer.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
            }
        });
        // Same rule as TransferBT, using the second transfer flag and opening the second transfer
        // screen.
        Transfer2BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfer2tv.getText().toString().equals("是") || IsRefundtv.getText().toString().equals("是")){
                    Toast.makeText(CourierGoodsCarryState.this, "2店货款已转账或退款！", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent2 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryTransfer2.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
            }
        });
        // Same rule, using the third transfer flag and the third transfer screen.
        Transfer3BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfer3tv.getText().toString().equals("是") || IsRefundtv.getText().toString().equals("是")){
                    Toast.makeText(CourierGoodsCarryState.this, "3店货款已转账或退款！", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent2 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryTransfer3.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
            }
        });
        // Same rule, using the fourth transfer flag, which is filled by handler3, not handler2.
        Transfer4BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfer4tv.getText().toString().equals("是") || IsRefundtv.getText().toString().equals("是")){
                    Toast.makeText(CourierGoodsCarryState.this, "4店货款已转账或退款！", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent2 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryTransfer4.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
            }
        });
        // Collecting requires the first transfer flag to read yes; the other three transfer flags
        // are not checked here. It then requires the collect flag not to read yes. Only then is
        // the change submitted.
        CollectBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfertv.getText().toString().equals("是")) {
                    if (IsCollecttv.getText().toString().equals("是")) {
                        Toast.makeText(CourierGoodsCarryState.this, "本并送订单已接货！", Toast.LENGTH_LONG).show();
                    } else {
                        GetNetState getNetState1 = new GetNetState();
                        if (getNetState1.IsConnected(CourierGoodsCarryState.this)) {
                            // Reassigns the thread field, so from here on onStop interrupts this
                            // submit thread rather than the first load thread.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // prepare and keepLooper are needed for the same reason as in
                                    // the loads: the toasts below run on this worker thread.
                                    Looper.prepare();
                                    keepLooper();
                                    DataSubmit dataSubmit = new DataSubmit();
                                    String str = dataSubmit.SubmitData("ChangeIsCollectByGoodsCarryID/" + GoodsCarryID);
                                    // Only the exact replies OK and NO produce feedback. Any other
                                    // reply leaves the screen unchanged, and the thread waits in
                                    // loop.
                                    if (str.equals("OK")) {
                                        Toast.makeText(CourierGoodsCarryState.this, "恭喜您，修改并送状态成功！", Toast.LENGTH_LONG).show();
                                        // On success, a new instance of this same screen is
                                        // started with the same ID, which loads the updated state
                                        // again, and this stale one is closed.
                                        Intent intent3 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryState.class);
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                                        intent3.putExtras(bundle3);
                                        startActivity(intent3);
                                        // Closing this screen leads to onDestroy, which quits
                                        // every registered Looper, including this thread's, so its
                                        // loop call ends.
                                        finish();
                                    } else if (str.equals("NO")) {
                                        Toast.makeText(CourierGoodsCarryState.this, "很抱歉，修改并送状态失败了！", Toast.LENGTH_SHORT).show();
                                    }

                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(CourierGoodsCarryState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(CourierGoodsCarryState.this, "您还未转账，无法接货！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sending walks a fixed order: the first transfer flag must read yes, then the collect
        // flag must read yes, then the send flag must not. Each failed step has its own toast, for
        // example an uncollected carry stops at the second check.
        SendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsTransfertv.getText().toString().equals("是")) {
                    if (IsCollecttv.getText().toString().equals("是")) {
                        if (IsSendtv.getText().toString().equals("是")) {
                            Toast.makeText(CourierGoodsCarryState.this, "本并送订单已送货！", Toast.LENGTH_LONG).show();
                        } else {
                            GetNetState getNetState1 = new GetNetState();
                            if (getNetState1.IsConnected(CourierGoodsCarryState.this)) {
                                thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        keepLooper();
                                        DataSubmit dataSubmit = new DataSubmit();
                                        // Submits the send change for the ID captured from the
                                        // extras in onCreate, not the one shown in the TextView.
                                        String str = dataSubmit.SubmitData("ChangeIsSendByGoodsCarryID/" + GoodsCarryID);
                                        if (str.equals("OK")) {
                                            Toast.makeText(CourierGoodsCarryState.this, "恭喜您，修改并送状态成功！", Toast.LENGTH_LONG).show();
                                            // On success the screen is reopened with the same ID,
                                            // as in the collect path, so the refreshed state is
                                            // loaded from the server.
                                            Intent intent3 = new Intent(CourierGoodsCarryState.this, CourierGoodsCarryState.class);
                                            Bundle bundle3 = new Bundle();
                                            bundle3.putString("GoodsCarryID", goodsCarryIDtv.getText().toString());
                                            intent3.putExtras(bundle3);
                                            startActivity(intent3);
                                            finish();
                                        } else if (str.equals("NO")) {
                                            Toast.makeText(CourierGoodsCarryState.this, "很抱歉，修改并送状态失败了！", Toast.LENGTH_SHORT).show();
                                        }

                                        Looper.loop();
                                    }
                                });
                                thread.start();
                            } else {
                                Toast.makeText(CourierGoodsCarryState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(CourierGoodsCarryState.this, "您还未接货，无法送货！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CourierGoodsCarryState.this, "您还未转账，无法送货！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The left logo button closes this screen. The right overflow button opens ReturnCourierCenter
     * without closing this one, so going back returns here.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("并送状态");
        // The right button gets the resource ID topbar_right_change_button, which the top bar
        // layout uses to identify it.
        QMUIAlphaImageButton btn1 = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierGoodsCarryState.this, ReturnCourierCenter.class);
                startActivity(intent);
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

    /**
     * Interrupts and forgets only the thread currently in the field. thread2, thread3 and their
     * Loopers are left running; they end when onDestroy quits their Loopers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers){
            destroyed=true;
            for (Looper looper:loopers){
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * Must be called on a worker thread after Looper.prepare; before that, myLooper returns null.
     * The shared lock with onDestroy means each Looper is either added before destruction and
     * later quit there, or quit here.
     */
    private void keepLooper(){
        synchronized (loopers){
            if (destroyed)
                Looper.myLooper().quit();
            else
                loopers.add(Looper.myLooper());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu menu=new AppMenu();
        menu.ShowMenu(CourierGoodsCarryState.this,item);
        return true;
    }
}
