/*
 * Shows the delivery, transport and payment details of one order, keyed by the PostNumber extra
 * the activity is started with. onCreate starts three independent worker threads, one per request
 * path. Each fetches a string array through DataReturn, packs it by position into a Bundle, and
 * sends it to its own Handler, which fills one group of text views on the main thread. Buttons
 * open GoodsPostSet with the shown totals or GoodsPostMap with the order number, and tapping the
 * phone or mobile view places a call. Each worker keeps its own Looper, which onDestroy quits.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.WaresCenter.GoodsPostMap;

/**
 * Each fetch has its own handler, thread and looper field; the three fetches share only PostNumber
 * and the activity itself.
 */
public class GoodsPostInfo extends Activity {
    /**
     * Set once in onCreate before any worker starts; the workers only read it to build their
     * request paths.
     */
    private String PostNumber = "";
    /**
     * Created in onCreate on the main thread, so each handler's handleMessage runs there and may
     * touch views.
     */
    Handler handler;
    Handler handler2;
    Handler handler3;
    /**
     * Only thread is interrupted and cleared in onStop; thread2 and thread3 are reached only
     * through their loopers in onDestroy.
     */
    Thread thread;
    Thread thread2;
    Thread thread3;
    /**
     * Written by a worker thread and read by onDestroy on the main thread; volatile makes the
     * worker's write visible there. Each stays null until its worker has called Looper.myLooper.
     */
    private volatile Looper looper;
    private volatile Looper looper2;
    private volatile Looper looper3;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left logo button closes this activity, and the right overflow button opens ReturnCenter.
     * mTopBar must already be bound when this runs.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("货物单送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent indetReturn = new Intent(GoodsPostInfo.this, ReturnCenter.class);
                        startActivity(indetReturn);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_post_info, null);
        // Binding fills mTopBar from the inflated view, so it has to come before initTopBar;
        // calling initTopBar first would dereference a null field.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(GoodsPostInfo.this);

