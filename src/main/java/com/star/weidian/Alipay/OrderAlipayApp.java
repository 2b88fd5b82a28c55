/*
 * Shows the number, payment text and amount taken from the Intent. On a button press a worker
 * thread posts an XML order to the pay page, passes the returned order string to PayTask.payV2,
 * and sends the result map to mHandler on the main thread. The button stays unclickable from
 * submit until a failure re-enables it, either through payAgain or through mHandler. Each worker
 * prepares a Looper and registers it with keepLooper, and onDestroy quits all of them under the
 * same lock. onStop interrupts the latest worker. Subclasses supply only the five constructor
 * strings.
 */
package com.star.weidian.Alipay;

import android.app.Activity;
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

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.AliApi.PayResult;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.wxapi.WX_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单款项的支付宝APP支付：把订单提交到支付页面取得订单信息，交给支付宝支付并提示结果。
 * 到店订单、单送、运送、并单各由一个子类给出标题、编号和金额的名称、款项名称和支付页面。
 */
public abstract class OrderAlipayApp extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Latest worker started by the button. onStop interrupts it and clears this reference.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once, in onDestroy, under the loopers lock. keepLooper checks it so that a worker which
     * registers after destruction quits its own Looper instead of looping on.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare(), because it uses Looper.myLooper(). A Looper
     * quit here before Looper.loop() makes that later loop return at once.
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

    private final String Title;
    private final String NumberKey;
    private final String AmountKey;
    private final String BodyText;
    private final String PayPage;

    /**
     * Package-private, so only subclasses in this package can set these: the title, the extra
     * names for the number and the amount, the text shown and sent as the subject, and the pay
     * page name.
     */
    OrderAlipayApp(String Title, String NumberKey, String AmountKey, String BodyText, String PayPage) {
        this.Title = Title;
        this.NumberKey = NumberKey;
        this.AmountKey = AmountKey;
        this.BodyText = BodyText;
        this.PayPage = PayPage;
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title);
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ActivityIntent = new Intent(OrderAlipayApp.this, ReturnCenter.class);
                startActivity(ActivityIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.alipay_order_alipay_app, null);
        mTopBar = (QMUITopBarLayout) contentView.findViewById(R.id.topbar);

        initTopBar();
        setContentView(contentView);

        // If the Intent has no extras, getExtras() returns null and the next line throws. A
        // missing key yields null, which is then shown and sent as the text "null".
        Bundle bundle = getIntent().getExtras();
        final String Number = bundle.getString(NumberKey);
        final String Amount = bundle.getString(AmountKey);

        TextView NumberTV = (TextView) findViewById(R.id.NumberTV);
        NumberTV.setText(Number);
        TextView BodyTV = (TextView) findViewById(R.id.BodyTV);
        BodyTV.setText(BodyText);
        TextView AmountTV = (TextView) findViewById(R.id.AmountTV);
        AmountTV.setText(Amount);
        final EditText RemarkET = (EditText) findViewById(R.id.RemarkET);
        // Default remark, so a user who types nothing still passes the empty check. For number A1
        // the Body becomes "A1-无".
        RemarkET.setText("无");

        final Button AliPayButton = (Button) findViewById(R.id.AliPayBT);
        // 支付未能发起时恢复按钮，以便重新支付
        final Runnable payAgain = new Runnable() {
            @Override
            public void run() {
                AliPayButton.setClickable(true);
            }
        };
        AliPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences Town = getSharedPreferences("TownID", MODE_PRIVATE);
                String TownID = Town.getString("TownID", "");

                // Built on every click. Number A1 in town 5 gives "A1-5"; with no town saved it
                // gives "A1-".
                final String OrderID = Number + "-" + TownID;
                final String Remark = RemarkET.getText().toString().trim();
                final String Body = Number + "-" + Remark;

                // Checked after trim, so a remark made only of spaces is rejected like an empty
                // one.
                if (Remark.equals("")) {
                    Toast.makeText(OrderAlipayApp.this, "请您输入支付备注!", Toast.LENGTH_SHORT).show();
                } else if (new GetNetState().IsConnected(OrderAlipayApp.this)) {
                    // Disabled before the worker starts, so repeated taps cannot submit the same
                    // order again while the request runs.
                    AliPayButton.setClickable(false);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker needs its own Looper to show the Toasts below off the
                            // main thread. Looper.loop() at the end keeps it alive until onDestroy
                            // or keepLooper quits it.
                            Looper.prepare();
                            keepLooper();
                            try {
                                String url = "https://www.shop.example/Payment/AliPay/AppPay/" + PayPage + ".aspx";
                                // 备注中的"]]>"拆分到相邻的CDATA段，避免提前结束CDATA
                                String entity = "<xml><OrderID>" + OrderID + "</OrderID><Subject>" + BodyText + "</Subject><Amount>" + Amount + "</Amount><Body><![CDATA[" + Body.replace("]]>", "]]]]><![CDATA[>") + "]]></Body></xml>";

                                // The posted XML carries OrderID, BodyText, the amount and the
                                // body. A remark "a]]>b" is sent as "A1-a]]]]><![CDATA[>b", which
                                // an XML parser joins back into "A1-a]]>b".
                                byte[] buf = WX_Util.httpPost(url, entity);

                                // Only a non-empty response is treated as the order string for
                                // Alipay; a null or empty one re-enables the button.
                                if (buf != null && buf.length > 0) {
                                    PayTask alipay = new PayTask(OrderAlipayApp.this);
                                    // payV2 returns only when the payment flow ends, so it runs on
                                    // this worker. Its result map travels to mHandler to be read
                                    // on the main thread.
                                    Map<String, String> result = alipay.payV2(new String(buf), true);

                                    Message msg = new Message();
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // Views may only be changed on the main thread, so the button
                                    // is re-enabled by posting payAgain rather than directly.
                                    runOnUiThread(payAgain);
                                    Toast.makeText(OrderAlipayApp.this, "返回服务器数据错误", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any exception from the request or the payment also re-enables
                                // the button and shows its message.
                                runOnUiThread(payAgain);
                                Toast.makeText(OrderAlipayApp.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(OrderAlipayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created by a field initializer on the main thread, so with no Looper argument it handles
     * messages there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // resultStatus为9000代表支付成功；订单是否真实支付成功，依赖服务端的异步通知
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Toast.makeText(OrderAlipayApp.this, "支付宝支付成功！", Toast.LENGTH_LONG).show();
            } else {
                // A null map or any status other than success re-enables the button for another
                // try. After success it stays disabled.
                findViewById(R.id.AliPayBT).setClickable(true);
                Toast.makeText(OrderAlipayApp.this, "支付宝支付失败！", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Interrupts only the latest worker. The Looper that worker may still be running is quit
        // in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set under the same lock keepLooper takes, so each worker's Looper is either
        // quit here or quits itself when it registers.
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
