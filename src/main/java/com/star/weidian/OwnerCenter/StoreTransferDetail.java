/*
 * Shows one store transfer record. onCreate checks member login, reads the TransferID extra and
 * shows it at once, then, if the network is up, starts a worker thread that fetches the record by
 * that ID and packs its fields by position into a Bundle. The worker sends that Bundle in a
 * Message to a Handler built on the main thread, which fills the text views, so the worker never
 * touches a view. onStop interrupts the worker and drops its reference. The top bar's left button
 * closes the screen and its right button opens ReturnCenter.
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

public class StoreTransferDetail extends Activity {
    /**
     * The worker that loads the record. It is set in onCreate only when the network check passes,
     * and cleared in onStop.
     */
    Thread thread;
    /**
     * Assigned in onCreate before the worker starts, because the worker calls
     * handler.obtainMessage() and needs the field already set.
     */
    Handler handler;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("转账详情");
        // The click starts ReturnCenter and leaves this activity on the back stack underneath it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreTransferDetail.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(StoreTransferDetail.this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar from this view tree;
        // initTopBar uses mTopBar, so the bind must come before it.
        View child = LayoutInflater.from(StoreTransferDetail.this).inflate(R.layout.ownercenter_store_transfer_detail, null);
        ButterKnife.bind(StoreTransferDetail.this,child);
        initTopBar();

        setContentView(child);

        LoginVerify loginVerify=new LoginVerify();
        // Runs before any data is requested; what happens when no member is logged in is decided
        // inside LoginVerify.
        loginVerify.MemberLoginVerify(StoreTransferDetail.this);

        Bundle bundle=this.getIntent().getExtras();
        // StoreTransferList puts the tapped row's ID under this key. It is final so the worker's
        // Runnable can capture it.
        final String TransferID=bundle.getString("TransferID");
        final TextView TransferIDtv=findViewById(R.id.TransferIDTV);
        TransferIDtv.setText(TransferID);

        final TextView StoreIDtv=findViewById(R.id.StoreIDTV);
        final TextView StoreNametv=findViewById(R.id.StoreNameTV);
        final TextView OwnerNametv=findViewById(R.id.OwnerNameTV);
        final TextView Amounttv=findViewById(R.id.AmountTV);
        final TextView Remarktv=findViewById(R.id.RemarkTV);
        final TextView IsPaytv=findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=findViewById(R.id.PayOrderIDTV);
        final TextView PayMethodtv=findViewById(R.id.PayMethodTV);
        final TextView PayIDtv=findViewById(R.id.PayIDTV);
        final TextView PayTimetv=findViewById(R.id.PayTimeTV);
        final TextView MemberIDtv=findViewById(R.id.MemberIDTV);
        final TextView RegisterTimetv=findViewById(R.id.RegisterTimeTV);

        // 定义UI处理类
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, because the Handler was created there with no Looper
                // argument, so setting the views here is allowed.
                super.handleMessage(msg);
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                Amounttv.setText(msg.getData().getString("Amount"));
                Remarktv.setText(msg.getData().getString("Remark"));
                // IsPay arrives as text: 1 shows as 是, 0 shows as 否, and any other value is shown
                // unchanged, e.g. 2 stays 2.
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }
                else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }
                else IsPaytv.setText(msg.getData().getString("IsPay"));
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayMethodtv.setText(msg.getData().getString("PayMethod"));
                PayIDtv.setText(msg.getData().getString("PayID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                MemberIDtv.setText(msg.getData().getString("MemberID"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
            }
        };

        // 判断网络连接是否可用
        GetNetState GetNetState=new GetNetState();
        // Only when this check passes is the worker started; otherwise just a toast appears, and
        // every field but TransferID keeps whatever the layout gave it.
        if (GetNetState.IsConnected(StoreTransferDetail.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // A Looper is prepared for this thread, but it is quit before Looper.loop() is
                    // called, so loop() returns at once and run() ends after this single request.
                    Looper.prepare();
                    DataReturn returnData = new DataReturn();
                    // The request path is the fixed prefix plus the ID, e.g. ID 57 gives
                    // GetTransferDetailByTransferID202001/57. The reply is read purely by
                    // position.
                    String[] tempData = returnData.ReturnData("GetTransferDetailByTransferID202001/"+TransferID);

                    Message msg = handler.obtainMessage();

                    Bundle bundle = new Bundle();
                    // Positions 0 to 11 map in order to StoreID, StoreName, OwnerName, Amount,
                    // Remark, IsPay, PayOrderID, PayMethod, PayID, PayTime, MemberID and
                    // RegisterTime. handleMessage reads these same keys, so a change in the
                    // reply's order must be made here too.
                    bundle.putString("StoreID", tempData[0]);
                    bundle.putString("StoreName",tempData[1]);
                    bundle.putString("OwnerName", tempData[2]);
                    bundle.putString("Amount", tempData[3]);
                    bundle.putString("Remark", tempData[4]);
                    bundle.putString("IsPay", tempData[5]);
                    bundle.putString("PayOrderID", tempData[6]);
                    bundle.putString("PayMethod", tempData[7]);
                    bundle.putString("PayID", tempData[8]);
                    bundle.putString("PayTime", tempData[9]);
                    bundle.putString("MemberID", tempData[10]);
                    bundle.putString("RegisterTime", tempData[11]);

                    msg.setData(bundle);
                    // Hands the data to the main thread; the views are filled in handleMessage.
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });
            thread.start();
            }
        else {
            Toast.makeText(StoreTransferDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // 中断线程
        if (thread != null) {
            // Sets the worker's interrupt flag and forgets it. Whether the fetch actually stops
            // depends on DataReturn, and a message already sent is still delivered.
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
        MenuInflater menuInflater = new MenuInflater(StoreTransferDetail.this);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu=new AppMenu();
        // Every item is passed to AppMenu.ShowMenu with this activity, and returning true marks it
        // as handled here.
        AppMenu.ShowMenu(StoreTransferDetail.this,item);
        return true;
    }
}
