/*
 * Shows the signed-in member's profile and offers logout and profile editing. onCreate binds the
 * top bar through ButterKnife and fills in the member ID from stored preferences. It then starts a
 * worker that checks the ID through MemberAccess and fetches the member's details. The worker
 * packs nine strings into a Bundle and posts it to a main-thread handler, which fills the text
 * views. The logout button clears the stored name and ID before opening the login screen, and
 * onStop interrupts and drops the worker.
 */
package com.star.weidian.MyselfCenter;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.R;

public class ShowInfo extends Activity {

    Thread thread = null;
    /**
     * Created in onCreate on the main thread, so its messages update the views there.
     */
    Handler handler;
    /**
     * Set by ShowInfo_ViewBinding during ButterKnife.bind and null before that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar, so it may run only after ButterKnife.bind. The left logo button closes this
     * screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("显示信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View v = LayoutInflater.from(this).inflate(R.layout.myselfcenter_show_info, null);
        // Must come before initTopBar, which dereferences mTopBar. The view is bound before it
        // becomes the content view, and the findViewById calls below work only after
        // setContentView.
        ButterKnife.bind(this, v);
        initTopBar();
        setContentView(v);

        new LoginVerify().MemberLoginVerify(this);

        // Empty when no ID has been stored. The same value is displayed, checked and placed in the
        // request URL.
        SharedPreferences mesharedPre = getSharedPreferences("MemberID", MODE_PRIVATE);
        final String MemberID = mesharedPre.getString("MemberID", "");

        ((TextView) findViewById(R.id.MemberIDTV)).setText(MemberID);

        // Declared final so the handler created below can capture these views.
        final TextView Nametv = (TextView) findViewById(R.id.MemberNameTV);
        final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
        final TextView Realtv = (TextView) findViewById(R.id.RealNameTV);
        final TextView Emailtv = (TextView) findViewById(R.id.EmailTV);
        final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
        final TextView PostAddresstv = (TextView) findViewById(R.id.PostAddressTV);
        final TextView Postcodetv = (TextView) findViewById(R.id.PostcodeTV);

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The keys match those the worker puts into the Bundle.
                Nametv.setText(msg.getData().getString("MemberName"));

                String Province = msg.getData().getString("Province");
                String City = msg.getData().getString("City");
                String Town = msg.getData().getString("Town");

                // Province, City and Town are joined with no separator, so "A", "B" and "C" show
                // as "ABC".
                Addresstv.setText(Province + City + Town);

                Realtv.setText(msg.getData().getString("RealName"));
                Emailtv.setText(msg.getData().getString("Email"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                PostAddresstv.setText(msg.getData().getString("Address"));
                Postcodetv.setText(msg.getData().getString("Postcode"));
            }
        };


        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker a Looper; the Toast in the else branch is shown on the
                    // main thread.
                    Looper.prepare();

                    MemberAccess ma = new MemberAccess();
                    // Details are fetched only when this returns true; otherwise a toast is shown
                    // and no request is made.
                    if (ma.MemberAccessByID(MemberID)) {
                        // For ID 42 the request path is "GetMemberDetailByMemberID/42".
                        String Url = "GetMemberDetailByMemberID/" + MemberID;

                        DataReturn dr = new DataReturn();
                        String[] Array = dr.ReturnData(Url);

                        // The response must hold at least nine strings in this order. With fewer,
                        // nothing is shown.
                        if (Array != null && Array.length >= 9) {
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();

                        // Indexes 0 to 8 fix the field order of the response; index 7, stored as
                        // "Address", fills the post address view.
                        b.putString("MemberName", Array[0]);
                        b.putString("Province", Array[1]);
                        b.putString("City", Array[2]);
                        b.putString("Town", Array[3]);
                        b.putString("RealName", Array[4]);
                        b.putString("Email", Array[5]);
                        b.putString("Mobile", Array[6]);
                        b.putString("Address", Array[7]);
                        b.putString("Postcode", Array[8]);

                        msg.setData(b);

                        handler.sendMessage(msg);
                        }
                    } else {
                        // The toast is posted to the main thread instead of being shown from this
                        // worker.
                        ShowInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShowInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // The looper is quit first, so loop() returns and this thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });

            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        // 注销
        Button LogoutBT = (Button) findViewById(R.id.LogoutBT);
        LogoutBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences mesharedPre4 = getSharedPreferences("MemberName", MODE_PRIVATE);
                SharedPreferences.Editor me4 = mesharedPre4.edit();
                // commit writes synchronously, so both values are already empty when the login
                // screen starts.
                me4.putString("MemberName", "");
                me4.commit();

                SharedPreferences mesharedPre5 = getSharedPreferences("MemberID", MODE_PRIVATE);
                SharedPreferences.Editor me5 = mesharedPre5.edit();
                me5.putString("MemberID", "");
                me5.commit();

                Intent intent = new Intent(ShowInfo.this, MemberLogin.class);
                ShowInfo.this.startActivity(intent);
            }
        });

        // 修改
        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ShowInfo.this, VerifyAnswer.class);
                ShowInfo.this.startActivity(intent);
            }
        });

    }

    /**
     * Only defers to the base class, as onPause and onDestroy below also do.
     */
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

        // Interrupts the last started worker, if any, and drops the reference, so a later onStop
        // does nothing more.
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
        // Inflates the shared app_menu; returning true lets the menu be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        AppMenu am = new AppMenu();
        // Every menu item goes to AppMenu and is reported as handled.
        am.ShowMenu(this, item);
        return true;
    }
}
