/*
 * Lets an owner photograph a scene for a store with the device camera in landscape, save the photo
 * as a JPEG under a town/store folder, and continue to AddSceneInfo. On creation a background
 * thread asks the server for the store's town ID and posts it through the handler into TownIDTV.
 * The save dialog later reads the town back from that text view, so saving is refused until the
 * town has arrived. The preview button opens and configures the camera, the photo button triggers
 * PicCallBack, which stops the preview and shows a save/cancel dialog, and the stop button or
 * onStop releases the camera.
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
import android.view.LayoutInflater;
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

public class AddScenePicture extends Activity {
    /**
     * Set false when a photo is taken and true when the dialog is cancelled; resetCamera restarts
     * the preview only while it is true.
     */
    private boolean isPreview = false;
    /**
     * Null until the preview button opens it; the stop button and onStop release it and set it
     * back to null, so the next preview reopens it.
     */
    private Camera camera;
    private SurfaceView surfaceV;
    private SurfaceHolder surfaceH;
    Handler handler;
    Thread thread;

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED.
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Camera.open() with no argument opens the first back-facing camera; on an exception the user
     * gets a toast and null is returned.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开照相机！", Toast.LENGTH_SHORT).show();
        }
        return c;
    }

    /**
     * Restarts the preview on the existing camera without reapplying parameters.
     */
    private void resetCamera() {
        if (isPreview && camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ownercenter_add_scene_picture);
        new LoginVerify().MemberLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");

        TextView StoreIDtv = findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);

        final TextView TownIDtv = findViewById(R.id.TownIDTV);
        // Created on the UI thread, so the town ID is written to the text view there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String TownID = b.getString("TownID");
                TownIDtv.setText(TownID);
            }
        };

        if (new GetNetState().IsConnected(this)) {

            thread = new Thread(new Runnable() {

                public void run() {
                    Looper.prepare();
                    String[] result = new DataReturn().ReturnData("GetTownIDByStoreID/" + StoreID);
                    // On a null reply nothing is posted, TownIDTV stays empty, and the save button
                    // later refuses to store the photo.
                    if (result != null) {
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("TownID", result[0]);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

        } else {
            Toast.makeText(this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        surfaceV = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceH = surfaceV.getHolder();
        // Push-buffer surfaces are what older Android versions need for camera previews.
        surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        Button previewBT = (Button) findViewById(R.id.previewBT);
        previewBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkCameraHardware(AddScenePicture.this) == true) {
                    // An already open camera is reused, so repeated taps only reapply the settings
                    // and restart the preview.
                    if (camera == null) {
                        camera = getCameraInstance();
                    }
                    try {
                        camera.setPreviewDisplay(surfaceH);
                        Camera.Parameters parameters = camera.getParameters();
                        // Preview and picture both use the AppConfig width and height;
                        // setParameters throws if the camera does not support them, and that is
                        // caught below.
                        parameters.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        parameters.set("jpeg-quality", 100);
                        parameters.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        camera.setParameters(parameters);
                        camera.startPreview();
                        // A single focus pass with no callback.
                        camera.autoFocus(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddScenePicture.this, "很抱歉，检查不到照相机硬件！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        SharedPreferences memberID = getSharedPreferences("MemberID", MODE_PRIVATE);
        // Falls back to a single space when no member ID is stored, and that value becomes part of
        // the picture name.
        final String ID = memberID.getString("MemberID", " ");

        final Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                // The callback receives the JPEG bytes of the shot, decoded here for the
                // confirmation dialog.
                final Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                LayoutInflater inflater=getLayoutInflater();
                View layout=inflater.inflate(R.layout.global_add_picture_show, null);
                ImageView showIV=layout.findViewById(R.id.PictureShowIV);
                showIV.setImageBitmap(bp);

                camera.stopPreview();
                // Cleared so resetCamera does nothing until the dialog is cancelled.
                isPreview = false;
                new AlertDialog.Builder(AddScenePicture.this).setView(layout)
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                final String TownID= TownIDtv.getText().toString();
                                // An empty town means the lookup has not finished or failed, so no
                                // file is written.
                                if (TownID.length() == 0) {
                                    Toast.makeText(AddScenePicture.this, "无法获取乡镇信息，请稍后再试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Name is the time to the second in yyyyMMddHHmmss form, a dash,
                                // and the member ID; e.g. member 42 gives fourteen digits followed
                                // by "-42". Two saves by the same member in one second get the
                                // same name, and the later save overwrites the earlier file.
                                final String PictureName = new SimpleDateFormat("yyyyMMddHHmmss")
                                        .format(new Date(System.currentTimeMillis())) + "-" + ID;
                                final String StorePictureDir=AppConfig.LocalScenePicture +TownID + "/"
                                        +  StoreID + "/";
                                File dir = new File(StorePictureDir);
                                // mkdirs creates the town folder and the store folder in one call
                                // when they are missing.
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                try {
                                    String PictureFilePath = StorePictureDir + PictureName +".jpg";
                                    File file = new File(PictureFilePath);
                                    file.createNewFile();
                                    FileOutputStream fos = new FileOutputStream(file);
                                    BufferedOutputStream bos = new BufferedOutputStream(
                                            fos);
                                    try {
                                        // Recompressed at quality 100; the finally block closes
                                        // the stream even if compress or flush throws.
                                        bp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        bos.flush();
                                    } finally {
                                        bos.close();
                                    }

                                    // Hands StoreID, StoreName, TownID and PictureName to
                                    // AddSceneInfo, which rebuilds the same file path from them.
                                    Intent intent=new Intent(AddScenePicture.this, AddSceneInfo.class);
                                    Bundle b=new Bundle();
                                    b.putString("StoreID", StoreID);
                                    b.putString("StoreName", StoreName);
                                    b.putString("TownID", TownID);
                                    b.putString("PictureName", PictureName);
                                    intent.putExtras(b);
                                    startActivity(intent);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddScenePicture.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Cancel discards the shot and restarts the live preview.
                                isPreview = true;
                                resetCamera();
                            }
                        }).show();
            }
        };

        Button takephotoBT = (Button) findViewById(R.id.takephotoBT);
        takephotoBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // takePicture runs only after the preview button has opened the camera;
                // PicCallBack handles the result.
                if (camera != null) {
                    camera.takePicture(null, null, PicCallBack);
                }
            }
        });

        Button stopBT = (Button) findViewById(R.id.stopBT);
        stopBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops and releases the camera so it can be opened again by the next preview tap.
                if (camera != null) {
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
        // The camera is released whenever the screen leaves view, and the town lookup thread is
        // interrupted and dropped.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true makes it shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu choice goes to AppMenu, and every item is reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
