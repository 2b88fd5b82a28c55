/*
 * Edits a scene's name and description. On create, if the device is online, a worker fetches the
 * current values for the SceneID extra and hands them through a Handler to the main thread, which
 * fills the two edit fields. The Modify button rejects blank fields, then starts a worker that
 * checks the stored member name and submits the URL-encoded values. On "OK" it opens ChangeScene
 * with the new name. Workers that show Toasts keep their Loopers in a lock-guarded list that
 * onDestroy drains and quits, while onStop interrupts only the latest worker.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeSceneInfo extends Activity {
    /**
     * Set by ChangeSceneInfo_ViewBinding when ButterKnife.bind runs in onCreate, and null before
     * that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * The left button closes this screen and the right one opens ReturnCenter; mTopBar must
     * already be bound.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeSceneInfo.this.finish();
            }
        });

        mTopBar.setTitle("更改场景信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeSceneInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shared by the load worker and by every modify worker, so it always refers to the most
     * recently started one.
     */
    Thread thread = null; //后台线程
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed;

    /**
     * Same contract as elsewhere: call it on a worker after Looper.prepare, and it shares the
     * loopers lock with onDestroy so no looper is added after the list is drained.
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
     * Created with no arguments on the main thread in onCreate, so handleMessage runs on that
     * thread, where the EditTexts may be changed.
     */
    Handler handler; //父线程用来更新UI的Handler

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene_info, null);
        // Must run before initTopBar, which reads mTopBar.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        new LoginVerify().MemberLoginVerify(this);

        // Both extras are required; without any extras getExtras is null and the next lines throw.
        final Bundle extras = getIntent().getExtras();
        final String SceneName = extras.getString("SceneName");
        final String SceneID = extras.getString("SceneID");

        //UI组件
        TextView SceneIDTV = (TextView) findViewById(R.id.SceneIDTV);
        SceneIDTV.setText(SceneID);
        final EditText SceneNameET = (EditText) findViewById(R.id.SceneNameET);
        final EditText DescriptionET = (EditText) findViewById(R.id.DescriptionET);

        //UI组件初始化与事件绑定
        handler = new Handler()
        {

            // Expects a bundle with SceneName and Description keys, the only kind of message this
            // screen sends.
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                Bundle b = msg.getData();
                // Overwrites anything the user has typed if the load finishes after editing has
                // begun.
                SceneNameET.setText(b.getString("SceneName"));
                DescriptionET.setText(b.getString("Description"));

            }

        };

        final GetNetState ns = new GetNetState();

        //获取该场景信息
        if(ns.IsConnected(this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn datareturn = new DataReturn();
                    // Index 0 is taken as the name and index 1 as the description; an array with
                    // fewer than two entries makes this worker throw before any message is sent.
                    String[] arr = datareturn.ReturnData("GetSceneInfoBySceneID/"+SceneID);

                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("SceneName", arr[0]);
                    b.putString("Description", arr[1]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    // Quitting before loop makes loop return at once, so this worker ends right
                    // after sending; it shows no Toast and is never added to loopers.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        //修改信息按钮
        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so "  " is rejected like "".
                final String SceneName2=SceneNameET.getText().toString().trim();
                final String Description=DescriptionET.getText().toString().trim();
                if(SceneName2.equals("")||Description.equals(""))
                {
                    Toast.makeText(ChangeSceneInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The member name is read at click time, so it reflects the stored value at
                    // that moment.
                    SharedPreferences mySharedPreferences = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
                    final String MemberName = mySharedPreferences.getString("MemberName", "");
                    if(ns.IsConnected(ChangeSceneInfo.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                boolean  BO = new  MemberAccess().MemberAccessByName(MemberName);
                                if(BO)
                                {
                                    DataSubmit datasubmit = new DataSubmit();
                                    // Each value is encoded so a slash stays inside its own path
                                    // segment; for example "a/b" is sent as "a%2Fb". SceneID is
                                    // appended unencoded.
                                    String st="ChangeSceneBySceneID/" + Uri.encode(SceneName2) + "/" + Uri.encode(Description) +"/"+ SceneID;
                                    String str = datasubmit.SubmitData(st);
                                    if(str.equals("OK")) {
                                        Toast.makeText(ChangeSceneInfo.this, "恭喜您，修改场景信息成功！", Toast.LENGTH_LONG).show();
                                        //跳回
                                        Intent intent = new Intent(ChangeSceneInfo.this, ChangeScene.class);
                                        Bundle bd = new Bundle();
                                        bd.putString("SceneID", SceneID);
                                        // Passes the edited name, so ChangeScene shows the new
                                        // value instead of the original extra.
                                        bd.putString("SceneName", SceneName2);
                                        intent.putExtras(bd);
                                        startActivity(intent);
                                    }
                                    else if(str.equals("NO"))
                                    {
                                        Toast.makeText(ChangeSceneInfo.this, "很抱歉，修改场景信息失败了！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                else
                                {
                                    Toast.makeText(ChangeSceneInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Registered so onDestroy can quit this looper; loop keeps the
                                // thread alive until then.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(ChangeSceneInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }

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
    protected void onStop() {
        super.onStop();
        // Only the latest worker is interrupted; its looper, if registered, is quit in onDestroy.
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
        // The flag and the drain share one lock, so a worker that registers afterwards quits its
        // own looper.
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
