/*
 * Lets a promoter replace a store's picture with an image already stored on the device. onCreate
 * reads the store ID, name, town ID and picture name from the launching intent, shows the local
 * JPEG from the town's folder, and sets up the change button. When the network is connected,
 * pressing the button starts three worker threads, each with its own Looper so it can show toasts.
 * One asks the server for the old picture's name and town and requests its deletion. One waits 5
 * seconds and then uploads the new file. One waits 10 seconds and then records the new picture
 * name for the store, and only these fixed delays order the three requests.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterChangeStorePicture3 extends Activity{
    /**
     * Loopers of the worker threads that are still running. Access is guarded by this list's
     * monitor together with destroyed, so a worker registering cannot overlap with onDestroy
     * quitting them.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy. A worker that registers after this point quits its Looper at once
     * instead of being added to the list.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                // Called on a worker right after Looper.prepare, so myLooper is that worker's
                // Looper. Quitting it before Looper.loop makes the later loop call return straight
                // away.
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initTopBar touches this field.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    Handler handler;
    /**
     * These hold the workers from the latest press. The runnables use thread and thread3 only to
     * call the static Thread.sleep on the current thread.
     */
    Thread thread,thread2,thread3;
    private void initTopBar() {
        // The left logo button closes this screen, and the right overflow button opens the
        // promoter center.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改商店图片3");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterChangeStorePicture3.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so the bound view can be passed to setContentView after the
        // top bar is configured.
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_change_store_picture3, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().PromoterLoginVerify(PromoterChangeStorePicture3.this);
        // The launching intent must carry StoreID, StoreName, TownID and PictureName extras. With
        // no extras, bundle is null and the getString calls throw.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV =(TextView) findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        final String TownID = bundle.getString("TownID");
        TextView TownIDTV =(TextView) findViewById(R.id.TownIDTV);
        TownIDTV.setText(TownID);
        final String PictureName = bundle.getString("PictureName");
        // Example: TownID 12 and PictureName abc give LocalStorePicture + "12/abc.jpg". This same
        // path is later used as the upload source.
        String TownPath = AppConfig.LocalStorePicture+TownID+"/";
        final String FileName =TownPath+PictureName+".jpg";
        ImageView PictureIV = (ImageView) findViewById(R.id.PictureIV);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(FileName);
        PictureIV.setImageBitmap(bitmap);
        final Button ChangeButton = (Button) findViewById(R.id.ChangePictureBT);
        ChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected = new GetNetState().IsConnected(PromoterChangeStorePicture3.this);
                if(Connected){
                    // Stays disabled for the rest of this screen's life, so one screen instance
                    // starts only one set of three workers.
                    ChangeButton.setClickable(false);
                    final DataSubmit submit = new DataSubmit();
                    thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each worker needs a prepared Looper to show a Toast off the main
                            // thread. Looper.loop then keeps the thread alive until onDestroy
                            // quits it.
                            Looper.prepare();
                            holdLooper();
                            // The reply is read as the old picture name followed by its town ID. A
                            // null reply, or one with fewer than two entries, skips the delete and
                            // shows the failure toast.
                            String FileName[] = new DataReturn().ReturnData("GetStorePictureNameByStoreID/"+StoreID);
                            if (FileName != null && FileName.length > 1) {
                                String OldPictureName = FileName[0];
                                String OldTownID = FileName[1];
                                // The server path uses a backslash separator. Example: town 7 and
                                // picture old give ServerStorePicture + "7\old.jpg".
                                String OldFileName = AppConfig.ServerStorePicture+OldTownID+"\\"+OldPictureName+".jpg";
                                submit.SubmitData("DeletePicture/"+OldFileName);
                                Toast.makeText(PromoterChangeStorePicture3.this, "正在删除旧图片。。。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PromoterChangeStorePicture3.this, "很抱歉，旧图片删除失败了！", Toast.LENGTH_SHORT).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread2.start();
                    thread3 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            holdLooper();
                            try{
                                // The 5-second wait lets the delete request normally go out before
                                // the upload. Nothing else orders these two threads.
                                thread3.sleep(5000);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            DataSubmit FileSend = new DataSubmit();
                            // Sends the local file shown on screen to the store's current town
                            // folder under the new picture name.
                            FileSend.FileSend("AddPicture/"+AppConfig.ServerStorePicture+TownID+"\\/"+PictureName+".jpg",FileName);
                            Toast.makeText(PromoterChangeStorePicture3.this, "正在上传新图片。。。", Toast.LENGTH_SHORT).show();
                            Looper.loop();
                        }
                    });
                    thread3.start();
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            holdLooper();
                            try {
                                // The 10-second wait, longer than the upload's delay, comes before
                                // the server is told that the store now uses PictureName.
                                thread.sleep(10000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the exact replies OK and NO produce a toast. On OK, the store
                            // editing screen opens with the store ID and name.
                            String msg = submit.SubmitData("ChangeStorePicture/"+PictureName+"/"+StoreID);
                            if (msg.equals("OK")) {
                                Toast.makeText(PromoterChangeStorePicture3.this, "恭喜您，图片名称修改成功！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(PromoterChangeStorePicture3.this, PromoterChangeStore.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("StoreID", StoreID);
                                bundle1.putString("StoreName", StoreName);
                                intent.putExtras(bundle1);
                                startActivity(intent);
                            }
                            else if (msg.equals("NO")) {
                                Toast.makeText(PromoterChangeStorePicture3.this, "很抱歉，图片名称修改失败了！", Toast.LENGTH_SHORT).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(PromoterChangeStorePicture3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });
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
        // Marks the screen destroyed and quits every registered Looper under the same lock that
        // holdLooper uses. This ends each worker's loop so its thread can finish.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared app menu handles any selected item, and the selection is always reported as
        // consumed.
        new AppMenu().ShowMenu(PromoterChangeStorePicture3.this,item);
        return true;
    }
}
