/*
 * Shows a town's categories in a paged list whose rows open that category's wares, with buttons
 * for goods classes, service classes and category search. onCreate reads the town ID from
 * preferences and, when connected, fetches page 1 on a worker thread that posts the string array
 * to mHandler. FillData turns the array into rows and only then attaches the footer, adapter and
 * scroll listener. Scrolling to the footer fetches the next page through mHandler2 and FillData2,
 * which append to the same list. The footer text's visibility doubles as the flag that a page is
 * loading.
 */
package com.star.weidian.TownCenter;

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
import android.widget.AdapterView;
import android.widget.Button;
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
import com.star.weidian.Global.KindListAdapter3;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindInfo extends Activity implements AbsListView.OnScrollListener{

	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	/**
	 * Needs mTopBar bound first, so onCreate calls it after ButterKnife.bind. The left logo button
	 * closes the screen and the right overflow button opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("类别信息");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(KindInfo.this, ReturnCenter.class);
				startActivity(myIntent);
			}
		});
	}

	//加载更多相关信息
	private int CurrentPage = 1;
	/**
	 * Rows per page, sent with CurrentPage in every request. CurrentPage starts at 1 and is raised
	 * before each further fetch.
	 */
	private int PageSize = 10;
	private String TownID;
	private TextView bottomTV;//加载时显示的文字
	private View bottomView;
	/**
	 * Set by onScroll and compared with the adapter count in onScrollStateChanged.
	 */
	private int lastVisibleIndex;//最后显示到屏幕上的索引值,用于分页显示
	private ListView listView;
	private KindListAdapter3 Adapter;
	/**
	 * FillData creates this list and FillData2 appends to it. FillData2 can only follow FillData
	 * because the scroll listener that triggers paging is registered in FillData.
	 */
	private List<Map<String, Object>> list;//添加初始数据

	public KindInfo() {
	}

	/**
	 * Reads ret as consecutive five-string records (ID, Name, SAddress, RAddress, Other), so ten
	 * strings make two rows. A null ret, or a length that is not a multiple of five, throws here,
	 * and mHandler's catch absorbs it.
	 */
	public void FillData(String[] ret) {
		list =  new ArrayList<Map<String, Object>>();
		//将从数据库获得的数据传递给list
		int i;
		for (i = 0; i < ret.length; i = i + 5) {
			Map<String, Object> map = new HashMap<String, Object>();//构造字典
			map.put("ID", ret[i]);
			map.put("Name", ret[i + 1]);
			map.put("SAddress", ret[i + 2]);
			map.put("RAddress", ret[i + 3]);
			map.put("Other", ret[i + 4]);
			list.add(map);
		}

		listView = (ListView) findViewById(R.id.KindLV);
		// The key array repeats ID, so each row's CountTV also receives the category ID.
		Adapter = new KindListAdapter3(this, list, R.layout.global_kind_list_items3, new String[]{"ID", "Name", "SAddress", "RAddress", "Other", "ID"}, new int[]{R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.CountTV});
		//加载更多Begin
		bottomView =getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		// The footer takes the position right after the last data row, which is the position
		// onScrollStateChanged waits for.
		listView.addFooterView(bottomView);//在加载数据前对其设置
		listView.setAdapter(Adapter);
		bottomTV =(TextView)bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);//默认隐藏
		// Registered only after the adapter and bottomTV exist, since onScrollStateChanged reads
		// both.
		listView.setOnScrollListener(this);
	}

	/**
	 * Created while the activity is constructed, so it delivers on the main thread's looper and
	 * FillData touches views there. If the worker posts null, ret.length throws and the catch
	 * shows the load-failure toast; any other failure is only logged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String[] ret = (String[]) msg.obj;
				FillData(ret);
			} catch (Exception e) {
				e.printStackTrace();
				if (msg.obj == null) {
					Toast.makeText(KindInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Handles later pages. On failure it rolls CurrentPage back by one and hides the footer text,
	 * which re-arms paging, so the next scroll to the bottom requests the same page again.
	 */
	Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String[] ret = (String[]) msg.obj;
				FillData2(ret);
			} catch (Exception e) {
				e.printStackTrace();
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
				if (msg.obj == null) {
					Toast.makeText(KindInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Appends to the list FillData built and refreshes the existing adapter instead of creating a
	 * new one. Hiding the footer text afterwards allows the next page load.
	 */
	public void FillData2(String[] ret) {
		//将从数据库获得的数据传递给list
		int i;
		for (i = 0; i < ret.length; i = i + 5) {
			Map<String, Object> map = new HashMap<String, Object>();//构造字典
			map.put("ID", ret[i]);
			map.put("Name", ret[i + 1]);
			map.put("SAddress", ret[i + 2]);
			map.put("RAddress", ret[i + 3]);
			map.put("Other", ret[i + 4]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();//刷新列表
		bottomTV.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);
		View root = LayoutInflater.from(this).inflate(R.layout.towncenter_kind_info,null);
		ButterKnife.bind(this,root);
		initTopBar();
		setContentView(root);

		// Both class buttons open ClassesList2 and differ only in the ClassName extra.
		Button myButton1 = (Button) findViewById(R.id.GoodsKindBT);
		myButton1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(KindInfo.this, ClassesList2.class);//当前界面跳向商品类详情列表界面
				Bundle bundle = new Bundle();
				bundle.putString("ClassName", "实物类");
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		Button myButton2 = (Button) findViewById(R.id.ServiceKindBT);
		myButton2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(KindInfo.this, ClassesList2.class);//当前界面跳向服务类型详情列表界面
				Bundle bundle = new Bundle();
				bundle.putString("ClassName", "服务类");
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		Button myButton3 = (Button) findViewById(R.id.SearchKindBT);
		myButton3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(KindInfo.this, SearchKind.class);
				startActivity(myIntent);
			}
		});

		//读取SharedPreferences中的TownID值
		SharedPreferences settings = getSharedPreferences("TownID", MODE_PRIVATE);
		// The fragments in this package read the same TownID key.
		this.TownID = settings.getString("TownID", "");

		GetNetState gns = new GetNetState();
		// Without a connection nothing is fetched, so FillData never runs and paging stays off.
		if (gns.IsConnected(this) == true) {
			// Looper.prepare gives the worker a message queue, which is quit before Looper.loop, so
			// the thread ends after posting its result.
			thread=new Thread(new Runnable(){
				public void run(){
					Looper.prepare();
					DataReturn myDataReturn = new DataReturn();
					// With TownID "12", the first request path is "ProGetKindByTownID/12/1/10".
					String[] ret = myDataReturn.ReturnData("ProGetKindByTownID" + "/" + TownID + "/" + CurrentPage + "/" + PageSize);

					Message msg = mHandler.obtainMessage();
					msg.obj = ret;
					mHandler.sendMessage(msg);

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		// Finds the same KindLV view that FillData later stores in the field, so the click
		// listener is in place before any data arrives.
		final ListView listView = (ListView) findViewById(R.id.KindLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(position);
				// The footer row was added without data, so clicking it yields null here and the
				// click is ignored.
				if (map == null) {
					return;
				}
				String ID = map.get("ID").toString();
				String Name = map.get("Name").toString();

				// The row's ID and Name are passed on as KindID and KindName.
				Intent myIntent = new Intent(KindInfo.this, WaresInKind.class);//当前页面跳向类别商品列表界面
				Bundle myBundle = new Bundle();
				myBundle.putString("KindID", ID);
				myBundle.putString("KindName", Name);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with rows 3 to 12 on screen, firstVisibleItem 3 and visibleItemCount 10 give
		// 12.
		lastVisibleIndex= firstVisibleItem + visibleItemCount -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer as the last visible position and no page
		// is loading. The footer's position equals the data adapter's count: with 10 rows it sits
		// at 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			//加载更多信息
			{
				GetNetState gns = new GetNetState();
				if (gns.IsConnected(this) == true) {
					bottomTV.setVisibility(View.VISIBLE);
					// Raised on the main thread before the worker starts, so the worker's request
					// already carries the new page. mHandler2 undoes this on failure.
					CurrentPage = CurrentPage + 1;
					thread = new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							DataReturn myDataReturn = new DataReturn();
							String[] ret = myDataReturn.ReturnData("ProGetKindByTownID" + "/" + TownID + "/" + CurrentPage + "/" + PageSize);

							Message msg = mHandler2.obtainMessage();
							msg.obj = ret;
							mHandler2.sendMessage(msg);

							Looper.myLooper().quit();
							Looper.loop();
						}
					});
					thread.start();
				} else {
					Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				}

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

		// Only the most recently started worker is kept, because each load overwrites thread.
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
	public boolean onCreateOptionsMenu(Menu menu) {//在此Activity中载入menu布局文件
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is handed to AppMenu and reported as handled.
		new AppMenu().ShowMenu(this,item);
		return true;
	}

	Thread thread=null;

}
