/*
 * Lets a promoter take or pick a side picture for one ware, shrink it, and save it as a JPEG in a
 * folder keyed by town, store and ware, then opens PromoterAddSide. onCreate reads WaresID and
 * WaresName from the launching extras. It starts a worker thread that asks DataReturn for the
 * ware's town and store IDs, and a Handler on the main thread writes those IDs into two TextViews.
 * The camera and gallery buttons start activities whose results reach onActivityResult, which
 * decodes the image, passes it through ZoomImage and keeps it in PictureBitmap. Saving needs both
 * PictureBitmap and the two filled TextViews, and onDestroy recycles the bitmap.
 */
package com.star.weidian.PromoterOwner;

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
import android.support.annotation.RequiresApi;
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
import com.star.weidian.Global.ReturnPromoterCenter;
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

public class PromoterAddSidePicture2 extends Activity {

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    Thread thread;
    Handler handler;

    private ImageView PictureIV = null;
    private Bitmap PictureBitmap = null;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so the
     * camera result can be told apart from the gallery result.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    /**
     * The left button closes this screen. The right overflow button opens ReturnPromoterCenter on
     * top of this one and does not finish it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加侧面图片2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PromoterAddSidePicture2.this, ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明化状态栏
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_side_picture2, null);
        // ButterKnife.bind fills mTopBar from the inflated view, so it has to run before
        // initTopBar uses the field.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //权限判断
        new LoginVerify().PromoterLoginVerify(PromoterAddSidePicture2.this);

        // getExtras is used without a null check, so the launching intent must carry extras with
        // WaresID. WaresName is only passed on when saving.
        Bundle bundle = this.getIntent().getExtras();
        final String WaresID = bundle.getString("WaresID");
        TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);
        WaresIDtv.setText(WaresID);
        final String WaresName = bundle.getString("WaresName");

        final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        // A Handler built with no Looper argument attaches to the looper of the thread running
        // onCreate, the main thread, so handleMessage may set the TextViews that the worker thread
        // cannot touch.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                TownIDtv.setText(TownID);
                String StoreID = msg.getData().getString("StoreID");
                StoreIDtv.setText(StoreID);
            }
        };

        // With no connection no lookup starts, so the town and store TextViews keep the layout's
        // text, and saving is refused while either text is empty.
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(PromoterAddSidePicture2.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own looper before the request. It is quit before loop()
                    // at the end, so loop() returns at once and the thread ends.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // The request key is the fixed prefix plus the ware ID. For example, WaresID
                    // "W12" gives "GetTownIDAndStoreIDByWaresID/W12".
                    String[] ReturnData = dataReturn.ReturnData("GetTownIDAndStoreIDByWaresID/"+WaresID);
                    // A result of at least two entries is read as town ID first and store ID
                    // second. Any other result leaves both TextViews with the layout's text.
                    if (ReturnData!=null && ReturnData.length>1) {
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("TownID", ReturnData[0]);
                        data.putString("StoreID", ReturnData[1]);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterAddSidePicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        PictureIV = (ImageView) findViewById(R.id.PictureIV);

        findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes its full-size output to image.jpg at the external storage
                // root, and the TAKE_PICTURE branch of onActivityResult reads back that same path.
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                // GetUriForFile chooses a FileProvider Uri or a plain file Uri depending on the
                // SDK level.
                Uri imageUri = GetUriForFile(PromoterAddSidePicture2.this, file);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });

        // Opens a gallery picker for images. The Uri it returns is read in the CHOOSE_PICTURE
        // branch.
        findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });



        findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PictureBitmap is set only in onActivityResult, and always after ZoomImage has
                // shrunk it.
                if (PictureBitmap != null) {
                    // These are read from the TextViews. Saving waits until the town/store lookup
                    // has answered.
                    String TownID = TownIDtv.getText().toString();
                    String StoreID = StoreIDtv.getText().toString();
                    if (TownID.length() == 0 || StoreID.length() == 0) {
                        Toast.makeText(PromoterAddSidePicture2.this, "商品信息尚未获取，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //　设定图片名称：推广员编号-保存时的时间
                    SharedPreferences mySharedPreferences = getSharedPreferences("PromoterID",
                            Activity.MODE_PRIVATE);
                    // The name is the stored PromoterID, which is empty if never stored, then a
                    // hyphen, then the save time to the second. For example, ID "P1" gives "P1-"
                    // followed by 14 digits.
                    String PictureName = mySharedPreferences.getString("PromoterID", "")+"-"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                    //　保存图片
                    String PictureUrl = AppConfig.LocalSidePicture+TownID+"/"+StoreID+"/"+WaresID+"/";

                    File dir = new File(PictureUrl);
                    // mkdirs also creates any missing parent folders. Its result is not checked,
                    // so a failure shows up as an IOException from the file steps below and is
                    // caught there.
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    try {
                        String filename =PictureUrl+PictureName+".jpg";
                        File file = new File(filename);
                        // createNewFile returns false when the file already exists; the
                        // FileOutputStream opened next then overwrites it.
                        file.createNewFile();

                        FileOutputStream fileOutputStream =new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        // The finally block closes the stream even if compress or flush throws.
                        // The IOException still reaches the catch below, so the next screen is not
                        // opened.
                        try {
                            //采用压缩转档方法
                            PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                            bufferedOutputStream.flush();
                        } finally {
                            bufferedOutputStream.close();
                        }
                        Intent intent = new Intent(PromoterAddSidePicture2.this, PromoterAddSide.class);
                        // All incoming extras are copied first, so whatever the caller passed also
                        // reaches PromoterAddSide. The five keys below are then added or
                        // overwritten.
                        Bundle bundle = new Bundle(getIntent().getExtras());
                        bundle.putString("WaresID", WaresID);
                        bundle.putString("WaresName", WaresName);
                        bundle.putString("TownID", TownID);
                        bundle.putString("StoreID", StoreID);
                        bundle.putString("PictureName", PictureName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(PromoterAddSidePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PromoterAddSidePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed result is ignored, which leaves any earlier picture in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    //获取图片Bitmap,需要缩放显示
                    Bitmap bitmap = BitmapFactory.decodeFile
                            (Environment.getExternalStorageDirectory().getPath() + "/image.jpg");

                    //获取外部存储的根目录
                    String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    //判断SD卡是否存在，并检测其挂载状态
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //判断sdk中是否存在该路径，若果不存在则创建
                        File dir = new File(file_path);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        File pictureFile = new File(file_path,"image.jpg");
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(pictureFile);
                            if(bitmap != null) {
                                //将bitmap压缩输出流中
                                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)){
                                    //将输出流fileOutputStream刷进file
                                    fileOutputStream.flush();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            //找不到文件之后删除创建的文件并打印堆栈信息
                            pictureFile.delete();
                            e.printStackTrace();
                        } catch (IOException e) {
                            //打开文件有误之后删除创建的文件并打印堆栈信息
                            pictureFile.delete();
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    //压缩需要显示的图片
                    if (bitmap!=null) {
                        bitmap = ZoomImage(bitmap);
                        PictureIV.setImageBitmap(bitmap);
                        PictureBitmap = bitmap;
                    }
                    break;
                case CHOOSE_PICTURE:
                    if (intent != null) {
                        //照片的原始资源地址
                        Uri originalUri = intent.getData();
                        if (originalUri != null) {
                            try {
                                //使用ContentProvider通过URI获取原始图片
                                InputStream inputStream = getContentResolver().openInputStream(originalUri);
                                Bitmap photo;
                                try {
                                    photo = BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                }
                                if (photo != null) {
                                    //为防止原始图片过大导致内存溢出，先进行压缩
                                    Bitmap smallPhoto = ZoomImage(photo);
                                    PictureIV.setImageBitmap(smallPhoto);
                                    PictureBitmap = smallPhoto;
                                } else {
                                    Toast.makeText(PromoterAddSidePicture2.this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(PromoterAddSidePicture2.this, "选择的图片地址为空！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PromoterAddSidePicture2.this, "选择的图片意图为空！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    //压缩图片大小方法
    private static Bitmap ZoomImage(Bitmap bmp) {
        //缩放图片大小
        //首先判断单位为KB
        //ByteArrayOutputStream compresses Data the flow on the basis of the assessment of the original data flow, not on the size of the image。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded at quality 100 into memory only to measure its byte size. That
        // size is compared with AppConfig.PictureMaxSize, read as kilobytes. A bitmap within the
        // limit is returned unchanged.
        long len = 0;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        len =  bytes.length;
        //如果超过规定大小则进行压缩
        long MaxSize = AppConfig.PictureMaxSize*1024;
        if (len>MaxSize) {
            // scale is the quotient len/MaxSize as a double. Dividing each side by its square root
            // divides the pixel count by scale. For example, 300 KB against a 100 KB limit gives
            // scale 3, and 3000×1500 becomes about 1732×866.
            double scale = (double) len/MaxSize;
            double w = bmp.getWidth(), h=bmp.getHeight();
            w=w/Math.sqrt(scale);
            h=h/Math.sqrt(scale);
            bmp = ZoomBitmap(bmp, w, h);
        }
        return bmp;
    }

    //Scales the Bitmap to the given width and height.
    public static Bitmap ZoomBitmap(Bitmap bitmap,double w, double h) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each factor is the target size over the current size on that axis. For example,
        // 1732/3000 gives about 0.577. createBitmap with filtering on smooths the scaled result
        // and returns a new bitmap; the input is not recycled here.
        float scaleWidht = (float)w/width;
        float scaleHeight = (float)h/height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
        return newbmp;
    }

    //File transformation to Uri,solve sdk version change problem .
    private static Uri GetUriForFile(Context context, File file) {
        // A null context or file throws NullPointerException before any Uri is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "com.star.weidian.fileProvider", file);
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
        //清除可能存在的数据
        if(PictureBitmap!=null){
            PictureBitmap.recycle();
            PictureBitmap=null;
        }
    }

    /**
     * Inflates the shared app_menu each time, and returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(PromoterAddSidePicture2.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is passed to AppMenu.ShowMenu, and returning true marks it handled whatever it
     * was.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(PromoterAddSidePicture2.this,item);
        return true;
    }

}
