/*
 * Shows one combined delivery order, identified by the CombineNumber extra, and sends the shopper
 * on to the next step for it. onCreate starts up to three worker threads. Each one fetches a
 * positional string array through DataReturn: the delivery summary and address, the delivery tool
 * and fees, or the payment and refund state. Each worker passes its array in a Bundle to a Handler
 * on the main thread, which fills the matching TextViews. The buttons then allow or refuse
 * navigation based only on the text those handlers wrote, so the displayed values also serve as
 * the screen's state. Each worker keeps its own Looper alive for its Toasts, and holdLooper and
 * onDestroy share the loopers list under a lock so that every such Looper is quit once the
 * activity is destroyed.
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
import com.star.weidian.ShopperPost.SelectToolType1_1;
import com.star.weidian.WaresCenter.GoodsCombineMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose top bar is injected by MyGoodsCombineInfo_ViewBinding; mTopBar is left
 * package-visible so that class can assign it.
 */
public class MyGoodsCombineInfo extends Activity {

    QMUITopBarLayout mTopBar;
    /**
     * Combine order number read from the launching intent; it is appended to each request URL and
     * shown in CombineNumberTV, from which the buttons later copy it.
     */
    private String CombineNumber="";


    /**
     * Must run after ButterKnife.bind, since mTopBar is only assigned by the binding; the left
     * logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("快送并单信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent setup = new Intent(MyGoodsCombineInfo.this, ReturnCenter.class);
                        startActivity(setup);
                    }
                });
    }

    /**
     * Handler/thread pair for the delivery tool and fee section; handler2 receives the bundle that
     * thread2 builds.
     */
    Handler handler2=null;
    Thread thread2=null;

    /**
     * Handler/thread pair for the payment, refund and transfer section, fed by thread3.
     */
    Handler handler3=null;
    Thread thread3=null;

    /**
     * Receives the delivery summary and address bundle from the worker stored in the field thread.
     */
    Handler handler=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflates without a parent so the root can be bound and its top bar set up before it
        // becomes the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_combine_info, null);
        // Fills mTopBar from the inflated root; without this, initTopBar on the next line would
        // find the field null.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        // Verification runs before the extras are read and before any request thread starts.
        loginVerify.MemberLoginVerify(MyGoodsCombineInfo.this);

        Bundle bundle=this.getIntent().getExtras();
        // Expects the launching intent to carry extras with a CombineNumber string.
        CombineNumber=bundle.getString("CombineNumber");//接收并单编号

