/*
 * Shows one store's details and the result of its check, for the StoreID carried in the launching
 * Intent's extras. onCreate binds the top bar and then starts two worker threads that each fetch
 * one server reply through DataReturn. Each worker copies its reply strings by position into a
 * Bundle and posts it to its own Handler. Both Handlers are created on the main thread, so their
 * handleMessage bodies fill the TextViews on the UI thread. They write to separate views, so the
 * two replies may arrive in either order. The phone, mobile and map listeners read back whatever
 * text those views hold when tapped.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreMap;

public class PromoterMyCheckDetail extends Activity {
    Thread thread,thread2;

    /**
     * handler receives the store reply and handler2 receives the check reply; both are assigned in
     * onCreate before either worker starts, so a worker never posts to a null Handler.
     */
    Handler handler,handler2;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar to be bound already, which is why onCreate calls it only after
     * ButterKnife.bind. The left button closes this screen and the right overflow button opens
     * ReturnPromoterCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //返回的动作主要在这里做
                        finish();
                    }
                });
        mTopBar.setTitle("我的审查详情");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterMyCheckDetail.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // Inflating by hand and binding against that view lets the top bar be set up before
        // setContentView attaches the layout.
        View layout = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_check_detail, null);
        ButterKnife.bind(this, layout);

        initTopBar();

        setContentView(layout);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(PromoterMyCheckDetail.this);

        // The launching Intent must carry extras: with none, getExtras returns null and the
        // getString call below throws. StoreID is shown at once, before any reply arrives.
        Bundle bundle = this.getIntent().getExtras();
        String StoreName = bundle.getString("StoreName");
        final String StoreID = bundle.getString("StoreID");
        TextView StoreIDtv = findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);


        final TextView ShowCounttv = findViewById(R.id.ShowCountTV);
        final ImageView StorePictureiv = findViewById(R.id.StorePictureIV);
        final TextView StoreNametv = findViewById(R.id.StoreNameTV);
        final TextView Phonetv = findViewById(R.id.PhoneTV);
        final TextView Mobiletv = findViewById(R.id.MobileTV);
        final TextView SignAddresstv = findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = findViewById(R.id.RegistAddressTV);
        final TextView Latitudetv = findViewById(R.id.LatitudeTV);
        final TextView Longitudetv = findViewById(R.id.LongitudeTV);
        Button button = findViewById(R.id.ShowMapBT);
        final TextView ShopHourstv = findViewById(R.id.ShopHoursTV);
        final TextView RegisterTimetv = findViewById(R.id.RegisterTimeTV);
        final TextView Membertv = findViewById(R.id.MemberTV);
        final TextView Ownertv = findViewById(R.id.OwnerTV);
        final TextView Descriptiontv = findViewById(R.id.DescriptionTV);
        final TextView TownIDtv = findViewById(R.id.TownIDTV);



        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so it can touch views. Each Bundle key it reads matches one reply position set
        // by the first worker.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                TownIDtv.setText(TownID);
                // With TownID "7" and PictureName "p1", LocalPath is AppConfig.LocalStorePicture +
                // "7/" and Picture is "GetPicture/" + AppConfig.ServerStorePicture + "7\p1.jpg",
                // so the server path joins town folder and file name with a single backslash.
                String LocalPath = AppConfig.LocalStorePicture+TownID+"/";
                String StorePicture = msg.getData().getString("PictureName");
                String Picture = "GetPicture/"+ AppConfig.ServerStorePicture+TownID+"\\"+StorePicture+".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // The return value and the callback are handled separately: a non-null return is
                // shown right away, while a null return leaves the logo set below until the
                // callback brings a non-null drawable.
                Drawable drawable2 = asyncImageLoader.loadDrawable(LocalPath,StorePicture,Picture, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String path) {
                        if(imageDrawable!=null){
                            StorePictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if(drawable2==null){
                    StorePictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    StorePictureiv.setImageDrawable(drawable2);
                }
                String StoreName = msg.getData().getString("StoreName");
                StoreNametv.setText(StoreName);

                String Phone = msg.getData().getString("Phone");
                Phonetv.setText(Phone);

                String Mobile = msg.getData().getString("Mobile");
                Mobiletv.setText(Mobile);

                String SignAddress = msg.getData().getString("SignAddress");
                SignAddresstv.setText(SignAddress);

                String RegistAddress = msg.getData().getString("RegistAddress");
                RegistAddresstv.setText(RegistAddress);

                String sLatitude = msg.getData().getString("sLatitude");
                Latitudetv.setText(sLatitude);

                String sLongitude = msg.getData().getString("sLongitude");
                Longitudetv.setText(sLongitude);

                String ShopHours = msg.getData().getString("ShopHours");
                ShopHourstv.setText(ShopHours);

                String RegisterTime = msg.getData().getString("RegisterTime");
                RegisterTimetv.setText(RegisterTime);

                String MemberName = msg.getData().getString("MemberName");
                Membertv.setText(MemberName);

                String OwnerName = msg.getData().getString("OwnerName");
                Ownertv.setText(OwnerName);

                String Description = msg.getData().getString("Description");
                Descriptiontv.setText(Description);

                String ShowCount = msg.getData().getString("ShowCount");
                ShowCounttv.setText(ShowCount);
            }
        };

        final TextView CheckFeetv = findViewById(R.id.CheckFeeTV);
        final TextView IsPaytv = findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = findViewById(R.id.PayTimeTV);
        final TextView IsChecktv = findViewById(R.id.IsCheckTV);
        final TextView IsPasstv = findViewById(R.id.IsPassTV);
        final TextView PromoterNametv = findViewById(R.id.PromoterNameTV);
        final TextView CheckTimetv = findViewById(R.id.CheckTimeTV);

        // Fills the check fields from the second reply. For IsPay, IsCheck and IsPass, "1" shows 是
        // (yes) and "0" shows 否 (no), and any other value is shown unchanged, so "2" displays as
        // 2.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String CheckFee = msg.getData().getString("CheckFee");
                CheckFeetv.setText(CheckFee);

                String IsPay = msg.getData().getString("IsPay");
                if(IsPay.equals("1")){
                    IsPaytv.setText("是");
                }else if(IsPay.equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(IsPay);
                }

                String PayOrderID = msg.getData().getString("PayOrderID");
                PayOrderIDtv.setText(PayOrderID);

                String PayTime = msg.getData().getString("PayTime");
                PayTimetv.setText(PayTime);

                String IsCheck = msg.getData().getString("IsCheck");
                if(IsCheck.equals("1")){
                    IsChecktv.setText("是");
                }else if(IsCheck.equals("0")){
                    IsChecktv.setText("否");
                }else{
                    IsChecktv.setText(IsCheck);
                }

                String IsPass = msg.getData().getString("IsPass");
                if(IsPass.equals("1")){
                    IsPasstv.setText("是");
                }else if(IsPass.equals("0")){
                    IsPasstv.setText("否");
                }else{
                    IsPasstv.setText(IsPass);
                }

                String PromoterName = msg.getData().getString("PromoterName");
                PromoterNametv.setText(PromoterName);

                String CheckTime = msg.getData().getString("CheckTime");
                CheckTimetv.setText(CheckTime);
            }
        };

        // With no connection neither worker starts and only a toast appears. Every field except
        // StoreID then keeps its layout text. The click listeners below are attached in both
        // cases.
        GetNetState netstate = new GetNetState();
        if(netstate.IsConnected(PromoterMyCheckDetail.this)){
            // A single DataReturn instance is shared by both workers, which call ReturnData at the
            // same time.
            final DataReturn dataReturn = new DataReturn();
            final String StoreID2 = StoreID;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() gives this thread a Looper. That looper is quit before loop(), so
                    // loop() returns and the thread ends after posting its message.
                    Looper.prepare();
                    String url = "GetStoreDetailByStoreID201801/"+StoreID2;
                    String[] str = dataReturn.ReturnData(url);
                    // A reply shorter than 15 strings posts nothing, so the store fields stay as
                    // laid out, and strings past index 14 are ignored. Position 6 is stored as
                    // longitude and position 7 as latitude.
                    if(str!=null&&str.length>=15){
                    Message message = handler.obtainMessage();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("PictureName",str[0]);
                    bundle1.putString("StoreName",str[1]);
                    bundle1.putString("Phone",str[2]);
                    bundle1.putString("Mobile",str[3]);
                    bundle1.putString("SignAddress",str[4]);
                    bundle1.putString("RegistAddress",str[5]);
                    bundle1.putString("sLongitude",str[6]);
                    bundle1.putString("sLatitude",str[7]);
                    bundle1.putString("ShopHours",str[8]);
                    bundle1.putString("RegisterTime",str[9]);
                    bundle1.putString("MemberName",str[10]);
                    bundle1.putString("OwnerName",str[11]);
                    bundle1.putString("TownID",str[12]);
                    bundle1.putString("ShowCount",str[13]);
                    bundle1.putString("Description",str[14]);
                    message.setData(bundle1);
                    handler.sendMessage(message);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String url = "GetCheckInfoByStoreID/"+StoreID2;
                    // The check fields are posted only for a full reply. With no reply they
                    // stay blank.
                    String[] str = dataReturn.ReturnData(url);
                    // Eight strings are needed, one per check field in the order below; any after
                    // the eighth are ignored.
                    if(str!=null&&str.length>=8){
                        Message message2 = handler2.obtainMessage();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("CheckFee",str[0]);
                        bundle2.putString("IsPay",str[1]);
                        bundle2.putString("PayOrderID",str[2]);
                        bundle2.putString("PayTime",str[3]);
                        bundle2.putString("IsCheck",str[4]);
                        bundle2.putString("IsPass",str[5]);
                        bundle2.putString("PromoterName",str[6]);
                        bundle2.putString("CheckTime",str[7]);
                        message2.setData(bundle2);
                        handler2.sendMessage(message2);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();

        }else{
            Toast.makeText(PromoterMyCheckDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Tapping places a call directly with ACTION_CALL, which Android allows only when the app
        // holds the CALL_PHONE permission. The number is read at tap time, and text that is blank
        // after trimming starts nothing.
        Phonetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = Phonetv.getText().toString().trim();
                if(phone!=null&&!phone.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        // Same as the phone listener, for the mobile number view.
        Mobiletv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = Mobiletv.getText().toString().trim();
                if(phone!=null&&!phone.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });
        // StoreMap opens only when both coordinate views hold non-empty text. Only StoreID is
        // passed on, not the coordinates shown here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sLongitude = Longitudetv.getText().toString();
                String sLatitude = Latitudetv.getText().toString();
                if(!sLongitude.equals("")&&!sLatitude.equals("")){
                    Intent intent = new Intent(PromoterMyCheckDetail.this,StoreMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreID",StoreID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
