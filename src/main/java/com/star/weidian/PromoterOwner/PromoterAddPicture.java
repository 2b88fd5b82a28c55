/*
 * Lets a promoter take a photo or pick an image, shrinks it by its JPEG size, and shows it. On
 * save it writes the picture as a JPEG into a folder the subclass chooses, then hands off to the
 * subclass's next screen. onCreate fills the store ID from the extras and the town ID either from
 * the server (looked up by store) or from saved preferences. The save button waits until both a
 * bitmap and a town ID exist, because PictureDir builds the folder from TownIDTV. StartNext
 * forwards the incoming extras plus the picture name and town ID.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推广员添加图片界面（商店、场景、商品）的共同部分：拍照或选择图片，缩放到AppConfig.PictureMaxSize，
 * 以"推广员编号-时间"为名保存为JPEG，再由子类打开填写信息的界面。
 */
public abstract class PromoterAddPicture extends Activity {

    /**
     * Request codes given to startActivityForResult so onActivityResult can tell a camera result
     * from a gallery result.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    QMUITopBarLayout mTopBar;
    ImageView PictureIV;
    TextView TownIDTV, StoreIDTV;
    /**
     * The scaled picture now on screen; null until a camera or gallery result decodes, and
     * recycled in onDestroy.
     */
    Bitmap PictureBitmap = null;
    Bundle Extras;
    /**
     * Set only when saving, and StartNext forwards it, so StartNext must run after a successful
     * save.
     */
    String PictureName;
    /**
     * The Handler is created on the UI thread in LoadTownID, so a message posted from the
     * background thread updates TownIDTV on the UI thread.
     */
    Handler handler;
    Thread thread;

    //界面标题
    abstract String Title();

    //图片的本地保存目录
    abstract String PictureDir();

    //图片保存后打开下一个界面
    abstract void PictureSaved();

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromoterAddPicture.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_picture, null);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(this);

        // The launching intent must carry extras: Extras is used below without a null check, and
        // StartNext copies it.
        Extras = getIntent().getExtras();
        TownIDTV = (TextView) findViewById(R.id.TownIDTV);
        StoreIDTV = (TextView) findViewById(R.id.StoreIDTV);
        PictureIV = (ImageView) findViewById(R.id.PictureIV);

        //商店的图片取商店所在的城镇，新商店的图片取当前的城镇
        String StoreID = Extras.getString("StoreID");
        if (StoreID != null) {
            StoreIDTV.setText(StoreID);
            // The town arrives later from the network, so TownIDTV stays empty until the reply
            // comes; being offline or getting a null reply leaves it empty.
            LoadTownID("GetTownIDByStoreID/" + StoreID);
        } else {
            // Gives an empty string when no TownID preference is saved, which keeps saving
            // blocked.
            TownIDTV.setText(getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", ""));
        }

        findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes to a fixed image.jpg in the external storage root, replacing
                // any earlier shot; onActivityResult decodes the same path.
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(PromoterAddPicture.this, "com.star.weidian.fileProvider", file)
                        : Uri.fromFile(file);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });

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
                if (PictureBitmap == null) {
                    Toast.makeText(PromoterAddPicture.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Subclass PictureDir methods build the folder from TownIDTV, so saving before the
                // town ID arrives would write into a folder with no town segment.
                if (TownIDTV.getText().toString().isEmpty()) {
                    Toast.makeText(PromoterAddPicture.this, "正在读取城镇编号，请稍候！", Toast.LENGTH_LONG).show();
                    return;
                }
                //图片名：推广员编号-保存时的时间
                String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                // The time has one-second resolution, so two saves by the same promoter within one
                // second get the same name and the second file replaces the first. With no saved
                // PromoterID, the name starts with "-".
                PictureName = getSharedPreferences("PromoterID", MODE_PRIVATE).getString("PromoterID", "") + "-" + date;
                File dir = new File(PictureDir());
                // The mkdirs result is not checked; if the folder can't be made, opening the
                // stream below throws an IOException, which is handled in the catch block.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(new File(dir, PictureName + ".jpg")));
                    // Uses the same quality 100 that ZoomImage used when it measured the size.
                    PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // Reached only after the file is fully written; subclasses open the next
                    // screen here.
                    PictureSaved();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PromoterAddPicture.this, "图片保存失败！", Toast.LENGTH_LONG).show();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //在后台读取图片所属的城镇编号，显示在TownIDTV中
    private void LoadTownID(final String Action) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the String[] returned by DataReturn, and its first element is taken
                // as the town ID.
                TownIDTV.setText(((String[]) msg.obj)[0]);
            }
        };
        // Without a connection no thread starts and TownIDTV stays empty, so the save button keeps
        // showing the waiting message.
        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the UI thread; only a non-null result is posted
                    // back.
                    String[] result = new DataReturn().ReturnData(Action);
                    if (result != null) {
                        handler.sendMessage(handler.obtainMessage(0, result));
                    }
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    //带着收到的数据、图片名和城镇编号打开下一个界面
    void StartNext(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Copies the received extras so StoreID and everything else the caller sent travel on,
        // then adds PictureName and TownID; a caller key with either of those names is replaced.
        Bundle bundle = new Bundle(Extras);
        bundle.putString("PictureName", PictureName);
        bundle.putString("TownID", TownIDTV.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier picture in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == TAKE_PICTURE) {
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
        } else if (requestCode == CHOOSE_PICTURE && data != null && data.getData() != null) {
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // Any decode or stream error is only logged; bitmap stays null.
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            PictureBitmap = ZoomImage(bitmap);
            PictureIV.setImageBitmap(PictureBitmap);
        } else {
            Toast.makeText(this, "选择的图片为空！", Toast.LENGTH_LONG).show();
        }
    }

    //JPEG大小超过限制时按比例缩小：大小与限制之比为n时，宽和高各除以n的平方根
    private static Bitmap ZoomImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses once at quality 100 just to measure the JPEG byte count.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long size = baos.toByteArray().length;
        // PictureMaxSize is multiplied by 1024 so it can be compared with the byte count.
        long MaxSize = AppConfig.PictureMaxSize * 1024;
        if (size > MaxSize) {
            // Pixel area shrinks by the factor size/MaxSize. Example: a 1000x800 bitmap whose JPEG
            // is 4 times MaxSize gets scale 2 and becomes 500x400. The result is not measured
            // again.
            double scale = Math.sqrt((double) size / MaxSize);
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / scale), (float) (1 / scale));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory once the screen goes away.
        if (PictureBitmap != null) {
            PictureBitmap.recycle();
            PictureBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
