/*
 * Lists a town's top side items in a fragment, and each row opens SideDetail with its ID and name.
 * onActivityCreated reads the town ID from preferences and, when connected, runs a worker thread
 * that requests "GetTopSideByTownID/" plus that ID and posts the string array to mHandler.
 * FillData builds eleven-field rows into a fresh list and SideListAdapter2; failures are only
 * logged.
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
import com.star.weidian.Global.SideListAdapter2;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.SideDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideFragment extends Fragment {

	private View view;
	private List<Map<String, Object>> list;
	private SideListAdapter2 Adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.towncenter_side_fragment, container, false);// 关联Fragment布局文件

		return view;
	}

	public void FillData(final String[] ret) {
		list =  new ArrayList<Map<String, Object>>();
		//将从数据库获得的数据传递给list
		int i;
		// Each record is eleven strings: image, ID, name, PUnit, PPrice, SAddress, RAddress,
		// Other, then TownID, StoreID and WaresID. For example, 22 strings give two rows. A
		// trailing partial record throws, and mHandler catches it.
		for (i = 0; i < ret.length; i = i + 11) {
			Map<String, Object> map = new HashMap<String, Object>();//构造字典
			map.put("Image", ret[i]);
			map.put("ID", ret[i + 1]);
			map.put("Name", ret[i + 2]);
			map.put("PUnit", ret[i + 3]);
			map.put("PPrice", ret[i + 4]);
			map.put("SAddress", ret[i + 5]);
			map.put("RAddress", ret[i + 6]);
			map.put("Other", ret[i + 7]);
			map.put("TownID", ret[i + 8]);
			map.put("StoreID", ret[i + 9]);
			map.put("WaresID", ret[i + 10]);

			list.add(map);
		}

		listView = (ListView) view.findViewById(R.id.SideLV);
		// The last three keys all target PictureIV, and the list view is passed to the adapter as
		// well.
		Adapter = new SideListAdapter2(getActivity(), list, R.layout.global_side_list_items2, new String[]{"Image", "ID", "Name", "PUnit", "PPrice", "SAddress", "RAddress", "Other", "TownID", "StoreID", "WaresID"}, new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.PUnitTV, R.id.PPriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV, R.id.PictureIV}, listView);
		listView.setAdapter(Adapter);
	}

	/**
	 * Overwritten in onActivityCreated before the worker starts, so the worker reads the stored
	 * value.
	 */
	private String TownID = "";
	private ListView listView;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SharedPreferences settings = getActivity().getSharedPreferences("TownID", Context.MODE_PRIVATE);
		this.TownID = settings.getString("TownID", "");

		GetNetState gns = new GetNetState();
		if (gns.IsConnected(getActivity()) == true) {
			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					DataReturn myDataReturn = new DataReturn();
					String[] ret = myDataReturn.ReturnData("GetTopSideByTownID" + "/" + TownID);

					Message msg = mHandler.obtainMessage();
					msg.obj = ret;
					mHandler.sendMessage(msg);

					// Quitting before loop makes loop return at once, so the thread ends right
					// after the post.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		// Found again by id. It is the same view FillData assigns to listView, so clicks take
		// effect once rows exist.
		final ListView wListView = (ListView) view.findViewById(R.id.SideLV);
		wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) wListView.getItemAtPosition(position);
				String ID = map.get("ID").toString();
				String Name = map.get("Name").toString();

				Intent myIntent =new Intent(getActivity(), SideDetail.class);//当前页面跳向详情界面
				Bundle bundle =new Bundle();
				// The row's ID and Name travel to SideDetail as SideID and SideName.
				bundle.putString("SideID", ID);
				bundle.putString("SideName", Name);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Runs FillData on the looper of the thread that constructed the fragment. An exception,
	 * including one from a null ret, is only printed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String[] ret = (String[]) msg.obj;
				FillData(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Thread thread = null;

}
