/*
 * Shows the details of one verification record: two certificate pictures with their names, and
 * eight status fields. onCreate binds the top bar, reads VerifyID from the launching intent and
 * the promoter name from preferences, then, if the network is up, starts two independent worker
 * threads. Each thread checks the promoter name with PromoterAccess and fetches a positional
 * string array from DataReturn. It hands that array in a Bundle to its own Handler, which was
 * created on the UI thread and so fills the views there. onDestroy quits any worker looper that is
 * still running.
 */
package com.star.weidian.PromoterOwner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

@SuppressLint("HandlerLeak")
public class PromoterMyVerifyDetail extends Activity {

    /**
     * Only thread1 and thread2 are assigned in this class; the loopers are volatile because the
     * worker threads write them and onDestroy reads them on the UI thread.
     */
    Thread thread, thread1, thread2;
    Handler handler1, handler2;
    volatile Looper looper1, looper2;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化标题栏
    private void initTopBar() {
        //设置logo
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            // The left logo button simply closes this screen and returns to whatever activity
            // started it.
            public void onClick(View v) {
                finish();
            }
        });

        //设置标题
        mTopBar.setTitle("我的验证详情");

        //设置文本菜单
        mTopBar
                .addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right overflow button opens ReturnPromoterCenter on top of this
                        // screen without finishing it.
                        Intent i = new Intent(PromoterMyVerifyDetail.this, ReturnPromoterCenter.class);
                        startActivity(i);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        QMUIStatusBarHelper.translucent(PromoterMyVerifyDetail.this);
        //设置布局
        View layoutView = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_verify_detail, null);
        // Binding against the inflated layoutView, before setContentView, is what makes mTopBar
        // non-null in time for initTopBar on the next step.
        ButterKnife.bind(this, layoutView);
        //设置自定义标题栏
        initTopBar();
        //加载布局文件
        setContentView(layoutView);

        //登陆验证
        LoginVerify lv = new LoginVerify();
        lv.PromoterLoginVerify(PromoterMyVerifyDetail.this);

        //初始数据
        Bundle bundle = this.getIntent().getExtras();
        // VerifyID is the only extra used below; it is final because both worker threads capture
        // it to build their request paths.
        final String VerifyID = bundle.getString("VerifyID");
        String StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");
        String MemberName = bundle.getString("MemberName");
        String MemberID = bundle.getString("MemberID");
        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        // The name saved under the PromoterName preference, or an empty string if none was saved,
        // is what PromoterAccessByName checks in both threads.
        final String PromoterName = sp.getString("PromoterName", "");

        //证件照片
        final ImageView StoreLicenseiv = (ImageView) findViewById(R.id.StoreLicenseIV);
        final TextView StoreLicensetv = (TextView) findViewById(R.id.StoreLicenseTV);
        final ImageView OwnerCertifyiv = (ImageView) findViewById(R.id.OwnerCertifyIV);
        final TextView OwnerCertifytv = (TextView) findViewById(R.id.OwnerCertifyTV);
        // Created on the main thread during onCreate, so handleMessage runs on the UI thread and
        // may touch the views captured above; it expects TownID, StoreLicense and OwnerCertify in
        // the message data.
        handler1 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String TownID = msg.getData().getString("TownID");

                //营业执照照片
                String StoreLicenseCacheDir = AppConfig.LocalStoreLicense + TownID + "/";
                String StoreLicense = msg.getData().getString("StoreLicense");
                // The server path joins town and file with a backslash: for TownID 12 and picture
                // name abc this is GetPicture/ + the ServerStoreLicense prefix + 12\abc.jpg.
                String StoreLicenseUrl = "GetPicture/" + AppConfig.ServerStoreLicense + TownID + "\\" + StoreLicense + ".jpg";
                AsyncImageLoader aiop0 = new AsyncImageLoader();
                Drawable pcStoreLicense = aiop0.loadDrawable(StoreLicenseCacheDir, StoreLicense, StoreLicenseUrl, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            StoreLicenseiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // A null return shows the logo as a placeholder; the callback above replaces it
                // later only if it delivers a non-null drawable.
                if (pcStoreLicense == null) {
                    StoreLicenseiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    StoreLicenseiv.setImageDrawable(pcStoreLicense);
                }
                // The label shows the raw picture name taken from the server reply.
                StoreLicensetv.setText(StoreLicense);

                //店主照片
                String OwnerCertifyCacheDir = AppConfig.LocalOwnerCertify + TownID + "/";
                String OwnerCertify = msg.getData().getString("OwnerCertify");
                String OwnerCertifyUrl = "GetPicture/" + AppConfig.ServerOwnerCertify + TownID + "\\" + OwnerCertify + ".jpg";
                AsyncImageLoader aiop = new AsyncImageLoader();
                Drawable pc = aiop.loadDrawable(OwnerCertifyCacheDir, OwnerCertify, OwnerCertifyUrl, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            OwnerCertifyiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (pc == null) {
                    OwnerCertifyiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    OwnerCertifyiv.setImageDrawable(pc);
                }
                OwnerCertifytv.setText(OwnerCertify);
            }
        };
        GetNetState st1 = new GetNetState();
        // The network is checked once; when offline only a toast is shown and nothing is retried,
        // so the pictures keep their layout defaults.
        if (st1.IsConnected(this) == true) {
            thread1 = new Thread(new Runnable() {
                public void run() {
                    // A Looper is prepared so this worker thread can show the Toast in the else
                    // branch, which needs a looper thread; storing it in looper1 lets onDestroy
                    // stop it.
                    Looper.prepare();
                    looper1 = Looper.myLooper();
                    PromoterAccess pv = new PromoterAccess();
                    // The name is checked again on every load, before any verification data is
                    // requested.
                    if (pv.PromoterAccessByName(PromoterName) == true) {
                        DataReturn dr = new DataReturn();
                        // The reply is positional: index 0 is the store licence picture name, 1
                        // the owner certificate picture name, 2 the town ID.
                        String[] pps = dr.ReturnData("PromoterGetVerifyPictureName/" + VerifyID);
                        Message msg = handler1.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("StoreLicense", pps[0]);
                        b.putString("OwnerCertify", pps[1]);
                        b.putString("TownID", pps[2]);
                        msg.setData(b);
                        handler1.sendMessage(msg);
                        // Quitting before Looper.loop below makes that loop return at once, so on
                        // this path the thread ends right after sending.
                        Looper.myLooper().quit();
                    } else {
                        // On this path the looper is not quit, so Looper.loop keeps the thread
                        // alive to handle the toast until onDestroy calls looper1.quit.
                        Toast.makeText(PromoterMyVerifyDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();

                }
            });
            thread1.start();

        } else {
            Toast.makeText(PromoterMyVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //信息详情
        final TextView VerifyFeetv = (TextView) findViewById(R.id.VerifyFeeTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView IsVerifytv = (TextView) findViewById(R.id.IsVerifyTV);
        final TextView IsAdmintv = (TextView) findViewById(R.id.IsAdminTV);
        final TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        final TextView VerifyTimetv = (TextView) findViewById(R.id.VerifyTimeTV);
        // Also bound to the UI thread; it fills the eight text fields from the Bundle built by
        // thread2.
        handler2 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                VerifyFeetv.setText(msg.getData().getString("VerifyFee"));
                // The flags arrive as strings: 1 shows 是 (yes), 0 shows 否 (no), and any other
                // value is shown unchanged; IsVerify and IsAdmin below use the same mapping.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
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
        GetNetState st2 = new GetNetState();
        if (st2.IsConnected(this) == true) {
            // Runs independently of thread1, so the picture message and the info message can reach
            // the UI in either order; each handler fills only its own views.
            thread2 = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    PromoterAccess pv = new PromoterAccess();
                    if (pv.PromoterAccessByName(PromoterName) == true) {
                        DataReturn dr = new DataReturn();
                        // Indices 0 to 7 map in order to VerifyFee, IsPay, PayOrderID, PayTime,
                        // IsVerify, IsAdmin, PromoterName and VerifyTime.
                        String[] pps = dr.ReturnData("PromoterGetVerifyInfoByVerifyID/" + VerifyID);
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("VerifyFee", pps[0]);
                        b.putString("IsPay", pps[1]);
                        b.putString("PayOrderID", pps[2]);
                        b.putString("PayTime", pps[3]);
                        b.putString("IsVerify", pps[4]);
                        b.putString("IsAdmin", pps[5]);
                        b.putString("PromoterName", pps[6]);
                        b.putString("VerifyTime", pps[7]);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                        Looper.myLooper().quit();
                    } else {
                        Toast.makeText(PromoterMyVerifyDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();

                }
            });
            thread2.start();

        } else {
            Toast.makeText(PromoterMyVerifyDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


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
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops worker threads still parked in Looper.loop after the invalid-name toast; on the
        // success path the looper has already quit and this call does nothing further.
        if (looper1 != null) {
            looper1.quit();
        }
        if (looper2 != null) {
            looper2.quit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 注意：调用inflate方法填充布局对象。
        getMenuInflater().inflate(R.menu.promoter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first item opens the promoter centre; the second and third ask for confirmation
        // first.
        if (item.getItemId() == R.id.sub_item1) {
            Intent intent = new Intent();
            intent.setClass(PromoterMyVerifyDetail.this, PromoterPromoterCenter.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.sub_item2) {
            new AlertDialog.Builder(PromoterMyVerifyDetail.this)
                    .setTitle("返回首页").setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the main WeiDian screen from the application context; this
                            // screen stays on the back stack.
                            Intent i = new Intent(PromoterMyVerifyDetail.this.getApplicationContext(), WeiDian.class);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        } else if (item.getItemId() == R.id.sub_item3) {
            new AlertDialog.Builder(PromoterMyVerifyDetail.this)
                    .setTitle("退出系统").setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the user to the home screen and then ends the whole process
                            // with System.exit, so no activity lifecycle cleanup runs after it.
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PromoterMyVerifyDetail.this.startActivity(i);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        }
        // Every selection is reported as handled, including ids not matched above.
        return true;
    }


}
