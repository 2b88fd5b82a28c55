/*
 * Pays for an existing order through WeChat Pay. The order number and total arrive as Intent
 * extras and are shown on screen, and a button press posts them with a remark as XML to a payment
 * endpoint. The request runs on a new worker thread that prepares its own Looper so it can show
 * Toasts, and the JSON reply is turned into a PayReq handed to the WeChat SDK. Each worker's
 * Looper is recorded through keepLooper under the loopers lock, and onDestroy quits them all so
 * their Looper.loop() calls return; failed attempts re-enable the button through payAgain.
 */
package com.star.weidian.Wxpay;

import android.app.Activity;
import android.content.Context;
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

//订单货款微信支付的应用
public class MyWaresOrderWxpayApp extends Activity
{
    /**
     * Assigned by MyWaresOrderWxpayApp_ViewBinding when ButterKnife.bind runs in onCreate, so it
     * is null before that.
     */
    QMUITopBarLayout mTopBar;
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Read and written only while holding the loopers lock, so a worker registering after
     * onDestroy sees true instead of joining a list that will never be quit again.
     */
    private boolean destroyed;

    /**
     * Must run on a thread that has already called Looper.prepare, or Looper.myLooper() returns
     * null. If the screen is already destroyed the looper is quit at once, which makes the
     * worker's later Looper.loop() return immediately instead of blocking.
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
     * Needs mTopBar, so it must run after ButterKnife.bind; the left logo closes this screen and
     * the right overflow button opens ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                }
        );

        mTopBar.setTitle("订单款项支付");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(MyWaresOrderWxpayApp.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated without a parent so the views can be bound and the top bar set up before
        // setContentView attaches them.
        View mView= LayoutInflater.from(this).inflate(R.layout.wxpay_my_wares_order_wxpay_app, null);

        ButterKnife.bind(this,mView);

        initTopBar();

        setContentView(mView);

        //订单信息
        Bundle answers=MyWaresOrderWxpayApp.this.getIntent().getExtras();
        // The launching Intent must carry OrderNumber and AmountTotal extras; both are captured as
        // finals and reused unchanged by every tap.
        final String OrderNumber=answers.getString("OrderNumber");
        TextView OrderNumbertv=(TextView) findViewById(R.id.OrderNumberTV);
        OrderNumbertv.setText(OrderNumber);

        final TextView Bodytv=(TextView) findViewById(R.id.BodyTV);
        Bodytv.setText("订单款项");

        final String AmountTotal=answers.getString("AmountTotal");
        TextView Amounttv=(TextView) findViewById(R.id.AmountTV);
        Amounttv.setText(AmountTotal);

        final EditText RemarkEt=(EditText) findViewById(R.id.RemarkET);
        RemarkEt.setText("无");

        final Button WxPayButton=(Button) findViewById(R.id.WxPayBT);
        // 支付未能发起时恢复按钮，以便重新支付
        final Runnable payAgain = new Runnable() {
            @Override
            public void run()
            {
                WxPayButton.setClickable(true);
            }
        };
        WxPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The town id comes from the private TownID preferences and falls back to an empty
                // string when it was never saved.
                final SharedPreferences TownID=getSharedPreferences("TownID", Context.MODE_PRIVATE);
                String townid=TownID.getString("TownID","");

                // Order number A100 and town 7 give the order id A100-7; with no saved town it
                // becomes A100-.
                final String OrderID=OrderNumber+"-"+townid;
                final String Body=Bodytv.getText().toString()+"-"+OrderNumber;
                final String Amount=AmountTotal;
                // Trimmed first, so a remark of only spaces counts as empty and is rejected below.
                String remark=RemarkEt.getText().toString().trim();
                final String Attach=remark;
                if(remark.equals(""))
                {
                    Toast.makeText(MyWaresOrderWxpayApp.this,"请您输入支付备注!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(new GetNetState().IsConnected(MyWaresOrderWxpayApp.this))
                    {
                        // Disabled before the worker starts so repeated taps cannot launch
                        // parallel requests; only the failure paths turn it back on, so once a
                        // request reaches WeChat it stays disabled.
                        WxPayButton.setClickable(false);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Toast.makeText on a worker thread needs a prepared Looper, and
                                // the Looper.loop() at the end keeps the thread alive so those
                                // Toasts can show; it returns only after onDestroy or keepLooper
                                // quits the looper.
                                Looper.prepare();
                                keepLooper();
                                try
                                {
                                    String url = "https://www.pay-service.example/Payment/Wxpay/AppPay/MyWaresOrderPay.aspx";
                                    //备注中的"]]>"拆分到相邻的CDATA段，避免提前结束CDATA
                                    String entity="<xml><OrderID>"+OrderID+"</OrderID><Body>"+Body+"</Body><Amount>"+Amount+"</Amount><Attach><![CDATA["+Attach.replace("]]>","]]]]><![CDATA[>")+"]]></Attach></xml>";
                                    byte[] buf = WX_Util.httpPost(url, entity);
                                    if (null!=buf&&buf.length>0)
                                    {
                                        String content = new String(buf);
                                        JSONObject json = new JSONObject(content);
                                        // A retcode key marks an error reply carrying retmsg;
                                        // otherwise all seven signed fields must be present, and a
                                        // missing one throws JSONException into the catch below.
                                        if (!json.has("retcode"))
                                        {
                                            PayReq req = new PayReq();
                                            req.appId = json.getString("appid");
                                            req.partnerId=json.getString("partnerid");
                                            req.prepayId=json.getString("prepayid");
                                            req.packageValue=json.getString("package");
                                            req.nonceStr=json.getString("noncestr");
                                            req.timeStamp=json.getString("timestamp");
                                            req.sign=json.getString("sign");
                                            // Registers the app id before sendReq; the payment
                                            // result is not handled in this class, which only
                                            // hands the signed request to WeChat.
                                            IWXAPI api = WXAPIFactory.createWXAPI(MyWaresOrderWxpayApp.this, null);
                                            api.registerApp("YOUR_WX_APP_ID");
                                            api.sendReq(req);
                                            Toast.makeText(MyWaresOrderWxpayApp.this,"正在连接微信支付，请稍候...",Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            // Views may only be changed on the UI thread, so the
                                            // button is re-enabled through runOnUiThread while the
                                            // Toast is shown from this looper thread.
                                            runOnUiThread(payAgain);
                                            Toast.makeText(MyWaresOrderWxpayApp.this,"返回Json数据错误"+json.getString("retmsg"),Toast.LENGTH_LONG).show();//检测返回字段
                                        }
                                    }
                                    else
                                    {
                                        runOnUiThread(payAgain);
                                        Toast.makeText(MyWaresOrderWxpayApp.this,"返回服务器数据错误",Toast.LENGTH_LONG).show();
                                    }
                                }
                                catch(Exception e)
                                {
                                    // Network, JSON and missing-field failures all end here,
                                    // re-enabling the button and showing the exception message.
                                    runOnUiThread(payAgain);
                                    Toast.makeText(MyWaresOrderWxpayApp.this,"异常："+e.getMessage(),Toast.LENGTH_LONG).show();
                                }
                                Looper.loop();
                            }
                        });

                        thread.start();
                    }
                    else
                    {
                        Toast.makeText(MyWaresOrderWxpayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInforl=new MenuInflater(this);
        menuInforl.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(MyWaresOrderWxpayApp.this,item);
        return true;
    }

    @Override
    protected void onDestroy() {
        // destroyed is set inside the same lock keepLooper takes, so each worker's looper is
        // either quit here or quits itself when it registers.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
