/*
 * Lets a logged-in member take a side picture with a live camera preview in landscape and save it
 * as a JPEG in a folder named by town, store and wares IDs, then opens ChangeSidePicture3 with
 * those IDs and the picture name. On create, a worker thread fetches the three IDs for the SideID
 * extra and posts them to a main-thread handler, which writes them into three TextViews and sets
 * isIDLoaded. The save step reads the IDs back from those TextViews and refuses to run until that
 * flag is set. The preview, shoot and stop buttons and onStop all share the camera field, so the
 * preview button must run before a shot can be taken. isPreview decides whether cancelling the
 * review dialog restarts the preview.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeSidePicture extends Activity {

    /**
     * Built in onCreate on the main thread, so it is bound to the main looper and its
     * handleMessage may touch views.
     */
    Handler handler;
    /**
     * Worker that loads the IDs; onStop interrupts it and clears this reference.
     */
    Thread thread;

    /**
     * Null whenever no camera is open; every path that releases it also sets it to null, so the
     * null checks elsewhere stay accurate.
     */
    private Camera camera;

    private SurfaceView surfaceV;
    private SurfaceHolder surfaceH;

    /**
     * Cleared when a shot is taken and set again by the dialog's cancel button just before
     * resetCamera runs.
     */
    private boolean isPreview = false;

    /**
     * Set only by the handler once the IDs arrive; until then the save button shows a wait message
     * and does nothing.
     */
    private boolean isIDLoaded = false;

    // 检查设备是否有照相机
    private boolean checkCameraHardware(Context context) {
        // Only checks the declared feature; opening can still fail, and getCameraInstance turns
        // that into a null camera.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // 这个设备有相机
            return true;
        } else {
            // 没有相机
            return false;
        }
    }

    // 检查是否安装外部存储设备
    public static boolean checkSDCard(){
        String status = Environment.getExternalStorageState();
        // True only when the state equals MEDIA_MOUNTED, so media mounted read-only counts as
        // false.
        return status.equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    // 开启相机
    public Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open() opens the first back-facing camera and throws if the camera is in use,
            // which is swallowed here.
            c = Camera.open();
        }
        catch (Exception e){
            // 相机被占用或不可用
        }
        return c; // 相机不可用时返回null
    }

    /**
     * Restarts the preview on the current camera only when isPreview is set and the camera is still
     * open.
     */
    private void resetCamera(){
        if(this.isPreview && camera != null){
            camera.startPreview();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ownercenter_change_side_picture);
        new LoginVerify().MemberLoginVerify(this);

        // 接收传递过来的数据
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry these extras; SideID is used to fetch the IDs and both
        // values are passed on to ChangeSidePicture3.
        final String SideID = bundle.getString("SideID");
        final String SideName = bundle.getString("SideName");

        final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        final TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);

        // The TextViews also serve as storage for the IDs, because the save handler reads them
        // back from there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                TownIDtv.setText(bundle.getString("TownID"));
                StoreIDtv.setText(bundle.getString("StoreID"));
                WaresIDtv.setText(bundle.getString("WaresID"));
                isIDLoaded = true;
            }
        };
        // 查看连接网络状态
        if(new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Gives the worker thread its own message queue. It is quit before loop(), so
                    // loop() returns.
                    Looper.prepare();
                    // 获取镇ID、店铺ID、商品ID
                    String[] Array = new DataReturn().ReturnData("GetTownAndStoreAndWaresBySideID/" + SideID);
                    // handler发送消息
                    Message msg = handler.obtainMessage();
                    // Assumes the returned array has at least three entries, in the order town,
                    // store, wares.
                    Bundle b = new Bundle();
                    b.putString("TownID", Array[0]);
                    b.putString("StoreID", Array[1]);
                    b.putString("WaresID", Array[2]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            // With no network the IDs never load, so isIDLoaded stays false and saving stays
            // blocked.
            Toast.makeText(ChangeSidePicture.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // surfaceView
        surfaceV = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceH = surfaceV.getHolder();
        // Push buffers were needed for camera preview on older platforms; newer ones ignore this
        // setting.
        surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 开启预览
        Button previewBT = (Button) findViewById(R.id.previewBT);
        previewBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启相机
                if (checkCameraHardware(ChangeSidePicture.this)){
                    // Releases any camera that is already open, because Camera.open fails while
                    // this app still holds the device.
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    // If this returns null, the next call throws a NullPointerException, which the
                    // catch below handles.
                    camera = getCameraInstance();
                    try {
                        // 设置预览显示
                        camera.setPreviewDisplay(surfaceH);
                        // 设置相机参数
                        Camera.Parameters parameters = camera.getParameters();
                        // Preview and picture sizes both come from AppConfig; setParameters throws
                        // if the device does not support them, and that also lands in the catch.
                        parameters.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight); // 设置预览照片的大小
                        parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
                        // Uses the raw parameter key; 100 is the highest JPEG quality.
                        parameters.set("jpeg-quality", 100); // 设置照片质量
                        parameters.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight); // 设置保存的图片尺寸
                        camera.setParameters(parameters);
                        // 开启预览
                        camera.startPreview();
                        // 开启对焦
                        camera.autoFocus(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Releases a partly set-up camera so the other buttons see no camera at
                        // all.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        Toast.makeText(ChangeSidePicture.this, "相机无法打开！", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(ChangeSidePicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 定义图片名
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Computed once per activity, giving 14 digits (year to second), then "-" and the member
        // ID (empty when none is stored). Every save from this screen therefore reuses the same
        // name.
        Date date = new Date(System.currentTimeMillis());
        // 获取会员ID
        SharedPreferences preferences = getSharedPreferences("MemberID",MODE_PRIVATE);
        String MemberID = preferences.getString("MemberID","");
        final String PictureName = formatter.format(date) + "-" + MemberID;

        // 拍摄照片
        final Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The bytes are JPEG because the picture format was set when the preview started.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                View view = getLayoutInflater().inflate(R.layout.global_add_picture_show, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.PictureShowIV);
                imageView.setImageBitmap(bitmap);

                // Freezes the preview while the user reviews the shot; cancel resumes it.
                camera.stopPreview(); // 暂停
                isPreview = false;

                AlertDialog.Builder dialog = new AlertDialog.Builder(ChangeSidePicture.this)
                        .setView(view)
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stops a save from building a folder path out of TextViews that
                                // are still empty.
                                if (!isIDLoaded) {
                                    Toast.makeText(ChangeSidePicture.this, "正在获取数据，请稍后再试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(ChangeSidePicture.this, "正在保存图片，请稍候...", Toast.LENGTH_SHORT).show();
                                // 设置图片保存地址
                                String TownID = TownIDtv.getText().toString();
                                String StoreID = StoreIDtv.getText().toString();
                                String WaresID = WaresIDtv.getText().toString();
                                // For example, IDs "3", "12" and "45" give LocalSidePicture
                                // followed by "3/12/45/".
                                String LocalURL = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
                                // 创建文件
                                File dir = new File(LocalURL);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                try {
                                    String filename = LocalURL + PictureName + ".jpg";
                                    File file = new File(filename);
                                    // Returns false if the file already exists; FileOutputStream
                                    // then overwrites it, so a second save from this screen
                                    // replaces the first.
                                    file.createNewFile(); // 创建文件
                                    // 保存
                                    FileOutputStream fos = new FileOutputStream(file);
                                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        bos.flush();
                                    } finally {
                                        // The finally block closes the stream, and the underlying
                                        // FileOutputStream with it, even if compress throws.
                                        bos.close();
                                    }

                                    // 跳转
                                    Intent intent = new Intent (ChangeSidePicture.this,ChangeSidePicture3.class);
                                    // 建立数据
                                    Bundle bundle = new Bundle();
                                    // ChangeSidePicture3 receives these six keys.
                                    bundle.putString("SideID",SideID);
                                    bundle.putString("SideName",SideName);
                                    bundle.putString("TownID",TownID);
                                    bundle.putString("StoreID",StoreID);
                                    bundle.putString("WaresID",WaresID);
                                    bundle.putString("PictureName",PictureName);
                                    // 传递数据
                                    intent.putExtras(bundle);
                                    // This activity is not finished, so pressing back returns to
                                    // the camera screen.
                                    startActivity(intent);
                                }
                                catch(IOException e){
                                    e.printStackTrace();
                                    Toast.makeText(ChangeSidePicture.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resumes the preview on the same camera; if stop was pressed in
                                // the meantime, camera is null and nothing happens.
                                isPreview = true;
                                resetCamera();
                            }
                        });
                dialog.show();
            }
        };
        // 点击拍摄
        Button takephotoBT = (Button) findViewById(R.id.takephotoBT);
        takephotoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that a camera is open; the preview button must have started it.
                if(camera != null) {
                    camera.takePicture(null, null, PicCallBack);
                }
            }
        });

        // 点击停止
        Button stopBT = (Button) findViewById(R.id.stopBT);
        stopBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止预览并释放照相机
                if(camera != null){
                    // Releases the camera so other apps can open it; the preview button must be
                    // pressed again afterwards.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止拍摄照片
        if (camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // 结束子线程
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // Inflates the shared app menu into this screen.
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        // AppMenu handles every item; returning true marks the selection as handled.
        appMenu.ShowMenu(this,item);
        return true;
    }
}
