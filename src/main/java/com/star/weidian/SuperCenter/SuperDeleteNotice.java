/*
 * Lets a super administrator look up a notice by its ID and delete it after a confirm dialog. The
 * search button starts a worker thread that fetches rows through DataReturn and posts them to
 * mHandler. mHandler runs on the main thread and passes the rows to FillData, which fills the
 * list. Tapping a row opens the dialog, and confirming starts a second worker that sends the
 * delete through DataSubmit and reports the outcome in a Toast. Delete workers keep their Looper
 * running so they can show Toasts, and they register it through keepLooper so that onDestroy can
 * stop it.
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

/**
 * 超级管理员-删除通知
 */
public class SuperDeleteNotice extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock by onDestroy. Once it is true, keepLooper quits a newly prepared
	 * Looper instead of storing it, so a worker that starts after destroy cannot loop forever.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker right after Looper.prepare. The lock makes the destroyed check and the
	 * add a single step with respect to onDestroy.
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


	/*--------------------成员变量--------------------*/

	/**
	 * 线程
	 */
	Thread thread = null;
	
	/**
	 * 处理收到的消息
	 */
	Handler mHandler = new Handler() {

		/**
		 * 处理消息
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// The Handler was built with no Looper argument during Activity construction, so
				// this runs on the main thread, where FillData may touch views. A null obj, the
				// wrong type or a row count that does not fit makes FillData throw; the exception
				// is caught and printed here, and the list stays as it was.
				String[] SearchInfo = (String[]) msg.obj;
				FillData(SearchInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 填充搜索到的通知信息
	 * 
	 * @param result
	 *            搜索结果
	 */
	public void FillData(String[] result) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		// The reply is read as flat groups of four strings: ID, text, author, time. For example,
		// eight strings give two rows. A length that is not a multiple of four reads past the end
		// and throws into the handler's catch.
		for (int i = 0; i < result.length; i += 4) {
			Map<String, Object> NoticeInfo = new HashMap<String, Object>();
			NoticeInfo.put("ID", result[i]);
			NoticeInfo.put("Info", result[i + 1]);
			NoticeInfo.put("Author", result[i + 2]);
			NoticeInfo.put("Time", result[i + 3]);
			dataList.add(NoticeInfo);
		}
		// Each key is shown in the view at the same index of the id array, so ID goes to IDTV and
		// Time goes to TimeTV.
		InfoListAdapter NoticeLA = new InfoListAdapter(
				SuperDeleteNotice.this, dataList,
				R.layout.global_info_list_items, new String[] { "ID", "Info",
						"Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV,
						R.id.AuthorTV, R.id.TimeTV });
		// Setting a new adapter on each search discards the rows from the previous search.
		ListView NoticeLV = (ListView) findViewById(R.id.NoticeLV);
		NoticeLV.setAdapter(NoticeLA);
	}

	/*------------Activity生命周期------------*/
	
	/**
	 * 加载Activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_notice);

		final EditText NoticeEditText = (EditText) findViewById(R.id.NoticeET);
		final GetNetState netState = new GetNetState();
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so that input made only of spaces counts as empty and gets the prompt
				// instead of a request.
				final String NoticeID = NoticeEditText.getText().toString()
						.trim();
				if (NoticeID == null || NoticeID.equals("")) {
					Toast.makeText(SuperDeleteNotice.this, "请输入通知ID号!", Toast.LENGTH_LONG)
							.show();
				} else {
					if (netState.IsConnected(SuperDeleteNotice.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								String[] SearchInfo = dataReturn
										.ReturnData("SuperSearchNoticeByNoticeID/"
												+ NoticeID);
								Message msg = mHandler.obtainMessage();
								msg.obj = SearchInfo;
								mHandler.sendMessage(msg);

								// quit is called before loop, so loop returns at once and the
								// thread ends right after the message is sent.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeleteNotice.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.NoticeLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				Map NoticeInfo = (Map) listView.getItemAtPosition(position);
				// These keys must match the ones FillData put into the row map.
				final String NoticeID = NoticeInfo.get("ID").toString();
				String Notice = NoticeInfo.get("Info").toString();
				Toast.makeText(SuperDeleteNotice.this,
						"您选择了" + NoticeID + ":" + Notice, Toast.LENGTH_SHORT)
						.show();
				new AlertDialog.Builder(SuperDeleteNotice.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Network state is checked again at confirm time, because
										// it may have changed since the search.
										if (netState
												.IsConnected(SuperDeleteNotice.this)) {
											thread = new Thread(
													new Runnable() {

														@Override
														public void run() {
															Looper.prepare();
															// Without this registration, the loop at the end
															// would keep the thread alive after the screen is
															// gone.
															keepLooper();

															DataSubmit dataSubmit = new DataSubmit();
															String result = dataSubmit
																	.SubmitData("SuperDeleteNotice/"
																			+ NoticeID);
															// Only "OK" and "NO" are handled; any other reply
															// shows no message.
															if (result
																	.equals("OK")) {
																Toast.makeText(
																		SuperDeleteNotice.this,
																		"删除通知成功！",
																		Toast.LENGTH_LONG)
																		.show();
																// On success the screen starts a fresh instance of
																// itself, so the user returns to an empty search.
																Intent intent = new Intent(
																		SuperDeleteNotice.this,
																		SuperDeleteNotice.class);
																startActivity(intent);
															} else if (result
																	.equals("NO")) {
																Toast.makeText(
																		SuperDeleteNotice.this,
																		"删除通知失败了！",
																		Toast.LENGTH_SHORT)
																		.show();
															}

															// Keeps the thread alive so the Toasts made on it
															// can show. It returns only when onDestroy or
															// keepLooper quits this Looper.
															Looper.loop();
														}
													});
											thread.start();
										} else {
											Toast.makeText(
													SuperDeleteNotice.this,
													"网络无法连接！",
													Toast.LENGTH_SHORT).show();
										}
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

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set and the loopers are quit under the same lock keepLooper uses, so each
		// worker Looper is quit either here or by keepLooper itself.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
