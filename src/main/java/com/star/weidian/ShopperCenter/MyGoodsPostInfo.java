/*
 * Shows the delivery details of one order, whose number arrives as the "PostNumber" intent extra,
 * and leads the user to the screens that set delivery, pick a tool, pay or show a map. onCreate
 * starts up to three worker threads. Each one prepares its own Looper and calls
 * DataReturn.ReturnData with a different request path plus the order number. It then packs the
 * returned string array into a Bundle for its matching main-thread Handler, which fills one group
 * of TextViews. The button listeners later read those same TextViews to decide what is allowed, so
 * their checks only reflect server data once the replies have been written. onDestroy sets a
 * shared flag and quits each worker Looper.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.star.weidian.ShopperPost.SelectToolType1;
import com.star.weidian.WaresCenter.GoodsPostMap;

public class MyGoodsPostInfo extends Activity{

    /**
     * Assigned through MyGoodsPostInfo_ViewBinding from the R.id.topbar view, and null until
     * ButterKnife.bind runs in onCreate.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Order number read from the launching intent; it is appended to each request path and shown
     * at the top of the screen.
     */
    private String PostNumber="";

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * ReturnCenter; it must run after ButterKnife.bind because it dereferences mTopBar.
     */
    private void initTopBar() {
        final ImageButton imageButton = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        imageButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish();//关闭当前Activity
            }
        });
        mTopBar.setTitle("货物单送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsPostInfo.this, ReturnCenter.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        QMUIStatusBarHelper.translucent(this);
        // Inflating into a standalone view lets ButterKnife bind mTopBar and initTopBar configure
        // it before setContentView attaches the tree.
        View thisView=LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_post_info,null);
        ButterKnife.bind(this,thisView);
        initTopBar();
        setContentView(thisView);

        //检查登录状态
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(this);


        //接收传过来的值
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Follow-up screens get the order number from PostNumbertv's text, which holds this same
        // value.
        PostNumber = bundle.getString("PostNumber");

        final TextView PostNumbertv=(TextView)findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);

        final TextView WaresTotaltv=(TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=(TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv=(TextView)findViewById(R.id.WeightTotalTV);
        final TextView IsPosttv=(TextView)findViewById(R.id.IsPostTV);
        final TextView PostNametv=(TextView)findViewById(R.id.PostNameTV);
        final TextView Addresstv=(TextView)findViewById(R.id.AddressTV);
        final TextView SignAddresstv=(TextView)findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=(TextView)findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv=(TextView)findViewById(R.id.LongitudeTV);
        final TextView Latitudetv=(TextView)findViewById(R.id.LatitudeTV);
        final TextView RealNametv=(TextView)findViewById(R.id.RealNameTV);
        final TextView Mobiletv=(TextView)findViewById(R.id.MobileTV);
        final TextView Phonetv=(TextView)findViewById(R.id.PhoneTV);
        final TextView Remarktv=(TextView)findViewById(R.id.RemarkTV);

        // Created on the main thread inside onCreate, so this Handler uses the main Looper and
        // handleMessage runs on the UI thread even though the message is sent from a worker; that
        // is what makes updating the views here permitted.
        handler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);


                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));


                // The flag code "1" shows as yes and "0" as no, and any other value is shown as
                // received; the tool-selection button later compares IsPosttv against the yes
                // text, so it relies on this mapping.
                if (msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }
                else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }
                else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }



                PostNametv.setText(msg.getData().getString("PostName"));

                // Province, city and town are joined with no separator, e.g. parts "A", "B", "C"
                // show as "ABC"; a null part appears as the text "null" by Java string
                // concatenation.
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

        GetNetState getNetState=new GetNetState();
        // Connectivity is checked separately for each of the three requests; with no connection
        // that request is skipped, only a toast appears, and its views keep their layout text.
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Preparing a Looper on this worker lets Toast.makeText run here, since a
                    // Toast needs a Looper on the calling thread; the looper is stored so
                    // onDestroy can quit it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    new MemberAccess();


                    DataReturn dataReturn = new DataReturn();
                    // The path is the operation name, a slash and the order number, e.g. order 123
                    // gives "GetPostInfoByPostNumber202011/123"; the reply is a positional array
                    // whose indices are copied below into named Bundle keys.
                    String result[]=dataReturn.ReturnData("GetPostInfoByPostNumber202011/"+PostNumber);

                    // A null reply or one too short for the fields read counts as no delivery data.
                    // Only the toast is shown and the views stay as they were.
                    if(result!=null && result.length>16){
                        // obtainMessage takes a pooled Message already targeted at handler, so
                        // sendMessage delivers it to the UI-thread handleMessage above.
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();

                        // Indices must line up with the keys handleMessage reads; indices 0 to 3
                        // are the totals that the set-delivery, tool and pay flows later forward
                        // from the views.
                        data.putString("WaresTotal", result[0]);
                        data.putString("QuantityTotal", result[1]);
                        data.putString("AmountTotal", result[2]);
                        data.putString("WeightTotal", result[3]);

                        data.putString("IsPost", result[4]);
                        data.putString("PostName", result[5]);
                        data.putString("ProvinceName", result[6]);
                        data.putString("CityName", result[7]);

                        data.putString("TownName", result[8]);
                        data.putString("SignAddress", result[9]);
                        data.putString("RegisterAddress", result[10]);
                        data.putString("Longitude", result[11]);
                        data.putString("Latitude", result[12]);

                        data.putString("RealName", result[13]);
                        data.putString("Mobile", result[14]);
                        data.putString("Phone", result[15]);
                        data.putString("Remark", result[16]);

                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Looper.loop keeps this thread processing messages, such as the toast posted
                    // above, until onDestroy quits the looper; the flag keeps a worker that
                    // finishes after destruction from entering a loop nobody will quit.
                    if(!destroyed) Looper.loop();
                }

            });
            thread.start();

        }
        else{
            Toast.makeText(MyGoodsPostInfo.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView ToolTypetv=(TextView)findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv=(TextView)findViewById(R.id.ToolIDTV);
        final TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv=(TextView)findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv=(TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=(TextView)findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=(TextView)findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv=(TextView)findViewById(R.id.IsInsureTV);
        final TextView Insuretv=(TextView)findViewById(R.id.InsureTV);
        final TextView FeeTotaltv=(TextView)findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);

        // Fills the delivery-tool and fee views; the three requests run independently, so the
        // groups may fill in any order.
        handler2 = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                ToolTypetv.setText(msg.getData().getString("ToolType"));

                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));

                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));

                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));

                // Same "1" to yes, "0" to no mapping as IsPost, with other values shown as
                // received.
                if(msg.getData().getString("IsInsure").equals("1")){
                    IsInsuretv.setText("是");
                }
                else if(msg.getData().getString("IsInsure").equals("0")){
                    IsInsuretv.setText("否");
                }
                else{
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }
                Insuretv.setText(msg.getData().getString("Insure"));

                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
            }
        };

        if(getNetState.IsConnected(this)){
            thread2 = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    new MemberAccess();


                    DataReturn dataReturn = new DataReturn();
                    // The tool reply must hold at least 11 entries (indices 0 to 10); e.g. a
                    // 10-entry reply counts as no data and only the toast appears.
                    String result[]=dataReturn.ReturnData("GetPostToolByPostNumber202108/"+PostNumber);

                    if(result!=null && result.length>10){
                        Message msg = handler2.obtainMessage();
                        Bundle data = new Bundle();

                        data.putString("ToolType", result[0]);
                        data.putString("ToolID", result[1]);
                        data.putString("PostTool", result[2]);
                        data.putString("ToolDetail", result[3]);

                        data.putString("PostDistance", result[4]);
                        data.putString("PostTime", result[5]);
                        data.putString("PostFee", result[6]);
                        data.putString("IsInsure", result[7]);

                        data.putString("Insure", result[8]);
                        data.putString("FeeTotal", result[9]);
                        data.putString("PayTotal", result[10]);

                        msg.setData(data);
                        handler2.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Each worker owns its own Looper, stored in its own field, so onDestroy can
                    // end each loop.
                    if(!destroyed) Looper.loop();
                }

            });
            thread2.start();

        }
        else{
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView IsPaytv=(TextView)findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView)findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView)findViewById(R.id.PayTimeTV);

        final TextView IsRefundtv=(TextView)findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv=(TextView)findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv=(TextView)findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv=(TextView)findViewById(R.id.RefundRemarkTV);

        final TextView IsTransfertv=(TextView)findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv=(TextView)findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv=(TextView)findViewById(R.id.TransferTimeTV);

        // Fills payment, refund and transfer views; IsPay, IsRefund and IsTransfer each get the
        // same "1"/"0" to yes/no mapping.
        handler3 = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }
                else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }
                else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));


                if(msg.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }
                else if(msg.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }
                else{
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));


                if(msg.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }
                else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }
                else{
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));

            }
        };

        if(getNetState.IsConnected(this)){
            thread3 = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    new MemberAccess();


                    DataReturn dataReturn = new DataReturn();
                    String result[]=dataReturn.ReturnData("GetPostPaymentByPostNumber/"+PostNumber);

                    // Requires indices 0 to 9; RefundRemark comes from the last index, 9, although
                    // it is shown with the refund group after RefundTime.
                    if(result!=null && result.length>9){
                        Message msg = handler3.obtainMessage();
                        Bundle data = new Bundle();

                        data.putString("IsPay", result[0]);
                        data.putString("PayOrderID", result[1]);
                        data.putString("PayTime", result[2]);
                        data.putString("IsRefund", result[3]);

                        data.putString("RefundOrderID", result[4]);
                        data.putString("RefundTime", result[5]);
                        data.putString("IsTransfer", result[6]);
                        data.putString("TransferOrderID", result[7]);

                        data.putString("TransferTime", result[8]);
                        data.putString("RefundRemark", result[9]);

                        msg.setData(data);
                        handler3.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(MyGoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    if(!destroyed) Looper.loop();
                }

            });
            thread3.start();

        }
        else{
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Forwards the order number and totals as currently displayed; if it is pressed before the
        // first reply arrives, these are whatever text the layout holds.
        Button goodsPostSet=(Button)findViewById(R.id.GoodsPostSetBT);
        goodsPostSet.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyGoodsPostInfo.this, MyGoodsPostSet.class);
                Bundle bundle=new Bundle();
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button postMap=(Button)findViewById(R.id.PostMapBT);
        postMap.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String longitude = Longitudetv.getText().toString();
                String latitude = Latitudetv.getText().toString();

                // Blocks the map only when both coordinates read "null"; if just one does, e.g.
                // longitude "null" and latitude "30.5", the map screen still opens, and it
                // receives only the order number.
                if (longitude.equals("null") && latitude.equals("null")){
                    Toast.makeText(MyGoodsPostInfo.this, "经纬度为空，无法查看地图。",Toast.LENGTH_LONG).show();
                }
                else{
                    Intent intent=new Intent(MyGoodsPostInfo.this, GoodsPostMap.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("PostNumber",PostNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        TextView PhoneTV=(TextView)findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String phone=PhoneTV.getText().toString().trim();
                if(phone != null && !phone.equals("")){
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // Android allows only with the CALL_PHONE permission; empty text is ignored.
                    Intent destIntent=new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                    startActivity(destIntent);
                }
            }
        });

        TextView MobileTV=(TextView)findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String mobile=MobileTV.getText().toString().trim();
                if(mobile != null && !mobile.equals("")){
                    Intent destIntent=new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                    startActivity(destIntent);
                }
            }
        });

        Button addChangePost=(Button)findViewById(R.id.AddChangePostBT);
        addChangePost.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The address may be changed only while the tool view reads the literal text
                // "null", meaning the tool reply carried no tool yet.
                if (PostTooltv.getText().toString().equals("null")){
                    Intent intent=new Intent(MyGoodsPostInfo.this,SelectPost.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("PostNumber",PostNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(MyGoodsPostInfo.this, "您已经确定配送工具，无法更改配送地址。",Toast.LENGTH_LONG).show();
                }
            }
        });


        Button selectPostTool=(Button)findViewById(R.id.SelectPostToolBT);
        selectPostTool.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Choosing a tool needs delivery shown as yes and payment not shown as yes; both
                // are read from display texts written by the handlers, so the outcome depends on
                // which replies have arrived.
                if(IsPosttv.getText().toString().equals("是")){

                    if (IsPaytv.getText().toString().equals("是")) {
                        Toast.makeText(MyGoodsPostInfo.this, "您已经支付款项，无法更改配送工具。", Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent=new Intent(MyGoodsPostInfo.this,SelectToolType1.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("PostNumber",PostNumbertv.getText().toString());
                        bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                        bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
                else{
                    Toast.makeText(MyGoodsPostInfo.this,"您还未添加配送信息，无法选择配送工具！",Toast.LENGTH_LONG).show();
                }

            }
        });

        Button payment=(Button)findViewById(R.id.PostPayBT);
        payment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Payment needs a chosen tool and no earlier payment; the amount forwarded is the
                // PayTotal text taken from the tool reply.
                if(PostTooltv.getText().toString().equals("null")){
                    Toast.makeText(MyGoodsPostInfo.this,"您还未选择配送工具，无法支付。", Toast.LENGTH_SHORT).show();
                }
                else if(IsPaytv.getText().toString().equals("是")){
                    Toast.makeText(MyGoodsPostInfo.this,"您已经支付订单款项。", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent=new Intent(MyGoodsPostInfo.this,MyGoodsPostPay.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("PostNumber",PostNumbertv.getText().toString());
                    bundle.putString("PayTotal",PayTotaltv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

    }

    Handler handler;
    Thread thread;

    Handler handler2;
    Thread thread2;

    Handler handler3;
    Thread thread3;

    /**
     * Written on the worker threads and read on the main thread in onDestroy, hence volatile; a
     * looper stays null if its request never started.
     */
    private volatile Looper looper, looper2, looper3;
    /**
     * Written on the main thread in onDestroy and read by each worker just before it would enter
     * Looper.loop.
     */
    private volatile boolean destroyed;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Interrupting does not end a thread waiting in Looper.loop; the workers' loops are ended
        // by the quit calls in onDestroy.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Setting the flag before quitting covers workers that have not reached Looper.loop yet;
        // any worker that checks it afterwards skips the loop and ends.
        destroyed=true;
        if(looper!=null) looper.quit();
        if(looper2!=null) looper2.quit();
        if(looper3!=null) looper3.quit();
    }

    //加载菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu items show in the options menu.
        MenuInflater inflater = new MenuInflater(this);
        //将菜单文件加载进来
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and the event is always reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }


}
