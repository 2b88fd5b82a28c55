/*
 * Lets a user look up a goods category by its ID and delete it after a confirm dialog. The search
 * button starts a worker thread that gets a String[] from DataReturn and posts it to mHandler. On
 * the UI thread, FillData turns the array into ID/Name rows in KindLV. Tapping a row opens the
 * dialog, whose positive button asks DataSubmit whether the category still holds goods and sends
 * the delete only when it does not. After a successful delete this screen is started again.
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
import android.view.Menu;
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

/*****************删除商品类别***********************/
public class SuperDeleteKind extends Activity {

	/**
	 * Holds the worker most recently started by a search; each search replaces it, and it is only
	 * used to start that worker.
	 */
	Thread thread = null;
	// 声明Handler对象，用于管理
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] s = (String[]) msg.obj;
				FillData(s); // 显示数据
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Reads the flat array as ID/name pairs. For example, {"3","Food","7","Toys"} gives two rows,
	 * 3-Food and 7-Toys. Keys ID and Name fill IDTV and NameTV, and the item click reads these
	 * same keys back.
	 */
	public void FillData(String[] strings) {

		List<Map<String, String>> objs = new ArrayList<Map<String, String>>();

		// The index steps by two, so an odd length makes strings[i + 1] throw; mHandler catches
		// that.
		for (int i = 0; i < strings.length; i += 2) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("ID", strings[i]);
			map.put("Name", strings[i + 1]);

			objs.add(map);
		}

		ListAdapter la = new ListAdapter(this, objs, R.layout.global_list_items,
				new String[] { "ID", "Name" }, new int[] { R.id.IDTV,
						R.id.NameTV });

		ListView listview = (ListView) findViewById(R.id.KindLV);
		listview.setAdapter(la);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_kind);

		final EditText KindEditText = (EditText) findViewById(R.id.KindIDET);
		Button search = (Button) findViewById(R.id.SearchBT);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blank or empty input is stopped here with a Toast, before the network check or
				// any thread.
				final String KindID = KindEditText.getText().toString().trim();

				if (KindID != null && !KindID.equals("")) {

					GetNetState getnetstate = new GetNetState();
					if (getnetstate.IsConnected(SuperDeleteKind.this)) {

						thread = new Thread(new Runnable() {
							public void run() {

								Looper.prepare();

								// 执行查询操作
								DataReturn dr = new DataReturn();
								String[] s = dr
										.ReturnData("SuperSearchKindByKindID/"
												+ KindID);

								// Only the result array crosses to the UI thread, and FillData
								// runs there.
								Message m = mHandler.obtainMessage();
								m.obj = s;
								mHandler.sendMessage(m);

								// quit() before loop() makes loop() return at once, so the worker
								// ends right after sending its message.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});

						thread.start();

					} else
						Toast.makeText(SuperDeleteKind.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SuperDeleteKind.this, "请输入类别ID!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.KindLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);

				// Relies on the adapter returning the maps built in FillData as its items, with ID
				// and Name present.
				final String KindID = map.get("ID").toString();
				final String KindName = map.get("Name").toString();
				Toast.makeText(SuperDeleteKind.this,
						"您选择了" + KindID + ":" + KindName, Toast.LENGTH_SHORT)
						.show();

				new AlertDialog.Builder(SuperDeleteKind.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										GetNetState getnetstate = new GetNetState();
										if (getnetstate
												.IsConnected(SuperDeleteKind.this)) {

											// Both requests run one after the other inside this
											// click callback. If WaresExist answers NO, the
											// category is empty and DeleteKind is sent; if it
											// answers OK, the category still has goods and nothing
											// is deleted. Any other answer from either request
											// shows no message.
											DataSubmit dr = new DataSubmit();
											// 类别下仍有商品时不允许删除
											String state1 = dr.SubmitData("WaresExist/"
													+ KindID);
											if (state1.equals("NO")) {

												String state2 = dr.SubmitData("DeleteKind/"
														+ KindID);
												if (state2.equals("OK")) {
													Toast.makeText(
															SuperDeleteKind.this,
															"恭喜您，删除商品类别成功",
															Toast.LENGTH_SHORT)
															.show();

													// A successful delete starts this screen again, so
													// the user gets a new search view.
													Intent intent = new Intent(
															SuperDeleteKind.this,
															SuperDeleteKind.class);
													startActivity(intent);
												} else if (state2.equals("NO")) {
													Toast.makeText(
															SuperDeleteKind.this,
															"很抱歉，删除商品类别失败",
															Toast.LENGTH_SHORT)
															.show();
												}

											} else if (state1.equals("OK")) {
												Toast.makeText(
														SuperDeleteKind.this,
														"很抱歉，请先删除商品类别里的商品",
														Toast.LENGTH_SHORT).show();
											}

										} else
											Toast.makeText(SuperDeleteKind.this,
													"网络无法连接！",
													Toast.LENGTH_SHORT).show();
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond closing the dialog.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the options menu from super_delete_kind; returning true shows it.
		getMenuInflater().inflate(R.menu.super_delete_kind, menu);
		return true;
	}
}
