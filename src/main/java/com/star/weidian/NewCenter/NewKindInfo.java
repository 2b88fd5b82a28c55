/*
 * Lists recently added kinds for the stored town and lets the user open the wares of one of them.
 * A worker thread fetches a flat string array for the town ID and hands it to handler4 on the main
 * thread. There FillData4 splits the array into four-field rows for NewListAdapter3. Tapping a row
 * reads its ID and Name back from the row map and starts WaresInKind with them, while a separate
 * button opens MemberRegister. onStop interrupts the worker.
 */
package com.star.weidian.NewCenter;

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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;
import com.star.weidian.TownCenter.WaresInKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKindInfo extends Activity {
	Thread thread;
	/**
	 * Created on the main thread with the activity, so FillData4 runs there. Exceptions from a
	 * null or short array are caught and printed, and the list is left without an adapter.
	 */
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] SingleData = (String[]) msg.obj;
				FillData4(SingleData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each record takes four consecutive entries in the order time, member name, kind name, ID, so
	 * eight entries give two rows. A length that is not a multiple of four throws on the last
	 * record.
	 */
	public void FillData4(String[] SingleData) {
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < SingleData.length; i += 4) {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("Time", SingleData[i]);
			mMap.put("mName", SingleData[i + 1]);
			mMap.put("Name", SingleData[i + 2]);
			mMap.put("ID", SingleData[i + 3]);
			mData.add(mMap);
		}
		// Keys and view ids line up by index, and NewListAdapter3 binds them in that same order.
		// Reordering one array without the other puts fields into the wrong views.
		NewListAdapter3 mAdapter = new NewListAdapter3(this, mData,
				R.layout.newcenter_new_kind_items, new String[] { "Time",
						"mName", "Name", "ID" }, new int[] {
						R.id.RegisterTimeTV, R.id.MemberNameTV,
						R.id.KindNameTV, R.id.IDTV });
		ListView mKindListView = (ListView) findViewById(R.id.KindLV);
		mKindListView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcenter_new_kind_info);
		
		SharedPreferences mSharedPreferences=getSharedPreferences("TownID", Context.MODE_PRIVATE);
		final String TownID=mSharedPreferences.getString("TownID", " ");
		
		GetNetState MyNet = new GetNetState();
		if (MyNet.IsConnected(NewKindInfo.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn ReturnData = new DataReturn();
					// The town ID is appended directly to this prefix, for example giving
					// GetTop8NewKindByTownID1404/7 for ID 7.
					String Mark = "GetTop8NewKindByTownID1404/";
					String[] SingleData = ReturnData.ReturnData(Mark + TownID);
					Message msg4 = handler4.obtainMessage();
					msg4.obj = SingleData;
					handler4.sendMessage(msg4);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(NewKindInfo.this, "网络无法连接！", Toast.LENGTH_SHORT)
					.show();
		}
		
		// Opens MemberRegister whether or not the list has loaded.
		Button RegisterBT=(Button)findViewById(R.id.RegisterBT);
		RegisterBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewKindInfo.this,MemberRegister.class);
				startActivity(intent);
			}
		});
		
		// The listener is attached before the adapter arrives, so taps can only reach it once rows
		// exist.
		final ListView listView=(ListView)findViewById(R.id.KindLV);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the row map held by NewListAdapter3, which is the one
				// FillData4 built. ID and Name are therefore strings taken from the fetched array.
				Map<String, Object> object =(Map<String, Object>)listView.getItemAtPosition(position);
                String ID=object.get("ID").toString();
				String Name=object.get("Name").toString();
				Intent intent=new Intent(NewKindInfo.this,WaresInKind.class);
				Bundle mBundle=new Bundle();
				// WaresInKind receives the kind through the extras KindID and KindName.
				mBundle.putString("KindID",ID);
				mBundle.putString("KindName",Name);
				intent.putExtras(mBundle);
				startActivity(intent);	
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
		// Clearing the field makes later onStop calls skip this block. A message already sent to
		// handler4 still fills the list.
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
		MenuInflater inflater = new MenuInflater(NewKindInfo.this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu mAppMenu = new AppMenu();
		mAppMenu.ShowMenu(NewKindInfo.this, item);
		return true;
	}
}
