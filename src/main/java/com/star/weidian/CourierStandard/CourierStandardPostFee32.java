/*
 * Shows one delivery order's courier fee screen: it copies the order fields passed in the
 * launching Intent into text views, then fetches the order and post coordinates on a background
 * thread. The fetched coordinates come back through a main-thread Handler, which turns them into a
 * straight-line distance. A spinner of distances in 0.1 steps drives the time, fee, insurance and
 * payable totals, which are recomputed on every selection. The worker thread keeps its own Looper
 * running until onDestroy quits it.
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

public class CourierStandardPostFee32 extends Activity {

    Thread thread;
    Handler handler;
    /**
     * The worker thread writes this and onDestroy reads it on the main thread, so volatile makes
     * the write visible there; it stays null if the network check fails or the thread has not
     * reached Looper.prepare yet.
     */
    volatile Looper workerLooper;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, since mTopBar is null until then; the left button closes
     * this screen and the right one opens ReturnCourierCenter.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("标准配送距离32");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierStandardPostFee32.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns "0" when any input is empty; otherwise it parses the strings as floats, takes the
     * Euclidean length of the coordinate difference, divides by the constant and then by 1000, and
     * formats to two decimals. A longitude gap of 0.01 with equal latitudes gives 0.01 /
     * 0.00000914225 ≈ 1093.8, then 1.09, so "1.09". Non-numeric text throws NumberFormatException.
     */
    public String ComputeDistance(String orderLongitude, String orderLatitude, String postLongitude, String postLatitude) {
        String returnstring = "0";
        if (orderLongitude.equals("") == false && orderLatitude.equals("") == false && postLongitude.equals("") == false && postLatitude.equals("") == false) {
            double bj = (double) ((Float.parseFloat(orderLongitude) - Float.parseFloat(postLongitude)) * (Float.parseFloat(orderLongitude) - Float.parseFloat(postLongitude))) + (Float.parseFloat(orderLatitude) - Float.parseFloat(postLatitude)) * (Float.parseFloat(orderLatitude) - Float.parseFloat(postLatitude));
            double jl = Math.sqrt(bj);
            double dis = jl / 0.0000091422499999999996;
            dis = dis / 1000;
            returnstring = String.format("%.2f", dis);
        }
        return returnstring;
    }

    /**
     * Builds one spinner row per 0.1 step from ShopperCharge.minDistance up to, but not including,
     * maxDistance3. Locale.US keeps '.' as the decimal mark, so onItemSelected can read the ID
     * back with Double.parseDouble. The one-decimal format also hides the rounding drift from
     * adding 0.1 repeatedly.
     */
    public void FillDistanceData() {
        List<Map<String, String>> hat = new ArrayList<>();
        double distance = 0.0;
        distance = ShopperCharge.minDistance;
        while (distance < ShopperCharge.maxDistance3) {
            Map<String, String> postFee = new HashMap<>();
            postFee.put("ID", String.format(Locale.US, "%.1f", distance));
            postFee.put("Name", "公里");
            hat.add(postFee);
            distance += 0.1;
        }
        SpinnerAdapter hatAd = new SpinnerAdapter(this, hat, R.layout.global_spinner_items,
                new String[]{"ID", "Name"},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner sp = findViewById(R.id.DistanceSP);
        sp.setAdapter(hatAd);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee32, null);
        // Binding the inflated root before setContentView lets initTopBar use mTopBar straight
        // away.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        new LoginVerify().CourierLoginVerify(this);
        // getExtras returns null when the Intent carries no extras, so the reads below depend on
        // the caller supplying them.
        Bundle bundle = getIntent().getExtras();//获取传过来的数据
        String toolType = bundle.getString("ToolType");
        String toolID = bundle.getString("ToolID");
        String postTool = bundle.getString("PostTool");
        String toolDetail = bundle.getString("ToolDetail");
        TextView toolTypetv = findViewById(R.id.ToolTypeTV);
        toolTypetv.setText(toolType);
        TextView toolIDtv = findViewById(R.id.ToolIDTV);
        toolIDtv.setText(toolID);
        TextView postToolTV = findViewById(R.id.PostToolTV);
        postToolTV.setText(postTool);
        TextView toolDetailTV = findViewById(R.id.ToolDetailTV);
        toolDetailTV.setText(toolDetail);

        final String PostNumber = bundle.getString("PostNumber");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");
        TextView PostNumbertv = findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);
        // Kept final because the spinner listener parses this view's text as the goods amount for
        // the insurance and payable totals.
        final TextView AmountTotaltv = findViewById(R.id.AmountTotalTV);
        AmountTotaltv.setText(AmountTotal);
        TextView WeightTotaltv = findViewById(R.id.WeightTotalTV);
        WeightTotaltv.setText(WeightTotal);

        final TextView OrderLongitudetv = findViewById(R.id.OrderLongitudeTV);
        final TextView OrderLatitudetv = findViewById(R.id.OrderLatitudeTV);

        final TextView PostLongitudetv = findViewById(R.id.PostLongitudeTV);
        final TextView PostLatitudetv = findViewById(R.id.PostLatitudeTV);

        final TextView Distancetv = findViewById(R.id.DistanceTV);

        // Created on the main thread with no Looper argument, so handleMessage runs on the UI
        // thread and may touch views. It writes the four coordinates, reads them back as text and
        // puts the computed distance into DistanceTV.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderLongitudetv.setText(msg.getData().getString("oLongitude"));
                OrderLatitudetv.setText(msg.getData().getString("oLatitude"));
                PostLongitudetv.setText(msg.getData().getString("Longitude"));
                PostLatitudetv.setText(msg.getData().getString("Latitude"));
                String orderLongitude = OrderLongitudetv.getText().toString();
                String orderLatitude = OrderLatitudetv.getText().toString();
                String postLongitude = PostLongitudetv.getText().toString();
                String postLatitude = PostLatitudetv.getText().toString();
                Distancetv.setText(ComputeDistance(orderLongitude, orderLatitude, postLongitude, postLatitude));
            }
        };

        if (new GetNetState().IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread needs its own Looper before Looper.loop; saving it lets onDestroy
                    // end the loop and the thread.
                    Looper.prepare();
                    workerLooper = Looper.myLooper();
                    DataReturn dataReturn = new DataReturn();
                    String times = "SelectPostLocationByPostNumber/" + PostNumber;
                    // Indexes 0 and 1 are read as the order's longitude and latitude, and 2 and 3
                    // as the post location's; when the result is null no message is sent and the
                    // coordinate views stay unchanged.
                    String mLocation[] = dataReturn.ReturnData(times);
                    if (mLocation != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("oLongitude", mLocation[0]);
                        bundle.putString("oLatitude", mLocation[1]);
                        bundle.putString("Longitude", mLocation[2]);
                        bundle.putString("Latitude", mLocation[3]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    // Blocks here until workerLooper.quit is called, keeping the thread alive
                    // after its single fetch.
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        FillDistanceData();
        final TextView PostDistancetv = findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = findViewById(R.id.PostFeeTV);

        final CheckBox IsInsureCB = findViewById(R.id.IsInsureCB);

        // Insurance starts checked. Ticking the box does not recompute anything by itself; the
        // totals change only on the next spinner selection.
        IsInsureCB.setChecked(true);
        final TextView Insuretv = findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = findViewById(R.id.PayTotalTV);

        final Spinner sp = findViewById(R.id.DistanceSP);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a map built by FillDistanceData, so "ID" holds the one-decimal
                // distance string.
                Map map = (Map) sp.getItemAtPosition(position);
                double selectP = Double.parseDouble(map.get("ID").toString());
                PostDistancetv.setText(String.valueOf(selectP)+"公里");

                double startTime = ShopperCharge.startTime3_32;
                double startPrice = ShopperCharge.startPrice3_32;
                double totalFee = startPrice;
                // At the minimum distance only the start time and start price are shown. The
                // insurance and total views are set below for every distance.
                if (selectP == ShopperCharge.minDistance) {
                    PostTimetv.setText(String.valueOf(startTime) + "分钟");
                    PostFeetv.setText(String.valueOf(startPrice));
                } else {
                    // Counts 0.1 steps above the minimum, and each step adds a tenth of the
                    // per-unit time and price. A selection 0.5 above minDistance gives add = 5, so
                    // five tenths of perKilometerTime3_32 and perKilometerPrice3_32 are added to
                    // the start values.
                    double add = (selectP - ShopperCharge.minDistance) / 0.1;
                    double addTime = add * (ShopperCharge.perKilometerTime3_32 / 10);
                    double totalTime = startTime + addTime;
                    // Times from 60 upward are split into an hour prefix plus the remaining
                    // minutes, so 75 shows as the one-hour prefix with 15.0 minutes; a total of
                    // 240 or more matches no branch and the view keeps its previous text.
                    if (totalTime < 60) {
                        PostTimetv.setText(String.valueOf(totalTime) + "分钟");
                    } else if (totalTime >= 60 && totalTime < 120) {
                        PostTimetv.setText("1小时" + String.valueOf(totalTime - 60) + "分钟");
                    } else if (totalTime >= 120 && totalTime < 180) {
                        PostTimetv.setText("2小时" + String.valueOf(totalTime - 120) + "分钟");
                    } else if (totalTime >= 180 && totalTime < 240) {
                        PostTimetv.setText("3小时" + String.valueOf(totalTime - 180) + "分钟");
                    }

                    double addFee = add * (ShopperCharge.perKilometerPrice3_32 / 10);
                    totalFee = startPrice + addFee;
                    String strFee = String.format("%.2f", totalFee);
                    PostFeetv.setText(strFee);
                }

                    // Depends on AmountTotalTV holding a number; empty or non-numeric text throws
                    // NumberFormatException inside the listener.
                    double Amouttotal = Double.parseDouble(AmountTotaltv.getText().toString());

                    // Insurance is amount × insureRate, raised to minInsure when it is not above
                    // that minimum. For example, an amount of 200 at rate 0.01 gives 2.00, which
                    // is used only if it exceeds minInsure. The fee total is the courier fee plus
                    // insurance, and the payable total also adds the goods amount.
                    if (IsInsureCB.isChecked()) {
                        double insuranceFee = Amouttotal * ShopperCharge.insureRate;
                        if (insuranceFee > ShopperCharge.minInsure) {
                            String strInsure = String.format("%.2f", insuranceFee);
                            Insuretv.setText(strInsure);
                            double payFee = totalFee + insuranceFee;
                            String strPfee = String.format("%.2f", payFee);
                            FeeTotaltv.setText(strPfee);
                            String strTotal = String.format("%.2f", payFee + Amouttotal);
                            PayTotaltv.setText(strTotal);
                        } else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            double payFee = totalFee + ShopperCharge.minInsure;
                            String strPfee = String.format("%.2f", payFee);
                            FeeTotaltv.setText(strPfee);
                            String strTotal = String.format("%.2f", payFee + Amouttotal);
                            PayTotaltv.setText(strTotal);
                        }
                    } else {
                        // Without insurance the fee total is just the courier fee, and the payable
                        // total is that fee plus the goods amount.
                        Insuretv.setText("0");
                        String strPfee = String.format("%.2f", totalFee);
                        FeeTotaltv.setText(strPfee);
                        String strTotal = String.format("%.2f", totalFee + Amouttotal);
                        PayTotaltv.setText(strTotal);
                    }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Quitting the worker's Looper lets its thread leave Looper.loop and end.
        if (workerLooper != null) {
            workerLooper.quit();
        }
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
        // Every menu item is handed to AppMenu, and returning true marks it handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
