/*
 * Asks a logged-in member to answer their stored security question before opening
 * ChangeInformation. On start, a worker thread fetches the question for the MemberName kept in
 * preferences. It hands the question to the handler, which writes it into QuestionTV on the main
 * thread. The verify button sends the member name, the shown question and the typed answer through
 * DataSubmit on another worker. An OK reply opens ChangeInformation and a NO reply shows a failure
 * toast.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ChangeInfo extends Activity {
    /**
     * The worker started most recently. Each fetch or verify overwrites it, and onStop interrupts
     * it.
     */
    Thread thread;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_change_info);
        new LoginVerify().MemberLoginVerify(ChangeInfo.this);
        final TextView Qtv = (TextView) this.findViewById(R.id.QuestionTV);
        // Built in onCreate on the main thread, so handleMessage may update Qtv. msg.obj carries
        // the question string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Qtv.setText(msg.obj.toString());
            }
        };
        SharedPreferences sp = this.getSharedPreferences("MemberName", MODE_PRIVATE);
        // Defaults to a single space when no name is stored. That value is then used in both
        // requests.
        final String MemberName = sp.getString("MemberName", " ");
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(ChangeInfo.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] data = dr.ReturnData("SelectQuestionByMemberName/"
                            + MemberName);
                    // Only the first element of the reply is taken as the question, so the reply
                    // must hold at least one element.
                    String question = data[0];
                    // activity非UI线程不能直接修改UI组件！所以用handle发送信息
                    Message msg = handler.obtainMessage();
                    msg.obj = question;
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ChangeInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }
        final EditText AnswerEditText = (EditText) this
                .findViewById(R.id.AnswerET);
        Button VerifyButton = (Button) this.findViewById(R.id.VerifyAnswer);
        VerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Answer = AnswerEditText.getText().toString()
                        .trim();
                // The answer is trimmed first, so input made only of whitespace counts as empty
                // and is rejected without a request.
                if (Answer.equals("")) {
                    Toast.makeText(ChangeInfo.this, "请您输入密码答案!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(ChangeInfo.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The question is read back from the TextView, so the request
                                // carries whatever text it holds at that moment.
                                String Question = Qtv.getText().toString()
                                        .trim();
                                DataSubmit dt = new DataSubmit();
                                // Uri.encode escapes slashes and spaces, so each value stays a
                                // single path segment. For example, the answer a/b is sent as
                                // a%2Fb.
                                String result = dt.SubmitData("VerifyAnswer/"
                                        + Uri.encode(MemberName) + "/" + Uri.encode(Question) + "/"
                                        + Uri.encode(Answer));
                                // Only OK and NO are handled. Any other reply does nothing and
                                // stays on this screen.
                                if (result.equals("OK")) {
                                    // runOnUiThread moves the toast onto the main thread, because
                                    // this code runs on the worker.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ChangeInfo.this,
                                                    "恭喜您，验证答案成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Intent intent = new Intent(ChangeInfo.this,
                                            ChangeInformation.class);
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ChangeInfo.this,
                                                    "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ChangeInfo.this, "网络无法连接！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ReturnButton = (Button) this.findViewById(R.id.Return);
        ReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MemberCenter as a new activity rather than finishing this one.
                Intent intent = new Intent(ChangeInfo.this, MemberCenter.class);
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
        // Only the latest worker is interrupted, and the reference is then cleared.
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(ChangeInfo.this, item);
        return true;
    }
}
