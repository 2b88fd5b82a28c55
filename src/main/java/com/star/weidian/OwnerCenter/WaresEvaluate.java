/*
 * Lists evaluations of the shop owner's wares, ten per page. onCreate reads the owner name from
 * preferences and starts a worker thread that asks DataReturn for page 1 and posts the reply to
 * mHandler. FillData then builds the list, adapter and loading footer, and only afterwards
 * registers this activity as scroll listener. When scrolling stops with the footer in view,
 * onScrollStateChanged raises CurrentPage and another thread posts the next page to mHandler2,
 * whose FillData2 appends it. Both handlers run on the main thread, so the list and CurrentPage
 * are only changed there; tapping a row opens WaresEvaluateExplain.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺管理-商品评价信息
 * 
 */
public class WaresEvaluate extends Activity implements AbsListView.OnScrollListener {
	private ListView listView;
	private List<Map<String, Object>> list;
	private InfoListAdapter Adapter;
	private View bottomView;
	private TextView bottomTV;	
	/**
	 * Position of the last row on screen, footer included; onScroll sets it and
	 * onScrollStateChanged compares it with Adapter.getCount() to see whether the footer is
	 * showing.
	 */
	private int lastVisibleIndex;
	/**
	 * Page sent in the request: starts at 1, goes up before each next-page request and back down
	 * when that reply can't be used.
	 */
	private int CurrentPage = 1;
	private int PageSize = 10;
	/**
	 * If no MemberName preference is stored this stays empty and the path gets an empty segment,
	 * e.g. ProGetEvaluateByOwnerName//1/10.
	 */
	private String OwnerName = "";

	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	
	// 声明线程
	Thread thread = null;

	// 声明消息处理器
	Handler mHandler = new Handler() {
		// Built with no Looper argument while the activity is constructed on the main thread, so
		// replies are handled there and may touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
				// A null reply makes FillData throw on data.length and is the only failure that
				// shows the toast; an array whose length isn't a multiple of four also throws, but
				// is only logged.
				if (msg.obj == null) {
					Toast.makeText(WaresEvaluate.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				FillData2(data);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed or empty page is asked for again on the next scroll.
				CurrentPage -= 1;
				// Hiding the footer reopens onScrollStateChanged, which refuses to load while it
				// is visible.
				bottomTV.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 初始化topbar
	 */
	private void initTopBar() {
		// Needs mTopBar, which ButterKnife.bind in onCreate fills, so it must be called after
		// that; the logo button closes this screen.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTopBar.setTitle("商品评价");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WaresEvaluate.this, ReturnCenter.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Reads the flat reply four entries per row as ID, Info, Author, Time, e.g. 8 strings give 2
	 * rows. The scroll listener is set last, so onScrollStateChanged can't run while Adapter or
	 * bottomTV is still null.
	 */
	public void FillData(String[] data) {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i += 4) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", data[i]);
			map.put("Info", data[i + 1]);
			map.put("Author", data[i + 2]);
			map.put("Time", data[i + 3]);
			list.add(map);
		}
		listView = (ListView) findViewById(R.id.EvaluateLV);
		Adapter = new InfoListAdapter(WaresEvaluate.this, list, R.layout.global_info_list_items, new String[] { "ID", "Info", "Author", "Time" },
				new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		// With no header views, the footer sits after the adapter's rows at position
		// Adapter.getCount(), which is what onScrollStateChanged waits for.
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		// Stays hidden until a next-page load starts; its visibility serves as the flag that a
		// request is in flight.
		bottomTV.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
	}

	/**
	 * Adds a later page to the same list the adapter holds, so notifyDataSetChanged is enough to
	 * show it; FillData must have run first, and a null reply throws here so mHandler2 rolls the
	 * page back.
	 */
	public void FillData2(String[] data) {
		for (int i = 0; i < data.length; i += 4) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", data[i]);
			map.put("Info", data[i + 1]);
			map.put("Author", data[i + 2]);
			map.put("Time", data[i + 3]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.ownercenter_wares_evaluate, null);
		// Binding to the inflated view, not the activity, lets initTopBar use mTopBar before
		// setContentView.
		ButterKnife.bind(this, mView);
		initTopBar();
		setContentView(mView);
		
		// 登陆验证
		LoginVerify loginverify = new LoginVerify();
		loginverify.MemberLoginVerify(WaresEvaluate.this);

		SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
		OwnerName = sharedPreferences.getString("MemberName", "");		
		
		// 检查网络连通性
		GetNetState network = new GetNetState();
		// Offline, no thread starts, FillData never runs and the list stays empty with no scroll
		// listener.
		boolean flag = network.IsConnected(WaresEvaluate.this);
		if (flag) {
			thread = new Thread(new Runnable() {
				public void run() {
					// quit is called before loop, so loop returns at once and the thread ends
					// right after posting its reply.
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String data[] = dr.ReturnData("ProGetEvaluateByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
					Message msg = mHandler.obtainMessage();
					msg.obj = data;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(WaresEvaluate.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		// A local that shadows the field but finds the same EvaluateLV; the click listener can be
		// set before any adapter exists.
		ListView listView = (ListView) findViewById(R.id.EvaluateLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// The footer was added without data, so tapping it yields null here and is
				// ignored.
				Map<?, ?> map = (Map<?, ?>) listView.getItemAtPosition(arg2);
				if (map == null) {
					return;
				}
				String EvaluateID = map.get("ID").toString();
				String Evaluate = map.get("Info").toString();
				map.get("Author").toString();
				// 新建一个Intent对象
				Intent intent = new Intent(WaresEvaluate.this, WaresEvaluateExplain.class);
				// 新建一个Bundle对象
				Bundle bundle = new Bundle();
				// 将要传递的要素放入Bundle对象中
				bundle.putString("EvaluateID", EvaluateID);
				bundle.putString("Evaluate", Evaluate);
				// 将Bundle对象打包到Intent中
				intent.putExtras(bundle);
				// 启动WaresEvaluateExplain
				startActivity(intent);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the footer too: first row 3 with 8 rows visible gives 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// If Adapter counts 10 rows, the footer is position 10, so lastVisibleIndex 10 triggers a
		// load; the visible footer blocks a second request until the first reply is handled.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			// 检查网络连通性
			GetNetState network = new GetNetState();
			boolean flag = network.IsConnected(WaresEvaluate.this);
			if (flag) {
				// 显示加载提示信息
				bottomTV.setVisibility(View.VISIBLE);
				// 加载下一页
				CurrentPage += 1;
				// CurrentPage is raised on the main thread before start(), so the worker reads the
				// new value, e.g. 2 after the first load.
				thread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();
						String data[] = dr.ReturnData("ProGetEvaluateByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
						Message msg = mHandler2.obtainMessage();
						msg.obj = data;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			} else {
				Toast.makeText(WaresEvaluate.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}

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
		// 关闭线程
		if (thread != null) {
			// Each load overwrites thread, so only the latest worker is interrupted here.
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 填充菜单，启动系统菜单文件
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	// 处理菜单的点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item goes to AppMenu.ShowMenu and is reported handled by returning true.
		AppMenu am = new AppMenu();
		am.ShowMenu(this, item);
		return true;
	}

}
