/*
 * Lets a member whose name arrives in the launching intent set a new password. onCreate makes the
 * status bar translucent, inflates the layout, binds mTopBar through ButterKnife and builds the
 * top bar before showing the view. The reset button checks both fields on the main thread. A
 * worker thread then submits the change and reports the server's reply with toasts, opening the
 * login screen on success.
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

public class MemberResetPassword extends Activity {
    /**
     * Set by ButterKnife.bind in onCreate; initTopBar must run after that call or this field is
     * null.
     */
    QMUITopBarLayout mTopBar;
    Thread thread = null;

    private void initTopBar() {
        // The left logo closes this screen, and the right overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("重置密码");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent= new Intent(MemberResetPassword.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Activity透明状态栏--结合顶部标题栏代码简洁
        QMUIStatusBarHelper.translucent(this);   //调用半透明代码
        View root = LayoutInflater.from(this).inflate(R.layout.login_member_reset_password, null);
        // bind must come before initTopBar, which uses mTopBar. setContentView comes last, so the
        // top bar is ready before the view is shown.
        ButterKnife.bind(this, root);
        initTopBar();   //顶部右边按钮
        setContentView(root);

        //开始显示绑定的参数
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras containing MemberName; this name is shown and is
        // sent with the new password.
        final String MemberName = bundle.getString("MemberName");

        //绑定控件
        TextView MemberNametv = (TextView) findViewById(R.id.MemberNameTV);
        MemberNametv.setText(MemberName);
        final EditText password=(EditText)findViewById(R.id.password);
        final EditText password2=(EditText)findViewById(R.id.password2);

        final Button ResetPasswordBT = (Button) findViewById(R.id.ResetPasswordBT);
        ResetPasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so spaces alone count as empty, and leading or
                // trailing spaces never become part of the password.
                final String password_edit=password.getText().toString().trim();
                final String password_edit2=password2.getText().toString().trim();

                if (!password_edit.equals("") && !password_edit2.equals("")) {

                    if (password_edit.equals(password_edit2)){
                        GetNetState netState=new GetNetState();
                        if(netState.IsConnected(MemberResetPassword.this)){
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Uri.encode keeps slashes and spaces in the password or name
                                    // from splitting the path. For example, the password "a/b c"
                                    // is sent as "a%2Fb%20c", giving ChangePassword/a%2Fb%20c/
                                    // followed by the encoded name.
                                    final String msg = dataSubmit.SubmitData("ChangePassword" + "/" + Uri.encode(password_edit) + "/" + Uri.encode(MemberName));

                                    if (msg.equals("OK")) {
                                        // runOnUiThread moves the success toast from this worker
                                        // onto the main thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(MemberResetPassword.this, "恭喜您，重置密码成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                        //原路返回
                                        Intent intent;
                                        // Login is started directly from the worker, and this
                                        // activity stays on the back stack.
                                        intent= new Intent(MemberResetPassword.this, MemberLogin.class);
                                        startActivity(intent);

                                    }else if (msg.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(MemberResetPassword.this, "很抱歉，重置密码失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Quitting before loop means loop returns at once and the
                                    // worker ends.
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }else{
                            Toast.makeText(MemberResetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(MemberResetPassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MemberResetPassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and returning true marks each selection as
        // handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

}
