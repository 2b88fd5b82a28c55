/*
 * Lists the logged-in member's store transfers page by page and opens MyStoreTransferDetail for a
 * tapped row. onCreate reads MemberID from preferences and starts a thread that fetches page 1.
 * mHandler hands that reply to FillData, which builds the list, adapter and footer. Scrolling
 * until the footer is the last visible row fetches the next page through mHandler2 and FillData2,
 * which append to the same list. CurrentPage and the footer's visibility coordinate these later
 * loads.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.TransferListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the scroll listener, and it uses scroll events to detect when the footer
 * is reached.
 */
public class MyStoreTransferList extends Activity implements
		AbsListView.OnScrollListener {
	private void initTopBar()
	{
		View left_button=mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("商店转账");
		View right_button=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStoreTransferList.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
    }

	private ListView listView;
	private TransferListAdapter Adapter;
	/**
	 * Set by onScroll to the position of the lowest visible row, where the footer counts as a row.
	 */
	private int lastVisibleIndex;
	private List<Map<String, Object>> list;
	private View bottomView;
	private TextView bottomTV;
	/**
	 * Raised before each further request and lowered back when that request cannot start or its
	 * reply fails to parse.
	 */
	private int CurrentPage = 1; // 当前页码
	private int PageSize = 10; // 每页记录数
	private String MemberID="";

	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//状态栏的特殊处理
		QMUIStatusBarHelper.translucent(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View MainInterface = inflater.inflate(R.layout.shoppercenter_my_store_transfer_list, null);
		ButterKnife.bind(this, MainInterface);

		initTopBar();

		setContentView(MainInterface);

		LoginVerify MemberLoginVerify=new LoginVerify();
		MemberLoginVerify.MemberLoginVerify(this);

		// The "MemberID" preference file and key hold the member ID. When it is absent, the empty
		// default leaves an empty segment in the request path.
		SharedPreferences IsLogin = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
		MemberID = IsLogin.getString("MemberID", "");

		if (new GetNetState().IsConnected(MyStoreTransferList.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn dr = new DataReturn();

					// For example, member "M1" on page 1 with size 10 requests
					// "ProGetStoreTransferByMemberID/M1/1/10".
					String[] Strings = dr.ReturnData("ProGetStoreTransferByMemberID/" + MemberID+"/"+CurrentPage+"/"+PageSize);
					Message msg = mHandler.obtainMessage();
					// The raw array travels as the message object; parsing happens later in
					// FillData on the main thread.
					msg.obj = Strings;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else {
			Toast.makeText(MyStoreTransferList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		listView = (ListView) findViewById(R.id.TransferLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer was added with a single-argument addFooterView, so its row's item is
				// null, and a tap on it is ignored.
				if (listView.getItemAtPosition(position) == null) {
					return;
				}
				String TransferID = ((Map)listView.getItemAtPosition(position)).get("ID").toString();
				Intent intent = new Intent(MyStoreTransferList.this, MyStoreTransferDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("TransferID", TransferID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});


	}

	/**
	 * Handles only the first page. Any parse error is caught, and the failure toast appears only
	 * when the reply array itself was null.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] message = (String[]) msg.obj;
				FillData(message);
			} catch (Exception e) {
				e.printStackTrace();
				if (msg.obj == null) {
					Toast.makeText(MyStoreTransferList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Builds a new list in which each run of four strings forms one row: ID, Name, Amount, Time.
	 * For example, eight strings give rows from indices 0–3 and 4–7. Inside the body, i advances
	 * three times, and the loop's i++ then moves it to the next record.
	 */
	public void FillData(String[] message) {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < message.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", message[i++]);
			map.put("Name", message[i++]);
			map.put("Amount", message[i++]);
			map.put("Time", message[i]);
			list.add(map);
		}

		listView = (ListView) findViewById(R.id.TransferLV);
		Adapter = new TransferListAdapter(this, list,
				R.layout.global_transfer_list_items, new String[] { "ID", "Name", "Amount","Time" },
				new int[] { R.id.IDTV, R.id.NameTV, R.id.AmountTV, R.id.TimeTV });

		// The footer is added before setAdapter and hidden at first. Its visibility later serves
		// as the flag that a page is loading.
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);

		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);

		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);

		// 监听滚动事件
		listView.setOnScrollListener(this);
	}

	/**
	 * Handles pages after the first. It depends on list, Adapter and bottomTV, which FillData
	 * created earlier.
	 */
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] message = (String[]) msg.obj;
				FillData2(message);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed or empty page is asked for again on the next scroll.
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Appends to the same list object the adapter wraps, so notifyDataSetChanged is enough to show
	 * the new rows. Hiding the footer then lets another page load start.
	 */
	public void FillData2(String[] message) {
		for (int i = 0; i < message.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", message[i++]);
			map.put("Name", message[i++]);
			map.put("Amount", message[i++]);
			map.put("Time", message[i]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// For example, with rows 5 through 10 on screen, first is 5 and count is 6, giving 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops, the lowest visible row is the footer and no
		// load is running. With 10 data rows (positions 0–9), the footer sits at position 10,
		// which equals Adapter.getCount().
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			bottomTV.setVisibility(View.VISIBLE);

			// 修改当前页码
			CurrentPage++;

			if (new GetNetState().IsConnected(MyStoreTransferList.this)) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();
						String[] Strings =  dr.ReturnData("ProGetStoreTransferByMemberID/" + MemberID+"/"+CurrentPage+"/"+PageSize);
						Message msg2 = mHandler2.obtainMessage();
						msg2.obj = Strings;
						mHandler2.sendMessage(msg2);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			}else {
				// Without a network, the page number is restored and the footer hidden, so the
				// same page is requested on the next attempt.
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
				Toast.makeText(MyStoreTransferList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Shared by the first-page and later-page loads; onStop interrupts whichever was started last.
	 */
	Thread thread = null;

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
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(MyStoreTransferList.this, item);
		return true;
	}
}
