/*
 * Lets a member pick a province, city and town from three linked spinners, and saves that choice
 * before moving on to member registration. onCreate starts a worker thread that fetches provinces.
 * Its result reaches pHandler on the main thread, which fills the province spinner. Each province
 * selection fetches that province's cities through cHandler, and each city selection fetches towns
 * through tHandler, so data always moves from worker thread to handler to Fill method to spinner.
 * The six TextViews hold the current IDs and names, and they are the only state the register
 * button reads.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberRegisterTown  extends Activity {
    /**
     * Holds only the most recently started worker. Each new request overwrites it, so onStop can
     * reach that one but not earlier workers that are still running.
     */
    Thread thread;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and FillProvinceData may touch views. msg.obj carries the flat province array from the
     * worker.
     */
    Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any failure while filling, such as a failed cast or an odd-length array, is printed,
            // and the spinner keeps its previous adapter.
            try{
                String[] pData = (String[]) msg.obj;
                FillProvinceData(pData);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] cData = (String[]) msg.obj;
                TextView ProvinceIDtv = (TextView) findViewById(R.id.ProvinceIDTV);
                // Drops a stale reply. The worker tags its message with the province it asked for,
                // and if the user has since picked another province the TextView no longer
                // matches. Example: select province 11, then 12 before the cities of 11 arrive;
                // the reply tagged 11 is ignored here and only the list for 12 is shown.
                if (!ProvinceIDtv.getText().toString().equals(msg.getData().getString("pID"))) {
                    return;
                }
                FillCityData(cData);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Fills the town spinner with whatever list arrives, without checking which city it was
     * requested for, so replies take effect in the order they arrive.
     */
    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] tData = (String[]) msg.obj;
                FillTownData(tData);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns a flat array of alternating IDs and names into one map per province and sets them as
     * the province spinner's adapter, replacing any earlier list. The array must have even length:
     * {"11","A","12","B"} yields two maps, {pID=11, pName=A} and {pID=12, pName=B}. The keys pID
     * and pName are the ones the province listener in onCreate reads back.
     */
    public void FillProvinceData(String[] pData){
        List<Map<String, Object>> ProvinceData = new ArrayList<>();
        for (int i = 0; i < pData.length; i += 2) {
            Map<String, Object> Province = new HashMap<>();
            Province.put("pID", pData[i]);
            Province.put("pName", pData[i + 1]);
            ProvinceData.add(Province);
        }
        SpinnerAdapter ProvinceAdapter= new SpinnerAdapter(this, ProvinceData,
                R.layout.global_spinner_items,new String[]{"pID","pName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner ProvinceSP = (Spinner) findViewById(R.id.ProvinceSP);
        ProvinceSP.setAdapter(ProvinceAdapter);
    }

    /**
     * Same pairing as FillProvinceData, under keys cID and cName. The new adapter replaces the old
     * city list, and the city listener reads these keys back to load towns.
     */
    public void FillCityData(String[] cData){
        //开始进行City数据绑定
        List<Map<String, Object>> CityData = new ArrayList<>();
        for (int i = 0; i < cData.length; i += 2) {
            Map<String, Object> City = new HashMap<>();
            City.put("cID", cData[i]);
            City.put("cName", cData[i + 1]);
            CityData.add(City);
        }
        SpinnerAdapter CityAdapter= new SpinnerAdapter(this, CityData,
                R.layout.global_spinner_items,new String[]{"cID","cName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner CitySP = (Spinner) findViewById(R.id.CitySP);
        CitySP.setAdapter(CityAdapter);
    }

    /**
     * Same pairing under keys tID and tName, which the town listener copies into the town
     * TextViews.
     */
    public void FillTownData(String[] tData){
        //开始进行Town数据绑定
        List<Map<String, Object>> TownData = new ArrayList<>();
        for (int i = 0; i < tData.length; i += 2) {
            Map<String, Object> Town = new HashMap<>();
            Town.put("tID", tData[i]);
            Town.put("tName", tData[i + 1]);
            TownData.add(Town);
        }
        SpinnerAdapter TownAdapter= new SpinnerAdapter(this, TownData,
                R.layout.global_spinner_items,new String[]{"tID","tName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner TownSP = (Spinner) findViewById(R.id.TownSP);
        TownSP.setAdapter(TownAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_member_register_town);
        // These six TextViews act as the screen's selection state: the listeners write into them,
        // and the register button and cHandler read from them.
        final TextView ProvinceIDtv = (TextView) findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv = (TextView) findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv = (TextView) findViewById(R.id.CityIDTV);
        final TextView CityNametv = (TextView) findViewById(R.id.CityNameTV);
        final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
        final TextView TownNametv = (TextView) findViewById(R.id.TownNameTV);

        //先查询省份的信息
        GetNetState netState = new GetNetState();
        // Only the first province load checks connectivity. With no network a toast is shown, the
        // spinners stay empty, and no chain of requests starts.
        if(netState.IsConnected(MemberRegisterTown.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives the worker its own looper. quit is called before loop,
                    // so loop returns at once and the thread ends right after sending its result.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    String[] pData=dataReturn.ReturnData("SelectProvince");
                    // A null result sends no message, leaving the province spinner unchanged.
                    if (pData != null) {
                        Message m = pHandler.obtainMessage();
                        m.obj = pData;
                        pHandler.sendMessage(m);//成功，消息发送成功
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else{
            Toast.makeText(MemberRegisterTown.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final Spinner ProvinceSP = (Spinner) findViewById(R.id.ProvinceSP);//获取到Spinner控件
        //Spinner控件的监听事件
        ProvinceSP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items are the maps built in FillProvinceData, so pID and pName are present. The
                // chosen ID is copied into a final local so the worker uses the value from this
                // selection.
                Map<String, Object> mItem = (Map<String, Object>) ProvinceSP.getItemAtPosition(position);
                ProvinceIDtv.setText(mItem.get("pID").toString());
                ProvinceNametv.setText(mItem.get("pName").toString());
                final String pID = mItem.get("pID").toString();

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn=new DataReturn();
                        String[] cData=dataReturn.ReturnData("SelectCityByProvinceID/"+pID);
                        if (cData != null) {
                            Message m = cHandler.obtainMessage();
                            m.obj = cData;
                            // Tags the message with the requested province so cHandler can discard
                            // it if the selection changes in the meantime.
                            m.getData().putString("pID", pID);
                            cHandler.sendMessage(m);//成功，消息发送成功
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //监听City Spinner
        final Spinner CitySP = (Spinner) findViewById(R.id.CitySP);//获取到Spinner控件
        //Spinner控件的监听事件
        CitySP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> mItem = (Map<String, Object>) CitySP.getItemAtPosition(position);
                CityIDtv.setText(mItem.get("cID").toString());
                CityNametv.setText(mItem.get("cName").toString());

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn=new DataReturn();
                        // The city ID is read from CityIDtv when the worker runs; the lines above
                        // have just set it to this selection.
                        String[] tData=dataReturn.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
                        if (tData != null) {
                            Message m = tHandler.obtainMessage();
                            m.obj = tData;
                            tHandler.sendMessage(m);//成功，消息发送成功
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //监听Town Spinner
        final Spinner TownSP = (Spinner) findViewById(R.id.TownSP);//获取到Spinner控件
        //Spinner控件的监听事件
        TownSP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> mItem = (Map<String, Object>) TownSP.getItemAtPosition(position);
                // Only updates the TextViews; choosing a town starts no further request.
                TownIDtv.setText(mItem.get("tID").toString());
                TownNametv.setText(mItem.get("tName").toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //监听按钮
        final Button RegisterTownButton = (Button) findViewById(R.id.RegisterTownButton);//获取到按钮控件
        //Button控件的监听事件
        RegisterTownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ProvinceID=ProvinceIDtv.getText().toString();
                String ProvinceName=ProvinceNametv.getText().toString();

                String CityID=CityIDtv.getText().toString();
                String CityName=CityNametv.getText().toString();

                String TownID=TownIDtv.getText().toString();
                String TownName=TownNametv.getText().toString();

                // All three IDs must be set, which means every spinner has had a selection; the
                // names are not checked.
                if (!ProvinceID.equals("") && !CityID.equals("") && !TownID.equals("")) {

                    //先保存SharedPreferences对象
                    SharedPreferences sp_ProvinceID = getSharedPreferences("ProvinceID", MODE_PRIVATE);
                    SharedPreferences.Editor editor_ProvinceID = sp_ProvinceID.edit();
                    editor_ProvinceID.putString("ProvinceID", ProvinceID);
                    editor_ProvinceID.commit();

                    SharedPreferences sp_CityID = getSharedPreferences("CityID", MODE_PRIVATE);
                    SharedPreferences.Editor editor_CityID = sp_CityID.edit();
                    editor_CityID.putString("CityID", CityID);
                    editor_CityID.commit();

                    SharedPreferences sp_TownID = getSharedPreferences("TownID", MODE_PRIVATE);
                    SharedPreferences.Editor editor_TownID = sp_TownID.edit();
                    editor_TownID.putString("TownID", TownID);
                    editor_TownID.commit();

                    SharedPreferences sp_ProvinceName = getSharedPreferences("ProvinceName", MODE_PRIVATE);
                    SharedPreferences.Editor editor_ProvinceName = sp_ProvinceName.edit();
                    editor_ProvinceName.putString("ProvinceName", ProvinceName);
                    editor_ProvinceName.commit();

                    SharedPreferences sp_CityName = getSharedPreferences("CityName", MODE_PRIVATE);
                    SharedPreferences.Editor editor_CityName = sp_CityName.edit();
                    editor_CityName.putString("CityName", CityName);
                    editor_CityName.commit();

                    SharedPreferences sp_TownName = getSharedPreferences("TownName", MODE_PRIVATE);
                    SharedPreferences.Editor editor_TownName = sp_TownName.edit();
                    editor_TownName.putString("TownName", TownName);
                    editor_TownName.commit();

                    Intent intent;
                    // This activity is not finished, so going back returns to it with its
                    // selections intact.
                    intent= new Intent(MemberRegisterTown.this, MemberRegister.class);
                    startActivity(intent);

                } else{
                    Toast.makeText(MemberRegisterTown.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });//与按钮事件监听方法绑定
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
        //停止该activity的时候，同时停止该线程。
        if(thread!=null)
        {
            // Only the thread in the field is interrupted; workers it replaced are not. Clearing
            // the field lets a later onStop skip this step.
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu with this activity, and returning true marks
        // each selection as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

}
