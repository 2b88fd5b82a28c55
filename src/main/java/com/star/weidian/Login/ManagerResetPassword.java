/*
 * Lets a manager set a new password, showing the name received in the ManagerName extra. Two
 * non-empty, matching entries are required, and the change is submitted on a background thread
 * only when the network is up. An "OK" reply shows a success toast and opens ManagerLogin, a "NO"
 * reply shows a failure toast, and any other reply shows nothing. mTopBar is supplied by
 * ButterKnife.bind before initTopBar uses it.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

//管理员重置密码
public class ManagerResetPassword extends Activity {

    QMUITopBarLayout mTopBar;

    /**
     * Same top bar as the login screen: the left logo closes this screen and the right overflow
     * button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("重置密码");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerResetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root= LayoutInflater.from(this).inflate(R.layout.login_manager_reset_password,null);
        ButterKnife.bind(this,root);

        initTopBar();
        setContentView(root);
        //接受用户名，然后回显在界面。
        final String ManagerName=getIntent().getExtras().getString("ManagerName");
        // The name shown here comes from the launching intent's extras, so this screen must be
        // started with a bundle that holds ManagerName.
        TextView ManagerNameTV=findViewById(R.id.ManagerNameTV);
        ManagerNameTV.setText(ManagerName);
        //密码，然后判断重置。
        final EditText passwordET=findViewById(R.id.password);
        final EditText passwordET2=findViewById(R.id.password2);

        Button ResetPasswordBT=findViewById(R.id.ResetPasswordBT);
        ResetPasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // password is final because the worker's Runnable reads it. Both entries are
                // trimmed before the match check, so " abc" and "abc " compare equal.
                final String password=passwordET.getText().toString().trim();
                String password2=passwordET2.getText().toString().trim();
                if(password.equals("")||password2.equals("")){
                    Toast.makeText(ManagerResetPassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
                }else{
                    if(password.equals(password2)){
                        GetNetState gns=new GetNetState();
                        boolean flag=gns.IsConnected(ManagerResetPassword.this);
                        if(flag){
                            thread=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds=new DataSubmit();
                                    // The path order is ManagerChangePassword/<encoded
                                    // password>/<name>; only the password goes through Uri.encode.
                                    String status=ds.SubmitData("ManagerChangePassword/"+Uri.encode(password)+"/"+ManagerName);
                                    if(status.equals("OK")){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ManagerResetPassword.this, "恭喜您，重置密码成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // Starts a new ManagerLogin from the worker thread; this
                                        // screen stays on the back stack.
                                        Intent intent = new Intent(ManagerResetPassword.this, ManagerLogin.class);
                                        startActivity(intent);
                                    }else if(status.equals("NO")){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ManagerResetPassword.this, "很抱歉，重置密码失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Quitting before loop() makes loop() return immediately, so
                                    // the worker ends after its single request.
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }else{
                            Toast.makeText(ManagerResetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ManagerResetPassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Latest reset worker thread; the click listener above assigns it, each click overwrites it,
     * and nothing stops it.
     */
    Thread thread=null;
    /**
     * Inflates and handles the shared app menu through AppMenu, always returning true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am=new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }


}
