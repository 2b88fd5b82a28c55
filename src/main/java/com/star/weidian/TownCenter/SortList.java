/*
 * Shows the sorts of one goods class, named by the ClassesID and ClassesName extras, and opens
 * TypeList for the chosen sort. onCreate binds the top bar and shows the class name. When
 * connected, it starts a worker that requests "SelectSortByClassesID/" plus the class ID and posts
 * the string array to mHandler. FillData turns ID/name pairs into rows on a new ListAdapter, and a
 * null result shows a load-failure toast.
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
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortList extends Activity {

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
		mTopBar.setTitle("商品分类");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(SortList.this, ReturnCenter.class);
				startActivity(myIntent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);
		View root = LayoutInflater.from(this).inflate(R.layout.towncenter_sort_list,null);
		ButterKnife.bind(this,root);
		initTopBar();
		setContentView(root);

		// getExtras must not return null, since this screen reads ClassesID and ClassesName from
		// the starting bundle. ClassesID is final so the worker's runnable can capture it.
		Bundle myBundle = getIntent().getExtras();
		final String ClassesID = myBundle.getString("ClassesID");
		final String ClassesName = myBundle.getString("ClassesName");

		TextView myTextView3 = (TextView) findViewById(R.id.ClassesNameTV);
		myTextView3.setText(ClassesName);

		SharedPreferences settings = getSharedPreferences("TownID", MODE_PRIVATE);
		final String TownID = settings.getString("TownID", "");

		GetNetState gns = new GetNetState();
		// Without a connection only a toast appears, FillData never runs and SortLV stays empty.
		if (gns.IsConnected(this) == true) {
			// The worker's looper is quit before Looper.loop, so this worker ends once the result
			// is posted.
			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					DataReturn myDataReturn = new DataReturn();
					// With ClassesID "3", the request path is "SelectSortByClassesID/3".
					String[] ret = myDataReturn.ReturnData("SelectSortByClassesID" + "/" + ClassesID);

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

		final ListView listView = (ListView) findViewById(R.id.SortLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps FillData built, so ID and Name are present and go to TypeList
				// as SortID and SortName.
				Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(position);
				String ID = map.get("ID").toString();
				String Name = map.get("Name").toString();

				Intent myIntent = new Intent(SortList.this, TypeList.class);//当前界面跳向下一级商品分类列表界面
				Bundle myBundle = new Bundle();
				myBundle.putString("SortID", ID);
				myBundle.putString("SortName", Name);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Constructed with the activity, so FillData runs on the main thread. A null ret makes
	 * ret.length throw, and the catch then shows the load-failure toast; other failures are only
	 * printed.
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
					Toast.makeText(SortList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Reads ret as ID/name pairs, so six strings make three rows. An odd length throws on ret[i +
	 * 1], and mHandler catches it. Each call builds a new adapter and sets it on SortLV.
	 */
	public void FillData(String[] ret) {
		//将从数据库获得的商品店铺分类数据传递给list
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int i;
		for (i = 0; i < ret.length; i = i + 2) {
			Map<String, Object> map = new HashMap<String, Object>();//构造字典
			map.put("ID", ret[i]);
			map.put("Name", ret[i + 1]);
			list.add(map);
		}
		ListAdapter listAdapter = new ListAdapter(this, list, R.layout.global_list_items, new String[]{"ID", "Name"}, new int[]{R.id.IDTV, R.id.NameTV});
		ListView listView = (ListView) findViewById(R.id.SortLV);
		listView.setAdapter(listAdapter);
	}

	Thread thread;//线程操作

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {//在此Activity中载入menu布局文件
		// Inflates app_menu into the options menu, and returning true lets it be shown.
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

}
