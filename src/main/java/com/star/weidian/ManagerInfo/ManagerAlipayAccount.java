/*
 * Screen where a logged-in manager views and edits the Alipay account number and real name kept
 * for them. On create it checks manager login, reads the manager name from shared preferences, and
 * starts a worker thread that fetches the current account and name. That worker hands them to a
 * main-thread Handler, which fills the two input fields. The change button sends the trimmed
 * values on a second worker, which shows a Toast and opens the manager center on an OK reply. That
 * worker keeps a Looper running so the Toast can show, and registers it in loopers so onDestroy
 * can quit it.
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

public class ManagerAlipayAccount extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Written only under the loopers lock. Once onDestroy sets it to true, keepLooper quits a new
     * worker's looper instead of storing it, so that worker's Looper.loop returns at once.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare, because it reads Looper.myLooper. Sharing the
     * lock with onDestroy means each looper is either quit here or stored and quit there.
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


    // 绑定QMUITopBarLayout
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the main thread, so the messages that the fetch worker sends are
     * handled on that thread.
     */
    Handler handler;
    /**
     * Refers only to the most recently started worker; each start replaces the previous reference.
     */
    Thread thread;

    // QMUITopBarLayout设置
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("支付宝账号");
        // The overflow button opens ReturnManagerCenter without finishing, so this screen stays
        // beneath it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        Intent ReturnMsg = new Intent(ManagerAlipayAccount.this, ReturnManagerCenter.class);
                        startActivity(ReturnMsg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置系统状态栏为透明
        QMUIStatusBarHelper.translucent(this);

        // 绑定视图集和View
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_alipay_account, null);
        // Binding happens before initTopBar and setContentView, since initTopBar reads mTopBar and
        // would hit null if the order were swapped.
        ButterKnife.bind(this, view);

        // 初始化topbar
        initTopBar();

        // 显示视图
        setContentView(view);

        // 管理员登录验证
        LoginVerify loginverify = new LoginVerify();
        loginverify.ManagerLoginVerify(this);

        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // This is an empty string when no name is stored, and it is still used in both request
        // paths, which then end with the slash.
        final String ManagerName = sharedPreferences.getString("ManagerName", "");

        TextView ManagerNameTV = (TextView) findViewById(R.id.ManagerNameTV);
        ManagerNameTV.setText(ManagerName);

        final EditText AccountET = (EditText) findViewById(R.id.AccountET);
        final EditText RealNameET = (EditText) findViewById(R.id.RealNameET);

        // Fills both fields from the keys set by the fetch worker. A missing key yields null,
        // which setText shows as empty.
        handler = new Handler(){
            @Override
            public void handleMessage(Message message){
                super.handleMessage(message);

                AccountET.setText(message.getData().getString("AliPayAccount"));
                RealNameET.setText(message.getData().getString("AliPayName"));
            }
        };

        GetNetState Net = new GetNetState();
        // When offline, only a Toast is shown and the fields stay as laid out. The change button
        // checks the network again on its own.
        if(Net.IsConnected(this)){

            final Runnable runnable;
            runnable = new Runnable() {

                @Override
                public void run() {
                    // This worker prepares a Looper but does not register it, because it quits
                    // that looper itself below.
                    Looper.prepare();

                    // 获取管理员的支付宝账号信息
                    String RequestPath = "GetAliPayAccountByManagerName/" + ManagerName ;
                    DataReturn ret = new DataReturn();
                    // The reply is read by position, with index 0 as the account and index 1 as
                    // the name, so it needs at least two entries or the lines below throw.
                    String tempString[] = ret.ReturnData(RequestPath);

                    // 信息传递
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();

                    bundle.putString("AliPayAccount", tempString[0]);
                    bundle.putString("AliPayName", tempString[1]);

                    message.setData(bundle);
                    // The handler belongs to the main thread, so the fields are filled there
                    // rather than from this worker.
                    handler.sendMessage(message);

                    // Quitting before loop makes Looper.loop return at once, so the thread ends
                    // right after posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };

            thread = new Thread(runnable);
            thread.start();
        }else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ChangeBT = (Button) findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // below.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();

                if((!Account.equals("")) && (!RealName.equals(""))){
                    GetNetState Net = new GetNetState();
                    if(Net.IsConnected(ManagerAlipayAccount.this)){

                        final Runnable runnable;
                        runnable = new Runnable() {

                            @Override
                            public void run() {
                                Looper.prepare();
                                // Registers this looper right after prepare so onDestroy can end
                                // the loop at the bottom. If the screen is already destroyed, the
                                // looper is quit here instead.
                                keepLooper();

                                // 提交修改后的支付宝账号和名字
                                String RequestPath = "ManagerChangeAlipayAccount/" + Account + "/" + RealName + "/" + ManagerName;
                                DataSubmit submit = new DataSubmit();
                                String tempString = submit.SubmitData(RequestPath);

                                // 反馈信息
                                if(tempString.equals("OK")){
                                    // The Toast is shown from this worker, which works because the
                                    // thread has a prepared Looper that runs below.
                                    Toast.makeText(ManagerAlipayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();

                                    Intent ToManagerCenter = new Intent(ManagerAlipayAccount.this, ManagerManagerCenter.class);
                                    startActivity(ToManagerCenter);
                                }
                                else if(tempString.equals("NO")){
                                    Toast.makeText(ManagerAlipayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                }

                                // Keeps the thread alive so the Toast can run. It returns only
                                // when the looper is quit, either in keepLooper or in onDestroy.
                                Looper.loop();
                            }
                        };

                        thread = new Thread(runnable);
                        thread.start();
                    }else{
                        Toast.makeText(ManagerAlipayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ManagerAlipayAccount.this, "请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens ManagerManagerCenter without finishing this screen, unlike the top bar's left
        // button.
        Button ReturnBT = findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ReturnManagerCenter = new Intent(ManagerAlipayAccount.this, ManagerManagerCenter.class);
                startActivity(ReturnManagerCenter);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuinflater = new MenuInflater(this);
        // Inflates app_menu into the options menu; returning true lets the menu show.
        menuinflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is passed to AppMenu, and true is returned whatever it does.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed and quitting the stored loopers under one lock means a worker that
        // registers later sees the flag and quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            // Cleared so that the quit loopers are no longer referenced.
            loopers.clear();
        }
    }
}
