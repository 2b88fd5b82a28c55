/*
 * First step of changing the password: shows the member's security question and checks the typed
 * answer before opening ChangePassword. onCreate starts a worker that fetches the question with
 * DataReturn and passes it through the main-thread Handler into QuestionTV. The verify button
 * requires a non-empty answer and a connection. A second worker then sends the member name, the
 * displayed question and the answer with DataSubmit. An OK reply shows a toast and starts
 * ChangePassword, NO shows a failure toast, and any other reply does nothing.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

/**
 * The layout is set directly, with no top bar binding. The Handler and thread field are shared
 * between onCreate, its workers and onStop.
 */
public class ChangePass extends Activity{

    //定义Handler
    Handler handler;

    //定义Thread
    Thread thread;

    /**
     * setContentView runs first so that the findViewById calls find the layout's views. Qtv and
     * Answer are locals captured by the Handler and the worker Runnables, so they must stay
     * effectively final. Looper.prepare gives each worker a Looper, so myLooper() is non-null when
     * quit is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //加载Activity对应的layout
        setContentView(R.layout.myselfcenter_change_pass);


        //显示商家勾选的密保问题
        TextView Qtv = (TextView)findViewById(R.id.QuestionTV);


        //实例化Handler
        handler = new Handler() {
            //重写handleMessage方法
            @Override
            public void handleMessage(Message msg) {
                //调用父类Message方法
                super.handleMessage(msg);
                //设置QuestionTV控件内容
                Qtv.setText(msg.obj.toString());

            }
        };

        //建立SharedPreferences文件
        SharedPreferences MemberNameInfo = getSharedPreferences("MemberName", MODE_PRIVATE);
        //获取SharedPreferences文件中内容
        final String MemberName = MemberNameInfo.getString("MemberName", " ");

        //实例化GetNetState
        final GetNetState ns = new GetNetState();
        //判断网络是否连接
        if(ns.IsConnected(this)) {
            //显示密保问题
            thread = new Thread(new Runnable() {
                //重写run()方法
                @Override
                public void run() {
                    //定义编码准备
                    Looper.prepare();
                    //实例化DataReturn
                    DataReturn datareturn = new DataReturn();
                    //调用DataReturn中的ReturnData()方法进行数据返回
                    String[] ReturnInfo = datareturn.ReturnData("SelectQuestionByMemberName/" + MemberName);
                    // Only the first element of the reply is used. It becomes msg.obj, and
                    // handleMessage shows it through toString().
                    String result = ReturnInfo[0];


                    //使用handler发送消息
                    Message msg = handler.obtainMessage();
                    //获取result
                    msg.obj = result;
                    //将msg发送到handler的handleMessage()函数中
                    handler.sendMessage(msg);
                    // Quitting before Looper.loop makes loop return immediately, so the worker
                    // ends right after sending the message.
                    Looper.myLooper().quit();
                    //消息接收循环
                    Looper.loop();
                }
            });
            //启动线程
            thread.start();
        }else{
            //显示网络未连接的Toast提示信息
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }



        //设置答案编辑框
        final EditText AnswerEditText = (EditText)findViewById(R.id.AnswerET);
        //定义VerifyAnswer按钮
        Button VerifyAnswer = (Button)findViewById(R.id.VerifyAnswer);
        //添加单击事件
        VerifyAnswer.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取答案编辑框中内容
                String Answer = AnswerEditText.getText().toString().trim();
                //判断EditText是否为空
                if(Answer.equals("")){
                    //显示输入框不能为空的Toast提示信息
                    Toast.makeText(ChangePass.this,"请您输入密码答案!",Toast.LENGTH_SHORT).show();
                }else{
                    //判断网络是否连接
                    if(ns.IsConnected(ChangePass.this)){
                        //验证密保问题答案
                        thread = new Thread(new Runnable() {
                            //重写run()方法
                            @Override
                            public void run() {
                                //定义编码准备
                                Looper.prepare();
                                //获取Question控件中内容
                                String Question = Qtv.getText().toString().trim();
                                //实例化DataSubmit
                                DataSubmit datasubmit = new DataSubmit();
                                //调用DataSubmit中的SubmitData()方法进行数据提交
                                String result = datasubmit.SubmitData("VerifyAnswer/" + Uri.encode(MemberName) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer));
                                //判断数据传送结果，验证成功跳转到下一个界面
                                if(result.equals("OK")){
                                    //显示验证成功的Toast
                                    runOnUiThread(new Runnable() {
                                        // runOnUiThread runs the toast on the main thread while
                                        // the worker goes on to start ChangePassword. The request
                                        // path was built with Uri.encode, so a question containing
                                        // a slash, such as a/b sent as a%2Fb, stays one path
                                        // segment.
                                        public void run() {
                                            Toast.makeText(ChangePass.this,"恭喜您，验证答案成功！",Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    //获取系统意图
                                    Intent intent = new Intent(ChangePass.this, ChangePassword.class);
                                    //启动活动
                                    startActivity(intent);
                                }else if(result.equals("NO")){
                                    //显示验证失败的Toast
                                    runOnUiThread(new Runnable() {
                                        // Only an exact NO reaches this branch. Any other reply
                                        // reaches neither branch and shows nothing.
                                        public void run() {
                                            Toast.makeText(ChangePass.this,"很抱歉，验证答案失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // The worker ends here whatever the reply was, so every click
                                // starts a fresh thread.
                                Looper.myLooper().quit();
                                //消息接收循环
                                Looper.loop();
                            }
                        });
                        //启动线程
                        thread.start();
                    }else{
                        //显示网络未连接的Toast提示信息
                        Toast.makeText(ChangePass.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        //获取返回按钮
        Button ReturnButton = (Button)findViewById(R.id.Return);
        //为返回按钮添加单击事件
        ReturnButton.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取系统意图
                Intent intent = new Intent(ChangePass.this, MemberCenter.class);
                //启动活动
                startActivity(intent);
            }
        });
    }

    /**
     * Adds nothing beyond Activity.finish.
     */
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    /**
     * Runs when the activity leaves the screen, for instance after ChangePassword or MemberCenter
     * is started.
     */
    @Override
    protected void onStop(){
        super.onStop();
        // Only the latest worker is interrupted, because each click overwrites the field.
        if (thread != null){
            // Sets the worker's interrupt flag. Whether a pending request stops early depends on
            // DataReturn or DataSubmit.
            thread.interrupt();
            // With the field null, a later onStop skips this block until another worker starts.
            thread = null;
        }
    }
    /**
     * Only delegates to the framework; the worker is handled in onStop.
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
        mAppMenu.ShowMenu(ChangePass.this, item);
        //显示item
        return true;
    }
}
