/*
 * Shows the details of one side recharge record. onCreate reads the "RechargeID" extra and
 * displays it. If the network check passes, it starts a worker thread that fetches the record by
 * that ID. The worker packs the first ten returned strings into a Bundle under fixed keys and
 * posts it to handler, which runs on the main thread and writes each value into its TextView. The
 * top bar and options menu are set up as on the other owner-center screens, and onStop interrupts
 * the worker if it is still referenced.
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SideRechargeDetail extends Activity {

    /**
     * Created in onCreate on the main thread, so its messages are handled there; the worker thread
     * reaches the views only by posting to it.
     */
    Handler handler;
    QMUITopBarLayout mTopBar;
    /**
     * Set only when a fetch is started; onStop interrupts and clears it.
     */
    Thread thread;

    //activity标题栏
    private void initTopBar() {
        // The left logo button closes this screen; the right overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("侧面充值详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SideRechargeDetail.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //半透明状态栏
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind mTopBar from it before it becomes
        // the content view. initTopBar dereferences mTopBar, so the bind must come first.
        View view= LayoutInflater.from(this).inflate(R.layout.ownercenter_side_recharge_detail, null);

        //ButterKnife绑定
        ButterKnife.bind(this,view);

        //activity标题栏
        initTopBar();

        setContentView(view);

        // The extra is put by SideRechargeList when a row is tapped; it is shown at once and
        // reused as the last path segment of the request.
        final String RechargeID = this.getIntent().getExtras().getString("RechargeID");
        TextView RechargeIDTV = (TextView) findViewById(R.id.RechargeIDTV);
        RechargeIDTV.setText(RechargeID);

        // Declared final so the anonymous Handler below can capture them.
        final TextView SideIDtv = (TextView) findViewById(R.id.SideIDTV);
        final TextView SideNametv = (TextView) findViewById(R.id.SideNameTV);
        final TextView Monthtv = (TextView) findViewById(R.id.MonthTV);
        final TextView Pricetv = (TextView) findViewById(R.id.PriceTV);
        final TextView Amounttv = (TextView) findViewById(R.id.AmountTV);
        final TextView BeginDatetv = (TextView) findViewById(R.id.BeginDateTV);
        final TextView EndDatetv = (TextView) findViewById(R.id.EndDateTV);
        final TextView OrderIDtv = (TextView) findViewById(R.id.OrderIDTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        // Each key read here must match a key the worker puts into the Bundle; a missing key
        // yields null, which leaves that TextView empty.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                SideIDtv.setText(msg.getData().getString("SideID"));
                SideNametv.setText(msg.getData().getString("SideName"));
                Monthtv.setText(msg.getData().getString("Month"));
                Pricetv.setText(msg.getData().getString("Price"));
                Amounttv.setText(msg.getData().getString("Amount"));
                BeginDatetv.setText(msg.getData().getString("BeginDate"));
                EndDatetv.setText(msg.getData().getString("EndDate"));
                OrderIDtv.setText(msg.getData().getString("OrderID"));
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };

        //检测网络状态
        if(new GetNetState().IsConnected(SideRechargeDetail.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker its own Looper. Because quit is called
                    // before loop, loop finds the queue quitting and returns at once instead of
                    // blocking the thread.
                    Looper.prepare();
                    // The reply is read by position: index 0 is shown as SideID through index 9 as
                    // PayTime, as mapped below.
                    String[] rd = new DataReturn().ReturnData("GetSideRechargeDetailByRechargeID/" + RechargeID);
                    // A null reply or one with fewer than ten fields ends the thread without
                    // posting, so the detail views keep whatever the layout sets. Entries past
                    // index 9 are ignored.
                    if (rd == null || rd.length < 10) {
                        return;
                    }
                    // obtainMessage hands out a pooled Message already targeted at handler, so
                    // sendMessage delivers it to the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("SideID", rd[0]);
                    bundle.putString("SideName", rd[1]);
                    bundle.putString("Month", rd[2]);
                    bundle.putString("Price", rd[3]);
                    bundle.putString("Amount", rd[4]);
                    bundle.putString("BeginDate", rd[5]);
                    bundle.putString("EndDate", rd[6]);
                    bundle.putString("OrderID", rd[7]);
                    bundle.putString("PayOrderID", rd[8]);
                    bundle.putString("PayTime", rd[9]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SideRechargeDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only a thread still referenced is interrupted. The handler stays attached, so a reply
        // that still arrives after this is written into the views.
        if (thread != null) {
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
        //加载菜单文件
        MenuInflater menuInflater = new MenuInflater(this);
        // Every item in app_menu is handled by AppMenu.ShowMenu below.
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
