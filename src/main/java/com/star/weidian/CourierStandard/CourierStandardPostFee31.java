/*
 * Shows a courier order's tool and parcel details passed in the launching Intent. It fetches the
 * order and courier coordinates on a worker thread and offers a spinner of distances, from which
 * delivery time, fee, insurance and totals are priced with ShopperCharge constants. The worker
 * thread hands the four coordinates to a Handler that runs on the main thread, fills the
 * coordinate views and writes ComputeDistance's result. FillDistanceData fills the spinner before
 * its listener is set. The listener reads the order amount back from AmountTotalTV, so that view
 * must be filled first.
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

public class CourierStandardPostFee31 extends Activity {

    Handler handler;
    QMUITopBarLayout mTopBar;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示状态栏
        QMUIStatusBarHelper.translucent(this);
        //布局
        View rootview = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee31, null);
        //初始化框架自带的一些类
        ButterKnife.bind(this, rootview);
        //初始顶部栏
        initTopBar();


        //显示布局
        setContentView(rootview);

        new LoginVerify().CourierLoginVerify(this);

        // The activity must be started with extras; each value is shown exactly as passed, with no
        // formatting.
        Bundle bundle = getIntent().getExtras();
        //接收传值
        String ToolType = bundle.getString("ToolType");
        String ToolID = bundle.getString("ToolID");
        String PostTool = bundle.getString("PostTool");
        String ToolDetail = bundle.getString("ToolDetail");
        //设置显示
        TextView ToolTypetv = (TextView)findViewById(R.id.ToolTypeTV);
        ToolTypetv.setText(ToolType);
        TextView ToolIDtv = (TextView)findViewById(R.id.ToolIDTV);
        ToolIDtv.setText(ToolID);
        TextView PostTooltv = (TextView)findViewById(R.id.PostToolTV);
        PostTooltv.setText(PostTool);
        TextView ToolDetailtv = (TextView)findViewById(R.id.ToolDetailTV);
        ToolDetailtv.setText(ToolDetail);

        //接收传值
        final String PostNumber = bundle.getString("PostNumber");
        // AmountTotal must be numeric text, because the spinner listener parses AmountTotalTV with
        // Double.parseDouble.
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");
        //设置显示
        TextView PostNumbertv = (TextView)findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);
        final TextView AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
        AmountTotaltv.setText(AmountTotal);
        TextView WeightTotaltv = (TextView)findViewById(R.id.WeightTotalTV);
        WeightTotaltv.setText(WeightTotal);

        // These views are final so that the Handler and the spinner listener below can write to
        // them.
        final TextView OrderLongitudetv = (TextView)findViewById(R.id.OrderLongitudeTV);
        final TextView OrderLatitudetv = (TextView)findViewById(R.id.OrderLatitudeTV);
        final TextView PostLongitudetv = (TextView)findViewById(R.id.PostLongitudeTV);
        final TextView PostLatitudetv = (TextView)findViewById(R.id.PostLatitudeTV);
        final TextView Distancetv = (TextView)findViewById(R.id.DistanceTV);
        //线程返回后更新显示
        handler = new Handler(){
            // Runs on the main thread, because the Handler was created in onCreate. It writes the
            // four coordinates and then reads them back from the views, so a missing key shows as
            // empty text and ComputeDistance returns "0".
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderLongitudetv.setText(msg.getData().getString("oLongitude"));
                OrderLatitudetv.setText(msg.getData().getString("oLatitude"));
                PostLongitudetv.setText(msg.getData().getString("Longitude"));
                PostLatitudetv.setText(msg.getData().getString("Latitude"));
                //计算实时配送距离
                String oLongitude = OrderLongitudetv.getText().toString();
                String oLatitude = OrderLatitudetv.getText().toString();
                String Longitude = PostLongitudetv.getText().toString();
                String Latitude = PostLatitudetv.getText().toString();
                String DistanceReal = ComputeDistance(oLongitude, oLatitude, Longitude, Latitude);
                Distancetv.setText(DistanceReal);
            }
        };
        //线程
        if (new GetNetState().IsConnected(this)){
            // The lookup runs off the main thread, and its only way back to the views is
            // handler.sendMessage.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
//            在线程内调用Looper.prepare()和
//            Looper.loop()，用来创建消息队列
                    Looper.prepare();
                    DataReturn GetData = new DataReturn();
                    // When the result is null no message is sent, and the coordinate and distance
                    // views keep their layout text. Otherwise indices 0 to 3 map to oLongitude,
                    // oLatitude, Longitude and Latitude.
                    String[] strArray = GetData.ReturnData("SelectPostLocationByPostNumber/"+PostNumber);
                    //如果返回正常数据
                    if(strArray != null) {
                        // obtainMessage ties the message to handler, and sendMessage queues it for
                        // handleMessage on the main thread.
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("oLongitude", strArray[0]);
                        bundle.putString("oLatitude", strArray[1]);
                        bundle.putString("Longitude", strArray[2]);
                        bundle.putString("Latitude", strArray[3]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            // Without a connection nothing is fetched and only this toast is shown; the spinner
            // and pricing below still work.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //加载配送距离数据
        FillDistanceData();

        //选择配送距离后更新价格显示
        final TextView PostDistancetv = (TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView)findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView)findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCB = (CheckBox)findViewById(R.id.IsInsureCB);
        IsInsureCB.setChecked(true);
        final TextView Insuretv = (TextView)findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView)findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView)findViewById(R.id.PayTotalTV);
        final Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        // Attached after FillDistanceData has set the adapter, and every selection recomputes
        // time, fee, insurance and totals. The insurance checkbox has no listener of its own, so
        // its state is read only when a distance is chosen.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取选择项的ID
                Map<String, Object> selectObj = (Map<String, Object>) sp.getItemAtPosition(position);
                // ID holds the one-decimal text that FillDistanceData wrote with Locale.US, so it
                // parses with a dot separator whatever the device locale.
                double Distance = Double.parseDouble(selectObj.get("ID").toString());
                PostDistancetv.setText(String.valueOf(Distance)+"公里");
                // These are the start values for this tier; choosing the minimum distance costs
                // exactly these.
                double PostTime = ShopperCharge.startTime3_31;
                double PostFee = ShopperCharge.startPrice3_31;
                // At the minimum distance only the base time and fee are written; insurance and
                // the totals are computed below for every distance.
                if (Distance == ShopperCharge.minDistance){
                    PostTimetv.setText(String.valueOf(PostTime)+"分钟");
                    PostFeetv.setText(String.valueOf(PostFee));
                }else{
                    // Each 0.1 km step above the minimum adds a tenth of the per-kilometre time,
                    // which equals (Distance − minDistance) × perKilometerTime3_31. For example,
                    // with startTime3_31 30, minDistance 1.0 and perKilometerTime3_31 4, choosing
                    // 2.5 gives 30 + 15 × 0.4 = 36 minutes.
                    PostTime = PostTime+(Distance - ShopperCharge.minDistance)/0.1 * (ShopperCharge.perKilometerTime3_31/10.0);
                    // Times up to 240 minutes are split into hours and leftover minutes. At 240
                    // minutes or more no branch matches, and PostTimetv keeps its previous text.
                    if (PostTime < 60){
                        PostTimetv.setText(String.valueOf(PostTime)+"分钟");
                    }else if (PostTime >= 60 && PostTime < 120){
                        PostTimetv.setText("1小时"+String.valueOf(PostTime-60)+"分钟");
                    }else if (PostTime >= 120 && PostTime < 180){
                        PostTimetv.setText("2小时"+String.valueOf(PostTime-120)+"分钟");
                    }else if (PostTime >= 180 && PostTime < 240){
                        PostTimetv.setText("3小时"+String.valueOf(PostTime-180)+"分钟");
                    }
                    // The fee is priced the same way: with startPrice3_31 5 and
                    // perKilometerPrice3_31 2, a 2.5 km choice over a 1.0 minimum gives 5 + 15 ×
                    // 0.2 = 8.00.
                    PostFee = PostFee +(Distance - ShopperCharge.minDistance)/0.1 * (ShopperCharge.perKilometerPrice3_31/10.0);
                    PostFeetv.setText(String.format("%.2f",PostFee));
                }
                    double AmountTotal = Double.parseDouble(AmountTotaltv.getText().toString());
                    if (IsInsureCB.isChecked()){
                        // Insurance is the rate times the order amount, with minInsure as the
                        // floor. With insureRate 0.01 and amount 300 it is 3.00, but if minInsure
                        // were 5, then 5.00 would be shown and added instead.
                        double InsureFee = ShopperCharge.insureRate * AmountTotal;
                        if (InsureFee > ShopperCharge.minInsure){
                            Insuretv.setText(String.format("%.2f",InsureFee));
                            double FeeTotal = PostFee + InsureFee;
                            FeeTotaltv.setText(String.format("%.2f", FeeTotal));
                            // The amount payable is the order amount plus the delivery fee and the
                            // insurance.
                            double PayTotal = FeeTotal + AmountTotal;
                            PayTotaltv.setText(String.format("%.2f", PayTotal));
                        }else{
                            Insuretv.setText(String.format("%.2f",ShopperCharge.minInsure));
                            double FeeTotal = PostFee + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", FeeTotal));
                            double PayTotal = FeeTotal + AmountTotal;
                            PayTotaltv.setText(String.format("%.2f", PayTotal));
                        }
                    }else{
                        // With insurance unchecked, the fee total equals the delivery fee alone.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f",PostFee));
                        PayTotaltv.setText(String.format("%.2f", PostFee+AmountTotal));
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * mTopBar is assigned by ButterKnife.bind in onCreate, so this must run after binding or the
     * calls below hit a null field.
     */
    private void initTopBar(){
        // The left logo button closes this screen, and the right overflow button opens
        // ReturnCourierCenter on top of it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("标准配送距离31");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CourierStandardPostFee31.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });

    }

    //填充配送距离数据
    public void FillDistanceData(){
        // Builds one entry per 0.1 km, from minDistance up to but not including maxDistance3 as
        // the loop compares them. Each entry's ID is the distance text and its Name is the unit
        // label.
        double PostDistance = ShopperCharge.minDistance;
        List<Map<String, Object>> Listems = new ArrayList<Map<String, Object>>();
        while(PostDistance < ShopperCharge.maxDistance3){
            Map<String, Object> listem
                    = new HashMap<String, Object>();
            //公里数格式化成一位小数值
            listem.put("ID", String.format(Locale.US, "%.1f",PostDistance));
            listem.put("Name", "公里");
            Listems.add(listem);
            // Repeated += 0.1 accumulates floating-point error; the one-decimal formatting above
            // keeps labels such as 1.3 exact.
            PostDistance +=0.1;
        }
        // The adapter maps each entry's ID and Name to itemsTitle and itemsText in
        // global_spinner_items.
        SpinnerAdapter adapter = new SpinnerAdapter(CourierStandardPostFee31.this, Listems, R.layout.global_spinner_items, new String[] {"ID", "Name"}, new int[] {R.id.itemsTitle,R.id.itemsText});
        Spinner sp = (Spinner) findViewById(R.id.DistanceSP);
        sp.setAdapter(adapter);
    }

    //计算配送距离
    public String ComputeDistance(String oLongitude, String oLatitude, String Longitude, String Latitude){
        // If any coordinate is empty, the result stays "0".
        String strReturn = "0";
        if (!oLongitude.equals("") && !oLatitude.equals("")
                && !Longitude.equals("") && !Latitude.equals("")) {
            // The squared differences are taken on the float values of the texts, so non-numeric,
            // non-empty text throws NumberFormatException.
            double dX = (Float.parseFloat(oLongitude)-Float.parseFloat(Longitude))
                    *(Float.parseFloat(oLongitude)-Float.parseFloat(Longitude));
            double dY = (Float.parseFloat(oLatitude)-Float.parseFloat(Latitude))
                    *(Float.parseFloat(oLatitude)-Float.parseFloat(Latitude));
            // The straight-line difference is divided by 0.00000914225 and then by 1000, and shown
            // with two decimals. For example, a longitude difference of 0.01 with no latitude
            // difference gives 0.01 / 0.00000914225 ≈ 1093.8, then 1.09.
            strReturn = String.format("%.2f", Math.sqrt(dX + dY)/0.00000914225/1000);
        }
        return strReturn;
    }

    //添加菜单栏
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true makes the menu show.
        MenuInflater blowup = new MenuInflater(this);
        blowup.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //封装菜单触发事件
        AppMenu Menu = new AppMenu();
        // AppMenu handles every item, and returning true marks the selection as handled whichever
        // item it was.
        Menu.ShowMenu(this, item);
        return true;
    }
}
