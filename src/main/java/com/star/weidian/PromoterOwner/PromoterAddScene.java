/*
 * Shows a saved scene photo for one store next to the store's scene count, and lets a promoter
 * name and describe the scene and submit it. onCreate reads StoreID, StoreName, TownID and
 * PictureName from the launching Intent and loads the JPEG from the local scene folder built from
 * TownID and StoreID. It also starts a worker thread whose count reply reaches the UI through
 * handler2. Pressing the add button starts two worker threads: thread2 sends the photo file, and
 * thread waits five seconds, fetches store details, reads member and promoter values from
 * SharedPreferences, checks the promoter name and submits the scene. Both upload threads register
 * their Loopers through holdLooper, so onDestroy can end them.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterAddScene extends Activity {
    /**
     * Loopers of the upload threads that are still inside loop(). The list is guarded by its own
     * monitor together with destroyed, and onDestroy empties it.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock. A thread that registers after that quits its
     * own Looper at once instead of being added, so its later loop() returns and no Looper
     * outlives the screen.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must be called on a thread that has already run Looper.prepare(), otherwise myLooper()
        // is null.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch
     * SceneCountTV while the count thread posts to it.
     */
    Handler handler2;
    /**
     * thread first holds the scene-count request and is replaced by the scene-submit thread on a
     * button press; thread2 carries the photo upload.
     */
    Thread thread, thread2;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after mTopBar is looked up in onCreate. The left button closes this screen;
     * the right one opens the promoter center.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("添加场景信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PromoterAddScene.this, ReturnPromoterCenter.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App Status Bar Setting
        QMUIStatusBarHelper.translucent(this);

        // App QDMUI Built View By ButterKnife
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_scene, null);
        // ButterKnife fills mTopBar from the inflated view and the explicit lookup assigns the
        // same id again; both happen before initTopBar, which dereferences it.
        ButterKnife.bind(this, view);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        initTopBar();
        // Must come before the findViewById calls below, which search the activity's content view.
        setContentView(view);
        new LoginVerify().PromoterLoginVerify(this);

        // 获取Bundle中的Store信息
        Bundle bundle = this.getIntent().getExtras();
        // The four keys read here match the ones PromoterAddScenePicture puts into the Intent
        // before starting this screen.
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNametv = (TextView)findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);


        // 获取Bundle中的Picture信息
        final String TownID = bundle.getString("TownID");
        final String PictureName = bundle.getString("PictureName");
        // Same folder layout the photo was saved in, for example TownID 12 and StoreID 7 give
        // LocalScenePicture + "12/7/", and the file is "<PictureName>.jpg" inside it.
        String LocalAddressAll = AppConfig.LocalScenePicture + TownID + "/"
                + StoreID + "/";
        String PicName = LocalAddressAll + PictureName + ".jpg";
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // ImageView empty.
        Bitmap ScenePicture = BitmapFactory.decodeFile(PicName);
        ImageView PictureIV = (ImageView)findViewById(R.id.PictureIV);
        PictureIV.setImageBitmap(ScenePicture);     //载入缩略图

        // 查询场景总数,并加以显示
        final TextView SceneCounttv = (TextView)findViewById(R.id.SceneCountTV);
        // A Handler built without a Looper argument binds to the calling main thread's Looper, so
        // setText runs on the UI thread even though the message comes from a worker.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // The value is the first element of the server reply, shown without any parsing.
                String Result = bundle.getString("SceneCount");
                SceneCounttv.setText(Result);
            }
        };

        GetNetState netState = new GetNetState();
        boolean connect = netState.IsConnected(this);
        // Without a connection no request is made and SceneCountTV keeps the text the layout gives
        // it.
        if (connect) {
            final DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Looper gives this worker thread a message queue, which Toast needs;
                    // it is quit before loop(), so the thread ends after the one request.
                    Looper.prepare();
                    // For example StoreID 7 gives "GetSceneCountByStoreID/7"; only Result[0] of
                    // the reply is used.
                    String ServerAddress = "GetSceneCountByStoreID/" + StoreID;
                    String[] Result = dataReturn.ReturnData(ServerAddress);
                    // A null reply sends no message, so the count view stays unchanged.
                    if (Result != null) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("SceneCount", Result[0]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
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

        // 同时,保存上传场景信息
        final EditText SceneNameET = (EditText)findViewById(R.id.SceneNameET);
        final EditText DescriptionET = (EditText)findViewById(R.id.DescriptionET);
        final Button AddSceneButton = (Button)findViewById(R.id.AddSceneBT);
        AddSceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a value made only of spaces counts as empty and is
                // refused by the check below.
                final String SceneName = SceneNameET.getText().toString().trim();
                final String Description = DescriptionET.getText().toString().trim();
                if (!SceneName.equals("") && !Description.equals("")) {
                    GetNetState netState = new GetNetState();
                    boolean connect = netState.IsConnected(PromoterAddScene.this);
                    if (connect) {
                        // 启动在线上传图片
                        Toast.makeText(PromoterAddScene.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Nothing in this class makes the button clickable again, so one visit to
                        // the screen sends at most one scene.
                        AddSceneButton.setClickable(false);
                        thread2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Registering right after prepare lets onDestroy quit this Looper,
                                // which is what ends the loop() below.
                                holdLooper();
                                // Server target path built from ServerScenePicture, TownID,
                                // StoreID and PictureName; the local path below names the same
                                // file PromoterAddScenePicture saved.
                                String ServerAddress = "AddPicture/" + AppConfig.ServerScenePicture +
                                        TownID + "\\" + StoreID + "\\/" + PictureName + ".jpg";
                                String LocalAddress = AppConfig.LocalScenePicture + TownID + "/" +
                                        StoreID + "/" + PictureName + ".jpg";
                                DataSubmit dataSubmit = new DataSubmit();
                                dataSubmit.FileSend(ServerAddress, LocalAddress);
                                // Shown only after FileSend returns; loop() then keeps this thread
                                // alive so the Toast can display, until onDestroy quits the
                                // Looper.
                                Toast.makeText(PromoterAddScene.this, "图片正在上传中，请稍候。", Toast.LENGTH_LONG).show();
                                Looper.loop();
                            }
                        });
                        thread2.start();
                        // 在图片上传数据库之后,开始添加场景信息
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                holdLooper();
                                try {
                                    // The fixed five seconds is the only ordering between the
                                    // photo upload and the scene submit below.
                                    Thread.sleep(5000);    // 延时适当等待服务器处理完毕
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                DataReturn dataReturn = new DataReturn();
                                // Step 1: 返回 Store 详细信息
                                String ServerAddress3 = "SelectStoreDetailByStoreID201801/" + StoreID;
                                String[] Result = dataReturn.ReturnData(ServerAddress3);
                                // Nine fields are required because Result[0] through Result[8] are
                                // read; a null or shorter reply goes to the failure Toast at the
                                // end.
                                if (Result != null && Result.length > 8) {
                                    String ReturnStoreName = Result[0];
                                    String StoreFloor = Result[1];
                                    String StoreOpeningTime = Result[2];
                                    String StoreClosedTime = Result[3];
                                    String StoreIntroduction = Result[4];
                                    String StoreWeiXin = Result[5];
                                    String StoreTelephone = Result[6];
                                    String StoreLongitude = Result[7];
                                    String StoreLatitude = Result[8];
                                    // Step 2: 返回 MemberID 信息
                                    SharedPreferences sp1 = PromoterAddScene.this.getSharedPreferences("MemberID", MODE_PRIVATE);
                                    // Each value comes from its own preferences file of the same
                                    // name. A missing key yields an empty string, which still goes
                                    // into the request path below.
                                    String MemberID = sp1.getString("MemberID", "");
                                    // Step 3: 返回 MemberName 信息
                                    SharedPreferences sp2 = PromoterAddScene.this.getSharedPreferences("MemberName", MODE_PRIVATE);
                                    String MemberName = sp2.getString("MemberName", "");
                                    // Step 4: 返回 PromoterID 信息
                                    SharedPreferences sp3 = PromoterAddScene.this.getSharedPreferences("PromoterID", MODE_PRIVATE);
                                    String PromoterID = sp3.getString("PromoterID", "");
                                    // Step 5: 返回 PromoterName 信息
                                    SharedPreferences sp4 = PromoterAddScene.this.getSharedPreferences("PromoterName", MODE_PRIVATE);
                                    String PromoterName = sp4.getString("PromoterName", "");
                                    // Step 6: 检查该 PromoterName 是否有效
                                    PromoterAccess promoterAccess = new PromoterAccess();
                                    // Only a promoter name that PromoterAccessByName accepts lets
                                    // the scene be submitted; otherwise the invalid-name Toast is
                                    // shown.
                                    boolean Access = promoterAccess.PromoterAccessByName(PromoterName);
                                    if (Access) {
                                        // Step N: 启动在线上传场景信息
                                        String ServerAddress2 = "PromoterAddSceneInfo/" + PictureName + "/"
                                                + Uri.encode(SceneName) + "/" + Uri.encode(Description) + "/" + StoreID + "/" +
                                                StoreName + "/" + ReturnStoreName + "/" + StoreFloor + "/" +
                                                StoreOpeningTime + "/" +
                                                StoreClosedTime + "/" + StoreIntroduction + "/" +
                                                StoreWeiXin + "/" + StoreTelephone + "/" +
                                                StoreLongitude + "/" + StoreLatitude + "/" +
                                                MemberID + "/" + MemberName + "/" + PromoterID + "/" +
                                                PromoterName;
                                        DataSubmit dataSubmit = new DataSubmit();
                                        String Result2 = dataSubmit.SubmitData(ServerAddress2);
                                        // Only the exact replies "OK" and "NO" produce a message;
                                        // any other reply shows nothing and the screen stays open.
                                        if (Result2.equals("OK")) {
                                            Toast.makeText(PromoterAddScene.this, "恭喜您，添加场景信息成功！", Toast.LENGTH_LONG).show();
                                            // 添加成功后,直接返回上一级,重新显示场景信息
                                            Intent i = new Intent(PromoterAddScene.this, PromoterStoreDetail1.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("StoreID", StoreID);
                                            bundle.putString("StoreName", StoreName);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                        } else if (Result2.equals("NO")){
                                            Toast.makeText(PromoterAddScene.this, "很抱歉，添加场景信息失败了！",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(PromoterAddScene.this, "很抱歉，您的用户名已失效！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PromoterAddScene.this, "很抱歉，添加场景信息失败了！",
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Keeps this thread alive so the Toasts above can show; it returns
                                // when onDestroy quits the Looper registered earlier.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterAddScene.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PromoterAddScene.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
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
        // Sets destroyed and quits the registered Loopers under the same lock holdLooper uses. A
        // thread is therefore either quit here or quits itself when it registers, and none is left
        // looping.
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
