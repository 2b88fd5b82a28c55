/*
 * Shows the delivery, fee and payment details of one express number taken from the launching
 * intent, and sends the user on to follow-up screens. onCreate binds the top bar, checks the
 * member login, then starts two worker threads. Each worker fetches a string array from DataReturn
 * for that number and posts it as a Bundle to a main-thread Handler, which fills the TextViews.
 * The button listeners read those TextViews back, so their checks depend on what the handlers last
 * wrote. Each worker keeps its own Looper in a shared volatile field, and onDestroy quits both.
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

import butterknife.BindView;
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
import com.star.weidian.WaresCenter.GoodsExpressMap;

public class MyGoodsExpressInfo extends Activity {

    /**
     * Both handlers are built with the no-argument constructor inside onCreate on the main thread,
     * so they deliver on the main looper. handler fills the goods and address section, and
     * handler2 fills the fee and payment section.
     */
    Handler handler;
    Handler handler2;
    Thread thread;
    Thread thread2;
    // Loopers of the workers, quit when the screen is destroyed.
    private volatile Looper looper, looper2;
    /**
     * Set in onDestroy and checked just before each worker would enter Looper.loop(). A worker
     * whose fetch ends after the screen is destroyed then returns instead of waiting on its
     * message queue.
     */
    private volatile boolean destroyed;

    /**
     * Read from the extra "ExpressNumber" and appended to both request paths, so the launcher must
     * supply it as a string.
     */
    private String ExpressNumber = "";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because mTopBar is only assigned there. The left logo
     * button closes this screen, and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //添加文字标题
        mTopBar.setTitle("货物运送信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsExpressInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        //透明状态栏
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind against rootView before
        // setContentView. The later findViewById calls only work once setContentView has run.
        View rootView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_express_info, null);
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);

        //登录验证
        LoginVerify loginVerify = new LoginVerify();
        // The result of the login check is not used here, and the rest of onCreate runs either
        // way.
        loginVerify.MemberLoginVerify(this);

        //获取Extras数据集
        Bundle b1 = getIntent().getExtras();
        ExpressNumber = b1.getString("ExpressNumber");

        final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        ExpressNumbertv.setText(ExpressNumber);

        final TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        final TextView IsPosttv = (TextView) findViewById(R.id.IsPostTV);
        final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
        final TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView) findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = (TextView) findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView) findViewById(R.id.LatitudeTV);
        final TextView RealNametv = (TextView) findViewById(R.id.RealNameTV);
        final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
        final TextView Phonetv = (TextView) findViewById(R.id.PhoneTV);
        final TextView Remarktv = (TextView) findViewById(R.id.RemarkTV);

        // Runs on the main thread with the Bundle built by the first worker. Each key is copied to
        // its view. For the address, province, city and town are joined with no separator: "A",
        // "B", "C" gives "ABC". A missing part becomes the text "null" through string
        // concatenation.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));

                // "1" is shown as 是 and "0" as 否, and any other value is shown as received.
                // SelectPostToolBT compares against the 是 label, so changing the label changes
                // that check.
                if (msg.getData().getString("IsPost").equals("1")) {
                    IsPosttv.setText("是");
                } else if (msg.getData().getString("IsPost").equals("0")) {
                    IsPosttv.setText("否");
                } else {
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));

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
        GetNetState getNetState = new GetNetState();
        // Connectivity is checked once for each worker. When offline, a toast is shown and the
        // views keep their layout text, which the button checks below then read.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a Looper lets this worker create the Toast in its failure branch.
                    // That toast is only shown once Looper.loop() runs further down.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    // Built only for its constructor's effect; the instance is not kept.
                    new MemberAccess();

                    //#进行数据处理程序
                    String[] array = new DataReturn().ReturnData("GetPostInfoByExpressNumber/" + ExpressNumber);
                    // Indices 0 to 16 are read, so at least 17 elements are required. A null or
                    // shorter array gives the no-delivery-info toast instead, and any extra
                    // elements are ignored.
                    if (array != null&&array.length>16) {
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresTotal", array[0]);
                        bundle.putString("QuantityTotal", array[1]);
                        bundle.putString("AmountTotal", array[2]);
                        bundle.putString("WeightTotal", array[3]);
                        bundle.putString("IsPost", array[4]);
                        bundle.putString("PostName", array[5]);
                        bundle.putString("ProvinceName", array[6]);
                        bundle.putString("CityName", array[7]);
                        bundle.putString("TownName", array[8]);
                        bundle.putString("SignAddress", array[9]);
                        bundle.putString("RegisterAddress", array[10]);
                        bundle.putString("Longitude", array[11]);
                        bundle.putString("Latitude", array[12]);
                        bundle.putString("RealName", array[13]);
                        bundle.putString("Mobile", array[14]);
                        bundle.putString("Phone", array[15]);
                        bundle.putString("Remark", array[16]);
                        message.setData(bundle);
                        // Crosses to the main thread, because handler is bound to the main looper.
                        handler.sendMessage(message);
                    } else {

                        Toast.makeText(MyGoodsExpressInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps the worker alive to process its own queue, which includes showing the
                    // toast, until onDestroy quits this looper.
                    if (!destroyed) Looper.loop();
                }
            });

            thread.start();
        } else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }


        // Views of the second section, which are filled by handler2 and read by the address, tool
        // and pay buttons.
        final TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        final TextView PostCountrytv = (TextView) findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv = (TextView) findViewById(R.id.IsInsureTV);
        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        final TextView IsRefundtv = (TextView) findViewById(R.id.IsRefundTV);
        final TextView RefundOrderIDtv = (TextView) findViewById(R.id.RefundOrderIDTV);
        final TextView RefundTimetv = (TextView) findViewById(R.id.RefundTimeTV);
        final TextView RefundRemarktv = (TextView) findViewById(R.id.RefundRemarkTV);
        final TextView IsTransfertv = (TextView) findViewById(R.id.IsTransferTV);
        final TextView TransferOrderIDtv = (TextView) findViewById(R.id.TransferOrderIDTV);
        final TextView TransferTimetv = (TextView) findViewById(R.id.TransferTimeTV);

        // Runs on the main thread with the Bundle from the second worker. IsInsure, IsPay,
        // IsRefund and IsTransfer use the same mapping: "1" to 是, "0" to 否, anything else shown
        // raw. The IsPay label is compared against 是 by SelectPostToolBT and ExpressPayBT.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));

                if (msg.getData().getString("IsInsure").equals("1")) {
                    IsInsuretv.setText("是");
                } else if (msg.getData().getString("IsInsure").equals("0")) {
                    IsInsuretv.setText("否");
                } else {
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }

                Insuretv.setText(msg.getData().getString("Insure"));

                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));

                PayTotaltv.setText(msg.getData().getString("PayTotal"));
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));

                if (msg.getData().getString("IsRefund").equals("1")) {
                    IsRefundtv.setText("是");
                } else if (msg.getData().getString("IsRefund").equals("0")) {
                    IsRefundtv.setText("否");
                } else {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));

                if (msg.getData().getString("IsTransfer").equals("1")) {
                    IsTransfertv.setText("是");
                } else if (msg.getData().getString("IsTransfer").equals("0")) {
                    IsTransfertv.setText("否");
                } else {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));


            }
        };
        // Same connectivity gate and offline toast as the first worker, checked again for this
        // one.
        if (getNetState.IsConnected(this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    new MemberAccess();

                    //#进行数据处理程序
                    String[] array = new DataReturn().ReturnData("GetPostToolByExpressNumber/" + ExpressNumber);
                    // Indices 0 to 17 are read, so at least 18 elements are required. The mapping
                    // below is positional: PostCountry is index 1, PostDistance is index 2, and
                    // RefundRemark comes last at index 17, after TransferTime.
                    if (array != null&&array.length>17) {
                        Message message = handler2.obtainMessage();
                        Bundle bundle = new Bundle();

                        bundle.putString("PostTool", array[0]);
                        bundle.putString("PostCountry", array[1]);
                        bundle.putString("PostDistance", array[2]);
                        bundle.putString("PostFee", array[3]);

                        bundle.putString("IsInsure", array[4]);
                        bundle.putString("Insure", array[5]);
                        bundle.putString("FeeTotal",array[6]);
                        bundle.putString("PayTotal", array[7]);
                        bundle.putString("IsPay", array[8]);
                        bundle.putString("PayOrderID", array[9]);
                        bundle.putString("PayTime", array[10]);

                        bundle.putString("IsRefund", array[11]);
                        bundle.putString("RefundOrderID", array[12]);
                        bundle.putString("RefundTime", array[13]);

                        bundle.putString("IsTransfer", array[14]);
                        bundle.putString("TransferOrderID", array[15]);
                        bundle.putString("TransferTime", array[16]);
                        bundle.putString("RefundRemark", array[17]);

                        message.setData(bundle);
                        // Delivered on the main thread through handler2.
                        handler2.sendMessage(message);
                    } else {

                        Toast.makeText(MyGoodsExpressInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Same loop and destroy check as the first worker, ended by quitting looper2.
                    if (!destroyed) Looper.loop();
                }
            });

            thread2.start();
        } else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }


        // Forwards whatever the views show when the button is pressed. If the first handler has
        // not yet run, the layout's default texts are sent.
        Button GoodsExpressSetBT = (Button) findViewById(R.id.GoodsExpressSetBT);
        GoodsExpressSetBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(MyGoodsExpressInfo.this, MyGoodsExpressSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                bundle.putString("WaresTotal", WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal", QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        Button PostMapBT = (Button) findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                String getLongitude = Longitudetv.getText().toString();
                String getLatitude = Latitudetv.getText().toString();
                // The map is refused only when both coordinates read the literal text "null". One
                // "null", or empty text, still opens GoodsExpressMap. Only the express number is
                // passed to it.
                if (getLongitude.equals("null") && getLatitude.equals("null")) {
                    Toast.makeText(MyGoodsExpressInfo.this, "经纬度为空，无法查看地图。", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MyGoodsExpressInfo.this, GoodsExpressMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });

        final TextView PhoneTV = (TextView) findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is trimmed, and blank text places no call. ACTION_CALL dials directly
                // and needs the CALL_PHONE permission.
                String number = PhoneTV.getText().toString().trim();
                if (number != null && !number.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });

        final TextView MobileTV = (TextView) findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same direct-call behaviour as the phone field, using the mobile number.
                String number = MobileTV.getText().toString().trim();
                if (number != null && !number.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });


        //######################更改配送地址#####################

        Button AddChangePostBT = (Button) findViewById(R.id.AddChangePostBT);
        AddChangePostBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                String PostToolStr = PostTooltv.getText().toString();
                // Changing the address is allowed only while the delivery tool reads the literal
                // "null", meaning no tool has been set. Once handler2 shows a real tool, the user
                // gets a toast instead.
                if (PostToolStr.equals("null")) {
                    Intent intent = new Intent(MyGoodsExpressInfo.this, SelectPost3.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyGoodsExpressInfo.this, "您已经确定配送工具，无法更改配送地址。", Toast.LENGTH_LONG).show();
                }
            }
        });


        Button SelectPostToolBT = (Button) findViewById(R.id.SelectPostToolBT);
        SelectPostToolBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // A tool can be chosen only when IsPost shows 是 and IsPay does not show 是. The
                // amount and weight texts are forwarded to SelectPostTool, presumably for costing
                // there.
                String IsPostStr = IsPosttv.getText().toString();
                if (IsPostStr.equals("是")) {
                    String IsPayStr = IsPaytv.getText().toString();
                    if (IsPayStr.equals("是")) {
                        Toast.makeText(MyGoodsExpressInfo.this, "您已经支付配送费，无法更改配送工具。", Toast.LENGTH_LONG).show();

                    } else {
                        Intent intent = new Intent(MyGoodsExpressInfo.this, SelectPostTool.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                        bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                        bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(MyGoodsExpressInfo.this, "您还未添加配送信息，无法选择配送工具！", Toast.LENGTH_LONG).show();
                }
            }
        });


        Button ExpressPayBT = (Button) findViewById(R.id.ExpressPayBT);
        ExpressPayBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                String PostToolStr = PostTooltv.getText().toString();
                // Payment needs a delivery tool, so PostTool must not read "null", and IsPay must
                // not already show 是. The PayTotal text is passed on exactly as displayed.
                if (PostToolStr.equals("null")) {

                    Toast.makeText(MyGoodsExpressInfo.this, "您还未选择配送工具，无法支付。", Toast.LENGTH_SHORT).show();

                } else {
                    String IsPayStr = IsPaytv.getText().toString();
                    if (IsPayStr.equals("是")) {
                        Toast.makeText(MyGoodsExpressInfo.this, "您已经支付订单款项。", Toast.LENGTH_SHORT).show();

                    } else {

                        Intent intent = new Intent(MyGoodsExpressInfo.this, MyGoodsExpressPay.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                        bundle.putString("PayTotal", PayTotaltv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

        });


    }

    /**
     * Adds nothing to the base behaviour; the top bar's left button reaches this method.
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
     * Only the first worker is interrupted and forgotten here. Both loopers are quit in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        // destroyed is set before the loopers are quit, so a worker that has not yet reached
        // Looper.loop() skips it. quit() makes a running loop return, which ends the worker
        // thread.
        super.onDestroy();
        destroyed = true;
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
    }



    /**
     * Inflates the shared app menu; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);

        return true;
    }


    /**
     * Hands every selected item to AppMenu and always reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
