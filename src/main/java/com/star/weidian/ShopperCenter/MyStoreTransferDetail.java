/*
 * Shows one store transfer. The transfer ID arrives in the launching Intent's extras, a background
 * thread asks DataReturn for the record, and a Handler on the main thread copies the twelve
 * returned fields into text views. The worker packs each field under a name in a Bundle, so the
 * display code reads keys rather than array positions. The top bar's left button closes the
 * screen, and its right button opens ReturnCenter. The options menu is handed to AppMenu, and
 * onStop interrupts the loader thread.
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

public class MyStoreTransferDetail extends Activity {
    /**
     * Called from onCreate only after ButterKnife.bind, because mTopBar stays null until the
     * binding assigns it.
     */
    private void initTopBar()
    {
        View left_button=mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店转账详情");
        View right_button=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStoreTransferDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The handler is created in onCreate on the main thread, so its handleMessage runs there,
     * where views may be touched. The thread field keeps the loader so that onStop can interrupt
     * it.
     */
    Handler handler;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View MainInterface = inflater.inflate(R.layout.shoppercenter_my_store_transfer_detail, null);
        // Binding runs against the inflated view before setContentView, so initTopBar can
        // configure mTopBar before the screen is shown.
        ButterKnife.bind(this, MainInterface);
        initTopBar();
        setContentView(MainInterface);

        LoginVerify MemberLoginVerify=new LoginVerify();
        MemberLoginVerify.MemberLoginVerify(this);

        // The launching Intent must carry a "TransferID" string; MyStoreTransferList fills it from
        // the tapped row's "ID" value.
        Bundle bundle = this.getIntent().getExtras();
        final String TransferID = bundle.getString("TransferID");
        ((TextView) findViewById(R.id.TransferIDTV)).setText(TransferID);

        // These views are final locals so the anonymous Handler below can capture them and fill
        // them when the reply arrives.
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        final TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        final TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        final TextView Amounttv = (TextView) findViewById(R.id.AmountTV);
        final TextView Remarktv = (TextView) findViewById(R.id.RemarkTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayMethodtv = (TextView) findViewById(R.id.PayMethodTV);
        final TextView PayIDtv = (TextView) findViewById(R.id.PayIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView MemberIDtv = (TextView) findViewById(R.id.MemberIDTV);
        final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);

        // The no-argument Handler attaches to the looper of the thread that builds it, which is
        // the main thread here. Messages sent from the worker thread are therefore handled on the
        // UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                Amounttv.setText(msg.getData().getString("Amount"));
                Remarktv.setText(msg.getData().getString("Remark"));
                // IsPay is mapped for display: "1" shows as yes (是), "0" as no (否), and any other
                // value, such as "2", is shown as it came.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayMethodtv.setText(msg.getData().getString("PayMethod"));
                PayIDtv.setText(msg.getData().getString("PayID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                MemberIDtv.setText(msg.getData().getString("MemberID"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
            }
        };

        // Without a connection, only a toast appears, and every detail view except the transfer ID
        // keeps its layout text.
        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker thread its own Looper. The quit call just before loop makes
                    // loop return at once, so the thread can finish.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The request path is the fixed prefix plus the ID; for example, ID 57 becomes
                    // "GetTransferDetailByTransferID202001/57". The reply is read by position,
                    // with index 0 as StoreID through index 11 as RegisterTime.
                    String[] Strings = dr.ReturnData("GetTransferDetailByTransferID202001/" + TransferID);
                    // A null or shorter reply is dropped, and the views keep their layout text.
                    if (Strings == null || Strings.length < 12) {
                        return;
                    }
                    // The Message is bound to handler, so sendMessage queues it for handleMessage
                    // on the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreID", Strings[0]);
                    bundle.putString("StoreName", Strings[1]);
                    bundle.putString("OwnerName", Strings[2]);
                    bundle.putString("Amount", Strings[3]);
                    bundle.putString("Remark", Strings[4]);
                    bundle.putString("IsPay", Strings[5]);
                    bundle.putString("PayOrderID", Strings[6]);
                    bundle.putString("PayMethod", Strings[7]);
                    bundle.putString("PayID", Strings[8]);
                    bundle.putString("PayTime", Strings[9]);
                    bundle.putString("MemberID", Strings[10]);
                    bundle.putString("RegisterTime", Strings[11]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyStoreTransferDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the reference is cleared here; a reply that still arrives goes to the handler,
        // which stays alive with the activity.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(MyStoreTransferDetail.this, item);
        return true;
    }
}
