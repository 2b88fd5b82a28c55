/*
 * Shows the delivery status of one goods shipment whose ID comes in the launching intent's
 * "GoodsSendID" extra. After the member login check, onCreate starts two worker threads, but only
 * while the network check passes. Each worker calls DataReturn.ReturnData with its own path plus
 * the ID, packs the returned array into a Bundle by position and sends it to a main-thread Handler
 * that copies the values into TextViews. The first request fills courier, totals, names and refund
 * fields; the second fills transfer, collection, sending and appraisal fields. Each worker then
 * keeps its Looper running, stored in looper or looper2 so onDestroy can quit it.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class GoodsSendState extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate through GoodsSendState_ViewBinding, so it is null
     * until then and initTopBar must run after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left logo button closes this screen, and the right overflow button opens ReturnCenter on
     * top of it without finishing it, so going back returns here.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("单送状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_ReturnCenter = new Intent(GoodsSendState.this, ReturnCenter.class);
                startActivity(intent_ReturnCenter);
            }
        });
    }
    /**
     * Created in onCreate with the no-argument constructor on the main thread, so handleMessage
     * runs on the main thread, where the TextViews may be changed.
     */
    Handler handler;
    Thread thread;
    /**
     * Receives the second request's result; kept separate from handler because its Bundle keys and
     * target views differ.
     */
    Handler handler2;
    Thread thread2;
    /**
     * Volatile because each worker thread writes its looper while onDestroy reads it on the main
     * thread.
     */
    volatile Looper looper;
    volatile Looper looper2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated with no parent so ButterKnife can bind against this view before it becomes the
        // content; the findViewById calls below work only after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_send_state,null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        // getExtras returns null when the intent has no extras, so the caller must supply
        // "GoodsSendID".
        Bundle extras = getIntent().getExtras();
        final String GoodsSendID=extras.getString("GoodsSendID");

        TextView GoodsSendIDTV=(TextView)findViewById(R.id.GoodsSendIDTV);
        GoodsSendIDTV.setText(GoodsSendID);

        final TextView CourierNametv = (TextView)findViewById(R.id.CourierNameTV);
        final TextView AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
        final TextView OwnerNametv = (TextView)findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv = (TextView)findViewById(R.id.PayTotalTV);
        final TextView MemberNametv = (TextView)findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv = (TextView)findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView)findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView)findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv = (TextView)findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv = (TextView)findViewById(R.id.RefundRemarkTV);

        handler =new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                CourierNametv.setText(msg.getData().getString("CourierName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag mapping: "1" shows "是", "0" shows "否", and any other value is shown as
                // received; the same rule is used for the four flags in handler2.
                if (msg.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }else if (msg.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }else {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundAmounttv.setText(msg.getData().getString("RefundAmount"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
            }
        };

        GetNetState getNetState = new GetNetState();
        // Connectivity is checked once, before the thread starts; when offline no request is made
        // and only the toast appears.
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // The worker prepares its own Looper, and Looper.loop at the end blocks the
                    // thread on it until onDestroy quits the looper stored here.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    DataReturn d = new DataReturn();
                    // The path is the fixed prefix followed by the ID, so an ID of "A1" requests
                    // "GetSendStateByGoodsSendID202011/A1".
                    String[] res = d.ReturnData("GetSendStateByGoodsSendID202011/" + GoodsSendID);
                    // Indexes 0 to 9 are read, so at least ten elements are needed; a null or
                    // shorter result sends nothing and the fields keep their layout text.
                    if(res!=null&&res.length>9){
                        // obtainMessage takes a Message from the shared pool with its target set
                        // to handler, and sendMessage queues it for the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("CourierName",res[0]);
                        b.putString("AmountTotal",res[1]);
                        b.putString("OwnerName",res[2]);
                        b.putString("PayTotal",res[3]);
                        b.putString("MemberName",res[4]);
                        b.putString("IsRefund",res[5]);
                        b.putString("RefundOrderID",res[6]);
                        b.putString("RefundTime",res[7]);
                        b.putString("RefundAmount",res[8]);
                        b.putString("RefundRemark",res[9]);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }


        final TextView IsTransfertv = (TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView)findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv = (TextView)findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv = (TextView)findViewById(R.id.TransferRemarkTV);
        final TextView IsCollecttv = (TextView)findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv = (TextView)findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv = (TextView)findViewById(R.id.IsSendTV);
        final TextView SendTimetv = (TextView)findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv = (TextView)findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv = (TextView)findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv = (TextView)findViewById(R.id.AppraiseTimeTV);

        // The second handler fills the transfer, collection, sending and appraisal views from the
        // second request's Bundle.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }else {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
                TransferAmounttv.setText(msg.getData().getString("TransferAmount"));
                TransferRemarktv.setText(msg.getData().getString("TransferRemark"));

                if (msg.getData().getString("IsCollect").equals("1")){
                    IsCollecttv.setText("是");
                }else if(msg.getData().getString("IsCollect").equals("0")){
                    IsCollecttv.setText("否");
                }else {
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));

                if (msg.getData().getString("IsSend").equals("1")){
                    IsSendtv.setText("是");
                }else if (msg.getData().getString("IsSend").equals("0")){
                    IsSendtv.setText("否");
                }else {
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));

                if (msg.getData().getString("IsAppraise").equals("1")){
                    IsAppraisetv.setText("是");
                }else if (msg.getData().getString("IsAppraise").equals("0")){
                    IsAppraisetv.setText("否");
                }else {
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };

        // Connectivity is checked again for the second request, with a different toast when
        // offline.
        if(getNetState.IsConnected(this)){
            thread2 = new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    DataReturn d = new DataReturn();
                    // Same ID as the first request, under a different path prefix; positions 0 to
                    // 11 of the result go to the twelve keys below.
                    String[] res = d.ReturnData("GetSendStateByGoodsSendID2202011/" + GoodsSendID);
                    if(res!=null&&res.length>1){
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("IsTransfer",res[0]);
                        b.putString("TransferOrderID",res[1]);
                        b.putString("TransferTime",res[2]);
                        b.putString("TransferAmount",res[3]);
                        b.putString("TransferRemark",res[4]);
                        b.putString("IsCollect",res[5]);
                        b.putString("CollectTime",res[6]);
                        b.putString("IsSend",res[7]);
                        b.putString("SendTime",res[8]);
                        b.putString("IsAppraise",res[9]);
                        b.putString("AppraiseInfo",res[10]);
                        b.putString("AppraiseTime",res[11]);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }else {
                        // A Toast can be shown from this worker because the thread has prepared a
                        // Looper.
                        Toast.makeText(GoodsSendState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // Blocks this worker until looper2 is quit in onDestroy.
                    Looper.loop();
                }
            });
            thread2.start();
        }else{
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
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
        // Only the first worker is interrupted and forgotten here; thread2 is left running until
        // onDestroy quits its looper.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting makes Looper.loop return so the worker threads can end; a looper still null,
        // because its worker has not reached Looper.prepare yet, is skipped.
        if(looper!=null){
            looper.quit();
        }
        if(looper2!=null){
            looper2.quit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item is passed to AppMenu.ShowMenu, and returning true marks the selection as
        // handled here.
        AppMenu app_menu = new AppMenu();
        app_menu.ShowMenu(this,item);
        return true;
    }
}
