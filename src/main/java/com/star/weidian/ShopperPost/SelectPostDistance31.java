/*
 * Lets a shopper pick a delivery distance for an order, shows the resulting time, fee, insurance
 * and totals, and submits them. onCreate fills labels from the launching Intent's extras, then
 * starts a worker that fetches the order's two coordinate pairs and hands them to the main-thread
 * handler, which shows them along with ComputeDistance's result. FillDistanceData loads the
 * spinner, and its listener recomputes every figure from the chosen distance and the insurance
 * box; toggling the box re-runs that listener. The confirm button reads the computed labels back
 * and sends them on a second worker, which keeps a Looper for its Toasts until onDestroy quits it.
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

public class SelectPostDistance31 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set by onDestroy and read by the submit worker just before it would enter Looper.loop(), so
     * a worker finishing after the screen is gone skips a loop that no later quit() would end.
     */
    private volatile boolean destroyed;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;// 导航栏

    /**
     * Holds the most recently started worker: the coordinate fetch and each confirm submission all
     * assign it, so only the last one stays referenced.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so messages sent from the fetch worker run
     * handleMessage there, where views may be touched.
     */
    Handler handler;

    // 返回事件
    private void initTopBar(){
        // Needs mTopBar already set by ButterKnife.bind; the left logo button closes this screen
        // and the right overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("选择配送距离31");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectPostDistance31.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    //计算距离
    public String ComputeDistance(String oLongitude, String oLatitude, String Longitude, String Latitude){
        // Returned as is when any coordinate string is empty, so missing data shows "0" instead of
        // failing to parse; non-numeric text still throws NumberFormatException, and a null
        // argument throws NullPointerException on equals.
        String Distance = "0";
        if(!oLongitude.equals("") && !oLatitude.equals("") && !Longitude.equals("") && !Latitude.equals("")){
            // 经纬度差的平方和开方后粗略换算为距离
            double a = (Float.parseFloat(oLongitude) - Float.parseFloat(Longitude)) * (Float.parseFloat(oLongitude) - Float.parseFloat(Longitude));

            double b = (Float.parseFloat(oLatitude) - Float.parseFloat(Latitude)) * (Float.parseFloat(oLatitude) - Float.parseFloat(Latitude));

            // Example: longitudes differing by 0.01 with equal latitudes give sqrt(0.0001) = 0.01;
            // divided by the constant that is about 1093.8, then divided by 1000 and formatted it
            // becomes "1.09". Inputs are parsed as float, so digits beyond float precision are
            // lost.
            double x = Math.sqrt(a + b) / 0.000009142250;
            double y = x / 1000;//米换算成公里
            Distance = String.format("%.2f", y);
            return Distance;
        }else{
            return Distance;
        }
    }

    //填充配送距离下拉菜单的数据
    public void FillDistanceData(){
        // Each entry maps "ID" to the distance label and "Name" to the unit; the spinner listener
        // parses "ID" back into a double, so the label must stay plain numeric text.
        List<Map<String, Object>> DistanceListData = new ArrayList<>();
        // The bound is exclusive and is checked against a double that grows by 0.1 each pass; with
        // minDistance 1.0 and maxDistance3 1.3 the items are 1.0, 1.1 and 1.2, and "%.1f" hides
        // sums such as 1.2000000000000002.
        for(double i = ShopperCharge.minDistance; i < ShopperCharge.maxDistance3; i = i + 0.1){//配送距离递增0.1
            Map<String, Object> item = new HashMap<>();
            item.put("ID", (String.format("%.1f", i)));
            item.put("Name", "公里");

            DistanceListData.add(item);//将所有数据填充到要传入SpinnerAdapter的参数
        }
        String[] from = {"ID", "Name"};
        // from and to pair up by index: "ID" goes to itemsTitle and "Name" goes to itemsText in
        // each global_spinner_items row.
        int[] to = {R.id.itemsTitle, R.id.itemsText};
        SpinnerAdapter DistanceListAdapter = new SpinnerAdapter(this, DistanceListData, R.layout.global_spinner_items,
                from,
                to);
        Spinner DistanceListSP = findViewById(R.id.DistanceSP);
        DistanceListSP.setAdapter(DistanceListAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_distance31, null);
        // The layout is inflated by hand so ButterKnife can bind mTopBar from rootView before
        // setContentView; initTopBar reads that field, so this order must hold.
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

        //登录验证
        new LoginVerify().MemberLoginVerify(this);

        //从以前页面接收来的信息
        final Bundle bundle = this.getIntent().getExtras();
        // getExtras() must not be null and must carry these keys; the four tool strings are only
        // shown here and are later sent back unchanged as path segments.
        String ToolType = bundle.getString("ToolType");
        String ToolID = bundle.getString("ToolID");
        String PostTool = bundle.getString("PostTool");
        String ToolDetail = bundle.getString("ToolDetail");

        TextView ToolTypeTV = findViewById(R.id.ToolTypeTV);
        TextView ToolIDTV = findViewById(R.id.ToolIDTV);
        TextView PostToolTV = findViewById(R.id.PostToolTV);
        TextView ToolDetailTV = findViewById(R.id.ToolDetailTV);

        ToolTypeTV.setText(ToolType);
        ToolIDTV.setText(ToolID);
        PostToolTV.setText(PostTool);
        ToolDetailTV.setText(ToolDetail);

        //传过来的数据
        final String PostNumber = bundle.getString("PostNumber");
        // AmountTotal ends up in AmountTotalTV, whose text the spinner listener parses as a
        // double, so it has to be numeric.
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        //实际数据
        TextView PostNumberTV = findViewById(R.id.PostNumberTV);
        final TextView AmountTotalTV = findViewById(R.id.AmountTotalTV);
        TextView WeightTotalTV = findViewById(R.id.WeightTotalTV);

        PostNumberTV.setText(PostNumber);
        AmountTotalTV.setText(AmountTotal);
        WeightTotalTV.setText(WeightTotal);

        //地址、距离信息
        final TextView OrderLongitudeTV = findViewById(R.id.OrderLongitudeTV);
        final TextView OrderLatitudeTV = findViewById(R.id.OrderLatitudeTV);
        final TextView PostLongitudeTV = findViewById(R.id.PostLongitudeTV);
        final TextView PostLatitudeTV = findViewById(R.id.PostLatitudeTV);
        final TextView DistanceTV = findViewById(R.id.DistanceTV);

        //获取网络数据
        //子线程中不能更新界面，所以通过Handler把获得的信息交给主线程更新界面。
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Coordinates are written to the labels first and then read back, so the distance
                // is computed from exactly the text the four labels show.
                OrderLongitudeTV.setText(msg.getData().getString("oLongitude"));
                OrderLatitudeTV.setText(msg.getData().getString("oLatitude"));
                PostLongitudeTV.setText(msg.getData().getString("Longitude"));
                PostLatitudeTV.setText(msg.getData().getString("Latitude"));

                //计算距离
                String oLongitude = OrderLongitudeTV.getText().toString();
                String oLatitude = OrderLatitudeTV.getText().toString();
                String Longitude = PostLongitudeTV.getText().toString();
                String Latitude = PostLatitudeTV.getText().toString();
                DistanceTV.setText(ComputeDistance(oLongitude, oLatitude, Longitude, Latitude));
            }
        };

        GetNetState getNetState = new GetNetState();// 网络状态类
        // Without a connection no fetch starts, and the coordinate labels and DistanceTV keep
        // their layout text.
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();//为该线程准备消息循环
                    DataReturn dataReturn = new DataReturn();
                    //进入数据获取程序
                    String[] LocationData = dataReturn.ReturnData("SelectPostLocationByPostNumber/" + PostNumber);
                    // A null result or one with fewer than four entries sends no message, so the
                    // labels stay unchanged.
                    if(LocationData != null && LocationData.length > 3){
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("oLongitude",LocationData[0]);
                        bundle.putString("oLatitude",LocationData[1]);
                        bundle.putString("Longitude",LocationData[2]);
                        bundle.putString("Latitude",LocationData[3]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    // Calling quit() before loop() makes loop() return at once, so this thread
                    // ends right after the fetch instead of waiting for messages.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


        //填充配送距离下拉框数据
        FillDistanceData();

        //配送距离（下拉框的数据，千米）
        final TextView PostDistanceTV = findViewById(R.id.PostDistanceTV);
        //配送时间
        final TextView PostTimeTV = findViewById(R.id.PostTimeTV);
        //配送费用
        final TextView PostFeeTV = findViewById(R.id.PostFeeTV);
        //是否保险
        final CheckBox IsInsureCB = findViewById(R.id.IsInsureCB);
        // Checked before the change listener is attached below, so this default does not set off a
        // recomputation; insurance therefore starts out included.
        IsInsureCB.setChecked(true);
        //保险费用
        final TextView InsureTV = findViewById(R.id.InsureTV);
        //费用总计
        final TextView FeeTotalTV = findViewById(R.id.FeeTotalTV);
        //支付总计
        final TextView PayTotalTV = findViewById(R.id.PayTotalTV);

        //配送距离下拉框的值改变事件
        final Spinner distanceSpinner = findViewById(R.id.DistanceSP);
        final AdapterView.OnItemSelectedListener distanceListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items are the maps built in FillDistanceData, so the "ID" label is turned back
                // into kilometres.
                Map<String, Object> map = (Map<String, Object>) distanceSpinner.getItemAtPosition(position);
                //配送距离
                double PostDistance = Double.parseDouble(map.get("ID").toString());
                PostDistanceTV.setText(String.valueOf(PostDistance) + "公里");

                //配送时间费用
                double PostTime = ShopperCharge.startTime3_31;//开始的配送时间
                double PostFee = ShopperCharge.startPrice3_31;//开始的配送费用
                double NewPostFee = PostFee;

                // At minDistance the start time and fee are used without any steps; here the fee
                // goes through String.valueOf rather than two-decimal formatting.
                if(PostDistance == ShopperCharge.minDistance){//配送距离为最小距离的情况
                    double NewPostTime = PostTime;
                    PostTimeTV.setText(String.valueOf(NewPostTime) + "分钟");

                    PostFeeTV.setText(String.valueOf(NewPostFee));
                }else{
                    // Each 0.1 km above minDistance adds a tenth of perKilometerTime3_31. Example:
                    // minDistance 1.0, distance 2.0, start 30 and per-kilometre time 6 give
                    // (1.0/0.1)×0.6 = 6, so "36.0分钟".
                    double NewPostTime = PostTime + ((PostDistance - ShopperCharge.minDistance) / 0.1) * (ShopperCharge.perKilometerTime3_31 / 10.0);
                    // Times under 240 minutes are split into whole hours plus remaining minutes,
                    // e.g. 75.0 becomes "1小时15.0分钟"; at 240 or more no branch matches and
                    // PostTimeTV keeps its previous text.
                    if(NewPostTime < 60){
                        PostTimeTV.setText(String.valueOf(NewPostTime) + "分钟");
                    }else if(NewPostTime >= 60 && NewPostTime < 120){
                        PostTimeTV.setText("1小时" + String.valueOf(NewPostTime - 60) + "分钟");
                    }else if(NewPostTime >= 120 && NewPostTime < 180){
                        PostTimeTV.setText("2小时" + String.valueOf(NewPostTime - 120) + "分钟");
                    }else if(NewPostTime >= 180 && NewPostTime < 240){
                        PostTimeTV.setText("3小时" + String.valueOf(NewPostTime - 180) + "分钟");
                    }

                    // Uses the same step count as the time: start price 5 with per-kilometre price
                    // 2 and 1.0 km over the minimum gives 5 + 10×0.2 = "7.00".
                    NewPostFee = PostFee + ((PostDistance - ShopperCharge.minDistance) / 0.1) * (ShopperCharge.perKilometerPrice3_31 / 10.0);
                    PostFeeTV.setText(String.format("%.2f", NewPostFee));
                }

                    //保险的计算
                    double AmountTotal = Double.parseDouble(AmountTotalTV.getText().toString());
                    if(IsInsureCB.isChecked()){//是否投保（默认）
                        double Insure = ShopperCharge.insureRate * AmountTotal;//保险费用等于金额总计乘以保险费率
                        //如果保险费用大于最低保险费用则按计算值，否则保险费用等于最低保险费用
                        if(Insure > ShopperCharge.minInsure){
                            InsureTV.setText(String.format("%.2f", Insure));

                            double FeeTotal = NewPostFee + Insure;
                            FeeTotalTV.setText(String.format("%.2f", FeeTotal));

                            // In every branch the pay total is the fee total plus the goods
                            // amount.
                            double PayTotal = FeeTotal + AmountTotal;
                            PayTotalTV.setText(String.format("%.2f", PayTotal));
                        }else{
                            InsureTV.setText(String.format("%.2f", ShopperCharge.minInsure));

                            double FeeTotal = NewPostFee + ShopperCharge.minInsure;
                            FeeTotalTV.setText(String.format("%.2f", FeeTotal));

                            double PayTotal = FeeTotal + AmountTotal;
                            PayTotalTV.setText(String.format("%.2f",PayTotal));
                        }
                    }else{
                        // When unchecked, insurance shows "0" and the fee total equals the post
                        // fee alone.
                        InsureTV.setText("0");

                        double FeeTotal = NewPostFee;
                        FeeTotalTV.setText(String.format("%.2f",FeeTotal));

                        double PayTotal = FeeTotal + AmountTotal;
                        PayTotalTV.setText(String.format("%.2f",PayTotal));
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        distanceSpinner.setOnItemSelectedListener(distanceListener);
        //保价勾选改变时，按所选距离重算保费与总计
        IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-runs the spinner listener for the current position; a null view is passed
                // because the listener never reads it.
                distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
            }
        });
        final Button ConfirmButton = findViewById(R.id.ConfirmDistanceBT);
        ConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the labels the listener filled, so the submission sends
                // exactly the figures on screen, units such as "公里" and "分钟" included.
                final String PostDistance = PostDistanceTV.getText().toString();//配送距离
                final String PostTime = PostTimeTV.getText().toString();
                final String PostFee = PostFeeTV.getText().toString();
                final String Insure = InsureTV.getText().toString();
                final String FeeTotal = FeeTotalTV.getText().toString();
                final String PayTotal = PayTotalTV.getText().toString();
                //判断表单是否为空

                if(!PostDistance.equals("") && !PostTime.equals("") && !PostFee.equals("")){
                    // Only distance, time and fee must be non-empty; insurance and the totals are
                    // sent as they are shown.
                    Toast.makeText(SelectPostDistance31.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();//提示

                    //禁用修改按钮，防止用户重复点击
                    ConfirmButton.setClickable(false);

                    //判断网络是否连接
                    GetNetState getNetState = new GetNetState();// 网络状态类
                    if(getNetState.IsConnected(SelectPostDistance31.this)){
                        //在线程里面进行网络操作，否则会抛出异常android.os.NetworkOnMainThreadException
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //保险判断
                                if(IsInsureCB.isChecked()){
                                    // prepare() lets Toast be created on this worker, and storing
                                    // the Looper lets onDestroy quit it to end the loop further
                                    // down.
                                    Looper.prepare();
                                    looper = Looper.myLooper();
                                    DataSubmit dataSubmit = new DataSubmit();
                                    //保险为1——1202108
                                    String DataPath = "ChangePostToolByPostNumber";
                                    DataPath += "1202108";
                                    // Eleven segments are joined by "/" in a fixed order; any
                                    // value that contains "/" would shift every segment after it.
                                    DataPath += "/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String Result = dataSubmit.SubmitData(DataPath);
                                    // Any result other than "OK" counts as failure and makes the
                                    // button clickable again for another try.
                                    if(Result.equals("OK")){
                                        Toast.makeText(SelectPostDistance31.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        //跳转到已接单商品信息显示页面
                                        Intent intent = new Intent(SelectPostDistance31.this, MyGoodsPostInfo.class);
                                        // Only the PostNumber is passed on to MyGoodsPostInfo.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber",PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(SelectPostDistance31.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }else{
                                    // Matches the insured branch except for the suffix appended to
                                    // ChangePostToolByPostNumber.
                                    Looper.prepare();
                                    looper = Looper.myLooper();
                                    DataSubmit dataSubmit = new DataSubmit();
                                    //保险为0——0202108
                                    String DataPath = "ChangePostToolByPostNumber";
                                    DataPath += "0202108";
                                    DataPath += "/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + PostNumber;
                                    String Result = dataSubmit.SubmitData(DataPath);
                                    if(Result.equals("OK")){
                                        Toast.makeText(SelectPostDistance31.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        //跳转到已接单商品信息显示页面
                                        Intent intent = new Intent(SelectPostDistance31.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber",PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(SelectPostDistance31.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }
                                // loop() lets this worker's Toasts be processed and runs until
                                // onDestroy calls quit(); once the screen is destroyed it is
                                // skipped so the thread can end.
                                if (!destroyed) Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(SelectPostDistance31.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SelectPostDistance31.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Inflates the shared app_menu; returning true makes the menu show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and returning true marks it as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before quitting so that a submit worker not yet at loop() skips it;
        // looper stays null if no submission has ever prepared one.
        destroyed = true;
        if (looper != null) looper.quit();
    }
}
