/*
 * Lets the store owner pick a province, city and town from three chained spinners and submit that
 * address for the store given by the StoreID extra. Each list is fetched on its own worker thread
 * through DataReturn, posted as a flat id/name string array to a main-thread Handler and turned
 * into a spinner adapter. Choosing a province fetches its cities; choosing a city fetches its
 * towns. Selected ids are mirrored into TextViews, which the submit button checks and sends
 * through DataSubmit. The loopers list and destroyed flag let onDestroy end submit workers that
 * keep looping to show a Toast.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个Activity作为对商店地址的更改
 */

public class ChangeStoreAddress extends Activity {
    /**
     * Most recently started worker; every fetch and submit overwrites it, so onStop can only reach
     * the latest one.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock; after that keepLooper quits new loopers
     * instead of storing them.
     */
    private boolean destroyed;

    /**
     * Called on a submit worker after Looper.prepare: stores that thread's looper for onDestroy to
     * quit, or quits it at once if the screen is already destroyed. Doing the check and the add
     * under the same lock means no looper can be added after onDestroy has emptied the list.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }
    //设置省份信息
    public void FillProvinceData(String[] myArrary)
    {
        //声明省份集合
        List<Map<String,Object>> listPro=new ArrayList<Map<String,Object>>();
        // Reads the array two entries at a time as id then name, e.g. {id1, nameA, id2, nameB}
        // becomes two rows; with an odd length the second read runs past the end and the exception
        // is caught in pHandler.
        for(int i=0;i<myArrary.length;){
            //取出省份id与name，放到item中
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pID", myArrary[i++]);
            item.put("pName", myArrary[i++]);
            listPro.add(item);
        }
        //创建spinner的适配器
        SpinnerAdapter adapter=new SpinnerAdapter(this,listPro, R.layout.global_spinner_items,
                new String[]{ "pID", "pName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        //设置adapter对象
        Spinner spinner=(Spinner)findViewById(R.id.ProvinceSP);
        // Giving the spinner a non-empty adapter selects its first row, which fires the province
        // listener and so starts the city fetch without a tap.
        spinner.setAdapter(adapter);
    }
    /**
     * Created with the activity on the main thread, so messages sent from workers are handled
     * there and may touch views. A payload that is not a String[] or has an odd length is caught
     * and only logged, leaving the spinner as it was.
     */
    Handler pHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                Object obj = msg.obj;
                String[] res = (String[]) obj;
                //调取填充函数
                FillProvinceData(res);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    //设置市区信息
    public void FillCityData(String[] myArrary)
    {
        List<Map<String,Object>> listPro;
        //声明市区集合
        listPro=new ArrayList<Map<String,Object>>();
        // Same id/name pairing as provinces, with cID and cName keys that the city listener reads
        // back.
        for(int i=0;i<myArrary.length;){
            //取出市区id与name，放到item中
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("cID", myArrary[i++]);
            item.put("cName", myArrary[i++]);
            listPro.add(item);
        }
        //创建适配器
        SpinnerAdapter sa=new SpinnerAdapter(this, listPro,R.layout.global_spinner_items,
                new String[]{"cID", "cName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        //获取Spinner组件并设置适配器
        Spinner sp=findViewById(R.id.CitySP);
        // Setting this adapter fires the city listener for the first row, which chains on to the
        // town fetch.
        sp.setAdapter(sa);
    }
    /**
     * Hands city arrays from workers to FillCityData on the main thread, with the same
     * catch-and-log rule as pHandler.
     */
    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                Object obj = msg.obj;
                String[] res = (String[]) obj;
                //调取填充函数
                FillCityData(res);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    //设置乡镇信息
    public void FillTownData(String[] myArrary)
    {
        List<Map<String,Object>> listPro;
        //声明乡镇集合
        listPro=new ArrayList<Map<String,Object>>();
        // Same pairing again, with tID and tName keys read by the town listener.
        for(int i=0;i<myArrary.length;){
            //取出乡镇id与name，放到item中
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("tID", myArrary[i++]);
            item.put("tName", myArrary[i++]);
            listPro.add(item);
        }
        //创建适配器
        SpinnerAdapter sa=new SpinnerAdapter(this, listPro,R.layout.global_spinner_items,
                new String[]{"tID", "tName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        //获取Spinner组件并设置适配器
        Spinner sp=findViewById(R.id.TownSP);
        sp.setAdapter(sa);
    }
    /**
     * Hands town arrays from workers to FillTownData on the main thread.
     */
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                Object obj = msg.obj;
                String[] res = (String[]) obj;
                //调取填充函数
                FillTownData(res);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_store_address);
        //会员登陆判断
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(this);
        //商店信息获取
        Bundle bundle = this.getIntent().getExtras();
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        // StoreID is used only by the submit request and the detail screen opened after success.
        final String StoreID = bundle.getString("StoreID");
        //获取显示所选省、市、乡镇的控件
        final TextView ProvinceIDtv = findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv = findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv = findViewById(R.id.CityIDTV);
        final TextView CityNametv = findViewById(R.id.CityNameTV);
        final TextView TownIDtv = findViewById(R.id.TownIDTV);
        final TextView TownNametv = findViewById(R.id.TownNameTV);
        //获取所有省份信息
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                //调用Select方法取出所有的省的信息
                DataReturn dr = new DataReturn();
                String[] res = dr.ReturnData("SelectProvince");
                // A null result sends nothing, so the province spinner keeps whatever it showed
                // before.
                if (res != null) {
                    //创建消息，并将取出的结果发送到handler中
                    Message msg = pHandler.obtainMessage();
                    msg.obj = res;
                    pHandler.sendMessage(msg);
                }
                // The looper is quit before loop is called, so loop returns at once and the worker
                // ends after its single fetch.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
        final Spinner ps = findViewById(R.id.ProvinceSP);
        //添加事件
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen row's id and name into the TextViews; the city request below
                // and the submit button read the id back from there.
                Map<String,Object> map = (Map<String,Object>)ps.getItemAtPosition(position);
                ProvinceIDtv.setText(map.get("pID").toString());
                ProvinceNametv.setText(map.get("pName").toString());
                //根据省份ID来查找所有的城市信息
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        //取出该省份下所有城市的信息
                        DataReturn dr = new DataReturn();
                        // The request is the command and the province id joined by '/', e.g.
                        // SelectCityByProvinceID/id1; a null result leaves the city spinner
                        // unchanged.
                        String[] res = dr.ReturnData("SelectCityByProvinceID"+"/"+ProvinceIDtv.getText().toString());
                        if (res != null) {
                            //创建消息，并将取出的结果发送到handler中
                            Message msg = cHandler.obtainMessage();
                            msg.obj = res;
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
        Spinner cs = findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the city id and name out for the town request and the submit button.
                Map<String,Object> map = (Map<String,Object>)cs.getItemAtPosition(position);
                CityIDtv.setText(map.get("cID").toString());
                CityNametv.setText(map.get("cName").toString());
                //根据市区ID来查找所有的乡镇信息
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        //取出该市区下所有乡镇的信息
                        DataReturn dr = new DataReturn();
                        // For example SelectTownByCityID/id2; as with cities, a null result sends
                        // no message.
                        String[] res = dr.ReturnData("SelectTownByCityID"+"/"+CityIDtv.getText().toString());
                        if (res != null) {
                            //创建消息，并将取出的结果发送到handler中
                            Message msg = tHandler.obtainMessage();
                            msg.obj = res;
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
        Spinner ts = findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The town choice only fills the TextViews; no further fetch follows.
                Map<String,Object> map = (Map<String,Object>)ts.getItemAtPosition(position);
                TownIDtv.setText(map.get("tID").toString());
                TownNametv.setText(map.get("tName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //提交按钮事件
        Button cab = findViewById(R.id.ChangeAddressButton);
        cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String ProvinceID = ProvinceIDtv.getText().toString();
                final String CityID = CityIDtv.getText().toString();
                final String TownID = TownIDtv.getText().toString();
                // Any id TextView still empty means the chain has not reached that level yet, so
                // only a Toast is shown and nothing is sent.
                if(ProvinceID.equals("") || CityID.equals("") || TownID.equals("")){
                    Toast.makeText(ChangeStoreAddress.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
                }
                else{
                    thread=  new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            //提交修改后的商店地址
                            DataSubmit ds = new DataSubmit();
                            // One '/'-joined command in the order province, city, town, store,
                            // e.g. ChangeStoreAddressID/p1/c1/t1/s1.
                            String res = ds.SubmitData("ChangeStoreAddressID"+"/"+ProvinceID+"/"+CityID+"/"+TownID+"/"+StoreID);
                            // Only the exact replies OK and NO show a message; OK also opens
                            // MyStoreDetail with StoreID and StoreName. Any other reply shows
                            // nothing.
                            if(res.equals("OK")){
                                Toast.makeText(ChangeStoreAddress.this,"恭喜您，修改地址成功！",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ChangeStoreAddress.this, MyStoreDetail.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("StoreID",StoreID);
                                bundle.putString("StoreName",StoreName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if(res.equals("NO")){
                                Toast.makeText(ChangeStoreAddress.this,"很抱歉，修改地址失败了！",Toast.LENGTH_LONG).show();
                            }
                            // Unlike the fetch workers, this one keeps its looper running so the
                            // Toast can be shown; keepLooper registers it so onDestroy can end the
                            // loop.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Interrupts the latest worker and drops the reference; looping submit workers are ended
        // by onDestroy through their loopers.
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Sets destroyed and quits every stored looper under one lock, so a worker that reaches
        // keepLooper afterwards quits its own looper instead.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * Inflates the shared app menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu with this activity, and true is returned for all of
     * them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }

}
