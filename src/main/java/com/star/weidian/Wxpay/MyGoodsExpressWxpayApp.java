/*
 * Shows a delivery payment screen and starts an app payment through the Tencent OpenSDK. onCreate
 * fills the screen from the launching intent's extras. A tap on the pay button builds an XML
 * request from those values, the stored TownID and the remark, and a worker thread posts it with
 * WX_Util.httpPost. A JSON reply without retcode becomes a PayReq sent to the payment app, and any
 * other outcome re-enables the button. Workers keep a Looper so they can show Toasts, and
 * onDestroy uses the loopers list and the destroyed flag to end them.
 */
package com.star.weidian.Wxpay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.wxapi.WX_Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsExpressWxpayApp extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker; each accepted tap replaces it.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set in onDestroy and read only under the loopers lock, so a worker that registers late sees
     * it and quits its own Looper.
     */
    private boolean destroyed;

    /**
     * Called on a worker right after Looper.prepare(). It either records the worker's Looper for
     * onDestroy or, if the screen is already gone, quits it so the later Looper.loop() returns at
     * once.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Needs mTopBar already set by ButterKnife.bind; the left button closes this screen and the
     * right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGoodsExpressWxpayApp.this.finish();
            }
        });

        mTopBar.setTitle("运送款项支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View baseView = LayoutInflater.from(this).inflate(R.layout.wxpay_my_goods_express_wxpay_app, null);
        ButterKnife.bind(this, baseView);
        initTopBar();

        // The findViewById calls below search the content view, so they must come after this.
        setContentView(baseView);

        // Expects ExpressNumber and PayTotal string extras; both are shown as given and later sent
        // unchanged in the request.
        Bundle extras = this.getIntent().getExtras();

        final String ExpressNumber = extras.getString("ExpressNumber");
        TextView tv1 = (TextView) findViewById(R.id.ExpressNumberTV);
        tv1.setText(ExpressNumber);

        final TextView Bodytv = (TextView) findViewById(R.id.BodyTV);
        Bodytv.setText("运送款项");

        final String PayTotal = extras.getString("PayTotal");
        final TextView tv4 = (TextView) findViewById(R.id.AmountTV);
        tv4.setText(PayTotal);

        final EditText RemarkEt = (EditText) findViewById(R.id.RemarkET);
        // Prefilled, so the remark check below passes unless the user clears the field.
        RemarkEt.setText("无");

        final Button WxPayButton = (Button) findViewById(R.id.WxPayBT);
        // 支付未能发起时恢复按钮，以便重新支付
        final Runnable payAgain = new Runnable() {
            @Override
            public void run() {
                WxPayButton.setClickable(true);
            }
        };
        WxPayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp1 = getSharedPreferences("TownID", MODE_PRIVATE);
                String TownID = sp1.getString("TownID", "");

                // For example, ExpressNumber E100 and stored TownID 7 give E100-7; with no stored
                // TownID the empty default gives E100-.
                final String OrderID = ExpressNumber + "-" + TownID;
                final String Body = Bodytv.getText().toString() + "-" + ExpressNumber;

                final String Attach = RemarkEt.getText().toString().trim();
                // The remark is trimmed, so a remark made only of spaces counts as empty and no
                // request is sent.
                if (Attach.equals("")) {
                    Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "请您输入支付备注!", Toast.LENGTH_SHORT).show();
                } else {
                    //检查网络状况
                    GetNetState gns = new GetNetState();
                    if (gns.IsConnected(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this))//网络已连接
                    {
                        // Blocks further taps while the request runs. Only payAgain restores the
                        // button, so after a successful sendReq it stays unclickable.
                        WxPayButton.setClickable(false);
                        //启动线程开始执行连接
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Toast.makeText needs a Looper on the calling thread, and
                                // keepLooper reads Looper.myLooper(), so prepare must come first.
                                Looper.prepare();
                                keepLooper();
                                // The remark is placed in a CDATA section; a remark a]]>b becomes
                                // a]]]]><![CDATA[>b, two sections that read back as a]]>b. Any
                                // exception from the post or from the JSON handling lands in the
                                // catch below.
                                try {
                                    //生成预支付订单
                                    // 备注中的"]]>"会提前结束CDATA段，需拆开
                                    byte[] buf = WX_Util.httpPost("https://www.shop.example/Payment/Wxpay/AppPay/MyGoodsExpressPay.aspx", "<xml><OrderID>" + OrderID + "</OrderID><Body>" + Body + "</Body><Amount>" + PayTotal + "</Amount><Attach><![CDATA[" + Attach.replace("]]>", "]]]]><![CDATA[>") + "]]></Attach>" + "</xml>");
                                    // A null or empty reply counts as a server error.
                                    if (buf != null && buf.length > 0) {
                                        //返回预支付Json数据
                                        String IPNString = new String(buf);
                                        // The bytes were decoded with the default charset, UTF-8
                                        // on Android; text that is not a JSON object throws and
                                        // goes to the catch.
                                        JSONObject jsonObject = new JSONObject(IPNString);
                                        // The presence of a retcode key marks a failure reply,
                                        // whatever its value.
                                        if (!jsonObject.has("retcode")) {
                                            // All seven fields are required; a missing one throws
                                            // JSONException, and the catch then re-enables the
                                            // button.
                                            PayReq req = new PayReq();
                                            req.appId = jsonObject.getString("appid");
                                            req.partnerId = jsonObject.getString("partnerid");
                                            req.prepayId = jsonObject.getString("prepayid");
                                            req.packageValue = jsonObject.getString("package");
                                            req.nonceStr = jsonObject.getString("noncestr");
                                            req.timeStamp = jsonObject.getString("timestamp");
                                            req.sign = jsonObject.getString("sign");
                                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, null);
                                            //初始化后才能向微信注册
                                            iwxapi.registerApp("YOUR_WX_APP_ID");
                                            iwxapi.sendReq(req);

                                            Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "正在连接微信支付，请稍候...", Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            // Views may only be changed on the UI thread, so the
                                            // button is re-enabled by posting payAgain.
                                            runOnUiThread(payAgain);
                                            Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "返回Json数据错误" + jsonObject.getString("retmsg"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else {
                                        runOnUiThread(payAgain);
                                        Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "返回服务器数据错误", Toast.LENGTH_LONG).show();
                                    }
                                }
                                catch (Exception e) {
                                    runOnUiThread(payAgain);
                                    Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // Keeps the worker alive to handle the Toast's messages until
                                // onDestroy or keepLooper quits this Looper.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        // Without a connection nothing is posted and the button stays clickable.
                        Toast.makeText(com.star.weidian.Wxpay.MyGoodsExpressWxpayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All item handling goes to AppMenu.ShowMenu; returning true marks every item as handled
        // here.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set under the same lock that keepLooper takes, so each worker is either
        // quit here or quits itself. Quitting makes its Looper.loop() return, so the thread ends.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
