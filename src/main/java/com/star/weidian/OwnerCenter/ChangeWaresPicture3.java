/*
 * Replaces a product's picture, second step: the screen shows the JPEG saved by
 * ChangeWaresPicture2, using a path rebuilt from the passed TownID, StoreID and PictureName. The
 * change button starts three worker threads. The first looks up the old server picture and deletes
 * it, the second waits for that and uploads the new file, and the third waits for the upload and
 * submits the new picture name, opening ChangeWares on OK. Two CountDownLatch objects enforce this
 * order. Each worker keeps a Looper so it can show Toasts, and onDestroy quits those loopers
 * through the shared list and flag.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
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

public class ChangeWaresPicture3 extends Activity {
    @SuppressLint("HandlerLeak")
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改商品图片3");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeWaresPicture3.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //-----------------------------声明控件属性-----------------------------
    //声明主线程
    Thread thread;
    Thread thread2;
    Thread thread3;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy and only touched while holding the loopers lock, so a worker that
     * registers late sees it and quits itself.
     */
    private boolean destroyed;

    /**
     * Must be called on a worker after Looper.prepare and just before Looper.loop. If the screen
     * is already gone, the looper is quit now so the coming loop returns at once; otherwise it is
     * recorded for onDestroy to quit. Checking and adding under one lock means no looper can be
     * added after onDestroy has emptied the list.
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

    //-----------------------------设置页面内容-----------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        @SuppressLint("InflateParams") View base = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares_picture3, null);
        // Bind before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, base);

        initTopBar();

        setContentView(base);

        //登录验证
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);

        //获取上一步信息
        Bundle extras = getIntent().getExtras();
        // Expects the extras set by ChangeWaresPicture2; getExtras is null if none were passed.
        final String WaresID = extras.getString("WaresID");
        final String WaresName = extras.getString("WaresName");
        TextView WaresNameTV = (TextView) findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);
        final String TownID = extras.getString("TownID");
        TextView TownIDTV = (TextView) findViewById(R.id.TownIDTV);
        TownIDTV.setText(TownID);
        final String StoreID = extras.getString("StoreID");
        TextView StoreIDTV = (TextView) findViewById(R.id.StoreIDTV);
        StoreIDTV.setText(StoreID);
        final String PictureName = extras.getString("PictureName");
        String FilePath = AppConfig.LocalWaresPicture + TownID +
                "/" + StoreID + "/";
        // This is the same path ChangeWaresPicture2 wrote; for example, IDs 12 and 34 and name p
        // give LocalWaresPicture + "12/34/p.jpg". decodeFile returns null for a missing file,
        // which leaves the preview empty.
        final String FileName = FilePath + PictureName + ".jpg";
        ImageView PictureIV = (ImageView) findViewById(R.id.PictureIV);
        PictureIV.setImageBitmap(BitmapFactory.decodeFile(FileName));


        //监听按钮被单击事件
        final Button ChangeButton = (Button) findViewById(R.id.ChangePictureBT);
        ChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("MemberName", MODE_PRIVATE);
                String MemberName = sharedPreferences.getString("MemberName", "");
                GetNetState getNetState = new GetNetState();
                if (getNetState.IsConnected(ChangeWaresPicture3.this)) {
                    // Disabled for the rest of this visit so a second click cannot start another
                    // delete, upload and rename chain.
                    ChangeButton.setClickable(false);
                    final DataSubmit submit = new DataSubmit();
                    // Each latch opens once: deleted lets the upload start, and uploaded lets the
                    // rename start. Both branches of the delete thread count deleted down, so a
                    // failed lookup still lets the upload run.
                    final CountDownLatch deleted = new CountDownLatch(1);
                    final CountDownLatch uploaded = new CountDownLatch(1);

                    thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A Looper is prepared because Toast.makeText on a worker thread needs
                            // one.
                            Looper.prepare(); //启用looper
                            DataReturn dataReturn = new DataReturn();
                            String MessageBack = "GetWaresPictureNameByWaresID/" + WaresID;
                            String[] LoginArray = dataReturn.ReturnData(MessageBack);
                            // The reply needs at least three entries: the old picture name, the
                            // town ID and the store ID.
                            if (LoginArray != null && LoginArray.length > 2) {
                                String PictureName = LoginArray[0];
                                String TownID = LoginArray[1];
                                String StoreID = LoginArray[2];
                                // The server path uses backslash separators; for example, name p,
                                // town 12 and store 34 give ServerWaresPicture + "12\34\p.jpg".
                                String PicturePath = AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + PictureName + ".jpg";
                                String Message = "DeletePicture/" + PicturePath;
                                submit.SubmitData(Message);
                                deleted.countDown();
                                Toast.makeText(ChangeWaresPicture3.this, "正在删除旧图片。。。", Toast.LENGTH_SHORT).show();
                            } else {
                                deleted.countDown();
                                Toast.makeText(ChangeWaresPicture3.this, "很抱歉，旧图片删除失败了！", Toast.LENGTH_SHORT).show();
                            }
                            // Registers this looper, then loops until onDestroy quits it, which
                            // keeps the thread alive while its Toast is shown.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread2.start();

                    thread3 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare(); //启用looper
                            //等待旧图片删除完成
                            try {
                                // An interrupted wait is only printed, and the upload then goes
                                // ahead without the delete having finished.
                                deleted.await();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Uses TownID, StoreID and PictureName from the extras, not the
                            // looked-up old ones. For example, 12, 34 and p give "AddPicture/" +
                            // ServerWaresPicture + "12\34\/p.jpg", sent together with the local
                            // file FileName.
                            String Message = "AddPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\/" + PictureName + ".jpg";
                            DataSubmit dataSubmit = new DataSubmit();
                            dataSubmit.FileSend(Message, FileName);
                            uploaded.countDown();
                            Toast.makeText(ChangeWaresPicture3.this, "正在上传新图片。。。", Toast.LENGTH_SHORT).show();
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread3.start();

                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare(); //启用looper
                            //等待新图片上传完成
                            try {
                                uploaded.await();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The product gets the new picture name only after the upload. OK
                            // opens ChangeWares with the product's IDs, NO shows a failure
                            // message, and any other reply shows nothing.
                            String Message = "ChangeWaresPicture/" + PictureName + "/" + WaresID;
                            String ReturnTag = submit.SubmitData(Message);
                            if (ReturnTag.equals("OK")) {
                                Toast.makeText(ChangeWaresPicture3.this, "恭喜您，图片名称修改成功！", Toast.LENGTH_LONG).show();
                                //通过Intent跳转页面
                                Intent intent = new Intent(ChangeWaresPicture3.this, ChangeWares.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("WaresID", WaresID);
                                bundle.putString("WaresName", WaresName);
                                bundle.putString("TownID", TownID);
                                bundle.putString("StoreID", StoreID);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (ReturnTag.equals("NO")) {
                                Toast.makeText(ChangeWaresPicture3.this, "很抱歉，图片名称修改失败了！", Toast.LENGTH_SHORT).show();
                            }
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(ChangeWaresPicture3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //-----------------------------退出界面与程序-----------------------------
    //使用finish退出Activity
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

    //-----------------------------进程结束回收信息-----------------------------
    //调用方法结束activity的生命
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs under the same lock as keepLooper: it marks the screen gone and quits every
        // recorded looper, letting those workers leave Looper.loop and end. Workers that register
        // later quit themselves.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //-----------------------------创建菜单-----------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app_menu visible.
        return true;
    }

    //-----------------------------选择菜单-----------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //初始化菜单类
        AppMenu appMenu = new AppMenu();
        //调用方法，选择菜单选项
        appMenu.ShowMenu(this, item);
        // All item handling is left to AppMenu.ShowMenu, and every selection is reported as
        // handled.
        return true;
    }
}
