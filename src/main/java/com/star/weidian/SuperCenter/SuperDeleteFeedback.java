/*
 * Lets an operator find a feedback entry by its ID, list it with its text, author and time, and
 * delete a tapped entry after confirming. The search worker fetches with DataReturn and posts the
 * array to mHandler, which calls FillData on the main thread. One GetNetState instance is shared
 * by both listeners, and connectivity is checked both before a search and before a confirmed
 * delete. Delete workers register their Looper through keepLooper so that onDestroy can quit them;
 * the required order on a worker is prepare, keepLooper, then loop().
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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDeleteFeedback extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed;

	/**
	 * Valid only after Looper.prepare() on the calling worker. The shared lock with onDestroy
	 * guarantees that a Looper is either stored before the quit pass or, once destroyed is true,
	 * quit here so the later loop() returns at once.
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
	 * Refers to whichever worker was started last; each search or confirmed delete replaces it.
	 */
	Thread thread = null;

	/**
	 * Created on the activity's own thread, so handleMessage and the list update in FillData run
	 * on the main thread. A null array or one of the wrong length throws inside FillData and is
	 * only printed.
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

	public void FillData(String[] ReData) {
		int i;
		List<Map<String, String>> listData;
		Map<String, String> map;
		// The stride below is Keys.length, so each row takes four consecutive strings in this
		// order.
		String[] Keys = new String[] { "ID", "Info", "Author", "Time" };
		listData = new ArrayList<Map<String, String>>();
		// With eight elements the loop makes two rows, from indices 0 to 3 and 4 to 7. A length
		// that is not a multiple of four throws on the last partial row before setAdapter runs,
		// leaving the old list showing.
		for (i = 0; i < ReData.length; i = i + Keys.length) {
			map = new HashMap<String, String>();
			map.put(Keys[0], ReData[i]);
			map.put(Keys[1], ReData[i + 1]);
			map.put(Keys[2], ReData[i + 2]);
			map.put(Keys[3], ReData[i + 3]);
			listData.add(map);
		}

		InfoListAdapter listAdapter = new InfoListAdapter(
				SuperDeleteFeedback.this, listData,
				R.layout.global_info_list_items, Keys, new int[] { R.id.IDTV,
						R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });

		ListView listView = (ListView) findViewById(R.id.FeedbackLV);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_feedback);

		final EditText FeedbackEditText = (EditText) findViewById(R.id.FeedbackET);
		// Created once here and captured by both listeners, instead of a new instance per click.
		final GetNetState ns = new GetNetState();
		final Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is trimmed to empty and only shows the prompt toast.
				final String FeedbackID = FeedbackEditText.getText().toString()
						.trim();
				if (FeedbackID != null && !FeedbackID.equals("")) {
					if (ns.IsConnected(SuperDeleteFeedback.this) == true) {
						thread = new Thread(new Runnable() {
							public void run() {
								Looper.prepare();
								String[] ReData = new DataReturn()
										.ReturnData("SuperSearchFeedbackByFeedbackID/"
												+ FeedbackID);
								Message msg = mHandler.obtainMessage();
								msg.obj = ReData;
								mHandler.sendMessage(msg);
								// quit() before loop() lets loop() return immediately, so the
								// search thread finishes once its message is queued.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeleteFeedback.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SuperDeleteFeedback.this, "请输入建议ID号!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.FeedbackLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int choose, long id) {
				// The cast relies on the adapter returning the row map from FillData; "ID" and
				// "Info" must match the keys set there.
				Map<String, Object> item = (Map<String, Object>) listView
						.getItemAtPosition(choose);
				final String FeedbackID = item.get("ID").toString();
				final String FeedbackInfo = item.get("Info").toString();
				Toast.makeText(SuperDeleteFeedback.this,
						"您选择了" + FeedbackID + ":" + FeedbackInfo,
						Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(SuperDeleteFeedback.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Connectivity is checked again at confirm time; when it
										// is off, no worker starts and only the error toast shows.
										if (ns.IsConnected(SuperDeleteFeedback.this) == true) {
											// Every confirm spawns its own worker, so repeated
											// confirms send repeated delete requests for the same
											// ID.
											thread = new Thread(new Runnable() {
												public void run() {
													// Toast.makeText on this worker thread needs a
													// prepared Looper, and loop() below must run for the
													// toast to show. Once loop() starts, it keeps the
													// thread running until the screen is destroyed.
													Looper.prepare();
													keepLooper();
													String ReData = new DataSubmit()
															.SubmitData("SuperDeleteFeedback/"
																	+ FeedbackID);
													if (ReData.equals("OK")) {
														Toast.makeText(
																SuperDeleteFeedback.this,
																"删除建议成功！",
																Toast.LENGTH_LONG)
																.show();
														// Opens a fresh instance of this screen whose list
														// is empty until searched again; this instance is
														// not finished.
														Intent intent = new Intent(
																SuperDeleteFeedback.this,
																SuperDeleteFeedback.class);// 重新打开本界面
														startActivity(intent);
													} else if (ReData
															.equals("NO")) {
														// Replies other than "OK" and "NO" give no toast,
														// and the thread still goes on to loop().
														Toast.makeText(
																SuperDeleteFeedback.this,
																"删除建议失败了！",
																Toast.LENGTH_SHORT)
																.show();
													}
													Looper.loop();
												}
											});
											thread.start();
										}
										else {
											Toast.makeText(SuperDeleteFeedback.this,
													"网络无法连接！",
													Toast.LENGTH_SHORT).show();
										}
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
	 * Sets destroyed and quits every stored Looper inside the same lock that keepLooper takes, so
	 * no worker can register in between; clear() drops the references.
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
