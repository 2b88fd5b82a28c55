/*
 * Lets a manager look up a reply in the stored town by its ID and delete it after confirming. The
 * search and the delete each run on a worker thread that first re-checks the stored manager name
 * through ManagerAccess and shows a Toast instead of sending anything when that check fails.
 * Search results travel as a flat ID/text array through mHandler to FillData on the main thread. A
 * delete reports OK or NO in a Toast and restarts this screen on success. Every worker registers
 * its Looper via keepLooper and then waits in loop() until onDestroy quits it.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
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

public class ManagerDeleteReply extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock; once true, keepLooper quits new Loopers instead of storing
	 * them.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(). Under the lock it either stores the current
	 * Looper for onDestroy or, if destroy has already happened, quits it so the caller's loop()
	 * returns immediately.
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

	Thread thread = null;
	/**
	 * Created along with the activity, so it is bound to the main Looper and FillData runs on the
	 * UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A null or odd-length array throws in FillData and is only logged; the list stays
				// as it was.
				String[] ReplyInfoAll = (String[]) msg.obj;
				FillData(ReplyInfoAll);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Pairs the array two by two: {"12","ok","15","no"} becomes rows 12/ok and 15/no. The reply
	 * text is shown in NameTV. Every call replaces the adapter, so an empty array empties the
	 * list.
	 */
	public void FillData(String[] ReplyInfoAll) {
		List<Map<String, String>> listems = new ArrayList<Map<String, String>>();
		for (int i = 0; i < ReplyInfoAll.length; i += 2) {
			Map<String, String> listem = new HashMap<String, String>();
			listem.put("ID", ReplyInfoAll[i]);
			listem.put("Reply", ReplyInfoAll[i + 1]);
			listems.add(listem);
		}
		ListAdapter listitemAdapter = new ListAdapter(this, listems,
				R.layout.global_list_items, new String[] { "ID", "Reply" },
				new int[] { R.id.IDTV, R.id.NameTV });
		ListView ReplyLV = (ListView) findViewById(R.id.ReplyLV);
		ReplyLV.setAdapter(listitemAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_delete_reply);
		// 验证是否登录
		LoginVerify lv = new LoginVerify();
		lv.ManagerLoginVerify(ManagerDeleteReply.this);
		// 获得用户信息
		SharedPreferences ShareTownID = getSharedPreferences("TownID",
				MODE_PRIVATE);
		final String TownID = ShareTownID.getString("TownID", "");
		// 搜索回复
		final EditText ReplyIDEditText = (EditText) findViewById(R.id.ReplyIDET);

		// The logged-in manager's name, checked again by ManagerAccess inside each worker before
		// any request is sent.
		SharedPreferences ManagerNameUI = getSharedPreferences("ManagerName",
				MODE_PRIVATE);
		final String ManagerName = ManagerNameUI.getString("ManagerName", "");

		// One connectivity checker shared by the search click and the delete confirmation.
		final GetNetState ns = new GetNetState();

		final Button DeleteReplySearchButton = (Button) findViewById(R.id.SearchBT);
		DeleteReplySearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String ReplyID = ReplyIDEditText.getText().toString()
						.trim();
				// After trim the text is never null; an empty or whitespace-only ID shows a prompt
				// Toast and starts no thread.
				if (ReplyID != null && !ReplyID.equals("")) {

					if (ns.IsConnected(ManagerDeleteReply.this)) {
						thread = new Thread(new Runnable() {
							public void run() {
								Looper.prepare();
								// The Looper is registered and then looped rather than quit,
								// because the rejected-access branch shows a Toast from this
								// thread. The thread therefore lives until onDestroy even when it
								// has only posted a result.
								keepLooper();
								ManagerAccess ma = new ManagerAccess();
								// Only a true result sends the query, e.g. ID 15 in town 3
								// requests ManagerSearchReplyByReplyID/15/3. A false result shows
								// the expired-name Toast.
								if (ma.ManagerAccessByName(ManagerName)) {
									DataReturn dr = new DataReturn();
									String[] ReplyInfoAll = dr
											.ReturnData("ManagerSearchReplyByReplyID/"
													+ ReplyID + "/" + TownID);
									Message msg = mHandler.obtainMessage();
									msg.obj = ReplyInfoAll;
									mHandler.sendMessage(msg);
								} else {
									Toast.makeText(ManagerDeleteReply.this,
											"很抱歉，您的用户名已失效！",
											Toast.LENGTH_SHORT).show();
								}
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(ManagerDeleteReply.this, ("网络无法连接！"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 显示Toast
					Toast.makeText(ManagerDeleteReply.this, ("请输入回复ID!"),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 删除回复
		final ListView ReplyLV = (ListView) findViewById(R.id.ReplyLV);
		ReplyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item is the map FillData built, so it is keyed by ID and Reply.
				Map<String, String> map = (Map<String, String>) ReplyLV
						.getItemAtPosition(arg2);
				final String ReplyID = map.get("ID").toString();
				String Reply = map.get("Reply").toString();
				Toast.makeText(ManagerDeleteReply.this,
						"您选择了" + ReplyID + ":" + Reply, Toast.LENGTH_SHORT)
						.show();
				new AlertDialog.Builder(ManagerDeleteReply.this)
						.setTitle("删除提示")
						.setMessage("删除后将不可恢复，真的要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Connectivity is checked again at confirm time, not just
										// at search time.
										if (ns.IsConnected(ManagerDeleteReply.this)) {
											thread = new Thread(new Runnable() {
												public void run() {
													Looper.prepare();
													keepLooper();
													ManagerAccess ma = new ManagerAccess();
													// The access check is repeated before deleting; a
													// false result submits nothing and shows the
													// expired-name Toast.
													if (ma.ManagerAccessByName(ManagerName)) {
														DataSubmit ds = new DataSubmit();
														String DeleteVerifyTownSubmit = ds
																.SubmitData("ManagerDeleteReply/"
																		+ ReplyID
																		+ "/"
																		+ TownID);
														// Only OK and NO are handled; any other reply shows
														// nothing, and the worker still waits in loop()
														// until onDestroy.
														if (DeleteVerifyTownSubmit
																.equals("OK")) {
															Toast.makeText(
																	ManagerDeleteReply.this,
																	"删除回复成功！",
																	Toast.LENGTH_LONG)
																	.show();
															// Starts a new copy of this screen, which opens with
															// an empty list without the deleted reply; the
															// current copy is not finished.
															Intent intent = new Intent(
																	ManagerDeleteReply.this,
																	ManagerDeleteReply.class);
															startActivity(intent);
														} else if (DeleteVerifyTownSubmit
																.equals("NO")) {
															Toast.makeText(
																	ManagerDeleteReply.this,
																	"删除回复失败了！",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													} else {
														Toast.makeText(
																ManagerDeleteReply.this,
																"很抱歉，您的用户名已失效！",
																Toast.LENGTH_SHORT)
																.show();
													}
													Looper.loop();
												}
											});
											thread.start();
										} else {
											Toast.makeText(
													ManagerDeleteReply.this,
													("网络无法连接！"),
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
	// 创建Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.admin, menu);
		return true;
	}

	@Override
	// Menu事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the seven admin menu items is handled; 6 and 7 confirm before going home or
		// exiting, and true is returned for every item, matched or not.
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
		} else if (item.getItemId() == R.id.sub_item6) {
			new AlertDialog.Builder(ManagerDeleteReply.this)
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
			new AlertDialog.Builder(ManagerDeleteReply.this)
					.setTitle("退出系统")
					.setMessage("真的要退出系统吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Shows the home screen, then System.exit(0) ends the app
									// process outright.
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

	@Override
	protected void onDestroy() {
		// Under the lock shared with keepLooper, flags the screen as destroyed and quits every
		// stored Looper, so each waiting worker's loop() returns and its thread finishes.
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
