/*
 * Lets the owner hide or show one store with two buttons. Each button sends a command to the
 * server on a worker thread and reports the outcome by Toast. onCreate binds the top bar, runs the
 * member login check, shows StoreID and StoreName from the intent, and reads MemberName from
 * preferences. A click checks the network on the UI thread; the worker then checks the member
 * name, submits the command and, on OK, opens ChangeStore for the same store. Each worker keeps a
 * Looper running for its Toasts, and loopers plus destroyed, both guarded by the loopers lock, let
 * onDestroy end those loops.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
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

public class ChangeStoreShow extends Activity
{
    /**
     * Set by ChangeStoreShow_ViewBinding during ButterKnife.bind; initTopBar needs it to be
     * non-null.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left button finishes this screen and the right button starts ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("更改商店显示");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ChangeStoreShow.this, ReturnCenter.class);
                ChangeStoreShow.this.startActivity(intent);
            }
        });
    }

    /**
     * Holds only the most recently started worker, because each click overwrites it. onStop
     * interrupts it and clears the reference.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock. A worker that registers after that quits its
     * own Looper instead of being listed.
     */
    private boolean destroyed;

    /**
     * Called on a worker after Looper.prepare and before Looper.loop. If the screen is already
     * destroyed, the Looper is quit, so the following loop() returns at once and the thread ends.
     * Otherwise the Looper is listed for onDestroy to quit. The lock makes this check-and-add
     * atomic with onDestroy's flag-and-clear, so no Looper is added after the list has been
     * emptied.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View mContentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_store_show, null);
        ButterKnife.bind(this, mContentView);
        initTopBar();
        setContentView(mContentView);


        //验证会员是否过期
        LoginVerify LV = new LoginVerify();
        // Runs the login check before the screen reads its extras and wires up the buttons.
        LV.MemberLoginVerify(ChangeStoreShow.this);

        //获取Activity传递过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras. StoreID is final because both workers capture it in their
        // command paths.
        final String StoreID = bundle.getString("StoreID");
        //显示到Label控件上
        TextView IDtv = (TextView) findViewById(R.id.StoreIDTV);
        IDtv.setText(StoreID);

        String StoreName = bundle.getString("StoreName");
        final TextView Nametv = (TextView) findViewById(R.id.StoreNameTV);
        Nametv.setText(StoreName);//显示到Label控件上

        // A missing MemberName yields an empty string, which is passed unchanged to
        // MemberAccessByName.
        SharedPreferences sp = this.getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        final String MemberName = sp.getString("MemberName", "");

        // One GetNetState serves both buttons. Its check runs on the UI thread before any worker
        // starts, so with no connection only the network Toast appears.
        final GetNetState ns = new GetNetState();

        Button Hidetb = this.findViewById(R.id.HideStoreBT);
        Hidetb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ns.IsConnected(ChangeStoreShow.this))
                {
                    //------------------------------一个线程处理
                    thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A Toast needs a Looper on the thread that creates it, so the worker
                            // prepares one before any Toast below.
                            Looper.prepare();
                            //验证会员用户名是否有效
                            MemberAccess MA = new MemberAccess();
                            // The member name is checked before every submit. If the check fails,
                            // the expiry message is shown and nothing is sent.
                            if (MA.MemberAccessByName(MemberName))
                            {
                                DataSubmit DQ = new DataSubmit();
                                // The command is the action name plus the store ID; for example,
                                // StoreID 15 gives HideStoreByStoreID/15.
                                String Result = DQ.SubmitData("HideStoreByStoreID/" + StoreID);

                                // Only OK and NO are handled. Any other reply shows no message and
                                // the screen stays as it is.
                                if (Result.equals("OK"))
                                {
                                    Toast.makeText(ChangeStoreShow.this, "隐藏商店成功！", Toast.LENGTH_SHORT).show();

                                    // 跳转到更改商店页面
                                    Intent intent = new Intent(ChangeStoreShow.this, ChangeStore.class);
                                    // The store name is read back from the label, which holds the
                                    // StoreName extra set in onCreate.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    ChangeStoreShow.this.startActivity(intent);
                                } else if (Result.equals("NO"))
                                {
                                    Toast.makeText(ChangeStoreShow.this, "隐藏商店失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                Toast.makeText(ChangeStoreShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }

                            // Registration must come before loop(), which blocks until the Looper
                            // is quit. The loop keeps the thread alive so the Toast posted above
                            // can be shown and dismissed.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    // 启动线程
                    thread.start();
                    //------------------------------一个线程结束
                } else
                {
                    // Shown on the UI thread, and no worker is created.
                    Toast.makeText(ChangeStoreShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Follows the same flow as the hide button, using the show command and the show messages.
        Button Showtb = this.findViewById(R.id.ShowStoreBT);
        Showtb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ns.IsConnected(ChangeStoreShow.this))
                {
                    //------------------------------一个线程处理
                    thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Looper.prepare();
                            //验证会员用户名是否有效
                            MemberAccess MA = new MemberAccess();
                            if (MA.MemberAccessByName(MemberName))
                            {
                                DataSubmit DQ = new DataSubmit();
                                // For example, StoreID 15 gives ShowStoreByStoreID/15.
                                String Result = DQ.SubmitData("ShowStoreByStoreID/" + StoreID);

                                if (Result.equals("OK"))
                                {
                                    Toast.makeText(ChangeStoreShow.this, "显示商店成功！", Toast.LENGTH_SHORT).show();

                                    // 跳转到更改商店页面
                                    Intent intent = new Intent(ChangeStoreShow.this, ChangeStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    ChangeStoreShow.this.startActivity(intent);
                                } else if (Result.equals("NO"))
                                {
                                    Toast.makeText(ChangeStoreShow.this, "显示商店失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                Toast.makeText(ChangeStoreShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }

                            // As in the hide worker, the Looper is registered before looping so
                            // onDestroy can end this thread.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    // 启动线程
                    thread.start();
                    //------------------------------一个线程结束
                } else
                {
                    Toast.makeText(ChangeStoreShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * finish and onPause only call the superclass.
     */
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
        // Only the latest worker is referenced here; each worker's Looper is ended separately in
        // onDestroy.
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
        // Because destroyed is set under the same lock keepLooper uses, every worker's Looper is
        // either quit here or quits itself when it registers. clear then drops the references to
        // the quit Loopers.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * Inflates app_menu; the selection handler below passes every item to AppMenu and always
     * returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(ChangeStoreShow.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu T = new AppMenu();
        T.ShowMenu(ChangeStoreShow.this, item);
        return true;
    }

}
