/*
 * Lets a member attach a side picture to a ware, either by sending the system camera to a shared
 * file or by picking an existing image. The picture is shrunk to a size budget and saved as a JPEG
 * under the ware's TownID/StoreID/WaresID directory, then AddSideInfo is opened. onCreate binds
 * the top bar and starts a one-shot thread that fetches the ware's TownID and StoreID and passes
 * them through handler into two TextViews. It also wires the take, select and save buttons. Camera
 * and gallery results arrive in onActivityResult, which decodes the image, runs it through
 * ZoomImage and keeps it in PictureBitmap. Save refuses to run until a picture and both IDs are
 * present.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class AddSidePicture2 extends Activity {
    /**
     * Shows the most recent picture taken or chosen, the same bitmap that Save writes.
     */
    private ImageView PictureIV = null;
    /**
     * Null until a camera or gallery result decodes; replaced by each later result and recycled in
     * onDestroy.
     */
    private Bitmap PictureBitmap = null;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    Handler handler;

    Thread thread;

    /**
     * Filled by ButterKnife.bind in onCreate; initTopBar reads it, so binding must happen before
     * that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left button closes this screen, and the right button opens ReturnCenter without
     * finishing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加侧面图片2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSidePicture2.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated and bound by hand before setContentView so initTopBar can use
        // mTopBar; the findViewById calls below need setContentView to have run.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_side_picture2, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //登录验证
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.MemberLoginVerify(AddSidePicture2.this);

        Bundle mbundle = this.getIntent().getExtras();
        final String WaresID = mbundle.getString("WaresID");
        TextView WaresIDTV = (TextView)findViewById(R.id.WaresIDTV);
        WaresIDTV.setText(WaresID);

        final String WaresName = mbundle.getString("WaresName");

        final TextView TownIDtv = (TextView)findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);

        // Created on the UI thread, so the IDs sent by the lookup thread are written to the views
        // on that thread; index 0 of the reply is TownID and index 1 is StoreID.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TownIDtv.setText(msg.getData().getString("TownID"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
            }
        } ;

        if(new GetNetState().IsConnected(AddSidePicture2.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //允许一个线程中弹板子显示
                    Looper.prepare();
                    String [] strData = null;
                    // Blocking server call off the UI thread; a null reply sends nothing and
                    // leaves both ID views empty, which blocks saving.
                    strData = new DataReturn().ReturnData("GetTownIDAndStoreIDByWaresID/" + WaresID);

                    if (strData != null) {
                        Message m = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("TownID", strData[0]);
                        b.putString("StoreID",strData[1]);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    // Quitting before loop makes loop return at once, so the thread ends right
                    // after its single lookup and onDestroy has nothing to stop.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }) ;
            thread.start();
        }
        else {
            Toast.makeText(AddSidePicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        PictureIV = (ImageView)findViewById(R.id.PictureIV);
        findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app is told to write its output to image.jpg in the external storage
                // root; every capture overwrites that same file.
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");

                // The file is handed to the camera app as a Uri; on newer platforms this has to be
                // a content Uri, see GetUriForFile.
                Uri uri = GetUriForFile(AddSidePicture2.this,file);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });
        findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose any image; the chosen Uri comes back in onActivityResult
                // under CHOOSE_PICTURE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });
        findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PictureBitmap is non-null only after a camera or gallery result decoded
                // successfully.
                if (PictureBitmap!=null){
                    String TownID = TownIDtv.getText().toString();
                    String StoreID = StoreIDtv.getText().toString();
                    // Empty text means the lookup has not delivered yet, or failed or never ran;
                    // nothing is written then.
                    if (TownID.length() == 0 || StoreID.length() == 0) {
                        Toast.makeText(AddSidePicture2.this, "商品信息尚未获取，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Same naming rule as the camera screen: the timestamp of this save, "-" and
                    // the MemberID.
                    String PictureName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System
                            .currentTimeMillis())) + "-" + getSharedPreferences("MemberID", Context.MODE_PRIVATE).getString("MemberID", "");//用时间设置照片文件名
                    // Same layout as the camera screen, e.g. TownID 3, StoreID 7 and WaresID 12
                    // give LocalSidePicture followed by 3/7/12/.
                    String LocalSidePicturePath = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
                    File file=new File(LocalSidePicturePath);
                    // If mkdirs cannot create the path, createNewFile throws IOException and the
                    // failure toast is shown.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    try {
                        File LocalSidePictureFile = new File(LocalSidePicturePath + PictureName +".jpg");//目录加入文件名
                        // An existing file of the same name makes this return false, and the
                        // stream below overwrites it.
                        LocalSidePictureFile.createNewFile();
                        FileOutputStream fileout = new FileOutputStream(LocalSidePictureFile);
                        //利用Buffer提高性能
                        BufferedOutputStream buf = new BufferedOutputStream(fileout);
                        try {
                            PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, buf);
                            buf.flush();
                        } finally {
                            // Closing the buffered stream closes fileout as well, and the finally
                            // does it even when compress throws.
                            buf.close();
                        }

                        // Started only after a successful write, with the IDs and the bare
                        // PictureName (no .jpg) that make up the saved file's path.
                        Intent intent = new Intent(AddSidePicture2.this,AddSideInfo.class);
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
                        Toast.makeText(AddSidePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Shown while no picture has been taken or chosen yet, or after every attempt
                    // failed to decode.
                    Toast.makeText(AddSidePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request is ignored, so any earlier picture stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:

                    // Reads back the file named in EXTRA_OUTPUT; null when that file is absent or
                    // cannot be decoded.
                    Bitmap PhotoBitmap = BitmapFactory.decodeFile(Environment
                            .getExternalStorageDirectory() + "/image.jpg");
                    String sdcardPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    String sDCardfilePath = sdcardPath;

                    // The decoded photo is written back over image.jpg as a JPEG at quality 100
                    // when storage is mounted; a failed write deletes the file, but the bitmap in
                    // memory is still used below.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File path = new File(sDCardfilePath);
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        File f = new File(sDCardfilePath, "image.jpg");
                        FileOutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(f);
                            // A null bitmap skips the write, leaving the opened file empty, and
                            // flush runs only when compress reports success.
                            if (PhotoBitmap != null
                                    && PhotoBitmap.compress(Bitmap.CompressFormat.JPEG,
                                    100, fOut)) {
                                fOut.flush();
                            }
                        } catch (FileNotFoundException e) {
                            f.delete();
                            e.printStackTrace();
                        } catch (IOException e) {
                            f.delete();
                            e.printStackTrace();
                        } finally {
                            if (fOut != null) {
                                try {
                                    fOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // A null decode keeps any previous PictureBitmap and shows a toast instead.
                    if (PhotoBitmap == null) {
                        Toast.makeText(AddSidePicture2.this, "拍摄的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Shrunk before display and saving, so PictureBitmap never exceeds the size
                    // budget checked in ZoomImage.
                    PhotoBitmap = ZoomImage(PhotoBitmap);
                    PictureIV.setImageBitmap(PhotoBitmap);//把图片设置给imageview
                    PictureBitmap = PhotoBitmap;
                    break;

                case CHOOSE_PICTURE:
                    if (data != null) {
                        // The picker returns the chosen image as the intent's data Uri; a null Uri
                        // or intent gets its own toast.
                        Uri SelectPictureData = data.getData();
                        if (SelectPictureData == null) {
                            Toast.makeText(AddSidePicture2.this, "选择的图片地址为空！", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // openInputStream can throw FileNotFoundException; the outer catch
                                // turns any exception into the read-failure toast.
                                InputStream is = getContentResolver().openInputStream(SelectPictureData);
                                Bitmap SelectPictureBitmap;
                                // The stream is closed in finally even when decoding throws.
                                try {
                                    SelectPictureBitmap = BitmapFactory.decodeStream(is);
                                } finally {
                                    if (is != null) {
                                        is.close();
                                    }
                                }
                                // decodeStream returns null for data it cannot read as an image,
                                // which keeps the previous picture.
                                if (SelectPictureBitmap != null) {
                                    SelectPictureBitmap = ZoomImage(SelectPictureBitmap);
                                    PictureIV.setImageBitmap(SelectPictureBitmap);
                                    PictureBitmap = SelectPictureBitmap;
                                } else {
                                    Toast.makeText(AddSidePicture2.this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(AddSidePicture2.this, "选择的图片读取失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(AddSidePicture2.this, "选择的图片意图为空！", Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Measures the bitmap by encoding it to JPEG at quality 100 in memory and compares the byte
     * count with AppConfig.PictureMaxSize kilobytes; only a larger bitmap is scaled down.
     */
    private static Bitmap ZoomImage(Bitmap bgimage) {
        //压缩文件大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bgimage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long length = baos.toByteArray().length;
        // PictureMaxSize is given in kilobytes, hence the factor 1024 against a byte count.
        if (length > AppConfig.PictureMaxSize * 1024) {
            double mmScale;
            // 获取bitmap大小 是允许最大大小的多少倍
            mmScale = (double)length/ (AppConfig.PictureMaxSize * 1024);
            int width = bgimage.getWidth();
            int height = bgimage.getHeight();
            // Each side is divided by the square root of the overshoot, so the pixel count falls
            // by the whole factor: 4 times over the limit gives mmScale 4 and a divisor of 2, so
            // 4000 by 3000 becomes 2000 by 1500; the result is not measured again.
            Bitmap bitmap = ZoomBitmap(bgimage, width / Math.sqrt(mmScale),
                    height / Math.sqrt(mmScale));
            return bitmap;
        }
        // Already within the limit: the same bitmap object is returned, not a copy.
        return bgimage;
    }

    /**
     * Turns the wanted width and height into per-axis scale factors, e.g. 2000 over 4000 gives
     * 0.5, and draws a new bitmap with filtering on; the source bitmap is left as it is.
     */
    public static Bitmap ZoomBitmap(Bitmap bitmap, double width, double height) {
        // 获得图片的宽高
        int width_bgimage = bitmap.getWidth();
        int height_Bitmap = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / width_bgimage,
                (float) height / height_Bitmap);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width_bgimage,
                height_Bitmap, matrix, true);
        return newbm;
    }

    /**
     * Null arguments are rejected up front with NullPointerException.
     */
    private static Uri GetUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From API level N on, a file Uri passed to another app throws FileUriExposedException, so
        // FileProvider's content Uri is used there; its authority must match a provider declared
        // in the app manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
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
        // PictureIV displays this same object, so recycling here also frees the image it shows.
        if (PictureBitmap != null) {
            PictureBitmap.recycle();
            PictureBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the shared app menu; returning true makes it shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu, and true reports each as handled.
        new AppMenu().ShowMenu(AddSidePicture2.this,item);
        return true;
    }
}
