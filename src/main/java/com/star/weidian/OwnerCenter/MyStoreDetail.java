/*
 * Shows one store's details to a logged-in member and links to the store's related screens.
 * onCreate reads StoreID and StoreName from the launching intent. It starts a worker thread that
 * fetches the detail record and posts it as a Bundle to a main-thread handler, which fills the
 * text views and loads the store picture. The change-store, add-scene and change-scene buttons
 * each start another worker that asks the server for the store's owner name. That worker opens the
 * next screen only when the owner name equals the member name kept in shared preferences. The
 * thread field holds the worker started most recently, and onStop interrupts it.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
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
import com.star.weidian.StoreCenter.StoreMap;

public class MyStoreDetail extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and its
     * handleMessage can touch the views.
     */
    Handler handler;
    Handler handler2;
    /**
     * Reassigned by the detail fetch and by every ownership-check button, so it refers only to the
     * worker started most recently.
     */
    Thread thread;

    /**
     * Needs mTopBar, so it must run after ButterKnife.bind has assigned that field. The left
     * button closes this screen and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店详情");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyStoreDetail.this, ReturnCenter.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        LayoutInflater m = LayoutInflater.from(this);
        View mview = m.inflate(R.layout.ownercenter_my_store_detail, null);
        // Binding is done on the inflated view before setContentView, because initTopBar needs
        // mTopBar already set. The findViewById calls further down work only after setContentView.
        ButterKnife.bind(this, mview);
        initTopBar();
        setContentView(mview);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        Intent i = getIntent();
        // The intent must carry extras with StoreID and StoreName. StoreName is only passed on to
        // the delete, change and scene screens.
        Bundle b = i.getExtras();
        final String StoreName = b.getString("StoreName");
        final String StoreID = b.getString("StoreID");
        TextView tv = (TextView)findViewById(R.id.StoreIDTV);
        // The ID is shown at once from the intent, before any server data arrives.
        tv.setText(StoreID);

        // The views are final so that the handler and the click listeners below can capture them.
        final TextView ShowCounttv = (TextView)findViewById(R.id.ShowCountTV);
        final ImageView StorePictureiv = (ImageView)findViewById(R.id.StorePictureIV);
        final TextView StoreNametv = (TextView)findViewById(R.id.StoreNameTV);
        final TextView Phonetv = (TextView)findViewById(R.id.PhoneTV);
        final TextView Mobiletv = (TextView)findViewById(R.id.MobileTV);
        final TextView SignAddresstv = (TextView)findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = (TextView)findViewById(R.id.RegistAddressTV);
        final TextView Longitudetv = (TextView)findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView)findViewById(R.id.LatitudeTV);
        Button ShowMapBT = (Button)findViewById(R.id.ShowMapBT);
        final TextView ShopHourstv = (TextView)findViewById(R.id.ShopHoursTV);
        final TextView RegisterTimetv = (TextView)findViewById(R.id.RegisterTimeTV);
        final TextView Membertv = (TextView)findViewById(R.id.MemberTV);
        final TextView Ownertv = (TextView)findViewById(R.id.OwnerTV);
        final TextView Descriptiontv = (TextView)findViewById(R.id.DescriptionTV);

        handler=new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The keys read here must match the ones the fetch worker puts into the Bundle.
                String TownID = msg.getData().getString("TownID");
                // The local cache folder is per town and the server path uses a backslash before
                // the file name. For example, TownID "12" and PictureName "p1" give the local
                // folder LocalStorePicture + "12/" and the server path "GetPicture/" +
                // ServerStorePicture + "12\p1.jpg".
                String ImageUrl = AppConfig.LocalStorePicture + TownID +"/";
                String PictureName = msg.getData().getString("PictureName");
                String ImageServerAdr = "GetPicture/" + AppConfig.ServerStorePicture + TownID +"\\" + PictureName +".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // A non-null returned drawable is shown at once. A null one leaves the logo
                // placeholder in place until the callback hands over a non-null image.
                Drawable drawable = asyncImageLoader.loadDrawable(ImageUrl, PictureName, ImageServerAdr,
                        new AsyncImageLoader.ImageCallback(){
                            public void imageCallback(Drawable imageDrawable, String imageUrl) {
                                if(imageDrawable != null) {
                                    StorePictureiv.setImageDrawable(imageDrawable);
                                }
                            }

                        });
                if(drawable==null){
                    StorePictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    StorePictureiv.setImageDrawable(drawable);
                }

                StoreNametv.setText(msg.getData().getString("StoreName"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                ShopHourstv.setText(msg.getData().getString("ShopHours"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                Membertv.setText(msg.getData().getString("MemberName"));
                Ownertv.setText(msg.getData().getString("OwnerName"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                String ShowCount = msg.getData().getString("ShowCount");
                ShowCounttv.setText(ShowCount);
            }
        };

        // Connectivity is checked once here for the detail fetch. The same GetNetState is reused
        // by the button listeners, which each check again when clicked.
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(this)) {
            final DataReturn turn = new DataReturn();
            final String StoreID2 = StoreID;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread its own looper before any work is done on it.
                    Looper.prepare();
                    String UrlPara="GetStoreDetailByStoreID201801/"+StoreID2;
                    String[] result = turn.ReturnData(UrlPara);
                    // A non-empty result is read by position, so it must have at least 15 entries
                    // in this order: picture name at 0 through description at 14. An empty result
                    // sends nothing, and the views keep their layout defaults.
                    if(result.length>0) {
                        // The message comes from the main-thread handler, so sendMessage hands the
                        // Bundle to handleMessage on the UI thread.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("PictureName", result[0]);
                        b.putString("StoreName", result[1]);
                        b.putString("Phone", result[2]);
                        b.putString("Mobile", result[3]);
                        b.putString("SignAddress", result[4]);
                        b.putString("RegistAddress", result[5]);
                        b.putString("Longitude", result[6]);
                        b.putString("Latitude", result[7]);
                        b.putString("ShopHours", result[8]);
                        b.putString("RegisterTime", result[9]);
                        b.putString("MemberName", result[10]);
                        b.putString("OwnerName", result[11]);
                        b.putString("TownID", result[12]);
                        b.putString("ShowCount", result[13]);
                        b.putString("Description", result[14]);
                        msg.setData(b);
                        handler.sendMessage(msg);//发送消息
                    }
                    // quit is queued before loop starts, so loop returns straight away and the
                    // worker thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast v = Toast.makeText(MyStoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT);
            v.show();
        }

        // Reads the logged-in member's name from the private "MemberName" preferences file. It is
        // an empty string when not stored, and it is later compared with the owner name from the
        // server.
        SharedPreferences sf = this.getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        final String MemberName =sf.getString("MemberName","");
        final TextView phoneView = Phonetv;
        // Uses the text currently shown, so it dials whatever number the fetch filled in. Blank or
        // whitespace-only text does nothing. ACTION_CALL places the call directly rather than
        // opening the dialer.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telnum = "";
                telnum = phoneView.getText().toString().trim();
                if(telnum!=null && !telnum.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telnum));
                    startActivity(intent);
                }
            }
        });
        final TextView mobileView = Mobiletv;
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telnum = "";
                telnum = mobileView.getText().toString().trim();
                if(telnum!=null && !telnum.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telnum));
                    startActivity(intent);
                }
            }
        });
        // Opens the map screen for this store, passing only the StoreID.
        ShowMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyStoreDetail.this, StoreMap.class);
                Bundle b = new Bundle();
                b.putString("StoreID", StoreID);
                i.putExtras(b);
                startActivity(i);
            }
        });
        Button DeleteStoreBT = (Button)findViewById(R.id.DeleteStoreBT);
        // Opens the delete screen straight away, with no owner check, unlike the next three
        // buttons.
        DeleteStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyStoreDetail.this, DeleteStore.class);
                Bundle b = new Bundle();
                b.putString("StoreID", StoreID);
                b.putString("StoreName", StoreName);
                i.putExtras(b);
                startActivity(i);
            }
        });
        Button ChangeStoreBT = (Button)findViewById(R.id.ChangeStoreBT);
        ChangeStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new worker that first asks the server who owns this store.
                if (ns.IsConnected(MyStoreDetail.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A looper is prepared so that the worker can show a Toast.
                            // Looper.loop at the end keeps the thread running to process it.
                            Looper.prepare();
                            String UrlPara="GetOwnerNameByStoreID/"+StoreID;
                            DataReturn turn = new DataReturn();
                            String[] result = turn.ReturnData(UrlPara);
                            // Only the first entry of the result is used. equals is called on
                            // MemberName, which the preferences default makes non-null.
                            String OwnerName = result[0];
                            if(MemberName.equals(OwnerName)){
                                Intent i = new Intent(MyStoreDetail.this, ChangeStore.class);
                                Bundle b = new Bundle();
                                b.putString("StoreID", StoreID);
                                b.putString("StoreName", StoreName);
                                i.putExtras(b);
                                startActivity(i);
                            }else {
                                Toast v = Toast.makeText(MyStoreDetail.this, "很抱歉，您还不是店主，不能修改商店信息！", Toast.LENGTH_LONG);
                                v.show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast toast = Toast.makeText(MyStoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Same owner check as the change-store button, but a match opens the scene-picture adding
        // screen.
        Button AddSceneBT = (Button)findViewById(R.id.AddSceneBT);
        AddSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(MyStoreDetail.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            String UrlPara="GetOwnerNameByStoreID/"+StoreID;
                            DataReturn turn = new DataReturn();
                            String[] result = turn.ReturnData(UrlPara);
                            String OwnerName = result[0];
                            if(MemberName.equals(OwnerName)){
                                Intent i = new Intent(MyStoreDetail.this, AddScenePicture2.class);
                                Bundle b = new Bundle();
                                b.putString("StoreID", StoreID);
                                b.putString("StoreName", StoreName);
                                i.putExtras(b);
                                startActivity(i);
                            }else {
                                Toast v = Toast.makeText(MyStoreDetail.this, "很抱歉，您还不是店主，不能添加场景！", Toast.LENGTH_LONG);
                                v.show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast toast = Toast.makeText(MyStoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // Same owner check again; a match opens the member's scene list for editing.
        Button ChangeSceneBT = (Button)findViewById(R.id.ChangeSceneBT);
        ChangeSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(MyStoreDetail.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            String UrlPara="GetOwnerNameByStoreID/"+StoreID;
                            DataReturn turn = new DataReturn();
                            String[] result = turn.ReturnData(UrlPara);
                            String OwnerName = result[0];
                            if(MemberName.equals(OwnerName)){
                                Intent i = new Intent(MyStoreDetail.this, MySceneList.class);
                                Bundle b = new Bundle();
                                b.putString("StoreID", StoreID);
                                b.putString("StoreName", StoreName);
                                i.putExtras(b);
                                startActivity(i);
                            }else {
                                Toast v = Toast.makeText(MyStoreDetail.this, "很抱歉，您还不是店主，不能修改场景！", Toast.LENGTH_LONG);
                                v.show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast toast = Toast.makeText(MyStoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts only the worker held in thread and drops the reference. Workers started earlier
     * are no longer referenced here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
