/*
 * Lets a member pay a store owner through the Alipay app. On start, a worker thread looks up the
 * owner's Alipay account, and handler shows it masked on the UI thread. On button press, a second
 * worker posts the order to the payment server and passes the reply to PayTask, and mHandler
 * reports the status back on the UI thread. The pay button stays unclickable while a payment runs;
 * payAgain or a non-success status makes it clickable again. Workers that show a Toast keep a
 * Looper, registered through keepLooper and quit in onDestroy under the shared loopers lock.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.AliApi.PayResult;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.wxapi.WX_Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StoreTransferAlipayApp extends Activity {
    /**
     * ButterKnife.bind sets this in onCreate through the generated binding, so it is null until
     * then.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because it dereferences mTopBar. The left button closes the
     * screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店转账支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ActivityIntent = new Intent(StoreTransferAlipayApp.this, ReturnCenter.class);
                startActivity(ActivityIntent);
            }
        });
    }

    /**
     * Holds only the latest worker: each start overwrites it, so onStop reaches only the most
     * recently started thread.
     */
    Thread thread;
    Handler handler;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once, in onDestroy, and read or written only while holding the loopers lock.
     */
    private boolean destroyed;

    /**
     * Called on a worker after Looper.prepare. The lock is shared with onDestroy, so a looper is
     * either added before destroyed is set and quit there, or it sees destroyed and is quit at
     * once. Either way the worker's later Looper.loop() returns.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        // Inflating and binding before setContentView gives initTopBar a bound mTopBar.
        View contentView = LayoutInflater.from(this).inflate(R.layout.alipay_store_transfer_alipay_app, null);
        ButterKnife.bind(this, contentView);

        initTopBar();
        setContentView(contentView);

        // The starting Intent must carry StoreID, StoreName and Owner extras; getExtras returns
        // null when there are no extras at all.
        Bundle bundle = getIntent().getExtras();

        final String StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");

        final TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);

        StoreNameTV.setText(StoreName);

        final String owner = bundle.getString("Owner");

        TextView OwnerTV = (TextView) findViewById(R.id.OwnerTV);
        OwnerTV.setText(owner);

        final TextView AliPayAccountTV = (TextView) findViewById(R.id.AliPayAccountTV);
        final TextView AliPayNameTV = (TextView) findViewById(R.id.AliPayNameTV);
        final EditText RemarkET = (EditText) findViewById(R.id.RemarkET);

        // Created on the UI thread, so handleMessage runs there and may change the views captured
        // above.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = msg.getData();

                String AliPayAccount = b.getString("AliPayAccount");
                String AliPayName = b.getString("AliPayName");

                // Fields change only when neither value is the text "null". The masking keeps 3
                // characters of the account and 1 of the name, so account "abc123" shows as
                // "abc******". This needs at least 3 and 1 characters respectively.
                if (!AliPayAccount.equals("null") && !AliPayName.equals("null")) {
                    AliPayAccountTV.setText(AliPayAccount.substring(0, 3) + "******");
                    AliPayNameTV.setText(AliPayName.substring(0, 1) + "******");

                    // A remark is prefilled only when an account was found, so the empty-remark
                    // check at payment can pass without typing.
                    RemarkET.setText("无");
                }
            }
        };


        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // Index 0 of the reply is read as the account and index 1 as the name. Both
                    // travel in a Bundle because only the UI thread may touch the views.
                    String[] InfoStr = new DataReturn().ReturnData("GetAliPayAccountByMemberName/" + owner);

                    Message messageGetAliPay = handler.obtainMessage();

                    Bundle bundle = new Bundle();
                    bundle.putString("AliPayAccount", InfoStr[0]);
                    bundle.putString("AliPayName", InfoStr[1]);

                    messageGetAliPay.setData(bundle);
                    handler.sendMessage(messageGetAliPay);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // Without a network the lookup is skipped and the account fields keep their layout
            // text.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final EditText AmountET = (EditText) findViewById(R.id.AmountET);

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
                // These are the texts that handler wrote (already masked) or the layout text. Only
                // the literal text "null" blocks payment here.
                String AliPayAccountStr = AliPayAccountTV.getText().toString();
                String AliPayNameStr = AliPayNameTV.getText().toString();

                if (AliPayAccountStr.equals("null") || AliPayNameStr.equals("null")) {
                    Toast.makeText(StoreTransferAlipayApp.this, "店主未输入账号和名称!", Toast.LENGTH_SHORT).show();
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String tradeDate = sdf.format(new Date(System.currentTimeMillis()));

                // Missing preferences fall back to "", so OrderID can be as short as "-".
                SharedPreferences UserInfo = getSharedPreferences("MemberID", MODE_PRIVATE);
                String MemberID = UserInfo.getString("MemberID", "");

                SharedPreferences Town = getSharedPreferences("TownID", MODE_PRIVATE);
                String TownID = Town.getString("TownID", "");

                // Member "12" in town "3" gives OrderID "12-3".
                final String OrderID = MemberID + "-" + TownID;
                final String Subject = StoreNameTV.getText().toString();
                final String Amount = AmountET.getText().toString().trim();
                final String Remark = RemarkET.getText().toString().trim();
                // StoreID "5", owner "shop01" and remark "无" give Body "5-shop01-无".
                final String Body = StoreID + "-" + owner + "-" + Remark;

                if (Amount.equals("") || Remark.equals("")) {
                    Toast.makeText(StoreTransferAlipayApp.this, "请您输入金额和备注!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Amount must parse as a float and be strictly above 1.05: "1.05" is rejected,
                    // "1.06" accepted.
                    if (Float.parseFloat(Amount) > 1.05) {
                        if (new GetNetState().IsConnected(StoreTransferAlipayApp.this)) {
                            // Blocks a second payment while this one runs; payAgain or mHandler
                            // make the button clickable again.
                            AliPayButton.setClickable(false);
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Toast.makeText on this worker needs a Looper on the calling
                                    // thread.
                                    Looper.prepare();
                                    keepLooper();
                                    try {
                                        String url = "https://www.shop.example/Payment/AliPay/AppPay/StoreTransferPay.aspx";
                                        // escape user text so it cannot close or add XML elements
                                        String entity = "<xml><OrderID>" + OrderID + "</OrderID><Subject>" + TextUtils.htmlEncode(Subject) + "</Subject><Amount>" + Amount + "</Amount><Body><![CDATA[" + Body.replace("]]>", "]]]]><![CDATA[>") + "]]></Body></xml>";

                                        // The entity holds the XML built above; a Body such as
                                        // "a]]>b" went out as "a]]]]><![CDATA[>b" inside the
                                        // CDATA. A null or empty reply is treated as a failure.
                                        byte[] buf = WX_Util.httpPost(url, entity);

                                        if (buf != null && buf.length > 0) {
                                            String content = new String(buf);

                                            // The server reply is the order string that payV2
                                            // takes. Its result map is handed to mHandler rather
                                            // than handled here, since this is not the UI thread.
                                            PayTask alipay = new PayTask(StoreTransferAlipayApp.this);
                                            //调用支付接口，获取支付结果
                                            Map<String, String> result = alipay.payV2(content, true);

                                            Message msg = new Message();
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);

                                        } else {
                                            // The button is a view, so it is restored on the UI
                                            // thread before the failure Toast.
                                            runOnUiThread(payAgain);
                                            Toast.makeText(StoreTransferAlipayApp.this, "返回服务器数据错误", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        runOnUiThread(payAgain);
                                        Toast.makeText(StoreTransferAlipayApp.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    // Blocks on every path, keeping the worker alive so its Toast
                                    // can show. It returns once onDestroy, or keepLooper after
                                    // destroy, quits this looper.
                                    Looper.loop();
                                }
                            });

                            thread.start();
                        } else {
                            Toast.makeText(StoreTransferAlipayApp.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(StoreTransferAlipayApp.this, "请输入大于1.05的金额！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so results from the payment worker are
     * handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();// 同步返回需要验签的信息
            // Any status other than the success code makes the button clickable again, so the user
            // can retry.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Toast.makeText(StoreTransferAlipayApp.this, "支付宝支付成功！", Toast.LENGTH_LONG).show();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                findViewById(R.id.AliPayBT).setClickable(true);
                Toast.makeText(StoreTransferAlipayApp.this, "支付宝支付失败！", Toast.LENGTH_LONG).show();
            }
        }
    };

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

        // The interrupt only sets the worker's interrupt flag. Clearing the field means no
        // reference to that worker is kept after the screen stops.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Under the same lock as keepLooper, so no worker can register after this loop and keep
        // looping.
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
        // Returning true shows the inflated app_menu.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu and is reported as handled.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this, item);

        return true;
    }


}
