/*
 * Lets a user look up a store by the text entered and then disable or re-enable it. The search
 * button checks for input and network, then a worker thread fetches a flat ID/name array and posts
 * it to mHandler. mHandler calls FillData on the main thread to show the rows. The buttons in
 * SuperDisableStoreAdapter call DisableStore or UnableStore on their own worker threads, and an OK
 * reply reopens this screen.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDisableStore extends Activity {

	Thread thread = null;
	/**
	 * Built during construction on the main thread, so FillData runs where views can be changed.
	 * Exceptions, for example from an odd-length array, are printed and the current list stays.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				String[] KV = (String[]) msg.obj;
				FillData(KV);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void FillData(String[] obj) {

		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> mCurrentMap;

		for (int i = 0; i < obj.length; i += 2) {
			mCurrentMap = new HashMap<String, Object>();
			String PromoterID = obj[i];
			String PromoterName = obj[i + 1];

			mCurrentMap.put("ID", PromoterID);
			mCurrentMap.put("Name", PromoterName);

			mData.add(mCurrentMap);
		}

		// ID and Name are paired by index with IDTV and NameTV, which the adapter looks up as
		// mTo[0] and mTo[1].
		SuperDisableStoreAdapter adapter = new SuperDisableStoreAdapter(
				SuperDisableStore.this, mData, R.layout.super_disable_store_items,
				new String[] { "ID", "Name" }, new int[] { R.id.IDTV,
						R.id.NameTV });
		ListView myListView = (ListView) findViewById(R.id.StoreLV);
		myListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_disable_store);
		final EditText StoreEditText = (EditText) findViewById(R.id.StoreIDET);
		Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				final String StoreID = StoreEditText.getText()
						.toString().trim();
				if (StoreID == null || StoreID.equals("")) {
					Toast.makeText(SuperDisableStore.this, "请输入商店名!", Toast.LENGTH_LONG)
							.show();
				} else {
					// Only when the network check passes is a worker started; otherwise a toast is
					// shown and nothing is sent.
					if (new GetNetState().IsConnected(SuperDisableStore.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								// The entered text is appended as is, with no % signs and no
								// encoding.
								String[] KV = dataReturn
										.ReturnData("SuperSearchStoreByStoreID/"
												+ StoreID);

								Message msg = mHandler.obtainMessage();
								msg.obj = KV;
								mHandler.sendMessage(msg);

								// Quitting the fresh Looper before loop lets loop return
								// immediately, so the worker finishes right after sending its
								// message.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDisableStore.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Runs on the adapter's worker thread, where a Looper has been prepared for the Toast. Only OK
	 * and NO produce a message; any other reply is ignored.
	 */
	public void DisableStore(long StoreID) {
		DataSubmit dataSubmit = new DataSubmit();
		String result = dataSubmit.SubmitData("SuperDisableStore/"
				+ StoreID);
		if (result.equals("OK")) {
			Toast.makeText(SuperDisableStore.this, "禁用商店成功！", Toast.LENGTH_SHORT).show();
			// After success a new instance of this screen opens, starting with an empty list.
			startActivity(new Intent(SuperDisableStore.this,
					SuperDisableStore.class));
		} else if (result.equals("NO")) {
			Toast.makeText(SuperDisableStore.this, "禁用商店失败！", Toast.LENGTH_SHORT).show();
		}
	}

	public void UnableStore(long StoreID) {
		DataSubmit dataSubmit = new DataSubmit();
		String result = dataSubmit
				.SubmitData("SuperUnableStore/" + StoreID);
		if (result.equals("OK")) {
			Toast.makeText(SuperDisableStore.this, "启用商店成功！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(SuperDisableStore.this,
					SuperDisableStore.class));
		} else if (result.equals("NO")) {
			Toast.makeText(SuperDisableStore.this, "启用商店失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.super_disable_store, menu);
		// Returning true shows the menu inflated from super_disable_store.
		return true;
	}
}
