/*
 * Lets a promoter pick a province, city and town from three cascading spinners and then store that
 * choice. Each level is fetched by a background thread through DataReturn, and the flat string
 * array it returns is posted to a main-thread Handler, which fills the matching spinner. Selecting
 * an item copies its ID and name into TextViews and starts the fetch for the next level. Those ID
 * TextViews are the shared state: the save button reads them and, only when all three are
 * non-empty, writes six preference files and opens PromoterAddStore.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.PromoterOwner.PromoterAddStore;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterChangeTown extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Latest worker started by onCreate or by a spinner listener; each start overwrites it, so
     * onStop can reach only the most recent one.
     */
    Thread thread;

    /**
     * Created during construction on the main thread, so messages posted by workers are handled
     * here on the UI thread; msg.obj is the province array, and a cast or fill failure is only
     * logged, leaving the spinner as it was.
     */
    Handler pHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strprovince = (String[]) msg.obj;
                FillProvinceData(strprovince);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drops a city list whose pID tag no longer matches the province shown in ProvinceIDTV, so a
     * slow reply for an earlier province cannot overwrite the cities of one selected since.
     */
    Handler cHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strcity = (String[]) msg.obj;
                if (((TextView) findViewById(R.id.ProvinceIDTV)).getText().toString().equals(msg.getData().getString("pID")))
                FillCityData(strcity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike cHandler, this fills the town spinner with whatever list arrives, without checking
     * which city it was requested for.
     */
    Handler tHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strtown = (String[]) msg.obj;
                FillTownData(strtown);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The left logo closes this screen; the right overflow button opens ReturnPromoterCenter on
     * top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改城市");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PromoterChangeTown.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the array as ID/name pairs: ["11","A","12","B"] becomes the rows {pID:11,pName:A} and
     * {pID:12,pName:B}. An odd length throws on strprovince[i+1], which pHandler catches. The keys
     * must match the ones the province listener reads back.
     */
    public void FillProvinceData(String[] strprovince){

        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        for(int i=0;i<strprovince.length;i+=2){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("pID",strprovince[i]);
            map.put("pName",strprovince[i+1]);
            list.add(map);
        }
        // Setting a non-empty adapter makes the spinner select row 0 and fire its
        // OnItemSelectedListener, so the city fetch starts without any tap.
        SpinnerAdapter adapter=new SpinnerAdapter(PromoterChangeTown.this,list,R.layout.global_spinner_items,
                new String[]{"pID","pName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner sp=(Spinner)findViewById(R.id.ProvinceSP);
        sp.setAdapter(adapter);

    }

    /**
     * Uses the same pairing as FillProvinceData with cID/cName keys; the new adapter selects its
     * first city and so triggers the town fetch.
     */
    public void FillCityData(String[] strcity){

        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        for(int i=0;i<strcity.length;i+=2){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("cID",strcity[i]);
            map.put("cName",strcity[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter=new SpinnerAdapter(PromoterChangeTown.this,list,R.layout.global_spinner_items,
                new String[]{"cID","cName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner sp=(Spinner)findViewById(R.id.CitySP);
        sp.setAdapter(adapter);

    }

    /**
     * Uses the same pairing with tID/tName keys; the town listener copies the selected row into
     * TownIDTV and TownNameTV.
     */
    public void FillTownData(String[] strtown){

        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        for(int i=0;i<strtown.length;i+=2){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("tID",strtown[i]);
            map.put("tName",strtown[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter=new SpinnerAdapter(PromoterChangeTown.this,list,R.layout.global_spinner_items,
                new String[]{"tID","tName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner sp=(Spinner)findViewById(R.id.TownSP);
        sp.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoterinfo_change_town);
        QMUIStatusBarHelper.translucent(this);    // 沉浸式状态栏
        View view = LayoutInflater.from(PromoterChangeTown.this).inflate(R.layout.ownercenter_change_town_store, null);
        ButterKnife.bind(PromoterChangeTown.this, view);
        initTopBar();
        // From here on, findViewById searches this inflated view rather than the layout passed to
        // setContentView earlier.
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(PromoterChangeTown.this);

        // Shows the address saved by an earlier confirmation; a missing key reads as empty text
        // and adds nothing to the concatenation.
        String ProvinceName = getSharedPreferences("ProvinceName", Context.MODE_PRIVATE).getString("ProvinceName", "");
        String CityName = getSharedPreferences("CityName", Context.MODE_PRIVATE).getString("CityName", "");
        String TownName = getSharedPreferences("TownName", Context.MODE_PRIVATE).getString("TownName", "");

        TextView Address=(TextView)findViewById(R.id.AddressTV);
        Address.setText(ProvinceName+CityName+TownName);

        // These six TextViews carry the current selection between the listeners and the save
        // button.
        final TextView ProvinceIDtv=(TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv=(TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv=(TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv=(TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv=(TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv=(TextView)findViewById(R.id.TownNameTV);

        final GetNetState ns=new GetNetState();
        // Without a connection no province list is requested, so the cascade never starts and only
        // the toast appears.
        if(ns.IsConnected(PromoterChangeTown.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own Looper; quit is requested before loop, so loop
                    // returns at once and the thread ends after its single request.
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    String str="SelectProvince";
                    String[] Province=dr.ReturnData(str);
                    // A null result sends nothing, which leaves the province spinner empty.
                    if(Province!=null){
                        Message msg=pHandler.obtainMessage();//获取Message类的公开方法obtainMessage
                        msg.obj=Province;
                        pHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(PromoterChangeTown.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

          /*
        省级列表添加监听事件
         */

        final Spinner ps=(Spinner)findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Map<String,Object> map=(Map<String,Object>) ps.getItemAtPosition(position);
                        ProvinceIDtv.setText(map.get("pID").toString());
                        ProvinceNametv.setText(map.get("pName").toString());
                        // Clearing the lower IDs keeps the save button refusing until a new city
                        // and town have been selected for this province.
                        CityIDtv.setText("");
                        TownIDtv.setText("");
                        // Copied into a final local so that both the request and the message tag
                        // carry the province as it was at selection time.
                        final String pID=ProvinceIDtv.getText().toString();
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dr=new DataReturn();
                                String str="SelectCityByProvinceID/"+pID;
                                String[] City=dr.ReturnData(str);
                                if(City!=null){
                                    Message msg=cHandler.obtainMessage();//获取Message类的公开方法obtainMessage
                                    msg.obj=City;
                                    // Tags the reply with its province so that cHandler can
                                    // discard it if the selection has moved on.
                                    msg.getData().putString("pID",pID);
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
                }
        );

        /*
        市级列表添加监听事件
         */
        final Spinner cs=(Spinner)findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Map<String,Object> map=(Map<String,Object>) cs.getItemAtPosition(position);
                        CityIDtv.setText(map.get("cID").toString());
                        CityNametv.setText(map.get("cName").toString());
                        // A city change invalidates the town until the new town list selects one.
                        TownIDtv.setText("");
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dr=new DataReturn();
                                // Built from the city ID written just above by this same listener.
                                String str="SelectTownByCityID/"+ CityIDtv.getText().toString();
                                String[] Town=dr.ReturnData(str);
                                if(Town!=null){
                                    Message msg=tHandler.obtainMessage();//获取Message类的公开方法obtainMessage
                                    msg.obj=Town;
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
                }
        );

        /*
        区级列表添加监听事件
         */
        final Spinner ts=(Spinner)findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Map<String,Object> map=(Map<String,Object>) ts.getItemAtPosition(position);
                        // Completes the selection; only after this does TownIDTV hold a value the
                        // save button accepts.
                        TownIDtv.setText(map.get("tID").toString());
                        TownNametv.setText(map.get("tName").toString());

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );


        Button ChangeAddress=(Button)findViewById(R.id.ChangeAddressButton);
        ChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                String MemberID = preferences.getString("MemberID", "");

                String ProID=ProvinceIDtv.getText().toString();
                String ProName=ProvinceNametv.getText().toString();
                String cityID=CityIDtv.getText().toString();
                String CityName=CityNametv.getText().toString();
                String townID=TownIDtv.getText().toString();
                String TownName=TownNametv.getText().toString();
                // All three IDs must be non-empty; the names are not checked, and a province
                // change clears only the city and town IDs, not their names.
                if(!ProID.equals("")&&!cityID.equals("")&&!townID.equals("")){
                    // Each value goes to its own preference file named after its key, the same
                    // files onCreate reads for the address; commit writes synchronously, before
                    // PromoterAddStore starts.
                    SharedPreferences.Editor editor0 = getSharedPreferences("ProvinceID", Context.MODE_PRIVATE).edit();
                    editor0.putString("ProvinceID",ProID);
                    editor0.commit();
                    SharedPreferences.Editor editor = getSharedPreferences("CityID", Context.MODE_PRIVATE).edit();
                    editor.putString("CityID",cityID);
                    editor.commit();
                    SharedPreferences.Editor editor2 = getSharedPreferences("TownID", Context.MODE_PRIVATE).edit();
                    editor2.putString("TownID",townID);
                    editor2.commit();
                    SharedPreferences.Editor editor3 = getSharedPreferences("ProvinceName", Context.MODE_PRIVATE).edit();
                    editor3.putString("ProvinceName",ProName);
                    editor3.commit();
                    SharedPreferences.Editor editor4 = getSharedPreferences("CityName", Context.MODE_PRIVATE).edit();
                    editor4.putString("CityName",CityName);
                    editor4.commit();
                    SharedPreferences.Editor editor5 = getSharedPreferences("TownName", Context.MODE_PRIVATE).edit();
                    editor5.putString("TownName",TownName);
                    editor5.commit();
                    Intent intent=new Intent(PromoterChangeTown.this, PromoterAddStore.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(PromoterChangeTown.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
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
        // Only the most recent worker is interrupted; workers started earlier are not.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }

}
