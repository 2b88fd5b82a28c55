/*
 * Password recovery screen for a courier. It shows the courier name passed in the intent, fetches
 * that courier's security question from the server, and checks the answer the user types. Network
 * calls run on worker threads kept in thread, and the question comes back to the main thread
 * through handler, which sets the question text. A correct answer, signalled by a non-empty
 * password from the server, opens CourierResetPassword with the name and that password. onStop
 * interrupts whichever worker thread was started last and drops the reference.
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

public class CourierForgetPassword extends Activity {

    QMUITopBarLayout mTopBar; //设置XML顶端文本View对象

    /**
     * Latest worker thread; each network call replaces it, and onStop interrupts it.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and can update views.
     */
    Handler handler;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("忘记密码");
        View BT2=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        BT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierForgetPassword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //导入设置界面XMl文件
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.login_courier_forget_password, null);
        ButterKnife.bind(this, view);
        initTopBar(); //顶部文字标题按钮的最上方设置
        setContentView(view);
        Bundle bundle = this.getIntent().getExtras();
        // The calling screen must put CourierName in the extras, because it is used in every
        // request URL below.
        final String CourierName = bundle.getString("CourierName"); //获取快递登录的名称
        final TextView CN=(TextView)findViewById(R.id.CourierNameTV);
        CN.setText(CourierName);

        final TextView Qtv = (TextView) findViewById(R.id.QuestionTV); //密保问题
        //多线程导入
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj carries the question string sent from the worker thread.
                Qtv.setText(msg.obj.toString());
            }
        };

        //网络判断
        final GetNetState netState = new GetNetState();
        // With no connection the question is never requested, so the question text keeps its
        // initial value, and the verify check below sees that value.
        if (netState.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A looper is prepared on this worker thread too. Calling quitSafely and then
                    // loop lets loop handle only the messages already due and then return, so the
                    // thread can end.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String URLPath = "CourierGetQuestionByCourierName/" + CourierName; //通过快递员名称返回密保问题
                    String[] result = dataReturn.ReturnData(URLPath);
                    String Question = result[0];
                    //设置Message
                    Message message = handler.obtainMessage();
                    message.obj = Question;
                    handler.sendMessage(message);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //返回快递登录
        Button ReturnBT = (Button) findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts CourierLogin as a new activity; this screen is not finished here.
                Intent intent = new Intent(CourierForgetPassword.this, CourierLogin.class);
                startActivity(intent);
            }
        });

        //确认问题回答
        final EditText AnswerEditText = (EditText) findViewById(R.id.AnswerET);
        Button VerifyAnswerBT = (Button) findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Question = Qtv.getText().toString();
                // The answer is checked only when a question is shown and the trimmed answer is
                // not empty. Until the worker's message arrives, Qtv holds its initial text.
                if (!Question.equals("")) {
                    String Answer = AnswerEditText.getText().toString().trim();
                    if(!Answer.equals("")) {
                        if (netState.IsConnected(CourierForgetPassword.this) == true) {
                            //网络判断
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The looper is prepared so that the failure Toast can be
                                    // created on this worker thread.
                                    Looper.prepare();
                                    DataReturn dataReturn = new DataReturn();
                                    // The question and answer are percent-encoded so that spaces
                                    // or slashes stay inside one path segment. For example,
                                    // courier c, question "a b?" and answer x give
                                    // CourierGetPasswordByAnswer/c/a%20b%3F/x. The courier name is
                                    // inserted as is.
                                    String URLPath = "CourierGetPasswordByAnswer/" + CourierName + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer);
                                    String[] result = dataReturn.ReturnData(URLPath);
                                    String Password = result[0];
                                    //匹配密码
                                    if (!Password.equals("")) {
                                        Intent intent = new Intent(CourierForgetPassword.this, CourierResetPassword.class); //更改密码界面
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CourierName", CourierName);
                                        bundle.putString("Password", Password); //对应的用户名和密码作为传递参数
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(CourierForgetPassword.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(CourierForgetPassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CourierForgetPassword.this, "请您输入问题答案!", Toast.LENGTH_SHORT).show(); //问题答案为空
                    }
                } else {
                    Toast.makeText(CourierForgetPassword.this, "密保问题未显示!", Toast.LENGTH_SHORT).show(); //密保问题为空
                }
            }
        });
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts the most recently started worker once the screen is no longer visible, then
     * clears the field so a later stop does not interrupt it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //app中的弹出菜单的设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from app_menu; returning true makes it show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is passed to AppMenu.ShowMenu with this activity, and returning true
        // marks it as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
