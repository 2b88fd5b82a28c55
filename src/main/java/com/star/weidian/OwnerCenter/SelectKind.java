/*
 * Shows one store's name and offers two paths for its kinds. When the network is up, the add
 * button starts a worker that fetches the store's detail by StoreID. If the reply is usable, the
 * worker opens AddKind with StoreID, StoreName and the reply's fields as extras. The modify button
 * opens ChangeKind straight away with only StoreID and StoreName. Both values come from the
 * starting intent's extras, which must be present.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class SelectKind extends Activity {

	Thread thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_select_kind);
		
		
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(SelectKind.this);

		Bundle bundle = this.getIntent().getExtras();
		// Captured as finals so that both click listeners and the worker can pass them on.
		final String StoreID = bundle.getString("StoreID");
		final String StoreName = bundle.getString("StoreName");

		TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
		StoreNameTV.setText("商店名称：" + StoreName);

		Button AddKindBT = (Button) findViewById(R.id.AddKindBT);
		AddKindBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 此处进行网络访问请求
				GetNetState gns = new GetNetState();

				// Without a connection, only a toast is shown and no worker starts.
				if (gns.IsConnected(SelectKind.this)) {

					// Each click builds a new worker and overwrites the thread field, so onStop
					// reaches only the latest one.
					thread = new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							String[] ret = null;
							DataReturn dr = new DataReturn();

							// The reply is read by position, 0 to 10, into the eleven fields
							// below. A failed reply or one of fewer than 11 entries opens nothing.
							ret = dr.ReturnData("SelectStoreDetailByStoreID1511/"
									+ StoreID);
							if (ret == null || ret.length < 11) {
								// Returning here skips the quit and loop calls below, so the
								// thread simply ends without running its looper.
								return;
							}
							String SignAddress = ret[0];
							String RegisterAddress = ret[1];
							String Longitude = ret[2];
							String Latitude = ret[3];
							String ProvinceID = ret[4];
							String CityID = ret[5];
							String TownID = ret[6];
							String DepartmentID = ret[7];
							String CategoryID = ret[8];
							String ExpiresDate = ret[9];
							String StoreCapacity = ret[10];

							// StoreID and StoreName are forwarded from this screen's own extras.
							// The eleven other extras come from the reply in the order read above,
							// so a change in the reply's order shifts every one of them.
							Intent intent = new Intent(SelectKind.this,
									AddKind.class);
							Bundle bundle = new Bundle();
							bundle.putString("StoreID", StoreID);
							bundle.putString("StoreName", StoreName);
							bundle.putString("SignAddress", SignAddress);
							bundle.putString("RegisterAddress", RegisterAddress);
							bundle.putString("Longitude", Longitude);
							bundle.putString("Latitude", Latitude);
							bundle.putString("ProvinceID", ProvinceID);
							bundle.putString("CityID", CityID);
							bundle.putString("TownID", TownID);
							bundle.putString("DepartmentID", DepartmentID);
							bundle.putString("CategoryID", CategoryID);
							bundle.putString("ExpiresDate", ExpiresDate);
							bundle.putString("StoreCapacity", StoreCapacity);
							intent.putExtras(bundle);
							startActivity(intent);

							// The looper is told to quit first, so loop() returns at once and
							// this worker ends after AddKind has been started.
							Looper.myLooper().quit();
							Looper.loop();
						}
					});

					thread.start();

				} else {
					Toast.makeText(SelectKind.this, "网络无法连接！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// This path needs no network call; ChangeKind gets only the store's ID and name.
		Button ModifyKindBT = (Button) findViewById(R.id.ModifyKindBT);
		ModifyKindBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectKind.this, ChangeKind.class);
				Bundle bundle = new Bundle();
				bundle.putString("StoreID", StoreID);
				bundle.putString("StoreName", StoreName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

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
		// The field is cleared after interrupting, and the next add click creates and stores a new
		// worker.
		if ((thread != null)) {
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
		AppMenu am = new AppMenu();
		am.ShowMenu(SelectKind.this, item);
		return true;
	}

}
