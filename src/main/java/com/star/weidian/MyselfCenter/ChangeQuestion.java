/*
 * Lets a logged-in member replace the security question and answer used at login. onCreate binds
 * the top bar through the generated binding, wires the bar buttons, reads the saved member name
 * and hooks up the submit button. A click checks that both fields are filled and that the network
 * is up, then hands the request to a worker thread, which submits it and reports the server reply
 * with a toast. The latest worker is kept in thread so onStop can interrupt it.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/****
 * 
 * 更改登录密保问题
 *
 */

public class ChangeQuestion extends Activity{

    /**
     * Holds the most recent worker started by the submit button; onStop interrupts it and clears
     * it.
     */
    Thread thread;

    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar to be bound already, so it runs only after ButterKnife.bind in onCreate. The
     * left logo button closes this screen, and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改密保");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeQuestion.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root= LayoutInflater.from(this).inflate(R.layout.myselfcenter_change_question, null);
        // Binding comes before initTopBar because that method dereferences mTopBar, which the
        // generated binding fills from the inflated root.
        ButterKnife.bind(this, root);
        initTopBar();
        // The findViewById calls below only find the views once this root is set as the content.
        setContentView(root);

        new LoginVerify().MemberLoginVerify(this);
        SharedPreferences mSharedPreferences = this.getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // An absent name yields an empty string, which leaves an empty last segment in the request
        // path.
        final String MemberName= mSharedPreferences.getString("MemberName", "");

        final EditText QuestionET=(EditText)findViewById(R.id.NewQuestion);
        final EditText AnswerET=(EditText)findViewById(R.id.NewAnswer);


        Button ChangeQuestionButton=(Button)findViewById(R.id.ChangeQuestion);
        ChangeQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nQuestion=QuestionET.getText().toString().trim();
                final String nAnswer=AnswerET.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // gets the prompt toast.
                if(!nQuestion.equals("") && !nAnswer.equals(""))
                {
                    if(new GetNetState().IsConnected(ChangeQuestion.this))
                    {
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives the worker thread its own Looper before the submit call
                                // runs.
                                Looper.prepare();
                                // Each value is URI-encoded so that a slash or space inside it
                                // stays within its own segment; for example, the question a/b is
                                // sent as a%2Fb.
                                String Menu="ChangeQuestion/"+Uri.encode(nQuestion)+"/"+Uri.encode(nAnswer)+"/"+Uri.encode(MemberName);
                                String returnValue=new DataSubmit().SubmitData(Menu);
                                // Only OK and NO are handled, and any other reply shows nothing.
                                // The toasts go through runOnUiThread because this code runs on
                                // the worker.
                                if(returnValue.equals("OK"))
                                {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ChangeQuestion.this,"恭喜您，修改问题和答案成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // After a success, the worker itself starts MemberCenter; this
                                    // activity is not finished.
                                    Intent intent=new Intent(ChangeQuestion.this,MemberCenter.class);
                                    startActivity(intent);
                                }
                                else if(returnValue.equals("NO"))
                                {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ChangeQuestion.this,"很抱歉，修改问题和答案失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Quit is requested before loop, so loop returns at once and the
                                // worker can end.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else
                    {
                        Toast.makeText(ChangeQuestion.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ChangeQuestion.this,"请您输入问题和答案!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //返回按钮，返回会员中心
        Button ReturnButton=(Button)findViewById(R.id.ReturnButton);
        ReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChangeQuestion.this,MemberCenter.class);
                startActivity(intent);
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
        // Only the most recent worker is held here, because each click overwrites the field; that
        // worker is interrupted and the reference dropped.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //load menu
        MenuInflater inflater = new MenuInflater(ChangeQuestion.this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //show menu
        AppMenu mMenu=new AppMenu();
        mMenu.ShowMenu(ChangeQuestion.this,item);
        // Returns true for every item, marking it handled once AppMenu has processed it.
        return true;
    }
}
