/*
 * Shows one goods-post order, chosen by the GoodsPostID extra of the launching intent, in two
 * panels filled by separate worker-thread requests. The first reply holds the ware and party
 * fields and goes to handler, which also loads the ware picture. The second holds the post number,
 * totals and payment state and goes to handler2. The two replies may arrive in either order. The
 * buttons read values back from the filled TextViews, so they pass whatever text is showing when
 * tapped, and open the ware page, order management, order combining or delivery info.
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

public class MyGoodsPostDetail extends Activity {

    //声明Thread线程对象
    Thread thread;
    /**
     * Runs the post-number fetch for the second panel.
     */
    Thread thread2;
    /**
     * Both are created inside onCreate on the main thread, so their handleMessage runs on the UI
     * thread; each must exist before the thread that posts to it starts.
     */
    Handler handler,handler2;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        mTopBar.setTitle("我的快送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyGoodsPostDetail.this,ReturnCenter.class);
                startActivity(intent);

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_post_detail,null);
        // Binding fills mTopBar before initTopBar uses it, and setContentView then shows the same
        // view so findViewById finds its children.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        new LoginVerify().MemberLoginVerify(this);

        Bundle bundle=this.getIntent().getExtras();
        // The launching intent must carry a GoodsPostID extra, as MyGoodsPost's row click
        // supplies.
        String varGoodsPostID= bundle.getString("GoodsPostID");
        TextView GoodsPostIDTV=(TextView)findViewById(R.id.GoodsPostIDTV);
        //显示快送编号
        GoodsPostIDTV.setText(varGoodsPostID);
        //声明UI对象
        final TextView WaresIDtv=(TextView)findViewById(R.id.WaresIDTV);
        final ImageView WaresPictureiv=(ImageView)findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv=(TextView)findViewById(R.id.WaresNameTV);
        final TextView Unittv=(TextView)findViewById(R.id.UnitTV);
        final TextView Pricetv=(TextView)findViewById(R.id.PriceTV);
        final TextView Quantitytv=(TextView)findViewById(R.id.QuantityTV);
        final TextView Totaltv=(TextView)findViewById(R.id.TotalTV);
        final TextView Weighttv=(TextView)findViewById(R.id.WeightTV);
        final TextView Total2tv=(TextView)findViewById(R.id.Total2TV);
        final TextView OwnerNametv=(TextView)findViewById(R.id.OwnerNameTV);
        final TextView MemberNametv=(TextView)findViewById(R.id.MemberNameTV);
        final TextView RegisterTimetv=(TextView)findViewById(R.id.RegisterTimeTV);

        //创建异步处理机制的对象，用于非UI线程与UI线程之间进行调度
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // TownID and StoreID pick the picture folder both on the device and on the server.
                String varTownID = msg.getData().getString("TownID");
                String varStoreID = msg.getData().getString("StoreID");
                //获取本地APP的图片路径
                String LocalWaresPictureFolder=AppConfig.LocalWaresPicture+varTownID+'/'+varStoreID+'/';
                String varPicturePath = msg.getData().getString("WaresPicture");
                //获取服务器的图片路径
                String picURL="GetPicture/"+ AppConfig.ServerWaresPicture+varTownID+'\\'+varStoreID+'\\'+varPicturePath+".jpg";
                //异步获取图片
                Drawable cachedImage =null;
                // The returned drawable is used right away; the callback sets the picture again
                // whenever it delivers a non-null drawable.
                cachedImage = new AsyncImageLoader().loadDrawable(LocalWaresPictureFolder, varPicturePath,picURL, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if(imageDrawable!=null) {
                            WaresPictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // With no drawable yet, the app logo fills the picture view.
                if (cachedImage == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                }else {
                    WaresPictureiv.setImageDrawable(cachedImage);
                }
                // Each text comes from the Bundle key that the fetch thread filled from the same
                // reply position.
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
        //判断网络连接
        boolean NetState= new GetNetState().IsConnected(MyGoodsPostDetail.this);
        if (NetState){
            // A final copy lets the anonymous Runnable read the id.
            final String GoodsPostID=varGoodsPostID;
            //读取快送详情数据
            thread =new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn returndata = new DataReturn();
                    // The reply must have at least 14 fields in the order unpacked below. A null
                    // or shorter reply is dropped, and the views keep their layout text.
                    String []str=returndata.ReturnData("GetPostDetailByGoodsPostID202011/"+GoodsPostID);
                    if(str==null||str.length<14){
                        // Returning here skips quit, but the looper was never started, so the
                        // thread still ends.
                        return;
                    }
                    //获取Message对象,存放结果
                    Message msg = handler.obtainMessage();
                    // Reply positions 0 to 13 map to these keys in order; TownID and StoreID at 12
                    // and 13 serve only to build the picture path and are not shown.
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresID",str[0]);
                    bundle.putString("WaresPicture",str[1]);
                    bundle.putString("WaresName",str[2]);
                    bundle.putString("Unit",str[3]);
                    bundle.putString("Price",str[4]);
                    bundle.putString("Quantity",str[5]);
                    bundle.putString("Total",str[6]);
                    bundle.putString("Weight",str[7]);
                    bundle.putString("Total2",str[8]);
                    bundle.putString("OwnerName",str[9]);
                    bundle.putString("MemberName",str[10]);
                    bundle.putString("RegisterTime",str[11]);
                    bundle.putString("TownID",str[12]);
                    bundle.putString("StoreID",str[13]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // quit runs before loop, so loop returns at once and the thread ends after
                    // posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            // Without a connection this panel is not requested; the second check below repeats the
            // test for handler2's fetch.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //声明UI对象
        final TextView PostNumbertv=(TextView)findViewById(R.id.PostNumberTV);
        final TextView WaresTotaltv=(TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=(TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv=(TextView)findViewById(R.id.WeightTotalTV);
        final TextView IsPaytv=(TextView)findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView)findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView)findViewById(R.id.PayTimeTV);

        //创建异步处理机制的对象，用于非UI线程与UI线程之间进行调度
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                PostNumbertv.setText(msg.getData().getString("PostNumber"));
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                // IsPay 1 shows 是 and 0 shows 否; any other value is shown as received. CombineBT
                // later tests for 是.
                if (msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }else if (msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };
        //判断网络连接
        boolean NetState2= new GetNetState().IsConnected(MyGoodsPostDetail.this);
        if (NetState2){

            final String GoodsPostID=varGoodsPostID;
            //读取快送单号数据
            thread2 =new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn returndata = new DataReturn();
                    String []str=returndata.ReturnData("GetPostNumberByGoodsPostID202011/"+GoodsPostID);
                    // Needs at least eight fields; a null or shorter reply is dropped and this
                    // panel keeps its layout text.
                    if(str==null||str.length<8){
                        return;
                    }
                    //获取Message对象,存放结果
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber",str[0]);
                    bundle.putString("WaresTotal",str[1]);
                    bundle.putString("QuantityTotal",str[2]);
                    bundle.putString("AmountTotal",str[3]);
                    bundle.putString("WeightTotal",str[4]);
                    bundle.putString("IsPay",str[5]);
                    bundle.putString("PayOrderID",str[6]);
                    bundle.putString("PayTime",str[7]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);

                    // Same quit-then-loop sequence as the detail thread, so this thread also ends
                    // once the message is posted.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //查看商品信息按钮监听与处理
        Button WaresBT=(Button)findViewById(R.id.WaresBT);
        WaresBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsPostDetail.this,WaresCenter.class);
                //实现页面跳转的同时实现了数据传递
                Bundle bundle =new  Bundle();
                // Values are read from the TextViews at tap time, so before handler fills them the
                // layout text is sent.
                bundle.putString("WaresID",WaresIDtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //管理订单按钮监听与处理
        Button GoodsPostSetBT=(Button)findViewById(R.id.GoodsPostSetBT);
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsPostDetail.this,MyGoodsPostSet.class);
                //实现页面跳转的同时实现了数据传递
                Bundle bundle =new  Bundle();
                // The post number and the four totals shown by handler2 are passed on to
                // MyGoodsPostSet.
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button CombineBT=(Button)findViewById(R.id.CombineBT);
        CombineBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the text 是, which handler2 sets for IsPay 1, blocks combining; 否, a raw
                // value, or the layout text before the reply arrives all open AddGoodsCombine.
                if (IsPaytv.getText().toString().equals("是")){
                    Toast.makeText(MyGoodsPostDetail.this,"您已支付订单，无法并单快送！",Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MyGoodsPostDetail.this,AddGoodsCombine.class);
                    Bundle bundle= new Bundle();
                    //传递快送单号
                    bundle.putString("PostNumber",PostNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


        //配送信息按钮监听与处理
        Button PostInfoBT=(Button)findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsPostDetail.this,MyGoodsPostInfo.class);
                Bundle bundle =new  Bundle();
                // Delivery info is looked up by the post number shown by handler2.
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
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
        // Only thread, the detail fetch, is interrupted and dropped; thread2 is not touched here.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // 创建功能选项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    // 功能选项响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu and is reported as handled.
        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(MyGoodsPostDetail.this,item);
        return true;
    }
}
