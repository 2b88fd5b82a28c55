/*
 * Lets a member photograph a new picture for a ware and save it on the device. onCreate reads
 * WaresID and WaresName, and a worker fetches the ware's TownID and StoreID, which handler writes
 * into two text views. The preview button opens the camera onto surfaceV. The photo button takes a
 * JPEG that onPictureTaken shows in a dialog. Saving writes the picture under
 * AppConfig.LocalWaresPicture/TownID/StoreID/ and opens ChangeWaresPicture3, while cancelling
 * restarts the preview; the camera field and isPreview are shared by these callbacks.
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

public class ChangeWaresPicture extends Activity {

    /**
     * Only the lookup worker is stored here; onStop interrupts it and drops the reference.
     */
    Thread thread;
    Handler handler;

    private Camera camera;
    /**
     * Cleared in onPictureTaken and set by the cancel button just before resetCamera, which
     * restarts the preview only while this is true.
     */
    private boolean isPreview = false;

    /**
     * Reports whether the device declares a camera; the preview button checks this before opening
     * one.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED, which means it is mounted with read
     * and write access.
     */
    public static boolean checkSDCard() {
        return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public Camera getCameraInstance(){
        Camera c = null;
        // Camera.open() throws a RuntimeException when the camera is busy or access is refused;
        // the empty catch turns that into a null result.
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){

        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Restarts the preview on the camera that is still open, without setting its parameters again.
     */
    private void resetCamera() {
        if (isPreview && camera != null) {
            camera.startPreview();
        }
    }

    private SurfaceHolder surfaceH;
    private SurfaceView surfaceV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Landscape is fixed and no display orientation is set on the camera, so the preview
        // appears in the camera's own landscape orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.ownercenter_change_wares_picture);
        new LoginVerify().MemberLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();
        final String WaresID = bundle.getString("WaresID");
        final String WaresName = bundle.getString("WaresName");

        final TextView TownIDtv = findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = findViewById(R.id.StoreIDTV);

        // Writes TownID and StoreID into text views. The save step reads them back to build the
        // folder path, and saves nothing before they arrive.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TownIDtv.setText(msg.getData().getString("TownID"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
            }
        };
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(ChangeWaresPicture.this)) {

        thread = new Thread(new Runnable() {
             @Override
            public void run() {
                 Looper.prepare();

                 // The first element is taken as the TownID and the second as the StoreID.
                 String[] TownIDAndStoreIDSet = new DataReturn().ReturnData("GetTownIDAndStoreIDByWaresID/" + WaresID);
                 // The results go through handler so the text views are set on the main thread,
                 // where handler was created.
                 Message message = handler.obtainMessage();
                 Bundle bundle = new Bundle();
                 bundle.putString("TownID", TownIDAndStoreIDSet[0]);
                 bundle.putString("StoreID", TownIDAndStoreIDSet[1]);
                 message.setData(bundle);
                 handler.sendMessage(message);

                 // Quitting before loop() makes loop() return at once, so the worker ends after
                 // posting.
                 Looper.myLooper().quit();
                 Looper.loop();
             }
        });
            thread.start();
        } else {
            Toast.makeText(ChangeWaresPicture.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

         surfaceV = (SurfaceView) findViewById(R.id.surfaceView1);
         surfaceH = surfaceV.getHolder();

         // Push buffers are the surface type camera preview needs on older Android versions; newer
         // ones ignore this call.
         surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        Button previewBT = findViewById(R.id.previewBT);
        previewBT.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCameraHardware(ChangeWaresPicture.this)) {
                    // Every press opens the camera again, releasing one that is already open.
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    // When the camera cannot be opened, the field stays null, so the photo and
                    // stop buttons do nothing.
                    camera = getCameraInstance();
                    if (camera == null) {
                        Toast.makeText(ChangeWaresPicture.this, "无法打开照相机！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try{
                        camera.setPreviewDisplay(surfaceH);// 通过surfaceview显示取景画面

                        // If setParameters rejects a size the camera does not support, the catch
                        // only logs it, and the camera stays open with no preview running.
                        Camera.Parameters params = camera.getParameters();
                        // Preview and picture both use PictureWidth by PictureHeight, so the saved
                        // photo has the size of the previewed frame.
                        params.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        params.setPictureFormat(ImageFormat.JPEG);
                        params.set("jpeg-quality", 100);
                        params.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        camera.setParameters(params);

                        camera.startPreview();
                        // Focuses once with no callback; the photo button does not wait for
                        // focusing to finish.
                        camera.autoFocus(null);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChangeWaresPicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // PictureName is built once per screen: 14 digits from year to second, a hyphen, then the
        // stored MemberID, or nothing after the hyphen if none is stored. Every save from this
        // screen uses this same name.
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final String PictureName = df.format(new Date(System.currentTimeMillis())) + "-" + this.getSharedPreferences("MemberID", Context.MODE_PRIVATE).getString("MemberID", "");
        Camera.PictureCallback PicCallBack = new Camera.PictureCallback(){

            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // data holds JPEG bytes, because PicCallBack is passed to takePicture as its JPEG
                // callback.
                final Bitmap bm = BitmapFactory.decodeByteArray(data,0,data.length);

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.global_add_picture_show,null);
                ImageView iv = view.findViewById(R.id.PictureShowIV);
                iv.setImageBitmap(bm);
                // Clearing isPreview keeps resetCamera from restarting the preview until the
                // cancel button sets the flag again.
                cam.stopPreview();
                isPreview = false;
                AlertDialog.Builder idg = new AlertDialog.Builder(ChangeWaresPicture.this);
                idg.setView(view)
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String TownID = TownIDtv.getText().toString();
                                String StoreID = StoreIDtv.getText().toString();
                                // The ids arrive from the lookup worker; until both text views are
                                // filled, saving is refused instead of writing under an incomplete
                                // path.
                                if (TownID.length() == 0 || StoreID.length() == 0) {
                                    Toast.makeText(ChangeWaresPicture.this, "商品信息尚未获取，请稍候再试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(ChangeWaresPicture.this, "正在保存，请稍候...", Toast.LENGTH_SHORT).show();
                                // TownID 5 and StoreID 12, for example, give LocalWaresPicture
                                // followed by 5/12/; mkdirs creates any missing folders.
                                String SavePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                                File destDir = new File(SavePath);
                                if (!destDir.exists()) {
                                    destDir.mkdirs();
                                }
                                File f;
                                try {
                                    f = new File(SavePath + PictureName + ".jpg");
                                    // createNewFile returns false for an existing file, and
                                    // FileOutputStream then truncates it, so a picture already
                                    // saved under this name is replaced.
                                    f.createNewFile();
                                    FileOutputStream fOut = new FileOutputStream(f);
                                    BufferedOutputStream bos = new BufferedOutputStream(fOut);
                                    try {
                                        // The decoded bitmap is compressed again at quality 100
                                        // rather than written as the raw data. The finally block
                                        // closes the stream even if compress or flush throws.
                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        bos.flush();
                                    } finally {
                                        bos.close();
                                    }

                                    // ChangeWaresPicture3 receives the folder ids and the
                                    // PictureName without its .jpg suffix.
                                    Intent intent = new Intent(ChangeWaresPicture.this, ChangeWaresPicture3.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("WaresID", WaresID);
                                    bundle.putString("WaresName", WaresName);
                                    bundle.putString("TownID", TownID);
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("PictureName", PictureName);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ChangeWaresPicture.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks the preview as active again so resetCamera restarts it on
                                // the same camera.
                                isPreview=true;
                                resetCamera();
                            }
                        })
                        .show();
            }

        };

        Button btnPic= findViewById (R.id.takephotoBT);
        btnPic.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                // The press is ignored when no camera is open. Shutter and raw callbacks are null,
                // so only the JPEG reaches PicCallBack.
                if(camera != null){
                    camera.takePicture(null, null, PicCallBack);
                }
            }

        });

        Button stop= findViewById (R.id.stopBT);
        stop.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                // After release, only the preview button opens a camera again.
                if(camera != null){
                    camera.stopPreview();
                    camera.release();
                    camera=null;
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

        // Releasing when the screen stops lets other apps open the camera. Nothing reopens it on
        // return until the preview button is pressed again.
        if(camera != null){
            camera.stopPreview();
            camera.release();
            camera=null;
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
        // Inflates the shared app_menu for this screen; AppMenu handles each chosen item, and
        // returning true marks it as consumed.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
