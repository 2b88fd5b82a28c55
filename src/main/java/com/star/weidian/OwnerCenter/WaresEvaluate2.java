/*
 * Shows the shop owner's ware evaluations, without a top bar, in pages of ten. A worker thread
 * started in onCreate fetches page 1 through DataReturn and hands it to mHandler, whose FillData
 * builds the list and footer and then starts listening for scrolls. Stopping a scroll at the
 * footer raises CurrentPage and fetches that page on a new thread for mHandler2, whose FillData2
 * appends it. All list changes happen on the main thread; a tapped row opens WaresEvaluateExplain
 * with its ID and text.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺管理-商品评价信息
 * 
 */
public class WaresEvaluate2 extends Activity implements AbsListView.OnScrollListener {
	private ListView listView;
	private List<Map<String, Object>> list;
	private InfoListAdapter Adapter;
	private View bottomView;
	private TextView bottomTV;	
	/**
	 * Last visible position counting the footer; equals Adapter.getCount() once the footer is on
	 * screen.
	 */
	private int lastVisibleIndex;
	/**
	 * One-based page number; kept one past the last page loaded only while that page's reply is
	 * awaited or has arrived.
	 */
	private int CurrentPage = 1;
	private int PageSize = 10;
	private String OwnerName = "";

	// 声明线程
	Thread thread = null;

	// 声明消息处理器
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
				// Toast only for a null reply, which throws on data.length in FillData.
				if (msg.obj == null) {
					Toast.makeText(WaresEvaluate2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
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
				// Clearing the footer allows the same page to be requested again.
				bottomTV.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Every four strings form one row (ID, Info, Author, Time); 12 strings make 3 rows. The scroll
	 * listener comes last, after Adapter and bottomTV exist.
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
		Adapter = new InfoListAdapter(WaresEvaluate2.this, list, R.layout.global_info_list_items, new String[] { "ID", "Info", "Author", "Time" },
				new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		// The footer takes position Adapter.getCount(), which is what the scroll check looks for.
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
	}

	/**
	 * Appends to the list the adapter already shows and refreshes it; depends on FillData having
	 * set list, Adapter and bottomTV.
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
		// Content is set first so the findViewById calls here and in FillData can find EvaluateLV.
		setContentView(R.layout.ownercenter_wares_evaluate);

		// 登陆验证
		LoginVerify loginverify = new LoginVerify();
		loginverify.MemberLoginVerify(WaresEvaluate2.this);

		SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
		OwnerName = sharedPreferences.getString("MemberName", "");		
		
		// 检查网络连通性
		GetNetState network = new GetNetState();
		boolean flag = network.IsConnected(WaresEvaluate2.this);
		if (flag) {
			thread = new Thread(new Runnable() {
				public void run() {
					// Calling quit before loop makes loop return immediately, ending the thread
					// after one post.
					Looper.prepare();
					DataReturn dr = new DataReturn();
					// On the first run CurrentPage is 1, giving
					// ProGetEvaluateByOwnerName/<owner>/1/10.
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
			Toast.makeText(WaresEvaluate2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		ListView listView = (ListView) findViewById(R.id.EvaluateLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// Null for the footer, since it was added without data.
				Map<?, ?> map = (Map<?, ?>) listView.getItemAtPosition(arg2);
				if (map == null) {
					return;
				}
				String EvaluateID = map.get("ID").toString();
				String Evaluate = map.get("Info").toString();
				// 新建一个Intent对象
				Intent intent = new Intent(WaresEvaluate2.this, WaresEvaluateExplain.class);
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
		// E.g. first visible 5 and 6 visible gives 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when idle, with the footer showing and no request pending, e.g. 10 rows and
		// lastVisibleIndex 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			// 检查网络连通性
			GetNetState network = new GetNetState();
			boolean flag = network.IsConnected(WaresEvaluate2.this);
			if (flag) {
				// 显示加载提示信息
				bottomTV.setVisibility(View.VISIBLE);
				// 加载下一页
				CurrentPage += 1;
				// The page increment happens before start(), so this worker requests the raised
				// page.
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
				Toast.makeText(WaresEvaluate2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
			// Only the thread from the latest load is referenced, so that is the one interrupted.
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
		// Any selected item goes to AppMenu and counts as handled.
		AppMenu am = new AppMenu();
		am.ShowMenu(this, item);
		return true;
	}

}
