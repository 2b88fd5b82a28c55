/*
 * Shows one member's profile: the MemberID extra is displayed at once, and the other nine fields
 * are fetched on a worker thread when the device is connected. The worker calls DataReturn with
 * the member ID, copies the reply's first nine strings into a Bundle under named keys, and sends
 * it to handler, which fills the TextViews on the main thread. handler is assigned before the
 * thread starts, so the worker never reads it unset.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

public class SuperMemberDetail extends Activity {

	Thread thread;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_member_detail);

		Intent intent = getIntent();
		final Bundle data = intent.getExtras();
		// The screen needs a MemberID extra from whichever screen starts it; that ID is shown here
		// and also ends the request path below.
		final String MemberID = data.getString("MemberID");
		TextView IDTextView = (TextView) findViewById(R.id.MemberIDTV);
		IDTextView.setText(MemberID);

		final TextView Nametv = (TextView) findViewById(R.id.MemberNameTV);
		final TextView Provincetv = (TextView) findViewById(R.id.ProvinceTV);
		final TextView Citytv = (TextView) findViewById(R.id.CityTV);
		final TextView Towntv = (TextView) findViewById(R.id.TownTV);
		final TextView Realtv = (TextView) findViewById(R.id.RealNameTV);
		final TextView Emailtv = (TextView) findViewById(R.id.EmailTV);
		final TextView Mobiletv = (TextView) findViewById(R.id.MobileTV);
		final TextView Addresstv = (TextView) findViewById(R.id.AddressTV);
		final TextView Postcodetv = (TextView) findViewById(R.id.PostcodeTV);
		// Created inside onCreate on the main thread, so messages are handled there; a key absent
		// from the Bundle gives null, which leaves that TextView empty.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Nametv.setText(msg.getData().getString("MemberName"));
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

		GetNetState ns = new GetNetState();
		if (ns.IsConnected(SuperMemberDetail.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn datareturn = new DataReturn();
					// The reply is positional: indices 0 to 8 are name, province, city, town, real
					// name, email, mobile, address and postcode, so it needs at least nine
					// entries, and any beyond the ninth are ignored.
					String[] s = datareturn.ReturnData("GetMemberDetailByMemberID/"
							+ MemberID);
					Message msg = handler.obtainMessage();
					// This local Bundle hides the outer data only inside run(); the intent extras
					// are left unchanged.
					Bundle data = new Bundle();
					data.putString("MemberName", s[0]);
					data.putString("Province", s[1]);
					data.putString("City", s[2]);
					data.putString("Town", s[3]);
					data.putString("RealName", s[4]);
					data.putString("Email", s[5]);
					data.putString("Mobile", s[6]);
					data.putString("Address", s[7]);
					data.putString("Postcode", s[8]);
					msg.setData(data);
					handler.sendMessage(msg);
					// Calling quit() before loop() makes loop() return once the queue is empty, so
					// the worker thread ends after sending its one message.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(SuperMemberDetail.this, "网络无法连接！",
					Toast.LENGTH_SHORT).show();
		}

	}

}
