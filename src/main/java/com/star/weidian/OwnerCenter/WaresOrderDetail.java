/*
 * Shows one goods order to the store owner: it takes the OrderID passed in the launching intent,
 * then starts two background requests, one for the goods line and one for the order's payment,
 * refund and transfer state. Each worker thread unpacks a positional String array into a Bundle
 * and posts it to its own main-thread Handler, which writes the values into the views; the two
 * replies can arrive in either order. The buttons later read back what the handlers wrote into
 * those views, so their extras and the refund check depend on the replies having arrived. The top
 * bar and options menu lead to shared app screens.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

public class WaresOrderDetail extends Activity {
    /**
     * ButterKnife.bind in onCreate fills this from the inflated root; it is null until then, so
     * initTopBar must run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * handler receives the goods line and handler2 the order totals and states; both are created
     * in onCreate on the main thread, so their handleMessage runs there and may touch views.
     */
    Handler handler,handler2;
    /**
     * thread and thread2 carry the goods request and the order request; onStop acts on thread.
     */
    Thread thread,thread2;

    /**
     * The left logo button finishes this screen and the right overflow button starts ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品订单详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(WaresOrderDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated first so ButterKnife can bind against the root before it becomes
        // the content view; after setContentView, the findViewById calls below find the same
        // views.
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_order_detail, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //登录验证
        LoginVerify verify=new LoginVerify();
        // Runs before either request is started.
        verify.MemberLoginVerify(this);

        //接收传递来的OrderID
        Bundle bundle1=this.getIntent().getExtras();
        // WaresOrderList puts OrderID in the intent extras; it is final so both worker threads and
        // the post button's lambda can capture it.
        final String OrderID=bundle1.getString("OrderID");
        TextView OrderIDTV=(TextView) findViewById(R.id.OrderIDTV);
        OrderIDTV.setText(OrderID);

        //根据订单编号加载商品
        final TextView WaresIDtv=(TextView)findViewById(R.id.WaresIDTV);
        final ImageView WaresPictureiv=(ImageView)findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv=(TextView)findViewById(R.id.WaresNameTV);
        final TextView Unittv=(TextView)findViewById(R.id.UnitTV);
        final TextView Pricetv=(TextView)findViewById(R.id.PriceTV);
        final TextView Quantitytv=(TextView)findViewById(R.id.QuantityTV);
        final TextView Totaltv=(TextView)findViewById(R.id.TotalTV);
        final TextView OwnerNametv=(TextView)findViewById(R.id.OwnerNameTV);
        final TextView MemberNametv=(TextView)findViewById(R.id.MemberNameTV);
        final TextView RegisterTimetv=(TextView)findViewById(R.id.RegisterTimeTV);
        // Runs on the main thread once the goods request returns, reading the Bundle keys the
        // first worker filled and writing them into the goods views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final String TownID=msg.getData().getString("TownID");
                String StoreID=msg.getData().getString("StoreID");
                //异步加载图片
                String LocalUrl= AppConfig.LocalWaresPicture+TownID+"/" + StoreID + "/";
                String PictureUrl=msg.getData().getString("WaresPicture");
                String ServerUrl="GetPicture/" + AppConfig.ServerWaresPicture+TownID + "\\" + StoreID + "\\" + PictureUrl + ".jpg";
                AsyncImageLoader asyncImageLoder1 = new AsyncImageLoader();
                // loadDrawable returns a drawable at once or null; the callback sets the ImageView
                // only when it is handed a non-null drawable, so a null never clears the picture
                // already shown.
                Drawable cachedImage1 = asyncImageLoder1.loadDrawable(LocalUrl, PictureUrl, ServerUrl,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageCallback(Drawable imageDrawable, String temp) {
                                if (imageDrawable!=null) {
                                    WaresPictureiv.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                // With nothing returned at once, the app logo is shown; the callback can replace
                // it later.
                if (cachedImage1 == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    WaresPictureiv.setImageDrawable(cachedImage1);
                }
                WaresIDtv.setText(msg.getData().getString("WaresID"));
                WaresNametv.setText(msg.getData().getString("WaresName"));
                Unittv.setText(msg.getData().getString("Unit"));
                Pricetv.setText(msg.getData().getString("Price"));
                Quantitytv.setText(msg.getData().getString("Quantity"));
                Totaltv.setText(msg.getData().getString("Total"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
            }
        };
        // The connection is checked again before the second request, so when offline each request
        // is skipped with its own toast.
        GetNetState connect=new GetNetState();
        if (connect.IsConnected(this)){
            // The worker builds the action path from OrderID, fetches the reply synchronously
            // through DataReturn and hands the values to the main thread through handler; it never
            // touches views itself.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // The reply is read by position: index 0 WaresID through 9 RegisterTime, then
                    // 10 TownID and 11 StoreID, which only feed the picture paths.
                    String ActionName="GetOrderDetailByOrderID202001/"+OrderID;
                    DataReturn dataReturn=new DataReturn();
                    String[]data=dataReturn.ReturnData(ActionName);
                    // obtainMessage ties the message to handler, so sendMessage delivers it to
                    // handleMessage on the main thread.
                    Message msg=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("WaresID",data[0]);
                    bundle.putString("WaresPicture",data[1]);
                    bundle.putString("WaresName",data[2]);
                    bundle.putString("Unit",data[3]);
                    bundle.putString("Price",data[4]);
                    bundle.putString("Quantity",data[5]);
                    bundle.putString("Total",data[6]);
                    bundle.putString("OwnerName",data[7]);
                    bundle.putString("MemberName",data[8]);
                    bundle.putString("RegisterTime",data[9]);
                    bundle.putString("TownID",data[10]);
                    bundle.putString("StoreID",data[11]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop(); //让消息循环起来
                }
            });
            thread.start();//开启子线程
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //加载订单信息
        final TextView OrderNumbertv=(TextView)findViewById(R.id.OrderNumberTV);
        final TextView WaresTotaltv=(TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=(TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);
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
        // Runs on the main thread with the order-level reply; each of the three flag fields maps 1
        // to 是 and 0 to 否, and any other value is shown as received.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg2) {
                super.handleMessage(msg2);
                OrderNumbertv.setText(msg2.getData().getString("OrderNumber"));
                WaresTotaltv.setText(msg2.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg2.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg2.getData().getString("AmountTotal"));
                // The refund button compares these labels with 是, so this mapping also decides
                // whether a refund can start; e.g. IsPay 1 shows 是 and passes the first refund
                // check.
                if (msg2.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if (msg2.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(msg2.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg2.getData().getString("PayOrderID"));
                PayTimetv.setText(msg2.getData().getString("PayTime"));
                if (msg2.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }else if (msg2.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }else{
                    IsRefundtv.setText(msg2.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg2.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg2.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg2.getData().getString("RefundRemark"));
                if (msg2.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if (msg2.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }else{
                    IsTransfertv.setText(msg2.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg2.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg2.getData().getString("TransferTime"));
            }
        };
        if (connect.IsConnected(this)){
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // This reply is also positional: 0 OrderNumber to 3 AmountTotal, 4 to 6
                    // payment, 7 to 9 refund, 10 to 12 transfer, and RefundRemark comes last at 13
                    // even though it is shown with the refund fields.
                    String ActionName="GetOrderNumberByOrderID/"+OrderID;
                    DataReturn dataReturn=new DataReturn();
                    String[]data=dataReturn.ReturnData(ActionName);
                    Message msg2=handler2.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("OrderNumber",data[0]);
                    bundle.putString("WaresTotal",data[1]);
                    bundle.putString("QuantityTotal",data[2]);
                    bundle.putString("AmountTotal",data[3]);
                    bundle.putString("IsPay",data[4]);
                    bundle.putString("PayOrderID",data[5]);
                    bundle.putString("PayTime",data[6]);
                    bundle.putString("IsRefund",data[7]);
                    bundle.putString("RefundOrderID",data[8]);
                    bundle.putString("RefundTime",data[9]);
                    bundle.putString("IsTransfer",data[10]);
                    bundle.putString("TransferOrderID",data[11]);
                    bundle.putString("TransferTime",data[12]);
                    bundle.putString("RefundRemark",data[13]);
                    msg2.setData(bundle);
                    // handler2 is a separate handler, so this reply is never mixed up with the
                    // goods reply even when both arrive close together.
                    handler2.sendMessage(msg2);
                    Looper.myLooper().quit();
                    Looper.loop(); //让消息循环起来
                }
            });
            thread2.start();//开启子线程

        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //获取《商品》按钮实例
        Button WaresBT=(Button)findViewById(R.id.WaresBT);
        //给按钮添加单击事件
        WaresBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实例化一个意图对象
                Intent intent = new Intent(WaresOrderDetail.this, WaresCenter.class);
                // WaresCenter receives the WaresID and WaresName currently shown; before the goods
                // reply arrives these are whatever text the layout holds.
                Bundle bundle=new Bundle();
                bundle.putString("WaresID",WaresIDtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //获取《订单》按钮实例
        Button OrderSetBT=(Button)findViewById(R.id.OrderSetBT);
        //给按钮添加单击事件
        OrderSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实例化一个意图对象
                Intent intent = new Intent(WaresOrderDetail.this, WaresOrderSet.class);
                // The four order totals are read from their views at click time, so they reflect
                // handler2's reply only once it has run.
                Bundle bundle=new Bundle();
                bundle.putString("OrderNumber",OrderNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //获取《退款》按钮实例
        Button RefundBT=(Button)findViewById(R.id.RefundBT);
        //给按钮添加单击事件
        RefundBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards read the labels handler2 wrote: an unpaid order cannot be refunded,
                // and neither can a paid order already transferred or refunded; e.g. IsPay 是,
                // IsTransfer 否, IsRefund 否 opens WaresOrderSetRefund with the order number. Before
                // handler2 has run, the labels still hold layout text.
                if (IsPaytv.getText().toString().equals("是")){
                    if (IsTransfertv.getText().toString().equals("是")||IsRefundtv.getText().toString().equals("是")){
                        Toast.makeText(WaresOrderDetail.this,"已经转账或退款，无法退款！",Toast.LENGTH_LONG).show();
                    }else{
                        //实例化一个意图对象
                        Intent intent = new Intent(WaresOrderDetail.this, WaresOrderSetRefund.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("OrderNumber",OrderNumbertv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(WaresOrderDetail.this,"顾客还未支付，暂时无法退款！",Toast.LENGTH_LONG).show();
                }
            }
        });
        // The order's postal delivery (订单邮递): its address, tool and postage.
        findViewById(R.id.OrderPostBT).setOnClickListener(v -> startActivity(new Intent(this, WaresOrderPost.class)
                .putExtra("OrderID", OrderID).putExtra("WaresName", WaresNametv.getText().toString())));
    }
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the worker held in thread, if any, and clears the field so a repeated onStop
        // does nothing further.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /***********************点击菜单所使用的方法***********************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        //导入menu资源
        MenuInflater inflater=new MenuInflater(this);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //调用菜单所要调用的方法
        AppMenu appMenu=new AppMenu();
        // Every item is routed to AppMenu.ShowMenu, and returning true marks the selection as
        // handled whatever the item was.
        appMenu.ShowMenu(this,item);
        return true;
    }
}
