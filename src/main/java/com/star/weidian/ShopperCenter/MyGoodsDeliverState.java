/*
 * Shows the delivery state of one goods delivery, keyed by the GoodsDeliverID intent extra, in
 * three groups of fields: deliverer, owner and refund; transfer and collection; and arrival,
 * sending and appraisal. onCreate binds the top bar and runs the member login check. Then, for
 * each group, it builds a Handler on the main thread and, if the network is connected, starts a
 * worker thread. The worker calls DataReturn.ReturnData with that group's path plus the ID and
 * posts the returned fields to the Handler in a Bundle. Each worker prepares its own Looper so it
 * can show a failure Toast, and loops until onDestroy sets destroyed and quits all three loopers.
 * The appraisal button reads the flags already on screen to decide whether to open
 * ChangeGoodsDeliverAppraise.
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

public class MyGoodsDeliverState extends Activity  {
    /**
     * Filled by ButterKnife.bind in onCreate. It must be bound before initTopBar runs, or mTopBar
     * is still null there.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * One handler, thread and looper per request group: the first for refund, the second for
     * transfer, the third for arrival and appraisal.
     */
    Handler handler,handler2,handler3;
    Thread thread,thread2,thread3;
    /**
     * Each looper is written by its worker thread and read by onDestroy on the main thread, hence
     * volatile.
     */
    private volatile Looper looper,looper2,looper3;
    /**
     * Set in onDestroy and read by the workers just before they enter Looper.loop, so a worker
     * that finishes its request after destruction does not start looping.
     */
    private volatile boolean destroyed;

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * ReturnCenter. It needs mTopBar bound first.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();//返回
                    }
                });

        mTopBar.setTitle("运货状态");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(MyGoodsDeliverState.this,ReturnCenter.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with no parent so ButterKnife can bind it before it becomes the
        // content view.
        View root = inflater.inflate(R.layout.shoppercenter_my_goods_deliver_state,null);
        ButterKnife.bind(this, root);

        initTopBar();

        // findViewById below searches the content view, so every lookup must come after this call.
        setContentView(root);

        LoginVerify lv=new LoginVerify();
        // The member login check runs before any request thread is started.
        lv.MemberLoginVerify(MyGoodsDeliverState.this);

        Bundle bd=getIntent().getExtras();
        // The ID arrives as an extra from the launching intent. It is appended to all three
        // request paths and later forwarded to the appraisal screen.
        final String GoodsDeliverID=bd.getString("GoodsDeliverID");

        TextView GoodsDeliverIDtv=(TextView)findViewById(R.id.GoodsDeliverIDTV);
        GoodsDeliverIDtv.setText(GoodsDeliverID);//--------发送订单编号

        /////////////////////////获取运货商/商户/退款状态
        final TextView DelivererNametv=(TextView)findViewById(R.id.DelivererNameTV);//运货商名字
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);//总金额
        final TextView OwnerNametv=(TextView)findViewById(R.id.OwnerNameTV);//供货商名字
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);//总付款金额
        final TextView MemberNametv=(TextView)findViewById(R.id.MemberNameTV);//顾客名字
        final TextView IsRefundtv=(TextView)findViewById(R.id.IsRefundTV);//是否已发出退款申请
        final TextView RefundOrderIDtv=(TextView)findViewById(R.id.RefundOrderIDTV);//退款申请编号
        final TextView RefundTimetv=(TextView)findViewById(R.id.RefundTimeTV);//退款时间
        final TextView RefundAmounttv=(TextView)findViewById(R.id.RefundAmountTV);//退款金额
        final TextView RefundRemarktv=(TextView)findViewById(R.id.RefundRemarkTV);//备注

        // Created on the main thread with the no-argument constructor, so it is tied to the main
        // Looper and handleMessage can safely call setText.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag mapping: "1" shows 是 (yes), "0" shows 否 (no), and any other value is shown
                // as received. For example, IsRefund "0" displays 否.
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
        // Connectivity is checked separately before each of the three requests, so each group
        // shows its own network Toast when offline.
        GetNetState gns = new GetNetState();
        if(gns.IsConnected(MyGoodsDeliverState.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper is prepared on this worker so the Toast in the failure branch can
                    // be created and shown from here.
                    Looper.prepare();
                    // Kept so onDestroy can quit this thread's loop.
                    looper=Looper.myLooper();
                    DataReturn dr = new DataReturn();
                    // The reply is split into fields by DataReturn. A null result or one too short
                    // for the fields read below counts as failure.
                    String[] DeliverStates=dr.ReturnData("GetDeliverStateByGoodsDeliverID/"+GoodsDeliverID);
                    // More than 9 means at least 10 fields, indices 0 to 9. A 10-element reply
                    // passes; a 9-element reply shows the Toast instead.
                    if(DeliverStates!=null&&DeliverStates.length>9) {
                        // The message comes from the main-thread handler, so the Bundle is
                        // delivered to handleMessage on the UI thread.
                        Message msg=handler.obtainMessage();
                        Bundle b=new Bundle();
                        // The field order is positional: index 0 is the deliverer name and index 9
                        // is the refund remark, matching the keys read in handleMessage.
                        b.putString("DelivererName",DeliverStates[0]);
                        b.putString("AmountTotal",DeliverStates[1]);
                        b.putString("OwnerName",DeliverStates[2]);
                        b.putString("PayTotal",DeliverStates[3]);
                        b.putString("MemberName",DeliverStates[4]);
                        b.putString("IsRefund",DeliverStates[5]);
                        b.putString("RefundOrderID",DeliverStates[6]);
                        b.putString("RefundTime",DeliverStates[7]);
                        b.putString("RefundAmount",DeliverStates[8]);
                        b.putString("RefundRemark",DeliverStates[9]);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsDeliverState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // The loop blocks this thread until onDestroy calls quit on the stored looper.
                    if(!destroyed) Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(MyGoodsDeliverState.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        /////////////////////////获取转账情况/货运商
        final TextView IsTransfertv=(TextView)findViewById(R.id.IsTransferTV);//是否已转账
        final TextView TransferOrderIDtv=(TextView)findViewById(R.id.TransferOrderIDTV);//转账订单编号
        final TextView TransferTimetv=(TextView)findViewById(R.id.TransferTimeTV);//转账时间
        final TextView TransferAmounttv=(TextView)findViewById(R.id.TransferAmountTV);//转账金额
        final TextView TransferRemarktv=(TextView)findViewById(R.id.TransferRemarkTV);//备注
        final TextView IsCollecttv=(TextView)findViewById(R.id.IsCollectTV);//是否代收款
        final TextView CollectTimetv=(TextView)findViewById(R.id.CollectTimeTV);//代收款日期
        final TextView IsKeeptv=(TextView)findViewById(R.id.IsKeepTV);//是否保留代收款
        final TextView KeepTimetv=(TextView)findViewById(R.id.KeepTimeTV);//保留代收款日期
        final TextView DelivererID2tv=(TextView)findViewById(R.id.DelivererID2TV);//货运商编号2
        final TextView DelivererName2tv=(TextView)findViewById(R.id.DelivererName2TV);//货运商名字2

        // Same pattern as the first handler, covering transfer, collection, keep and the second
        // deliverer fields. The flags IsTransfer, IsCollect and IsKeep use the same "1"/"0"
        // mapping.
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
                else{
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
                else{
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));
                if(msg.getData().getString("IsKeep").equals("1"))
                {
                    IsKeeptv.setText("是");
                }
                else if(msg.getData().getString("IsKeep").equals("0"))
                {
                    IsKeeptv.setText("否");
                }
                else{
                    IsKeeptv.setText(msg.getData().getString("IsKeep"));
                }
                KeepTimetv.setText(msg.getData().getString("KeepTime"));
                DelivererID2tv.setText(msg.getData().getString("DelivererID2"));
                DelivererName2tv.setText(msg.getData().getString("DelivererName2"));
            }
        };
        if(gns.IsConnected(MyGoodsDeliverState.this)){
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2=Looper.myLooper();
                    DataReturn dr = new DataReturn();
                    // Second request: it needs more than 10 fields, so at least 11, with indices 0
                    // to 10 mapped in order below.
                    String[] DeliverStates=dr.ReturnData("GetDeliverStateByGoodsDeliverID2202107/"+GoodsDeliverID);
                    // An 11-element reply passes this check; 10 or fewer, or null, takes the
                    // failure Toast branch.
                    if(DeliverStates!=null&&DeliverStates.length>10) {
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("IsTransfer", DeliverStates[0]);
                        b.putString("TransferOrderID", DeliverStates[1]);
                        b.putString("TransferTime", DeliverStates[2]);
                        b.putString("TransferAmount", DeliverStates[3]);
                        b.putString("TransferRemark", DeliverStates[4]);
                        b.putString("IsCollect", DeliverStates[5]);
                        b.putString("CollectTime", DeliverStates[6]);
                        b.putString("IsKeep", DeliverStates[7]);
                        b.putString("KeepTime", DeliverStates[8]);
                        b.putString("DelivererID2", DeliverStates[9]);
                        b.putString("DelivererName2", DeliverStates[10]);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsDeliverState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // Same loop and exit rule as the first worker; looper2 is quit in onDestroy.
                    if(!destroyed) Looper.loop();
                }
            });
            thread2.start();
        }
        else{
            Toast.makeText(MyGoodsDeliverState.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }
        /////////////////////////获取转账情况/货运商结束

        /////////////////////////获取送货情况/顾客
        final TextView IsArrivetv=(TextView)findViewById(R.id.IsArriveTV);//是否到达顾客手中
        final TextView ArriveTimetv=(TextView)findViewById(R.id.ArriveTimeTV);//到达顾客手中时间
        final TextView IsSendtv=(TextView)findViewById(R.id.IsSendTV);//是否送达
        final TextView SendTimetv=(TextView)findViewById(R.id.SendTimeTV);//送达日期
        final TextView DelivererID3tv=(TextView)findViewById(R.id.DelivererID3TV);//货运商编号3
        final TextView DelivererName3tv=(TextView)findViewById(R.id.DelivererName3TV);//货运商名字3
        final TextView IsAppraisetv=(TextView)findViewById(R.id.IsAppraiseTV);//是否已运送评说
        final TextView AppraiseInfotv=(TextView)findViewById(R.id.AppraiseInfoTV);//运送评说内容
        final TextView AppraiseTimetv=(TextView)findViewById(R.id.AppraiseTimeTV);//运送评说时间
        // Fills the arrival, sending and appraisal fields. The IsSend and IsAppraise texts it sets
        // are what the appraisal button checks later.
        handler3=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsArrive").equals("1"))
                {
                    IsArrivetv.setText("是");
                }
                else  if(msg.getData().getString("IsArrive").equals("0"))
                {
                    IsArrivetv.setText("否");
                }
                else{
                    IsArrivetv.setText(msg.getData().getString("IsArrive"));
                }
                ArriveTimetv.setText(msg.getData().getString("ArriveTime"));
                if(msg.getData().getString("IsSend").equals("1"))
                {
                    IsSendtv.setText("是");
                }
                else if(msg.getData().getString("IsSend").equals("0"))
                {
                    IsSendtv.setText("否");
                }
                else{
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));
                DelivererID3tv.setText(msg.getData().getString("DelivererID3"));
                DelivererName3tv.setText(msg.getData().getString("DelivererName3"));
                if(msg.getData().getString("IsAppraise").equals("1"))
                {
                    IsAppraisetv.setText("是");
                }
                else if(msg.getData().getString("IsAppraise").equals("0"))
                {
                    IsAppraisetv.setText("否");
                }
                else{
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };

        if(gns.IsConnected(MyGoodsDeliverState.this)) {
            thread3=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper3=Looper.myLooper();
                    DataReturn dr = new DataReturn();
                    // Third request: it needs more than 8 fields, so at least 9, with indices 0 to
                    // 8 mapped in order below.
                    String[] DeliverStates=dr.ReturnData("GetDeliverStateByGoodsDeliverID3/"+GoodsDeliverID);
                    if(DeliverStates!=null&&DeliverStates.length>8) {
                        Message msg = handler3.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("IsArrive", DeliverStates[0]);
                        b.putString("ArriveTime", DeliverStates[1]);
                        b.putString("IsSend", DeliverStates[2]);
                        b.putString("SendTime", DeliverStates[3]);
                        b.putString("DelivererID3", DeliverStates[4]);
                        b.putString("DelivererName3", DeliverStates[5]);
                        b.putString("IsAppraise", DeliverStates[6]);
                        b.putString("AppraiseInfo", DeliverStates[7]);
                        b.putString("AppraiseTime", DeliverStates[8]);
                        msg.setData(b);
                        handler3.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsDeliverState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // Looper3 is quit in onDestroy, which ends this loop.
                    if(!destroyed) Looper.loop();
                }
            });
            thread3.start();
        }
        else{
            Toast.makeText(MyGoodsDeliverState.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }
        /////////////////////////获取送货情况/顾客结束

        final String deliverIdCaptured = GoodsDeliverID;

        Button ChangeAppraiseBT=(Button)findViewById(R.id.ChangeAppraiseBT);
        ChangeAppraiseBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses the displayed text, not fresh data. Until handler3 has run,
                // the views hold their layout text, so the send check fails and the
                // not-yet-delivered Toast appears.
                if(IsSendtv.getText().toString().equals("是")) {
                    // If the goods are delivered but already appraised, only a Toast is shown.
                    // Otherwise the appraisal screen opens with the same GoodsDeliverID extra.
                    if(IsAppraisetv.getText().toString().equals("是")){
                        Toast.makeText(MyGoodsDeliverState.this, "您已经进行运送评说。", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent it = new Intent(MyGoodsDeliverState.this, ChangeGoodsDeliverAppraise.class);

                        Bundle bd = new Bundle();
                        bd.putString("GoodsDeliverID", deliverIdCaptured);

                        it.putExtras(bd);
                        startActivity(it);
                    }
                }
                else{
                    Toast.makeText(MyGoodsDeliverState.this, "货物还未送达，无法进行评说！", Toast.LENGTH_LONG).show();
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
        // Only the first request thread is interrupted here, and its reference is cleared. The
        // loopers of all three threads are quit in onDestroy.
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before quitting, so a worker that has not yet reached its loop check
        // skips Looper.loop. A worker already looping is stopped by quit.
        destroyed=true;
        quitLooper(looper);
        quitLooper(looper2);
        quitLooper(looper3);
    }

    /**
     * Null-safe quit. A looper is still null when its thread was never started because the network
     * was down, or has not yet run Looper.prepare.
     */
    private void quitLooper(Looper l) {
        if(l!=null){
            l.quit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appm=new AppMenu();
        appm.ShowMenu(MyGoodsDeliverState.this,item);
        return true;
    }
}
