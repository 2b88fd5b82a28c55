/*
 * Lets a shopper pick a delivery distance for an order whose delivery tool was chosen on an
 * earlier screen, then prices and submits that choice. onCreate shows the passed extras and starts
 * a worker that fetches coordinates. The main-thread handler writes those coordinates and a
 * straight-line distance. Picking a distance in the spinner computes the time, fee, insurance and
 * totals into text views, and the insurance checkbox re-runs that calculation. The confirm button
 * reads the views back, joins them into a URL path and sends it from a second worker, opening the
 * order's delivery info screen on success.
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

public class SelectPostDistance32 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set in onDestroy; the submit worker checks it just before entering its message loop, so it
     * skips the loop when the screen is already gone.
     */
    private volatile boolean destroyed;

    /**
     * Bound by ButterKnife from R.id.topbar through SelectPostDistance32_ViewBinding; it is null
     * until ButterKnife.bind runs in onCreate, so initTopBar must be called after that.
     */
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen, and the right overflow button opens ReturnCenter on
     * top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择配送距离32");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent Intent = new Intent(SelectPostDistance32.this, ReturnCenter.class);
                startActivity(Intent);
            }
        });
    }

    /**
     * Created in onCreate on the main thread, so its handleMessage runs there and may touch views;
     * the worker threads only post messages to it.
     */
    Handler handler;
    /**
     * Holds the most recent worker; the coordinate fetch and every confirm submission each
     * overwrite it.
     */
    Thread thread;
    /**
     * Returns the planar distance between two coordinate pairs, divided by 9.14225e-06 and by 1000
     * and formatted with two decimals, or "0" when any input is empty. Each string is parsed as a
     * float, so non-numeric text throws NumberFormatException. Example: differences of 0.03 and
     * 0.04 give sqrt(0.0009 + 0.0016) = 0.05, and 0.05 / 9.14225e-06 / 1000 is about 5.469, shown
     * as "5.47".
     */
    public String ComputeDistance(String oLongitude,String oLatitude,String pLongitude,String pLatitude){
        String Distance="0";
        if(!oLongitude.equals("")&&!oLatitude.equals("")&&!pLongitude.equals("")&&!pLatitude.equals("")){
            double Square1=(Float.parseFloat(oLongitude)-Float.parseFloat(pLongitude))*(Float.parseFloat(oLongitude)-Float.parseFloat(pLongitude));
            double Square2=(Float.parseFloat(oLatitude)-Float.parseFloat(pLatitude))*(Float.parseFloat(oLatitude)-Float.parseFloat(pLatitude));
            double Dis=Math.sqrt(Square1+Square2);
            //坐标差换算为公里
            Distance = String.format("%.2f", Dis/9.14225e-06/(double)1000);
        }
        return Distance;
    }

    /**
     * Fills the DistanceSP spinner with one row for each 0.1 step from ShopperCharge.minDistance
     * up to, but not including, maxDistance3; if min is not below max the list is empty. Each ID
     * is formatted to one decimal, so the drift from adding 0.1 over and over doesn't appear in
     * the labels, and the selection listener parses that label, not the raw double.
     */
    public void FillDistanceData() {
        List<Map<String, Object>> pointsList = new ArrayList<Map<String, Object>>();
        double ID = ShopperCharge.minDistance;
        while (ID<ShopperCharge.maxDistance3){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", String.format("%.1f", ID));
            map.put("Name", "公里");
            pointsList.add(map);
            ID+=0.1;
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
                SelectPostDistance32.this,
                pointsList,//数据源
                R.layout.global_spinner_items,//控件
                new String[]{"ID", "Name"},//空间数据
                new int[]{R.id.itemsTitle,R.id.itemsText}//控件排版样式
        );
        Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        sp.setAdapter(spinnerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_distance32, null);
        // ButterKnife must fill mTopBar before initTopBar uses it; the inflated view becomes the
        // content only afterwards.
        ButterKnife.bind(SelectPostDistance32.this, layoutView);
        initTopBar();
        setContentView(layoutView);

        //登录验证
        new LoginVerify().MemberLoginVerify(SelectPostDistance32.this);

        //获取参数
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with them; these four tool values are displayed here and later sent unchanged in the
        // submit URL.
        final String ToolType = bundle.getString("ToolType");
        final String ToolID = bundle.getString("ToolID");
        final String PostTool = bundle.getString("PostTool");
        final String ToolDetail = bundle.getString("ToolDetail");
        TextView ToolTypeTv = (TextView) findViewById(R.id.ToolTypeTV);
        TextView ToolIDTv = (TextView) findViewById(R.id.ToolIDTV);
        TextView PostToolTv = (TextView) findViewById(R.id.PostToolTV);
        TextView ToolDetailTv = (TextView) findViewById(R.id.ToolDetailTV);
        ToolTypeTv.setText(ToolType);
        ToolIDTv.setText(ToolID);
        PostToolTv.setText(PostTool);
        ToolDetailTv.setText(ToolDetail);

        final String PostNumber = bundle.getString("PostNumber");
        // The fee listener parses the text of AmountTotalTV as a number, so this extra must hold a
        // numeric string.
        final String AmountTotal = bundle.getString("AmountTotal");
        final String WeightTotal = bundle.getString("WeightTotal");
        TextView PostNumberTv = (TextView) findViewById(R.id.PostNumberTV);
        final TextView AmountTotalTv = (TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotalTv = (TextView) findViewById(R.id.WeightTotalTV);
        PostNumberTv.setText(PostNumber);
        AmountTotalTv.setText(AmountTotal);
        WeightTotalTv.setText(WeightTotal);

        //根据配送订单查询订单地址和配送地址
        final TextView OrderLongitudeTv = (TextView) findViewById(R.id.OrderLongitudeTV);
        final TextView OrderLatitudeTv = (TextView) findViewById(R.id.OrderLatitudeTV);
        final TextView PostLongitudeTv = (TextView) findViewById(R.id.PostLongitudeTV);
        final TextView PostLatitudeTv = (TextView) findViewById(R.id.PostLatitudeTV);
        final TextView DistanceTv =(TextView) findViewById(R.id.DistanceTV);
        //耗时的网络操作会导致主进程阻塞，此时需要Handler
        handler = new Handler() {
            // Takes the four coordinates the worker put in the message, writes them into the views
            // first and then computes the distance from the views' text; a missing key becomes
            // empty text, which makes the distance "0".
            public void handleMessage(Message m)
            {
                super.handleMessage(m);
                OrderLongitudeTv.setText(m.getData().getString("oLongitude"));
                OrderLatitudeTv.setText(m.getData().getString("oLatitude"));
                PostLongitudeTv.setText(m.getData().getString("Longitude"));
                PostLatitudeTv.setText(m.getData().getString("Latitude"));
                String Distance = ComputeDistance(OrderLongitudeTv.getText().toString(), OrderLatitudeTv.getText().toString(), PostLongitudeTv.getText().toString(), PostLatitudeTv.getText().toString());
                DistanceTv.setText(Distance);
            }
        };

        // Without a connection only a Toast appears; the coordinate and distance views keep their
        // layout text.
        if(new GetNetState().IsConnected(SelectPostDistance32.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This worker prepares its own Looper, and quits it right after sending, so
                    // the Looper.loop call at the end returns at once.
                    Looper.prepare();

                    //数据查询
                    DataReturn returnData = new DataReturn();
                    String url = "SelectPostLocationByPostNumber/" + PostNumber;
                    String[] ret = returnData.ReturnData(url);
                    // The reply must hold at least four values, in the order: order longitude,
                    // order latitude, delivery longitude, delivery latitude. With a null or
                    // shorter reply nothing is sent and the views stay as they are.
                    if (ret != null && ret.length > 3) {
                        Message m = handler.obtainMessage();
                        Bundle b = new Bundle();// 存放数据
                        b.putString("oLongitude", ret[0]);
                        b.putString("oLatitude", ret[1]);
                        b.putString("Longitude", ret[2]);
                        b.putString("Latitude", ret[3]);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(SelectPostDistance32.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // The spinner is filled before the listener is attached; the spinner then reports its
        // first row as selected after layout, which fills the fee views before any user pick.
        FillDistanceData();
        final TextView PostDistanceTv =(TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimeTv =(TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeeTv =(TextView) findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCb = (CheckBox) findViewById(R.id.IsInsureCB);
        // Insurance starts checked, so the first calculation includes a premium.
        IsInsureCb.setChecked(true);
        final TextView InsureTv =(TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotalTv =(TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotalTv =(TextView) findViewById(R.id.PayTotalTV);
        final Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        final AdapterView.OnItemSelectedListener distanceListener = new AdapterView.OnItemSelectedListener() {
            //            当选择框改变时 触发
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row map back and parses its one-decimal ID label as the distance in
                // kilometres.
                Map Rate = (Map)sp.getItemAtPosition(position);
                double Distance = Double.parseDouble(Rate.get("ID").toString());
                PostDistanceTv.setText(String.valueOf(Distance)+"公里");
                double Time = ShopperCharge.startTime3_32;
                double Price = ShopperCharge.startPrice3_32;
                // The first row's label is minDistance formatted to one decimal; when it parses
                // back to exactly minDistance, the start time and start price apply unchanged.
                if(Distance == ShopperCharge.minDistance){
                    PostTimeTv.setText(String.valueOf(Time)+"分钟");//必须转换为字符串
                    PostFeeTv.setText(String.valueOf(Price));//必须转换为字符串
                }
                else{
                    // Each 0.1 km past the minimum adds a tenth of perKilometerTime3_32, which
                    // comes to (Distance - minDistance) * perKilometerTime3_32. Example: with a
                    // minimum of 3 and a rate of 5 minutes, 4.5 km gives 15 steps * 0.5 = 7.5
                    // minutes on top of startTime3_32.
                    Time = Time + (((Distance-ShopperCharge.minDistance)/0.1)*(ShopperCharge.perKilometerTime3_32/10.0));
                    // From an hour on, the time is split into whole hours and the remaining
                    // minutes; for example, 75.0 is shown as "1小时15.0分钟".
                    if(Time < 60){
                        PostTimeTv.setText(String.valueOf(Time)+"分钟");//必须转换为字符串
                    }
                    else if(Time >=60 && Time < 120){
                        PostTimeTv.setText("1小时" + String.valueOf(Time-60)+"分钟");//必须转换为字符串
                    }
                    else if(Time >=120 && Time < 180){
                        PostTimeTv.setText("2小时" + String.valueOf(Time-120)+"分钟");//必须转换为字符串
                    }
                    else if(Time >=180 && Time < 240){
                        PostTimeTv.setText("3小时" + String.valueOf(Time-180)+"分钟");//必须转换为字符串
                    }
                    // The price grows the same way for each 0.1 km step, using
                    // perKilometerPrice3_32, and is shown with two decimals.
                    Price = Price + (((Distance-ShopperCharge.minDistance)/0.1)*(ShopperCharge.perKilometerPrice3_32/10.0));
                    PostFeeTv.setText(String.format("%.2f",Price));//必须转换为字符串
                }
                    // Empty or non-numeric amount text throws NumberFormatException here.
                    double Amount=Double.parseDouble(AmountTotalTv.getText().toString());
                    if(IsInsureCb.isChecked()){
                        // The premium is insureRate times the amount, but never less than
                        // minInsure. Example: a rate of 0.01 on an amount of 300 gives 3.00, and
                        // if minInsure were 5, then 5.00 would be shown and added instead.
                        double Insure = ShopperCharge.insureRate * Amount;
                        if(Insure>ShopperCharge.minInsure) {
                            InsureTv.setText(String.format("%.2f",Insure));
                            // The fee total is the delivery price plus the premium, and the pay
                            // total adds the order amount to that.
                            double FeeTotal = Price +Insure;
                            FeeTotalTv.setText(String.format("%.2f",FeeTotal));
                            double PayTotal = FeeTotal + Amount;
                            PayTotalTv.setText(String.format("%.2f",PayTotal));
                        }
                        else{
                            InsureTv.setText(String.format("%.2f",ShopperCharge.minInsure));
                            double FeeTotal = Price + ShopperCharge.minInsure;
                            FeeTotalTv.setText(String.format("%.2f",FeeTotal));
                            double PayTotal = FeeTotal + Amount;
                            PayTotalTv.setText(String.format("%.2f",PayTotal));
                        }
                    }
                    else{
                        // Without insurance the premium shows 0 and the fee total is just the
                        // delivery price.
                        InsureTv.setText("0");
                        FeeTotalTv.setText(String.format("%.2f",Price));
                        double PayTotal = Price + Amount;
                        PayTotalTv.setText(String.format("%.2f",PayTotal));
                    }
            }
            //            没有任何数据时调用的方法
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        sp.setOnItemSelectedListener(distanceListener);
        //保价勾选改变时，按所选距离重算保费与总计
        IsInsureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Re-runs the distance listener for the current position; the listener uses only the
            // position, so the null view and zero id are never read.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                distanceListener.onItemSelected(sp, null, sp.getSelectedItemPosition(), 0);
            }
        });

        final Button ConfirmButton =(Button) findViewById(R.id.ConfirmDistanceBT);// 获取按钮
        ConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The values are read back from the views, so the submission carries whatever the
                // last listener run displayed.
                final String PostDistance= PostDistanceTv.getText().toString();
                final String PostTime = PostTimeTv.getText().toString();
                final String PostFee = PostFeeTv.getText().toString();
                final String Insure = InsureTv.getText().toString();
                final String FeeTotal = FeeTotalTv.getText().toString();
                final String PayTotal = PayTotalTv.getText().toString();
                // The distance, time and fee views must all be non-empty; otherwise only a prompt
                // appears.
                if(PostDistance.equals("")||PostTime.equals("")||PostFee.equals("")){
                    Toast.makeText(SelectPostDistance32.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(SelectPostDistance32.this,"正在更改信息，请稍候...",Toast.LENGTH_SHORT).show();
                    // Clicks stay disabled while a submission runs, and are re-enabled only when
                    // the server reply is not "OK".
                    ConfirmButton.setClickable(false);//避免二次点击产生错误
                    if(new GetNetState().IsConnected(SelectPostDistance32.this)) {
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                // Stored in the field so onDestroy can quit this looper and end
                                // the loop that keeps this worker alive for its Toasts.
                                looper = Looper.myLooper();

                                //数据更改
                                DataSubmit submitData = new DataSubmit();
                                // The insured and uninsured cases go to different endpoints, with
                                // the same eleven path segments in the same order, ending with
                                // PostNumber.
                                if(IsInsureCb.isChecked()) {
                                    String url = "ChangePostToolByPostNumber1202108/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String result = submitData.SubmitData(url);
                                    // Only the exact reply "OK" counts as success; it opens
                                    // MyGoodsPostInfo for the same PostNumber.
                                    if(result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance32.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(SelectPostDistance32.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    else{
                                        Toast.makeText(SelectPostDistance32.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }
                                else{
                                    String url = "ChangePostToolByPostNumber0202108/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String result = submitData.SubmitData(url);
                                    if(result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance32.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(SelectPostDistance32.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    else{
                                        Toast.makeText(SelectPostDistance32.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }

                                // Keeps this worker's looper running so the Toasts created on this
                                // thread can show; it is skipped once the screen is destroyed, and
                                // otherwise onDestroy quits it.
                                if (!destroyed) Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(SelectPostDistance32.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });



    }



    /**
     * Inflates the shared app menu; item handling is passed to AppMenu, and each selection is
     * reported as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(SelectPostDistance32.this,item);
        return true;
    }




    /**
     * Marks the screen destroyed before quitting the submit worker's looper, so a worker that has
     * not yet reached its loop skips it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (looper != null) looper.quit();
    }
}
