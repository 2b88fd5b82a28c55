/*
 * Confirms and sends the deletion of one 乡镇 entry whose ID, name and distance arrive as Intent
 * extras. The delete button checks the network and asks for confirmation. A worker thread then
 * checks the saved manager name with ManagerAccess, submits ManagerDeleteCountry/<ID> through
 * DataSubmit, shows a Toast, and opens ManagerCountryList on OK. Each worker prepares a Looper,
 * registers it through keepLooper and loops so its Toasts can show. onDestroy quits every
 * registered Looper, and the destroyed flag, guarded by the loopers list, makes a worker
 * registering afterward quit at once.
 */
package com.star.weidian.ManagerAgent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerDeleteCountry extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Written only in onDestroy and read only in keepLooper, both under the loopers lock, so each
     * Looper is either added before onDestroy quits the list or quit by its own worker.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare; once the screen is destroyed it quits that Looper
     * immediately, so the worker's later Looper.loop returns instead of waiting.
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


    /**
     * Bound by ButterKnife.bind in onCreate, which runs before initTopBar uses it.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    Thread thread;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("删除乡镇");
        //右上角的按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerDeleteCountry.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_delete_country, null);
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);

        //权限验证
        new LoginVerify().ManagerLoginVerify(ManagerDeleteCountry.this);

        //获取传过来的数据
        Bundle b =  getIntent().getExtras();
        // The launching Intent must carry extras; the keys CountryID, CountryName and Distance
        // match the Bundle that ManagerCountryList builds.
        final String CountryID = b.getString("CountryID");

        TextView txtTV = (TextView) findViewById(R.id.CountryIDTV);
        txtTV.setText(CountryID);

        String CountryName = b.getString("CountryName");

        txtTV = (TextView) findViewById(R.id.CountryNameTV);
        txtTV.setText(CountryName);

        String Distance = b.getString("Distance");

        txtTV = (TextView) findViewById(R.id.DistanceTV);
        txtTV.setText(Distance);

        Button SearchBTN = (Button) findViewById(R.id.DeleteBT);

        SearchBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The name is read at each click, so a value saved after the screen opened is
                // used.
                SharedPreferences shared = getSharedPreferences("ManagerName", MODE_PRIVATE);
                final String ManagerName = shared.getString("ManagerName", "");

                //判断网络状态
                boolean IsConnected = new GetNetState().IsConnected(ManagerDeleteCountry.this);
                // Without a connection no dialog appears and nothing is sent.
                if (IsConnected) {
                    new AlertDialog.Builder(ManagerDeleteCountry.this).setTitle("操作提示：")
                            .setMessage("请谨慎删除乡镇！删除后再添加，将使用新的乡镇ID号！")
                            .setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    thread = new Thread(new Runnable(){
                                        public void run() {
                                            // Toast.makeText on this worker needs a Looper of its
                                            // own; the loop at the end keeps it running so the
                                            // Toast's queued work is handled.
                                            Looper.prepare();
                                            keepLooper();

                                            ManagerAccess ma = new ManagerAccess();

                                            //权限验证
                                            boolean IsAccessed = ma.ManagerAccessByName(ManagerName);
                                            if (IsAccessed) {
                                                DataSubmit server = new DataSubmit();

                                                String ActionName = "ManagerDeleteCountry/" + CountryID;

                                                String Result = server.SubmitData(ActionName);

                                                // Only "OK" and "NO" get a message; any other result
                                                // shows nothing and opens nothing.
                                                if (Result.equals("OK")) {
                                                    //信息提交成功
                                                    Toast.makeText(ManagerDeleteCountry.this, "恭喜您，删除乡镇成功！", Toast.LENGTH_LONG).show();

                                                    //跳到乡镇列表窗体
                                                    Intent intent = new Intent(ManagerDeleteCountry.this, ManagerCountryList.class);

                                                    // Started from the worker without finishing this
                                                    // screen, so the delete screen stays beneath the
                                                    // list.
                                                    startActivity(intent);
                                                }
                                                else if (Result.equals("NO")) {
                                                    //信息提交失败
                                                    Toast.makeText(ManagerDeleteCountry.this, "很抱歉，删除乡镇失败了！", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else {
                                                Toast.makeText(ManagerDeleteCountry.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                                            }

                                            // Waits until onDestroy quits this Looper, or returns
                                            // at once if keepLooper already quit it, so each
                                            // confirmed delete keeps a thread alive while the
                                            // screen exists.
                                            Looper.loop();
                                        }
                                    });

                                    thread.start();
                                }
                            })
                            .setNegativeButton("取消删除",new DialogInterface.OnClickListener() {

                                // Cancelling only closes the dialog; no thread is started.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                else {
                    Toast.makeText(ManagerDeleteCountry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupting does not quit the worker's Looper; onDestroy does that.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed before quitting, under the same lock as keepLooper, so no worker can
        // register after the list is cleared.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单选择(Select事件)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(ManagerDeleteCountry.this, item);
        return true;
    }
}
