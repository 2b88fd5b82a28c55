/*
 * Lets a member transfer money to a store owner through WeChat Pay. The store id, name and owner
 * come as Intent extras; on creation a worker fetches the owner's WeChat Pay account and name
 * through DataReturn and posts them to handler, which shows them masked on the UI thread. A button
 * press checks that an account exists, that amount and remark are filled and that the amount
 * exceeds 1.05, then a payment worker posts an XML request and turns the JSON reply into a PayReq
 * for the WeChat SDK. Payment workers record their Loopers through keepLooper, and onDestroy quits
 * them all.
 */
package com.star.weidian.Wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.wxapi.WX_Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

//商家转账微信支付的应用
public class StoreTransferWxpayApp extends Activity
{
    /**
     * Filled by StoreTransferWxpayApp_ViewBinding during ButterKnife.bind in onCreate.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Shared by the account lookup and every payment worker, so it holds only the latest one
     * started; onStop interrupts that one.
     */
    Thread thread;
    /**
     * Created in onCreate on the UI thread, so handleMessage runs there and may touch the views
     * the worker threads cannot.
     */
    Handler handler;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Guarded by the loopers lock; once it is true, a payment worker that registers later quits
     * its own looper at once.
     */
    private boolean destroyed;

    /**
     * Called right after Looper.prepare on a payment worker. A looper quit before loop() starts
     * makes that loop() return at once, so a worker started around onDestroy still ends.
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
     * Must run after ButterKnife.bind has set mTopBar; the left logo closes the screen and the
     * right overflow button opens ReturnCenter.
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

        mTopBar.setTitle("商店转账支付");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(StoreTransferWxpayApp.this, ReturnCenter.class);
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

        View mView= LayoutInflater.from(this).inflate(R.layout.wxpay_store_transfer_wxpay_app, null);

        ButterKnife.bind(this,mView);

        initTopBar();

        setContentView(mView);

        // Each is assigned once, so Owner stays effectively final and can be captured by the
        // worker and the click listener below.
        String Owner;
        String StoreName;

        //商家信息
        Bundle answers=StoreTransferWxpayApp.this.getIntent().getExtras();
        // The Intent must carry StoreID, StoreName and Owner extras; StoreID is used only inside
        // the payment attach text.
        final String StoreID=answers.getString("StoreID");

        StoreName=answers.getString("StoreName");
        final TextView StoreNametv=(TextView) findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);

        Owner=answers.getString("Owner");
        TextView OwnerName=(TextView) findViewById(R.id.OwnerTV);
        OwnerName.setText(Owner);

        final TextView WxPayAccounttv=(TextView) findViewById(R.id.WxPayAccountTV);

        final TextView WxPayNametv=(TextView) findViewById(R.id.WxPayNameTV);

        final EditText RemarkEt=(EditText) findViewById(R.id.RemarkET);

        //通过Handler更新UI
        handler=new Handler(){
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Raw values are shown first and replaced by masked ones only when both are real;
                // the literal text null marks a missing account and stays on screen.
                Bundle data=msg.getData();

                String WxPayAccount=data.getString("WxPayAccount");
                String WxPayName=data.getString("WxPayName");

                WxPayAccounttv.setText(WxPayAccount);
                WxPayNametv.setText(WxPayName);

                if(!WxPayAccount.equals("null") && !WxPayName.equals("null"))
                {
                    //处理显示，部分以*遮盖显示
                    String encrypt_account=WxPayAccount.substring(0,3)+"******";
                    // Keeps the first three characters of the account, so abcdef123 shows as
                    // abc******, and the first character of the name, so Zhang shows as Z******.
                    WxPayAccounttv.setText(encrypt_account);

                    String encrypt_name=WxPayName.substring(0,1)+"******";
                    WxPayNametv.setText(encrypt_name);

                    // The default remark is filled in only when an account exists, which is the
                    // only case where payment can go ahead.
                    RemarkEt.setText("无");
                }
            }
        };

        //商家微信支付账号设置
        if(new GetNetState().IsConnected(StoreTransferWxpayApp.this))
        {
            // Fetches the owner's account through the path GetWxPayAccountByMemberName/ plus the
            // owner name; result[0] is the account and result[1] the name.
            thread=new Thread(new Runnable() {
                @Override
                public void run()
                {
                    Looper.prepare();

                    String [] result=new DataReturn().ReturnData("GetWxPayAccountByMemberName/"+Owner);
                    // obtainMessage targets this handler, so the Bundle is delivered to
                    // handleMessage on the UI thread.
                    Message msg=handler.obtainMessage();
                    Bundle data=new Bundle();
                    data.putString("WxPayAccount",result[0]);
                    data.putString("WxPayName",result[1]);
                    msg.setData(data);
                    handler.sendMessage(msg);

                    // Quitting the new looper before loop() makes loop() return at once, so this
                    // thread ends right after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(StoreTransferWxpayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final EditText AmountEt=(EditText) findViewById(R.id.AmountET);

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
                // These read the TextViews, so they hold the masked text when an account was found
                // and null when it was not; the full account is not read back here.
                String WxPayAccount=WxPayAccounttv.getText().toString();
                String WxPayName=WxPayNametv.getText().toString();

                if(!WxPayAccount.equals("null") && !WxPayName.equals("null"))
                {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    long timestamp=System.currentTimeMillis();
                    String date = simpleDateFormat.format(new Date(timestamp));

                    //会员号加镇号组成订单号
                    SharedPreferences MemberID=getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                    String id=MemberID.getString("MemberID","");

                    SharedPreferences TownID=getSharedPreferences("TownID", Context.MODE_PRIVATE);
                    String townid=TownID.getString("TownID","");

                    final String OrderID=id+"-"+townid;
                    final String Body=StoreNametv.getText().toString();
                    final String Amount=AmountEt.getText().toString().trim();
                    String remark=RemarkEt.getText().toString().trim();
                    // Store S1, store name Shop, owner Li and remark hi give the attach text
                    // S1-Shop-Li-hi.
                    final String Attach=StoreID+"-"+Body+"-"+Owner+"-"+remark;
                    if(Amount.equals("") || remark.equals(""))
                    {
                        Toast.makeText(StoreTransferWxpayApp.this,"请您输入金额和备注!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The amount must be strictly greater than 1.05, so 1.05 is rejected and
                        // 1.06 accepted.
                        if(Float.parseFloat(Amount)>1.05)
                        {
                            if(new GetNetState().IsConnected(StoreTransferWxpayApp.this))
                            {
                                // Disabled so repeated taps cannot start parallel requests; only
                                // the failure paths below enable it again.
                                WxPayButton.setClickable(false);
                                thread = new Thread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // A prepared looper lets this thread show Toasts, and the
                                        // Looper.loop() at the end keeps it alive until onDestroy
                                        // or keepLooper quits the looper.
                                        Looper.prepare();
                                        keepLooper();
                                        try
                                        {
                                            String url = "https://www.pay-service.example/Payment/Wxpay/AppPay/StoreTransferPay.aspx";
                                            //附加信息中的"]]>"拆分到相邻的CDATA段，避免提前结束CDATA
                                            String entity="<xml><OrderID>"+OrderID+"</OrderID><Body>"+TextUtils.htmlEncode(Body)+"</Body><Amount>"+Amount+"</Amount><Attach><![CDATA["+Attach.replace("]]>","]]]]><![CDATA[>")+"]]></Attach></xml>";
                                            byte[] buf = WX_Util.httpPost(url, entity);
                                            if (null!=buf&&buf.length>0)
                                            {
                                                String content = new String(buf);
                                                JSONObject json = new JSONObject(content);
                                                // A retcode key marks an error reply with retmsg;
                                                // otherwise all seven fields are required and a
                                                // missing one throws into the catch below.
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
                                                    // Registers the app id and sends the signed request;
                                                    // the payment result is not handled in this class.
                                                    IWXAPI api = WXAPIFactory.createWXAPI(StoreTransferWxpayApp.this, null);
                                                    api.registerApp("YOUR_WX_APP_ID");
                                                    api.sendReq(req);
                                                    Toast.makeText(StoreTransferWxpayApp.this,"正在连接微信支付，请稍候...",Toast.LENGTH_LONG).show();
                                                }
                                                else
                                                {
                                                    // View changes must run on the UI thread, so the
                                                    // button is re-enabled through runOnUiThread.
                                                    runOnUiThread(payAgain);
                                                    Toast.makeText(StoreTransferWxpayApp.this,"返回Json数据错误"+json.getString("retmsg"),Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            else
                                            {
                                                runOnUiThread(payAgain);
                                                Toast.makeText(StoreTransferWxpayApp.this,"返回服务器数据错误",Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        catch(Exception e)
                                        {
                                            // Network, JSON and missing-field errors all end here,
                                            // re-enabling the button and showing the exception
                                            // message.
                                            runOnUiThread(payAgain);
                                            Toast.makeText(StoreTransferWxpayApp.this,"异常："+e.getMessage(),Toast.LENGTH_LONG).show();
                                        }
                                        Looper.loop();
                                    }
                                });

                                thread.start();
                            }
                            else
                            {
                                Toast.makeText(StoreTransferWxpayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(StoreTransferWxpayApp.this,"请输入大于1.05的金额！",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(StoreTransferWxpayApp.this,"店主未输入账号和名称!", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts whichever thread was stored last and drops the reference; the payment
        // workers' loopers are ended separately in onDestroy.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set under the same lock keepLooper takes, so each payment worker's looper
        // is either quit here or quits itself when it registers.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInforl=new MenuInflater(this);
        menuInforl.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(StoreTransferWxpayApp.this,item);
        return true;
    }

}
