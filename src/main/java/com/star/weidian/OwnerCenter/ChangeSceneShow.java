/*
 * Lets a logged-in member hide or show one scene, identified by the SceneID and SceneName extras.
 * When the network is up, each of the two buttons starts a worker thread. The worker first checks
 * that the stored member name is still valid, then sends a hide or show request for the scene. On
 * an OK reply it shows a Toast and opens ChangeScene after hiding, or MySceneDetail after showing.
 * Workers keep a Looper so they can show Toasts; keepLooper and onDestroy together make sure each
 * of those Loopers is quit, and onStop interrupts the latest worker.
 */
package com.star.weidian.OwnerCenter;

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

import java.util.ArrayList;
import java.util.List;

public class ChangeSceneShow extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The most recent worker from either button. A new press overwrites the reference, and onStop
     * interrupts and clears it.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Flipped to true by onDestroy while it holds the loopers lock, so workers finishing
     * afterwards quit their own Looper.
     */
    private boolean destroyed;

    /**
     * Called by a worker right before Looper.loop(). Under the lock, it either stores the Looper
     * for onDestroy to quit later, or quits it now if the screen is already destroyed, so loop()
     * does not keep running.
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

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改场景显示");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangeSceneShow.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //顶部全屏显示
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene_show, null);

        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //登录验证
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);
        //获取场景编号
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the Intent must carry a Bundle with SceneID
        // and SceneName.
        final String SceneID = bundle.getString("SceneID");
        final TextView SceneIDtv = findViewById(R.id.SceneIDTV);
        SceneIDtv.setText(SceneID);
        //获取场景名称
        final String SceneName = bundle.getString("SceneName");
        final TextView Nametv = findViewById(R.id.SceneNameTV);
        Nametv.setText(SceneName);
        //获取用户名
        SharedPreferences settings = getSharedPreferences("MemberName", MODE_PRIVATE);
        // Read once when the screen opens; it is an empty string if nothing was saved. Both
        // workers check this captured value.
        final String MemberName = settings.getString("MemberName", "");

        //---获取网络状态---
        final GetNetState ns = new GetNetState();

        // The two buttons share one flow. They differ only in the request name and in the screen
        // opened on success.
        Button HideSceneBT = (Button)findViewById(R.id.HideSceneBT);
        HideSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on the main thread at each press. No worker starts while
                // offline.
                boolean on = ns.IsConnected(ChangeSceneShow.this);
                if (on ){
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A Looper is prepared because this worker shows Toasts.
                            Looper.prepare();

                            //验证用户名是否失效
                            MemberAccess access = new MemberAccess();
                            // A false result skips the request entirely and only shows the
                            // expired-name message.
                            boolean re = access.MemberAccessByName(MemberName);
                            if (re){
                                DataSubmit submit = new DataSubmit();
                                // For example, SceneID 8 gives the request "HideSceneBySceneID/8".
                                String submitDatas = "HideSceneBySceneID/" + SceneID;
                                String rs = submit.SubmitData(submitDatas);
                                // Only the exact replies "OK" and "NO" show a message; any other
                                // reply is silent.
                                if (rs.equals("OK")){
                                    Toast.makeText(ChangeSceneShow.this, "恭喜您，隐藏场景成功！",
                                            Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ChangeSceneShow.this, ChangeScene.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SceneID", SceneID);
                                    // Takes the name from the TextView, which onCreate filled from
                                    // the SceneName extra.
                                    bundle.putString("SceneName", Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if (rs.equals("NO")) {
                                    Toast.makeText(ChangeSceneShow.this, "很抱歉，隐藏场景失败！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(ChangeSceneShow.this, "很抱歉，您的用户名已失效！",
                                        Toast.LENGTH_SHORT).show();
                            }

                            // Registers this Looper for onDestroy, then loops so the pending
                            // Toasts are delivered.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(ChangeSceneShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ShowSceneBT = (Button)findViewById(R.id.ShowSceneBT);
        ShowSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = ns.IsConnected(ChangeSceneShow.this);
                if (on ){
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            //验证用户名是否失效
                            MemberAccess access = new MemberAccess();
                            boolean re = access.MemberAccessByName(MemberName);
                            if (re){
                                DataSubmit submit = new DataSubmit();
                                // For example, SceneID 8 gives the request "ShowSceneBySceneID/8".
                                String submitDatas = "ShowSceneBySceneID/" + SceneID;
                                String rs = submit.SubmitData(submitDatas);
                                if (rs.equals("OK")){
                                    Toast.makeText(ChangeSceneShow.this, "恭喜您，显示场景成功！",
                                            Toast.LENGTH_SHORT).show();
                                    // After showing, the scene detail screen opens, whereas hiding
                                    // returns to ChangeScene.
                                    Intent intent = new Intent(ChangeSceneShow.this, MySceneDetail.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SceneID", SceneID);
                                    bundle.putString("SceneName", Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if (rs.equals("NO")) {
                                    Toast.makeText(ChangeSceneShow.this, "很抱歉，显示场景失败！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(ChangeSceneShow.this, "很抱歉，您的用户名已失效！",
                                        Toast.LENGTH_SHORT).show();
                            }

                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(ChangeSceneShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Only the worker referenced last is interrupted; a worker from an earlier press is no
        // longer held here.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set under the lock that keepLooper also takes, so every registered Looper
        // is quit here and any later one quits itself.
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
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu menuResponse = new AppMenu();
        // Every item is passed to AppMenu and always reported as handled.
        menuResponse.ShowMenu(this, item);
        return true;
    }
}
