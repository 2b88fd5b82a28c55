/*
 * Shows the delivery state of one goods delivery, identified by the "GoodsDeliverID" intent extra,
 * after a member-login check. onCreate can start three worker threads, one per screen section.
 * Each thread queries its own DataReturn path with the ID, packs the reply's positional fields
 * into a Bundle and posts it to a Handler bound to the main thread. That handler writes the values
 * into the section's TextViews and shows "1"/"0" flags as 是/否. Each worker prepares its own
 * Looper, keeps it in a volatile field and stays in Looper.loop until onDestroy quits it. The
 * sections do not depend on each other and may fill in any order.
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

/**
 * The top bar's left button closes the screen and its right button opens ReturnCenter; the options
 * menu is handled by AppMenu.
 */
public class GoodsDeliverState extends Activity {
    /**
     * Null until ButterKnife.bind in onCreate runs the generated binding, so initTopBar must run
     * after that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * First section (deliverer, totals, refund): this worker thread fetches the data and this
     * handler applies it on the main thread.
     */
    Thread thread;
    Handler handler;

    /**
     * Second section: transfer, collect, keep and the second deliverer.
     */
    Thread thread2;
    Handler handler2;

    /**
     * Third section: arrive, send, the third deliverer and the appraisal.
     */
    Thread thread3;
    Handler handler3;

    /**
     * Each is written on its worker thread and read in onDestroy on the main thread, hence
     * volatile. Each stays null until its thread has run Looper.prepare.
     */
    private volatile Looper looper;
    private volatile Looper looper2;
    private volatile Looper looper3;

