/*
 * Shows a country record read-only and lets a manager hide or show it on the server. onCreate
 * fills three text views from the launching Intent's extras and reads the stored manager name
 * once. The hide and show buttons each check connectivity, then start a worker that checks that
 * name, submits a request by CountryID and reports the outcome with a Toast. On success the worker
 * opens ManagerChangeCountry with the same three values as extras. Each worker registers its
 * prepared Looper through trackLooper, and onDestroy quits all of them under the same lock.
 */
package com.star.weidian.ManagerAgent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class ManagerChangeCountryShow extends Activity {
    /**
     * Holds only the latest worker from either button; onStop interrupts it.
     */
    Thread thread;
    // Loopers of the click threads, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Guarded with the list by the loopers lock; once true, trackLooper quits any newly registered
     * looper immediately.
     */
    private boolean destroyed;

    /**
     * Takes the calling worker's own looper. Checking destroyed and adding under one lock means
     * each looper is either in the list when onDestroy quits them or quit right here, so a worker
     * starting during teardown leaves Looper.loop() at once instead of waiting.
     */
    private void trackLooper(Looper looper) {
        synchronized (loopers) {
            if (destroyed) {
                looper.quit();
            } else {
                loopers.add(looper);
            }
        }
    }
    /**
     * Set by ButterKnife.bind in onCreate; initTopBar must run after that call.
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
        mTopBar.setTitle("更改乡镇显示");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerChangeCountryShow.this,
                        ReturnManagerCenter.class);
                startActivity(intent);

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.manageragent_change_country_show,null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        //验证是否正常登录
        new LoginVerify().ManagerLoginVerify(this);

        // Requires CountryID, CountryName and Distance extras; with no extras getExtras() is null
        // and this code throws. CountryID is final because both workers build their requests from
        // it.
        Bundle bundle = getIntent().getExtras();
        final String CountryID = bundle.getString("CountryID");
        TextView CountryIDTV = (TextView) findViewById(R.id.CountryIDTV);
        CountryIDTV.setText(CountryID);

        String countryName = bundle.getString("CountryName");
        // Final so the workers can read the displayed values back when forwarding them on success.
        final TextView Nametv = (TextView) findViewById(R.id.CountryNameTV);
        Nametv.setText(countryName);

        String distance = bundle.getString("Distance");
        final TextView DistanceTV = (TextView) findViewById(R.id.DistanceTV);
        DistanceTV.setText(distance);

        // Read once here rather than per click, so both buttons send the name stored when the
        // screen was created; if absent it is the empty string.
        SharedPreferences sharedPre = getSharedPreferences("ManagerName", MODE_PRIVATE);
        final String ManagerName = sharedPre.getString("ManagerName", "");
        final GetNetState ns = new GetNetState();
        //隐藏乡镇按钮
        Button HideCountryBT = (Button) findViewById(R.id.HideCountryBT);
        HideCountryBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if(ns.IsConnected(ManagerChangeCountryShow.this)){
                    // The access check and submit run off the UI thread; assigning here replaces
                    // any earlier worker's reference.
                    thread = new Thread(new Runnable() {
                        public void run() {
                            //登录验证，验证账号是否已登录
                            //Looper.prepare()和Looper.loop()让 Toast正常显示的方法
                            Looper.prepare();
                            // Registered right after prepare() and before any work, so a quit from
                            // onDestroy also reaches a worker whose submit is still running.
                            trackLooper(Looper.myLooper());
                            ManagerAccess managerAccess = new ManagerAccess();
                            if (managerAccess.ManagerAccessByName(ManagerName)) {
                                DataSubmit dataSubmit = new DataSubmit();
                                // Only the encoded ID goes in the path: ID "12" gives
                                // ManagerHideCountryByCountryID/12.
                                final String result = dataSubmit.SubmitData("ManagerHideCountryByCountryID/" + Uri.encode(CountryID));
                                // Only OK and NO are answered; any other reply shows nothing.
                                if (result.equals("OK")) {
                                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "恭喜您，隐藏乡镇成功！", Toast.LENGTH_SHORT);
                                    toast.show();
                                    Intent intent = new Intent(ManagerChangeCountryShow.this,
                                            ManagerChangeCountry.class);
                                    Bundle bundle1=new Bundle();
                                    bundle1.putString("CountryID", CountryID);
                                    // These text views still hold the launching Intent's values,
                                    // so ManagerChangeCountry receives what this screen got.
                                    bundle1.putString("CountryName", Nametv.getText().toString());
                                    bundle1.putString("Distance", DistanceTV.getText().toString());
                                    intent.putExtras(bundle1);
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "很抱歉，隐藏乡镇失败！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "用户名已失效！", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            // Keeps the worker alive so the queued Toasts show, and returns only
                            // when the looper is quit in onDestroy.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        //显示乡镇按钮
        Button ShowCountryBT = (Button) findViewById(R.id.ShowCountryBT);
        // Mirrors the hide handler apart from the ManagerShowCountryByCountryID endpoint and the
        // messages, so a change to the shared flow needs making in both.
        ShowCountryBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if(ns.IsConnected(ManagerChangeCountryShow.this)){
                    thread = new Thread(new Runnable() {
                        public void run() {
                            //登录验证，验证账号是否已登录
                            //Looper.prepare()和Looper.loop()让 Toast正常显示的方法
                            Looper.prepare();
                            trackLooper(Looper.myLooper());
                            ManagerAccess managerAccess = new ManagerAccess();
                            if (managerAccess.ManagerAccessByName(ManagerName)) {
                                DataSubmit dataSubmit = new DataSubmit();
                                // ID "12" gives ManagerShowCountryByCountryID/12.
                                final String result = dataSubmit.SubmitData("ManagerShowCountryByCountryID/" + Uri.encode(CountryID));
                                if (result.equals("OK")) {
                                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "恭喜您，显示乡镇成功！", Toast.LENGTH_SHORT);
                                    toast.show();
                                    Intent intent = new Intent(ManagerChangeCountryShow.this,
                                            ManagerChangeCountry.class);
                                    Bundle bundle1=new Bundle();
                                    bundle1.putString("CountryID", CountryID);
                                    bundle1.putString("CountryName", Nametv.getText().toString());
                                    bundle1.putString("Distance", DistanceTV.getText().toString());
                                    intent.putExtras(bundle1);
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "很抱歉，显示乡镇失败！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "用户名已失效！", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast toast=Toast.makeText(ManagerChangeCountryShow.this, "网络无法连接！", Toast.LENGTH_SHORT);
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
        // Interrupts just the worker last stored and clears the field; workers started before it
        // are not touched here.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks destroyed and quits each registered looper under one lock so every worker's
        // Looper.loop() returns, then drops the references.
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
        // Delegates every item to AppMenu and reports each as handled.
        new AppMenu().ShowMenu(
                ManagerChangeCountryShow.this,
                item
        );
        return true;
    }
}
