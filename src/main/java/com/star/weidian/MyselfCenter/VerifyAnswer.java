/*
 * Shows the signed-in member's security question and checks a typed answer against the server. On
 * success it opens one of four edit screens, chosen by the radio group. onCreate binds the top bar
 * and runs the member login check. If the network is up, it starts a worker thread that fetches
 * the question for the name stored in the "MemberName" preferences and posts it through the
 * main-thread handler into the question TextView. The verify button checks the network again,
 * sends the name, the displayed question and the answer on a new worker, and maps an "OK" or "NO"
 * reply to a toast. On "OK" it also navigates.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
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

public class VerifyAnswer extends Activity {
    /**
     * Set by ButterKnife.bind in onCreate through VerifyAnswer_ViewBinding; it must be bound
     * before initTopBar runs, or mTopBar is still null there.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Created in onCreate on the main thread, so messages sent from the worker thread are handled
     * on the UI thread and may update views.
     */
    Handler handler;
    /**
     * Holds the most recently started worker; each fetch or submit overwrites it, and nothing
     * joins or interrupts the earlier one.
     */
    Thread thread;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter on top
     * of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("验证答案");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(VerifyAnswer.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // 半透明化状态栏
        View rootView=LayoutInflater.from(this).inflate(R.layout.myselfcenter_verify_answer, null);
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);
        new LoginVerify().MemberLoginVerify(this);
        // The checked button picks the screen opened after a successful check: information,
        // password, question or account change.
        final RadioGroup RadioGroup1 = (RadioGroup) findViewById(R.id.RadioGroup1);
        final RadioButton Radio = (RadioButton) findViewById(R.id.RadioButton);
        final RadioButton Radio1 = (RadioButton) findViewById(R.id.RadioButton1);
        final RadioButton Radio2 = (RadioButton) findViewById(R.id.RadioButton2);
        final RadioButton Radio3 = (RadioButton) findViewById(R.id.RadioButton3);
        final TextView Questiontv=(TextView)findViewById(R.id.QuestionTV);

        handler= new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Expects msg.obj to hold the question string sent by the fetch thread below.
                Questiontv.setText(msg.obj.toString());
            }
        };
        SharedPreferences sreadMember = getSharedPreferences("MemberName", MODE_PRIVATE);
        final String MemberName = sreadMember.getString("MemberName", "");
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(VerifyAnswer.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    //需要数据传递，用消息通知界面
                    Looper.prepare();
                    // Only the first element of the returned array is used, as the question text;
                    // the member name is appended without Uri.encode.
                    String[] temp=new DataReturn().ReturnData("SelectQuestionByMemberName/"+MemberName);
                    //新建一个Message对象
                    Message m= handler.obtainMessage();
                    m.obj=temp[0];
                    //发送消息
                    handler.sendMessage(m);

                    // quit is called before loop, so loop returns at once and the worker thread
                    // ends after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(VerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText AnswerEditText=(EditText)findViewById(R.id.AnswerET);
        Button Verify=(Button)findViewById(R.id.VerifyAnswer);
        Verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an answer of only spaces counts as empty and triggers the
                // prompt instead of a request.
                final String Answer=AnswerEditText.getText().toString().trim();
                if(Answer.equals("")){
                    Toast.makeText(VerifyAnswer.this, "请您输入密码答案!", Toast.LENGTH_SHORT).show();
                }
                else{
                    //检查网络,连接则网络请求数据
                    if (ns.IsConnected(VerifyAnswer.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The question sent is whatever the TextView holds at that moment,
                                // so it is the fetched question only once the fetch message has
                                // been handled.
                                String Question=Questiontv.getText().toString().trim();
                                // Each segment goes through Uri.encode so a slash or space cannot
                                // split the path; for example, the answer "a/b" is sent as
                                // "a%2Fb".
                                String temp = new DataSubmit().SubmitData("VerifyAnswer/" + Uri.encode(MemberName)+ "/" + Uri.encode(Question) + "/" + Uri.encode(Answer));
                                // Only the exact replies "OK" and "NO" are handled; any other
                                // reply shows no message.
                                if (temp.equals("OK")) {
                                    // Toasts are posted with runOnUiThread because this code runs
                                    // on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(VerifyAnswer.this, "恭喜您，验证答案成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // If no radio button is checked, getCheckedRadioButtonId
                                    // returns -1 and matches none of the four, so only the success
                                    // toast appears.
                                    if(RadioGroup1.getCheckedRadioButtonId()==Radio.getId()){
                                        Intent intent=new Intent(VerifyAnswer.this,ChangeInformation.class);
                                        startActivity(intent);
                                    }
                                    else  if(RadioGroup1.getCheckedRadioButtonId()==Radio1.getId()){
                                        Intent intent=new Intent(VerifyAnswer.this,ChangePassword.class);
                                        startActivity(intent);
                                    }
                                    else  if(RadioGroup1.getCheckedRadioButtonId()==Radio2.getId()){
                                        Intent intent=new Intent(VerifyAnswer.this,ChangeQuestion.class);
                                        startActivity(intent);
                                    }
                                   else if(RadioGroup1.getCheckedRadioButtonId()==Radio3.getId()){
                                        Intent intent=new Intent(VerifyAnswer.this,ChangeAccount.class);
                                        startActivity(intent);
                                    }
                                } else if (temp.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(VerifyAnswer.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(VerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button Return=(Button)findViewById(R.id.Return);
        Return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MemberCenter without finishing this activity, so this screen stays in the
                // back stack.
                Intent intent=new Intent(VerifyAnswer.this, MemberCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * These lifecycle overrides only call super and add no behaviour.
     */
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource; returning true makes the options menu show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection is handed to AppMenu.ShowMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
