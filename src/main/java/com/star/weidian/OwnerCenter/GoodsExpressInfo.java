/*
 * Shows the delivery details for the express number passed in the launching Intent. onCreate
 * inflates the layout, binds the top bar and checks member login. It then starts two worker
 * threads that each fetch one string array through DataReturn and send it, packed in a Bundle, to
 * a main-thread Handler that fills one group of TextViews. Each worker prepares its own Looper so
 * it can show a Toast, then keeps looping until onDestroy quits it through the saved looper
 * fields. The buttons and phone fields read back what the handlers wrote, to open the edit screen
 * or the map, or to place a call.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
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
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class GoodsExpressInfo extends Activity {

    /**
     * One worker thread per request; thread fills the first group of views through handler,
     * thread2 fills the second group through handler2.
     */
    Thread thread,thread2;
    Handler handler,handler2;
    /**
     * Written on each worker right after Looper.prepare and read on the main thread in onDestroy,
     * hence volatile.
     */
    private volatile Looper looper,looper2;
    /**
     * Read once from the Intent extras in onCreate; both request paths and the displayed number
     * use it.
     */
    private String ExpressNumber="";
    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initTopBar touches it.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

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
        // Only the first worker is interrupted and dropped here; thread2 and both loopers are left
        // for onDestroy.
        if(thread!=null){
            thread.interrupt();//线程中断
            thread=null;//线程对象销毁
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting makes each worker's Looper.loop return so its thread can end; a looper stays
        // null when no network meant its worker was never started.
        if(looper!=null){
            looper.quit();
        }
        if(looper2!=null){
            looper2.quit();
        }
    }

    private void initTopBar() {
        // The left logo button closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物运送信息");

        // The right overflow button opens ReturnCenter without passing any data.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsExpressInfo.this, com.star.weidian.Global.ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        LayoutInflater inflater = LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.ownercenter_goods_express_info,null);
        // Binding against the inflated view comes before initTopBar, and setContentView after it,
        // so the findViewById calls below search this same view tree.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        //验证会员登录
        new LoginVerify().MemberLoginVerify(this);

        //接收Intent传递过来的参数
        Bundle bunde = this.getIntent().getExtras();
        // Expects the launching Intent to carry extras holding ExpressNumber.
        ExpressNumber = bunde.getString("ExpressNumber");
        final TextView ExpressNumbertv=(TextView) findViewById(R.id.ExpressNumberTV);
        ExpressNumbertv.setText(ExpressNumber);

        final TextView WaresTotaltv=(TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=(TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv=(TextView)findViewById(R.id.WeightTotalTV);
        final TextView IsPosttv=(TextView)findViewById(R.id.IsPostTV);
        final TextView PostNametv=(TextView)findViewById(R.id.PostNameTV);
        final TextView Addresstv=(TextView)findViewById(R.id.AddressTV);
        final TextView SignAddresstv=(TextView)findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=(TextView)findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv=(TextView) findViewById(R.id.LongitudeTV);
        final TextView Latitudetv=(TextView) findViewById(R.id.LatitudeTV);
        final TextView RealNametv=(TextView)findViewById(R.id.RealNameTV);
        final TextView Mobiletv=(TextView)findViewById(R.id.MobileTV);
        final TextView Phonetv=(TextView)findViewById(R.id.PhoneTV);
        final TextView Remarktv=(TextView) findViewById(R.id.RemarkTV);
        // Created on the main thread with no Looper argument, so it is tied to the main looper;
        // messages sent from the worker run here, where touching views is allowed.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                // Flag values "1" show as 是 (yes) and "0" as 否 (no); any other value is shown as
                // received.
                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                // Province, city and town are joined with no separator.
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")+msg.getData().getString("TownName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                String  string=msg.getData().getString("RegisterAddress");
                // Keeps at most the first four characters and appends six asterisks, e.g.
                // "ABCDEFG" becomes "ABCD******" and "AB" becomes "AB******".
                RegisterAddresstv.setText(string.substring(0,Math.min(4,string.length()))+"******");
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNametv.setText(msg.getData().getString("RealName"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Remarktv.setText(msg.getData().getString("Remark"));
            }
        };
        GetNetState getNetState= new GetNetState();
        // With no connection no worker starts, the handler never fires, and the views keep their
        // layout text.
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper must be prepared on this thread before Toast can be used here, and
                    // it is saved so onDestroy can quit it.
                    Looper.prepare();
                    looper=Looper.myLooper();
                    MemberAccess memberAccess= new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    // The request path is the endpoint plus the number, e.g. ExpressNumber "SF123"
                    // gives "GetPostInfoByExpressNumber/SF123".
                    String[] result = dataReturn.ReturnData("GetPostInfoByExpressNumber/"+ExpressNumber);
                    // Result positions 0 to 16 map in order to the Bundle keys below, which
                    // handler reads by name.
                    if (result != null && result.length > 1) {
                        Message message=handler.obtainMessage();
                        Bundle bunder=new Bundle();
                        bunder.putString("WaresTotal", result[0]);
                        bunder.putString("QuantityTotal", result[1]);
                        bunder.putString("AmountTotal", result[2]);
                        bunder.putString("WeightTotal", result[3]);
                        bunder.putString("IsPost", result[4]);
                        bunder.putString("PostName", result[5]);
                        bunder.putString("ProvinceName", result[6]);
                        bunder.putString("CityName", result[7]);
                        bunder.putString("TownName", result[8]);
                        bunder.putString("SignAddress", result[9]);
                        bunder.putString("RegisterAddress", result[10]);
                        bunder.putString("Longitude", result[11]);
                        bunder.putString("Latitude", result[12]);
                        bunder.putString("RealName", result[13]);
                        bunder.putString("Mobile", result[14]);
                        bunder.putString("Phone", result[15]);
                        bunder.putString("Remark", result[16]);
                        message.setData(bunder);
                        handler.sendMessage(message);
                    } else {
                        // Toast can be shown from this worker because its Looper was prepared
                        // above.
                        Toast.makeText(GoodsExpressInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // The thread stays blocked here until onDestroy quits looper.
                    Looper.loop();//loop（）是Handler消息循环,没有它消息不走
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }

        final TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
        final TextView PostCountrytv=(TextView) findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv=(TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv=(TextView) findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv=(TextView) findViewById(R.id.IsInsureTV);
        final TextView Insuretv=(TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv=(TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv=(TextView) findViewById(R.id.PayTotalTV);
        final TextView IsPaytv=(TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView) findViewById(R.id.PayTimeTV);
        final TextView IsRefundtv=(TextView) findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv=(TextView) findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv=(TextView) findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv=(TextView) findViewById(R.id.RefundRemarkTV);
        final TextView IsTransfertv=(TextView) findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv=(TextView) findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv=(TextView) findViewById(R.id.TransferTimeTV);
        // Bound to the main looper like handler, and fills the payment, insurance, refund and
        // transfer views.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // IsInsure, IsPay, IsRefund and IsTransfer all use the same mapping: "1" to 是, "0"
                // to 否, anything else as received.
                if(msg.getData().getString("IsInsure").equals("1")){
                    IsInsuretv.setText("是");
                }else if(msg.getData().getString("IsInsure").equals("0")){
                    IsInsuretv.setText("否");
                }
                else{
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }
                Insuretv.setText(msg.getData().getString("Insure"));
                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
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
        // The connection is checked again, so with no network the toast appears twice.
        if(getNetState.IsConnected(this)){
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2=Looper.myLooper();
                    MemberAccess memberAccess= new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    // This endpoint returns 18 positions; RefundRemark comes last at index 17, not
                    // beside the other refund fields.
                    String[] result = dataReturn.ReturnData("GetPostToolByExpressNumber/"+ExpressNumber);
                    if (result != null && result.length > 1) {
                        Message message=handler2.obtainMessage();
                        Bundle bunder=new Bundle();
                        bunder.putString("PostTool", result[0]);
                        bunder.putString("PostCountry", result[1]);
                        bunder.putString("PostDistance", result[2]);
                        bunder.putString("PostFee", result[3]);
                        bunder.putString("IsInsure", result[4]);
                        bunder.putString("Insure", result[5]);
                        bunder.putString("FeeTotal", result[6]);
                        bunder.putString("PayTotal", result[7]);
                        bunder.putString("IsPay", result[8]);
                        bunder.putString("PayOrderID", result[9]);
                        bunder.putString("PayTime", result[10]);
                        bunder.putString("IsRefund", result[11]);
                        bunder.putString("RefundOrderID", result[12]);
                        bunder.putString("RefundTime", result[13]);
                        bunder.putString("IsTransfer", result[14]);
                        bunder.putString("TransferOrderID", result[15]);
                        bunder.putString("TransferTime", result[16]);
                        bunder.putString("RefundRemark", result[17]);
                        message.setData(bunder);
                        handler2.sendMessage(message);
                    } else {
                        Toast.makeText(GoodsExpressInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();//loop（）是Handler消息循环,没有它消息不走
                }
            });
            thread2.start();
        }else{
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }

        // 配送信息设置按钮监听
        Button GoodsExpressSetBT=(Button)findViewById(R.id.GoodsExpressSetBT);
        GoodsExpressSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 跳转到手动设置界面
                Intent intent=new Intent(GoodsExpressInfo.this, com.star.weidian.OwnerCenter.GoodsExpressSet.class);
                //使用Bundle封装要传递的参数，传递多值
                Bundle bundle=new Bundle();
                // Passes whatever the views show at click time, so the values depend on whether
                // the first request has already filled them.
                bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                bundle.putString("WaresTotal", WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal", QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                //在Intent中添加Bundle
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 地图查看按钮监听
        Button PostMapBT=(Button)findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String  longitude=Longitudetv.getText().toString();
                String  latitude=Latitudetv.getText().toString();
                // Blocks only when both coordinates are the literal text "null"; if just one is
                // "null" the map still opens.
                if(longitude.equals("null")&&latitude.equals("null")){
                    Toast.makeText(GoodsExpressInfo.this,"经纬度为空，无法查看地图。",Toast.LENGTH_LONG).show();
                }
                else{
                    // 跳转到地图界面
                    Intent intent=new Intent(GoodsExpressInfo.this, com.star.weidian.WaresCenter.GoodsExpressMap.class);
                    //使用Bundle封装要传递的参数，传递多值
                    Bundle bundle=new Bundle();
                    // The map screen gets only the express number.
                    bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                    //在Intent中添加Bundle
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 联系电话拨打
        final TextView PhoneTV=(TextView) findViewById(R.id.PhoneTV);
        // Tapping the phone number starts ACTION_CALL, which places the call directly and needs
        // the CALL_PHONE permission; empty text after trim does nothing.
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phonenumber =PhoneTV.getText().toString().trim();
                if(phonenumber!=null&&!phonenumber.equals("")){
                    //创建一个意图对象
                    //意图：描述了应用程序意图执行一个动作的抽象描述，所有的调用拨号盘的应用程序都是Intent的实现
                    android.content.Intent intent = new android.content.Intent(
                            android.content.Intent.ACTION_CALL,
                            android.net.Uri.parse("tel:" + phonenumber)// url:统一资源定位符
                            // uri:统一资源标示符（更广）
                    );
                    //开启一个拨号Activity：根据给定的Intent启动一个Activity(Activity的起始方式)
                    startActivity(intent);
                    //系统会调用Intent可以调用的Activity
                }
            }
        });

        // 手机拨打
        final TextView MobileTV=(TextView) findViewById(R.id.MobileTV);
        // Same call behaviour as the phone field, using the mobile number.
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phonenumber =MobileTV.getText().toString().trim();
                if(phonenumber!=null&&!phonenumber.equals("")){
                    //创建一个意图对象
                    //意图：描述了应用程序意图执行一个动作的抽象描述，所有的调用拨号盘的应用程序都是Intent的实现
                    android.content.Intent intent = new android.content.Intent(
                            android.content.Intent.ACTION_CALL,
                            android.net.Uri.parse("tel:" + phonenumber)// url:统一资源定位符
                            // uri:统一资源标示符（更广）
                    );
                    //开启一个拨号Activity：根据给定的Intent启动一个Activity(Activity的起始方式)
                    startActivity(intent);
                    //系统会调用Intent可以调用的Activity
                }
            }
        });
    }

    // 添加动作条目
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Every screen using app_menu shares these menu items.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    // 处理动作条目的点击消息
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every item, and true is returned whatever was picked.
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
