/*
 * Screen where a logged-in manager views and edits their real name, email, mobile, address and
 * postcode. On create it checks manager login and reads the manager name from shared preferences.
 * When online, it starts a worker that fetches the five values and hands them to a main-thread
 * Handler, which fills the fields. The modify button requires all five to be non-empty. A second
 * worker then rechecks the manager through ManagerAccess, stamps the current time and submits the
 * values, opening ManagerShowInfo on an OK reply. That worker keeps a Looper running and registers
 * it so onDestroy can quit it.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerChangeInformation extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Written only under the loopers lock. From onDestroy on it is true, and keepLooper then quits
     * a new looper at once instead of storing it.
     */
    private boolean destroyed;

    /**
     * Call this on a worker after Looper.prepare, because it uses Looper.myLooper. The lock it
     * shares with onDestroy ensures each looper is either quit here or stored and quit there.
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


    /**
     * These are fields rather than locals because both the Handler and the modify listener read
     * them. They are assigned in onCreate.
     */
    private EditText RealNameET;
    private EditText EmailET;
    private EditText MobileET;
    private EditText AddressET;
    private EditText PostcodeET;

    // 绑定QMUITopBarLayout
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Built on the main thread in onCreate, so the fetch worker's message is handled there.
     */
    Handler handler;
    /**
     * Refers only to the latest started worker; each click that starts a submit replaces it.
     */
    Thread thread = null;

    // QMUITopBarLayout设置
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        Intent ReturnMsg = new Intent(ManagerChangeInformation.this, ReturnManagerCenter.class);
                        startActivity(ReturnMsg);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置系统状态栏为透明
        QMUIStatusBarHelper.translucent(this);

        // 绑定视图集和View
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_change_info, null);
        // Bound before initTopBar, which needs mTopBar to be set.
        ButterKnife.bind(this, view);

        // 初始化topbar
        initTopBar();

        // 显示视图
        setContentView(view);

        // 管理员登录验证
        LoginVerify loginverify = new LoginVerify();
        loginverify.ManagerLoginVerify(this);

        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // This is empty when no name is stored, and both requests then end with a slash and
        // nothing after it.
        final String ManagerName = sharedPreferences.getString("ManagerName", "");

        TextView ManagerNameTV = (TextView) findViewById(R.id.ManagerNameTV);
        ManagerNameTV.setText(ManagerName);

        // Looked up after setContentView, since findViewById searches the activity's content view.
        RealNameET = findViewById(R.id.RealNameET);
        EmailET = findViewById(R.id.EmailET);
        MobileET = findViewById(R.id.MobileET);
        AddressET = findViewById(R.id.AddressET);
        PostcodeET = findViewById(R.id.PostcodeET);

        // Fills all five fields from the fetch bundle. A missing key gives null, which leaves that
        // field empty.
        handler = new Handler(){
            @Override
            public void handleMessage(Message message){
                super.handleMessage(message);

                RealNameET.setText(message.getData().getString("RealName"));
                EmailET.setText(message.getData().getString("Email"));
                MobileET.setText(message.getData().getString("Mobile"));
                AddressET.setText(message.getData().getString("Address"));
                PostcodeET.setText(message.getData().getString("Postcode"));
            }
        };

        GetNetState Net = new GetNetState();
        // When offline, only a Toast is shown and the fields stay as laid out.
        if(Net.IsConnected(this)){

            final Runnable runnable;
            runnable = new Runnable() {

                @Override
                public void run() {
                    // This worker prepares a Looper but does not register it, because it quits
                    // that looper itself before looping.
                    Looper.prepare();

                    // 获取管理员个人信息
                    String RequestPath = "ManagerGetManagerInfoByManagerName/" + ManagerName ;
                    DataReturn ret = new DataReturn();
                    // The reply is read by position: 0 is the real name, 1 the email, 2 the
                    // mobile, 3 the address and 4 the postcode. It needs at least five entries or
                    // the bundle code below throws.
                    String tempString[] = ret.ReturnData(RequestPath);

                    // 信息传递
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();

                    bundle.putString("RealName", tempString[0]);
                    bundle.putString("Email", tempString[1]);
                    bundle.putString("Mobile", tempString[2]);
                    bundle.putString("Address", tempString[3]);
                    bundle.putString("Postcode", tempString[4]);

                    message.setData(bundle);
                    // The Handler runs on the main thread, so it fills the fields rather than this
                    // worker.
                    handler.sendMessage(message);
                    // Quitting before loop makes loop return right away, so the thread ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };

            thread = new Thread(runnable);
            thread.start();

        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are not trimmed, so a field holding only spaces counts as filled and
                // is sent as is.
                final String RealName = RealNameET.getText().toString();
                final String Email = EmailET.getText().toString();
                final String Mobile = MobileET.getText().toString();
                final String Address = AddressET.getText().toString();
                final String Postcode = PostcodeET.getText().toString();

                // All five must be non-empty; otherwise only a prompt Toast is shown and nothing
                // is sent.
                if((!RealName.equals("")) && (!Email.equals("")) && (!Mobile.equals("")) && (!Address.equals("")) && (!Postcode.equals(""))){
                    GetNetState Net = new GetNetState();
                    if(Net.IsConnected(ManagerChangeInformation.this)){

                        final Runnable runnable;
                        runnable = new Runnable() {

                            @Override
                            public void run() {
                                Looper.prepare();
                                // Registered right after prepare so onDestroy can end the loop at
                                // the bottom. If the screen is already gone, the looper is quit
                                // here.
                                keepLooper();

                                // 管理员账号验证
                                ManagerAccess access = new ManagerAccess();
                                // The manager name is checked again on this worker before anything
                                // is submitted. A false result only shows the expired-name Toast.
                                boolean accessresult = access.ManagerAccessByName(ManagerName);

                                // 验证成功，提交修改信息
                                if(accessresult)
                                {
                                    Time temptime = new Time();
                                    temptime.setToNow();
                                    // Local time in year-month-day hour:minute:second form with
                                    // zero-padded fields. It contains a space and colons and goes
                                    // into the path as is.
                                    String ModifyTime = temptime.format("%Y-%m-%d %H:%M:%S");

                                    // 提交修改信息
                                    String RequestPath = "ManagerChangeInfoByManagerName/" + RealName + "/" + Email + "/" + Mobile + "/" + Address + "/" + Postcode + "/" + ModifyTime + "/" + ManagerName;
                                    DataSubmit submit = new DataSubmit();
                                    String tempString = submit.SubmitData(RequestPath);

                                    // 反馈信息
                                    if(tempString.equals("OK")){
                                        Toast.makeText(ManagerChangeInformation.this, "恭喜您，修改个人信息成功！", Toast.LENGTH_LONG).show();

                                        Intent ShowMsgIntent = new Intent(ManagerChangeInformation.this, ManagerShowInfo.class);
                                        // Opens ManagerShowInfo from this worker, and this screen
                                        // is not finished.
                                        startActivity(ShowMsgIntent);
                                    }
                                    else if(tempString.equals("NO")){
                                        Toast.makeText(ManagerChangeInformation.this, "很抱歉，修改个人信息失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(ManagerChangeInformation.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }

                                // Keeps the thread alive so the Toasts above can display. It
                                // returns when the looper is quit, either in keepLooper or in
                                // onDestroy.
                                Looper.loop();
                            }
                        };

                        thread = new Thread(runnable);
                        thread.start();
                    }
                    else{
                        Toast.makeText(ManagerChangeInformation.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(ManagerChangeInformation.this, "请您输入个人信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ReturnBT = findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ManagerManagerCenter without finishing this screen.
                Intent ReturnManagerCenter = new Intent(ManagerChangeInformation.this, ManagerManagerCenter.class);
                startActivity(ReturnManagerCenter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Marking destroyed and quitting every stored looper under one lock stops each registered
        // worker, and any later worker sees the flag in keepLooper.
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
