/*
 * Lets a shopper pick a delivery distance for an existing delivery number, shows the estimated
 * time, delivery fee, insurance and totals, and submits the choice to the server. onCreate fills
 * labels from the intent extras and starts a worker thread that fetches two coordinate pairs. The
 * worker hands them to the main-thread handler, which runs ComputeDistance. FillDistanceData feeds
 * the spinner, whose listener writes the time, fee, insurance and total labels. The confirm button
 * reads those labels back and submits them on a second worker, whose looper onDestroy ends.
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

public class SelectPostDistance21 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set by onDestroy and read by the submit worker, which skips its message loop once the screen
     * is gone; volatile so the worker sees the write.
     */
    private volatile boolean destroyed;
    /**
     * Holds whichever worker was started last; both the location query and the submit assign it.
     */
    Thread thread;
    /**
     * Created on the main thread in onCreate, so messages the location worker sends to it are
     * handled on the UI thread, where labels may be changed.
     */
    Handler handler;

    /**
     * Filled by ButterKnife.bind in onCreate; initTopBar must run after that bind or this field is
     * still null.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen below this one in the back stack.
                finish();
            }
        });
        mTopBar.setTitle("选择配送距离21");

        //手机右边的弹出菜单事件（返回中心）
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPostDistance21.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    //计算两点之间的距离
    public String ComputeDistance(String oLongitude, String oLatitude, String Longitude, String Latitude) {
        // Stays "0" when any of the four strings is empty; a null argument throws from equals, and
        // non-numeric text throws NumberFormatException from parseFloat.
        String Distance = "0";
        if (!oLongitude.equals("") && !oLatitude.equals("") && !Longitude.equals("") && !Latitude.equals("")) {
            //经纬度差值按勾股定理求得直线距离，再换算为公里
            float x = 0, y = 0;
            float o_x = 0, o_y = 0;
            // The first pair goes into x/y and the second into o_x/o_y; only squared differences
            // are used, so swapping the pairs gives the same result.
            x = Float.parseFloat(oLongitude);
            y = Float.parseFloat(oLatitude);
            o_x = Float.parseFloat(Longitude);
            o_y = Float.parseFloat(Latitude);

            //计算得到两点的距离
            double v = (x - o_x) * (x - o_x);
            double w = (y - o_y) * (y - o_y);
            double Dis = Math.sqrt(v + w);
            Dis = Dis / 0.00000914225;

            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            Distance = String.format("%.2f", Dis / 1000);
        }

        return Distance;
    }

    //填充距离数据
    public void FillDistanceData() {
        //查找控件
        Spinner distanceSpinner = (Spinner) this.findViewById(R.id.DistanceSP);

        //填充数据到数据中去
        List<Map<String, String>> valueList = new ArrayList<Map<String, String>>();

        // Steps by 0.1 from minDistance up to but not including maxDistance3. Repeated double
        // addition drifts slightly, and the one-decimal format hides that drift, so a start of 1.0
        // yields entries "1.0", "1.1", "1.2" and so on.
        for (double i = ShopperCharge.minDistance; i < ShopperCharge.maxDistance3; i += 0.1) {
            Map<String, String> map = new HashMap<String, String>();
            // The spinner listener parses this one-decimal text back into the distance, so the
            // formatted value, not i itself, is what pricing uses.
            map.put("ID", String.format("%.1f", i));
            map.put("Name", "公里");
            valueList.add(map);
        }

        //定义一个简单的数组适配器
        String[] from = {"ID", "Name"};
        int[] to = {R.id.itemsTitle, R.id.itemsText};
        // Maps each row's ID and Name to the itemsTitle and itemsText views of the
        // global_spinner_items layout.
        SpinnerAdapter arrayAdapter = new SpinnerAdapter(this, valueList, R.layout.global_spinner_items, from, to);
        distanceSpinner.setAdapter(arrayAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //android状态栏透明
        QMUIStatusBarHelper.translucent(this);

        //获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(this);
        //通过LayoutInflater的inflate()方法获得View对象
        View view = inflater.inflate(R.layout.shopperpost_select_post_distance21, null);
        //绑定初始化布局
        ButterKnife.bind(this, view);
        // Runs after bind so mTopBar is set; running before setContentView is fine because the top
        // bar lives in the inflated view.
        initTopBar();
        // The findViewById calls below search this content, so they must come after it.
        setContentView(view);

        //登录验证
        new LoginVerify().MemberLoginVerify(this);

        //接收从上一个页面传递过来的数据
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the starting intent carries no extras, so this screen must
        // be started with them.
        String ToolType = bundle.getString("ToolType");
        String ToolID = bundle.getString("ToolID");
        String PostTool = bundle.getString("PostTool");
        String ToolDetail = bundle.getString("ToolDetail");

        //填充数据到显示面板上
        TextView ToolTypeTV = (TextView) this.findViewById(R.id.ToolTypeTV);
        ToolTypeTV.setText(ToolType);
        TextView ToolIDTV = (TextView) this.findViewById(R.id.ToolIDTV);
        ToolIDTV.setText(ToolID);
        TextView PostToolTV = (TextView) this.findViewById(R.id.PostToolTV);
        PostToolTV.setText(PostTool);
        TextView ToolDetailTV = (TextView) this.findViewById(R.id.ToolDetailTV);
        ToolDetailTV.setText(ToolDetail);

        //接收配送单号、货物的金额和重量
        String PostNumber = bundle.getString("PostNumber");
        // AmountTotal must parse as a double, because the spinner listener reads it back from its
        // label to compute insurance and totals.
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        //填充数据
        TextView PostNumbertv = (TextView) this.findViewById(R.id.PostNumberTV);
        PostNumbertv.setText(PostNumber);
        TextView AmountTotaltv = (TextView) this.findViewById(R.id.AmountTotalTV);
        AmountTotaltv.setText(AmountTotal);
        TextView WeightTotaltv = (TextView) this.findViewById(R.id.WeightTotalTV);
        WeightTotaltv.setText(WeightTotal);

        //填充位置信息
        TextView OrderLongitudetv = (TextView) this.findViewById(R.id.OrderLongitudeTV);
        TextView OrderLatitudetv = (TextView) this.findViewById(R.id.OrderLatitudeTV);
        TextView PostLongitudetv = (TextView) this.findViewById(R.id.PostLongitudeTV);
        TextView PostLatitudetv = (TextView) this.findViewById(R.id.PostLatitudeTV);
        TextView Distancetv = (TextView) this.findViewById(R.id.DistanceTV);

        // Takes the four coordinate strings from the message bundle, shows them, then reads them
        // back from the labels to compute and display the straight-line distance.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                //显示数据
                OrderLongitudetv.setText(msg.getData().getString("oLongitude"));
                OrderLatitudetv.setText(msg.getData().getString("oLatitude"));
                PostLongitudetv.setText(msg.getData().getString("Longitude"));
                PostLatitudetv.setText(msg.getData().getString("Latitude"));

                //计算得到距离
                String oLongitude = OrderLongitudetv.getText().toString();
                String oLatitude = OrderLatitudetv.getText().toString();
                String Longitude = PostLongitudetv.getText().toString();
                String Latitude = PostLatitudetv.getText().toString();
                //计算两点之间的距离
                String Distance = ComputeDistance(oLongitude, oLatitude, Longitude, Latitude);

                //显示结果在界面上
                Distancetv.setText(Distance);
            }
        };

        //查询数据
        GetNetState getNetState = new GetNetState();
        // Without a connection only a Toast is shown, and the coordinate and distance labels keep
        // their layout values.
        if (getNetState.IsConnected(SelectPostDistance21.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    //调用DataReturn类，获取数据
                    DataReturn dataReturn = new DataReturn();
                    // PostNumber from the extras is appended as the last path segment of the
                    // query.
                    String UrlStr = "SelectPostLocationByPostNumber/" + PostNumber;
                    String[] Information = dataReturn.ReturnData(UrlStr);
                    // Needs at least four values, in the order order longitude, order latitude,
                    // delivery longitude, delivery latitude; a shorter or null reply sends
                    // nothing, so the labels stay unchanged.
                    if (Information != null && Information.length > 3) {
                        //将数据传递给handler
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("oLongitude", Information[0]);
                        bundle.putString("oLatitude", Information[1]);
                        bundle.putString("Longitude", Information[2]);
                        bundle.putString("Latitude", Information[3]);

                        //存储bundle数据
                        message.setData(bundle);
                        // 发送message信息
                        handler.sendMessage(message);
                    }

                    // Quitting before loop makes loop return at once, so the thread ends right
                    // after the query instead of waiting for messages.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //填充下拉框距离参数
        FillDistanceData();

        //获取控件
        TextView PostDistancetv = (TextView) this.findViewById(R.id.PostDistanceTV);
        TextView PostTimetv = (TextView) this.findViewById(R.id.PostTimeTV);
        TextView PostFeetv = (TextView) this.findViewById(R.id.PostFeeTV);
        // Checked before either listener is attached, so setting this initial state triggers no
        // recalculation.
        CheckBox IsInsureCB = (CheckBox) this.findViewById(R.id.IsInsureCB);
        //默认购买保险
        IsInsureCB.setChecked(true);
        TextView Insuretv = (TextView) this.findViewById(R.id.InsureTV);
        TextView FeeTotaltv = (TextView) this.findViewById(R.id.FeeTotalTV);
        TextView PayTotaltv = (TextView) this.findViewById(R.id.PayTotalTV);

        //查找控件
        Spinner distanceSpinner = (Spinner) this.findViewById(R.id.DistanceSP);
        //设置Spinner监听器
        AdapterView.OnItemSelectedListener distanceListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner item is one of the maps built in FillDistanceData.
                Map<String, String> map = (Map<String, String>) distanceSpinner.getItemAtPosition(position);
                double Distance = Double.parseDouble(map.get("ID").toString());
                PostDistancetv.setText(String.valueOf(Distance) + "公里");
                double lowDistance = ShopperCharge.minDistance;
                double lowTime = ShopperCharge.startTime3_21;
                double lowPrice = ShopperCharge.startPrice3_21;
                // RealPrice starts as the base price, which is what the fee totals use when the
                // lowest distance is picked.
                double RealPrice = lowPrice;
                //默认费用
                if (Distance == lowDistance) {
                    // Reached only when the parsed one-decimal value equals minDistance exactly;
                    // the base time and the unformatted base price are then shown.
                    PostTimetv.setText(String.valueOf(lowTime) + "分钟");
                    PostFeetv.setText(String.valueOf(lowPrice));
                } else {
                    // (Distance - lowDistance) / 0.1 counts 0.1 km steps, and each step adds a
                    // tenth of the per-kilometre time, so this is lowTime plus the extra
                    // kilometres times perKilometerTime3_21. For example, base 30, rate 20 and 0.5
                    // km extra give 30 + 5 × 2 = 40 minutes.
                    double RealTime = lowTime + (((Distance - lowDistance) / 0.1) * (ShopperCharge.perKilometerTime3_21 / 10.0));
                    // An hour or more is shown as hours plus leftover minutes, so 75 becomes
                    // "1小时15.0分钟"; at 240 or above no branch matches and the label keeps its
                    // earlier text.
                    if (RealTime < 60) {
                        PostTimetv.setText(String.valueOf(RealTime) + "分钟");
                    } else if (RealTime >= 60 && RealTime < 120) {
                        PostTimetv.setText("1小时" + String.valueOf(RealTime - 60) + "分钟");
                    } else if (RealTime >= 120 && RealTime < 180) {
                        PostTimetv.setText("2小时" + String.valueOf(RealTime - 120) + "分钟");
                    } else if (RealTime >= 180 && RealTime < 240) {
                        PostTimetv.setText("3小时" + String.valueOf(RealTime - 180) + "分钟");
                    }

                    //预估价格
                    RealPrice = lowPrice + ((Distance - lowDistance) / 0.1) * (ShopperCharge.perKilometerPrice3_21 / 10.0);
                    // The price above follows the same step rule as the time: base price plus the
                    // extra kilometres times perKilometerPrice3_21, so 0.5 km extra at rate 4 adds
                    // 2.0.
                    PostFeetv.setText(String.format("%.2f", RealPrice));
                }
                    // Fee adds insurance to the delivery price; the pay total then adds the goods
                    // amount on top.
                    double Fee = RealPrice;

                    //商品的价格
                    double RealAmount = Double.parseDouble(AmountTotaltv.getText().toString());

                    //是否购买保险
                    if (IsInsureCB.isChecked()) {
                        //按比例计费
                        double RealInsure = RealAmount * ShopperCharge.insureRate;
                        // Insurance is the goods amount times insureRate but never below
                        // minInsure: an amount of 200 at rate 0.01 gives 2.00, and with a minimum
                        // of 3 the charge is 3.00 instead.
                        if (RealInsure > ShopperCharge.minInsure) {
                            //保险费
                            Insuretv.setText(String.format("%.2f", RealInsure));
                            //总费用
                            Fee += RealInsure;
                            FeeTotaltv.setText(String.format("%.2f", Fee));
                            //总金额
                            PayTotaltv.setText(String.format("%.2f", Fee + RealAmount));
                        } else {
                            //插入保险费
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            //计算总费用
                            Fee += ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", Fee));
                            PayTotaltv.setText(String.format("%.2f", Fee + RealAmount));
                        }
                    } else {
                        // Without insurance the insurance label shows "0" and the fee is the
                        // delivery price alone.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f", Fee));
                        PayTotaltv.setText(String.format("%.2f", Fee + RealAmount));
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
                // Reuses the spinner listener with the current position and a null view, which the
                // listener never reads, so toggling insurance recomputes every fee label.
                distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
            }
        });

        //获取控件
        Button ConfirmButton = (Button) this.findViewById(R.id.ConfirmDistanceBT);
        ConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PostDistance = PostDistancetv.getText().toString();
                String PostTime = PostTimetv.getText().toString();
                String PostFee = PostFeetv.getText().toString();
                String Insure = Insuretv.getText().toString();
                String FeeTotal = FeeTotaltv.getText().toString();
                String PayTotal = PayTotaltv.getText().toString();

                // Only distance, time and fee are checked; the insurance and total labels are
                // submitted as they stand.
                if (PostDistance.equals("") || PostTime.equals("") || PostFee.equals("")) {
                    Toast.makeText(SelectPostDistance21.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
                } else {
                    // Clickable is switched off below to block repeat submits while the request
                    // runs; only the failure paths turn it back on.
                    Toast.makeText(SelectPostDistance21.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                    //设置按钮不能被点击
                    ConfirmButton.setClickable(false);

                    //查询数据
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(SelectPostDistance21.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A looper is prepared so Toast can be created on this worker, and
                                // it is stored in the field so onDestroy can quit it.
                                Looper.prepare();
                                looper = Looper.myLooper();
                                //调用DataSubmit类，上传数据
                                DataSubmit dataSubmit = new DataSubmit();
                                // The insurance state is read when the worker runs and picks one
                                // of two endpoints; both take the same label values and PostNumber
                                // in the same order.
                                if (IsInsureCB.isChecked()) {
                                    String UrlStr = "ChangePostToolByPostNumber1202108/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail
                                            + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal
                                            + "/" + PostNumber;
                                    String Result = dataSubmit.SubmitData(UrlStr);
                                    // Only the exact reply "OK" counts as success; success opens
                                    // MyGoodsPostInfo for the same PostNumber and leaves the
                                    // button unclickable.
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance21.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        //将跳转到配送管理界面
                                        Intent intent = new Intent(SelectPostDistance21.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SelectPostDistance21.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                } else {
                                    String UrlStr = "ChangePostToolByPostNumber0202108/" + ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail
                                            + "/" + PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal
                                            + "/" + PostNumber;
                                    String Result = dataSubmit.SubmitData(UrlStr);
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance21.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        //将跳转到配送管理界面
                                        Intent intent = new Intent(SelectPostDistance21.this, MyGoodsPostInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostNumber", PostNumber);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SelectPostDistance21.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }

                                // The loop lets the queued Toasts display and runs until onDestroy
                                // quits the stored looper; once destroyed is set, the worker
                                // returns instead of looping.
                                if (!destroyed) Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(SelectPostDistance21.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Inflates the app_menu resource into this screen's options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 用于进行拓展菜单的Inflater对象
        MenuInflater inflater = new MenuInflater(this);
        // 填充Menu资源
        inflater.inflate(R.menu.app_menu, menu);
        // 返回true以显示Menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled by returning true, so
        // no item falls through to the superclass.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(SelectPostDistance21.this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before quitting, so a submit worker that has not yet reached its loop
        // check skips looping.
        destroyed = true;
        if (looper != null) looper.quit();
    }
}
