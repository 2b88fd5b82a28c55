/*
 * Lists pay-verification records from the server page by page and lets the admin claim one and
 * open its detail screen. onCreate reads the saved admin name and starts a worker that fetches
 * page 1 and posts the flat string array to mHandler, where FillData builds the rows, adapter and
 * footer. Scrolling idle onto the footer advances CurrentPage and fetches the next page through
 * mHandler2 and FillData2, which append to the same list. Tapping a row checks and claims the
 * record on a worker; workers that show Toasts register their loopers so onDestroy can quit them.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperPayVerifyList extends Activity implements OnScrollListener
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only under the loopers lock in onDestroy and read under the same lock in keepLooper, so
	 * a worker either joins the list before destruction or quits itself after it.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), because it uses Looper.myLooper(); registering
	 * the looper lets onDestroy end that worker's later Looper.loop().
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				// Quitting before loop() is entered makes the worker's Looper.loop() return
				// instead of blocking on a screen that is already gone.
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	private View moreView;
	private ListView listView;

	/**
	 * Created once in FillData; FillData2 and onScrollStateChanged reuse it, so both depend on the
	 * first page having been filled.
	 */
	private SuperPayVerifyAdapter Adapter;

	/**
	 * One-based page number sent in the request path together with PageSize; it is advanced before
	 * each load-more request.
	 */
	private int CurrentPage = 1;
	private int PageSize = 10;

	private ProgressBar pg;

	/**
	 * Position of the last visible list item, footer included, kept by onScroll for
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;

	private String AdminName = "";
	
	/**
	 * Backing list shared with the adapter: FillData replaces it, FillData2 appends to it.
	 */
	private List<Map<String, Object>> list;

	Thread thread;

	/**
	 * Built on the main thread, so FillData runs on the UI thread; a bad cast or malformed array
	 * is caught and printed, and no list is shown.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] str = (String[]) msg.obj;
				FillData(str);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * The reply is flat, six entries per record; for example a 12-entry array gives two rows, read
	 * at i = 0 and i = 6. A length that is not a multiple of six throws out of bounds, which the
	 * handler catches. An empty array still installs an empty adapter and the footer.
	 */
	public void FillData(String[] str)
	{
		int len = str.length;
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < len; i += 6)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("VerifyID", str[i]);
			map.put("StoreID", str[i + 1]);
			map.put("StoreName", str[i + 2]);
			map.put("Creator", str[i + 3]);
			map.put("Member", str[i + 4]);
			map.put("TownID", str[i + 5]);
			list.add(map);
		}
		
		Adapter = new SuperPayVerifyAdapter(this, list, R.layout.super_pay_verify_items,
						new String[]
						{ "VerifyID", "StoreID", "StoreName","Creator","Member","TownID" }, new int[]
						{ R.id.VerifyIDTV, R.id.StoreIDTV, R.id.StoreNameTV,
								R.id.CreatorTV, R.id.MemberTV, R.id.TownIDTV });
		listView = (ListView) findViewById(R.id.VerifyLV);

		// The footer holds the load-more spinner, hidden until a next page is requested; it sits
		// after the adapter's rows, which onScrollStateChanged relies on.
		moreView = getLayoutInflater().inflate(R.layout.global_more_data, null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		pg.setVisibility(View.GONE);

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(moreView);
		listView.setAdapter(Adapter);
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Handles every page after the first; the spinner is hidden before parsing, so it disappears
	 * even when FillData2 throws.
	 */
	Handler mHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			pg.setVisibility(View.GONE);
			try
			{
				final String[] str = (String[]) msg.obj;
				FillData2(str);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends the same six-entry records to the existing list and notifies the adapter, so earlier
	 * pages stay on screen; an empty reply adds no rows while CurrentPage stays advanced.
	 */
	public void FillData2(String[] str)
	{
		int len = str.length;

		for (int i = 0; i < len; i += 6)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("VerifyID", str[i]);
			map.put("StoreID", str[i + 1]);
			map.put("StoreName", str[i + 2]);
			map.put("Creator", str[i + 3]);
			map.put("Member", str[i + 4]);
			map.put("TownID", str[i + 5]);
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.super_pay_verify_list);

		SharedPreferences sp = getSharedPreferences("SuperName",
				MODE_PRIVATE);
		// Falls back to a single space when no name is saved; this value goes into request paths
		// and is compared with the server's current processor.
		AdminName = sp.getString("SuperName", " ");
		
		TextView AdminNameTV = (TextView) findViewById(R.id.AdminNameTV);
		AdminNameTV.setText(AdminName);

		// The request runs off the main thread; its result reaches the UI only through mHandler.
		thread = new Thread(new Runnable()
		{

			public void run()
			{
				Looper.prepare();

				DataReturn getdata = new DataReturn();
				// For page 1 with PageSize 10 the path is "ProAdminGetPayVerify/1/10".
				String url = "ProAdminGetPayVerify/" + CurrentPage + "/"
						+ PageSize;
				final String[] ext = getdata.ReturnData(url);
				Message msg = mHandler.obtainMessage();
				msg.obj = ext;
				mHandler.sendMessage(msg);
				// Quitting before loop() makes loop() return at once, so the worker ends right
				// after posting.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread.start();

		final ListView sListView = (ListView) findViewById(R.id.VerifyLV);
		sListView.setOnItemClickListener(new OnItemClickListener()
		{

			/**
			 * parent 点击或者触摸对象的父容器 view 在parent中被点击或者触摸的子view
			 * position 子view在adapter中的位置 id 子view所在行的id
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// getItemAtPosition(position)方法获取点击位置上的实体
				// 这里使用getItemAtPosition(position)较为适合，getAdapter().getItem(position)也可以使用
				// 前者ListView本身就有的方法，而后者是定义Adapter时自带的方法
				Map<String, Object> selectitem = (Map<String, Object>) sListView
						.getItemAtPosition(position);
				// The footer row has no data item, so tapping it yields null and is ignored.
				if (selectitem == null) {
					return;
				}

				// 获取该行中id区域元素中的数据
				final String VerifyID = selectitem.get("VerifyID").toString();
				final String StoreID = selectitem.get("StoreID").toString();
				final String StoreName = selectitem.get("StoreName").toString();
				final String Creator = selectitem.get("Creator").toString();
				final String MemberName = selectitem.get("Member").toString();
				final String TownID = selectitem.get("TownID").toString();
				
				// 更新Toast的提示信息
				Toast.makeText(SuperPayVerifyList.this,
						"您选择了" + VerifyID + ":" + StoreID, Toast.LENGTH_SHORT)
						.show();

				// Unlike the fetch workers, this one keeps its looper running after the request so
				// its Toasts can show; keepLooper lets onDestroy end it.
				thread = new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						keepLooper();

						DataReturn getData = new DataReturn();
						String[] url = getData
								.ReturnData("AdminGetVerifyProcessing/" + VerifyID);
						// The first entry is a status: "0" leads to a claim request with
						// AdminName, "1" compares the second entry with AdminName; any other value
						// does nothing.
						if (url[0].equals("0"))
						{

							DataSubmit submitdata = new DataSubmit();
							String str = submitdata
									.SubmitData("AdminSetVerifyProcessing/"
											+ AdminName + "/" + VerifyID);
							// Only "OK" shows the Toast and opens the detail screen, "NO" shows a
							// failure Toast, and any other reply shows nothing.
							if (str.equals("OK"))
							{
								Toast.makeText(SuperPayVerifyList.this,"已修改验证处理状态！",
										Toast.LENGTH_SHORT).show();

								// The six row values are passed as extras; the row's "Member"
								// value travels under the key "MemberName".
								Intent intent = new Intent(
										SuperPayVerifyList.this,
										SuperPayVerifyDetail.class);
								Bundle data = new Bundle();  

								data.putString("VerifyID", VerifyID); 
								data.putString("StoreID", StoreID); 
								data.putString("StoreName", StoreName); 
								data.putString("Creator",Creator); 
								data.putString("MemberName", MemberName); 
								data.putString("TownID", TownID); 
								intent.putExtras(data); 
								
								startActivity(intent);
							} else if (str.equals("NO"))
							{
								Toast.makeText(SuperPayVerifyList.this, "修改验证处理失败了！",
										Toast.LENGTH_LONG).show();
							}
						} else if (url[0].equals("1"))
						{
							// A record already held by this admin opens directly without another
							// claim request.
							if (url[1].equals(AdminName))
							{
								Intent intent = new Intent(
										SuperPayVerifyList.this,
										SuperPayVerifyDetail.class);
								Bundle data = new Bundle();  

								data.putString("VerifyID", VerifyID); 
								data.putString("StoreID", StoreID); 
								data.putString("StoreName", StoreName); 
								data.putString("Creator",Creator); 
								data.putString("MemberName", MemberName); 
								data.putString("TownID", TownID); 
								intent.putExtras(data); 
								
								startActivity(intent);
							} else
							{
								Toast.makeText(SuperPayVerifyList.this,
										"此商店验证正在由其他管理员处理之中！",
										Toast.LENGTH_LONG).show();
							}
						}
						// Blocks until onDestroy quits this looper.
						Looper.loop();
					}
				});
				thread.start();
			}
		});
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// For example, firstVisibleItem 5 with 6 visible items gives 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			// With 10 rows the footer is at position 10, so an idle scroll showing the footer as
			// the last item triggers the next page.
			if (lastVisibleIndex == Adapter.getCount())
			{
				pg.setVisibility(View.VISIBLE);
				// Advanced on the UI thread before the worker starts, so the worker builds its
				// path from the new value.
				CurrentPage = CurrentPage + 1;

				thread = new Thread(new Runnable()
				{

					public void run()
					{
						Looper.prepare();

						DataReturn getdata = new DataReturn();
						String url = "ProAdminGetPayVerify/" + CurrentPage + "/"
								+ PageSize;
						final String[] ext = getdata.ReturnData(url);
						Message msg = mHandler2.obtainMessage();
						msg.obj = ext;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});

				thread.start();
				// The Toast shows the page number just requested.
				Toast.makeText(this,
						"显示第" + CurrentPage + "页。每页显示" + PageSize + "行。",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.admin, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The first item opens manager info; the other two ask for confirmation, returning to
		// login or leaving the app.
		if (item.getItemId() == R.id.sub_item1)
		{
			Intent intent = new Intent(this,
					ManagerManagerInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item2)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("返回登录").setMessage("确定要返回登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()  
			{
              @Override  
              public void onClick(DialogInterface dialog, int which)  
              {  
            	  Intent intent = new Intent(getApplicationContext(), MemberLogin.class);
           		  startActivity(intent);
              }  
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()  
            {  
              @Override  
              public void onClick(DialogInterface dialog, int which)  
              {  
              }  
            }).show(); 
		} else if (item.getItemId() == R.id.sub_item3)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("退出系统").setMessage("真的要退出系统吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()  
			{
            @Override  
            public void onClick(DialogInterface dialog, int which)  
            {  
            	// Brings up the home screen before the process is ended.
            	Intent intent = new Intent(Intent.ACTION_MAIN);
	  			intent.addCategory(Intent.CATEGORY_HOME);
	  			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  			startActivity(intent);
	  			// Ends the whole process, not only this screen.
	  			System.exit(0);
            }  
          }).setNegativeButton("取消", new DialogInterface.OnClickListener()  
          {  
            @Override  
            public void onClick(DialogInterface dialog, int which)  
            {  
            }  
          }).show(); 
		}

		// Every item is reported as handled, including ids not matched above.
		return true;
	}

	/**
	 * Marks the screen destroyed and quits every registered looper under the same lock keepLooper
	 * uses, so no worker is left blocked in Looper.loop().
	 */
	@Override
	protected void onDestroy() {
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