        TextView CombineNumbertv= (TextView)findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);


        //并单的送货清单部分
        TextView WaresSumtv= (TextView)findViewById(R.id.WaresSumTV);
        TextView QuantitySumtv= (TextView)findViewById(R.id.QuantitySumTV);
        TextView AmountSumtv= (TextView)findViewById(R.id.AmountSumTV);
        TextView WeightSumtv= (TextView)findViewById(R.id.WeightSumTV);

        //并单的配送地址部分
        TextView IsPosttv= (TextView)findViewById(R.id.IsPostTV);
        TextView PostNametv= (TextView)findViewById(R.id.PostNameTV);
        TextView Addresstv= (TextView)findViewById(R.id.AddressTV);
        TextView SignAddresstv= (TextView)findViewById(R.id.SignAddressTV);
        TextView RegisterAddresstv= (TextView)findViewById(R.id.RegisterAddressTV);
        TextView Longitudetv= (TextView)findViewById(R.id.LongitudeTV);
        TextView Latitudetv= (TextView)findViewById(R.id.LatitudeTV);

        TextView RealNametv= (TextView)findViewById(R.id.RealNameTV);
        TextView Mobiletv= (TextView)findViewById(R.id.MobileTV);
        TextView Phonetv= (TextView)findViewById(R.id.PhoneTV);
        TextView Remarktv= (TextView)findViewById(R.id.RemarkTV);


        // Created on the main thread, so messages from the worker are handled on the UI thread,
        // where the TextViews may be touched.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //更新UI
                WaresSumtv.setText(msg.getData().getString("WaresSum"));
                QuantitySumtv.setText(msg.getData().getString("QuantitySum"));
                AmountSumtv.setText(msg.getData().getString("AmountSum"));
                WeightSumtv.setText(msg.getData().getString("WeightSum"));

                // Maps the server flag to text: "1" shows 是, "0" shows 否, and any other value such
                // as "2" is shown unchanged; the select-tool button later compares this text with
                // 是.
                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }

                PostNametv.setText(msg.getData().getString("PostName"));
                // Joins province, city and town with no separator, so parts A, B and C display as
                // ABC.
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

            // The same GetNetState object is asked again before each of the three requests; when
            // offline, no worker starts and that section's views are never written by a handler.
            GetNetState getNetState=new GetNetState();
            if(getNetState.IsConnected(MyGoodsCombineInfo.this)){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this worker a Looper so Toast.makeText can be called from it.
                        Looper.prepare();
                        MemberAccess memberAccess = new MemberAccess();

                        String[] rs = null;
                        DataReturn dataReturn = new DataReturn();
                        // The combine number is appended as the final path segment of the request.
                        String url = "GetPostInfoByCombineNumber202011/" + CombineNumber;
                        rs = dataReturn.ReturnData(url);
                        // A null or single-element result counts as no delivery data; otherwise
                        // the array is read by position, rs[0] to rs[16], in the order of the keys
                        // below.
                        if (rs != null && rs.length > 1) {

                            // obtainMessage returns a pooled Message already targeted at handler,
                            // so sendMessage delivers it to the main thread.
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("WaresSum", rs[0]);
                            bundle.putString("QuantitySum", rs[1]);
                            bundle.putString("AmountSum", rs[2]);

                            bundle.putString("WeightSum", rs[3]);
                            bundle.putString("IsPost", rs[4]);
                            bundle.putString("PostName", rs[5]);

                            bundle.putString("ProvinceName", rs[6]);
                            bundle.putString("CityName", rs[7]);
                            bundle.putString("TownName", rs[8]);

                            bundle.putString("SignAddress", rs[9]);
                            bundle.putString("RegisterAddress", rs[10]);
                            bundle.putString("Longitude", rs[11]);

                            bundle.putString("Latitude", rs[12]);
                            bundle.putString("RealName", rs[13]);
                            bundle.putString("Mobile", rs[14]);

                            bundle.putString("Phone", rs[15]);
                            bundle.putString("Remark", rs[16]);
                            message.setData(bundle);
                            handler.sendMessage(message);//发送message信息
                        }else{
                            // Queued on this worker's Looper, which only processes it once
                            // Looper.loop below starts.
                            Toast.makeText(MyGoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                        }


                        // Looper.loop() blocks so the queued Toast can be shown, until onDestroy
                        // quits this looper.
                        holdLooper();
                        Looper.loop();
                    }
                });
                // thread is the field declared at the end of the class, which onStop interrupts.
                thread.start();
            }else{
                // Shown on the main thread; when offline, the same message appears once for each
                // of the three requests.
                Toast.makeText(MyGoodsCombineInfo.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
            }


        //并单的配送工具部分
        TextView ToolTypetv= (TextView)findViewById(R.id.ToolTypeTV);
        TextView ToolIDtv= (TextView)findViewById(R.id.ToolIDTV);
        TextView PostTooltv= (TextView)findViewById(R.id.PostToolTV);
        TextView ToolDetailtv= (TextView)findViewById(R.id.ToolDetailTV);
        TextView PostDistancetv= (TextView)findViewById(R.id.PostDistanceTV);
        TextView PostTimetv= (TextView)findViewById(R.id.PostTimeTV);
        TextView PostFeetv= (TextView)findViewById(R.id.PostFeeTV);
        TextView IsInsuretv= (TextView)findViewById(R.id.IsInsureTV);
        TextView Insuretv= (TextView)findViewById(R.id.InsureTV);
        TextView FeeTotaltv= (TextView)findViewById(R.id.FeeTotalTV);
        TextView PayTotaltv= (TextView)findViewById(R.id.PayTotalTV);

        // Filled from thread2's bundle; the PostTool text it writes is what the address and
        // payment buttons compare with "null".
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //更新UI
                ToolTypetv.setText(msg.getData().getString("ToolType"));
                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));

                // Same mapping as the delivery flag, so "0" becomes 否 and other values pass
                // through.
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

            }
        };

        if(getNetState.IsConnected(MyGoodsCombineInfo.this)){
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();

                    String[] rs=null;
                    DataReturn dataReturn=new DataReturn();
                    // Fetches the tool, distance, fee and total fields; rs[10] becomes PayTotal,
                    // which the pay button forwards.
                    String url="GetPostToolByCombineNumber202108/"+CombineNumber;
                    rs=dataReturn.ReturnData(url);
                    // Same rule as the first request: a null or one-element result means no tool
                    // data, and only a Toast is shown.
                    if(rs!=null &&rs.length>1) {

                        Message message=handler2.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("ToolType",rs[0]);
                        bundle.putString("ToolID",rs[1]);
                        bundle.putString("PostTool",rs[2]);

                        bundle.putString("ToolDetail",rs[3]);
                        bundle.putString("PostDistance",rs[4]);
                        bundle.putString("PostTime",rs[5]);

                        bundle.putString("PostFee",rs[6]);
                        bundle.putString("IsInsure",rs[7]);
                        bundle.putString("Insure",rs[8]);

                        bundle.putString("FeeTotal",rs[9]);
                        bundle.putString("PayTotal",rs[10]);

                        message.setData(bundle);
                        handler2.sendMessage(message);//发送message信息

                    }else{
                        Toast.makeText(MyGoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }


                    // Registers this worker's Looper before blocking, so onDestroy can end the
                    // loop.
                    holdLooper();
                    Looper.loop();
                }
            });
            thread2.start();
        }else{
            Toast.makeText(MyGoodsCombineInfo.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }


        //并单的付款退款部分
        TextView IsPaytv= (TextView)findViewById(R.id.IsPayTV);
        TextView PayOrderIDtv= (TextView)findViewById(R.id.PayOrderIDTV);
        TextView PayTimetv= (TextView)findViewById(R.id.PayTimeTV);
        TextView IsRefundtv= (TextView)findViewById(R.id.IsRefundTV);
        TextView RefundOrderIDtv= (TextView)findViewById(R.id.RefundOrderIDTV);
        TextView RefundTimetv= (TextView)findViewById(R.id.RefundTimeTV);
        TextView RefundRemarktv= (TextView)findViewById(R.id.RefundRemarkTV);
        TextView IsTransfertv= (TextView)findViewById(R.id.IsTransferTV);
        TextView TransferOrderIDtv= (TextView)findViewById(R.id.TransferOrderIDTV);
        TextView TransferTimetv= (TextView)findViewById(R.id.TransferTimeTV);

        // Writes the payment, refund and transfer flags; an IsPay text equal to 是 blocks both tool
        // changes and a second payment.
        handler3=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //更新UI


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

        if(getNetState.IsConnected(MyGoodsCombineInfo.this)){
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();

                    String[] rs=null;
                    DataReturn dataReturn=new DataReturn();
                    // Unlike the other two request paths, this one has no numeric suffix.
                    String url="GetCombinePaymentByCombineNumber/"+CombineNumber;
                    rs=dataReturn.ReturnData(url);
                    if(rs!=null && rs.length>1) {
                        Message message=handler3.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("IsPay",rs[0]);
                        bundle.putString("PayOrderID",rs[1]);
                        bundle.putString("PayTime",rs[2]);

                        bundle.putString("IsRefund",rs[3]);
                        bundle.putString("RefundOrderID",rs[4]);
                        bundle.putString("RefundTime",rs[5]);

                        bundle.putString("IsTransfer",rs[6]);
                        bundle.putString("TransferOrderID",rs[7]);
                        bundle.putString("TransferTime",rs[8]);

                        // RefundRemark comes last in the array, at rs[9], although it is displayed
                        // beside the other refund fields.
                        bundle.putString("RefundRemark",rs[9]);

                        message.setData(bundle);
                        handler3.sendMessage(message);//发送message信息

                    }else{
                        // The payment request reuses the same no-data message as the other two.
                        Toast.makeText(MyGoodsCombineInfo.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }

                    holdLooper();
                    Looper.loop();
                }
            });
            thread3.start();
        }else{
            Toast.makeText(MyGoodsCombineInfo.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }





        // Forwards the combine number and the four sums exactly as they currently appear on
        // screen.
        Button GoodsCombineSetBT=(Button)findViewById(R.id.GoodsCombineSetBT);
        GoodsCombineSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setup = new Intent(MyGoodsCombineInfo.this, MyGoodsCombineSet.class);

                Bundle bundle = new Bundle();
                bundle.putString("CombineNumber", CombineNumbertv.getText().toString());

                bundle.putString("WaresSum", WaresSumtv.getText().toString());
                bundle.putString("QuantitySum", QuantitySumtv.getText().toString());
                bundle.putString("AmountSum", AmountSumtv.getText().toString());
                bundle.putString("WeightSum", WeightSumtv.getText().toString());

                setup.putExtras(bundle);
                startActivity(setup);
            }
        });

        Button PostMapBT=(Button)findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String LongitudeStr=Longitudetv.getText().toString();
                String LatitudeStr=Latitudetv.getText().toString();

                // The map is refused only when both coordinates display "null"; if just one does,
                // GoodsCombineMap still opens, receiving only the combine number.
                if(LongitudeStr.equals("null")&&LatitudeStr.equals("null")){
                    Toast.makeText(MyGoodsCombineInfo.this,"经纬度为空，无法查看地图。",Toast.LENGTH_LONG).show();
                }else{

                    Intent setup = new Intent(MyGoodsCombineInfo.this, GoodsCombineMap.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());

                    setup.putExtras(bundle);
                    startActivity(setup);
                }
            }
        });

        // The same PhoneTV view that the address handler filled; tapping it places a call to its
        // trimmed text.
        TextView PhoneTV=(TextView)findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = PhoneTV.getText().toString().trim();
                if(num!=null&&!num.equals("")){
                    // ACTION_CALL starts the call directly rather than opening the dialer with the
                    // number filled in.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                    startActivity(intent);
                }
            }
        });

        TextView MobileTV=(TextView)findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = MobileTV.getText().toString().trim();
                // An empty or whitespace-only number does nothing.
                if(num!=null&&!num.equals("")){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                    startActivity(intent);
                }
            }
        });


        // The address may be changed only while the tool text displays "null", meaning no delivery
        // tool has been recorded.
        Button AddChangePostBT=(Button)findViewById(R.id.AddChangePostBT);
        AddChangePostBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未选择配送工具，才可以填写配送地址
                if(PostTooltv.getText().toString().equals("null")){
                    Intent setup = new Intent(MyGoodsCombineInfo.this, SelectPost2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    setup.putExtras(bundle);

                    startActivity(setup);
                }else{
                    Toast.makeText(MyGoodsCombineInfo.this,"您已经确定配送工具，无法更改配送地址。",Toast.LENGTH_LONG).show();
                }
            }
        });

        Button SelectPostToolBT=(Button)findViewById(R.id.SelectPostToolBT);
        SelectPostToolBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果已有配送地址，才选择配送工具
                if(IsPosttv.getText().toString().equals("是")){

                    if(IsPaytv.getText().toString().equals("是")){
                        Toast.makeText(MyGoodsCombineInfo.this,"您已经支付款项，无法更改配送工具。",Toast.LENGTH_LONG).show();

                    }else{
                        Intent setup = new Intent(MyGoodsCombineInfo.this, SelectToolType1_1.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                        bundle.putString("AmountSum", AmountSumtv.getText().toString());
                        bundle.putString("WeightSum", WeightSumtv.getText().toString());
                        setup.putExtras(bundle);

                        startActivity(setup);
                    }

                }else{
                    Toast.makeText(MyGoodsCombineInfo.this,"您还未添加配送信息，无法选择配送工具！",Toast.LENGTH_LONG).show();
                }

            }
        });

        Button CombinePayBT=(Button)findViewById(R.id.CombinePayBT);
        CombinePayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果选择配送工具，才进行支付
                if(PostTooltv.getText().toString().equals("null")){
                    Toast.makeText(MyGoodsCombineInfo.this,"您还未选择配送工具，无法进行支付。",Toast.LENGTH_LONG).show();
                }else{
                    if(IsPaytv.getText().toString().equals("是")){
                        Toast.makeText(MyGoodsCombineInfo.this,"您已支付款项。",Toast.LENGTH_LONG).show();
                    }else{

                        Intent setup = new Intent(MyGoodsCombineInfo.this, MyGoodsCombinePay.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                        bundle.putString("PayTotal", PayTotaltv.getText().toString());
                        setup.putExtras(bundle);

                        startActivity(setup);
                    }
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

    /**
     * Interrupts only the worker held in thread and drops the reference; the loopers of all three
     * workers are quit in onDestroy instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    /**
     * Loopers of worker threads that are looping or about to loop; guarded by its own monitor
     * because workers add to it while the main thread clears it.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Once set to true it never goes back, so any worker that registers later has its Looper quit
     * at once.
     */
    private boolean destroyed = false;

    /**
     * Called by each worker just before Looper.loop; quitting before the loop starts still makes
     * loop return immediately, so a worker that finishes after onDestroy does not block forever.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Sets the flag and quits every registered Looper under the same lock as holdLooper, so no
     * worker can register between the two steps and be missed.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    /**
     * Passes every item to AppMenu and reports it handled, whatever the item is.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单的功能函数放在AppMenu.java文件中
        new AppMenu().ShowMenu(MyGoodsCombineInfo.this,item);
        return true;
    }

    /**
     * Worker for the delivery summary request, also read by onStop.
     */
    Thread thread=null;

}
