/*
 * Shows one store's details and its review status, and lets a promoter approve or refuse the
 * store. onCreate reads StoreID and StoreName from the intent extras. It then starts two worker
 * threads that fetch the store detail and the check info by StoreID. Each thread posts its result
 * to its own main-thread handler, which fills the text views. The Approve and Refuse buttons each
 * start a worker thread that validates the promoter by name, submits the decision and opens a
 * result screen on "OK". Worker threads that may show toasts keep their Looper running and
 * register it in loopers, and onDestroy quits them under the same lock as the destroyed flag.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreMap;

import java.util.ArrayList;
import java.util.List;

public class PromoterStoreCheckDetail extends Activity {
    /**
     * Loopers of worker threads that are still looping so their toasts can appear. The list is
     * guarded by its own monitor together with destroyed, and onDestroy empties it.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock. A worker that registers after that point quits
     * its looper at once instead of being added, so no registered looper outlives the screen.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must be called on a worker thread after Looper.prepare(), because it uses
        // Looper.myLooper(). If the screen is already destroyed, quit() here makes the later
        // Looper.loop() return immediately. Otherwise the looper stays in the list until onDestroy
        // quits it.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

   /**
    * Filled by ButterKnife.bind in onCreate through the _ViewBinding class, and initTopBar needs
    * it bound first.
    */
   @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * thread is reassigned by the detail fetch and again by each Approve or Refuse tap, so it only
     * refers to the most recently started one.
     */
    Thread thread,thread2;
    /**
     * Both handlers are created on the main thread in onCreate, so their handleMessage runs on the
     * UI thread and may touch views.
     */
    Handler handler,handler2;

    /**
     * The left button closes this screen, while the right button opens ReturnPromoterCenter on top
     * of it without finishing this one.
     */
    private void initTopBar() {
        // 设置标题
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       finish();
                    }
                });
        mTopBar.setTitle("商店详情");
        // 设置右边按钮，打开主页
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterStoreCheckDetail.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // Inflated with a null parent so it can be bound and its top bar set up before
        // setContentView attaches it.
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_store_check_detail, null);

        ButterKnife.bind(this, root);


        // Must come after bind, because it dereferences mTopBar.
        initTopBar();
        setContentView(root);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(PromoterStoreCheckDetail.this);

        // The caller must supply the StoreID and StoreName extras. StoreID keys both queries, the
        // map intent and the submissions, while StoreName is only passed on to the result screens.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreName = bundle.getString("StoreName");
        final String StoreID = bundle.getString("StoreID");
        TextView StoreIDtv = (TextView)  findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);
        final TextView ShowCounttv = (TextView)  findViewById(R.id.ShowCountTV);
        final ImageView StorePictureiv = (ImageView) findViewById(R.id.StorePictureIV);
        final TextView StoreNametv = (TextView)  findViewById(R.id.StoreNameTV);
        final TextView Phonetv = (TextView)  findViewById(R.id.PhoneTV);
        final TextView Mobiletv = (TextView)  findViewById(R.id.MobileTV);
        final TextView SignAddresstv = (TextView)  findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = (TextView)  findViewById(R.id.RegistAddressTV);
        final TextView Latitudetv = (TextView)  findViewById(R.id.LatitudeTV);
        final TextView Longitudetv = (TextView)  findViewById(R.id.LongitudeTV);

        Button ShowMapbt = (Button) findViewById(R.id.ShowMapBT);
        final TextView ShopHourstv = (TextView)  findViewById(R.id.ShopHoursTV);
        final TextView RegisterTimetv = (TextView)  findViewById(R.id.RegisterTimeTV);
        final TextView Membertv = (TextView)  findViewById(R.id.MemberTV);
        final TextView Ownertv = (TextView)  findViewById(R.id.OwnerTV);
        final TextView Descriptiontv = (TextView)  findViewById(R.id.DescriptionTV);
        final TextView TownIDtv = (TextView)  findViewById(R.id.TownIDTV);

        //引用Handler机制
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) //当有消息发送出来的时候就执行Handler的这个方法
            {
                super.handleMessage(msg);

                String TownID = msg.getData().getString("TownID");
                TownIDtv.setText(TownID);
                //首先查找本地的图片是否存在。
                String cachePath = AppConfig.LocalStorePicture+TownID+"/";
                String PictureName = msg.getData().getString("PictureName");
                String serverPath = "GetPicture/"+AppConfig.ServerStorePicture+TownID+"\\"+PictureName+".jpg";
                AsyncImageLoader imageLoader = new AsyncImageLoader();
                // A non-null return is shown at once. On null the logo placeholder is shown, and
                // the callback replaces it if it later receives a non-null drawable.
                Drawable cacheImage = imageLoader.loadDrawable(cachePath, PictureName, serverPath, new AsyncImageLoader.ImageCallback() {


                    // 如果第一次加载时下载图片，则通过ImageCallback接口得到该图片
                    public void imageCallback(Drawable imageDrawable, final String imageUrl) {
                        if (imageDrawable != null) {
                            StorePictureiv.setImageDrawable(imageDrawable);
                        }
                    }

                });

                if (cacheImage == null) {
                    StorePictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    StorePictureiv.setImageDrawable(cacheImage);
                }


                StoreNametv.setText(msg.getData().getString("StoreName"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                // Coordinates are shown as received, and the map button only checks that both are
                // non-empty.
                Latitudetv.setText(msg.getData().getString("sLatitude"));
                Longitudetv.setText(msg.getData().getString("sLongitude"));
                ShopHourstv.setText(msg.getData().getString("ShopHours"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                Membertv.setText(msg.getData().getString("MemberName"));
                Ownertv.setText(msg.getData().getString("OwnerName"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                String ShowCount = msg.getData().getString("ShowCount");
                ShowCounttv.setText(ShowCount);



            }
        };

        final TextView CheckFeetv = (TextView)  findViewById(R.id.CheckFeeTV);
        final TextView IsPaytv = (TextView)  findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView)  findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView)  findViewById(R.id.PayTimeTV);
        final TextView IsChecktv = (TextView)  findViewById(R.id.IsCheckTV);
        final TextView IsPasstv = (TextView)  findViewById(R.id.IsPassTV);
        final TextView PromoterNametv = (TextView)  findViewById(R.id.PromoterNameTV);
        final TextView CheckTimetv = (TextView)  findViewById(R.id.CheckTimeTV);

        //引用Handler机制
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) //当有消息发送出来的时候就执行Handler的这个方法
            {
                super.handleMessage(msg);


                CheckFeetv.setText(msg.getData().getString("CheckFee"));

                // Flags arrive as text: "1" shows 是, "0" shows 否, and anything else is shown
                // unchanged, so "2" stays "2". Once IsCheck reads 是, both Approve and Refuse are
                // blocked.
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));

                if(msg.getData().getString("IsCheck").equals("1")){
                    IsChecktv.setText("是");
                }else if(msg.getData().getString("IsCheck").equals("0")){
                    IsChecktv.setText("否");
                }else{
                    IsChecktv.setText(msg.getData().getString("IsCheck"));
                }

                if(msg.getData().getString("IsPass").equals("1")){
                    IsPasstv.setText("是");
                }else if(msg.getData().getString("IsPass").equals("0")){
                    IsPasstv.setText("否");
                }else{
                    IsPasstv.setText(msg.getData().getString("IsPass"));
                }

                PromoterNametv.setText(msg.getData().getString("PromoterName"));
                CheckTimetv.setText(msg.getData().getString("CheckTime"));

            }
        };


        // Both fetches start only when the device is connected. Otherwise the page keeps its
        // layout text and only a toast appears.
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(PromoterStoreCheckDetail.this)) {

            // One DataReturn instance is shared by both fetch threads.
            final DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//让handler在异步中处理，必须基于Looper进行编写。

                    //传入的参数是服务接口名称，需要和服务器中的接口名称相同。
                    String[] result = dataReturn.ReturnData("GetStoreDetailByStoreID201801/" + StoreID);

                    // Fields are read by fixed position in the reply: 0 is the picture name, 1 the
                    // store name, 6 longitude, 7 latitude, 12 town ID, 13 show count and 14
                    // description.
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PictureName", result[0]);
                    bundle.putString("StoreName", result[1]);
                    bundle.putString("Phone", result[2]);
                    bundle.putString("Mobile", result[3]);
                    bundle.putString("SignAddress", result[4]);
                    bundle.putString("RegistAddress", result[5]);
                    bundle.putString("sLongitude", result[6]);
                    bundle.putString("sLatitude", result[7]);
                    bundle.putString("ShopHours", result[8]);
                    bundle.putString("RegisterTime", result[9]);
                    bundle.putString("MemberName", result[10]);
                    bundle.putString("OwnerName", result[11]);
                    bundle.putString("TownID", result[12]);
                    bundle.putString("ShowCount", result[13]);
                    bundle.putString("Description", result[14]);
                    message.setData(bundle);
                    handler.sendMessage(message);

                    // Calling quit() before loop() makes loop() return at once, so this thread
                    // ends right after posting. It shows no toast, so it needs no running looper.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();


            // Runs in parallel with the detail fetch. The two handlers update separate views, so
            // their arrival order does not matter.
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//让handler在异步中处理，必须基于Looper进行编写。

                    //传入的参数是服务接口名称，需要和服务器中的接口名称相同。
                    String[] result = dataReturn.ReturnData("GetCheckInfoByStoreID/" + StoreID);

                    // An empty reply means handler2 is never called, and the check fields keep
                    // their layout text.
                    if(result.length>0){
                        Message message = handler2.obtainMessage();
                        Bundle bundle = new Bundle();

                        bundle.putString("CheckFee", result[0]);

                        bundle.putString("IsPay", result[1]);//要进行是和否的转换。

                        bundle.putString("PayOrderID", result[2]);
                        bundle.putString("PayTime", result[3]);
                        bundle.putString("IsCheck", result[4]);
                        bundle.putString("IsPass", result[5]);
                        bundle.putString("PromoterName", result[6]);
                        bundle.putString("CheckTime", result[7]);
                        message.setData(bundle);
                        handler2.sendMessage(message);
                    }


                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        // Only StoreID is passed to StoreMap. The coordinates read here just gate the launch, and
        // if either is empty the tap does nothing.
        ShowMapbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String Longitude = Longitudetv.getText().toString();
                String Latitude = Latitudetv.getText().toString();
                //没有坐标不允许查看地图。
                if(!Longitude.equals("")&&!Latitude.equals("")){
                    Intent intent = new Intent(PromoterStoreCheckDetail.this, StoreMap.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("StoreID", StoreID);//商户ID。
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }


            }
        });

        //点击拨打电话
        Phonetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                String phoneNumber = Phonetv.getText().toString().trim();
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission. A number that is empty after trimming does nothing.
                if(phoneNumber!=null&&!phoneNumber.equals("")){
                    Intent phone = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumber));
                    startActivity(phone);
                }

            }
        });


        //点击拨打电话
        Mobiletv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                String phoneNumber = Mobiletv.getText().toString().trim();

                // Same rule as the Phone field: a blank trimmed Mobile value is ignored.
                if(phoneNumber!=null&&!phoneNumber.equals("")){
                    Intent phone = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumber));
                    startActivity(phone);
                }


            }
        });




        // Each value lives in its own preferences file named after its key. A missing value reads
        // as an empty string and is still used in the access check and the submit paths.
        SharedPreferences PromoterIDPres = getSharedPreferences("PromoterID", MODE_PRIVATE);
        final String PromoterID = PromoterIDPres.getString("PromoterID", "");//参数2是没有值的时候返回的缺省值

        SharedPreferences PromoterNamePres = getSharedPreferences("PromoterName", MODE_PRIVATE);
        final String PromoterName = PromoterNamePres.getString("PromoterName", "");//参数2是没有值的时候返回的缺省值

        // Approve is blocked when the check field already reads 是. Otherwise it disables the
        // button, then verifies the promoter and submits the approval on a worker thread.
        final Button Agreebutton = (Button) findViewById(R.id.CheckAgreeBT);
        Agreebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首先检查是否已经审核过！
                if (IsChecktv.getText().toString().equals("是")) {
                    Toast.makeText(PromoterStoreCheckDetail.this, "该商店已审查！", Toast.LENGTH_LONG).show();
                } else {
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(PromoterStoreCheckDetail.this)) {
                        Toast.makeText(PromoterStoreCheckDetail.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Disabled before the thread starts so repeated taps cannot start a second
                        // submission. Nothing in this class makes it clickable again.
                        Agreebutton.setClickable(false);
                        //判断用户名是否有效。
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();//让handler在异步中处理，必须基于Looper进行编写。
                                // Registered right after prepare so onDestroy can quit this
                                // looper. The toasts below are queued on it and show only once
                                // Looper.loop() runs.
                                holdLooper();
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    //有效，允许通过！
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Path segments are PromoterID, PromoterName and StoreID
                                    // joined by slashes: for example P1, N1 and S9 give
                                    // PromoterCheckAgreeByStoreID/P1/N1/S9.
                                    String result = dataSubmit.SubmitData("PromoterCheckAgreeByStoreID/" + PromoterID + "/" + PromoterName + "/" + StoreID);

                                    // "OK" opens the approval result screen and "NO" shows a
                                    // failure toast. Any other reply shows nothing.
                                    if (result.equals("OK")) {
                                        Intent intent = new Intent(PromoterStoreCheckDetail.this, PromoterStoreCheckAgree.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("StoreID", StoreID);//商户ID。
                                        bundle2.putString("StoreName", StoreName);//商户名称。
                                        // Creator is read from the member view that handler fills,
                                        // so it carries whatever that view shows at this moment.
                                        bundle2.putString("Creator", Membertv.getText().toString());//创建者。
                                        intent.putExtras(bundle2);
                                        startActivity(intent);

                                    } else if (result.equals("NO")) {
                                        Toast.makeText(PromoterStoreCheckDetail.this, "很抱歉，更改商店信息失败了！", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    //无效
                                    Toast.makeText(PromoterStoreCheckDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }

                                // Keeps the thread alive so its toasts can show. It returns when
                                // onDestroy quits this looper, or at once if holdLooper already
                                // quit it.
                                Looper.loop();
                            }
                        });
                        thread.start();


                    } else {
                        Toast.makeText(PromoterStoreCheckDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });





        // Refuse mirrors Approve step for step, differing only in the submit path and the result
        // screen, PromoterStoreCheckRefuse.
        final Button Refusebutton = (Button) findViewById(R.id.CheckRefuseBT);
        Refusebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首先检查是否已经审核过！
                if (IsChecktv.getText().toString().equals("是")) {
                    Toast.makeText(PromoterStoreCheckDetail.this, "该商店已审查！", Toast.LENGTH_LONG).show();
                } else {
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(PromoterStoreCheckDetail.this)) {
                        Toast.makeText(PromoterStoreCheckDetail.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                        Refusebutton.setClickable(false);
                        //判断用户名是否有效。
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();//让handler在异步中处理，必须基于Looper进行编写。
                                holdLooper();
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    //有效，允许通过！
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Same segment order as the approval path: PromoterID,
                                    // PromoterName, StoreID.
                                    String result = dataSubmit.SubmitData("PromoterCheckRefuseByStoreID/" + PromoterID + "/" + PromoterName + "/" + StoreID);

                                    if (result.equals("OK")) {
                                        Intent intent = new Intent(PromoterStoreCheckDetail.this, PromoterStoreCheckRefuse.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("StoreID", StoreID);//商户ID。
                                        bundle2.putString("StoreName", StoreName);//商户名称。
                                        bundle2.putString("Creator", Membertv.getText().toString());//创建者。
                                        intent.putExtras(bundle2);
                                        startActivity(intent);

                                    } else if (result.equals("NO")) {
                                        Toast.makeText(PromoterStoreCheckDetail.this, "很抱歉，更改商店信息失败了！", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    //无效
                                    Toast.makeText(PromoterStoreCheckDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }

                                // Same lifetime as in the approve thread: the thread ends once its
                                // registered looper is quit.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterStoreCheckDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });











    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed and quitting the list under one lock means each worker either is in
        // the list and is quit here, or sees destroyed in holdLooper and quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
