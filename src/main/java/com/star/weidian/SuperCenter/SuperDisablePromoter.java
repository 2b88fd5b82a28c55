/*
 * Lets a user look up promoters by name, then disable or re-enable one. The search button checks
 * the input and the network, then starts a worker thread that fetches a flat array of IDs and
 * names and posts it to mHandler. mHandler runs FillData on the main thread to bind the list. The
 * row buttons in SuperDisablePromoterAdapter call DisablePromoter or UnablePromoter from their own
 * worker threads. Each of these submits one request and, on an OK reply, opens this screen again.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class SuperDisablePromoter extends Activity {

	Thread thread = null;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Any exception from FillData, such as one caused by a malformed array,
	 * is printed and the list is left as it was.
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

		// The keys ID and Name pair by position with the two text view IDs, and the adapter reads
		// both arrays by index 0 and 1.
		SuperDisablePromoterAdapter adapter = new SuperDisablePromoterAdapter(
				SuperDisablePromoter.this, mData, R.layout.super_disable_promoter_items,
				new String[] { "ID", "Name" }, new int[] { R.id.itemsTitle,
						R.id.itemsText });
		ListView myListView = (ListView) findViewById(R.id.PromoterLV);
		myListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_disable_promoter);
		final EditText PromoterEditText = (EditText) findViewById(R.id.PromoterNameET);
		Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				final String PromoterName = PromoterEditText.getText()
						.toString().trim();
				if (PromoterName == null || PromoterName.equals("")) {
					Toast.makeText(SuperDisablePromoter.this, "请输入推广员名!", Toast.LENGTH_LONG)
							.show();
				} else {
					// The network check runs before any thread starts; when offline, only a toast
					// is shown.
					if (new GetNetState().IsConnected(SuperDisablePromoter.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// prepare gives the worker a Looper. Because quit is called before
								// loop, loop returns at once and the thread ends after posting its
								// message.
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								// The name is placed between % signs and is not URL-encoded.
								String[] KV = dataReturn
										.ReturnData("SuperSearchPromoterByPromoterName/%"
												+ PromoterName + "%");

								Message msg = mHandler.obtainMessage();
								msg.obj = KV;
								mHandler.sendMessage(msg);

								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDisablePromoter.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Called on a worker thread by the adapter, which prepares a Looper there so the Toast can be
	 * shown. A reply other than OK or NO shows no message.
	 */
	public void DisablePromoter(long PromoterID) {
		DataSubmit dataSubmit = new DataSubmit();
		String result = dataSubmit.SubmitData("SuperDisablePromoter/"
				+ PromoterID);
		if (result.equals("OK")) {
			Toast.makeText(SuperDisablePromoter.this, "禁用推广员成功！", Toast.LENGTH_SHORT).show();
			// On success a new instance of this screen is started; it shows an empty list until
			// another search is made.
			startActivity(new Intent(SuperDisablePromoter.this,
					SuperDisablePromoter.class));
		} else if (result.equals("NO")) {
			Toast.makeText(SuperDisablePromoter.this, "禁用推广员失败！", Toast.LENGTH_SHORT).show();
		}
	}

	public void UnablePromoter(long PromoterID) {
		DataSubmit dataSubmit = new DataSubmit();
		String result = dataSubmit
				.SubmitData("SuperUnablePromoter/" + PromoterID);
		if (result.equals("OK")) {
			Toast.makeText(SuperDisablePromoter.this, "启用推广员成功！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(SuperDisablePromoter.this,
					SuperDisablePromoter.class));
		} else if (result.equals("NO")) {
			Toast.makeText(SuperDisablePromoter.this, "启用推广员失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
