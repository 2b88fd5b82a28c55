/*
 * Shows and edits the Wxpay account and real name stored for the logged-in courier. onCreate runs
 * the login check, shows the courier name from preferences and, when connected, fetches the
 * current account and name on a worker thread. The main-thread handler then copies them into the
 * two edit fields. The change button requires both trimmed fields to be non-empty, submits them
 * with the courier name from another worker, and on "OK" opens the courier center. The options
 * menu inflates app_menu and passes every selection to AppMenu.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierWxpayAccount extends Activity
{
    /**
     * Latest worker thread; the initial fetch and each change click overwrite it.
     */
    Thread thread;
    /**
     * Built on the main thread, so the fetched values are written into the edit texts there.
     */
    Handler handler;
    QMUITopBarLayout mTopBar;

    private void initTopBar()
    {
        // The left logo button just finishes this activity.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("微信支付账号");
        // The right overflow button opens ReturnCourierCenter and keeps this screen in the back
        // stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(CourierWxpayAccount.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root= LayoutInflater.from(this).inflate(R.layout.courierinfo_wxpay_account,null);
        ButterKnife.bind(this,root);
        // Runs after bind because bind is what fills mTopBar.
        initTopBar();

        setContentView(root);

        new LoginVerify().CourierLoginVerify(this);

        SharedPreferences sp=getSharedPreferences("CourierName",MODE_PRIVATE);
        // Empty when nothing is stored; the name TextView then shows nothing, and requests carry
        // an empty name segment.
        final String CourierName=sp.getString("CourierName","");

        TextView CourierNameTV=(TextView)findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);
        final EditText AccountET=(EditText)findViewById(R.id.AccountET);
        final EditText RealNameET=(EditText)findViewById(R.id.RealNameET);

        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The bundle keys read here must match the ones the fetch worker puts, or the
                // fields get null text.
                AccountET.setText(msg.getData().getString("WxPayAccount"));
                RealNameET.setText(msg.getData().getString("WxPayName"));
            }
        };

        GetNetState ns=new GetNetState();
        // When offline, the fields keep their layout content and only a toast shows.
        if(ns.IsConnected(this))
        {
            thread=new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    String data="GetWxPayAccountByCourierName/"+CourierName;
                    DataReturn dr=new DataReturn();
                    // Element 0 is taken as the account and element 1 as the real name.
                    String[] result=dr.ReturnData(data);
                    Message msg=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("WxPayAccount",result[0]);
                    bundle.putString("WxPayName",result[1]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // Quitting first lets loop() return at once, so the worker ends after posting
                    // its message.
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

        Button ChangeBT=(Button)findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final String Account=AccountET.getText().toString().trim();
                final String RealName=RealNameET.getText().toString().trim();
                // Either field being empty after trimming blocks the request and shows a prompt
                // instead.
                if(Account.equals("")||RealName.equals(""))
                {
                    Toast.makeText(CourierWxpayAccount.this,"请您输入账号和名字!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    GetNetState getNetState=new GetNetState();
                    if(getNetState.IsConnected(CourierWxpayAccount.this))
                    {
                        thread=new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The looper is quit before loop(); toasts show on the main thread
                                Looper.prepare();
                                // The order is account, real name, then courier name, e.g.
                                // "CourierChangeWxpayAccount/acc/Li/bob", unlike the fetch, which
                                // sends only the name.
                                String data="CourierChangeWxpayAccount/"+Account+"/"+RealName+"/"+CourierName;
                                DataSubmit ds=new DataSubmit();
                                String result=ds.SubmitData(data);
                                // Only an exact "OK" or "NO" gives feedback; any other reply
                                // leaves the screen unchanged.
                                if(result.equals("OK"))
                                {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierWxpayAccount.this,"修改账号和名字成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    // On success the courier center opens and this activity is not
                                    // finished, so it stays in the back stack.
                                    Intent intent=new Intent(CourierWxpayAccount.this,CourierCourierCenter.class);
                                    startActivity(intent);
                                }
                                else if(result.equals("NO"))
                                {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierWxpayAccount.this,"修改账号和名字失败了！",Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(CourierWxpayAccount.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Return opens CourierCourierCenter as a new activity instead of finishing.
                Intent intent=new Intent(CourierWxpayAccount.this,CourierCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated app_menu show.
        MenuInflater menuInflater = new MenuInflater(CourierWxpayAccount.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item goes to AppMenu.ShowMenu, and returning true marks it handled, so the default
        // Activity handling is skipped.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(CourierWxpayAccount.this,item);
        return true;
    }
}
