/*
 * Lets a manager edit a country record's name and distance and send the change to the server.
 * onCreate fills the screen from the launching Intent's extras. The modify button validates the
 * two fields, checks connectivity, then starts a worker thread. That worker checks the stored
 * manager name, submits the change, reports the outcome with a Toast, and opens ManagerCountryList
 * on success. Each worker prepares its own Looper so it can show Toasts, and registers it in a
 * shared list that onDestroy quits under the same lock.
 */
package com.star.weidian.ManagerAgent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ManagerChangeCountryInfo extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy and read only under the loopers lock, so a worker that registers after
     * teardown quits its looper at once.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare(), or Looper.myLooper() is null. Testing destroyed
     * and adding under one lock means a worker racing onDestroy is either in the list when the
     * quit loop runs or sees the flag and quits itself, so none is missed.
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
     * Holds only the most recently started worker; each click replaces it, and onStop interrupts
     * whichever one is stored.
     */
    Thread thread = null;
    Handler handler;
    /**
     * Filled by ButterKnife.bind in onCreate, which must come before initTopBar because that
     * method dereferences it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        QMUITopBarLayout topBar = mTopBar;
        topBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改乡镇信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerChangeCountryInfo.this,
                        ReturnManagerCenter.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.manageragent_change_country_info,null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        //验证是否正常登录
        new LoginVerify().ManagerLoginVerify(this);

        // The launching Intent must carry CountryID, CountryName and Distance extras; with no
        // extras getExtras() returns null and the next line throws. CountryID is shown read-only
        // while the other two are editable.
        Bundle bundle = getIntent().getExtras();
        String CountryID = bundle.getString("CountryID");
        TextView CountryIDTV = (TextView) findViewById(R.id.CountryIDTV);
        CountryIDTV.setText(CountryID);

        String countryName = bundle.getString("CountryName");
        EditText CountryNameET = (EditText) findViewById(R.id.CountryNameET);
        CountryNameET.setText(countryName);

        String distance = bundle.getString("Distance");
        EditText DistanceET = (EditText) findViewById(R.id.DistanceET);
        DistanceET.setText(distance);

        //修改按钮
        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is rejected below.
                final String newCountryName = CountryNameET.getText().toString().trim();
                final String newDistance = DistanceET.getText().toString().trim();

                if(newCountryName.equals("") || newDistance.equals("")){
                    Toast toast=Toast.makeText(ManagerChangeCountryInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    // Read at each click, so the name stored at that moment is used; a missing
                    // entry yields the empty string.
                    SharedPreferences sharedPre = getSharedPreferences("ManagerName", MODE_PRIVATE);
                    final String ManagerName = sharedPre.getString("ManagerName", "");
                    //判断网络是否可用
                    GetNetState ns = new GetNetState();
                    if(ns.IsConnected(ManagerChangeCountryInfo.this)){
                        thread = new Thread(new Runnable() {
                            public void run() {
                                //登录验证，验证账号是否已登录
                                //Looper.prepare()和Looper.loop()让 Toast正常显示的方法
                                Looper.prepare();
                                keepLooper();
                                ManagerAccess managerAccess = new ManagerAccess();
                                if (managerAccess.ManagerAccessByName(ManagerName)) {
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Each value is encoded so spaces or slashes stay inside one
                                    // path segment: name "New Town", distance "5", ID "12" gives
                                    // ManagerChangeCountryByCountryID/New%20Town/5/12.
                                    final String result = dataSubmit.SubmitData("ManagerChangeCountryByCountryID/" + Uri.encode(newCountryName) + "/" + Uri.encode(newDistance) + "/" + Uri.encode(CountryID));
                                    // Only the exact replies OK and NO are answered; any other
                                    // result shows no message.
                                    if (result.equals("OK")) {
                                        Toast toast=Toast.makeText(ManagerChangeCountryInfo.this, "恭喜您，修改乡镇信息成功！", Toast.LENGTH_LONG);
                                        toast.show();
                                        Intent intent = new Intent(ManagerChangeCountryInfo.this,
                                                ManagerCountryList.class);
                                        startActivity(intent);
                                    } else if (result.equals("NO")) {
                                        Toast toast=Toast.makeText(ManagerChangeCountryInfo.this, "很抱歉，修改乡镇信息失败了！", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                } else {
                                    Toast toast=Toast.makeText(ManagerChangeCountryInfo.this, "用户名已失效！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Blocks so the Toasts queued on this worker's looper get shown,
                                // and returns only once the looper is quit, which onDestroy does.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else {
                        Toast toast=Toast.makeText(ManagerChangeCountryInfo.this, "网络无法连接！", Toast.LENGTH_SHORT);
                        toast.show();
                    }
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
        // Interrupts only the worker held in the field and clears the reference; earlier workers
        // and their loopers are left to onDestroy.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag and quitting every registered looper under one lock pairs with
        // keepLooper, so a worker registering during teardown still ends its loop.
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
        MenuInflater localMenuInflater = new MenuInflater(this);
        localMenuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu, and true marks the selection handled whatever the item.
        new AppMenu().ShowMenu(
                ManagerChangeCountryInfo.this,
                item
        );
        return true;
    }
}
