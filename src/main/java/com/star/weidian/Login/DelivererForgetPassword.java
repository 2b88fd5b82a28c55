/*
 * Password-recovery screen for a deliverer. On open, a worker thread fetches the security question
 * for the name passed in the intent and sends it to a Handler, which shows it in QuestionTV.
 * Verify sends the name, question and answer to the server. A non-empty first reply element opens
 * DelivererResetPassword with the name and that reply as "Password". Verify refuses to run while
 * the question text is empty, so it depends on the first fetch having finished.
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

public class DelivererForgetPassword extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("忘记密码");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DelivererForgetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * thread holds whichever worker was started last, for the question fetch or for answer checks.
     * onStop interrupts it. handler carries the fetched question back to the UI thread.
     */
    Thread thread;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View v=LayoutInflater.from(this).inflate(R.layout.login_deliverer_forget_password,null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        Bundle bundle=getIntent().getExtras();
        final String DelivererName=bundle.getString("DelivererName");

        TextView DelivererNameTV=(TextView)findViewById(R.id.DelivererNameTV);
        DelivererNameTV.setText(DelivererName);

        final TextView Qtv=(TextView)findViewById(R.id.QuestionTV);

        // A Handler created here without arguments is tied to the main thread's Looper, so
        // handleMessage runs on the UI thread and may touch Qtv.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                Qtv.setText(msg.obj.toString());
            }
        };

        final GetNetState getNetState=new GetNetState();
        if(getNetState.IsConnected(this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    String[] result;
                    result=dataReturn.ReturnData("DelivererGetQuestionByDelivererName/"+DelivererName);
                    // The first reply element is the question text.
                    String Q=result[0];

                    // obtainMessage takes a Message from the shared pool, already targeted at this
                    // handler.
                    Message message=handler.obtainMessage();
                    message.obj=Q;
                    handler.sendMessage(message);

                    // quit() before loop() makes loop() return at once, so the fetch thread ends
                    // after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            // When offline at start, no question is fetched. Qtv stays empty, and Verify will then
            // refuse with a "question not shown" toast.
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new DelivererLogin instead of finishing this screen.
                Intent intent=new Intent(DelivererForgetPassword.this,DelivererLogin.class);
                startActivity(intent);
            }
        });

        final EditText AnswerEditText=(EditText)findViewById(R.id.AnswerET);

        Button VerifyAnswerBT=(Button)findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is read back from the TextView. An empty value means the fetch has
                // not arrived or never ran.
                final String Question=Qtv.getText().toString();
                if(Question.equals("")){
                    Toast.makeText(DelivererForgetPassword.this,"密保问题未显示!",Toast.LENGTH_SHORT).show();
                }else{
                    final String Answer=AnswerEditText.getText().toString().trim();
                    if(Answer.equals("")){
                        Toast.makeText(DelivererForgetPassword.this,"请您输入问题答案!",Toast.LENGTH_SHORT).show();
                    }else{
                        if(getNetState.IsConnected(DelivererForgetPassword.this)){
                            thread=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataReturn dataReturn=new DataReturn();
                                    String[] dataReturn_result;
                                    // The path is
                                    // "DelivererGetPasswordByAnswer/<name>/<question>/<answer>".
                                    // The question and answer are URL-encoded, and the name is
                                    // appended as received.
                                    dataReturn_result=dataReturn.ReturnData("DelivererGetPasswordByAnswer/"+DelivererName+"/"+Uri.encode(Question)+"/"+Uri.encode(Answer));
                                    String DelivererPassword=dataReturn_result[0];
                                    // An empty first element counts as a failed answer. Any other
                                    // value is passed on as the "Password" extra.
                                    if(!DelivererPassword.equals("")){
                                        Intent intent=new Intent(DelivererForgetPassword.this,DelivererResetPassword.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("DelivererName",DelivererName);
                                        bundle.putString("Password",DelivererPassword);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(DelivererForgetPassword.this,"很抱歉，验证答案失败了！",Toast.LENGTH_SHORT).show();
                                    }
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }else{
                            Toast.makeText(DelivererForgetPassword.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Only the worker last assigned to thread is interrupted. interrupt sets that thread's
        // interrupt flag. Clearing the field makes a second onStop do nothing.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
