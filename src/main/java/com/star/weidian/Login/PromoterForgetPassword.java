/*
 * Recovers a promoter's password through a security question. onCreate reads PromoterName from the
 * intent and starts a worker that fetches the question. The worker hands the question to handler,
 * which shows it in QuestionTV on the main thread. The verify button sends the name, question and
 * trimmed answer on another worker. A non-empty first field in the reply opens
 * PromoterResetPassword with the name and that returned value; otherwise a toast reports failure.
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class PromoterForgetPassword extends Activity {
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        // The left logo finishes this screen, and the right overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("忘记密码");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent= new Intent(PromoterForgetPassword.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Assigned in onCreate before the first worker starts, since that worker posts through it. It
     * is created on the main thread, so handleMessage may set Qtv.
     */
    Handler handler;
    /**
     * Holds only the newest worker, so onStop interrupts just that one.
     */
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Activity透明状态栏--结合顶部标题栏代码简洁
        QMUIStatusBarHelper.translucent(this);   //调用半透明代码
        View root = LayoutInflater.from(this).inflate(R.layout.login_promoter_forget_password, null);
        // bind sets mTopBar, which initTopBar needs, so this order matters.
        ButterKnife.bind(this, root);
        initTopBar();   //顶部右边按钮
        setContentView(root);

        //开始显示绑定的参数
        Bundle bundle = this.getIntent().getExtras();
        // Requires extras containing PromoterName; the name is displayed and used in both
        // requests.
        final String PromoterName = bundle.getString("PromoterName");

        TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        PromoterNametv.setText(PromoterName);

        final TextView Qtv = (TextView) findViewById(R.id.QuestionTV);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Qtv.setText(msg.obj.toString());
            }
        };
        final GetNetState netState=new GetNetState();

        if(netState.IsConnected(PromoterForgetPassword.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] datas = dataReturn.ReturnData("PromoterGetQuestionByPromoterName/" + PromoterName);
                    // The question is the first field of the reply and is passed to the handler as
                    // a String in msg.obj.
                    String Question = datas[0];

                    Message m = handler.obtainMessage();
                    m.obj = Question;
                    handler.sendMessage(m);//成功，消息发送成功
                    // Quitting before loop means loop returns at once and the worker ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(PromoterForgetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ReturnBT = (Button) findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the promoter login screen without finishing this one.
                Intent intent;
                intent= new Intent(PromoterForgetPassword.this, PromoterLogin.class);
                startActivity(intent);
            }
        });

        final EditText AnswerEditText=(EditText)findViewById(R.id.AnswerET);
        final Button VerifyAnswerBT=(Button)findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Question=Qtv.getText().toString();
                // An empty question means QuestionTV has not been filled, so verification is
                // refused until the question appears.
                if(!Question.equals("")){

                    // Trimmed, so an answer made only of spaces counts as missing.
                    final String Answer=AnswerEditText.getText().toString().trim();
                    if(!Answer.equals("")){

                        if(netState.IsConnected(PromoterForgetPassword.this)) {
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    DataReturn dataReturn = new DataReturn();
                                    // Name, question and answer are each encoded so that spaces or
                                    // slashes stay within their own path segment; for example, the
                                    // answer "my cat" is sent as "my%20cat".
                                    String[] datas = dataReturn.ReturnData("PromoterGetPasswordByAnswer/" + Uri.encode(PromoterName) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer));
                                    String password = datas[0];

                                    // An empty first field means the answer was not accepted.
                                    if (!password.equals("")) {
                                        //重定向
                                        Intent intent;
                                        // The returned value goes to PromoterResetPassword as the
                                        // extra Password, together with PromoterName.
                                        intent = new Intent(PromoterForgetPassword.this, PromoterResetPassword.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PromoterName", PromoterName);
                                        bundle.putString("Password", password);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(PromoterForgetPassword.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                    }

                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        }else{
                            Toast.makeText(PromoterForgetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(PromoterForgetPassword.this, "请您输入问题答案!", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(PromoterForgetPassword.this, "密保问题未显示!", Toast.LENGTH_SHORT).show();

                }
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
        //停止该activity的时候，同时停止该线程。
        if(thread!=null)
        {
            // Only the thread in the field is interrupted; clearing it lets a later onStop skip
            // this step.
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and returning true marks each selection as
        // handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
