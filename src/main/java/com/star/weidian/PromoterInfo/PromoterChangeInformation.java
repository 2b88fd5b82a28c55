/*
 * Lets the logged-in promoter view and edit their real name, email, mobile, address and postcode.
 * onCreate binds the top bar, checks the login and reads the promoter name from shared
 * preferences. When online, it fetches the current values on a worker thread and passes them to a
 * main-thread Handler, which fills the five fields. The modify button requires all five fields
 * after trimming, then submits them with the current time on another worker thread. It shows the
 * outcome on the UI thread and, on success, opens the info display screen.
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
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterChangeInformation extends Activity {
    /**
     * Holds the most recent worker thread; the fetch and each submit overwrite it.
     */
    Thread thread = null;
    /**
     * Built in onCreate on the main thread, so handleMessage runs there and may set the fields.
     */
    Handler handler;
    QMUITopBarLayout mTopBar;
    /**
     * These five edit fields are shared by the fetch handler, which fills them, and the modify
     * listener, which reads them.
     */
    private EditText RealNameET = null;
    private EditText EmailET = null;
    private EditText MobileET = null;
    private EditText AddressET = null;
    private EditText PostcodeET = null;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PromoterChangeInformation.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(PromoterChangeInformation.this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterinfo_change_information,null);
        // Must run before initTopBar, since binding is what assigns mTopBar.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        LoginVerify login = new LoginVerify();
        login.PromoterLoginVerify(this);
        //获得用户名
        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        // Empty when the preference is unset; the fetch and submit paths still use it as the last
        // path segment.
        final String PromoterName = sp.getString("PromoterName","");
        TextView tv = findViewById(R.id.PromoterNameTV);
        tv.setText(PromoterName);
        RealNameET = findViewById(R.id.RealNameET);
        EmailET = findViewById(R.id.EmailET);
        MobileET = findViewById(R.id.MobileET);
        AddressET = findViewById(R.id.AddressET);
        PostcodeET = findViewById(R.id.PostcodeET);
        // Reads the five keys written by the fetch thread, so the key names here and there must
        // match.
        handler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                RealNameET.setText(msg.getData().getString("RealName"));
                EmailET.setText(msg.getData().getString("Email"));
                MobileET.setText(msg.getData().getString("Mobile"));
                AddressET.setText(msg.getData().getString("Address"));
                PostcodeET.setText(msg.getData().getString("Postcode"));
            }
        };
        // This instance is kept and reused by the modify listener for its own connectivity check
        // at click time.
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterChangeInformation.this)) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Reply entries are mapped by position: 0 real name, 1 email, 2 mobile, 3
                    // address, 4 postcode. The array therefore needs at least five entries.
                    String[] temp = dr.ReturnData("GetPromoterInfoByPromoterName/"+PromoterName);
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("RealName",temp[0]);
                    b.putString("Email",temp[1]);
                    b.putString("Mobile",temp[2]);
                    b.putString("Address",temp[3]);
                    b.putString("Postcode",temp[4]);
                    msg.setData(b);
                    // Delivered to handleMessage on the main thread, where the fields are set.
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            thread = new Thread(runnable);
            thread.start();
        } else {
            Toast.makeText(PromoterChangeInformation.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        Button ModifyBT = findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String RealName = RealNameET.getText().toString().trim();
                final String Email = EmailET.getText().toString().trim();
                final String Mobile = MobileET.getText().toString().trim();
                final String Address = AddressET.getText().toString().trim();
                final String Postcode = PostcodeET.getText().toString().trim();
                // Every field must be non-empty after trimming. Otherwise no request is made and a
                // prompt is shown.
                if ((!RealName.equals("")) && (!Email.equals("")) && (!Mobile.equals("")) &&
                        (!Address.equals("")) && (!Postcode.equals(""))) {
                    if (ns.IsConnected(PromoterChangeInformation.this)) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                Time t = new Time();
                                t.setToNow();//取得系统时间
                                // Formats local time as year-month-day, then hour:minute:second,
                                // with a four-digit year and two digits for each other part.
                                String timeStr = t.format("%Y-%m-%d %H:%M:%S");//时间的格式
                                DataSubmit ds = new DataSubmit();
                                // Path segments in order are real name, email, mobile, address,
                                // postcode, timestamp and promoter name. For example, values a, b,
                                // c, d, e, time T and promoter p give
                                // ChangeInfoByPromoterName/a/b/c/d/e/T/p.
                                String temp = ds.SubmitData("ChangeInfoByPromoterName/"+RealName+"/"+Email+"/"+Mobile+"/"+Address+"/"+Postcode+"/"+timeStr+"/"+PromoterName);
                                // Only OK and NO are handled, and any other reply produces no
                                // message. Toasts go through runOnUiThread, while the success
                                // navigation is started directly from this worker thread.
                                if (temp.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterChangeInformation.this,"恭喜您，修改个人信息成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success the info display screen opens, and this screen
                                    // remains beneath it.
                                    Intent intent = new Intent(PromoterChangeInformation.this,PromoterShowInfo.class);
                                    startActivity(intent);
                                } else if (temp.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterChangeInformation.this,"很抱歉，修改个人信息失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        };
                        thread = new Thread(runnable);
                        thread.start();
                    } else {
                        Toast.makeText( PromoterChangeInformation.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText( PromoterChangeInformation.this,"请您输入个人信息!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button ReturnBT = findViewById(R.id.ReturnBT);
        // Opens the promoter centre without finishing this screen.
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterChangeInformation.this,PromoterPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
}
