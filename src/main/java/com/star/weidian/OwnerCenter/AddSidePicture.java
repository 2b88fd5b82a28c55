/*
 * Lets a member photograph the side of a ware, named by the WaresID extra, with the device camera
 * and save it as a JPEG before opening AddSideInfo. onCreate starts a background lookup that
 * fetches the ware's TownID and StoreID and hands them through handler to two TextViews. It also
 * wires three buttons that open the preview, take a picture and release the camera. The camera
 * field is shared by those buttons, the picture callback and onStop, all on the UI thread. The
 * save step reads the IDs back from the TextViews and refuses to write until both are filled.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class AddSidePicture extends Activity {
    /**
     * The open camera, or null when none is held; set by the preview button and cleared by the
     * stop button, a failed setup and onStop.
     */
    private Camera camera;

    private SurfaceView surfaceV;
    private SurfaceHolder surfaceH;
    /**
     * True only from a Cancel in the save dialog until the next picture is taken; resetCamera
     * restarts the preview only while it is true.
     */
    private boolean isPreview = false;

    /**
     * Created in onCreate on the UI thread, so handleMessage runs there and may touch views even
     * though the lookup thread sends the message.
     */
    Handler handler;

    Thread thread;

    /**
     * Written on the lookup thread and read on the UI thread in onDestroy, hence volatile.
     */
    private volatile Looper threadLooper;

    /**
     * Only asks the package manager whether a camera feature is reported; it does not show that a
     * camera can actually be opened.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 成功！
            return true;
        } else {
            // 失败！
            return false;
        }
    }

    /**
     * True only for a read-write mount; a read-only card counts as not mounted.
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Camera.open takes the default back-facing camera; any exception, such as the camera being
     * held elsewhere, is swallowed and null returned, so callers must expect null.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // 尝试着打开相机
        } catch (Exception e) {
            // 打开失败！
        }
        return c;
    }

    /**
     * The camera object stays open across takePicture and the dialog, so only startPreview is
     * needed here, with no new setup.
     */
    private void resetCamera() {
        if (isPreview && camera != null) {
            camera.startPreview();// 开启预览
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Locked to landscape, so turning the device does not recreate the activity and drop the
        // open camera.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ownercenter_add_side_picture);

        //登录验证
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.MemberLoginVerify(AddSidePicture.this);

        Bundle mbundle = this.getIntent().getExtras();
        // WaresID and WaresName come from the starting intent; both are passed on to AddSideInfo
        // after a save.
        final String WaresID = mbundle.getString("WaresID");
        TextView WaresIDTV = (TextView)findViewById(R.id.WaresIDTV);
        WaresIDTV.setText(WaresID);

        final String WaresName = mbundle.getString("WaresName");

        // These two views are the only place the looked-up IDs are kept; the save handler reads
        // them back as text.
        final TextView TownIDtv = (TextView)findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Keys match the bundle built by the lookup thread: index 0 of the reply is TownID
                // and index 1 is StoreID.
                TownIDtv.setText(msg.getData().getString("TownID"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
            }
        } ;

        // With no connection no lookup runs, both ID views stay empty and every save is refused.
        if(new GetNetState().IsConnected(AddSidePicture.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //允许一个线程中弹板子显示
                    Looper.prepare();
                    // Kept so onDestroy can quit this looper; prepare must run first or myLooper
                    // returns null.
                    threadLooper = Looper.myLooper();
                    String [] strData = null;
                    // Blocking server call made off the UI thread; a null reply sends no message
                    // and leaves both ID views empty.
                    strData = new DataReturn().ReturnData("GetTownIDAndStoreIDByWaresID/" + WaresID);

                    if (strData != null) {
                        // obtainMessage takes a pooled Message already targeted at handler, so
                        // sendMessage delivers the IDs on the UI thread.
                        Message m = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("TownID", strData[0]);
                        b.putString("StoreID",strData[1]);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    // loop() does not return until this thread's looper quits: onDestroy quits it.
                    Looper.loop();
                }
            }) ;
            thread.start();
        }
        else {
            Toast.makeText(AddSidePicture.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        //SurfaceView已经默认为我们实现了双缓冲机制，因此我们无需自己设置双缓冲
        surfaceV = (SurfaceView) findViewById(R.id.surfaceView1);
        /*
         * 在显示之前，偶们需要告诉Android我们需要使用“推”的模式来更新界面数据，只有这样告诉了android之后，android才允许我们自己的updata方法进行数据的更新
         */
        surfaceH = surfaceV.getHolder();
        surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        /*
         * 让第一个按钮用来实现初始化，实现摄像头资源的申请
         */
        Button preview = (Button) findViewById(R.id.previewBT);
        // Each tap releases any camera already held before opening again, since opening a camera
        // that this activity still holds fails.
        preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 初始化camera
                boolean TestCamera = checkCameraHardware(AddSidePicture.this);
                if (TestCamera) {
                    if (camera != null) {
                        camera.release();
                    }
                    // A null from getCameraInstance makes setPreviewDisplay throw, which lands in
                    // the catch below with nothing to release.
                    camera = getCameraInstance();
                    try {
                        // 相机对象已被打开
                        camera.setPreviewDisplay(surfaceH);
                        Camera.Parameters parameters = camera.getParameters();
                        // Preview and picture sizes both come from AppConfig. If the device
                        // rejects them, setParameters throws and the catch below releases the
                        // camera.
                        parameters.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight); // 设置预览照片的大小
                        parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
                        parameters.set("jpeg-quality", 100); // 设置照片质量
                        parameters.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight); // 设置照片的大小
                        camera.setParameters(parameters); // 把上面的设置 赋给摄像头
                        /*
                         * 然后开启预览，这里的startPreview()会根据初始化时的surfaceHolder进行显示
                         */
                        camera.startPreview();
                        /**
                         * 实现自动聚焦
                         */
                        camera.autoFocus(null);
                    } catch (Exception e) {
                        // 打开失败
                        e.printStackTrace();
                        // Releasing and clearing the field on any setup error returns to the
                        // no-camera state, in which the take-photo button does nothing.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                    }
                } else {
                    Toast.makeText(AddSidePicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        /**
         * PictureCallback指的是照相行为完全完成后的回调（也就是说拍照结束后的照片数据），可以在这个函数内进行照片的文件输出保存
         */
        Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {
            // Called once the JPEG data is ready; the camera parameter hides the field and is the
            // instance that took the picture.
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // 把相机传递进来的byte数组转换成Bitmap位图文件
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The decoded bitmap is both shown in the dialog and written on Save, so the saved
                // file is a re-encoding at quality 100, not the camera's own bytes.
                View RelativeLayout = getLayoutInflater().inflate(R.layout.global_add_picture_show,null);
                ((ImageView)RelativeLayout.findViewById(R.id.PictureShowIV)).setImageBitmap(bitmap);
                /**
                 * 停止预览
                 */
                camera.stopPreview();
                // Preview stays stopped while the dialog is up; only Cancel restarts it, and Save
                // leaves it stopped.
                isPreview = false;//标记停止预览
                /**
                 * 定义弹出框来确定是否保存
                 */
                new AlertDialog.Builder(AddSidePicture.this)
                        .setView(RelativeLayout)
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String TownID = TownIDtv.getText().toString();
                                String StoreID = StoreIDtv.getText().toString();
                                // Empty text means the lookup has not delivered yet or returned
                                // nothing; no directory or file is created in that case.
                                if (TownID.length() == 0 || StoreID.length() == 0) {
                                    Toast.makeText(AddSidePicture.this, "商品信息尚未获取，请稍后再试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A 14-digit timestamp of this save, "-", then the stored MemberID,
                                // with a trailing "-" when no MemberID is stored.
                                String PictureName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System
                                        .currentTimeMillis())) + "-" + getSharedPreferences("MemberID", Context.MODE_PRIVATE).getString("MemberID", "");//用时间设置照片文件名
                                // Directories nest by town, store and ware, e.g. TownID 3, StoreID
                                // 7 and WaresID 12 give LocalSidePicture followed by 3/7/12/.
                                String LocalSidePicturePath = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
                                File file=new File(LocalSidePicturePath);
                                // If mkdirs cannot create the path, createNewFile below throws
                                // IOException and the failure toast is shown instead.
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                try {
                                    File LocalSidePictureFile = new File(LocalSidePicturePath + PictureName +".jpg");//目录加入文件名
                                    // For a name that already exists createNewFile just returns
                                    // false, and the stream below overwrites that file.
                                    LocalSidePictureFile.createNewFile();
                                    FileOutputStream fileout = new FileOutputStream(LocalSidePictureFile);
                                    //利用Buffer提高性能
                                    BufferedOutputStream buf = new BufferedOutputStream(fileout);
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buf);
                                        buf.flush();
                                    } finally {
                                        // Closing the buffered stream also closes fileout, and the
                                        // finally does it even when compress throws.
                                        buf.close();
                                    }

                                    // Reached only after the write succeeded; PictureName is
                                    // passed without the .jpg suffix, and with the IDs it rebuilds
                                    // the saved file's path.
                                    Intent intent = new Intent(AddSidePicture.this,AddSideInfo.class);
                                    Bundle mbundle = new Bundle();
                                    mbundle.putString("WaresID", WaresID);
                                    mbundle.putString("WaresName", WaresName);
                                    mbundle.putString("TownID", TownID);
                                    mbundle.putString("StoreID", StoreID);
                                    mbundle.putString("PictureName", PictureName);
                                    intent.putExtras(mbundle);
                                    startActivity(intent);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddSidePicture.this, "照片保存失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag must be set before resetCamera, which checks it.
                                isPreview = true; // 重新预览
                                resetCamera();
                            }
                        }).show();
            }
        };

        // Does nothing until the preview button has opened a camera; the result is handled in
        // PicCallBack.
        Button takePhoto = (Button) findViewById(R.id.takephotoBT);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取照片数据
                if (camera != null) {
                    /*
                     * 在callback中进行照片的保存操作
                     */
                    camera.takePicture(null, null, PicCallBack);
                }
            }
        });
        /*
         * stopBT用来停止摄像头资源的使用
         */
        Button stopBT = (Button) findViewById(R.id.stopBT);
        // Same release steps as onStop, so the camera can be freed without leaving the screen.
        stopBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (camera != null) {
                    // 停止照片拍摄
                    camera.stopPreview();
                    // 释放摄像头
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
        // Released on every stop, so returning to this screen needs another tap on the preview
        // button before photos can be taken.
        if (camera != null) {
            // 停止照片拍摄
            camera.stopPreview();
            // 释放摄像头
            camera.release();
            camera = null;
        }
        //停止线程
        if (thread!=null){
            // interrupt does not break Looper.loop, and clearing the reference leaves the thread
            // to onDestroy's quit.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // threadLooper is still null when there was no network or the thread never reached
        // prepare; then there is nothing to quit.
        if (threadLooper != null) {
            threadLooper.quit();
            threadLooper = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // Builds the shared app menu; returning true makes it shown.
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu, and true reports each as handled.
        new AppMenu().ShowMenu(AddSidePicture.this,item);
        return true;
    }
}
