/*
 * Shows the logged-in manager's profile. onCreate reads the manager ID from preferences and
 * displays it at once. When online, a worker thread checks that ID with ManagerAccess, fetches the
 * details and posts them in a Bundle to handler, which fills the text views on the main thread.
 * The worker keeps its Looper running after posting, and onDestroy quits it through the shared
 * looper field; destroyed covers a destroy that happens before the thread stores its looper. The
 * edit button opens ManagerVerifyAnswer.
 */
package com.star.weidian.ManagerInfo;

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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;

public class ManagerShowInfo extends Activity {
    QMUITopBarLayout mTopBar;
    Handler handler;
    Thread thread;
    /**
     * Written by the worker thread and read by onDestroy on the main thread, hence volatile.
     */
    volatile Looper looper;
    /**
     * Set in onDestroy and checked by the worker right after it prepares its Looper.
     */
    volatile boolean destroyed;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("显示信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerShowInfo.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //下面是侵入式状态栏的设置
        QMUIStatusBarHelper.translucent(this);//全透明状态栏命令
        //视图
        View rootView = LayoutInflater.from(this).inflate(R.layout.managerinfo_show_info, null);
        //***以下为ButterKnife框架的特定内容设置****/
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        //管理员登录验证
        new LoginVerify().ManagerLoginVerify(ManagerShowInfo.this);
        //获得ManagerID
        SharedPreferences sharedPreferences = getSharedPreferences("ManagerID", MODE_PRIVATE);
        final String ManagerID = sharedPreferences.getString("ManagerID","");
        //载入数据
        TextView IDtv;
        IDtv = findViewById(R.id.ManagerIDTV);
        IDtv.setText(ManagerID);
        // Declared final so that the anonymous handler below can set their text.
        final TextView Nametv,Addresstv,Realtv,Emailtv,Mobiletv,PostAddresstv,Postcodetv;
        Nametv=findViewById(R.id.ManagerNameTV);
        Addresstv = findViewById(R.id.AddressTV);
        Realtv = findViewById(R.id.RealNameTV);
        Emailtv = findViewById(R.id.EmailTV);
        Mobiletv = findViewById(R.id.MobileTV);
        PostAddresstv = findViewById(R.id.PostAddressTV);
        Postcodetv = findViewById(R.id.PostcodeTV);

        //Handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Nametv.setText(message.getData().getString("ManagerName"));
                String province, city, town;
                province = message.getData().getString("Province");
                city = message.getData().getString("City");
                town = message.getData().getString("Town");
                // Province, city and town are joined with no separator.
                Addresstv.setText(province + city + town);
                Realtv.setText(message.getData().getString("RealName"));
                Emailtv.setText(message.getData().getString("Email"));
                Mobiletv.setText(message.getData().getString("Mobile"));
                PostAddresstv.setText(message.getData().getString("Address"));
                Postcodetv.setText(message.getData().getString("Postcode"));

            }
        };
        //线程
        //网络情况检查
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(ManagerShowInfo.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Toast.makeText on a non-main thread needs a prepared Looper, and Looper.loop
                    // at the end keeps the thread serving it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    // If onDestroy ran before looper was stored, it could not quit it, so the
                    // thread quits its own Looper here. Looper.loop below then returns at once,
                    // but the fetch still runs.
                    if (destroyed) {
                        Looper.myLooper().quit();
                    }
                    //登录校验
                    ManagerAccess managerAccess = new ManagerAccess();
                    // Only an ID that ManagerAccess accepts leads to a fetch; otherwise the thread
                    // shows the toast.
                    if (managerAccess.ManagerAccessByID(ManagerID)) {
                        //从网页返回数据
                        DataReturn dr = new DataReturn();
                        String url = "ManagerGetManagerDetailByManagerID/" + ManagerID;
                        String[] mm = dr.ReturnData(url);
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // The reply must hold at least nine elements in this order: name,
                        // province, city, town, real name, email, mobile, address, postcode.
                        bundle.putString("ManagerName", mm[0]);
                        bundle.putString("Province", mm[1]);
                        bundle.putString("City", mm[2]);
                        bundle.putString("Town", mm[3]);
                        bundle.putString("RealName", mm[4]);
                        bundle.putString("Email", mm[5]);
                        bundle.putString("Mobile", mm[6]);
                        bundle.putString("Address", mm[7]);
                        bundle.putString("Postcode", mm[8]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(ManagerShowInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Blocks until the looper is quit, which onDestroy does.
                    Looper.loop();
                }
            });
            thread.start();

        } else {
            Toast.makeText(this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
        }

        //编辑信息按钮函数
        Button ModifyButton = (Button) findViewById(R.id.ModifyBT);
        ModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerShowInfo.this, ManagerVerifyAnswer.class);
                startActivity(intent);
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
        // Interrupts the worker and drops the reference; the looper field stays set, so onDestroy
        // can still quit it.
        if (thread != null) {
            //若线程未终止，则结束线程
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (looper != null) {
            looper.quit();
            looper = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
