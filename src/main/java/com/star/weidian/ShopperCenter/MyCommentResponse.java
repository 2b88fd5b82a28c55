/*
 * Shows a comment chosen in MyComment, with the responses fetched for its ID listed below.
 * onCreate binds and sets up the top bar, checks the login and fills the comment label from the
 * intent. It then starts a worker that requests the responses and posts the string array to
 * mHandler. The handler, created with the activity on the main thread, calls FillData, which turns
 * each group of four strings into a list row. Errors in that step are only printed, so a failed
 * request leaves the list empty with no message.
 */
package com.star.weidian.ShopperCenter;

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
import android.view.View.OnClickListener;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentResponse extends Activity
{
    /**
     * Holds only the latest worker; onStop interrupts it and clears the reference.
     */
    Thread thread = null;


    /**
     * Filled by MyCommentResponse_ViewBinding during ButterKnife.bind, and null until then.
     */
    QMUITopBarLayout mTopBar;


    /**
     * Needs mTopBar already bound. The left logo button closes the screen, and the right overflow
     * button opens ReturnCenter.
     */
    private void initTopBar()
    {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("评论反应");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyCommentResponse.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    //*************************************************************************************************
    //数据使用线程传递后，发送到Handler
    //Handler接受消息，进行数据处理
    //*************************************************************************************************
    Handler mHandler = new Handler()
    {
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
                // Only the stack trace is printed, so a null reply, or one not in groups of four,
                // leaves the list as it was and shows no message.
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds each row from four consecutive strings (ID, text, author, time), so eight strings
     * give two rows. A fresh adapter replaces any earlier one.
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
        ListView listView = (ListView)findViewById(R.id.ResponseLV);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //标题与状态栏融合
        QMUIStatusBarHelper.translucent(this);
        //布局引入,注意后面设置setContentView时布局名要相同
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_comment_response, null);
        View contentView = view;
        // Binding must come before initTopBar, which uses mTopBar. It searches the inflated view,
        // so it works before setContentView.
        ButterKnife.bind(this,contentView);
        //设置顶部标题
        initTopBar();
        //显示对应的界面
        setContentView(view);

        //用户登录判定
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MyCommentResponse.this);

        //评论的内容
        //传递数据实现其它同名文件之间传递数据
        Bundle extras = getIntent().getExtras();
        // MyComment puts CommentID and Comment into the intent, and both are read here. The ID is
        // final so the worker can use it.
        final String CommentID = extras.getString("CommentID");
        String Comment = extras.getString("Comment");
        TextView CommentTV = (TextView)findViewById(R.id.CommentTV);
        CommentTV.setText(Comment);

        //判断网络是否连接，若无法连接，返回提示
        //开始事务处理
        GetNetState IsConnectedorNot = new GetNetState();
        boolean IsConnected = IsConnectedorNot.IsConnected(MyCommentResponse.this);
        if (IsConnected == true)
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();

                    DataReturn getData = new DataReturn();
                    // Example: CommentID 12 gives GetResponseByCommentID/12.
                    String dataStr = "GetResponseByCommentID/" + CommentID;
                    String[] ReturnSTR = getData.ReturnData(dataStr);
                    // Posting hands the array to the main thread, where FillData may touch the
                    // list view.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnSTR;
                    mHandler.sendMessage(msg);
                    // Quitting first makes the loop below return at once, so the worker ends after
                    // this single request.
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
            Toast.makeText(MyCommentResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
