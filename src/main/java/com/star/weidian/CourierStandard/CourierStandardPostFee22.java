/*
 * Lets a courier see a delivery and price it by distance, using the ShopperCharge rates whose
 * names end in 3_22. onCreate copies the intent extras into text views. A worker thread then looks
 * up the order and delivery coordinates for the delivery number and passes them to a main-thread
 * handler, which shows them together with the distance from ComputeDistance. FillDistanceData
 * fills the spinner in 0.1 km steps, and choosing an item recomputes delivery time, delivery fee,
 * insurance, fee total and payable total. The ButterKnife binding must set mTopBar before
 * initTopBar adds the back and courier-center buttons.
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

public class CourierStandardPostFee22 extends Activity {

    /**
     * Bound to the main thread's Looper because it is built in onCreate. The worker hands the
     * fetched coordinates over through it.
     */
    Handler handler;
    /**
     * Only assigned when the network check passes; the thread is never kept or joined after it
     * starts.
     */
    Thread thread;

    /**
     * Filled by ButterKnife.bind, so initTopBar would fail if it were called before the bind.
     */
    QMUITopBarLayout mTopBar;


    /**
     * 初始化Topbar
     */
    private void initTopBar() {
        // The left button finishes this activity. The right button starts ReturnCourierCenter
        // while leaving this screen on the back stack.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("标准配送距离22");


        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierStandardPostFee22.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 计算距离公里数
     */
    public String ComputeDistance(String oLongitude, String oLatitude, String pLongitude, String pLatitude) {
        // Any empty coordinate short-circuits to "0", which is the case before the handler has
        // received data. The values are parsed as float, and non-numeric text throws
        // NumberFormatException.
        String distance = "0";
        if (!oLongitude.equals("") && !oLatitude.equals("") && !pLongitude.equals("") && !pLatitude.equals("")) {
            double lon = (Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude)) * (Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude));
            double lat = (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude)) * (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude));
            double s = lon + lat;
            // The root of the summed squared differences is divided by the constant and then by
            // 1000. For example, differences of 0.006 and 0.008 give a root of 0.01, then ≈ 1093.8
            // and 1.09 after formatting.
            distance = String.format("%.2f", Math.sqrt(s) / 0.00000914225 / 1000);
        }
        return distance;
    }

    /**
     * 填充配送距离下拉列表数据
     */
    public void FillDistanceData() {

        // Builds the spinner rows from ShopperCharge.minDistance in 0.1 km increments, stopping
        // before ShopperCharge.maxDistance3. "ID" holds the number and "Name" holds the unit text.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (double i = ShopperCharge.minDistance; i < ShopperCharge.maxDistance3; i += 0.1) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            // The US locale forces a dot decimal separator so that Double.parseDouble can read the
            // label back. One-decimal formatting masks the floating-point drift from the repeated
            // += 0.1.
            listItem.put("ID", String.format(Locale.US, "%.1f", i));
            listItem.put("Name", "公里");
            listItems.add(listItem);
        }
        SpinnerAdapter sa = new SpinnerAdapter(this,
                listItems,
                R.layout.global_spinner_items,
                new String[]{"ID", "Name"},
                new int[]{R.id.itemsTitle, R.id.itemsText});

        // Only valid after setContentView, since the spinner is looked up in the content view.
        Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        sp.setAdapter(sa);
    }


    /**
     * ButterKnife.bind must precede initTopBar, and setContentView must precede the findViewById
     * calls. The intent's extras are required, since they are used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View layout = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee22, null);
        ButterKnife.bind(this, layout);

        initTopBar();

        setContentView(layout);

        //判断用户登录是否过期
        LoginVerify loginVerify = new LoginVerify();
        // The login expiry check is delegated to LoginVerify once the layout is visible.
        loginVerify.CourierLoginVerify(this);

        Bundle bundle = getIntent().getExtras();
        String toolType = bundle.getString("ToolType");
        String toolID = bundle.getString("ToolID");
        String postTool = bundle.getString("PostTool");
        String toolDetail = bundle.getString("ToolDetail");

        TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
        TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
        TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        TextView ToolDetailtv = (TextView) findViewById(R.id.ToolDetailTV);

        ToolTypetv.setText(toolType);
        ToolIDtv.setText(toolID);
        PostTooltv.setText(postTool);
        ToolDetailtv.setText(toolDetail);

        String PostNumber = bundle.getString("PostNumber");
        // This value is later parsed as a double from AmountTotaltv, so the caller must pass a
        // numeric string.
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);

        PostNumbertv.setText(PostNumber);
        AmountTotaltv.setText(AmountTotal);
        WeightTotaltv.setText(WeightTotal);

        TextView OrderLongitudetv = (TextView) findViewById(R.id.OrderLongitudeTV);
        TextView OrderLatitudetv = (TextView) findViewById(R.id.OrderLatitudeTV);

        TextView PostLongitudetv = (TextView) findViewById(R.id.PostLongitudeTV);
        TextView PostLatitudetv = (TextView) findViewById(R.id.PostLatitudeTV);

        TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);

        // Runs on the main thread; it shows the four received coordinates and then the distance
        // computed from them.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderLongitudetv.setText(msg.getData().getString("oLongitude"));
                OrderLatitudetv.setText(msg.getData().getString("oLatitude"));

                PostLongitudetv.setText(msg.getData().getString("Longitude"));
                PostLatitudetv.setText(msg.getData().getString("Latitude"));

                // Values are taken back from the views. Absent keys turn into empty text, which
                // ComputeDistance answers with "0".
                String oLongitude = OrderLongitudetv.getText().toString();
                String oLatitude = OrderLatitudetv.getText().toString();
                String pLongitude = PostLongitudetv.getText().toString();
                String pLatitude = PostLatitudetv.getText().toString();

                Distancetv.setText(ComputeDistance(oLongitude, oLatitude, pLongitude, pLatitude));

            }
        };


        //根据配送单号获取订单与配送位置
        if (new GetNetState().IsConnected(this)) {
            //网络连接正常
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare() gives this worker thread its own Looper. It is quit before loop()
                    // at the end, so loop() returns and the thread ends.
                    Looper.prepare();

                    // Network lookup by delivery number, done on this worker. When it returns
                    // null, no message goes out and the views keep their layout values. Otherwise
                    // the first four entries are read by index.
                    String[] postLocations = new DataReturn().ReturnData("SelectPostLocationByPostNumber/" + PostNumber);

                    if (postLocations != null) {

                        // The message is taken from the handler's pool, so it is delivered to
                        // handleMessage on the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("oLongitude", postLocations[0]);
                        data.putString("oLatitude", postLocations[1]);
                        data.putString("Longitude", postLocations[2]);
                        data.putString("Latitude", postLocations[3]);
                        msg.setData(data);

                        handler.sendMessage(msg);
                    }

                    // quit() discards anything still queued on this worker's own Looper; the
                    // fetched data does not pass through it, since it was sent to the main-thread
                    // handler.
                    Looper.myLooper().quit();
                    Looper.loop();

                }

            });

            thread.start();

        } else {
            //网络连接不可用
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        //填充配送距离下拉列表数据
        FillDistanceData();

        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);


        CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);
        // Insurance is preselected. Changing the box alone leaves the totals as they are until
        // another distance is selected.
        IsInsureCB.setChecked(true);

        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);


        //选择配送距离后计算配送时间与费用
        final Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        // The spinner fires this listener for its initial selection after layout, so the totals
        // appear for the first distance straight away.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //获得选中项的Map对象
                Map<String, Object> map = (Map<String, Object>) sp.getItemAtPosition(arg2);
                // The label text from FillDistanceData is turned back into a number, e.g. "4.2"
                // gives 4.2.
                double distance = Double.parseDouble(map.get("ID").toString());
                PostDistancetv.setText(String.valueOf(distance) + "公里");

                double startTime = ShopperCharge.startTime3_22;
                double startPrice = ShopperCharge.startPrice3_22;
                double priceTotal = startPrice;

                //如果距离等于起送的最低公里数
                if (distance == ShopperCharge.minDistance) {
                    // The minimum distance is the first item and is charged only the base time and
                    // base price, which priceTotal already holds.
                    PostTimetv.setText(String.valueOf(startTime) + "分钟");
                    PostFeetv.setText(String.valueOf(startPrice));
                } else {

                    //多出的距离信息
                    distance = distance - ShopperCharge.minDistance;
                    //按0.1公里计算，多出的距离有多少个0.1公里
                    double multiple = distance / 0.1;
                    // The extra distance is divided into 0.1 km steps, each adding a tenth of the
                    // per-kilometre time. With a minimum of 3 and a selection of 3.5, about 5
                    // steps at 12 minutes per km add 6 minutes to the start time.
                    double timeTotal = startTime + multiple * (ShopperCharge.perKilometerTime3_22/10.0);

                    // Minutes are converted by range, e.g. 130 becomes "2小时10.0分钟". The minutes
                    // part keeps the decimal that String.valueOf adds.
                    if (timeTotal < 60) {
                        PostTimetv.setText(String.valueOf(timeTotal) + "分钟");
                    } else if (timeTotal >=60 && timeTotal <120) {
                        PostTimetv.setText("1小时" + String.valueOf(timeTotal-60) + "分钟");
                    } else if (timeTotal >=120 && timeTotal <180) {
                        PostTimetv.setText("2小时" + String.valueOf(timeTotal-120) + "分钟");
                    }  else if (timeTotal >=180 && timeTotal <240) {
                        PostTimetv.setText("3小时" + String.valueOf(timeTotal-180) + "分钟");
                    }

                    // The price follows the same steps. A start price of 6 and a per-km price of 3
                    // over 5 steps give 6 + 5 × 0.3 = 7.50.
                    priceTotal =  startPrice + multiple * (ShopperCharge.perKilometerPrice3_22/10.0);

                    PostFeetv.setText(String.format("%.2f", priceTotal));
                }

                    // Parsed from the text set from the AmountTotal extra; empty or non-numeric
                    // text throws here.
                    double amountTotal = Double.parseDouble(AmountTotaltv.getText().toString());

                    double insure = 0;

                    if (IsInsureCB.isChecked()) {
                        // Proportional insurance is used only when it exceeds minInsure; otherwise
                        // minInsure is charged. A rate of 0.005 on 2000 gives 10, which is charged
                        // as is when the minimum is lower.
                        insure = amountTotal * ShopperCharge.insureRate;

                        if (insure > ShopperCharge.minInsure) {
                            Insuretv.setText(String.format("%.2f", insure));

                            //再加上配送费和保价费
                            priceTotal = priceTotal + insure;
                            FeeTotaltv.setText(String.format("%.2f", priceTotal));

                            //最后加上商品金额得出总费用，支付费用
                            PayTotaltv.setText(String.format("%.2f", priceTotal + amountTotal));

                        } else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));

                            //再加上配送费和保价费
                            priceTotal = priceTotal + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", priceTotal));

                            //最后加上商品金额得出总费用，支付费用
                            PayTotaltv.setText(String.format("%.2f", priceTotal + amountTotal));
                        }
                    } else {
                        // With the box unchecked, insurance shows "0" and the fee total equals the
                        // delivery price.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f", priceTotal));

                        //最后加上商品金额得出总费用，支付费用
                        PayTotaltv.setText(String.format("%.2f", priceTotal + amountTotal));
                    }
            }

            // No action; the last computed values stay on screen.
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }


    /**
     * Builds the menu from app_menu; the true return value makes it displayable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Menu handling is left to AppMenu.ShowMenu for every item, and the selection is always
     * reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(CourierStandardPostFee22.this, item);

        return true;
    }


}
