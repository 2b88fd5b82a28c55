/*
 * Lets a super administrator search promoters by name and delete one after a confirm dialog. A
 * search worker fetches rows through DataReturn and posts them to mHandler, which fills the list
 * on the main thread through FillData. Confirming a delete starts a worker that calls DataSubmit
 * and shows the outcome as a Toast. That worker keeps its Looper running and registers it through
 * keepLooper, so onDestroy can quit it.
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

/**
 * 超级管理员删除推广员
 * 
 * 
 */
public class SuperDeletePromoter extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock. After onDestroy sets it, keepLooper quits new Loopers instead
	 * of keeping them.
	 */
	private boolean destroyed;

	/**
	 * Call only on a thread that has just run Looper.prepare, since it reads Looper.myLooper.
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
				// Runs on the main thread because the Handler was created there. A null or oddly
				// sized array makes FillData throw; the exception is caught and printed, and the
				// old list is kept.
				String[] SearchInfo = (String[]) msg.obj;
				FillData(SearchInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 填充搜索到的推广员信息
	 * 
	 * @param result
	 *            搜索结果
	 */
	public void FillData(String[] result) {
		List<Object> dataList = new ArrayList<Object>();

		// Rows arrive as flat pairs of ID and name, so six strings make three rows. An odd length
		// reads past the end and throws.
		for (int i = 0; i < result.length; i += 2) {
			Map<String, Object> StoreInfo = new HashMap<String, Object>();
			StoreInfo.put("ID", result[i]);
			StoreInfo.put("Name", result[i + 1]);
			dataList.add(StoreInfo);
		}
		// The ID goes to IDTV and the name to NameTV, matched by index in the two arrays.
		ListAdapter StoreLA = new ListAdapter(SuperDeletePromoter.this,
				dataList, R.layout.global_list_items, new String[] { "ID",
						"Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		ListView PromoterLV = (ListView) findViewById(R.id.PromoterLV);
		PromoterLV.setAdapter(StoreLA);
	}

	/*------------Activity生命周期------------*/
	
	/**
	 * 加载Activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_promoter);

		final EditText PromoterEditText = (EditText) findViewById(R.id.PromoterNameET);
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String PromoterName = PromoterEditText.getText()
						.toString().trim();
				// trim never returns null, so only the empty check matters. Input of only spaces
				// is treated as empty.
				if (PromoterName == null || PromoterName.equals("")) {
					Toast.makeText(SuperDeletePromoter.this, "请输入推广员名!",
							Toast.LENGTH_LONG).show();
				} else {
					GetNetState netState = new GetNetState();
					if (netState.IsConnected(SuperDeletePromoter.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								// The name is sent with % on both sides of it, inside the request
								// path.
								String[] SearchInfo = dataReturn
										.ReturnData("SuperSearchPromoterByPromoterName/%"
												+ PromoterName + "%");
								Message msg = mHandler.obtainMessage();
								msg.obj = SearchInfo;
								mHandler.sendMessage(msg);

								// Quitting before loop makes loop return at once, so this thread
								// ends right after posting the rows.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeletePromoter.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.PromoterLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				Map StoreInfo = (Map) listView.getItemAtPosition(position);
				// Reads the keys written by FillData; renaming one there requires renaming it here
				// too.
				final String PromoterID = StoreInfo.get("ID").toString();
				String Name = StoreInfo.get("Name").toString();
				Toast.makeText(SuperDeletePromoter.this,
						"您选择了" + PromoterID + ":" + Name, Toast.LENGTH_SHORT)
						.show();
				new AlertDialog.Builder(SuperDeletePromoter.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The network is not checked before starting this delete
										// worker.
										thread = new Thread(new Runnable() {

											@Override
											public void run() {
												Looper.prepare();
												// Registered so onDestroy can end the loop below; if
												// the screen is already destroyed, the Looper is
												// quit at once.
												keepLooper();

												DataSubmit dataSubmit = new DataSubmit();
												String result = dataSubmit
														.SubmitData("SuperDeletePromoter/"
																+ PromoterID);
												// Any reply other than "OK" or "NO" gives no
												// feedback.
												if (result.equals("OK")) {
													Toast.makeText(
															SuperDeletePromoter.this,
															"删除推广员成功！",
															Toast.LENGTH_LONG)
															.show();
													// Reopens this screen after a successful delete so
													// the list starts empty.
													Intent intent = new Intent(
															SuperDeletePromoter.this,
															SuperDeletePromoter.class);
													startActivity(intent);
												} else if (result.equals("NO")) {
													Toast.makeText(
															SuperDeletePromoter.this,
															"删除推广员失败了！",
															Toast.LENGTH_SHORT)
															.show();
												}

												// Blocks until the Looper is quit by onDestroy or by
												// keepLooper, keeping the thread alive so its Toasts
												// can show.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.super_delete_promoter, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen destroyed and quits every registered Looper in a single locked step,
		// then empties the list.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
