/*
 * Shows one combined order's delivery options and works out its route distance, delivery time and
 * delivery cost. A worker thread first fetches the number of transit stores. Its handler then
 * starts a chain of worker threads that fetch each store's coordinates, the delivery point and the
 * count again. Each thread sleeps, joins the one before it and posts to its own main-thread
 * handler, so the views fill in order. Each handler reads the coordinates its predecessors wrote
 * into text views, so those views act as the shared state between steps. Picking a distance in the
 * spinner, or toggling insurance, reprices time, fee, insurance and totals, and the confirm button
 * submits the displayed values.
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
import com.star.weidian.ShopperCenter.MyGoodsCombineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects launch extras for ToolType, ToolID, PostTool, ToolDetail, CombineNumber, AmountSum and
 * WeightSum. Every Handler here is created in onCreate on the main thread, so worker results are
 * applied to views only on the main thread.
 */
public class SelectPostDistance22_22 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set in onDestroy and read by the submit worker just before it would start looping, so a
     * thread that finishes after the screen is gone does not begin a loop nobody will quit.
     */
    private volatile boolean destroyed;

    /**
     * Stays null until ButterKnife.bind runs in onCreate, so initTopBar must be called only after
     * that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left button that closes this screen and a right overflow button that opens
     * ReturnCenter, and sets the title.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPostDistance22_22.this.finish();
            }
        });
        mTopBar.setTitle("选择配送距离22-22");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReturnCenter with no extras; this screen stays on the back stack.
                Intent intent = new Intent(SelectPostDistance22_22.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A single DataReturn shared by the worker threads for all read requests.
     */
    final DataReturn turn = new DataReturn();
    /**
     * Receives the first store count fetched in onCreate and decides which fetch threads to start.
     */
    Handler handler;
    /**
     * Each numbered handler takes the result of the thread with the same number: 1 to 4 for the
     * stores, 5 for the delivery point and 6 for the final count.
     */
    Handler handler1,handler2,handler3,handler4,handler5,handler6;
    /**
     * Reassigned each time the matching method runs. Later threads read these fields to join
     * earlier ones, so a thread must be assigned before any thread that joins it starts.
     */
    Thread thread,thread1,thread2,thread3,thread4,thread5,thread6;

    /**
     * Returns the planar distance between two points as a two-decimal string. It takes the square
     * root of the summed squared coordinate differences, divides by 9.14225e-06 and then by 1000.
     * Example: differences of 0.0003 and 0.0004 give 0.0005, then about 54.69, then 0.05469, which
     * is returned as "0.05".
     */
    public String ComputeDistance(String Longitude,String Latitude,String oLongitude,String oLatitude){
        String returnDistance = "0";
        // Only empty strings are screened out, giving "0". Any other text that is not a number
        // makes Float.parseFloat throw NumberFormatException.
        if(!Longitude.equals("") && !Latitude.equals("") && !oLongitude.equals("") && !oLatitude.equals("")){
            double Distance = (double) ((Float.parseFloat(Longitude) - Float.parseFloat(oLongitude)) * (Float.parseFloat(Longitude) - Float.parseFloat(oLongitude)))
                    + (Float.parseFloat(Latitude) - Float.parseFloat(oLatitude)) * (Float.parseFloat(Latitude) - Float.parseFloat(oLatitude));
            Distance = Math.sqrt(Distance);
            // The two divisions are applied in order to the raw root, so the unit of the result
            // depends only on these constants.
            Distance /= 9.14225e-06;
            Distance = Distance / 1000;
            // Formatted with the default locale, and the result is later parsed back with
            // Double.parseDouble.
            returnDistance = String.format("%.2f", Distance);
        }else{
            returnDistance = "0";
        }
        return returnDistance;
    }

    /**
     * Fills the distance spinner with one row per 0.1 step, starting at ShopperCharge.minDistance
     * and running while the value is below ShopperCharge.maxDistance3.
     */
    public void FillDistanceData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // The step is accumulated as a double, so small drift builds up. Each label is rounded
            // to one decimal by the format, and that label is what the listener parses.
            for (double i = ShopperCharge.minDistance; i < ShopperCharge.maxDistance3; i+=0.1) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ID", String.format("%.1f", i));
                map.put("Name", "公里");
                list.add(map);
            }
            // Maps the "ID" key (the distance) to itemsTitle and the "Name" key (the unit) to
            // itemsText in each row layout.
            SpinnerAdapter adapter = new SpinnerAdapter(this,list,R.layout.global_spinner_items,
                    new String[]{"ID","Name"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner DistanceSP = (Spinner) findViewById(R.id.DistanceSP);
        DistanceSP.setAdapter(adapter);
    }

    /**
     * Fetches the first store's name and coordinates on a worker thread and posts them to
     * handler1.
     */
    private void GetStoreLocation1(final String CombineNumber){
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker its own looper before it posts to a handler.
                Looper.prepare();
                try {
                    // sleep is static, so this pauses the worker itself whichever Thread reference
                    // it is called on. An interrupt is only printed, and the fetch still goes
                    // ahead.
                    thread1.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetStoreLocationByCombineNumber1/" + CombineNumber);
                // A reply with fewer than three entries, or none, posts nothing, so the store 1
                // views keep their earlier text.
                if(returnData != null && returnData.length > 2) {
                    Message msg = handler1.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName1",returnData[0]);
                    bundle.putString("oLongitude1",returnData[1]);
                    bundle.putString("oLatitude1",returnData[2]);
                    msg.setData(bundle);
                    handler1.sendMessage(msg);
                }
                // The looper is quit before loop is entered, so loop returns at once and the
                // thread ends right after posting.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread1.start();
    }

    /**
     * Same as the first store fetch, but it waits two seconds and then for thread1 before fetching
     * store 2 and posting to handler2.
     */
    private void GetStoreLocation2(final String CombineNumber){
        thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread2.sleep(2000);
                    // Because thread1 has finished, its message is queued on the main looper
                    // before this one, so handler2 reads store 1's coordinates after they are set.
                    thread1.join();//商家1先填好，距离才有起点
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetStoreLocationByCombineNumber2/" + CombineNumber);
                if(returnData != null && returnData.length > 2) {
                    Message msg = handler2.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName2",returnData[0]);
                    bundle.putString("oLongitude2",returnData[1]);
                    bundle.putString("oLatitude2",returnData[2]);
                    msg.setData(bundle);
                    handler2.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread2.start();
    }

    /**
     * Waits three seconds and then for thread2, so handler3 runs after handler2 has written store
     * 2's coordinates.
     */
    private void GetStoreLocation3(final String CombineNumber){
        thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread3.sleep(3000);
                    thread2.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetStoreLocationByCombineNumber3/" + CombineNumber);
                if(returnData != null && returnData.length > 2) {
                    Message msg = handler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName3",returnData[0]);
                    bundle.putString("oLongitude3",returnData[1]);
                    bundle.putString("oLatitude3",returnData[2]);
                    msg.setData(bundle);
                    handler3.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread3.start();
    }

    /**
     * Waits four seconds and then for thread3 before fetching store 4 and posting to handler4.
     */
    private void GetStoreLocation4(final String CombineNumber){
        thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread4.sleep(4000);
                    thread3.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetStoreLocationByCombineNumber4/" + CombineNumber);
                if(returnData != null && returnData.length > 2) {
                    Message msg = handler4.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName4",returnData[0]);
                    bundle.putString("oLongitude4",returnData[1]);
                    bundle.putString("oLatitude4",returnData[2]);
                    msg.setData(bundle);
                    handler4.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread4.start();
    }

    /**
     * Fetches the delivery point's name and coordinates and posts them to handler5.
     */
    private void GetPostLocation(final String CombineNumber){
        thread5 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread5.sleep(5000);
                    // Joins only the store threads that were started. Fields left null for unused
                    // store slots are skipped, so this works for any count from 1 to 4.
                    for (Thread t : new Thread[]{thread1, thread2, thread3, thread4}) if (t != null) t.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetPostLocationByCombineNumber/" + CombineNumber);
                if(returnData != null && returnData.length > 2) {
                    Message msg = handler5.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PostName",returnData[0]);
                    bundle.putString("Longitude",returnData[1]);
                    bundle.putString("Latitude",returnData[2]);
                    msg.setData(bundle);
                    handler5.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread5.start();
    }

    /**
     * Fetches the store count once more after the delivery point has been handled. Its message
     * only triggers handler6 to sum the distances.
     */
    private void GetStoreCount(final String CombineNumber){
        thread6 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    thread6.sleep(6000);
                    // Waiting for thread5 puts handler5's distances on the main queue before
                    // handler6 reads them.
                    thread5.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] returnData = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
                // Only a null reply is skipped. Index 0 is read without a length check.
                if(returnData != null) {
                    Message msg = handler6.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreCount",returnData[0]);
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
     * Builds the view, checks login, shows the launch extras, and then wires the fetch chain, the
     * distance pricing and the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //此方法导致界面变为透明
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.shopperpost_select_post_distance22_22, null);
        // Binding to the inflated view fills mTopBar, which initTopBar needs on the next call.
        ButterKnife.bind(this, view);

        initTopBar();

        // findViewById below works only after the view is set as the content.
        setContentView(view);

        //检查用户是否已登录
        new LoginVerify().MemberLoginVerify(this);

        // getExtras must not be null, and each missing key yields null text in its view.
        Bundle bundle = this.getIntent().getExtras();
        String ToolType = bundle.getString("ToolType");String ToolID = bundle.getString("ToolID");String PostTool = bundle.getString("PostTool");String ToolDetail = bundle.getString("ToolDetail");
        TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);ToolTypetv.setText(ToolType);
        TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);ToolIDtv.setText(ToolID);
        TextView PostToolTV = (TextView) findViewById(R.id.PostToolTV);PostToolTV.setText(PostTool);
        TextView ToolDetailTV = (TextView) findViewById(R.id.ToolDetailTV);ToolDetailTV.setText(ToolDetail);
        // Captured by the fetch threads, the handlers and the submit request.
        final String CombineNumber = bundle.getString("CombineNumber");
        String AmountSum = bundle.getString("AmountSum");
        String WeightSum = bundle.getString("WeightSum");
        TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);CombineNumbertv.setText(CombineNumber);
        TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);AmountSumtv.setText(AmountSum);
        TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);WeightSumtv.setText(WeightSum);

        //加载中转仓数量
        final TextView StoreCounttv = (TextView) findViewById(R.id.StoreCountTV);
            //额外的中转仓数量   不包含第一个
            final TextView AddStoretv = (TextView) findViewById(R.id.AddStoreTV);
            //额外的时间支出
            final TextView AddTimetv = (TextView) findViewById(R.id.AddTimeTV);AddTimetv.setText("0");
            //额外的费用
            final TextView AddFeetv = (TextView) findViewById(R.id.AddFeeTV);AddFeetv.setText("0");
        // Runs on the main thread when the first count arrives. It fills the count and extra-store
        // views, then starts the fetch threads.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The count must parse as an integer, because both Integer.parseInt calls below
                // throw on any other text.
                String StoreCount = msg.getData().getString("StoreCount");
                StoreCounttv.setText(StoreCount);
                //额外的中转仓数量，不包括第一个
                int AddStore = Integer.parseInt(StoreCount) - 1;
                // Example: a count of 3 gives 2 extra stores, extra time of 2 ×
                // perKilometerTime3_22 and extra fee of 2 × perKilometerPrice3_22, each shown
                // through Double.toString.
                AddStoretv.setText(Integer.toString(AddStore));

                //额外支出的时间分钟
                AddTimetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerTime3_22));
                //额外支出的费用
                AddFeetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerPrice3_22));

                // Starts one store thread per store, then the delivery-point and count threads.
                // They are started in this order so each thread's field is set before a later
                // thread joins it. Counts outside 1 to 4 start nothing.
                int Store = Integer.parseInt(StoreCount);
                if(Store == 1){
                    GetStoreLocation1(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }else if(Store == 2){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }else if(Store == 3){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetStoreLocation3(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }else if(Store == 4){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetStoreLocation3(CombineNumber);
                    GetStoreLocation4(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }
            }
        };
        // When offline, only a toast is shown and no fetch starts, so every distance view keeps
        // its initial "0".
        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(this)) {
            // handler1 to handler6 are assigned later in onCreate. This thread's message is
            // handled on the main looper only after onCreate returns, so they exist by the time
            // handler starts the chain.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String[] returnData = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
                    if (returnData != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreCount", returnData[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    // Quitting first makes loop return at once, ending the thread.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast toast = Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT);
            toast.show();
        }
        //第一个中转仓情况
        TextView StoreName1tv = (TextView) findViewById(R.id.StoreName1TV);
        final TextView oLongitude1tv = (TextView) findViewById(R.id.oLongitude1TV);
        final TextView oLatitude1tv = (TextView) findViewById(R.id.oLatitude1TV);
        // Shows store 1's name and coordinates. The coordinate views are the origin that handler2
        // reads.
        handler1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreName1tv.setText(msg.getData().getString("StoreName1"));
                oLongitude1tv.setText(msg.getData().getString("oLongitude1"));
                oLatitude1tv.setText(msg.getData().getString("oLatitude1"));
            }
        };
        //第二个中转仓情况
        TextView StoreName2tv = (TextView) findViewById(R.id.StoreName2TV);
        final TextView oLongitude2tv = (TextView) findViewById(R.id.oLongitude2TV);
        final TextView oLatitude2tv = (TextView) findViewById(R.id.oLatitude2TV);
        final TextView Distance2tv = (TextView) findViewById(R.id.Distance2TV);Distance2tv.setText("0");
        // Shows store 2 and its distance from store 1.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreName2tv.setText(msg.getData().getString("StoreName2"));
                String oLongitude2 = msg.getData().getString("oLongitude2");
                String oLatitude2 = msg.getData().getString("oLatitude2");
                oLongitude2tv.setText(oLongitude2);
                oLatitude2tv.setText(oLatitude2);
                //计算第二个中转仓与第一个中转仓的距离
                if(oLongitude2.equals("null") && oLatitude2.equals("null")){
                    Distance2tv.setText("0");
                }else{
                    // Reads store 1's coordinates from the views that handler1 has already filled,
                    // because of the join ordering.
                    String oLongitude1 = oLongitude1tv.getText().toString();
                    String oLatitude1 = oLatitude1tv.getText().toString();
                    String oDistance2 = ComputeDistance(oLongitude2,oLatitude2,oLongitude1,oLatitude1);
                    Distance2tv.setText(oDistance2);
                }
            }
        };
        //第三个中转仓情况
        TextView StoreName3tv = (TextView) findViewById(R.id.StoreName3TV);
        final TextView oLongitude3tv = (TextView) findViewById(R.id.oLongitude3TV);
        final TextView oLatitude3tv = (TextView) findViewById(R.id.oLatitude3TV);
        final TextView Distance3tv = (TextView) findViewById(R.id.Distance3TV);Distance3tv.setText("0");
        // Shows store 3 and its distance from store 2, using the coordinates that handler2 left in
        // the views.
        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreName3tv.setText(msg.getData().getString("StoreName3"));
                String oLongitude3 = msg.getData().getString("oLongitude3");
                String oLatitude3 = msg.getData().getString("oLatitude3");
                oLongitude3tv.setText(oLongitude3);
                oLatitude3tv.setText(oLatitude3);
                //计算第三个中转仓与第二个中转仓的距离
                if(oLongitude3.equals("null") && oLatitude3.equals("null")){
                    Distance3tv.setText("0");
                }else{
                    String oLongitude2 = oLongitude2tv.getText().toString();
                    String oLatitude2 = oLatitude2tv.getText().toString();
                    String oDistance3 = ComputeDistance(oLongitude3,oLatitude3,oLongitude2,oLatitude2);
                    Distance3tv.setText(oDistance3);
                }
            }
        };
        //第四个中转仓情况
        TextView StoreName4tv = (TextView) findViewById(R.id.StoreName4TV);
        final TextView oLongitude4tv = (TextView) findViewById(R.id.oLongitude4TV);
        final TextView oLatitude4tv = (TextView) findViewById(R.id.oLatitude4TV);
        final TextView Distance4tv = (TextView) findViewById(R.id.Distance4TV);Distance4tv.setText("0");
        // Shows store 4 and its distance from store 3.
        handler4 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreName4tv.setText(msg.getData().getString("StoreName4"));
                String oLongitude4 = msg.getData().getString("oLongitude4");
                String oLatitude4 = msg.getData().getString("oLatitude4");
                oLongitude4tv.setText(oLongitude4);
                oLatitude4tv.setText(oLatitude4);
                // The "null" check is on the literal text, and it applies only when both
                // coordinates read "null". Otherwise ComputeDistance runs.
                if(oLongitude4.equals("null") && oLatitude4.equals("null")){
                    Distance4tv.setText("0");
                }else{
                    String oLongitude3 = oLongitude3tv.getText().toString();
                    String oLatitude3 = oLatitude3tv.getText().toString();
                    String oDistance4 = ComputeDistance(oLongitude4,oLatitude4,oLongitude3,oLatitude3);
                    Distance4tv.setText(oDistance4);
                }
            }
        };
        //配送点情况
        TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView pLongitudetv = (TextView) findViewById(R.id.pLongitudeTV);
        final TextView pLatitudetv = (TextView) findViewById(R.id.pLatitudeTV);
        final TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);Distancetv.setText("0");
        //经过的距离
        final TextView ThroughDistancetv = (TextView) findViewById(R.id.ThroughDistanceTV);ThroughDistancetv.setText("0");
        // Shows the delivery point and computes its distance to store 4 plus a second distance to
        // the last store actually used.
        handler5 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostNametv.setText(msg.getData().getString("PostName"));
                String Longitude = msg.getData().getString("Longitude");
                String Latitude = msg.getData().getString("Latitude");
                pLongitudetv.setText(Longitude);
                pLatitudetv.setText(Latitude);
                if(Longitude.equals("null") && Latitude.equals("null")){   //配送点没有信息
                    Distancetv.setText("0");
                    ThroughDistancetv.setText("0");
                }else{
                    //配送点与第四个中转仓的直线距离
                    String oLongitude4 = oLongitude4tv.getText().toString();
                    String oLatitude4 = oLatitude4tv.getText().toString();
                    // When store 4 was never fetched, its coordinate views keep their layout text.
                    // Empty text makes ComputeDistance return "0".
                    String pDistance = ComputeDistance(Longitude,Latitude,oLongitude4,oLatitude4);
                    Distancetv.setText(pDistance);

                    //经过的中转仓个数
                    int StoreCountNum = Integer.parseInt(StoreCounttv.getText().toString());
                    //判断经过的中转仓的个数
                    if(StoreCountNum == 3){
                        // The last store is picked by the count shown on screen. For a count of 4,
                        // or any other value, ThroughDistance keeps the value set earlier, and the
                        // store 4 leg is already in Distance.
                        String oLongitude = oLongitude3tv.getText().toString();
                        String oLagitude = oLatitude3tv.getText().toString();
                        String Distance = ComputeDistance(Longitude,Latitude,oLongitude,oLagitude);
                        ThroughDistancetv.setText(Distance);
                    }else if(StoreCountNum == 2){
                        String oLongitude = oLongitude2tv.getText().toString();
                        String oLagitude = oLatitude2tv.getText().toString();
                        String Distance = ComputeDistance(Longitude,Latitude,oLongitude,oLagitude);
                        ThroughDistancetv.setText(Distance);
                    }else if(StoreCountNum == 1){
                        String oLongitude = oLongitude1tv.getText().toString();
                        String oLagitude = oLatitude1tv.getText().toString();
                        String Distance = ComputeDistance(Longitude,Latitude,oLongitude,oLagitude);
                        ThroughDistancetv.setText(Distance);
                    }
                }
            }
        };
        //距离计算
        final TextView ToStoreDistancetv = (TextView) findViewById(R.id.ToStoreDistanceTV);
        final TextView ToHomeDistancetv = (TextView) findViewById(R.id.ToHomeDistanceTV);
        final TextView TotalDistancetv = (TextView) findViewById(R.id.TotalDistanceTV);
        // Runs last in the chain and adds up the distance views that the earlier handlers wrote.
        handler6 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The posted count is read but not used. Only the views feed the sums.
                msg.getData().getString("StoreCount");
                //到仓库的直线距离
                double ToStoreDistance = Double.parseDouble(Distance2tv.getText().toString())
                        + Double.parseDouble(Distance3tv.getText().toString())
                        + Double.parseDouble(Distance4tv.getText().toString());
                // Example: store legs of 0.05, 0.10 and 0 give 0.15 (floating-point sums can show
                // extra digits here).
                ToStoreDistancetv.setText(Double.toString(ToStoreDistance));
                //到配送点的经过距离
                double ToHomeDistance = Double.parseDouble(Distancetv.getText().toString())
                        + Double.parseDouble(ThroughDistancetv.getText().toString());
                // The delivery-point leg plus the leg through the last store, both taken from
                // handler5's output.
                ToHomeDistancetv.setText(Double.toString(ToHomeDistance));
                //总距离
                double TotalDistance = ToStoreDistance + ToHomeDistance;
                // Example: 0.15 + 1.2 is shown as "1.35".
                TotalDistancetv.setText(String.format("%.2f", TotalDistance));
            }
        };
        //配送选择
        FillDistanceData();
        //配送距离
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        //配送时间
        final TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        //配送费
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        //是否保价   默认为保价
        final CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);IsInsureCB.setChecked(true);
        //保价费
        final TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        //费用总计    不包括商品成本
        final TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        //支付总计    包括商品成本
        final TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        // The same spinner that FillDistanceData has just filled, so rows exist before the
        // listener is attached.
        final Spinner DistanceSP = (Spinner) findViewById(R.id.DistanceSP);
        // Prices the selected distance. The insurance checkbox calls it again, so it must read
        // every input from views and never from the changed item.
        final AdapterView.OnItemSelectedListener distanceListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a map with "ID" and "Name" keys, so the ID string is the distance
                // label.
                Spinner s = (Spinner) parent;
                //类型应该和map中的键值对类型一致
                Map<String,String> map = (Map<String,String>) s.getItemAtPosition(position);
                //获取对应的ID值
                String CarType = map.get("ID").toString();
                //获取起步时间
                double responseTime1 = ShopperCharge.startTime3_22;
                //获取起步费用
                double Cost1 = ShopperCharge.startPrice3_22;
                // The label is parsed as the distance in kilometres, and String.valueOf shows it
                // with at least one decimal.
                double Distance = Double.parseDouble(CarType);PostDistancetv.setText(String.valueOf(Distance) + "公里");
                double ToHomeFee = Cost1;
                // At the minimum distance, the start time and start fee are shown as they are.
                // Extra store time and fee are added only in the other branch.
                if(Distance == ShopperCharge.minDistance){
                    PostTimetv.setText(String.valueOf(responseTime1) + "分钟");
                    PostFeetv.setText(String.valueOf(Cost1));
                }else{
                    //配送时间计算
                    //计算超出时间
                    double ToHomeTime = responseTime1 + (Distance - ShopperCharge.minDistance) / 0.1 * (ShopperCharge.perKilometerTime3_22 / 10) + Double.parseDouble(AddTimetv.getText().toString());
                    // Time = start + (distance − min) / 0.1 × perKilometerTime3_22 / 10 + extra
                    // time. Example: start 30, min 1, distance 1.5, rate 10, no extra gives 30 + 5
                    // × 1 = 35. A total of 75 shows as "1小时15.0分钟", and totals of 240 or more
                    // leave the text unchanged.
                    if(ToHomeTime < 60){
                        PostTimetv.setText(String.valueOf(ToHomeTime) + "分钟");
                    }else if(ToHomeTime >= 60 && ToHomeTime < 120){
                        PostTimetv.setText("1小时" + String.valueOf((ToHomeTime - 60)) + "分钟");
                    }else if(ToHomeTime >= 120 && ToHomeTime < 180){
                        PostTimetv.setText("2小时" + String.valueOf((ToHomeTime - 120)) + "分钟");
                    }else if(ToHomeTime >= 180 && ToHomeTime < 240){
                        PostTimetv.setText("3小时" + String.valueOf((ToHomeTime - 180)) + "分钟");
                    }
                    //计算超支费用
                    ToHomeFee = Cost1 + (Distance - ShopperCharge.minDistance) / 0.1 * (ShopperCharge.perKilometerPrice3_22 / 10) + Double.parseDouble(AddFeetv.getText().toString());

                    // The fee uses the same formula with perKilometerPrice3_22 and the extra fee.
                    // Since AddFee is read from its view, a change made after the count arrives is
                    // priced only on the next selection or checkbox toggle.
                    PostFeetv.setText(String.format("%.2f", ToHomeFee));
                }
                    double IsInsure;
                    double InsurePrice;
                    double FeeTotal;
                    double PayTotal;
                    // The goods amount from the launch extras is the insured value and is also
                    // added to the payable total.
                    IsInsure = Double.parseDouble(AmountSumtv.getText().toString());
                    // Insurance is the amount times insureRate, raised to minInsure when it is not
                    // larger. Example: amount 200 at rate 0.01 gives 2, and with a minimum of 3
                    // the fee is 3.
                    if(IsInsureCB.isChecked()){
                        InsurePrice = IsInsure * ShopperCharge.insureRate;
                        if(InsurePrice > ShopperCharge.minInsure){
                            Insuretv.setText(String.format("%.2f", InsurePrice));
                            //费用总计
                            FeeTotal = ToHomeFee + InsurePrice;
                            FeeTotaltv.setText(String.format("%.2f", FeeTotal));
                            //支付总计
                            PayTotal = FeeTotal + IsInsure;
                            PayTotaltv.setText(String.format("%.2f", PayTotal));
                        }else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            //费用总计
                            FeeTotal = ToHomeFee + ShopperCharge.minInsure;
                            FeeTotaltv.setText(String.format("%.2f", FeeTotal));
                            //支付总计
                            PayTotal = FeeTotal + IsInsure;
                            PayTotaltv.setText(String.format("%.2f", PayTotal));
                        }
                    }else{
                        // Without insurance, the fee total is just the delivery fee and the
                        // payable total adds only the amount.
                        Insuretv.setText("0");
                        //费用总计
                        FeeTotal = ToHomeFee;
                        FeeTotaltv.setText(String.format("%.2f", FeeTotal));
                        //支付总计
                        PayTotal = FeeTotal + IsInsure;
                        PayTotaltv.setText(String.format("%.2f", PayTotal));
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // Attached after the adapter is set, so selections feed the price views that the confirm
        // button reads.
        DistanceSP.setOnItemSelectedListener(distanceListener);
        //保价勾选改变时，按所选距离重算保费与总计
        IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reprices with the current spinner position. The listener never uses the view
                // argument, so passing null is harmless.
                distanceListener.onItemSelected(DistanceSP, null, DistanceSP.getSelectedItemPosition(), 0);
            }
        });


        final Button ConfirmDistanceBT = (Button) findViewById(R.id.ConfirmDistanceBT);
        // Submits the displayed distance, time, fees and totals for this combined order.
        ConfirmDistanceBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取配送里程数
                String PostDistance = PostDistancetv.getText().toString();
                //获取配送所耗费的时间分钟数
                String PostTime = PostTimetv.getText().toString();
                //获取配送费
                String PostFee = PostFeetv.getText().toString();
                //获取保价费
                String Insure = Insuretv.getText().toString();
                //获取费用总计
                String FeeTotal = FeeTotaltv.getText().toString();
                //获取支付总计
                String PayTotal = PayTotaltv.getText().toString();

                // Checks only that distance, time and fee are not empty, and each is empty only
                // until a distance is first priced.
                if(!PostDistance.equals("") && !PostTime.equals("") && !PostFee.equals("")){
                    GetNetState getNetState = new GetNetState();
                    if(getNetState.IsConnected(SelectPostDistance22_22.this)){
                        // Reuses the thread field that onCreate used for the count fetch.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Publishes this worker's looper so onDestroy can quit it. The
                                // worker needs a looper so its Toasts can be shown.
                                looper = Looper.myLooper();
                                DataSubmit submit = new DataSubmit();
                                String Result;
                                // The checkbox picks between two endpoints. Both take the same
                                // slash-joined values, so text containing "/" would shift the
                                // later path segments.
                                if(!IsInsureCB.isChecked()) {
                                    Result = submit.SubmitData("ChangePostToolByCombineNumber0202108/" + ToolType + "/"
                                            + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance
                                            + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal
                                            + "/" + PayTotal + "/" + CombineNumber);
                                }else{
                                    Result = submit.SubmitData("ChangePostToolByCombineNumber1202108/" + ToolType + "/"
                                            + ToolID + "/" + PostTool + "/" + ToolDetail + "/" + PostDistance
                                            + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" + FeeTotal
                                            + "/" + PayTotal + "/" + CombineNumber);
                                }
                                // Only an exact "OK" reply counts as success. Any other reply
                                // shows the failure toast.
                                if(Result.equals("OK")){
                                    Toast toast = Toast.makeText(SelectPostDistance22_22.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG);
                                    toast.show();

                                    // Opens the combined-order details for the same CombineNumber.
                                    // This screen is not finished, so it stays on the back stack.
                                    Intent intent = new Intent(SelectPostDistance22_22.this, MyGoodsCombineInfo.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CombineNumber",CombineNumber);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else{
                                    Toast toast = Toast.makeText(SelectPostDistance22_22.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Loops so the posted Toast can be handled, until onDestroy quits
                                // the published looper. Once destroyed is set, the loop is
                                // skipped.
                                if (!destroyed) Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast toast = Toast.makeText(SelectPostDistance22_22.this, "网络无法连接！", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else{
                    Toast toast = Toast.makeText(SelectPostDistance22_22.this, "请您选择配送距离!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * Inflates the shared app menu and returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    //触发菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item is handed to AppMenu.ShowMenu, and true marks it as handled.
        AppMenu _AppMenu = new AppMenu();
        _AppMenu.ShowMenu(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the quit, so a submit worker that has not yet reached its loop skips it.
        destroyed = true;
        // Stops a submit worker still looping for its Toast. It is null if no submit ever ran.
        if (looper != null) looper.quit();
    }
}
