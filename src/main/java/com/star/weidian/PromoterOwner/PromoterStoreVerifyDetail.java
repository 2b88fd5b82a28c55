/*
 * Shows one store verification request, named by the `VerifyID` extra, and lets a logged-in
 * promoter agree to it or refuse it. `onCreate` starts three background threads. The first stores
 * the store and member identity in fields. The second sends the licence and owner-certificate file
 * names to `handler1`, which loads both pictures. The third sends fee, payment and verification
 * status to `handler2`, which fills the text views. The Agree and Refuse buttons read those fields
 * and views, so they rely on the loads having finished. Each button submits its decision on
 * another thread and, on an OK reply, opens a success or failure screen. A top bar and an options
 * menu lead back to the promoter centre, to the home page or out of the app.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class PromoterStoreVerifyDetail extends Activity {

    /**
     * Both handlers are created in `onCreate` on the main thread, so their `handleMessage` runs
     * there and may update views.
     */
    Handler handler1;
    Handler handler2;
    /**
     * Holds the thread started by the Agree or Refuse button. `onStop` interrupts this one only.
     */
    Thread thread;
    /**
     * Assigned twice in `onCreate`. After that it refers to the picture-name thread, while the
     * first thread keeps running without a reference.
     */
    Thread thread1;
    Thread thread2;
    /**
     * These four fields are filled from the `PromoterGetVerifyInfo` reply by the first background
     * thread. They stay empty strings until that thread finishes. The Agree button builds its
     * follow-up URLs from them, and both buttons pass the store and member names on.
     */
    private String StoreID = "";
    private String StoreName = "";
    private String MemberName = "";
    private String MemberID = "";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //设置标题栏的方法
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店验证详情");
        // Opens `ReturnPromoterCenter` without finishing this screen, so it stays on the back
        // stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterStoreVerifyDetail.this,ReturnPromoterCenter.class);
                PromoterStoreVerifyDetail.this.startActivity(intent);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明效果
        QMUIStatusBarHelper.translucent(this);
        //获取页面的view对象
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterowner_store_verify_detail, null);
        //启用ButterKnife框架库
        ButterKnife.bind(this, rootView);
        // ButterKnife has just bound `mTopBar` from the inflated view, so the top bar can be built
        // before that same view becomes the content view.
        initTopBar();
        setContentView(rootView);
        //登陆验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(PromoterStoreVerifyDetail.this);

        //获取验证ID
        Bundle bunde = this.getIntent().getExtras();
        // `getExtras()` returns null when the starting Intent carries no extras, so whoever starts
        // this screen must put `VerifyID` into the Intent.
        final String VerifyID = bunde.getString("VerifyID");

        //网络检测类
        GetNetState getNetState1 = new GetNetState();
        if (getNetState1.IsConnected(PromoterStoreVerifyDetail.this)) {
            //建立线程服务，用于连接数据库
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper prepared here is quit before `loop()` is entered, so `loop()`
                    // returns at once and the thread ends after the work above it.
                    Looper.prepare();
                    //返回数据获取工具包实例
                    DataReturn td = new DataReturn();
                    String UrlPost = "PromoterGetVerifyInfo/" + VerifyID;
                    // The reply is read by position: 0 is the store ID, 1 the store name, 2 the
                    // member ID and 3 the member name. It must hold at least four entries.
                    String[] ReadString = td.ReturnData(UrlPost);
                    StoreID = ReadString[0];
                    StoreName = ReadString[1];
                    MemberID = ReadString[2];
                    MemberName = ReadString[3];
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread1.start();
        } else {
            Toast.makeText(PromoterStoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }

        //用户读取
        SharedPreferences PromoterInfo = getSharedPreferences("PromoterName", MODE_PRIVATE);
        // The saved promoter name, or an empty string when none was saved. Every worker passes it
        // to `PromoterAccessByName` before talking to the server.
        final String PromoterName = PromoterInfo.getString("PromoterName", "");

        final ImageView StoreLicenseiv = (ImageView) findViewById(R.id.StoreLicenseIV);
        final TextView StoreLicensetv = (TextView) findViewById(R.id.StoreLicenseTV);
        final ImageView OwnerCertifyiv = (ImageView) findViewById(R.id.OwnerCertifyIV);
        final TextView OwnerCertifytv = (TextView) findViewById(R.id.OwnerCertifyTV);
        //handler作用：用于线程之间的通信
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread with a Bundle holding `TownID`, `StoreLicense` and
                // `OwnerCertify`, and shows each picture with its file name beside it.
                super.handleMessage(msg);
                //获取城镇ID
                String TownID = msg.getData().getString("TownID");
                // For example, town ID 7 and file name lic give the local folder
                // `LocalStoreLicense` + "7/" and the server path "GetPicture/" +
                // `ServerStoreLicense` + "7\lic.jpg". The owner certificate below follows the same
                // pattern.
                String local_imgFolder = AppConfig.LocalStoreLicense + TownID + "/";
                //获取营业执照图片文件名字
                String server_url = msg.getData().getString("StoreLicense");
                String server_imgFolder = "GetPicture/" + AppConfig.ServerStoreLicense + TownID + "\\" + server_url + ".jpg";
                // 调用异步加载图片类的方法，加下载入图片
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // A fresh loader is used for each picture. The callback sets the one fixed
                // `ImageView` directly, because this screen has a single view per picture.
                Drawable catalogImg = asyncImageLoader.loadDrawable(local_imgFolder, server_url, server_imgFolder, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {

                        if (imageDrawable != null) {
                            StoreLicenseiv.setImageDrawable(imageDrawable);
                        }
                    }
                });

                //将返回得到的Draw对象显示在图片控件中；
                if (catalogImg == null) {
                    // The logo stands in until the callback delivers the licence picture, if it
                    // ever does.
                    StoreLicenseiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    StoreLicenseiv.setImageDrawable(catalogImg);
                }
                // The file name is also kept in this `TextView`. The Agree button later reads it
                // back to send it to the server, so it must be filled before Agree is tapped.
                StoreLicensetv.setText(server_url);
                String local_imgFolder1 = AppConfig.LocalOwnerCertify + TownID + "/";
                //获取店主证件图片文件名字
                String server_url1 = msg.getData().getString("OwnerCertify");
                String server_imgFolder1 = "GetPicture/" + AppConfig.ServerOwnerCertify + TownID + "\\" + server_url1 + ".jpg";
                // 调用异步加载图片类的方法，加下载入图片
                AsyncImageLoader asyncImageLoader1 = new AsyncImageLoader();
                Drawable catalogImg1 = asyncImageLoader1.loadDrawable(local_imgFolder1, server_url1, server_imgFolder1, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {

                        if (imageDrawable != null) {
                            OwnerCertifyiv.setImageDrawable(imageDrawable);
                        }
                    }
                });

                //将返回得到的Draw对象显示在图片控件中；
                if (catalogImg1 == null) {
                    OwnerCertifyiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    OwnerCertifyiv.setImageDrawable(catalogImg1);
                }
                OwnerCertifytv.setText(server_url1);
            }
        };

        //获取商店具体信息获得信息
        //网络检测类
        GetNetState getNetState = new GetNetState();
        // Each load checks the network separately, so one load may start while another reports no
        // connection.
        if (getNetState.IsConnected(PromoterStoreVerifyDetail.this)) {
            //建立线程服务，用于连接数据库
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //访问检测
                    PromoterAccess promoterAccess = new PromoterAccess();
                    // The request is sent only while the saved promoter name passes the access
                    // check. Otherwise a toast is posted to the main thread and no message reaches
                    // `handler1`.
                    if (promoterAccess.PromoterAccessByName(PromoterName)) {
                        //返回数据获取工具包实例
                        DataReturn td = new DataReturn();
                        String UrlPost = "PromoterGetVerifyPictureName/" + VerifyID;
                        // Reply entries by position: 0 is the licence file name, 1 the
                        // owner-certificate file name and 2 the town ID.
                        String[] ReadString = td.ReturnData(UrlPost);
                        //将获取的数据放在消息中，传递给handler
                        Message msg = handler1.obtainMessage();
                        // The Bundle keys set here must match the keys `handler1` reads.
                        Bundle mbundle = new Bundle();
                        mbundle.putString("StoreLicense", ReadString[0]);
                        mbundle.putString("OwnerCertify", ReadString[1]);
                        mbundle.putString("TownID", ReadString[2]);
                        msg.setData(mbundle);
                        handler1.sendMessage(msg);
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(PromoterStoreVerifyDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread1.start();
        } else {
            Toast.makeText(PromoterStoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }


        final TextView VerifyFeetv = (TextView) findViewById(R.id.VerifyFeeTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView IsVerifytv = (TextView) findViewById(R.id.IsVerifyTV);
        final TextView IsAdmintv = (TextView) findViewById(R.id.IsAdminTV);
        final TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        final TextView VerifyTimetv = (TextView) findViewById(R.id.VerifyTimeTV);
        //handler作用：用于线程之间的通信
        handler2 = new Handler() {
            // Fills the status views from the Bundle. Each of IsPay, IsVerify and IsAdmin is shown
            // as 是 for "1" and 否 for "0"; any other value is shown as the raw text, so "2" stays
            // "2". Each flag must be present in the Bundle, since `equals` is called on it.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //设置对应的空间对象中的内容与数据库中的对应
                VerifyFeetv.setText(msg.getData().getString("VerifyFee"));
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                // The 是 written here for IsVerify is the text both buttons test before they will
                // send a decision.
                if (msg.getData().getString("IsVerify").equals("1")) {
                    IsVerifytv.setText("是");
                } else if (msg.getData().getString("IsVerify").equals("0")) {
                    IsVerifytv.setText("否");
                } else {
                    IsVerifytv.setText(msg.getData().getString("IsVerify"));
                }
                if (msg.getData().getString("IsAdmin").equals("1")) {
                    IsAdmintv.setText("是");
                } else if (msg.getData().getString("IsAdmin").equals("0")) {
                    IsAdmintv.setText("否");
                } else {
                    IsAdmintv.setText(msg.getData().getString("IsAdmin"));
                }
                PromoterNametv.setText(msg.getData().getString("PromoterName"));
                VerifyTimetv.setText(msg.getData().getString("VerifyTime"));
            }
        };
        //获取验证具体信息
        //网络检测类
        GetNetState getNetState2 = new GetNetState();
        // This third load runs alongside the other two, and none waits for another. `handler1`,
        // `handler2` and the field writes can therefore finish in any order.
        if (getNetState2.IsConnected(PromoterStoreVerifyDetail.this)) {
            //建立线程服务，用于连接数据库
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //访问检测
                    PromoterAccess promoterAccess = new PromoterAccess();
                    if (promoterAccess.PromoterAccessByName(PromoterName)) {
                        //返回数据获取工具包实例
                        DataReturn td = new DataReturn();
                        String UrlPost = "PromoterGetVerifyInfoByVerifyID/" + VerifyID;
                        // Reply entries 0 to 7 are, in order: fee, paid flag, pay order ID, pay
                        // time, verified flag, admin flag, promoter name and verify time.
                        String[] ReadString = td.ReturnData(UrlPost);
                        //将获取的数据放在消息中，传递给handler
                        Message msg = handler2.obtainMessage();
                        // Delivered to `handler2` on the main thread, which turns the flags into 是
                        // or 否.
                        Bundle mbundle = new Bundle();
                        mbundle.putString("VerifyFee", ReadString[0]);
                        mbundle.putString("IsPay", ReadString[1]);
                        mbundle.putString("PayOrderID", ReadString[2]);
                        mbundle.putString("PayTime", ReadString[3]);
                        mbundle.putString("IsVerify", ReadString[4]);
                        mbundle.putString("IsAdmin", ReadString[5]);
                        mbundle.putString("PromoterName", ReadString[6]);
                        mbundle.putString("VerifyTime", ReadString[7]);
                        msg.setData(mbundle);
                        handler2.sendMessage(msg);
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(PromoterStoreVerifyDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread2.start();
        } else {
            Toast.makeText(PromoterStoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }

        //用户读取
        SharedPreferences PromoterInfo1 = getSharedPreferences("PromoterID", MODE_PRIVATE);
        // The saved promoter ID, or empty when none was saved. It is the first path segment of
        // both decision URLs.
        final String PromoterID = PromoterInfo1.getString("PromoterID", "");

        Button Agreebutton = (Button) findViewById(R.id.AgreeBT);
        Agreebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the displayed text, not server data. Until `handler2` has filled this
                // view, its text is not 是, so a decision can still be sent.
                if (IsVerifytv.getText().toString().equals("是")) {
                    Toast.makeText(PromoterStoreVerifyDetail.this, "该商店已验证！", Toast.LENGTH_LONG).show();
                } else {
                    //网络检测类
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(PromoterStoreVerifyDetail.this)) {
                        // The button stays unclickable for the rest of this screen's life,
                        // including after a NO reply or a failed access check.
                        v.setClickable(false);
                        //建立线程服务，用于连接数据库
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                //访问检测
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    //返回数据获取工具包实例
                                    DataSubmit td = new DataSubmit();
                                    // For example, promoter ID 3, name p and verify ID 9 give
                                    // "PromoterAgreeStoreVerify/3/p/9".
                                    String UrlPost = "PromoterAgreeStoreVerify/" + PromoterID + "/" + PromoterName + "/" + VerifyID;
                                    //数据抓取到res
                                    String res = td.SubmitData(UrlPost);
                                    // Only an exact "OK" or "NO" reply is handled; any other reply
                                    // ends the thread with no message. `res` must not be null,
                                    // since `equals` is called on it.
                                    if (res.equals("OK")) {
                                        // The file names are read back from the TextViews that
                                        // `handler1` filled, and the member and store values come
                                        // from the fields the first thread filled. Both loads need
                                        // to have finished for these URLs to carry real values.
                                        String StoreLicenseFileName = StoreLicensetv.getText().toString();
                                        String OwnerCertifyFileName = OwnerCertifytv.getText().toString();
                                        String UrlPost1 = "PromoterChangeStoreOwnerName/" + MemberID + "/" + MemberName + "/" + StoreLicenseFileName + "/" + OwnerCertifyFileName + "/" + StoreID;
                                        // The three follow-up updates run one after another in
                                        // this order, and their replies are not examined.
                                        td.SubmitData(UrlPost1);
                                        String UrlPost2 = "PromoterChangeLeavewordOwnerName/" + MemberName + "/" + StoreID;
                                        td.SubmitData(UrlPost2);
                                        String UrlPost3 = "PromoterChangeMemberIsOwner/" + MemberID;
                                        td.SubmitData(UrlPost3);


                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyDetail.this, "修改商店验证为同意成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        //页面跳转效果;
                                        Intent intent = new Intent(PromoterStoreVerifyDetail.this, PromoterStoreVerifySuccess.class);
                                        // Passes the verify ID, store name and member name to the
                                        // success screen. This activity is not finished, so it
                                        // stays on the back stack.
                                        Bundle mbundle = new Bundle();
                                        mbundle.putString("VerifyID", VerifyID);
                                        mbundle.putString("StoreName", StoreName);
                                        mbundle.putString("MemberName", MemberName);
                                        intent.putExtras(mbundle);
                                        PromoterStoreVerifyDetail.this.startActivity(intent);

                                    } else if (res.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyDetail.this, "修改商店验证为同意失败了！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterStoreVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });

                        thread.start();
                    } else {
                        Toast.makeText(PromoterStoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });


        Button Refusebutton = (Button) findViewById(R.id.RefuseBT);
        Refusebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsVerifytv.getText().toString().equals("是")) {
                    Toast.makeText(PromoterStoreVerifyDetail.this, "该商店已验证！", Toast.LENGTH_LONG).show();
                } else {
                    //网络检测类
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(PromoterStoreVerifyDetail.this)) {
                        // As with Agree, the button stays disabled after this tap whatever the
                        // outcome.
                        v.setClickable(false);
                        //建立线程服务，用于连接数据库
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                //访问检测
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    //返回数据获取工具包实例
                                    DataSubmit td = new DataSubmit();
                                    // Refusing sends this single request; no store, leave-word or
                                    // member updates follow it.
                                    String UrlPost = "PromoterRefustStoreVerify/" + PromoterID + "/" + PromoterName + "/" + VerifyID;
                                    //数据抓取到res
                                    String res = td.SubmitData(UrlPost);
                                    // As with Agree, only an exact "OK" or "NO" reply produces a
                                    // message.
                                    if (res.equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyDetail.this, "修改商店验证为拒绝成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        //页面跳转效果;
                                        Intent intent = new Intent(PromoterStoreVerifyDetail.this, PromoterStoreVerifyFailure.class);
                                        // The failure screen receives the same three extras as the
                                        // success screen.
                                        Bundle mbundle = new Bundle();
                                        mbundle.putString("VerifyID", VerifyID);
                                        mbundle.putString("StoreName", StoreName);
                                        mbundle.putString("MemberName", MemberName);
                                        intent.putExtras(mbundle);
                                        PromoterStoreVerifyDetail.this.startActivity(intent);

                                    } else if (res.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyDetail.this, "修改商店验证为拒绝失败了！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterStoreVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });

                        thread.start();
                    } else {
                        Toast.makeText(PromoterStoreVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

                    }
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
    //onStop()生命周期:当页面进入后台时,我们应当释放资源,停止动画

    @Override
    protected void onStop() {
        super.onStop();
        // Only the decision thread is interrupted; the three load threads are left to run.
        // `interrupt()` sets the thread's interrupt flag and throws only from calls that wait
        // interruptibly.
        if (thread != null) {
            thread.interrupt();  //此处停止线程的方法有threads.stop()和
            //threads.interrupt()，以interrupt()为最佳，
            //因为它能够使处在休眠状态中的线程抛
            //出异常，而stop()不能。
            thread = null;
        }

    }
    //调用对象销毁时调用的方法
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /************************************************************
     * 设置按钮要显示的图片///1、定义菜单视图对象*
     *************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取菜单视图对象，//将布局文件的内容放在menu中
        getMenuInflater().inflate(R.menu.promoter, menu);
        return true;    //返回值必须为true
    }
    //2、实现菜单的选项功能//传入参数：此时传入的参数必须是菜单的item项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //判断菜单选择项，
        if (item.getItemId() == R.id.sub_item1) {
            // Opens the promoter centre on top of this screen without finishing it.
            startActivity(new Intent(this, PromoterPromoterCenter.class));
        } else if (item.getItemId() == R.id.sub_item2) {
            // Asks before going to the `WeiDian` home screen; Cancel does nothing.
            new android.app.AlertDialog.Builder(this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        //响应确定返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            PromoterStoreVerifyDetail.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        //取消返回首页
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

        } else if (item.getItemId() == R.id.sub_item3) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        //响应确定退出按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the user to the device home screen and then ends the whole
                            // process with `System.exit(0)`, closing every screen of the app.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PromoterStoreVerifyDetail.this.startActivity(intent);
                            System.exit(0);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        //取消退出系统
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

        }

        // Returns true for every item, including ones not matched above, so the selection is
        // always reported as handled.
        return true;
    }
}
