/*
 * Lists the top kinds of the town saved in preferences and opens WaresInKind for the tapped kind.
 * onCreateView inflates and keeps the root view; onActivityCreated reads TownID, starts a worker
 * that requests GetTopKindByTownID for it when the network is up, and attaches the click listener.
 * The worker posts the String[] to mHandler, whose handleMessage calls FillData to group it into
 * five-field rows and set a KindListAdapter3 on the list. view, list and Adapter are fields shared
 * across these steps.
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
import com.star.weidian.Global.KindListAdapter3;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindFragment extends Fragment{

    /**
     * Root view from onCreateView; FillData and onActivityCreated find the list inside it, so they
     * rely on it being set first.
     */
    private View view;
    private String TownID;
    private List<Map<String, Object>> list;
    /**
     * Worker started in onActivityCreated; null when the network was down.
     */
    Thread thread = null;
    private ListView listView;
    private KindListAdapter3 Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.towncenter_kind_fragment, container, false);
        return view;
    }

    /**
     * Reads json in groups of five: ID, Name, SAddress, RAddress, Other. For 10 strings i takes 0
     * and 5, giving two rows. A length not divisible by five, or a null array, throws;
     * handleMessage catches and prints it, so no new adapter is set.
     */
    public void FillData(String[] json)
    {
        //将获取的数据赋值给list，生成以"ID","Name","SAddress","RAddress","Other"为键、返回的查询数据为值的字典，该字典作为ListView控件的一个数据列表
        this.list=new ArrayList<>();
        for (int i = 0; i < json.length; i = i + 5) {
            final Map<String, Object> map = new HashMap<>();
            map.put("ID", json[i]);
            map.put("Name", json[i + 1]);
            map.put("SAddress", json[i + 2]);
            map.put("RAddress", json[i + 3]);
            map.put("Other", json[i + 4]);
            list.add(map);
        }

        // Each call replaces list and Adapter; the key array names ID twice, binding it to both
        // IDTV and CountTV.
        listView=(ListView)view.findViewById(R.id.KindLV);
        //创建如下自定义ListAdapter适配器，并将其对应的Item上字符串值赋给它
        this.Adapter=new KindListAdapter3(getActivity(),list,R.layout.global_kind_list_items3,new String[]{"ID","Name","SAddress","RAddress","Other","ID"},new int[]{R.id.IDTV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.CountTV});
        //调用setAdapter方法，将自定义的适合其item的适配器传入该方法中

        listView.setAdapter(Adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads key TownID from the private TownID preferences file; when nothing is saved the
        // default is empty, and the request path then ends right after the slash.
        SharedPreferences sp = getActivity().getSharedPreferences("TownID", Context.MODE_PRIVATE);
        this.TownID = sp.getString("TownID", "");

        if (new GetNetState().IsConnected(getActivity()))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker its own looper. It is quit before Looper.loop(), so the thread
                    // ends after the request.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // TownID is appended to the request path unchanged.
                    String[] json = dr.ReturnData("GetTopKindByTownID/" + TownID);
                    Message message = mHandler.obtainMessage();
                    message.obj = json;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast toast = Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT);
            toast.show();
        }

        // Attached whether or not a request started; taps only happen after FillData has set the
        // adapter.
        final ListView listView=(ListView)view.findViewById(R.id.KindLV);
        //为listView绑定点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //当响应点击事件时调用该方法。参数position表示用户所点中的选项在集合中的位置
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                //获取position索引所代表的列表项数据（map集合），从该数据中获取字段名为ID和Name的值
                Map<String,String> map=(Map<String,String>)listView.getItemAtPosition(position);
                // Only ID and Name of the tapped row are passed on; the address fields stay
                // behind.
                String ID = map.get("ID").toString();
                String Name = map.get("Name").toString();
                Intent In =new Intent(getActivity(), WaresInKind.class);
                //新建数据包对象，并在数据包中存入ListView元素的ID和KindName内容
                Bundle bundle = new Bundle();
                bundle.putString("KindID", ID);
                bundle.putString("KindName", Name);
                //将bundle数据包传入Intent中
                In.putExtras(bundle);
                startActivity(In);
            }
        });
    }

    /**
     * Created when the fragment is constructed, so it uses the looper of that thread. Errors from
     * the cast or FillData are only printed; unlike the department screens, a null reply shows no
     * toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新界面
            super.handleMessage(msg);
            try {
                String[] json = (String[]) msg.obj;
                FillData(json);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
