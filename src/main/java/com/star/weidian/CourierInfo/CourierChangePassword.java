/*
 * Lets a logged-in courier set a new password. onCreate inflates the layout, binds the top bar
 * through ButterKnife, runs the login check and reads the courier name saved in the CourierName
 * preferences. The change button checks the two entries on the UI thread. It then starts a worker
 * thread that submits a path built from the encoded password and the courier name through
 * DataSubmit, and reacts to an OK or NO reply. onStop interrupts the last worker thread that was
 * started.
 */
package com.star.weidian.CourierInfo;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierChangePassword extends Activity {
    /**
     * Filled in by ButterKnife.bind in onCreate and null until then, so initTopBar must run after
     * binding.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Holds the most recently started submit thread so onStop can interrupt it; each click that
     * passes the checks replaces it.
     */
    Thread thread = null;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCourierCenter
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

        mTopBar.setTitle("更改密码");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CourierChangePassword.this, ReturnCourierCenter.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏为全透明
        QMUIStatusBarHelper.translucent(this);

        // Inflated with no parent so the same root can be bound first and then set as the content
        // view.
        View RootView = LayoutInflater.from(this).inflate(R.layout.courierinfo_change_password, null);

        ButterKnife.bind(this,RootView);

        // Must come after the bind call, because it dereferences mTopBar.
        initTopBar();

        setContentView(RootView);

        //检测是否已经登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        // These lookups come after setContentView, since findViewById searches the content view.
        final EditText passwordEditText = (EditText)findViewById(R.id.password);

        final EditText passwordEditText2 = (EditText)findViewById(R.id.password2);

        SharedPreferences sp = getSharedPreferences("CourierName", MODE_PRIVATE);        //拿到本地名为CourierName的文件
        // An empty string comes back when no name was saved, and that value is used as-is in the
        // request path.
        final String CourierName = sp.getString("CourierName", "");           //读取登录时保存的快递员名

        Button ChangePasswordBT = (Button)findViewById(R.id.ChangePasswordBT);
        ChangePasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                String password2 = passwordEditText2.getText().toString();

                // Passwords are not trimmed, so spaces count as characters; only a fully empty
                // field triggers this prompt.
                if(password.equals("") || password2.equals("")){
                    Toast.makeText(CourierChangePassword.this,"请您输入密码!",Toast.LENGTH_SHORT).show();
                }else if(!password.equals(password2)){
                    Toast.makeText(CourierChangePassword.this,"新密码与确认密码不一致，请您重新输入!",Toast.LENGTH_SHORT).show();
                }else {
                    //判断网络是否已经连接
                    GetNetState netState = new GetNetState();
                    // The request runs only when connected; otherwise a toast is shown and no
                    // thread starts.
                    if (netState.IsConnected(CourierChangePassword.this)){//如果网络已经连接
                        class MyRunnable implements Runnable {
                            @Override
                            public void run() {
                                // Prepares a Looper for this worker thread; the toasts themselves
                                // are posted to the UI thread through runOnUiThread.
                                Looper.prepare();
                                // Uri.encode escapes the password so a slash cannot add a path
                                // segment: "a/b" becomes "a%2Fb", and a name of Tom gives
                                // CourierChangePassword/a%2Fb/Tom.
                                String url = "CourierChangePassword/" + Uri.encode(password) + "/" + CourierName;
                                DataSubmit dataSubmit = new DataSubmit();

                                // Runs on the worker thread; the reply is matched only against OK
                                // and NO, and any other text shows no message and leaves the
                                // screen open.
                                String Verify = dataSubmit.SubmitData(url);
                                if (Verify.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierChangePassword.this, "恭喜您，修改密码成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // After success the courier center is started from the worker
                                    // thread, and this screen is not finished.
                                    Intent intent = new Intent(CourierChangePassword.this, CourierCourierCenter.class);
                                    startActivity(intent);
                                } else if (Verify.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierChangePassword.this, "很抱歉，修改密码失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }
                        thread = new Thread(new MyRunnable());
                        thread.start();
                    } else {
                        Toast.makeText(CourierChangePassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens the courier center without finishing this screen.
        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierChangePassword.this, CourierCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the pending submit thread once the screen is no longer visible, then drops
        // the reference so a later stop does nothing.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /******************以下为实现菜单对话框功能所需代码************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //新建MenuInflater对象，用R.menu.app_menu资源文件为当前活动创建菜单，
        //菜单项添加到onCreateOptionsMenu方法传入的menu中
        MenuInflater inflater = new MenuInflater(this);
        // Returning true lets the menu built from app_menu be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //创建菜单，根据菜单打开对应页面
        AppMenu appMenu = new AppMenu();
        // Every item is handed to AppMenu and reported as handled by returning true.
        appMenu.ShowMenu(this,item);
        return true;
    }
    /************************************************************/
}
