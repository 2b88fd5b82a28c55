/*
 * Lists a town's top scenes in a fragment, and each row opens SceneDetail. onCreateView keeps the
 * inflated layout, and onActivityCreated reads the town ID from preferences, fetches data on a
 * worker thread when connected, and wires item clicks. The worker posts the string array to
 * mHandler, whose FillData builds eight-field rows and a new SceneListAdapter.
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
import com.star.weidian.Global.SceneListAdapter;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.SceneDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneFragment extends Fragment {

	private View view;
	private List<Map<String, Object>> list;
	private ListView listView;
	private SceneListAdapter Adapter;
	private String TownID;

	/**
	 * Kept in view because FillData and onActivityCreated both find the list view through it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.towncenter_scene_fragment, container, false);
		return view;
	}

	/**
	 * Reads ret as eight-string records, so sixteen strings give two rows. Image, TownID and
	 * StoreID are all bound to PictureIV, and the list view itself is also passed to the adapter.
	 */
	public void FillData(final String[] ret) {
		list =  new ArrayList<Map<String, Object>>();
		//将从数据库获得的数据传递给list
		int i;
		for (i = 0; i < ret.length; i = i + 8) {
			Map<String, Object> map = new HashMap<String, Object>();//构造字典
			map.put("Image", ret[i]);
			map.put("ID", ret[i + 1]);
			map.put("Name", ret[i + 2]);
			map.put("SAddress", ret[i + 3]);
			map.put("RAddress", ret[i + 4]);
			map.put("Other", ret[i + 5]);
			map.put("TownID", ret[i + 6]);
			map.put("StoreID", ret[i + 7]);

			list.add(map);
		}

		listView = (ListView) view.findViewById(R.id.SceneListView);
		Adapter = new SceneListAdapter(getActivity(), list, R.layout.global_scene_list_items, new String[]{"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"}, new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);
		listView.setAdapter(Adapter);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SharedPreferences settings = getActivity().getSharedPreferences("TownID", Context.MODE_PRIVATE);
		this.TownID = settings.getString("TownID", "");


		GetNetState gns = new GetNetState();
		if (gns.IsConnected(getActivity()) == true) {
			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					try {
						DataReturn myDataReturn = new DataReturn();
						// The request path is "GetTopSceneByTownID/" followed by the stored town
						// ID.
						String[] ret = myDataReturn.ReturnData("GetTopSceneByTownID" + "/" + TownID);

						Message msg = mHandler.obtainMessage();
						msg.obj = ret;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		final ListView sListView = (ListView) view.findViewById(R.id.SceneListView);
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps FillData built, so ID and Name are present and are sent on as
				// SceneID and SceneName.
				Map<String, String> map = (Map<String, String>) sListView.getItemAtPosition(position);
				String ID = map.get("ID").toString();
				String Name = map.get("Name").toString();

				Intent myIntent = new Intent(getActivity(), SceneDetail.class);//当前页面跳向景点详情界面
				Bundle bundle = new Bundle();
				bundle.putString("SceneID", ID);
				bundle.putString("SceneName", Name);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Runs FillData on the looper of the thread that constructed the fragment. Any failure,
	 * including a null ret, is only printed.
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

	Thread thread;
}
