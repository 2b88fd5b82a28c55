/*
 * Lets a logged-in member pick a new province, city and town from three chained spinners and
 * submit it as their address. Each list is fetched on a worker thread through DataReturn and
 * posted as a String array to pHandler, cHandler or tHandler. The matching Fill method turns that
 * array into spinner rows. Choosing a province loads its cities, and choosing a city loads its
 * towns. The chosen IDs and names are written into six TextViews. The submit button reads them
 * back, sends them through DataSubmit, and on an OK reply saves them to shared preferences before
 * opening AddStore.
 */
package com.star.weidian.MyselfCenter;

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

public class ChangeAddress extends Activity {
    /**
     * The worker thread started most recently. Every fetch or submit overwrites it, so onStop only
     * interrupts the latest one.
     */
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_change_address);
        new LoginVerify().MemberLoginVerify(ChangeAddress.this);
        // The current address is read from three separate preference files, each holding one key
        // with the same name as its file. A missing value defaults to a single space, so an unset
        // address shows as spaces.
        SharedPreferences sp1 = this.getSharedPreferences("ProvinceName", MODE_PRIVATE);
        String ProvinceName = sp1.getString("ProvinceName", " ");

        SharedPreferences sp2 = this.getSharedPreferences("CityName", MODE_PRIVATE);
        String CityName = sp2.getString("CityName", " ");

        SharedPreferences sp3 = this.getSharedPreferences("TownName", MODE_PRIVATE);
        String TownName = sp3.getString("TownName", " ");

        TextView AddressTV = (TextView) this.findViewById(R.id.AddressTV);
        AddressTV.setText(ProvinceName + CityName + TownName);

        // These TextViews hold the current selection. The next fetch and the submit both read
        // their text back, so whatever they show is what gets queried and sent.
        final TextView ProvinceIDtv = (TextView) this.findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv = (TextView) this.findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv = (TextView) this.findViewById(R.id.CityIDTV);
        final TextView CityNametv = (TextView) this.findViewById(R.id.CityNameTV);
        final TextView TownIDtv = (TextView) this.findViewById(R.id.TownIDTV);
        final TextView TownNametv = (TextView) this.findViewById(R.id.TownNameTV);


        // The province list is fetched only when a connection is reported. Otherwise a toast is
        // shown and the spinners get no entries from this screen.
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(ChangeAddress.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] data = dr.ReturnData("SelectProvince");
                    // A null reply sends no message, so the province spinner keeps no entries.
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
        } else {
            Toast.makeText(ChangeAddress.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final Spinner ps = (Spinner) this.findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Rows are maps built by FillProvinceData, so the pID and pName keys are the ones
                // set there.
                Map<String, Object> item = (Map<String, Object>) ps.getItemAtPosition(arg2);
                ProvinceIDtv.setText(item.get("pID").toString());
                ProvinceNametv.setText(item.get("pName").toString());

                // 利用现有主线程与工作者线程交互，更新UI
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // The query uses the ID just written to ProvinceIDtv, so province ID 11
                        // gives SelectCityByProvinceID/11. The reply goes to cHandler, whose
                        // FillCityData replaces the city list.
                        String[] data = dr.ReturnData("SelectCityByProvinceID/" + ProvinceIDtv.getText().toString());
                        if (data != null) {
                            Message msg = cHandler.obtainMessage();
                            msg.obj = data;
                            cHandler.sendMessage(msg);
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

        final Spinner cs = (Spinner) this.findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Rows come from FillCityData with the cID and cName keys. Writing them here
                // replaces any earlier city choice.
                Map<String, Object> item = (Map<String, Object>) cs.getItemAtPosition(arg2);
                CityIDtv.setText(item.get("cID").toString());
                CityNametv.setText(item.get("cName").toString());

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // Same pattern one level down: city ID 1101 gives SelectTownByCityID/1101,
                        // and the reply goes to tHandler.
                        String[] data = dr.ReturnData("SelectTownByCityID/" + CityIDtv.getText().toString());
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final Spinner ts = (Spinner) this.findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The town choice ends the cascade. It only records tID and tName and starts no
                // further fetch.
                Map<String, Object> item = (Map<String, Object>) ts.getItemAtPosition(arg2);
                TownIDtv.setText(item.get("tID").toString());
                TownNametv.setText(item.get("tName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Button ChangeAddressBtn = (Button) this.findViewById(R.id.ChangeAddressButton);
        ChangeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MemberID defaults to a single space when none is stored, and that value is sent
                // as the last path segment.
                SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
                final String MemberID = sp.getString("MemberID", " ");
                final String ProvinceID = ProvinceIDtv.getText().toString();
                final String ProvinceName = ProvinceNametv.getText().toString();
                final String CityID = CityIDtv.getText().toString();
                final String CityName = CityNametv.getText().toString();
                final String TownID = TownIDtv.getText().toString();
                final String TownName = TownNametv.getText().toString();
                // Each ID TextView is written only when its spinner reports a selection, so all
                // three are non-empty only after a town has been chosen under a chosen city.
                if (!ProvinceID.equals("") && !CityID.equals("") && !TownID.equals("")) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataSubmit dt = new DataSubmit();
                            // Values are joined as they are, as path segments in the order
                            // province ID and name, city ID and name, town ID and name, then
                            // member ID. An example is
                            // ChangeMemberAddress/11/P/1101/C/110101/T/42.
                            String result = dt.SubmitData("ChangeMemberAddress/" + ProvinceID + "/" + ProvinceName + "/" +
                                    CityID + "/" + CityName + "/" + TownID + "/" + TownName + "/" + MemberID);
                            // Only OK and NO are handled. Any other reply shows nothing and leaves
                            // the stored preferences unchanged.
                            if (result.equals("OK")) {
                                // pHandler belongs to the main thread, so posting a Runnable to it
                                // lets this worker show a toast. A posted Runnable runs directly
                                // and never reaches handleMessage.
                                pHandler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChangeAddress.this, "恭喜您，修改地址成功！", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // The saved layout mirrors the one read in onCreate: one
                                // preference file per field, each with a key equal to its file
                                // name. The names written here are what the address line shows the
                                // next time this screen opens.
                                SharedPreferences sp1 = getSharedPreferences("ProvinceID", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sp1.edit();
                                editor1.putString("ProvinceID", ProvinceID);
                                editor1.commit();
                                SharedPreferences sp2 = getSharedPreferences("CityID", MODE_PRIVATE);
                                SharedPreferences.Editor editor2 = sp2.edit();
                                editor2.putString("CityID", CityID);
                                editor2.commit();
                                SharedPreferences sp3 = getSharedPreferences("TownID", MODE_PRIVATE);
                                SharedPreferences.Editor editor3 = sp3.edit();
                                editor3.putString("TownID", TownID);
                                editor3.commit();
                                SharedPreferences sp4 = getSharedPreferences("ProvinceName", MODE_PRIVATE);
                                SharedPreferences.Editor editor4 = sp4.edit();
                                editor4.putString("ProvinceName", ProvinceName);
                                editor4.commit();
                                SharedPreferences sp5 = getSharedPreferences("CityName", MODE_PRIVATE);
                                SharedPreferences.Editor editor5 = sp5.edit();
                                editor5.putString("CityName", CityName);
                                editor5.commit();
                                SharedPreferences sp6 = getSharedPreferences("TownName", MODE_PRIVATE);
                                SharedPreferences.Editor editor6 = sp6.edit();
                                editor6.putString("TownName", TownName);
                                editor6.commit();
                                // Started from the worker after all six commit calls have
                                // returned, so AddStore can read the new values.
                                Intent intent = new Intent(ChangeAddress.this, AddStore.class);
                                startActivity(intent);
                            } else if (result.equals("NO")) {
                                pHandler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChangeAddress.this, "很抱歉，修改地址失败了！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    // Shown when any of the three levels has no ID yet. No request is made.
                    Toast.makeText(ChangeAddress.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Created as a field initializer, so it is bound to the thread constructing the activity and
     * handleMessage runs there. A payload that is not a String[], or a failure inside
     * FillProvinceData, is only printed and the spinner stays as it was.
     */
    Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillProvinceData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same handling for the city reply, dispatched to FillCityData.
     */
    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillCityData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same handling for the town reply, dispatched to FillTownData.
     */
    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] data = (String[]) msg.obj;
                FillTownData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Pairs neighbouring elements into rows: {"11","P","12","Q"} becomes {pID=11, pName=P} and
     * {pID=12, pName=Q}. An odd length throws on data[i + 1] before any adapter is set. A new
     * adapter replaces the earlier list, and its first row becomes the selection, which fires the
     * province listener and starts the city fetch.
     */
    public void FillProvinceData(String[] data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < data.length; i = i + 2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pID", data[i]);
            map.put("pName", data[i + 1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, list, R.layout.global_spinner_items,
                new String[]{"pID", "pName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner ps = (Spinner) findViewById(R.id.ProvinceSP);
        ps.setAdapter(adapter);
    }

    /**
     * Same pairing with cID and cName. A new city list resets the towns through the city listener.
     */
    public void FillCityData(String[] data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < data.length; i = i + 2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cID", data[i]);
            map.put("cName", data[i + 1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, list, R.layout.global_spinner_items,
                new String[]{"cID", "cName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner cs = (Spinner) findViewById(R.id.CitySP);
        cs.setAdapter(adapter);
    }

    /**
     * Same pairing with tID and tName. As the last level, a new list only changes what the town
     * listener writes into the town TextViews.
     */
    public void FillTownData(String[] data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < data.length; i = i + 2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tID", data[i]);
            map.put("tName", data[i + 1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, list, R.layout.global_spinner_items,
                new String[]{"tID", "tName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner ts = (Spinner) findViewById(R.id.TownSP);
        ts.setAdapter(adapter);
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
        // Only the most recent worker is interrupted. Clearing the reference makes a later onStop
        // do nothing until a new worker starts.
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(ChangeAddress.this, item);
        return true;
    }
}
