/*
 * Shows the signed-in member's stored ID, name and address, and offers two exits: logout and
 * account cancellation. onCreate binds the top bar, runs the member login check, then reads each
 * value from its own preferences file. Logout clears the stored name and ID and opens MemberLogin.
 * Cancellation opens a confirmation dialog, then checks the agreement box and network state in
 * that order. It then runs a worker thread that clears local credentials, sends the cancel request
 * and reports the server's reply through toasts posted to the UI thread. The thread field is
 * shared with onStop, which interrupts it.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Footer.UserService;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.R;

//会员注销
public class MemberCancel extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds the worker that sends the cancellation, so onStop can interrupt it; each confirmed
     * attempt replaces it.
     */
    Thread thread;
    Handler handler;

    /**
     * Must run after ButterKnife.bind, because mTopBar is only filled by binding. The left logo
     * button closes this screen; the right overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("会员注销");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberCancel.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏

        View rootView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_member_cancel, null);
        // Binding to rootView before setContentView works because ButterKnife searches the view it
        // is given; initTopBar on the next line depends on mTopBar being set here.
        ButterKnife.bind(this, rootView);
        initTopBar();

        setContentView(rootView);

        //防止非法登录，否则退出登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        //会员登录固定信息读取
        SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
        // Each value lives in a preferences file named like its key, and an absent value reads as
        // empty, so the screen shows blank text instead of failing. MemberID and MemberName
        // captured here are reused later by the cancel request.
        String MemberID = sp.getString("MemberID", "");
        TextView MemberIDTV=(TextView)findViewById(R.id.MemberIDTV);
        MemberIDTV.setText(MemberID);

        sp = getSharedPreferences("MemberName", MODE_PRIVATE);
        String MemberName = sp.getString("MemberName", "");
        TextView MemberNameTV=(TextView)findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);

        String ProvinceName=getSharedPreferences("ProvinceName", MODE_PRIVATE).getString("ProvinceName", "");
        String CityName=getSharedPreferences("CityName", MODE_PRIVATE).getString("CityName", "");
        String TownName=getSharedPreferences("TownName", MODE_PRIVATE).getString("TownName", "");
        TextView MemberAddress=(TextView)findViewById(R.id.AddressTV);
        // The three parts are joined with no separator, so province A, city B and town C display
        // as ABC; a missing part simply drops out as empty.
        MemberAddress.setText(ProvinceName+CityName+TownName);

        //设置同意协议框
        final CheckBox IsAgreeServiceCB = (CheckBox) findViewById(R.id.IsAgreeServiceCB);
        // Forced unchecked on every creation, so the user must tick agreement again before each
        // cancellation.
        IsAgreeServiceCB.setChecked(false);

        //查看用户服务协议
        TextView UserServiceTV = (TextView) findViewById(R.id.UserServiceTV);
        UserServiceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberCancel.this, UserService.class);
                startActivity(intent);
            }
        });

        //退出登录处理
        Button LogoutBT = (Button) this.findViewById(R.id.LogoutBT);
        // Clears the stored name and ID with synchronous commit before opening MemberLogin, so the
        // login screen and any later LoginVerify check read empty values.
        LogoutBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //会员名和会员ID清空
                SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
                SharedPreferences.Editor edit_result = sp.edit();
                edit_result.putString("MemberName", "");
                edit_result.commit();

                sp = getSharedPreferences("MemberID", MODE_PRIVATE);
                edit_result = sp.edit();
                edit_result.putString("MemberID", "");
                edit_result.commit();

                //系统退回会员登录界面
                Intent intent = new Intent(MemberCancel.this, MemberLogin.class);
                startActivity(intent);
            }
        });

        //确定注销处理
        Button CancelBT = (Button) this.findViewById(R.id.CancelBT);
        CancelBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the positive button acts; the negative button and dismissing the dialog
                // both do nothing and leave the account untouched.
                new AlertDialog.Builder(MemberCancel.this)
                        .setTitle("会员注销提示：")
                        .setMessage("请您仔细阅读《用户服务协议》“六、用户注销”之后再确定注销。")
                        .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //判断IsAgreeServiceCB
                                if (IsAgreeServiceCB.isChecked()) {
                                    //注销时判断网络连接是否正常
                                    GetNetState getNetState = new GetNetState();
                                    // Checks run in order: agreement box first, then connectivity.
                                    // Each failure shows its own toast and makes no request.
                                    boolean state = getNetState.IsConnected(MemberCancel.this);
                                    if (state) {
                                        // The network call runs off the main thread; keeping it in
                                        // the field lets onStop interrupt it.
                                        thread = new Thread(new Runnable() {
                                            public void run() {
                                                Looper.prepare();
                                                //注销时先清空会员名和会员ID
                                                SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
                                                // Local credentials are cleared before the server
                                                // answers, so they stay empty even when the reply is
                                                // NO.
                                                SharedPreferences.Editor edit_result = sp.edit();
                                                edit_result.putString("MemberName", "");
                                                edit_result.commit();

                                                sp = getSharedPreferences("MemberID", MODE_PRIVATE);
                                                edit_result = sp.edit();
                                                edit_result.putString("MemberID", "");
                                                edit_result.commit();

                                                //执行注销功能
                                                DataSubmit dataSubmit = new DataSubmit();
                                                // The path uses MemberID and MemberName captured in
                                                // onCreate, not the just-cleared preferences, so the
                                                // server still receives the original values: ID 12
                                                // and name Li give MemberCancelByIdAndName/12/Li.
                                                String result = dataSubmit.SubmitData("MemberCancelByIdAndName/" + MemberID + "/" + MemberName);

                                                //判断是否注销成功，根据情况进行后继处理
                                                if (result.equals("OK")) {
                                                    // Toasts are posted with runOnUiThread because this
                                                    // code runs on the worker thread.
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast.makeText(MemberCancel.this, "会员注销成功！", Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                    Intent intent = new Intent(MemberCancel.this, MemberLogin.class);
                                                    startActivity(intent);
                                                } else if (result.equals("NO")) {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast.makeText(MemberCancel.this, "会员注销失败了！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                                Looper.myLooper().quit();
                                                Looper.loop();
                                            }
                                        });
                                        thread.start();
                                    } else {
                                        Toast.makeText(MemberCancel.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MemberCancel.this, "请您勾选同意《用户服务协议》！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("暂不注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }).show();
            }});
    }

    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * interrupt only sets the thread's interrupt flag; a request already under way keeps running
     * unless the code it calls checks that flag. Clearing the field lets a later attempt start
     * fresh.
     */
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread=null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    //读取app_menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu visible.
        MenuInflater inflator = new MenuInflater(this);
        inflator.inflate(R.menu.app_menu, menu);
        return true;
    }

    //处理点击menu_item后的相应处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu.ShowMenu and reported as handled by returning true.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
