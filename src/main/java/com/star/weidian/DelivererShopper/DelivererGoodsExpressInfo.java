/*
 * Shows the delivery details of one shipment, identified by the express number passed in the
 * launching intent. onCreate builds the screen and then starts two worker threads. Each worker
 * fetches one record by express number and, if the returned array is long enough, packs it into a
 * Bundle for its own Handler; that Handler fills the text views on the main thread. The buttons
 * and the tappable phone numbers read back the texts those handlers wrote and pass them to the
 * edit, fee and map screens, or place a call. onStop interrupts the first worker, and onDestroy
 * quits both workers' loopers.
 */
package com.star.weidian.DelivererShopper;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.GoodsExpressMap;

public class DelivererGoodsExpressInfo extends Activity {
    /**
     * Set once in onCreate from the launching intent. Both worker threads read it to build their
     * request paths, and the empty default is replaced before either thread starts.
     */
    private String ExpressNumber = "";
    /**
     * Both handlers are created with the no-argument constructor inside onCreate, so they bind to
     * the main thread's looper and their handleMessage may change the text views.
     */
    Handler handler = null;
    Handler handler2 = null;
    /**
     * The first worker is interrupted and cleared in onStop; the threads are started only from
     * onCreate, so returning to this screen does not fetch again.
     */
    Thread thread = null;
    Thread thread2 =null;
    /**
     * Each worker writes its looper here, and onDestroy reads it on the main thread, which is why
     * both fields are volatile.
     */
    private volatile Looper looper = null;
    private volatile Looper looper2 = null;
    // bound by DelivererGoodsExpressInfo_ViewBinding
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind has filled mTopBar. The left logo button closes this screen,
     * while the right overflow button opens ReturnDelivererCenter on top of it without finishing
     * it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("货物运送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DelivererGoodsExpressInfo.this,ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with no parent and bound before setContentView, so the binding
        // class has set mTopBar by the time initTopBar runs; the findViewById calls below work
        // only after setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_express_info, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().DelivererLoginVerify(this);
        // The caller must supply an ExpressNumber extra; getExtras returns null when the intent
        // carries no extras at all.
        ExpressNumber=this.getIntent().getExtras().getString("ExpressNumber");

        final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        // The express number is shown at once, before either fetch returns.
        ExpressNumbertv.setText(ExpressNumber);
        final TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv =(TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        final TextView IsPosttv=(TextView)findViewById(R.id.IsPostTV);
        final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
        final TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv =(TextView)findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = (TextView) findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView) findViewById(R.id.LatitudeTV);
        final TextView RealNametv= (TextView) findViewById(R.id.RealNameTV);
        final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
        final TextView Phonetv = (TextView) findViewById(R.id.PhoneTV);
        final TextView Remarktv =(TextView)findViewById(R.id.RemarkTV);
        // Receives the Bundle built by the first worker, and each key fills one view. Province,
        // city and town are joined with no separator, so A, B and C display as ABC.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                // IsPost arrives as text: 1 shows yes, 0 shows no, and any other value is shown
                // unchanged.
                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")+msg.getData().getString("TownName"));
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
        // Connectivity is checked before each request. When offline, only a toast appears, no
        // thread starts, and the views keep their layout contents.
        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(DelivererGoodsExpressInfo.this)) {//判断网络是否连接
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a looper lets this worker show the Toast below. Looper.loop at the
                    // end blocks until onDestroy quits the looper, so the thread stays alive after
                    // the request.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    // The request path is the method name, a slash and the express number; the
                    // result is an array of positional fields.
                    String[] a=dataReturn.ReturnData("GetPostInfoByExpressNumber/"+ExpressNumber);//获取运送信息
                    // Requires at least 17 entries, indices 0 to 16. A null or shorter result
                    // posts nothing and only shows the no-information toast.
                    if(a!=null&&a.length>16) {
                        // obtainMessage returns a Message already targeted at handler, so
                        // sendMessage hands it to the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();// 存放数据
                        // Position is the only link between server field and key, so these indices
                        // must follow the server's field order.
                        b.putString("WaresTotal", a[0]);
                        b.putString("QuantityTotal",a[1]);
                        b.putString("AmountTotal", a[2]);
                        b.putString("WeightTotal", a[3]);
                        b.putString("IsPost",a[4]);
                        b.putString("PostName", a[5]);
                        b.putString("ProvinceName", a[6]);
                        b.putString("CityName",a[7]);
                        b.putString("TownName", a[8]);
                        b.putString("SignAddress", a[9]);
                        b.putString("RegisterAddress",a[10]);
                        b.putString("Longitude",a[11]);
                        b.putString("Latitude",a[12]);
                        b.putString("RealName", a[13]);
                        b.putString("Mobile",a[14]);
                        b.putString("Phone",a[15]);
                        b.putString("Remark",a[16]);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }else{
                        Toast.makeText(DelivererGoodsExpressInfo.this,"该订单没有运送信息！",Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread.start();

        } else {
            Toast.makeText(DelivererGoodsExpressInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        // Second group of views, filled only by handler2.
        final TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
        final TextView PostCountrytv =(TextView)findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv=(TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv=(TextView)findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv=(TextView)findViewById(R.id.IsInsureTV);
        final TextView Insuretv=(TextView)findViewById(R.id.InsureTV);
        final TextView FeeTotaltv=(TextView)findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);
        final TextView IsPaytv=(TextView)findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView)findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv =(TextView)findViewById(R.id.PayTimeTV);
        final TextView IsRefundtv =(TextView)findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv =(TextView)findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv =(TextView)findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv =(TextView)findViewById(R.id.RefundRemarkTV);
        final TextView IsTransfertv =(TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv =(TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv =(TextView)findViewById(R.id.TransferTimeTV);
        // Same pattern as the first handler, for the tool and fee record. IsInsure, IsPay,
        // IsRefund and IsTransfer each get the 1/0 to yes/no mapping, with other text shown
        // unchanged.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                if(msg.getData().getString("IsInsure").equals("1")){
                    IsInsuretv.setText("是");
                }else if(msg.getData().getString("IsInsure").equals("0")){
                    IsInsuretv.setText("否");
                }else{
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
        // The two workers run independently, so their messages can arrive in either order; each
        // handler touches only its own views.
        if (getNetState.IsConnected(DelivererGoodsExpressInfo.this)) {//判断网络是否连接
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    String[] a=dataReturn.ReturnData("GetPostToolByExpressNumber/"+ExpressNumber);//获取运送工具及费用信息
                    // Needs at least 18 entries. RefundRemark comes last at index 17, although the
                    // screen shows it before the transfer fields.
                    if(a!=null&&a.length>17) {
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();// 存放数据
                        // Index 1 is the country and index 2 the distance, even though handler2
                        // sets the distance view first.
                        b.putString("PostTool", a[0]);
                        b.putString("PostCountry",a[1]);
                        b.putString("PostDistance", a[2]);
                        b.putString("PostFee", a[3]);
                        b.putString("IsInsure",a[4]);
                        b.putString("Insure", a[5]);
                        b.putString("FeeTotal", a[6]);
                        b.putString("PayTotal",a[7]);
                        b.putString("IsPay", a[8]);
                        b.putString("PayOrderID", a[9]);
                        b.putString("PayTime",a[10]);
                        b.putString("IsRefund",a[11]);
                        b.putString("RefundOrderID",a[12]);
                        b.putString("RefundTime", a[13]);
                        b.putString("IsTransfer",a[14]);
                        b.putString("TransferOrderID", a[15]);
                        b.putString("TransferTime", a[16]);
                        b.putString("RefundRemark", a[17]);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }else{
                        // Same toast text as the first worker, so the user cannot tell which of
                        // the two requests came back short.
                        Toast.makeText(DelivererGoodsExpressInfo.this,"该订单没有运送信息！",Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread2.start();

        } else {
            Toast.makeText(DelivererGoodsExpressInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        // The extras are copied from what the views show when pressed, so values not yet delivered
        // by the first handler are passed as whatever the views held then.
        Button GoodsExpressSetBT=(Button)findViewById(R.id.GoodsExpressSetBT);
        GoodsExpressSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DelivererGoodsExpressInfo.this,DelivererGoodsExpressSet.class);
                Bundle bundle=new Bundle();
                bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button PostFeeBT=(Button)findViewById(R.id.PostFeeBT);
        PostFeeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two named truck labels open the standard fee screen, both with the same
                // four extras; any other tool text makes the button do nothing.
                if(PostTooltv.getText().toString().equals("2.3米四轮货车")){
                    Intent intent=new Intent(DelivererGoodsExpressInfo.this,DelivererStandardPostFee.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                    bundle.putString("PostTool",PostTooltv.getText().toString());
                    bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                    bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(PostTooltv.getText().toString().equals("2.6米四轮货车")){
                    Intent intent=new Intent(DelivererGoodsExpressInfo.this,DelivererStandardPostFee.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                    bundle.putString("PostTool",PostTooltv.getText().toString());
                    bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                    bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        Button PostMapBT=(Button)findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates arrive as text. The map is refused only when both read the literal
                // string null; the map screen receives just the express number.
                String Longitude=Longitudetv.getText().toString();
                String Latitude=Latitudetv.getText().toString();
                if(Longitude.equals("null")&&Latitude.equals("null")){
                    Toast.makeText(DelivererGoodsExpressInfo.this,"经纬度为空，无法查看地图。",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(DelivererGoodsExpressInfo.this, GoodsExpressMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Looks up the same view as Phonetv above, so the tap uses the contact phone filled by the
        // first handler.
        final TextView PhoneTV=(TextView)findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {//联系人
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // requires the call-phone permission. Blank text after trimming does nothing.
                String mobile =PhoneTV.getText().toString().trim();
                if(mobile!=null&&!mobile.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }

            }
        });
        final TextView MobileTV=(TextView)findViewById(R.id.MobileTV);
        // Same call behaviour as the phone field, using the mobile number.
        MobileTV.setOnClickListener(new View.OnClickListener() {//联系人
            @Override
            public void onClick(View v) {
                String mobile =MobileTV.getText().toString().trim();
                if(mobile!=null&&!mobile.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }

            }
        });
    }
    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the first worker is interrupted here; both loopers are left to onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
    }
    /**
     * Quitting each looper lets its worker's Looper.loop return. The fields are cleared, so a
     * looper that never started or was already quit is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(looper!=null){
            looper.quit();
            looper = null;
        }
        if(looper2!=null){
            looper2.quit();
            looper2 = null;
        }
    }

    /**
     * Inflates the shared app menu, and returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    /**
     * Every selected item is handed to AppMenu and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
