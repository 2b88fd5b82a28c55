/*
 * Shows one scene's details, fetched by the SceneID passed in the starting intent's extras, and
 * counts the view on the server. A background thread asks DataReturn for the detail fields and
 * posts them as a Bundle to handler, which fills the views, loads the picture through
 * AsyncImageLoader and then starts a second thread that submits the view count plus one. Tapping
 * the store name looks up the scene's store on another thread and opens StoreCenter with its ID
 * and name. All three threads are kept in the one thread field, which onStop interrupts.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SceneDetail extends Activity {
    QMUITopBarLayout mTopBar;

    /**
     * Created in onCreate on the main thread, so its messages are handled there; it must exist
     * before the fetch thread that uses it starts.
     */
    Handler handler;
    /**
     * Each new request thread replaces the previous one here, so onStop reaches only the latest.
     */
    Thread thread;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("场景详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SceneDetail.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.storecenter_scene_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        // The activity must be started with extras holding SceneID; getExtras gives null otherwise
        // and the next calls throw.
        Bundle bundle = getIntent().getExtras();
        bundle.getString("SceneName");
        final String SceneID = bundle.getString("SceneID");

        TextView SceneIDtv = (TextView)findViewById(R.id.SceneIDTV);
        SceneIDtv.setText(SceneID);

        final TextView ShowCounttv = (TextView)findViewById(R.id.ShowCountTV);
        final ImageView ScenePictureiv = (ImageView)findViewById(R.id.ScenePictureIV);
        final TextView SceneNametv = (TextView)findViewById(R.id.SceneNameTV);
        final TextView Descriptiontv = (TextView)findViewById(R.id.DescriptionTV);
        final TextView RegisterTimetv = (TextView)findViewById(R.id.RegisterTimeTV);
        final TextView BelongTV = (TextView)findViewById(R.id.BelongStoreTV);
        final TextView SignAddresstv = (TextView)findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = (TextView)findViewById(R.id.RegistAddressTV);
        final TextView OwnerNametv = (TextView)findViewById(R.id.OwnerNameTV);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                String StoreID = msg.getData().getString("StoreID");

                // The local folder and server path are built from the reply's town, store and
                // picture name: with TownID "T1", StoreID "S2" and PictureName "p", imageurl ends
                // in "T1/S2/" and the server path ends in "T1\S2\p.jpg", the Java "\\" being one
                // backslash.
                String imageurl = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/";
                String PictureName = msg.getData().getString("PictureName");
                String ServerPatch = AppConfig.ServerScenePicture + TownID + "\\" + StoreID + "\\" + PictureName + ".jpg";
                String imageurl2 = "GetPicture" + "/" + ServerPatch;

                //异步图片加载类
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // The drawable may come back at once; if it is null the logo is shown, and the
                // callback replaces it if a non-null drawable is delivered later.
                Drawable drawable =
                        asyncImageLoader.loadDrawable(imageurl, PictureName, imageurl2,
                                new AsyncImageLoader.ImageCallback() {
                                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                                        if(imageDrawable != null){
                                            ScenePictureiv.setImageDrawable(imageDrawable);
                                        }
                                    }
                                });

                if(drawable == null)
                {
                    ScenePictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    ScenePictureiv.setImageDrawable(drawable);
                }

                SceneNametv.setText(msg.getData().getString("SceneName"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                BelongTV.setText(msg.getData().getString("StoreName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));

                // Final so the count thread below can read it.
                final String ShowCount = msg.getData().getString("ShowCount");

                ShowCounttv.setText(ShowCount);

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Its Toasts are shown on the main thread, and its looper is quit before
                        // Looper.loop(), so the thread ends.
                        Looper.prepare();

                        DataSubmit dr = new DataSubmit();
                        // The new count is the value read plus one, sent as an absolute number: a
                        // ShowCount of "7" submits "ChangeSceneShowCount/8/" followed by the
                        // SceneID. A non-numeric count throws NumberFormatException in this
                        // thread.
                        int ShowCount2 = Integer.valueOf(ShowCount) + 1;
                        String returnstring = dr.SubmitData("ChangeSceneShowCount" + "/" + ShowCount2 + "/" + SceneID);
                        // Any reply other than OK or NO shows no toast.
                        if(returnstring.equals("OK"))
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SceneDetail.this, "场景查看次数+1", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if(returnstring.equals("NO"))
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SceneDetail.this, "查看次数修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        Looper.myLooper().quit();
                        Looper.loop();
                    }});
                thread.start();
            }
        };

        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(SceneDetail.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dr = new DataReturn();

                    // The reply must hold at least 11 fields in the fixed order read below, index
                    // 0 to 10; a shorter array throws before any message is sent.
                    String[] datas = dr.ReturnData("GetSceneDetailBySceneID" + "/" + SceneID);

                    // The fields travel in a Bundle under named keys, which handleMessage reads
                    // back by the same names.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PictureName", datas[0]);
                    bundle.putString("SceneName", datas[1]);
                    bundle.putString("SignAddress", datas[2]);
                    bundle.putString("RegistAddress", datas[3]);
                    bundle.putString("StoreName", datas[4]);
                    bundle.putString("OwnerName", datas[5]);
                    bundle.putString("RegisterTime", datas[6]);
                    bundle.putString("Description", datas[7]);
                    bundle.putString("TownID", datas[8]);
                    bundle.putString("StoreID", datas[9]);
                    bundle.putString("ShowCount", datas[10]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);//将bundle打包发送过去
                    Looper.myLooper().quit();
                    Looper.loop();
                }});
            thread.start();
        }else{
            Toast.makeText(SceneDetail.this, "网络无法连接！",
                    Toast.LENGTH_SHORT).show();
        }

        BelongTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each tap with the GetNetState kept from onCreate.
                if(ns.IsConnected(SceneDetail.this)){
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            DataReturn dr = new DataReturn();

                            // Fields 0 and 1 of this reply are taken as the store ID and name.
                            String[] datas = dr.ReturnData("GetStoreIDBySceneID" + "/" + SceneID);
                            String StoreID = datas[0];
                            String StoreName = datas[1];
                            Intent intent = new Intent(SceneDetail.this, StoreCenter.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("StoreID", StoreID);
                            bundle.putString("StoreName", StoreName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }});
                    thread.start();
                }else{
                    Toast.makeText(SceneDetail.this, "网络无法连接！",
                            Toast.LENGTH_SHORT).show();
                }
            }});
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Interrupting only sets the flag on the latest thread; whether its request stops depends
        // on the DataSubmit or DataReturn call it is in.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        new MenuInflater(this).inflate(R.menu.app_menu, menu); //加载menu文件到布局
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // All menu items go to AppMenu, and true is always returned.
        AppMenu menu = new AppMenu(); //读取菜单
        menu.ShowMenu(SceneDetail.this, item);
        return true;
    }
}
