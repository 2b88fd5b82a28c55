/*
 * Shows a delivery entry handed over by the caller and deletes it on the server when the member
 * taps the delete button. onCreate binds the top bar through DeletePost_ViewBinding, checks the
 * login, fills the ID and name labels from the intent extras and wires up the button. Each tap
 * reads the saved member name and checks the network. It then starts a worker thread that verifies
 * the member, submits the delete and shows a toast. Workers register their loopers in a shared
 * list, and holdLooper and onDestroy coordinate over that list under one lock so that destroying
 * the screen stops every worker still looping.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class DeletePost extends Activity
{
    /**
     * Holds only the worker started by the latest tap; earlier workers are no longer referenced
     * here, and onStop interrupts only this one.
     */
    Thread thread;

    /**
     * Filled by DeletePost_ViewBinding during ButterKnife.bind, so it stays null until onCreate
     * has bound the inflated layout.
     */
    QMUITopBarLayout mTopBar;


    /**
     * Needs mTopBar already bound. The left logo button closes this screen, and the right overflow
     * button opens ReturnCenter on top of it.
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
        mTopBar.setTitle("删除配送");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeletePost.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //标题与状态栏融合
        QMUIStatusBarHelper.translucent(this);
        //布局引入,注意后面设置setContentView时布局名要相同
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_delete_post, null);
        View contentView = view;
        // Binding must come before initTopBar, which dereferences mTopBar. It searches the
        // inflated view directly, so it works before setContentView.
        ButterKnife.bind(this,contentView);
        //设置顶部标题
        initTopBar();
        //显示对应的界面
        setContentView(view);

        //会员登录判断
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(DeletePost.this);

        //设置文本内容
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry PostID and PostName extras. PostID is final so the worker
        // thread can build its request from it.
        final String PostID = bundle.getString("PostID");
        TextView PostIDTV = (TextView)findViewById(R.id.PostIDTV);
        PostIDTV.setText(PostID);
        final String PostName = bundle.getString("PostName");
        TextView PostNameTV = (TextView)findViewById(R.id.PostNameTV);
        PostNameTV.setText(PostName);

        //删除配送
        final Button DeleteBT = (Button)findViewById(R.id.DeleteBT);
        DeleteBT.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                //获取手机中保存的数据
                SharedPreferences sharePre = DeletePost.this.getSharedPreferences("MemberName", MODE_PRIVATE);
                // Read on every tap, so the name saved at that moment is used; a missing entry
                // gives an empty name.
                final String MemberName = sharePre.getString("MemberName", "");

                //判断网络是否连接，若无法连接，返回提示
                //开始事务处理
                GetNetState IsConnectedorNot = new GetNetState();
                boolean IsConnected = IsConnectedorNot.IsConnected(DeletePost.this);
                if (IsConnected == true)
                {
                    // The member check and the submit block, so they run off the main thread; each
                    // tap starts a new worker.
                    thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Gives this worker its own looper, so the toasts below can be created
                            // on it.
                            Looper.prepare();

                            //会员通行证验证
                            MemberAccess NameVerify = new MemberAccess();
                            boolean AccessPassed = NameVerify.MemberAccessByName(MemberName);
                            if (AccessPassed == true)
                            {
                                //设置提交内容
                                DataSubmit sendDATA = new DataSubmit();
                                // The request is the command and the ID joined by a slash, for
                                // example PostID 7 gives DeletePost/7.
                                String submitData = "DeletePost/"+PostID;
                                String DataStr = sendDATA.SubmitData(submitData);
                                // Only the exact replies OK and NO are handled, and any other
                                // reply shows nothing. On OK the member is sent on to MyPostList.
                                if (DataStr.equals("OK"))
                                {
                                    Toast.makeText(DeletePost.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(DeletePost.this,MyPostList.class);
                                    startActivity(intent);
                                }
                                else if (DataStr.equals("NO"))
                                {
                                    Toast.makeText(DeletePost.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(DeletePost.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Registering before loop lets onDestroy quit this looper later. If
                            // the activity is already destroyed, holdLooper quits it now, so loop
                            // returns at once.
                            holdLooper();
                            // Keeps the worker alive, running messages on its looper, until
                            // onDestroy or holdLooper quits it.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else
                {
                    Toast.makeText(DeletePost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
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
            // Interrupts the latest worker and drops the reference, so a second onStop does
            // nothing unless a new tap has started another worker.
            thread.interrupt();
            thread = null;
        }

    }

    /**
     * Loopers of the workers still looping. The list is shared between the workers and the main
     * thread and is guarded by locking on the list itself.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the same lock; after that, any worker reaching holdLooper quits
     * instead of registering.
     */
    private boolean destroyed = false;

    /**
     * Must be called on a worker after Looper.prepare and before Looper.loop. Example: the screen
     * is destroyed while a delete request is still in flight, so destroyed is already true. The
     * worker then quits its own looper, and loop returns immediately instead of waiting without
     * end.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**********************************
     * 活动只要一关闭,就会调用这个函数
     **********************************/
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Setting the flag and quitting the registered loopers in one locked block means each
        // worker either sits in the list and is quit here, or sees destroyed in holdLooper, so
        // none is missed.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }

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
        // Every menu choice is passed to AppMenu, and returning true marks the item as handled.
        AppMenu AM = new AppMenu();
        AM.ShowMenu(this,menuItem);
        return true;
    }
}
