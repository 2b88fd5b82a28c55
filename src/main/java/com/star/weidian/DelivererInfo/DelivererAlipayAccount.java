/*
 * Shows and edits the payment account number and real name of the logged-in deliverer. onCreate
 * checks the login and reads the deliverer name from shared preferences. If the network is up, it
 * starts a worker thread that fetches the current account and name, and the worker hands both to a
 * Handler made on the UI thread, which fills the two fields. The change button checks the trimmed
 * fields and starts a second worker that submits them with the deliverer name, then reacts to an
 * OK or NO reply. The thread and handler fields are shared by these steps.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererAlipayAccount extends Activity {
    /**
     * Set from R.id.topbar by the binding class during ButterKnife.bind, and null until then.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds the worker started last, either the initial load or a submit; each start overwrites
     * the reference.
     */
    Thread thread;
    /**
     * Created on the UI thread in onCreate so that handleMessage runs there; the load worker posts
     * the fetched values through it.
     */
    Handler handler;

    /**
     * Needs mTopBar already bound. The logo button closes this screen, while the overflow button
     * opens ReturnDelivererCenter on top of it without closing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("支付宝账号");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererAlipayAccount.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View mRootView = LayoutInflater.from(this).inflate(R.layout.delivererinfo_alipay_account, null);
        // Binding must come before initTopBar, which dereferences mTopBar; it binds against the
        // inflated root, which then becomes the content view.
        ButterKnife.bind(this, mRootView);
        initTopBar();
        setContentView(mRootView);

        new LoginVerify().DelivererLoginVerify(this);

        // The saved name goes into every server request below; with no saved entry it is an empty
        // string and is still sent.
        SharedPreferences preferences = getSharedPreferences("DelivererName", Activity.MODE_PRIVATE);
        final String DelivererName = preferences.getString("DelivererName", "");

        TextView DelivererNameTV = findViewById(R.id.DelivererNameTV);
        DelivererNameTV.setText(DelivererName);

        final EditText AccountET = findViewById(R.id.AccountET);
        final EditText RealNameET = findViewById(R.id.RealNameET);

        // Handler() with no argument takes the looper of the calling thread, here the main one, so
        // handleMessage may set EditText text. The Bundle keys read here must match the ones the
        // worker writes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String Account = msg.getData().getString("AliPayAccount");
                String RealName = msg.getData().getString("AliPayName");

                AccountET.setText(Account);
                RealNameET.setText(RealName);
            }
        };

        GetNetState ns = new GetNetState();
        // The fetch runs only when connected; otherwise a toast appears and the fields stay empty,
        // though the change button still works with typed values.
        if (ns.IsConnected(DelivererAlipayAccount.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // The reply is read by position: index 0 is the account and index 1 the real
                    // name, so the array needs at least two entries.
                    String[] result_array = new DataReturn().ReturnData("GetAliPayAccountByDelivererName/" + DelivererName);

                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("AliPayAccount", result_array[0]);
                    data.putString("AliPayName", result_array[1]);
                    msg.setData(data);

                    // Results reach the UI thread only through the handler; this worker touches no
                    // views itself.
                    handler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ChangeBT = findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty: "   " becomes "" and
                // triggers the prompt toast instead of a request.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();

                if (Account.equals("") || RealName.equals("")) {
                    Toast.makeText(DelivererAlipayAccount.this, "请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                } else {
                    GetNetState ns = new GetNetState();
                    if (ns.IsConnected(DelivererAlipayAccount.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();

                                // Path segments follow the command name in the order account, real
                                // name, deliverer name, joined by "/".
                                String result = new DataSubmit().SubmitData("DelivererChangeAlipayAccount/" + Account + "/" + RealName + "/" + DelivererName);

                                // Toasts are posted with runOnUiThread because this runs on the
                                // worker. Only the exact replies OK and NO give feedback, and any
                                // other reply shows nothing. On OK the deliverer center opens
                                // while this screen stays in the back stack.
                                if (result.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererAlipayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    Intent intent = new Intent(DelivererAlipayAccount.this, DelivererDelivererCenter.class);
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererAlipayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });

                        thread.start();
                    } else {
                        Toast.makeText(DelivererAlipayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens the deliverer center as a new activity rather than finishing this one.
        Button ReturnBT = findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererAlipayAccount.this, DelivererDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the shared app_menu; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    /**
     * Every item goes to AppMenu, and true is returned for all items, so none fall through to
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);

        return true;
    }
}
