/*
 * Shows one store verification record. onCreate reads a VerifyID from the launching intent and
 * starts a background thread that asks the server for that record. The thread packs the sixteen
 * returned fields into a Bundle, and a main-thread Handler writes them into the views. The two
 * certificate images load through AsyncImageLoader with the app logo shown until a picture is
 * ready, and 1/0 flags are shown as 是/否. The thread field is shared with onStop, which interrupts
 * it. Two buttons open the store page with the shown StoreID and StoreName, or the payment page
 * with the VerifyID.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.StoreCenter.StoreCenter;

public class MyVerifyDetail extends Activity {

    /**
     * The fetch thread started in onCreate, kept so onStop can interrupt it; it stays null when
     * there was no connection, and onStop sets it back to null.
     */
    Thread thread;

    //启动顶部背景色。
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化顶部导航栏。
    private void initTopBar() {
        // The left logo button only finishes this activity, returning to the screen that opened
        // it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("验证详情");
        // The right overflow button opens ReturnCenter on top of this screen without finishing it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVerifyDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        //获取layout view
        View mlayout_view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_verify_detail, null);
        // Binding runs on the inflated view before setContentView and must come before initTopBar,
        // which uses the mTopBar field that binding fills.
        ButterKnife.bind(this, mlayout_view);

        initTopBar();
        // The findViewById calls below search the content view, so they only work after this call.
        setContentView(mlayout_view);

        //验证登录
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(MyVerifyDetail.this);

        //接收数据和控件
        String VerifyID;
        // The extras must carry a VerifyID string; it is shown at once and is the only key sent in
        // the server request.
        Bundle bundle = this.getIntent().getExtras();
        VerifyID = bundle.getString("VerifyID");
        // A final copy is needed so the anonymous fetch Runnable and the pay button listener can
        // capture the value.
        final String VerifyID2 = VerifyID;

        final TextView VerifyIDTV = (TextView) findViewById(R.id.VerifyIDTV);
        VerifyIDTV.setText(VerifyID);
        final ImageView StoreLicenseiv = (ImageView) findViewById(R.id.StoreLicenseIV);
        final ImageView OwnerCertifyiv = (ImageView) findViewById(R.id.OwnerCertifyIV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        final TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        final TextView Creatortv = (TextView) findViewById(R.id.CreatorTV);
        final TextView Membertv = (TextView) findViewById(R.id.MemberTV);
        final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);
        final TextView VerifyFeetv = (TextView) findViewById(R.id.VerifyFeeTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView IsVerifytv = (TextView) findViewById(R.id.IsVerifyTV);
        final TextView IsAdmintv = (TextView) findViewById(R.id.IsAdminTV);
        final TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        final TextView VerifyTimetv = (TextView) findViewById(R.id.VerifyTimeTV);

        //获取数据
        handler = new Handler() {
            // A Handler built with no looper argument on the main thread binds to the main looper,
            // so this runs on the UI thread and may touch the views captured above. It reads back
            // the keys the fetch thread put into the Bundle.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                // For TownID 12 and StoreLicense abc, the local folder is
                // AppConfig.LocalStoreLicense + "12/" and the server path is "GetPicture/" +
                // AppConfig.ServerStoreLicense + "12\abc.jpg", with a backslash before the file
                // name on the server side.
                String LocalStoreLicensePath = AppConfig.LocalStoreLicense + TownID + "/";
                String StoreLicense = msg.getData().getString("StoreLicense");
                String ServerStoreLicensePath = "GetPicture/" + AppConfig.ServerStoreLicense + TownID + "\\" + StoreLicense + ".jpg";
                // The return value is used at once, and the callback sets the view later, but only
                // when it receives a non-null drawable.
                Drawable StoreLicensedb = new AsyncImageLoader().loadDrawable(LocalStoreLicensePath, StoreLicense, ServerStoreLicensePath, new AsyncImageLoader.ImageCallback() {//更新图片
                    @Override
                    public void imageCallback(Drawable drawable, String imageUrl) {
                        if (drawable != null) {
                            StoreLicenseiv.setImageDrawable(drawable);
                        }
                    }
                });
                // A null immediate result leaves the logo in place as a placeholder until the
                // callback replaces it.
                if (StoreLicensedb == null) {
                    StoreLicenseiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    StoreLicenseiv.setImageDrawable(StoreLicensedb);
                }

                // The owner certificate follows the same local-then-server lookup with its own
                // folders, sharing the same TownID.
                String LocalOwnerCertifyPath = AppConfig.LocalOwnerCertify + TownID + "/";
                String OwnerCertify = msg.getData().getString("OwnerCertify");
                String ServerOwnerCertifyPath = "GetPicture/" + AppConfig.ServerOwnerCertify + TownID + "\\" + OwnerCertify + ".jpg";
                Drawable OwnerCertifydb = new AsyncImageLoader().loadDrawable(LocalOwnerCertifyPath, OwnerCertify, ServerOwnerCertifyPath, new AsyncImageLoader.ImageCallback() {//更新图片
                    @Override
                    public void imageCallback(Drawable drawable, String imageUrl) {
                        if (drawable != null) {
                            OwnerCertifyiv.setImageDrawable(drawable);
                        }
                    }
                });
                // Same placeholder rule as the store license image.
                if (OwnerCertifydb == null) {
                    OwnerCertifyiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    OwnerCertifyiv.setImageDrawable(OwnerCertifydb);
                }

                // Plain text fields are copied from the reply as received, with no formatting.
                StoreIDtv.setText(msg.getData().getString("StoreID"));

                StoreNametv.setText(msg.getData().getString("StoreName"));

                Creatortv.setText(msg.getData().getString("Creator"));

                Membertv.setText(msg.getData().getString("Member"));

                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));

                VerifyFeetv.setText(msg.getData().getString("VerifyFee"));

                // Flags map "1" to 是 and "0" to 否; any other value, say "2", is shown as received.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else {
                    if (msg.getData().getString("IsPay").equals("0")) {
                        IsPaytv.setText("否");
                    } else {
                        IsPaytv.setText(msg.getData().getString("IsPay"));
                    }
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));

                PayTimetv.setText(msg.getData().getString("PayTime"));

                // IsVerify uses the same 1/0 mapping as IsPay.
                if (msg.getData().getString("IsVerify").equals("1")) {
                    IsVerifytv.setText("是");
                } else {
                    if (msg.getData().getString("IsVerify").equals("0")) {
                        IsVerifytv.setText("否");
                    } else {
                        IsVerifytv.setText(msg.getData().getString("IsVerify"));
                    }
                }

                // IsAdmin uses the same 1/0 mapping as well.
                if (msg.getData().getString("IsAdmin").equals("1")) {
                    IsAdmintv.setText("是");
                } else {
                    if (msg.getData().getString("IsAdmin").equals("0")) {
                        IsAdmintv.setText("否");
                    } else {
                        IsAdmintv.setText(msg.getData().getString("IsAdmin"));
                    }
                }

                PromoterNametv.setText(msg.getData().getString("PromoterName"));
                VerifyTimetv.setText(msg.getData().getString("VerifyTime"));
            }
        };

        //获取数据。
        GetNetState gn = new GetNetState();
        // With no connection no request is made, only a toast is shown, and the views keep their
        // layout text.
        if (gn.IsConnected(this) == true) {
            //参数VerifyID
            //StoreLicense,OwnerCertify,TownID,StoreID,StoreName,Creator,Member,RegisterTime,VerifyFee,IsPay,PayOrderID,PayTime,IsVerify,IsAdmin,PromoterName,VerifyTime
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this thread a looper of its own before any other work
                    // runs on it.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The request path is the endpoint name, a slash and the VerifyID. ReturnData
                    // hands back its reply directly, so the network work stays on this thread and
                    // off the UI thread.
                    String[] result = dr.ReturnData("GetVerifyDetailByVerifyID202115/" + VerifyID2);
                    // A null reply or one shorter than the 16 fields read is dropped, and the views
                    // keep their layout text.
                    if (result == null || result.length < 16) {
                        return;
                    }
                    // obtainMessage takes a Message from the pool that is already targeted at
                    // handler.
                    Message msg = handler.obtainMessage();
                    Bundle dt = new Bundle();
                    // Indexes 0 to 15 fix the order of the reply; a change in the server's field
                    // order means changing these lines and the keys the handler reads.
                    dt.putString("StoreLicense", result[0]);
                    dt.putString("OwnerCertify", result[1]);
                    dt.putString("TownID", result[2]);
                    dt.putString("StoreID", result[3]);
                    dt.putString("StoreName", result[4]);
                    dt.putString("Creator", result[5]);
                    dt.putString("Member", result[6]);
                    dt.putString("RegisterTime", result[7]);
                    dt.putString("VerifyFee", result[8]);
                    dt.putString("IsPay", result[9]);
                    dt.putString("PayOrderID", result[10]);
                    dt.putString("PayTime", result[11]);
                    dt.putString("IsVerify", result[12]);
                    dt.putString("IsAdmin", result[13]);
                    dt.putString("PromoterName", result[14]);
                    dt.putString("VerifyTime", result[15]);

                    msg.setData(dt);
                    // The Bundle is queued for handleMessage on the main thread, so the views are
                    // never touched from this thread.
                    handler.sendMessage(msg);
                    // The looper is quit before loop() is called, so loop() returns at once and
                    // the thread ends right after posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button StoreBT = (Button) findViewById(R.id.StoreBT);
        StoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //参数StoreID,StoreName
                Intent intent = new Intent(MyVerifyDetail.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                // Values are read from the views at click time, so a click before the reply
                // arrives sends the layout's initial text.
                bundle.putString("StoreID", StoreIDtv.getText().toString());
                bundle.putString("StoreName", StoreNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Only the VerifyID is passed on; MyVerifyDetailPay reads TownID and MemberID from
        // preferences itself.
        Button PayBT = (Button) findViewById(R.id.PayBT);// 验证支付
        PayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVerifyDetail.this, MyVerifyDetailPay.class);
                intent.putExtra("VerifyID", VerifyID2);
                startActivity(intent);
            }
        });
    }

    /**
     * Assigned in onCreate before the fetch thread starts; the thread reads this field to obtain
     * and send its message.
     */
    Handler handler;

    /**
     * Passes straight through; the left top-bar button and the default back action both end here.
     */
    @Override
    public void finish() {
        //结束
        super.finish();
    }

    @Override
    protected void onPause() {
        //暂停
        super.onPause();
    }

    @Override
    protected void onStop() {
        //停止
        super.onStop();
        // interrupt() only sets the thread's interrupt flag. Clearing the field afterwards makes a
        // later onStop skip this block.
        if (thread != null) {
            //中断线程
            thread.interrupt();
            thread = null;

        }
    }

    @Override
    protected void onDestroy() {
        //销毁
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu comes from the shared app_menu resource, and returning true lets it
        // show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu.ShowMenu, and returning true marks it as handled
        // here.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }

}
