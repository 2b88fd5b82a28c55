/*
 * Lets a manager refuse or approve agency for one store whose ID and name arrive as intent extras.
 * Each button first checks connectivity, then starts a worker thread. The worker prepares a
 * Looper, registers it in loopers unless the activity is destroyed, checks the stored manager name
 * with ManagerAccess, submits an action path ending in the store ID through DataSubmit and reports
 * the reply with toasts. onStop interrupts the latest worker. onDestroy, under the loopers lock,
 * marks the activity destroyed and quits every registered Looper so each worker's Looper.loop
 * returns.
 */
package com.star.weidian.ManagerAgent;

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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;

public class ManagerChangeAgentStore extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker. A second tap replaces the reference, so onStop
     * reaches only the last one.
     */
    Thread thread;
    /**
     * Guarded by its own monitor together with destroyed, so a worker registering its Looper and
     * onDestroy quitting the loopers cannot interleave.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改商店代理");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerChangeAgentStore.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_change_agent_store, null);
        ButterKnife.bind(this, layout);   //实现绑定

        initTopBar();

        setContentView(layout);

        // 管理员登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(ManagerChangeAgentStore.this);

        Intent receive = getIntent();
        Bundle bundle = receive.getExtras();
        // Both values come from the starting intent's extras. The click handlers capture StoreID
        // and send it with each request.
        final String StoreID = bundle.getString("StoreID");
        TextView tv6 = (TextView)findViewById(R.id.StoreIDTV);
        tv6.setText(StoreID);
        String StoreName = bundle.getString("StoreName");
        final TextView StoreNametv = (TextView)findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);

        // 获取管理员名称
        SharedPreferences preferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // Empty string when nothing has been saved; this name is checked by ManagerAccess on each
        // tap.
        final String ManagerName = preferences.getString("ManagerName", "");

        final GetNetState netState = new GetNetState();

        // 不许代理
        Button RefuseAgentBT = (Button)findViewById(R.id.RefuseAgentBT);
        RefuseAgentBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, no thread is started and only a toast is shown.
                if (netState.IsConnected(ManagerChangeAgentStore.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Showing a Toast from this worker needs a Looper on the thread, so
                            // one is prepared first and run with Looper.loop at the end.
                            Looper.prepare();
                            synchronized (loopers) {
                                // If onDestroy has already run, the Looper is quit at once so the
                                // final Looper.loop returns immediately. Otherwise it is
                                // registered for onDestroy to quit.
                                if (destroyed) {
                                    Looper.myLooper().quit();
                                } else {
                                    loopers.add(Looper.myLooper());
                                }
                            }

                            ManagerAccess managerAccess = new ManagerAccess();
                            if(managerAccess.ManagerAccessByName(ManagerName)){
                                // 提交数据
                                DataSubmit dataSubmit = new DataSubmit();
                                // The action and the store ID form one path, e.g. store ID 12
                                // gives ManagerRefuseAgentByStoreID/12.
                                String StoreConfirm = dataSubmit.SubmitData("ManagerRefuseAgentByStoreID/" + StoreID);
                                // Only "OK" and "NO" produce feedback; any other reply shows
                                // nothing.
                                if (StoreConfirm.equals("OK")) {
                                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "不许代理成功！", Toast.LENGTH_SHORT);
                                    toast.show();

                                    // On success, a new instance of this screen starts with the
                                    // same ID and the name currently shown, so the store is
                                    // displayed again after the change.
                                    Intent intent = new Intent(ManagerChangeAgentStore.this, ManagerChangeAgentStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", StoreNametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } else if(StoreConfirm.equals("NO")){
                                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "不许代理失败！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            // Blocks this worker until its Looper is quit, which onDestroy does
                            // for every registered Looper.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // 同意代理
        Button AgreeAgentBT = (Button)findViewById(R.id.AgreeAgentBT);
        AgreeAgentBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netState.IsConnected(ManagerChangeAgentStore.this)) {
                    // Same worker sequence as the refuse button; only the submitted action and the
                    // toast texts differ, so keep both in step.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            synchronized (loopers) {
                                if (destroyed) {
                                    Looper.myLooper().quit();
                                } else {
                                    loopers.add(Looper.myLooper());
                                }
                            }

                            ManagerAccess managerAccess = new ManagerAccess();
                            if(managerAccess.ManagerAccessByName(ManagerName)){
                                // 提交数据
                                DataSubmit dataSubmit = new DataSubmit();
                                // E.g. ManagerAgreeAgentByStoreID/12 for store ID 12.
                                String StoreConfirm = dataSubmit.SubmitData("ManagerAgreeAgentByStoreID/" + StoreID);
                                if (StoreConfirm.equals("OK")) {
                                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "同意代理成功！", Toast.LENGTH_SHORT);
                                    toast.show();

                                    Intent intent = new Intent(ManagerChangeAgentStore.this, ManagerChangeAgentStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", StoreNametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } else if(StoreConfirm.equals("NO")){
                                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "同意代理失败！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast toast = Toast.makeText(ManagerChangeAgentStore.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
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
        // Interrupts and drops only the last started worker; earlier workers end when onDestroy
        // quits their Loopers.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because destroyed is set inside the lock, a worker that prepares its Looper later sees
        // the flag and quits the Looper itself, so every Looper gets quit.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from app_menu; returning true makes the menu shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is passed to AppMenu.ShowMenu and reported as handled by returning
        // true.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(ManagerChangeAgentStore.this, item);
        return true;
    }

}
