/*
 * Lets a logged-in deliverer replace their security question and answer. onCreate binds the top
 * bar, checks the login and reads the stored name. A click checks the input and the network, then
 * a worker thread submits the change through DataSubmit. The thread shows a toast for an "OK" or
 * "NO" reply on the UI thread and opens the deliverer center on success. onStop interrupts the
 * shared thread field and drops it.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class DelivererChangeQuestion extends Activity {
    /**
     * Set by ButterKnife.bind in onCreate; initTopBar needs it to be non-null.
     */
    QMUITopBarLayout mTopBar;
    //定义线程
    Thread thread;
    /**
     * Left logo button closes this screen; right overflow button opens ReturnDelivererCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改密保");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DelivererChangeQuestion.this,ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initTopBar, since initTopBar calls methods on mTopBar.
        super.onCreate(savedInstanceState);
        //状态栏透明化
        QMUIStatusBarHelper.translucent(this);
        //加载界面
        View view= LayoutInflater.from(this).inflate(R.layout.delivererinfo_change_question,null);
        //绑定注解
        ButterKnife.bind(this,view);
        //生成标题栏
        initTopBar();
        //加载XML文件（布局文件）
        setContentView(view);
        //读取用户登录信息
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererChangeQuestion.this);
        //获取用户信息
        SharedPreferences DelivererNameSharedPreferences = getSharedPreferences("DelivererName", MODE_PRIVATE);
        // Falls back to an empty string when no name was saved, and that value is placed at the
        // end of the request path unchanged.
        final String DelivererName = DelivererNameSharedPreferences.getString("DelivererName", "");
        final EditText QuestionEditText=this.findViewById(R.id.NewQuestion);
        final EditText AnswerEditText=this.findViewById(R.id.NewAnswer);
        //为修改密保按钮添加监听器
        Button ChangeQuestionBT=this.findViewById(R.id.ChangeQuestionBT);
        // Both fields are trimmed before the empty check, so input made only of spaces counts as
        // empty. No confirmation field is compared here.
        ChangeQuestionBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //获取问题和答案的编辑框里的字符串
                final String nQuestion=QuestionEditText.getText().toString().trim();
                final String nAnswer=AnswerEditText.getText().toString().trim();
                //如果问题和答案框中都不为空
                if(!nQuestion.equals("")&&!nAnswer.equals("")){
                    //测试此时网络是否畅通
                    GetNetState getNetState=new GetNetState();
                    boolean ht=getNetState.IsConnected(DelivererChangeQuestion.this);
                    // The network check runs only after both fields pass; when it fails, no thread
                    // starts.
                    if(ht){
                        //开启线程
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Question and answer are joined without encoding: question "q",
                                // answer "a" and name "li" give "DelivererChangeQuestion/q/a/li".
                                // A "/" typed in either field adds another path segment.
                                String path="DelivererChangeQuestion/"+nQuestion+"/"+nAnswer+"/"+DelivererName;
                                DataSubmit dataSubmit=new DataSubmit();
                                // This call runs on the worker thread; a reply other than "OK" or
                                // "NO" shows no message.
                                String state=dataSubmit.SubmitData(path);
                                //如果从服务器上获得了状态信号
                                if(state.equals("OK")){//更改修改成功
                                    // Toasts go through runOnUiThread because this code runs on
                                    // the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererChangeQuestion.this,"恭喜您，修改问题和答案成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // finish is not called, so this screen stays below the
                                    // deliverer center.
                                    Intent intent=new Intent(DelivererChangeQuestion.this, DelivererDelivererCenter.class);
                                    startActivity(intent);
                                }else if(state.equals("NO")){//更改修改不成功
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererChangeQuestion.this,"很抱歉，修改问题和答案失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Quitting first makes loop() return immediately, so the thread
                                // ends after one reply.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        // A new thread replaces the field on each valid click; onStop interrupts
                        // only the latest.
                        thread.start();
                    }else{
                        //网络无法连接的时候
                        Toast.makeText(DelivererChangeQuestion.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(DelivererChangeQuestion.this,"请您输入问题和答案!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button ReturnBT=this.findViewById(R.id.ReturnBT);
        // Opens the deliverer center rather than finishing this screen.
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回、关闭
                Intent intent=new Intent(DelivererChangeQuestion.this,DelivererDelivererCenter.class);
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
        // Interrupt only flags the worker; the field is cleared so the next click starts anew.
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
        // Hands every menu item to AppMenu.ShowMenu and always reports it as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
