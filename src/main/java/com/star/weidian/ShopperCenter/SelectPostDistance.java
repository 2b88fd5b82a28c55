/*
 * Lets a member choose where an order is delivered and prices that delivery. It reads the order's
 * number, delivery tool, amount and weight from the launching intent. It then runs three server
 * lookups in a chain, each on a worker thread: counties for the stored city, Country entries for
 * the chosen county, and the distance for the chosen Country entry. Each result comes back to the
 * main thread through a Handler, which fills the next spinner or writes postage, insurance and
 * totals into text views. Confirm reads those views back, submits them in one request, and on
 * success opens MyGoodsExpressInfo for the same order.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPostDistance extends Activity {
    /**
     * ButterKnife.bind fills this field from the inflated root view, so it stays null until bind
     * has run in onCreate.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo closes this screen. The right overflow button opens ReturnCenter on top of it
     * without finishing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("选择配送距离");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectPostDistance.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * handler3 is assigned in onCreate. Each Thread field holds the latest worker started for its
     * step, and starting a new one replaces the reference without stopping the old thread.
     */
    Handler handler3;
    Thread thread;
    Thread thread2;
    Thread thread3;
    Thread thread4;
    /**
     * Created when the activity is constructed, on the main thread, so handleMessage runs there
     * and may touch views. msg.obj must be a String[] of county ID/name pairs. A failed cast or
     * fill is printed and swallowed, and the county spinner keeps its old items.
     */
    Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                String[] PD1 = (String[]) msg.obj;

                FillCountyData(PD1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Works like pHandler, but the pairs fill the CountrySP spinner instead of the county one.
     */
    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                String[] pData = (String[]) msg.obj;

                FillCountryData(pData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds one map per pair, under keys pID and pName, which the CountySP listener reads back.
     * For example, {"1","A","2","B"} gives the rows {pID=1, pName=A} and {pID=2, pName=B}.
     */
    public void FillCountyData(String[] pData) {
        List<Map<String, Object>> PT_list = new ArrayList<Map<String, Object>>();
        // The data comes as ID/name pairs
        for (int i = 0; i < pData.length; i++) {
            Map<String, Object> PD = new HashMap<String, Object>();
            PD.put("pID", pData[i]);
            PD.put("pName", pData[i + 1]);
            PT_list.add(PD);

            // Together with the loop's i++, this moves two elements per pass, so index i is an ID
            // and i + 1 is its name.
            i = i + 1;
        }

        SpinnerAdapter sI = new SpinnerAdapter(this
                , PT_list, R.layout.global_spinner_items
                , new String[]{"pID", "pName"}
                , new int[]{R.id.itemsTitle, R.id.itemsText});

        // Setting a new adapter replaces the spinner's rows. The CountySP selection listener then
        // drives the Country lookup.
        Spinner spinner = (Spinner) findViewById(R.id.CountySP);
        spinner.setAdapter(sI);
    }

    /**
     * Same pairing as FillCountyData, but the keys are cID and cName, which the CountrySP listener
     * reads back.
     */
    public void FillCountryData(String[] pData) {
        List<Map<String, Object>> PT_list = new ArrayList<Map<String, Object>>();
        // The data comes as ID/name pairs
        for (int i = 0; i < pData.length; i++) {
            Map<String, Object> PD = new HashMap<String, Object>();
            PD.put("cID", pData[i]);
            PD.put("cName", pData[i + 1]);
            PT_list.add(PD);

            i = i + 1;
        }

        SpinnerAdapter sI = new SpinnerAdapter(this
                , PT_list, R.layout.global_spinner_items
                , new String[]{"cID", "cName"}
                , new int[]{R.id.itemsTitle, R.id.itemsText});

        Spinner spinner = (Spinner) findViewById(R.id.CountrySP);
        spinner.setAdapter(sI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_select_post_distance, null);
        // bind must come before initTopBar, because initTopBar dereferences mTopBar.
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

        LoginVerify mLV = new LoginVerify();
        mLV.MemberLoginVerify(this);

        // SelectPostTool puts all four keys read here into the extras when it starts this screen.
        Bundle bundle = this.getIntent().getExtras();
        final String ExpressNumber = bundle.getString("ExpressNumber");
        String PostTool = bundle.getString("PostTool");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        ExpressNumbertv.setText(ExpressNumber);
        final TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        PostTooltv.setText(PostTool);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        // AmountTotal and WeightTotal are parsed as doubles from these views later, so they must
        // hold numeric text.
        AmountTotaltv.setText(AmountTotal);
        final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        WeightTotaltv.setText(WeightTotal);

        // These views hold the current county and Country selections. Later lookups and the
        // confirm handler read them back.
        final TextView CountyIDtv = (TextView) findViewById(R.id.CountyIDTV);
        final TextView CountyNametv = (TextView) findViewById(R.id.CountyNameTV);
        final TextView CountryIDtv = (TextView) findViewById(R.id.CountryIDTV);
        final TextView CountryNametv = (TextView) findViewById(R.id.CountryNameTV);

        // Read from the preferences file "CityID". If the key is absent, the default string is
        // appended to the lookup path as it is.
        SharedPreferences sp = getSharedPreferences("CityID", MODE_PRIVATE);
        final String CityID = sp.getString("CityID", "");

        GetNetState mGN = new GetNetState();
        // The county fetch starts only when a connection is reported. Otherwise a toast is shown,
        // no spinner gets data, and nothing further in the chain runs.
        if (mGN.IsConnected(SelectPostDistance.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare gives the thread a looper. It is quit before loop is called, so loop
                    // returns at once and the thread ends after one fetch.
                    Looper.prepare();

                    DataReturn mDR = new DataReturn();
                    String[] PD = mDR.ReturnData("SelectCountyByCityID/" + CityID);

                    // A null result sends no message, so the county spinner stays empty.
                    if (PD != null) {
                        Message msg = pHandler.obtainMessage();
                        msg.obj = PD;

                        pHandler.sendMessage(msg);
                    }

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SelectPostDistance.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final Spinner spinner1 = (Spinner) findViewById(R.id.CountySP);

        // When a county is chosen, its ID and name are copied into the views. A new thread then
        // fetches that county's Country list. This step has no connectivity check.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> PD = (Map<String, Object>) spinner1.getItemAtPosition(position);

                CountyIDtv.setText(PD.get("pID").toString());
                CountyNametv.setText(PD.get("pName").toString());

                thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn mDR = new DataReturn();
                        // The county ID is taken from CountyIDtv's text at the moment the worker
                        // runs.
                        String[] pData = mDR.ReturnData("SelectCountryByCountyID/" + CountyIDtv.getText().toString());
                        if (pData != null) {
                            Message msg = cHandler.obtainMessage();
                            msg.obj = pData;

                            cHandler.sendMessage(msg);
                        }

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread2.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final TextView PostCountrytv = (TextView) findViewById(R.id.PostCountryTV);
        final Spinner spinner2 = (Spinner) findViewById(R.id.CountrySP);

        // When a Country entry is chosen, its name also goes into PostCountrytv, which confirm
        // submits as the destination. A worker then fetches the distance.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> PD = (Map<String, Object>) spinner2.getItemAtPosition(position);

                // Captured as a final local, so the worker uses the ID selected at that moment.
                final String CountryID = PD.get("cID").toString();
                CountryIDtv.setText(PD.get("cID").toString());
                CountryNametv.setText(PD.get("cName").toString());
                PostCountrytv.setText(PD.get("cName").toString());

                thread3 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn mDR = new DataReturn();
                        String[] pData = mDR.ReturnData("GetDistanceByCountryID/" + CountryID);

                        if (pData != null) {
                            // Only pData[0] is used. It goes into a Bundle under "Distance", the
                            // key handler3 reads.
                            Message msg = handler3.obtainMessage();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("Distance", pData[0]);
                            msg.setData(mBundle);

                            handler3.sendMessage(msg);
                        }

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread3.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);

        final CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);
        // Insurance starts checked. The checkbox is read when a distance result is priced and
        // again when confirming.
        IsInsureCB.setChecked(true);

        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);

        // Created on the main thread in onCreate, before any Country selection can post to it. It
        // turns the distance into postage, insurance, fee total and pay total, and every figure is
        // shown to two decimals.
        handler3 = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String Distance = b.getString("Distance");

                // Distance must parse as a double, and so must the weight and amount texts read
                // below.
                double T = Double.parseDouble(Distance);
                String D = String.format("%.2f", T);
                PostDistancetv.setText(D);

                double W = Double.parseDouble(WeightTotaltv.getText().toString());
                double x = ShopperCharge.perKilogramPerKilometerPostFee;
                // Postage = weight × distance × per-kilogram-per-kilometre rate. For example,
                // weight 2 and distance 10 give Y = 20 × that rate.
                double Y = W * T * x;

                // Only a postage strictly above minPostFee is kept. An equal or lower value takes
                // the minimum branch below.
                if (Y > ShopperCharge.minPostFee) {
                    String PostFee = String.format("%.2f", Y);
                    PostFeetv.setText(PostFee);

                    double P = Double.parseDouble(AmountTotaltv.getText().toString());

                    // Insurance = amount × insureRate, raised to minInsure when not strictly
                    // greater. FeeTotal = postage + insurance, and PayTotal = FeeTotal + amount.
                    // For example, if amount × rate came to 1.5 and minInsure were 2, Insure shows
                    // 2.00 and PayTotal is Y + 2 + amount.
                    if (IsInsureCB.isChecked()) {
                        double A = P * ShopperCharge.insureRate;
                        if (A > ShopperCharge.minInsure) {
                            String InsureFee = String.format("%.2f", A);
                            Insuretv.setText(InsureFee);

                            double X = Y + A;
                            String FeeTotal = String.format("%.2f", X);
                            FeeTotaltv.setText(FeeTotal);

                            double Z = X + P;
                            String PayTotal = String.format("%.2f", Z);
                            PayTotaltv.setText(PayTotal);
                        } else {
                            String InsureFee = String.format("%.2f", ShopperCharge.minInsure);
                            Insuretv.setText(InsureFee);

                            double X = Y + ShopperCharge.minInsure;
                            String FeeTotal = String.format("%.2f", X);
                            FeeTotaltv.setText(FeeTotal);

                            double Z = X + P;
                            String PayTotal = String.format("%.2f", Z);
                            PayTotaltv.setText(PayTotal);
                        }
                    } else {
                        // Without insurance, Insure shows "0", FeeTotal shows the same text as the
                        // postage, and PayTotal = postage + amount.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(PostFee);
                        double Z = Y + P;
                        String PayTotal = String.format("%.2f", Z);
                        PayTotaltv.setText(PayTotal);
                    }
                } else {
                    String PostFee = String.format("%.2f", ShopperCharge.minPostFee);
                    PostFeetv.setText(PostFee);

                    // Y is replaced by the minimum, so every sum below uses minPostFee instead of
                    // the computed postage.
                    Y = ShopperCharge.minPostFee;
                    double P = Double.parseDouble(AmountTotaltv.getText().toString());

                    if (IsInsureCB.isChecked()) {
                        double A = P * ShopperCharge.insureRate;
                        if (A > ShopperCharge.minInsure) {
                            String InsureFee = String.format("%.2f", A);
                            Insuretv.setText(InsureFee);

                            double X = Y + A;
                            String FeeTotal = String.format("%.2f", X);
                            FeeTotaltv.setText(FeeTotal);

                            double Z = X + P;
                            String PayTotal = String.format("%.2f", Z);
                            PayTotaltv.setText(PayTotal);
                        } else {
                            String InsureFee = String.format("%.2f", ShopperCharge.minInsure);
                            Insuretv.setText(InsureFee);

                            double A1 = ShopperCharge.minInsure;
                            double X = Y + A1;
                            String FeeTotal = String.format("%.2f", X);
                            FeeTotaltv.setText(FeeTotal);

                            double Z = X + P;
                            String PayTotal = String.format("%.2f", Z);
                            PayTotaltv.setText(PayTotal);
                        }
                    } else {
                        Insuretv.setText("0");
                        FeeTotaltv.setText(PostFee);
                        double Z = Y + P;
                        String PayTotal = String.format("%.2f", Z);
                        PayTotaltv.setText(PayTotal);
                    }
                }
            }
        };

        // The submit needs the destination, distance, postage, insurance and fee total to be
        // non-empty. These views are only filled once a distance result has been priced.
        final Button ConfirmButton = (Button) findViewById(R.id.ConfirmDistanceBT);
        ConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String PostTool = PostTooltv.getText().toString();
                final String PostCountry = PostCountrytv.getText().toString();
                final String CountryID = CountryIDtv.getText().toString();
                final String CountyID = CountyIDtv.getText().toString();
                final String PostDistance = PostDistancetv.getText().toString();
                final String PostFee = PostFeetv.getText().toString();
                final String Insure = Insuretv.getText().toString();
                final String FeeTotal = FeeTotaltv.getText().toString();
                final String PayTotal = PayTotaltv.getText().toString();

                if (!PostCountry.equals("") && !PostDistance.equals("") && !PostFee.equals("") && !Insure.equals("") && !FeeTotal.equals("")) {
                    Toast.makeText(SelectPostDistance.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Disabled so repeated taps cannot send the request twice. Only a non-OK
                    // result makes it clickable again.
                    ConfirmButton.setClickable(false);

                    GetNetState mGN = new GetNetState();
                    if (mGN.IsConnected(SelectPostDistance.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();

                                DataSubmit mDS = new DataSubmit();
                                // The endpoint name ends in 1 when insured and in 0 otherwise.
                                // Both send the same segments in the same order: tool, Country
                                // name, Country ID, county ID, distance, postage, insurance, fee
                                // total, pay total and express number, joined by "/".
                                if (IsInsureCB.isChecked()) {
                                    String Result = mDS.SubmitData("ChangePostToolByExpressNumber1/" + PostTool + "/" + PostCountry + "/" + CountryID + "/" + CountyID + "/" + PostDistance + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + ExpressNumber);
                                    // Only the exact string "OK" counts as success. Success opens
                                    // MyGoodsExpressInfo for the same ExpressNumber while this
                                    // screen stays on the back stack.
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();

                                        Intent intent2 = new Intent(SelectPostDistance.this, MyGoodsExpressInfo.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("ExpressNumber", ExpressNumber);
                                        intent2.putExtras(bundle2);

                                        startActivity(intent2);
                                    } else {
                                        Toast.makeText(SelectPostDistance.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                } else {
                                    String Result = mDS.SubmitData("ChangePostToolByExpressNumber0/" + PostTool + "/" + PostCountry + "/" + CountryID + "/" + CountyID + "/" + PostDistance + "/" + PostFee + "/" + Insure + "/" + FeeTotal + "/" + PayTotal + "/" + ExpressNumber);
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();

                                        Intent intent2 = new Intent(SelectPostDistance.this, MyGoodsExpressInfo.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("ExpressNumber", ExpressNumber);
                                        intent2.putExtras(bundle2);

                                        startActivity(intent2);
                                    } else {
                                        Toast.makeText(SelectPostDistance.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                        ConfirmButton.setClickable(true);
                                    }
                                }

                                // This thread keeps running its looper, which the toasts shown
                                // from it need, until holdLooper or onDestroy quits it.
                                holdLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(SelectPostDistance.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SelectPostDistance.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates app_menu; returning true lets the menu be shown.
        MenuInflater mm = new MenuInflater(this);
        mm.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and true marks the selection as handled.
        new AppMenu().ShowMenu(SelectPostDistance.this, item);

        return true;
    }

    /**
     * loopers lists the submit-thread loopers that are still running, and destroyed turns true
     * once in onDestroy. Both are read and written only while holding the lock on loopers.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Runs on the worker after its request. If the activity is already destroyed, it quits its own
     * looper so the following loop returns at once. Otherwise it registers the looper for
     * onDestroy to quit. The lock makes the check and the add atomic with onDestroy, so no looper
     * is missed.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed before quitting and clearing every registered looper. Workers that reach
        // holdLooper afterwards see the flag and quit themselves.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
