/*
 * Lets a logged-in member choose a new province, city and town from three cascading spinners and
 * save them as their address. onCreate shows the stored address, then a worker fetches the
 * province list and posts it to pHandler, which fills the province spinner. Choosing a province
 * fetches its cities through cHandler, and choosing a city fetches its towns through tHandler.
 * Each selection copies the row's ID and name into six text views, and the submit button reads its
 * values only from those views. A successful submit saves the values to preferences and opens
 * AddStore; every worker is stored in the single thread field that onStop interrupts.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.OwnerCenter.AddStore;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************
 *
 * 修改城市
 *
 *****************/
public class ChangeTown extends Activity{

    /**
     * Shared by every worker on this screen. Each new request overwrites it, so onStop reaches
     * only the latest one.
     */
    Thread thread;
    /**
     * Created along with the activity on the main thread, so its handleMessage runs there and can
     * touch the spinners. A bad cast or a malformed array from FillProvinceData is caught and
     * printed, and the spinner is left as it was.
     */
    Handler pHandler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] pID=(String[])msg.obj;
                FillProvinceData(pID);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        };
    };
    /**
     * Same pattern for the city array, which is sent after a province is chosen.
     */
    Handler cHandler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] cID=(String[])msg.obj;
                FillCityData(cID);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        };
    };
    /**
     * Same pattern for the town array, which is sent after a city is chosen.
     */
    Handler tHandler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try
            {
                String[] tID=(String[])msg.obj;
                FillTownData(tID);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        };
    };
    /**
     * Reads the flat reply as ID, name pairs. For example, {"11","A","12","B"} gives two rows: pID
     * 11 with pName A, and pID 12 with pName B. An odd length throws on the last pair before the
     * adapter is set, and pHandler catches that.
     */
    public void FillProvinceData(String[] pID)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < pID.length; i+=2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pID", pID[i]);
            map.put("pName", pID[i+1]);
            list.add(map);
        }
        // The key order matches the target views, so the ID goes to itemsTitle and the name to
        // itemsText. The province listener later reads the same pID and pName keys back from the
        // row map.
        SpinnerAdapter adapter = new SpinnerAdapter(ChangeTown.this,list,
                R.layout.global_spinner_items, new String[] { "pID", "pName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
        Spinner pSP=(Spinner)findViewById(R.id.ProvinceSP);
        pSP.setAdapter(adapter);
    }
    /**
     * Same pairing as FillProvinceData, using the cID and cName keys that the city listener reads.
     */
    public void FillCityData(String[] cID)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < cID.length; i+=2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cID", cID[i]);
            map.put("cName", cID[i + 1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(ChangeTown.this,list,
                R.layout.global_spinner_items, new String[] { "cID", "cName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
        Spinner cSP=(Spinner)findViewById(R.id.CitySP);
        cSP.setAdapter(adapter);
    }
    /**
     * Same pairing using tID and tName; the town level is the last step and starts no further
     * request.
     */
    public void FillTownData(String[] tID)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < tID.length; i+=2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tID", tID[i]);
            map.put("tName", tID[i + 1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(ChangeTown.this,list,
                R.layout.global_spinner_items, new String[] { "tID", "tName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
        Spinner tSP=(Spinner)findViewById(R.id.TownSP);
        tSP.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_change_town);

        new LoginVerify().MemberLoginVerify(this);

        // Each of the three names is kept in its own preferences file named after its key, and
        // these are the same files the submit step rewrites on success.
        SharedPreferences Pre_ProvinceName=getSharedPreferences("ProvinceName",Context.MODE_PRIVATE);
        String ProvinceName=Pre_ProvinceName.getString("ProvinceName"," ");
        SharedPreferences Pre_CityName=getSharedPreferences("CityName",Context.MODE_PRIVATE);
        String CityName=Pre_CityName.getString("CityName"," ");
        SharedPreferences Pre_TownName=getSharedPreferences("TownName",Context.MODE_PRIVATE);
        String TownName=Pre_TownName.getString("TownName", " ");
        TextView AddressTV=(TextView)findViewById(R.id.AddressTV);
        // A missing value defaults to a single space, so with nothing stored the label shows three
        // spaces.
        AddressTV.setText(ProvinceName+CityName+TownName);

        final TextView ProvinceIDtv=(TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv=(TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv=(TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv=(TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv=(TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv=(TextView)findViewById(R.id.TownNameTV);
        // Without a connection no province list is requested, so the spinners stay empty and the
        // cascade never starts.
        if(new GetNetState().IsConnected(ChangeTown.this))
        {
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker its own Looper. It is quit before loop, so loop returns at
                    // once and the thread ends.
                    Looper.prepare();
                    String menu="SelectProvince";
                    DataReturn mData=new DataReturn();
                    String[] pID=mData.ReturnData(menu);
                    // A null reply sends nothing, which leaves the province spinner empty with no
                    // message.
                    if(pID!=null)
                    {
                        Message msg=pHandler.obtainMessage();
                        msg.obj=pID;
                        pHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(ChangeTown.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        final Spinner ps=(Spinner)findViewById(R.id.ProvinceSP);
        // Runs whenever the province spinner reports a selection, including the first row once its
        // adapter is set, and that is what starts the city request.
        ps.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("rawtypes")
                Map itemAtPosition = (Map) ps.getItemAtPosition(position);
                // The row map carries the pID and pName keys written by FillProvinceData. The ID
                // is kept in a text view because both the city request and the submit button read
                // it from there.
                ProvinceIDtv.setText(itemAtPosition.get("pID").toString());
                ProvinceNametv.setText(itemAtPosition.get("pName").toString());

                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        // The province ID is read from the text view set above; for example,
                        // selecting pID 11 requests SelectCityByProvinceID/11.
                        String menu="SelectCityByProvinceID/"+ProvinceIDtv.getText().toString();
                        DataReturn mData=new DataReturn();
                        String[] cID=mData.ReturnData(menu);
                        // As with provinces, a null reply leaves the city spinner unchanged
                        // without a message.
                        if(cID!=null)
                        {
                            Message msg=cHandler.obtainMessage();
                            msg.obj=cID;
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

        final Spinner cs=(Spinner)findViewById(R.id.CitySP);
        // Same as the province listener one level down: it stores the chosen city and requests
        // that city's towns with SelectTownByCityID plus the city ID.
        cs.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("rawtypes")
                Map itemAtPosition = (Map) cs.getItemAtPosition(position);
                CityIDtv.setText(itemAtPosition.get("cID").toString());
                CityNametv.setText(itemAtPosition.get("cName").toString());

                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String menu="SelectTownByCityID/"+CityIDtv.getText().toString();
                        DataReturn mData=new DataReturn();
                        String[] tID=mData.ReturnData(menu);
                        if(tID!=null)
                        {
                            Message msg=tHandler.obtainMessage();
                            msg.obj=tID;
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

        final Spinner ts=(Spinner)findViewById(R.id.TownSP);
        // The last level only records the town ID and name; nothing is fetched.
        ts.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("rawtypes")
                Map itemAtPosition = (Map) ts.getItemAtPosition(position);
                TownIDtv.setText(itemAtPosition.get("tID").toString());
                TownNametv.setText(itemAtPosition.get("tName").toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button CAButton=(Button)findViewById(R.id.ChangeAddressButton);
        CAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mSharedPreferences =getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                // Read at click time; a missing ID falls back to a single space.
                final String MemberID=mSharedPreferences.getString("MemberID", " ");
                final String ProvinceID=ProvinceIDtv.getText().toString();
                final String ProvinceName=ProvinceNametv.getText().toString();
                final String CityID=CityIDtv.getText().toString();
                final String CityName=CityNametv.getText().toString();
                final String TownID=TownIDtv.getText().toString();
                final String TownName=TownNametv.getText().toString();
                // The three IDs are set by the spinner listeners, so submitting is refused until
                // each level has a selection. The names are not checked.
                if(!ProvinceID.equals("") && !CityID.equals("") && !TownID.equals(""))
                {
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // Eight slash-separated segments in a fixed order: province ID and
                            // name, city ID and name, town ID and name, then the member ID.
                            String Menu="ChangeMemberAddress/"+ProvinceID+"/"+ProvinceName+"/"+CityID+"/"+CityName
                                    +"/"+TownID+"/"+TownName+"/"+MemberID;
                            String returnValue=new DataSubmit().SubmitData(Menu);
                            // Only OK and NO are handled; any other reply shows nothing and the
                            // screen stays open.
                            if(returnValue.equals("OK"))
                            {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChangeTown.this,"恭喜您，修改地址成功！",Toast.LENGTH_LONG).show();
                                    }
                                });

                                // Each value goes into its own preferences file named after its
                                // key. commit writes synchronously on this worker thread, so all
                                // six are stored before AddStore opens. The three name files are
                                // the ones onCreate reads to build the address label.
                                SharedPreferences.Editor editor=getSharedPreferences("ProvinceID",Context.MODE_PRIVATE).edit();
                                editor.putString("ProvinceID", ProvinceID);
                                editor.commit();
                                SharedPreferences.Editor editor1=getSharedPreferences("CityID",Context.MODE_PRIVATE).edit();
                                editor1.putString("CityID",CityID);
                                editor1.commit();
                                SharedPreferences.Editor editor2=getSharedPreferences("TownID",Context.MODE_PRIVATE).edit();
                                editor2.putString("TownID", TownID);
                                editor2.commit();
                                SharedPreferences.Editor editor3=getSharedPreferences("ProvinceName",Context.MODE_PRIVATE).edit();
                                editor3.putString("ProvinceName", ProvinceName);
                                editor3.commit();
                                SharedPreferences.Editor editor4=getSharedPreferences("CityName",Context.MODE_PRIVATE).edit();
                                editor4.putString("CityName",CityName);
                                editor4.commit();
                                SharedPreferences.Editor editor5=getSharedPreferences("TownName",Context.MODE_PRIVATE).edit();
                                editor5.putString("TownName", TownName);
                                editor5.commit();

                                // AddStore is started from the worker, and only after the saves
                                // above.
                                Intent intent =new Intent(ChangeTown.this,AddStore.class);
                                startActivity(intent);
                            }
                            else if(returnValue.equals("NO"))
                            {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChangeTown.this,"很抱歉，修改地址失败了！",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else
                {
                    Toast.makeText(ChangeTown.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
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
        // Interrupts only the latest worker, whichever request started it, and drops the
        // reference.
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
        //load menu
        MenuInflater inflater = new MenuInflater(ChangeTown.this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //show menu
        AppMenu mMenu=new AppMenu();
        mMenu.ShowMenu(ChangeTown.this,item);
        // Returns true for every item, marking it handled once AppMenu has processed it.
        return true;
    }
}
