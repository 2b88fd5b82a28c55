/*
 * Lets an operator search for an explanation entry by its ID, list what comes back, and delete a
 * tapped entry once the dialog is confirmed. The search worker fetches with DataReturn and posts
 * the array to mHandler, whose handleMessage calls FillData on the main thread. The delete worker
 * calls DataSubmit and shows a toast for "OK" or "NO", reopening this screen on success. Its
 * Looper is kept through keepLooper so onDestroy can quit it, which ties the worker's lifetime to
 * this screen.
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

public class SuperDeleteExplain extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed;

	/**
	 * Must run on a worker that has already called Looper.prepare(). Holding the lock used by
	 * onDestroy means a worker either joins the list before the quit pass or, once destroyed is
	 * set, quits its own Looper so the coming loop() returns immediately.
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
	 * Overwritten by every search or confirmed delete; only the last started worker is referenced.
	 */
	Thread thread = null;

	/**
	 * Bound to the thread creating the activity, so FillData touches the views on the main thread.
	 * Exceptions from a null or badly sized array are printed and the list keeps its previous
	 * adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] ReData = (String[]) msg.obj;
				FillData(ReData);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Walks the array two at a time: {"3","size","5","color"} yields rows ID=3/Explain=size and
	 * ID=5/Explain=color. An odd-length array throws at ReData[i + 1] before setAdapter runs. "ID"
	 * and "Explain" fill IDTV and NameTV in that order.
	 */
	public void FillData(String[] ReData) {
		int i;
		List<Map<String, String>> listData;
		Map<String, String> map;
		String[] Keys = { "ID", "Explain" };
		listData = new ArrayList<Map<String, String>>();
		for (i = 0; i < ReData.length; i = i + 2) {
			map = new HashMap<String, String>();
			map.put(Keys[0], ReData[i]);
			map.put(Keys[1], ReData[i + 1]);
			listData.add(map);
		}

		ListAdapter listAdapter = new ListAdapter(SuperDeleteExplain.this,
				listData, R.layout.global_list_items, Keys, new int[] {
						R.id.IDTV, R.id.NameTV });

		ListView listView = (ListView) findViewById(R.id.ExplainLV);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_explain);

		final EditText ExplainIDEditText = (EditText) findViewById(R.id.ExplainIDET);
		final Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input skips the network check and shows the prompt
				// toast instead.
				final String ExplainID = ExplainIDEditText.getText().toString()
						.trim();
				if (ExplainID != null && !ExplainID.equals("")) {
					GetNetState ns = new GetNetState();
					if (ns.IsConnected(SuperDeleteExplain.this) == true) {
						thread = new Thread(new Runnable() {
							public void run() {
								Looper.prepare();
								String[] ReData = new DataReturn()
										.ReturnData("SuperSearchExplainByExplainID/"
												+ ExplainID);
								Message msg = mHandler.obtainMessage();
								msg.obj = ReData;
								mHandler.sendMessage(msg);
								// Because quit() comes first, loop() exits at once and the search
								// thread ends after posting its message.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeleteExplain.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SuperDeleteExplain.this, "请输入说明ID!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.ExplainLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int choose, long id) {
				// Assumes the adapter hands back the row map FillData made; the "ID" and "Explain"
				// keys must match the ones set there.
				Map<String, Object> item = (Map<String, Object>) listView
						.getItemAtPosition(choose);
				final String ExplainID = item.get("ID").toString();
				final String ExplainInfo = item.get("Explain").toString();
				Toast.makeText(SuperDeleteExplain.this,
						"您选择了" + ExplainID + ":" + ExplainInfo,
						Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(SuperDeleteExplain.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// A new worker per confirm; pressing it again before the
										// first finishes sends a second delete for the same ID.
										thread = new Thread(new Runnable() {
											public void run() {
												// Toast.makeText on this worker thread needs a
												// prepared Looper, and loop() below must run for the
												// toast to show. Once loop() starts, it keeps the
												// thread running until the screen is destroyed.
												Looper.prepare();
												keepLooper();
												String ReData = new DataSubmit()
														.SubmitData("SuperDeleteExplain/"
																+ ExplainID);
												if (ReData.equals("OK")) {
													Toast.makeText(
															SuperDeleteExplain.this,
															"删除说明成功！",
															Toast.LENGTH_LONG)
															.show();
													// Starts a new instance of this screen with an empty
													// list; the current instance is left on the back
													// stack.
													Intent intent = new Intent(
															SuperDeleteExplain.this,
															SuperDeleteExplain.class);// 重新打开本界面
													startActivity(intent);
												} else if (ReData.equals("NO")) {
													// Only the exact replies "OK" and "NO" produce a
													// toast; anything else passes through silently to
													// loop().
													Toast.makeText(
															SuperDeleteExplain.this,
															"删除说明失败了！",
															Toast.LENGTH_SHORT)
															.show();
												}
												Looper.loop();
											}
										});
										thread.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
	}

	/**
	 * Flips destroyed and quits every registered Looper under one lock, so no worker can register
	 * in between and stay looping; clear() releases the references.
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
