/*
 * Shows the logged-in courier's stored security question, checks the typed answer with the server,
 * and on success opens one of four edit screens chosen by a radio button. onCreate runs the
 * courier login check and reads the courier name from the "CourierName" preferences. If the
 * network is up, it fetches the question on a worker thread, and the main-thread handler puts it
 * into the question TextView. The verify click sends the name, the shown question and the trimmed
 * answer from another worker and reacts only to "OK" or "NO". The top-bar right button and the
 * return button open other screens, and the left button closes this one.
 */
package com.star.weidian.CourierInfo;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierVerifyAnswer extends Activity
{
    /**
     * Holds the most recently started worker; the question fetch and each verify click overwrite
     * it, and nothing here joins or stops it.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so the message the fetch worker sends is handled
     * there and the TextView can be updated.
     */
    Handler handler;
    /**
     * Filled when ButterKnife.bind runs, so initTopBar works only after bind.
     */
    QMUITopBarLayout mTopBar;

    private void initTopBar()
    {
        // The left logo button just closes this screen, returning to whatever activity lies
        // beneath it in the back stack.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("验证答案");
        // The right overflow button opens ReturnCourierCenter while this screen stays in the back
        // stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(CourierVerifyAnswer.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // Inflated with a null parent, so this root is what both bind and setContentView receive;
        // bind must precede initTopBar because initTopBar dereferences mTopBar.
        View root= LayoutInflater.from(this).inflate(R.layout.courierinfo_verify_answer,null);
        ButterKnife.bind(this,root);
        initTopBar();

        setContentView(root);

        // Runs the shared courier login check before any question is requested.
        new LoginVerify().CourierLoginVerify(this);

        final RadioGroup RadioGroup1=(RadioGroup)findViewById(R.id.RadioGroup1);
        final RadioButton Radio=(RadioButton)findViewById(R.id.RadioButton);
        final RadioButton Radio1=(RadioButton)findViewById(R.id.RadioButton1);
        final RadioButton Radio2=(RadioButton)findViewById(R.id.RadioButton2);
        final RadioButton Radio3=(RadioButton)findViewById(R.id.RadioButton3);

        final TextView Questiontv=(TextView)findViewById(R.id.QuestionTV);

        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Shows whatever the fetch worker put in msg.obj, which is the first element of
                // the server reply.
                Questiontv.setText(msg.obj.toString());
            }
        };

        SharedPreferences sp=getSharedPreferences("CourierName",MODE_PRIVATE);
        // Yields the empty string when no name is stored, giving a request such as
        // "SelectQuestionByCourierName/" with an empty name segment.
        final String CourierName=sp.getString("CourierName","");
        final GetNetState ns=new GetNetState();

        // When offline, only a toast shows and the question TextView keeps its layout text, which
        // a later verify would send as the question.
        if(ns.IsConnected(this))
        {
            thread=new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    String data="SelectQuestionByCourierName/"+CourierName;
                    DataReturn dr=new DataReturn();
                    // Only the first element of the returned array is used as the question.
                    String question=dr.ReturnData(data)[0];
                    // obtainMessage binds the message to handler, so sendMessage delivers it on
                    // the main thread.
                    Message msg=handler.obtainMessage();
                    msg.obj=question;
                    handler.sendMessage(msg);
                    // Quitting first makes the following loop() return at once, so the thread ends
                    // right after sending the message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final EditText AnswerEditText=(EditText)findViewById(R.id.AnswerET);

        Button VerifyAnswerBT=(Button)findViewById(R.id.VerifyAnswerBT);
        VerifyAnswerBT.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Trimming makes input of only spaces count as empty, which shows the prompt toast
                // and sends nothing.
                final String Answer=AnswerEditText.getText().toString().trim();
                if(Answer.equals(""))
                {
                    Toast.makeText(CourierVerifyAnswer.this,"请您输入密码答案!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Connectivity is checked again on every click, not just the once in onCreate.
                    if(ns.IsConnected(CourierVerifyAnswer.this))
                    {
                        thread=new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The looper is quit before loop(); toasts show on the main thread
                                Looper.prepare();
                                // The question is read back from the TextView, so it is the text
                                // the user saw; for example, courier "bob", question "Q" and
                                // answer "A" give "CourierVerifyAnswer/bob/Q/A".
                                String Question=Questiontv.getText().toString().trim();
                                String data="CourierVerifyAnswer/"+CourierName+"/"+Question+"/"+Answer;
                                DataSubmit ds=new DataSubmit();
                                String result=ds.SubmitData(data);
                                // Only an exact "OK" or "NO" gives feedback; any other reply shows
                                // nothing and leaves the user on this screen.
                                if(result.equals("OK"))
                                {
                                    // Toasts are posted through runOnUiThread because this code
                                    // runs on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierVerifyAnswer.this,"恭喜您，验证答案成功！",Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    // getCheckedRadioButtonId returns -1 when no button is
                                    // checked, which matches none of the four ids, so a success
                                    // with no choice only shows the toast.
                                    if(RadioGroup1.getCheckedRadioButtonId()==Radio.getId())
                                    {
                                        Intent intent=new Intent(CourierVerifyAnswer.this,CourierChangeInformation.class);
                                        startActivity(intent);
                                    }
                                    else if(RadioGroup1.getCheckedRadioButtonId()==Radio1.getId())
                                    {
                                        Intent intent=new Intent(CourierVerifyAnswer.this,CourierChangePassword.class);
                                        startActivity(intent);
                                    }
                                    else if(RadioGroup1.getCheckedRadioButtonId()==Radio2.getId())
                                    {
                                        Intent intent=new Intent(CourierVerifyAnswer.this,CourierChangeQuestion.class);
                                        startActivity(intent);
                                    }
                                    else if(RadioGroup1.getCheckedRadioButtonId()==Radio3.getId())
                                    {
                                        Intent intent=new Intent(CourierVerifyAnswer.this,CourierChangeAccount.class);
                                        startActivity(intent);
                                    }
                                }
                                else if(result.equals("NO"))
                                {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierVerifyAnswer.this,"很抱歉，验证答案失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else
                    {
                        Toast.makeText(CourierVerifyAnswer.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Return opens CourierCourierCenter as a new activity rather than finishing this one.
        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent=new Intent(CourierVerifyAnswer.this,CourierCourierCenter.class);
                startActivity(intent);
            }
        });
    }
}
