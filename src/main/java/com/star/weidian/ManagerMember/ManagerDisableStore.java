/*
 * Lets a manager search stores by name within the saved town and disable or enable them. onCreate
 * reads TownID and ManagerName from preferences, and the search button starts a worker that checks
 * the manager's access, fetches matching stores and posts the flat ID/Name array to mHandler,
 * which calls FillData on the main thread to fill the list. The adapter's row buttons call
 * DisableStore or UnableStore from their own workers, which reuse ManagerName and TownID. Search
 * workers stay in Looper.loop() after their work, so keepLooper and onDestroy share the loopers
 * list and the destroyed flag to quit them.
 */
package com.star.weidian.ManagerMember;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDisableStore extends Activity{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set in onDestroy under the loopers lock; once true, keepLooper quits a new looper instead of
	 * keeping it.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(). Under the lock it either records this looper
	 * for onDestroy to quit, or, if the screen is already gone, quits it at once so the following
	 * Looper.loop() returns instead of blocking.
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
	 * Read once in onCreate from preferences, and empty when nothing is stored; every server
	 * request here sends TownID and every access check uses ManagerName.
	 */
	String ManagerName, TownID;

	Thread thread = null;

	/**
	 * Created with the activity, so it is bound to the main thread's looper; workers post the
	 * search result here so the ListView is touched only on that thread. Any exception in
	 * FillData, such as a failed cast, is printed and the list stays as it was.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String[] stringTxt = (String[]) msg.obj;

				FillData(stringTxt);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	public void FillData(String[] stringTxt) {
		// 业务逻辑：把往ListView中添加的内容按ID、Name成对放到data中，再用data实例化适配器，然后把适配器放到ListView中

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// Reads the array two entries at a time, so {"5","Shop A","9","Shop B"} gives two rows;
		// with an odd length, stringTxt[i + 1] throws on the last step, and mHandler catches it.
		for (int i = 0; i < stringTxt.length; i = i + 2) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", stringTxt[i]);
			map.put("Name", stringTxt[i + 1]);

			data.add(map);
		}

		// The adapter uses only the first two keys and view ids, and casts this activity back to
		// call DisableStore and UnableStore.
		ManagerDisableStoreAdapter ManagerAdapter = new ManagerDisableStoreAdapter(
				ManagerDisableStore.this,
				data,
				R.layout.managermember_disable_store_items,
				new String[] { "ID", "Name" },
				new int[] { R.id.IDTV, R.id.NameTV });

		ListView StoreLV = (ListView) findViewById(R.id.StoreLV);

		StoreLV.setAdapter(ManagerAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_disable_store);

		new LoginVerify().ManagerLoginVerify(ManagerDisableStore.this);

		// 获取登录信息
		SharedPreferences TownInfo = getSharedPreferences("TownID", MODE_PRIVATE);
		TownID = TownInfo.getString("TownID", "");

		// 获取登录信息
		SharedPreferences ManagerInfo = getSharedPreferences("ManagerName", MODE_PRIVATE);
		ManagerName = ManagerInfo.getString("ManagerName", "");

		final EditText StoreEditText = (EditText) findViewById(R.id.StoreNameET);

		Button SearchBT = (Button) findViewById(R.id.SearchBT);

		SearchBT.setOnClickListener(new View.OnClickListener() { // 监听搜索按钮的点击事件

			public void onClick(View arg0) {

				final String StoreName = StoreEditText.getText().toString()
						.trim();

				// trim() never returns null, so only an empty or all-blank entry reaches this
				// branch.
				if (StoreName == null || StoreName.equals("")) {

					Toast.makeText(ManagerDisableStore.this, "请输入商店名!",
							Toast.LENGTH_LONG).show();

				} else {

					// The network check runs on the main thread; without a connection no worker is
					// started.
					if (new GetNetState()
							.IsConnected(ManagerDisableStore.this)) {

						thread = new Thread(new Runnable() {

							@Override
							public void run() {

								// Prepares a looper so the Toast in the else branch can be shown
								// from this worker; keepLooper then registers it.
								Looper.prepare();
								keepLooper();

								boolean ManagerAccess = new ManagerAccess().ManagerAccessByName(ManagerName);

								if (ManagerAccess) {

									// The typed text is wrapped in %, so "tea" with TownID "3"
									// becomes ManagerSearchStoreByStoreName2/%tea%/3.
									String RString = "ManagerSearchStoreByStoreName2/%" + StoreName + "%/" + TownID;

									String[] stringTxt = new DataReturn().ReturnData(RString);

									// The array goes across as msg.obj; mHandler casts it back to
									// String[].
									Message message = mHandler.obtainMessage();

									message.obj = stringTxt;

									mHandler.sendMessage(message);

								} else {

									Toast.makeText(ManagerDisableStore.this,"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();

								}

								// Blocks this worker until its looper is quit, either by onDestroy
								// or already in keepLooper if the screen was gone.
								Looper.loop();

							}

						});

						thread.start();

					} else {

						Toast.makeText(ManagerDisableStore.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();

					}

				}

			}

		});

	}

	/**
	 * Called by the adapter on a worker that has prepared a looper, which the Toast calls need.
	 * Checks access, submits the disable request for StoreID in TownID, and on OK starts a fresh
	 * ManagerDisableStore; a reply other than OK or NO shows nothing.
	 */
	public void DisableStore(long StoreID) {

		boolean ManagerAccess = new ManagerAccess().ManagerAccessByName(ManagerName);

		if (ManagerAccess) {

			String RString = "ManagerDisableStore/" + StoreID + "/" + TownID;

			String CString = new DataSubmit().SubmitData(RString);

			if (CString.equals("OK")) {

				Toast.makeText(ManagerDisableStore.this, "禁用商店成功！", Toast.LENGTH_SHORT).show();

				Intent ManagerDisableStore_intent = new Intent(ManagerDisableStore.this, ManagerDisableStore.class);

				startActivity(ManagerDisableStore_intent);

			} else if (CString.equals("NO")) {

				Toast.makeText(ManagerDisableStore.this, "禁用商店失败！", Toast.LENGTH_SHORT).show();

			}

		} else {

			Toast.makeText(ManagerDisableStore.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();

		}

	}
	
	/**
	 * Mirrors DisableStore step for step, but submits ManagerUnableStore and shows the enable
	 * messages.
	 */
	public void UnableStore(long StoreID) {
		
		boolean ManagerAccess = new ManagerAccess().ManagerAccessByName(ManagerName);

		if (ManagerAccess) {

			String RString = "ManagerUnableStore/" + StoreID + "/" + TownID;

			String CString = new DataSubmit().SubmitData(RString);

			if (CString.equals("OK")) {

				Toast.makeText(ManagerDisableStore.this, "启用商店成功！", Toast.LENGTH_SHORT).show();

				Intent ManagerDisableStore_intent = new Intent(ManagerDisableStore.this, ManagerDisableStore.class);

				startActivity(ManagerDisableStore_intent);

			} else if (CString.equals("NO")) {

				Toast.makeText(ManagerDisableStore.this, "启用商店失败！", Toast.LENGTH_SHORT).show();

			}

		} else {

			Toast.makeText(ManagerDisableStore.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();

		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {// 配置菜单栏

		MenuInflater inflater = new MenuInflater(this);

		inflater.inflate(R.menu.admin, menu);

		return true;
	}

	/**
	 * Items 1 to 5 open other manager screens, while items 6 and 7 ask for confirmation first;
	 * true is returned for every item, matched or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 监听菜单栏点击事件

		if (item.getItemId() == R.id.sub_item1) {

			Intent ManagerCenter_intent = new Intent();
			// 创建Intent对象，传入当前的上下文环境和下一个要启动的程序的class
			ManagerCenter_intent.setClass(ManagerDisableStore.this,
					ManagerManagerCenter.class);

			startActivity(ManagerCenter_intent);

		} else if (item.getItemId() == R.id.sub_item2) {

			Intent ManageMemberInfo_intent = new Intent();
			// 创建Intent对象，传入当前的上下文环境和下一个要启动的程序的class
			ManageMemberInfo_intent.setClass(ManagerDisableStore.this,
					ManagerManagerInfo.class);

			startActivity(ManageMemberInfo_intent);

		} else if (item.getItemId() == R.id.sub_item3) {

			Intent ManagerVerifyInfo_intent = new Intent();
			// 创建Intent对象，传入当前的上下文环境和下一个要启动的程序的class
			ManagerVerifyInfo_intent.setClass(ManagerDisableStore.this,
					ManagerVerifyInfo.class);

			startActivity(ManagerVerifyInfo_intent);

		} else if (item.getItemId() == R.id.sub_item4) {

			Intent ManagerDeleteInfo_intent = new Intent();
			// 创建Intent对象，传入当前的上下文环境和下一个要启动的程序的class
			ManagerDeleteInfo_intent.setClass(ManagerDisableStore.this,
					ManagerDeleteInfo.class);

			startActivity(ManagerDeleteInfo_intent);

		} else if (item.getItemId() == R.id.sub_item5) {

			Intent ManagerTotalInfo_intent = new Intent();
			// 创建Intent对象，传入当前的上下文环境和下一个要启动的程序的class
			ManagerTotalInfo_intent.setClass(ManagerDisableStore.this,
					ManagerTotalInfo.class);

			startActivity(ManagerTotalInfo_intent);

		} else if (item.getItemId() == R.id.sub_item6) {

			// Confirming starts the WeiDian screen through the application context; cancelling
			// only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("返回首页")
					.setMessage("确定要返回首页吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											getApplicationContext(),
											WeiDian.class);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		} else if (item.getItemId() == R.id.sub_item7) {

			new AlertDialog.Builder(this)
					.setTitle("退出系统")
					.setMessage("真的要退出系统吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									// Brings up the device home screen, then System.exit(0) ends
									// the whole process, not just this activity.
									Intent i = new Intent(Intent.ACTION_MAIN);
									i.addCategory(Intent.CATEGORY_HOME);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									System.exit(0);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}

		return true;
	}


	/**
	 * Setting destroyed and quitting each stored looper under one lock leaves no search worker
	 * stuck in Looper.loop(): workers registered earlier are quit here, and later ones quit
	 * themselves in keepLooper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
