/*
 * Shows the details of one combined order, identified by the "CombineNumber" extra, in three
 * groups of TextViews: totals and recipient, delivery tool and fees, and payment, refund and
 * transfer. Each group is filled by a worker thread. The thread sends a request path to
 * DataReturn.ReturnData and posts the returned string array to a Handler created on the main
 * thread, which writes it into the views. The buttons later read the displayed text back out of
 * those views to open the combine settings screen, a fee screen chosen by tool ID, or a map
 * screen, and tapping a phone number places a call. Each worker keeps its own Looper running after
 * the fetch. holdLooper and onDestroy share the loopers list and the destroyed flag, under a lock
 * on that list, to quit those loopers when the screen is destroyed.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.CourierStandard.CourierStandardPostFee21_21;
import com.star.weidian.CourierStandard.CourierStandardPostFee22_22;
import com.star.weidian.CourierStandard.CourierStandardPostFee31_31;
import com.star.weidian.CourierStandard.CourierStandardPostFee32_32;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.GoodsCombineMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Activity whose whole setup happens in onCreate; the fields below are shared between that
 * setup, the worker threads and the lifecycle callbacks.
 */
public class CourierGoodsCombineInfo extends Activity {

    /**
     * Assigned by ButterKnife.bind through the generated binding class, so it stays null until
     * onCreate has called bind on the inflated view.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button only closes this screen. The right overflow button opens
     * ReturnCourierCenter on top of it without finishing it. It must run after ButterKnife.bind,
     * because it dereferences mTopBar.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("快送并单信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsCombineInfo.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Set once from the intent extras in onCreate before any worker starts; the workers then read
     * it to build their request paths, so it must not change while they run.
     */
    private String CombineNumber = "";
    /**
     * Only this first worker is interrupted and cleared in onStop; thread2 and thread3 are not
     * referenced again after being started.
     */
    Thread thread;
    Thread thread2;
    Thread thread3;
    /**
     * Created with the no-argument constructor inside onCreate, so each handler is tied to the
     * main thread's Looper and its handleMessage runs where setText is allowed.
     */
    Handler handler;
    Handler handler2;
    Handler handler3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        //加载布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_combine_info, null);
        //绑定ButterKnife框架
        ButterKnife.bind(this, view);
        //初始化标题栏
        initTopBar();
        // The inflated view becomes the content here, and every findViewById call below depends on
        // it, because they search the activity's content view.
        setContentView(view);
        //统一检查登录验证
        LoginVerify loginVerify = new LoginVerify();
        // Called as a statement; nothing in onCreate checks an outcome, so the data loading below
        // starts in any case.
        loginVerify.CourierLoginVerify(this);

