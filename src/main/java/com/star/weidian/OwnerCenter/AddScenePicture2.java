/*
 * Lets a member attach a picture to a scene whose StoreID and StoreName arrive as intent extras.
 * On creation a worker thread looks up the store's TownID and posts it through handler to a label
 * on the UI thread. The picture comes from the camera, which writes image.jpg on external storage,
 * or from a content picker. onActivityResult decodes it, shrinks it with ZoomImage and keeps it in
 * PictureBitmap. Saving needs both PictureBitmap and a filled TownID label; it writes a JPEG under
 * the town and store folder, then opens AddSceneInfo with the picture name.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.ContentResolver;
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

public class AddScenePicture2 extends Activity {

    private ImageView PictureIV = null;//图片显示框
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * camera result can be told apart from the picker result.
     */
    private static final int TAKE_PICTURE = 0;//拍照代码
    private static final int CHOOSE_PICTURE = 1;//选择图片代码
    /**
     * Scaled bitmap currently shown in PictureIV. It stays null until a capture or pick succeeds,
     * the save button checks it, and onDestroy recycles it.
     */
    private Bitmap PictureBitmap = null;
    /**
     * Worker thread for the TownID lookup, and the handler it posts the result to. The handler is
     * created in onCreate on the main thread, so handleMessage runs there and may touch views.
     */
    Thread thread;
    Handler handler;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Adds a left logo button that closes this screen, the title, and a right overflow button that
     * opens ReturnCenter. mTopBar must already be set by ButterKnife before this runs.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//左侧
        mTopBar.setTitle("添加场景图片2");
        //上方标题
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddScenePicture2.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
        //右侧
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ownercenter_add_scene_picture2, null);
        // Binding works on the inflated view v, so it can run before setContentView. It must run
        // before initTopBar, though, or mTopBar would still be null there.
        ButterKnife.bind(this, v);
        initTopBar();
        setContentView(v);
        //自定义顶部标题栏样式

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        //检查登陆状态

        Bundle bundle = this.getIntent().getExtras();
        // Requires the launching intent to carry extras with StoreID and StoreName. Both are final
        // so the worker thread and the click listeners below can capture them.
        final String StoreID = bundle.getString("StoreID");//场景编号
        final String StoreName = bundle.getString("StoreName");//场景名

        TextView STV = (TextView) this.findViewById(R.id.StoreIDTV);
        STV.setText(StoreID);
        //将场景编号传递到标签中

        final TextView TownIDtv = (TextView) this.findViewById(R.id.TownIDTV);
        // Receives the TownID found by the worker and writes it into TownIDtv. The save button
        // reads that label later, so an empty label means the lookup has not finished or returned
        // nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                TownIDtv.setText(TownID);
            }
        };

        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(AddScenePicture2.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] TownID;
                    // The reply comes back as an array and only its first element is used as the
                    // town ID. A null reply posts no message, so the label stays empty and saving
                    // stays blocked.
                    TownID = dataReturn.ReturnData("GetTownIDByStoreID/" + StoreID);

                    if (TownID != null) {
                        Message m = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("TownID", TownID[0]);
                        m.setData(data);
                        handler.sendMessage(m);
                    }

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(AddScenePicture2.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        PictureIV = (ImageView) this.findViewById(R.id.PictureIV);

        View TakePictureBT = this.findViewById(R.id.TakePictureBT);
        TakePictureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the full-size photo to image.jpg in the external storage
                // root. GetUriForFile picks the Uri form that suits this Android version.
                Uri imageUri = GetUriForFile(AddScenePicture2.this, new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });

        View SelectPictureBT = this.findViewById(R.id.SelectPictureBT);
        SelectPictureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Picker for any image MIME type; the chosen item's Uri comes back in
                // data.getData() under CHOOSE_PICTURE.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });

        View SavePictureBT = this.findViewById(R.id.SavePictureBT);
        SavePictureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PictureBitmap != null) {
                    String TownID = TownIDtv.getText().toString();
                    //获取乡镇编号
                    if (TownID.isEmpty()) {
                        Toast.makeText(AddScenePicture2.this,"乡镇编号获取中，请稍后再试！",Toast.LENGTH_LONG).show();
                        return;
                    }
                    //获取系统时间作为图片名称
                    String PictureName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + "-" + getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", "");
                    // Pictures are grouped by town, then by store, below
                    // AppConfig.LocalScenePicture; mkdirs creates any missing levels of that path.
                    String PictureDir = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/";
                    File PD = new File(PictureDir);
                    if (!PD.exists()) {
                        PD.mkdirs();
                    }
                    FileOutputStream fos = null;
                    try {
                        //创建文件夹，将图片放到该路径
                        String PicturePath = PictureDir + PictureName + ".jpg";
                        File PP = new File(PicturePath);
                        PP.createNewFile();
                        //创建文件，为输出流写入做准备
                        fos = new FileOutputStream(PP);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        // Quality 100 writes the already scaled PictureBitmap; the size limit was
                        // applied earlier by ZoomImage, not here.
                        PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        //通过输出流，将图片放到上述文件中
                        Intent intent = new Intent(AddScenePicture2.this, AddSceneInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID", StoreID);
                        bundle.putString("StoreName", StoreName);
                        bundle.putString("TownID", TownID);
                        bundle.putString("PictureName", PictureName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(AddScenePicture2.this,"图片保存失败！",Toast.LENGTH_LONG).show();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(AddScenePicture2.this,"请您先进行拍照或选择图片！",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on resultCode and handles only RESULT_OK, so a cancelled camera or
        // picker leaves PictureBitmap and the preview unchanged.
        switch (resultCode) {
            case RESULT_OK:
                Bitmap bitmap = null;
                switch (requestCode) {
                    case TAKE_PICTURE:
                        //拍照

                        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                        String fileName;
                        File mCurrentPhotoFile;//照相机的File对象

                        String sdcardState = Environment.getExternalStorageState();
                        String sdcardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // When storage is mounted, the decoded bitmap is encoded again as JPEG
                        // quality 100 over the same image.jpg. If the file cannot be opened or
                        // written, it is deleted.
                        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                            File picDir = new File(sdcardPathDir);
                            if (!picDir.exists()) {
                                picDir.mkdirs();
                            }
                            fileName = "image.jpg";
                            FileOutputStream output = null;
                            mCurrentPhotoFile = new File(sdcardPathDir, fileName);
                            try {
                                output = new FileOutputStream(mCurrentPhotoFile);
                                if (bitmap != null) {
                                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                                        output.flush();
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                mCurrentPhotoFile.delete();
                                e.printStackTrace();
                            } catch (IOException e) {
                                mCurrentPhotoFile.delete();
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (output != null) {
                                        output.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //完成照片存储为图片的程序

                        if (bitmap != null) {
                            Bitmap x=ZoomImage(bitmap);
                            PictureIV.setImageBitmap(x);
                            PictureBitmap=x;
                        } else {
                            Toast.makeText(AddScenePicture2.this,"拍摄的图片Bitmap为空！",Toast.LENGTH_LONG).show();
                        }
                        break;
                    case CHOOSE_PICTURE:
                        //选择图片
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                ContentResolver cr = AddScenePicture2.this.getContentResolver();
                                InputStream is = null;
                                try {
                                    is = cr.openInputStream(uri);
                                    bitmap = BitmapFactory.decodeStream(is);
                                    if (bitmap != null) {
                                        Bitmap y=ZoomImage(bitmap);
                                        PictureIV.setImageBitmap(y);
                                        PictureBitmap=y;
                                    } else {
                                        Toast.makeText(AddScenePicture2.this,"选择的图片Bitmap为空！",Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddScenePicture2.this,"选择的图片读取失败！",Toast.LENGTH_LONG).show();
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(AddScenePicture2.this,"选择的图片地址为空！",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AddScenePicture2.this,"选择的图片意图为空！",Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    //压缩图片
    private static Bitmap ZoomImage(Bitmap bmp) {
        // Measures the bitmap as an in-memory quality-100 JPEG. When that is larger than
        // AppConfig.PictureMaxSize times 1024 bytes, both sides are divided by sqrt(Size/MaxSize),
        // so the pixel count falls by about that ratio. For example, an encoding four times the
        // limit gives times 4, and a 4000x3000 bitmap becomes 2000x1500. Otherwise the same bitmap
        // is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long Size = baos.toByteArray().length;
        long MaxSize=AppConfig.PictureMaxSize*1024;
        //将位图转化为流数据，并计算大小
        if (Size > MaxSize) {
            //大于可用大小，则压缩
            double times=(double) Size/MaxSize;
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            Bitmap tar = ZoomBitmap(bmp, w/Math.sqrt(times), h/Math.sqrt(times));
            bmp=tar;
        }
        return bmp;
    }

    /**
     * Scales to an absolute size: the first double is the target width and the second the target
     * height in pixels. Each is turned into a scale factor by dividing by the current size, e.g.
     * width 2000 with target 1000 gives 0.5. The filter flag smooths the result, and the source is
     * not recycled here.
     */
    public static Bitmap ZoomBitmap(Bitmap bitmap,double times,double  height) {  
        //得到图片的宽，高  
        int width = bitmap.getWidth();
        int Height = bitmap.getHeight();
        //取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale((float)times/width,(float) height /Height);
        //得到新的图片  
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, Height, matrix, true);  
        return newbm;  
    }


    private static Uri GetUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri imageUri;
        //区分获取ImageUri的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
        } else {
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

    /**
     * Frees the pixel memory of PictureBitmap once the screen is gone. Clearing the field
     * afterwards keeps later code from using the recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PictureBitmap != null) {
            PictureBitmap.recycle();
            PictureBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu arg0) {
        // Inflates the shared app_menu for this screen.
        new MenuInflater(this).inflate(R.menu.app_menu, arg0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu.ShowMenu and reported as handled by returning true.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
