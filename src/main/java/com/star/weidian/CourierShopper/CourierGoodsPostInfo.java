/*
 * Shows one delivery record to a logged-in courier. The PostNumber from the launching intent is
 * used to fetch three blocks of data: goods and recipient, shipping tool and fees, and payment,
 * refund and transfer. Each block has its own background thread, which calls DataReturn.ReturnData
 * with an endpoint path plus the PostNumber and sends the returned array to a main-thread Handler
 * that fills that block's TextViews. Each worker prepares its own Looper and keeps looping until
 * onDestroy quits it through the saved looper fields. The buttons read the TextViews again when
 * clicked, so what they pass on depends on which fetches have filled the screen by then.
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
import com.star.weidian.CourierStandard.CourierStandardPostFee21;
import com.star.weidian.CourierStandard.CourierStandardPostFee22;
import com.star.weidian.CourierStandard.CourierStandardPostFee31;
import com.star.weidian.CourierStandard.CourierStandardPostFee32;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.GoodsPostMap;

/**
 * The no-argument Handler constructors below bind to the calling thread's Looper, and that form is
 * deprecated; this annotation only silences the warning.
 */
@SuppressWarnings("deprecation")
public class CourierGoodsPostInfo extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class; it is null until
     * that call, so initTopBar must run after it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Set once in onCreate from the intent extras, then read by all three worker threads to build
     * their request paths.
     */
    private String PostNumber = ""; // 存储传递过来的配送编号

    Thread thread;  //加载界面的线程
    Handler handler; // 声明handler
    /**
     * Volatile because each looper field is written on its worker thread and read on the main
     * thread in onDestroy; a field stays null if its thread never started.
     */
    private volatile Looper looper;
    private volatile Looper looper2;
    private volatile Looper looper3;

    /**
     * Second worker and its handler, for the shipping tool and fee block.
     */
    Thread thread2;
    Handler handler2;

    /**
     * Third worker and its handler, for the payment, refund and transfer block.
     */
    Thread thread3;
    Handler handler3;

    // 初始化标题栏
    private void initTopBar() {
        // The left logo button simply closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物单送信息");

        // Opens ReturnCourierCenter without finishing, so this screen stays on the back stack
        // beneath it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CourierGoodsPostInfo.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 状态栏透明
        // The layout is inflated by hand so that ButterKnife can bind to rootView before
        // setContentView; initTopBar needs mTopBar to be bound first.
        View rootView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_post_info, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        // onCreate neither waits for nor branches on this call, so the loading below runs whatever
        // it decides.
        new LoginVerify().CourierLoginVerify(this); // 配送员登录验证

        Intent intent = getIntent(); // 接收上一个页面传递过来的消息
        Bundle b = intent.getExtras();
        // The launcher must supply a PostNumber extra; if the intent carries no extras at all, b
        // is null and this line throws.
        PostNumber = b.getString("PostNumber"); // 取出配送编号

        // 根据配送编号获取货物集合信息
        final TextView PostNumbertv = findViewById(R.id.PostNumberTV);
        // The number is shown at once, before any fetch, because the buttons below read it back
        // from this view rather than from the field.
        PostNumbertv.setText(this.PostNumber);
        final TextView WaresTotaltv = findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv = findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv = findViewById(R.id.WeightTotalTV);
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
        // 必须在主线程创建handler对象！
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 在主线程显示返回的数据
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                // 是否需要配送，1显示是，0显示否。
                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }

                PostNametv.setText(msg.getData().getString("PostName"));
                // The three region names are joined with no separator. A missing key returns null,
                // and string concatenation turns it into the literal text "null".
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")+msg.getData().getString("TownName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                // The map button later compares these coordinate texts with the literal string
                // "null".
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNametv.setText(msg.getData().getString("RealName"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Remarktv.setText(msg.getData().getString("Remark"));
            }
        };

        // 获取网络状态
        GetNetState GetNetState = new GetNetState(); //生成对象
        // Connectivity is checked separately for each block, so with no connection none of the
        // threads start and up to three toasts appear.
        if(GetNetState.IsConnected(CourierGoodsPostInfo.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a Looper lets this worker create the Toast in the else branch, and
                    // Looper.loop below keeps the thread alive so the Toast can be shown. The
                    // looper is saved so that onDestroy can quit it.
                    Looper.prepare();//循环插入线程，核心代码之一。
                    looper = Looper.myLooper();
                    // The instance is discarded at once; only whatever its constructor does takes
                    // effect.
                    new MemberAccess();
                    String ReturnDataArray[];
                    //获取Web返回数据。
                    ReturnDataArray = new DataReturn().ReturnData("GetPostInfoByPostNumber202011/"+PostNumber);

                    // A null result, or one with a single element, is treated as no record and
                    // only shows the toast.
                    if(ReturnDataArray!=null && ReturnDataArray.length>1){
                        // Takes a pooled Message already targeted at handler, so sendMessage
                        // delivers it to the main thread.
                        Message msg=handler.obtainMessage();//生成Message对象

                        // 存储需要显示的数据
                        Bundle b1=new Bundle();
                        // Values are matched to keys purely by array position, so the server's
                        // field order is part of the contract; index 4 is the raw IsPost flag.
                        b1.putString("WaresTotal",ReturnDataArray[0]); // 订单货物总件数
                        b1.putString("QuantityTotal",ReturnDataArray[1]); // 订单货物数量合计
                        b1.putString("AmountTotal",ReturnDataArray[2]); // 订单货物货款总计
                        b1.putString("WeightTotal",ReturnDataArray[3]); // 订单货物重量总计
                        b1.putString("IsPost",ReturnDataArray[4]); // 是否需要配送
                        b1.putString("PostName",ReturnDataArray[5]); // 运往的单位
                        b1.putString("ProvinceName",ReturnDataArray[6]); // 运往省级区域
                        b1.putString("CityName",ReturnDataArray[7]); // 运往市级区域
                        b1.putString("TownName",ReturnDataArray[8]); // 运往县级区域
                        b1.putString("SignAddress",ReturnDataArray[9]); // 签收地址
                        b1.putString("RegisterAddress",ReturnDataArray[10]); // 登记地址
                        b1.putString("Longitude",ReturnDataArray[11]); // 签收地址的经度
                        b1.putString("Latitude",ReturnDataArray[12]); // 签收地址的纬度
                        b1.putString("RealName",ReturnDataArray[13]); // 签收人姓名
                        b1.putString("Mobile",ReturnDataArray[14]); // 签收人手机号码
                        b1.putString("Phone",ReturnDataArray[15]); // 签收人固定电话号码
                        b1.putString("Remark",ReturnDataArray[16]); // 备注
                        msg.setData(b1);
                        handler.sendMessage(msg);//利用消息中心，发送到主线程，相当于跑腿去了。
                    }else {
                        Toast.makeText(CourierGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Blocks this thread until onDestroy quits looper, so the thread outlives the
                    // delivery of its single message.
                    Looper.loop();//让消息开始轮询，必不可少
                }
            });
            // The three workers run at the same time, so the blocks may be filled in any order.
            thread.start(); //启动运行
        }else{
            Toast.makeText(CourierGoodsPostInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // 根据配送编号获取发货单信息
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
        // 必须在主线程创建handler对象！
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 在主线程显示返回的数据
                ToolTypetv.setText(msg.getData().getString("ToolType"));
                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // Same 1/0 mapping as IsPost; any other value is shown unchanged.
                if(msg.getData().getString("IsInsure").equals("1")) {
                    IsInsuretv.setText("是");
                }else if(msg.getData().getString("IsInsure").equals("0")){
                    IsInsuretv.setText("否");
                }else{
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }
                Insuretv.setText(msg.getData().getString("Insure"));
                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
            }
        };
        // 获取网络状态
        if(GetNetState.IsConnected(CourierGoodsPostInfo.this)){
            // Runs the same prepare, fetch, send and loop sequence as the first worker, against
            // the tool endpoint.
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//循环插入线程，核心代码之一。
                    looper2 = Looper.myLooper();
                    new MemberAccess();
                    String ReturnDataArray[];
                    //获取Web返回数据。
                    ReturnDataArray = new DataReturn().ReturnData("GetPostToolByPostNumber202108/"+PostNumber);

                    // The same null and length guard as the first block; on failure it shows the
                    // same toast.
                    if(ReturnDataArray!=null && ReturnDataArray.length>1){
                        Message msg=handler2.obtainMessage();//生成Message对象

                        // 存储需要显示的数据
                        Bundle b1=new Bundle();
                        b1.putString("ToolType",ReturnDataArray[0]); // 发货工具所属类别
                        // ToolID at index 1 becomes the text that the PostFee button compares to
                        // choose a fee screen.
                        b1.putString("ToolID",ReturnDataArray[1]); // 发货工具编号
                        b1.putString("PostTool",ReturnDataArray[2]); // 发货工具名称
                        b1.putString("ToolDetail",ReturnDataArray[3]); // 工具明细
                        b1.putString("PostDistance",ReturnDataArray[4]); // 配送距离
                        b1.putString("PostTime",ReturnDataArray[5]); // 配送时间
                        b1.putString("PostFee",ReturnDataArray[6]); // 配送费用
                        b1.putString("IsInsure",ReturnDataArray[7]); // 是否保价
                        b1.putString("Insure",ReturnDataArray[8]); // 保价金额
                        b1.putString("FeeTotal",ReturnDataArray[9]); // 配送费用合计
                        b1.putString("PayTotal",ReturnDataArray[10]); // 实际支付合计
                        msg.setData(b1);

                        // Delivered to handler2, so only the tool and fee views change.
                        handler2.sendMessage(msg);//利用消息中心，发送到主线程，相当于跑腿去了。
                    }else {
                        Toast.makeText(CourierGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps this worker alive until onDestroy quits looper2.
                    Looper.loop();//让消息开始轮询，必不可少
                }
            });
            thread2.start(); //启动运行
        }else{
            Toast.makeText(CourierGoodsPostInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // 根据配送编号获取支付退款转账信息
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
        // 必须在主线程创建handler对象！
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 在主线程显示返回的数据
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                // Same mapping for the refund flag: "1" shows 是, "0" shows 否, and anything else
                // appears as sent.
                if(msg.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }else if(msg.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }else{
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
                // Same mapping for the transfer flag.
                if(msg.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }else{
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
            }
        };
        // 获取网络状态
        if(GetNetState.IsConnected(CourierGoodsPostInfo.this)){
            // Third worker, using the same sequence as the others against the payment endpoint.
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//循环插入线程，核心代码之一。
                    looper3 = Looper.myLooper();
                    new MemberAccess();
                    String ReturnDataArray[];
                    //获取Web返回数据。
                    ReturnDataArray = new DataReturn().ReturnData("GetPostPaymentByPostNumber/"+PostNumber);

                    // The same guard as the other blocks, with the same toast text on failure.
                    if(ReturnDataArray!=null && ReturnDataArray.length>1){
                        Message msg=handler3.obtainMessage();//生成Message对象

                        // 存储需要显示的数据
                        Bundle b1=new Bundle();
                        b1.putString("IsPay",ReturnDataArray[0]); // 是否已经支付
                        b1.putString("PayOrderID",ReturnDataArray[1]); // 支付编号
                        b1.putString("PayTime",ReturnDataArray[2]); // 支付时间
                        b1.putString("IsRefund",ReturnDataArray[3]); // 是否已经退款
                        b1.putString("RefundOrderID",ReturnDataArray[4]); // 退款编号
                        b1.putString("RefundTime",ReturnDataArray[5]); // 退款时间
                        b1.putString("IsTransfer",ReturnDataArray[6]); // 是否已经转账
                        b1.putString("TransferOrderID",ReturnDataArray[7]); // 转账编号
                        b1.putString("TransferTime",ReturnDataArray[8]); // 转账时间
                        // The remark comes last in the array at index 9, even though its view sits
                        // between the refund fields; the key, not the position, decides where it
                        // is shown.
                        b1.putString("RefundRemark",ReturnDataArray[9]); // 退款说明
                        msg.setData(b1);

                        handler3.sendMessage(msg);//利用消息中心，发送到主线程，相当于跑腿去了。
                    }else {
                        Toast.makeText(CourierGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps this worker alive until onDestroy quits looper3.
                    Looper.loop();//让消息开始轮询，必不可少
                }
            });
            thread3.start(); //启动运行
        }else{
            Toast.makeText(CourierGoodsPostInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Passes the number and the four totals as they appear at click time; if the first fetch
        // has not arrived, the layout's current text is sent instead.
        Button GoodsPostSetBT = findViewById(R.id.GoodsPostSetBT);
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsPostInfo.this, CourierGoodsPostSet.class); // 跳转到货物配送设置页面
                Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                b.putString("PostNumber",PostNumbertv.getText().toString());
                b.putString("WaresTotal",WaresTotaltv.getText().toString());
                b.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                b.putString("AmountTotal",AmountTotaltv.getText().toString());
                b.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        Button PostFeeBT = findViewById(R.id.PostFeeBT);
        PostFeeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据发货工具编号跳转到对应的配送费用页面
                if(ToolIDtv.getText().toString().equals("21")){
                    Intent intent = new Intent(CourierGoodsPostInfo.this, CourierStandardPostFee21.class);
                    Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                    b.putString("PostNumber",PostNumbertv.getText().toString());
                    b.putString("AmountTotal",AmountTotaltv.getText().toString());
                    b.putString("WeightTotal",WeightTotaltv.getText().toString());
                    b.putString("ToolType",ToolTypetv.getText().toString());
                    b.putString("ToolID",ToolIDtv.getText().toString());
                    b.putString("PostTool",PostTooltv.getText().toString());
                    b.putString("ToolDetail",ToolDetailtv.getText().toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }else if(ToolIDtv.getText().toString().equals("22")){
                    Intent intent = new Intent(CourierGoodsPostInfo.this, CourierStandardPostFee22.class);
                    Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                    b.putString("PostNumber",PostNumbertv.getText().toString());
                    b.putString("AmountTotal",AmountTotaltv.getText().toString());
                    b.putString("WeightTotal",WeightTotaltv.getText().toString());
                    b.putString("ToolType",ToolTypetv.getText().toString());
                    b.putString("ToolID",ToolIDtv.getText().toString());
                    b.putString("PostTool",PostTooltv.getText().toString());
                    b.putString("ToolDetail",ToolDetailtv.getText().toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }else if(ToolIDtv.getText().toString().equals("31")){
                    Intent intent = new Intent(CourierGoodsPostInfo.this, CourierStandardPostFee31.class);
                    Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                    b.putString("PostNumber",PostNumbertv.getText().toString());
                    b.putString("AmountTotal",AmountTotaltv.getText().toString());
                    b.putString("WeightTotal",WeightTotaltv.getText().toString());
                    b.putString("ToolType",ToolTypetv.getText().toString());
                    b.putString("ToolID",ToolIDtv.getText().toString());
                    b.putString("PostTool",PostTooltv.getText().toString());
                    b.putString("ToolDetail",ToolDetailtv.getText().toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }else if(ToolIDtv.getText().toString().equals("32")){
                    Intent intent = new Intent(CourierGoodsPostInfo.this, CourierStandardPostFee32.class);
                    Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                    b.putString("PostNumber",PostNumbertv.getText().toString());
                    b.putString("AmountTotal",AmountTotaltv.getText().toString());
                    b.putString("WeightTotal",WeightTotaltv.getText().toString());
                    b.putString("ToolType",ToolTypetv.getText().toString());
                    b.putString("ToolID",ToolIDtv.getText().toString());
                    b.putString("PostTool",PostTooltv.getText().toString());
                    b.putString("ToolDetail",ToolDetailtv.getText().toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        Button PostMapBT = findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Longitude = Longitudetv.getText().toString();
                String Latitude = Latitudetv.getText().toString();
                // Blocked only when both texts are exactly "null"; if just one is "null", or
                // either is empty, the map still opens.
                if(Longitude.equals("null") && Latitude.equals("null")){
                    Toast.makeText(CourierGoodsPostInfo.this, "经纬度为空，无法查看地图。", Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(CourierGoodsPostInfo.this, GoodsPostMap.class); // 跳转到配送地图页面
                    Bundle b = new Bundle(); // 需要传递的数据打包到Bundle中,通过intent传过去
                    // Only the number is passed on; the coordinates shown here are not sent to the
                    // map screen.
                    b.putString("PostNumber",PostNumbertv.getText().toString());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        // 点击电话号码直接拨号
        final TextView PhoneTV = (TextView) findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = PhoneTV.getText().toString().trim();
                // A blank or whitespace-only number does nothing; otherwise ACTION_CALL dials
                // straight away rather than opening the dialer.
                if(phonenum!=null&&!phonenum.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
                    startActivity(intent);
                }
            }
        });
        final TextView MobileTV = (TextView) findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = MobileTV.getText().toString().trim();
                // Same rule for the mobile number: it dials only when the trimmed text is not
                // empty.
                if(phonenum!=null&&!phonenum.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Only delegates; closing the screen does not touch the worker threads itself.
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the first worker is interrupted here and its reference cleared; thread2 and thread3
        // are left for onDestroy, which quits all three loopers.
        if(thread!=null) {
            thread.interrupt(); // 中断线程
            thread =null; // 释放线程引用
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting lets Looper.loop return so that run() finishes. Each field is null if its
        // thread never reached Looper.myLooper, for example when there was no network, hence the
        // null checks.
        if(looper!=null) {
            looper.quit();
        }
        if(looper2!=null) {
            looper2.quit();
        }
        if(looper3!=null) {
            looper3.quit();
        }
    }

    // 创建显示菜单项。
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates app_menu into the options menu; returning true makes the menu show.
        MenuInflater menuInflater = new MenuInflater(this); // 创建菜单布局
        menuInflater.inflate(R.menu.app_menu, menu); // 从app_menu.xml文件，创建布局
        return true;
    }

    // 处理选项菜单，并触发相应动作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All item handling is left to AppMenu, and returning true marks every item as handled
        // here.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
