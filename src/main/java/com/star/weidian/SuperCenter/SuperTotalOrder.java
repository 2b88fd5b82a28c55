/*
 * Shows order totals for everything and for a chosen province, city and town, using cascading
 * spinners to pick the region. onCreate starts a worker thread that fetches the overall total and
 * the province list. Each spinner selection stores the chosen ID and name in text views and starts
 * another worker that fetches that level's total and, for province and city, the list one level
 * down. Workers post their String[] replies to Handlers built with the activity, which run on the
 * main thread and either set a total label or rebuild a spinner through the Fill methods. Province
 * replies carry a request number so that late replies from an earlier selection are dropped.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTotalOrder extends Activity {
    /**
     * Holds the most recently started worker; each selection replaces the reference and nothing in
     * this class reads it back.
     */
    Thread thread;

    /**
     * Counts province selections. Replies tagged with an older count are ignored.
     */
    int provinceRequest;
    TextView OrderTotaltv;
    /**
     * Built during field initialisation with no Looper argument, so it is bound to the thread
     * constructing the activity and handleMessage runs there; the label shows only element 0 of
     * the reply.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderTotaltv.setText(((String[]) msg.obj)[0]);
        }
    };
    TextView ProvinceTotaltv;
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tags are compared on the main thread, e.g. choosing province A (tag 1) and then B
            // (tag 2) before A's reply arrives makes A's arg1 1 != 2, so B's total is not
            // overwritten.
            if(msg.arg1!=provinceRequest) return;
            ProvinceTotaltv.setText(((String[]) msg.obj)[0]);
        }
    };
    TextView CityTotaltv;
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // There is no tag check here, so after quick successive city picks the label shows
            // whichever reply lands last.
            CityTotaltv.setText(((String[]) msg.obj)[0]);
        }
    };
    TextView TownTotaltv;
    Handler handler3 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TownTotaltv.setText(((String[]) msg.obj)[0]);
        }
    };

    /**
     * The try/catch keeps a malformed reply, such as an odd-length array that makes the Fill loop
     * read past the end, from crashing the main thread and only prints the stack trace.
     */
    Handler pHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillProvinceData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                // Uses the same tag rule as handler1, so the city list always follows the latest
                // province; the town list handler below has no such check.
                if(msg.arg1!=provinceRequest) return;
                FillCityData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillTownData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Turns a flat reply of alternating ID and name into one map per row and installs a fresh
     * adapter, e.g. {"11","A","12","B"} gives two entries with the ID bound to itemsTitle and the
     * name to itemsText. An empty array yields an empty spinner, and an odd length throws
     * ArrayIndexOutOfBoundsException at datarow[i+1] after the last full pair.
     */
    public void FillProvinceData(String[] datarow){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<datarow.length;i+=2){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pID",datarow[i]);
            map.put("pName",datarow[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter= new SpinnerAdapter(this,list, R.layout.global_spinner_items,
                new String[] {"pID","pName"},
                new int[] {R.id.itemsTitle,R.id.itemsText}
        );
        final Spinner ps = (Spinner)findViewById(R.id.ProvinceSP);
        ps.setAdapter(adapter);
    }
    /**
     * Same pair layout, under keys cID and cName, which the city listener reads back.
     */
    public void FillCityData(String[] datarow){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<datarow.length;i+=2){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cID",datarow[i]);
            map.put("cName",datarow[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter= new SpinnerAdapter(this,list, R.layout.global_spinner_items,
                new String[] {"cID","cName"},
                new int[] {R.id.itemsTitle,R.id.itemsText}
        );
        final Spinner cs = (Spinner)findViewById(R.id.CitySP);
        cs.setAdapter(adapter);
    }
    /**
     * Same pair layout, under keys tID and tName, which the town listener reads back.
     */
    public void FillTownData(String[] datarow){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<datarow.length;i+=2){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tID",datarow[i]);
            map.put("tName",datarow[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter= new SpinnerAdapter(this,list, R.layout.global_spinner_items,
                new String[] {"tID","tName"},
                new int[] {R.id.itemsTitle,R.id.itemsText}
        );
        final Spinner ts = (Spinner)findViewById(R.id.TownSP);
        ts.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_total_order);

        OrderTotaltv = (TextView)findViewById(R.id.OrderTotalTV);
        ProvinceTotaltv = (TextView)findViewById(R.id.ProvinceTotalTV);
        CityTotaltv = (TextView)findViewById(R.id.CityTotalTV);
        TownTotaltv = (TextView)findViewById(R.id.TownTotalTV);

        final TextView ProvinceIDtv = (TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv = (TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv = (TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv = (TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv = (TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv = (TextView)findViewById(R.id.TownNameTV);

        //抓取订单总数（手机端所有）
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker its own Looper; because quit is called before loop, loop
                // returns at once and the thread ends after its requests.
                Looper.prepare();
                DataReturn dr = new DataReturn();
                //下面函数参数中，就是实现WebAPI中的相应方法的参数
                String[] data = dr.ReturnData("SuperGetOrderTotalByAll");
                // A null reply sends no message, so the total label keeps its current text.
                if (data != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
                // Runs only after the total request has returned, on the same DataReturn; a null
                // list leaves the province spinner without a new adapter, so no province can be
                // picked.
                data = dr.ReturnData("SelectProvince");
                if (data != null) {
                    Message msg = pHandler.obtainMessage();
                    msg.obj = data;
                    pHandler.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
        
        final Spinner ps = (Spinner)findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is expected to be one of the maps FillProvinceData builds, holding pID
                // and pName.
                Map<String, Object> s = (Map<String, Object>) ps.getItemAtPosition(position);
                ProvinceIDtv.setText(s.get("pID").toString());
                ProvinceNametv.setText(s.get("pName").toString());
                // Tag for this selection; both replies below carry it in arg1 so the handlers can
                // discard them if another province is chosen meanwhile.
                final int request = ++provinceRequest;

                //抓取订单总数(省级) 抓取当前省下的市级行政单位
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        //下面函数参数中，就是实现WebAPI中的相应方法的参数
                        String[] data = dr.ReturnData("SuperGetOrderTotalByProvinceID/" + ProvinceIDtv.getText().toString());
                        if (data != null) {
                            Message msg = handler1.obtainMessage();
                            msg.obj = data;
                            msg.arg1 = request;
                            handler1.sendMessage(msg);
                        }
                        // A non-null city list replaces the city spinner's adapter; a Spinner
                        // given a non-empty adapter normally reports its first item as selected,
                        // which starts the city-level requests in turn.
                        data = dr.ReturnData("SelectCityByProvinceID/" + ProvinceIDtv.getText().toString());
                        if (data != null) {
                            Message msg = cHandler.obtainMessage();
                            msg.obj = data;
                            msg.arg1 = request;
                            cHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner cs = (Spinner)findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is expected to be a map from FillCityData holding cID and cName.
                Map<String, Object> s = (Map<String, Object>) cs.getItemAtPosition(position);
                CityIDtv.setText(s.get("cID").toString());
                CityNametv.setText(s.get("cName").toString());
                
                //抓取订单总数(市级) 抓取当前市下的县级行政单位
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        //下面函数参数中，就是实现WebAPI中的相应方法的参数
                        String[] data = dr.ReturnData("SuperGetOrderTotalByCityID/" + CityIDtv.getText().toString());
                        if (data != null) {
                            Message msg = handler2.obtainMessage();
                            msg.obj = data;
                            handler2.sendMessage(msg);
                        }
                        // Replies here are untagged, so the town spinner takes whichever town list
                        // arrives last.
                        data = dr.ReturnData("SelectTownByCityID/" + CityIDtv.getText().toString());
                        if (data != null) {
                            Message msg = tHandler.obtainMessage();
                            msg.obj = data;
                            tHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner ts = (Spinner)findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is expected to be a map from FillTownData holding tID and tName.
                Map<String, Object> s = (Map<String, Object>) ts.getItemAtPosition(position);
                TownIDtv.setText(s.get("tID").toString());
                TownNametv.setText(s.get("tName").toString());
                
                //抓取订单总数(县级) 抓取当前县的订单总数
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // Town is the lowest level, so only the total is fetched and no further
                        // list is requested.
                        String[] data = dr.ReturnData("SuperGetOrderTotalByTownID/" + TownIDtv.getText().toString());
                        if (data != null) {
                            Message msg = handler3.obtainMessage();
                            msg.obj = data;
                            handler3.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
