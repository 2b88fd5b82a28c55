/*
 * Lets a logged-in deliverer set a new password. onCreate binds the top bar, checks the login,
 * reads the stored deliverer name and wires up the buttons. A click on the change button checks
 * both fields and the network, then starts a worker thread. That thread sends the request through
 * DataSubmit, shows a toast for an "OK" or "NO" reply on the UI thread, and opens the deliverer
 * center on success. The thread field is shared by the click handler and onStop, which interrupts
 * the thread and drops the reference.
 */
package com.star.weidian.DelivererInfo;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererChangePassword extends Activity {
    /**
     * Set when ButterKnife.bind runs in onCreate and null before that, so initTopBar can only run
     * after binding.
     */
    QMUITopBarLayout mTopBar;
    //定义线程
    Thread thread = null;

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * ReturnDelivererCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改密码");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DelivererChangePassword.this,ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: ButterKnife.bind must fill mTopBar before initTopBar uses it,
        // or those top bar calls throw a NullPointerException.
        super.onCreate(savedInstanceState);
        //状态栏透明化
        QMUIStatusBarHelper.translucent(this);
        //加载界面
        View view= LayoutInflater.from(this).inflate(R.layout.delivererinfo_change_password,null);
        //绑定注解
        ButterKnife.bind(this,view);
        //生成标题栏
        initTopBar();
        //加载XML文件（布局文件）
        setContentView(view);
        //读取用户登录信息
        LoginVerify loginVerify=new LoginVerify();
        // Whatever the login check does, the rest of onCreate still runs after it.
        loginVerify.DelivererLoginVerify(DelivererChangePassword.this);
        //获取密码框控件
        final EditText passwordEditText=this.findViewById(R.id.password);
        final EditText passwordEditText2=this.findViewById(R.id.password2);
        //获取用户信息
        SharedPreferences DelivererNameSharedPreferences = getSharedPreferences("DelivererName", MODE_PRIVATE);
        // Falls back to an empty string when no name was saved, and that value goes into the
        // request path unchanged, so the path then ends in "/".
        final String DelivererName = DelivererNameSharedPreferences.getString("DelivererName", "");
        //为修改密码按钮添加监听器
        Button ChangePasswordBT=this.findViewById(R.id.ChangePasswordBT);
        // The checks run in this order: both fields non-empty, then equal, then network up; only
        // the first failing check shows its toast. Fields are not trimmed, so "abc" and "abc "
        // count as different and a single space counts as a password.
        ChangePasswordBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //获取密码框中的字符串
                final String password=passwordEditText.getText().toString();
                String password2=passwordEditText2.getText().toString();
                //如果两个密码框中都有密码
                if(!password.equals("")&&!password2.equals("")){
                    //如果两个密码相同
                    if(password.equals(password2)){
                        //测试此时网络是否畅通
                        GetNetState getNetState=new GetNetState();
                        // Reached only when both fields hold the same non-empty text.
                        boolean ht=getNetState.IsConnected(DelivererChangePassword.this);
                        if(ht){
                            //开启线程
                            thread=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    // Only the password is Uri-encoded, so a password such as
                                    // "a/b" becomes "a%2Fb" and stays one path segment; for the
                                    // name "li" the path is "DelivererChangePassword/a%2Fb/li".
                                    String path="DelivererChangePassword/"+Uri.encode(password)+"/"+DelivererName;
                                    DataSubmit dataSubmit=new DataSubmit();
                                    // This call runs off the UI thread, and any reply other than
                                    // "OK" or "NO" shows nothing to the user.
                                    String state=dataSubmit.SubmitData(path);
                                    //如果从服务器上获得了状态信号
                                    if(state.equals("OK")){//更改修改成功
                                        // Toasts must be shown on the UI thread, so both replies
                                        // post back through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(DelivererChangePassword.this,"恭喜您，修改密码成功！",Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // Starting the activity from this worker thread is
                                        // allowed, and finish is not called, so this screen stays
                                        // under the deliverer center.
                                        Intent intent=new Intent(DelivererChangePassword.this, DelivererDelivererCenter.class);
                                        startActivity(intent);
                                    }else if(state.equals("NO")){//更改修改不成功
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(DelivererChangePassword.this,"很抱歉，修改密码失败了！",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Quitting before loop() makes loop() return at once, so the
                                    // prepared Looper never blocks and the thread ends once the
                                    // reply is handled.
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            // Each valid click starts a new thread and overwrites the field, so
                            // onStop reaches only the latest one.
                            thread.start();
                        }else{
                            //网络无法连接的时候
                            Toast.makeText(DelivererChangePassword.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(DelivererChangePassword.this,"新密码与确认密码不一致，请您重新输入!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Shown when either field is empty.
                    Toast.makeText(DelivererChangePassword.this,"请您输入密码!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //获取返回按钮
        Button ReturnBT=this.findViewById(R.id.ReturnBT);
        // Opens DelivererDelivererCenter instead of finishing, so this screen stays in the back
        // stack.
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回、关闭
                Intent intent=new Intent(DelivererChangePassword.this,DelivererDelivererCenter.class);
                startActivity(intent);
            }
        });
    }
    //当界面移除时，这个生命周期被调用
    @Override
    public void finish() {
        super.finish();
    }
    //当暂停时，这个生命周期被调用
    @Override
    protected void onPause() {
        super.onPause();
    }
    //当停止时，这个生命周期被调用
    @Override
    protected void onStop() {
        // interrupt only sets the worker's interrupt flag; clearing the field lets a later click
        // start a fresh thread.
        super.onStop();
        //线程停止
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    //当销毁时，这个生命周期被调用
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu,menu);
        return true;
    }

    //选择菜单栏
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is passed to AppMenu.ShowMenu and reported as handled by returning true.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
