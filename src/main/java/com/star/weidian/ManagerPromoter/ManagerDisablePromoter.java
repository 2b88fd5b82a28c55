/*
 * Lets a manager search promoters by name within the stored town, then disable or re-enable one
 * from buttons in each row. The search runs on a worker thread that rechecks the manager name and
 * hands the result array to mHandler. mHandler then builds the list through FillData and
 * ManagerDisablePromoterAdapter. The row buttons call DisablePromoter or UnablePromoter on worker
 * threads that the adapter starts. Those methods read the TownID and ManagerName fields, so
 * onCreate must have set them first.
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
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDisablePromoter extends Activity {

	// Declaration
	Thread thread = null;
	/**
	 * Read from SharedPreferences in onCreate and kept as fields, not locals, because
	 * DisablePromoter and UnablePromoter are called later from adapter threads. A missing entry is
	 * an empty string.
	 */
	String TownID;
	String ManagerName;

	// CallBack
	public void FillData(String[] returncode) // 将返回的数据填充到ListView中
	{
		// Values are Object, not String, because ManagerDisablePromoterAdapter takes
		// List<Map<String, Object>>. Entries come in ID, name pairs, so {"12","Li"} is one row.
		// The adapter later parses the ID as a long, so IDs need to be numeric for its buttons to
		// work.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < returncode.length; i += 2) {
			map = new HashMap<String, Object>();
			map.put("ID", returncode[i]);
			map.put("Name", returncode[i + 1]);
			list.add(map);
		}
		ManagerDisablePromoterAdapter adapter = new ManagerDisablePromoterAdapter(
				this, list,
				R.layout.managerpromoter_disable_promoter_items, new String[] {
						"ID", "Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		ListView lv = (ListView) findViewById(R.id.PromoterLV);
		lv.setAdapter(adapter);
	}

	/**
	 * Built on the main thread with the field initialisers, so both FillData and the posted Toast
	 * run on the main looper. A null or odd-length array throws in FillData and is only printed.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) // 处理消息回调，并填充ListView
		{
			super.handleMessage(msg);
			try {
				String returncode[] = (String[]) msg.obj;
				FillData(returncode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	// Initiazation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_disable_promoter);
		// Verifies the manager login before the search button is wired.
		new LoginVerify().ManagerLoginVerify(this);
		SharedPreferences shared = this.getSharedPreferences("TownID",
				MODE_PRIVATE);
		TownID = shared.getString("TownID", "");
		ManagerName = this.getSharedPreferences("ManagerName", MODE_PRIVATE)
				.getString("ManagerName", "");
		final EditText PromoterEditText = (EditText) findViewById(R.id.PromoterNameET);
		final Button SearchBT = (Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String PromoterName = PromoterEditText.getText()
						.toString().trim();
				// Blank input is caught by trim() and only gets a Toast; no thread starts.
				if (PromoterName == null || PromoterName.equals("")) {
					Toast.makeText(ManagerDisablePromoter.this, "请输入推广员名!",
							Toast.LENGTH_LONG).show();
				} else {
					// 当推广员名不为空时
					GetNetState getnetstate = new GetNetState();
					// 如果网络畅通可以连接到网络
					if (getnetstate.IsConnected(ManagerDisablePromoter.this)) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Prepares a Looper for this thread. It is quit before loop() so
								// the thread ends after its single job.
								Looper.prepare();
								ManagerAccess access = new ManagerAccess();
								// The manager name is rechecked on the worker before every search,
								// and the network work stays off the main thread.
								if (access.ManagerAccessByName(ManagerName)) {
									DataReturn datareturn = new DataReturn();
									// 从数据库中返回查询到的相应的推广员信息
									String returncode[] = datareturn
											.ReturnData("ManagerSearchPromoterByPromoterName/"
													+ "%" + PromoterName + "%"
													+ "/" + TownID);
									Message msg = mHandler.obtainMessage();
									msg.obj = returncode;
									mHandler.sendMessage(msg);
								} else {
									// The failure Toast is posted to mHandler so it is shown from
									// the main thread, since this worker's looper is quit before
									// it could process anything.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ManagerDisablePromoter.this,
													"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
								Looper.myLooper().quit();
								// Returns at once because the looper was quit above.
								Looper.loop();
							}
						});
						thread.start();
					} else {
						// 不能连接到网络
						Toast.makeText(ManagerDisablePromoter.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}// End onCreate

	// Disable Promoter
	public void DisablePromoter(final long PromoterUserID) {
		ManagerAccess access = new ManagerAccess();
		if (access.ManagerAccessByName(ManagerName)) {
			DataSubmit submit = new DataSubmit();
			String Result = submit.SubmitData("ManagerDisablePromoter/"
					+ PromoterUserID + "/" + TownID);
			if (Result.equals("OK")) {
				Toast.makeText(ManagerDisablePromoter.this, "禁用推广推广员成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,
						ManagerDisablePromoter.class);
				startActivity(intent);
			} else if (Result.equals("NO")) {
				Toast.makeText(ManagerDisablePromoter.this, "禁用推广员失败！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ManagerDisablePromoter.this, "很抱歉，您的用户名已失效！",
					Toast.LENGTH_LONG).show();
		}
	}

	// Unable Promoter
	public void UnablePromoter(final long PromoterUserID) {
		ManagerAccess access = new ManagerAccess();
		if (access.ManagerAccessByName(ManagerName)) {
			DataSubmit submit = new DataSubmit();
			String Result = submit.SubmitData("ManagerUnablePromoter/"
					+ PromoterUserID + "/" + TownID);
			if (Result.equals("OK")) {
				Toast.makeText(ManagerDisablePromoter.this, "启用推广员成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,
						ManagerDisablePromoter.class);
				startActivity(intent);
			} else if (Result.equals("NO")) {
				Toast.makeText(ManagerDisablePromoter.this, "启用推广员失败！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ManagerDisablePromoter.this, "很抱歉，您的用户名已失效！",
					Toast.LENGTH_LONG).show();
		}
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		// Inflates the admin menu, the same one ManagerDeletePromoter uses.
		inflater.inflate(R.menu.admin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items 1 to 5 open manager screens at once. Item 6 confirms before returning to WeiDian,
		// and item 7 confirms before going to the launcher and ending the process with
		// System.exit(0). Any item returns true.
		if (item.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item2) {
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item3) {
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item4) {
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item5) {
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item6) // 返回首页
		{
			new AlertDialog.Builder(ManagerDisablePromoter.this)
					.setTitle("返回首页")
					.setMessage("确定要返回首页吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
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
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		} else if (item.getItemId() == R.id.sub_item7) {
			new AlertDialog.Builder(ManagerDisablePromoter.this)
					.setTitle("退出系统")
					.setMessage("真的要退出系统吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
		return true;
	}

}
