/*
 * Shows and edits the manager's WxPay account and real name for the name saved under the
 * "ManagerName" preference. onCreate loads the current values on a worker thread and passes them
 * to a main-thread Handler, which fills the two fields. The change button submits the trimmed
 * values on another worker thread, which shows Toasts through its own Looper. That worker's Looper
 * is recorded in loopers and quit in onDestroy, and the destroyed flag plus the lock on loopers
 * keep registration and teardown in order.
 */
package com.star.weidian.ManagerInfo;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerWxpayAccount extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set under the loopers lock in onDestroy; once it is true, keepLooper quits a late worker's
     * Looper instead of recording it, so no registered Looper outlives the screen.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare(), since it reads Looper.myLooper(). The
     * check-and-add is atomic with onDestroy's set-and-quit, so a thread that registers just after
     * teardown quits its own Looper, and its later Looper.loop() returns at once.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind so that mTopBar is set. The left logo finishes this screen;
     * the right overflow button opens ReturnManagerCenter and leaves this screen on the stack.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("微信支付账号");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerWxpayAccount.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reused by both workers started here, so it only references the latest one.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so messages posted by the load worker run
     * handleMessage there, where touching the EditTexts is allowed.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand so ButterKnife can bind mTopBar before the view becomes the content;
        // the findViewById calls below work only after setContentView.
        final View mContentView = LayoutInflater.from(this).inflate(R.layout.managerinfo_wxpay_account, null);
        ButterKnife.bind(this, mContentView);
        //添加TopBar
        initTopBar();
        setContentView(mContentView);
        new LoginVerify().ManagerLoginVerify(this);
        //获取商家姓名
        SharedPreferences preferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // Empty if no name was saved, and it is still used as the last path segment of both
        // requests.
        final String ManagerName = preferences.getString("ManagerName", "");
        TextView ManagerNameTV = (TextView)findViewById(R.id.ManagerNameTV);
        ManagerNameTV.setText(ManagerName);
        final EditText AccountET = (EditText)findViewById(R.id.AccountET);
        final EditText RealNameET = (EditText)findViewById(R.id.RealNameET);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The keys match those the load worker puts in; a missing key gives null, which
                // setText shows as empty text.
                AccountET.setText(msg.getData().getString("WxPayAccount"));
                RealNameET.setText(msg.getData().getString("WxPayName"));
            }
        };

        //先获取原信息
        if (new GetNetState().IsConnected(ManagerWxpayAccount.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() is needed only because this thread later calls quit() and loop()
                    // on its own Looper; quitting before looping makes loop() return at once, so
                    // the thread ends right after posting.
                    Looper.prepare();
                    // The path is GetWxPayAccountByManagerName/ followed by the name; result[0]
                    // fills the account field and result[1] the name field, so a result with fewer
                    // than two entries throws on this thread.
                    String[] result = new DataReturn().ReturnData("GetWxPayAccountByManagerName" + "/" + ManagerName);
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("WxPayAccount", result[0]);
                    data.putString("WxPayName", result[1]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ManagerWxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ChangeBT = (Button)findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that whitespace-only input counts as empty and is rejected below.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                //数据验证
                if (Account.equals("") || RealName.equals("")) {
                    Toast.makeText(ManagerWxpayAccount.this, "请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                } else {
                    //验证网络
                    if (new GetNetState().IsConnected(ManagerWxpayAccount.this)){
                        // The worker needs a Looper because it calls Toast.makeText; keepLooper
                        // lets onDestroy quit that Looper, which ends the Looper.loop() at the end
                        // of run.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                keepLooper();
                                // Fields are joined with '/', e.g. account acc, name nm and
                                // manager mgr give ManagerChangeWxpayAccount/acc/nm/mgr.
                                String Result = new DataSubmit().SubmitData("ManagerChangeWxpayAccount" + "/" + Account +"/" + RealName + "/" + ManagerName);
                                // A reply other than OK or NO shows nothing. On OK,
                                // ManagerManagerCenter is started on top and this screen stays
                                // underneath.
                                if (Result.equals("OK")) {
                                    Toast.makeText(ManagerWxpayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();
                                    //跳转到商家管理中心
                                    Intent intent = new Intent(ManagerWxpayAccount.this, ManagerManagerCenter.class);
                                    startActivity(intent);
                                } else if (Result.equals("NO")) {
                                    Toast.makeText(ManagerWxpayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                }
                                // Runs until onDestroy quits this Looper, so the Toast queued
                                // above can be shown.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ManagerWxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button ReturnBT = (Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回到商家管理中心
                Intent intent = new Intent(ManagerWxpayAccount.this, ManagerManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    //创建Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //响应Menu点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All item handling is delegated to AppMenu, and every item is reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sets destroyed and quits each recorded Looper under the same lock keepLooper uses, so
        // every registered worker's Looper.loop() returns and its thread can end.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
