/*
 * Sets a new password for the deliverer whose name arrives in the starting intent. The name is
 * shown as read-only text. When both password fields match, are not empty and the network is up, a
 * worker thread submits the URI-encoded password with the name. An "OK" reply opens a new login
 * screen and "NO" shows a failure toast. The top bar and options menu work the same way as on the
 * login screen.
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

public class DelivererResetPassword extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate through DelivererResetPassword_ViewBinding.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;  //申明界面上的顶部状态bar
    /**
     * Replaced on each valid click, and this class never interrupts it.
     */
    Thread thread=null;  //利用子线程提交数据给服务器

    /**
     * Must run after ButterKnife.bind, otherwise mTopBar is null.
     */
    private void initTopBar() {
        //申明左侧返回按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();   //如果点击了返回按钮，则结束当前界面，返回到原来的程序
                    }
                });
        //申明显示在顶部的标题
        mTopBar.setTitle("重置密码");
        //申明右侧返回菜单按钮，使用应用中的统一返回菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(DelivererResetPassword.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);      //启用状态栏沉浸
        //申明按照布局定义的View界面
        View root = LayoutInflater.from(this).inflate(R.layout.login_deliverer_reset_password,null);
        ButterKnife.bind(this,root);     //生成View和控件的绑定
        initTopBar();  //显示顶部标题和返回菜单
        setContentView(root);  //设置当前的View界面
        // The screen must be started with extras that carry "DelivererName". Without extras,
        // getExtras() returns null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        final String DelivererName = bundle.getString("DelivererName");
        TextView Nametv=(TextView)findViewById(R.id.DelivererNameTV);
        Nametv.setText(DelivererName);
        final EditText passwordET=(EditText)findViewById(R.id.passwordET);
        final EditText passwordET2=(EditText)findViewById(R.id.passwordET2);
        Button resetPasswordBT = (Button) findViewById(R.id.ResetPasswordBT);
        resetPasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both entries are trimmed before they are compared, so "abc " and "abc" count as
                // a match.
                final String password = passwordET.getText().toString().trim();
                String password2 = passwordET2.getText().toString().trim();
                if (password.equals("") || password2.equals("")) {
                    Toast.makeText(DelivererResetPassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
                } else {
                    // The two fields are checked for a match only after both are known to be
                    // non-empty.
                    if (password.equals(password2)) {
                        GetNetState getNetState = new GetNetState();
                        // If there is no connection a toast is shown at once and no thread is
                        // started.
                        if (getNetState.IsConnected(DelivererResetPassword.this)) {
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // This thread's Looper is quit before loop() is entered
                                    // (370–371), so the thread ends right after the request.
                                    Looper.prepare();
                                    // The password comes first in the path, followed by the name:
                                    // for password "a b" and name "li" the path is
                                    // "DelivererChangePassword/a%20b/li".
                                    String temp = new DataSubmit().SubmitData("DelivererChangePassword/"+Uri.encode(password)+"/"+DelivererName);
                                    // Any reply other than "OK" or "NO" shows nothing.
                                    if (temp.equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(DelivererResetPassword.this, "恭喜您，重置密码成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        //跳转到登录
                                        Intent intent = new Intent(DelivererResetPassword.this, DelivererLogin.class);
                                        // Opens a new DelivererLogin from the worker thread
                                        // without finishing this screen, so this screen stays on
                                        // the back stack.
                                        startActivity(intent);
                                    } else if (temp.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(DelivererResetPassword.this, "很抱歉，重置密码失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            // onClick returns at once, and the outcome is reported later from the
                            // worker.
                            thread.start();
                        } else
                            Toast.makeText(DelivererResetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DelivererResetPassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(DelivererResetPassword.this);
        // Uses the shared app menu resource, as the login screen does.
        inflater.inflate(R.menu.app_menu,menu);  //导入应用中的统一菜单按钮
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu, and true marks it as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(DelivererResetPassword.this, item);  //根据菜单项显示内容
        return true;
    }
}
