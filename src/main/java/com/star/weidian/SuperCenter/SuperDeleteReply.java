/*
 * Lets a super administrator look up a reply by its ID and delete it after a confirm dialog. A
 * search worker gets rows from DataReturn and posts them to mHandler on the main thread, where
 * FillData builds the list. Confirming the dialog starts a delete worker that calls DataSubmit and
 * shows the outcome as a Toast on its own Looper. keepLooper records that Looper so onDestroy can
 * quit it.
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

/**
 * 超级管理员删除回复
 * 
 * 
 */
public class SuperDeleteReply extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only inside the loopers lock. Once true, workers quit their Looper on
	 * registration.
	 */
	private boolean destroyed;

	/**
	 * Called by the delete worker just after Looper.prepare, before any Toast is made on that
	 * thread.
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
				// Executes on the main thread. A bad array from the search causes an exception
				// inside FillData, which is printed here, and the list is left unchanged.
				String[] SearchInfo = (String[]) msg.obj;
				FillData(SearchInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 填充搜索到的回复信息
	 * 
	 * @param result
	 *            搜索结果
	 */
	public void FillData(String[] result) {
		List<Object> dataList = new ArrayList<Object>();

		// The array holds pairs of reply ID and reply text; for example, four strings give two
		// rows. An odd count throws on the last pair.
		for (int i = 0; i < result.length; i += 2) {
			Map<String, Object> StoreInfo = new HashMap<String, Object>();
			StoreInfo.put("ID", result[i]);
			StoreInfo.put("Reply", result[i + 1]);
			dataList.add(StoreInfo);
		}
		// The reply text is bound to NameTV, the same view the other screens use for a name.
		ListAdapter StoreLA = new ListAdapter(SuperDeleteReply.this,
				dataList, R.layout.global_list_items, new String[] { "ID",
						"Reply" }, new int[] { R.id.IDTV, R.id.NameTV });
		ListView ReplyLV = (ListView) findViewById(R.id.ReplyLV);
		ReplyLV.setAdapter(StoreLA);
	}

	/*------------Activity生命周期------------*/
	
	/**
	 * 加载Activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_reply);

		final EditText ReplyIDEditText = (EditText) findViewById(R.id.ReplyIDET);
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String ReplyID = ReplyIDEditText.getText()
						.toString().trim();
				// Only the empty case is reachable, because trim gives a non-null string. A blank
				// field shows the prompt and sends nothing.
				if (ReplyID == null || ReplyID.equals("")) {
					Toast.makeText(SuperDeleteReply.this, "请输入回复ID!",
							Toast.LENGTH_LONG).show();
				} else {
					GetNetState netState = new GetNetState();
					if (netState.IsConnected(SuperDeleteReply.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								String[] SearchInfo = dataReturn
										.ReturnData("SuperSearchReplyByReplyID/"
												+ ReplyID);
								Message msg = mHandler.obtainMessage();
								msg.obj = SearchInfo;
								mHandler.sendMessage(msg);

								// Because quit comes first, loop exits at once and the worker
								// finishes as soon as the message is sent.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeleteReply.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.ReplyLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				Map StoreInfo = (Map) listView.getItemAtPosition(position);
				// Keys must match those FillData stores in each row map.
				final String ReplyID = StoreInfo.get("ID").toString();
				String Store = StoreInfo.get("Reply").toString();
				Toast.makeText(SuperDeleteReply.this,
						"您选择了" + ReplyID + ":" + Store, Toast.LENGTH_SHORT)
						.show();
				new AlertDialog.Builder(SuperDeleteReply.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// This worker starts without a network check.
										thread = new Thread(new Runnable() {

											@Override
											public void run() {
												Looper.prepare();
												// Lets onDestroy quit this Looper; if destroy has
												// already happened, the Looper is quit on the spot.
												keepLooper();

												DataSubmit dataSubmit = new DataSubmit();
												String result = dataSubmit
														.SubmitData("SuperDeleteReply/"
																+ ReplyID);
												// Replies other than "OK" and "NO" produce no Toast.
												if (result.equals("OK")) {
													Toast.makeText(
															SuperDeleteReply.this,
															"删除回复成功！",
															Toast.LENGTH_LONG)
															.show();
													// A successful delete restarts this screen, which
													// clears the old search.
													Intent intent = new Intent(
															SuperDeleteReply.this,
															SuperDeleteReply.class);
													startActivity(intent);
												} else if (result.equals("NO")) {
													Toast.makeText(
															SuperDeleteReply.this,
															"删除回复失败了！",
															Toast.LENGTH_SHORT)
															.show();
												}

												// Runs until the Looper is quit, so the Toasts made
												// on this thread can be displayed.
												Looper.loop();
											}
										});
										thread.start();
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
		// Sets destroyed and quits each stored Looper under the lock, so no worker registers
		// between the two steps.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
