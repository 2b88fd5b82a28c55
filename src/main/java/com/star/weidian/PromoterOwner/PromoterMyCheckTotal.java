/*
 * Shows the logged-in promoter's name and one check total fetched from the server for that
 * promoter and town. onCreate reads both values from shared preferences and creates a main-thread
 * Handler that writes the result into the count view. When the network is up, it starts one worker
 * thread that checks the name, requests the total and posts the first returned string to that
 * Handler. The worker registers its Looper under the activity's lock, so onDestroy, which takes
 * the same lock, can stop it.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

public class PromoterMyCheckTotal extends Activity
{
    Thread thread;
    /**
     * Looper of the worker thread, set only if the activity was not yet destroyed when the worker
     * started; onDestroy quits it so the worker's Looper.loop() returns.
     */
    private Looper workerLooper;
    /**
     * Set in onDestroy and read by the worker under the same lock, so a worker that starts after
     * destruction quits its own Looper instead of registering it.
     */
    private boolean destroyed;
    //绑定标题栏
    QMUITopBarLayout mTopBar;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_check_total, null, false);
        // Binding fills mTopBar from the inflated view, so it must run before initTopBar, which
        // dereferences mTopBar.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(this);

        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        final String PromoterName = sp.getString("PromoterName", "");
        TextView PromoterNametv = findViewById(R.id.PromoterNameTV);
        PromoterNametv.setText(PromoterName);

        final TextView Counttv = findViewById(R.id.CheckCountTV);
        // Created on the main thread with no Looper argument, so it is bound to the main Looper
        // and handleMessage runs where the TextView may be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String checkCount = msgBundle.getString("CheckCount");
                Counttv.setText(checkCount);
            }
        };

        SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        final String TownID = sharedPreferences.getString("TownID", "");

        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(PromoterMyCheckTotal.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker needs its own Looper because the failure branch shows a Toast
                    // from this thread.
                    Looper.prepare();
                    // Checking destroyed and setting workerLooper in one block that pairs with
                    // onDestroy's block means either this thread sees destroyed or onDestroy sees
                    // the Looper, never neither.
                    synchronized (PromoterMyCheckTotal.this) {
                        if (destroyed) {
                            Looper.myLooper().quit();
                        } else {
                            workerLooper = Looper.myLooper();
                        }
                    }
                    PromoterAccess promoterAccess = new PromoterAccess();
                    if(promoterAccess.PromoterAccessByName(PromoterName)){
                        DataReturn dataReturn = new DataReturn();
                        // The request path is the action name, promoter name and town ID joined by
                        // slashes; only the first element of the returned array is shown.
                        String strAttribute = "PromoterGetMyCheckTotal/" + PromoterName + "/" + TownID;
                        String[] remark = dataReturn.ReturnData(strAttribute);

                        Message message = handler.obtainMessage();
                        Bundle messageBundle = new Bundle();
                        messageBundle.putString("CheckCount", remark[0]);
                        message.setData(messageBundle);
                        handler.sendMessage(message);
                        // Quitting before Looper.loop() makes loop return at once, so the thread
                        // ends after posting the result.
                        Looper.myLooper().quit();
                    }else{
                        Toast.makeText(PromoterMyCheckTotal.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Returns immediately on the success path or when already destroyed; after the
                    // failure Toast it keeps running until onDestroy quits workerLooper.
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(PromoterMyCheckTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // If the worker has already registered its Looper, quitting it here ends that thread's
        // loop; if not, destroyed makes the worker quit on its own.
        synchronized (this) {
            destroyed = true;
            if (workerLooper != null) {
                workerLooper.quit();
            }
        }
        super.onDestroy();
    }

    /**
     * The left button finishes this activity; the right button opens ReturnPromoterCenter without
     * finishing this one.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
        mTopBar.setTitle("我的审查合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PromoterMyCheckTotal.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
}
