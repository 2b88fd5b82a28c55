/*
 * Lets a logged-in member get a side picture either from the system camera app or from an image
 * picker, then save it as a JPEG in a folder named by town, store and wares IDs and open
 * ChangeSidePicture3. A worker thread fetches the IDs for the SideID extra and a main-thread
 * handler writes them into three TextViews. The save button treats all three being non-empty as
 * the sign that loading has finished. onActivityResult decodes the returned image, shrinks it with
 * ZoomImage toward AppConfig.PictureMaxSize kilobytes, shows it and keeps it in PictureBitmap, and
 * the save button writes that bitmap out. Camera captures go through a fixed image.jpg in the
 * external storage root, whose URI comes from GetUriForFile.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeSidePicture2 extends Activity {

    Handler handler;
    Thread thread;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result.
     */
    private static final int TAKE_PICTURE = 0; // 拍照
    private static final int CHOOSE_PICTURE = 1; // 相册

    private ImageView PictureIV = null;
    /**
     * Null until a capture or pick decodes successfully; the save button refuses while it is null,
     * and onDestroy recycles it.
     */
    private Bitmap PictureBitmap = null;

    QMUITopBarLayout mTopBar;

    // 初始化顶部
    private void initTopBar() {
        // 左侧Logo
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left logo button closes this screen.
                ChangeSidePicture2.this.finish();
            }
        });
        // 标题
        mTopBar.setTitle("更改侧面图片2");
        // 右侧菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens ReturnCenter without closing this screen.
                Intent intent = new Intent(ChangeSidePicture2.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏透明
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side_picture2, null);
        // Binding runs before initTopBar, which dereferences mTopBar, so the bar must be set by
        // this point.
        ButterKnife.bind(this, rootView);
        initTopBar();
        // Content is set before the findViewById calls below, which need the inflated layout
        // attached.
        setContentView(rootView);
        // 验证登录信息
        new LoginVerify().MemberLoginVerify(this);

        // 接收传递过来的数据
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry these extras; SideID keys the ID lookup and both values
        // go on to ChangeSidePicture3.
        final String SideID = bundle.getString("SideID");
        final String SideName = bundle.getString("SideName");

        final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        final TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);

        // Unlike the live-camera screen, no flag is set here; the save button checks the TextViews
        // directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                TownIDtv.setText(bundle.getString("TownID"));
                StoreIDtv.setText(bundle.getString("StoreID"));
                WaresIDtv.setText(bundle.getString("WaresID"));
            }
        };
        // 查看连接网络状态
        if(new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Gives the worker thread a message queue. It is quit before loop(), so loop() returns.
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
            // Without network the ID fields stay empty, so the save button keeps showing the wait
            // message.
            Toast.makeText(ChangeSidePicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // 定义图片名
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // 获取会员ID
        SharedPreferences preferences = getSharedPreferences("MemberID",MODE_PRIVATE);
        String MemberID = preferences.getString("MemberID","");
        // Fixed when the activity is created: 14 timestamp digits, then "-" and the stored member
        // ID. Repeated saves here reuse this name.
        final String PictureName = formatter.format(date) + "-" + MemberID;

        // 初始化控件
        PictureIV = (ImageView) findViewById(R.id.PictureIV);
        // 点击拍照
        View.OnClickListener takePictureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用相机拍照
                Uri imageUri = GetUriForFile(ChangeSidePicture2.this,new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                // With EXTRA_OUTPUT set, the camera app writes the full-size image to that file
                // instead of returning a thumbnail. onActivityResult then reads the same path.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, TAKE_PICTURE);
            }
        };
        findViewById(R.id.TakePictureBT).setOnClickListener(takePictureListener);
        // 点击从相册获取图片
        View.OnClickListener choosePictureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Picker results come back as a content URI, which onActivityResult opens through
                // the ContentResolver.
                pictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pictureIntent, CHOOSE_PICTURE);
            }
        };
        findViewById(R.id.SelectPictureBT).setOnClickListener(choosePictureListener);
        // 保存图片到本地并跳转
        findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PictureBitmap is already downscaled by ZoomImage at this point, so it is written
                // exactly as it is.
                if (PictureBitmap != null) {
                    // 设置图片保存地址
                    String TownID = TownIDtv.getText().toString();
                    String StoreID = StoreIDtv.getText().toString();
                    String WaresID = WaresIDtv.getText().toString();
                    // An empty ID means the handler has not filled the fields yet, or the fetch
                    // never ran; saving now would build a wrong folder path.
                    if (TownID.length() == 0 || StoreID.length() == 0 || WaresID.length() == 0) {
                        Toast.makeText(ChangeSidePicture2.this, "正在获取数据，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(ChangeSidePicture2.this, "正在保存图片，请稍候...", Toast.LENGTH_SHORT).show();
                    // For example, IDs "3", "12" and "45" give LocalSidePicture followed by
                    // "3/12/45/".
                    String LocalURL = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
                    // 创建文件
                    File dir = new File(LocalURL);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        String filename = LocalURL + PictureName + ".jpg";
                        File file = new File(filename);
                        // Returns false if the file already exists; FileOutputStream then
                        // overwrites it.
                        file.createNewFile(); // 创建文件
                        // 保存
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                            PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            // Closing the buffered stream also closes the file stream, even if
                            // compress throws.
                            bos.close();
                        }

                        // 跳转
                        Intent intent = new Intent (ChangeSidePicture2.this,ChangeSidePicture3.class);
                        // 建立数据
                        Bundle bundle = new Bundle();
                        bundle.putString("SideID",SideID);
                        bundle.putString("SideName",SideName);
                        bundle.putString("TownID",TownID);
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("WaresID",WaresID);
                        bundle.putString("PictureName",PictureName);
                        // 传递数据
                        intent.putExtras(bundle);
                        // This activity stays on the back stack, so the user can return and pick
                        // another image.
                        startActivity(intent);
                    }
                    catch(IOException e){
                        e.printStackTrace();
                        Toast.makeText(ChangeSidePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(ChangeSidePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    // 处理拍照或选择图片的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed requests fall through, so the bitmap chosen earlier is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Returns null if the camera app wrote no file or the file cannot be decoded.
                    Bitmap cameraBitmap = BitmapFactory
                            .decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    // 获取路径地址用来保存照片
                    String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // 判断sdcard是否存在
                    boolean sdCardExist = Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
                    // While storage is mounted, the decoded bitmap is re-encoded at quality 100
                    // over the same image.jpg; a failed write deletes that file.
                    if (sdCardExist) {
                        File file = new File(cameraPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File imageFile = new File(cameraPath, "image.jpg");
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(imageFile);
                            if (null != cameraBitmap) {
                                boolean compress = cameraBitmap.compress(
                                        Bitmap.CompressFormat.JPEG, 100,
                                        fileOutputStream);
                                // Flushes only when compress reports success.
                                if (compress)
                                    fileOutputStream.flush();
                            }
                        } catch (FileNotFoundException e) {
                            imageFile.delete();
                            e.printStackTrace();
                        } catch (IOException e) {
                            imageFile.delete();
                            e.printStackTrace();
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // A null decode keeps the earlier PictureBitmap and ends this case after a
                    // toast.
                    if (null == cameraBitmap) {
                        Toast.makeText(this, "拍摄的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // 压缩图片大小
                    cameraBitmap = ZoomImage(cameraBitmap);
                    // 设置显示照片
                    PictureIV.setImageBitmap(cameraBitmap);
                    // 保存照片
                    PictureBitmap = cameraBitmap;
                    // The shown and saved bitmap is the scaled copy, not the full-size decode.
                    break;
                case CHOOSE_PICTURE:
                    // A picker that returns RESULT_OK without an intent lands in the else branch
                    // below.
                    if (data != null) {
                        // 获得图片地址的Uri
                        Uri firstPictureUri = data.getData();
                        if (null != firstPictureUri) {
                            try {
                                // 将Uri转换为Bitmap
                                InputStream firstStream = getContentResolver()
                                        .openInputStream(firstPictureUri);
                                // The finally block closes the stream even if decoding throws.
                                Bitmap firstBitmap;
                                try {
                                    firstBitmap = BitmapFactory.decodeStream(firstStream);
                                } finally {
                                    if (firstStream != null) {
                                        firstStream.close();
                                    }
                                }
                                // 压缩图片大小
                                if(null != firstBitmap){
                                    // decodeStream returns null for content it cannot read as an
                                    // image, which the else branch reports.
                                    firstBitmap = ZoomImage(firstBitmap);
                                    // 设置显示照片
                                    PictureIV.setImageBitmap(firstBitmap);
                                    // 保存照片
                                    PictureBitmap = firstBitmap;
                                }
                                else{
                                    Toast.makeText(this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "选择的图片读取失败！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "选择的图片地址为空！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "选择的图片意图为空！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    // 图片缩放
    private static Bitmap ZoomImage(Bitmap source){
        // Measures the size by encoding to JPEG at quality 100 in memory, the same way the save
        // button writes the file.
        Bitmap bitmap = source;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
        long imageLength = outputStream.toByteArray().length;
        long MaxLength = AppConfig.PictureMaxSize * 1024;
        // For example, if PictureMaxSize were 200, the limit would be 204800 bytes. An encoding of
        // 819200 bytes gives a rate of 4, sqrt 2, so 4000x3000 becomes 2000x1500.
        if(imageLength > MaxLength){
            // Greater than 1 here, so each side shrinks. Pixel count drops by the rate, which only
            // brings the JPEG size roughly near the limit. Bitmaps under the limit come back as
            // the same object.
            double rate = (double) imageLength / MaxLength;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 获得缩放后的宽高
            double scaleWidth = width / Math.sqrt(rate);
            double scaleHeight = height / Math.sqrt(rate);
            bitmap = ZoomBitmap(bitmap,scaleWidth,scaleHeight);
        }
        return bitmap;
    }

    public static Bitmap ZoomBitmap(Bitmap bitmap, double PictureWidth, double PictureHeight){
        // Scales by target divided by current size on each axis. For example, 2000 over 4000 gives
        // 0.5, and createBitmap with filtering applies that scale through the matrix.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 获取缩放比例
        float scaleWidth = (float) PictureWidth / width;
        float scaleHeight = (float) PictureHeight / height;
        // 获取矩阵对象做数据缩放等操作
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 缩放
        Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return returnBitmap;
    }


    /**
     * 适配android 7.0无法访问file://路径问题
     */
    private static Uri GetUriForFile(Context context, File file) {
        // Rejects null input explicitly with an exception.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
        } else {
            // Older versions accept a plain file URI for EXTRA_OUTPUT.
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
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
        // Interrupts the ID worker thread and clears the reference to it.
        super.onDestroy();
        // 结束子线程
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }
        // 释放图片
        if(PictureBitmap != null) {
            // Frees the pixel memory of the kept bitmap; it is set to null so no later code uses a
            // recycled bitmap.
            PictureBitmap.recycle();
            PictureBitmap = null;
        }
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
