/*
 * Shows the standard delivery fee for a combined order. The screen is filled from intent extras,
 * then the order's stores and delivery point are fetched over the network, the legs between them
 * are summed, and the pickup distance the courier picks from a spinner is priced. onCreate sends
 * one store-count request. Its handler works out the extra-store time and fee, then starts one
 * worker per store (up to four), a worker for the delivery point and a final worker that repeats
 * the count request. Each worker posts its reply to its own main-thread Handler, and the handlers
 * pass coordinates to each other through the TextViews, so the sleeps and joins between workers
 * decide which values each handler sees. The last handler adds the legs into store, home and total
 * distances, while the spinner listener combines the start price, the per-0.1 km steps, the
 * extra-store amounts and optional insurance into the totals.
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

/**
 * Most state lives in the views: the TextViews act as the shared store between handlers, and the
 * thread and handler fields let later workers join earlier ones and post to the right handler.
 */
public class CourierStandardPostFee22_22  extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until that call has run.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because it dereferences mTopBar straight away.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish closes only this screen, returning to the activity that started
                        // it.
                        finish();
                    }
                });
        mTopBar.setTitle("标准配送费用22-22");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts ReturnCourierCenter without finishing this activity, so this
                        // screen stays on the back stack beneath it.
                        Intent i = new Intent(CourierStandardPostFee22_22.this,
                                ReturnCourierCenter.class);
                        startActivity(i);
                    }
                });
    }

    /**
     * One DataReturn shared by every worker. Each request path is a request name followed by the
     * CombineNumber, and location replies are read by index: 0 name, 1 longitude, 2 latitude.
     */
    final DataReturn turn=new DataReturn();

    /**
     * thread sends the first count request, thread1 to thread4 fetch stores, thread5 the delivery
     * point and thread6 the repeat count. They are fields so that later workers can join earlier
     * ones.
     */
    Thread thread,thread1,thread2,thread3,thread4,thread5,thread6;
    /**
     * Each handler is built in onCreate on the main thread with the no-argument constructor, so it
     * is bound to the main looper and its handleMessage may touch views. Workers start only from
     * handler's handleMessage, which runs after onCreate has assigned handler1 to handler6.
     */
    Handler handler,handler1,handler2,handler3,handler4,handler5,handler6;

    /**
     * Returns the distance in km as text with two decimals, or "0" when any coordinate is empty
     * or the text "null". Other non-numeric text makes Float.parseFloat throw. The differences are
     * squared, so swapping the two points gives the same result.
     */
    public String ComputeDistance(String longitude1,String latitude1,String longitude2,String latitude2){
        String distance;
        if(longitude1.equals("")||latitude1.equals("")||longitude2.equals("")||latitude2.equals("")||
                longitude1.equals("null")||latitude1.equals("null")||longitude2.equals("null")||latitude2.equals("null")){
            // "0" still parses as a number, so handler6 can add this leg without an exception and
            // it contributes nothing to the sums.
            distance="0";
        }else{
            //将经度和纬度换算成距离(千米)，在经度纬度度数比较小的时候，可以简单地将经纬度之差作为勾股定理的直角边来计算
            double Distance=Math.sqrt((double)((Float.parseFloat(longitude1)-Float.parseFloat(longitude2))*(Float.parseFloat(longitude1)-Float.parseFloat(longitude2)))+
                    (Float.parseFloat(latitude1)-Float.parseFloat(latitude2))*(Float.parseFloat(latitude1)-Float.parseFloat(latitude2)))/0.00000914225/1000;
            // Locale.US forces a dot as the decimal mark, so handler6's Double.parseDouble can
            // read the text back. Example: a longitude difference of 0.01 and no latitude
            // difference gives 0.01/0.00000914225/1000, about 1.0938, shown as "1.09".
            distance=String.format(Locale.US,"%.2f",Distance);
        }
        return distance;
    }

    /**
     * Builds the pickup-distance choices from minDistance up to, but not including, maxDistance3
     * in 0.1 steps, and attaches them to the DistanceSP spinner.
     */
    public void FillDistanceData(){
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        double i=ShopperCharge.minDistance;
        while(i<ShopperCharge.maxDistance3){
            Map<String, String> map=new HashMap<String,String>();
            // The label is rounded to one decimal, so the drift from adding 0.1 repeatedly does
            // not show. The selection listener parses this label back, so the distance it prices
            // is the rounded value, not the raw i.
            map.put("ID",String.format(Locale.US,"%.1f",i));
            map.put("Name","公里");
            listData.add(map);
            i=i+0.1;
        }
        SpinnerAdapter adapter=new SpinnerAdapter(CourierStandardPostFee22_22.this,listData,
                R.layout.global_spinner_items,new String[]{"ID","Name"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner channelspinner=(Spinner)findViewById(R.id.DistanceSP);
        // Setting the adapter selects the first entry. Android reports that initial selection to
        // the listener set later in onCreate once the spinner is laid out, so the listener can run
        // before any network reply arrives.
        channelspinner.setAdapter(adapter);
    }

    /**
     * The sleep delays of 1 to 6 seconds on the worker threads order their replies: store 1, 2, 3,
     * 4, then the post point, then the store count. Each handler reads the coordinates the
     * previous one wrote into the views. Each worker also waits for the previous worker to end
     * before its request, so a slow reply cannot be overtaken.
     */
    private void GetStoreLocation1(final String CombineNumber) {
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null reply sends no message. The store-1 views then keep their layout text,
                // and handler2 measures from that text.
                String strValues[]=turn.ReturnData("GetStoreLocationByCombineNumber1/"+CombineNumber);
                if(strValues!=null){
                    Message msg1=handler1.obtainMessage();
                    Bundle bundle1=new Bundle();
                    bundle1.putString("StoreName1",strValues[0]);
                    bundle1.putString("oLongitude1",strValues[1]);
                    bundle1.putString("oLatitude1",strValues[2]);
                    msg1.setData(bundle1);
                    handler1.sendMessage(msg1);
                }
                // quit is requested before loop, so loop returns as soon as it starts and the
                // worker ends right after sending its message. The same pair closes every worker
                // in this class.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread1.start();
    }

    /**
     * Joins thread1 after its sleep. Every branch that calls this method starts thread1 first, so
     * thread1 is never null here.
     */
    private void GetStoreLocation2(final String CombineNumber) {
        thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(2000);
                    thread1.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply fills the store-2 views. handler2 then measures the leg back to store
                // 1 from the store-1 views that handler1 has already written.
                String strValues[]=turn.ReturnData("GetStoreLocationByCombineNumber2/"+CombineNumber);
                if(strValues!=null){
                    Message msg2=handler2.obtainMessage();
                    Bundle bundle2=new Bundle();
                    bundle2.putString("StoreName2",strValues[0]);
                    bundle2.putString("oLongitude2",strValues[1]);
                    bundle2.putString("oLatitude2",strValues[2]);
                    msg2.setData(bundle2);
                    handler2.sendMessage(msg2);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread2.start();
    }

    /**
     * Same shape as GetStoreLocation2, but one step later. It waits on thread2, and its handler
     * measures the leg back to store 2.
     */
    private void GetStoreLocation3(final String CombineNumber) {
        thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(3000);
                    thread2.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strValues[]=turn.ReturnData("GetStoreLocationByCombineNumber3/"+CombineNumber);
                if(strValues!=null){
                    Message msg3=handler3.obtainMessage();
                    Bundle bundle3=new Bundle();
                    bundle3.putString("StoreName3",strValues[0]);
                    bundle3.putString("oLongitude3",strValues[1]);
                    bundle3.putString("oLatitude3",strValues[2]);
                    msg3.setData(bundle3);
                    handler3.sendMessage(msg3);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread3.start();
    }

    /**
     * The fourth store step. It waits on thread3, and handler4 measures the leg back to store 3.
     */
    private void GetStoreLocation4(final String CombineNumber) {
        thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(4000);
                    thread3.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strValues[]=turn.ReturnData("GetStoreLocationByCombineNumber4/"+CombineNumber);
                if(strValues!=null){
                    Message msg4=handler4.obtainMessage();
                    Bundle bundle4=new Bundle();
                    bundle4.putString("StoreName4",strValues[0]);
                    bundle4.putString("oLongitude4",strValues[1]);
                    bundle4.putString("oLatitude4",strValues[2]);
                    msg4.setData(bundle4);
                    handler4.sendMessage(msg4);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread4.start();
    }

    /**
     * Waits on every store worker that was started. The null check is needed because thread2 to
     * thread4 are assigned only when the count reaches 2, 3 or 4.
     */
    private void GetPostLocation(final String CombineNumber) {
        thread5 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(5000);
                    for(Thread t:new Thread[]{thread1,thread2,thread3,thread4}){
                        if(t!=null){
                            t.join();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The store workers have all ended, so their messages are already queued ahead of
                // this one. handler5 therefore reads the final store coordinates.
                String strValues[]=turn.ReturnData("GetPostLocationByCombineNumber/"+CombineNumber);
                if(strValues!=null){
                    Message msg5=handler5.obtainMessage();
                    Bundle bundle5=new Bundle();
                    bundle5.putString("PostName",strValues[0]);
                    bundle5.putString("Longitude",strValues[1]);
                    bundle5.putString("Latitude",strValues[2]);
                    msg5.setData(bundle5);
                    handler5.sendMessage(msg5);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread5.start();
    }

    /**
     * The count in this reply is not used by handler6. The message only marks that handler5's
     * message, queued earlier because of the join, has been handled.
     */
    private void GetStoreCount(final String CombineNumber) {
        thread6 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Thread.sleep(6000);
                    thread5.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strValues[]=turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);
                if(strValues!=null){
                    Message msg6=handler6.obtainMessage();
                    Bundle bundle6=new Bundle();
                    bundle6.putString("StoreCount",strValues[0]);
                    msg6.setData(bundle6);
                    handler6.sendMessage(msg6);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread6.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before the layout is set.
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View layout=inflater.inflate(R.layout.courierstandard_standard_post_fee22_22,null);
        // Binds the inflated view before initTopBar, which needs mTopBar. The findViewById calls
        // below work only because setContentView comes before them.
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        // Runs the courier login check with this activity as its context.
        new LoginVerify().CourierLoginVerify(CourierStandardPostFee22_22.this);

        Intent i=getIntent();
        // getExtras must not be null here. AmountSum must also be numeric text, because the
        // spinner listener parses it.
        Bundle bundleget=i.getExtras();
        String ToolType=bundleget.getString("ToolType");
        String ToolID=bundleget.getString("ToolID");
        String PostTool=bundleget.getString("PostTool");
        String ToolDetail=bundleget.getString("ToolDetail");

        TextView ToolTypetv=(TextView)findViewById(R.id.ToolTypeTV);
        ToolTypetv.setText(ToolType);
        TextView ToolIDtv=(TextView)findViewById(R.id.ToolIDTV);
        ToolIDtv.setText(ToolID);
        TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
        PostTooltv.setText(PostTool);
        TextView ToolDetailtv=(TextView)findViewById(R.id.ToolDetailTV);
        ToolDetailtv.setText(ToolDetail);

        // Final because the handler and the workers capture it for their request paths.
        final String CombineNumber=bundleget.getString("CombineNumber");
        String AmountSum=bundleget.getString("AmountSum");
        String WeightSum=bundleget.getString("WeightSum");

        TextView CombineNumbertv=(TextView)findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);
        final TextView AmountSumtv=(TextView)findViewById(R.id.AmountSumTV);
        AmountSumtv.setText(AmountSum);
        TextView WeightSumtv=(TextView)findViewById(R.id.WeightSumTV);
        WeightSumtv.setText(WeightSum);
        final TextView StoreCounttv=(TextView)findViewById(R.id.StoreCountTV);
        final TextView AddStoretv=(TextView)findViewById(R.id.AddStoreTV);
        final TextView AddTimetv=(TextView)findViewById(R.id.AddTimeTV);
        final TextView AddFeetv=(TextView)findViewById(R.id.AddFeeTV);
        // These placeholders keep Double.parseDouble in the spinner listener working before the
        // count reply sets the real values.
        AddTimetv.setText("0");
        AddFeetv.setText("0");

        // Receives the first count reply and prices the stores beyond the first. Example: a count
        // of 3 gives AddStore 2, AddTime 2 × perKilometerTime3_22 and AddFee 2 ×
        // perKilometerPrice3_22. A count of 1 gives zero extras.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                String strValue=msg.getData().getString("StoreCount");
                StoreCounttv.setText(strValue);
                // Integer.parseInt throws if the reply is not a whole number, and the workers are
                // then never started.
                int StoreCount1=Integer.parseInt(strValue)-1;
                AddStoretv.setText(Integer.toString(StoreCount1));
                AddTimetv.setText(Double.toString(StoreCount1*ShopperCharge.perKilometerTime3_22));
                AddFeetv.setText(Double.toString(StoreCount1*ShopperCharge.perKilometerPrice3_22));

                // Only counts 1 to 4 start workers. For any other count, the distance views stay
                // "0" and handler6 never runs.
                int StoreCount=Integer.parseInt(strValue);
                if(StoreCount==1){
                    // Store workers are started before the post and count workers. Each thread
                    // field is therefore assigned before a later worker that joins it is started.
                    GetStoreLocation1(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }
                else if(StoreCount==2){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }
                else if(StoreCount==3){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetStoreLocation3(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }
                else if(StoreCount==4){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetStoreLocation3(CombineNumber);
                    GetStoreLocation4(CombineNumber);
                    GetPostLocation(CombineNumber);
                    GetStoreCount(CombineNumber);
                }
            }
        };

        // Without a connection, no request is sent and every derived field keeps its "0"
        // placeholder.
        if(new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // This first request has no sleep, because nothing has to finish before it.
                    String strValues[] = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
                    if (strValues != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreCount", strValues[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final TextView StoreName1tv=(TextView)findViewById(R.id.StoreName1TV);
        final TextView oLongitude1tv=(TextView)findViewById(R.id.oLongitude1TV);
        final TextView oLatitude1tv=(TextView)findViewById(R.id.oLatitude1TV);

        // Store 1 is the start of the route, so this handler only shows its data and measures no
        // leg.
        handler1=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                StoreName1tv.setText(msg.getData().getString("StoreName1"));
                oLongitude1tv.setText(msg.getData().getString("oLongitude1"));
                oLatitude1tv.setText(msg.getData().getString("oLatitude1"));
            }
        };

        final TextView StoreName2tv=(TextView)findViewById(R.id.StoreName2TV);
        final TextView oLongitude2tv=(TextView)findViewById(R.id.oLongitude2TV);
        final TextView oLatitude2tv=(TextView)findViewById(R.id.oLatitude2TV);
        final TextView Distance2tv=(TextView)findViewById(R.id.Distance2TV);
        // The leg starts at "0" so handler6 can sum it even when no store-2 reply comes.
        Distance2tv.setText("0");

        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                StoreName2tv.setText(msg.getData().getString("StoreName2"));
                String oLongitude2=msg.getData().getString("oLongitude2");
                String oLatitude2=msg.getData().getString("oLatitude2");
                oLongitude2tv.setText(oLongitude2);
                oLatitude2tv.setText(oLatitude2);

                // A leg is forced to 0 here when both coordinates are the text "null". Otherwise
                // the leg is measured from this store to the previous one, and ComputeDistance
                // gives "0" if any coordinate is empty or "null".
                if(oLongitude2.equals("null")&&oLatitude2.equals("null")){
                    Distance2tv.setText("0");
                }
                else{
                    // Reads store 1 from the view, not from a message. This depends on handler1
                    // having run first, which the sleep and join order in the workers ensures.
                    String oLongitude1=oLongitude1tv.getText().toString();
                    String oLatitude1=oLatitude1tv.getText().toString();
                    Distance2tv.setText(ComputeDistance(oLongitude2,oLatitude2,oLongitude1,oLatitude1));
                }
            }
        };

        final TextView StoreName3tv=(TextView)findViewById(R.id.StoreName3TV);
        final TextView oLongitude3tv=(TextView)findViewById(R.id.oLongitude3TV);
        final TextView oLatitude3tv=(TextView)findViewById(R.id.oLatitude3TV);
        final TextView Distance3tv=(TextView)findViewById(R.id.Distance3TV);
        Distance3tv.setText("0");

        // Same pattern as handler2, with store 2 as the previous point.
        handler3=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                StoreName3tv.setText(msg.getData().getString("StoreName3"));
                String oLongitude3=msg.getData().getString("oLongitude3");
                String oLatitude3=msg.getData().getString("oLatitude3");
                oLongitude3tv.setText(oLongitude3);
                oLatitude3tv.setText(oLatitude3);

                if(oLongitude3.equals("null")&&oLatitude3.equals("null")){
                    Distance3tv.setText("0");
                }
                else{
                    String oLongitude2=oLongitude2tv.getText().toString();
                    String oLatitude2=oLatitude2tv.getText().toString();
                    Distance3tv.setText(ComputeDistance(oLongitude3,oLatitude3,oLongitude2,oLatitude2));
                }
            }
        };

        final TextView StoreName4tv=(TextView)findViewById(R.id.StoreName4TV);
        final TextView oLongitude4tv=(TextView)findViewById(R.id.oLongitude4TV);
        final TextView oLatitude4tv=(TextView)findViewById(R.id.oLatitude4TV);
        final TextView Distance4tv=(TextView)findViewById(R.id.Distance4TV);
        Distance4tv.setText("0");

        // Same pattern again, with store 3 as the previous point.
        handler4=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                StoreName4tv.setText(msg.getData().getString("StoreName4"));
                String oLongitude4=msg.getData().getString("oLongitude4");
                String oLatitude4=msg.getData().getString("oLatitude4");
                oLongitude4tv.setText(oLongitude4);
                oLatitude4tv.setText(oLatitude4);

                if(oLongitude4.equals("null")&&oLatitude4.equals("null")){
                    Distance4tv.setText("0");
                }
                else{
                    String oLongitude3=oLongitude3tv.getText().toString();
                    String oLatitude3=oLatitude3tv.getText().toString();
                    Distance4tv.setText(ComputeDistance(oLongitude4,oLatitude4,oLongitude3,oLatitude3));
                }
            }
        };

        final TextView PostNametv=(TextView)findViewById(R.id.PostNameTV);
        final TextView pLongitudetv=(TextView)findViewById(R.id.pLongitudeTV);
        final TextView pLatitudetv=(TextView)findViewById(R.id.pLatitudeTV);
        final TextView Distancetv=(TextView)findViewById(R.id.DistanceTV);
        // Distance and ThroughDistance both start at "0" so that handler6 can add them when no
        // post reply comes.
        Distancetv.setText("0");
        final TextView ThroughDistancetv=(TextView)findViewById(R.id.ThroughDistanceTV);
        ThroughDistancetv.setText("0");
        // Measures the legs from the stores to the delivery point. Example: with a count of 2,
        // ThroughDistance is the distance from store 2 to the post point.
        handler5=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                PostNametv.setText(msg.getData().getString("PostName"));
                String pLongitude=msg.getData().getString("Longitude");
                String pLatitude=msg.getData().getString("Latitude");
                pLongitudetv.setText(pLongitude);
                pLatitudetv.setText(pLatitude);

                if(pLongitude.equals("null")&&pLatitude.equals("null")){
                    Distancetv.setText("0");
                    ThroughDistancetv.setText("0");
                }
                else{
                    String oLongitude4=oLongitude4tv.getText().toString();
                    String oLatitude4=oLatitude4tv.getText().toString();
                    // With four stores, this is the leg from store 4 to the post point, and
                    // ThroughDistance stays 0. With one to three stores, ThroughDistance below
                    // holds the leg from the last store. This line then uses store 4's fields,
                    // which ComputeDistance turns into "0" only if they are empty or "null".
                    Distancetv.setText(ComputeDistance(pLongitude,pLatitude,oLongitude4,oLatitude4));

                    // StoreCounttv was set by handler before any worker started, so it holds the
                    // parsed count here.
                    int StoreCount=Integer.parseInt(StoreCounttv.getText().toString());
                    if(StoreCount==3){
                        String oLongitude3=oLongitude3tv.getText().toString();
                        String oLatitude3=oLatitude3tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude,pLatitude,oLongitude3,oLatitude3));
                    }
                    else if(StoreCount==2){
                        String oLongitude2=oLongitude2tv.getText().toString();
                        String oLatitude2=oLatitude2tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude,pLatitude,oLongitude2,oLatitude2));
                    }
                    else if(StoreCount==1){
                        String oLongitude1=oLongitude1tv.getText().toString();
                        String oLatitude1=oLatitude1tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude,pLatitude,oLongitude1,oLatitude1));
                    }
                }
            }
        };

        final TextView ToStoreDistancetv=(TextView)findViewById(R.id.ToStoreDistanceTV);
        final TextView ToHomeDistancetv=(TextView)findViewById(R.id.ToHomeDistanceTV);
        final TextView TotalDistancetv=(TextView)findViewById(R.id.TotalDistanceTV);

        // Runs last, after handler5's message, and totals the legs shown on screen.
        handler6=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                msg.getData().getString("StoreCount");

                // Legs for stores that were never fetched are still "0". Example: legs 1.20, 0.85
                // and 0 give about 2.05.
                double ToStoreDistance=Double.parseDouble(Distance2tv.getText().toString())+Double.parseDouble(Distance3tv.getText().toString())+
                        Double.parseDouble(Distance4tv.getText().toString());
                ToStoreDistancetv.setText(Double.toString(ToStoreDistance));

                // Adds the leg that ends at the delivery point to the through leg. At most one of
                // the two comes from the real last store.
                double ToHomeDistance=Double.parseDouble(Distancetv.getText().toString())+Double.parseDouble(ThroughDistancetv.getText().toString());
                ToHomeDistancetv.setText(Double.toString(ToHomeDistance));
                // Uses the default locale, unlike ComputeDistance's Locale.US, so the decimal mark
                // follows the device settings.
                String TotalDistance=String.format("%.2f",ToStoreDistance+ToHomeDistance);
                TotalDistancetv.setText(TotalDistance);
            }
        };

        // Fills the spinner before the listener is attached, so the initial selection is reported
        // only to the listener set below.
        FillDistanceData();
        final TextView PostDistancetv=(TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=(TextView)findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=(TextView)findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCB=(CheckBox)findViewById(R.id.IsInsureCB);
        // Insurance is on by default. The box is read only when an item is selected, so changing
        // it takes effect at the next selection.
        IsInsureCB.setChecked(true);
        final TextView Insuretv=(TextView)findViewById(R.id.InsureTV);
        final TextView FeeTotaltv=(TextView)findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);
        final Spinner distanceSpinner=(Spinner)findViewById(R.id.DistanceSP);
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The item is the map built in FillDistanceData, and its ID entry is the
                // one-decimal distance label.
                Map<String, Object> map=(Map<String, Object>) distanceSpinner.getItemAtPosition(position);
                double distance=Double.parseDouble(map.get("ID").toString());  //距离
                PostDistancetv.setText(String.valueOf(distance)+"公里");
                double Time1,Fee1;
                Time1=ShopperCharge.startTime3_22;
                Fee1=ShopperCharge.startPrice3_22;
                double Fee=Fee1;
                // At exactly the minimum, only the start time and start fee are shown, without the
                // extra-store time and fee. The insurance and the totals are computed below for
                // every distance.
                if(distance==ShopperCharge.minDistance){
                    PostTimetv.setText(String.valueOf(Time1)+"分钟");
                    PostFeetv.setText(String.valueOf(Fee1));
                }else{
                    //每公里增加的单价,这里只算取件距离，跨门店距离、送到家距离已单独计算
                    double Time=Time1+((distance-ShopperCharge.minDistance)/0.1)*(ShopperCharge.perKilometerTime3_22/10)+Double.parseDouble(AddTimetv.getText().toString());
                    //时长显示形式转化
                    if(Time<60){
                        // Below 60, minutes are shown as they are. From 60 up to 240, whole hours
                        // become a prefix: 75.0 shows as 1小时15.0分钟. At 240 or more no branch
                        // writes the text, so it keeps the value from the previous selection.
                        PostTimetv.setText(String.valueOf(Time)+"分钟");
                    }else if(Time>=60&&Time<120){
                        PostTimetv.setText("1"+"小时"+String.valueOf(Time-60)+"分钟");
                    }else if(Time>=120&&Time<180){
                        PostTimetv.setText("2"+"小时"+String.valueOf(Time-120)+"分钟");
                    }else if(Time>=180&&Time<240){
                        PostTimetv.setText("3"+"小时"+String.valueOf(Time-180)+"分钟");
                    }
                    // (distance − minDistance)/0.1 steps times a tenth of the per-kilometre price
                    // equals distance above the minimum times the per-kilometre price. Example:
                    // 2.5 km above the minimum at a price of 2 gives 25 × 0.2 = 5, plus the start
                    // price and AddFee. The time above is built the same way from the
                    // per-kilometre time.
                    Fee=Fee1+((distance-ShopperCharge.minDistance)/0.1)*(ShopperCharge.perKilometerPrice3_22/10)+Double.parseDouble(AddFeetv.getText().toString());
                    PostFeetv.setText(String.format("%.2f",Fee));
                }

                    //投保金额，如果投保
                    double AmountSum,InsureAmount;
                    // Reads the order amount from the view. It is added to the fee and insurance
                    // to give the total payment.
                    AmountSum=Double.parseDouble(AmountSumtv.getText().toString());
                    if(IsInsureCB.isChecked()){
                        // Insurance is the amount times insureRate, with minInsure as the floor.
                        // Example: 200 at a rate of 0.01 gives 2, so a minInsure of 3 would be
                        // used instead.
                        if(AmountSum*ShopperCharge.insureRate>ShopperCharge.minInsure){
                            InsureAmount=AmountSum*ShopperCharge.insureRate;
                            Insuretv.setText(String.format("%.2f",InsureAmount));
                            FeeTotaltv.setText(String.format("%.2f",Fee+InsureAmount));
                            PayTotaltv.setText(String.format("%.2f",Fee+InsureAmount+AmountSum));
                        }
                        else{
                            InsureAmount=ShopperCharge.minInsure;
                            Insuretv.setText(String.format("%.2f",InsureAmount));
                            FeeTotaltv.setText(String.format("%.2f",Fee+InsureAmount));
                            PayTotaltv.setText(String.format("%.2f",Fee+InsureAmount+AmountSum));
                        }
                    }
                    else{
                        // Without insurance, the fee total is just the delivery fee, and the
                        // payment adds the order amount.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f",Fee));
                        PayTotaltv.setText(String.format("%.2f",Fee+AmountSum));
                    }
            }
            // Leaves the fee fields as they are when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = new MenuInflater(this);
        // Returning true makes the inflated app_menu visible.
        mi.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every item, and returning true marks each selection as consumed here.
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
