/*
 * Shows the delivery details of one wares post, whose ID arrives as the "WaresPostID" intent
 * extra, and links out to related courier screens. onCreate binds the top bar, checks the courier
 * login and, when the network is up, starts two worker threads. Each thread checks the stored
 * CourierID, fetches a string array from DataReturn and sends the fields in a Bundle to a
 * main-thread Handler, which fills one section of TextViews. The first thread also stores
 * AmountTotal and WeightTotal in fields that the fee button reads later. The buttons read back
 * whatever text the views hold when clicked, and onDestroy stops both worker loops.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.CourierStandard.CourierStandardPostFee21;
import com.star.weidian.CourierStandard.CourierStandardPostFee31;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.CourierAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.GoodsPostMap;
import com.star.weidian.WaresCenter.WaresCenter;

public class CourierWaresPostDetail extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate, so initTopBar must only run after that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    Thread thread;
    Handler handler;
    Thread thread2;
    Handler handler2;
    /**
     * Each worker thread stores its own Looper here after Looper.prepare so onDestroy, on the main
     * thread, can quit it; volatile makes the write visible across threads.
     */
    volatile Looper looper, looper2;
    /**
     * Set in onDestroy; a worker that finishes its fetch afterwards checks it and does not enter
     * Looper.loop.
     */
    volatile boolean destroyed;
    /**
     * Written directly by the first worker thread from Data[17] and Data[18], not through the
     * Handler, and read by the fee button; both stay null until that fetch succeeds.
     */
    String AmountTotal, WeightTotal;
    // 初始化顶部栏
    private void initTopBar(){
        // The left logo button closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("邮递详情");
        // The right overflow button opens ReturnCourierCenter on top of this screen without
        // finishing it.
        View btnTest = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierWaresPostDetail.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater lf = LayoutInflater.from(this);
        // The layout is inflated by hand so ButterKnife can bind against this view before it
        // becomes the content view; the findViewById calls below work only because setContentView
        // runs first.
        View view = lf.inflate(R.layout.couriershopper_wares_post_detail, null);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, since it uses mTopBar.
        initTopBar();
        setContentView(view);
        // 登录验证
        new LoginVerify().CourierLoginVerify(CourierWaresPostDetail.this);
        // 获取调用界面传入参数
        final String WaresPostID = this.getIntent().getExtras().getString("WaresPostID");
        final TextView idtv = (TextView) findViewById(R.id.WaresPostIDTV);
        // The ID is shown at once; the map and post state buttons later read it back from this
        // view rather than from the intent.
        idtv.setText(WaresPostID);
        final TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);
        final TextView WaresNameView = (TextView) findViewById(R.id.WaresNameTV);
        final TextView OrderIDtv = (TextView) findViewById(R.id.OrderIDTV);
        final TextView Quantitytv = (TextView) findViewById(R.id.QuantityTV);
        final TextView IsPosttv = (TextView) findViewById(R.id.IsPostTV);
        final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
        final TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView) findViewById(R.id.RegisterAddressTV);
        final TextView LongitudeView = (TextView) findViewById(R.id.LongitudeTV);
        // The ...tv and ...View variables here point to the same TextView objects, so a listener
        // set on one and text read from the other act on one view.
        final TextView Longitudetv = LongitudeView;
        final TextView LatitudeView = (TextView) findViewById(R.id.LatitudeTV);
        final TextView Latitudetv = LatitudeView;
        final TextView WaresNametv = WaresNameView;
        final TextView RealNametv = (TextView) findViewById(R.id.RealNameTV);
        final TextView MobileView = (TextView) findViewById(R.id.MobileTV);
        final TextView Mobiletv = MobileView;
        final TextView PhoneView = (TextView) findViewById(R.id.PhoneTV);
        final TextView Phonetv = PhoneView;
        final TextView Remarktv = (TextView) findViewById(R.id.RemarkTV);
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // touch views; it reads the Bundle keys the first worker thread puts in.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresIDtv.setText(msg.getData().getString("WaresID"));
                WaresNametv.setText(msg.getData().getString("WaresName"));
                OrderIDtv.setText(msg.getData().getString("OrderID"));
                Quantitytv.setText(msg.getData().getString("Quantity"));
                // "1" is shown as 是 (yes), "0" as 否 (no), and any other value as it came.
                if (msg.getData().getString("IsPost").equals("1")) {
                    IsPosttv.setText("是");
                } else if (msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                } else {
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                // Province, city and town are joined with no separator; for example "A", "B" and
                // "C" show as "ABC".
                Addresstv.setText(msg.getData().getString("ProvinceName") + msg.getData().getString("CityName") + msg.getData().getString("TownName"));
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
        final TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        // Fills the tool, fee and payment section from the second worker thread's Bundle.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // Same mapping as IsPost: "1" to 是, "0" to 否, anything else shown as it came.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };
        // 从SharedPreferences中读取CourierID
        SharedPreferences UserInf = CourierWaresPostDetail.this.getSharedPreferences("CourierID", Context.MODE_PRIVATE);
        // Falls back to an empty string when no CourierID is stored; that value still goes to
        // CourierAccessByID.
        final String CourierID = UserInf.getString("CourierID", "");
        // 读取运单详细信息
        // 获取当前网络连接状态
        if (new GetNetState().IsConnected(CourierWaresPostDetail.this)) {
            // 创建新线程
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker a Looper, which Toast.makeText needs on the calling
                    // thread; it is saved so onDestroy can quit it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    // 身份验证
                    if (new CourierAccess().CourierAccessByID(CourierID)) {
                        // The request path is the ID appended to a fixed prefix; for example
                        // WaresPostID "123" gives "GetPostDetailByWaresPostID/123".
                        String Type = "GetPostDetailByWaresPostID/" + WaresPostID;
                        String[] Data = new DataReturn().ReturnData(Type);
                        // 判断返回数据是否有效
                        if (Data != null && Data.length > 1) {
                            // Data positions 0 to 18 are mapped by order, so this order must match
                            // the fields returned for this request.
                            Message msg = handler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("WaresID",Data[0]);
                            b.putString("WaresName",Data[1]);
                            b.putString("OrderID",Data[2]);
                            b.putString("Quantity",Data[3]);
                            b.putString("IsPost",Data[4]);
                            b.putString("PostName",Data[5]);
                            b.putString("ProvinceName",Data[6]);
                            b.putString("CityName",Data[7]);
                            b.putString("TownName",Data[8]);
                            b.putString("SignAddress",Data[9]);
                            b.putString("RegisterAddress",Data[10]);
                            b.putString("Longitude",Data[11]);
                            b.putString("Latitude",Data[12]);
                            b.putString("RealName",Data[13]);
                            b.putString("Mobile",Data[14]);
                            b.putString("Phone",Data[15]);
                            b.putString("Remark",Data[16]);
                            // These two values are not shown on screen; they are kept only to pass
                            // to the fee screens.
                            AmountTotal = Data[17];
                            WeightTotal = Data[18];
                            msg.setData(b);
                            // Hands the Bundle to the main thread; the views change only when
                            // handleMessage runs there.
                            handler.sendMessage(msg);
                        } else {
                            Toast.makeText(CourierWaresPostDetail.this,"该订单没有邮寄信息！",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CourierWaresPostDetail.this,"用户名已失效！",Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's message loop, which blocks until onDestroy quits looper;
                    // if the activity is already gone, the thread ends here.
                    if (!destroyed) Looper.loop();
                }
            });
            thread.start();
            // 创建新线程
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Saved separately from looper so onDestroy can quit each worker on its own.
                    looper2 = Looper.myLooper();
                    // 身份验证
                    if (new CourierAccess().CourierAccessByID(CourierID)) {
                        // Same path pattern as the detail request, giving for example
                        // "GetPostToolByWaresPostID/123".
                        String Type = "GetPostToolByWaresPostID/" + WaresPostID;
                        String[] Data = new DataReturn().ReturnData(Type);
                        // 判断返回数据是否有效
                        if (Data != null && Data.length > 1) {
                            // Data positions 0 to 6 map by order to the keys handler2 reads.
                            Message msg = handler2.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("PostTool",Data[0]);
                            b.putString("PostDistance",Data[1]);
                            b.putString("PostTime",Data[2]);
                            b.putString("PostFee", Data[3]);
                            b.putString("IsPay", Data[4]);
                            b.putString("PayOrderID", Data[5]);
                            b.putString("PayTime", Data[6]);
                            msg.setData(b);
                            handler2.sendMessage(msg);
                        } else {
                            Toast.makeText(CourierWaresPostDetail.this,"该订单没有邮寄信息！",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CourierWaresPostDetail.this,"用户名已失效！",Toast.LENGTH_SHORT).show();
                    }
                    // Same rule as the first worker: loop until onDestroy quits looper2, unless
                    // already destroyed.
                    if (!destroyed) Looper.loop();
                }
            });
            // The two threads run at the same time, so either section may be filled first.
            thread2.start();
        } else {
            // With no network no thread starts, so looper and looper2 stay null and only the
            // intent's ID is shown.
            Toast.makeText(CourierWaresPostDetail.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }
        // 商品中心按钮
        final Button WaresCenterBT = (Button) findViewById(R.id.WaresCenterBT);
        WaresCenterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierWaresPostDetail.this, WaresCenter.class);
                Bundle bundle = new Bundle();
                // Passes the text on screen, which is still empty if the detail fetch has not
                // finished.
                bundle.putString("WaresID",WaresIDtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                CourierWaresPostDetail.this.startActivity(intent);
            }
        });
        // 显示地图按钮
        final Button ShowMapBT = (Button) findViewById(R.id.ShowMapBT);
        ShowMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Longitude = Longitudetv.getText().toString();
                String Latitude = Latitudetv.getText().toString();
                // The map opens only when both coordinates are non-empty, and only the post ID is
                // passed to it.
                if (!Longitude.equals("") && !Latitude.equals("")) {
                    Intent intent = new Intent(CourierWaresPostDetail.this, GoodsPostMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresPostID",idtv.getText().toString());
                    intent.putExtras(bundle);
                    CourierWaresPostDetail.this.startActivity(intent);
                }
            }
        });
        // 设置MobileView点击拨打电话
        final View.OnClickListener ToMobile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = Mobiletv.getText().toString().trim();
                if (phone != null && !phone.equals("")) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        };
        MobileView.setOnClickListener(ToMobile);
        // 设置PhoneView点击拨打电话
        final View.OnClickListener ToPhone = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = Phonetv.getText().toString().trim();
                if (phone != null && !phone.equals("")) {
                    // Same direct call as the mobile listener, using the phone view's trimmed
                    // text.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        };
        PhoneView.setOnClickListener(ToPhone);
        // 运费计算按钮
        final Button PostFeeBT = (Button) findViewById(R.id.PostFeeBT);
        PostFeeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fee screen is chosen by the exact tool text: "两轮电动车" opens
                // CourierStandardPostFee21 with ToolType "2" and ToolID "21", "三轮电动车" opens
                // CourierStandardPostFee31 with "3" and "31", and any other text does nothing.
                if (PostTooltv.getText().toString().equals("两轮电动车")) {
                    Intent intent = new Intent(CourierWaresPostDetail.this, CourierStandardPostFee21.class);
                    Bundle bundle = new Bundle();
                    // The order ID on screen is sent as PostNumber.
                    bundle.putString("PostNumber",OrderIDtv.getText().toString());
                    // May still be null if the first worker has not stored it yet.
                    bundle.putString("AmountTotal",AmountTotal);
                    bundle.putString("WeightTotal",WeightTotal);
                    bundle.putString("ToolType","2");
                    bundle.putString("ToolID","21");
                    bundle.putString("PostTool",PostTooltv.getText().toString());
                    intent.putExtras(bundle);
                    CourierWaresPostDetail.this.startActivity(intent);
                } else if (PostTooltv.getText().toString().equals("三轮电动车")) {
                    Intent intent = new Intent(CourierWaresPostDetail.this, CourierStandardPostFee31.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber",OrderIDtv.getText().toString());
                    bundle.putString("AmountTotal",AmountTotal);
                    bundle.putString("WeightTotal",WeightTotal);
                    bundle.putString("ToolType","3");
                    bundle.putString("ToolID","31");
                    bundle.putString("PostTool",PostTooltv.getText().toString());
                    intent.putExtras(bundle);
                    CourierWaresPostDetail.this.startActivity(intent);
                }
            }
        });
        // 邮寄状态按钮
        final Button PostStateBT = (Button) findViewById(R.id.PostStateBT);
        PostStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post state screen with the post ID and ware name shown on screen.
                Intent intent = new Intent(CourierWaresPostDetail.this, CourierWaresPostState.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresPostID",idtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                CourierWaresPostDetail.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before quitting, so a worker still fetching sees it and skips Looper.loop.
        destroyed = true;
        // Quitting ends Looper.loop, which lets the worker's run method return and the thread
        // finish.
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
        super.onDestroy();
    }
}
