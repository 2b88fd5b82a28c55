/*
 * Shows one store verification record and links to its store. onCreate checks member login and
 * shows the VerifyID extra at once. When the network is up it starts a worker that fetches the
 * record by that ID and packs 13 positional fields into a Bundle. The worker sends that Bundle to
 * a Handler built on the main thread, which fills the views and turns the IsPay, IsVerify and
 * IsAdmin codes into 是 or 否. The store button opens StoreCenter with the store ID and name as
 * currently shown, and onStop interrupts the worker.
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
import com.star.weidian.StoreCenter.StoreCenter;

public class StoreVerifyDetail extends Activity {
    /**
     * The worker that loads the record. It is set only when the network check passes and cleared
     * in onStop.
     */
    Thread thread;
    /**
     * Assigned in onCreate before the worker starts, because the worker sends through it.
     */
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("验证详情");
        // The click starts ReturnCenter and keeps this activity underneath it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreVerifyDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(StoreVerifyDetail.this);
        // Inflated by hand so ButterKnife binds mTopBar from this tree before initTopBar uses it.
        View child = LayoutInflater.from(StoreVerifyDetail.this).inflate(R.layout.ownercenter_store_verify_detail, null);
        ButterKnife.bind(StoreVerifyDetail.this, child);
        initTopBar();

        setContentView(child);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(StoreVerifyDetail.this);

        Bundle bundle = this.getIntent().getExtras();
        // Read from the launching intent's extras and made final so the worker's Runnable can use
        // it.
        final String VerifyID = bundle.getString("VerifyID");
        final TextView VerifyIDtv = findViewById(R.id.VerifyIDTV);
        VerifyIDtv.setText(VerifyID);

        final TextView StoreIDtv = findViewById(R.id.StoreIDTV);
        final TextView StoreNametv = findViewById(R.id.StoreNameTV);
        final TextView Creatortv = findViewById(R.id.CreatorTV);
        final TextView Membertv = findViewById(R.id.MemberTV);
        final TextView RegisterTimetv = findViewById(R.id.RegisterTimeTV);
        final TextView VerifyFeetv = findViewById(R.id.VerifyFeeTV);
        final TextView IsPaytv = findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = findViewById(R.id.PayTimeTV);
        final TextView IsVerifytv = findViewById(R.id.IsVerifyTV);
        final TextView IsAdmintv = findViewById(R.id.IsAdminTV);
        final TextView PromoterNametv = findViewById(R.id.PromoterNameTV);
        final TextView VerifyTimetv = findViewById(R.id.VerifyTimeTV);

        // 定义UI处理类
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, where the Handler was created, so the views may be set
                // here.
                super.handleMessage(msg);
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                Creatortv.setText(msg.getData().getString("Creator"));
                Membertv.setText(msg.getData().getString("Member"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                VerifyFeetv.setText(msg.getData().getString("VerifyFee"));

                // 1 shows as 是, 0 shows as 否, and any other value is shown as it came, e.g. 3
                // stays 3.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                // IsVerify and IsAdmin follow the same rule as IsPay.
                if (msg.getData().getString("IsVerify").equals("1")) {
                    IsVerifytv.setText("是");
                } else if (msg.getData().getString("IsVerify").equals("0")) {
                    IsVerifytv.setText("否");
                } else
                    IsVerifytv.setText(msg.getData().getString("IsVerify"));
                if (msg.getData().getString("IsAdmin").equals("1")) {
                    IsAdmintv.setText("是");
                } else if (msg.getData().getString("IsAdmin").equals("0")) {
                    IsAdmintv.setText("否");
                } else
                    IsAdmintv.setText(msg.getData().getString("IsAdmin"));
                PromoterNametv.setText(msg.getData().getString("PromoterName"));
                VerifyTimetv.setText(msg.getData().getString("VerifyTime"));
            }
        };

        // 判断网络连接是否可用
        GetNetState GetNetState = new GetNetState();
        // Without a connection just a toast shows, and every field but VerifyID keeps its layout
        // content.
        if (GetNetState.IsConnected(StoreVerifyDetail.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // The Looper is quit before loop() is called, so loop() returns at once and
                    // the thread ends after one request.
                    Looper.prepare();
                    DataReturn returnData = new DataReturn();
                    // E.g. ID 12 requests GetVerifyDetailByVerifyID1801/12; the reply is read by
                    // position.
                    String[] tempData = returnData.ReturnData("GetVerifyDetailByVerifyID1801/" + VerifyID);

                    Message msg = handler.obtainMessage();

                    Bundle bundle = new Bundle();
                    // Positions 0 to 12 map in order to StoreID, StoreName, Creator, Member,
                    // RegisterTime, VerifyFee, IsPay, PayOrderID, PayTime, IsVerify, IsAdmin,
                    // PromoterName and VerifyTime. handleMessage reads these keys, so both places
                    // must change together.
                    bundle.putString("StoreID", tempData[0]);
                    bundle.putString("StoreName", tempData[1]);
                    bundle.putString("Creator", tempData[2]);
                    bundle.putString("Member", tempData[3]);
                    bundle.putString("RegisterTime", tempData[4]);
                    bundle.putString("VerifyFee", tempData[5]);
                    bundle.putString("IsPay", tempData[6]);
                    bundle.putString("PayOrderID", tempData[7]);
                    bundle.putString("PayTime", tempData[8]);
                    bundle.putString("IsVerify", tempData[9]);
                    bundle.putString("IsAdmin", tempData[10]);
                    bundle.putString("PromoterName", tempData[11]);
                    bundle.putString("VerifyTime", tempData[12]);

                    msg.setData(bundle);
                    // Hands the data to the main thread, where handleMessage fills the views.
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });
            thread.start();
        } else {
            Toast.makeText(StoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // The button is wired whether or not the fetch was started.
        Button StoreBT = findViewById(R.id.StoreBT);
        StoreBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The ID and name are taken from the text views at tap time, so a tap before the
                // reply arrives sends whatever they show then, under the keys StoreID and
                // StoreName.
                Intent intent = new Intent(StoreVerifyDetail.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreIDtv.getText().toString());
                bundle.putString("StoreName", StoreNametv.getText().toString());
                intent.putExtras(bundle);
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

    @Override
    protected void onStop() {
        super.onStop();
        // 中断线程
        if (thread != null) {
            // Sets the worker's interrupt flag and forgets it; a message it has already sent is
            // still handled.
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
        MenuInflater menuInflater = new MenuInflater(StoreVerifyDetail.this);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu = new AppMenu();
        // Every item goes to AppMenu.ShowMenu, and returning true marks it as handled.
        AppMenu.ShowMenu(StoreVerifyDetail.this, item);
        return true;
    }
}
