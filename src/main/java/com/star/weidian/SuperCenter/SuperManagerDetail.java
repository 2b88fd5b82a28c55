/*
 * Shows one manager's details. The ManagerID extra is displayed at once. A worker thread fetches
 * the detail row, copies its first nine values into a Bundle under named keys and posts it to
 * handler, which fills nine text views on the main thread. Without network only a toast appears
 * and those fields stay empty.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

public class SuperManagerDetail extends Activity {
	
	Thread thread;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_manager_detail);
		// The starting intent must carry a ManagerID extra.
		Bundle bd = getIntent().getExtras();
		final String ManagerID = bd.getString("ManagerID");
		TextView ManagerIDTV = (TextView) findViewById(R.id.ManagerIDTV);
		ManagerIDTV.setText(ManagerID);
		final TextView Nametv = (TextView) findViewById(R.id.ManagerNameTV);
		final TextView Provincetv = (TextView) findViewById(R.id.ProvinceTV);
		final TextView Citytv = (TextView) findViewById(R.id.CityTV);
		final TextView Towntv = (TextView) findViewById(R.id.TownTV);
		final TextView Realtv = (TextView) findViewById(R.id.RealNameTV);
		final TextView Emailtv = (TextView) findViewById(R.id.EmailTV);
		final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
		final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
		final TextView Postcodetv = (TextView) findViewById(R.id.PostcodeTV);
		// Created in onCreate on the main thread, so its messages are handled there and may update
		// views. It is assigned before the thread starts, because the worker reads this field.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Nametv.setText(msg.getData().getString("ManagerName"));
				Provincetv.setText(msg.getData().getString("Province"));
				Citytv.setText(msg.getData().getString("City"));
				Towntv.setText(msg.getData().getString("Town"));
				Realtv.setText(msg.getData().getString("RealName"));
				Emailtv.setText(msg.getData().getString("Email"));
				Mobiletv.setText(msg.getData().getString("Mobile"));
				Addresstv.setText(msg.getData().getString("Address"));
				Postcodetv.setText(msg.getData().getString("Postcode"));
			}
		};
		if(new GetNetState().IsConnected(SuperManagerDetail.this))
		{
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					DataReturn dataReturn = new DataReturn();
					// The reply needs at least nine entries in this order: name, province, city,
					// town, real name, email, mobile, address, postcode. Fewer entries make the
					// indexing below throw on the worker thread.
					String[] KV = dataReturn.ReturnData("ManagerGetManagerDetailByManagerID/" + ManagerID);
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("ManagerName", KV[0]);
					bundle.putString("Province", KV[1]);
					bundle.putString("City", KV[2]);
					bundle.putString("Town", KV[3]);
					bundle.putString("RealName", KV[4]);
					bundle.putString("Email", KV[5]);
					bundle.putString("Mobile", KV[6]);
					bundle.putString("Address", KV[7]);
					bundle.putString("Postcode", KV[8]);
					msg.setData(bundle);
					handler.sendMessage(msg);
					// Quitting before loop makes loop return immediately, so the worker ends once
					// the message is sent.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(SuperManagerDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}
}
