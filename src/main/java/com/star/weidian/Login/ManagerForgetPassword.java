/*
 * Helps a manager who forgot the password: it shows the manager's security question and checks the
 * typed answer. When the screen opens, a worker thread fetches the question for the name passed
 * in, and a Handler bound to the UI thread puts it into the question view. The Verify button
 * requires both a shown question and a non-empty answer, then sends the name, question and answer
 * on a second worker. A non-empty password in the reply opens ManagerResetPassword with the name
 * and that password. onStop interrupts whichever worker was started last.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 管理员忘记密码，显示密保问题，验证密保答案
 */
public class ManagerForgetPassword extends Activity {

    /**
     * Bound by ButterKnife.bind in onCreate through ManagerForgetPassword_ViewBinding.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;  //申明界面上的顶部状态bar
    /**
     * Shared by the question fetch and the answer check. Each start overwrites it, and onStop
     * interrupts only the thread it holds at that moment.
     */
    Thread thread;  //利用子线程提交数据给服务器
    /**
     * Created in onCreate on the UI thread, so its messages are handled on the main looper, where
     * touching Qtv is allowed.
     */
    Handler handler; //主线程与子线程之间的桥梁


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
        mTopBar.setTitle("忘记密码");
        //申明右侧返回菜单按钮，使用应用中的统一返回菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ManagerForgetPassword.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用状态栏沉浸
        QMUIStatusBarHelper.translucent(this);
        //申明按照布局定义的View界面
        View root = LayoutInflater.from(this).inflate(R.layout.login_manager_forget_password, null);
        ButterKnife.bind(this, root);
        initTopBar();  //显示顶部标题和返回菜单
        setContentView(root);  //设置当前的View界面

        Bundle bundle = this.getIntent().getExtras();
        // The screen must be started with extras that carry "ManagerName". The name is used both
        // for display and in both requests.
        final String ManagerName = bundle.getString("ManagerName");
        TextView Nametv=(TextView)findViewById(R.id.ManagerNameTV);
        Nametv.setText(ManagerName);

        final TextView Qtv=(TextView)findViewById(R.id.QuestionTV);
        // The no-argument Handler constructor takes the current thread's Looper, which here is the
        // UI thread's.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj holds the question string sent by the fetch thread.
                String str = msg.obj.toString();
                Qtv.setText(str);
            }
        };
        GetNetState getNetState=new GetNetState();
        if (getNetState.IsConnected(this)) {
            //利用子线程获取管理员密保问题
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();   //进入Looper循环
                    DataReturn dataReturn = new DataReturn();
                    // The name is not encoded in this path, although it is encoded in the answer
                    // check below.
                    String[] data=dataReturn.ReturnData("ManagerGetQuestionByManagerName/" + ManagerName);
                    String question = data[0] ;
                    // obtainMessage reuses a pooled Message whose target is already this handler.
                    Message msg = handler.obtainMessage();
                    msg.obj = question;
                    handler.sendMessage(msg);
                    // Quitting before loop() makes loop() return at once, so the thread ends after
                    // one request.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        final EditText AnswerET=(EditText)findViewById(R.id.AnswerET);
        Button VerifyAnswerBT=(Button)findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty question means the fetch has not put its result into the view, so
                // verification is blocked until it does.
                final String Question = Qtv.getText().toString();
                if (Question.equals("")) {
                    Toast.makeText(ManagerForgetPassword.this, "密保问题未显示!", Toast.LENGTH_SHORT).show();
                } else {
                    final String Answer = AnswerET.getText().toString().trim();
                    if (Answer.equals("")) {
                        Toast.makeText(ManagerForgetPassword.this, "请您输入问题答案!", Toast.LENGTH_SHORT).show();
                    } else {
                        //利用子线程验证管理员答案，返回该管理员密码
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();   //进入Looper循环
                                DataReturn dataReturn = new DataReturn();
                                // All three parts are URI-encoded; for answer "a b" the last
                                // segment becomes "a%20b".
                                String[] data=dataReturn.ReturnData("ManagerGetPasswordByAnswer/" + Uri.encode(ManagerName)+"/"+Uri.encode(Question)+"/"+Uri.encode(Answer));
                                String password = data[0] ;
                                // A non-empty reply counts as a correct answer, and that reply is
                                // passed on as the current password.
                                if (!password.equals("")) {
                                    Intent intent = new Intent(ManagerForgetPassword.this, ManagerResetPassword.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("ManagerName",ManagerName);  //传递到重置密码界面
                                    bundle.putString("Password",password);
                                    intent.putExtras(bundle);
                                    // Started from the worker thread, and this screen is not
                                    // finished afterwards.
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ManagerForgetPassword.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });

                        thread.start();
                    }
                }
            }
        });
    }

    public void finish(){
        super.finish();
    }

    protected void onPause(){
        super.onPause();
    }

    /**
     * Runs when the screen leaves view. The thread reference is cleared so that a later onStop
     * does not interrupt the same thread again.
     */
    protected void onStop(){
        super.onStop();
        //中断子线程
        if(thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared app menu resource, as the other login screens do.
        MenuInflater inflater=new MenuInflater(ManagerForgetPassword.this);
        inflater.inflate(R.menu.app_menu,menu);  //导入应用中的统一菜单按钮
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu, and returning true marks it as consumed.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ManagerForgetPassword.this, item);  //根据菜单项显示内容
        return true;
    }
}
