/*
 * Shows a logged-in member's stored profile (real name, email, mobile, address, postcode) in
 * editable fields and sends the edited values back to the server. onCreate binds the top bar
 * through ButterKnife and reads the member name from the MemberName preferences. It then starts a
 * background thread that fetches the profile with DataReturn and passes the five values to the
 * main-thread Handler, which fills the fields. The modify button requires every field to be
 * non-empty and a connection, then a second thread submits the values plus a timestamp with
 * DataSubmit and reacts to an OK or NO reply. The thread field holds only the most recent worker,
 * which onStop interrupts.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * The Handler, the five EditText fields and the thread field are shared between onCreate, the
 * worker threads it starts and onStop. mTopBar has package visibility so that
 * ChangeInformation_ViewBinding, in the same package, can assign it during ButterKnife.bind.
 */
public class ChangeInformation extends Activity{
    //定义Handler
    Handler handler;
    //创建QMUITopBarLayout对象
    QMUITopBarLayout mTopBar;

    //定义RealNameET
    private EditText RealNameET;
    //定义EmailET
    private EditText EmailET;
    //定义MobileET
    private EditText MobileET;
    //定义AddressET
    private EditText AddressET;
    //定义PostcodeET
    private EditText PostcodeET;

    //定义Thread
    Thread thread = null;