    /**
     * Adds the top bar buttons and title; must run after ButterKnife.bind has set mTopBar.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("运货状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDeliverState.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏和导航栏
        QMUIStatusBarHelper.translucent(this);
        // The view is inflated and bound before setContentView, so the later findViewById calls on
        // the activity can find its children.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_deliver_state,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        //初始化验证会员登录状态
        LoginVerify loginVerify = new LoginVerify();
        // Runs before any data is requested; what it does with the activity is decided inside
        // LoginVerify.
        loginVerify.MemberLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();
        // Declared final so the three worker Runnables can capture it and append it to their
        // request paths.
        final String GoodsDeliverID = bundle.getString("GoodsDeliverID");
        TextView GoodsDeliverIDTV = (TextView)this.findViewById(R.id.GoodsDeliverIDTV);
        GoodsDeliverIDTV.setText(GoodsDeliverID);

        final TextView DelivererNametv = (TextView)this.findViewById(R.id.DelivererNameTV);
        final TextView AmountTotaltv = (TextView)this.findViewById(R.id.AmountTotalTV);
        final TextView OwnerNametv = (TextView)this.findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv = (TextView)this.findViewById(R.id.PayTotalTV);
        final TextView MemberNametv = (TextView)this.findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv = (TextView)this.findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView)this.findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView)this.findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv = (TextView)this.findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv = (TextView)this.findViewById(R.id.RefundRemarkTV);
        // A Handler made with the no-arg constructor attaches to the Looper of the thread that
        // creates it, here the main thread, so handleMessage may touch the views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flags are shown as text: "1" becomes 是, "0" becomes 否, and any other value, such
                // as "" for a missing field, is shown unchanged.
                if(msg.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }else if(msg.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }else{
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundAmounttv.setText(msg.getData().getString("RefundAmount"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
            }
        };
        // Connectivity is checked once for each section, so one section may start while a later
        // one shows the offline toast.
        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(GoodsDeliverState.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker needs its own Looper so Toast.makeText can run on it; the Looper
                    // is stored so onDestroy can quit it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    String[] ReturnDeliverState = dataReturn.ReturnData("GetDeliverStateByGoodsDeliverID/" + GoodsDeliverID);
                    // A null or single-entry reply is a failure: the toast is shown and the thread
                    // loops until quit. The return is reached only after the looper quits, and the
                    // views keep their layout text.
                    if (ReturnDeliverState == null || ReturnDeliverState.length <= 1) {
                        Toast.makeText(GoodsDeliverState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                        // Looper.loop blocks here, so the toast can be shown before the thread
                        // ends.
                        Looper.loop();
                        return;
                    }
                    // obtainMessage takes a pooled Message already targeted at handler, so
                    // sendMessage delivers it to the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // Indexes 0 and 1 are read directly because the check above guarantees at
                    // least two entries. Later ones go through field. For example, a four-entry
                    // reply fills OwnerName and PayTotal from indexes 2 and 3, and indexes 4 to 9
                    // come out as "".
                    bundle.putString("DelivererName", ReturnDeliverState[0]);
                    bundle.putString("AmountTotal", ReturnDeliverState[1]);
                    bundle.putString("OwnerName", field(ReturnDeliverState, 2));
                    bundle.putString("PayTotal", field(ReturnDeliverState, 3));
                    bundle.putString("MemberName", field(ReturnDeliverState, 4));
                    bundle.putString("IsRefund", field(ReturnDeliverState, 5));

                    bundle.putString("RefundOrderID", field(ReturnDeliverState, 6));
                    bundle.putString("RefundTime", field(ReturnDeliverState, 7));
                    bundle.putString("RefundAmount", field(ReturnDeliverState, 8));
                    bundle.putString("RefundRemark", field(ReturnDeliverState, 9));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // Reached on success too. The thread stays alive in the loop until onDestroy
                    // calls looper.quit.
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(GoodsDeliverState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfertv = (TextView)this.findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView)this.findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView)this.findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv = (TextView)this.findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv = (TextView)this.findViewById(R.id.TransferRemarkTV);
        final TextView IsCollecttv = (TextView)this.findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv = (TextView)this.findViewById(R.id.CollectTimeTV);
        final TextView IsKeeptv = (TextView)this.findViewById(R.id.IsKeepTV);
        final TextView KeepTimetv = (TextView)this.findViewById(R.id.KeepTimeTV);
        final TextView DelivererID2tv = (TextView)this.findViewById(R.id.DelivererID2TV);
        final TextView DelivererName2tv = (TextView)this.findViewById(R.id.DelivererName2TV);
        // Same pattern as the first handler, but with three flags (IsTransfer, IsCollect, IsKeep),
        // each mapped 1/0 to 是/否.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }else{
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
                TransferAmounttv.setText(msg.getData().getString("TransferAmount"));
                TransferRemarktv.setText(msg.getData().getString("TransferRemark"));
                if(msg.getData().getString("IsCollect").equals("1")){
                    IsCollecttv.setText("是");
                }else if(msg.getData().getString("IsCollect").equals("0")){
                    IsCollecttv.setText("否");
                }else{
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));
                // Example: a reply with only nine entries gives IsKeep its value from index 7 and
                // KeepTime from index 8. DelivererID2 and DelivererName2 arrive as "" and clear
                // those views.
                if(msg.getData().getString("IsKeep").equals("1")){
                    IsKeeptv.setText("是");
                }else if(msg.getData().getString("IsKeep").equals("0")){
                    IsKeeptv.setText("否");
                }else{
                    IsKeeptv.setText(msg.getData().getString("IsKeep"));
                }

                KeepTimetv.setText(msg.getData().getString("KeepTime"));
                DelivererID2tv.setText(msg.getData().getString("DelivererID2"));
                DelivererName2tv.setText(msg.getData().getString("DelivererName2"));
            }
        };
        // Checked again on its own; if offline, this section shows a different toast text from the
        // first section.
        if(getNetState.IsConnected(GoodsDeliverState.this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    String[] ReturnStringArray = dataReturn.ReturnData("GetDeliverStateByGoodsDeliverID2202107/" + GoodsDeliverID);
                    // A null or single-entry reply counts as failure, so only a toast is shown and
                    // the views keep their layout text. Otherwise indexes 0 to 10 are read; missing
                    // trailing entries read as "".
                    if (ReturnStringArray == null || ReturnStringArray.length <= 1){
                        Toast.makeText(GoodsDeliverState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }else{
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsTransfer", ReturnStringArray[0]);
                        bundle.putString("TransferOrderID", ReturnStringArray[1]);
                        bundle.putString("TransferTime", field(ReturnStringArray, 2));
                        bundle.putString("TransferAmount", field(ReturnStringArray, 3));
                        bundle.putString("TransferRemark", field(ReturnStringArray, 4));

                        bundle.putString("IsCollect", field(ReturnStringArray, 5));
                        bundle.putString("CollectTime", field(ReturnStringArray, 6));
                        bundle.putString("IsKeep", field(ReturnStringArray, 7));
                        bundle.putString("KeepTime", field(ReturnStringArray, 8));

                        bundle.putString("DelivererID2", field(ReturnStringArray, 9));
                        bundle.putString("DelivererName2", field(ReturnStringArray, 10));
                        msg.setData(bundle);
                        handler2.sendMessage(msg);

                    }
                    // Unlike the first worker, both branches fall through to this loop, so the
                    // thread ends only when onDestroy quits looper2.
                    Looper.loop();
                }
            });
            thread2.start();
        }else{
            Toast.makeText(GoodsDeliverState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView IsArrivetv = (TextView)this.findViewById(R.id.IsArriveTV);
        final TextView ArriveTimetv = (TextView)this.findViewById(R.id.ArriveTimeTV);
        final TextView IsSendtv = (TextView)this.findViewById(R.id.IsSendTV);
        final TextView SendTimetv = (TextView)this.findViewById(R.id.SendTimeTV);
        final TextView DelivererID3tv = (TextView)this.findViewById(R.id.DelivererID3TV);
        final TextView DelivererName3tv = (TextView)this.findViewById(R.id.DelivererName3TV);
        final TextView IsAppraisetv = (TextView)this.findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv = (TextView)this.findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv = (TextView)this.findViewById(R.id.AppraiseTimeTV);
        // Handles three flags (IsArrive, IsSend, IsAppraise) with the same 1/0 to 是/否 rule; the
        // other fields are copied as received.
        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsArrive").equals("1")){
                    IsArrivetv.setText("是");
                }else if(msg.getData().getString("IsArrive").equals("0")){
                    IsArrivetv.setText("否");
                }else{
                    IsArrivetv.setText(msg.getData().getString("IsArrive"));
                }
                ArriveTimetv.setText(msg.getData().getString("ArriveTime"));
                if(msg.getData().getString("IsSend").equals("1")){
                    IsSendtv.setText("是");
                }else if(msg.getData().getString("IsSend").equals("0")){
                    IsSendtv.setText("否");
                }else{
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));
                DelivererID3tv.setText(msg.getData().getString("DelivererID3"));
                DelivererName3tv.setText(msg.getData().getString("DelivererName3"));
                if(msg.getData().getString("IsAppraise").equals("1")){
                    IsAppraisetv.setText("是");
                }else if(msg.getData().getString("IsAppraise").equals("0")){
                    IsAppraisetv.setText("否");
                }else{
                    IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };
        // The third request starts only if the network is reported connected at this moment;
        // otherwise only the toast is shown.
        if(getNetState.IsConnected(GoodsDeliverState.this)) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    String[] ReturnStringArray = dataReturn.ReturnData("GetDeliverStateByGoodsDeliverID3/" + GoodsDeliverID);
                    // Same failure rule as the second section. On success indexes 0 to 8 are read,
                    // missing trailing entries as "".
                    if (ReturnStringArray == null || ReturnStringArray.length <= 1){
                        Toast.makeText(GoodsDeliverState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }else{
                        Message msg = handler3.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Indexes 0 and 1 are safe for the same reason as in the other two
                        // sections. A reply with exactly two entries sets IsArrive and ArriveTime
                        // and leaves the other seven fields "".
                        bundle.putString("IsArrive", ReturnStringArray[0]);
                        bundle.putString("ArriveTime", ReturnStringArray[1]);
                        bundle.putString("IsSend", field(ReturnStringArray, 2));
                        bundle.putString("SendTime", field(ReturnStringArray, 3));

                        bundle.putString("DelivererID3", field(ReturnStringArray, 4));
                        bundle.putString("DelivererName3", field(ReturnStringArray, 5));
                        bundle.putString("IsAppraise", field(ReturnStringArray, 6));
                        bundle.putString("AppraiseInfo", field(ReturnStringArray, 7));
                        bundle.putString("AppraiseTime", field(ReturnStringArray, 8));
                        msg.setData(bundle);
                        handler3.sendMessage(msg);

                    }
                    // Runs on both branches, so the thread stays alive until looper3 is quit in
                    // onDestroy.
                    Looper.loop();
                }
            });
            thread3.start();
        }else{
            Toast.makeText(GoodsDeliverState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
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
     * Only the first worker is interrupted and its reference cleared; thread2 and thread3 keep
     * their references. All three loopers are stopped later, in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting each looper that was set makes its Looper.loop return, so that worker's run
        // method ends. A looper that is still null belongs to a section that never started or had
        // not reached Looper.prepare.
        super.onDestroy();
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
        if (looper3 != null) looper3.quit();
    }

    // A reply's trailing empty fields are dropped by split("/"): read them as "".
    private static String field(String[] arr, int i) {
        // Example: for a five-entry array, field(arr, 4) returns the last entry and field(arr, 5)
        // returns "", so callers may ask for indexes past the reply's end.
        return i < arr.length ? arr[i] : "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        new MenuInflater(this).inflate(R.menu.app_menu,menu);//调用app_menu.xml作为菜单界面；
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu, which acts on the activity and item. The method
        // always returns true, marking the selection as handled here.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(GoodsDeliverState.this,item);
        return true;
    }
}
