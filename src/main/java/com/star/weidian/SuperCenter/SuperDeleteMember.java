/*
 * Searches members by a typed name and deletes the one picked from the results after a confirm
 * dialog. A search worker sends the name wrapped in % to DataReturn and posts the String[] to
 * mHandler, and FillData then lists ID/Name pairs on the UI thread. A delete worker prepares a
 * Looper, registers it through keepLooper, shows a Toast for the result, and loops until onDestroy
 * quits it. The loopers list and the destroyed flag are read and written only under the list's
 * lock.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDeleteMember extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Turned on by onDestroy, so that workers starting later quit at once rather than wait in
	 * loop().
	 */
	private boolean destroyed;

	/**
	 * Called by the delete worker right after Looper.prepare(). Holding the same lock as onDestroy
	 * means each Looper is either stored, and quit later by onDestroy, or quit here when the
	 * screen is already destroyed.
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
	 * Last worker started by a search or a delete; each one replaces the previous reference.
	 */
	Thread thread = null;
	// 声明Handler对象，用于管理
	Handler mHandler = new Handler() {
		// Bound to the UI thread where the activity is built. Errors from FillData, such as a null
		// result or a missing name at the end of the array, are printed, and the list keeps its
		// old rows.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] s = (String[]) msg.obj;
				FillData(s); // 显示会员信息
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Groups entries two by two into rows. For example, {"5","wang","8","wu"} gives 5-wang and
	 * 8-wu, in IDTV and NameTV.
	 */
	public void FillData(String[] strings) {

		List<Map<String, String>> objs = new ArrayList<Map<String, String>>();

		for (int i = 0; i < strings.length; i += 2) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("ID", strings[i]);
			map.put("Name", strings[i + 1]);

			objs.add(map);
		}

		ListAdapter la = new ListAdapter(this, objs, R.layout.global_list_items,
				new String[] { "ID", "Name" }, new int[] { R.id.IDTV,
						R.id.NameTV });

		ListView listview = (ListView) findViewById(R.id.MemberLV);
		listview.setAdapter(la);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_member);

		final EditText MemberEditText = (EditText) findViewById(R.id.MemberNameET);
		Button search = (Button) findViewById(R.id.SearchBT);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final String MemberName = MemberEditText.getText().toString().trim();

				if (MemberName != null && !MemberName.equals("")) {

					GetNetState getnetstate = new GetNetState();
					if (getnetstate.IsConnected(SuperDeleteMember.this)) {

						thread = new Thread(new Runnable() {
							public void run() {

								Looper.prepare();

								// 执行查询操作
								DataReturn dr = new DataReturn();
								// For example, typing wu sends SuperSearchMemberByMemberName/%wu%.
								String[] s = dr.ReturnData("SuperSearchMemberByMemberName/%"
										+ MemberName + "%");

								Message m = mHandler.obtainMessage();
								m.obj = s;
								mHandler.sendMessage(m);

								// Quit first, so loop() returns immediately and the search worker
								// finishes after posting.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});

						thread.start();

					} else
						Toast.makeText(SuperDeleteMember.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SuperDeleteMember.this, "请输入会员名!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.MemberLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);

				// The delete is keyed on this ID taken from the row's map, which the adapter is
				// expected to return as its item.
				final String MemberID = map.get("ID").toString();
				final String MemberName = map.get("Name").toString();
				Toast.makeText(SuperDeleteMember.this,
						"您选择了" + MemberID + ":" + MemberName,
						Toast.LENGTH_SHORT).show();

				new AlertDialog.Builder(SuperDeleteMember.this)
						.setTitle("删除会员")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										thread = new Thread(new Runnable() {
											@Override
											public void run() {
												// The Looper lets Toast.makeText run on this worker;
												// keepLooper must come after prepare, since it reads
												// Looper.myLooper().
												Looper.prepare();
												keepLooper();

												DataSubmit dr = new DataSubmit();
												String state1 = dr
														.SubmitData("SuperDeleteMember/"
																+ MemberID);

												// OK shows success and starts this screen again, and
												// NO shows failure. Any other answer shows nothing,
												// but the worker still loops.
												if (state1.equals("OK")) {
													Toast.makeText(
															SuperDeleteMember.this,
															"删除会员成功！",
															Toast.LENGTH_LONG)
															.show();

													Intent intent = new Intent(
															SuperDeleteMember.this,
															SuperDeleteMember.class);
													startActivity(intent);
												} else if (state1.equals("NO"))
													Toast.makeText(
															SuperDeleteMember.this,
															"删除会员失败了！",
															Toast.LENGTH_SHORT)
															.show();

												// Waits here to run the Toast until this Looper is
												// quit by onDestroy or by keepLooper.
												Looper.loop();
											}
										});
										thread.start();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Under the lock, sets destroyed, quits every stored Looper so its worker's loop()
		// returns, and clears the list.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
