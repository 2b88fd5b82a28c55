/*
 * Lets the owner rename one goods kind, shown with the KindID and current KindName from the
 * starting intent. The layout is inflated and bound by ButterKnife so the QMUI top bar can be set
 * up before the layout becomes the content view. Pressing modify trims the edited name and checks
 * that it is non-empty and that a connection exists. A worker thread then checks the login through
 * MemberAccess and submits the name with the kind ID through DataSubmit, opening ChangeKind on
 * "OK". Each worker's Looper is recorded so onDestroy can quit it, and onStop interrupts the
 * latest worker.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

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

public class ChangeKindInfo extends Activity {

    /**
     * Holds only the most recently started worker; onStop interrupts it and clears the reference.
     */
    Thread thread = null;
    /**
     * Loopers of live worker threads; this list and destroyed are both guarded by synchronizing on
     * the list.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Filled by ChangeKindInfo_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    //定义Handler对象
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_kind_info, null);
        // Binding must come before initTopBar, which uses mTopBar; the view is inflated without a
        // parent and only set as content afterwards.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //验证用户名
        new LoginVerify().MemberLoginVerify(this);

        final Bundle kindid = getIntent().getExtras();
        final String KindID = kindid.getString("KindID");

        //商品类别ID
        TextView KIDET = (TextView)findViewById(R.id.KindIDTV);
        KIDET.setText(KindID);

        final String KindName = kindid.getString("KindName");
        final EditText KNET = (EditText)findViewById(R.id.KindNameET);
        KNET.setText(KindName);

        //修改按钮
        Button Modify = (Button) findViewById(R.id.ModifyBT);
        Modify.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Shadows the KindName from the extras: the trimmed edited text is what gets
                // submitted and passed on, so "  Snacks " is sent as "Snacks".
                final String KindName = KNET.getText().toString().trim();
                //判断空值
                if(KindName.equals("")){
                    Toast.makeText(ChangeKindInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }else{
                    //获取用户名
                    SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
                    final String MemberName = sp.getString("MemberName", "");

                    //确认网络连接
                    GetNetState NS = new GetNetState();
                    if(NS.IsConnected(ChangeKindInfo.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The looper is registered before any work; if onDestroy has
                                // already run, it is quit at once and the final loop() returns
                                // immediately.
                                Looper.prepare();
                                synchronized (loopers) {
                                    if (destroyed) {
                                        Looper.myLooper().quit();
                                    } else {
                                        loopers.add(Looper.myLooper());
                                    }
                                }
                                //验证用户是否已登录
                                MemberAccess MA = new MemberAccess();
                                Boolean MemberAccessStatus = MA.MemberAccessByName(MemberName);
                                if(MemberAccessStatus){
                                    //获取置换时间
                                    Time t = new Time();
                                    t.setToNow();
                                    String UpdatePS = t.format("%Y-%m-%d %H:%M:%S");
                                    DataSubmit DS = new DataSubmit();
                                    // The path segments are the new name, then the kind ID, e.g.
                                    // ChangeKindNameByKindID/Snacks/7; replies other than OK or NO
                                    // show nothing.
                                    String UpdatePSReturn = DS.SubmitData("ChangeKindNameByKindID/" + KindName + "/" + KindID);
                                    //提交成功
                                    if(UpdatePSReturn.equals("OK")){
                                        //提示
                                        Toast.makeText(ChangeKindInfo.this, "恭喜您，修改类别信息成功！", Toast.LENGTH_LONG).show();
                                        //进入管理页面
                                        Intent GotoChangeKind = new Intent(ChangeKindInfo.this,ChangeKind.class);
                                        Bundle kindid = new Bundle();
                                        kindid.putString("KindID",KindID);
                                        kindid.putString("KindName",KindName);
                                        GotoChangeKind.putExtras(kindid);
                                        startActivity(GotoChangeKind);
                                    }else if(UpdatePSReturn.equals("NO")){
                                        //提示
                                        Toast.makeText(ChangeKindInfo.this, "很抱歉，修改类别信息失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    //返回用户名失效信息
                                    Toast.makeText(ChangeKindInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Keeps the thread alive so its Toast can show, until onDestroy
                                // quits the looper.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else {
                        //Toast 显示网络状态
                        Toast.makeText(ChangeKindInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
    private void initTopBar() {
        // The left button closes this screen; the right button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeKindInfo.this.finish();
            }
        });
        mTopBar.setTitle("更改类别信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent GoMemberCenter = new Intent(ChangeKindInfo.this, ReturnCenter.class);
                //启动
                startActivity(GoMemberCenter);
            }
        });
    }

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
        //关闭线程
        if(thread!= null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed under the lock stops later workers from registering, and quitting each
        // looper lets those threads leave loop().
        synchronized (loopers) {
            destroyed = true;
            for (Looper l : loopers) {
                l.quit();
            }
            loopers.clear();
        }
    }

    /*  创建Menu  */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /*
     *创建上面菜单被选中的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AM = new AppMenu();
        AM.ShowMenu(ChangeKindInfo.this,item);
        return true;
    }
}
