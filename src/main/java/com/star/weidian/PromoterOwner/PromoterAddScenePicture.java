/*
 * Captures a store's scene photo with the legacy Camera API, saves it as a JPEG in the local scene
 * folder for the store's town, and then opens PromoterAddScene for that file. onCreate reads
 * StoreID and StoreName from the Intent, and a worker thread looks up the store's TownID, which
 * the main-thread handler stores as the tag of TownIDTV. The preview button opens the camera onto
 * the SurfaceView, and the photo button takes a picture into PicCallBack. Its dialog either saves
 * the file, only once a TownID has arrived, or restarts the preview. The buttons and onStop share
 * the camera field, and onStop releases it.
 */
package com.star.weidian.PromoterOwner;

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
import android.graphics.PixelFormat;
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

public class PromoterAddScenePicture extends Activity {

    /**
     * Non-null only between a successful preview press and a stop, onStop or failed setup; the
     * photo button does nothing while it is null.
     */
    private Camera camera;
    /**
     * Set false once a picture is taken and set back to true only by the dialog's cancel button,
     * which lets resetCamera restart the preview.
     */
    private boolean isPreview = false;
    private SurfaceView surfaceV;
    private SurfaceHolder surfaceH;
    Handler handler;
    Thread thread;

    /**
     * Checks only that the device declares a camera feature, not that it can be opened;
     * getCameraInstance handles the open.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            return true;
        else
            return false;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED, which means it is mounted with read
     * and write access.
     */
    public static boolean checkSDCard() {
        boolean State = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return State;
    }

    /**
     * Any exception from Camera.open() is swallowed, so callers must expect null.
     */
    public Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Restarts the preview on the still-open camera only when isPreview is set and the camera
     * exists.
     */
    private void resetCamera() {
        if (isPreview && camera != null) {
            camera.startPreview();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App TitleBar Setting
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // App RequestedOrientation Setting
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // App Content Built View
        setContentView(R.layout.promoterowner_add_scene_picture);
        new LoginVerify().PromoterLoginVerify(this);

        // 获取Bundle中的Store信息
        Bundle bundle = this.getIntent().getExtras();
        // StoreID and StoreName are passed on to PromoterAddScene after a save.
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);

        // 获取该店所的城镇信息
        final TextView TownIDtv = (TextView)findViewById(R.id.TownIDTV);
        // TownID goes into both the text and the tag. The save button reads only the tag, so a
        // null tag means the lookup has not arrived or returned nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String TownID = bundle.getString("TownID");
                TownIDtv.setText(TownID);
                TownIDtv.setTag(TownID);
            }
        };

        // Create A Connection Thread
        GetNetState netState = new GetNetState();
        boolean connect = netState.IsConnected(this);
        if (connect) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Looper is prepared and quit before loop(), so the thread ends after its
                    // single request.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String ServerAddress = "GetTownIDByStoreID/" + StoreID;
                    String[] Result2 = dataReturn.ReturnData(ServerAddress);
                    // On a null reply TownIDTV keeps its layout text and no town id is set, so
                    // saving is refused.
                    if (Result2 != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("TownID", Result2[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Create a Surface Preview
        surfaceV = (SurfaceView)findViewById(R.id.surfaceView1);
        surfaceH = surfaceV.getHolder();
        surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Create A Preview Button
        Button PreviewBT = (Button)findViewById(R.id.previewBT);
        PreviewBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCameraHardware(PromoterAddScenePicture.this)){
                    // 预览启动前,先确保获取系统的Camera资源，否则无法启动
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                    }
                    // getCameraInstance can return null; the first call on it then throws, and the
                    // catch below shows the failure Toast.
                    camera = getCameraInstance();
                    try {
                        camera.setPreviewDisplay(surfaceH);
                        Camera.Parameters parameters = camera.getParameters();
                        // Preview and picture both use AppConfig.PictureWidth by PictureHeight; if
                        // the camera rejects the parameters, the catch releases it.
                        parameters.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        parameters.setPictureFormat(PixelFormat.JPEG);
                        parameters.set("jpeg-quality", 100);
                        parameters.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
                        camera.setParameters(parameters);
                        camera.startPreview();
                        // autoFocus with a null callback focuses once and reports nothing back.
                        camera.autoFocus(null);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        // Releasing on failure frees the camera and nulls the field, so the photo
                        // button stays inert until a preview succeeds.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        Toast.makeText(PromoterAddScenePicture.this, "照相机无法启动！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PromoterAddScenePicture.this, "很抱歉，检查不到照相机硬件！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Read once at creation; a missing key gives an empty string, so picture names then start
        // with "-".
        SharedPreferences sp = getSharedPreferences("PromoterID", MODE_PRIVATE);
        final String PromoterID = sp.getString("PromoterID", "");

        // Picture Take Call Back Function
        final Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Create Bitmap
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Build A View Image To Save Photo
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.global_add_picture_show, null);
                ImageView PictureShowIV = (ImageView)view.findViewById(R.id.PictureShowIV);
                PictureShowIV.setImageBitmap(bitmap);
                // Close Camera
                camera.stopPreview();
                isPreview = false;
                // Dialog Init
                new AlertDialog.Builder(PromoterAddScenePicture.this)
                        .setView(view)
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 储存照片至相关文件夹中
                                final String TownID = (String) TownIDtv.getTag();
                                if (TownID == null) {
                                    Toast.makeText(PromoterAddScenePicture.this, "城镇信息尚未获取！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // 定义PictureName, 组成元件分别为：PromoterID + 保存时的TimeStamp
                                final String PictureName = PromoterID + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                                // The same folder PromoterAddScene reads from. mkdirs creates any
                                // missing parent folders; its result is not checked, so a failure
                                // shows up as an IOException when the file is created.
                                String path = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/";
                                File file = new File(path);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String filepath = path + PictureName + ".jpg";
                                try {
                                    file = new File(filepath);
                                    file.createNewFile();
                                    FileOutputStream fos = new FileOutputStream(file);
                                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                                    try {
                                        // Quality 100 JPEG; finally closes the stream even if
                                        // compress or flush fails, and the IOException then goes
                                        // to the catch below.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        bos.flush();
                                    } finally {
                                        bos.close();
                                    }
                                    // 转到添加Scene按钮
                                    Intent i = new Intent(PromoterAddScenePicture.this, PromoterAddScene.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", StoreName);
                                    bundle.putString("TownID", TownID);
                                    bundle.putString("PictureName", PictureName);
                                    i.putExtras(bundle);
                                    startActivity(i);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PromoterAddScenePicture.this, "照片保存失败！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新启动预览
                                isPreview  = true ;
                                resetCamera();
                            }
                        })
                        .show();
            }
        };

        // Take Photo Button
        Button TakePhotoBT = (Button)findViewById(R.id.takephotoBT);
        TakePhotoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only works after a successful preview press; takePicture delivers the JPEG to
                // PicCallBack.
                if (camera != null) {
                    camera.takePicture(null, null, PicCallBack);
                }
            }
        });

        // Stop Preview Button
        Button StopBT = (Button)findViewById(R.id.stopBT);
        StopBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing here and nulling the field means preview must be pressed again before
                // another photo.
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
        // Releasing in onStop frees the camera while the screen is hidden; after returning, the
        // preview button has to reopen it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (thread != null) {
            // Signals the TownID lookup thread and drops the reference.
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
        // Inflates the shared app menu; returning true makes it show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by AppMenu.ShowMenu with this activity, and true marks the
        // selection as consumed.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
