/*
 * Lets a member enter an amount and a remark for a store transfer, asks the payment server for a
 * WeChat prepay order, and hands the returned signed fields to the WeChat SDK. The pay button's
 * handler builds an order id from the time, MemberID and TownID, disables the button, and starts a
 * worker thread that posts XML and parses the JSON reply. Each worker prepares its own Looper so
 * it can show Toasts, registers it through keepLooper, and stays in Looper.loop until onDestroy
 * quits every recorded Looper. Every failed path posts payAgain to make the button clickable
 * again.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StoreTransferWxpayApp extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Each click replaces this reference with the newest worker, and earlier workers keep running.
     */
    Thread thread;
    Handler mHandler;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Guarded by the loopers lock. Once it is true, a worker that starts later quits its own
     * Looper at once, so its Looper.loop returns instead of blocking that thread.
     */
    private boolean destroyed;

    /**
     * Must be called on a worker thread after Looper.prepare, since Looper.myLooper is null
     * otherwise. The check and the add happen under the same lock that onDestroy holds. So each
     * Looper is either quit here or recorded before onDestroy walks the list, and none slips
     * through in between.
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

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("微信商店转账");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent=new Intent(StoreTransferWxpayApp.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_store_transfer_wxpay_app,null);
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);

        //获取用户点击的店铺ID和店铺名称
        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");
        final TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);
        String Owner=bundle.getString("Owner");
        final TextView Ownertv=(TextView) findViewById(R.id.OwnerTV);
        Ownertv.setText(Owner);
        final EditText AmountEt = (EditText) findViewById(R.id.AmountET);
        final EditText RemarkEt= (EditText) findViewById(R.id.RemarkET);
        GetNetState gse = new GetNetState();
        // A missing connection only shows a Toast. The screen still builds, and every click checks
        // the network again.
        if (gse.IsConnected(this)) {}else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sp_Mn = getSharedPreferences("MemberName",MODE_PRIVATE);
        String MemberName = sp_Mn.getString("MemberName","");
        final Button  WxPayButton=(Button) findViewById(R.id.WxPayBT);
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
                // The preferences are read on each click, so changes made after onCreate are
                // picked up. Missing values become empty strings.
                SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
                String MemberID = sp.getString("MemberID", "");
                SharedPreferences sp_id = getSharedPreferences("TownID", MODE_PRIVATE);
                String TownID = sp_id.getString("TownID", "");
    /*因为交易流水号OutTradeno要在整个网站所有商家之间不能重复，因此要处理一下
    需要结合时间+用户ID+城镇ID的方式，这样就不会重复，即为订单服务器ID PayOrderID*/
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = sDateFormat.format(new Date(System.currentTimeMillis()));
                // yyyyMMddHHmmss gives 14 digits, so with MemberID "7" and TownID "3" the id reads
                // ST-<14 digits>-7-3. Two clicks by the same member in the same town within one
                // second produce the same id.
                final String PayOrderID="ST-" + date + "-" + MemberID + "-" + TownID;
                GetNetState gse = new GetNetState();
                if (gse.IsConnected(StoreTransferWxpayApp.this)) {
                    // Disabled before the worker starts so repeated taps do not start parallel
                    // requests. Only payAgain re-enables it, and the path that sends the request
                    // to WeChat leaves it disabled.
                    WxPayButton.setClickable(false);
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast.makeText needs a Looper on the calling thread, so one is
                            // prepared here and run at the end of this method.
                            Looper.prepare();
                            keepLooper();
                            String strUrl = "https://www.store-pay.example/StoreCenter/StoreTransferWxpayApp.aspx";
                            HashMap hashMap = new HashMap();
                            try {
                                //生成需要传递的XML数据
                                //获取所需要数据
                                String Bodystr=StoreNametv.getText().toString();
                                String Subject=RemarkEt.getText().toString().trim();
                                // The amount is sent as the trimmed text typed, so an empty field
                                // produces an empty TotalAmount element.
                                String TotalAmount=AmountEt.getText().toString().trim();
                                //Build an xml string
                                String xmlString = "<xml>" +
                                        " <OutTradeNo>"+TextUtils.htmlEncode(PayOrderID)+" </OutTradeNo>" +
                                        " <Body>"+TextUtils.htmlEncode(Bodystr)+"</Body>" +
                                        " <Subject> "+TextUtils.htmlEncode(Subject)+"</Subject>" +
                                        " <TotalAmount>"+TextUtils.htmlEncode(TotalAmount)+"</TotalAmount>"+
                                        "</xml>";
                                //在HashMap中添加数据
                                hashMap.put("OutTradeNo",PayOrderID);
                                hashMap.put("Body",Bodystr);
                                hashMap.put("Subject",Subject);
                                hashMap.put("TotalAmount",TotalAmount);
                                byte item1[] = WX_Util.httpPost(strUrl,xmlString);
                                // A null or zero-length reply is treated as a server error.
                                if(null==item1||item1.length<=0){
                                    runOnUiThread(payAgain);
                                    Toast.makeText(StoreTransferWxpayApp.this,"请求服务器数据错误",Toast.LENGTH_LONG).show();
                                }
                                else{
                                    // The reply bytes are decoded with the platform default
                                    // charset.
                                    String strItem1=new String(item1);
                                    //Json数据解析及应用定义部分
                                    JSONObject json=new JSONObject(strItem1);
                                    // A reply that contains retcode is treated as an error and its
                                    // retmsg is shown. Otherwise all seven fields below must be
                                    // present; any missing one makes getString throw
                                    // JSONException, which the catch below handles.
                                    boolean bflag=json.has("retcode");
                                    if(!bflag){
                                        PayReq payreq=new PayReq();
                                        payreq.appId=json.getString("appid");
                                        payreq.partnerId=json.getString("partnerid");
                                        payreq.prepayId=json.getString("prepayid");
                                        payreq.packageValue=json.getString("package");;
                                        payreq.nonceStr=json.getString("noncestr");
                                        payreq.timeStamp=json.getString("timestamp");
                                        payreq.sign=json.getString("sign");
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(StoreTransferWxpayApp.this, null);
                                        msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                        // Hands the request to the WeChat app. The payment outcome
                                        // does not come back to this method.
                                        msgApi.sendReq(payreq);
                                        Toast.makeText(StoreTransferWxpayApp.this,"正在连接微信支付，请稍候...",Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        runOnUiThread(payAgain);
                                        Toast.makeText(StoreTransferWxpayApp.this,"返回Json数据错误"+json.getString("retmsg"),Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                runOnUiThread(payAgain);
                                Toast.makeText(StoreTransferWxpayApp.this,"异常："+e.getMessage(),Toast.LENGTH_LONG).show();
                            }
                            // Runs this thread's message queue so the queued Toasts can be shown.
                            // It returns only when the Looper is quit, which happens in onDestroy,
                            // or at once if keepLooper already quit it.
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(StoreTransferWxpayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });



    }
    //以下函数为apk菜单栏设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "菜单填充器"
        MenuInflater menuInflater = new MenuInflater(this);
        // 让菜单填充器把指定的某个菜单文件去填充打开的菜单
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    // 接管菜单的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed and quitting the recorded Loopers under one lock ends every running
        // worker's loop so its thread can finish. Clearing the list then drops the references.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
