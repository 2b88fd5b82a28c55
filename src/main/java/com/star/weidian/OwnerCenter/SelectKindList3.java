/*
 * Lists a store's kinds page by page and opens AddWaresPicture2 for the kind tapped. onCreate
 * binds the QMUI top bar. When the network is up, a worker loads page CurrentPage of PageSize
 * entries and posts it to mHandler, whose FillData creates the list, adapter and footer and starts
 * listening for scrolls. When scrolling stops with the footer reached, onScrollStateChanged bumps
 * CurrentPage, and a second worker posts the next page to mHandler2, whose FillData2 appends it.
 * list, Adapter, bottomTV and CurrentPage are shared between these steps.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  添加商品图片选择类别3 
 */

public class SelectKindList3 extends Activity implements AbsListView.OnScrollListener {

	QMUITopBarLayout mTopBar;

	private TextView bottomTV;
	private View bottomView;
	private ListView listView;
	/**
	 * Position of the last row on screen, kept by onScroll and read when scrolling stops; the
	 * footer's position counts too.
	 */
	private int lastVisibleIndex;
	private List<Map<String, Object>> list;
	private KindListAdapter Adapter;
	/**
	 * Page number sent in each request, starting at 1. It only grows, by one for each scroll to
	 * the end.
	 */
	private int CurrentPage = 1;
	private int PageSize = 10;
	private String StoreID = "";

	Thread thread = null;

	/**
	 * Both handlers are built in field initializers with no Looper argument, so they run on the
	 * main thread. mHandler gets the first page and mHandler2 each later one. A null or bad reply
	 * is caught and printed and adds no rows.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String ret[] = (String[]) msg.obj;
				FillData(ret);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	};

	Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String ret[] = (String[]) msg.obj;
				FillData2(ret);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	};

	/*
	 * 填充Topbar
	 */
	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mTopBar.setTitle("选择类别3");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
				R.id.topbar_right_change_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SelectKindList3.this,
								ReturnCenter.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Must run before any scroll event, because it is the only place that sets Adapter, bottomTV
	 * and the scroll listener that onScrollStateChanged relies on.
	 */
	public void FillData(String[] ret) {
		// 创建一个list集合，list集合的元素是Map
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ret.length; i += 2) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("ID", ret[i]);
			listItem.put("Name", ret[i + 1]);
			list.add(listItem);
		}

		listView = (ListView) findViewById(R.id.KindLV);
		// 创建一个Adapter
		Adapter = new KindListAdapter(this, list,
				R.layout.global_kind_list_items, new String[] { "ID", "Name" },
				new int[] { R.id.IDTV, R.id.NameTV });

		bottomView = getLayoutInflater().inflate(
				R.layout.global_listview_bottom, null);
		listView.addFooterView(bottomView);// 关键是这行代码，addFooterView就一定要在 setAdapter之前，
											// 否则会报错

		listView.setAdapter(Adapter);

		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		// The footer's text starts hidden and is shown only while a further page is being loaded.
		bottomTV.setVisibility(View.GONE);

		listView.setOnScrollListener(this);// 侦听滚动条事件

	}

	public void FillData2(String[] ret) {
		// Adds the new pairs to the same list the adapter holds, so notifyDataSetChanged shows
		// them below the earlier rows without building a new adapter.
		for (int i = 0; i < ret.length; i += 2) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("ID", ret[i]);
			listItem.put("Name", ret[i + 1]);
			list.add(listItem);
		}

		Adapter.notifyDataSetChanged();// 重新加载数据

		bottomTV.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);

		View v = LayoutInflater.from(this).inflate(
				R.layout.ownercenter_select_kind_list3, null);
		// bind sets mTopBar from v, so it must come before initTopBar; setContentView then shows
		// that same view.
		ButterKnife.bind(this, v);

		initTopBar();
		setContentView(v);

		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(SelectKindList3.this);

		Bundle bundle = this.getIntent().getExtras();
		StoreID = bundle.getString("StoreID");
		String StoreName = bundle.getString("StoreName");

		TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
		StoreNameTV.setText(StoreName);

		GetNetState gns = new GetNetState();

		if (gns.IsConnected(this)) {

			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String[] ret = null;
					// The path carries StoreID, the page and the page size; the first call asks
					// for page 1 of 10.
					ret = dr.ReturnData("ProGetAllKindByStoreID/" + StoreID
							+ "/" + CurrentPage + "/" + PageSize);
					Message msg = mHandler.obtainMessage();
					msg.obj = ret;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});

			thread.start();// 开启线程

		} else {

			Toast.makeText(SelectKindList3.this, "网络无法连接！", Toast.LENGTH_SHORT)
					.show();
		}

		// 点击类别，进入添加商品图片
		final ListView listView = (ListView) findViewById(R.id.KindLV);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) listView
						.getItemAtPosition(position);
				// The footer row carries no data, so tapping it returns here.
				if (data == null) {
					return;
				}
				final String MenuID = data.get("ID").toString();
				final String MenuName = data.get("Name").toString();

				Intent intent = new Intent(SelectKindList3.this,
						AddWaresPicture2.class);
				Bundle bundle = new Bundle();
				bundle.putString("StoreID", StoreID);
				bundle.putString("KindID", MenuID);
				bundle.putString("KindName", MenuName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisiableItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Example: 10 rows plus the footer, with first visible 3 and 8 visible, give
		// lastVisibleIndex 10. That equals a count of 10, so page 2 is asked for.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == Adapter.getCount()) {

			bottomTV.setVisibility(View.VISIBLE);
			CurrentPage++;

			GetNetState gns = new GetNetState();

			if (gns.IsConnected(this)) {

				thread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();

						String[] ret = null;
						ret = dr.ReturnData("ProGetAllKindByStoreID/" + StoreID
								+ "/" + CurrentPage + "/" + PageSize);
						Message msg = mHandler2.obtainMessage();
						msg.obj = ret;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});

				thread.start();
			} else {

				Toast.makeText(SelectKindList3.this, "网络无法连接！",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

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
		// Interrupting does not remove a page already posted, so a handler may still add rows
		// after this.
		if ((thread != null)) {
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
		AppMenu am = new AppMenu();
		am.ShowMenu(SelectKindList3.this, item);
		return true;
	}

}
