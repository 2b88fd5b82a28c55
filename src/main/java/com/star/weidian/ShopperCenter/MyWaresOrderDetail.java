/*
 * Shows one order's details. onCreate reads OrderID from the launching intent, then starts two
 * worker threads. Each worker fetches a server reply through DataReturn and posts it, as a Bundle
 * of strings, to its own Handler on the main thread. handler fills the wares, people and picture
 * views, and handler2 fills the order totals and the pay, refund and transfer fields. The buttons
 * later read those views' text back, so what Pay, Transfer and Evaluate allow depends on which
 * replies have arrived; until then the views hold their layout text.
 */
package com.star.weidian.ShopperCenter;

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

public class MyWaresOrderDetail extends Activity{

    /**
     * ButterKnife.bind in onCreate fills this through MyWaresOrderDetail_ViewBinding, from the
     * R.id.topbar view of the inflated layout.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Both are created in onCreate on the main thread, so their messages are handled there:
     * handler takes the order detail reply and handler2 the order number reply.
     */
    Handler handler,handler2;
    /**
     * Worker threads for those two fetches; onStop interrupts thread and sets it to null.
     */
    Thread thread,thread2;
    /**
     * Needs mTopBar already bound, so onCreate calls it only after ButterKnife.bind. The left logo
     * button closes this screen; the right overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("我的订单详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWaresOrderDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so that ButterKnife can bind the top bar and initTopBar
        // can set it up before the view becomes the content. The later findViewById calls on the
        // activity work only after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_wares_order_detail,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        new LoginVerify().MemberLoginVerify(MyWaresOrderDetail.this);

        // The caller must put an OrderID string in the extras; with no extras at all, getString is
        // called on null and throws. OrderID is shown at once and reused by both fetches, the
        // Evaluate button and the post button.
        Bundle bundle=getIntent().getExtras();
        final String OrderID=bundle.getString("OrderID");

        TextView OrderIDtv=findViewById(R.id.OrderIDTV);
        OrderIDtv.setText(OrderID);
        final TextView WaresIDtv=findViewById(R.id.WaresIDTV);
        final ImageView WaresPictureiv=findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv=findViewById(R.id.WaresNameTV);
        final TextView Unittv=findViewById(R.id.UnitTV);
        final TextView Pricetv=findViewById(R.id.PriceTV);
        final TextView Quantitytv=findViewById(R.id.QuantityTV);
        final TextView Totaltv=findViewById(R.id.TotalTV);
        final TextView OwnerNametv=findViewById(R.id.OwnerNameTV);
        final TextView MemberNametv=findViewById(R.id.MemberNameTV);
        final TextView RegisterTimetv=findViewById(R.id.RegisterTimeTV);

        // Runs on the main thread for the detail reply. The picture is looked up under a local
        // folder per town and store, and requested from the server with backslash separators. With
        // TownID T1, StoreID S2 and WaresPicture P3, the local folder is
        // LocalWaresPicture+"T1/S2/" and the server path is
        // "GetPicture/"+ServerWaresPicture+"T1\S2\P3.jpg".
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String TownID=msg.getData().getString("TownID");
                String StoreID=msg.getData().getString("StoreID");
                String LocalWaresPicture= AppConfig.LocalWaresPicture+TownID+"/"+StoreID+"/";
                String waresPicture=msg.getData().getString("WaresPicture");
                String WaresPictureServerPath= "GetPicture/"+AppConfig.ServerWaresPicture+TownID+"\\"+StoreID+"\\"+waresPicture+".jpg";
                AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
                // A drawable returned here is shown at once and a null return shows the logo
                // placeholder; the callback replaces either if a non-null drawable arrives later.
                Drawable cacheImage=asyncImageLoader.loadDrawable(LocalWaresPicture, waresPicture, WaresPictureServerPath, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if(imageDrawable!=null){WaresPictureiv.setImageDrawable(imageDrawable);}
                    }
                });
                if(cacheImage==null){ WaresPictureiv.setImageResource(R.drawable.weidianlogo); }else{ WaresPictureiv.setImageDrawable(cacheImage);}

                // Plain fields are copied as received; the WaresID and WaresName set here are what
                // the Wares and Evaluate buttons later send on.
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
        GetNetState getNetState=new GetNetState();
        // With no connection only a toast is shown, no thread starts, and every detail view keeps
        // its layout text.
        if(getNetState.IsConnected(MyWaresOrderDetail.this)==true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker prepares its own Looper; quit is called before loop, so loop
                    // finds its queue quitting, returns at once and lets the thread end.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is read by position: indexes 0 to 9 are the displayed fields, and
                    // 10 and 11 are the TownID and StoreID used to build the picture paths.
                    String[] dataResult=dataReturn.ReturnData("GetOrderDetailByOrderID202001/"+OrderID);
                    // A null or shorter reply is dropped, and the views keep their layout text.
                    if(dataResult==null||dataResult.length<12){
                        return;
                    }
                    // The message is obtained from handler and sent from this worker, so
                    // handleMessage runs on the main thread, where the views may be changed.
                    Message message=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("WaresID",dataResult[0]);
                    bundle.putString("WaresPicture",dataResult[1]);
                    bundle.putString("WaresName",dataResult[2]);
                    bundle.putString("Unit",dataResult[3]);
                    bundle.putString("Price",dataResult[4]);
                    bundle.putString("Quantity",dataResult[5]);
                    bundle.putString("Total",dataResult[6]);
                    bundle.putString("OwnerName",dataResult[7]);
                    bundle.putString("MemberName",dataResult[8]);
                    bundle.putString("RegisterTime",dataResult[9]);
                    bundle.putString("TownID",dataResult[10]);
                    bundle.putString("StoreID",dataResult[11]);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(MyWaresOrderDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final TextView OrderNumbertv=findViewById(R.id.OrderNumberTV);
        final TextView WaresTotaltv=findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=findViewById(R.id.AmountTotalTV);
        final TextView IsPaytv=findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=findViewById(R.id.PayTimeTV);
        final TextView IsRefundtv=findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv=findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv=findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv=findViewById(R.id.RefundRemarkTV);
        final TextView IsTransfertv=findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv=findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv=findViewById(R.id.TransferTimeTV);

        // Runs on the main thread for the order number reply. Each flag maps "1" to 是 and "0" to 否
        // and shows any other value as received. The buttons compare only against 是, so a flag of
        // "2" counts as not set.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderNumbertv.setText(msg.getData().getString("OrderNumber"));
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else { IsPaytv.setText(msg.getData().getString("IsPay")); }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));

                if(msg.getData().getString("IsRefund").equals("1")){
                    IsRefundtv.setText("是");
                }else if(msg.getData().getString("IsRefund").equals("0")){
                    IsRefundtv.setText("否");
                }else {IsRefundtv.setText(msg.getData().getString("IsRefund"));}
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));

                if(msg.getData().getString("IsTransfer").equals("1")){
                    IsTransfertv.setText("是");
                }else if(msg.getData().getString("IsTransfer").equals("0")){
                    IsTransfertv.setText("否");
                }else {IsTransfertv.setText(msg.getData().getString("IsTransfer"));}
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
            }
        };
        // Checked a second time; if the connection is down here, a second toast is shown and the
        // order number views keep their layout text.
        if(getNetState.IsConnected(MyWaresOrderDetail.this)==true) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    String[] dataResult=dataReturn.ReturnData("GetOrderNumberByOrderID/"+OrderID);
                    // Needs at least 14 elements. Index 13 holds RefundRemark, although it is
                    // shown among the refund fields after RefundTime at index 9; the transfer
                    // fields sit at indexes 10 to 12.
                    if(dataResult==null||dataResult.length<14){
                        return;
                    }
                    Message message=handler2.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("OrderNumber",dataResult[0]);
                    bundle.putString("WaresTotal",dataResult[1]);
                    bundle.putString("QuantityTotal",dataResult[2]);
                    bundle.putString("AmountTotal",dataResult[3]);
                    bundle.putString("IsPay",dataResult[4]);
                    bundle.putString("PayOrderID",dataResult[5]);
                    bundle.putString("PayTime",dataResult[6]);
                    bundle.putString("IsRefund",dataResult[7]);
                    bundle.putString("RefundOrderID",dataResult[8]);
                    bundle.putString("RefundTime",dataResult[9]);
                    bundle.putString("IsTransfer",dataResult[10]);
                    bundle.putString("TransferOrderID",dataResult[11]);
                    bundle.putString("TransferTime",dataResult[12]);
                    bundle.putString("RefundRemark",dataResult[13]);
                    message.setData(bundle);
                    handler2.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(MyWaresOrderDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Sends the wares ID and name as currently shown, so a tap before the detail reply arrives
        // sends the layout's text.
        Button WaresBT=findViewById(R.id.WaresBT);
        WaresBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWaresOrderDetail.this, WaresCenter.class);
                Bundle bundle=new Bundle();
                bundle.putString("WaresID",WaresIDtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Passes the four totals shown by handler2's views on to MyWaresOrderSet.
        Button OrderSetBT=findViewById(R.id.OrderSetBT);
        OrderSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWaresOrderDetail.this, MyWaresOrderSet.class);
                Bundle bundle=new Bundle();
                bundle.putString("OrderNumber",OrderNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Only an IsPay of "1", shown as 是, blocks payment with a toast. A "0" (否), any other
        // value, or the layout text before the reply arrives opens MyWaresOrderPay with the order
        // number and amount.
        Button PayBT=findViewById(R.id.PayBT);
        PayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsPaytv.getText().toString().equals("是")){
                    Toast.makeText(MyWaresOrderDetail.this,"您已支付货款！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(MyWaresOrderDetail.this, MyWaresOrderPay.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("OrderNumber",OrderNumbertv.getText().toString());
                    bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Transfer needs payment done and neither a transfer nor a refund already made. IsPay 是
        // with IsTransfer 否 and IsRefund 否 opens MyWaresOrderTransfer, while IsPay 是 with IsRefund
        // 是 shows the already-transferred-or-refunded toast.
        Button TransferBT=findViewById(R.id.TransferBT);
        TransferBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsPaytv.getText().toString().equals("是")){

                    if(IsTransfertv.getText().toString().equals("是")||IsRefundtv.getText().toString().equals("是")){
                        Toast.makeText(MyWaresOrderDetail.this,"已经转账或退款，无法转账！",Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent=new Intent(MyWaresOrderDetail.this, MyWaresOrderTransfer.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("OrderNumber",OrderNumbertv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }else {
                    Toast.makeText(MyWaresOrderDetail.this,"您还未支付，暂时无法转账！",Toast.LENGTH_LONG).show();
                }
            }
        });


        // Evaluation opens only once IsTransfer shows 是; it passes OrderID from the intent along
        // with the wares and owner names that handler filled in.
        Button EvaluateBT=findViewById(R.id.EvaluateBT);
        EvaluateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsTransfertv.getText().toString().equals("是")){

                    Intent intent=new Intent(MyWaresOrderDetail.this, AddEvaluate.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("OrderID",OrderID);
                    bundle.putString("WaresID",WaresIDtv.getText().toString());
                    bundle.putString("WaresName",WaresNametv.getText().toString());
                    bundle.putString("OwnerName",OwnerNametv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else {
                    Toast.makeText(MyWaresOrderDetail.this,"您还未转账款项，暂时无法评价！",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The order's postal delivery (订单邮递): its address, tool and postage.
        findViewById(R.id.OrderPostBT).setOnClickListener(v -> startActivity(new Intent(this, MyOrderPost.class)
                .putExtra("OrderID", OrderID).putExtra("WaresName", WaresNametv.getText().toString())));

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
     * Interrupts the detail worker and drops the reference to it once the screen is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建menu菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu into the options menu; returning true lets the menu be
        // shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //监听menu项的操作事件
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every selected item, whatever its id, goes to AppMenu.ShowMenu, and returning true marks
        // it handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyWaresOrderDetail.this,item);

        return true;
    }
}
