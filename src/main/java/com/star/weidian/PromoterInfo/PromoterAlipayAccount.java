/*
 * Shows and edits the logged-in promoter's Alipay account and real name. onCreate binds the top
 * bar, checks the login and reads the promoter name from shared preferences. If the network is up,
 * it then starts a worker thread that fetches the stored account and name and hands them to a
 * main-thread Handler, which fills the two fields. The change button checks both fields and
 * submits them on another worker thread, then reports the outcome through the same Handler. The
 * return button and the top bar buttons navigate away.
 */
package com.star.weidian.PromoterInfo;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterAlipayAccount extends Activity {
    /**
     * Holds the most recently started worker thread. Each fetch or submit replaces it, and nothing
     * in this class reads it afterwards.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so the fetched-data message and the posted result
     * callback both run there, where views may be changed.
     */
    Handler handler;
    /**
     * Assigned by the companion binding class when ButterKnife.bind runs, and null before that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * The left button closes this screen and the right overflow button opens the promoter-centre
     * return screen. mTopBar must already be bound.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("支付宝账号");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PromoterAlipayAccount.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(PromoterAlipayAccount.this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterinfo_alipay_account,null);
        // Must come before initTopBar, because binding is what assigns mTopBar; reversing the two
        // calls would dereference null.
        ButterKnife.bind(this,view);
        initTopBar();
        // The findViewById calls below only find these widgets once the inflated view is the
        // content view.
        setContentView(view);

        LoginVerify login = new LoginVerify();
        login.PromoterLoginVerify(this);
        //获得用户名
        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        // An absent preference yields an empty name. That name is still shown and sent, so the
        // request path then ends with an empty segment.
        final String PromoterName = sp.getString("PromoterName","");
        TextView tv = findViewById(R.id.PromoterNameTV);
        tv.setText(PromoterName);
        final EditText AccountET = findViewById(R.id.AccountET);
        final EditText RealNameET = findViewById(R.id.RealNameET);
        handler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                AccountET.setText(msg.getData().getString("AliPayAccount"));
                RealNameET.setText(msg.getData().getString("AliPayName"));
            }
        };
        GetNetState ns = new GetNetState();
        // Without a connection no fetch starts, the fields keep their layout contents, and only a
        // toast reports it.
        if (ns.IsConnected(this)) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Blocking request made off the main thread. The reply is read at index 0 as
                    // the account and index 1 as the name, so it needs at least two entries.
                    String[] temp = dr.ReturnData("GetAliPayAccountByPromoterName/"+PromoterName);
                    // The message is targeted at handler, so sendMessage delivers the bundle to
                    // handleMessage on the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("AliPayAccount",temp[0]);
                    b.putString("AliPayName",temp[1]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            thread = new Thread(runnable);
            thread.start();
        } else {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        Button ChangeBT = findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                if ((!Account.equals("")) && (!RealName.equals(""))) {
                    GetNetState ns = new GetNetState();
                    if (ns.IsConnected(PromoterAlipayAccount.this)) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit ds = new DataSubmit();
                                // Values are joined into the path in the order account, real name,
                                // promoter name. For example, account a, name b and promoter p
                                // give PromoterChangeAlipayAccount/a/b/p.
                                final String temp = ds.SubmitData("PromoterChangeAlipayAccount/"+Account+"/"+RealName+"/"+PromoterName);
                                // The result is handled on the main thread through handler. OK
                                // shows success and opens the promoter centre, NO shows failure,
                                // and any other reply shows nothing.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (temp.equals("OK")) {
                                            Toast.makeText(PromoterAlipayAccount.this,"修改账号和名字成功！",Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(PromoterAlipayAccount.this,PromoterPromoterCenter.class);
                                            startActivity(intent);
                                        } else if (temp.equals("NO")) {
                                            Toast.makeText(PromoterAlipayAccount.this,"修改账号和名字失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        };
                        // Overwrites the shared field, so each click starts its own independent
                        // thread.
                        thread = new Thread(runnable);
                        thread.start();
                    } else {
                        Toast.makeText(PromoterAlipayAccount.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shown when either field is empty after trimming; nothing is sent.
                    Toast.makeText(PromoterAlipayAccount.this,"请您输入账号和名字!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button ReturnBT = findViewById(R.id.ReturnBT);
        // Opens the promoter centre on top without finishing this screen, so it stays in the back
        // stack.
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterAlipayAccount.this,PromoterPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the shared app menu; returning true makes it display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    /**
     * Every item is handed to AppMenu, and true is returned whichever item was chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
