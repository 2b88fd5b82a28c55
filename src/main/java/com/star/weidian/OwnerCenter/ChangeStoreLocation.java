/*
 * Lets a logged-in member read the GPS position into two text views and submit it as a store's
 * location. A LocationListener writes each fix into the longitude and latitude views, and the
 * submit button reads those views back, so nothing is sent before the first fix arrives. The
 * request runs on a worker thread that prepares its own Looper for Toasts. The loopers list and
 * the destroyed flag, guarded together, let onDestroy quit workers that are still looping.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a store's name and the live GPS fix, and sends that fix to the server as the store's new
 * coordinates; on success it returns to ChangeStore.
 */
public class ChangeStoreLocation extends Activity {

	/**
	 * Holds only the latest worker: a second tap replaces the reference, and onStop interrupts
	 * just that one.
	 */
	Thread thread;
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once in onDestroy under the loopers lock. A worker finishing after that quits its own
	 * Looper instead of registering it.
	 */
	private boolean destroyed;
	LocationManager locationManager;
	LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		setContentView(R.layout.ownercenter_change_store_location);
		QMUITopBarLayout mTopBar = (QMUITopBarLayout) findViewById(R.id.topbar);
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("更改商店位置");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChangeStoreLocation.this, ReturnCenter.class));
			}
		});
		new LoginVerify().MemberLoginVerify(this);

		Bundle bundle = getIntent().getExtras();
		final String StoreID = bundle.getString("StoreID");
		final String StoreName = bundle.getString("StoreName");
		TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
		StoreNameTV.setText(StoreName);

		final TextView LongitudeTV = (TextView) findViewById(R.id.LongitudeTV);
		final TextView LatitudeTV = (TextView) findViewById(R.id.LatitudeTV);
		locationListener = new LocationListener() {
			@Override
			public void onProviderDisabled(String provider) {
				Toast.makeText(ChangeStoreLocation.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onProviderEnabled(String provider) {
				Toast.makeText(ChangeStoreLocation.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			@Override
			public void onLocationChanged(Location location) {
				LongitudeTV.setText(Double.toString(location.getLongitude()));
				LatitudeTV.setText(Double.toString(location.getLatitude()));
			}
		};
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of zero ask for every GPS update; the listener stays
		// registered until onDestroy.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

		findViewById(R.id.ModifyLocationBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String Longitude = LongitudeTV.getText().toString();
				final String Latitude = LatitudeTV.getText().toString();
				// Both views stay empty until onLocationChanged has run once, which is how a
				// missing fix is detected.
				if (Longitude.length() == 0 || Latitude.length() == 0) {
					Toast.makeText(ChangeStoreLocation.this, "请您打开GPS，等待获取经纬度！", Toast.LENGTH_SHORT).show();
				} else if (new GetNetState().IsConnected(ChangeStoreLocation.this)) {
					thread = new Thread(new Runnable() {
						public void run() {
							// Toast.makeText on this worker needs a Looper, so one is prepared
							// before any Toast is shown.
							Looper.prepare();
							// The coordinates go as path segments in longitude, latitude, store
							// order, e.g. "ChangeStoreLocationByStoreID/116.4/39.9/8" for store 8.
							String Result = new DataSubmit().SubmitData("ChangeStoreLocationByStoreID/" + Longitude + "/" + Latitude + "/" + StoreID);
							// Only OK opens ChangeStore with StoreID and StoreName. NO shows a
							// failure Toast, and any other reply shows nothing.
							if (Result.equals("OK")) {
								Toast.makeText(ChangeStoreLocation.this, "恭喜您，修改经纬度成功！", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ChangeStoreLocation.this, ChangeStore.class);
								Bundle bundle = new Bundle();
								bundle.putString("StoreID", StoreID);
								bundle.putString("StoreName", StoreName);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (Result.equals("NO")) {
								Toast.makeText(ChangeStoreLocation.this, "很抱歉，修改经纬度失败了！", Toast.LENGTH_SHORT).show();
							}
							// Shares one lock with onDestroy, so each Looper is either quit here
							// or registered before onDestroy walks the list; no Looper is missed
							// by both.
							synchronized (loopers) {
								if (destroyed) {
									Looper.myLooper().quit();
								} else {
									loopers.add(Looper.myLooper());
								}
							}
							// Keeps the worker alive to run its queued Toasts until the Looper is
							// quit.
							Looper.loop();
						}
					});
					thread.start();
				} else {
					Toast.makeText(ChangeStoreLocation.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (thread != null) {
			// Interrupting does not by itself quit the worker's Looper; that happens in onDestroy.
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Set before the registered loopers are quit, so any worker that reaches its
			// synchronized block later quits itself.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
		if (locationManager != null && locationListener != null) {
			// Stops the GPS updates requested in onCreate.
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
