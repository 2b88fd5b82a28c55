/*
 * Shows and edits the signed-in courier's Alipay payout account. onCreate runs the courier login
 * check, reads the courier name saved in the "CourierName" preferences and, when the network is
 * up, starts a worker thread that asks the server for the current account and real name. The
 * worker hands both strings to a UI-thread handler, which fills the two edit fields. The Change
 * button sends the trimmed field values and the courier name back to the server on another worker
 * thread and reports the reply with a toast. The top bar, the Return button and the options menu
 * lead to the courier center screens or the shared app menu.
 */
package com.star.weidian.CourierInfo;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierAlipayAccount extends Activity{
    /**
     * Set by ButterKnife.bind in onCreate through CourierAlipayAccount_ViewBinding, so it is null
     * until that call and initTopBar must run after it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds the most recently started network worker; the load in onCreate and each Change tap
     * overwrite it.
     */
    Thread thread;
    /**
     * Created in onCreate on the UI thread, so it is tied to the main looper and handleMessage
     * runs there, which lets the worker thread fill the edit fields.
     */
    Handler handler;

    /**
     * The left logo button closes this screen, and the overflow button opens ReturnCourierCenter
     * on top of it.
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

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierAlipayAccount.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated with a null parent so the views can be bound and the top bar set up before the
        // root becomes the content view; the findViewById calls below only work after
        // setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.courierinfo_alipay_account, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        // The login check runs before the stored name is read; what happens for a courier who is
        // not logged in is decided inside LoginVerify.
        loginVerify.CourierLoginVerify(this);

        SharedPreferences sharedPreferences=getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is saved, and is final so the worker thread
        // and click listeners can capture it.
        final String CourierName=sharedPreferences.getString("CourierName","");

        TextView CourierNameTV=(TextView)findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);

        final EditText AccountET=(EditText)findViewById(R.id.AccountET);
        final EditText RealNameET=(EditText)findViewById(R.id.RealNameET);

        // Expects a Bundle with the keys "AliPayAccount" and "AliPayName", the same keys the fetch
        // thread writes; a missing key gives null, which TextView.setText shows as empty text.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AccountET.setText(msg.getData().getString("AliPayAccount"));
                RealNameET.setText(msg.getData().getString("AliPayName"));
            }
        };

        GetNetState ns=new GetNetState();
        if (ns.IsConnected(CourierAlipayAccount.this)){
            // The server request runs off the UI thread because Android does not allow blocking
            // network I/O on the main thread.
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker its own looper; quit is called before loop, so loop
                    // returns at once and the thread then ends.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is read by position: index 0 is the account and index 1 is the
                    // real name.
                    String strFromServer[]=dataReturn.ReturnData("GetAliPayAccountByCourierName/"+CourierName);

                    // obtainMessage returns a pooled Message already aimed at handler, so
                    // sendMessage delivers it to the UI thread.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("AliPayAccount", strFromServer[0]);
                    data.putString("AliPayName", strFromServer[1]);
                    msg.setData(data);

                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            // When offline no fetch is started, and the fields keep whatever the layout gives
            // them.
            Toast.makeText(CourierAlipayAccount.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        Button ChangeBT=(Button)findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                final String Account=AccountET.getText().toString().trim();
                final String RealName=RealNameET.getText().toString().trim();
                if (Account.equals("")||RealName.equals("")){
                    Toast.makeText(CourierAlipayAccount.this,"请您输入账号和名字!",Toast.LENGTH_SHORT).show();
                }else {
                    // Connectivity is checked again on each tap because it may have changed since
                    // the screen opened.
                    GetNetState ns=new GetNetState();
                    if (ns.IsConnected(CourierAlipayAccount.this)){
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit dataSubmit=new DataSubmit();
                                // The values are joined into the request path with "/" in the
                                // order account, real name, courier name, and the call blocks this
                                // worker until the server replies.
                                String strFromServer=dataSubmit.SubmitData("CourierChangeAlipayAccount/"+Account+"/"+RealName+"/"+CourierName);
                                // Only the exact replies "OK" and "NO" are acted on, and any other
                                // reply shows nothing. Toasts go through runOnUiThread because
                                // this worker is not the UI thread.
                                if (strFromServer.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierAlipayAccount.this,"修改账号和名字成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success the courier is sent to CourierCourierCenter;
                                    // finish is not called, so this screen stays in the back
                                    // stack.
                                    Intent intent=new Intent(CourierAlipayAccount.this,CourierCourierCenter.class);
                                    startActivity(intent);
                                }else if (strFromServer.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierAlipayAccount.this,"修改账号和名字失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else {
                        Toast.makeText(CourierAlipayAccount.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens CourierCourierCenter as a new activity instead of finishing this one.
        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierAlipayAccount.this,CourierCourierCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Inflates the shared app_menu resource; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is handed to AppMenu.ShowMenu, and true is returned so the selection counts as
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(CourierAlipayAccount.this,item);
        return true;
    }
}
