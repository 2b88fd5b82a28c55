/*
 * Lets a store owner see the store's kinds in a paged list and add a new kind. onCreate reads the
 * store and category IDs from the intent extras, then starts one worker that fetches the kind
 * count for handler and another that fetches page one for mHandler. mHandler calls FillData, which
 * creates the list, adapter and footer. Scrolling onto the footer requests the next page, which
 * mHandler2 appends through FillData2, so FillData must have run first. The add button starts a
 * worker that looks up the store details, submits the new kind, and on "OK" opens SelectTypeKind.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @class describe 添加类别
 */
public class AddKind extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Assigned by ButterKnife in onCreate before initTopBar uses it.
	 */
	QMUITopBarLayout mTopBar;

	private ListView listView;
	private KindListAdapter Adapter;
	Handler handler;
	private List<Map<String, Object>> list;
	private View bottomView;
	private TextView bottomTV;

	// 定义每页加载的数据个数
	private int PageSize = 10;
	/**
	 * 1-based page number sent with each request; it is incremented before each further page is
	 * loaded.
	 */
	private int CurrentPage = 1;
	// 最后可见条目的索引
	private int lastVisibleIndex;

	/**
	 * Set from the extras in onCreate and read by every worker thread when building request paths.
	 */
	private String StoreID = "";
	Thread thread = null;
	/**
	 * Receives the first page and hands it to FillData, which creates list, Adapter and bottomTV.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] returndata = (String[]) msg.obj;
				FillData(returndata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Receives later pages and hands them to FillData2, which appends to the list FillData
	 * created.
	 */
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] returndata = (String[]) msg.obj;
				FillData2(returndata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The left logo closes this screen, and the right overflow button opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("添加类别");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddKind.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	// 分页
	public void FillData(String[] data) {
		// Replaces any earlier list, with two values per row: ID, then name. For example, four
		// values give two rows.
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i += 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", data[i]);
			map.put("Name", data[i + 1]);
			list.add(map);
		}
		listView = (ListView) findViewById(R.id.KindLV);
		Adapter = new KindListAdapter(this, list, R.layout.global_kind_list_items,
				new String[] { "ID", "Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		// 添加底部的提示布局
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		// The footer is added before setAdapter, which older Android versions require. It becomes
		// the last list item, at an index equal to the number of data rows.
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		// The scroll listener is registered only once the adapter exists, so onScrollStateChanged
		// always finds Adapter set.
		listView.setOnScrollListener(this);
	}

	/**
	 * Appends ID and name pairs to the existing list and refreshes the adapter in place, keeping
	 * the scroll position. It then hides the loading footer text again.
	 */
	public void FillData2(String[] data) {
		for (int i = 0; i < data.length; i += 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", data[i]);
			map.put("Name", data[i + 1]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);	// 设置全屏沉浸式通知栏
		View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_kind, null);
		// 绑定特定的View以便不用使用findViewById
		ButterKnife.bind(this, root);
		// 初始化头部
		initTopBar();
		setContentView(root);

		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(this);

		// 获取商户ID、商户名称
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		StoreID = bundle.getString("StoreID");
		final String StoreName = bundle.getString("StoreName");

		TextView storeNameTV = (TextView) findViewById(R.id.StoreNameTV);
		storeNameTV.setText(StoreName);

		String ClassesName = bundle.getString("ClassesName");
		String SortName = bundle.getString("SortName");
		String TypeName = bundle.getString("TypeName");

		final String ClassesID = bundle.getString("ClassesID");
		final String SortID = bundle.getString("SortID");
		final String TypeID = bundle.getString("TypeID");

		final TextView KindCounttv = (TextView) findViewById(R.id.KindCountTV);
		// Created on the main thread, so the count text can be set from a background result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String KindCount = bundle.getString("KindCount");
				KindCounttv.setText(KindCount);
			}
		};

		final GetNetState ns = new GetNetState();
		if (ns.IsConnected(this)) {
			final DataReturn dr = new DataReturn();
			// 获取总记录
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					String[] resultData = dr.ReturnData("GetKindCountByStoreID/" + StoreID);
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					// Only the first element of the reply is used, as the total kind count.
					bundle.putString("KindCount", resultData[0]);
					msg.setData(bundle);
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
			// thread is reassigned here, so only this page-one worker remains tracked for onStop.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					// With the defaults the request ends in "/1/10", meaning page one with ten
					// rows.
					String[] resultData = dr.ReturnData("ProGetKindByStoreID/" + StoreID + "/" + CurrentPage + "/"
							+ PageSize);
					Message msg = mHandler.obtainMessage();
					msg.obj = resultData;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		final EditText kindEditText = (EditText) findViewById(R.id.KindNameET);
		final Button addBtn = (Button) findViewById(R.id.addKindBT);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String KindName = kindEditText.getText().toString().trim();
				// Trimming first means a name of only spaces counts as empty and is rejected.
				if (!KindName.equals("")) {
					if (ns.IsConnected(AddKind.this)) {
						Toast.makeText(AddKind.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
						// Disabling the button stops repeated taps from starting more submissions
						// while this one runs.
						addBtn.setClickable(false);
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// A Looper on this worker lets it show the Toasts below.
								Looper.prepare();
								SharedPreferences memberID = getSharedPreferences("MemberID", MODE_PRIVATE);
								final String MemberID = memberID.getString("MemberID", "");

								SharedPreferences memberName = getSharedPreferences("MemberName", MODE_PRIVATE);
								final String MemberName = memberName.getString("MemberName", "");

								MemberAccess ma = new MemberAccess();
								boolean access = ma.MemberAccessByName(MemberName);
								if (access) {
									DataReturn dr = new DataReturn();
									// The store detail reply is read by position: indexes 0 to 9
									// hold town, subbranch, area, store type, district and contact
									// fields in that order.
									String[] str = dr.ReturnData("SelectStoreDetailByStoreID202001/" + StoreID);
									String TownID = str[0];
									String TownName = str[1];
									String SubbranchName = str[2];
									String AreaID = str[3];
									String AreaName = str[4];
									String StoreTypeID = str[5];
									String StoreType = str[6];
									String DistrictID = str[7];
									String DistrictName = str[8];
									String Contacter = str[9];

									DataSubmit ds = new DataSubmit();
									// All values are joined with "/" into one path in a fixed
									// order, and the store name comes from the extras rather than
									// the lookup.
									String result = ds.SubmitData("AddKind202001/" + KindName + "/" + StoreID + "/"
											+ StoreName + "/" + TownID + "/" + TownName + "/" + SubbranchName + "/"
											+ AreaID + "/" + AreaName + "/" + StoreTypeID + "/" + StoreType + "/"
											+ DistrictID + "/" + DistrictName + "/" + Contacter + "/" + ClassesID
											+ "/" + SortID + "/" + TypeID + "/" + MemberID + "/" + MemberName);
									// Only "OK" and "NO" produce a message; any other reply shows
									// nothing.
									if (result.equals("OK")) {
										Toast.makeText(AddKind.this, "恭喜您，添加商品类别成功！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(AddKind.this, SelectTypeKind.class);
										Bundle bundle = new Bundle();
										bundle.putString("StoreID", StoreID);
										bundle.putString("StoreName", StoreName);
										intent.putExtras(bundle);
										startActivity(intent);
									} else if (result.equals("NO")) {
										Toast.makeText(AddKind.this, "很抱歉，添加商品类别失败了！", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(AddKind.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								// Runs this worker's message queue so the queued Toasts can be
								// shown.
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(AddKind.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddKind.this, "请输入商品类别名称!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// 滑动监听事件方法
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index counts the footer too. For example, first 6 and 5 visible gives 10, which with
		// ten data rows is the footer's position.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 滑动状态监听事件方法
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果最后一个可见条目的索引等于List适配器中条目的个数并且list停止了滑动
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()) {
			// 设置底部可见
			bottomTV.setVisibility(View.VISIBLE);
			// Incremented before the request, so the first scroll load asks for page 2.
			CurrentPage++;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String[] resultData = dr.ReturnData("ProGetKindByStoreID/" + StoreID + "/" + CurrentPage + "/"
							+ PageSize);
					Message msg = mHandler2.obtainMessage();
					msg.obj = resultData;
					mHandler2.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the last started worker is interrupted, because each start replaces this reference.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, item);
		return true;
	}
}
