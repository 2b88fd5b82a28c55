/*
 * Shows the delivery state of one goods-carry record, whose ID comes in as the "GoodsCarryID"
 * intent extra. onCreate sets up the layout and top bar and checks the login. It then starts up to
 * three worker threads, and each one fetches a positional string array from its own request path
 * through DataReturn. Each worker packs its array into a Bundle and sends it to a Handler created
 * on the main thread, which copies the strings into TextViews. Each worker keeps its own Looper
 * running after the fetch, and onDestroy quits all three so those threads can end.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * Fields come in matched sets: thread, handler and looper serve the base fetch, the sets ending in
 * 2 serve the first three transfers, and the sets ending in 3 serve the fourth transfer and the
 * collect, send and appraise steps.
 */
public class GoodsCarryState extends Activity {
    Thread thread,thread2,thread3;
    Handler handler,handler2,handler3;
    /**
     * Each looper is written by its worker thread inside run and read by the main thread in
     * onDestroy, so volatile makes the worker's write visible there.
     */
    volatile Looper looper,looper2,looper3;
    // bound by GoodsCarryState_ViewBinding
    QMUITopBarLayout mTopBar;

    /**
     * Called from onCreate after ButterKnife.bind has filled mTopBar; calling it before the bind
     * would dereference a null field. The left logo button closes this screen and the right
     * overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("并送状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GoodsCarryState.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand with no parent so ButterKnife can bind against this root
        // before it becomes the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_carry_state, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().MemberLoginVerify(this);
        // The same ID is shown at once and appended to each of the three request paths below.
        final String GoodsCarryID=getIntent().getExtras().getString("GoodsCarryID");
        TextView GoodsCarryIDtv=(TextView)findViewById(R.id.GoodsCarryIDTV);
        GoodsCarryIDtv.setText(GoodsCarryID);
        final TextView CourierNametv=(TextView)findViewById(R.id.CourierNameTV);
        final TextView AmountSumtv=(TextView)findViewById(R.id.AmountSumTV);
        final TextView OwnerNametv=(TextView)findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);
        final TextView MemberNametv=(TextView)findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv=(TextView)findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv=(TextView)findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv=(TextView)findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv=(TextView)findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv=(TextView)findViewById(R.id.RefundRemarkTV);
        // A Handler built with no Looper argument attaches to the calling thread's Looper, which
        // is the main one here, so handleMessage runs on the UI thread and may touch views. The
        // workers only send it messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CourierNametv.setText(msg.getData().getString("CourierName"));
                AmountSumtv.setText(msg.getData().getString("AmountSum"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag fields are shown as text: "1" becomes 是, "0" becomes 否, and any other
                // value, for example "2", is shown unchanged. The same mapping is used for every
                // Is... field in all three handlers.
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
        // Connectivity is checked again before each of the three fetches, so when offline each
        // branch shows its own toast, up to three in a row.
        GetNetState CheckNet =new GetNetState();
        if(CheckNet.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Toast.makeText on a worker thread needs a Looper on that thread, so one is
                    // prepared first. It is kept in looper so onDestroy can quit it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    // The reply is positional: indexes 0 to 9 map to the keys below in this order.
                    // A null or one-entry reply is a failure; any other must hold ten entries.
                    String[] msgBox = new DataReturn().ReturnData("GetCarryStateByGoodsCarryID202011/" + GoodsCarryID);
                    if (msgBox == null || msgBox.length <= 1) {
                        Toast.makeText(GoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                        // Running the loop before returning lets the failure toast be handled on
                        // this thread. The thread then stays blocked here until onDestroy quits
                        // its Looper.
                        Looper.loop();
                        return;
                    }
                    // The message is obtained from the main-thread handler, so it is delivered to
                    // handleMessage on the UI thread and not on this worker.
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("CourierName", msgBox[0]);
                    b.putString("AmountSum", msgBox[1]);
                    b.putString("OwnerName", msgBox[2]);
                    b.putString("PayTotal", msgBox[3]);
                    b.putString("MemberName", msgBox[4]);
                    b.putString("IsRefund", msgBox[5]);
                    b.putString("RefundOrderID", msgBox[6]);
                    b.putString("RefundTime", msgBox[7]);
                    b.putString("RefundAmount", msgBox[8]);
                    b.putString("RefundRemark", msgBox[9]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    // After the result is handed off, the loop keeps this worker parked until its
                    // Looper is quit in onDestroy.
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfertv=(TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv=(TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv=(TextView)findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv=(TextView)findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv=(TextView)findViewById(R.id.TransferRemarkTV);

        final TextView IsTransfer2tv=(TextView)findViewById(R.id.IsTransfer2TV);
        final TextView TransferOrderID2tv=(TextView)findViewById(R.id.TransferOrderID2TV);
        final TextView TransferTime2tv=(TextView)findViewById(R.id.TransferTime2TV);
        final TextView TransferAmount2tv=(TextView)findViewById(R.id.TransferAmount2TV);
        final TextView TransferRemark2tv=(TextView)findViewById(R.id.TransferRemark2TV);

        final TextView IsTransfer3tv=(TextView)findViewById(R.id.IsTransfer3TV);
        final TextView TransferOrderID3tv=(TextView)findViewById(R.id.TransferOrderID3TV);
        final TextView TransferTime3tv=(TextView)findViewById(R.id.TransferTime3TV);
        final TextView TransferAmount3tv=(TextView)findViewById(R.id.TransferAmount3TV);
        final TextView TransferRemark3tv=(TextView)findViewById(R.id.TransferRemark3TV);
        // Fills three transfer groups of five views each (flag, order ID, time, amount, remark).
        // The groups are unsuffixed, then suffix 2, then suffix 3, and they match reply indexes
        // 0–4, 5–9 and 10–14.
        handler2 = new Handler() {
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

                if(msg.getData().getString("IsTransfer2").equals("1"))
                {
                    IsTransfer2tv.setText("是");
                }
                else if(msg.getData().getString("IsTransfer2").equals("0"))
                {
                    IsTransfer2tv.setText("否");
                }
                else
                {
                    IsTransfer2tv.setText(msg.getData().getString("IsTransfer2"));
                }

                TransferOrderID2tv.setText(msg.getData().getString("TransferOrderID2"));
                TransferTime2tv.setText(msg.getData().getString("TransferTime2"));
                TransferAmount2tv.setText(msg.getData().getString("TransferAmount2"));
                TransferRemark2tv.setText(msg.getData().getString("TransferRemark2"));
                if(msg.getData().getString("IsTransfer3").equals("1"))
                {
                    IsTransfer3tv.setText("是");
                }
                else if(msg.getData().getString("IsTransfer3").equals("0"))
                {
                    IsTransfer3tv.setText("否");
                }
                else
                {
                    IsTransfer3tv.setText(msg.getData().getString("IsTransfer3"));
                }

                TransferOrderID3tv.setText(msg.getData().getString("TransferOrderID3"));
                TransferTime3tv.setText(msg.getData().getString("TransferTime3"));
                TransferAmount3tv.setText(msg.getData().getString("TransferAmount3"));
                TransferRemark3tv.setText(msg.getData().getString("TransferRemark3"));
            }
        };
        if(CheckNet.IsConnected(this)) {
            thread2 = new Thread(new Runnable() {
                public void run() {
                    // The same Looper setup as the first worker: it is prepared so the failure
                    // toast can be shown from this thread, and it is stored in looper2 for
                    // onDestroy.
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    String[] msgBox = new DataReturn().ReturnData("GetCarryStateByGoodsCarryID2/" + GoodsCarryID);
                    // A reply that is null or has one entry goes to the toast branch. Any other
                    // reply is read by position up to index 14, so it must hold fifteen entries.
                    if(msgBox!=null && msgBox.length>1) {
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("IsTransfer", msgBox[0]);
                        b.putString("TransferOrderID", msgBox[1]);
                        b.putString("TransferTime", msgBox[2]);
                        b.putString("TransferAmount", msgBox[3]);
                        b.putString("TransferRemark", msgBox[4]);
                        b.putString("IsTransfer2", msgBox[5]);
                        b.putString("TransferOrderID2", msgBox[6]);
                        b.putString("TransferTime2", msgBox[7]);
                        b.putString("TransferAmount2", msgBox[8]);
                        b.putString("TransferRemark2", msgBox[9]);

                        b.putString("IsTransfer3", msgBox[10]);
                        b.putString("TransferOrderID3", msgBox[11]);
                        b.putString("TransferTime3", msgBox[12]);
                        b.putString("TransferAmount3", msgBox[13]);
                        b.putString("TransferRemark3", msgBox[14]);

                        msg.setData(b);
                        // The message is sent through handler2, so the three transfer groups are
                        // filled on the UI thread.
                        handler2.sendMessage(msg);
                    }
                    else
                    {
                        Toast.makeText(GoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // The loop runs after both branches, so this worker blocks here until
                    // onDestroy quits looper2, whether or not the fetch worked.
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else
        {
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }
        // GetCarryStateByGoodsCarryID3
        final TextView IsTransfer4tv=(TextView)findViewById(R.id.IsTransfer4TV);
        final TextView TransferOrderID4tv=(TextView)findViewById(R.id.TransferOrderID4TV);
        final TextView TransferTime4tv=(TextView)findViewById(R.id.TransferTime4TV);
        final TextView TransferAmount4tv=(TextView)findViewById(R.id.TransferAmount4TV);
        final TextView TransferRemark4tv=(TextView)findViewById(R.id.TransferRemark4TV);

        final TextView IsCollecttv=(TextView)findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv=(TextView)findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv=(TextView)findViewById(R.id.IsSendTV);
        final TextView SendTimetv=(TextView)findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv=(TextView)findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv=(TextView)findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv=(TextView)findViewById(R.id.AppraiseTimeTV);
        // Fills the fourth transfer group and then the collect, send and appraise status. Collect
        // and send each have a flag and a time, and appraise has a flag, info text and a time.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsTransfer4").equals("1"))
                {
                    IsTransfer4tv.setText("是");
                }
                else if(msg.getData().getString("IsTransfer4").equals("0"))
                {
                    IsTransfer4tv.setText("否");
                }
                else
                {
                    IsTransfer4tv.setText(msg.getData().getString("IsTransfer4"));
                }

                TransferOrderID4tv.setText(msg.getData().getString("TransferOrderID4"));
                TransferTime4tv.setText(msg.getData().getString("TransferTime4"));
                TransferAmount4tv.setText(msg.getData().getString("TransferAmount4"));
                TransferRemark4tv.setText(msg.getData().getString("TransferRemark4"));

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
        if(CheckNet.IsConnected(this)) {
            thread3 = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    String[] msgBox = new DataReturn().ReturnData("GetCarryStateByGoodsCarryID3/" + GoodsCarryID);
                    // A reply that is null or has one entry goes to the toast branch. Any other
                    // reply is read up to index 11, so it must hold twelve entries. Indexes 0–4
                    // are the fourth transfer, 5–6 collect, 7–8 send, and 9–11 appraise.
                    if(msgBox!=null && msgBox.length>1) {
                        Message msg = handler3.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("IsTransfer4", msgBox[0]);
                        b.putString("TransferOrderID4", msgBox[1]);
                        b.putString("TransferTime4", msgBox[2]);
                        b.putString("TransferAmount4", msgBox[3]);
                        b.putString("TransferRemark4", msgBox[4]);
                        b.putString("IsCollect", msgBox[5]);
                        b.putString("CollectTime", msgBox[6]);
                        b.putString("IsSend", msgBox[7]);
                        b.putString("SendTime", msgBox[8]);
                        b.putString("IsAppraise", msgBox[9]);
                        b.putString("AppraiseInfo", msgBox[10]);
                        b.putString("AppraiseTime", msgBox[11]);
                        msg.setData(b);
                        // Delivery goes through handler3, so all twelve values reach their views
                        // on the UI thread in one message.
                        handler3.sendMessage(msg);
                    }
                    else
                    {
                        Toast.makeText(GoodsCarryState.this,"无法获取送货状态！",Toast.LENGTH_SHORT).show();
                    }
                    // This worker stays parked in the loop until onDestroy quits looper3.
                    Looper.loop();
                }
            });
            thread3.start();
        }
        else
        {
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The override only calls through to the base finish; the top bar's left button reaches it.
     */
    public void finish() {
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Only the first worker is interrupted and its reference cleared here. The Looper of each
        // worker, including this one, is quit in onDestroy.
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // quit makes the matching Looper.loop call return, so that worker's run method ends. The
        // null checks cover fetches that were never started because the network was down, and
        // workers that have not yet reached Looper.prepare.
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
        if (looper3 != null) looper3.quit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared app_menu resource is inflated into the options menu, and returning true makes
        // the menu shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     * Every selected item is passed to AppMenu.ShowMenu together with this activity, and true is
     * returned, so the platform treats each selection as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
