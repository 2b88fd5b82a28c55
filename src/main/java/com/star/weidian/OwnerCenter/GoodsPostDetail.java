/*
 * Shows one goods-post record to a store owner: onCreate reads the GoodsPostID extra, then starts
 * two background threads that each fetch a positional string array through DataReturn. Each thread
 * packs the array into a Bundle and posts it to a Handler on the UI thread. The first handler
 * fills the wares fields and picture, and the second fills the totals and payment state. The three
 * buttons read back whatever text those views hold at click time and pass it to WaresCenter,
 * GoodsPostSet and GoodsPostInfo.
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

public class GoodsPostDetail extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because mTopBar is only injected there. The left button
     * closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物快送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(GoodsPostDetail.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand and bound before setContentView so that initTopBar sees a
        // non-null mTopBar. The findViewById calls below only work after setContentView has run.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_post_detail, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //会员登录验证
        LoginVerify login=new LoginVerify();
        login.MemberLoginVerify(this);

        //取得当前货物快送信息编号
        final Bundle bundle=getIntent().getExtras();
        // Requires the launching intent to carry extras. getExtras returns null when none were
        // set, and this call would then throw.
        String GoodsPostID=bundle.getString("GoodsPostID");
        final TextView GoodsPostIDTV=(TextView)findViewById(R.id.GoodsPostIDTV);
        GoodsPostIDTV.setText(GoodsPostID);

        //初始化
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


        //界面和线程之间建立通道
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String TownID=msg.getData().getString("TownID");
                String StoreID=msg.getData().getString("StoreID");
                // The local cache folder uses "/" while the server path uses backslashes. For
                // example, TownID "3", StoreID "7" and picture "abc" give LocalWaresPicture+"3/7/"
                // locally and "GetPicture/"+ServerWaresPicture+"3\\7\\abc.jpg" remotely.
                String LocalFilePath= AppConfig.LocalWaresPicture +TownID+"/"+StoreID+"/";

                String WaresPicture=msg.getData().getString("WaresPicture");
                String FilePath="GetPicture/"+AppConfig.ServerWaresPicture +TownID+"\\"+StoreID+"\\"+WaresPicture+".jpg";

                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                Drawable cacheImage = asyncImageLoader.loadDrawable(LocalFilePath,WaresPicture,FilePath, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            WaresPictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // A non-null return is shown at once. Otherwise the logo is shown as a placeholder
                // until the callback above supplies a non-null drawable.
                if (cacheImage == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    WaresPictureiv.setImageDrawable(cacheImage);
                }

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
        GetNetState netstate=new GetNetState();
        // When offline, a toast is shown and the wares views keep their layout defaults.
        if (netstate.IsConnected(GoodsPostDetail.this)){
            final String GoodsPostID2=GoodsPostID;
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread its own Looper before ReturnData runs; the quit
                    // below ends it.
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // ReturnData returns synchronously, and its array is read by position, indices
                    // 0 to 13. A shorter array throws inside run, so nothing is posted and the
                    // views stay unchanged.
                    String[] DRdata=dr.ReturnData("GetPostDetailByGoodsPostID202011/"+GoodsPostID2);
                    // obtainMessage reuses a pooled Message already targeted at handler.
                    Message msg =handler.obtainMessage();
                    Bundle b1=new Bundle();
                    b1.putString("WaresID",DRdata[0]);
                    b1.putString("WaresPicture",DRdata[1]);
                    b1.putString("WaresName",DRdata[2]);
                    b1.putString("Unit",DRdata[3]);
                    b1.putString("Price",DRdata[4]);
                    b1.putString("Quantity",DRdata[5]);
                    b1.putString("Total",DRdata[6]);
                    b1.putString("Weight",DRdata[7]);
                    b1.putString("Total2",DRdata[8]);
                    b1.putString("OwnerName",DRdata[9]);
                    b1.putString("MemberName",DRdata[10]);
                    b1.putString("RegisterTime",DRdata[11]);
                    // Indices 12 and 13 are not displayed; handler uses them only to build the
                    // picture paths.
                    b1.putString("TownID",DRdata[12]);
                    b1.putString("StoreID",DRdata[13]);
                    msg.setData(b1);
                    handler.sendMessage(msg);
                    // The looper is quit first, so loop() returns at once and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(GoodsPostDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView PostNumbertv=(TextView)findViewById(R.id.PostNumberTV);
        final TextView WaresTotaltv=(TextView)findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=(TextView)findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=(TextView)findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv=(TextView)findViewById(R.id.WeightTotalTV);
        final TextView IsPaytv=(TextView)findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView)findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView)findViewById(R.id.PayTimeTV);

        //界面和线程之间建立通道
        handler2 =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostNumbertv.setText(msg.getData().getString("PostNumber"));
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));

                // A value of "1" shows "是" and "0" shows "否"; any other value is shown as
                // received. The "是" text is what PostInfoBT checks. A null IsPay would throw here
                // on the UI thread.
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
        // Same connectivity check as above, repeated for the second request.
        if (netstate.IsConnected(GoodsPostDetail.this)){
            final String GoodsPostID2=GoodsPostID;
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // Same positional contract, with eight entries, indices 0 to 7; a shorter
                    // array ends the thread without posting.
                    String[] DRdata=dr.ReturnData("GetPostNumberByGoodsPostID202011/"+GoodsPostID2);
                    Message msg =handler2.obtainMessage();
                    Bundle b1=new Bundle();
                    b1.putString("PostNumber",DRdata[0]);
                    b1.putString("WaresTotal",DRdata[1]);
                    b1.putString("QuantityTotal",DRdata[2]);
                    b1.putString("AmountTotal",DRdata[3]);
                    b1.putString("WeightTotal",DRdata[4]);
                    b1.putString("IsPay",DRdata[5]);
                    b1.putString("PayOrderID",DRdata[6]);
                    b1.putString("PayTime",DRdata[7]);
                    msg.setData(b1);
                    handler2.sendMessage(msg);
                    // Same quit-then-loop ending as the first worker, so loop returns immediately.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(GoodsPostDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        //货物信息
        Button WaresBT=(Button)findViewById(R.id.WaresBT);
        // Sends WaresCenter the wares ID and name as currently displayed. Before handler has run,
        // these are only the layout's initial texts.
        WaresBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(GoodsPostDetail.this, WaresCenter.class);
                Bundle b1=new Bundle();
                b1.putString("WaresID",WaresIDtv.getText().toString());
                b1.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(b1);
                startActivity(intent);
            }
        });
        //货物快送收费设置
        Button GoodsPostSetTV=(Button)findViewById(R.id.GoodsPostSetBT);
        // Forwards the five totals shown by handler2 to GoodsPostSet.
        GoodsPostSetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(GoodsPostDetail.this,GoodsPostSet.class);
                Bundle b1=new Bundle();
                b1.putString("PostNumber",PostNumbertv.getText().toString());
                b1.putString("WaresTotal",WaresTotaltv.getText().toString());
                b1.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                b1.putString("AmountTotal",AmountTotaltv.getText().toString());
                b1.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(b1);
                startActivity(intent);
            }
        });
        //点击查看会员选择的配送信息
        Button PostInfoBT=(Button)findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery info opens only when handler2 has written "是", which means IsPay was
                // "1". Before that response arrives, or when unpaid, the toast is shown instead.
                if (IsPaytv.getText().toString().equals("是")) {
                    Intent intent = new Intent(GoodsPostDetail.this, GoodsPostInfo.class);
                    Bundle b1 = new Bundle();
                    b1.putString("PostNumber", PostNumbertv.getText().toString());
                    intent.putExtras(b1);
                    startActivity(intent);
                }else {
                    Toast.makeText(GoodsPostDetail.this,"顾客还未支付订单，无法查看配送信息！",Toast.LENGTH_LONG).show();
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
    @Override
    protected void onStop() {
        super.onStop();
        // Only the first worker is interrupted and cleared; thread2 is left alone. Neither run
        // body checks the interrupt flag.
        if (thread!=null) {
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu, and returning true makes the menu visible.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is delegated to AppMenu, and returning true marks it handled.
        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(GoodsPostDetail.this,item);
        return true;
    }
    /**
     * Both handlers are assigned in onCreate before the threads that read them are started.
     */
    Handler handler;
    Handler handler2;
    Thread thread;
    Thread thread2;
}
