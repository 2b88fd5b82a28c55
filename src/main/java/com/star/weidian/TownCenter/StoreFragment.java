/*
 * Lists the top stores of the town saved in the TownID preferences. onCreateView inflates the
 * layout, creates mHandler on the main thread and starts a worker that fetches the stores and
 * posts the string array to it. FillData then turns each group of seven strings into a row. The
 * handler has to exist before the thread starts, because the worker posts to it. onActivityCreated
 * runs after onCreateView and attaches the click listener that opens StoreCenter for a tapped
 * store.
 */
package com.star.weidian.TownCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragment extends Fragment {
    Thread thread;
    private View view;
    private ListView listView;
    private List<Map<String, Object>> list;
    private StoreListAdapter3 Adapter;
    private String TownID;

    Handler mHandler;

    /**
     * Each store takes seven consecutive strings: image, ID, name, SAddress, RAddress, Other and
     * town ID. A 14-string reply gives two rows. If the length is not a multiple of seven, the
     * last partial group throws; mHandler catches and prints this, and no adapter is set.
     */
    public void FillData(String[] jsons) {
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < jsons.length; i=i+7) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("Image", jsons[i]);
            listItem.put("ID", jsons[i + 1]);
            listItem.put("Name", jsons[i + 2]);
            listItem.put("SAddress", jsons[i + 3]);
            listItem.put("RAddress", jsons[i + 4]);
            listItem.put("Other", jsons[i + 5]);
            listItem.put("TownID", jsons[i + 6]);
            list.add(listItem);
        }
        listView = (ListView) view.findViewById(R.id.StoreListView);
        Adapter = new StoreListAdapter3(
                getActivity(),
                list,
                R.layout.global_store_list_items3,
                new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV},
                listView);
        listView.setAdapter(Adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.towncenter_store_fragment, container, false);

        // Created here, on the main thread, so handleMessage runs there and FillData may touch
        // views. Failures are only printed, and the user gets no notice of them.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    String[] jsons = (String[]) msg.obj;
                    FillData(jsons);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        SharedPreferences sp = getActivity().getSharedPreferences("TownID",Context.MODE_PRIVATE);
        // An unset preference gives the empty string, and the request path then becomes just
        // "GetTopStoreByTownID/".
        TownID = sp.getString("TownID", "");
        GetNetState a = new GetNetState();
        if (a.IsConnected(getActivity())) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn RS = new DataReturn();
                    String[] jsons = RS.ReturnData("GetTopStoreByTownID/" + TownID);
                    // A null reply sends no message at all, so the list simply stays empty with no
                    // toast.
                    if (jsons != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = jsons;
                        mHandler.sendMessage(msg);
                    }
                    // Quitting before loop() makes loop() return at once, so the thread ends right
                    // after posting its reply.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already set. FillData later looks up the same
        // ListView again, and the listener reads the field at the moment of the click.
        listView = (ListView) view.findViewById(R.id.StoreListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Takes the tapped row's map as built in FillData and passes its ID and Name to
                // StoreCenter as StoreID and StoreName.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
                String StoreID = map.get("ID").toString();
                String StoreName = map.get("Name").toString();
                Intent intent = new Intent(getActivity(), StoreCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
