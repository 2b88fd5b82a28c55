/*
 * Shows one feedback entry's text and the answers to it. onCreate reads the FeedbackID and
 * Feedback extras that CourierFeedback passes, shows the text at once, and starts a worker that
 * fetches the answers through DataReturn. The worker posts the String[] to mHandler on the main
 * thread, whose FillData turns it into rows for the AnswerLV list.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierFeedbackAnswer extends Activity {
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind so that mTopBar is set. The left button finishes this screen
     * and the right button opens ReturnCourierCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("建议回答");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierFeedbackAnswer.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The last worker started; onStop interrupts it and clears the reference.
     */
    Thread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.courierinfo_feedback_answer, null);
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);
        // Expects the extras CourierFeedback puts in. If the intent carries no extras, bundle is
        // null and the next line throws.
        final Bundle bundle = this.getIntent().getExtras();
        final String FeedbackID = bundle.getString("FeedbackID");
        final String Feedback = bundle.getString("Feedback");
        TextView FeedbackTV = (TextView) findViewById(R.id.FeedbackTV);
        // Shown before any network call, so the feedback text appears even when offline.
        FeedbackTV.setText(Feedback);
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(CourierFeedbackAnswer.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own Looper. It is quit before loop() at the end, so this
                    // thread finishes once the reply is sent.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Answers are looked up by feedback ID alone.
                    String url = "GetAnswerByFeedbackID/" + FeedbackID;
                    String[] DataList = dr.ReturnData(url);
                    Message message = mHandler.obtainMessage();
                    message.obj = DataList;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // Offline, the answer list is never filled.
            Toast.makeText(CourierFeedbackAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the main thread, so the worker's reply is handled there. A payload that cannot be
     * read, such as null, is logged and the answer list stays empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strings = (String[]) msg.obj;
                FillData(strings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the same four-strings-per-row layout as the feedback list, so 12 strings become 3
     * answer rows in the shared list item layout. Each call sets a new adapter, replacing any
     * earlier rows.
     */
    public void FillData(String[] strings) {
        List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < strings.length; i += 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", strings[i]);
            map.put("Info", strings[i + 1]);
            map.put("Author", strings[i + 2]);
            map.put("Time", strings[i + 3]);
            list.add(map);
        }
        InfoListAdapter listAdapter = new InfoListAdapter(this, list,
                R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        ListView AnswerLV = (ListView) findViewById(R.id.AnswerLV);
        AnswerLV.setAdapter(listAdapter);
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
        // Clears the reference after interrupting, so the stopped screen keeps no hold on the
        // worker.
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
        am.ShowMenu(CourierFeedbackAnswer.this, item);
        return true;
    }
}
