/*
 * Shows the delivery state of one goods-carry record, whose ID comes from the launching intent. It
 * fills three groups of text views from three separate lookups. For each group, onCreate creates a
 * Handler on the main thread. If the network check passes, it then starts a worker thread that
 * prepares its own Looper, calls DataReturn.ReturnData, packs the returned strings into a Bundle
 * and posts it to that handler. Each worker stores its Looper in a volatile field and then blocks
 * in Looper.loop, so onDestroy can quit all three. A button then decides, from the send and
 * appraisal text already on screen, whether to open the appraisal editor.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyGoodsCarryState extends Activity {
    /**
     * Assigned by MyGoodsCarryState_ViewBinding during ButterKnife.bind, so it stays null until
     * that call in onCreate; initTopBar must run after the bind.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Each handler/thread pair serves one group of views: the thread fetches the strings and the
     * handler writes them into the views. Only thread is interrupted and cleared in onStop.
     */
    Handler handler;
    Thread thread;
    Handler handler2;
    Thread thread2;
    Handler handler3;
    Thread thread3;
    /**
     * Each looper is written on its worker thread right after Looper.prepare and read on the main
     * thread in onDestroy; volatile makes that write visible across the two threads. A looper
     * stays null when its thread was never started because the network check failed.
     */
    private volatile Looper looper;
    private volatile Looper looper2;
    private volatile Looper looper3;

    /**
     * Depends on mTopBar already being bound. The left logo button closes this activity and the
     * right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)//顶栏左侧图标
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyGoodsCarryState.this.finish();
                    }
                });

        mTopBar.setTitle("并送状态");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//顶栏右侧图标
                        Intent intent = new Intent(MyGoodsCarryState.this, ReturnCenter.class);
                        MyGoodsCarryState.this.startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏,需要在布局最外层补齐状态栏高度
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated with no parent so that ButterKnife can bind against it before
        // initTopBar uses mTopBar; only then does it become the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_carry_state, null);
        //注册ButterKnife
        ButterKnife.bind(this, view);
        //调用方法加载顶部栏
        initTopBar();
        setContentView(view);

        //登录验证
        LoginVerify loginVerify = new LoginVerify();
        // onCreate reads no result from this call and carries on with the lookups regardless.
        loginVerify.MemberLoginVerify(MyGoodsCarryState.this);

        //获取上一页传过来的值
        Bundle bundle = this.getIntent().getExtras();
        // Declared final so that the three worker runnables and the button listener can capture
        // it. It is appended to each request path and forwarded to ChangeGoodsCarryAppraise under
        // the same key.
        final String GoodsCarryID = bundle.getString("GoodsCarryID");

        TextView GoodsCarryIDtv = (TextView) findViewById(R.id.GoodsCarryIDTV);
        GoodsCarryIDtv.setText(GoodsCarryID);

        final TextView CourierNametv = (TextView) findViewById(R.id.CourierNameTV);
        final TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
        final TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        final TextView MemberNametv = (TextView) findViewById(R.id.MemberNameTV);
        final TextView IsRefundtv = (TextView) findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView) findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView) findViewById(R.id.RefundTimeTV);
        final TextView RefundAmounttv = (TextView) findViewById(R.id.RefundAmountTV);
        final TextView RefundRemarktv = (TextView) findViewById(R.id.RefundRemarkTV);

        // Created with the no-argument constructor while onCreate runs on the main thread, so it
        // is tied to the main Looper and handleMessage runs where views may be touched. The Bundle
        // keys read here must match the ones the first worker puts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CourierNametv.setText(msg.getData().getString("CourierName"));
                AmountSumtv.setText(msg.getData().getString("AmountSum"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                // Flag mapping shared by every Is* row: "1" shows 是, "0" shows 否, and any other
                // value is shown unchanged, e.g. "2" displays as "2".
                if (msg.getData().getString("IsRefund").equals("1")) {
                    IsRefundtv.setText("是");
                } else {
                    if (msg.getData().getString("IsRefund").equals("0")) {
                        IsRefundtv.setText("否");
                    } else {
                        IsRefundtv.setText(msg.getData().getString("IsRefund"));
                    }
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundAmounttv.setText(msg.getData().getString("RefundAmount"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
            }
        };

        // The connectivity check is repeated before each of the three threads, so one group can
        // still be fetched even when a later check fails.
        final GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(MyGoodsCarryState.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a Looper lets this worker thread show a Toast, which needs a
                    // Looper on the calling thread. The looper is saved so that onDestroy can quit
                    // it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    // The path has the form "GetCarryStateByGoodsCarryID202011/<ID>". Entries 0 to
                    // 9 of the result map in order to the ten Bundle keys below.
                    String[] arrays = dataReturn.ReturnData("GetCarryStateByGoodsCarryID202011/" + GoodsCarryID);
                    // A null result, or one with fewer than 10 entries, only shows a toast.
                    // Looper.loop then keeps the thread alive so the toast is handled, and the
                    // return after it runs only once the looper is quit.
                    if (arrays == null || arrays.length < 10) {
                        Toast.makeText(MyGoodsCarryState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                        Looper.loop();
                        return;
                    }
                    // obtainMessage returns a Message already targeted at handler, so sendMessage
                    // delivers this Bundle to the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("CourierName", arrays[0]);
                    bundle.putString("AmountSum", arrays[1]);
                    bundle.putString("OwnerName", arrays[2]);
                    bundle.putString("PayTotal", arrays[3]);
                    bundle.putString("MemberName", arrays[4]);
                    bundle.putString("IsRefund", arrays[5]);
                    bundle.putString("RefundOrderID", arrays[6]);
                    bundle.putString("RefundTime", arrays[7]);
                    bundle.putString("RefundAmount", arrays[8]);
                    bundle.putString("RefundRemark", arrays[9]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // Blocks until quitLooper(looper) in onDestroy ends the loop, after which the
                    // thread finishes.
                    Looper.loop();
                }
            });
            thread.start();
        } else {//当网络不可用的时候
            // No thread is started here, so looper stays null and quitLooper skips it.
            Toast.makeText(MyGoodsCarryState.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfertv = (TextView) findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView) findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView) findViewById(R.id.TransferTimeTV);
        final TextView TransferAmounttv = (TextView) findViewById(R.id.TransferAmountTV);
        final TextView TransferRemarktv = (TextView) findViewById(R.id.TransferRemarkTV);
        final TextView IsTransfer2tv = (TextView) findViewById(R.id.IsTransfer2TV);
        final TextView TransferOrderID2tv = (TextView) findViewById(R.id.TransferOrderID2TV);
        final TextView TransferTime2tv = (TextView) findViewById(R.id.TransferTime2TV);
        final TextView TransferAmount2tv = (TextView) findViewById(R.id.TransferAmount2TV);
        final TextView TransferRemark2tv = (TextView) findViewById(R.id.TransferRemark2TV);
        final TextView IsTransfer3tv = (TextView) findViewById(R.id.IsTransfer3TV);
        final TextView TransferOrderID3tv = (TextView) findViewById(R.id.TransferOrderID3TV);
        final TextView TransferTime3tv = (TextView) findViewById(R.id.TransferTime3TV);
        final TextView TransferAmount3tv = (TextView) findViewById(R.id.TransferAmount3TV);
        final TextView TransferRemark3tv = (TextView) findViewById(R.id.TransferRemark3TV);

        // Fills three transfer groups, each with a flag, order ID, time, amount and remark. The
        // keys with no suffix, with 2 and with 3 come from array slots 0–4, 5–9 and 10–14.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same mapping: "1" becomes 是, "0" becomes 否, and anything else is shown as-is.
                if (msg.getData().getString("IsTransfer").equals("1")) {
                    IsTransfertv.setText("是");
                } else {
                    if (msg.getData().getString("IsTransfer").equals("0")) {
                        IsTransfertv.setText("否");
                    } else {
                        IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                    }
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
                TransferAmounttv.setText(msg.getData().getString("TransferAmount"));
                TransferRemarktv.setText(msg.getData().getString("TransferRemark"));

                if (msg.getData().getString("IsTransfer2").equals("1")) {
                    IsTransfer2tv.setText("是");
                } else {
                    if (msg.getData().getString("IsTransfer2").equals("0")) {
                        IsTransfer2tv.setText("否");
                    } else {
                        IsTransfer2tv.setText(msg.getData().getString("IsTransfer2"));
                    }
                }
                TransferOrderID2tv.setText(msg.getData().getString("TransferOrderID2"));
                TransferTime2tv.setText(msg.getData().getString("TransferTime2"));
                TransferAmount2tv.setText(msg.getData().getString("TransferAmount2"));
                TransferRemark2tv.setText(msg.getData().getString("TransferRemark2"));

                if (msg.getData().getString("IsTransfer3").equals("1")) {
                    IsTransfer3tv.setText("是");
                } else {
                    if (msg.getData().getString("IsTransfer3").equals("0")) {
                        IsTransfer3tv.setText("否");
                    } else {
                        IsTransfer3tv.setText(msg.getData().getString("IsTransfer3"));
                    }
                }
                TransferOrderID3tv.setText(msg.getData().getString("TransferOrderID3"));
                TransferTime3tv.setText(msg.getData().getString("TransferTime3"));
                TransferAmount3tv.setText(msg.getData().getString("TransferAmount3"));
                TransferRemark3tv.setText(msg.getData().getString("TransferRemark3"));
            }
        };
        if (getNetState.IsConnected(MyGoodsCarryState.this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    // Second lookup, on the path "GetCarryStateByGoodsCarryID2/<ID>"; indices 0 to
                    // 14 of its result are copied into the Bundle.
                    String[] arrays = dataReturn.ReturnData("GetCarryStateByGoodsCarryID2/" + GoodsCarryID);
                    // Unlike the first worker, both the success branch and the failure branch fall
                    // through to the single Looper.loop at the end.
                    if (arrays != null && arrays.length > 1) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsTransfer", arrays[0]);
                        bundle.putString("TransferOrderID", arrays[1]);
                        bundle.putString("TransferTime", arrays[2]);
                        bundle.putString("TransferAmount", arrays[3]);
                        bundle.putString("TransferRemark", arrays[4]);
                        bundle.putString("IsTransfer2", arrays[5]);
                        bundle.putString("TransferOrderID2", arrays[6]);
                        bundle.putString("TransferTime2", arrays[7]);
                        bundle.putString("TransferAmount2", arrays[8]);
                        bundle.putString("TransferRemark2", arrays[9]);
                        bundle.putString("IsTransfer3", arrays[10]);
                        bundle.putString("TransferOrderID3", arrays[11]);
                        bundle.putString("TransferTime3", arrays[12]);
                        bundle.putString("TransferAmount3", arrays[13]);
                        bundle.putString("TransferRemark3", arrays[14]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsCarryState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps this thread alive, for the toast or until onDestroy quits looper2.
                    Looper.loop();
                }
            });
            thread2.start();
        } else {
            // Without a thread, looper2 stays null and is skipped in onDestroy.
            Toast.makeText(MyGoodsCarryState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView IsTransfer4tv = (TextView) findViewById(R.id.IsTransfer4TV);
        final TextView TransferOrderID4tv = (TextView) findViewById(R.id.TransferOrderID4TV);
        final TextView TransferTime4tv = (TextView) findViewById(R.id.TransferTime4TV);
        final TextView TransferAmount4tv = (TextView) findViewById(R.id.TransferAmount4TV);
        final TextView TransferRemark4tv = (TextView) findViewById(R.id.TransferRemark4TV);
        final TextView IsCollecttv = (TextView) findViewById(R.id.IsCollectTV);
        final TextView CollectTimetv = (TextView) findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv = (TextView) findViewById(R.id.IsSendTV);
        final TextView SendTimetv = (TextView) findViewById(R.id.SendTimeTV);
        final TextView IsAppraisetv = (TextView) findViewById(R.id.IsAppraiseTV);
        final TextView AppraiseInfotv = (TextView) findViewById(R.id.AppraiseInfoTV);
        final TextView AppraiseTimetv = (TextView) findViewById(R.id.AppraiseTimeTV);

        // Fills the fourth transfer group plus the collect, send and appraisal rows. The text it
        // writes into IsSendtv and IsAppraisetv is what the appraisal button later reads.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.getData().getString("IsTransfer4").equals("1")) {
                    IsTransfer4tv.setText("是");
                } else {
                    if (msg.getData().getString("IsTransfer4").equals("0")) {
                        IsTransfer4tv.setText("否");
                    } else {
                        IsTransfer4tv.setText(msg.getData().getString("IsTransfer4"));
                    }
                }
                TransferOrderID4tv.setText(msg.getData().getString("TransferOrderID4"));
                TransferTime4tv.setText(msg.getData().getString("TransferTime4"));
                TransferAmount4tv.setText(msg.getData().getString("TransferAmount4"));
                TransferRemark4tv.setText(msg.getData().getString("TransferRemark4"));

                if (msg.getData().getString("IsCollect").equals("1")) {
                    IsCollecttv.setText("是");
                } else {
                    if (msg.getData().getString("IsCollect").equals("0")) {
                        IsCollecttv.setText("否");
                    } else {
                        IsCollecttv.setText(msg.getData().getString("IsCollect"));
                    }
                }
                CollectTimetv.setText(msg.getData().getString("CollectTime"));

                if (msg.getData().getString("IsSend").equals("1")) {
                    IsSendtv.setText("是");
                } else {
                    if (msg.getData().getString("IsSend").equals("0")) {
                        IsSendtv.setText("否");
                    } else {
                        IsSendtv.setText(msg.getData().getString("IsSend"));
                    }
                }
                SendTimetv.setText(msg.getData().getString("SendTime"));

                if (msg.getData().getString("IsAppraise").equals("1")) {
                    IsAppraisetv.setText("是");
                } else {
                    if (msg.getData().getString("IsAppraise").equals("0")) {
                        IsAppraisetv.setText("否");
                    } else {
                        IsAppraisetv.setText(msg.getData().getString("IsAppraise"));
                    }
                }
                AppraiseInfotv.setText(msg.getData().getString("AppraiseInfo"));
                AppraiseTimetv.setText(msg.getData().getString("AppraiseTime"));
            }
        };
        if (getNetState.IsConnected(MyGoodsCarryState.this)) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    // Third lookup, on the path "GetCarryStateByGoodsCarryID3/<ID>"; slots 0 to 11
                    // map to the twelve keys below.
                    String[] arrays = dataReturn.ReturnData("GetCarryStateByGoodsCarryID3/" + GoodsCarryID);
                    if (arrays != null && arrays.length > 1) {
                        Message msg = handler3.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsTransfer4", arrays[0]);
                        bundle.putString("TransferOrderID4", arrays[1]);
                        bundle.putString("TransferTime4", arrays[2]);
                        bundle.putString("TransferAmount4", arrays[3]);
                        bundle.putString("TransferRemark4", arrays[4]);
                        bundle.putString("IsCollect", arrays[5]);
                        bundle.putString("CollectTime", arrays[6]);
                        bundle.putString("IsSend", arrays[7]);
                        bundle.putString("SendTime", arrays[8]);
                        bundle.putString("IsAppraise", arrays[9]);
                        bundle.putString("AppraiseInfo", arrays[10]);
                        bundle.putString("AppraiseTime", arrays[11]);
                        msg.setData(bundle);
                        handler3.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsCarryState.this, "无法获取送货状态！", Toast.LENGTH_SHORT).show();
                    }
                    // Blocks until onDestroy quits looper3.
                    Looper.loop();
                }
            });
            thread3.start();
        } else {
            Toast.makeText(MyGoodsCarryState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        //进行并送中心并送评说的修改
        final Button ChangeAppraiseBT = (Button) findViewById(R.id.ChangeAppraiseBT);
        // The decision reads the text on screen, so it relies on handler3 having already run. For
        // example, send "1" and appraise "0" show 是 and 否 and open the editor. Appraise "1" shows
        // the already-appraised toast, and send "0", or a send row handler3 has not yet set to 是,
        // shows the not-delivered toast.
        ChangeAppraiseBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsSendtv.getText().toString().equals("是")) {//若选择的并送成功了
                    if (IsAppraisetv.getText().toString().equals("是")) {//若已有评述，不能继续修改
                        Toast.makeText(MyGoodsCarryState.this, "您已经进行并送评说。", Toast.LENGTH_SHORT).show();
                    } else {
                        // The editor receives the same GoodsCarryID under the same "GoodsCarryID"
                        // key that this activity read it from.
                        Intent intent = new Intent(MyGoodsCarryState.this, ChangeGoodsCarryAppraise.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GoodsCarryID", GoodsCarryID);
                        intent.putExtras(bundle);
                        MyGoodsCarryState.this.startActivity(intent);
                    }
                } else {
                    Toast.makeText(MyGoodsCarryState.this, "货物还未送达，无法进行评说！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //销毁当前Activity
    @Override
    public void finish() {
        // Only delegates to Activity.finish; the worker loopers are quit later in onDestroy.
        super.finish();
    }

    //当前Activity被其他Activity覆盖
    @Override
    protected void onPause() {
        super.onPause();
    }

    //当一个Activity被完全覆盖的时候，实现onStop方法来做相关停止操作
    @Override
    protected void onStop() {
        // Only thread is interrupted and set to null here; thread2 and thread3 keep their
        // references, and all three loopers are quit in onDestroy.
        super.onStop();
        //关闭子线程
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    //彻底销毁Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting each worker looper makes its Looper.loop return so the thread can end. A null
        // looper is skipped by the guard in quitLooper.
        quitLooper(looper);
        quitLooper(looper2);
        quitLooper(looper3);
    }

    /**
     * Null means the worker was never started or has not yet reached Looper.prepare, so there is
     * nothing to quit.
     */
    private static void quitLooper(Looper l) {
        if (l != null) {
            l.quit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//系统运行该方法的时候，拿到当前页面的menu对象并传过来。
        // Inflates app_menu into the menu the system passes in; returning true lets that menu be
        // shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handed to AppMenu.ShowMenu, and returning true marks it as
        // handled whichever item it was.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(MyGoodsCarryState.this, item);
        return true;
    }

}
