/*
 * Shows one piece of feedback and the answers given to it. onCreate binds the layout, sets the
 * feedback text from the intent extras and, when the network is up, starts a worker thread that
 * fetches the answers through DataReturn and posts the string array to mHandler. mHandler runs on
 * the main thread and passes the array to FillData, which groups it four strings per row and sets
 * the list adapter. onStop interrupts the worker and drops its reference.
 */
package com.star.weidian.PromoterInfo;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 建议回答界面
 *
 */
public class PromoterFeedbackAnswer extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar to be bound first. The left button closes this screen; the right one opens
     * ReturnPromoterCenter on top of it without closing this one.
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
                Intent intent = new Intent(PromoterFeedbackAnswer.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds the running fetch so onStop can interrupt it; null before onCreate starts one and
     * after onStop.
     */
    Thread thread = null; //定义一个多线程
    //定义Handler对象
    Handler mHandler = new Handler() {
        // The handler is created while the activity is built on the main thread, so it uses the
        // main looper and may touch views here. Any exception from the cast or from FillData, such
        // as a null or short array, is printed and the list is left as it was.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads result as rows of four strings: ID, info, author, time. For example, eight strings
     * give two rows, from indexes 0 to 3 and 4 to 7. A length that is not a multiple of four makes
     * the last row read past the end and throw before the adapter is set.
     */
    public void FillData(String[] result) {
        //建立数据源
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>(); //注意使用的是 Map<String, Object>
        for (int i = 0; i < result.length; i += 4) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("ID", result[i + 0]);
            listem.put("Info", result[i + 1]);
            listem.put("Author", result[i + 2]);
            listem.put("Time", result[i + 3]);
            listems.add(listem);
        }
        //建立适配器
        InfoListAdapter listemAdapter = new InfoListAdapter
                (
                        PromoterFeedbackAnswer.this,
                        listems,
                        R.layout.global_info_list_items,
                        new String[]{"ID","Info","Author","Time"},
                        new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV}
                );
        // The adapter above shows each key of its from array in the view id at the same index,
        // such as Author in AuthorTV, so the two arrays must stay in the same order.
        ListView listView = (ListView) findViewById(R.id.AnswerLV);
        listView.setAdapter(listemAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏透明
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind mTopBar on it before initTopBar
        // uses it; findViewById only finds the layout's views after setContentView.
        LayoutInflater lfI = LayoutInflater.from(this);
        View view = lfI.inflate(R.layout.promoterinfo_feedback_answer, null);

        //实例化布局中的控件
        ButterKnife.bind(this, view);
        initTopBar();

        setContentView(view);

        //登录验证
        new LoginVerify().PromoterLoginVerify(this);

        //获取传递过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry FeedbackID and Feedback extras; FeedbackID is final
        // because the worker's Runnable reads it.
        final String FeedbackID = bundle.getString("FeedbackID");
        String Feedback = bundle.getString("Feedback");

        //设置建议
        TextView FeedbackTV = (TextView) findViewById(R.id.FeedbackTV);
        FeedbackTV.setText(Feedback);

        //判断网络连接状态
        //如果网络连接正常，从服务器获取建议回答
        //否则，弹出消息框，提示用户网络连接失败
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker a message queue. The looper is quit before
                    // Looper.loop, so the thread ends after the result is sent.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Builds the request path from the id, so FeedbackID 7 gives
                    // GetAnswerByFeedbackID/7.
                    String data[] = dataReturn.ReturnData("GetAnswerByFeedbackID/" + FeedbackID);
                    // obtainMessage takes a pooled Message already targeted at mHandler, so
                    // sendMessage queues it on the main thread.
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            //开始执行多线程
            thread.start();
        } else {
            // With no network nothing is fetched and the list stays empty.
            Toast.makeText(PromoterFeedbackAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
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
        // interrupt only sets the thread's interrupt flag; a result the worker still sends is
        // handled by mHandler as usual.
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
        AppMenu appMenu = new AppMenu();
        // Every item is passed to AppMenu, and true marks it as handled.
        appMenu.ShowMenu(this, item);
        return true;
    }
}
