/*
 * Shows one feedback entry and the answers stored for it, which are fetched on a worker thread.
 * onCreate binds the layout, reads the FeedbackID and Feedback extras and shows the feedback text.
 * If GetNetState reports a connection, it starts a thread that calls DataReturn.ReturnData and
 * posts the resulting string array to mHandler. The handler runs on the main thread and passes the
 * array to FillData, which turns it into list rows. onStop interrupts that worker if one is still
 * referenced.
 */
package com.star.weidian.ManagerInfo;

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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 建议回答
 * 需要 FeedbackID  Feedback
 */
public class ManagerFeedbackAnswer extends Activity
{
    /**
     * Holds the fetch worker so onStop can interrupt it; it stays null when there was no
     * connection at creation time.
     */
    Thread thread = null;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is tied to the main looper and FillData touches views on the UI thread. A null result,
     * or an array whose length is not a multiple of four, throws inside FillData and is only
     * printed by the catch below, leaving the list empty.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String Info[] = (String[]) msg.obj;
                FillData(Info);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar already bound, which is why onCreate calls this after ButterKnife.bind. The
     * left button closes this screen; the right one opens ReturnManagerCenter without finishing
     * this one.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManagerFeedbackAnswer.this.finish();
            }
        });

        mTopBar.setTitle("建议回答");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ManagerFeedbackAnswer.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    public void FillData(String Info[])
    {
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
        // Info is a flat array read four entries per row, in the order ID, Info, Author, Time; for
        // example eight entries give two rows, and an empty array gives an empty list. i advances
        // inside the body, not in the for header.
        for (int i = 0; i < Info.length; )
        {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("ID", Info[i++]);
            listem.put("Info", Info[i++]);
            listem.put("Author", Info[i++]);
            listem.put("Time", Info[i++]);
            listems.add(listem);
        }
        // Keys and view ids are paired by position, so ID goes to IDTV, Info to InfoTV, Author to
        // AuthorTV and Time to TimeTV.
        InfoListAdapter adapter = new InfoListAdapter(ManagerFeedbackAnswer.this,
                listems,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        ListView Infolv = (ListView) findViewById(R.id.AnswerLV);
        Infolv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  //使状态栏变成透明 ---- QMUI

        // Inflated with no parent so ButterKnife can bind against it before it becomes the content
        // view; the findViewById calls below work only after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_feedback_answer, null);
        ButterKnife.bind(this, view);  //使ButterKnife绑定Activity与使用Layout.xml---- QMUI
        initTopBar();  //---- QMUI
        setContentView(view);

        new LoginVerify().ManagerLoginVerify(this);

        //获取上一个Activity传入的值
        Bundle bundle = getIntent().getExtras();
        // Final because the worker Runnable below captures it to build the request path.
        final String FeedbackID = bundle.getString("FeedbackID");
        String feedback = bundle.getString("Feedback");

        TextView FBTV = (TextView)findViewById(R.id.FeedbackTV);
        FBTV.setText(feedback);
        if (new GetNetState().IsConnected(this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Gives the worker thread its own looper. The looper is quit before
                    // Looper.loop, so this thread ends after the result is posted.
                    Looper.prepare();

                    DataReturn dataReturn = new DataReturn();
                    // Called on the worker thread; the result goes back through mHandler instead
                    // of touching the ListView from here.
                    String Info[] = dataReturn.ReturnData("GetAnswerByFeedbackID/" + FeedbackID);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = Info;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(ManagerFeedbackAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Interrupting only sets the worker's interrupt flag; clearing the field keeps a later
        // onStop from interrupting it again.
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app_menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is handed to AppMenu.ShowMenu and reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(ManagerFeedbackAnswer.this, item);
        return true;
    }

}
