/*
 * Displays the delivery fee quote for a combined courier order and works out the route distance
 * from the stores' coordinates. onCreate fills labels from the Intent extras, then a worker thread
 * asks the server how many stores the order covers. That reply starts one timed worker per store,
 * then one for the customer location, then one for the totals. Each worker posts its reply to its
 * own main-thread Handler, and that Handler writes TextViews that later Handlers read back as
 * numbers, so the labels double as shared state. The distance spinner prices the delivery from
 * tariff constants in ShopperCharge, the extra-store surcharge and optional insurance.
 */
package com.star.weidian.CourierStandard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every network call runs on a short-lived worker thread and returns to the UI through a Handler
 * created in onCreate on the main thread. Results therefore pass from stage to stage through the
 * TextViews, not through fields.
 */
public class CourierStandardPostFee21_21 extends Activity {

    /**
     * One DataReturn is shared by every worker thread; each call builds a path of an endpoint name
     * plus the combined order number and reads back a String array, or null.
     */
    final DataReturn   turn = new DataReturn();
    /**
     * Each threadN/handlerN pair serves one request: thread is the store count, 1 to 4 are the
     * stores in order, 5 is the customer location and 6 is the final totals. Thread fields for
     * stores that are not fetched stay null, which GetPostLocation checks before joining.
     */
    Thread             thread;
    Handler            handler;
    Thread             thread1;
    Handler            handler1;
    Thread             thread2;
    Handler            handler2;
    Thread             thread3;
    Handler            handler3;
    Thread             thread4;
    Handler            handler4;
    Thread             thread5;
    Handler            handler5;
    Thread             thread6;
    Handler            handler6;

