/*
 * Shows the store verification requests still waiting for a manager in the current town, ten per
 * page, and lets a manager claim one. onCreate starts a worker that asks the server for page one
 * and posts the string array to mHandler, whose FillData builds the rows, adapter and footer on
 * the UI thread. Scrolling to a stop with the footer last bumps CurrentPage, and a second worker
 * feeds mHandler2, whose FillData2 appends to the same list. Tapping a row runs a worker that
 * checks and sets the request's processing state before opening ManagerUnVerifyDetail. Workers
 * that may show a Toast register their Looper through keepLooper so onDestroy can end them.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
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

/**
 * FillData registers the activity as the list's scroll listener, so onScroll and
 * onScrollStateChanged drive the paging.
 */
public class ManagerUnVerifyList extends Activity implements
		AbsListView.OnScrollListener {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock; once onDestroy sets it, keepLooper quits a newly prepared
	 * Looper instead of storing it.
	 */
	private boolean destroyed;

	/**
	 * Called on a worker right after Looper.prepare(); the lock makes the check of destroyed and
	 * the add one step against onDestroy, so each worker is either stored and later quit by
	 * onDestroy or quit here, and its Looper.loop() then returns.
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


	private ListView listView;
	private List<Map<String, Object>> list;
	/**
	 * Built by FillData from list; FillData2 and onScrollStateChanged reuse it, so they rely on
	 * the first page having been filled.
	 */
	private ManagerUnVerifyAdapter Adapter;

	/**
	 * Read from preferences in onCreate, with a single space as default; it is the town segment of
	 * every page request path.
	 */
	private String TownID;
	

	private View bottomView;
	private int lastVisibleIndex; // 最后一个可见条目的索引

	/**
	 * Incremented before each further page request, and the worker reads it when it runs, so the
	 * second load asks for ProManagerGetUnVerify/<town>/2/10.
	 */
	private int CurrentPage = 1; // 默认当前页为第一页
	private int PageSize = 10; // 每页显示为10条数据

	private TextView bottomTV;

	/**
	 * Holds only the most recently started worker; each load or tap replaces it.
	 */
	Thread thread;
	
	// 创建Handler
	Handler mHandler = new Handler() {
		// Created on the UI thread with the no-argument constructor, so it is bound to the main
		// Looper and FillData runs where touching views is allowed.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// msg.obj is the String[] posted by the first-page worker; any exception, such as
				// from a null array, is printed and the list is left unbuilt.
				String[] VerifyInfo = (String[]) msg.obj;
				FillData(VerifyInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 根据数据装配listview
	public void FillData(String[] VerifyInfo) {
		// 根据后台返回的数据装配listview，每6个字段为一条验证信息
		list = new ArrayList<Map<String, Object>>();
		// Reads the reply as flat records of six fields; e.g. a 12-element array gives two rows,
		// from indices 0–5 and 6–11. A length not divisible by six throws
		// ArrayIndexOutOfBoundsException on the partial record, which the handler catches after
		// the whole rows are in list but before the adapter exists.
		for (int i = 0; i < VerifyInfo.length; i += 6) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("VerifyID", VerifyInfo[i]);
			map.put("StoreID", VerifyInfo[i + 1]);
			map.put("StoreName", VerifyInfo[i + 2]);
			map.put("Creator", VerifyInfo[i + 3]);
			map.put("Member", VerifyInfo[i + 4]);
			map.put("MemberID", VerifyInfo[i + 5]);
			list.add(map);
		}
		// Keys and view ids pair up by position, so the i-th key fills the i-th TextView of each
		// row item.
		Adapter = new ManagerUnVerifyAdapter(this, list, R.layout.managerpromoter_un_verify_items,
				new String[] { "VerifyID", "StoreID", "StoreName", "Creator",
						"Member", "MemberID" }, new int[] { R.id.VerifyIDTV,
						R.id.StoreIDTV, R.id.StoreNameTV, R.id.CreatorTV,
						R.id.MemberTV, R.id.MemberIDTV });
		listView = (ListView) findViewById(R.id.VerifyLV);
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		// Added before setAdapter, as older platforms require; the footer then sits at position
		// list.size(), the value onScrollStateChanged compares against. Each call adds one more
		// footer, and only onCreate's first load calls this.
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
		// The footer text stays hidden until a next-page load begins.
		bottomTV.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
	}
	
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Reply for the page requested in onScrollStateChanged.
				String[] VerifyInfo = (String[]) msg.obj;
				FillData2(VerifyInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Appends the next page's six-field records to the list FillData created and refreshes the
	 * shared adapter, so FillData must have run first. An empty reply adds nothing and just hides
	 * the footer text again.
	 */
	public void FillData2(String[] VerifyInfo) {
		for (int i = 0; i < VerifyInfo.length; i += 6) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("VerifyID", VerifyInfo[i]);
			map.put("StoreID", VerifyInfo[i + 1]);
			map.put("StoreName", VerifyInfo[i + 2]);
			map.put("Creator", VerifyInfo[i + 3]);
			map.put("Member", VerifyInfo[i + 4]);
			map.put("MemberID", VerifyInfo[i + 5]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_un_verify_list);
		
		SharedPreferences pref = getSharedPreferences("TownID", Context.MODE_PRIVATE);
		TownID = pref.getString("TownID", " ");
		
		SharedPreferences pref2 = getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
		// Final so the click worker can capture it; it is sent when claiming a request and
		// compared with the server's reply to tell whether this manager already holds the claim.
		final String ManagerName = pref2.getString("ManagerName", " ");
		
		TextView UserNameTV = (TextView) findViewById(R.id.ManagerNameTV);
		UserNameTV.setText(ManagerName);
		
		GetNetState NetState = new GetNetState();
		// With no connection only a Toast is shown and no page is requested.
		if (NetState.IsConnected(this)) {
			// 创建子线程，分别进行Get传值、返回值给Handler对象
			thread = new Thread(new Runnable() {
				public void run() {
					// Looper.prepare() gives the worker its own Looper; because quit is called
					// before loop(), loop() returns at once and the thread ends after posting.
					Looper.prepare();
					DataReturn MyNet = new DataReturn();
					String[] Info = MyNet.ReturnData("ProManagerGetUnVerify/" + TownID + "/" + CurrentPage + "/" + PageSize);
					// obtainMessage targets mHandler, so the result is handled on the UI thread
					// rather than here.
					Message msg = mHandler.obtainMessage();
					msg.obj = Info;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			// 启动线程
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		final ListView sListView = (ListView) findViewById(R.id.VerifyLV);
		sListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = (Map<String, Object>) sListView
						.getItemAtPosition(arg2);
				// getItemAtPosition returns null for the footer, which was added without data, so
				// taps on it do nothing.
				if (map == null) {
					return;
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// variables.
				final String VerifyID = map.get("VerifyID").toString();
				final String StoreID = map.get("StoreID").toString();
				final String StoreName = map.get("StoreName").toString();
				final String Creator = map.get("Creator").toString();
				final String MemberName = map.get("Member").toString();
				final String MemberID = map.get("MemberID").toString();
				thread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						// Registered so onDestroy can quit this Looper; the Looper.loop() at the
						// end keeps the thread alive to process any Toast it shows until then.
						keepLooper();
						// 确定下此验证信息是否已经有人处理
						DataReturn MyNet = new DataReturn();
						String[] DataReturn = MyNet
								.ReturnData("ManagerGetVerifyProcessing/"
										+ VerifyID);
						// 如果从来没有人处理，则此管理员处理这条验证信息
						if (DataReturn[0].equals("0")) {
							// 如果该验证数据没有人处理则更改处理状态为正在处理
							DataSubmit MySubmit = new DataSubmit();
							// Claims the request under this manager's name; only "OK" opens the
							// detail screen, "NO" shows a failure Toast and any other reply does
							// nothing.
							String Return = MySubmit
									.SubmitData("ManagerSetVerifyProcessing/"
											+ ManagerName + "/" + VerifyID);
							if (Return.equals("OK")) {
								Toast.makeText(ManagerUnVerifyList.this,
										"已修改验证处理状态！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										ManagerUnVerifyList.this,
										ManagerUnVerifyDetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("VerifyID", VerifyID);
								bundle.putString("StoreID", StoreID);
								bundle.putString("StoreName", StoreName);
								bundle.putString("Creator", Creator);
								bundle.putString("MemberName", MemberName);
								bundle.putString("MemberID", MemberID);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (Return.equals("NO")) {
								Toast.makeText(ManagerUnVerifyList.this,
										"修改验证处理失败了！", Toast.LENGTH_LONG)
										.show();
							}
						} else if (DataReturn[0].equals("1")) {
							// 如果已有人处理，则判断是否当前管理员在处理，如果是继续处理，否则提示有其他管理员正在处理
							if (DataReturn[1].equals(ManagerName)) {
								Intent intent = new Intent(
										ManagerUnVerifyList.this,
										ManagerUnVerifyDetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("VerifyID", VerifyID);
								bundle.putString("StoreID", StoreID);
								bundle.putString("StoreName", StoreName);
								bundle.putString("Creator", Creator);
								bundle.putString("MemberName", MemberName);
								bundle.putString("MemberID", MemberID);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Toast.makeText(ManagerUnVerifyList.this,
										"此商店验证正在由其他管理员处理之中！",
										Toast.LENGTH_LONG).show();
							}
						}
						// Blocks until onDestroy quits this Looper, or returns at once if
						// keepLooper already quit it.
						Looper.loop();
					}
				});
				thread.start();
			}
		});
		
	}

	/**
	 * Gives the adapter position of the bottom visible row; e.g. a first visible item of 3 with 8
	 * visible gives 10.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 翻页，加载更多数据，查询更多数据
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the footer as the last visible item. With ten
		// rows at 0–9 the footer is at 10 = Adapter.getCount(), so a lastVisibleIndex of 10
		// triggers page two. CurrentPage is bumped before the worker reads it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == Adapter.getCount()) {
			bottomTV.setVisibility(View.VISIBLE);
			CurrentPage++;
			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					DataReturn MyNet = new DataReturn();
					String[] VerifyInfo = MyNet
							.ReturnData("ProManagerGetUnVerify/" + TownID + "/" + CurrentPage + "/" + PageSize);
					Message msg = mHandler2.obtainMessage();
					msg.obj = VerifyInfo;
					mHandler2.sendMessage(msg);
					// As in onCreate's worker, quitting before loop() lets loop() return at once,
					// so the thread ends after posting.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			// 启动线程
			thread.start();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.admin, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the seven menu ids opens a screen or a confirm dialog; true is returned for
		// every item, handled or not.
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
			new AlertDialog.Builder(this)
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
			new AlertDialog.Builder(this)
					.setTitle("退出系统")
					.setMessage("真的要退出系统吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the user to the home screen, then System.exit(0) ends
									// the process.
									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(startMain);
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
		super.onDestroy();
		// Takes the same lock as keepLooper. It marks the screen destroyed and quits every stored
		// worker Looper so their loop() calls return and the threads end; workers that start later
		// quit their own Looper in keepLooper.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
