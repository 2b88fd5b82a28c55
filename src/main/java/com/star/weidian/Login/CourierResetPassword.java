/*
 * Screen for setting a new courier password. It shows the name passed in the launching intent and
 * needs two non-empty password entries that match. The checks run in order: empty, then equality,
 * then connectivity; only then is the change submitted on a worker thread. An "OK" reply shows a
 * success toast and opens CourierLogin, and a "NO" reply shows a failure toast.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class CourierResetPassword extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("重置密码");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CourierResetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds the latest reset worker. Each valid press replaces it, and nothing in this class stops
     * it.
     */
    Thread thread=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View v= LayoutInflater.from(this).inflate(R.layout.login_courier_reset_password,null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        // The launching intent must carry extras. If it has none, getExtras returns null and the
        // next call throws a NullPointerException.
        Bundle bundle=getIntent().getExtras();
        final String CourierName=bundle.getString("CourierName");

        TextView CourierNameTV=(TextView)findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);

        final EditText passwordET=(EditText)findViewById(R.id.password);
        final EditText passwordET2=(EditText)findViewById(R.id.password2);

        Button ResetPasswordBT=(Button)findViewById(R.id.ResetPasswordBT);
        ResetPasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password=passwordET.getText().toString().trim();
                final String password2=passwordET2.getText().toString().trim();
                // The empty check comes first, so two blank fields report a missing password
                // rather than counting as a match.
                if(password.equals("")||password2.equals("")){
                    Toast.makeText(CourierResetPassword.this,"请您输入密码!",Toast.LENGTH_SHORT).show();
                }else if(password.equals(password2)){
                    GetNetState getNetState=new GetNetState();
                    if(getNetState.IsConnected(CourierResetPassword.this)){
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Prepares a Looper for this worker thread. It is quit and its
                                // loop ends just before the thread finishes.
                                Looper.prepare();
                                DataSubmit dataSubmit=new DataSubmit();
                                // The path places the password first and the name second, as
                                // "CourierChangePassword/<password>/<name>". Only the password is
                                // URL-encoded.
                                String result=dataSubmit.SubmitData("CourierChangePassword/"+Uri.encode(password)+"/"+CourierName);
                                if(result.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierResetPassword.this,"恭喜您，重置密码成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success a new CourierLogin is started from the worker
                                    // thread. This screen itself is not finished.
                                    Intent intent =new Intent(CourierResetPassword.this, CourierLogin.class);
                                    startActivity(intent);
                                }else if(result.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierResetPassword.this,"很抱歉，重置密码失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                // Quitting before loop() makes loop() return at once, so the
                                // thread ends.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(CourierResetPassword.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Shown when both fields are filled but differ, for example "abc" and "abd".
                    Toast.makeText(CourierResetPassword.this,"新密码与确认密码不一致，请您重新输入!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
