/*
 * Manager screen that searches promoters by name within the town saved in preferences, lists the
 * matches as ID and name rows, and opens ManagerPromoterVerifyList for a tapped row. The search
 * button checks the input and the network on the UI thread. It then starts a worker that prepares
 * a Looper, checks the manager's access, and either fetches results or shows a toast. Results go
 * through mHandler to FillData on the main thread. Each worker's Looper is recorded in loopers,
 * and onDestroy quits them all. The destroyed flag, read under the same lock, makes a worker that
 * starts after teardown quit its own Looper at once. The options menu opens other manager screens
 * or asks before going home or exiting.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerSearchPromoter3 extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only in onDestroy and read only in keepLooper, both under the loopers lock, so
	 * registration and teardown cannot interleave.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), since Looper.myLooper() is null before that. If
	 * the screen is already gone, the Looper is quit here, so the worker's later Looper.loop()
	 * returns instead of blocking forever.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}


	/**
	 * Holds only the most recent worker; each search click replaces it while earlier workers keep
	 * running.
	 */
	Thread thread;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. A null or
	 * odd-length array makes FillData throw, and the catch prints it and leaves the list as it
	 * was.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String[] dataBack = (String[]) msg.obj;
				FillData(dataBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Reads the flat array in pairs: even index is the ID, the next index is the name. For example
	 * {"7","Li","9","Wang"} gives rows 7/Li and 9/Wang, an empty array gives an empty list, and a
	 * new adapter replaces any earlier results.
	 */
	public void FillData(String[] dataBack) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < dataBack.length; i = i + 2) {
			Map<String, Object> items1 = new HashMap<String, Object>();
			items1.put("ID", dataBack[i]);
			items1.put("Name", dataBack[i + 1]);
			items.add(items1);
		}

		// The keys "ID" and "Name" bind to IDTV and NameTV in that order, and the item click
		// listener reads the same keys back.
		ListAdapter adapter = new ListAdapter(ManagerSearchPromoter3.this,
				items, R.layout.global_list_items, new String[] { "ID", "Name", },
				new int[] { R.id.IDTV, R.id.NameTV, });

		ListView listView = (ListView) findViewById(R.id.PromoterLV);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_search_promoter3);
		
		LoginVerify loginVerify=new LoginVerify();
		loginVerify.ManagerLoginVerify(this);

		// TownID is read once at creation and is empty if never saved; every search made from this
		// screen uses this value.
		SharedPreferences sharedPreferences = getSharedPreferences("TownID",
				MODE_PRIVATE);
		final String TownID = sharedPreferences.getString("TownID", "");

		final EditText PromoterEditText = (EditText) findViewById(R.id.PromoterNameET);
		Button SearchButton = (Button) findViewById(R.id.SearchBT);

		SearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so that input made only of spaces counts as empty and shows the prompt
				// toast instead.
				final String PromoterName = PromoterEditText.getText().toString()
						.trim();
				if (PromoterName != null && !PromoterName.equals("")) {
					GetNetState getNetState = new GetNetState();
					// No worker is started when offline; the toast is shown on the UI thread
					// instead.
					if (getNetState.IsConnected(ManagerSearchPromoter3.this)) {

						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Preparing a Looper lets this worker show a Toast, and keepLooper
								// records it so onDestroy can end the thread.
								Looper.prepare();
								keepLooper();

								SharedPreferences sharedPreferences = getSharedPreferences(
										"ManagerName", MODE_PRIVATE);
								// Falls back to a single space when no manager name was saved.
								String ManagerName = sharedPreferences
										.getString("ManagerName", " ");

								ManagerAccess managerAccess = new ManagerAccess();
								boolean IsUpdate = managerAccess
										.ManagerAccessByName(ManagerName);

								if (IsUpdate) {
									DataReturn dataReturn = new DataReturn();
									// The name is wrapped in % on both sides, then the town
									// follows, for example name "Li" and town "3" give
									// "ManagerSearchPromoterByPromoterName/%Li%/3".
									String[] dataBack = dataReturn
											.ReturnData("ManagerSearchPromoterByPromoterName/%"
													+ PromoterName
													+ "%/"
													+ TownID);

									// Results are handed to the main thread because views may only
									// be changed there.
									Message message = mHandler.obtainMessage();
									message.obj = dataBack;
									mHandler.sendMessage(message);

								} else {
									Toast.makeText(
											ManagerSearchPromoter3.this,
											"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT)
											.show();
								}
								// Blocks this worker on both branches until onDestroy quits its
								// Looper.
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(ManagerSearchPromoter3.this,
								"很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ManagerSearchPromoter3.this, "请输入管理员名!", Toast.LENGTH_LONG).show();
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.PromoterLV);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is a map built in FillData, so both the ID and Name keys are present.
				Map<String, String> map = (Map<String, String>) listView
						.getItemAtPosition(position);

				String PromoterID = map.get("ID").toString();
				String PromoterName = map.get("Name").toString();

				Intent intent = new Intent(ManagerSearchPromoter3.this,
						ManagerPromoterVerifyList.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("PromoterID", PromoterID);
				mBundle.putString("PromoterName", PromoterName);
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.admin, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Each sub item opens its screen; items 6 and 7 ask first. The method returns true for any
		// item, matched or not.
		if (menuItem.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		} else if (menuItem.getItemId() == R.id.sub_item2) {
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		} else if (menuItem.getItemId() == R.id.sub_item3) {
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		} else if (menuItem.getItemId() == R.id.sub_item4) {
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		} else if (menuItem.getItemId() == R.id.sub_item5) {
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		} else if (menuItem.getItemId() == R.id.sub_item6) {
			new AlertDialog.Builder(ManagerSearchPromoter3.this)
					.setTitle("返回首页").setMessage("确定要返回首页吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									getApplicationContext(), WeiDian.class);
							startActivity(intent);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else if (menuItem.getItemId() == R.id.sub_item7) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ManagerSearchPromoter3.this).setTitle("退出系统")
					.setMessage("真的要退出系统吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Brings up the home screen, then System.exit ends the whole process.
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.HOME");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ManagerSearchPromoter3.this.startActivity(intent);
					System.exit(0);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		}
		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed and quitting under one lock means every registered worker's loop()
		// returns, and any worker registering later quits itself.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
