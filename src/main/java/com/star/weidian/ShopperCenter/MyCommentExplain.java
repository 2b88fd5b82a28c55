/*
 * Shows one comment's text, taken from the intent, with a list fetched for that comment's ID
 * beneath it. onCreate checks the login, fills the comment label and starts a worker that sends
 * the request and posts the string array to mHandler. The handler calls FillData on the main
 * thread, which turns each group of four strings into a row and sets a new adapter on the list.
 * Between requests, only the latest worker thread is kept.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentExplain extends Activity
{
    /**
     * Holds only the latest worker; onStop interrupts it and clears the reference.
     */
    Thread thread = null;

    //*************************************************************************************************
    //数据使用线程传递后，发送到Handler
    //Handler接受消息，进行数据处理
    //*************************************************************************************************
    Handler mHandler = new Handler()
    {
        // Runs on the main thread, since the handler is created with the activity. A reply that is
        // not a multiple of four strings throws in FillData; a failed request (null) is told.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                //获取返回数据
                String[] ReturnSTR = (String[]) msg.obj;
                //填充数据
                FillData(ReturnSTR);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (msg.obj == null)
                {
                    Toast.makeText(MyCommentExplain.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Each row takes four consecutive strings (ID, text, author and time), so a reply of twelve
     * strings gives three rows. The list and the adapter are local and are replaced on each call.
     */
    public void FillData(String[] STR)
    {
        //装载数据
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < STR.length; i = i + 4)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", STR[i]);
            map.put("Info", STR[i + 1]);
            map.put("Author", STR[i + 2]);
            map.put("Time", STR[i + 3]);
            list.add(map);
        }

        //填充数据
        InfoListAdapter adapter = new InfoListAdapter(this,list,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.InfoTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        //添加并且显示
        ListView listView = (ListView)findViewById(R.id.ExplainLV);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set directly, and no top bar is bound on this screen.
        setContentView(R.layout.shoppercenter_my_comment_explain);

        //用户登录判定
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyCommentExplain.this);

        //评论的内容
        //传递数据实现其它同名文件之间传递数据
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry CommentID and Comment. The ID is final so the worker can
        // read it.
        final String CommentID = extras.getString("CommentID");
        String Comment = extras.getString("Comment");
        TextView CommentTV = (TextView)findViewById(R.id.CommentTV);
        CommentTV.setText(Comment);

        //判断网络是否连接，若无法连接，返回提示
        //开始事务处理
        GetNetState IsConnectedorNot = new GetNetState();
        boolean IsConnected = IsConnectedorNot.IsConnected(MyCommentExplain.this);
        if (IsConnected == true)
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();

                    DataReturn getData = new DataReturn();
                    // Example: CommentID 12 gives GetExplainByCommentID/12.
                    String dataStr = "GetExplainByCommentID/" + CommentID;
                    String[] ReturnSTR = getData.ReturnData(dataStr);
                    // The handler belongs to the main thread, so FillData runs there.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnSTR;
                    mHandler.sendMessage(msg);
                    // The loop below returns at once, so the worker ends after this request.
                    Looper.myLooper().quit();
                    //进入消息循环
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            // Without a connection nothing is requested and the list stays empty.
            Toast.makeText(MyCommentExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /***********************
     * 程序回退时的重写方法
     ***********************/
    @Override
    public void finish()
    {
        super.finish();
    }

    /***********************
     * 活动暂停时的重写方法
     ***********************/
    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /************************
     * 活动关闭时的重写方法
     ************************/
    protected void onStop()
    {
        super.onStop();
        //线程中断
        if (thread != null)
        {
            // Interrupts the latest worker and drops it, so a repeated onStop does nothing.
            thread.interrupt();
            thread = null;
        }

    }

    /**********************************
     * 活动只要一关闭,就会调用这个函数
     **********************************/
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /******************************
     * 以下两个方法显示导航栏菜单
     *******************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every menu choice is passed to AppMenu, and returning true marks it as handled.
        AppMenu AM = new AppMenu();
        AM.ShowMenu(this,menuItem);
        return true;
    }
}