        // The launching intent must carry extras with a PostNumber entry; with no extras getExtras
        // returns null and the next line throws.
        Bundle PostNumberBundle = GoodsPostInfo.this.getIntent().getExtras();
        PostNumber = PostNumberBundle.getString("PostNumber");
        final TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);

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
        // No-argument Handler created on the main thread, so it is tied to the main looper. It
        // reads the keys put by the first worker.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                String IsPost = msg.getData().getString("IsPost");
                // "1" and "0" map to fixed labels, and any other value is shown as received.
                if(IsPost.equals("1"))
                {
                    IsPosttv.setText("是");
                }
                else if(IsPost.equals("0"))
                {
                    IsPosttv.setText("否");
                }
                else
                {
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                // The three parts are joined with no separator, so "A", "B" and "C" give "ABC".
                // Java string concatenation turns a null part into the text "null".
                Addresstv.setText(msg.getData().getString("ProvinceName") + msg.getData().getString("CityName") + msg.getData().getString("TownName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                String RegisterAddress = msg.getData().getString("RegisterAddress");
                // Keeps only the first four characters and masks the rest, e.g. "ABCDEFG" becomes
                // "ABCD******". A shorter or missing address is shown as asterisks only.
                if (RegisterAddress != null && RegisterAddress.length() >= 4)
                {
                    RegisterAddresstv.setText(RegisterAddress.substring(0,4) + "******");
                }
                else
                {
                    RegisterAddresstv.setText("******");
                }
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNametv.setText(msg.getData().getString("RealName"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Remarktv.setText(msg.getData().getString("Remark"));
            }
        };
        // Connectivity is checked separately before each fetch. When there is no connection, a
        // toast is shown and that group of views keeps its layout text.
        GetNetState GetNetState = new GetNetState();
        if (GetNetState.IsConnected(this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    // Toast.makeText needs a Looper on the calling thread, and prepare gives this
                    // worker one, so the failure toast below can be created here.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // The request path is a fixed prefix followed by the order number, so an empty
                    // PostNumber yields the bare prefix.
                    String result[] = dataReturn.ReturnData("GetPostInfoByPostNumber202011/" + PostNumber);
                    // Any array with more than one element counts as a hit, and the fields are
                    // then read by fixed position.
                    if(result != null && result.length > 1) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Positions 0 to 16 map to the keys below in this order. The server's
                        // field order and the handler's key names must both match this mapping.
                        bundle.putString("WaresTotal",result[0]);
                        bundle.putString("QuantityTotal",result[1]);
                        bundle.putString("AmountTotal",result[2]);
                        bundle.putString("WeightTotal",result[3]);
                        bundle.putString("IsPost",result[4]);
                        bundle.putString("PostName",result[5]);
                        bundle.putString("ProvinceName",result[6]);
                        bundle.putString("CityName",result[7]);
                        bundle.putString("TownName",result[8]);
                        bundle.putString("SignAddress",result[9]);
                        bundle.putString("RegisterAddress",result[10]);
                        bundle.putString("Longitude",result[11]);
                        bundle.putString("Latitude",result[12]);
                        bundle.putString("RealName",result[13]);
                        bundle.putString("Mobile",result[14]);
                        bundle.putString("Phone",result[15]);
                        bundle.putString("Remark",result[16]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        Toast.makeText(GoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's message queue so the toast above can be shown. The call
                    // blocks until the looper quits, which onDestroy makes it do.
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
        final TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv = (TextView) findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final TextView IsInsuretv = (TextView) findViewById(R.id.IsInsureTV);
        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        // Same pattern as the first handler, filling the transport and fee views from the second
        // worker's keys.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToolTypetv.setText(msg.getData().getString("ToolType"));
                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                String IsInsure = msg.getData().getString("IsInsure");
                // Same "1"/"0" label mapping as IsPost; other values pass through.
                if(IsInsure.equals("1"))
                {
                    IsInsuretv.setText("是");
                }
                else if(IsInsure.equals("0"))
                {
                    IsInsuretv.setText("否");
                }
                else
                {
                    IsInsuretv.setText(msg.getData().getString("IsInsure"));
                }
                Insuretv.setText(msg.getData().getString("Insure"));
                FeeTotaltv.setText(msg.getData().getString("FeeTotal"));
                PayTotaltv.setText(msg.getData().getString("PayTotal"));
            }
        };
        // The three workers run concurrently, so their messages can arrive in any order; each
        // handler touches only its own views.
        if (GetNetState.IsConnected(this))
        {
            thread2 = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // Second request path, built from the same order number.
                    String result[] = dataReturn.ReturnData("GetPostToolByPostNumber202108/" + PostNumber);
                    if(result != null && result.length > 1) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Positions 0 to 10 of this response map to the transport and fee keys
                        // below.
                        bundle.putString("ToolType",result[0]);
                        bundle.putString("ToolID",result[1]);
                        bundle.putString("PostTool",result[2]);
                        bundle.putString("ToolDetail",result[3]);
                        bundle.putString("PostDistance",result[4]);
                        bundle.putString("PostTime",result[5]);
                        bundle.putString("PostFee",result[6]);
                        bundle.putString("IsInsure",result[7]);
                        bundle.putString("Insure",result[8]);
                        bundle.putString("FeeTotal",result[9]);
                        bundle.putString("PayTotal",result[10]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    }
                    else
                    {
                        Toast.makeText(GoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else
        {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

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
        // Fills the payment, refund and transfer views. Each of its three flags uses the same
        // "1"/"0" label mapping.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String IsPay = msg.getData().getString("IsPay");
                if(IsPay.equals("1"))
                {
                    IsPaytv.setText("是");
                }
                else if(IsPay.equals("0"))
                {
                    IsPaytv.setText("否");
                }
                else
                {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
                String IsRefund = msg.getData().getString("IsRefund");
                if(IsRefund.equals("1"))
                {
                    IsRefundtv.setText("是");
                }
                else if(IsRefund.equals("0"))
                {
                    IsRefundtv.setText("否");
                }
                else
                {
                    IsRefundtv.setText(msg.getData().getString("IsRefund"));
                }
                RefundOrderIDtv.setText(msg.getData().getString("RefundOrderID"));
                RefundTimetv.setText(msg.getData().getString("RefundTime"));
                RefundRemarktv.setText(msg.getData().getString("RefundRemark"));
                String IsTransfer = msg.getData().getString("IsTransfer");
                if(IsTransfer.equals("1"))
                {
                    IsTransfertv.setText("是");
                }
                else if(IsTransfer.equals("0"))
                {
                    IsTransfertv.setText("否");
                }
                else
                {
                    IsTransfertv.setText(msg.getData().getString("IsTransfer"));
                }
                TransferOrderIDtv.setText(msg.getData().getString("TransferOrderID"));
                TransferTimetv.setText(msg.getData().getString("TransferTime"));
            }
        };
        if (GetNetState.IsConnected(this))
        {
            thread3 = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    Looper.prepare();
                    looper3 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    // Third request path; its response is read by position like the other two.
                    String result[] = dataReturn.ReturnData("GetPostPaymentByPostNumber/" + PostNumber);
                    if(result != null && result.length > 1) {
                        Message msg = handler3.obtainMessage();
                        Bundle bundle = new Bundle();
                        // RefundRemark comes from position 9, after the transfer fields, while the
                        // handler sets it next to the refund fields. The handler reads by key, so
                        // only this index mapping matters.
                        bundle.putString("IsPay",result[0]);
                        bundle.putString("PayOrderID",result[1]);
                        bundle.putString("PayTime",result[2]);
                        bundle.putString("IsRefund",result[3]);
                        bundle.putString("RefundOrderID",result[4]);
                        bundle.putString("RefundTime",result[5]);
                        bundle.putString("IsTransfer",result[6]);
                        bundle.putString("TransferOrderID",result[7]);
                        bundle.putString("TransferTime",result[8]);
                        bundle.putString("RefundRemark",result[9]);
                        msg.setData(bundle);
                        handler3.sendMessage(msg);
                    }
                    else
                    {
                        Toast.makeText(GoodsPostInfo.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread3.start();
        }
        else
        {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Copies the order number and the four totals as they read at click time. A click before
        // the first handler has run passes the layout's initial text.
        Button GoodsPostSetBT = (Button) findViewById(R.id.GoodsPostSetBT);
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent indet = new Intent(GoodsPostInfo.this, GoodsPostSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("PostNumber", PostNumbertv.getText().toString());
                bundle.putString("WaresTotal", WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal", QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                indet.putExtras(bundle);
                startActivity(indet);
            }
        });

        Button PostMapBT = (Button) findViewById(R.id.PostMapBT);
        PostMapBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is blocked only when both coordinate texts are exactly "null". If just
                // one reads "null", the map still opens. GoodsPostMap receives only the order
                // number, not the coordinates.
                String Longitude = Longitudetv.getText().toString();
                String Latitude = Latitudetv.getText().toString();
                if (Longitude.equals("null") && Latitude.equals("null")) {
                    Toast.makeText(GoodsPostInfo.this, "经纬度为空，无法查看地图。", Toast.LENGTH_LONG).show();
                } else {
                    Intent indet = new Intent(GoodsPostInfo.this, GoodsPostMap.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber", PostNumbertv.getText().toString());
                    indet.putExtras(bundle);
                    startActivity(indet);
                }
            }
        });

        // Same view as Phonetv; its listener reads the text at click time, so the number comes
        // from whatever the handler last set.
        final TextView PhoneTV = (TextView) findViewById(R.id.PhoneTV);
        PhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = PhoneTV.getText().toString().trim();
                // Text that is empty after trimming does nothing.
                if (phoneNumber == null || phoneNumber.equals("")) {
                    return;
                }else{
                    // ACTION_CALL places the call without a dialer step, which Android allows only
                    // when the app holds the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        });

        final TextView MobileTV = (TextView) findViewById(R.id.MobileTV);
        MobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same trim-and-empty guard as the phone view, applied to the mobile number.
                String phoneNumber = MobileTV.getText().toString().trim();
                if (phoneNumber == null || phoneNumber.equals("")) {
                    return;
                }else{
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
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
        // Interrupting sets the thread's interrupt flag and does not quit its looper. The
        // reference is dropped so a later onStop skips it.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting each looper makes its worker's Looper.loop return so the thread can end. The
        // null checks cover workers that never started because there was no connection, or that
        // have not yet stored their looper.
        super.onDestroy();
        if (looper != null) {
            looper.quit();
        }
        if (looper2 != null) {
            looper2.quit();
        }
        if (looper3 != null) {
            looper3.quit();
        }
    }

    /**
     * Inflates the shared app menu into this activity's options menu; returning true makes the
     * menu shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    /**
     * Every selection is handed to AppMenu with this activity, and returning true marks it
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(GoodsPostInfo.this, item);
        return true;
    }
}
