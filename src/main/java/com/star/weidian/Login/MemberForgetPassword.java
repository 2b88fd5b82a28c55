/*
 * Runs a member's security-question check, showing the name from the MemberName extra. A worker
 * thread fetches the stored question and hands it to a Handler, which writes it into the question
 * label. The verify button sends the name, question and answer on a second worker; an "OK" reply
 * opens MemberResetPassword with the same name, and a "NO" reply shows a failure toast. The label
 * doubles as state, since verification refuses to run while it is still empty, and onStop
 * interrupts the latest worker.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

//会员忘记密码
public class MemberForgetPassword extends Activity {
    QMUITopBarLayout mTopBar;

    /**
     * Sets the title, a left logo button that closes this screen and a right overflow button that
     * opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("忘记密码");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberForgetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root= LayoutInflater.from(this).inflate(R.layout.login_member_forget_password,null);
        ButterKnife.bind(this,root);

        initTopBar();
        setContentView(root);

        //先接收用户名
        Bundle b = this.getIntent().getExtras();
        final String MemberName=b.getString("MemberName");
        TextView MemberNameTV=findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);
        //再回显密码问题
        final TextView Questiontv=findViewById(R.id.QuestionTV);
        // Created on the UI thread, so handleMessage runs there and may set the label; msg.obj
        // must be non-null because toString() is called on it.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Questiontv.setText(msg.obj.toString());
            }
        };
        // One GetNetState instance serves both the question fetch here and later verify clicks; if
        // this first check fails, the label stays empty and verification refuses with a toast.
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(MemberForgetPassword.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // Takes the first element of the SelectQuestionByMemberName reply; an empty
                    // array throws here, no message is sent, and the label stays blank.
                    String question=dr.ReturnData("SelectQuestionByMemberName/"+MemberName)[0];
                    // obtainMessage takes a pooled Message that already targets this handler.
                    Message msg=handler.obtainMessage();
                    msg.obj=question;
                    handler.sendMessage(msg);
                    // Quitting before loop() makes loop() return at once, so the worker ends after
                    // this one fetch.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(MemberForgetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        Button ReturnBT=findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new MemberLogin without finishing this screen.
                Intent intent = new Intent(MemberForgetPassword.this, MemberLogin.class);
                startActivity(intent);
            }
        });


        final EditText AnswerEditText=findViewById(R.id.AnswerET);

        Button VerifyAnswerBT=findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is read back from the label rather than from the reply, so
                // verification sends exactly the text the user saw.
                final String Question=Questiontv.getText().toString();
                if(!Question.equals("")){
                    final String Answer=AnswerEditText.getText().toString().trim();
                    if(!Answer.equals("")){
                        //判断是否因为网络问题造成未拿到内容
                        if(ns.IsConnected(MemberForgetPassword.this)){
                            thread=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds=new DataSubmit();
                                    // All three values pass through Uri.encode so that a '/' or a
                                    // space inside them cannot split the path; for example, answer
                                    // a/b is sent as a%2Fb.
                                    String status=ds.SubmitData("VerifyAnswer/"+Uri.encode(MemberName)+"/"+Uri.encode(Question)+"/"+Uri.encode(Answer));
                                    if(status.equals("OK")){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(MemberForgetPassword.this, "恭喜您，验证答案成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        //可以跳转到重置密码页面，并传值用户名（更新该用户的密码）
                                        Intent intent=new Intent(MemberForgetPassword.this,MemberResetPassword.class);
                                        // The name travels to MemberResetPassword under the
                                        // MemberName extra key; this intent is started from the
                                        // worker thread.
                                        Bundle bundle=new Bundle();
                                        bundle.putString("MemberName",MemberName);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else if(status.equals("NO")){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(MemberForgetPassword.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Quitting before loop() makes loop() return immediately,
                                    // ending the worker after one request.
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }else{
                            Toast.makeText(MemberForgetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(MemberForgetPassword.this, "请您输入问题答案!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(MemberForgetPassword.this, "密码问题未显示!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Assigned in onCreate before the first worker starts, so it is set whenever a worker's run()
     * uses it.
     */
    Handler handler;
    /**
     * Latest worker thread, either the question fetch or a verify request; each start overwrites
     * it.
     */
    Thread thread;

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
        // Only the most recent worker can be interrupted, since each start overwrites the field;
        // setting it to null afterwards keeps a second onStop from interrupting it again.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Inflates and handles the shared app menu through AppMenu, always returning true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am=new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }
}
