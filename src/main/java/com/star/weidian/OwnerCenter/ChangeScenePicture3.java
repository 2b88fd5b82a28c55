/*
 * Lets a logged-in member swap a scene's picture for a local JPEG, which is stored under the town
 * and store folders and shown on screen first. When the network is up, pressing the change button
 * starts three worker threads. Two latches force them to run in order: the first looks up the
 * scene's current picture and asks the server to delete it, the second then uploads the local
 * file, and the third then records the new picture name against the scene. Each worker prepares
 * its own Looper so it can show Toasts, registers that Looper through keepLooper, and loops until
 * onDestroy quits it.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ChangeScenePicture3 extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    Handler handler;
    /**
     * Hold the three workers of the latest change request; a new request replaces all three
     * references.
     */
    Thread thread,thread2,thread3;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set to true by onDestroy while it holds the loopers lock; after that, keepLooper quits a
     * late worker's Looper instead of storing it.
     */
    private boolean destroyed;

    /**
     * Runs on a worker thread just before its Looper.loop(). Holding the loopers lock makes the
     * destroyed check and the add atomic with the sweep in onDestroy, so each Looper is quit
     * either here or there. Quitting here makes the loop() that follows return.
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
     * Must run after ButterKnife.bind has filled mTopBar. The left logo button closes this screen,
     * and the right overflow button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改场景图片3");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangeScenePicture3.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //顶部全屏显示
        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so that ButterKnife can bind the same root before it becomes
        // the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene_picture3, null);

        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //登录验证
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);
        //获取场景编号
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the launching Intent must carry an extras
        // Bundle. SceneName, TownID, StoreID and PictureName are read from the same Bundle.
        final String SceneID = bundle.getString("SceneID");
        final String SceneName = bundle.getString("SceneName");
        final TextView SceneNametv = findViewById(R.id.SceneNameTV);
        SceneNametv.setText(SceneName);
        //获取镇ID号
        final String TownID = bundle.getString("TownID");
        final TextView TownIDtv = findViewById(R.id.TownIDTV);
        TownIDtv.setText(TownID);
        //获取店ID号
        final String StoreID = bundle.getString("StoreID");
        final TextView StoreIDtv = findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);
        //获取照片名称信息
        final String PictureName = bundle.getString("PictureName");
        // For example, TownID 5, StoreID 12 and PictureName p1 give LocalScenePicture +
        // "5/12/p1.jpg". The upload worker later sends this same FileName.
        String FolderLocal = AppConfig.LocalScenePicture +
                TownID + "/" + StoreID + "/";
        final String FileName = FolderLocal + PictureName + ".jpg";
        ImageView Picture1view = (ImageView)findViewById(R.id.PictureIV);
        // decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
        // is then left empty.
        Picture1view.setImageBitmap(BitmapFactory.decodeFile(FileName));

        //提交所有信息
        final Button ChangeButton = (Button)findViewById(R.id.ChangePictureBT);
        ChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MemberName", MODE_PRIVATE);
                final String MemberName = settings.getString("MemberName", "");
                //---获取网络状态---
                GetNetState ns = new GetNetState();
                boolean on = ns.IsConnected(ChangeScenePicture3.this);
                if (on ){
                    // Disabled before the workers start so a second press cannot launch another
                    // set of three. It stays disabled for the rest of this screen's life.
                    ChangeButton.setClickable(false);
                    // The delete worker and the rename worker share this DataSubmit. The rename
                    // call only runs after both latches are released, so their calls never
                    // overlap.
                    final DataSubmit submit = new DataSubmit();
                    // Each latch has a count of 1. The first worker releases deleted on both of
                    // its branches, and the second worker releases uploaded, so the server calls
                    // go delete, then upload, then rename.
                    final CountDownLatch deleted = new CountDownLatch(1);
                    final CountDownLatch uploaded = new CountDownLatch(1);
                    thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast.makeText needs a Looper on the calling thread, so this worker
                            // prepares one before any Toast is made.
                            Looper.prepare();

                            DataReturn datareturn = new DataReturn();
                            String[] infor = datareturn.ReturnData(
                                    "GetScenePictureNameBySceneID/" + SceneID);
                            // The reply must hold at least three fields: old picture name, town ID
                            // and store ID, in that order. Anything shorter is treated as a failed
                            // lookup.
                            if (infor != null && infor.length > 2) {
                                String OldName = infor[0];
                                String OldTownID = infor[1];
                                String OldStoreID = infor[2];

                                // The server path uses backslashes. For example, old town 5, store
                                // 12 and name p0 give ServerScenePicture + "5\12\p0.jpg".
                                String submitDatas = "DeletePicture/" +
                                        AppConfig.ServerScenePicture +
                                        OldTownID + "\\" + OldStoreID + "\\" +
                                        OldName + ".jpg";
                                submit.SubmitData(submitDatas);
                                // Released as soon as the delete request returns; its reply is not
                                // inspected.
                                deleted.countDown();
                                String ss = "正在删除旧图片。。。";
                                Toast.makeText(ChangeScenePicture3.this, ss,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Also released on failure; without it, the upload and rename
                                // workers would block forever.
                                deleted.countDown();
                                Toast.makeText(ChangeScenePicture3.this, "很抱歉，旧图片删除失败了！",
                                        Toast.LENGTH_SHORT).show();
                            }

                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread2.start();

                    thread3 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            //等待旧图片删除完成
                            try
                            {
                                // Waits until the delete worker has sent its request or given up.
                                // If the wait is interrupted, the stack trace is printed and the
                                // upload still goes ahead.
                                deleted.await();
                            } catch(Exception e){
                                e.printStackTrace();
                            }

                            //添加图片
                            DataSubmit filesubmit = new DataSubmit();
                            String submitDatas = "AddPicture/" +
                                    AppConfig.ServerScenePicture +
                                    TownID + "\\" + StoreID + "\\" +
                                    "/" + PictureName + ".jpg";
                            // Sends the on-screen local file, whose path was built in onCreate, to
                            // the server path above.
                            filesubmit.FileSend(submitDatas, FileName);
                            // Released after FileSend returns, whatever its outcome, which lets
                            // the rename worker proceed.
                            uploaded.countDown();
                            String ss = "正在上传新图片。。。";
                            Toast.makeText(ChangeScenePicture3.this, ss,
                                    Toast.LENGTH_SHORT).show();

                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread3.start();

                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            //等待新图片上传完成
                            try
                            {
                                // Waits for the upload worker. An interruption is logged, and the
                                // rename then runs without waiting.
                                uploaded.await();
                            } catch(Exception e){
                                e.printStackTrace();
                            }

                            //改变场景图片名字
                            String submitDatas = "ChangeScenePicture/" +
                                    PictureName + "/" + SceneID;
                            // Only the exact replies "OK" and "NO" produce a message; any other
                            // reply shows nothing.
                            String rs = submit.SubmitData(submitDatas);
                            if (rs.equals("OK")){
                                Toast.makeText(ChangeScenePicture3.this, "恭喜您，图片名称修改成功！",
                                        Toast.LENGTH_LONG).show();
                                // On success it opens ChangeScene for the same scene with SceneID
                                // and SceneName; this screen itself stays open.
                                Intent intent = new Intent(ChangeScenePicture3.this, ChangeScene.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("SceneID", SceneID);
                                bundle.putString("SceneName", SceneName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if (rs.equals("NO")) {
                                Toast.makeText(ChangeScenePicture3.this, "很抱歉，图片名称修改失败了！",
                                        Toast.LENGTH_SHORT).show();
                            }

                            // Registers this Looper so onDestroy can quit it, then loops so the
                            // queued Toasts get shown.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();

                }else {
                    Toast.makeText(ChangeScenePicture3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set under the same lock that keepLooper uses, so workers finishing later
        // quit their own Looper instead of adding it to the list.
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
