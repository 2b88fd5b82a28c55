/*
 * Lets a super administrator look up a store by ID within the saved town and delete it after a
 * confirm dialog. A search worker fetches rows through DataReturn and posts them to mHandler,
 * which fills the list on the main thread through FillData. Confirming runs a chain on a delete
 * worker: check that the store has no kinds, look up its picture, delete the picture, then delete
 * the store. Each step runs only when the one before it reports "OK", or "NO" for the kinds check.
 * The delete worker keeps its Looper running for Toasts and registers it through keepLooper so
 * onDestroy can quit it.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.OwnerCenter.MyStoreList;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超级管理员删除商店
 * 
 * 
 */
public class SuperDeleteStore extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Changed only under the loopers lock. Once set, keepLooper quits each new Looper instead of
	 * storing it.
	 */
	private boolean destroyed;

	/**
	 * Must run on the worker right after Looper.prepare; the lock orders it against onDestroy.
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
				// Runs on the main thread, where the Handler was made. A null or odd-length array
				// throws inside FillData; the exception is caught and printed, leaving the list
				// unchanged.
				String[] SearchInfo = (String[]) msg.obj;
				FillData(SearchInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 填充搜索到的商家信息
	 * 
	 * @param result
	 *            搜索结果
	 */
	public void FillData(String[] result) {
		List<Object> dataList = new ArrayList<Object>();

		// Reads flat pairs of store ID and name; ten strings give five rows. An odd length reads
		// past the end and throws.
		for (int i = 0; i < result.length; i += 2) {
			Map<String, Object> StoreInfo = new HashMap<String, Object>();
			StoreInfo.put("ID", result[i]);
			StoreInfo.put("Name", result[i + 1]);
			dataList.add(StoreInfo);
		}
		ListAdapter StoreLA = new ListAdapter(SuperDeleteStore.this,
				dataList, R.layout.global_list_items, new String[] { "ID",
						"Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		// Setting a new adapter on each search replaces the rows from the previous search.
		ListView StoreteLV = (ListView) findViewById(R.id.StoreLV);
		StoreteLV.setAdapter(StoreLA);
	}

	/*------------Activity生命周期------------*/
	
	/**
	 * 加载Activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_store);

		/**
		 * 加载该乡镇储存的信息
		 */
		SharedPreferences TownSharedPreferences = getSharedPreferences(
				"TownID", MODE_PRIVATE);
		// The town ID saved under "TownID" is read once here. When none is stored it is an empty
		// string, and that string is still appended to the search path.
		final String TownID = TownSharedPreferences.getString("TownID", "");

		final EditText StoreIDEditText = (EditText) findViewById(R.id.StoreIDET);
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String StoreID = StoreIDEditText.getText()
						.toString().trim();
				// Input is trimmed, so a field of only spaces gets the prompt and no request is
				// sent.
				if (StoreID == null || StoreID.equals("")) {
					Toast.makeText(SuperDeleteStore.this, "请输入商品ID!",
							Toast.LENGTH_LONG).show();
				} else {
					GetNetState netState = new GetNetState();
					if (netState.IsConnected(SuperDeleteStore.this)) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								Looper.prepare();

								DataReturn dataReturn = new DataReturn();
								// The path is SuperSearchStoreByStoreID, then the store ID, a
								// slash, and the town ID.
								String[] SearchInfo = dataReturn
										.ReturnData("SuperSearchStoreByStoreID/"
												+ StoreID
												+ "/"
												+ TownID);
								Message msg = mHandler.obtainMessage();
								msg.obj = SearchInfo;
								mHandler.sendMessage(msg);

								// quit precedes loop, so loop returns at once and the worker ends
								// after the rows are posted.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperDeleteStore.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final ListView listView = (ListView) findViewById(R.id.StoreLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				Map StoreInfo = (Map) listView.getItemAtPosition(position);
				// These keys are the ones FillData writes into each row map.
				final String StoreID = StoreInfo.get("ID").toString();
				String Name = StoreInfo.get("Name").toString();
				Toast.makeText(SuperDeleteStore.this,
						"您选择了" + StoreID + ":" + Name, Toast.LENGTH_SHORT)
						.show();
				new AlertDialog.Builder(SuperDeleteStore.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GetNetState netState = new GetNetState();
										// The network is checked at confirm time; when offline,
										// only a Toast is shown.
										if (netState
												.IsConnected(SuperDeleteStore.this)) {
											thread = new Thread(
													new Runnable() {

														@Override
														public void run() {
															Looper.prepare();
															// Registers this Looper so the loop at the end can
															// be ended by onDestroy.
															keepLooper();

															DataSubmit dataSubmit = new DataSubmit();
															String result = dataSubmit
																	.SubmitData("KindExist/"
																			+ StoreID);
															// Here "NO" means go ahead with the delete and "OK"
															// means stop. The "OK" branch below asks the user to
															// delete the store's kinds first.
															if (result
																	.equals("NO")) {
																DataReturn dataReturn = new DataReturn();
																String[] SearchInfo = dataReturn
																		.ReturnData("GetStorePictureNameByStoreID/"
																				+ StoreID);
																// The lookup must return at least two strings: the
																// picture name and then its folder name.
																if (SearchInfo != null
																		&& SearchInfo.length > 1) {
																	String StorePictureName = SearchInfo[0];
																	String StorePicturePathName = SearchInfo[1];
																	// For folder A and name B, the path sent is
																	// D:\WeiDianPicture\StorePicture\A\B.jpg.
																	result = dataSubmit
																			.SubmitData("DeletePicture/D:\\WeiDianPicture\\StorePicture\\"
																					+ StorePicturePathName
																					+ "\\"
																					+ StorePictureName
																					+ ".jpg");
																} else {
																	// A failed lookup is told as a failed picture delete.
																	result = "NO";
																}
																// The store is deleted only after its picture delete
																// reports "OK"; a picture "NO" shows the picture
																// failure message and keeps the store.
																if (result
																		.equals("OK")) {
																	result = dataSubmit
																			.SubmitData("DeleteStore/"
																					+ StoreID);
																	if (result
																			.equals("OK")) {
																		Toast.makeText(
																				SuperDeleteStore.this,
																				"恭喜您，商店删除成功！",
																				Toast.LENGTH_LONG)
																				.show();
																		// A successful delete opens MyStoreList rather than
																		// reopening this screen.
																		Intent intent = new Intent(
																				SuperDeleteStore.this,
																				MyStoreList.class);
																		startActivity(intent);
																	} else if (result
																			.equals("NO")) {
																		Toast.makeText(
																				SuperDeleteStore.this,
																				"很抱歉，商店删除失败了！",
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																} else if (result
																		.equals("NO")) {
																	Toast.makeText(
																			SuperDeleteStore.this,
																			"很抱歉，商店图片删除失败了！",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															} else if (result
																	.equals("OK")) {
																Toast.makeText(
																		SuperDeleteStore.this,
																		"很抱歉，请您先删除商店里的商品类别！",
																		Toast.LENGTH_SHORT)
																		.show();
															}

															// Keeps the worker alive so its Toasts can show,
															// until onDestroy or keepLooper quits the Looper.
															Looper.loop();
														}
													});
											thread.start();
										} else {
											Toast.makeText(
													SuperDeleteStore.this,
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
		// Sets the flag and quits every kept Looper under one lock, then empties the list so no
		// Looper is kept past destroy.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
