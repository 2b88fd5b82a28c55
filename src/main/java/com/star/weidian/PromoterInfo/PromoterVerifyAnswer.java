/*
 * Checks the promoter's security answer before opening a screen that changes their data. onCreate
 * reads the name saved under "PromoterName" and fetches that promoter's question on a worker
 * thread; handler then shows it. The verify button sends the name, the shown question and the
 * typed answer on a new worker. On an "OK" reply it opens the edit screen that matches the checked
 * radio button. The return button opens PromoterPromoterCenter, and the top bar closes the screen
 * or opens ReturnPromoterCenter.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterVerifyAnswer extends Activity {
    /**
     * Holds whichever worker started last, either the question fetch or the most recent verify
     * request.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so the question label is set there.
     */
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("验证答案");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent PromoterCenter = new Intent(PromoterVerifyAnswer.this,ReturnPromoterCenter.class);
                startActivity(PromoterCenter);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterinfo_verify_answer, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(this);
        final RadioGroup RadioGroup1 = (RadioGroup)findViewById(R.id.RadioGroup1);
        final RadioButton Radio = (RadioButton)findViewById(R.id.RadioButton);
        final RadioButton Radio1 = (RadioButton)findViewById(R.id.RadioButton1);
        final RadioButton Radio2 = (RadioButton)findViewById(R.id.RadioButton2);
        final RadioButton Radio3 = (RadioButton)findViewById(R.id.RadioButton3);
        final TextView Questiontv = (TextView)findViewById(R.id.QuestionTV);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj holds the first element of the question reply.
                Questiontv.setText(msg.obj.toString());
            };
        };
        SharedPreferences Set = getSharedPreferences("PromoterName",MODE_PRIVATE);
        // When the preference is absent this is the empty string, and it is used as is in both
        // request paths.
        final String PromoterName = Set.getString("PromoterName","");
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterVerifyAnswer.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Only element 0 of the reply is used as the question.
                    String Question = dr.ReturnData("SelectQuestionByPromoterName/"+PromoterName)[0];
                    Message msg = handler.obtainMessage();
                    msg.obj = Question;
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            //网络不可用时的提示
            Toast.makeText(PromoterVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText AnswerEditText = (EditText)findViewById(R.id.AnswerET);
        Button VerifyAnswerBT = (Button)findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is trimmed, so input made only of whitespace counts as empty and is
                // refused before any request is made.
                final String Answer = AnswerEditText.getText().toString().trim();
                if (Answer.equals("")) {
                    Toast.makeText(PromoterVerifyAnswer.this, "请您输入密码答案!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again on each click, using the GetNetState created
                    // in onCreate.
                    if (ns.IsConnected(PromoterVerifyAnswer.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The question comes back from the label that the fetch filled in.
                                // It is joined into the path as its own segment, giving
                                // name/question/answer after "PromoterVerifyAnswer/".
                                String Question = Questiontv.getText().toString().trim();
                                DataSubmit ds = new DataSubmit();
                                String results = ds.SubmitData("PromoterVerifyAnswer/" + PromoterName + "/" + Question + "/" + Answer);
                                //验证成功后按所选项跳转到对应的修改页面
                                if (results.equals("OK")) {
                                    // This code runs on the worker thread, so the toast is posted
                                    // through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterVerifyAnswer.this, "恭喜您，验证答案成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Radio opens PromoterChangeInformation, Radio1 opens
                                    // PromoterChangePassword, Radio2 opens PromoterChangeQuestion
                                    // and Radio3 opens PromoterChangeAccount. If nothing is
                                    // checked, getCheckedRadioButtonId returns -1, so a success
                                    // shows the toast but opens no screen.
                                    if(RadioGroup1.getCheckedRadioButtonId()==Radio.getId()){
                                        Intent ChangeInformation = new Intent(PromoterVerifyAnswer.this,PromoterChangeInformation.class);
                                        startActivity(ChangeInformation);
                                    }else if(RadioGroup1.getCheckedRadioButtonId()==Radio1.getId()){
                                        Intent ChangePassword = new Intent(PromoterVerifyAnswer.this,PromoterChangePassword.class);
                                        startActivity(ChangePassword);
                                    }else if(RadioGroup1.getCheckedRadioButtonId()==Radio2.getId()){
                                        Intent ChangeQuestion = new Intent(PromoterVerifyAnswer.this,PromoterChangeQuestion.class);
                                        startActivity(ChangeQuestion);
                                    }else if(RadioGroup1.getCheckedRadioButtonId()==Radio3.getId()){
                                        Intent ChangeAccount = new Intent(PromoterVerifyAnswer.this,PromoterChangeAccount.class);
                                        startActivity(ChangeAccount);
                                    }
                                } else if (results.equals("NO")) {
                                    //验证失败时提示用户
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterVerifyAnswer.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // A reply other than "OK" or "NO" reaches this point with no
                                // message to the user.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        //网络不可用时的提示
                        Toast.makeText(PromoterVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ReturnBT = (Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button goes straight to PromoterPromoterCenter, while the top bar's right
                // button goes through ReturnPromoterCenter.
                Intent ReturnPromoterCenter = new Intent(PromoterVerifyAnswer.this,PromoterPromoterCenter.class);
                startActivity(ReturnPromoterCenter);
            }
        });
    }
}
