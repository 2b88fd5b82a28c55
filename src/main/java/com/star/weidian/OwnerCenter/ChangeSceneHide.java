/*
 * Lets a member hide or show one scene, identified by the SceneID and SceneName extras. Each
 * button first checks connectivity on the main thread, then starts a worker that prepares a Looper
 * so it can post Toasts, checks that the stored member name is still valid, and submits a
 * HideSceneBySceneID or ShowSceneBySceneID request. An "OK" reply opens ChangeScene after a hide
 * or MySceneDetail after a show. Each worker then loops on its own Looper until onDestroy quits
 * it; the loopers list and the destroyed flag, both guarded by the list's lock, carry that
 * hand-off between workers and the activity.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeSceneHide extends Activity {
    /**
     * Holds only the most recently started worker; repeated clicks replace it, and onStop
     * interrupts just that one.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock; a worker that registers after that point quits
     * its own looper instead of being added.
     */
    private boolean destroyed;

    /**
     * Must be called on a worker after Looper.prepare, or myLooper is null. The check and the add
     * share one lock with onDestroy, so no looper can be added after the list has been drained and
     * then be left looping.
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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ownercenter_change_scene_hide);
        new LoginVerify().MemberLoginVerify(this);

        final Bundle extras = getIntent().getExtras();
        final String SceneID = extras.getString("SceneID");
        final String SceneName = extras.getString("SceneName");

        //UI组件
        final TextView SceneIDTV = (TextView) findViewById(R.id.SceneIDTV);
        SceneIDTV.setText(SceneID);
        final TextView Nametv = (TextView) findViewById(R.id.SceneNameTV);
        Nametv.setText(SceneName);

        // An absent name yields the empty string, which is still passed to MemberAccessByName.
        SharedPreferences mySharedPreferences = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        final String MemberName = mySharedPreferences.getString("MemberName", "");
        // One connectivity helper is shared by both button listeners.
        final GetNetState ns = new GetNetState();

        //隐藏场景按钮
        final Button HideSceneBT = (Button) findViewById(R.id.HideSceneBT);
        HideSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(ChangeSceneHide.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives this worker a Looper so Toast.makeText can be called here, off
                            // the main thread.
                            Looper.prepare();
                            // The membership check and the submit both run on the worker, keeping
                            // network calls off the main thread.
                            boolean BO = new MemberAccess().MemberAccessByName(MemberName);
                            if (BO) {
                                DataSubmit ds = new DataSubmit();
                                String st = ds.SubmitData("HideSceneBySceneID/" + SceneID);
                                // Only "OK" and "NO" get a message; any other reply leaves the
                                // user with no feedback.
                                if (st.equals("OK")){
                                    Toast.makeText(ChangeSceneHide.this, "恭喜您，隐藏场景成功！", Toast.LENGTH_SHORT).show();
                                    //跳回
                                    Intent intent = new Intent(ChangeSceneHide.this, ChangeScene.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("SceneID", SceneID);
                                    // The name is read back from the TextView, which holds the
                                    // SceneName extra set in onCreate.
                                    bd.putString("SceneName", Nametv.getText().toString());
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                }
                                else if(st.equals("NO")){
                                    Toast.makeText(ChangeSceneHide.this, "很抱歉，隐藏场景失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ChangeSceneHide.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Registered before loop so that onDestroy can end it; loop blocks
                            // until the looper is quit, which keeps the thread alive while its
                            // Toast is shown.
                            keepLooper();
                            Looper.loop();
                        }
                    });

                    thread.start();
                } else {
                    Toast.makeText(ChangeSceneHide.this, "很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //显示场景按钮
        final Button ShowSceneBT = (Button) findViewById(R.id.ShowSceneBT);
        // Mirrors the hide button, but it calls ShowSceneBySceneID and on success opens
        // MySceneDetail instead of ChangeScene.
        ShowSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(ChangeSceneHide.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            boolean BO = new MemberAccess().MemberAccessByName(MemberName);
                            if (BO) {
                                DataSubmit ds = new DataSubmit();
                                String st = ds.SubmitData("ShowSceneBySceneID/" + SceneID);
                                if (st.equals("OK")){
                                    Toast.makeText(ChangeSceneHide.this, "恭喜您，显示场景成功！", Toast.LENGTH_SHORT).show();
                                    //跳回
                                    Intent intent = new Intent(ChangeSceneHide.this, MySceneDetail.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("SceneID", SceneID);
                                    bd.putString("SceneName", Nametv.getText().toString());
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                }
                                else if(st.equals("NO")){
                                    Toast.makeText(ChangeSceneHide.this, "很抱歉，显示场景失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ChangeSceneHide.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            keepLooper();
                            Looper.loop();
                        }
                    });

                    thread.start();
                } else {
                    Toast.makeText(ChangeSceneHide.this, "很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only the last worker is interrupted, and the field is cleared so a later onStop does not
        // repeat it; the loopers themselves are ended only in onDestroy.
        if (thread != null)
        {
            thread.interrupt();//中断线程
            thread = null;//清空线程
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Setting the flag and draining the list under one lock means any worker that calls
        // keepLooper later sees destroyed and quits itself.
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }

}
