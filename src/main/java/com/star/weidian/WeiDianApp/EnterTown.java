/*
 * Lets the user choose a province, then a city, then a town from three chained spinners filled by
 * server queries, then saves the choice and opens TownCenter. Each query runs on its own worker
 * thread through DataReturn.ReturnData and posts its String[] reply to a main-thread Handler,
 * which rebuilds the matching spinner's adapter. Picking a province clears the city and town
 * fields and fetches cities. Picking a city fetches towns. The cityRequest and townRequest
 * counters let the handlers drop stale replies. The six TextViews hold the current choice, which
 * the enter button checks and writes to SharedPreferences, and a search button hands a typed name
 * to SearchTownResult.
 */
package com.star.weidian.WeiDianApp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;
import com.star.weidian.TownCenter.TownCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterTown extends Activity {
    /**
     * Set by EnterTown_ViewBinding when ButterKnife.bind runs in onCreate, and null before that,
     * so initTopBar must not run earlier.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mTopBar.setTitle("进入城市");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterTown.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each fetch overwrites this field, so it holds only the most recently started worker, and
     * that is the only one onStop can interrupt.
     */
    Thread thread;

    /** Numbers of the latest city and town fetches; a reply carrying an older number is dropped. */
    private int cityRequest, townRequest;

    /**
     * Built on the main thread while the activity is constructed, so its messages run on the UI
     * thread where the spinner can be changed. There is no request-number check here because
     * provinces are fetched only once, in onCreate.
     */
    Handler pHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[])msg.obj;
                FillProvinceData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    // data holds alternating ID and name entries
    public void FillProvinceData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        // Example: {"1","A","2","B"} becomes two maps, {pID=1, pName=A} and {pID=2, pName=B}.
        for (int i=0;i<data.length;i+=2){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("pID",data[i]);
            map.put("pName",data[i+1]);
            list.add(map);
        }
        // The key array and the view-id array are paired by index, so pID is shown in itemsTitle
        // and pName in itemsText.
        SpinnerAdapter adapter = new SpinnerAdapter(EnterTown.this, list,R.layout.global_spinner_items,
                new String[] {"pID","pName"}, new int[] {R.id.itemsTitle,R.id.itemsText});
        Spinner ps = (Spinner) findViewById(R.id.ProvinceSP);
        // Setting a non-empty adapter makes the spinner report its first item as selected, which
        // starts the city fetch without any user action.
        ps.setAdapter(adapter);
    }

    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: the user changes province twice, so cityRequest goes 1 then 2. The reply
            // tagged 1 arrives late, fails this check, and cannot overwrite the list for the
            // second province.
            if (msg.arg1 != cityRequest) {
                return;
            }
            try {
                String[] data = (String[])msg.obj;
                FillCityData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds the same ID and name pairs under cID and cName. Installing the adapter selects the
     * first city, which starts the town fetch.
     */
    public void FillCityData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (int i=0;i<data.length;i+=2){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("cID",data[i]);
            map.put("cName",data[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(EnterTown.this, list,R.layout.global_spinner_items,
                new String[] {"cID","cName"}, new int[] {R.id.itemsTitle,R.id.itemsText});
        Spinner cs = (Spinner) findViewById(R.id.CitySP);
        cs.setAdapter(adapter);
    }

    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The city listener and the province listener both advance townRequest, so a town
            // reply for a city that is no longer selected is dropped here.
            if (msg.arg1 != townRequest) {
                return;
            }
            try {
                String[] data = (String[])msg.obj;
                FillTownData(data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * The end of the chain: a town selection only fills the two town TextViews and starts no
     * further fetch.
     */
    public void FillTownData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (int i=0;i<data.length;i+=2){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("tID",data[i]);
            map.put("tName",data[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(EnterTown.this, list,R.layout.global_spinner_items,
                new String[] {"tID","tName"}, new int[] {R.id.itemsTitle,R.id.itemsText});
        Spinner cs = (Spinner) findViewById(R.id.TownSP);
        cs.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated and bound before setContentView so that mTopBar is set up first.
        // The findViewById calls below only work after setContentView has run.
        View view = LayoutInflater.from(this).inflate(R.layout.weidianapp_enter_town, null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        // These views are final so that the anonymous listeners can capture them. Their text is
        // the only record of the current choice.
        final TextView ProvinceIDtv = (TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv = (TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv = (TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv = (TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv = (TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv = (TextView)findViewById(R.id.TownNameTV);

        GetNetState ns = new GetNetState();
        // Without a connection nothing is fetched, so all three spinners stay empty and no
        // selection chain starts.
        if(ns.IsConnected(EnterTown.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare lets this thread own a Looper. It is quit before loop(), so the thread
                    // returns once the result is posted.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] data = dr.ReturnData("SelectProvince");
                    // A null reply posts nothing, so the province spinner stays empty.
                    if (data != null) {
                        Message message = pHandler.obtainMessage();
                        message.obj = data;
                        pHandler.sendMessage(message);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(EnterTown.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final Spinner ps = (Spinner)findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position ,long id) {
                // Each spinner item is one of the maps built in FillProvinceData, so the pID and
                // pName keys are present.
                Map<String,Object> map = (Map<String, Object>) ps.getItemAtPosition(position);
                ProvinceIDtv.setText(map.get("pID").toString());
                ProvinceNametv.setText(map.get("pName").toString());
                // The city and town picked under the old province are cleared until the new
                // province's lists arrive.
                CityIDtv.setText("");
                CityNametv.setText("");
                TownIDtv.setText("");
                TownNametv.setText("");
                // Advancing townRequest here makes any town reply still in flight for the old city
                // stale, even though no town fetch is started yet.
                townRequest++;
                // The number is captured per click, so each thread tags its reply with the request
                // that started it rather than with the latest count.
                final int request = ++cityRequest;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // The path uses the province ID written to ProvinceIDtv a few lines above,
                        // giving for example "SelectCityByProvinceID/1".
                        String[] data = dr.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
                        // On a null reply the city spinner keeps its previous list, while the city
                        // and town fields stay cleared.
                        if (data != null) {
                            Message message = cHandler.obtainMessage();
                            message.obj = data;
                            message.arg1 = request;
                            cHandler.sendMessage(message);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Spinner cs = (Spinner)findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position ,long id) {
                Map<String,Object> map = (Map<String, Object>) cs.getItemAtPosition(position);
                CityIDtv.setText(map.get("cID").toString());
                CityNametv.setText(map.get("cName").toString());
                TownIDtv.setText("");
                TownNametv.setText("");
                // Only townRequest moves here. A city change does not touch cityRequest, so the
                // current city list stays valid.
                final int request = ++townRequest;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // Built from the city ID set just above, giving for example
                        // "SelectTownByCityID/5".
                        String[] data = dr.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
                        if (data != null) {
                            Message message = tHandler.obtainMessage();
                            message.obj = data;
                            message.arg1 = request;
                            tHandler.sendMessage(message);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                
            }
        });
        
        final Spinner ts = (Spinner)findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position ,long id) {
                Map<String,Object> map = (Map<String, Object>) ts.getItemAtPosition(position);
                // These two views are the town part of the choice, and the enter button requires
                // TownIDtv to be non-empty.
                TownIDtv.setText(map.get("tID").toString());
                TownNametv.setText(map.get("tName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button EnterTownButton = (Button)findViewById(R.id.EnterTownButton);
        EnterTownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ProvinceID = ProvinceIDtv.getText().toString();
                String ProvinceName = ProvinceNametv.getText().toString();
                String CityID = CityIDtv.getText().toString();
                String CityName = CityNametv.getText().toString();
                String TownID = TownIDtv.getText().toString();
                String TownName = TownNametv.getText().toString();
                // Only the three IDs are checked, not the names. Because a province or city change
                // clears the lower fields, a choice left incomplete after a change fails here.
                if(!ProvinceID.equals("") && !CityID.equals("") && !TownID.equals("")) {
                    // Each value goes into its own preferences file, named the same as its key.
                    // commit writes synchronously, so all six values are stored before TownCenter
                    // starts.
                    SharedPreferences.Editor editor = getSharedPreferences("ProvinceID", MODE_PRIVATE).edit();
                    editor.putString("ProvinceID", ProvinceID);
                    editor.commit();
                    editor = getSharedPreferences("ProvinceName", MODE_PRIVATE).edit();
                    editor.putString("ProvinceName", ProvinceName);
                    editor.commit();
                    editor = getSharedPreferences("CityID", MODE_PRIVATE).edit();
                    editor.putString("CityID", CityID);
                    editor.commit();
                    editor = getSharedPreferences("CityName", MODE_PRIVATE).edit();
                    editor.putString("CityName", CityName);
                    editor.commit();
                    editor = getSharedPreferences("TownID", MODE_PRIVATE).edit();
                    editor.putString("TownID", TownID);
                    editor.commit();
                    editor = getSharedPreferences("TownName", MODE_PRIVATE).edit();
                    editor.putString("TownName", TownName);
                    editor.commit();

                    Intent intent = new Intent(EnterTown.this, TownCenter.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(EnterTown.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button SearchTownBT = (Button)findViewById(R.id.SearchTownBT);
        SearchTownBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText TownNameET = (EditText)findViewById(R.id.TownNameET);
                String TownName = TownNameET.getText().toString();
                // Only the empty string is rejected, so a name made only of spaces is still sent
                // to the search.
                if(TownName.equals("")){
                    Toast.makeText(EnterTown.this,"请您输入城市名称!",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(EnterTown.this, SearchTownResult.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("TownName",TownName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the last worker is interrupted and the field is cleared. Earlier threads are not
        // tracked, and any reply they already posted is still handled or dropped by the request
        // checks.
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
