/*
 * Replaces a product's picture, first step: the screen receives the product ID and name, fetches
 * the product's town and store IDs on a worker thread, and shows them through the handler on the
 * UI thread. The user takes a photo or picks one from the gallery. onActivityResult decodes the
 * result, shrinks it with ZoomImage and ZoomBitmap toward the configured size limit, and keeps it
 * in PictureBitmap. Saving needs both a picture and both IDs; it writes a JPEG under the local
 * wares folder and passes the names to ChangeWaresPicture3.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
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

import butterknife.BindView;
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

public class ChangeWaresPicture2 extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so initTopBar must run after the
     * bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter
     * without finishing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改商品图片2");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeWaresPicture2.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //-----------------------------声明控件属性-----------------------------
    //声明主线程
    Thread thread;
    //声明操作标志常量
    private static final int TAKE_PICTURE = 0;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera result from a gallery result.
     */
    private static final int CHOOSE_PICTURE = 1;
    //声明图片操作变量
    private ImageView PictureIV = null;
    /**
     * Holds the last decoded and shrunk picture; it is null until a camera or gallery result
     * succeeds. The save button checks it, and onDestroy recycles it.
     */
    private Bitmap PictureBitmap = null;

    //-----------------------------主线程方法-----------------------------
    //创建方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated without a parent so ButterKnife can bind against it before it becomes the
        // content view.
        @SuppressLint("InflateParams") View base = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares_picture2, null);
        ButterKnife.bind(this, base);

        // Must follow the bind, because the bind is what sets mTopBar.
        initTopBar();

        setContentView(base);

        //登录验证
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);

        //获取上一步信息
        Bundle extras = getIntent().getExtras();
        // The caller must pass these extras, since getExtras returns null when none were put.
        // WaresID drives the lookup and is also handed to the next screen.
        final String WaresID = extras.getString("WaresID");
        final String WaresName = extras.getString("WaresName");
        final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        //获取TownID和StoreID
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TownIDtv.setText(msg.getData().getString("TownID"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
            }
        };
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare(); //启用looper
                    DataReturn dataReturn = new DataReturn();
                    // The reply is expected to hold the town ID at index 0 and the store ID at
                    // index 1.
                    String MessageBack = "GetTownIDAndStoreIDByWaresID/" + WaresID;
                    String[] LoginArray = dataReturn.ReturnData(MessageBack);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("TownID", LoginArray[0]);
                    bundle.putString("StoreID", LoginArray[1]);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    // Quitting before loop makes loop return at once, so the thread ends right
                    // after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //生成图片名称
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String newDate = sdf.format(new Date(System.currentTimeMillis()));
        SharedPreferences userInfo = getSharedPreferences("MemberID", MODE_PRIVATE);
        // The name is fixed once per visit: the current time in yyyyMMddHHmmss form, a dash, then
        // the saved MemberID, or nothing after the dash when none is saved. Every save during this
        // visit reuses it and overwrites the same file.
        final String PictureName = newDate + "-" + userInfo.getString("MemberID", "");


        PictureIV = (ImageView) findViewById(R.id.PictureIV);
        //TakePictureBT点击事件响应
        findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes the full-size photo to image.jpg in the root of external
                // storage, and onActivityResult reads it back from that same path.
                Uri imageUri = GetUriForFile(ChangeWaresPicture2.this,
                        new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });
        //SelectPictureBT点击事件响应
        findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT limited to image types; the chosen item comes back as a URI
                // in the result data.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });
        //SavePictureBT点击事件响应
        findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PictureBitmap != null) {
                    // Blocks saving until the handler has filled both IDs, because they form the
                    // folder path and are passed to the next screen.
                    if (TownIDtv.getText().length() == 0 || StoreIDtv.getText().length() == 0) {
                        Toast.makeText(ChangeWaresPicture2.this, "商品信息尚未获取，请稍候再试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(ChangeWaresPicture2.this, "正在保存相片，请稍候...", Toast.LENGTH_SHORT).show();
                    //存放相片
                    String TownID = TownIDtv.getText().toString();
                    String StoreID = StoreIDtv.getText().toString();
                    // The folder is LocalWaresPicture followed by TownID/StoreID/; for example,
                    // IDs 12 and 34 give LocalWaresPicture + "12/34/". mkdirs creates any missing
                    // levels.
                    String FilePath = AppConfig.LocalWaresPicture + TownID +
                            "/" + StoreID + "/";
                    File f = new File(FilePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    try {
                        String fileName = FilePath + PictureName + ".jpg";
                        File file = new File(fileName);
                        file.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        try {
                            // Written at the highest JPEG quality from the already shrunk bitmap;
                            // closing in finally releases the file even if compress or flush
                            // throws.
                            PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                            bufferedOutputStream.flush();
                        } finally {
                            bufferedOutputStream.close();
                        }
                        //通过Intent跳转页面
                        Intent intent = new Intent(ChangeWaresPicture2.this, ChangeWaresPicture3.class);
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
                        Toast.makeText(ChangeWaresPicture2.this, "保存相片失败！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ChangeWaresPicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Assigned in onCreate before the lookup thread starts, so that thread never sees it null.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;

    //-----------------------------操作图片-----------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //只处理操作成功返回的结果
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //判断是否是拍照按钮
                case TAKE_PICTURE:
                    //解析保存的图片返回到View中
                    Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    //保存图片到指定目录
                    String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
                    //判断sdcard是否挂载
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The decoded photo is written back over image.jpg as a quality-100 JPEG
                        // only when storage is mounted; on a write error the file is deleted.
                        File file = new File(SDPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File infile = new File(SDPATH, "image.jpg");// 手机中图片的路径
                        //创建FileOutputStream对象
                        FileOutputStream outStream = null;
                        try {
                            outStream = new FileOutputStream(infile);
                            if (bitmap != null) {
                                //把位图的压缩信息写入到一个指定的输出流中
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                                    //如果可能，把缓存的输出同步到文件
                                    outStream.flush();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            infile.delete();
                            e.printStackTrace();
                        } catch (IOException e) {
                            infile.delete();
                            e.printStackTrace();
                        } finally {
                            // 关闭FileOutputStream对象
                            try {
                                // outStream stays null if opening the file failed, so close is
                                // only attempted when it exists.
                                if (outStream != null) {
                                    outStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Checked after the write-back: a null decode keeps the previous picture and
                    // shows a message.
                    if (bitmap == null) {
                        Toast.makeText(this, "拍摄的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    //图片缩小
                    bitmap = ZoomImage(bitmap);
                    // Shrinking happens before the bitmap is shown and stored, so the save button
                    // writes the reduced version.
                    PictureIV.setImageBitmap(bitmap);
                    PictureBitmap = bitmap;
                    break;
                //判断是否是相册选区按钮
                case CHOOSE_PICTURE:
                    // Each missing piece (no result data, no URI, a null decode, or a read error)
                    // gets its own message and leaves PictureBitmap unchanged.
                    if (data != null) {//从相册返回的数据
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                //解析图片返回到View中
                                InputStream is = getContentResolver().openInputStream(uri);
                                Bitmap bm;
                                try {
                                    // decodeStream returns null for content it cannot decode; the
                                    // stream is closed in finally either way.
                                    bm = BitmapFactory.decodeStream(is);
                                } finally {
                                    if (is != null) {
                                        is.close();
                                    }
                                }
                                if (bm != null) {
                                    bm = ZoomImage(bm);
                                    PictureIV.setImageBitmap(bm);
                                    PictureBitmap = bm;
                                } else {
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

    //-----------------------------调用压缩图片-----------------------------
    private static Bitmap ZoomImage(Bitmap bgImage) {
        //判断下是否需要缩小
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Measures the picture by encoding it as a quality-100 JPEG in memory. It is shrunk only
        // if that encoding exceeds PictureMaxSize times 1024 bytes; otherwise the same bitmap is
        // returned.
        bgImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length > AppConfig.PictureMaxSize * 1024) {
            //计算缩小比例
            double rate = (double) os.toByteArray().length / (AppConfig.PictureMaxSize * 1024);
            int width = bgImage.getWidth();
            int height = bgImage.getHeight();
            double widthSc = width / Math.sqrt(rate);
            double heightSc = height / Math.sqrt(rate);
            return ZoomBitmap(bgImage, widthSc, heightSc);
        } else {
            return bgImage;
        }
    }

    //-----------------------------压缩图片-----------------------------
    public static Bitmap ZoomBitmap(Bitmap bgimage, double newWidth,
                                    double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Scales by newWidth/width and newHeight/height through a Matrix, with filtering on in
        // createBitmap; for example, width 2000 to 1000 gives scale 0.5. The source bitmap is not
        // recycled here.
        float height = bgimage.getHeight();
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的图片
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    //-----------------------------适配相机与相册访问方式-----------------------------
    private static Uri GetUriForFile(Context context, File file) {
        // Null arguments fail fast with NullPointerException.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From Android 7.0 (API 24), handing a file URI to another app raises
        // FileUriExposedException, so a FileProvider content URI is used instead. Its authority
        // must match a provider declared for the app. Older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.star.weidian" + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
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
        //结束主线程
        if (thread != null) {
            // Interrupt only sets the lookup thread's interrupt flag; the reference is dropped
            // either way.
            thread.interrupt();
            thread = null;
        }
        //回收页面上的已经创建的bitmap
        if (PictureBitmap != null) {
            // Frees the pixel memory of the last picture; the field is nulled so nothing uses the
            // recycled bitmap.
            PictureBitmap.recycle();
            PictureBitmap = null;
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
        // All item handling is left to AppMenu.ShowMenu, and true is returned for every item, so
        // each selection counts as handled.
        return true;
    }
}
