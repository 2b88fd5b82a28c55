/*
 * Lets a logged-in member set a new password; the two entries must be non-empty and equal before
 * anything is sent. onCreate binds the top bar through ButterKnife, reads the member name from the
 * MemberName preferences and wires the two buttons. The submit button starts a worker that sends
 * the encoded new password and member name with DataSubmit. An OK reply shows a toast and starts
 * MemberCenter, NO shows a failure toast, and any other reply does nothing. onStop interrupts the
 * latest worker held in the thread field.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * mTopBar has package visibility so that ChangePassword_ViewBinding can assign it during
 * ButterKnife.bind.
 */
public class ChangePassword extends Activity {
    //创建QMUITopBarLayout对象
    QMUITopBarLayout mTopBar;

    //定义Thread
    Thread thread = null;

    /**
     * Needs mTopBar assigned, so it runs only after ButterKnife.bind in onCreate. The left button
     * finishes this activity, and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        //为顶部导航栏添加返回图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            //定义单击事件
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        //为顶部导航栏添加标题
        mTopBar.setTitle("更改密码");
        //为顶部导航栏设置右侧图标
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            //定义单击事件
            @Override
            public void onClick(View v) {
                //获取系统意图
                Intent intent = new Intent(ChangePassword.this, ReturnCenter.class);
                //启动活动
                startActivity(intent);
            }
        });
    }

    /**
     * Order matters here: bind before initTopBar, and setContentView before findViewById. No
     * request is made on start. The only worker is created by the submit button, and the network
     * state is checked at the moment of the click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls Activity.onCreate, which every override must do.
        super.onCreate(savedInstanceState);
        //设置顶部导航栏为透明的状态栏
        QMUIStatusBarHelper.translucent(this);
        //使用layout布局Activity页面
        View mView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_change_password, null);
        //使用butterknife绑定界面上所有的控件
        ButterKnife.bind(this, mView);
        //初始化顶部导航栏
        initTopBar();
        //显示Activity界面效果
        setContentView(mView);

        //实例化LoginVerify
        LoginVerify loginverify = new LoginVerify();
        //判断用户是否进行登录
        loginverify.MemberLoginVerify(this);


        //密码
        final EditText passwordET = (EditText) findViewById(R.id.password);
        // The confirmation entry is only compared with the first entry and is never sent.
        final EditText passwordET2 = (EditText) findViewById(R.id.password2);

        //建立SharedPreferences文件
        SharedPreferences MemberNameInfo = getSharedPreferences("MemberName", MODE_PRIVATE);
        //获取SharedPreferences文件中内容
        final String MemberName = MemberNameInfo.getString("MemberName", "");

        //定义SubmitPassword按钮
        Button SubmitPassword = (Button) findViewById(R.id.ChangePassword);
        //添加单击事件
        SubmitPassword.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取EditText控件中内容
                final String password = passwordET.getText().toString().trim();
                // Both values are trimmed before the comparison, so "abc " and "abc" count as
                // equal and "abc" is what gets sent. Uri.encode then keeps a slash in the password
                // from splitting the request path; for example, a/b is sent as a%2Fb.
                final String password2 = passwordET2.getText().toString().trim();
                //判断EditText是否为空
                if (password.equals("") || password2.equals("")) {
                    //显示输入框不能为空的Toast提示信息
                    Toast.makeText(ChangePassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
                } else {
                    //判断Password和确认Password是否一致
                    if (password.equals(password2)) {
                        //实例化GetNetState
                        final GetNetState ns = new GetNetState();
                        //判断网络是否连接
                        if (ns.IsConnected(ChangePassword.this)) {
                            //修改密码
                            thread = new Thread(new Runnable() {
                                //重写run()方法
                                @Override
                                public void run() {
                                    //定义编码准备
                                    Looper.prepare();

                                    //实例化DataSubmit
                                    DataSubmit datasubmit = new DataSubmit();
                                    //调用DataSubmit中的SubmitData()方法进行数据提交
                                    String result = datasubmit.SubmitData("ChangePassword/" + Uri.encode(password) + "/" + Uri.encode(MemberName));
                                    //判断数据传送结果，修改成功跳转到会员中心
                                    if (result.equals("OK")) {
                                        //显示修改成功的Toast
                                        runOnUiThread(new Runnable() {
                                            // The toast runs on the main thread while the worker
                                            // moves on to start MemberCenter.
                                            public void run() {
                                                Toast.makeText(ChangePassword.this, "恭喜您，修改密码成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                        //获取系统意图
                                        Intent intent = new Intent(ChangePassword.this, MemberCenter.class);
                                        //启动活动
                                        startActivity(intent);
                                    } else if (result.equals("NO")) {
                                        //显示修改失败的Toast
                                        runOnUiThread(new Runnable() {
                                            // Reached only for an exact NO reply. The typed
                                            // passwords stay in place for another try.
                                            public void run() {
                                                Toast.makeText(ChangePassword.this, "很抱歉，修改密码失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // myLooper() is non-null only because Looper.prepare ran at
                                    // the start of run(). Quitting before loop lets loop return at
                                    // once, so the worker ends.
                                    Looper.myLooper().quit();
                                    //消息接收循环
                                    Looper.loop();
                                }
                            });
                            //启动线程
                            thread.start();
                        } else {
                            //显示网络未连接的Toast提示信息
                            Toast.makeText(ChangePassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //显示密码不相同的Toast提示信息
                        Toast.makeText(ChangePassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //获取返回按钮
        Button ReturnButton = (Button) findViewById(R.id.ReturnButton);
        //为返回按钮添加单击事件
        ReturnButton.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取系统意图
                Intent intent = new Intent(ChangePassword.this, MemberCenter.class);
                //启动活动
                startActivity(intent);
            }
        });
    }


    /**
     * Adds nothing beyond Activity.finish; the top bar's left button calls it.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs when the activity leaves the screen, such as after MemberCenter is started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only the latest worker is reachable, because each valid submit overwrites the field.
        if (thread != null) {
            // Sets the interrupt flag. How a pending request reacts depends on DataSubmit.
            thread.interrupt();
            // Clearing the field makes a later onStop skip this block until a new submit.
            thread = null;
        }
    }

    /**
     * Only delegates to the framework.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //初始化右上角三个竖着的点的菜单
    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {
        //实例化MenuInflater
        MenuInflater inflater = new MenuInflater(this);
        //引入app_menu.xml文件
        inflater.inflate(R.menu.app_menu, mMenu);
        //显示菜单
        return true;
    }

    //实现菜单监听事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //实例化AppMenu
        AppMenu mAppMenu = new AppMenu();
        //显示ShowMenu
        mAppMenu.ShowMenu(ChangePassword.this, item);
        //显示item
        return true;
    }
}