    /**
     * Reads mTopBar, so it must run after ButterKnife.bind has assigned that field, or the first
     * call would throw a NullPointerException. The left button finishes this activity, and the
     * right overflow button opens ReturnCenter on top of it.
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
        mTopBar.setTitle("更改信息");
        //为顶部导航栏设置右侧图标
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            //定义单击事件
            @Override
            public void onClick(View v) {
                //获取系统意图
                Intent intent = new Intent(ChangeInformation.this, ReturnCenter.class);
                //启动活动
                startActivity(intent);
            }
        });
    }


    /**
     * The steps run in a fixed order. The layout is inflated and bound before initTopBar because
     * initTopBar uses mTopBar, and setContentView comes before every findViewById because the
     * activity only searches its content view. The member name is read once and captured by both
     * workers, so it stays fixed for this activity's life. Each worker calls Looper.prepare so
     * that Looper.myLooper() is non-null at the end of run(). Because quit is called before loop,
     * loop returns at once and the thread ends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        // Calls Activity.onCreate, which the framework requires every override to do.
        super.onCreate(savedInstanceState);
        //设置顶部导航栏为透明的状态栏
        QMUIStatusBarHelper.translucent(this);
        //使用layout布局Activity页面
        View mView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_change_information, null);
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


        //建立SharedPreferences文件
        SharedPreferences MemberNameInfo = getSharedPreferences("MemberName", MODE_PRIVATE);
        //获取SharedPreferences文件中内容
        String MemberName = MemberNameInfo.getString("MemberName", "");

        //显示商家用户名
        TextView MemberNameTV = (TextView)findViewById(R.id.MemberNameTV);
        //MemberNameTV控件添加MemberName内容
        MemberNameTV.setText(MemberName);


        //获取RealNameET
        RealNameET = (EditText)findViewById(R.id.RealNameET);
        //获取EmailET
        EmailET = (EditText)findViewById(R.id.EmailET);
        //获取MobileET
        MobileET = (EditText)findViewById(R.id.MobileET);
        //获取AddressET
        AddressET = (EditText)findViewById(R.id.AddressET);
        //获取PostcodeET
        PostcodeET = (EditText)findViewById(R.id.PostcodeET);


        //实例化Handler
        handler = new Handler() {
            //重写handleMessage方法
            @Override
            public void handleMessage(Message msg) {
                //调用父类Message方法
                super.handleMessage(msg);
                //设置RealNameET控件内容
                RealNameET.setText(msg.getData().getString("RealName"));
                //设置EmailET控件内容
                EmailET.setText(msg.getData().getString("Email"));
                //设置MobileET控件内容
                MobileET.setText(msg.getData().getString("Mobile"));
                //设置AddressET控件内容
                AddressET.setText(msg.getData().getString("Address"));
                //设置PostcodeET控件内容
                PostcodeET.setText(msg.getData().getString("Postcode"));

            }
        };

        //实例化GetNetState
        final GetNetState ns = new GetNetState();
        //判断网络是否连接
        if(ns.IsConnected(this)){
            //获取商家个人信息
            thread = new Thread(new Runnable() {
                //重写run()方法
                @Override
                public void run() {
                    //定义编码准备
                    Looper.prepare();
                    //实例化DataReturn
                    DataReturn datareturn = new DataReturn();
                    //调用DataReturn中的ReturnData()方法进行数据返回
                    String[] ReturnInfo = datareturn.ReturnData("GetMemberInfoByMemberName/" + MemberName);


                    //使用handler发送消息
                    Message msg = handler.obtainMessage();
                    //传递数据
                    Bundle bundle = new Bundle();
                    //使用bundle传递数据
                    bundle.putString("RealName", ReturnInfo[0]);
                    // The reply array is read by position: 0 is the real name, 1 the email, 2 the
                    // mobile, 3 the address and 4 the postcode. The server's field order must
                    // match these keys, which handleMessage reads back by the same names. A reply
                    // with fewer than five entries would throw an ArrayIndexOutOfBoundsException
                    // here, on the worker thread.
                    bundle.putString("Email", ReturnInfo[1]);
                    bundle.putString("Mobile", ReturnInfo[2]);
                    bundle.putString("Address", ReturnInfo[3]);
                    bundle.putString("Postcode", ReturnInfo[4]);
                    //bundle传递消息
                    msg.setData(bundle);
                    //将msg发送到handler的handleMessage()函数中
                    handler.sendMessage(msg);
                    //结束消息队列，使线程能够退出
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


        //定义ModifyBT按钮
        Button ModifyBT = (Button)findViewById(R.id.ModifyBT);
        //添加单击事件
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取RealNameET控件中内容
                String RealName = RealNameET.getText().toString().trim();
                //获取EmailET控件中内容
                String Email = EmailET.getText().toString().trim();
                //获取MobileET控件中内容
                String Mobile = MobileET.getText().toString().trim();
                //获取AddressET控件中内容
                String Address = AddressET.getText().toString().trim();
                //获取PostcodeET控件中内容
                String Postcode = PostcodeET.getText().toString().trim();
                //判断EditText是否为空
                if (RealName.equals("") || Email.equals("") || Mobile.equals("") || Address.equals("") || Postcode.equals("")) {
                    //显示输入框不能为空的Toast提示信息
                    Toast.makeText(ChangeInformation.this, "请您输入个人信息!", Toast.LENGTH_SHORT).show();
                } else {
                    //判断网络是否连接
                    if (ns.IsConnected(ChangeInformation.this)) {
                        //修改个人信息
                        thread = new Thread(new Runnable() {
                            //重写run()方法
                            @Override
                            public void run() {
                                //定义编码准备
                                Looper.prepare();
                                //实例化Time
                                Time t = new Time();
                                //获取设置相关的当前时间
                                t.setToNow();
                                //定义年月日的当前时间
                                String localDate = t.format("%Y-%m-%d %H:%M:%S");
                                //实例化DataSubmit
                                DataSubmit datasubmit = new DataSubmit();
                                //调用DataSubmit中的SubmitData()方法进行数据提交
                                String result = datasubmit.SubmitData("ChangeInfoByMemberName/" + RealName + "/" + Email + "/" + Mobile + "/" + Address + "/" + Postcode + "/" + localDate + "/" + MemberName);
                                //判断数据传送结果，修改成功跳转到个人信息界面
                                if (result.equals("OK")) {
                                    //显示修改成功的Toast
                                    handler.post(new Runnable() {
                                        // The Handler was created on the main thread, so post
                                        // queues this Runnable there. The worker thread does not
                                        // wait for the toast and goes straight on to start
                                        // ShowInfo.
                                        @Override
                                        public void run() {
                                            // Uses LENGTH_LONG, unlike the failure message, so the
                                            // success text stays up longer while ShowInfo opens.
                                            Toast.makeText(ChangeInformation.this, "恭喜您，修改个人信息成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    //获取系统意图
                                    Intent intent = new Intent(ChangeInformation.this, ShowInfo.class);
                                    //启动活动
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    //显示修改失败的Toast
                                    handler.post(new Runnable() {
                                        // Only a reply exactly equal to NO reaches this branch.
                                        // Any other reply shows no message and leaves the user on
                                        // this screen.
                                        @Override
                                        public void run() {
                                            // The entered values stay in the fields, so the user
                                            // can edit them and press the button again, which
                                            // starts a new worker and overwrites the thread field.
                                            Toast.makeText(ChangeInformation.this, "很抱歉，修改个人信息失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                //结束消息队列，使线程能够退出
                                Looper.myLooper().quit();
                                //消息接收循环
                                Looper.loop();
                            }
                        });
                        //启动线程
                        thread.start();
                    } else {
                        //显示网络未连接的Toast提示信息
                        Toast.makeText(ChangeInformation.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //定义ReturnBT按钮
        Button ReturnBT = (Button)findViewById(R.id.ReturnBT);
        //添加单击事件
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            //重写单击事件
            @Override
            public void onClick(View v) {
                //获取系统意图
                Intent intent = new Intent(ChangeInformation.this, MemberCenter.class);
                //启动活动
                startActivity(intent);
            }
        });
    }


    /**
     * Adds nothing to Activity.finish; the top bar's left button calls it.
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
     * Runs whenever the activity leaves the screen, for example after startActivity to ShowInfo or
     * MemberCenter.
     */
    @Override
    protected void onStop(){
        super.onStop();
        // Only the most recently started worker is tracked, because every button press overwrites
        // the field. An earlier thread that is still running is not reached here.
        if (thread != null){
            // interrupt sets the worker's interrupt flag. Whether a pending request ends early
            // depends on how DataReturn or DataSubmit respond to interruption.
            thread.interrupt();
            // Clearing the field makes a later onStop skip this block until a new worker is
            // started.
            thread = null;
        }
    }
    /**
     * Only delegates to Activity.onDestroy; the worker is handled in onStop instead.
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
        mAppMenu.ShowMenu(ChangeInformation.this, item);
        //显示item
        return true;
    }
}
