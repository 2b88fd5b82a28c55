/*
 * Lists the latest leavewords for the stored town as rows of member name and time. onCreate reads
 * the town ID from shared preferences. When a connection is reported, a worker thread fetches a
 * flat string array and sends it to handler3. handler3 runs on the main thread and passes the
 * array to FillData3, which sets a NewListAdapter2 on the list. Without a connection a toast is
 * shown instead. onStop interrupts the worker and clears its reference.
 */
package com.star.weidian.NewCenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewLeavewordInfo extends Activity {
	Thread thread;
	/**
	 * Lives on the main looper because it is created with the activity, so FillData3 may touch
	 * views. A null or odd-length array throws inside the try and is printed, leaving the list
	 * empty.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] SingleData = (String[]) msg.obj;
				FillData3(SingleData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pairs consecutive entries as member name then time, so ["A","t1"] becomes one row. An odd
	 * length fails on the final SingleData[i + 1].
	 */
	public void FillData3(String[] SingleData) {
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < SingleData.length; i += 2) {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("mName", SingleData[i]);
			mMap.put("Time", SingleData[i + 1]);
			mData.add(mMap);
		}
		// The name key maps to MemberNameTV and the time key to RegisterTimeTV, in the leaveword
		// row layout.
		NewListAdapter2 mAdapter = new NewListAdapter2(this, mData,R.layout.newcenter_new_leaveword,
				new String[] { "mName", "Time" },
				new int[] { R.id.MemberNameTV, R.id.RegisterTimeTV });
		ListView townLV = (ListView) findViewById(R.id.LeavewordLV);
		townLV.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcenter_new_leaveword_info);
		
		// Falls back to a single space when no town ID has been saved, and that space is still
		// appended to the request path.
		SharedPreferences mSharedPreferences=getSharedPreferences("TownID", Context.MODE_PRIVATE);
		final String TownID=mSharedPreferences.getString("TownID", " ");
		
		GetNetState MyNet = new GetNetState();
		if (MyNet.IsConnected(NewLeavewordInfo.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn ReturnData = new DataReturn();
					// Produces paths such as GetTop5LeavewordByTownID/3 for town ID 3.
					String Mark = "GetTop5LeavewordByTownID/";
					String[] SingleData = ReturnData.ReturnData(Mark + TownID);
					Message msg3 = handler3.obtainMessage();
					msg3.obj = SingleData;
					handler3.sendMessage(msg3);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(NewLeavewordInfo.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
		}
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
		// Clearing the field prevents a second interrupt on a later onStop. A message already sent
		// to handler3 is still delivered.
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
		MenuInflater inflater = new MenuInflater(NewLeavewordInfo.this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu mAppMenu = new AppMenu();
		mAppMenu.ShowMenu(NewLeavewordInfo.this, item);
		return true;
	}
}
