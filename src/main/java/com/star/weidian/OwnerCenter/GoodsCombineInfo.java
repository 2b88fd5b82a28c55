/*
 * Shows the goods, delivery, fee and payment details of one combined order whose number arrives as
 * the CombineNumber intent extra. onCreate starts up to three worker threads. Each one requests a
 * string array from DataReturn and packs its entries by position into a Bundle. A matching
 * main-thread Handler unpacks the Bundle into TextViews and turns 1/0 flags into 是/否. Each worker
 * prepares and loops its own Looper and stores it in a volatile field that onDestroy quits.
 * Buttons pass the order number and the displayed totals on to GoodsCombineSet or GoodsCombineMap,
 * and tapping either phone field places a call.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.GoodsCombineMap;

public class GoodsCombineInfo extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initTopBar uses it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Read from the intent in onCreate before any worker starts, and appended to every request
     * path and passed to the next screens.
     */
    private String CombineNumber="";

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter;
     * mTopBar must already be bound.
     */
    private void initTopBar(){
        // 设置logo
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//点击左上角返回键，退出界面
            }
        });
        // 设置标题
        mTopBar.setTitle("快送并单信息");
        // 设置右边按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击右上角按钮跳转到ReturnCenter界面
                        Intent intent = new Intent(GoodsCombineInfo.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Each thread, handler and looper with the same number forms one loader: the thread fetches
     * one section, its handler fills that section's views, and its looper is quit in onDestroy.
     */
    Thread thread;
    Handler handler;
    Thread thread2;
    Handler handler2;
    Thread thread3;
    /**
     * Volatile because each looper is written on its worker thread and read on the main thread in
     * onDestroy.
     */
    volatile Looper looper, looper2, looper3;
    Handler handler3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//添加依赖后，进行透明状态栏的适配
        // Inflated by hand so the same view can be bound by ButterKnife and then set as the
        // content.
        View list_item = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_combine_info,null);
        ButterKnife.bind(this, list_item);
        initTopBar();
        setContentView(list_item);//在setContentView()的前面先通过ButterKnife.bind()方法绑定顶部栏
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a CombineNumber extra.
        CombineNumber = getIntent().getExtras().getString("CombineNumber");
        TextView CombineNumbertv = findViewById(R.id.CombineNumberTV);//单号
        CombineNumbertv.setText(CombineNumber);
        TextView WaresSumtv = findViewById(R.id.WaresSumTV);//商品合计
        TextView QuantitySumtv = findViewById(R.id.QuantitySumTV);//商品数量
        TextView AmountSumtv = findViewById(R.id.AmountSumTV);//商品金额
        TextView WeightSumtv = findViewById(R.id.WeightSumTV);//商品重量
        TextView IsPosttv = findViewById(R.id.IsPostTV);//是否配送
        TextView PostNametv = findViewById(R.id.PostNameTV);//配送方式名称
        TextView Addresstv = findViewById(R.id.AddressTV);//省市区地址
        TextView SignAddresstv = findViewById(R.id.SignAddressTV);//街道门牌号
        TextView RegisterAddresstv = findViewById(R.id.RegisterAddressTV);//单位名称
        TextView Longitudetv = findViewById(R.id.LongitudeTV);//经度
        TextView Latitudetv = findViewById(R.id.LatitudeTV);//纬度
        TextView RealNametv = findViewById(R.id.RealNameTV);//姓名
        TextView Mobiletv = findViewById(R.id.MobileTV);//手机号
        TextView Phonetv = findViewById(R.id.PhoneTV);//固定号码
        TextView Remarktv = findViewById(R.id.RemarkTV);//备注
        // Created on the main thread with no Looper argument, so it is bound to the main looper
        // and handleMessage runs where setText is allowed; it receives at most one message, sent
        // after a successful request.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresSumtv.setText(msg.getData().getString("WaresSum"));//商品合计
                QuantitySumtv.setText(msg.getData().getString("QuantitySum"));//商品数量
                AmountSumtv.setText(msg.getData().getString("AmountSum"));//商品金额
                WeightSumtv.setText(msg.getData().getString("WeightSum"));//商品重量
                // A flag of "1" shows 是 and "0" shows 否; any other value, e.g. "2", is shown as it
                // is.
                if (msg.getData().getString("IsPost").equals("1")){IsPosttv.setText("是");//是否配送
                }else if (msg.getData().getString("IsPost").equals("0")){IsPosttv.setText("否");
                }else {IsPosttv.setText(msg.getData().getString("IsPost"));}
                PostNametv.setText(msg.getData().getString("PostName"));//配送方式名称
                // The three names are joined with no separator, so the view shows province, city
                // and district as one run of text.
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")
                        +msg.getData().getString("TownName"));//省市区
                SignAddresstv.setText(msg.getData().getString("SignAddress"));//街道门牌号
                String Address = msg.getData().getString("RegisterAddress");//单位名称
                // Keeps at most the first 4 characters and appends six asterisks, so "ABCDEFG"
                // shows as "ABCD******" and "AB" as "AB******".
                RegisterAddresstv.setText(Address.substring(0,Math.min(4,Address.length()))+"******");
                Longitudetv.setText(msg.getData().getString("Longitude"));//经度
                Latitudetv.setText(msg.getData().getString("Latitude"));//纬度
                RealNametv.setText(msg.getData().getString("RealName"));//姓名
                Mobiletv.setText(msg.getData().getString("Mobile"));//手机号
                Phonetv.setText(msg.getData().getString("Phone"));//固定号码
                Remarktv.setText(msg.getData().getString("Remark"));//备注
            }
        };
        // Connectivity is checked before each of the three loaders; when offline, that section
        // keeps its layout text and a toast is shown instead.
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker needs a Looper of its own so that the Toast in the else branch
                    // can be shown from this thread; Looper.loop at the end then keeps the thread
                    // alive until onDestroy quits it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // The network call blocks, which is why it runs on this worker and not on the
                    // main thread.
                    String[] result = dataReturn.ReturnData("GetPostInfoByCombineNumber202011/"+CombineNumber);
                    // A null or one-element result counts as no data; otherwise the code reads
                    // indexes 0 to 16, so the array is expected to hold 17 entries in this fixed
                    // order.
                    if (result != null && result.length > 1) {
                        // obtainMessage ties the message to handler, so sendMessage hands the
                        // Bundle over to the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresSum", result[0]);//商品合计
                        bundle.putString("QuantitySum", result[1]);//商品数量
                        bundle.putString("AmountSum", result[2]);//商品金额
                        bundle.putString("WeightSum", result[3]);//商品重量
                        bundle.putString("IsPost", result[4]);//是否配送
                        bundle.putString("PostName", result[5]);//配送方式名称
                        bundle.putString("ProvinceName", result[6]);//省
                        bundle.putString("CityName", result[7]);//市
                        bundle.putString("TownName", result[8]);//区
                        bundle.putString("SignAddress", result[9]);//街道门牌号
                        bundle.putString("RegisterAddress", result[10]);//单位名称
                        bundle.putString("Longitude", result[11]);//经度
                        bundle.putString("Latitude", result[12]);//纬度
                        bundle.putString("RealName", result[13]);//姓名
                        bundle.putString("Mobile", result[14]);//手机号
                        bundle.putString("Phone", result[15]);//座机号
                        bundle.putString("Remark", result[16]);//备注
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(GoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    // Blocks here processing this thread's queue until looper.quit() is called in
                    // onDestroy.
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        TextView ToolTypetv = findViewById(R.id.ToolTypeTV);//配送工具类型
        TextView ToolIDtv = findViewById(R.id.ToolIDTV);//配送工具ID
        TextView PostTooltv = findViewById(R.id.PostToolTV);//配送工具名称
        TextView ToolDetailtv = findViewById(R.id.ToolDetailTV);//配送工具描述
        TextView PostDistancetv = findViewById(R.id.PostDistanceTV);//距离
        TextView PostTimetv = findViewById(R.id.PostTimeTV);//持续时间
        TextView PostFeetv = findViewById(R.id.PostFeeTV);//配送费
        TextView IsInsuretv = findViewById(R.id.IsInsureTV);//是否投保
        TextView Insuretv = findViewById(R.id.InsureTV);//保险费
        TextView FeeTotaltv = findViewById(R.id.FeeTotalTV);//小计费用
        TextView PayTotaltv = findViewById(R.id.PayTotalTV);//支付金额
        // Fills the delivery tool and fee section from the second request, whose array is read at
        // indexes 0 to 10.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToolTypetv.setText(msg.getData().getString("ToolType"));//配送工具类型
                ToolIDtv.setText(msg.getData().getString("ToolID"));//配送工具ID
                PostTooltv.setText(msg.getData().getString("PostTool"));//配送工具名称
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));//配送工具描述
                PostDistancetv.setText(msg.getData().getString("PostDistance"));//距离
                PostTimetv.setText(msg.getData().getString("PostTime"));//持续时间
                PostFeetv.setText(msg.getData().getString("PostFee"));//配送费
                // Same flag rule as above: "1" gives 是, "0" gives 否, and other values are shown
                // unchanged.
                if (msg.getData().getString("IsInsure").equals("1")){IsInsuretv.setText("是");//是否投保
                }else if (msg.getData().getString("IsInsure").equals("0")){IsInsuretv.setText("否");
                }else {IsInsuretv.setText(msg.getData().getString("IsInsure"));}
                Insuretv.setText(msg.getData().getString("Insure"));//保险费
                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));//小计费用
                PayTotaltv.setText(msg.getData().getString("PayTotal"));//支付金额
            }
        };
        if (getNetState.IsConnected(this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // Same pattern as the first loader, but with its own handler2 and looper2, so
                    // the two sections load independently and in either order.
                    String[] result = dataReturn.ReturnData("GetPostToolByCombineNumber202108/"+CombineNumber);
                    if (result != null && result.length > 1) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("ToolType", result[0]);//配送工具类型
                        bundle.putString("ToolID", result[1]);//配送工具ID
                        bundle.putString("PostTool", result[2]);//配送工具名称
                        bundle.putString("ToolDetail", result[3]);//配送工具描述
                        bundle.putString("PostDistance", result[4]);//距离
                        bundle.putString("PostTime", result[5]);//持续时间
                        bundle.putString("PostFee", result[6]);//配送费
                        bundle.putString("IsInsure", result[7]);//是否投保
                        bundle.putString("Insure", result[8]);//保险费
                        bundle.putString("FeeTotal", result[9]);//小计费用
                        bundle.putString("PayTotal", result[10]);//支付金额
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    } else {
                        Toast.makeText(GoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread2.start();
        } else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        TextView IsPaytv = findViewById(R.id.IsPayTV);//是否支付
        TextView PayOrderIDtv = findViewById(R.id.PayOrderIDTV);//支付单号
        TextView PayTimetv = findViewById(R.id.PayTimeTV);//支付时间
        TextView IsRefundtv = findViewById(R.id.IsRefundTV);//是否退款
        TextView RefundOrderIDtv = findViewById(R.id.RefundOrderIDTV);//退款单号
        TextView RefundTimetv = findViewById(R.id.RefundTimeTV);//退款时间
        TextView RefundRemarktv = findViewById(R.id.RefundRemarkTV);//退款备注
        TextView IsTransfertv = findViewById(R.id.IsTransferTV);//是否转账
        TextView TransferOrderIDtv = findViewById(R.id.TransferOrderIDTV);//转账单号
        TextView TransferTimetv = findViewById(R.id.TransferTimeTV);//转账时间
        // Fills the payment, refund and transfer section from the third request, with the same 1/0
        // flag rule for each of the three flags.
        handler3=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.getData().getString("IsPay").equals("1")){IsPaytv.setText("是");//是否支付
                }else if (msg.getData().getString("IsPay").equals("0")){IsPaytv.setText("否");
                }else {IsPaytv.setText(msg.getData().getString("IsPay"));}
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));//支付单号
                PayTimetv.setText(msg.getData().getString("PayTime"));//支付时间
                if (msg.getData().getString("IsRefund").equals("1")){IsRefundtv.setText("是");//是否退款
                }else if (msg.getData().getString("IsRefund").equals("0")){IsRefundtv.setText("否");
                }else {IsRefundtv.setText(msg.getData().getString("IsRefund"));}
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));//退款单号
                RefundTimetv.setText(msg.getData().getString("RefundTime"));//退款时间
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));//退款备注
                if (msg.getData().getString("IsTransfer").equals("1")){IsTransfertv.setText("是");//是否转账
                }else if (msg.getData().getString("IsTransfer").equals("0")){IsTransfertv.setText("否");
                }else {IsTransfertv.setText(msg.getData().getString("IsTransfer"));}
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));//转账单号
                TransferTimetv.setText(msg.getData().getString("TransferTime"));//转账时间
            }
        };
        if (getNetState.IsConnected(this)) {
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // Its array is read at indexes 0 to 9, and a result that is null or too short
                    // shows the same toast as the other two loaders.
                    String[] result = dataReturn.ReturnData("GetCombinePaymentByCombineNumber/"+CombineNumber);
                    if (result != null && result.length > 1) {
                        Message msg = handler3.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("IsPay", result[0]);//是否支付
                        bundle.putString("PayOrderID", result[1]);//支付单号
                        bundle.putString("PayTime", result[2]);//支付时间
                        bundle.putString("IsRefund", result[3]);//是否退款
                        bundle.putString("RefundOrderID", result[4]);//退款单号
                        bundle.putString("RefundTime", result[5]);//退款时间
                        bundle.putString("IsTransfer", result[6]);//是否转账
                        bundle.putString("TransferOrderID", result[7]);//转账单号
                        bundle.putString("TransferTime", result[8]);//转账时间
                        // RefundRemark comes last in the server array at index 9, although it is
                        // shown next to the other refund fields, so the index order follows the
                        // response and not the layout.
                        bundle.putString("RefundRemark", result[9]);//退款备注
                        msg.setData(bundle);
                        handler3.sendMessage(msg);
                    } else {
                        Toast.makeText(GoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread3.start();
        } else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        // Passes whatever the views show when the button is tapped; if the first loader has not
        // delivered yet, the totals are still the layout's initial text.
        Button bt = findViewById(R.id.GoodsCombineSetBT);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsCombineInfo.this, GoodsCombineSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("CombineNumber",CombineNumbertv.getText().toString());//单号
                bundle.putString("WaresSum",WaresSumtv.getText().toString());//商品合计
                bundle.putString("QuantitySum",QuantitySumtv.getText().toString());//商品数量
                bundle.putString("AmountSum",AmountSumtv.getText().toString());//商品金额
                bundle.putString("WeightSum",WeightSumtv.getText().toString());//商品重量
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button btMap = findViewById(R.id.PostMapBT);//查看地址按钮
        btMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String longitude = Longitudetv.getText().toString();//经度
                String latitude = Latitudetv.getText().toString();//纬度
                // Blocks the map only when both views hold the literal text "null"; if just one is
                // "null", e.g. longitude "null" and latitude "30.5", the map screen still opens.
                if (longitude.equals("null") && latitude.equals("null")) {
                    Toast.makeText(GoodsCombineInfo.this, "经纬度为空，无法查看地图。", Toast.LENGTH_LONG).show();
                } else {
                    // The map screen receives only the order number, not the coordinates shown
                    // here.
                    Intent intent = new Intent(GoodsCombineInfo.this, GoodsCombineMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber",CombineNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //    添加拨打手机的方法
        TextView PhoneTV = findViewById(R.id.PhoneTV);//固定号码
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first, and an empty result does nothing, so an unloaded or
                // blank field never starts a call.
                String phoneStr=PhoneTV.getText().toString().trim();
                if (phoneStr!=null&&!phoneStr.equals("")) {
                    // ACTION_CALL places the call directly instead of opening the dialer.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.CALL", Uri
                            .parse("tel:" + phoneStr));
                    startActivity(phoneIntent);

                }
            }
        });
        TextView MobileTV = findViewById(R.id.MobileTV);//个人手机号
        // Same behaviour as the phone field: the trimmed mobile number is called directly when it
        // is not empty.
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MobileStr = MobileTV.getText().toString().trim();
                if (MobileStr!=null&&!MobileStr.equals("")) {
                    Intent MobileIntent = new Intent(
                            "android.intent.action.CALL",Uri
                            .parse("tel:" + MobileStr));
                    startActivity(MobileIntent);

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
        // Only the first loader is interrupted here and its reference cleared; the second and
        // third are handled only through their loopers in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting ends Looper.loop so that worker's run method returns; a looper is null when its
        // loader was never started, for example when the device was offline.
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
        if (looper3 != null) looper3.quit();
    }
    //*********************设置右上角图标及菜单******************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu){ // 菜单
        // Returning true makes the menu inflated from app_menu show in the top-right corner.
        MenuInflater inflater = new MenuInflater(this); // 指定右上角菜单
        inflater.inflate(R.menu.app_menu,menu); // 引入菜单文件夹
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item is handed to AppMenu.ShowMenu, and returning true marks each selection as
        // handled here.
        AppMenu menu = new AppMenu();//调用app_menu
        menu.ShowMenu(this, item);
        return true;
    }
}
