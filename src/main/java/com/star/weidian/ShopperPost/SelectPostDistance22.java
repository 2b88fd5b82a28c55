/*
 * Lets a shopper pick a delivery distance for an order and its delivery tool, shows the resulting
 * time, fee, insurance and totals, and sends the change to the server. onCreate reads the tool and
 * order details from the Intent extras. A worker thread then fetches the order and tool
 * coordinates by post number and hands them to a main-thread Handler, which shows them with an
 * estimated straight-line distance. The spinner listener recomputes every charge from the picked
 * distance and the ShopperCharge rates, and the insurance checkbox reruns that listener. The
 * confirm button submits the displayed values on another worker thread, whose Looper onDestroy
 * quits.
 */
package com.star.weidian.ShopperPost;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyGoodsPostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no pricing state of its own: every figure lives in a TextView, and the confirm button
 * reads them back from there.
 */
public class SelectPostDistance22 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set in onDestroy and read by the submit worker, so that worker does not enter Looper.loop()
     * after the screen is gone; volatile because the two run on different threads.
     */
    private volatile boolean destroyed;

    /**
     * Holds whichever worker was started last: first the coordinate fetch from onCreate, then each
     * submit.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so its messages are handled there and may update
     * views.
     */
    Handler handler;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so initTopBar must run after
     * binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /*
     * 标题栏
     */
    private void initTopBar() {
        // The left logo button closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPostDistance22.this.finish();
            }
        });

        mTopBar.setTitle("选择配送距离22");

        // The right overflow button opens ReturnCenter on top of this screen without finishing it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPostDistance22.this, ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 计算两地距离估值（公里）
     * @param oLongitude 订单所在地经纬度
     * @param oLatitude
     * @param postLongitude 当前配送工具经纬度
     * @param postLatitude
     * @return 距离（保留两位小数），任一坐标为空时返回"0"
     */
    public String ComputeDistance(String oLongitude,String oLatitude,String postLongitude,String postLatitude) {
        String str;

        // Any empty coordinate yields "0" without parsing. The callers pass TextView text, which
        // is never null, but a non-numeric value makes Float.parseFloat throw
        // NumberFormatException.
        if (oLongitude.equals("") || oLatitude.equals("") || postLongitude.equals("")
                || postLatitude.equals("")) {
            str = "0";
        }
        else {
            // Takes the Euclidean length of the raw longitude and latitude differences, divides it
            // by 9.14225E-6 and then by 1000, and rounds to two decimals; e.g. a longitude
            // difference of 0.001 with equal latitudes gives 0.001 / 9.14225E-6 ≈ 109.38, then /
            // 1000 → "0.11".
            str = String.format("%.2f", Math.sqrt((double) ((Float.parseFloat(oLongitude) - Float.parseFloat(postLongitude))*
                    (Float.parseFloat(oLongitude) - Float.parseFloat(postLongitude))) +
                    (Float.parseFloat(oLatitude) - Float.parseFloat(postLatitude))*
                            (Float.parseFloat(oLatitude) - Float.parseFloat(postLatitude))) / 9.14225E-6 / 1000.0);
        }

        return str;
    }

    /**
     * 向Spinner中填充距离
     */
    public void FillDistanceData() {
        // Each row map carries the distance text under "ID" and the unit label under "Name"; the
        // spinner listener parses "ID" back into a double.
        List<Map<String,Object>> list = new ArrayList<>();

        // Steps by 0.1 from ShopperCharge.minDistance up to, but not including, maxDistance3; the
        // first row is the minimum, which the listener prices at the start rate.
        for (double i=ShopperCharge.minDistance; i<ShopperCharge.maxDistance3; i=i+0.1) {
            Map<String, Object> map = new HashMap<>();
            // Rounded to one decimal so the error that builds up from repeated +0.1 does not show,
            // e.g. 3.0000000000000004 displays as "3.0".
            map.put("ID", String.format("%.1f",i));
            map.put("Name","公里");
            list.add(map);
        }

        // Binds ID to itemsTitle and Name to itemsText in each global_spinner_items row.
        SpinnerAdapter adapter = new SpinnerAdapter(this,list,R.layout.global_spinner_items,new String[]{"ID","Name"},
                new int[]{R.id.itemsTitle,R.id.itemsText});
        // findViewById needs the content view, so this method must be called after setContentView.
        Spinner spinner = (Spinner) findViewById(R.id.DistanceSP);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(SelectPostDistance22.this);

        // Inflated by hand so ButterKnife can bind mTopBar and initTopBar can set it up before the
        // view becomes the content view.
        View mView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_distance22, null);
        ButterKnife.bind(this, mView);

        initTopBar();

        setContentView(mView);

        //登录界面验证
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(this);

        //配送工具信息
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null: the launching Intent has to carry these keys, and a
        // missing key just shows as empty text. AmountTotal must be numeric, because the charge
        // calculation parses it.
        final String ToolType = bundle.getString("ToolType");
        final String ToolID = bundle.getString("ToolID");
        final String PostTool = bundle.getString("PostTool");
        final String ToolDetail = bundle.getString("ToolDetail");
        TextView ToolTypeTV = (TextView) findViewById(R.id.ToolTypeTV);
        TextView ToolIDTV = (TextView) findViewById(R.id.ToolIDTV);
        TextView PostToolTV = (TextView) findViewById(R.id.PostToolTV);
        TextView ToolDetailTV = (TextView) findViewById(R.id.ToolDetailTV);
        ToolTypeTV.setText(ToolType);
        ToolIDTV.setText(ToolID);
        PostToolTV.setText(PostTool);
        ToolDetailTV.setText(ToolDetail);
        //订单信息
        final String PostNumber = bundle.getString("PostNumber");
        final String AmountTotal = bundle.getString("AmountTotal");
        final String WeightTotal = bundle.getString("WeightTotal");
        TextView PostNumberTV = (TextView) findViewById(R.id.PostNumberTV);
        // Final so the spinner listener can read the order amount back from it when it prices
        // insurance and totals.
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        PostNumberTV.setText(PostNumber);
        AmountTotaltv.setText(AmountTotal);
        WeightTotaltv.setText(WeightTotal);
        final TextView OrderLongitudetv = (TextView) findViewById(R.id.OrderLongitudeTV);
        final TextView OrderLatitudetv = (TextView) findViewById(R.id.OrderLatitudeTV);
        final TextView PostLongitudetv = (TextView) findViewById(R.id.PostLongitudeTV);
        final TextView PostLatitudetv = (TextView) findViewById(R.id.PostLatitudeTV);
        final TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);

        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderLongitudetv.setText(msg.getData().getString("oLongitude"));
                OrderLatitudetv.setText(msg.getData().getString("oLatitude"));
                PostLongitudetv.setText(msg.getData().getString("Longitude"));
                PostLatitudetv.setText(msg.getData().getString("Latitude"));

                //计算两地距离（公里）
                String oLongitude = OrderLongitudetv.getText().toString();
                String oLatitude = OrderLatitudetv.getText().toString();
                String postLongitude = PostLongitudetv.getText().toString();
                String postLatitude = PostLatitudetv.getText().toString();
                String Distance = ComputeDistance(oLongitude,oLatitude,postLongitude,postLatitude);
                Distancetv.setText(Distance);
            }
        };

        //根据订单编号选择配送工具地址
        if (new GetNetState().IsConnected(this)) {
            // Network work runs off the main thread; the results reach the views only through
            // handler.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    //根据订单编号选择配送工具地址
                    DataReturn dr = new DataReturn();
                    // Result order is order longitude, order latitude, tool longitude, tool
                    // latitude; a null result or one with fewer than four entries leaves the
                    // coordinate and distance fields unchanged.
                    String[] result = dr.ReturnData("SelectPostLocationByPostNumber/" + PostNumber);
                    if (result != null && result.length > 3) {
                        Message msg = handler.obtainMessage();
                        Bundle bd = new Bundle();
                        bd.putString("oLongitude",result[0]);
                        bd.putString("oLatitude",result[1]);
                        bd.putString("Longitude",result[2]);
                        bd.putString("Latitude",result[3]);
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }

                    // Quitting before loop() makes loop() return at once, so the worker ends
                    // instead of blocking.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            // When offline no coordinates are fetched, but the spinner and pricing below are still
            // set up.
            Toast.makeText(SelectPostDistance22.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //向Spinner中填充距离
        FillDistanceData();
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);
        // Checked before its listener is attached further down, so this does not trigger a
        // recomputation; insurance starts out included.
        IsInsureCB.setChecked(true);
        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        final Spinner distanceSpinner = (Spinner) findViewById(R.id.DistanceSP);
        // Rewrites distance, time, fee, insurance and totals into their TextViews from the picked
        // row; the Spinner normally reports its initial selection after layout, so these fields
        // fill without user input.
        final Spinner.OnItemSelectedListener distanceListener = new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because FillDistanceData fills the adapter with Map rows.
                Map<String, Object> map = (Map<String, Object>)distanceSpinner.getItemAtPosition(position);
                double distance = Double.parseDouble(map.get("ID").toString());    //选择的配送距离
                PostDistancetv.setText(String.valueOf(distance) + "公里");

                //计算配送所需时间和费用（距离在最低配送距离以内，按最低价格收取）
                double time;
                double price;
                double t = ShopperCharge.startTime3_22;
                double p = ShopperCharge.startPrice3_22;
                // The minimum-distance row charges only the start time and price, and its fee is
                // shown unformatted, unlike the two-decimal fee below.
                if (distance == ShopperCharge.minDistance) {
                    time = t;
                    price = p;
                    PostTimetv.setText(String.valueOf(time) + "分钟");
                    PostFeetv.setText(String.valueOf(price));
                }
                else {
                    // Counts the 0.1 km steps beyond the minimum, and the per-kilometre rates are
                    // divided by 10 to charge per step; e.g. a minimum of 3.0 and a pick of 3.5
                    // give about 5 steps, so time = start + 5 × perKilometerTime3_22 / 10, which
                    // is half the per-kilometre time.
                    double detal = (distance - ShopperCharge.minDistance) / 0.1;
                    time = t + detal * (ShopperCharge.perKilometerTime3_22/10.0);
                    // Under 60 minutes is shown in minutes, and 60 to 239 as whole hours plus the
                    // remaining minutes; at 240 or more no branch sets the text, so the previous
                    // time stays on screen.
                    if (time < 60) {
                        PostTimetv.setText(String.valueOf(time) + "分钟");
                    }
                    else if (time >= 60 && time < 120) {
                        PostTimetv.setText("1小时" + String.valueOf(time-60.0) + "分钟");
                    }
                    else if (time >= 120 && time < 180) {
                        PostTimetv.setText("2小时" + String.valueOf(time-120.0) + "分钟");
                    }
                    else if (time >= 180 && time < 240) {
                        PostTimetv.setText("3小时" + String.valueOf(time-180.0) + "分钟");
                    }

                    // Uses the same step count as the time, at perKilometerPrice3_22 / 10 per
                    // step.
                    price = p + detal * (ShopperCharge.perKilometerPrice3_22/10.0);
                    PostFeetv.setText(String.format("%.2f", price));
                }

                    double feetotal;
                    double payTotal;
                    //计算是否需要保险以及保险费,付款总额
                    double amount = Double.parseDouble(AmountTotaltv.getText().toString());
                    if (IsInsureCB.isChecked()) {
                        // Insurance is insureRate times the amount, with minInsure as a floor: a
                        // product at or below minInsure is replaced by minInsure.
                        double insure = ShopperCharge.insureRate * amount;
                        if (insure > ShopperCharge.minInsure) {
                            Insuretv.setText(String.format("%.2f", insure));
                            feetotal = price + insure;
                            FeeTotaltv.setText(String.format("%.2f", feetotal));
                            // The pay total is the order amount plus all fees, insurance included.
                            payTotal = feetotal + amount;
                            PayTotaltv.setText(String.format("%.2f", payTotal));
                        }
                        else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            feetotal = price + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", feetotal));
                            payTotal = feetotal + amount;
                            PayTotaltv.setText(String.format("%.2f", payTotal));
                        }
                    }
                    else {
                        // Without insurance the fee total equals the delivery price.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f", price));
                        payTotal = price + amount;
                        PayTotaltv.setText(String.format("%.2f", payTotal));
                    }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        };
        distanceSpinner.setOnItemSelectedListener(distanceListener);
        //保价勾选改变时，按所选距离重算保费与总计
        IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reruns the spinner calculation for the current row; a null view is passed
                // because the listener never uses it.
                distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
            }
        });

        //确认距离
        final Button ConfirmButton = (Button) findViewById(R.id.ConfirmDistanceBT);
        ConfirmButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Submits exactly the last computed texts shown on screen.
                final String PostDistance = PostDistancetv.getText().toString();
                final String PostTime = PostTimetv.getText().toString();
                final String PostFee = PostFeetv.getText().toString();
                final String Insure = Insuretv.getText().toString();
                final String FeeTotal = FeeTotaltv.getText().toString();
                final String PayTotal = PayTotaltv.getText().toString();

                // Empty texts mean no distance has been priced yet, e.g. before the spinner
                // reported a selection.
                if (PostDistance.equals("") || PostTime.equals("") || PostFee.equals("")) {
                    Toast.makeText(SelectPostDistance22.this,"请您选择配送距离!",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(SelectPostDistance22.this,"正在更改信息，请稍候...",Toast.LENGTH_SHORT).show();

                    // Blocks repeat submits while the request runs; it is made clickable again
                    // only on a failed result.
                    ConfirmButton.setClickable(false);

                    if (new GetNetState().IsConnected(SelectPostDistance22.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This worker shows Toasts, which need a Looper on the calling
                                // thread; the looper is stored so onDestroy can quit it.
                                Looper.prepare();
                                looper = Looper.myLooper();
                                DataSubmit ds = new DataSubmit();
                                // The checkbox picks between two request paths that differ only in
                                // their first segment; the other segments are the same
                                // slash-joined values.
                                if (IsInsureCB.isChecked()) {
                                    String request1 = "ChangePostToolByPostNumber1202108" + "/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail +
                                            "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String Result = ds.SubmitData(request1);
                                    // Only the exact string "OK" counts as success, which opens
                                    // MyGoodsPostInfo for the same post number without finishing
                                    // this screen.
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance22.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(SelectPostDistance22.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);     //记得put进去,不然没傳值喔
                                        startActivity(intent);  //切換畫面
                                    }
                                    else {
                                        Toast.makeText(SelectPostDistance22.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }
                                else {
                                    String request2 = "ChangePostToolByPostNumber0202108" + "/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail +
                                            "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String Result = ds.SubmitData(request2);
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance22.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(SelectPostDistance22.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);     //记得put进去,不然没傳值喔
                                        startActivity(intent);  //切換畫面
                                    }
                                    else {
                                        Toast.makeText(SelectPostDistance22.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }

                                // loop() keeps the worker alive so its Toasts can show, until
                                // onDestroy quits the looper; once the screen is destroyed, the
                                // worker skips the loop and ends.
                                if (!destroyed) Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else {
                        Toast.makeText(SelectPostDistance22.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands every item to AppMenu and reports it as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before quitting, so a worker that has not yet reached its loop skips it.
        destroyed = true;
        // Quitting makes a running submit worker's loop() return, so the thread ends.
        if (looper != null) looper.quit();
    }
}
