/*
 * Shows the ID and name of one scene passed in by the launching intent and deletes that scene on
 * the server when the delete button is pressed. A click first checks the network. A worker thread
 * then checks the stored member name. If that check passes, a second worker fetches the scene's
 * picture details, asks the server to delete the picture file, waits five seconds, deletes the
 * scene record and, on OK, opens MyStoreDetail for the owning store. Each worker that can show a
 * Toast prepares a Looper and registers it through keepLooper. onDestroy quits every registered
 * Looper under the same lock.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.AppConfig;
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

public class DeleteScene extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Reassigned on each successful click to the worker that performs the deletions; a second
     * click replaces the reference, not the earlier worker.
     */
    Thread thread;
    Thread thread2;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set by onDestroy and read only while holding the loopers lock, so a worker that registers
     * after destruction sees it and stops its own loop.
     */
    private boolean destroyed;

    /**
     * Must run on a thread that has already called Looper.prepare, because it uses
     * Looper.myLooper. If the screen is already destroyed, the Looper is quit at once, so the
     * following Looper.loop returns immediately. Otherwise the Looper is kept so that onDestroy
     * can quit it later.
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
     * Needs mTopBar to be bound first. The left logo button closes this screen and the right
     * button opens ReturnCenter.
     */
    private void initTopBar() {    //初始化顶部导航栏
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("删除场景");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeleteScene.this, ReturnCenter.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {    //活动创建
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);    //实现沉浸式状态栏
        // The layout is inflated by hand so ButterKnife can bind mTopBar from this root before
        // initTopBar uses it. setContentView comes after that, and the findViewById calls below
        // depend on it.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_delete_scene, null);
        ButterKnife.bind(this, root); //使用ButterKnife框架
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify = new LoginVerify();    //验证用户是否在线
        String SceneName;
        loginVerify.MemberLoginVerify(this);

        // The launching intent must carry the extras SceneID and SceneName. SceneID is final
        // because the click handler's worker thread reads it.
        Bundle bundle = this.getIntent().getExtras();
        final String SceneID = bundle.getString("SceneID");
        TextView SceneIDTV = (TextView) findViewById(R.id.SceneIDTV);
        SceneIDTV.setText(SceneID);
        SceneName = bundle.getString("SceneName");
        TextView SceneNameTV = (TextView) findViewById(R.id.SceneNameTV);
        SceneNameTV.setText(SceneName);

        Button DeleteBT = (Button) findViewById(R.id.DeleteBT);
        DeleteBT.setOnClickListener(new View.OnClickListener() {
            String MemberName;
            @Override
            public void onClick(View view) {
                // The member name is read at click time, so the value stored most recently is
                // used; a missing entry gives the default empty string.
                SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                MemberName = sharedPreferences.getString("MemberName", "");
                GetNetState getNetState = new GetNetState();
                if (getNetState.IsConnected(DeleteScene.this)) {
                    // MemberAccess asks the server, so it runs off the UI thread.
                    new Thread(new Runnable() { public void run() { Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();
                    if (memberAccess.MemberAccessByName(MemberName)) {
                        thread2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread2.start();

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dataReturn = new DataReturn();
                                // The reply is read by position: index 0 is the picture name, 1
                                // the scene folder and 2 the store ID.
                                String[] Json = dataReturn.ReturnData("GetScenePictureNameBySceneID/" + SceneID);
                                String StoreID = null;
                                // With a null reply or fewer than three entries, the picture
                                // request is skipped and StoreID stays null; that null is what
                                // MyStoreDetail later receives.
                                if (Json != null && Json.length > 2) {
                                    String PictureName = Json[0];
                                    String SceneFolder = Json[1];
                                    StoreID = Json[2];
                                    DataSubmit dataSubmitDelete = new DataSubmit();
                                    // For scene folder A, store 7 and picture p, the request is
                                    // DeletePicture/ plus AppConfig.ServerScenePicture plus
                                    // A\7\p.jpg, with backslashes as separators.
                                    dataSubmitDelete.SubmitData("DeletePicture/" + AppConfig.ServerScenePicture + SceneFolder + "\\" + StoreID + "\\" + PictureName + ".jpg");
                                }
                                try {
                                    // Waits five seconds after the picture request before sending
                                    // the scene delete. An interruption is only logged, and the
                                    // delete still goes ahead.
                                    thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DataSubmit dataSubmit = new DataSubmit();
                                String response = dataSubmit.SubmitData("DeleteScene/" + SceneID);
                                // Only the exact replies OK and NO are handled; any other reply
                                // leaves the screen unchanged with no message.
                                if (response.equals("OK")) {
                                    Toast.makeText(DeleteScene.this, "恭喜您，删除场景成功！", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(DeleteScene.this, MyStoreDetail.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    // StoreName is forwarded from this screen's own intent so the
                                    // store detail screen receives it alongside the store ID from
                                    // the server.
                                    bundle.putString("StoreName", getIntent().getStringExtra("StoreName"));
                                    i.putExtras(bundle);
                                    startActivity(i);
                                } else if (response.equals("NO")) {
                                    Toast.makeText(DeleteScene.this, "很抱歉，删除场景失败了！", Toast.LENGTH_SHORT).show();
                                }
                               // Registers this worker's Looper before looping, so the loop that
                               // lets the Toast show can be ended by onDestroy.
                               keepLooper();
                               Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(DeleteScene.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // This runs on the outer worker after either branch. It keeps that worker's
                    // Looper alive for the invalid-name Toast until onDestroy quits it.
                    keepLooper();
                    Looper.loop(); } }).start();
                } else {
                    // With no connection, nothing is sent and only this message is shown, on the
                    // UI thread.
                    Toast.makeText(DeleteScene.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void finish() {    //结束活动
        super.finish();
    }

    @Override
    protected void onPause() {    //活动暂停
        super.onPause();
    }

    @Override
    protected void onStop() {    //活动停止
        super.onStop();
    }

    @Override
    protected void onDestroy() {    //活动销毁
        // Under the same lock keepLooper takes, this marks the screen destroyed, quits every
        // registered Looper and empties the list. Each worker loop therefore ends whether it
        // registered before or after this call.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    //应用菜单创建
        // Fills the options menu from app_menu; selections are handled in onOptionsItemSelected.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    //应用菜单被选
        // Hands every selected item to AppMenu.ShowMenu and always returns true, so the item
        // counts as handled.
        AppMenu appMenu = new AppMenu();
        appMenu. ShowMenu(this, item);
        return true;
    }
}
