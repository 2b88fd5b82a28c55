/*
 * Lists the newest wares for the town saved under the "TownID" preference, each row holding
 * registration time, member name, ware name and ID. onCreate checks the network and starts a
 * worker that asks DataReturn for a flat string array, then hands it to handler5. handler5 calls
 * FillData5 on the main thread to bind the rows to WaresLV. A row tap opens WaresCenter with the
 * ware's ID and name, and the register button opens MemberRegister. onStop interrupts the worker
 * if one is still held.
 */
package com.star.weidian.NewCenter;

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
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @class describe 新商品信息
 */
public class NewWaresInfo extends Activity {
	Thread thread = null;
	/**
	 * Created as a field on the main thread, so FillData5 runs on the UI thread. A null or
	 * malformed array throws inside the try and is only printed.
	 */
	Handler handler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] returndata = (String[]) msg.obj;
				FillData5(returndata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Four consecutive values make one row: time, member name, ware name, ID. For example, twelve
	 * values make three rows; a trailing group of fewer than four throws an index exception.
	 */
	public void FillData5(String[] data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < data.length; i += 4) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Time", data[i + 0]);
			map.put("mName", data[i + 1]);
			map.put("Name", data[i + 2]);
			map.put("ID", data[i + 3]);
			list.add(map);
		}
		// Same row adapter as the store list, but with a wares row layout; "Name" lands in
		// WaresNameTV.
		NewListAdapter3 adapter = new NewListAdapter3(this, list,
				R.layout.newcenter_new_wares_items, new String[] { "Time",
						"mName", "Name", "ID" }, new int[] {
						R.id.RegisterTimeTV, R.id.MemberNameTV,
						R.id.WaresNameTV, R.id.IDTV });
		ListView listview = (ListView) findViewById(R.id.WaresLV);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcenter_new_wares_info);

		SharedPreferences town = getSharedPreferences("TownID", MODE_PRIVATE);
		// A missing preference yields a single space, which is still sent as the town segment of
		// the request.
		final String TownID = town.getString("TownID", " ");

		GetNetState ns = new GetNetState();
		if (ns.IsConnected(this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The Looper is prepared and quit before loop, so loop exits immediately and
					// the worker finishes once handler5 has the message.
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String[] resultData = dr
							.ReturnData("GetTop8NewWaresByTownID1404/" + TownID);
					Message msg = handler5.obtainMessage();
					msg.obj = resultData;
					handler5.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();

		}

		Button registerBT = (Button) findViewById(R.id.RegisterBT);
		registerBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewWaresInfo.this,
						MemberRegister.class);
				startActivity(intent);
			}
		});

		final ListView listView = (ListView) findViewById(R.id.WaresLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped item is read as a map with keys "ID" and "Name", matching what
				// FillData5 stores.
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);
				String ID = map.get("ID").toString();
				String Name = map.get("Name").toString();
				Intent intent = new Intent(NewWaresInfo.this, WaresCenter.class);
				Bundle bundle = new Bundle();
				bundle.putString("WaresID", ID);
				bundle.putString("WaresName", Name);
				intent.putExtras(bundle);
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
		// Interrupts the fetch thread and drops the reference, so repeated stops do nothing.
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
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, item);
		return true;
	}
}
