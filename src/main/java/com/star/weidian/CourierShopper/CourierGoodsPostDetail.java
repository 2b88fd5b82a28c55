/*
 * Shows one expressed-goods item together with its combined-shipment summary, using the
 * GoodsPostID passed in the starting Intent. Two worker threads each fetch one response array and
 * pack its fields into a Bundle by index. handler fills the item views and loads the picture,
 * while handler2 fills the summary and payment views. Both handlers are assigned before their
 * threads start, run on the main thread and write separate views, so either result may arrive
 * first. Three buttons forward what the views currently show to WaresCenter, CourierGoodsPostSet,
 * or, only when payment reads 是, CourierGoodsPostInfo.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

public class CourierGoodsPostDetail extends Activity {

    /**
     * Fetches the item details; it is interrupted and cleared in onStop.
     */
    Thread thread;

    /**
     * Fetches the combined-shipment and payment summary.
     */
    Thread thread2;

    /**
     * 头部样式工具
     */
    QMUITopBarLayout mTopBar;

    /**
     * 头部样式
     */

    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("货物快送详情");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 跳转页面
                 */
                Intent intent = new Intent(CourierGoodsPostDetail.this, ReturnCourierCenter.class);
                startActivity(intent);

            }
        });
    }

    /**
     * 按钮监听
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_post_detail, null);
        // Binding must come before initTopBar, because it is what assigns mTopBar from
        // R.id.topbar.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        // The login check is made after the content is set and before either fetch starts.
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(CourierGoodsPostDetail.this);

        // Expects extras holding GoodsPostID. Both worker threads capture this value to build
        // their routes.
        Bundle bundle = this.getIntent().getExtras();
        //获得货物快送ID
        String GoodsPostID = bundle.getString("GoodsPostID");

        // The ID is shown straight from the extras, so it is visible before any network data
        // arrive.
        TextView textView = (TextView) findViewById(R.id.GoodsPostIDTV);
        textView.setText(GoodsPostID);

        // These locals are used inside the handler and the button listeners, so they must stay
        // effectively final.
        TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);
        /**
         * 货物图片
         */
        final ImageView WaresPictureiv = (ImageView) findViewById(R.id.WaresPictureIV);
        TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        TextView Unittv = (TextView) findViewById(R.id.UnitTV);
        TextView Pricetv = (TextView) findViewById(R.id.PriceTV);
        TextView Quantitytv = (TextView) findViewById(R.id.QuantityTV);
        TextView Totaltv = (TextView) findViewById(R.id.TotalTV);
        TextView Weighttv = (TextView) findViewById(R.id.WeightTV);
        TextView Total2tv = (TextView) findViewById(R.id.Total2TV);
        TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        TextView MemberNametv = (TextView) findViewById(R.id.MemberNameTV);
        TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);

        /**
         * 获得网上数据
         */
        handler = new Handler() {
            // handler is created here on the main thread, so it binds to the main looper. It must
            // be assigned before thread starts, because the worker calls handler.obtainMessage.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                /**
                 * 获得图片
                 */

                //读取镇ID
                String TownID = msg.getData().getString("TownID");
                //读取店ID
                String StoreID = msg.getData().getString("StoreID");

                // The local cache directory is split by town and store; for example, TownID 3 and
                // StoreID 7 give LocalWaresPicture + "3/7/". The server path uses backslashes
                // instead, ending in 3\7\ plus the picture name and .jpg after the GetPicture/
                // prefix.
                String PicturePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";// 图片存放路径
                String PictureName = msg.getData().getString("WaresPicture");// 图片名称
                String URL = "GetPicture/"+AppConfig.ServerWaresPicture + TownID +
                        "\\" + StoreID + "\\" + PictureName + ".jpg";

                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                /**
                 * 网络加载
                 */
                Drawable cachedImage = asyncImageLoader.loadDrawable(PicturePath,PictureName, URL, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageCallback(Drawable imageDrawable, String WaresID) {
                        // The callback fills the picture only when a drawable is delivered; a null
                        // leaves whatever the code below has set.
                        if(imageDrawable != null) {

                            WaresPictureiv.setImageDrawable(imageDrawable);

                        }
                    }

                });

                // A non-null return is shown at once. Otherwise the default logo stays until the
                // callback, if it delivers a drawable, replaces it.
                if (cachedImage == null) {
                    //默认图片
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    WaresPictureiv.setImageDrawable(cachedImage);
                }

                // The remaining fields are copied straight from the Bundle; a missing key gives
                // null, which setText shows as empty.
                WaresIDtv.setText(msg.getData().getString("WaresID"));

                WaresNametv.setText(msg.getData().getString("WaresName"));

                Unittv.setText(msg.getData().getString("Unit"));

                Pricetv.setText(msg.getData().getString("Price"));

                Quantitytv.setText(msg.getData().getString("Quantity"));

                Totaltv.setText(msg.getData().getString("Total"));

                Weighttv.setText(msg.getData().getString("Weight"));

                Total2tv.setText(msg.getData().getString("Total2"));

                OwnerNametv.setText(msg.getData().getString("OwnerName"));

                MemberNametv.setText(msg.getData().getString("MemberName"));

                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));

            }
        };

        //.............................................　//////////////////
        //---------------------------------------------　///                                  ///
        //--------------------------------------------　///         网络数据获取             ///
        //-------------------------------------------　////////////////////////////////////////

        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(this)){

            thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    // quitSafely is requested before loop, so loop returns once the queue is empty
                    // and the thread ends after its one send.
                    Looper.prepare();


                    /**
                     * 请求路径
                     */
                    String route = "GetPostDetailByGoodsPostID202011/" + GoodsPostID;

                    //查询货物快送详情
                    DataReturn dataReturn = new DataReturn();
                    // The response must hold at least 14 entries in this fixed order. A shorter
                    // array throws on the worker thread, where nothing catches it.
                    String[] returns = dataReturn.ReturnData(route);

                    // Fields travel in a Bundle keyed by name rather than as the raw array, so
                    // handler reads each one by key and not by position.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresID", returns[0x0]);
                    bundle.putString("WaresPicture", returns[0x1]);
                    bundle.putString("WaresName", returns[0x2]);
                    bundle.putString("Unit", returns[0x3]);
                    bundle.putString("Price", returns[0x4]);
                    bundle.putString("Quantity", returns[0x5]);
                    bundle.putString("Total", returns[0x6]);
                    bundle.putString("Weight", returns[0x7]);
                    bundle.putString("Total2", returns[0x8]);
                    bundle.putString("OwnerName", returns[0x9]);
                    bundle.putString("MemberName", returns[0x0a]);
                    bundle.putString("RegisterTime", returns[0x0b]);
                    /**
                     * 图片专用数据
                     */
                    bundle.putString("TownID", returns[0x0c]);
                    // Entries 12 and 13 are never displayed; handler uses them only to locate the
                    // picture.
                    bundle.putString("StoreID", returns[0x0d]);

                    msg.setData(bundle);
                    handler.sendMessage(msg);

                    Looper.myLooper().quitSafely();
                    Looper.loop();

                }
            });
            // From here thread runs on its own, and onCreate goes on to set up the second fetch
            // without waiting.
            thread.start();
            /**
             * .start()执行的顺序不是根据线程启动的顺序来的
             * 线程进入就绪状态，等分配到CPU资源后
             * 就可以在run（）方法中执行操作了，
             * 哪个线程先被分配到CPU资源是由系统决定的。
             */

        }else{
            Toast.makeText(CourierGoodsPostDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // These views are filled only by handler2 and are read back later by the GoodsPostSet and
        // PostInfo buttons.
        TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);

        // handler2 is assigned before thread2 starts for the same reason as handler: the worker
        // calls handler2.obtainMessage.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                PostNumbertv.setText(msg.getData().getString("PostNumber"));

                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));

                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));

                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));

                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));

                // Maps the payment flag for display: "1" shows 是, "0" shows 否, and any other value
                // is shown as received. A null flag makes equals throw here on the main thread.
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));

                PayTimetv.setText(msg.getData().getString("PayTime"));

            }
        };

        //.............................................//////////////////////
        //--------------------------------------------/// 并单信息数据获取 ///
        //-------------------------------------------////////////////////////

        if(getNetState.IsConnected(this)){

            // Connectivity is checked again for this fetch, and thread2 runs independently of
            // thread, so its message may reach handler2 before or after handler's message.
            thread2 = new Thread(new Runnable() {

                @Override
                public void run() {

                    Looper.prepare();

                    /**
                     * 请求路径
                     */
                    String route = "GetPostNumberByGoodsPostID202011/" + GoodsPostID;

                    //查询并单信息
                    DataReturn dataReturn = new DataReturn();
                    // Needs at least 8 entries, indexes 0 to 7, in this order.
                    String[] returns = dataReturn.ReturnData(route);

                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber", returns[0x0]);
                    bundle.putString("WaresTotal", returns[0x1]);
                    bundle.putString("QuantityTotal", returns[0x2]);
                    bundle.putString("AmountTotal", returns[0x3]);
                    bundle.putString("WeightTotal", returns[0x4]);
                    bundle.putString("IsPay", returns[0x5]);
                    bundle.putString("PayOrderID", returns[0x6]);
                    bundle.putString("PayTime", returns[0x7]);

                    msg.setData(bundle);
                    handler2.sendMessage(msg);

                    Looper.myLooper().quitSafely();
                    Looper.loop();

                }
            });
            thread2.start();
            /**
             * .start()执行的顺序不是根据线程启动的顺序来的
             * 线程进入就绪状态，等分配到CPU资源后
             * 就可以在run（）方法中执行操作了，
             * 哪个线程先被分配到CPU资源是由系统决定的。
             */

        }else{
            Toast.makeText(CourierGoodsPostDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        //...........................////////////////////////////
        //--------------------------/// 货物信息 跳转货物中心 ///
        //-------------------------////////////////////////////
        Button WaresBT = (Button) findViewById(R.id.WaresBT);

        // Sends the ID and name as currently displayed; a tap before handler has run sends the
        // layout's initial text.
        WaresBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CourierGoodsPostDetail.this, WaresCenter.class);

                Bundle bundle = new Bundle();
                //货物ID
                bundle.putString("WaresID",WaresIDtv.getText().toString());
                //货物名称
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

        //............................../////////////////////////
        //-------------------------------/// 快送集合 跳转快送集合 ///
        //------------------------------////////////////////////
        Button GoodsPostSetBT = (Button) findViewById(R.id.GoodsPostSetBT);

        // Forwards the five summary values that handler2 displayed. As with WaresBT, a tap before
        // that handler runs forwards the layout's initial text.
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CourierGoodsPostDetail.this, CourierGoodsPostSet.class);

                Bundle bundle = new Bundle();
                //聚合号码
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                //货物总数
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                //数量总数
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                //金额总数
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                //重量总数
                bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

        //...............................////////////////////////////
        //---------------------------------/// 配送信息 跳转快送信息 ///
        //--------------------------------////////////////////////////
        Button PostInfoBT = (Button) findViewById(R.id.PostInfoBT);

        PostInfoBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The gate compares the displayed text, not the raw flag, so it opens only after
                // handler2 has shown 是, which happens for a flag of "1" or a raw value that
                // already reads 是.
                if(IsPaytv.getText().toString().equals("是")){
                    Intent intent = new Intent(CourierGoodsPostDetail.this, CourierGoodsPostInfo.class);

                    Bundle bundle = new Bundle();
                    //聚合号码
                    bundle.putString("PostNumber",PostNumbertv.getText().toString());
                    intent.putExtras(bundle);

                    startActivity(intent);
                }else{
                    Toast.makeText(CourierGoodsPostDetail.this,"顾客还未支付订单，无法查看配送信息！",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * 结束当前程序
     */
    public void finish(){
        super.finish();
    }

    /**
     * 暂停程序
     */
    protected void onPause(){

        super.onPause();

    }

    /**
     *  停止应用
     */
    protected void onStop(){

        super.onStop();
        //..........................////////////////////////////
        //-------------------------/// 停止多线程获取网络数据 ///
        //-------------------------////////////////////////////
        if(thread != null) {
            // Interrupts and clears the detail-fetch thread. The null check covers the offline
            // case, where it was never created.
            thread.interrupt();
            thread = null;
        }

    }

    /**
     * 销毁应用程序
     */
    protected void onDestroy(){

        super.onDestroy();

    }


    /**
     * 菜单
     * @param menu
     * @return
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options come from R.menu.app_menu, and returning true lets the menu show.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;

    }

    /**
     * 菜单项被选择事件
     * @param item
     * @return
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // All item handling is delegated to AppMenu, and true is returned for every item.
        new AppMenu().ShowMenu(CourierGoodsPostDetail.this, item);

        return true;
    }

    /**
     * Both handlers are declared as fields and assigned in onCreate, each before its worker
     * starts.
     */
    Handler handler;
    Handler handler2;

}
