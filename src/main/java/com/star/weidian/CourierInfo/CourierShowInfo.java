/*
 * Shows the logged-in courier's profile. onCreate reads the courier ID from preferences and
 * displays it at once, then creates a handler tied to the profile text views. Next it starts a
 * worker thread that fetches the details and posts them as a Bundle, and the handler fills the
 * views on the main thread. The modify button opens CourierVerifyAnswer, and onStop interrupts the
 * worker.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

/**
 * 快递员个人信息
 */

public class CourierShowInfo extends Activity
{
    /**
     * Filled by ButterKnife.bind in onCreate and null before that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind. The left button closes this screen, and the right overflow
     * button opens ReturnCourierCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("显示信息");

        //右向菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent nextActivity = new Intent(CourierShowInfo.this, ReturnCourierCenter.class);
                        CourierShowInfo.this.startActivity(nextActivity);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.courierinfo_show_info, null);
        // Binding against rootView fills mTopBar before initTopBar uses it.
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

        LoginVerify verify = new LoginVerify(); //验证是否已登录
        verify.CourierLoginVerify(CourierShowInfo.this);

        SharedPreferences pref = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
        // Declared final so the worker's Runnable can capture it; it is an empty string when
        // nothing was saved.
        final String CourierID = pref.getString("CourierID","");

        TextView CourierIDtv = (TextView) findViewById(R.id.CourierIDTV);
        CourierIDtv.setText(CourierID);

        final TextView Nametv = (TextView) findViewById(R.id.CourierNameTV);
        final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
        final TextView Realtv = (TextView) findViewById(R.id.RealNameTV);
        final TextView Emailtv = (TextView) findViewById(R.id.EmailTV);
        final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
        final TextView PostAddresstv = (TextView) findViewById(R.id.PostAddressTV);
        final TextView Postcodetv = (TextView) findViewById(R.id.PostcodeTV);

        // Created on the main thread before the worker starts, because the worker reads this field
        // to obtain and send its message; handleMessage therefore runs on the main thread.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Nametv.setText(msg.getData().getString("CourierName"));
                String Pro = msg.getData().getString("Province");
                String City = msg.getData().getString("City");
                String Town = msg.getData().getString("Town");
                // The three parts are joined without separators. A missing key gives null, which
                // string concatenation turns into the text "null".
                Addresstv.setText(Pro + City + Town);

                Realtv.setText(msg.getData().getString("RealName"));
                Emailtv.setText(msg.getData().getString("Email"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                PostAddresstv.setText(msg.getData().getString("Address"));
                Postcodetv.setText(msg.getData().getString("Postcode"));
            }
        };

        GetNetState net = new GetNetState();
        if (net.IsConnected(CourierShowInfo.this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    DataReturn pro = new DataReturn();
                    String stringValue = "";
                    stringValue = "GetCourierDetailByCourierID/" +  CourierID;
                    // The reply is read by fixed position: name, province, city, town, real name,
                    // email, mobile, address, postcode.
                    String[] getvalue = pro.ReturnData(stringValue);

                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    // A null reply, or one with fewer than nine entries, throws here on the worker
                    // thread, where nothing catches it, and no message reaches the handler.
                    data.putString("CourierName",getvalue[0]);
                    data.putString("Province",getvalue[1]);
                    data.putString("City",getvalue[2]);
                    data.putString("Town",getvalue[3]);
                    data.putString("RealName",getvalue[4]);
                    data.putString("Email",getvalue[5]);
                    data.putString("Mobile",getvalue[6]);
                    data.putString("Address",getvalue[7]);
                    data.putString("Postcode",getvalue[8]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // Quitting before loop() makes loop() return at once, so the thread ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierShowInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final Button btn_modify = (Button) findViewById(R.id.ModifyBT);
        btn_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts CourierVerifyAnswer without finishing this screen, so Back returns here.
                Intent nextActivity = new Intent(CourierShowInfo.this, CourierVerifyAnswer.class);
                CourierShowInfo.this.startActivity(nextActivity);
            }
        });
    }

    /**
     * Holds the worker started in onCreate, so that onStop can interrupt it.
     */
    Thread thread = null;
    Handler handler;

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

        // Interrupts the worker if it is still referenced; a message already sent is still
        // handled.
        if(thread!=null)
        {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is passed to AppMenu, and the event is always reported as handled.
        new AppMenu().ShowMenu(CourierShowInfo.this,item);
        return true;
    }
}
