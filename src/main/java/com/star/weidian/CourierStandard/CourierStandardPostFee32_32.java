/*
 * Prices a delivery for one combined order. It shows the tool and order details passed in the
 * Intent, then fetches from the server the store count, each store's coordinates and the delivery
 * address's coordinates, and turns them into leg distances and a total. onCreate starts one worker
 * for the count. That worker's handler starts one worker per store, one for the address and a
 * final count worker, and each posts to its own Handler on the main thread. The TextViews are the
 * shared state: later handlers parse earlier results back from them, so each worker joins the one
 * before it to keep handler order. A distance picked in the spinner prices time, fee, insurance
 * and totals from the surcharge views, the order amount and the insurance box.
 */
package com.star.weidian.CourierStandard;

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
 * Activity whose working state lives in its TextViews: handlers write fetched values into them,
 * and later handlers and the fee listener parse them back, so the initial "0" texts set in
 * onCreate must stay parseable.
 */
public class CourierStandardPostFee32_32 extends Activity {

    /**
     * One DataReturn serves the request of every worker thread; each request path is an endpoint
     * name followed by "/" and the combined order number.
     */
    DataReturn turn = new DataReturn();
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * ReturnCourierCenter on top of it; mTopBar must already refer to the bound top bar when this
     * runs.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("标准配送费用32-32");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierStandardPostFee32_32.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//沉浸式状态栏
        // The layout is inflated without a parent and bound before setContentView; the
        // findViewById calls below work only because setContentView has run by then.
        View mRoot = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee32_32,null);
        ButterKnife.bind(this,mRoot);
        initTopBar();
        setContentView(mRoot);

        new LoginVerify().CourierLoginVerify(this);

        //工具箱数据传递
        Intent toolbox = getIntent();
        // getExtras returns null when the Intent carries no extras, and getString then throws, so
        // the caller must always supply this Bundle; a missing key only gives null text.
        Bundle toolboxData = toolbox.getExtras();
        String ToolType = toolboxData.getString("ToolType");
        String ToolID = toolboxData.getString("ToolID");
        String PostTool = toolboxData.getString("PostTool");
        String ToolDetail = toolboxData.getString("ToolDetail");

        // The tool fields are shown as passed; nothing later reads them back.
        TextView ToolTypetv =findViewById(R.id.ToolTypeTV);
        ToolTypetv.setText(ToolType);
        TextView ToolIDtv =findViewById(R.id.ToolIDTV);
        ToolIDtv.setText(ToolID);
        TextView PostTooltv =findViewById(R.id.PostToolTV);
        PostTooltv.setText(PostTool);
        TextView ToolDetailtv =findViewById(R.id.ToolDetailTV);
        ToolDetailtv.setText(ToolDetail);

        //以下是数据传递
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // 存储到局部变量
        final String CombineNumber = bundle.getString("CombineNumber");
        final String AmountSum = bundle.getString("AmountSum");
        final String WeightSum = bundle.getString("WeightSum");

        TextView CombineNumbertv = findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);

        final TextView AmountSumtv = findViewById(R.id.AmountSumTV);
        AmountSumtv.setText(AmountSum);

        TextView WeightSumtv = findViewById(R.id.WeightSumTV);
        WeightSumtv.setText(WeightSum);


        final TextView StoreCounttv = findViewById(R.id.StoreCountTV);

        final TextView AddStoretv = findViewById(R.id.AddStoreTV);
        final TextView AddTimetv = findViewById(R.id.AddTimeTV);
        final TextView AddFeetv = findViewById(R.id.AddFeeTV);
        // Start values for the extra-store surcharge; the fee listener parses these views, so they
        // must hold a number before the store count arrives.
        AddTimetv.setText("0");
        AddFeetv.setText("0");

        //以下是店铺数量读取
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Runs on the main thread after onCreate has returned, so handler1 to handler6 are
                // already assigned before any worker started from here can post to them.
                String StoreCount = msg.getData().getString("StoreCount");
                StoreCounttv.setText(StoreCount);

                // Every store after the first adds a surcharge: a count of 3 gives AddStore 2,
                // AddTime 2 × perKilometerTime3_32 and AddFee 2 × perKilometerPrice3_32. A
                // non-numeric count throws NumberFormatException here.
                int AddStore = Integer.parseInt(StoreCount)-1;
                AddStoretv.setText(Integer.toString(AddStore));
                double AddTime = AddStore * ShopperCharge.perKilometerTime3_32;
                AddTimetv.setText(Double.toString(AddTime));
                double AddFee = AddStore * ShopperCharge.perKilometerPrice3_32;
                AddFeetv.setText(Double.toString(AddFee));

                // Only stores that exist are fetched. GetStoreCount goes last because it waits for
                // the address worker, so its message is the final one, after every distance has been written.
                switch (Integer.parseInt(StoreCount)){
                    // A count of k starts workers for stores 1 to k; a count outside 1 to 4 starts
                    // no workers, so no distances or totals are filled.
                    case 1: {
                        GetStoreLocation1(CombineNumber);
                        GetPostLocation(CombineNumber);
                        GetStoreCount(CombineNumber);
                        break;
                    }
                    case 2:{
                        GetStoreLocation1(CombineNumber);
                        GetStoreLocation2(CombineNumber);
                        GetPostLocation(CombineNumber);
                        GetStoreCount(CombineNumber);
                        break;
                    }
                    case 3:{
                        GetStoreLocation1(CombineNumber);
                        GetStoreLocation2(CombineNumber);
                        GetStoreLocation3(CombineNumber);
                        GetPostLocation(CombineNumber);
                        GetStoreCount(CombineNumber);
                        break;
                    }
                    case 4:{
                        GetStoreLocation1(CombineNumber);
                        GetStoreLocation2(CombineNumber);
                        GetStoreLocation3(CombineNumber);
                        GetStoreLocation4(CombineNumber);
                        GetPostLocation(CombineNumber);
                        GetStoreCount(CombineNumber);
                    }
                }
            }
        };

        // Without a connection only a toast is shown; no worker starts, so the store count and
        // every later step never run.
        if (new GetNetState().IsConnected(CourierStandardPostFee32_32.this))
        {
            // Looper.prepare() gives this worker its own Looper. It is quit before Looper.loop(),
            // so the thread ends once the message has gone.
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();


                    // A null reply posts nothing and leaves the page at its initial values;
                    // otherwise only the first element is sent, as the count.
                    String[] StoreCount = turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);

                    if (StoreCount!=null)
                    {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreCount", StoreCount[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();

                }

            });
            thread.start();
        }
        else
        {
            Toast.makeText(CourierStandardPostFee32_32.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }


        //以下是1号店铺经纬度
        final TextView StoreName1tv = findViewById(R.id.StoreName1TV);
        final TextView oLongitude1tv = findViewById(R.id.oLongitude1TV);
        final TextView oLatitude1tv = findViewById(R.id.oLatitude1TV);

        // Store 1 has no leg of its own; its coordinates are shown so that handler2, and handler5
        // when there is one store, can read them back.
        handler1 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String StoreName1 = msg.getData().getString("StoreName1");
                StoreName1tv.setText(StoreName1);
                String oLongitude1 = msg.getData().getString("oLongitude1");
                String oLatitude1 = msg.getData().getString("oLatitude1");
                oLongitude1tv.setText(oLongitude1);
                oLatitude1tv.setText(oLatitude1);

            }
        };


        //以下是2号店铺经纬度
        final TextView StoreName2tv = findViewById(R.id.StoreName2TV);
        final TextView oLongitude2tv = findViewById(R.id.oLongitude2TV);
        final TextView oLatitude2tv = findViewById(R.id.oLatitude2TV);
        final TextView Distance2tv = findViewById(R.id.Distance2TV);
        // Each distance view starts at "0" so handler6 can parse it even when the store it belongs
        // to is never fetched.
        Distance2tv.setText("0");


        handler2 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String StoreName2 = msg.getData().getString("StoreName2");
                StoreName2tv.setText(StoreName2);
                String oLongitude2 = msg.getData().getString("oLongitude2");
                String oLatitude2 = msg.getData().getString("oLatitude2");
                oLongitude2tv.setText(oLongitude2);
                oLatitude2tv.setText(oLatitude2);
                // The server's text "null" for both coordinates marks a missing location. Only
                // that case is checked here. A single "null" reaches ComputeDistance, which gives
                // "0".
                if (oLongitude2.equals("null") && oLatitude2.equals("null"))
                {
                    Distance2tv.setText("0");
                }
                else
                {
                    // Leg 1→2 uses store 1's coordinates as already shown. This depends on
                    // handler1 having run first, which waiting for store 1's worker arranges.
                    String oLongitude1 = oLongitude1tv.getText().toString();
                    String oLatitude1 = oLatitude1tv.getText().toString();
                    String Distance2 = ComputeDistance(oLongitude2,oLatitude2,oLongitude1,oLatitude1);
                    Distance2tv.setText(Distance2);
                }
            }
        };

        //以下是3号店铺经纬度
        final TextView StoreName3tv = findViewById(R.id.StoreName3TV);
        final TextView oLongitude3tv = findViewById(R.id.oLongitude3TV);
        final TextView oLatitude3tv = findViewById(R.id.oLatitude3TV);
        final TextView Distance3tv = findViewById(R.id.Distance3TV);
        Distance3tv.setText("0");

        handler3 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String StoreName3 = msg.getData().getString("StoreName3");
                StoreName3tv.setText(StoreName3);
                String oLongitude3 = msg.getData().getString("oLongitude3");
                String oLatitude3 = msg.getData().getString("oLatitude3");
                oLongitude3tv.setText(oLongitude3);
                oLatitude3tv.setText(oLatitude3);

                if (oLongitude3.equals("null") && oLatitude3.equals("null"))
                {
                    Distance3tv.setText("0");
                }
                else
                {
                    // Leg 2→3 reads store 2's coordinates from its views; thread3 joins thread2
                    // before fetching, so handler2 has already written them.
                    String oLongitude2 = oLongitude2tv.getText().toString();
                    String oLatitude2 = oLatitude2tv.getText().toString();
                    String Distance3 = ComputeDistance(oLongitude3,oLatitude3,oLongitude2,oLatitude2);
                    Distance3tv.setText(Distance3);
                }

            }
        };

        //以下是4号店铺经纬度
        final TextView StoreName4tv = findViewById(R.id.StoreName4TV);
        final TextView oLongitude4tv = findViewById(R.id.oLongitude4TV);
        final TextView oLatitude4tv = findViewById(R.id.oLatitude4TV);
        final TextView Distance4tv = findViewById(R.id.Distance4TV);
        Distance4tv.setText("0");

        handler4 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String StoreName4 = msg.getData().getString("StoreName4");
                StoreName4tv.setText(StoreName4);
                String oLongitude4 = msg.getData().getString("oLongitude4");
                String oLatitude4 = msg.getData().getString("oLatitude4");
                oLongitude4tv.setText(oLongitude4);
                oLatitude4tv.setText(oLatitude4);
                if (oLongitude4.equals("null") && oLatitude4.equals("null"))
                {
                    Distance4tv.setText("0");
                }
                else
                {
                    // Leg 3→4 depends in the same way on thread4 joining thread3.
                    String oLongitude3 = oLongitude3tv.getText().toString();
                    String oLatitude3 = oLatitude3tv.getText().toString();
                    String Distance4 = ComputeDistance(oLongitude4,oLatitude4,oLongitude3,oLatitude3);
                    Distance4tv.setText(Distance4);
                }

            }
        };

        //以下是配送地址经纬度
        final TextView PostNametv = findViewById(R.id.PostNameTV);
        final TextView pLongitudetv = findViewById(R.id.pLongitudeTV);
        final TextView pLatitudetv = findViewById(R.id.pLatitudeTV);
        final TextView Distancetv = findViewById(R.id.DistanceTV);
        // Distance and ThroughDistance start at "0" for the same reason, and are set back to "0"
        // when the address has no coordinates.
        Distancetv.setText("0");
        final TextView ThroughDistancetv = findViewById(R.id.ThroughDistanceTV);
        ThroughDistancetv.setText("0");

        // Runs after every store handler because thread5 joins all store workers; it needs their
        // coordinates and the count in StoreCountTV.
        handler5 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String PostName = msg.getData().getString("PostName");
                PostNametv.setText(PostName);
                String Longitude = msg.getData().getString("Longitude");
                String Latitude = msg.getData().getString("Latitude");
                pLongitudetv.setText(Longitude);
                pLatitudetv.setText(Latitude);

                if (Longitude.equals("null") && Latitude.equals("null"))
                {
                    Distancetv.setText("0");
                    ThroughDistancetv.setText("0");
                }
                else
                {
                    // Distance is measured from store 4's views. With fewer than four stores those
                    // views are not filled by this code, so their text comes from the layout; if
                    // it is empty, ComputeDistance returns "0".
                    String oLongitude4 = oLongitude4tv.getText().toString();
                    String oLatitude4 = oLatitude4tv.getText().toString();
                    String Distance = ComputeDistance(Longitude,Latitude,oLongitude4,oLatitude4);
                    Distancetv.setText(Distance);

                    int StoreCount = Integer.parseInt(StoreCounttv.getText().toString());
                    // ThroughDistance links the last store to the address for counts 1 to 3. A
                    // count of 4 matches no case, so it keeps "0" and Distance alone covers the
                    // store-4 leg.
                    switch (StoreCount)
                    {
                        case 3:
                        {
                            String oLongitude3 = oLongitude3tv.getText().toString();
                            String oLatitude3 = oLatitude3tv.getText().toString();
                            String ThroughDistance = ComputeDistance(Longitude,Latitude,oLongitude3,oLatitude3);
                            ThroughDistancetv.setText(ThroughDistance);
                            break;
                        }
                        case 2:
                        {
                            String oLongitude2 = oLongitude2tv.getText().toString();
                            String oLatitude2 = oLatitude2tv.getText().toString();
                            String ThroughDistance = ComputeDistance(Longitude,Latitude,oLongitude2,oLatitude2);
                            ThroughDistancetv.setText(ThroughDistance);
                            break;
                        }
                        case 1:
                        {
                            String oLongitude1 = oLongitude1tv.getText().toString();
                            String oLatitude1 = oLatitude1tv.getText().toString();
                            String ThroughDistance = ComputeDistance(Longitude,Latitude,oLongitude1,oLatitude1);
                            ThroughDistancetv.setText(ThroughDistance);
                            break;
                        }
                    }

                }


            }
        };


        //以下是路程
        final TextView ToStoreDistancetv = findViewById(R.id.ToStoreDistanceTV);
        final TextView ToHomeDistancetv = findViewById(R.id.ToHomeDistanceTV);
        final TextView TotalDistancetv = findViewById(R.id.TotalDistanceTV);

        handler6 = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String StoreCount = msg.getData().getString("StoreCount");

                // Sums the store-to-store legs; legs of 1.20, 0.80 and 0 give ToStoreDistance 2.0.
                double Distance2 = Double.parseDouble(Distance2tv.getText().toString());
                double Distance3 = Double.parseDouble(Distance3tv.getText().toString());
                double Distance4 = Double.parseDouble(Distance4tv.getText().toString());
                double ToStoreDistance = Distance2 + Distance3 + Distance4;
                ToStoreDistancetv.setText(Double.toString(ToStoreDistance));

                // The home part adds the store-4 leg and the last-store leg: with 3 stores, 0 and
                // 1.50 give 1.5, and the total 2.0 + 1.5 prints as "3.50".
                double Distance = Double.parseDouble(Distancetv.getText().toString());
                double ThroughDistance = Double.parseDouble(ThroughDistancetv.getText().toString());
                double ToHomeDistance = Distance + ThroughDistance;
                ToHomeDistancetv.setText(Double.toString(ToHomeDistance));

                double TotalDistance = ToStoreDistance + ToHomeDistance;
                // This total is only displayed and uses the default locale, unlike the Locale.ROOT
                // strings that other code parses back.
                String TotalDistancestr = String.format("%.2f",TotalDistance);
                TotalDistancetv.setText(TotalDistancestr);

            }
        };


        // Fills the spinner before the listener is attached; each entry's "ID" is the kilometre
        // text the listener parses.
        FillDistanceData();//填充公里数
        //以下是费用代码
        final TextView PostDistancetv = findViewById(R.id.PostDistanceTV);

        final TextView PostTimetv = findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = findViewById(R.id.PostFeeTV);

        final CheckBox IsInsureCB = findViewById(R.id.IsInsureCB);
        // Insurance starts on. Ticking or clearing the box does not reprice by itself; only the
        // next spinner selection reads it.
        IsInsureCB.setChecked(true);
        final TextView Insuretv = findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = findViewById(R.id.FeeTotalTV);

        final TextView PayTotaltv = findViewById(R.id.PayTotalTV);

        //公里数下拉框选择
        final Spinner distanceSpinner = findViewById(R.id.DistanceSP);//公里数 通用
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The cast expects items to be the maps built in FillDistanceData; "ID" holds text
                // such as "1.5", parsed as the distance in km.
                Map<String,Object> selectItem = (Map<String,Object>)distanceSpinner.getItemAtPosition(position);
                double km = Double.parseDouble(selectItem.get("ID").toString());
                // The parsed value is shown with its unit, as in "1.5公里".
                PostDistancetv.setText(String.valueOf(km) + "公里");

                // Start time and start price apply to every distance; the 3_32 constants set this
                // screen's rates.
                double startTime = ShopperCharge.startTime3_32;
                double startPrice = ShopperCharge.startPrice3_32;
                double distanceTime;
                double distancePrice;
                double Fee = startPrice;

                // The first entry prices only the start time and start price. The extra-store
                // surcharge in AddTime and AddFee is not added here; the insurance and total
                // views are set below for every distance.
                if (km == ShopperCharge.minDistance){
                    PostTimetv.setText(String.valueOf(startTime) + "分钟");
                    PostFeetv.setText(String.valueOf(startPrice));
                }
                else {
                    // Each 0.1 km beyond minDistance adds a tenth of the per-km time: 0.5 km
                    // beyond gives 5 steps × perKilometerTime3_32 / 10, that is 0.5 ×
                    // perKilometerTime3_32 minutes, before the surcharge is added.
                    distanceTime = ((km - ShopperCharge.minDistance) / 0.1) * (ShopperCharge.perKilometerTime3_32 / 10);
                    // The surcharge is read from the view at selection time, so a pick made before
                    // the store count arrives uses 0, and the count arriving later does not
                    // reprice until the next pick.
                    double distanceTimevalue = Double.parseDouble(AddTimetv.getText().toString());
                    double Time = startTime + distanceTime + distanceTimevalue;
                    // Under 60 minutes the time is shown as is; from 60, whole hours move into the
                    // prefix, so 75.0 prints as 1小时15.0分钟.
                    if (Time < 60)
                    {
                        PostTimetv.setText(String.valueOf(Time) + "分钟");
                    }
                    else if (Time >= 60 && Time < 120)
                    {
                        PostTimetv.setText("1小时" +String.valueOf((Time-60)) + "分钟");
                    }
                    else if (Time >= 120 && Time < 180)
                    {
                        PostTimetv.setText("2小时" +String.valueOf((Time-120)) + "分钟");
                    }
                    else if (Time >= 180 && Time < 240)
                    {
                        PostTimetv.setText("3小时" +String.valueOf((Time-180)) + "分钟");
                    }


                    // Price follows the same step rule with perKilometerPrice3_32, plus the
                    // surcharge from AddFeeTV; Fee then carries this sum instead of startPrice
                    // into the insurance step.
                    distancePrice = ((km - ShopperCharge.minDistance) / 0.1) * (ShopperCharge.perKilometerPrice3_32 / 10);
                    double distancePricevalue = Double.parseDouble(AddFeetv.getText().toString());
                    Fee = startPrice + distancePrice + distancePricevalue;
                    String Feestr = String.format("%.2f",Fee);
                    PostFeetv.setText(Feestr);
                }

                    // This runs for every distance, including the first entry; AmountSumTV must
                    // hold numeric text or parseDouble throws.
                    double AmountSumValue = Double.parseDouble(AmountSumtv.getText().toString());
                    if (IsInsureCB.isChecked() == true)
                    {
                        // Insurance is insureRate times the order amount, raised to minInsure when
                        // it is not above it, so a tie charges minInsure. FeeTotal adds the
                        // insurance to the fee, and PayTotal adds the order amount on top.
                        double InsurePrice = ShopperCharge.insureRate * AmountSumValue;

                        if (InsurePrice > ShopperCharge.minInsure)
                        {
                            Insuretv.setText(String.format("%.2f",InsurePrice));

                            double TotalCost = Fee + InsurePrice;
                            FeeTotaltv.setText(String.format("%.2f",TotalCost));
                            PayTotaltv.setText(String.format("%.2f",TotalCost + AmountSumValue));
                        }
                        else
                        {
                            Insuretv.setText(String.format("%.2f",ShopperCharge.minInsure));

                            double TotalCost = Fee + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f",TotalCost));
                            PayTotaltv.setText(String.format("%.2f",TotalCost + AmountSumValue));
                        }
                    }
                    else
                    {
                        // Without insurance, FeeTotal is the fee alone and PayTotal is the fee
                        // plus the order amount.
                        Insuretv.setText("0");

                        FeeTotaltv.setText(String.format("%.2f",Fee));
                        PayTotaltv.setText(String.format("%.2f",Fee + AmountSumValue));
                    }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //后台线程与消息处理
    Thread thread,thread1,thread2,thread3,thread4,thread5,thread6;
    /**
     * Each threadN field holds the latest worker for its step so later workers can join it; a step
     * never started leaves null, which awaitThreads skips. Each handlerN delivers one step's
     * result on the main thread.
     */
    Handler handler,handler1,handler2,handler3,handler4,handler5,handler6;

    //以下是距离计算
    public String ComputeDistance(String oLongitude,String oLatitude,String pLongitude,String pLatitude)
    {
        // Flat distance between two coordinate pairs given as strings. Any empty input gives "0".
        // The text "null" in any input also gives "0".
        String Result;
        if(oLongitude.equals("")||
                oLatitude.equals("")||
                pLongitude.equals("")||
                pLatitude.equals("")||
                oLongitude.equals("null")||
                oLatitude.equals("null")||
                pLongitude.equals("null")||
                pLatitude.equals("null")){
            Result = "0";
        }
        else {
            // Treats the pairs as planar coordinates: the squared differences are summed and
            // square-rooted. Inputs parse as float before widening to double, so small differences
            // lose precision; non-numeric text throws NumberFormatException.
            double a = (Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude))
                    * (Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude));
            double b = (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude))
                    * (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude));
            double distance = Math.sqrt(a + b);
            // The straight-line value is divided by 9.14225E-6 and then by 1000; for differences
            // of 3 and 4, the value before this scaling is 5.
            double distance2 = distance / 9.14225E-6 / 1000;
            // Locale.ROOT keeps a dot as the decimal separator, which Double.parseDouble in
            // handler6 needs whatever the device locale.
            Result = String.format(Locale.ROOT, "%.2f",distance2);
        }
        return Result;
    }

    //公里数填充
    public void FillDistanceData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Entries run upward from minDistance in 0.1 steps while below maxDistance3. Repeated
        // addition drifts slightly, but each label is rounded to one decimal, as in 1.0, 1.1, 1.2.
        // If minDistance is not below maxDistance3 the list is empty.
        double i = ShopperCharge.minDistance;
        while(i < ShopperCharge.maxDistance3)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // Locale.ROOT gives a dot separator so that the listener's Double.parseDouble accepts
            // the label.
            map.put("ID", String.format(Locale.ROOT, "%.1f",i));
            map.put("Name",  "公里");
            list.add(map);
            i = i + 0.1;
        }

        // The "ID" and "Name" keys are paired with itemsTitle and itemsText of the row layout, so
        // each row shows the number and the unit.
        SpinnerAdapter adapter = new SpinnerAdapter(this, list,
                R.layout.global_spinner_items,
                new String[] { "ID", "Name"}, new int[] {R.id.itemsTitle, R.id.itemsText});

        // 为公里数下拉框设置 Adapter
        Spinner spinner = findViewById(R.id.DistanceSP);
        spinner.setAdapter(adapter);
    }

    /**
     * Joins each non-null thread in turn, blocking the calling worker until all have ended. An
     * InterruptedException leaves the loop early and reaches the caller's catch, which prints it
     * and goes on to fetch anyway.
     */
    private void awaitThreads(Thread... threads) throws InterruptedException {
        for (Thread t : threads) {
            if (t != null) {
                t.join();
            }
        }
    }

    //以下是1号店铺经纬度获取
    private void GetStoreLocation1(String CombineNumber) {
        // Each location fetch runs on its own worker after its own delay: 1 s for store 1 up to 5
        // s for the address. Each also waits for the earlier workers to finish, which orders the
        // handlers that read earlier stores' coordinates.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    // sleep is static, so this pauses the worker that is running, whichever thread
                    // the field refers to.
                    thread1.sleep(1000);//延迟1s
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Elements 0, 1 and 2 of the reply are taken as name, longitude and latitude; a
                // null reply posts nothing and leaves store 1's views unchanged.
                String[] Location1 = turn.ReturnData("GetStoreLocationByCombineNumber1/"+CombineNumber);

                if (Location1!=null)
                {
                    Message msg = handler1.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName1", Location1[0]);
                    bundle.putString("oLongitude1", Location1[1]);
                    bundle.putString("oLatitude1", Location1[2]);
                    msg.setData(bundle);
                    handler1.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread1.start();
    }

    //以下是2号店铺经纬度获取
    private void GetStoreLocation2(String CombineNumber) {
        thread2 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread2.sleep(2000);//延迟2s
                    // Joining thread1 means store 1's message is already in the main queue, which
                    // delivers it to handler1 before handler2 gets this one.
                    awaitThreads(thread1);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String[] Location2 = turn.ReturnData("GetStoreLocationByCombineNumber2/"+CombineNumber);

                if (Location2!=null)
                {
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName2", Location2[0]);
                    bundle.putString("oLongitude2", Location2[1]);
                    bundle.putString("oLatitude2", Location2[2]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread2.start();
    }

    //以下是3号店铺经纬度获取
    private void GetStoreLocation3(String CombineNumber) {
        thread3 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread3.sleep(3000);//延迟3s
                    // Joins thread2, which itself joined thread1, so handlers 1 to 3 run in that
                    // order.
                    awaitThreads(thread2);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String[] Location3 = turn.ReturnData("GetStoreLocationByCombineNumber3/"+CombineNumber);

                if (Location3!=null)
                {
                    Message msg = handler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName3", Location3[0]);
                    bundle.putString("oLongitude3", Location3[1]);
                    bundle.putString("oLatitude3", Location3[2]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread3.start();
    }

    //以下是4号店铺经纬度获取
    private void GetStoreLocation4(String CombineNumber) {
        thread4 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread4.sleep(4000);//延迟4s
                    // Joins thread3, which completes the chain through all four stores.
                    awaitThreads(thread3);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String[] Location4 = turn.ReturnData("GetStoreLocationByCombineNumber4/"+CombineNumber);

                if (Location4!=null)
                {
                    Message msg = handler4.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName4", Location4[0]);
                    bundle.putString("oLongitude4", Location4[1]);
                    bundle.putString("oLatitude4", Location4[2]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread4.start();
    }

    //以下是配送地址经纬度获取
    private void GetPostLocation(String CombineNumber)
    {
        thread5 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread5.sleep(5000);//延迟5s
                    // Joins every store worker; fields for stores beyond the count are null and
                    // skipped. With 2 stores, thread1 and thread2 are joined, so handler5 sees
                    // both stores' coordinates.
                    awaitThreads(thread1, thread2, thread3, thread4);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Elements 0, 1 and 2 are the address name, longitude and latitude, sent under the
                // keys that handler5 reads.
                String[] PostLocation = turn.ReturnData("GetPostLocationByCombineNumber/"+CombineNumber);

                if (PostLocation!=null)
                {
                    Message msg = handler5.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PostName", PostLocation[0]);
                    bundle.putString("Longitude", PostLocation[1]);
                    bundle.putString("Latitude", PostLocation[2]);
                    msg.setData(bundle);
                    handler5.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread5.start();
    }

    //以下是店铺数量读取
    private void GetStoreCount(String CombineNumber){
        thread6 = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread6.sleep(6000);//延迟6s
                    // Reads the same count endpoint a second time; this reply goes to handler6,
                    // which computes the distance totals, while the first went to handler and
                    // started the fetches.
                    awaitThreads(thread5);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String[] StoreCount = turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);

                if (StoreCount!=null)
                {
                    Message msg = handler6.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreCount", StoreCount[0]);
                    msg.setData(bundle);
                    handler6.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();

            }

        });
        thread6.start();
    }

    /**
     * Inflates app_menu into the options menu; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu together with this activity; returning true marks the
        // selection as handled here.
        AppMenu ShowMenu = new AppMenu();
        ShowMenu.ShowMenu(CourierStandardPostFee32_32.this,item);
        return true;
    }

}
