/*
 * Runs the reset-password screen for the promoter whose name arrives in the PromoterName extra of
 * the starting intent, and shows that name as text. On confirm, both password fields must be
 * non-empty and equal after trimming and the network must be up; the new password is then sent on
 * a worker thread. An "OK" reply posts a success toast and opens PromoterLogin, and "NO" posts a
 * failure toast.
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

public class PromoterResetPassword extends Activity{

    // 由 PromoterResetPassword_ViewBinding 绑定
    QMUITopBarLayout mTopBar;

    /**
     * Each valid confirm click replaces this with a new worker before starting it.
     */
    Thread thread = null;

    /**
     * Needs mTopBar set by ButterKnife.bind first; the logo closes this screen and the overflow
     * button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // 点击返回主界面
                finish();
            }
        });
        mTopBar.setTitle("重置密码");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterResetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {    // 创建
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.login_promoter_reset_password, null);

        // Bind before initTopBar so that mTopBar is not null, and set the content view before the
        // findViewById calls below.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);

        // The starting intent must carry an extras bundle with PromoterName: getExtras() returns
        // null when there are no extras, and the chained getString would then throw.
        final String PromoterName = getIntent().getExtras().getString("PromoterName"); // 获得推广员用户名

        TextView PromoterNameTV = (TextView) findViewById(R.id.PromoterNameTV);
        PromoterNameTV.setText(PromoterName);

        final EditText passwordET  = (EditText) findViewById(R.id.password);
        final EditText passwordET2 = (EditText) findViewById(R.id.password2);

        // 确认
        Button ResetPasswordBT = (Button) findViewById(R.id.ResetPasswordBT);
        ResetPasswordBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String password = passwordET.getText().toString().trim();
                String confirmPassword = passwordET2.getText().toString().trim();

                // The empty check comes first, so a blank field always gets the enter-password
                // toast, even when the two fields also differ.
                if (!password.equals("") && !confirmPassword.equals("")){
                    // The comparison uses the trimmed values, so "abc " and "abc" match and "abc"
                    // is what gets sent.
                    if (password.equals(confirmPassword)){
                        boolean isNetConnect = new GetNetState().IsConnected(PromoterResetPassword.this);
                        if (isNetConnect){  // 网络可用时
                            thread = new Thread(new Runnable() {
                                public void run() {     // 提交重置密码
                                    // Prepared so that Looper.myLooper() further down is not null.
                                    Looper.prepare();   //必需添加这一行

                                    DataSubmit submit = new DataSubmit();   // 提交数据
                                    // Unlike login, the encoded password comes before the name:
                                    // password "p/1" for promoter "abc" becomes
                                    // "PromoterChangePassword/p%2F1/abc", with the slash encoded
                                    // so it stays within one path segment.
                                    String result = submit.SubmitData("PromoterChangePassword" + "/" + Uri.encode(password) + "/" + PromoterName);
                                    // Any reply other than "OK" or "NO" ends the worker without a
                                    // toast.
                                    if (result.equals("OK")){     // 重置密码成功
                                        // 弹出提示框，提示用户重置密码成功
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterResetPassword.this, "恭喜您，重置密码成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // 跳转到推广员登录
                                        Intent intent = new Intent(PromoterResetPassword.this, PromoterLogin.class);
                                        startActivity(intent);
                                    } else if (result.equals("NO")){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterResetPassword.this, "很抱歉，重置密码失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Calling quit() before loop() makes loop() return at once, so
                                    // the worker finishes here.
                                    Looper.myLooper().quit();
                                    Looper.loop();//必需添加这一行
                                }
                            });

                            thread.start();
                        } else{
                            Toast.makeText(PromoterResetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        Toast.makeText(PromoterResetPassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(PromoterResetPassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inflates the shared app_menu; returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // 导入使用布局文件
        MenuInflater inflater = new MenuInflater(this);   //将XML文件转换为Menu可使用的View对象
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    /**
     * Every selection goes to AppMenu.ShowMenu and is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        // 选中时，显示选择
        AppMenu yi = new AppMenu();
        yi.ShowMenu(this, item);
        return true;
    }
}
