/*
 * Loads a store list for the town ID saved in preferences and opens StoreCenter for a tapped
 * store. onCreateView inflates the layout and creates mHandler on the main thread. If the device
 * is online, it also starts a thread that requests GetAdminStoreByTownID/<TownID> and posts the
 * String array back. handleMessage passes that array to FillData, which builds seven-field row
 * maps and sets a new adapter. onActivityCreated attaches the click listener to the same ListView.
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

public class TownFragment extends Fragment{
    private ListView listView;//商家列表
    private StoreListAdapter3 Adapter;//自定义适配器
    private List<Map<String, Object>> list;
    private String TownID;//城市ID
    Thread thread;//线程
    /**
     * Created in onCreateView on the main thread, so its messages run there and FillData may touch
     * views.
     */
    Handler mHandler;//通信显示数据相关
    /**
     * Root view from onCreateView. FillData and onActivityCreated both find the ListView through
     * it, so both depend on onCreateView having run first.
     */
    private View view;

    /*
    填充列表
     */
    public void FillData(String[] Data){
        list = new ArrayList<Map<String, Object>>();
        Map<String,Object> map;
        for (int i=0; i<Data.length; i=i+7) {
            map = new HashMap<String, Object>();
            map.put("Image", Data[i]);
            map.put("ID", Data[i+1]);
            map.put("Name", Data[i + 2]);
            map.put("SAddress", Data[i + 3]);
            map.put("RAddress", Data[i + 4]);
            map.put("Other", Data[i + 5]);
            map.put("TownID", Data[i + 6]);
            list.add(map);
        }
        listView = (ListView)view.findViewById(R.id.StoreListView);
        // Keys and view ids pair up by position, so both arrays must keep seven entries in
        // matching order.
        Adapter = new StoreListAdapter3(getActivity(), list,
                R.layout.global_store_list_items3, new String[]{"Image","ID", "Name", "SAddress", "RAddress", "Other","TownID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV,R.id.PictureIV},
                listView);
        listView.setAdapter(Adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.towncenter_town_fragment, container, false);
        //通信显示数据
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);// 此处可以更新UI
                try{
                    String[] result = (String[]) msg.obj;
                    FillData(result);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        };
        //获得城市ID
        SharedPreferences preferences=getActivity().getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Read before the thread starts, because the thread uses this field to build its request
        // path.
        TownID =preferences.getString("TownID","");
        //连接线程
        GetNetState getNetState = new GetNetState();
        boolean NetState = getNetState.IsConnected(getActivity());
        if (NetState == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new fetch thread starts each time the view is created. Its looper is quit
                    // before loop(), so the thread ends after the fetch.
                    Looper.prepare();
                    DataReturn DR = new DataReturn();
                    String Address = "GetAdminStoreByTownID/" + TownID;
                    String[] Data = DR.ReturnData(Address);
                    // A null result sends no message, which leaves the list empty.
                    if(Data != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = Data;
                        mHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) view.findViewById(R.id.StoreListView);
        //listview添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(i);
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
