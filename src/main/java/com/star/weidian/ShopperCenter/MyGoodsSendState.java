/*
 * Shows the delivery state of one goods-send record, chosen by the GoodsSendID extra, as read-only
 * labels, plus a button that leads to the appraisal editor. onCreate starts two worker threads.
 * Each one requests one part of the state through DataReturn, reads the reply array by position
 * and posts the fields as a Bundle to its own main-thread Handler, which writes the labels. The
 * first reply fills the courier, payment and refund labels. The second fills the transfer, pickup,
 * delivery and appraisal labels. The two threads run independently, so the label groups can arrive
 * in either order; onStop and onDestroy reach the threads through the thread field, looper2 and
 * destroyed.
 */
package com.star.weidian.ShopperCenter;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyGoodsSendState extends Activity
{
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there; the first worker
     * thread posts the courier, payment and refund fields to it.
     */
    Handler handler;
    /**
     * Receives the transfer, pickup, delivery and appraisal fields from the second worker thread,
     * also on the main thread.
     */
    Handler handler2;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;//标题栏
    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     * This must run after ButterKnife.bind, because mTopBar stays null until the binding fills it.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("单送状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodsSendState.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View ThisView=LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_send_state,null);
        // Binding against the inflated view fills mTopBar before initTopBar uses it;
        // setContentView follows, and every findViewById call below depends on it having run.
        ButterKnife.bind(this,ThisView);
        this.initTopBar();
        setContentView(ThisView);
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        // The launching Intent must carry extras holding a GoodsSendID string; the ID is shown at
        // once and reused in both requests and by the appraisal button.
        final String GoodsSendID=this.getIntent().getExtras().getString("GoodsSendID");
        TextView GoodsSendIDtv=(TextView)this.findViewById(R.id.GoodsSendIDTV);
        GoodsSendIDtv.setText(GoodsSendID);
        final TextView CourierNametv= (TextView) this.findViewById(R.id.CourierNameTV);
        final TextView AmountTotaltv= (TextView) this.findViewById(R.id.AmountTotalTV);
        final TextView OwnerNametv= (TextView) this.findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv= (TextView) this.findViewById(R.id.PayTotalTV);
        final TextView MemberNametv= (TextView) this.findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv= (TextView) this.findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv= (TextView) this.findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv= (TextView) this.findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv= (TextView) this.findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv= (TextView) this.findViewById(R.id.RefundRemarkTV);
        // Runs on the main thread. The refund flag is mapped like every status flag on this
        // screen: "1" shows 是, "0" shows 否, and any other value is shown as received, so "2" stays
        // "2".
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CourierNametv.setText(msg.getData().getString("CourierName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                if(msg.getData().getString("IsRefund").equals("1"))
                {
                    IsRefundtv.setText("是");
                }
                else if(msg.getData().getString("IsRefund").equals("0"))
                {
                    IsRefundtv.setText("否");
                }
                else
                {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundAmounttv.setText(msg.getData().getString("RefundAmount"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
            }
        };
        final GetNetState getNetState=new GetNetState();
        // Without a connection no thread starts, a toast is shown and this label group keeps its
        // layout text.
        if(getNetState.IsConnected(MyGoodsSendState.this))
        {
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The request path is the fixed prefix plus the ID, so ID 1005 gives
                    // "GetSendStateByGoodsSendID202011/1005"; the reply is an array read strictly
                    // by position.
                    String ResultStrings[]=dataReturn.ReturnData("GetSendStateByGoodsSendID202011/"+GoodsSendID);
                    // A null reply, or one with fewer than ten elements, ends the thread without
                    // posting a message, so these labels stay unchanged and no error is shown.
                    if(ResultStrings==null||ResultStrings.length<10)
                    {
                        return;
                    }
                    String CourierName=ResultStrings[0];//快递公司
                    String AmountTotal=ResultStrings[1];//总积分消费
                    String OwnerName=ResultStrings[2];//存储网点
                    String PayTotal=ResultStrings[3];//支付金额
                    String MemberName=ResultStrings[4];//昵称
                    String IsRefund=ResultStrings[5];//是否退货
                    String RefundOrderID=ResultStrings[6];//退货单号
                    String RefundTime=ResultStrings[7];//退货时间
                    String RefundAmount=ResultStrings[8];//退货金额
                    String RefundRemark=ResultStrings[9];//退货备注
                    // obtainMessage ties the message to handler, so sendMessage delivers it on the
                    // main thread, where the TextViews may be changed.
                    final Message message=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("CourierName",CourierName);
                    bundle.putString("AmountTotal",AmountTotal);
                    bundle.putString("OwnerName",OwnerName);
                    bundle.putString("PayTotal",PayTotal);
                    bundle.putString("MemberName",MemberName);
                    bundle.putString("IsRefund",IsRefund);
                    bundle.putString("RefundOrderID",RefundOrderID);
                    bundle.putString("RefundTime",RefundTime);
                    bundle.putString("RefundAmount",RefundAmount);
                    bundle.putString("RefundRemark",RefundRemark);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(MyGoodsSendState.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }


        // Second label group; these final references are captured by handler2 and by the appraisal
        // button listener further down.
        final TextView IsTransfertv= (TextView) this.findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv= (TextView) this.findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv= (TextView) this.findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv= (TextView) this.findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv= (TextView) this.findViewById(R.id.TransferRemarkTV);
        final TextView IsCollecttv= (TextView) this.findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv= (TextView) this.findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv= (TextView) this.findViewById(R.id.IsSendTV);
        final TextView SendTimetv= (TextView) this.findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv= (TextView) this.findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv= (TextView) this.findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv= (TextView) this.findViewById(R.id.AppraiseTimeTV);
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsTransfer").equals("1"))
                {
                    IsTransfertv.setText("是");
                }
                else if(msg.getData().getString("IsTransfer").equals("0"))
                {
                    IsTransfertv.setText("否");
                }
                else
                {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
                TransferAmounttv.setText(msg.getData().getString("TransferAmount"));
                TransferRemarktv.setText(msg.getData().getString("TransferRemark"));


                if(msg.getData().getString("IsCollect").equals("1"))
                {
                    IsCollecttv.setText("是");
                }
                else if(msg.getData().getString("IsCollect").equals("0"))
                {
                    IsCollecttv.setText("否");
                }
                else
                {
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));


                // IsSendtv's text is read later by the appraisal button, so only a raw "1" here
                // lets that button open the appraisal screen.
                if(msg.getData().getString("IsSend").equals("1"))
                {
                    IsSendtv.setText("是");
                }
                else if(msg.getData().getString("IsSend").equals("0"))
                {
                    IsSendtv.setText("否");
                }
                else
                {
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));


                if(msg.getData().getString("IsAppraise").equals("1"))
                {
                    IsAppraisetv.setText("是");
                }
                else if(msg.getData().getString("IsAppraise").equals("0"))
                {
                    IsAppraisetv.setText("否");
                }
                else
                {
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }

                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };
        if(getNetState.IsConnected(MyGoodsSendState.this))
        {
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    // This thread needs its own Looper because it may show a Toast itself when the
                    // reply is unusable.
                    Looper.prepare();
                    // Kept in a volatile field so that onDestroy, on the main thread, can quit
                    // this thread's loop.
                    looper2=Looper.myLooper();
                    DataReturn dataReturn=new DataReturn();
                    // Same pattern with a different prefix: ID 1005 gives
                    // "GetSendStateByGoodsSendID2202011/1005"; twelve fields are read by position.
                    String ResultStrings[]=dataReturn.ReturnData("GetSendStateByGoodsSendID2202011/"+GoodsSendID);
                    // A null reply or one with fewer than twelve elements shows a toast instead of
                    // updating the labels.
                    if(ResultStrings!=null&&ResultStrings.length>11)
                    {
                        String IsTransfer=ResultStrings[0];//是否转单
                        String TransferOrderID=ResultStrings[1];//转单订单号
                        String TransferTime=ResultStrings[2];//转单时间
                        String TransferAmount=ResultStrings[3];//转单金额
                        String TransferRemark=ResultStrings[4];//转单备注
                        String IsCollect=ResultStrings[5];//是否已取货
                        String CollectTime=ResultStrings[6];//取货时间
                        String IsSend=ResultStrings[7];//是否送达
                        String SendTime=ResultStrings[8];//送达时间
                        String IsAppraise=ResultStrings[9];//是否评论
                        String AppraiseInfo=ResultStrings[10];//评论内容
                        String AppraiseTime=ResultStrings[11];//评论时间
                        final Message message=handler2.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("IsTransfer",IsTransfer);
                        bundle.putString("TransferOrderID",TransferOrderID);
                        bundle.putString("TransferTime",TransferTime);
                        bundle.putString("TransferAmount",TransferAmount);
                        bundle.putString("TransferRemark",TransferRemark);
                        bundle.putString("IsCollect",IsCollect);
                        bundle.putString("CollectTime",CollectTime);
                        bundle.putString("IsSend",IsSend);
                        bundle.putString("SendTime",SendTime);
                        bundle.putString("IsAppraise",IsAppraise);
                        bundle.putString("AppraiseInfo",AppraiseInfo);
                        bundle.putString("AppraiseTime",AppraiseTime);
                        message.setData(bundle);
                        handler2.sendMessage(message);
                    }
                    else
                    {
                        Toast.makeText(MyGoodsSendState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // Keeps this thread's looper running so a queued Toast can be shown. The loop
                    // returns once onDestroy quits looper2, and if destroyed is already true the
                    // thread ends here instead.
                    if(!destroyed) Looper.loop();
                }
            });
            thread2.start();
        }
        else
        {
            Toast.makeText(MyGoodsSendState.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }
        Button ChangeAppraiseBT=this.findViewById(R.id.ChangeAppraiseBT);
        // Decides by the labels' current text, not by stored data. Until handler2 has written 是
        // into IsSendtv, a tap only shows the not-delivered toast. Once delivered, an IsAppraise
        // of 是 shows the already-appraised toast; otherwise ChangeGoodsSendAppraise opens with the
        // same GoodsSendID.
        ChangeAppraiseBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsSendtv.getText().toString().equals("是"))
                {
                    if((IsAppraisetv.getText().toString().equals("是")))
                    {
                        Toast.makeText(MyGoodsSendState.this,"您已经进行快送评说。",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Intent intent=new Intent(MyGoodsSendState.this,ChangeGoodsSendAppraise.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("GoodsSendID",GoodsSendID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                else
                {
                    Toast.makeText(MyGoodsSendState.this,"货物还未送达，无法进行评说！",Toast.LENGTH_LONG).show();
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

    /**
     * Sets the first thread's interrupt flag and drops the field reference; how a running request
     * reacts to the flag depends on DataReturn. thread2 is ended in onDestroy instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null)
        {
            thread.interrupt();
            thread=null;
        }
    }

    /**
     * Setting destroyed before quitting looper2 covers both timings. If thread2 has not yet stored
     * its looper, it sees the flag and skips its loop. If thread2 has stored it, the quit ends the
     * loop or makes it return at once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
        if(looper2!=null)
        {
            looper2.quit();
        }
    }
    /**
     * Inflates the shared app_menu; returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     * Every item is passed to AppMenu.ShowMenu and reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
    /**
     * Worker that loads the first label group; set in onCreate and cleared in onStop.
     */
    Thread thread;
    /**
     * Worker for the second label group; its loop is ended through looper2 and destroyed, not
     * through this reference.
     */
    Thread thread2;
    /**
     * thread2's Looper, written on that thread and read in onDestroy on the main thread, hence
     * volatile.
     */
    private volatile Looper looper2;
    /**
     * Written in onDestroy and read by thread2 just before it would enter its loop.
     */
    private volatile boolean destroyed;
}
