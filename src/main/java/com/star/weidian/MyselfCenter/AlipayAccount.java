/*
 * Shows and updates the Alipay account and real name linked to the logged-in member. onCreate
 * binds the top bar through ButterKnife and runs the member login check. It then reads the member
 * name from the "MemberName" preferences and fetches the stored values on a worker thread with
 * DataReturn. The results come back through a main-thread Handler that fills the two edit fields.
 * The change button checks that both fields are filled and sends a slash-joined request through
 * DataSubmit on another worker thread. It reports the outcome with toasts posted to the UI thread
 * and opens MemberCenter on success. The handler and thread fields are shared by onCreate and the
 * button listener.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AlipayAccount extends Activity {

    /**
     * This field is assigned by AlipayAccount_ViewBinding when ButterKnife.bind runs, and it is
     * null before that.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The handler is created in onCreate on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    Handler handler;
    /**
     * The thread field is reassigned on every fetch and every submit, so it only refers to the
     * most recent worker.
     */
    Thread thread;

    /**
     * This method must run after ButterKnife.bind, because it dereferences mTopBar. The left
     * button closes this screen, and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("支付宝账号");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AlipayAccount.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with no parent so the views can be bound and the top bar set up
        // before the root is passed to setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.myselfcenter_alipay_account, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        new LoginVerify().MemberLoginVerify(AlipayAccount.this);
        SharedPreferences sp = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // If nothing is stored, MemberName defaults to "". The fetch path then becomes just
        // "GetAliPayAccountByMemberName/".
        final String MemberName = sp.getString("MemberName", "");
        TextView MemberNameTV = findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);

        final EditText AccountET = findViewById(R.id.AccountET);
        final EditText RealNameET = findViewById(R.id.RealNameET);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // These keys must match the ones the worker thread puts into the Bundle. A missing
                // key yields null, which leaves the field empty.
                AccountET.setText(msg.getData().getString("AliPayAccount"));
                RealNameET.setText(msg.getData().getString("AliPayName"));
            }
        };
        GetNetState getNetState = new GetNetState();
        // The fetch is only attempted when a connection is reported. Otherwise a toast is shown
        // and the fields stay empty until the user types in them.
        if (getNetState.IsConnected(AlipayAccount.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The result is read by position: index 0 is the account and index 1 is the
                    // name. An array shorter than two throws on this worker thread, and no message
                    // is then sent.
                    String[] AlipayInfo = dataReturn.ReturnData("GetAliPayAccountByMemberName/" + MemberName);
                    // obtainMessage returns a message already aimed at handler, so sendMessage
                    // hands it to the main thread.
                    Message message = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("AliPayAccount", AlipayInfo[0]);
                    data.putString("AliPayName", AlipayInfo[1]);
                    message.setData(data);
                    handler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(AlipayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ChangeBT = findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input made only of spaces counts as empty and leads
                // to the prompt toast.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                if (!Account.equals("") && !RealName.equals("")) {
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(AlipayAccount.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit dataSubmit = new DataSubmit();
                                String Result = dataSubmit.SubmitData("ChangeAlipayAccount/" + Account + "/" + RealName + "/" + MemberName);
                                // Only "OK" and "NO" are handled. Any other reply shows nothing to
                                // the user.
                                if (Result.equals("OK")) {
                                    // The toast is posted with runOnUiThread because this code
                                    // runs on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AlipayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // MemberCenter is started only after success, and this
                                    // activity is not finished, so it stays on the back stack.
                                    Intent intent = new Intent(AlipayAccount.this, MemberCenter.class);
                                    startActivity(intent);
                                } else if (Result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AlipayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(AlipayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AlipayAccount.this, "请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The return button starts MemberCenter as a new activity instead of calling finish.
        Button ReturnBT = findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlipayAccount.this, MemberCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All menu handling is passed to AppMenu with this activity as context. The method reports
        // every item as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(AlipayAccount.this, item);

        return true;
    }
}
