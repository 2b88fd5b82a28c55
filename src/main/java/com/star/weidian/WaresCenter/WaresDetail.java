/*
 * Shows the detail screen for one ware. The ware ID saved in shared preferences drives five
 * background fetches: ware details, owning store, order count, post count and express count. Each
 * fetch hands a Bundle to its own main-thread Handler, which fills the matching views. The detail
 * handler also loads the picture, works out the price difference and discount, and starts another
 * thread that writes the view count plus one back. StoreID is set only when the detail message
 * arrives, and the delivery, cart, store and transfer buttons read it. Those buttons send users
 * with no stored member name or ID to registration instead.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyWaresCollect;
import com.star.weidian.StoreCenter.StoreCenter;

/**
 * Beyond its views, the activity keeps only StoreID and the handler and thread fields declared
 * after onCreate.
 */
public class WaresDetail extends Activity{
    /**
     * Store of the shown ware, taken from the detail response. It stays null until that message is
     * handled, so a button tapped earlier passes a null StoreID on.
     */
    String StoreID;
    /**
     * Filled by ButterKnife.bind in onCreate, so initTopBar must run only after that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//单击图标返回
            }
        });
        mTopBar.setTitle("商品详情");

        // The second argument gives the right button the topbar_right_change_button id.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before any content view is set.
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind against it before it becomes the
        // content view. Binding first is what lets initTopBar use mTopBar.
        View view = LayoutInflater.from(this).inflate(R.layout.warescenter_wares_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();
        // The findViewById calls below only work once this content view is set.
        setContentView(view);

        //网络连接判断对象
        GetNetState netState = new GetNetState();
        //数据获取类实例化
        DataReturn dataReturn = new DataReturn();
        //从share中提取商品ID和商品名称
        SharedPreferences WaresIDShare = this.getSharedPreferences("WaresID", MODE_PRIVATE);
        // Both values default to an empty string when nothing was saved. In that case every
        // request below is built with an empty ID segment.
        final String WaresID = WaresIDShare.getString("WaresID", "");
        SharedPreferences WaresNameShare = this.getSharedPreferences("WaresName", MODE_PRIVATE);
        final String WaresName = WaresNameShare.getString("WaresName", "");
        //商品ID显示
        TextView WaresIDTV = (TextView) this.findViewById(R.id.WaresIDTV);
        WaresIDTV.setText(WaresID);
        //获取商品详细数据
        final TextView ShowCounttv =(TextView)this.findViewById(R.id.ShowCountTV);
        final ImageView WaresPictureiv = (ImageView)this.findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv = (TextView)this.findViewById(R.id.WaresNameTV);
        final TextView MarketUnittv = (TextView)this.findViewById(R.id.MarketUnitTV);
        final TextView MarketPricetv = (TextView)this.findViewById(R.id.MarketPriceTV);
        final TextView PromoteUnittv = (TextView)this.findViewById(R.id.PromoteUnitTV);
        final TextView PromotePricetv = (TextView)this.findViewById(R.id.PromotePriceTV);
        final TextView Unittv = (TextView)this.findViewById(R.id.UnitTV);
        final TextView SubValuetv = (TextView)this.findViewById(R.id.SubValueTV);
        final TextView Discounttv = (TextView)this.findViewById(R.id.DiscountTV);
        final TextView Stocktv = (TextView)this.findViewById(R.id.StockTV);
        final TextView Volumetv = (TextView)this.findViewById(R.id.VolumeTV);
        final TextView Weighttv = (TextView)this.findViewById(R.id.WeightTV);
        final TextView Descriptiontv = (TextView)this.findViewById(R.id.DescriptionTV);
        final Button Goodsvanbutton = (Button)this.findViewById(R.id.AddGoodsvanBT);
        Button addGoodsTruckButton = (Button)this.findViewById(R.id.AddGoodsTruckBT);
        final Button Shopcartbutton = (Button)this.findViewById(R.id.AddShopcartBT);
        // Same value as WaresID, captured for the view-count thread.
        final String waresID = WaresID;
        // This handler is created on the main thread with no Looper argument, so it runs on the
        // main looper and may touch views. It receives the ware detail Bundle sent by the first
        // fetch thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                StoreID = msg.getData().getString("StoreID");
                // The local cache folder is the local picture root followed by TownID/StoreID/.
                // The server path uses backslashes and appends .jpg, so TownID 3, StoreID 7 and
                // picture p1 give GetPicture/ + server root + 3\7\p1.jpg.
                String localurl = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                String Pictureurl =  msg.getData().getString("PictureName");
                String serverurl = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + Pictureurl + ".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                Drawable cacheimage = asyncImageLoader.loadDrawable(localurl, Pictureurl, serverurl, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable drawable, String imageUrl) {
                        if (drawable != null)
                            WaresPictureiv.setImageDrawable(drawable);
                    }
                });
                // A null return shows the logo as a placeholder. The callback replaces it only if
                // it later delivers a non-null drawable.
                if(cacheimage == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                }else {
                    WaresPictureiv.setImageDrawable(cacheimage);
                }
                WaresNametv.setText(msg.getData().getString("WaresName"));
                MarketUnittv.setText(msg.getData().getString("MarketUnit"));
                MarketPricetv.setText(msg.getData().getString("MarketPrice"));
                PromoteUnittv.setText(msg.getData().getString("PromoteUnit"));
                PromotePricetv.setText(msg.getData().getString("PromotePrice"));
                // The unit view repeats the promotion unit, not the market unit.
                Unittv.setText(msg.getData().getString("PromoteUnit"));
                Stocktv.setText(msg.getData().getString("Stock"));
                // Shown as length*width*height, e.g. 30*20*10. A missing part appears as the text
                // null because of string concatenation.
                String Volume = msg.getData().getString("Length") + "*" + msg.getData().getString("Width") + "*" + msg.getData().getString("Height");
                Volumetv.setText(Volume);
                Weighttv.setText(msg.getData().getString("Weight"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                // Prices are read back from the views just filled, so both must be text that
                // Float.parseFloat accepts. Otherwise it throws NumberFormatException on the main
                // thread.
                float SubValue, Discount = 10;
                float MarketPrice = Float.parseFloat(MarketPricetv.getText().toString());
                float PromotePrice = Float.parseFloat(PromotePricetv.getText().toString());
                // Only a real markdown is shown. With market 100 and promotion 80, SubValue is
                // 20.00 and Discount is 80/100*10 = 8.00 on a ten-point scale. The MarketPrice !=
                // 0 test keeps the division off a zero market price.
                if(MarketPrice > PromotePrice && MarketPrice != 0) {
                    SubValue = MarketPrice - PromotePrice;
                    Discount = PromotePrice / MarketPrice * 10;
                    //格式化数据
                    SubValuetv.setText(String.format("%.2f", SubValue));
                    Discounttv.setText(String.format("%.2f", Discount));
                }else {
                    if(MarketPrice == 0 || PromotePrice == 0) {
                        Shopcartbutton.setText("价格为0无法到店消费");
                        Shopcartbutton.setClickable(false);
                        Goodsvanbutton.setText("价格为0无法送货上门");
                        Goodsvanbutton.setClickable(false);
                    }
                }
                //商品数据浏览次数+1
                final String showCount = msg.getData().getString("ShowCount");
                ShowCounttv.setText(showCount);
                // Overwrites the thread field, which until now held the detail fetch thread, so
                // onStop reaches this thread instead.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The toasts are shown on the main thread, and the Looper is quit before
                        // loop(), so this thread returns on its own.
                        Looper.prepare();
                        String str;
                        int ProductShowCount = Integer.valueOf(showCount).intValue();
                        ProductShowCount++;
                        // Submits the new total rather than an increment: a count of 41 is sent as
                        // ChangeWaresShowCount/42/ followed by the ware ID. A reply other than OK
                        // or NO shows no toast.
                        str = new DataSubmit().SubmitData("ChangeWaresShowCount/" + ProductShowCount + "/" + waresID);
                        if(str.equals("OK")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(WaresDetail.this, "商品查看次数+1", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if(str.equals("NO")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(WaresDetail.this, "查看次数修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
        };
        // Store views filled by handler1. The side, store, transfer and collect actions also read
        // them later.
        final TextView BelongStoreTV = (TextView)this.findViewById(R.id.BelongStoreTV);
        final TextView ShopHourstv = (TextView)this.findViewById(R.id.ShopHoursTV);
        final TextView SignAddresstv = (TextView)this.findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = (TextView)this.findViewById(R.id.RegistAddressTV);
        final TextView OwnerNametv = (TextView)this.findViewById(R.id.OwnerNameTV);
        // Main-thread handler for the store info Bundle from the second fetch thread.
        handler1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BelongStoreTV.setText(msg.getData().getString("StoreName"));
                ShopHourstv.setText(msg.getData().getString("ShopHours"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
            }
        };
        final TextView OrderCounttv =(TextView)this.findViewById(R.id.OrderCountTV);
        // Opens WaresOrder without putting the ware ID into the intent.
        OrderCounttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WaresDetail.this, WaresOrder.class));
            }
        });
        // handler2, handler3 and handler4 each copy one count string into its own view.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String OrderCount = msg.getData().getString("OrderCount");
                OrderCounttv.setText(OrderCount);
            }
        };
        final TextView PostCounttv =(TextView)this.findViewById(R.id.PostCountTV);
        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String PostCount = msg.getData().getString("PostCount");
                PostCounttv.setText(PostCount);
            }
        };
        final TextView ExpressCounttv =(TextView)this.findViewById(R.id.ExpressCountTV);
        handler4 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String ExpressCount = msg.getData().getString("ExpressCount");
                ExpressCounttv.setText(ExpressCount);
            }
        };
        //判断网络是否连接
        if (netState.IsConnected(this) == true) {
            // Five independent threads run at once, and their messages can arrive in any order.
            // Each handler touches only its own views, except that the detail message also sets
            // StoreID.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建消息队列
                    Looper.prepare();
                    // The response needs at least 15 entries. A shorter array throws
                    // ArrayIndexOutOfBoundsException in this thread, and no message is sent.
                    String[] strDetail = dataReturn.ReturnData("GetGoodsDetailByWaresID/" + WaresID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PictureName", strDetail[0]);
                    bundle.putString("WaresName", strDetail[1]);
                    bundle.putString("MarketUnit", strDetail[2]);
                    bundle.putString("MarketPrice", strDetail[3]);
                    bundle.putString("PromoteUnit", strDetail[4]);
                    bundle.putString("PromotePrice", strDetail[5]);
                    bundle.putString("Stock", strDetail[6]);
                    bundle.putString("Length", strDetail[7]);
                    bundle.putString("Width", strDetail[8]);
                    bundle.putString("Height", strDetail[9]);
                    bundle.putString("Weight", strDetail[10]);
                    bundle.putString("TownID", strDetail[11]);
                    bundle.putString("StoreID", strDetail[12]);
                    bundle.putString("ShowCount", strDetail[13]);
                    bundle.putString("Description", strDetail[14]);
                    msg.setData(bundle);
                    // Sending through handler moves the data onto the main thread, where views may
                    // be updated.
                    handler.sendMessage(msg);
                    // Quitting first makes loop() return at once, so this thread ends after
                    // sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建消息队列
                    Looper.prepare();
                    // Needs at least five entries: store name, hours, sign address, register
                    // address and owner.
                    String[] strWares = dataReturn.ReturnData("GetStoreInfoByWaresID/" + WaresID);
                    Message msg = handler1.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", strWares[0]);
                    bundle.putString("ShopHours", strWares[1]);
                    bundle.putString("SignAddress", strWares[2]);
                    bundle.putString("RegistAddress", strWares[3]);
                    bundle.putString("OwnerName", strWares[4]);
                    msg.setData(bundle);
                    handler1.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread1.start();
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建消息队列
                    Looper.prepare();
                    // Each count request uses only the first entry of its response.
                    String[] strWares = dataReturn.ReturnData("GetOrderCountByWaresID/" + WaresID);
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderCount", strWares[0]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建消息队列
                    Looper.prepare();
                    String[] strWares = dataReturn.ReturnData("GetPostCountByWaresID/" + WaresID);
                    Message msg = handler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PostCount", strWares[0]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread3.start();
            thread4 = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建消息队列
                    Looper.prepare();
                    String[] strWares = dataReturn.ReturnData("GetExpressCountByWaresID/" + WaresID);
                    Message msg = handler4.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("ExpressCount", strWares[0]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread4.start();
        }else {
            // Only a toast is shown; every button below is still wired up and StoreID stays null.
            Toast.makeText(WaresDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final String waresIdForCart = WaresID;
        // Passes the store name as the view shows it at tap time. That may still be its layout
        // text if store info has not arrived.
        Button sideBT = (Button) this.findViewById(R.id.SideBT);
        sideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresDetail.this,SideInWares.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", waresIdForCart);
                bundle.putString("StoreName", BelongStoreTV.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //商品送货上门
        SharedPreferences userNameLogined = this.getSharedPreferences("MemberName", MODE_PRIVATE);
        // Login state is read once, when the screen is created. A user counts as logged out only
        // when both name and ID are empty.
        final String MemberName = userNameLogined.getString("MemberName", "");
        SharedPreferences userIDLogined = this.getSharedPreferences("MemberID", MODE_PRIVATE);
        final String MemberID = userIDLogined.getString("MemberID", "");
        final String waresIdForVan = WaresID;
        Goodsvanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberName.equals("") && MemberID.equals("")) {// 如果用户没登录
                    Intent intent = new Intent(WaresDetail.this, MemberRegister.class);
                    startActivity(intent);
                } else {
                    String Weight = Weighttv.getText().toString();
                    // A weight whose text is the literal string null marks a non-physical ware,
                    // which cannot be delivered. Before the detail loads, the weight view shows
                    // its layout text and passes this check.
                    if (Weight.equals("null")) {
                        Toast.makeText(WaresDetail.this, "不是实物类商品，无法送货！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(WaresDetail.this, AddGoodsVan.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresID", waresIdForVan);
                        bundle.putString("StoreID", StoreID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        //进入货车页面
        addGoodsTruckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberName.equals("") && MemberID.equals("")) {// 如果用户没登录
                    Intent intent = new Intent(WaresDetail.this, MemberRegister.class);
                    startActivity(intent);
                } else {
                    String Weight = Weighttv.getText().toString();
                    if (Weight.equals("null")) {
                        Toast.makeText(WaresDetail.this, "不是实物类商品，无法送货！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(WaresDetail.this, AddGoodsTruck.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresID", waresIdForVan);
                        bundle.putString("StoreID", StoreID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        //商品到店消费
        final String waresIDForCart = WaresID;
        // There is no weight check here, so in-store use is offered for non-physical wares too.
        // This is the other button a zero price disables.
        Shopcartbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberName.equals("") && MemberID.equals("")) {// 如果用户没登录
                    Intent intent = new Intent(WaresDetail.this, MemberRegister.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WaresDetail.this, AddShopcart.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresID", waresIDForCart);
                    bundle.putString("StoreID", StoreID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //商品收藏
        final Button Collectbutton = (Button)this.findViewById(R.id.CollectBT);
        // Logged-in users with a connection get a confirmation dialog. Confirming runs the collect
        // submission on a worker thread.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberName.equals("") && MemberID.equals("")) {// 如果用户没登录
                    Intent intent = new Intent(WaresDetail.this, MemberRegister.class);
                    startActivity(intent);
                } else {
                    //连接网络
                    if (netState.IsConnected(WaresDetail.this) == true) {
                        new AlertDialog.Builder(WaresDetail.this).setTitle("操作提示：") // 提示框标题
                                .setMessage("您确定要收藏该商品吗？") // 提示框的内容
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确定按键回调
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Disabled before the worker starts so a second tap
                                                // cannot submit again. No branch below turns it back
                                                // on.
                                                Collectbutton.setClickable(false);
                                                thread = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //创建消息队列
                                                        Looper.prepare();
                                                        String str;
                                                        MemberAccess memberAccess = new MemberAccess();
                                                        // MemberAccessByName decides whether the stored name
                                                        // is still valid. Nothing is fetched or submitted
                                                        // unless it returns true.
                                                        if (memberAccess.MemberAccessByName(MemberName) == true) {// 账号有效
                                                            String signAddress = SignAddresstv.getText().toString();
                                                            String registAddress = RegistAddresstv.getText().toString();
                                                            String ownerName = OwnerNametv.getText().toString();
                                                            // 取得用户名
                                                            SharedPreferences userNameLogined = getSharedPreferences("MemberName", MODE_PRIVATE);
                                                            // The member name is read again from preferences
                                                            // here rather than taken from MemberName captured in
                                                            // onCreate.
                                                            String memberName = userNameLogined.getString("MemberName", "");
                                                            // Needs at least eight entries: address ID, class
                                                            // ID, store ID, picture, unit, store price, show
                                                            // count and sales count.
                                                            String[] strWaresCollect = new DataReturn().ReturnData("GetWaresAddressIDAndClassID/" + WaresID);
                                                            String waresAddressID = strWaresCollect[0];
                                                            String waresClassID = strWaresCollect[1];
                                                            String storeID = strWaresCollect[2];
                                                            String waresPicture = strWaresCollect[3];
                                                            String waresUnit = strWaresCollect[4];
                                                            String storePrice = strWaresCollect[5];
                                                            String waresShowCount = strWaresCollect[6];
                                                            String waresSalesCount = strWaresCollect[7];
                                                            // 提交商品收藏数据
                                                            str = new DataSubmit().SubmitData("AddWaresCollect202001/" + WaresID + "/" + waresSalesCount + "/" + WaresName
                                                                    + "/" + signAddress + "/" + registAddress + "/" + ownerName+ "/" + memberName+ "/" + waresAddressID
                                                                    + "/" + waresClassID + "/" + storeID + "/" + StoreID + "/" + waresPicture + "/" + waresUnit + "/"
                                                                    + storePrice+ "/" + waresShowCount);
                                                            if(str.equals("OK")) {
                                                                runOnUiThread(new Runnable() {
                                                                    public void run() {
                                                                        Toast.makeText(WaresDetail.this, "恭喜您，添加商品收藏成功！", Toast.LENGTH_LONG).show();
                                                                    }
                                                                });
                                                                //跳转到我的商品收藏列表
                                                                Intent intent = new Intent(WaresDetail.this,MyWaresCollect.class);
                                                                // Called from this worker thread right after the
                                                                // toast is posted, so the collect list opens only on
                                                                // OK.
                                                                startActivity(intent);
                                                            }else if(str.equals("NO")) {
                                                                runOnUiThread(new Runnable() {
                                                                    public void run() {
                                                                        Toast.makeText(WaresDetail.this, "很抱歉，添加商品收藏失败了！", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    Toast.makeText(WaresDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                        Looper.myLooper().quit();
                                                        Looper.loop();
                                                    }
                                                });
                                                thread.start();
                                            }
                                        }
                                ).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消按键回调
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }else {
                        Toast.makeText(WaresDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        Collectbutton.setOnClickListener(listener);
        //跳转到售卖该商品的独立商家首页
        BelongStoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresDetail.this,StoreCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", BelongStoreTV.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //商品转账
        Button wearesTransferBT = (Button) this.findViewById(R.id.WaresTransferBT);
        // Transfers go through the store page. Logged-in users are sent to StoreCenter with a
        // toast pointing them to its transfer function.
        wearesTransferBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberName.equals("") && MemberID.equals("")) {// 如果用户没登录
                    Intent intent = new Intent(WaresDetail.this, MemberRegister.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WaresDetail.this, StoreCenter.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreID", StoreID);
                    bundle.putString("StoreName", BelongStoreTV.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    Toast.makeText(WaresDetail.this, "请使用商店转账功能！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Assigned in onCreate; each one is bound to the main looper and serves one fetch.
     */
    Handler handler;
    Handler handler1;
    Handler handler2;
    Handler handler3;
    Handler handler4;
    /**
     * thread is reused for the detail fetch, the view-count update and the collect submission.
     * thread1 to thread4 hold the store and count fetches.
     */
    Thread thread;
    Thread thread1;
    Thread thread2;
    Thread thread3;
    Thread thread4;
    /**
     * finish, onPause and onDestroy only call through to the Activity versions.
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
     * Interrupts only the thread held in thread, which is whichever of the detail, view-count or
     * collect threads was stored last. thread1 to thread4 are left untouched, and after nulling, a
     * later onStop does nothing unless a new thread was stored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //停止线程
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过MenuInflater将app_menu的内容加载到Menu实例中
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     * Every item goes to AppMenu.ShowMenu with this activity, and true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //显示App的主菜单
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
