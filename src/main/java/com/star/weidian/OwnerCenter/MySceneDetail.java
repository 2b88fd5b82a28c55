/*
 * Shows one scene's details to a logged-in member. onCreate reads SceneName and SceneID from the
 * launching intent. If the network is up, a worker thread requests the scene row and posts its
 * eleven fields in a Bundle to handler, which fills the views and loads the picture on the UI
 * thread. Tapping the store name looks up the scene's store on another worker and opens
 * MyStoreDetail. Delete and Modify open DeleteScene and ChangeScene, partly with values read back
 * from views that hold loaded data only after the detail reply has arrived.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.Button;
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MySceneDetail extends Activity
{
    /**
     * Created in onCreate on the main thread, so messages sent from the worker threads are handled
     * on the UI thread, where the views may be touched.
     */
    Handler handler;
    /**
     * Holds only the most recently started worker; each new request overwrites it, so onStop
     * interrupts just that one.
     */
    Thread thread;

    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, which assigns mTopBar. The left logo button closes this
     * screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mTopBar.setTitle("场景详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ReturnCenterIntent = new Intent(MySceneDetail.this, ReturnCenter.class);
                startActivity(ReturnCenterIntent);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        //获取当前的View
        View content = (LayoutInflater.from(this)).inflate(R.layout.ownercenter_my_scene_detail, null);
        //绑定控件
        ButterKnife.bind(this, content);
        //显示上部
        initTopBar();
        //显示View
        setContentView(content);
        new LoginVerify().MemberLoginVerify(this);
        //获取从前页面通过Bundle携带过来的数据
        Bundle bundle = getIntent().getExtras();
        final String SceneName = bundle.getString("SceneName");
        final String SceneID = bundle.getString("SceneID");
        TextView SceneIDTV = (TextView)findViewById(R.id.SceneIDTV);
        // The ID is shown at once from the intent, while every other field waits for the server
        // reply.
        SceneIDTV.setText(SceneID);
        final TextView ShowCountTV = (TextView)findViewById(R.id.ShowCountTV);
        final ImageView ScenePictureIV = (ImageView)findViewById(R.id.ScenePictureIV);
        final TextView SceneNameTV = (TextView)findViewById(R.id.SceneNameTV);
        final TextView DescriptionTV = (TextView)findViewById(R.id.DescriptionTV);
        final TextView RegisterTimeTV = (TextView)findViewById(R.id.RegisterTimeTV);
        final TextView BelongTV = (TextView)findViewById(R.id.BelongStoreTV);
        final TextView SignAddressTV = (TextView)findViewById(R.id.SignAddressTV);
        final TextView RegistAddressTV = (TextView)findViewById(R.id.RegistAddressTV);
        final TextView OwnerNameTV = (TextView)findViewById(R.id.OwnerNameTV);
        final TextView TownIDTV = (TextView)findViewById(R.id.TownIDTV);
        final TextView StoreIDTV = (TextView)findViewById(R.id.StoreIDTV);
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Each key read here is written by the worker at the putString calls, so the two
                // key lists must stay in step; a missing key yields null text.
                String TownID = msg.getData().getString("TownID");
                TownIDTV.setText(TownID);
                String StoreID = msg.getData().getString("StoreID");
                StoreIDTV.setText(StoreID);
                // With TownID "12" and StoreID "34" this is LocalScenePicture + "12/34/", while
                // the server path becomes "GetPicture/" + ServerScenePicture + "12\34\" + name +
                // ".jpg", using backslashes instead of slashes.
                String LocalPath = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/";
                String FileName = msg.getData().getString("PictureName");
                String ServerPath = "GetPicture/" + AppConfig.ServerScenePicture + TownID + "\\" + StoreID + "\\" + FileName + ".jpg";
                // Both outcomes are handled: a non-null return value is shown immediately,
                // otherwise the logo placeholder is set and the callback replaces it later if it
                // delivers a non-null image.
                Drawable drawable = new AsyncImageLoader().loadDrawable(LocalPath, FileName, ServerPath, new AsyncImageLoader.ImageCallback()
                {
                    @Override
                    public void imageCallback(Drawable Image, String ImageURL)
                    {
                        if (Image != null)
                        {
                            ScenePictureIV.setImageDrawable(Image);
                        }
                    }
                });
                if (drawable == null)
                {
                    ScenePictureIV.setImageResource(R.drawable.weidianlogo);
                }
                else
                {
                    ScenePictureIV.setImageDrawable(drawable);
                }
                // This local SceneName is the server's value; the Delete and Modify buttons still
                // pass the intent's SceneName captured in onCreate.
                String SceneName = msg.getData().getString("SceneName");
                SceneNameTV.setText(SceneName);
                String Description = msg.getData().getString("Description");
                DescriptionTV.setText(Description);
                String RegisterTime = msg.getData().getString("RegisterTime");
                RegisterTimeTV.setText(RegisterTime);
                String BelongStore = msg.getData().getString("StoreName");
                BelongTV.setText(BelongStore);
                String SignAddress = msg.getData().getString("SignAddress");
                SignAddressTV.setText(SignAddress);
                String RegistAddress = msg.getData().getString("RegistAddress");
                RegistAddressTV.setText(RegistAddress);
                String OwnerName = msg.getData().getString("OwnerName");
                OwnerNameTV.setText(OwnerName);
                String ShowCount = msg.getData().getString("ShowCount");
                ShowCountTV.setText(ShowCount);
            }
        };
        // Kept final so the store-name click listener can reuse the same checker.
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(MySceneDetail.this) == true)
        {
            thread = new Thread(new Runnable()
            {
                public void run()
                {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // For SceneID "57" the request path is "GetSceneDetailBySceneID201801/57".
                    String SqlString = "GetSceneDetailBySceneID201801" + "/" + SceneID;
                    // The reply is read by position: 0 picture name, 1 name, 2 register time, 3
                    // store name, 4 sign address, 5 regist address, 6 owner, 7 TownID, 8 StoreID,
                    // 9 show count, 10 description. Fewer than 11 entries throws here on the
                    // worker, and no message is sent.
                    String[] ReturnData = dr.ReturnData(SqlString);
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("PictureName", ReturnData[0]);
                    data.putString("SceneName", ReturnData[1]);
                    data.putString("RegisterTime", ReturnData[2]);
                    data.putString("StoreName", ReturnData[3]);
                    data.putString("SignAddress", ReturnData[4]);
                    data.putString("RegistAddress", ReturnData[5]);
                    data.putString("OwnerName", ReturnData[6]);
                    data.putString("TownID", ReturnData[7]);
                    data.putString("StoreID", ReturnData[8]);
                    data.putString("ShowCount", ReturnData[9]);
                    data.putString("Description", ReturnData[10]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(MySceneDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Does a second request by scene ID, which must return at least [StoreID, StoreName],
        // rather than reusing the IDs already shown on screen.
        BelongTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(ns.IsConnected(MySceneDetail.this) == true)
                {
                    thread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            // For SceneID "57" the path is "GetStoreIDBySceneID/57".
                            String SqlString = "GetStoreIDBySceneID" + "/" + SceneID;
                            String[] ReturnData = dr.ReturnData(SqlString);
                            String StoreID = ReturnData[0];
                            String StoreName = ReturnData[1];
                            // The store detail screen receives StoreID and StoreName as extras,
                            // the same keys this package's screens use to identify a store.
                            Intent DetailIntent = new Intent(MySceneDetail.this, MyStoreDetail.class);
                            Bundle data = new Bundle();
                            data.putString("StoreID", StoreID);
                            data.putString("StoreName", StoreName);
                            DetailIntent.putExtras(data);
                            startActivity(DetailIntent);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else
                {
                    Toast.makeText(MySceneDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Delete passes the intent's SceneName and SceneID, and the loaded store name for the store
        // detail DeleteScene returns to.
        Button DeleteButton = (Button)findViewById(R.id.DeleteBT);
        DeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent DeleteIntent = new Intent(MySceneDetail.this, DeleteScene.class);
                Bundle data = new Bundle();
                data.putString("SceneName", SceneName);
                data.putString("SceneID", SceneID);
                data.putString("StoreName", BelongTV.getText().toString());
                DeleteIntent.putExtras(data);
                startActivity(DeleteIntent);
            }
        });

        Button ModifyButton = (Button)findViewById(R.id.ModifyBT);
        ModifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // TownID and StoreID come from the text views, so a tap before the detail reply
                // arrives passes whatever text the layout gives those views.
                Intent ModifyIntent = new Intent(MySceneDetail.this, ChangeScene.class);
                Bundle data = new Bundle();
                data.putString("SceneName", SceneName);
                data.putString("SceneID", SceneID);
                data.putString("TownID", TownIDTV.getText().toString());
                data.putString("StoreID", StoreIDTV.getText().toString());
                ModifyIntent.putExtras(data);
                startActivity(ModifyIntent);
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Interrupts the latest worker and drops the reference, so a second onStop does nothing until
     * a new request starts.
     */
    protected void onStop()
    {
        super.onStop();
        if(thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Inflates the shared app_menu and returns true so it is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu and is reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu mymenu = new AppMenu();
        mymenu.ShowMenu(this, item);
        return true;
    }
}