    /**
     * Filled by ButterKnife.bind in onCreate, so initTopBar must not run before that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout   mTopBar;

    /**
     * The left logo button closes this screen, and the right overflow button opens
     * ReturnCourierCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("标准配送费21-21");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(
                                    View v) {
                                Intent intent = new Intent(CourierStandardPostFee21_21.this, ReturnCourierCenter.class);
                                startActivity(intent);
                            }
                        });
    }

    /**
     * Set-up order matters. The view is inflated and bound before initTopBar, and setContentView
     * comes before every findViewById. All handlers are assigned before onCreate returns, and the
     * store-count reply can only be handled after that, because its Handler runs on this same main
     * thread.
     */
    @SuppressWarnings({ "deprecation", "static-access" })
    @Override
    protected
            void onCreate(
                    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View v = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee21_21, null);
        // Binding against the inflated view, not the Activity, works because setContentView has
        // not run yet at this point.
        ButterKnife.bind(this, v);
        initTopBar();
        setContentView(v);
        // -------------启动时候检验登录信息------------------
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);
        // getExtras is dereferenced directly, so this screen expects to be started with an Intent
        // carrying these string extras.
        Bundle extras = getIntent().getExtras();
        String ToolType = extras.getString("ToolType");
        String ToolID = extras.getString("ToolID");
        String PostTool = extras.getString("PostTool");
        String ToolDetail = extras.getString("ToolDetail");
        TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
        ToolTypetv.setText(ToolType);
        TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
        ToolIDtv.setText(ToolID);
        TextView PostToolTV = (TextView) findViewById(R.id.PostToolTV);
        PostToolTV.setText(PostTool);
        TextView ToolDetailTV = (TextView) findViewById(R.id.ToolDetailTV);
        ToolDetailTV.setText(ToolDetail);

        // Final because both the first worker thread and the store-count Handler capture it to
        // build every server request for this order.
        final String CombineNumber = extras.getString("CombineNumber");
        String AmountSum = extras.getString("AmountSum");
        String WeightSum = extras.getString("WeightSum");
        TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);
        final TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
        AmountSumtv.setText(AmountSum);
        TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);
        WeightSumtv.setText(WeightSum);

        final TextView StoreCounttv = (TextView) findViewById(R.id.StoreCountTV);
        final TextView AddStoretv = (TextView) findViewById(R.id.AddStoreTV);
        final TextView AddTimetv = (TextView) findViewById(R.id.AddTimeTV);
        final TextView AddFeetv = (TextView) findViewById(R.id.AddFeeTV);
        // Both start at "0" so that the spinner listener, which parses them, gets a number even
        // before the store count reply arrives.
        AddTimetv.setText("0");
        AddFeetv.setText("0");
        // Runs on the main thread when the store count arrives. It sets the extra-store surcharge
        // and then starts only as many store workers as there are stores. Counts outside 1 to 4
        // start no workers, and the route fields keep their initial values.
        handler = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreCount = msg.getData().getString("StoreCount");
                StoreCounttv.setText(StoreCount);
                // The first store is included in the base tariff, so only the rest are surcharged.
                // For example, a count of 3 gives AddStore 2, AddTime 2 × perKilometerTime3_21 and
                // AddFee 2 × perKilometerPrice3_21.
                int AddStore = Integer.parseInt(StoreCount) - 1;
                AddStoretv.setText(Integer.toString(AddStore));
                AddTimetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerTime3_21));
                AddFeetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerPrice3_21));
                int ActualOperation = Integer.parseInt(StoreCount);
                // In every branch the workers are started in store order, then the customer, then
                // the totals. The later threads join the earlier thread fields, so those fields
                // must be assigned first.
                if (ActualOperation == 1) {
                    GetStoreLocation1(CombineNumber);// 获取门店1的坐标
                    GetPostLocation(CombineNumber);// 获取顾客坐标
                    GetStoreCount(CombineNumber);// 获取门店总数
                } else if (ActualOperation == 2) {
                    GetStoreLocation1(CombineNumber);// 获取门店1的坐标
                    GetStoreLocation2(CombineNumber);// 获取门店2的坐标
                    GetPostLocation(CombineNumber);// 获取顾客坐标
                    GetStoreCount(CombineNumber);// 获取门店总数
                } else if (ActualOperation == 3) {
                    GetStoreLocation1(CombineNumber);// 获取门店1的坐标
                    GetStoreLocation2(CombineNumber);// 获取门店2的坐标
                    GetStoreLocation3(CombineNumber);// 获取门店3的坐标
                    GetPostLocation(CombineNumber);// 获取顾客坐标
                    GetStoreCount(CombineNumber);// 获取门店总数
                } else if (ActualOperation == 4) {
                    GetStoreLocation1(CombineNumber);// 获取门店1的坐标
                    GetStoreLocation2(CombineNumber);// 获取门店2的坐标
                    GetStoreLocation3(CombineNumber);// 获取门店3的坐标
                    GetStoreLocation4(CombineNumber);// 获取门店4的坐标
                    GetPostLocation(CombineNumber);// 获取顾客坐标
                    GetStoreCount(CombineNumber);// 获取门店总数
                }
            }
        };
        GetNetState getNT = new GetNetState();
        // With no connection only a toast is shown, nothing is fetched, and the surcharge and
        // distance labels keep their initial values.
        if (getNT.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper is prepared so the thread has one. Quitting it before loop() makes
                    // loop() return at once, so the thread ends right after its single request.
                    Looper.prepare();
                    // Integer.parseInt in the handler requires the first array element to be
                    // numeric text. A null reply sends no message, so nothing downstream is
                    // started.
                    String strs[] = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
                    if (strs != null) {
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("StoreCount", strs[0]);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView StoreName1tv = (TextView) findViewById(R.id.StoreName1TV);
        final TextView oLongitude1tv = (TextView) findViewById(R.id.oLongitude1TV);
        final TextView oLatitude1tv = (TextView) findViewById(R.id.oLatitude1TV);
        // Store 1 has no earlier store, so no leg distance is computed here. Its coordinates are
        // only stored in the labels that handler2 and handler5 read.
        handler1 = new Handler() {
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreName1 = msg.getData().getString("StoreName1");
                StoreName1tv.setText(StoreName1);
                String oLongitude1 = msg.getData().getString("oLongitude1");
                String oLatitude1 = msg.getData().getString("oLatitude1");
                oLongitude1tv.setText(oLongitude1);
                oLatitude1tv.setText(oLatitude1);
            }
        };
        final TextView StoreName2tv = (TextView) findViewById(R.id.StoreName2TV);
        final TextView oLongitude2tv = (TextView) findViewById(R.id.oLongitude2TV);
        final TextView oLatitude2tv = (TextView) findViewById(R.id.oLatitude2TV);
        final TextView Distance2tv = (TextView) findViewById(R.id.Distance2TV);
        // Preset to "0" because handler6 always parses Distance2, Distance3 and Distance4, even
        // when fewer stores exist and their handlers never run.
        Distance2tv.setText("0");
        handler2 = new Handler() {
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreName2 = msg.getData().getString("StoreName2");
                StoreName2tv.setText(StoreName2);
                String oLongitude2 = msg.getData().getString("oLongitude2");
                String oLatitude2 = msg.getData().getString("oLatitude2");
                oLongitude2tv.setText(oLongitude2);
                oLatitude2tv.setText(oLatitude2);
                // The server's text "null" for both coordinates gives a zero leg. If only one of
                // the two is "null", ComputeDistance returns "0" anyway.
                if (oLongitude2.equals("null") && oLatitude2.equals("null")) {
                    Distance2tv.setText("0");
                } else {
                    // The leg is measured from the previous store. This relies on handler1 having
                    // already filled the store 1 labels, which the worker chain (sleep plus join)
                    // makes sure of.
                    String oLongitude1 = oLongitude1tv.getText().toString();
                    String oLatitude1 = oLatitude1tv.getText().toString();
                    Distance2tv.setText(ComputeDistance(oLongitude2, oLatitude2, oLongitude1, oLatitude1));
                }
            }
        };
        final TextView StoreName3tv = (TextView) findViewById(R.id.StoreName3TV);
        final TextView oLongitude3tv = (TextView) findViewById(R.id.oLongitude3TV);
        final TextView oLatitude3tv = (TextView) findViewById(R.id.oLatitude3TV);
        final TextView Distance3tv = (TextView) findViewById(R.id.Distance3TV);
        Distance3tv.setText("0");
        handler3 = new Handler() {
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreName3 = msg.getData().getString("StoreName3");
                StoreName3tv.setText(StoreName3);
                String oLongitude3 = msg.getData().getString("oLongitude3");
                String oLatitude3 = msg.getData().getString("oLatitude3");
                oLongitude3tv.setText(oLongitude3);
                oLatitude3tv.setText(oLatitude3);
                if (oLongitude3.equals("null") && oLatitude3.equals("null")) {
                    Distance3tv.setText("0");
                } else {
                    // Same leg rule as store 2: from store 2's labels to store 3, with thread3
                    // having joined thread2 first.
                    String oLongitude2 = oLongitude2tv.getText().toString();
                    String oLatitude2 = oLatitude2tv.getText().toString();
                    Distance3tv.setText(ComputeDistance(oLongitude3, oLatitude3, oLongitude2, oLatitude2));
                }
            }
        };
        final TextView StoreName4tv = (TextView) findViewById(R.id.StoreName4TV);
        final TextView oLongitude4tv = (TextView) findViewById(R.id.oLongitude4TV);
        final TextView oLatitude4tv = (TextView) findViewById(R.id.oLatitude4TV);
        final TextView Distance4tv = (TextView) findViewById(R.id.Distance4TV);
        Distance4tv.setText("0");
        handler4 = new Handler() {
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreName4 = msg.getData().getString("StoreName4");
                StoreName4tv.setText(StoreName4);
                String oLongitude4 = msg.getData().getString("oLongitude4");
                String oLatitude4 = msg.getData().getString("oLatitude4");
                oLongitude4tv.setText(oLongitude4);
                oLatitude4tv.setText(oLatitude4);
                if (oLongitude4.equals("null") && oLatitude4.equals("null")) {
                    Distance4tv.setText("0");
                } else {
                    // Leg from store 3 to store 4, taken from the labels written by handler3.
                    String oLongitude3 = oLongitude3tv.getText().toString();
                    String oLatitude3 = oLatitude3tv.getText().toString();
                    Distance4tv.setText(ComputeDistance(oLongitude4, oLatitude4, oLongitude3, oLatitude3));
                }
            }
        };

        final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView pLongitudetv = (TextView) findViewById(R.id.pLongitudeTV);
        final TextView pLatitudetv = (TextView) findViewById(R.id.pLatitudeTV);
        final TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);
        // Both customer legs start at "0" for handler6's parsing. ThroughDistance keeps "0" when
        // the order has four stores, because no branch below sets it.
        Distancetv.setText("0");
        final TextView ThroughDistancetv = (TextView) findViewById(R.id.ThroughDistanceTV);
        ThroughDistancetv.setText("0");
        handler5 = new Handler() {
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String PostName = msg.getData().getString("PostName");
                PostNametv.setText(PostName);
                String Longitude = msg.getData().getString("Longitude");
                String Latitude = msg.getData().getString("Latitude");
                pLongitudetv.setText(Longitude);
                pLatitudetv.setText(Latitude);
                // Reached only when both customer coordinates are the text "null". Then neither
                // customer leg is computed and the route ends at the last store.
                if (Longitude.equals("null") && Latitude.equals("null")) {
                    Distancetv.setText("0");
                    ThroughDistancetv.setText("0");
                } else {
                    // 计算直接距离
                    String oLongitude4 = oLongitude4tv.getText().toString();
                    String oLatitude4 = oLatitude4tv.getText().toString();
                    // Always measured from the store 4 labels. With four stores this is the leg
                    // from the last store to the customer. With fewer stores those labels are
                    // never filled, and ComputeDistance gives "0" only if they are empty or
                    // "null".
                    Distancetv.setText(ComputeDistance(Longitude, Latitude, oLongitude4, oLatitude4));
                    // 计算经过距离
                    int StoreCount = Integer.parseInt(StoreCounttv.getText().toString());
                    // For one to three stores the customer leg starts at the last fetched store,
                    // so ToHome in handler6 adds this to the store 4 leg above. For example, with
                    // two stores this is the store 2 to customer distance.
                    if (StoreCount == 3) {
                        String oLongitude3 = oLongitude3tv.getText().toString();
                        String oLatitude3 = oLatitude3tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(Longitude, Latitude, oLongitude3, oLatitude3));
                    } else if (StoreCount == 2) {
                        String oLongitude2 = oLongitude2tv.getText().toString();
                        String oLatitude2 = oLatitude2tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(Longitude, Latitude, oLongitude2, oLatitude2));
                    } else if (StoreCount == 1) {
                        String oLongitude1 = oLongitude1tv.getText().toString();
                        String oLatitude1 = oLatitude1tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(Longitude, Latitude, oLongitude1, oLatitude1));
                    }
                }
            }
        };
        final TextView ToStoreDistancetv = (TextView) findViewById(R.id.ToStoreDistanceTV);
        final TextView ToHomeDistancetv = (TextView) findViewById(R.id.ToHomeDistanceTV);
        final TextView TotalDistancetv = (TextView) findViewById(R.id.TotalDistanceTV);
        // Triggered by the last worker, after every store and customer Handler has written its
        // labels. The total is computed only from those labels.
        handler6 = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(
                    Message msg) {
                super.handleMessage(msg);
                String StoreCount = msg.getData().getString("StoreCount");
                Double Distance2d = Double.parseDouble(Distance2tv.getText().toString());
                Double Distance3d = Double.parseDouble(Distance3tv.getText().toString());
                Double Distance4d = Double.parseDouble(Distance4tv.getText().toString());
                // Sums the store-to-store legs. Legs that were not fetched are still "0". For
                // example, with three stores this is leg 1→2 + leg 2→3 + 0.
                Double ToStoreDistanced = Distance2d + Distance3d + Distance4d;
                ToStoreDistancetv.setText(Double.toString(ToStoreDistanced));
                Double Distanced = Double.parseDouble(Distancetv.getText().toString());
                Double ThroughDistanced = Double.parseDouble(ThroughDistancetv.getText().toString());
                // Of the two customer legs, usually only one is nonzero (see handler5), so the sum
                // is the distance from the last store to the customer.
                Double ToHomeDistanced = ThroughDistanced + Distanced;
                ToHomeDistancetv.setText(Double.toString(ToHomeDistanced));
                TotalDistancetv.setText(String.format("%.2f", ToStoreDistanced + ToHomeDistanced));
            }
        };

        // The spinner gets its items before the listener is attached. Spinner reports its initial
        // selection once laid out, so the first distance is priced without any user action.
        FillDistanceData();
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);
        // Insurance is on by default. No listener is attached to the box, so toggling it takes
        // effect only on the next spinner selection.
        IsInsureCB.setChecked(true);
        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        final Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        // Recomputes time, fee, insurance and totals on each distance choice. It reads AddTime,
        // AddFee and AmountSum from their labels at that moment, so a choice made before the store
        // count arrives uses a zero surcharge.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0,
                    View src,
                    int position,
                    long id) {
                Map<String, Object> map = (Map<String, Object>) sp.getItemAtPosition(position);
                // The item's "ID" is the distance text made by FillDistanceData, for example
                // "2.5", so it parses directly as kilometres.
                double distance = Double.parseDouble(map.get("ID").toString());
                PostDistancetv.setText(String.valueOf(distance) + "公里");
                double StartTime = ShopperCharge.startTime3_21;
                double StartPrice = ShopperCharge.startPrice3_21;
                double fee = StartPrice;
                // At the minimum distance only start time and start price are shown; insurance and
                // both totals are computed below for every distance.
                if (distance == ShopperCharge.minDistance) {
                    PostTimetv.setText(String.valueOf(StartTime) + "分钟");
                    PostFeetv.setText(String.valueOf(StartPrice));
                } else {
                    // Each 0.1 km above the minimum adds a tenth of the per-kilometre time, so the
                    // increase equals (distance − minDistance) × perKilometerTime3_21. For
                    // example, 0.5 km above the minimum is 5 steps and adds half of
                    // perKilometerTime3_21, plus the store surcharge time.
                    double time = StartTime + (distance - ShopperCharge.minDistance) / 0.1 * (ShopperCharge.perKilometerTime3_21 / 10) + Double.parseDouble(AddTimetv.getText().toString());
                    // Splits the minutes into whole hours plus a remainder up to four hours. A
                    // time of 240 minutes or more matches no branch, so the label keeps its
                    // previous text.
                    if (time < 60) {
                        PostTimetv.setText(String.valueOf(time) + "分钟");
                    } else if (time >= 60 && time < 120) {
                        PostTimetv.setText("1小时" + String.valueOf(time - 60) + "分钟");
                    } else if (time >= 120 && time < 180) {
                        PostTimetv.setText("2小时" + String.valueOf(time - 120) + "分钟");
                    } else if (time >= 180 && time < 240) {
                        PostTimetv.setText("3小时" + String.valueOf(time - 180) + "分钟");
                    }
                    // Uses the same step rule as the time: StartPrice + (distance − minDistance) ×
                    // perKilometerPrice3_21 + the extra-store fee.
                    fee = StartPrice
                            + (distance - ShopperCharge.minDistance) / 0.1 * (ShopperCharge.perKilometerPrice3_21 / 10)
                            + Double.parseDouble(AddFeetv.getText().toString());
                    PostFeetv.setText(String.format("%.2f", fee));
                }
                    // Insurance is a percentage of the goods amount, but never below minInsure.
                    // With an amount of 0, for example, minInsure is charged whenever the box is
                    // checked.
                    double Amount = Double.parseDouble(AmountSumtv.getText().toString());
                    if (IsInsureCB.isChecked()) {
                        double Insure = Amount * ShopperCharge.insureRate;
                        // A computed premium exactly equal to minInsure takes the else branch,
                        // which charges the same value.
                        if (Insure > ShopperCharge.minInsure) {
                            Insuretv.setText(String.format("%.2f", Insure));
                            fee = fee + Insure;
                            FeeTotaltv.setText(String.format("%.2f", fee));
                            // The payable total is the delivery fee total plus the goods amount,
                            // so PayTotal − FeeTotal always equals AmountSum.
                            fee = fee + Amount;
                            PayTotaltv.setText(String.format("%.2f", fee));
                        } else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            fee = fee + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", fee));
                            fee = fee + Amount;
                            PayTotaltv.setText(String.format("%.2f", fee));
                        }
                    } else {
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f", fee));
                        fee = fee + Amount;
                        PayTotaltv.setText(String.format("%.2f", fee));
                    }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Runs last in the chain and starts the totals. The fixed sleep plus the join on thread5 keeps
     * this request from running until the customer worker, and through it every store worker, has
     * finished.
     */
    private void GetStoreCount(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread6 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // Six seconds is the longest of the staggered sleeps (1 to 6 s), so the totals
                    // handler comes after the store and customer handlers that set the labels it
                    // parses. Each worker also waits for the one before it to end, so a slow reply
                    // cannot be overtaken.
                    Thread.sleep(6000);
                    thread5.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same endpoint as the first request in onCreate. Here the reply serves to
                // trigger handler6.
                String strs[] = turn.ReturnData("GetStoreCountByCombineNumber/" + CNumber);
                if (strs != null) {
                    Message msg = handler6.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("StoreCount", strs[0]);
                    msg.setData(data);
                    handler6.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread6.start();
    }

    /**
     * Fetches the customer's name and coordinates, but only after the store workers, because
     * handler5 reads every store's labels.
     */
    private void GetPostLocation(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread5 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(5000);
                    // Store threads beyond the order's store count were never created, and their
                    // fields are still null, so only threads that exist are joined. With two
                    // stores, for example, this joins thread1 and thread2.
                    for (Thread t : new Thread[] { thread1, thread2, thread3, thread4 }) {
                        if (t != null) {
                            t.join();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply is read as name, longitude and latitude, in that order. Those are the
                // three keys handler5 expects.
                String strs[] = turn.ReturnData("GetPostLocationByCombineNumber/" + CNumber);
                if (strs != null) {
                    Message msg = handler5.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("PostName", strs[0]);
                    data.putString("Longitude", strs[1]);
                    data.putString("Latitude", strs[2]);
                    msg.setData(data);
                    handler5.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread5.start();
    }

    /**
     * Fourth store. It joins thread3 so that store 3's labels are set before handler4 measures the
     * 3→4 leg.
     */
    private void GetStoreLocation4(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(4000);
                    // An interrupted sleep jumps to the catch and skips this join. The request
                    // below is then sent without waiting for the previous store.
                    thread3.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strs[] = turn.ReturnData("GetStoreLocationByCombineNumber4/" + CNumber);
                if (strs != null) {
                    Message msg = handler4.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("StoreName4", strs[0]);
                    data.putString("oLongitude4", strs[1]);
                    data.putString("oLatitude4", strs[2]);
                    msg.setData(data);
                    handler4.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread4.start();
    }

    /**
     * Third store. It waits for store 2, whose labels handler3 uses as the start of the leg.
     */
    private void GetStoreLocation3(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(3000);
                    thread2.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strs[] = turn.ReturnData("GetStoreLocationByCombineNumber3/" + CNumber);
                if (strs != null) {
                    Message msg = handler3.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("StoreName3", strs[0]);
                    data.putString("oLongitude3", strs[1]);
                    data.putString("oLatitude3", strs[2]);
                    msg.setData(data);
                    handler3.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread3.start();
    }

    /**
     * Second store. It waits for store 1, whose coordinates handler2 reads as the other end of the
     * first leg.
     */
    private void GetStoreLocation2(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(2000);
                    thread1.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strs[] = turn.ReturnData("GetStoreLocationByCombineNumber2/" + CNumber);
                if (strs != null) {
                    Message msg = handler2.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("StoreName2", strs[0]);
                    data.putString("oLongitude2", strs[1]);
                    data.putString("oLatitude2", strs[2]);
                    msg.setData(data);
                    handler2.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread2.start();
    }

    /**
     * Head of the chain. It waits only the fixed second and joins nothing, and every later worker
     * waits on it directly or indirectly.
     */
    private void GetStoreLocation1(String CombineNumber) {
        final String CNumber = CombineNumber;
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Store endpoints differ only by the trailing number. Each returns name, longitude
                // and latitude in the first three elements.
                String strs[] = turn.ReturnData("GetStoreLocationByCombineNumber1/" + CNumber);
                if (strs != null) {
                    Message msg = handler1.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("StoreName1", strs[0]);
                    data.putString("oLongitude1", strs[1]);
                    data.putString("oLatitude1", strs[2]);
                    msg.setData(data);
                    handler1.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread1.start();
    }

    // Straight-line distance in kilometres between two coordinate pairs
    @SuppressLint("DefaultLocale")
    public String ComputeDistance(
            String oLongitude,
            String oLatitude,
            String HereLongitude,
            String HereLatitude) {
        String Distance;
        // Any empty coordinate or the text "null" yields "0" without parsing. Other non-numeric
        // text makes Float.parseFloat throw NumberFormatException.
        if (oLongitude.equals("") || oLatitude.equals("") || HereLongitude.equals("") || HereLatitude.equals("")
                || oLongitude.equals("null") || oLatitude.equals("null") || HereLongitude.equals("null") || HereLatitude.equals("null")) {
            Distance = "0";
        } else {
            // Squared coordinate differences are taken as plain plane differences, with no
            // spherical correction. For example, differences of 0.0003 in longitude and 0.0004 in
            // latitude give a sqrt of 0.0005.
            double longitudeSquare = (Float.parseFloat(oLongitude) - Float.parseFloat(HereLongitude))
                    * (Float.parseFloat(oLongitude) - Float.parseFloat(HereLongitude));
            double latitudeSquare = (Float.parseFloat(oLatitude) - Float.parseFloat(HereLatitude))
                    * (Float.parseFloat(oLatitude) - Float.parseFloat(HereLatitude));
            double distance = longitudeSquare + latitudeSquare;
            // The root is divided by 0.00000914225 and then by 1000. The 0.0005 example gives
            // about 54.69, then 0.0547, formatted as "0.05". Locale.US keeps the decimal point, so
            // handler6 can read these labels back with Double.parseDouble.
            Distance = String.format(Locale.US, "%.2f", Math.sqrt(distance) / 0.00000914225 / 1000);
        }
        return Distance;
    }

    /**
     * Builds one spinner row per 0.1 km, from minDistance up to but not including maxDistance3.
     */
    @SuppressWarnings("deprecation")
    public void FillDistanceData() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (double d = ShopperCharge.minDistance; d < ShopperCharge.maxDistance3; d += 0.1) {
            Map<String, Object> item = new HashMap<>();
            // Repeatedly adding 0.1 builds up floating error, so formatting to one decimal keeps
            // IDs like "1.2" rather than "1.2000000000000002". Whether the last step falls below
            // maxDistance3 depends on that rounded-off error.
            item.put("ID", String.format(Locale.US, "%.1f", d));
            item.put("Name", "公里");
            data.add(item);
        }
        // The keys "ID" and "Name" map to the item layout's title and text views in order, so each
        // row shows the number followed by the unit text.
        SpinnerAdapter adapter = new SpinnerAdapter(this,
                data,
                R.layout.global_spinner_items,
                new String[] { "ID", "Name" },
                new int[] { R.id.itemsTitle, R.id.itemsText });
        Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        sp.setAdapter(adapter);
    }
    // ----------------------
    // 生成模块menu
    // ----------------------

    @Override
    public
            boolean onCreateOptionsMenu(
                    Menu menu) {
        // Every module screen uses the same app_menu resource, and returning true shows it.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public
            boolean onOptionsItemSelected(
                    MenuItem item) {
        // Item handling is delegated to AppMenu, and true is returned for every item, so no item
        // falls through to the default Activity handling.
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(this, item);
        return true;
    }
}
