/*
 * Lists a town's top wares and opens WaresCenter for a tapped ware. onCreateView inflates the
 * layout. onActivityCreated reads the stored TownID and starts a worker that fetches the wares and
 * posts the flat reply to mHandler. mHandler passes the reply to FillData, which splits it into
 * nine-field rows for a WaresListAdapter2. The click listener reads the tapped row's map back, so
 * it relies on the keys FillData writes.
 */
package com.star.weidian.TownCenter;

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
import com.star.weidian.Global.WaresListAdapter2;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresFragment extends Fragment
{
   private View view;
   private ListView listView;
   private List<Map<String, Object>> list;
   private WaresListAdapter2 Adapter;
   /**
    * Stays empty until onActivityCreated reads preferences. The worker reads this field after it
    * has been set.
    */
   private String TownID = "";

   Thread thread = null;
   /**
    * Created while the fragment object is constructed, so it uses that thread's looper. Each
    * message carries the String[] reply in obj.
    */
   Handler mHandler = new Handler()
   {
      public void handleMessage(Message msg)
      {
         super.handleMessage(msg);

         try
         {
            String obj[] = (String[]) msg.obj;
            FillData(obj);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            // A null reply is a failed request. An empty one [""] is a town with no wares.
            if (msg.obj == null && getActivity() != null)
            {
               // getActivity() is null once the fragment is detached, and then the toast is
               // skipped.
               Toast.makeText(getActivity(), "数据加载失败！", Toast.LENGTH_SHORT).show();
            }
         }
      }
   };

   @Override
   public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState)
   {
      // Stored so that FillData and onActivityCreated can find WaresLV later. attachToRoot false
      // leaves attaching the view to the fragment machinery.
      view = _inflater.inflate(R.layout.towncenter_wares_fragment, _container, false);
      return view;
   }

   // 填充数据
   public void FillData(String[] obj)
   {
      list = new ArrayList<Map<String, Object>>();
      // Each ware takes nine fields in fixed order: 18 strings give two wares, at indexes 0–8 and
      // 9–17. A length not divisible by nine throws at a missing index; called from mHandler, the
      // catch handles it and no adapter is set.
      for (int i = 0; i < obj.length; i += 9)
      {
         Map<String, Object> map = new HashMap<String, Object>();
         map.put("ID", obj[i]);
         map.put("Image", obj[i + 1]);
         map.put("Name", obj[i + 2]);
         map.put("Unit", obj[i + 3]);
         map.put("Price", obj[i + 4]);
         map.put("SAddress", obj[i + 5]);
         map.put("RAddress", obj[i + 6]);
         map.put("TownID", obj[i + 7]);
         map.put("StoreID", obj[i + 8]);
         list.add(map);
      }

      listView = (ListView) view.findViewById(R.id.WaresLV);
      // Keys and views pair up by position. ID, Image, TownID and StoreID all map to PictureIV,
      // and the ListView is passed to the adapter as well.
      Adapter = new WaresListAdapter2(getActivity(),
                                      list,
                                      R.layout.global_wares_list_items2,
                                      new String[]{"ID", "Image", "Name", "Unit", "Price", "SAddress", "RAddress", "TownID", "StoreID"},
                                      new int[]{R.id.PictureIV,
                                                R.id.PictureIV,
                                                R.id.NameTV,
                                                R.id.UnitTV,
                                                R.id.PriceTV,
                                                R.id.SAddressTV,
                                                R.id.RAddressTV,
                                                R.id.PictureIV,
                                                R.id.PictureIV},
                                      listView);

      // Each call replaces both the list and the adapter, so a second reply shows only its own
      // wares.
      listView.setAdapter(Adapter);

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      // By now onCreateView has set view, so the lookups on it below succeed.
      super.onActivityCreated(savedInstanceState);

      // 获取镇编号
      SharedPreferences settings = getActivity().getSharedPreferences("TownID", getActivity().MODE_PRIVATE);
      // An empty string is used when no town has been stored, and the request URL is built from
      // it.
      TownID = settings.getString("TownID", "");

      // 检查手机网络连接
      GetNetState getNetState = new GetNetState();
      boolean netstate = getNetState.IsConnected(getActivity());
      if (netstate)
      {
         // 获取主页商品数据
         thread = new Thread(new Runnable()
         {
            public void run()
            {
               Looper.prepare();

               String DataURL = "GetTopWaresByTownID/" + TownID;
               DataReturn gDataReturn = new DataReturn();
               // Blocking call on the worker thread. A null reply reaches mHandler unchanged.
               String[] obj = gDataReturn.ReturnData(DataURL);

               Message m = mHandler.obtainMessage();
               m.obj = obj;
               mHandler.sendMessage(m);

               // Quitting before loop() means loop() returns immediately and the thread finishes
               // after one send.
               Looper.myLooper().quit();
               Looper.loop();
            }
         });
         thread.start();
      }
      else
      {
         Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
      }

      final ListView listView2 = (ListView) view.findViewById(R.id.WaresLV);
      listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            // 获取选中列表项数据
            Map<String, Object> map = (Map<String, Object>) listView2.getItemAtPosition(position);
            // The map is the one FillData built, so ID and Name are the strings from the reply.
            final String WaresID = map.get("ID").toString();
            final String WaresName = map.get("Name").toString();

            // 跳转界面
            Intent intent = new Intent(getActivity(), WaresCenter.class);
            Bundle bundle = new Bundle();
            bundle.putString("WaresID", WaresID);
            bundle.putString("WaresName", WaresName);
            intent.putExtras(bundle);
            startActivity(intent);
         }
      });
   }

}