        // The caller must start this screen with an extras Bundle holding "CombineNumber"; with no
        // extras at all, getExtras returns null and the getString call throws.
        Bundle bundle1 = this.getIntent().getExtras();
        CombineNumber = bundle1.getString("CombineNumber");
        TextView CombineNumbertv = findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);

        // Declared final so the anonymous Handler and click listeners below can capture them.
        final TextView WaresSumtv = findViewById(R.id.WaresSumTV);
        final TextView QuantitySumtv = findViewById(R.id.QuantitySumTV);
        final TextView AmountSumtv = findViewById(R.id.AmountSumTV);
        final TextView WeightSumtv = findViewById(R.id.WeightSumTV);
        final TextView IsPosttv = findViewById(R.id.IsPostTV);
        final TextView PostNametv = findViewById(R.id.PostNameTV);
        final TextView Addresstv = findViewById(R.id.AddressTV);
        final TextView SignAddresstv = findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = findViewById(R.id.LatitudeTV);
        final TextView RealNametv = findViewById(R.id.RealNameTV);
        final TextView Mobiletv = findViewById(R.id.MobileTV);
        final TextView Phonetv = findViewById(R.id.PhoneTV);
        final TextView Remarktv = findViewById(R.id.RemarkTV);

        // Copies each Bundle key into its view on the main thread. The IsPost flag is translated:
        // "1" shows 是, "0" shows 否, and any other text is shown unchanged. For example, "2" is
        // shown as "2".
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                WaresSumtv.setText(msg.getData().getString("WaresSum"));
                QuantitySumtv.setText(msg.getData().getString("QuantitySum"));
                AmountSumtv.setText(msg.getData().getString("AmountSum"));
                WeightSumtv.setText(msg.getData().getString("WeightSum"));
                // The worker always puts the IsPost key before sending, so getString here returns
                // what the server sent in position 4.
                if (msg.getData().getString("IsPost").equals("1")) {
                    IsPosttv.setText("是");
                } else if (msg.getData().getString("IsPost").equals("0")) {
                    IsPosttv.setText("否");
                } else {
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                // Province, city and town are joined with no separator, so "A", "B" and "C"
                // display as "ABC". Java string concatenation turns a null part into the text
                // "null".
                Addresstv.setText(msg.getData().getString("ProvinceName") + msg.getData().getString("CityName") + msg.getData().getString("TownName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNametv.setText(msg.getData().getString("RealName"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Remarktv.setText(msg.getData().getString("Remark"));
            }
        };
        //HTTP联网需要放置在子线程，否则会报错，NetworkOnMainThreadException:在主线程上不允许进行网络请求
        //判断手机联网，没有连接后续无意义，
        GetNetState GetNetStateIsConnected = new GetNetState();
        // Connectivity is checked separately before each of the three fetches; when it is false,
        // that section shows a toast and its views keep their layout text.
        boolean IsConnect = GetNetStateIsConnected.IsConnected(CourierGoodsCombineInfo.this);
        if (IsConnect == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepare gives this worker thread a Looper so the Toast below can be created
                    // here, and so that Looper.loop can run at the end.
                    Looper.prepare();//子线程中使用Toast需要手动初始化Looper对象
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // The request is a fixed prefix, a slash and the combine number; ReturnData
                    // answers with the fields as a String array in a fixed positional order.
                    String datastr = "GetPostInfoByCombineNumber202011/" + CombineNumber;
                    String[] supdata = dataReturn.ReturnData(datastr);
                    // This rejects only null or single-element results. The indexing below reads
                    // positions 0 to 16, so a valid reply holds at least 17 fields in exactly this
                    // order.
                    if (supdata != null && supdata.length > 1) {
                        //1、创建一个消息对象
                        Message msg = handler.obtainMessage();
                        //因为消息对象尽量避免使用new的方式来创建
                        //2、携带数据
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresSum", supdata[0]);
                        bundle.putString("QuantitySum", supdata[1]);
                        bundle.putString("AmountSum", supdata[2]);
                        bundle.putString("WeightSum", supdata[3]);
                        bundle.putString("IsPost", supdata[4]);
                        bundle.putString("PostName", supdata[5]);
                        bundle.putString("ProvinceName", supdata[6]);
                        bundle.putString("CityName", supdata[7]);
                        bundle.putString("TownName", supdata[8]);
                        bundle.putString("SignAddress", supdata[9]);
                        bundle.putString("RegisterAddress", supdata[10]);
                        bundle.putString("Longitude", supdata[11]);
                        bundle.putString("Latitude", supdata[12]);
                        bundle.putString("RealName", supdata[13]);
                        bundle.putString("Mobile", supdata[14]);
                        bundle.putString("Phone", supdata[15]);
                        bundle.putString("Remark", supdata[16]);
                        //把携带数据的对象添加到消息对象里面
                        msg.setData(bundle);
                        //3、发送消息（不是直接发送）
                        handler.sendMessage(msg);//是把消息放置到队列里面（MessageQueue），后续Handler会根据先进先出的原则，回调handlerMessage的方法
                    } else {
                        // Created on the worker thread; it can appear because this thread has a
                        // prepared Looper, which starts processing once Looper.loop runs.
                        Toast.makeText(CourierGoodsCombineInfo.this,"该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Registration must come before loop. If onDestroy has already run, holdLooper
                    // quits this Looper at once; otherwise onDestroy will find it in the list and
                    // quit it later.
                    holdLooper();
                    // Blocks this thread until its Looper is quit, which happens only in
                    // holdLooper or onDestroy, so the worker stays alive as long as the screen
                    // does.
                    Looper.loop();//阻塞在消息循环中，不影响UI线程
                }
            });
            thread.start();
        }
        else {
            // Runs on the main thread, so no Looper setup is needed here.
            Toast.makeText(CourierGoodsCombineInfo.this,"请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView ToolTypetv = findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv = findViewById(R.id.ToolIDTV);
        final TextView PostTooltv = findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv = findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv = findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv = findViewById(R.id.IsInsureTV);
        final TextView Insuretv = findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = findViewById(R.id.PayTotalTV);

        // Fills the delivery tool and fee views. IsInsure follows the same mapping as IsPost: "1"
        // shows 是, "0" shows 否, and any other text is shown as sent.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // ToolID, set here, later decides which fee screen PostFeeBT opens, so that button
                // does nothing until this message has been handled.
                ToolTypetv.setText(msg.getData().getString("ToolType"));
                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                if (msg.getData().getString("IsInsure").equals("1")) {
                    IsInsuretv.setText("是");
                } else if (msg.getData().getString("IsInsure").equals("0")) {
                    IsInsuretv.setText("否");
                } else {
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }
                Insuretv.setText(msg.getData().getString("Insure"));
                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
            }
        };
        //HTTP联网需要放置在子线程，否则会报错，NetworkOnMainThreadException:在主线程上不允许进行网络请求
        //判断手机联网，没有连接后续无意义，
        boolean IsConnect2 = GetNetStateIsConnected.IsConnected(CourierGoodsCombineInfo.this);
        // The same GetNetState instance is reused, but the state is read again, so this section
        // can fail even if the first one started.
        if (IsConnect2 == true) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//子线程中使用Toast需要手动初始化Looper对象
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // A different fixed prefix; the reply is read at positions 0 to 10, so at
                    // least 11 fields are expected.
                    String datastr = "GetPostToolByCombineNumber202108/" + CombineNumber;
                    String[] supdata = dataReturn.ReturnData(datastr);
                    // As in the first section, this guard rejects only null or one-element
                    // replies.
                    if (supdata != null && supdata.length > 1) {
                        //1、创建一个消息对象
                        Message msg = handler2.obtainMessage();
                        //因为消息对象尽量避免使用new的方式来创建
                        //2、携带数据
                        Bundle bundle = new Bundle();
                        bundle.putString("ToolType", supdata[0]);
                        bundle.putString("ToolID", supdata[1]);
                        bundle.putString("PostTool", supdata[2]);
                        bundle.putString("ToolDetail", supdata[3]);
                        bundle.putString("PostDistance", supdata[4]);
                        bundle.putString("PostTime", supdata[5]);
                        bundle.putString("PostFee", supdata[6]);
                        bundle.putString("IsInsure", supdata[7]);
                        bundle.putString("Insure", supdata[8]);
                        bundle.putString("FeeTotal", supdata[9]);
                        bundle.putString("PayTotal", supdata[10]);
                        //把携带数据的对象添加到消息对象里面
                        msg.setData(bundle);
                        //3、发送消息（不是直接发送）
                        handler2.sendMessage(msg);//是把消息放置到队列里面（MessageQueue），后续Handler会根据先进先出的原则，回调handlerMessage的方法
                    } else {
                        // The same message text as the first section, so the toast alone does not
                        // show which of the three requests came back empty.
                        Toast.makeText(CourierGoodsCombineInfo.this,"该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Each worker registers its own Looper, so the list can hold up to three
                    // entries.
                    holdLooper();
                    Looper.loop();//阻塞在消息循环中，不影响UI线程
                }
            });
            thread2.start();
        }
        else {
            Toast.makeText(CourierGoodsCombineInfo.this,"请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView IsPaytv = findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = findViewById(R.id.PayTimeTV);
        final TextView IsRefundtv = findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv = findViewById(R.id.RefundRemarkTV);
        final TextView IsTransfertv = findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = findViewById(R.id.TransferTimeTV);

        // Fills the payment section. IsPay, IsRefund and IsTransfer each map "1" to 是 and "0" to
        // 否, and show any other text unchanged.
        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // All three flags are read by key, so the differing order of keys in the Bundle
                // does not matter here.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                if (msg.getData().getString("IsRefund").equals("1")) {
                    IsRefundtv.setText("是");
                } else if (msg.getData().getString("IsRefund").equals("0")) {
                    IsRefundtv.setText("否");
                } else {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
                if (msg.getData().getString("IsTransfer").equals("1")) {
                    IsTransfertv.setText("是");
                } else if (msg.getData().getString("IsTransfer").equals("0")) {
                    IsTransfertv.setText("否");
                } else {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
            }
        };
        //HTTP联网需要放置在子线程，否则会报错，NetworkOnMainThreadException:在主线程上不允许进行网络请求
        //判断手机联网，没有连接后续无意义，
        boolean IsConnect3 = GetNetStateIsConnected.IsConnected(CourierGoodsCombineInfo.this);
        if (IsConnect3 == true) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//子线程中使用Toast需要手动初始化Looper对象
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // The third request reads positions 0 to 9 of the reply.
                    String datastr = "GetCombinePaymentByCombineNumber/" + CombineNumber;
                    String[] supdata = dataReturn.ReturnData(datastr);
                    if (supdata != null && supdata.length > 1) {
                        //1、创建一个消息对象
                        Message msg = handler3.obtainMessage();
                        //因为消息对象尽量避免使用new的方式来创建
                        //2、携带数据
                        Bundle bundle = new Bundle();
                        bundle.putString("IsPay", supdata[0]);
                        bundle.putString("PayOrderID", supdata[1]);
                        bundle.putString("PayTime", supdata[2]);
                        bundle.putString("IsRefund", supdata[3]);
                        bundle.putString("RefundOrderID", supdata[4]);
                        bundle.putString("RefundTime", supdata[5]);
                        bundle.putString("IsTransfer", supdata[6]);
                        bundle.putString("TransferOrderID", supdata[7]);
                        bundle.putString("TransferTime", supdata[8]);
                        // The refund remark comes last in the server array, position 9, even
                        // though it is shown next to the other refund fields.
                        bundle.putString("RefundRemark", supdata[9]);
                        //把携带数据的对象添加到消息对象里面
                        msg.setData(bundle);
                        //3、发送消息（不是直接发送）
                        handler3.sendMessage(msg);//是把消息放置到队列里面（MessageQueue），后续Handler会根据先进先出的原则，回调handlerMessage的方法
                    } else {
                        // This toast appears when the payment reply is empty or null, even though
                        // its text matches the other two sections.
                        Toast.makeText(CourierGoodsCombineInfo.this,"该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    holdLooper();
                    Looper.loop();//阻塞在消息循环中，不影响UI线程
                }
            });
            // All three workers run concurrently, so the three sections may fill in any order.
            thread3.start();
        }
        else {
            Toast.makeText(CourierGoodsCombineInfo.this,"请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Values are taken from the displayed TextViews, not from the fetch results, so a tap
        // before handler has run sends whatever text the layout holds.
        Button saveBT = (Button) this.findViewById(R.id.GoodsCombineSetBT);
        saveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsCombineInfo.this, CourierGoodsCombineSet.class);
                Bundle bundle = new Bundle();
                // CombineNumberTV was set directly from the extra in onCreate, so this value is
                // available even before any fetch completes.
                bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                bundle.putString("WaresSum", WaresSumtv.getText().toString());
                bundle.putString("QuantitySum", QuantitySumtv.getText().toString());
                bundle.putString("AmountSum", AmountSumtv.getText().toString());
                bundle.putString("WeightSum", WeightSumtv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Chooses the fee screen from the text of ToolIDTV, which handler2 fills: "21", "22", "31"
        // and "32" each open their own screen with the same seven extras. Any other text,
        // including the layout's initial text before the tool data arrives, does nothing.
        Button PostFeeBT = (Button) this.findViewById(R.id.PostFeeBT);
        PostFeeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is exact string equality, so a value such as " 21" with a space would
                // not match.
                if (ToolIDtv.getText().toString().equals("21")) {
                    Intent intent = new Intent(CourierGoodsCombineInfo.this, CourierStandardPostFee21_21.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    bundle.putString("AmountSum", AmountSumtv.getText().toString());
                    bundle.putString("WeightSum", WeightSumtv.getText().toString());
                    bundle.putString("ToolType", ToolTypetv.getText().toString());
                    bundle.putString("ToolID", ToolIDtv.getText().toString());
                    bundle.putString("PostTool", PostTooltv.getText().toString());
                    bundle.putString("ToolDetail", ToolDetailtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (ToolIDtv.getText().toString().equals("22")) {
                    Intent intent = new Intent(CourierGoodsCombineInfo.this, CourierStandardPostFee22_22.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    bundle.putString("AmountSum", AmountSumtv.getText().toString());
                    bundle.putString("WeightSum", WeightSumtv.getText().toString());
                    bundle.putString("ToolType", ToolTypetv.getText().toString());
                    bundle.putString("ToolID", ToolIDtv.getText().toString());
                    bundle.putString("PostTool", PostTooltv.getText().toString());
                    bundle.putString("ToolDetail", ToolDetailtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (ToolIDtv.getText().toString().equals("31")) {
                    Intent intent = new Intent(CourierGoodsCombineInfo.this, CourierStandardPostFee31_31.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    bundle.putString("AmountSum", AmountSumtv.getText().toString());
                    bundle.putString("WeightSum", WeightSumtv.getText().toString());
                    bundle.putString("ToolType", ToolTypetv.getText().toString());
                    bundle.putString("ToolID", ToolIDtv.getText().toString());
                    bundle.putString("PostTool", PostTooltv.getText().toString());
                    bundle.putString("ToolDetail", ToolDetailtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (ToolIDtv.getText().toString().equals("32")) {
                    Intent intent = new Intent(CourierGoodsCombineInfo.this, CourierStandardPostFee32_32.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    bundle.putString("AmountSum", AmountSumtv.getText().toString());
                    bundle.putString("WeightSum", WeightSumtv.getText().toString());
                    bundle.putString("ToolType", ToolTypetv.getText().toString());
                    bundle.putString("ToolID", ToolIDtv.getText().toString());
                    bundle.putString("PostTool", PostTooltv.getText().toString());
                    bundle.putString("ToolDetail", ToolDetailtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Opens the map for this combined order, unless the coordinates are marked as absent.
        Button PostMapBT = (Button) this.findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Longitude = Longitudetv.getText().toString();
                String Latitude = Latitudetv.getText().toString();
                // The map is blocked only when both views show the literal text "null". Empty
                // text, or "null" in just one view, still opens the map.
                if (Longitude.equals("null") && Latitude.equals("null")) {
                    Toast.makeText(CourierGoodsCombineInfo.this,"经纬度为空，无法查看地图。",Toast.LENGTH_LONG).show();
                } else {
                    // Only the combine number is passed, not the coordinates read above.
                    Intent intent = new Intent(CourierGoodsCombineInfo.this, GoodsCombineMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // A second local reference to the same PhoneTV view that the handler fills; the listener
        // reads its current text at tap time.
        TextView PhoneTV = (TextView) this.findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text that is empty means nothing is dialled. ACTION_CALL places the call
                // directly and needs the CALL_PHONE permission to start.
                String Phone = PhoneTV.getText().toString().trim();
                if (Phone != null && !Phone.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
                    startActivity(intent);
                }
            }
        });

        TextView MobileTV = (TextView) this.findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the phone view: blank text is ignored, and any other text is
                // dialled as a tel: URI.
                String Mobile = MobileTV.getText().toString().trim();
                if (Mobile != null && !Mobile.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Mobile));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only delegates to Activity.finish; the top bar's left button reaches this.
     */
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

        // This worker is interrupted and its reference dropped when the screen stops. Its Looper
        // is still ended separately in onDestroy.
        if (thread != null) {
            //activity停止的时候，中断子线程
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Holds the Loopers of the worker threads that are still looping. The list also serves as the
     * lock for the destroyed flag, so registration and shutdown cannot interleave.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Called on a worker thread after Looper.prepare and before Looper.loop. Under the lock,
     * either this thread sees destroyed and quits itself, or its Looper is added before onDestroy
     * walks the list, so neither path leaves a loop running.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                // Quitting before loop starts makes the caller's following Looper.loop return
                // immediately instead of blocking.
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Marks the screen destroyed and quits every registered Looper, which ends the loop call in
     * each waiting worker so that thread can finish. The list is then cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //设置最顶层菜单。
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource into this screen's options menu.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;//返回为true才会显示菜单
    }
    //重新加载选择的菜单项事件的方法。
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All item handling is delegated to AppMenu; returning true reports every selection as
        // consumed.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(CourierGoodsCombineInfo.this, item);
        return true;
    }
}
