/*
 * Lets the signed-in member view and change the WeChat Pay account and real name kept on the
 * server. onCreate binds the top bar, runs the login check and shows the member name from the
 * "MemberName" preferences. If online, a worker thread fetches the account and name and posts them
 * in a Bundle through the main-thread handler into the two edit fields. The change button requires
 * both fields to be filled, then submits them with the member name on a new worker, mapping an
 * "OK" or "NO" reply to a toast. "OK" also opens MemberCenter.
 */
package com.star.weidian.MyselfCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class WxpayAccount extends Activity {
    /**
     * Set by ButterKnife.bind through WxpayAccount_ViewBinding; it must be bound before initTopBar
     * uses it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Built on the main thread in onCreate, so the worker's message fills the edit fields on the
     * UI thread.
     */
    Handler handler;
    /**
     * Reused for both the fetch and the change request; each new request replaces the reference.
     */
    Thread thread;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("微信支付账号");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(WxpayAccount.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // 半透明化状态栏
        View rootView=LayoutInflater.from(this).inflate(R.layout.myselfcenter_wxpay_account, null);
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);
        new LoginVerify().MemberLoginVerify(this);

        SharedPreferences sreadMember = getSharedPreferences("MemberName", MODE_PRIVATE);
        final String MemberName = sreadMember.getString("MemberName", "");
        TextView MemberNameTV=(TextView)findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);
        final EditText AccountET=(EditText)findViewById(R.id.AccountET);
        final EditText RealNameET=(EditText)findViewById(R.id.RealNameET);

        // The Bundle keys read here must match the keys the fetch thread writes, "WxPayAccount"
        // and "WxPayName".
        handler= new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AccountET.setText(msg.getData().getString("WxPayAccount"));
                RealNameET.setText(msg.getData().getString("WxPayName"));
            }
        };
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(WxpayAccount.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    //需要数据传递，用消息通知界面
                    Looper.prepare();
                    // The reply array is read as account at index 0 and real name at index 1, so
                    // it needs at least two elements.
                    String[] temp=new DataReturn().ReturnData("GetWxPayAccountByMemberName/"+MemberName);
                    //新建一个Message对象
                    Message m= handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("WxPayAccount",temp[0]);
                    bundle.putString("WxPayName",temp[1]);
                    m.setData(bundle);
                    //发送消息
                    handler.sendMessage(m);

                    // quit before loop makes loop return at once, so the thread ends right after
                    // sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        Button ChangeBT=(Button)findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Account=AccountET.getText().toString().trim();
                final String RealName=RealNameET.getText().toString().trim();
                // Both values are trimmed, and if either is empty the request is not sent.
                if(Account.equals("")||RealName.equals("")){
                    Toast.makeText(WxpayAccount.this, "请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                }
                else{
                    //检查网络,连接则网络请求数据
                    if (ns.IsConnected(WxpayAccount.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Path order is account, real name, then member name, with each
                                // value inserted as typed, without Uri.encode.
                                String temp = new DataSubmit().SubmitData("ChangeWxpayAccount/" + Account + "/" + RealName + "/" + MemberName);
                                // Only the exact replies "OK" and "NO" give feedback; toasts go
                                // through runOnUiThread from this worker.
                                if (temp.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(WxpayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success MemberCenter is opened; this screen is not
                                    // finished, so it stays in the back stack.
                                    Intent intent=new Intent(WxpayAccount.this,MemberCenter.class);
                                    startActivity(intent);
                                } else if (temp.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(WxpayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(WxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to MemberCenter without saving anything or finishing this activity.
                Intent intent=new Intent(WxpayAccount.this, MemberCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource; returning true makes the options menu show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
