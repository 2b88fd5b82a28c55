/*
 * Shows one ware of the owner's store and links to actions on it, using WaresID and WaresName from
 * the launching intent. onCreate first creates two main-thread handlers, then starts two worker
 * threads. One fetches the ware's details for handler and the other fetches its store's
 * information for handler1. Each handler fills its own group of TextViews. handler also loads the
 * picture through AsyncImageLoader and derives the saving and discount from the two prices.
 * Tapping the store name fetches the store's ID and name on another thread and opens
 * MyStoreDetail. Four buttons pass WaresID and WaresName on to the delete, change,
 * add-side-picture and side-list screens.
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

/**
 * 商品详情
 */
public class MyWaresDetail extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Only thread and thread1 are started. The store-name tap reuses thread, and onStop interrupts
     * only thread.
     */
    Thread thread,thread1,thread2,thread3;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商品详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View mRoot = inflater.inflate(R.layout.ownercenter_my_wares_detail, null);
        ButterKnife.bind(this, mRoot);
        initTopBar();
        setContentView(mRoot);

        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);
        // The launching intent must carry extras, and both values are captured by the listeners
        // and threads below.
        Bundle extras = this.getIntent().getExtras();
        final String WaresName = extras.getString("WaresName");
        final String WaresID = extras.getString("WaresID");

        TextView IDtv = (TextView) findViewById(R.id.WaresIDTV);
        IDtv.setText(WaresID);
        TextView ShowCounttv = (TextView) findViewById(R.id.ShowCountTV);
        final ImageView WaresPictureiv = (ImageView) findViewById(R.id.WaresPictureIV);
        TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        TextView MarketUnittv = (TextView) findViewById(R.id.MarketUnitTV);
        TextView MarketPricetv = (TextView) findViewById(R.id.MarketPriceTV);
        TextView PromoteUnittv = (TextView) findViewById(R.id.PromoteUnitTV);
        TextView PromotePricetv = (TextView) findViewById(R.id.PromotePriceTV);
        TextView Unittv = (TextView) findViewById(R.id.UnitTV);
        final TextView SubValuetv = (TextView) findViewById(R.id.SubValueTV);
        final TextView Discounttv = (TextView) findViewById(R.id.DiscountTV);
        TextView Stocktv = (TextView) findViewById(R.id.StockTV);
        TextView Volumetv = (TextView) findViewById(R.id.VolumeTV);
        TextView Weighttv = (TextView) findViewById(R.id.WeightTV);
        TextView Descriptiontv = (TextView) findViewById(R.id.DescriptionTV);
        // Created here on the UI thread, so it runs there. It must exist before the worker threads
        // start, since they call handler.obtainMessage.
        handler = new Handler() {
            public void handleMessage(Message msg) {//此方法在ui线程运行
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                String StoreID = msg.getData().getString("StoreID");
                // fileName2 is the local directory for the picture (LocalWaresPicture +
                // TownID/StoreID/). localPath is the server request path, with backslash
                // separators and a .jpg suffix.
                String fileName2 = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                String picName = msg.getData().getString("PictureName");
                String localPath = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + picName + ".jpg";
                final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                //从手机中获取图像
                Drawable cachedImage = asyncImageLoader.loadDrawable(fileName2, picName, localPath,
                        new AsyncImageLoader.ImageCallback() {
                            public void imageCallback(Drawable imageDrawable, String imageUrl) {
                                if (imageDrawable != null) {
                                    WaresPictureiv.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                // loadDrawable returns an image it already has, or null. On null the logo is shown
                // until the callback supplies the downloaded drawable.
                if (cachedImage == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    WaresPictureiv.setImageDrawable(cachedImage);
                }

                WaresNametv.setText(msg.getData().getString("WaresName"));
                MarketUnittv.setText(msg.getData().getString("MarketUnit"));
                MarketPricetv.setText(msg.getData().getString("MarketPrice"));
                PromoteUnittv.setText(msg.getData().getString("PromoteUnit"));
                PromotePricetv.setText(msg.getData().getString("PromotePrice"));
                // The unit field shows the PromoteUnit value.
                Unittv.setText(msg.getData().getString("PromoteUnit"));
                Stocktv.setText(msg.getData().getString("Stock"));
                // Volume is shown as length*width*height, for example "30*20*10".
                String vt = msg.getData().getString("Length") + "*" + msg.getData().getString("Width") + "*" + msg.getData().getString("Height");
                Volumetv.setText(vt);
                Weighttv.setText(msg.getData().getString("Weight"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                String ShowCount = msg.getData().getString("ShowCount");
                ShowCounttv.setText(ShowCount);

                // Both price texts must parse as floats. For market price 20 and promote price 15,
                // the saving is 5.00 and the discount is (15/20)*10 = 7.50.
                float SubValue = 0, Value1 = 0, Value2 = 0, Value3 = 0, counter = 0, denominator = 0;
                Value1 = Float.parseFloat(MarketPricetv.getText().toString());
                Value2 = Float.parseFloat(PromotePricetv.getText().toString());
                // When the promote price is not below the market price, the saving and discount
                // fields are left unchanged.
                if (Value1 > Value2 && Value1 != 0) {
                    SubValue = Value1 - Value2;
                    SubValuetv.setText(String.format("%.2f", SubValue));
                    Value3 = Value2;
                    counter = Value3;
                    denominator = Value1;
                    Discounttv.setText(String.format("%.2f", (counter / denominator) * 10));
                }
            }
        };

        final TextView Belongtv = (TextView) findViewById(R.id.BelongStoreTV);
        TextView ShopHourstv = (TextView) findViewById(R.id.ShopHoursTV);
        TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        TextView RegistAddresstv = (TextView) findViewById(R.id.RegistAddressTV);
        TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        // Fills the owning store's name, hours and two addresses, plus the owner's name.
        handler1 = new Handler() {
            public void handleMessage(Message msg) {//此方法在ui线程运行
                super.handleMessage(msg);
                Belongtv.setText(msg.getData().getString("StoreName"));
                ShopHourstv.setText(msg.getData().getString("ShopHours"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));

            }
        };

        // Also used by the store-name tap to recheck the connection at click time.
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(MyWaresDetail.this)) {
            final DataReturn turn = new DataReturn();
            // The reply must hold at least 15 strings, in the order mapped below. Fewer strings
            // make the thread throw before anything is sent.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String[] params = turn.ReturnData("GetGoodsDetailByWaresID/" + WaresID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PictureName", params[0]);
                    bundle.putString("WaresName", params[1]);
                    bundle.putString("MarketUnit", params[2]);
                    bundle.putString("MarketPrice", params[3]);
                    bundle.putString("PromoteUnit", params[4]);
                    bundle.putString("PromotePrice", params[5]);
                    bundle.putString("Stock", params[6]);
                    bundle.putString("Length", params[7]);
                    bundle.putString("Width", params[8]);
                    bundle.putString("Height", params[9]);
                    bundle.putString("Weight", params[10]);
                    bundle.putString("TownID", params[11]);
                    bundle.putString("StoreID", params[12]);
                    bundle.putString("ShowCount", params[13]);
                    bundle.putString("Description", params[14]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // quit() before loop() makes loop() return at once, so the thread ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

            // Expects five strings: store name, shop hours, sign address, regist address and owner
            // name.
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String[] params = turn.ReturnData("GetStoreInfoByWaresID/" + WaresID);
                    Message msg = handler1.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", params[0]);
                    bundle.putString("ShopHours", params[1]);
                    bundle.putString("SignAddress", params[2]);
                    bundle.putString("RegistAddress", params[3]);
                    bundle.putString("OwnerName", params[4]);
                    msg.setData(bundle);
                    handler1.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread1.start();
        } else {
            Toast.makeText(MyWaresDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // The store name opens that store's detail screen. The ID and name are fetched by WaresID
        // on a worker thread, which then starts MyStoreDetail itself.
        Belongtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(MyWaresDetail.this)) {
                    // Overwrites the thread field, so onStop interrupts this lookup rather than
                    // the detail fetch.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn turn = new DataReturn();
                            String[] params = turn.ReturnData("GetStoreIDNameByWaresID/" + WaresID);
                            String StoreID = params[0];
                            String StoreName = params[1];
                            Intent intent = new Intent(MyWaresDetail.this, MyStoreDetail.class);
                            Bundle bundle = new Bundle();// 该类用作携带数据
                            bundle.putString("StoreID", StoreID);
                            bundle.putString("StoreName", StoreName);
                            intent.putExtras(bundle);
                            MyWaresDetail.this.startActivity(intent);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(MyWaresDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This button and the three below each forward WaresName and WaresID to another screen:
        // deletion, change, adding a side picture, or the side-picture list.
        Button DeleteBT = (Button) findViewById(R.id.DeleteBT);
        DeleteBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresDetail.this, DeleteWares.class);
                Bundle bundle = new Bundle();// 该类用作携带数据
                bundle.putString("WaresName", WaresName);
                bundle.putString("WaresID", WaresID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresDetail.this, ChangeWares.class);
                Bundle bundle = new Bundle();// 该类用作携带数据
                bundle.putString("WaresName", WaresName);
                bundle.putString("WaresID", WaresID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button AddSideBT = (Button) findViewById(R.id.AddSideBT);
        AddSideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresDetail.this, AddSidePicture2.class);
                Bundle bundle = new Bundle();// 该类用作携带数据
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button ChangeSideBT = (Button) findViewById(R.id.ChangeSideBT);
        ChangeSideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWaresDetail.this, MySideList.class);
                Bundle bundle = new Bundle();// 该类用作携带数据
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    Handler handler, handler1, handler2, handler3;

    //销毁
    @Override
    public void finish() {
        super.finish();
    }

    //进入后台
    @Override
    protected void onPause() {
        super.onPause();
    }

    //停止
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts whatever thread currently holds this field, then drops the reference.
        if (thread != null) {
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is delegated to AppMenu and reported as consumed.
        AppMenu MyMenu = new AppMenu();
        MyMenu.ShowMenu(this, item);
        return true;
    }
}
